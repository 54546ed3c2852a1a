/*
 * Caches the screen size, normalised to portrait, and the display density in static fields,
 * loading each lazily on first use, and converts dp to pixels.
 */
package com.belvatro.security.plugin.pictsms.util;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import meri.pluginsdk.PluginBase;

public class ScreenUtil {

    static float density = 0;
    static boolean sizeInitialized = false;
    static int screenHeight = 800, screenWidth = 480;

    private static void initScreenSize() {
        WindowManager wm = (WindowManager) PluginBase.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();

        // Swaps the values so that width is always the shorter side; for example, a 1920 by 1080
        // landscape reading becomes width 1080 and height 1920.
        if (screenHeight < screenWidth) {
            int tmp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = tmp;
        }
        // The size is read only once, so later rotations leave the cached values unchanged.
        sizeInitialized = true;
    }

    public static int getScreenWidth() {
        if (!sizeInitialized) {
            initScreenSize();
        }

        return screenWidth;
    }

    public static int getScreenHeight() {
        if (!sizeInitialized) {
            initScreenSize();
        }

        return screenHeight;
    }

    public static int dpToPx(Context context, float dpValue) {
        // Zero marks the density as unread; the first context passed supplies it for all later
        // calls.
        if (density == 0)
            density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel instead of truncating: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5, not 4.
        return (int) (dpValue * density + 0.5f);
    }
}
