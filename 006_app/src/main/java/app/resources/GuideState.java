package app.resources;

import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Process;

import com.tencent.server.base.QQSecureApplication;

import java.util.List;

/**
 * The usage-access permission as the guides need it: whether it is granted, and the usage stats
 * it gives (BackEngine reports whether any come back); and whether a permission guide is on screen
 * (TaskMonitor keeps watching the top task while one is, even when the top task cannot be read).
 */
public class GuideState {
    private static volatile boolean sGuideActive;

    /** A permission guide is shown over another app; the guide sets this while it is shown. */
    public static void setGuideActive(boolean active) {
        sGuideActive = active;
    }

    public static boolean isGuideActive() {
        return sGuideActive;
    }

    /** Usage stats for the interval type and time range, or null when they cannot be read. */
    public static List<UsageStats> queryUsageStats(int intervalType, long begin, long end) {
        try {
            UsageStatsManager manager = (UsageStatsManager) QQSecureApplication.getContext()
                    .getSystemService(Context.USAGE_STATS_SERVICE);
            return manager != null ? manager.queryUsageStats(intervalType, begin, end) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The app may read usage stats. */
    public static boolean isGranted() {
        try {
            Context context = QQSecureApplication.getContext();
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            return ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                    context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }

    /** Samsung Knox container state: this device has no Knox, so it is never active. */
    public static boolean isKnoxActive() {
        return false;
    }

    /** No Knox on this device, so there is nothing to disable. */
    public static void disableKnox() {
    }
}
