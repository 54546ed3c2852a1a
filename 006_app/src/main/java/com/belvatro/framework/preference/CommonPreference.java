package com.belvatro.framework.preference;

import android.content.Context;
import android.content.SharedPreferences;

import meri.pluginsdk.PluginBase;
import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.l;

/**
 * One named preference file of a plugin (PiInstance.getPreference hands them out). Reads return
 * the given default when the key is absent or the file cannot be opened; writes are applied at
 * once.
 */
public class CommonPreference {

    private final String mFileName;
    private final Context mContext;

    public CommonPreference(l pc, String fileName) {
        Context context = null;
        if (pc instanceof PluginContext2) {
            context = ((PluginContext2) pc).appContext;
        }
        mContext = context;
        mFileName = fileName;
    }

    private SharedPreferences prefs() {
        // the application's file whatever context the plugin was given: PiInstance rebuilds a
        // collected preference with the context registered then, and it must open the same file
        Context context = PluginBase.getApplicationContext() != null ? PluginBase.getApplicationContext() : mContext;
        return context == null ? null : context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
    }

    public boolean loadBoolean(String key, boolean defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public int loadInt(String key, int defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public long loadLong(String key, long defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getLong(key, defValue);
    }

    public float loadFloat(String key, float defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getFloat(key, defValue);
    }

    public String loadString(String key, String defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public boolean saveBoolean(String key, boolean value) {
        SharedPreferences sp = prefs();
        return sp != null && sp.edit().putBoolean(key, value).commit();
    }

    public boolean saveInt(String key, int value) {
        SharedPreferences sp = prefs();
        return sp != null && sp.edit().putInt(key, value).commit();
    }

    public boolean saveLong(String key, long value) {
        SharedPreferences sp = prefs();
        return sp != null && sp.edit().putLong(key, value).commit();
    }

    public boolean saveString(String key, String value) {
        SharedPreferences sp = prefs();
        return sp != null && sp.edit().putString(key, value).commit();
    }

    /** Removes every key of this file. */
    public boolean clear() {
        SharedPreferences sp = prefs();
        return sp != null && sp.edit().clear().commit();
    }
}
