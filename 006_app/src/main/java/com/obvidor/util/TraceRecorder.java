package com.obvidor.util;

import android.util.Log;

/** Logs the steps the UI goes through (page shown, message handled ...) with the plugin on screen. */
public class TraceRecorder {
    /** Whether steps are logged (debug builds). */
    public static boolean enabled = app.resources.Config.debugMode;
    /** The view id of the plugin page shown last (kept when the page is destroyed). */
    public static volatile int lastPiViewId;
    private static volatile int pluginId;

    public static void setPluginId(int id) {
        pluginId = id;
    }

    public static void record(String event, String detail) {
        Log.v("TraceRecorder", "p" + pluginId + " " + event + " " + detail);
    }
}
