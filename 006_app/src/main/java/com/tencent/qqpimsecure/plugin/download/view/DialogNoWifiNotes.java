package com.tencent.qqpimsecure.plugin.download.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.download.PiDownload;

import app.resources.PluginHost;
import uilib.components.QDesktopDialogView;

/**
 * Desktop dialog 10682369: the phone is not on Wi-Fi. "Download" starts the task the bundle
 * carries under "networkLoadTask" (todo 10682372); "Cancel" drops it.
 */
public class DialogNoWifiNotes extends QDesktopDialogView {

    public DialogNoWifiNotes(final Bundle data, final Activity activity) {
        super(data, activity);
        setTitle(PluginHost.getInstance().getString(R.string.download_no_wifi_title));
        setMessage(PluginHost.getInstance().getString(R.string.download_no_wifi_msg));
        setPositiveButton(PluginHost.getInstance().getString(R.string.download_continue), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle request = new Bundle();
                request.putInt("todo", 10682372);
                request.putParcelable("networkLoadTask", data.getParcelable("networkLoadTask"));
                PiDownload.getInstance().onReply(10682372, request, null);
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        setNegativeButton(PluginHost.getInstance().getString(R.string.download_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }
}
