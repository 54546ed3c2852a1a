/*
 * Writes payment settings into the private 'cfg' preferences file through one shared instance held
 * by SingletonHolder. Each method that uses prefs first opens the file with its Context only while
 * the static handle is null, so the first caller's context serves every later call.
 * resetPreservingSettings wipes the file but carries three keys across the wipe. clearEchoAccount
 * empties a separate 'echo_account' file.
 */
package com.echo.config;

import android.content.Context;
import android.content.SharedPreferences;

public class EpayPrefs {

	public static EpayPrefs getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private static final String TAG = EpayPrefs.class.getName();
	/**
	 * Static and set lazily; SharedPrefsHelper reads and writes the same 'cfg' file.
	 */
	private static SharedPreferences prefs;

	private EpayPrefs() {

	}

	/**
	 * Package-private route SingletonHolder uses to create the instance.
	 */
	EpayPrefs(byte unused) {
		this();
	}

	public void saveBackEchoUrl(Context context, String backEchoUrlEpay) {
		if (prefs == null) {
			prefs = context.getSharedPreferences("cfg", Context.MODE_PRIVATE);
		}
		prefs.edit().putString("backEchoUrlEpay", backEchoUrlEpay).commit();
	}

	public void saveBackClientUrl(Context context, String backClientUrlEpay) {
		if (prefs == null) {
			prefs = context.getSharedPreferences("cfg", Context.MODE_PRIVATE);
		}
		prefs.edit().putString("backClientUrlEpay", backClientUrlEpay).commit();
	}

	public void saveMerchantId(Context context, String sMerchantId) {
		if (prefs == null) {
			prefs = context.getSharedPreferences("cfg", Context.MODE_PRIVATE);
		}
		prefs.edit().putString("merchantId", sMerchantId).commit();
	}

	public void saveSubMerchantId(Context context, String subMerchantId) {
		if (prefs == null) {
			prefs = context.getSharedPreferences("cfg", Context.MODE_PRIVATE);
		}
		prefs.edit().putString("subMerchantId", subMerchantId).commit();
	}

	public void savePayUrl(Context context, String payUrlEpay) {
		if (prefs == null) {
			prefs = context.getSharedPreferences("cfg", Context.MODE_PRIVATE);
		}
		prefs.edit().putString("payUrlEpay", payUrlEpay).commit();
	}

	public void resetPreservingSettings(Context context) {
		if (prefs == null) {
			prefs = context.getSharedPreferences("cfg", Context.MODE_PRIVATE);
		}
		boolean isShortCut = prefs.getBoolean("isShortCut", false);
		String tempViceNumber = prefs.getString("tempViceNumber", "");
		// Missing keys default to false, an empty string and true, so those defaults are written
		// back even if the keys were never set.
		Boolean isTheClearVersion = prefs.getBoolean("isTheClearVersion", true);

		prefs.edit().clear().commit();

		// isShortCut is restored only when true; a false value stays absent and reads back as the
		// same default.
		if (isShortCut) {
			prefs.edit().putBoolean("isShortCut", true).commit();
		}
		prefs.edit().putString("tempViceNumber", tempViceNumber).commit();
		prefs.edit().putBoolean("isTheClearVersion", isTheClearVersion).commit();
	}

	public void clearEchoAccount(Context context) {
		context.getSharedPreferences("echo_account",
				Context.MODE_PRIVATE).edit().clear().commit();
	}
}
