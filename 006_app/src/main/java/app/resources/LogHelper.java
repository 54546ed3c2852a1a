package app.resources;

import android.util.Log;

/** Debug log of the host's helpers; level as android.util.Log (3 = DEBUG). */
public final class LogHelper {
    private static final String TAG = "QQSecure";

    private LogHelper() {
    }

    public static void log(int level, String msg) {
        Log.println(level, TAG, msg == null ? "null" : msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }
}
