/*
 * Typed getters and setters over the preference store that BackPrefsDao returns, with each pair
 * bound to one fixed key. Absent keys read as 0, 0L, 0.0 or false, so a value never written looks
 * the same as a stored zero. Int, long and boolean values use the store's own calls. Doubles go
 * through getDouble and putDouble as text.
 */
package com.tencent.qqpimsecure.dao;

import app.resources.PrefsStore;

/**
 * The performance-stat values of PerfStatManager (start times, memory, CPU, process counts and the
 * last report times). They are kept in the same preferences as BackPrefsDao, where the back
 * MemoryMonitor writes "BgInitPss" and "Bg_Bomb_Pss" that the stat round reads by name.
 */
public class StatSettingsDao {
    /**
     * Created lazily by getInstance; the class lock makes racing first calls share one instance.
     */
    private static StatSettingsDao sInstance;

    private StatSettingsDao() {
    }

    public static synchronized StatSettingsDao getInstance() {
        if (sInstance == null) {
            sInstance = new StatSettingsDao();
        }
        return sInstance;
    }

    /**
     * Fetched on each call rather than held in a field, so every access uses whatever
     * BackPrefsDao.getInstance gives at that moment.
     */
    private PrefsStore prefs() {
        return BackPrefsDao.getInstance();
    }

    /**
     * Public, unlike the int and double helpers, so callers can read keys such as "BgInitPss" that
     * have no named getter; an absent key reads as 0L.
     */
    public long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        prefs().putLong(key, value);
    }

    /**
     * An absent key reads as 0, so counters such as StartPhaseCount begin at zero with no setup
     * step.
     */
    private int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    private void putInt(String key, int value) {
        prefs().putInt(key, value);
    }

    /** Doubles are kept as their exact text, since the preferences hold no double type. */
    private double getDouble(String key) {
        // A missing key gives null here and so reads as 0.0, the same as a stored zero.
        String s = prefs().getString(key, null);
        if (s == null) {
            return 0.0;
        }
        // Text that is not a number falls back to 0.0 rather than throwing to the caller.
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    private void putDouble(String key, double value) {
        // Double.parseDouble turns the text from Double.toString back into the same double. For
        // example, 0.35 is stored as "0.35" and read back as 0.35, and NaN and the infinities
        // round-trip as "NaN" and "Infinity".
        prefs().putString(key, Double.toString(value));
    }

    /**
     * Each getter and setter below share one literal key; a mismatch between them would still
     * compile and would silently read the default.
     */
    public long getFgPssMemValue() { return getLong("FgPssMemValue"); }
    public void setFgPssMemValue(long v) { putLong("FgPssMemValue", v); }
    public double getFgPssMemPer() { return getDouble("FgPssMemPer"); }
    public void setFgPssMemPer(double v) { putDouble("FgPssMemPer", v); }

    public int getThreadMaxCount() { return getInt("ThreadMaxCount"); }
    public void setThreadMaxCount(int v) { putInt("ThreadMaxCount", v); }

    public int getStartPhaseBuild() { return getInt("StartPhaseBuild"); }
    public void setStartPhaseBuild(int v) { putInt("StartPhaseBuild", v); }
    public int getStartPhaseCount() { return getInt("StartPhaseCount"); }
    public void setStartPhaseCount(int v) { putInt("StartPhaseCount", v); }

    public void setInViewEntered(boolean v) { prefs().putBoolean("InViewEntered", v); }

    /**
     * Reads false until setStatFlag stores a value.
     */
    public boolean getStatFlag() { return prefs().getBoolean("StatFlag", false); }
    public void setStatFlag(boolean v) { prefs().putBoolean("StatFlag", v); }

    /**
     * Report times read 0 until first set.
     */
    public long getLastUiTimeReport() { return getLong("LastUiTimeReport"); }
    public void setLastUiTimeReport(long v) { putLong("LastUiTimeReport", v); }
    public long getLastFgTimeReport() { return getLong("LastFgTimeReport"); }
    public void setLastFgTimeReport(long v) { putLong("LastFgTimeReport", v); }
    public long getLastBgTimeReport() { return getLong("LastBgTimeReport"); }
    public void setLastBgTimeReport(long v) { putLong("LastBgTimeReport", v); }
    public long getLastFrequencyReport() { return getLong("LastFrequencyReport"); }
    public void setLastFrequencyReport(long v) { putLong("LastFrequencyReport", v); }
    public long getLastUiTaskReport() { return getLong("LastUiTaskReport"); }
    public void setLastUiTaskReport(long v) { putLong("LastUiTaskReport", v); }

    public long getFgCpuTotal() { return getLong("FgCpuTotal"); }
    public void setFgCpuTotal(long v) { putLong("FgCpuTotal", v); }
    public long getBgCpuTotal() { return getLong("BgCpuTotal"); }
    public void setBgCpuTotal(long v) { putLong("BgCpuTotal", v); }
    public int getFgProCount() { return getInt("FgProCount"); }
    public void setFgProCount(int v) { putInt("FgProCount", v); }
    public int getBgProCount() { return getInt("BgProCount"); }
    public void setBgProCount(int v) { putInt("BgProCount", v); }

    /**
     * Screen-on and screen-off heap figures use separate keys ending in _ScreenOn and _ScreenOff,
     * so each screen state keeps its own value, maximum and percentage.
     */
    public long getHeapMemValueScreenOn() { return getLong("HeapMemValue_ScreenOn"); }
    public void setHeapMemValueScreenOn(long v) { putLong("HeapMemValue_ScreenOn", v); }
    public long getHeapMemMaxScreenOn() { return getLong("HeapMemMax_ScreenOn"); }
    public void setHeapMemMaxScreenOn(long v) { putLong("HeapMemMax_ScreenOn", v); }
    public double getHeapMemPerScreenOn() { return getDouble("HeapMemPer_ScreenOn"); }
    public void setHeapMemPerScreenOn(double v) { putDouble("HeapMemPer_ScreenOn", v); }
    public long getHeapMemValueScreenOff() { return getLong("HeapMemValue_ScreenOff"); }
    public void setHeapMemValueScreenOff(long v) { putLong("HeapMemValue_ScreenOff", v); }
    public long getHeapMemMaxScreenOff() { return getLong("HeapMemMax_ScreenOff"); }
    public void setHeapMemMaxScreenOff(long v) { putLong("HeapMemMax_ScreenOff", v); }
    public double getHeapMemPerScreenOff() { return getDouble("HeapMemPer_ScreenOff"); }
    public void setHeapMemPerScreenOff(double v) { putDouble("HeapMemPer_ScreenOff", v); }

    /**
     * Background PSS has the same on/off split, and its percentages go through the text-backed
     * double helpers.
     */
    public long getBgPssMemValueScreenOn() { return getLong("BgPssMemValue_ScreenOn"); }
    public void setBgPssMemValueScreenOn(long v) { putLong("BgPssMemValue_ScreenOn", v); }
    public double getBgPssMemPerScreenOn() { return getDouble("BgPssMemPer_ScreenOn"); }
    public void setBgPssMemPerScreenOn(double v) { putDouble("BgPssMemPer_ScreenOn", v); }
    public long getBgPssMemValueScreenOff() { return getLong("BgPssMemValue_ScreenOff"); }
    public void setBgPssMemValueScreenOff(long v) { putLong("BgPssMemValue_ScreenOff", v); }
    public double getBgPssMemPerScreenOff() { return getDouble("BgPssMemPer_ScreenOff"); }
    public void setBgPssMemPerScreenOff(double v) { putDouble("BgPssMemPer_ScreenOff", v); }
}
