package app.resources;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.tencent.qqpimsecure.plugin.main.PiMain;

import com.obvidor.util.ProcessUtil;
import meri.pluginsdk.PluginIntent;
import meri.util.AccessHelper;

/**
 * The guide to the "draw over other apps" permission the floating window needs: whether it is
 * needed, whether this phone has a settings screen for it, and opening the guide page (7799305)
 * once per run of the app.
 */
public final class FloatWindowGuide {
    static boolean guideShown;
    private static Boolean permissionMissing;

    private FloatWindowGuide() {
    }

    /** True when the floating window lacks its permission (the guide is needed). */
    public static boolean checkFloatWindowPermission() {
        if (permissionMissing == null) {
            syncGuideConfig();
        }
        return permissionMissing;
    }

    /** Re-reads the permission state (event 1053 and every start). */
    public static void syncGuideConfig() {
        permissionMissing = AccessHelper.checkOverlayPermission() == 0;
    }

    /** True when this phone has a settings screen the guide can lead to. */
    public static boolean needsGuide() {
        return settingsIntent().resolveActivity(ProcessUtil.appContext().getPackageManager()) != null;
    }

    static Intent settingsIntent() {
        Context ctx = ProcessUtil.appContext();
        if (Build.VERSION.SDK_INT >= 23) {
            return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + ctx.getPackageName()));
        }
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + ctx.getPackageName()));
    }

    /** Opens the guide page when the permission is missing and can be granted; once per run. */
    public static boolean showFloatGuide() {
        syncGuideConfig();
        if (guideShown || !permissionMissing || !needsGuide()) {
            return false;
        }
        return openGuidePage();
    }

    static boolean openGuidePage() {
        PiMain main = PiMain.getInstance();
        if (main == null) {
            return false;
        }
        guideShown = true;
        main.startIntent(new PluginIntent(7799305), false);
        return true;
    }
}
