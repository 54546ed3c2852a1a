package com.tencent.qqpimsecure.plugin.main.page;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatro.security.R;

import app.resources.UpdateCheckListener;
import app.resources.UpgradeManager;
import uilib.frame.BaseTemplate;
import uilib.frame.BasePage;
import uilib.templates.TitleTemplate;

/**
 * Page 7803154 (also the settings' update entry): the app's name and installed version, and the
 * check for a newer one, which offers it in the update dialogs.
 */
public class AboutPage extends BasePage {
    private TextView status;

    public AboutPage(Context context) {
        super(context);
    }

    @Override
    public BaseTemplate createTemplate() {
        return new TitleTemplate(mContext, mContext.getString(R.string.main_about_page_title));
    }

    @Override
    protected View createContentView() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView text = new TextView(mContext);
        text.setGravity(Gravity.CENTER);
        text.setText(mContext.getString(R.string.main_about_text, getVersionName(mContext)));
        Button check = new Button(mContext);
        check.setText(R.string.main_about_check_update);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdate();
            }
        });
        status = new TextView(mContext);
        status.setGravity(Gravity.CENTER);
        layout.addView(text);
        layout.addView(check);
        layout.addView(status);
        return layout;
    }

    /** A newer version is offered for install when it is downloaded already, else for download. */
    void checkUpdate() {
        status.setText(R.string.check_update_ing);
        UpgradeManager.getInstance().checkUpdate(new UpdateCheckListener() {
            @Override
            public void onNewVersion() {
                show(0);
                if (UpgradeManager.getInstance().isDownloaded()) {
                    UpgradeManager.getInstance().showInstallDialog(true);
                } else {
                    UpgradeManager.getInstance().showDownloadDialog(true);
                }
            }

            @Override
            public void onLatestVersion() {
                show(R.string.check_update_lastest_version_now);
            }

            @Override
            public void onCheckFailed() {
                show(R.string.check_update_network_error);
            }
        });
    }

    /** The check answers on its own thread. */
    private void show(final int text) {
        status.post(new Runnable() {
            @Override
            public void run() {
                status.setText(text == 0 ? "" : mContext.getString(text));
            }
        });
    }

    static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (Exception e) {
            return "";
        }
    }
}
