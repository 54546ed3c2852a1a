package app.resources;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Manager over the package manager: details of one installed app (flags as AppInfo2). */
public class PackageService extends BaseManager {
    private PackageManager pm;

    @Override
    public void onCreate(Context context) {
        pm = context.getPackageManager();
        register(pm);
    }

    /** The installed app, or null when it is not installed. */
    public AppInfo2 getAppInfo(String pkg, int flags) {
        if (pm == null || pkg == null) {
            return null;
        }
        try {
            int pmFlags = (flags & ProcessService.FLAG_SIGNATURE) != 0 ? PackageManager.GET_SIGNATURES : 0;
            if ((flags & ProcessService.FLAG_PERMISSIONS) != 0) {
                pmFlags |= PackageManager.GET_PERMISSIONS;
            }
            PackageInfo pi = pm.getPackageInfo(pkg, pmFlags);
            return new AppInfo2(pm, pi, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The app inside an APK file (not installed), or null when the file does not parse. */
    public AppInfo2 getApkInfo(String apkPath, int flags) {
        if (pm == null || apkPath == null) {
            return null;
        }
        int pmFlags = (flags & ProcessService.FLAG_SIGNATURE) != 0 ? PackageManager.GET_SIGNATURES : 0;
        if ((flags & ProcessService.FLAG_PERMISSIONS) != 0) {
            pmFlags |= PackageManager.GET_PERMISSIONS;
        }
        PackageInfo pi = pm.getPackageArchiveInfo(apkPath, pmFlags);
        if (pi == null) {
            return null;
        }
        if (pi.applicationInfo != null) {
            // Labels and icons of an archive load only with its paths set.
            pi.applicationInfo.sourceDir = apkPath;
            pi.applicationInfo.publicSourceDir = apkPath;
        }
        return new AppInfo2(pm, pi, flags);
    }
}
