/*
 * Stores account bindings, the mobile number, the token with its timestamp and lifetime, and the
 * avatar face type in the "account_misc" store taken from service 9 of the plugin context. It is a
 * singleton: init must run first, and getInstance throws otherwise. The Qq uin and the mobile
 * number pass through AccountCrypto.encrypt on write and decrypt on read, while Wx values are kept
 * as given. Two one-shot methods, each guarded by a flag it sets before doing any work, copy a
 * legacy uin from the "123" store and encrypt older plain values.
 */
package app.resources;

import android.text.TextUtils;

import com.tencent.qqpimsecure.dao.CacheTimeDao;

import app.resources.QqAccountAuthService.AccountCache;

public class AccountSettings {
	private static AccountSettings instance = null;

	private PrefsStore prefs;
	private meri.pluginsdk.PluginBase pluginContext;

	/**
	 * Later calls are ignored, so the first base passed stays in use.
	 */
	public synchronized static void init(meri.pluginsdk.PluginBase base) {
		if (instance == null)
			instance = new AccountSettings(base);
	}

	public synchronized static AccountSettings getInstance() {
		if (instance == null)
			throw new RuntimeException("You should call init first!!!");
		return instance;
	}

	private AccountSettings(meri.pluginsdk.PluginBase base) {
		prefs = ((ProviderRegistry) base.getContext().getService(9)).getProviderB("account_misc");
		pluginContext = base;

		// a stored token without a timestamp gets the current time
		if (!prefs.contains(constAccountTokenTimestamp) && !TextUtils.isEmpty(prefs.getString(constAccountToken))) {
			prefs.putLong(constAccountTokenTimestamp, System.currentTimeMillis());
		}
	}

	private static final String constQqMigrateDone = "qq_migrate_done";
	/**
	 * The flag is set before anything else, so this runs at most once even if a later step throws.
	 * A non-empty normalized uin becomes a type-1 binding with an empty name, marked cached only
	 * when a local user id is set.
	 */
	public void migrateLegacyQq() {
		if (prefs.getBoolean(constQqMigrateDone))
			return;
		prefs.putBoolean(constQqMigrateDone, true);

		PrefsStore oldPrefs = ((ProviderRegistry) pluginContext.getContext().getService(9)).getProviderB("123");
		String uin = oldPrefs.getString("PrivacySafeQQ");

		uin = QqAccountAuthService.getInstance().normalizeUin(uin);
		if (!TextUtils.isEmpty(uin)) {
			AccountCache cache = new AccountCache();
			cache.type = 1;
			cache.uin = uin;
			cache.name = "";
			cache.cached = (getLocalUserId() != 0);
			saveQqBinding(cache);
		}
	}

	private static final String constQqMobileEncryptedDone = "qq_mobile_encrypted_done";
	/**
	 * Values that already start with "$ectce$" are skipped, so nothing is encrypted twice.
	 */
	public void encryptStoredAccounts() {
		if (prefs.getBoolean(constQqMobileEncryptedDone))
			return;
		prefs.putBoolean(constQqMobileEncryptedDone, true);

		String uin = prefs.getString(constAccountQq);
		if (!TextUtils.isEmpty(uin) && !uin.startsWith("$ectce$")) {
			uin = AccountCrypto.encrypt(uin);
			prefs.putString(constAccountQq, uin);
		}

		String mobile = prefs.getString(constAccountMobile, "");
		if (!TextUtils.isEmpty(mobile) && !mobile.startsWith("$ectce$")) {
			mobile = AccountCrypto.encrypt(mobile);
			prefs.putString(constAccountMobile, mobile);
		}
	}

	private static final String constAccountQq = "account_qq";
	private static final String constAccountQqName = "account_qq_name";
	private static final String constAccountQqBound = "account_qq_bound";
	private static final String constAccountWx = "account_wx";
	private static final String constAccountWxName = "account_wx_name";
	private static final String constAccountWxBound = "account_wx_bound";
	private static final String constAccountTokenTimestamp = "account_token_timestamp";
	private static final String constAccountTokenExpireIn = "account_token_expire_in";
	private static final String constAccountMobile = "account_mobile";
	private static final String constAccountToken = "account_token";
	private static final String constAccountFaceType = "account_face_type";

