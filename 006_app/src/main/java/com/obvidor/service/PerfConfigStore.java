/*
 * Keeps a few flags and timestamps in the preference store named "per.data", reached through the
 * registry that ServiceCache holds under index 9. Each accessor reopens that store and reads or
 * writes one key, so nothing is cached in the object. Reads fall back to a fixed default when a
 * key is absent. migrateDb copies old values only into keys still unset, so it must run before the
 * matching setters for those values to survive.
 */
package com.obvidor.service;

import app.resources.PrefsStore;
import app.resources.ProviderRegistry;

class PerfConfigStore {
    private final String prefFileName = "per.data";
    private final String dbVersionKey = "db_version";
    /**
     * Schema version that migrateDb writes under dbVersionKey; a stored value equal to it makes
     * migration a no-op.
     */
    private final int dbVersion = 1;
    public final String perEnableKey = "per_enable";
    public final String perHistorySuccKey = "per_hostory_succ";
    private final String powOnTime1Key = "pow_on_time_1";
    private final String powOnTime2Key = "pow_on_time_2";
    private final String rebootTimeKey = "reboot_time";
    private final String injectLKey = "inject_L";
    private ProviderRegistry prefs;

    public PerfConfigStore() {
        this.prefs = (ProviderRegistry) ServiceCache.getBaseService(9);
    }

    public boolean isEnabled() {
        return this.prefs.openStore(this.prefFileName).getBoolean(this.perEnableKey, true);
    }

    public void setEnabled(boolean enabled) {
        this.prefs.openStore(this.prefFileName).putBoolean(this.perEnableKey, enabled);
    }

    public boolean isHistorySucc() {
        return this.prefs.openStore(this.prefFileName).getBoolean(this.perHistorySuccKey, false);
    }

    public void setHistorySucc(boolean historySucc) {
        this.prefs.openStore(this.prefFileName).putBoolean(this.perHistorySuccKey, historySucc);
    }

    public long getPowOnTime1() {
        // -1 marks a key that has never been written, as opposed to a stored time.
        return this.prefs.openStore(this.prefFileName).getLong(this.powOnTime1Key, -1L);
    }

    public void setPowOnTime1(long powOnTime1) {
        this.prefs.openStore(this.prefFileName).putLong(this.powOnTime1Key, powOnTime1);
    }

    public long getPowOnTime2() {
        return this.prefs.openStore(this.prefFileName).getLong(this.powOnTime2Key, -1L);
    }

    public void setPowOnTime2(long powOnTime2) {
        this.prefs.openStore(this.prefFileName).putLong(this.powOnTime2Key, powOnTime2);
    }

    public long getRebootTime() {
        // Unlike the power-on times, an unset reboot time reads as 0.
        return this.prefs.openStore(this.prefFileName).getLong(this.rebootTimeKey, 0L);
    }

    public void setRebootTime(long rebootTime) {
        this.prefs.openStore(this.prefFileName).putLong(this.rebootTimeKey, rebootTime);
    }

    public boolean isInjectEnabled() {
        return this.prefs.openStore(this.prefFileName).getBoolean(this.injectLKey, true);
    }

    public void setInjectEnabled(boolean injectEnabled) {
        this.prefs.openStore(this.prefFileName).putBoolean(this.injectLKey, injectEnabled);
    }

    // Carries settings over from the older "137" store before the version is recorded
    public void migrateDb() {
        PrefsStore perfPref = this.prefs.openStore(this.prefFileName);
        // A store never migrated has no version key and reads as 0.
        int version = perfPref.getInt(this.dbVersionKey, 0);
        if (version == this.dbVersion) {

            return;
        }
        // Any other version, such as 2, skips the copy but is still overwritten with 1 below.
        if (version <= 0) {
            boolean oldEnabled;
            boolean oldHistoryOk;
            PrefsStore oldPrefs = this.prefs.openStore("137");
            // Copied only when present in the old store and absent here, so a value already in
            // "per.data" wins.
            if (oldPrefs.contains("AppMonitorConfig.enable_2") && !perfPref.contains(this.perEnableKey)) {
                oldEnabled = oldPrefs.getBoolean("AppMonitorConfig.enable_2");
                setEnabled(oldEnabled);

            }
            if (oldPrefs.contains("AppMonitorConfig.hostory_2") && !perfPref.contains(this.perHistorySuccKey)) {
                oldHistoryOk = oldPrefs.getBoolean("AppMonitorConfig.hostory_2");
                // Only true is copied; a false old flag leaves the key unset, which still reads as
                // false by default.
                if (oldHistoryOk) {
                    setHistorySucc(true);
                }

            }
        }
        // Written even when nothing was copied, so the next call returns at the version check.
        perfPref.putInt(this.dbVersionKey, this.dbVersion);
    }
}
