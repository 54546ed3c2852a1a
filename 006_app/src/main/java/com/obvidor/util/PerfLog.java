package com.obvidor.util;

import android.util.Log;
import android.util.SparseArray;

/**
 * Log of the engine start-up: messages by tag, and timed stages. A stage is marked with its id,
 * 1 at its start and 0 at its end (with a result); the end logs how long the stage took. The
 * callers use several names for the same two calls (record/mark/markTime/recordEvent/logStage and
 * log/info/error ...).
 */
public class PerfLog {
    private static final String TAG = "PerfLog";
    private static final SparseArray<Long> starts = new SparseArray<Long>();

    /** Marks stage id starting (start 1) or ending (start 0) with the result at time. */
    public static long record(int id, int start, int result, long time) {
        synchronized (starts) {
            if (start != 0) {
                starts.put(id, time);
                return 0;
            }
            Long begin = starts.get(id);
            starts.remove(id);
            long took = begin == null ? -1 : time - begin;
            Log.i(TAG, "stage " + id + " result " + result + (took >= 0 ? " took " + took + " ms" : ""));
            return took;
        }
    }

    public static long mark(int id, int start, int result, long time) {
        return record(id, start, result, time);
    }

    public static long markTime(int id, int start, int result, long time) {
        return record(id, start, result, time);
    }

    public static long recordEvent(int id, int start, int result, long time) {
        return record(id, start, result, time);
    }

    public static long logStage(int id, int start, int result, long time) {
        return record(id, start, result, time);
    }

    /** A start-up stage reached in the fore (fore true) or back process. */
    public static void onStartupStage(boolean fore, int stage) {
        Log.i(TAG, (fore ? "fore" : "back") + " start-up stage " + stage);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        log(tag, msg);
    }

    public static void info(String tag, String msg) {
        log(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void e(String tag, String msg, String detail) {
        Log.e(tag, msg + " " + detail);
    }

    public static void error(String tag, String msg, Throwable t) {
        e(tag, msg, t);
    }

    public static void logError(String tag, String msg, Throwable t) {
        e(tag, msg, t);
    }
}
