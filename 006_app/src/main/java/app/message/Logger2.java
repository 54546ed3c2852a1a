package app.message;

import android.util.Log;

/** Warnings of the image loader. */
final class Logger2 {
    private Logger2() {
    }

    static void log(String tag, String msg) {
        Log.w(tag, msg);
    }
}
