/*
 * Keeps usage switches, sizes and last-run times in the soft usage plugin's default preference
 * store. One instance is made through a holder class. Each accessor reads or writes a single key
 * in that store and falls back to a default when the key was never written.
 */
package app.resources;

import com.tencent.qqpimsecure.plugin.ud.softusage.PiSoftUsageUD;

public class UsageConfig
{
    /**
     * The key fields hold the same strings the methods use, but the methods pass literals instead
     * of these fields, so a key change must be made in both places.
     */
    private final String lastDeleteTimeKey;
    private final String lastStTimeKey;
    private final String lastUploadTimeKey;
    private PrefsStore prefs;
    private final String realtimeSizeKey;
    private final String realtimeSwitchKey;
    private final String stSizeKey;
    private final String stSwitchKey;
    
    private UsageConfig(final PrefsStore prefs) {
        this.realtimeSwitchKey = "r_s_sw";
        this.stSwitchKey = "st_s_sw";
        this.realtimeSizeKey = "r_s_si";
        this.stSizeKey = "st_s_si";
        this.lastUploadTimeKey = "l_r_u_s_tm";
        this.lastStTimeKey = "l_r_st_tm";
        this.lastDeleteTimeKey = "l_r_d_s_tm";
        this.prefs = prefs;
    }
    
    public static UsageConfig getInstance() {
        return InstanceHolder.instance;
    }
    
    public void setRealtimeSwitch(final boolean enabled) {
        this.prefs.putBoolean("r_s_sw", enabled);
    }
    
    public boolean isRealtimeSwitch() {
        // Both switches default to true, so they read as on until false is written.
        return this.prefs.getBoolean("r_s_sw", true);
    }
    
    public void setStSwitch(final boolean enabled) {
        this.prefs.putBoolean("st_s_sw", enabled);
    }
    
    public boolean isStSwitch() {
        return this.prefs.getBoolean("st_s_sw", true);
    }
    
    public void setRealtimeSize(final int value) {
        this.prefs.putInt("r_s_si", value);
    }
    
    public int getRealtimeSize() {
        // With nothing stored, the sizes read 500 for realtime and 200 for st.
        return this.prefs.getInt("r_s_si", 500);
    }
    
    public void setStSize(final int value) {
        this.prefs.putInt("st_s_si", value);
    }
    
    public int getStSize() {
        return this.prefs.getInt("st_s_si", 200);
    }
    
    public void setLastUploadTime(final long time) {
        this.prefs.putLong("l_r_u_s_tm", time);
    }
    
    public long getLastUploadTime() {
        // The three times read 0 until they are first set, which callers can treat as never done.
        return this.prefs.getLong("l_r_u_s_tm", 0L);
    }
    
    public void setLastStTime(final long time) {
        this.prefs.putLong("l_r_st_tm", time);
    }
    
    public long getLastStTime() {
        return this.prefs.getLong("l_r_st_tm", 0L);
    }
    
    public void setLastDeleteTime(final long time) {
        this.prefs.putLong("l_r_d_s_tm", time);
    }
    
    public long getLastDeleteTime() {
        return this.prefs.getLong("l_r_d_s_tm", 0L);
    }
    
    public void setWifiGuideNotice(final String value) {
        this.prefs.putString("m.w.g.e.n", value);
    }
    
    public void setWifiGuideUrl(final String value) {
        this.prefs.putString("m.w.g.e.u", value);
    }
    
    /**
     * The JVM initializes this class on first access to instance, through getInstance, so the
     * store is fetched once and creation needs no locking.
     */
    private static class InstanceHolder
    {
        public static UsageConfig instance;
        
        static {
            InstanceHolder.instance = new UsageConfig(PiSoftUsageUD.getInstance().getDefaultPrefs());
        }
    }
}
