package com.tencent.server.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values pushed from the cloud and kept by the host, in the preferences "meri_config" (keys such
 * as "an" the feature upload cycle, "ak"/"al"/"ai"/"ag"/"aj" of FeatureTunnelManager, "ac" and
 * "ba" of BackEngine's conch pushes), plus whether the plugin infos ("meri") have been
 * initialised: PiInitializer marks that through LoadStateManager when its steps are done.
 */
public class ConfigStore {
    private static ConfigStore sInstance;
    private final SharedPreferences prefs;

    private ConfigStore(Context context) {
        prefs = context.getSharedPreferences("meri_config", Context.MODE_MULTI_PROCESS);
    }

    public static synchronized ConfigStore getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigStore(QQSecureApplication.getContext());
        }
        return sInstance;
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** Release time in seconds that time-limited cloud settings count from, 0 when none. */
    public long getReleaseTime() {
        return prefs.getLong("rt", 0L);
    }

    /**
     * The plugin infos have been loaded in this process, or the last load recorded by
     * LoadStateManager (preferences "pi_load_state", written from the fore process) finished.
     */
    public boolean isMeriInitialized() {
        if (LoadStateManager.getInstance().isLoadDone()) {
            return true;
        }
        Context context = QQSecureApplication.getContext();
        return context != null
                && context.getSharedPreferences("pi_load_state", Context.MODE_MULTI_PROCESS).getBoolean("done", false);
    }

    /** Drops every stored value and the initialised mark, so meri is initialised again. */
    public void clearAll() {
        prefs.edit().clear().commit();
        LoadStateManager.getInstance().setLoadDone(false);
    }
}
