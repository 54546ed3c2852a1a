/*
 * Keeps the pickproof settings (password, helper number, bound account, protection state, new
 * flag, mobile and name) in one preferences store, which the registry from ServiceCache slot 9
 * returns for the key "139". The lazily built singleton opens that store once in its constructor,
 * and every getter and setter then reads or writes it directly. Mobile and name are stored encoded
 * and pass through decrypt before they are returned.
 */
package com.tencent.qqpimsecure.uninstallprotect;

import com.obvidor.service.ServiceCache;

import java.io.UnsupportedEncodingException;

import app.resources.PrefsStore;
import app.resources.ProviderRegistry;

import pelmelix.common.tcc.TccCryptor;

public class PickproofSettings {
	private static PickproofSettings instance;
	private ProviderRegistry pluginService;
	private PrefsStore prefs;
	private static Object mLock = new Object();

	/**
	 * The double check under mLock means concurrent first callers build only one instance, and
	 * later calls skip the lock entirely.
	 */
	public static PickproofSettings getInstance() {
		if (instance == null) {
			synchronized (mLock) {
				if (instance == null) {
					instance = new PickproofSettings();
				}
			}
		}
		return instance;
	}

	private PickproofSettings() {
		this.pluginService = ((ProviderRegistry) ServiceCache
				.getBaseService(9));
		this.prefs = getPrefs();
		initPrefs();
	}

	/**
	 * Returns "" rather than null when no password has been stored.
	 */
	public String getPassword() {
		return this.prefs.getString("pickproof_pass_word", "");
	}

	public String getHelperNum() {
		return this.prefs.getString("pickproof_helper_num", "");
	}

	public void setPassword(String str) {
		this.prefs.putString("pickproof_pass_word", str);
	}

	public String getBindQq() {
		return this.prefs.getString("pickproof_bind_qq", "");
	}

	public void setUninstallProtectState(boolean flag) {
		this.prefs.putBoolean("pickproof_uninstall_protect_state", flag);
	}

	public boolean isNew() {
		return this.prefs.getBoolean("pickproof_new", false);
	}

	/**
	 * Base64-decodes the stored text, runs it through TccCryptor and reads the bytes as GBK. If
	 * the cipher throws or returns null, or GBK is unavailable, tmp stays null and the stored
	 * string is returned unchanged.
	 */
	private String decrypt(String str) {
		byte[] data = android.util.Base64.decode(str, 0);
		byte[] decrypted = null;
		try {
			decrypted = TccCryptor.decrypt(data, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String tmp = null;
		try {
			if (decrypted != null) {
				tmp = new String(decrypted, "gbk");
			}
		} catch (UnsupportedEncodingException e) {
		}
		if (tmp != null) {
			return tmp;
		}
		return str;
	}

	/**
	 * Returns null when nothing is stored, unlike the "" default of getPassword and getHelperNum.
	 */
	public String getMobile() {
		String s = this.prefs.getString("pickproof_mobile_new", null);
		if (s != null)
			s = decrypt(s);
		return s;
	}

	public String getName() {
		String s = this.prefs.getString("pickproof_name_new", null);
		if (s != null)
			s = decrypt(s);
		return s;
	}

	/**
	 * Reuses the registry fetched in the constructor and looks it up again only if that lookup
	 * gave null.
	 */
	private PrefsStore getPrefs() {
		if (this.pluginService == null)
			this.pluginService = ((ProviderRegistry) ServiceCache
					.getBaseService(9));
		ProviderRegistry registry = this.pluginService;
		String str = 139 + "";
		return registry.getPreferences(str);
	}

	private PrefsStore initPrefs() {
		if (this.pluginService == null)
			this.pluginService = ((ProviderRegistry) ServiceCache
					.getBaseService(9));
		ProviderRegistry registry = this.pluginService;
		String str = 139 + "";
		return registry.getPreferences(str);
	}
}
