/*
 * Builds the two client-upgrade dialogs as views for a hosting activity and routes their "Update
 * now" button into one shared request path. Both dialogs close the activity after any button
 * press, and "Update now" first sends the caller's bundle to the plugin through startDownload. The
 * message of the optional dialog comes from message(), which prefers a pushed text over the
 * built-in strings. The single instance is made lazily under the class lock.
 */
package app.resources;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.belvatro.security.R;
import com.belvatro.security.plugin.ctsecurity.fg.PiCtSecurity;
import com.belvatro.security.plugin.ctsecurity.model.clientupgrade.CUVersionInfo;

import meri.pluginsdk.PluginCallback;

import uilib.components.DesktopBaseView;
import uilib.components.QDesktopDialogView;

/**
 * Client-upgrade desktop dialogs of plugin 501 (views 32833537 and 32833538). "Update now" hands
 * the bundle (with "data_update_noti_download") to the background half as callback 32833541,
 * which starts the download.
 */
public class UpgradeViewFactory {
    private static UpgradeViewFactory sInstance;

    public static synchronized UpgradeViewFactory getInstance() {
        if (sInstance == null) {
            sInstance = new UpgradeViewFactory();
        }
        return sInstance;
    }

    public DesktopBaseView createUpdateView(final Activity activity, CUVersionInfo info, final Bundle bundle) {
        QDesktopDialogView dlg = QDesktopDialogView.getContentView(activity);
        dlg.setTitle(R.string.update_client_noti_alert_title);
        dlg.setMessage(message(activity, info));
        // The request is sent before finish() is called. If startDownload returns early (plugin
        // not loaded or bundle null), the activity still closes, but no download request goes out.
        dlg.setPositiveButton(R.string.update_client_dialog_update, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload(bundle);
                activity.finish();
            }
        });
        // Cancel only closes the activity, so nothing is sent and the bundle is dropped.
        dlg.setNegativeButton(activity.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        return dlg;
    }

    /** The forced update: only "Update now" leaves the dialog; BACK is consumed. */
    public DesktopBaseView createForceUpdateView(final Activity activity, final Bundle bundle) {
        QDesktopDialogView dlg = QDesktopDialogView.getContentView(activity);
        dlg.setTitle(R.string.update_client_noti_alert_title);
        dlg.setMessage(activity.getString(R.string.update_client_dialog_force));
        dlg.setPositiveButton(R.string.update_client_dialog_update, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload(bundle);
                activity.finish();
            }
        });
        dlg.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only BACK is consumed, for both its down and up events. Any other key returns
                // false and falls through to the default handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return dlg;
    }

    /**
     * A non-empty pushed message wins as given. Otherwise agjCUIsThird picks between two strings,
     * and a non-null version name is appended after a space, e.g. name "8.1" gives the string plus
     * " 8.1". With info null, the second string is used with nothing appended.
     */
    private static CharSequence message(Activity activity, CUVersionInfo info) {
        if (info != null && !TextUtils.isEmpty(info.agjCUPushmsg)) {
            return info.agjCUPushmsg;
        }
        String text = activity.getString(info != null && info.agjCUIsThird
                ? R.string.update_client_noti_alert_info_third : R.string.update_client_noti_alert_info_new);
        return info != null && info.agjCUVname != null ? text + " " + info.agjCUVname : text;
    }

    private static void startDownload(Bundle bundle) {
        PiCtSecurity plugin = PiCtSecurity.getPlugin();
        if (plugin == null || bundle == null) {
            return;
        }
        // The callback's handleMessage returns false, so this side does nothing with any reply. It
        // only serves to carry the bundle to the plugin.
        PluginCallback callback = new PluginCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }
        };
        callback.setBundle(bundle);
        plugin.sendRequestCallback(32833541, callback);
    }
}
