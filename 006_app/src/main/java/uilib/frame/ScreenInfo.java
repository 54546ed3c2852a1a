/*
 * Reads the display's width and height in pixels once, when the class is first loaded, from the
 * system resources' display metrics.
 */
package uilib.frame;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Size of the screen in pixels. */
public final class ScreenInfo {

    public static int screenWidth;
    public static int screenHeight;

    static {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    private ScreenInfo() {
    }
}
