package app.resources;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** The screen size in pixels, read again by refresh() (for instance after a rotation). */
public final class ScreenSize {
    public static int screenWidth;
    public static int screenHeight;

    static {
        refresh();
    }

    private ScreenSize() {
    }

    public static void refresh() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /** A screen narrower than 480 pixels (the small-layout guides). */
    public static boolean isSmallScreen() {
        return Math.min(screenWidth, screenHeight) < 480;
    }
}
