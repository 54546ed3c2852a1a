/*
 * Web page shown for one warning record. Before the WebBasePage setup runs, it finishes when no
 * operator IMSI exists, and for notification launches it marks the record read and clears the
 * "have new" flag once no unread records remain. It then cancels the notification and reports a
 * view counter. Pressing back returns RESULT_OK when the page was opened with the "new" extra.
 */
package com.belvatro.security.plugin.ctnetwarn.netlog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.framework.utils.SystemUtil;
import com.belvatro.security.plugin.ctnetwarn.data.NetwarnNotifier;
import com.belvatro.security.plugin.ctnetwarn.fg.web.WebBasePage;

import app.resources.StatReporter;

public class NetwarnDetailActivity extends WebBasePage {
    private boolean fromNotify = false;
    private boolean needResult = false;

    public NetwarnDetailActivity(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        // This check runs before super.onCreate, so when the activity finishes the base setup is
        // skipped entirely.
        if (SystemUtil.getTelOperatorsImsi(getActivity()) == null) {
            getActivity().finish();
            return;
        }

        Intent i = getActivity().getIntent();
        // A null intent skips both launch paths but still cancels the notification and reports the
        // view.
        if (i != null) {
            fromNotify = i.getBooleanExtra("isFromNotify", false);
            if (fromNotify) {
                long id = i.getLongExtra("id", -1);
                // markAsRead runs before getNewCount, so the count already leaves this record out.
                com.belvatro.security.plugin.ctnetwarn.data.NetwarnDatabase.getInstance().markAsRead(id);
                if (com.belvatro.security.plugin.ctnetwarn.data.NetwarnDatabase.getInstance().getNewCount() == 0) {
                    com.belvatro.security.plugin.ctnetwarn.data.NetwarnPrefs.getInstance().setHaveNew(false);
                }
                UHAnalytics.changeDataCount("wlyj_9");
                StatReporter.sendWithType(PiInstance.getPluginContext(502), 383038, 4);
            } else {
                needResult = i.getBooleanExtra("new", false);
            }
        }
        NetwarnNotifier.cancelNotification();
        UHAnalytics.changeDataCount("wlyj_11");
        StatReporter.sendWithType(PiInstance.getPluginContext(502), 383040, 4);
        // super.onCreate is called last, so the read marking and counters above happen before the
        // web page is set up.
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onBackPressed() {
        // needResult is true only on the non-notification path with "new" set.
        if (needResult) {
            PiInstance.getAFPInstance(502).setResult(Activity.RESULT_OK);
        }
        return super.onBackPressed();
    }
}
