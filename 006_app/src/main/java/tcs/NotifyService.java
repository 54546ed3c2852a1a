package tcs;

import app.resources.NotificationHost;

/**
 * Host notification service (plugin service 14) as the account hall sees it. show() posts a
 * NotifyData through the host's sendNotification, with id as the notification id.
 */
public interface NotifyService extends NotificationHost {

    class NotifyData extends NotificationHost.BaseNotifyData {
        public int id;
        public int type;
    }

    default int show(NotifyData data) {
        if (data == null) {
            return sendNotification(null);
        }
        data.iconRes = data.id;
        return sendNotification(data);
    }
}
