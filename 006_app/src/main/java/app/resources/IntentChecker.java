package app.resources;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.tencent.server.base.BaseHelper;

/**
 * Home-screen shortcuts to a plugin page and the check whether a page was opened from one. The
 * shortcut opens the app's launcher activity with the view id as "dest_view" (the extra
 * OuterJumpRouter reads) and marks the intent as coming from a shortcut.
 */
public final class IntentChecker {

    static final String EXTRA_FROM_SHORTCUT = "from_shortcut";

    private IntentChecker() {
    }

    /** True when the intent was started from a shortcut made by addShortcut. */
    public static boolean check(Intent intent) {
        return intent != null && intent.getBooleanExtra(EXTRA_FROM_SHORTCUT, false);
    }

    /** Whether the home launcher takes shortcuts (pinned requests, or the install-shortcut broadcast). */
    public static boolean check() {
        Context context = BaseHelper.getContext();
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            return manager != null && manager.isRequestPinShortcutSupported();
        }
        return !context.getPackageManager().queryBroadcastReceivers(
                new Intent("com.android.launcher.action.INSTALL_SHORTCUT"), 0).isEmpty();
    }

    /** Asks the launcher to pin a shortcut titled title with the icon, opening view viewId. */
    public static boolean addShortcut(String title, Bitmap icon, int viewId) {
        Context context = BaseHelper.getContext();
        if (context == null || title == null) {
            return false;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            launch = new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
        }
        launch.setAction(Intent.ACTION_MAIN);
        launch.putExtra("dest_view", viewId);
        launch.putExtra(EXTRA_FROM_SHORTCUT, true);
        launch.putExtra("platform_id", "shortcut"); // the router opens dest_view for this platform
        if (Build.VERSION.SDK_INT >= 26) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            if (manager == null || !manager.isRequestPinShortcutSupported()) {
                return false;
            }
            ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, "view_" + viewId)
                    .setShortLabel(title).setIntent(launch);
            if (icon != null) {
                builder.setIcon(Icon.createWithBitmap(icon));
            }
            return manager.requestPinShortcut(builder.build(), null);
        }
        Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        if (icon != null) {
            install.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        }
        install.putExtra("duplicate", false);
        context.sendBroadcast(install);
        return true;
    }

    /**
     * The load mode an outside caller asks for with the extra "load_mode" (int, or its text):
     * 1 or 2 are the fast modes PiInitializer honours; 0 when absent or not a number.
     */
    public static int getLoadMode(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return 0;
        }
        Object value = intent.getExtras().get("load_mode");
        try {
            return value instanceof Integer ? (Integer) value : value instanceof String ? Integer.parseInt((String) value) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
