/*
 * Wraps named settings of the soft usage plugin, read and written through preference stores
 * fetched from plugin service 9. Most values live in the "swup_bf_info" store reached through
 * getPrefs, while isNotifyEnabled and getUpdateEntityTime read the "155" store directly. Every
 * getter supplies its own default for keys that were never written.
 */
package app.resources;

import com.tencent.qqpimsecure.plugin.ud.softusage.PiSoftUsageUD;

public class SoftUsagePrefs
{
    private static SoftUsagePrefs instance;
    private final String updateTimeKey;
    
    static {
        SoftUsagePrefs.instance = null;
    }
    
    public SoftUsagePrefs() {
        this.updateTimeKey = "fetch_update_entity_time";
    }
    
    /**
     * Lazily creates one shared object; the data itself is held in the stores, so the object
     * carries only a constant key.
     */
    public static SoftUsagePrefs getInstance() {
        if (SoftUsagePrefs.instance == null) {
            SoftUsagePrefs.instance = new SoftUsagePrefs();
        }
        return SoftUsagePrefs.instance;
    }
    
    /**
     * Looks the store up again on every call instead of caching it, so each getter and setter sees
     * whatever store the service returns at that moment.
     */
    private PrefsStore getPrefs() {
        return ((ProviderRegistry)PiSoftUsageUD.getInstance().getPluginContext().getService(9)).getProviderB("swup_bf_info");
    }
    
    public int getUsageStart() {
        return this.getPrefs().getInt("a.u.s.t", 1);
    }
    
    public void setUsageStart(final int value) {
        this.getPrefs().putInt("a.u.s.t", value);
    }
    
    /**
     * With no stored values, the start and end read 1 and 7.
     */
    public int getUsageEnd() {
        return this.getPrefs().getInt("a.u.e.t", 7);
    }
    
    public void setUsageEnd(final int value) {
        this.getPrefs().putInt("a.u.e.t", value);
    }
    
    public int getUsageType() {
        return this.getPrefs().getInt("a.u.type", 1);
    }
    
    public void setUsageType(final int value) {
        this.getPrefs().putInt("a.u.type", value);
    }
    
    public boolean isUsageSwitchOn() {
        return this.getPrefs().getBoolean("a.u.switch", true);
    }
    
    public boolean isNotifyEnabled() {
        return ((ProviderRegistry)PiSoftUsageUD.getInstance().getPluginContext().getService(9)).getProviderB("155").getBoolean("c_s_nofy", true);
    }
    
    public long getReportTime() {
        return this.getPrefs().getLong("l.rep_t", 1L);
    }
    
    public boolean isYybBackgroundActive() {
        return this.getPrefs().getBoolean("yyb_bg_ac", false);
    }
    
    public void setYybBackgroundActive(final boolean enabled) {
        this.getPrefs().putBoolean("yyb_bg_ac", enabled);
    }
    
    public int getYybActiveBuffer() {
        return this.getPrefs().getInt("yyb_ac_t_buf", 21600000);
    }
    
    public void setYybActiveBuffer(final int value) {
        this.getPrefs().putInt("yyb_ac_t_buf", value);
    }
    
    public boolean isKBackgroundYb() {
        return this.getPrefs().getBoolean("k_bg_yb", false);
    }
    
    public void setKBackgroundYb(final boolean enabled) {
        this.getPrefs().putBoolean("k_bg_yb", enabled);
    }
    
    public synchronized long getUpdateEntityTime() {
        // Reads the "155" store, not getPrefs, with the same literal that updateTimeKey holds; -1
        // means no time has been stored.
        return ((ProviderRegistry)PiSoftUsageUD.getInstance().getPluginContext().getService(9)).getProviderB("155").getLong("fetch_update_entity_time", -1L);
    }
}
