/*
 * Reads and writes values in the private 'cfg' preferences file, the same file EpayPrefs uses,
 * committing each write synchronously.
 */
package com.echo.config;

import android.content.Context;
import android.content.SharedPreferences;

/***
 * 读取配置辅助类
 *
 */
public class SharedPrefsHelper {
	private final String prefsName = "cfg";
	private SharedPreferences prefs;

	public SharedPrefsHelper(Context context) {
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	/**
	 * Only the first extra argument serves as the default; with none, a missing key returns an
	 * empty string.
	 */
	public String getString(String paramString, String... parDefault) {
		if (parDefault.length > 0) {
			return prefs.getString(paramString, parDefault[0]);
		}
		return prefs.getString(paramString, "");
	}

	/**
	 * A null value is unboxed and throws NullPointerException; the integer and long setters behave
	 * the same way.
	 */
	public void setBoolean(String paramString, Boolean value) {
		prefs.edit().putBoolean(paramString, value).commit();
	}

	public void setInteger(String paramString, Integer value) {
		prefs.edit().putInt(paramString, value).commit();
	}

	public void setLong(String paramString, Long value) {
		prefs.edit().putLong(paramString, value).commit();
	}

	public void saveString(String paramString, String value) {
		prefs.edit().putString(paramString, value).commit();
	}
}
