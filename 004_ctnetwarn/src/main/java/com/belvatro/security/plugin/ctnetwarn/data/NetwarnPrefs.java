/*
 * Keeps the plugin's small persisted settings in one CommonPreference store, opened for plugin id
 * 502 under the name held in TAG, and reads and writes each value under its own key. The stored
 * version drives the table setup in NetwarnDatabase, and unset values read back as 0 or false.
 */
package com.belvatro.security.plugin.ctnetwarn.data;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.preference.CommonPreference;

public class NetwarnPrefs {
	private static NetwarnPrefs instance;
	private static String TAG = "netwarn";
	private static String VERSION = "version";
	private static String protectDayKey = "protect_day";
	private static String haveGetKey = "have_get";
	private static String pullDownRefreshTimeKey = "pull_down_refresh_time";
	private static String haveNewKey = "have_new";
	private static String enterRefreshTimeKey = "enter_refresh_time";

	/**
	 * Created lazily on the first call; every accessor then uses the same preference object.
	 */
	public static NetwarnPrefs getInstance() {
		if (instance == null) {
			instance = new NetwarnPrefs();
		}
		return instance;
	}

	private CommonPreference preference;

	public NetwarnPrefs() {
		preference = PiInstance.getPreference(502, TAG);
	}

	/**
	 * Returns 0 when nothing was saved, which NetwarnDatabase treats as a first run and answers by
	 * saving 1.
	 */
	public int getVersion() {
		return preference.loadInt(VERSION, 0);
	}

	public void setVersion(int version) {
		preference.saveInt(VERSION, version);
	}

	public long getProtectDay() {
		return preference.loadLong(protectDayKey, 0);
	}

	public void setProtectDay(long protectDay) {
		preference.saveLong(protectDayKey, protectDay);
	}

	public boolean isHaveGet() {
		return preference.loadBoolean(haveGetKey, false);
	}

	public void setHaveGet(boolean haveGet) {
		preference.saveBoolean(haveGetKey, haveGet);
	}

	public long getPullDownRefreshTime() {
		return preference.loadLong(pullDownRefreshTimeKey, 0);
	}

	public void setPullDownRefreshTime(long pullDownRefreshTime) {
		preference.saveLong(pullDownRefreshTimeKey, pullDownRefreshTime);
	}

	public boolean isHaveNew() {
		return preference.loadBoolean(haveNewKey, false);
	}

	public void setHaveNew(boolean haveNew) {
		preference.saveBoolean(haveNewKey, haveNew);
	}

	/**
	 * Write-only in this class; it has no getter for this key.
	 */
	public void setEnterRefreshTime(long time) {
		preference.saveLong(enterRefreshTimeKey, time);
	}
}
