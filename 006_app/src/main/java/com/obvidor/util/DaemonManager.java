package com.obvidor.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import app.resources.StatReporter;

/**
 * Boot and keep-alive statistics of the back process: boot codes, wake-up events and key/value
 * states are counted in the host stat counter, and the codes and events also go to the feature
 * tunnel as daily counts (report type 4); key/value states, the last keep-alive time and the
 * server's marker value are also kept on disk.
 */
public class DaemonManager {
    private static final String PREFS = "daemon_stat";

    private static SharedPreferences prefs() {
        Context context = ProcessUtil.appContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Counts boot code with the channel or reason value; flush sends the counts on at once. */
    public static void reportBootCode(int code, int value, boolean flush) {
        StatReporter.sendSingleInt(null, code, value, 4);
        if (flush) {
            requestRefresh();
        }
    }

    public static void reportBootEvent(int code, int channel, String source, int destView, String showId,
            String showChannel, boolean flush) {
        reportEvent(code, channel, source, destView, showId, showChannel, flush);
    }

    public static void reportEvent(int code, int value, String text1, int value2, String text2, String text3,
            boolean flush) {
        StatReporter.reportList(null, code, Arrays.asList(value, text1, value2, text2, text3), 4);
        if (flush) {
            requestRefresh();
        }
    }

    public static void reportIntEvent(int code, int value) {
        reportIntEvent(code, value, false);
    }

    public static void reportIntEvent(int code, int value, boolean flush) {
        StatReporter.sendSingleInt(null, code, value, 4);
        if (flush) {
            requestRefresh();
        }
    }

    public static void reportTextEvent(int code, String text) {
        StatReporter.reportString(null, code, text, 4);
    }

    /** Keeps the latest value of a state (for instance root_state). */
    public static void reportKeyValue(String key, int value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    /** Hands the counted statistics on (the host stat counter's flush). */
    public static void requestRefresh() {
        StatReporter.Stats.flush();
    }

    public static void flushBootStatistics() {
        requestRefresh();
    }

    /** Notes that the back process is alive now. */
    public static void scheduleAliveReport() {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putLong("alive_time", System.currentTimeMillis()).apply();
        }
    }

    /** Writes the server's marker value to files/daemon.mk. */
    public static boolean writeMarkerFile(int value) {
        Context context = ProcessUtil.appContext();
        if (context == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(context.getFilesDir(), "daemon.mk"));
            out.write(String.valueOf(value).getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
