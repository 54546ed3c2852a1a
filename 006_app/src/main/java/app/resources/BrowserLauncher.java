package app.resources;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.obvidor.util.ProcessUtil;

import java.io.File;

/**
 * Installing downloaded apps through the QQ browser ("browser install"): the APK is handed to the
 * browser (com.tencent.mtt, version code 35 or above), which runs the install. Also tells how this
 * app itself came onto the phone (preinstalled in the system image or preloaded by the vendor).
 */
public class BrowserLauncher {
    private static final String BROWSER_PACKAGE = "com.tencent.mtt";
    private static final int BROWSER_MIN_VERSION = 35;

    private static volatile BrowserLauncher instance;

    public static BrowserLauncher getInstance() {
        if (instance == null) {
            synchronized (BrowserLauncher.class) {
                if (instance == null) {
                    instance = new BrowserLauncher();
                }
            }
        }
        return instance;
    }

    /** Whether this app sits in the system image. */
    public static boolean isPreinstalled() {
        ApplicationInfo info = ownInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /** Whether this app was preloaded by the phone vendor into a removable preload folder. */
    public static boolean isVendorInstall() {
        ApplicationInfo info = ownInfo();
        if (info == null || info.sourceDir == null) {
            return false;
        }
        String dir = info.sourceDir.toLowerCase();
        return dir.contains("/preload") || dir.startsWith("/cust/") || dir.startsWith("/vendor/");
    }

    /** Whether the browser can install this package (the browser itself is not installed by itself). */
    public boolean canInstall(String packageName) {
        return !TextUtils.isEmpty(packageName) && !BROWSER_PACKAGE.equals(packageName) && browserReady();
    }

    public boolean isSupported(String packageName) {
        return canInstall(packageName);
    }

    public boolean isAllowed(String packageName) {
        return canInstall(packageName);
    }

    public boolean isDefault(String packageName) {
        return canInstall(packageName);
    }

    public boolean install(String apkPath, String packageName, int versionCode) {
        return install(apkPath, packageName, versionCode, false);
    }

    /** Hands the APK to the browser; false when it cannot take it or the start fails. */
    public boolean install(String apkPath, String packageName, int versionCode, boolean showNotice) {
        Context context = ProcessUtil.appContext();
        if (context == null || TextUtils.isEmpty(apkPath) || !canInstall(packageName)) {
            return false;
        }
        File apk = new File(apkPath);
        if (!apk.isFile()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(BROWSER_PACKAGE);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("ChannelID", "com.tencent.qqpimsecure");
        intent.putExtra("PosID", "0");
        intent.putExtra("packageName", packageName);
        intent.putExtra("versionCode", versionCode);
        intent.putExtra("showNotice", showNotice);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean browserReady() {
        Context context = ProcessUtil.appContext();
        if (context == null) {
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(BROWSER_PACKAGE, 0);
            return info != null && info.versionCode >= BROWSER_MIN_VERSION;
        } catch (Exception e) {
            return false;
        }
    }

    private static ApplicationInfo ownInfo() {
        Context context = ProcessUtil.appContext();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
