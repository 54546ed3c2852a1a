package tcs;

import android.content.res.Resources;

/**
 * Screen facts read once when the class loads.
 */
public class DeviceInfo {

    /** Screen width in pixels in the orientation current at load time. */
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
}
