/*
 * Stores dual-SIM flags, a mode number, an adapter class name, a build number and a detection flag
 * as single keys of one private SharedPreferences file, all reached through one process-wide
 * instance. Each setter commits with apply(), and each getter reads straight from the preferences,
 * so a value set in this process is visible to the next getter call. Keys never stored read as
 * false, 0 or null.
 */
package app.resources;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Dual-SIM state kept in the "dual_sim_prefs" preferences. DualModeHelper writes the four mode
 * flags: flag A is read back as isSimActive (the device has a dual-SIM mode at all), flag B as
 * isDualSwitchEnabled (the user's dual-SIM switch), flag C as isSimAvailable and flag D as
 * isSimRegistered.
 */
public final class SimPreferences {

    private static final String NAME = "dual_sim_prefs";
    /**
     * setFlagB and setDualSwitchEnabled both write KEY_FLAG_B, setFlagC and setSimAvailable both
     * write KEY_FLAG_C, and setFlagD and setSimRegistered both write KEY_FLAG_D, so either name
     * changes the same stored value.
     */
    private static final String KEY_FLAG_A = "sim_active";
    private static final String KEY_FLAG_B = "dual_switch";
    private static final String KEY_FLAG_C = "sim_available";
    private static final String KEY_FLAG_D = "sim_registered";
    private static final String KEY_MODE = "dual_mode";
    /**
     * This class only reads the sim_enabled, sim_supported, sim_type and dual_sim_state keys;
     * until something else stores them, their getters return false or 0.
     */
    private static final String KEY_SIM_ENABLED = "sim_enabled";
    private static final String KEY_SIM_SUPPORTED = "sim_supported";
    private static final String KEY_SIM_LOCKED = "sim_locked";
    private static final String KEY_SIM_TYPE = "sim_type";
    private static final String KEY_DUAL_SIM_STATE = "dual_sim_state";
    private static final String KEY_ADAPTER_CLASS = "adapter_class";
    private static final String KEY_STORED_BUILD = "stored_build";
    private static final String KEY_MTK_DETECTED = "mtk_detected";

    /**
     * volatile makes the instance built inside the lock visible to threads that pass the
     * unsynchronized first check in getInstance.
     */
    private static volatile SimPreferences instance;

    private final SharedPreferences prefs;

    private SimPreferences(Context context) {
        // The application context is kept so the singleton does not hold an activity; where it is
        // null, the given context is used instead.
        Context app = context.getApplicationContext();
        prefs = (app != null ? app : context).getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static SimPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (SimPreferences.class) {
                if (instance == null) {
                    instance = new SimPreferences(context);
                }
            }
        }
        return instance;
    }

    private void put(String key, boolean value) {
        // apply() updates the in-memory value at once and writes the file in the background, so a
        // failed disk write is not reported here.
        prefs.edit().putBoolean(key, value).apply();
    }

    public void setFlagA(boolean value) {
        put(KEY_FLAG_A, value);
    }

    public void setFlagB(boolean value) {
        put(KEY_FLAG_B, value);
    }

    public void setFlagC(boolean value) {
        put(KEY_FLAG_C, value);
    }

    public void setFlagD(boolean value) {
        put(KEY_FLAG_D, value);
    }

    public boolean isSimActive() {
        return prefs.getBoolean(KEY_FLAG_A, false);
    }

    public boolean isDualSwitchEnabled() {
        return prefs.getBoolean(KEY_FLAG_B, false);
    }

    public void setDualSwitchEnabled(boolean value) {
        put(KEY_FLAG_B, value);
    }

    public boolean isSimAvailable() {
        return prefs.getBoolean(KEY_FLAG_C, false);
    }

    public void setSimAvailable(boolean value) {
        put(KEY_FLAG_C, value);
    }

    public boolean isSimRegistered() {
        return prefs.getBoolean(KEY_FLAG_D, false);
    }

    public void setSimRegistered(boolean value) {
        put(KEY_FLAG_D, value);
    }

    public void setMode(int mode) {
        prefs.edit().putInt(KEY_MODE, mode).apply();
    }

    public int getDualMode() {
        return prefs.getInt(KEY_MODE, 0);
    }

    public boolean isSimEnabled() {
        return prefs.getBoolean(KEY_SIM_ENABLED, false);
    }

    public boolean isSimSupported() {
        return prefs.getBoolean(KEY_SIM_SUPPORTED, false);
    }

    public boolean isSimLocked() {
        return prefs.getBoolean(KEY_SIM_LOCKED, false);
    }

    public void setSimLocked(boolean value) {
        put(KEY_SIM_LOCKED, value);
    }

    public int getSimType() {
        return prefs.getInt(KEY_SIM_TYPE, 0);
    }

    public int getDualSimState() {
        return prefs.getInt(KEY_DUAL_SIM_STATE, 0);
    }

    public String getAdapterClassName() {
        return prefs.getString(KEY_ADAPTER_CLASS, null);
    }

    public void setAdapterClassName(String name) {
        prefs.edit().putString(KEY_ADAPTER_CLASS, name).apply();
    }

    public int getStoredBuild() {
        return prefs.getInt(KEY_STORED_BUILD, 0);
    }

    public void setStoredBuild(int build) {
        prefs.edit().putInt(KEY_STORED_BUILD, build).apply();
    }

    public boolean isMtkDetected() {
        return prefs.getBoolean(KEY_MTK_DETECTED, false);
    }

    public void setMtkDetected(boolean value) {
        put(KEY_MTK_DETECTED, value);
    }
}
