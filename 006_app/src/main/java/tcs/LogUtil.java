package tcs;

import android.util.Log;

/**
 * Debug log of the ct plugins.
 */
public class LogUtil {

    public static void log(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }
}
