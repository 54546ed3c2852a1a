package app.resources;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.obvidor.util.ProcessUtil;

/**
 * The guide to usage access, which the app needs to see the app in front: whether it is missing,
 * whether this phone has its settings screen, and opening the guide page (shared with
 * FloatWindowGuide, once per run).
 */
public final class UsageGuide {
    private static Boolean accessMissing;

    private UsageGuide() {
    }

    /** True when usage access is missing (API 21 and later). */
    public static boolean shouldShowGuide() {
        if (accessMissing == null) {
            syncGuideConfig();
        }
        return accessMissing;
    }

    public static void syncGuideConfig() {
        accessMissing = Build.VERSION.SDK_INT >= 21 && !isGranted(ProcessUtil.appContext());
    }

    static boolean isGranted(Context ctx) {
        AppOpsManager ops = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
        if (ops == null) {
            return false;
        }
        int mode = ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), ctx.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /** True when this phone has the usage access settings screen. */
    public static boolean hasSolution() {
        Context ctx = ProcessUtil.appContext();
        return new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).resolveActivity(ctx.getPackageManager()) != null;
    }

    public static boolean showGuideIfNeeded() {
        syncGuideConfig();
        if (FloatWindowGuide.guideShown || !accessMissing || !hasSolution()) {
            return false;
        }
        return FloatWindowGuide.openGuidePage();
    }
}
