package tcs;

import com.belvatro.security.R;

import app.resources.NotificationHost;
import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.PluginIntent;

/** Notifications of the pay-secure plugin; a tap opens its main page 11862017. */
public final class PaySecureNotifier {
    static final int ID_UNPROTECTED = 11862017;
    static final int ID_RISK = 11862018;

    private PaySecureNotifier() {
    }

    public static void notifyUnprotected(PluginContext2 context) {
        show(context, ID_UNPROTECTED, R.string.pay_secure_notify_unprotected);
    }

    public static void notifyRiskFound(PluginContext2 context) {
        show(context, ID_RISK, R.string.pay_secure_notify_risk);
    }

    private static void show(PluginContext2 context, int id, int textId) {
        if (context == null || PaySecureConfig.getInstance() == null || !PaySecureConfig.getInstance().isNotify()) {
            return;
        }
        NotificationHost host = (NotificationHost) context.getService(14);
        if (host != null) {
            // a plain notice (showNotification is the back side's progress notice)
            NotificationHost.BaseNotifyData data = new NotificationHost.BaseNotifyData();
            data.iconRes = id;
            data.title = context.getResources().getString(R.string.pay_secure_name);
            data.content = context.getResources().getString(textId);
            data.intent = new PluginIntent(11862017);
            host.sendNotification(data);
        }
    }
}
