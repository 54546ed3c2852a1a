package com.tencent.server.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Launch settings of this install, in the preferences "launch_config": whether they have been
 * read in this process, and whether the first-run guide is still due.
 */
public class LaunchConfig {
    private static LaunchConfig sInstance;
    private boolean initialized;
    private boolean guideNeeded = true;

    public static synchronized LaunchConfig getInstance() {
        if (sInstance == null) {
            sInstance = new LaunchConfig();
            sInstance.load();
        }
        return sInstance;
    }

    private void load() {
        Context context = QQSecureApplication.getContext();
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("launch_config", Context.MODE_PRIVATE);
        guideNeeded = !prefs.getBoolean("guide_done", false);
        if (guideNeeded) {
            prefs.edit().putBoolean("guide_done", true).apply();
        }
        initialized = true;
    }

    /** The settings have been read. */
    public boolean isInitialized() {
        return initialized;
    }

    /** The full guide is due: this is the first launch of the install. */
    public boolean isGuideNeeded() {
        return guideNeeded;
    }
}
