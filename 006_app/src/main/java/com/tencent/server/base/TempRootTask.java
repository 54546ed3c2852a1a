package com.tencent.server.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import java.util.Map;

import app.resources.PrefsStore;

/**
 * The host's own settings, kept in the preferences "meri_cfg": the plugin configuration last
 * saved (its timestamp and host version, and the app version it was saved with, which decides
 * whether the plugins must be parsed again), the restart counters of both sides, the network
 * location plugins are checked against, and a few one-time flags.
 */
public class TempRootTask {
    private static TempRootTask sInstance;
    private static PrefsStore sPrefs;

    public static synchronized TempRootTask getInstance() {
        if (sInstance == null) {
            sInstance = new TempRootTask();
        }
        return sInstance;
    }

    /** The settings as a PrefsStore. */
    public static synchronized PrefsStore getPrefs() {
        if (sPrefs == null) {
            sPrefs = new Store(QQSecureApplication.getContext().getSharedPreferences("meri_cfg", Context.MODE_PRIVATE));
        }
        return sPrefs;
    }

    /** Timestamp of the plugin configuration saved last, 0 when none was. */
    public long getLastTimestamp() {
        return getPrefs().getLong("cfg_ts", 0L);
    }

    /** The app was installed or updated since the configuration was saved: parse the plugins again. */
    public boolean isReparseNeeded() {
        return getPrefs().getInt("cfg_vc", -1) != currentVersionCode();
    }

    public void saveAppConfig(long timestamp, int configVer, int hostId, int hostVer, int configFlag, int xmlVer,
            boolean commit) {
        PrefsStore prefs = getPrefs();
        prefs.beginTransaction();
        prefs.putLong("cfg_ts", timestamp);
        prefs.putInt("cfg_ver", configVer);
        prefs.putInt("cfg_host", hostId);
        prefs.putInt("cfg_host_ver", hostVer);
        prefs.putInt("cfg_flag", configFlag);
        prefs.putInt("cfg_xml", xmlVer);
        prefs.putInt("cfg_vc", currentVersionCode());
        if (commit) {
            prefs.commit();
        }
    }

    public void setUploadEnabled(boolean enabled) {
        getPrefs().putBoolean("upload", enabled);
    }

    public boolean isTmsSynced() {
        return getPrefs().getBoolean("tms_sync", false);
    }

    public void setTmsSynced(boolean synced) {
        getPrefs().putBoolean("tms_sync", synced);
    }

    public void setSdkReady(boolean ready) {
        getPrefs().putBoolean("sdk_ready", ready);
    }

    /** The data of the old app versions has not been moved over yet (true until it is). */
    public boolean isTransferPending() {
        return getPrefs().getBoolean("transfer", true);
    }

    public void setTransferPending(boolean pending) {
        getPrefs().putBoolean("transfer", pending);
    }

    /** Mobile country code of the network the plugins were last checked against. */
    public int getMcc() {
        return getPrefs().getInt("mcc", 0);
    }

    /** Location area code of the network the plugins were last checked against. */
    public int getLac() {
        return getPrefs().getInt("lac", 0);
    }

    public long getBackRestartCount() {
        return getPrefs().getLong("back_rc", 0L);
    }

    public void setBackRestartCount(long count) {
        getPrefs().putLong("back_rc", count);
    }

    public long getBackRestartTime() {
        return getPrefs().getLong("back_rt", 0L);
    }

    public void setBackRestartTime(long time) {
        getPrefs().putLong("back_rt", time);
    }

    public long getForeRestartCount() {
        return getPrefs().getLong("fore_rc", 0L);
    }

    public void setForeRestartCount(long count) {
        getPrefs().putLong("fore_rc", count);
    }

    public long getForeRestartTime() {
        return getPrefs().getLong("fore_rt", 0L);
    }

    public void setForeRestartTime(long time) {
        getPrefs().putLong("fore_rt", time);
    }

    private static int currentVersionCode() {
        try {
            Context context = QQSecureApplication.getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * PrefsStore over SharedPreferences. Writes apply at once, except between beginTransaction and
     * commit, where they are gathered and written together.
     */
    public static final class Store implements PrefsStore {
        private final SharedPreferences prefs;
        private SharedPreferences.Editor pending;

        public Store(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        private synchronized SharedPreferences.Editor editor() {
            return pending != null ? pending : prefs.edit();
        }

        private synchronized boolean done(SharedPreferences.Editor editor) {
            if (editor != pending) {
                editor.apply();
            }
            return true;
        }

        @Override public Map<String, ?> getAll() { return prefs.getAll(); }
        @Override public boolean getBoolean(String key) { return prefs.getBoolean(key, false); }
        @Override public boolean getBoolean(String key, boolean def) { return prefs.getBoolean(key, def); }
        @Override public float getFloat(String key) { return prefs.getFloat(key, 0f); }
        @Override public float getFloat(String key, float def) { return prefs.getFloat(key, def); }
        @Override public int getInt(String key) { return prefs.getInt(key, 0); }
        @Override public int getInt(String key, int def) { return prefs.getInt(key, def); }
        @Override public long getLong(String key) { return prefs.getLong(key, 0L); }
        @Override public long getLong(String key, long def) { return prefs.getLong(key, def); }
        @Override public String getString(String key) { return prefs.getString(key, null); }
        @Override public String getString(String key, String def) { return prefs.getString(key, def); }
        @Override public boolean contains(String key) { return prefs.contains(key); }
        @Override public boolean putBoolean(String key, boolean v) { return done(editor().putBoolean(key, v)); }
        @Override public boolean putFloat(String key, float v) { return done(editor().putFloat(key, v)); }
        @Override public boolean putInt(String key, int v) { return done(editor().putInt(key, v)); }
        @Override public boolean putLong(String key, long v) { return done(editor().putLong(key, v)); }
        @Override public boolean putString(String key, String v) { return done(editor().putString(key, v)); }
        @Override public boolean remove(String key) { return done(editor().remove(key)); }
        @Override public void clear() { done(editor().clear()); }

        @Override
        public synchronized boolean commit() {
            if (pending == null) {
                return true;
            }
            boolean ok = pending.commit();
            pending = null;
            return ok;
        }

        @Override
        public synchronized void beginTransaction() {
            if (pending == null) {
                pending = prefs.edit();
            }
        }
    }
}
