/*
 * Static helpers: one asks the package manager whether the device reports multitouch, the other
 * measures the distance between an event's first two pointers.
 */
package com.belvatro.security.plugin.pictsms.display;

import android.content.pm.PackageManager;
import android.view.MotionEvent;

import meri.pluginsdk.PluginBase;

public final class MultiTouchUtil {
    public static boolean hasMultiTouch() {
        return PluginBase.getApplicationContext().getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
    }

    /**
     * Needs at least two pointers; pointers at (0,0) and (3,4) give 5.
     */
    public static float getPointerDistance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);

        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
