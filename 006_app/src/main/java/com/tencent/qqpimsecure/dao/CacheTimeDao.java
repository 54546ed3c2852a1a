package com.tencent.qqpimsecure.dao;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.tencent.server.base.QQSecureApplication;
import com.tencent.server.base.TempRootTask;

import app.resources.DeviceInfo4;
import app.resources.PrefsStore;
import app.resources.ProtoMessage;

/**
 * The host's time stamps and switches, kept in the preferences "cache_time": first launch and
 * install time, the version the data was stored with, update/upgrade flags, the safe-download,
 * firewall, root and notification switches, the fore "bomb" (self-exit) strategy and the account
 * user id.
 */
public class CacheTimeDao {
    private static CacheTimeDao sInstance;
    private final PrefsStore prefs;

    private CacheTimeDao() {
        prefs = new TempRootTask.Store(QQSecureApplication.getContext().getSharedPreferences("cache_time", Context.MODE_PRIVATE));
        if (prefs.getLong("first_launch", 0L) == 0L) {
            prefs.putLong("first_launch", System.currentTimeMillis());
        }
    }

    public static synchronized CacheTimeDao getInstance() {
        if (sInstance == null) {
            sInstance = new CacheTimeDao();
        }
        return sInstance;
    }

    public PrefsStore getPreferences() {
        return prefs;
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs.putInt(key, value);
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getDeviceId() {
        return DeviceInfo4.getDeviceId(QQSecureApplication.getContext());
    }

    public long getUserId() {
        return prefs.getLong("user_id", 0L);
    }

    public void setUserId(long userId) {
        prefs.putLong("user_id", userId);
    }

    /** First time the host ran on this device. */
    public long getFirstLaunchTime() {
        return prefs.getLong("first_launch", 0L);
    }

    /** Install time of the package (first install), or the first launch when unknown. */
    public long getInstallTime() {
        PackageInfo info = packageInfo();
        return info != null ? info.firstInstallTime : getFirstLaunchTime();
    }

    /** Reference for the day counters: the last update of the package, else the first launch. */
    public long getReferenceTime() {
        PackageInfo info = packageInfo();
        return info != null ? info.lastUpdateTime : getFirstLaunchTime();
    }

    public long getLastCheckTime() {
        return prefs.getLong("last_check", 0L);
    }

    public void setLastUpdateTime(long time) {
        prefs.putLong("last_check", time);
    }

    public void setLastTimestamp(long time) {
        prefs.putLong("last_ts", time);
    }

    public int getMode() {
        return prefs.getInt("mode", 0);
    }

    public int getStatA() {
        return prefs.getInt("stat_a", 0);
    }

    public int getStatB() {
        return prefs.getInt("stat_b", 0);
    }

    /** Version name of the running package. */
    public String getVersion() {
        PackageInfo info = packageInfo();
        return info != null && info.versionName != null ? info.versionName : "0";
    }

    /** Version code the data was last stored with; see setVersionCode. */
    public int getStoredVersion() {
        return prefs.getInt("vc", 0);
    }

    public int getCurrentVersion() {
        PackageInfo info = packageInfo();
        return info != null ? info.versionCode : 0;
    }

    public void setVersionCode(int code) {
        prefs.putInt("vc", code);
    }

    public boolean isFirewallEnabled() {
        return prefs.getBoolean("firewall", false);
    }

    public void setFirewallEnabled(boolean enabled) {
        prefs.putBoolean("firewall", enabled);
    }

    public boolean isForceUpdate() {
        return prefs.getBoolean("force_update", false);
    }

    public boolean isNetworkFree() {
        return prefs.getBoolean("net_free", false);
    }

    public void setUpdatePending(boolean pending) {
        prefs.putBoolean("update_pending", pending);
    }

    public void setUpgradeFlag(boolean flag) {
        prefs.putBoolean("upgrade", flag);
    }

    public void setFirstRunFlag(boolean flag) {
        prefs.putBoolean("first_run", flag);
    }

    public void setGuideShown(boolean shown) {
        prefs.putBoolean("guide_shown", shown);
    }

    public boolean isMemoryCheckEnabled() {
        return prefs.getBoolean("mem_check", true);
    }

    public boolean isPluginLoadDisabled() {
        return prefs.getBoolean("pi_load_off", false);
    }

    public boolean isSafeDownloadEnabled() {
        return prefs.getBoolean("safe_dl", true);
    }

    public void setSafeDownloadEnabled(boolean enabled) {
        prefs.putBoolean("safe_dl", enabled);
    }

    /** Whether the data was cleared by the user (set when BackEngine clears its config). */
    public boolean isEnabled() {
        return prefs.getBoolean("enabled", false);
    }

    public void setEnabled(boolean enabled) {
        prefs.putBoolean("enabled", enabled);
    }

    public void setNotify(boolean notify) {
        prefs.putBoolean("notify", notify);
    }

    public void setRootEnabled(boolean enabled) {
        prefs.putBoolean("root", enabled);
    }

    /** Keeps the storage item pushed by the cloud (conch 662) as its serialized bytes. */
    public void saveItem(ProtoMessage item) {
        prefs.putString("st_item", android.util.Base64.encodeToString(item.toByteArray(), android.util.Base64.NO_WRAP));
    }

    /** True once per calendar day: the first time the UI comes to the foreground that day. */
    public boolean shouldSendStartTodo() {
        long day = (System.currentTimeMillis() + java.util.TimeZone.getDefault().getOffset(System.currentTimeMillis())) / 86400000L;
        if (prefs.getLong("start_todo_day", -1L) == day) {
            return false;
        }
        prefs.putLong("start_todo_day", day);
        return true;
    }

    public boolean isBombEnabled() {
        return prefs.getBoolean("bomb", false);
    }

    public void setBombEnabled(boolean enabled) {
        prefs.putBoolean("bomb", enabled);
    }

    /** Quiet time in seconds before the fore process exits. */
    public int getBombDelay() {
        return prefs.getInt("bomb_delay", 300);
    }

    public void setBombDelay(int seconds) {
        prefs.putInt("bomb_delay", seconds);
    }

    private static PackageInfo packageInfo() {
        try {
            Context context = QQSecureApplication.getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** How many times the plugin data was cached (PiInitializer.updateCacheTime). */
    public int getCount() {
        return prefs.getInt("cache_count", 0);
    }

    public void setCount(int count) {
        prefs.putInt("cache_count", count);
    }

    public String getSavedConfig() {
        return prefs.getString("saved_config", null);
    }

    public void setSavedConfig(String value) {
        prefs.putString("saved_config", value);
    }

    public String getSavedProfile() {
        return prefs.getString("saved_profile", null);
    }

    public void setSavedProfile(String value) {
        prefs.putString("saved_profile", value);
    }

    public String getSavedSettings() {
        return prefs.getString("saved_settings", null);
    }

    public void setSavedSettings(String value) {
        prefs.putString("saved_settings", value);
    }

    /** When the plugin data was last cached (ms), 0 when never. */
    public long getTimestamp() {
        return prefs.getLong("cache_time", 0L);
    }

    /** Records a cache pass: the host version and platform it ran for, and its time. */
    public void save(int versionCode, String versionName, int hostId, int hostVer, long time) {
        prefs.putInt("cache_vc", versionCode);
        prefs.putString("cache_vn", versionName);
        prefs.putInt("cache_host_id", hostId);
        prefs.putInt("cache_host_ver", hostVer);
        prefs.putLong("cache_time", time);
    }
    /** Last refresh of the icon disk cache (GalleryManager type 0, IconCache): older files are stale. */
    public long getIconCacheTime() {
        return prefs.getLong("icon_cache_time", 0L);
    }

    public void setIconCacheTime(long time) {
        prefs.putLong("icon_cache_time", time);
    }

    /** Last refresh of the ad-image disk cache (type 2). */
    public long getImageCacheTime() {
        return prefs.getLong("image_cache_time", 0L);
    }

    public void setImageCacheTime(long time) {
        prefs.putLong("image_cache_time", time);
    }

    /** Packages the cache scan skips (comma-separated under "cache_ignored_pkgs"); this app by default. */
    public String[] getIgnoredPackages() {
        String list = prefs.getString("cache_ignored_pkgs", QQSecureApplication.getContext().getPackageName());
        return list == null || list.length() == 0 ? new String[0] : list.split(",");
    }
}
