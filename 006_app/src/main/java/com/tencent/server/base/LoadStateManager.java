package com.tencent.server.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the plugin infos have been loaded (PiInitializer's steps are done), kept with the
 * figures of the last load in the preferences "pi_load_state", so that a later process knows the
 * state of the last start.
 */
public class LoadStateManager {
    private static LoadStateManager sInstance;
    private volatile boolean loadDone;

    public static synchronized LoadStateManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoadStateManager();
        }
        return sInstance;
    }

    public boolean isLoadDone() {
        return loadDone;
    }

    public void setLoadDone(boolean done) {
        loadDone = done;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean("done", done).apply();
        }
    }

    /**
     * Stores the figures of a load: when, how many plugins were parsed, loaded and failed, the
     * failing plugin list, the error code and whether it was a full parse.
     */
    public void saveLoadState(long time, int parsed, int loaded, int failed, String failedList, int errorCode,
            boolean fullParse) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putLong("time", time).putInt("parsed", parsed).putInt("loaded", loaded)
                    .putInt("failed", failed).putString("failed_list", failedList).putInt("err", errorCode)
                    .putBoolean("full", fullParse).apply();
        }
    }

    private static SharedPreferences prefs() {
        Context context = QQSecureApplication.getContext();
        return context != null ? context.getSharedPreferences("pi_load_state", Context.MODE_PRIVATE) : null;
    }
}
