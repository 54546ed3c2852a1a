package app.resources;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.util.List;

/**
 * The package side of the system-info service (service 12): installed apps, their details and
 * package events. The int flags of getAppInfo/getAppList select what is filled in (see AppInfo2).
 */
public interface ProcessService {
    int FLAG_LABEL = 1;
    int FLAG_ICON = 4;
    int FLAG_VERSION = 8;
    int FLAG_TIME = 16;
    int FLAG_SIGNATURE = 64;
    int FLAG_PERMISSIONS = 2048;

    AppInfo2 getAppInfo(String pkg, int flags);

    /** which: 0 user apps, 1 system apps, 2 all; flags as getAppInfo. */
    List<AppInfo2> getAppList(int flags, int which);

    List<AppInfo2> getApps(int flags, int which);

    AppInfo2 queryAppInfo(String pkg, int flags);

    boolean isPackageInstalled(String pkg);

    boolean hasPackage(String pkg);

    List<ResolveInfo> queryIntentActivities(Intent intent, int flags);

    /** Opens the system installer for the apk; silent installs are not possible for this app. */
    void installApk(boolean silent, String apkPath, Bundle extras, int flags);

    void addPackageListener(PackageChangeListener listener);

    void removePackageListener(PackageChangeListener listener);
}