	public AccountCache getQqBinding() {
		String uin = AccountCrypto.decrypt(prefs.getString(constAccountQq));
		String name = prefs.getString(constAccountQqName);
		boolean cached = prefs.getBoolean(constAccountQqBound);

		AccountCache cache = new AccountCache();
		cache.type = 1;
		cache.uin = uin;
		cache.name = name;
		cache.cached = cached;
		return cache;
	}

	/**
	 * Type 2; unlike the Qq binding, the uin is read without decryption.
	 */
	public AccountCache getWxBinding() {
		String uin = prefs.getString(constAccountWx);
		String name = prefs.getString(constAccountWxName);
		boolean cached = prefs.getBoolean(constAccountWxBound);

		AccountCache cache = new AccountCache();
		cache.type = 2;
		cache.uin = uin;
		cache.name = name;
		cache.cached = cached;
		return cache;
	}

	public String getMobile() {
		return AccountCrypto.decrypt(prefs.getString(constAccountMobile, ""));
	}

	public String getToken() {
		return prefs.getString(constAccountToken, "");
	}

	public long getTokenTimestamp() {
		return prefs.getLong(constAccountTokenTimestamp);
	}

	public long getTokenExpireIn() {
		// The default is 15 days in milliseconds: 15 × 24 × 3600 = 1,296,000 as an int, times
		// 1000L gives 1,296,000,000 as a long.
		return prefs.getLong(constAccountTokenExpireIn, 15 * 24 * 3600 * 1000L);
	}
	
	public long getLocalUserId() {
		return CacheTimeDao.getInstance().getUserId();
	}
	
	public int getFaceType() {
		return prefs.getInt(constAccountFaceType);
	}

	/**
	 * A null uin or name leaves the stored value in place, but the bound flag is always
	 * overwritten.
	 */
	public void saveQqBinding(AccountCache cache) {
		if (cache.uin != null)
			prefs.putString(constAccountQq, AccountCrypto.encrypt(cache.uin));
		if (cache.name != null)
			prefs.putString(constAccountQqName, cache.name);
		prefs.putBoolean(constAccountQqBound, cache.cached);
	}

	public void saveWxBinding(AccountCache cache) {
		if (cache.uin != null)
			prefs.putString(constAccountWx, cache.uin);
		if (cache.name != null)
			prefs.putString(constAccountWxName, cache.name);
		prefs.putBoolean(constAccountWxBound, cache.cached);
	}

	public void setMobile(String mobile) {
		mobile = AccountCrypto.encrypt(mobile);
		prefs.putString(constAccountMobile, mobile);
	}

	public void setToken(String token) {
		prefs.putString(constAccountToken, token);
	}

	public void setTokenTimestamp(long timestamp) {
		prefs.putLong(constAccountTokenTimestamp, timestamp);
	}

	public void setTokenExpireIn(long duration) {
		prefs.putLong(constAccountTokenExpireIn, duration);
	}


	public void setLocalUserId(long userId) {
		CacheTimeDao.getInstance().setUserId(userId);
	}
	
	public void setFaceType(int type) {
		prefs.putInt(constAccountFaceType, type);
	}

	/**
	 * True only when the returned string is exactly ""; a null result gives false.
	 */
	public boolean isTokenEmpty() {
		String token = prefs.getString(constAccountToken, null);
		return (token != null && token.equals(""));
	}

	/**
	 * Any Qq or Wx binding with a non-empty uin and its cached flag set, or any non-empty mobile
	 * number, counts as bound.
	 */
	public boolean isUnbound() {
		AccountCache cache = getQqBinding();
		if (!TextUtils.isEmpty(cache.uin) && cache.cached) return false;

		cache = getWxBinding();
		if (!TextUtils.isEmpty(cache.uin) && cache.cached) return false;
		
		if(!TextUtils.isEmpty(getMobile())) {
			return false;
		}

		return true;
	}
}
