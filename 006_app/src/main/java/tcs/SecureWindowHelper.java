package tcs;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.WindowManager;

import java.util.List;

/** Window protection of the payment folder (no screenshots) and the app in front. */
public final class SecureWindowHelper {
    private SecureWindowHelper() {
    }

    /** The task in front, or null when it cannot be read. */
    @SuppressWarnings("deprecation")
    public static ActivityManager.RunningTaskInfo getTopTask(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            return tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null ? null : tasks.get(0);
        } catch (SecurityException e) {
            return null;
        }
    }

    public static void bindWindow(Activity activity) {
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public static void unbindWindow(Activity activity) {
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
