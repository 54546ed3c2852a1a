/*
 * Wraps plugin 501's "security" preferences in a lazily created singleton. Typed getters and
 * setters cover a new-item flag, a first-entry flag, and a red-mark flag with its time.
 */
package app.resources;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.preference.CommonPreference;

public class SecurityPrefs {
	private static SecurityPrefs instance;
	private static String TAG = "security";
	private static String KEY_HAVE_NEW = "have_new";
	private static String KEY_FIRST_ENTER = "first_enter";
	private static String KEY_REDPHONE_TIME = "redphone_time";
	//是否被红标
	private static String KEY_IS_REDPHONE = "is_redphone";
	/**
	 * Fetched once, when the singleton is built, so every accessor reads and writes the same
	 * preference store.
	 */
	private CommonPreference preference =
			PiInstance.getPreference(501, TAG);

	public static SecurityPrefs getInstance() {
		if (instance == null) {
			instance = new SecurityPrefs();
		}
		return instance;
	}

	public boolean hasNew() {
		return preference.loadBoolean(KEY_HAVE_NEW, false);
	}

	/**
	 * Defaults to true, so a call made before any setFirstEnter(false) reports a first entry.
	 */
	public boolean isFirstEnter() {
		return preference.loadBoolean(KEY_FIRST_ENTER, true);
	}
	public void setFirstEnter(boolean flag) {
		preference.saveBoolean(KEY_FIRST_ENTER, flag);
	}

	public long getRedphoneTime() {
		return preference.loadLong(KEY_REDPHONE_TIME, 0);
	}
	public void setRedphoneTime(long time) {
		preference.saveLong(KEY_REDPHONE_TIME, time);
	}

	public boolean isRedphone() {
		return preference.loadBoolean(KEY_IS_REDPHONE, false);
	}
	public void setRedphone(boolean isRedphone) {
		preference.saveBoolean(KEY_IS_REDPHONE, isRedphone);
	}
}
