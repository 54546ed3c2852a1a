package com.tencent.qqpimsecure.plugin.download.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.download.PiDownload;

import app.resources.PluginHost;
import uilib.components.QDesktopDialogView;

/**
 * Desktop dialog 10682370: a download was refused because less than 30 MB would stay free.
 */
public class DialogNoSdSpace extends QDesktopDialogView {
    public static final int VIEW_ID = 10682370;

    public DialogNoSdSpace(Bundle data, final Activity activity, boolean deskStyle) {
        super(data, activity);
        setTitle(PluginHost.getInstance().getString(R.string.download_no_space_title));
        setMessage(PluginHost.getInstance().getString(R.string.download_no_space_msg));
        setPositiveButton(PluginHost.getInstance().getString(R.string.download_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    /** Asks the host to open this dialog on the desktop (an event of plugin 163, to its own manager). */
    public static void requestToShowNoSDSpaceDlg(boolean deskStyle) {
        Bundle data = new Bundle();
        data.putBoolean("intent_show_deskstyle", deskStyle);
        PiDownload.getInstance().sendEvent(VIEW_ID, data);
    }

    public static void showNoSDSpaceDlg() {
        requestToShowNoSDSpaceDlg(true);
    }
}
