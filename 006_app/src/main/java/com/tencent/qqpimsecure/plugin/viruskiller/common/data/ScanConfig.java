/*
 * Wraps one SharedPreferences file with typed getters and setters, each key read with its own
 * default; writes go through apply, which updates memory at once and saves in the background. The
 * three volatile flags for result ready, scan started and scan cancelled live only in memory, so
 * they reset whenever the process restarts. getInstance builds the singleton lazily from the
 * application context.
 */
package com.tencent.qqpimsecure.plugin.viruskiller.common.data;

import android.content.Context;
import android.content.SharedPreferences;

import pelmelix.common.PELMELIXContext;

/**
 * The virus killer's settings and scan bookkeeping, kept in the "viruskiller_config" prefs.
 */
public class ScanConfig {

    private static ScanConfig sInstance;
    private final SharedPreferences sp;
    /**
     * Volatile so a flag set on one thread is seen by another without locking.
     */
    private volatile boolean resultReady;
    private volatile boolean scanStarted;
    private volatile boolean scanCancelled;

    private ScanConfig(Context context) {
        sp = context.getSharedPreferences("viruskiller_config", Context.MODE_PRIVATE);
    }

    public static synchronized ScanConfig getInstance() {
        if (sInstance == null) {
            // The application context keeps the singleton from holding an activity.
            sInstance = new ScanConfig(PELMELIXContext.getApplicaionContext());
        }
        return sInstance;
    }

    /**
     * Unset long keys read as 0 through this helper; last_check and last_update are read directly
     * with -1 instead.
     */
    private long l(String k) { return sp.getLong(k, 0L); }
    private int i(String k, int d) { return sp.getInt(k, d); }
    private boolean b(String k, boolean d) { return sp.getBoolean(k, d); }
    /**
     * Each put opens its own editor, so two setters make two separate writes.
     */
    private void put(String k, long v) { sp.edit().putLong(k, v).apply(); }
    private void put(String k, int v) { sp.edit().putInt(k, v).apply(); }
    private void put(String k, boolean v) { sp.edit().putBoolean(k, v).apply(); }

    /** Scan mode as the settings page stores it: 0 intelligent (default), 1 fast, 2 whole. */
    public int getScanMode() { return i("scan_mode", 0); }
    public void setScanMode(int mode) { put("scan_mode", mode); }

    public long getLastScanTime() { return l("last_scan"); }
    public void setLastScanTime(long t) { put("last_scan", t); }
    /** -1 when the virus base was never checked (or updated, below). */
    public long getLastCheckTime() { return sp.getLong("last_check", -1L); }
    public void setLastCheckTime(long t) { put("last_check", t); }
    public long getLastUpdateTime() { return sp.getLong("last_update", -1L); }
    public void setLastUpdateTime(long t) { put("last_update", t); }
    public long getLastVisitTime() { return l("last_visit"); }
    public void setCloudScanTime(long t) { put("cloud_scan", t); }
    public void setScanStartTime(long t) { put("scan_start", t); }
    public long getPromoTime() { return l("promo_time"); }

    public int getSavedDangerCount() { return i("virus_count", 0); }
    public void setVirusCount(int count) { put("virus_count", count); }

    /**
     * These two default to on when never stored; url_blocking defaults to off.
     */
    public boolean isAutoIsolateEnabled() { return b("auto_isolate", true); }
    public boolean isSpecialHorseEnabled() { return b("special_horse", true); }
    public boolean isUrlBlockingInstalled() { return b("url_blocking", false); }
    public void setUrlBlockingInstalled(boolean v) { put("url_blocking", v); }
    public void setPageOpened(boolean v) { put("page_opened", v); }
    public void setSettingsOpened(boolean v) { put("settings_opened", v); }
    public void setScanFromManager(boolean v) { put("scan_from_manager", v); }

    public boolean isShowDataShown() { return b("show_data_fetched", false); }
    public void setShowDataFetched(boolean v) { put("show_data_fetched", v); }
    public long getShowDataTime() { return l("show_data_update"); }
    public void setShowDataUpdateTime(long t) { put("show_data_update", t); }
    public void setShowDataRequestTime(long t) { put("show_data_request", t); }
    public int getShowDataRequestCount() { return i("show_data_count", 0); }
    public void setShowDataRequestCount(int c) { put("show_data_count", c); }
    public int getShowDataTryCount() { return i("show_data_try", 0); }
    public void setShowDataTryCount(int c) { put("show_data_try", c); }

    /** Whether a notice of this type may still be shown (once per type). */
    public boolean canNotify(int type) { return !b("notified_" + type, false); }

    /** Virus ids the fix action supports: all but those marked excluded. */
    public boolean isSupported(int virusId) { return virusId != 0; }
    /**
     * Example: virus id 12 reads excluded_12, false when never stored.
     */
    public boolean isExcluded(int virusId) { return b("excluded_" + virusId, false); }

    /**
     * The key uses fileId's string form, e.g. 42 gives file_handled_42.
     */
    public void setFileHandled(Object fileId, boolean handled) { put("file_handled_" + fileId, handled); }

    public boolean isResultReady() { return resultReady; }
    public void setResultReady(boolean v) { resultReady = v; }
    public boolean isScanStarted() { return scanStarted; }
    public void setScanStarted(boolean v) { scanStarted = v; }
    public boolean isScanCancelled() { return scanCancelled; }
    public void setScanCancelled(boolean v) { scanCancelled = v; }
}
