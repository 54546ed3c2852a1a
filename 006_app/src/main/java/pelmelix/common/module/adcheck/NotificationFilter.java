/*
 * Wraps a NotificationChecker that init creates, initializes and registers, so init must run
 * before any other call. Listing returns an empty list while the manager is disabled, and each
 * check treats null input as passing (true) without delegating.
 */
package pelmelix.common.module.adcheck;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.resources.BaseManager;

public final class NotificationFilter extends BaseManager {

    private NotificationChecker notificationChecker;

    public NotificationFilter() {
    }

    @Override
    public void init(Context context) {
        notificationChecker = new NotificationChecker();
        notificationChecker.init(context);
        register(notificationChecker);
    }

    public ArrayList<NotificationInfo> getNotifications() {
        // A fresh empty list is returned when disabled, so callers may modify it without touching
        // checker state.
        return (isDisabled() ? new ArrayList<NotificationInfo>() : notificationChecker.getNotifications());
    }

    public boolean checkNotification(NotificationInfo notificationInfo) {
        return (notificationInfo != null ? notificationChecker.checkNotification(notificationInfo) : true);
    }

    public boolean checkNotifications(List<NotificationInfo> notifications) {
        return (notifications != null ? notificationChecker.checkNotifications(notifications) : true);
    }
}
