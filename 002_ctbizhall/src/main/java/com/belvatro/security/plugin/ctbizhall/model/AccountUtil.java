/*
 * Turns a result code or a pair of flags into status notifications. The code-based overload fills
 * a bundle with strings and a type, posts a notification for non-zero codes that opens target
 * 33030145 when tapped, and always sends the bundle through the plugin messenger. The flag-based
 * overload only posts a notification, and only when one of its flags is set. Both build the
 * notification data the same way and show it through the NotifyService obtained from the plugin
 * context.
 */
package com.belvatro.security.plugin.ctbizhall.model;

import android.app.Notification;
import android.os.Bundle;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.security.plugin.ctbizhall.R;

import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.PluginIntent;

import tcs.NotifyService;
import app.resources.StatReporter;

public class AccountUtil {
    private static final int TYPE_NONE = 0;
    private static final int TYPE_CHARGE = 1;
    private static final int TYPE_FLOW = 2;
    private static final int TYPE_FLOW_FAST = 3;

    /**
     * Code 0 only fills and sends the bundle, with no notification. Any non-zero code posts a
     * notification; codes 1, 2 and 3 choose its title and ticker text, and other codes leave them
     * unset.
     */
    public static void praseDatastring(PluginContext2 meri, int error) {
        Bundle bundle = new Bundle();
        if (error == 0) {
            bundle.putString("", PiInstance.getResUtil(meri).getString(R.string.ctbizhall_a2));
            bundle.putString("", PiInstance.getResUtil(meri).getString(R.string.ctbizhall_a3));
            bundle.putInt("", TYPE_NONE);
        } else {
            NotifyService plugin = (NotifyService) meri.getService(14);
            NotifyService.NotifyData gM = new NotifyService.NotifyData();
            gM.id = 33030146;
            gM.tag = "";
            gM.notification = new Notification();
            // The notification cancels itself when tapped and alerts only once.
            gM.notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
            gM.type = 0;
            // Codes 1 to 3 share one content string and differ only in the title and ticker text,
            // which are also put into the bundle.
            switch (error) {
                case 1:
                    gM.notification.tickerText = PiInstance.getResUtil(meri).getString(R.string.ctbizhall_a0);
                    gM.title = PiInstance.getResUtil(meri).getString(R.string.ctbizhall_a0);
                    gM.content = PiInstance.getResUtil(meri).getString(R.string.ctbizhall_a2);
                    bundle.putString("", PiInstance.getResUtil(meri).getString(R.string.ctbizhall_a2));
                    bundle.putString("", PiInstance.getResUtil(meri).getString(R.string.ctbizhall_a0));
                    bundle.putInt("", 2);
                    break;
                case 2:
                    gM.notification.tickerText = PiInstance.getResUtil(meri).getString(R.string.ctbizhall_z);
                    gM.title = PiInstance.getResUtil(meri).getString(R.string.ctbizhall_z);
                    gM.content = PiInstance.getResUtil(meri).getString(R.string.ctbizhall_a2);
                    bundle.putString("", PiInstance.getResUtil(meri).getString(R.string.ctbizhall_a2));
                    bundle.putString("", PiInstance.getResUtil(meri).getString(R.string.ctbizhall_z));
                    bundle.putInt("", 2);
                    break;
                case 3:
                    gM.notification.tickerText = PiInstance.getResUtil(meri).getString(R.string.ctbizhall_a1);
                    gM.title = PiInstance.getResUtil(meri).getString(R.string.ctbizhall_a1);
                    gM.content = PiInstance.getResUtil(meri).getString(R.string.ctbizhall_a2);
                    bundle.putString("", PiInstance.getResUtil(meri).getString(R.string.ctbizhall_a2));
                    bundle.putString("", PiInstance.getResUtil(meri).getString(R.string.ctbizhall_a1));
                    bundle.putInt("", 2);
                    break;
            }
            // Stats are recorded for every non-zero code, including codes with no matching case.
            UHAnalytics.changeDataCount("");
            StatReporter.report(PiInstance.getPluginContext(504), 383009, 4);
            PluginIntent justOpenPluginPage = new PluginIntent(33030145);
            // The intent carries a true boolean extra, which the flag-based overload does not set.
            justOpenPluginPage.putExtra("", true);
            justOpenPluginPage.setFlags(134217728);
            gM.intent = justOpenPluginPage;
            plugin.show(gM);

        }
        // Reached for every code, so the messenger sends message 119 with the bundle whether or
        // not a notification was posted.
        bundle.putInt("", 7799053);
        bundle.putInt("", 504);
        meri.getMessenger().sendMessage(119, bundle, null);
    }
    /**
     * charge takes priority: when both flags are true only the charge notification is shown, and
     * when both are false nothing happens. Unlike the code-based overload, this one sends no
     * bundle, records no stats and does not set auto-cancel.
     */
    public static void praseDatastring(PluginContext2 meri, boolean charge,boolean flow) {
        NotifyService plugin = (NotifyService) meri.getService(14);
        NotifyService.NotifyData gM = new NotifyService.NotifyData();
        gM.id = 33030146;
        gM.tag = "";
        gM.notification = new Notification();
        gM.notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
        gM.type = 0;
        if(charge) {
            gM.notification.tickerText = PiInstance.getResUtil(meri).getString(R.string.ctbizhall_a0);
            gM.title = PiInstance.getResUtil(meri).getString(R.string.ctbizhall_a0);
            gM.content = PiInstance.getResUtil(meri).getString(R.string.ctbizhall_a2);
            PluginIntent justOpenPluginPage = new PluginIntent(33030145);
            justOpenPluginPage.setFlags(134217728);
            gM.intent = justOpenPluginPage;
            plugin.show(gM);
        }else if(flow){
            gM.notification.tickerText = PiInstance.getResUtil(meri).getString(R.string.ctbizhall_z);
            gM.title = PiInstance.getResUtil(meri).getString(R.string.ctbizhall_z);
            gM.content = PiInstance.getResUtil(meri).getString(R.string.ctbizhall_a2);
            gM.type = 0;
            PluginIntent justOpenPluginPage = new PluginIntent(33030145);
            justOpenPluginPage.setFlags(134217728);
            gM.intent = justOpenPluginPage;
            plugin.show(gM);
        }

    }
}
