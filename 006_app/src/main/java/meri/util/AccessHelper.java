package meri.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Accessibility and overlay permission checks of the app, the system accessibility settings page,
 * and a tip shown over that page for a while to guide the user.
 */
public class AccessHelper {
    private static volatile boolean guideMode;

    private static Context appContext() {
        return com.obvidor.util.ProcessUtil.appContext();
    }

    /** 1 when the app may draw over other apps, 0 when not. */
    public static int checkOverlayPermission() {
        Context context = appContext();
        if (context == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT < 23) {
            return 1;
        }
        return Settings.canDrawOverlays(context) ? 1 : 0;
    }

    /** 0 when one of the app's accessibility services is on, -52 when none is, -1 without a context. */
    public static int checkAccessibilityState() {
        Context context = appContext();
        if (context == null) {
            return -1;
        }
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled != null) {
            for (String service : enabled.split(":")) {
                if (service.startsWith(context.getPackageName() + "/")) {
                    return 0;
                }
            }
        }
        return -52;
    }

    public static boolean isAccessibilityEnabled() {
        return checkAccessibilityState() == 0;
    }

    public static Intent getAccessibilitySettingsIntent() {
        return new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
    }

    /** In guide mode, opening the settings page also shows the tip given with it. */
    public static void setGuideMode(boolean on) {
        guideMode = on;
    }

    public static void openAccessibilitySettings(Context context, boolean newTask, String tip, long tipMillis,
            int x, int y) {
        Intent intent = getAccessibilitySettingsIntent();
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (guideMode && tip != null && tip.length() > 0) {
            new GuideTipWindow().show(context, tip, tipMillis, x, y);
        }
    }

    /** Progress and end of a grant script run by runActionScript; oper 1 = step done, 2 = step failed. */
    public interface ScriptCallback {
        void onStart();

        void onProgress(int state, int oper);

        void onFinish();
    }

    /**
     * Runs a grant script: opens each of its system screens in order. A step no activity can open
     * is reported with oper 2 and the script goes on; onFinish comes after the last step.
     */
    public static void runActionScript(int scriptId, app.message.ActionScript script, ScriptCallback callback) {
        Context context = appContext();
        callback.onStart();
        for (int i = 0; i < script.steps.size(); i++) {
            Intent step = new Intent(script.steps.get(i)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            boolean opened = false;
            if (context != null && step.resolveActivity(context.getPackageManager()) != null) {
                try {
                    context.startActivity(step);
                    opened = true;
                } catch (RuntimeException e) {
                    opened = false;
                }
            }
            callback.onProgress(i, opened ? 1 : 2);
        }
        callback.onFinish();
    }

    /** A tip text shown for the given time at (x, y), or centred near the bottom for -1. */
    public static class GuideTipWindow {
        private Toast toast;

        public void show(final Context context, final String text, final long millis, final int x, final int y) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    toast = Toast.makeText(context.getApplicationContext(), text,
                            millis > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                    if (x >= 0 && y >= 0) {
                        toast.setGravity(Gravity.TOP | Gravity.LEFT, x, y);
                    }
                    toast.show();
                }
            });
        }
    }
}
