package app.resources;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;

import com.tencent.server.base.QQSecureApplication;

/**
 * The app's notification-listener access, as BackEngine uses it after the root check: whether the
 * user has enabled one of the app's listeners, and asking the system to bind them again when so.
 */
public class NotificationListenerHelper {
    /** The user has enabled a notification listener of this app in the system settings. */
    public static boolean getListenerStatus() {
        Context context = QQSecureApplication.getContext();
        String enabled = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (enabled == null) {
            return false;
        }
        for (String name : enabled.split(":")) {
            ComponentName component = ComponentName.unflattenFromString(name);
            if (component != null && context.getPackageName().equals(component.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /** Asks the system to rebind the app's enabled listeners; does nothing when none is enabled. */
    public static void enableListener() {
        try {
            Context context = QQSecureApplication.getContext();
            String enabled = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
            if (enabled == null) {
                return;
            }
            for (String name : enabled.split(":")) {
                ComponentName component = ComponentName.unflattenFromString(name);
                if (component != null && context.getPackageName().equals(component.getPackageName())) {
                    NotificationListenerService.requestRebind(component);
                }
            }
        } catch (Exception e) {
        }
    }
}
