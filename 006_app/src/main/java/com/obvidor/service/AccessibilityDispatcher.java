package com.obvidor.service;

/**
 * Whether the app's accessibility service is on, as the back engine is told through IPC 46 and as
 * FloatWindowHelper asks before it offers the accessibility guide.
 */
public class AccessibilityDispatcher {
    private static volatile boolean sEnabled;

    public static void setServiceEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static boolean isServiceEnabled() {
        return sEnabled;
    }
}
