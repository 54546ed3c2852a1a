package app.resources;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The running tasks as ActivityManager reports them (on current Android only the app's own tasks).
 */
public final class TaskUtils {
    private TaskUtils() {
    }

    @SuppressWarnings("deprecation")
    public static List<ActivityManager.RunningTaskInfo> getRunningTasks(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(32);
            if (tasks != null) {
                // a list of the caller's own, as the system hands out (TaskMonitor keeps it)
                return new ArrayList<ActivityManager.RunningTaskInfo>(tasks);
            }
        } catch (Exception e) {
            // no permission or no service: no tasks
        }
        return new ArrayList<ActivityManager.RunningTaskInfo>();
    }

    /** The task in front, or null. */
    public static ActivityManager.RunningTaskInfo getTopTask(Context context) {
        List<ActivityManager.RunningTaskInfo> tasks = getRunningTasks(context);
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    public static ActivityManager.RunningTaskInfo getTopTaskInfo(Context context) {
        return getTopTask(context);
    }
}
