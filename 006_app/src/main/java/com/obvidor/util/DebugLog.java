package com.obvidor.util;

import android.util.Log;

/** Debug lines of the engine's IPC paths. */
public class DebugLog {
    private static final String TAG = "DebugLog";

    /** Whether the verbose message traces are wanted (off in release use). */
    public static boolean enabled = false;

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void trace(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
