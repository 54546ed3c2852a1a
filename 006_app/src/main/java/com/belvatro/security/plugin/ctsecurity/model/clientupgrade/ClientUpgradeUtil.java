package com.belvatro.security.plugin.ctsecurity.model.clientupgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.belvatro.framework.userhabit.UHAnalytics;
import com.google.gson.Gson;

import java.io.File;

import meri.pluginsdk.c;

/**
 * Client-upgrade helpers: the pending update from the last pulse 2000 (kept as JSON in the prefs
 * file "client_upgrade"), apk checks in the download folder, and the usage counters.
 */
public class ClientUpgradeUtil {
    private static final String PREFS = "client_upgrade";
    private static final String KEY_APPS = "apps_info";

    private static SharedPreferences prefs(Context context) {
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Context contextOf(c plugin) {
        return plugin.kI();
    }

    public static void saveUpgradeInfo(c plugin, CUAppsInfo info) {
        prefs(contextOf(plugin)).edit().putString(KEY_APPS, new Gson().toJson(info)).commit();
    }

    public static void clearUpgradeInfo(c plugin) {
        prefs(contextOf(plugin)).edit().remove(KEY_APPS).commit();
    }

    /** The saved update, or null when there is none. */
    public static CUAppsInfo getAppsInfo(Context context) {
        String json = prefs(context).getString(KEY_APPS, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, CUAppsInfo.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The update to offer: the app's own first, else the other client's (marked third). */
    public static CUVersionInfo toVersionInfo(CUAppsInfo apps) {
        if (apps == null) {
            return null;
        }
        if (apps.agjCUSelf != null) {
            return apps.agjCUSelf;
        }
        if (apps.agjCUOther != null) {
            apps.agjCUOther.agjCUIsThird = true;
        }
        return apps.agjCUOther;
    }

    /** An upgrade dialog may be shown only while an update is pending. */
    public static boolean canShowUpgrade(Context context) {
        CUAppsInfo apps = getAppsInfo(context);
        return apps != null && (apps.agjCUSelf != null || apps.agjCUOther != null);
    }

    /** True when this client is installed and enabled, so its own pages can be shown. */
    public static boolean isClientAvailable(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).enabled;
        } catch (Exception e) {
            return false;
        }
    }

    private static int installedVersion(Context context, String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return -1;
        }
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /** The offered version (or a newer one) is already installed. */
    public static boolean isVersionInstalled(Context context, CUVersionInfo info) {
        return info != null && installedVersion(context, info.agjCUName) >= info.agjCUVcode;
    }

    /** A newer version than the offered one is installed. */
    public static boolean hasHigherVersion(Context context, CUVersionInfo info) {
        return info != null && installedVersion(context, info.agjCUName) > info.agjCUVcode;
    }

    /** A notification is worth showing only for an update with a download address. */
    public static boolean shouldShowNotification(CUVersionInfo info, boolean fromPush) {
        return info != null && !TextUtils.isEmpty(info.agjCUUrl)
                && (!fromPush || !TextUtils.isEmpty(info.agjCUName));
    }

    public static String getDownloadDir() {
        return Environment.getExternalStorageDirectory() + "/belvatro/upgrade/";
    }

    /** The apk at path exists and carries version code vcode. */
    public static boolean isApkValid(Context context, String path, int vcode) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return pi != null && pi.versionCode == vcode;
    }

    /** Deletes earlier downloads of the same package, keeping the offered version's file. */
    public static void clearOldVersion(Context context, CUVersionInfo info) {
        File[] files = new File(getDownloadDir()).listFiles();
        if (info == null || files == null) {
            return;
        }
        for (File f : files) {
            if (f.getName().startsWith(info.agjCUName + "_") && !f.getName().equals(info.getFileName())) {
                f.delete();
            }
        }
    }

    public static void notifySelfUpdate(Context context) {
        UHAnalytics.changeDataCount("qzsj_1");
    }

    public static void notifyThirdUpdate(Context context) {
        UHAnalytics.changeDataCount("qzsj_2");
    }

    public static void reportSelfFailure(Context context) {
        UHAnalytics.changeDataCount("qzsj_3");
    }

    public static void reportThirdFailure(Context context) {
        UHAnalytics.changeDataCount("qzsj_4");
    }

    public static void reportSelfMissing(Context context) {
        UHAnalytics.changeDataCount("qzsj_7");
    }

    public static void reportThirdMissing(Context context) {
        UHAnalytics.changeDataCount("qzsj_8");
    }

    public static void reportInstall(CUVersionInfo info, boolean third, boolean silent) {
        UHAnalytics.changeDataCount(third ? "qzsj_10" : "qzsj_9");
    }
}
