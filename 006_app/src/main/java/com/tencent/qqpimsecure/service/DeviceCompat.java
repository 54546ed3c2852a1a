package com.tencent.qqpimsecure.service;

import android.os.Build;

/**
 * Device quirks of the notification code: which devices take the plain Notification.Builder, and
 * which draw their own side padding around a custom notification view.
 */
public class DeviceCompat {

    /** From Android 7 the system lays out every notification itself; the plain builder is used. */
    public static boolean useDefaultBuilder() {
        return Build.VERSION.SDK_INT >= 24;
    }

    /** Xiaomi and Huawei/Honor systems pad custom notification views themselves. */
    public static boolean shouldHidePadding() {
        String m = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return m.contains("xiaomi") || m.contains("huawei") || m.contains("honor");
    }
}
