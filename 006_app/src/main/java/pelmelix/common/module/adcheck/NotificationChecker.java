/*
 * Lists this app's active notifications as NotificationInfo entries and checks them: one passes
 * only when it has a non-empty posting package. init must run first; until then getNotifications
 * returns an empty list instead of failing.
 */
package pelmelix.common.module.adcheck;

import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the notifications this app has showing (what NotificationManager lets an app see), and
 * checks notifications: one passes when it has a package that posted it.
 */
public class NotificationChecker {
    private Context context;

    public void init(Context context) {
        // Keeps the application context when there is one, so the checker does not hold on to the
        // activity or service passed in.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public ArrayList<NotificationInfo> getNotifications() {
        ArrayList<NotificationInfo> list = new ArrayList<NotificationInfo>();
        NotificationManager nm = context == null ? null : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return list;
        }
        for (StatusBarNotification sbn : nm.getActiveNotifications()) {
            NotificationInfo info = new NotificationInfo();
            info.packageName = sbn.getPackageName();
            info.id = sbn.getId();
            list.add(info);
        }
        return list;
    }

    /**
     * An empty package name fails just like a null one.
     */
    public boolean checkNotification(NotificationInfo info) {
        return info.packageName != null && info.packageName.length() > 0;
    }

    /** All of them pass. */
    public boolean checkNotifications(List<NotificationInfo> notifications) {
        for (NotificationInfo info : notifications) {
            // Null entries are skipped rather than failing, so an empty or all-null list passes.
            if (info != null && !checkNotification(info)) {
                return false;
            }
        }
        return true;
    }
}
