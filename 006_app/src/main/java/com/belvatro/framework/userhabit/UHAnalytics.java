package com.belvatro.framework.userhabit;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point for recording user habits. Every call goes to the recorder set with setRecorder
 * (in the foreground one that forwards to plugin 501, in plugin 501 the database one); without a
 * recorder the changes are dropped.
 */
public class UHAnalytics {

    private static IUHRecorder sRecorder;

    /** Start of each resident period that is open, by field (elapsed-realtime milliseconds). */
    private static final Map<String, Long> sResidentStarts = new HashMap<String, Long>();

    public static synchronized void setRecorder(IUHRecorder recorder) {
        sRecorder = recorder;
    }

    private static synchronized IUHRecorder recorder() {
        return sRecorder;
    }

    /** Reads the stored data into the recorder. */
    public static boolean initData() {
        IUHRecorder r = recorder();
        return r != null && r.load();
    }

    public static boolean save() {
        IUHRecorder r = recorder();
        return r != null && r.save();
    }

    /** Drops all data; the next period starts at currentTimeMillis. */
    public static boolean clear(long currentTimeMillis) {
        IUHRecorder r = recorder();
        return r != null && r.clear(currentTimeMillis);
    }

    public static boolean isEmpty() {
        IUHRecorder r = recorder();
        return r == null || r.isEmpty();
    }

    /** Start of the period the data covers. */
    public static long getBeginTime() {
        IUHRecorder r = recorder();
        return r == null ? 0 : r.getTime();
    }

    public static String getUHString(int field) {
        IUHRecorder r = recorder();
        return r == null ? null : r.getUHString(field);
    }

    public static boolean changeDataCount(String field) {
        IUHRecorder r = recorder();
        return r != null && r.changeDataCount(field);
    }

    public static boolean changeContentDataCount(String field, String value) {
        IUHRecorder r = recorder();
        return r != null && r.changeContentDataCount(field, value);
    }

    public static boolean changeAccumulateContentDataCount(String field, String value) {
        IUHRecorder r = recorder();
        return r != null && r.changeAccumulateContentDataCount(field, value);
    }

    public static boolean changeSetDataCount(String field, String value) {
        IUHRecorder r = recorder();
        return r != null && r.changeSetDataCount(field, value);
    }

    public static boolean changeNumDataCount(String field, long value) {
        IUHRecorder r = recorder();
        return r != null && r.changeNumDataCount(field, value);
    }

    public static boolean changeAccumulateNumDataCount(String field, long value) {
        IUHRecorder r = recorder();
        return r != null && r.changeAccumulateNumDataCount(field, value);
    }

    public static boolean changeUHOpen(String field) {
        IUHRecorder r = recorder();
        return r != null && r.changeUHOpen(field);
    }

    public static boolean changeUHClose(String field) {
        IUHRecorder r = recorder();
        return r != null && r.changeUHClose(field);
    }

    /** Opens a resident period for field (a page shown, a search running). */
    public static void startResident(String field) {
        synchronized (sResidentStarts) {
            sResidentStarts.put(field, SystemClock.elapsedRealtime());
        }
    }

    /**
     * Closes the resident period of field and adds its length in seconds to the field's number.
     * A field with no open period is ignored.
     */
    public static void stopResident(String field) {
        Long start;
        synchronized (sResidentStarts) {
            start = sResidentStarts.remove(field);
        }
        if (start != null) {
            changeAccumulateNumDataCount(field, (SystemClock.elapsedRealtime() - start) / 1000);
        }
    }
}
