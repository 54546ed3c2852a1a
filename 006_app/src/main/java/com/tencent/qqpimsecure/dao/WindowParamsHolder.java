/*
 * Builds the overlay layout parameters once, when the class loads, and exposes them as shared
 * mutable statics. A change to x, y or size made through one view is seen by every other user of
 * the same object.
 */
package com.tencent.qqpimsecure.dao;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Shared window parameters of the overlay views: a full-screen, non-focusable overlay
 * (windowParams), the floating button (floatParams) and the rocket copied from it (rocketParams).
 */
public final class WindowParamsHolder {
    public static WindowManager.LayoutParams windowParams = overlay(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    public static WindowManager.LayoutParams floatParams = overlay(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Null until some code assigns it.
     */
    public static WindowManager.LayoutParams rocketParams;

    private WindowParamsHolder() {
    }

    @SuppressWarnings("deprecation")
    private static WindowManager.LayoutParams overlay(int width, int height) {
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        // From API 26 on, overlay windows must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_PHONE.
        p.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        p.format = PixelFormat.TRANSLUCENT;
        // Not focusable, so key input goes to the window underneath.
        p.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        p.gravity = Gravity.TOP | Gravity.LEFT;
        p.width = width;
        p.height = height;
        return p;
    }
}
