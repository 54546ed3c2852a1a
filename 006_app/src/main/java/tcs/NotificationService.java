package tcs;

import app.resources.NotificationHost;

/**
 * Host notification service (plugin service 14) as the ctsecurity account alerts see it.
 * showNotification() posts the params through the host's sendNotification, with notificationId
 * as the notification id.
 */
public interface NotificationService extends NotificationHost {

    class NotificationParams extends NotificationHost.BaseNotifyData {
        public int notificationId;
        public int iconId;
    }

    default int showNotification(NotificationParams params) {
        if (params == null) {
            return sendNotification(null);
        }
        params.iconRes = params.notificationId;
        return sendNotification(params);
    }
}
