package com.obvidor.util;

import android.util.Log;

/** Logs the steps the UI goes through (page shown, message handled ...) with the plugin on screen. */
public class TraceRecorder {
    private static volatile int pluginId;

    public static void setPluginId(int id) {
        pluginId = id;
    }

    public static void record(String event, String detail) {
        Log.v("TraceRecorder", "p" + pluginId + " " + event + " " + detail);
    }
}
