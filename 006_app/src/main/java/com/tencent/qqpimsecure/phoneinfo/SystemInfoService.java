/*
 * Answers app queries from the PackageManager and passes package and connectivity broadcasts on to
 * registered listeners. Each query method asks the PackageManager afresh, and several interface
 * methods only delegate to another method here. The listener lists and the receiver are static, so
 * all instances in a process share them. Adding a package or intent listener calls ensureReceiver,
 * which registers the single receiver the first time. dispatch then copies the matching list under
 * its lock and calls each listener. Removing listeners never unregisters the receiver.
 */
package com.tencent.qqpimsecure.phoneinfo;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.tencent.server.base.BaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.resources.AppInfo2;
import app.resources.PackageChangeListener;
import app.resources.ProcessEventHandler;
import app.resources.StateListener;

/**
 * Host service 12: installed apps from the PackageManager, and package-change and connectivity
 * intents handed to the listeners. One receiver per process is registered with the first listener.
 */
public class SystemInfoService implements ProcessEventHandler, app.message.PackageQuery {
    private static final ArrayList<PackageChangeListener> packageListeners = new ArrayList<>();
    private static final ArrayList<IntentListener> intentListeners = new ArrayList<>();
    private static final ArrayList<StateListener> stateListeners = new ArrayList<>();
    private static BroadcastReceiver receiver;
    private final long tag;

    public SystemInfoService(long tag) {
        this.tag = tag;
    }

    private static Context context() {
        return BaseHelper.getContext();
    }

    @Override
    public AppInfo2 getAppInfo(String pkg, int flags) {
        if (pkg == null) {
            return null;
        }
        PackageManager pm = context().getPackageManager();
        // The caller's FLAG_SIGNATURE and FLAG_PERMISSIONS bits become GET_SIGNATURES and
        // GET_PERMISSIONS, so the PackageInfo holds what AppInfo2 will read; the full flags also
        // go to AppInfo2. A null name or an unknown package gives null.
        int pmFlags = 0;
        if ((flags & FLAG_SIGNATURE) != 0) {
            pmFlags |= PackageManager.GET_SIGNATURES;
        }
        if ((flags & FLAG_PERMISSIONS) != 0) {
            pmFlags |= PackageManager.GET_PERMISSIONS;
        }
        try {
            return toAppInfo(pm, pm.getPackageInfo(pkg, pmFlags), flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    static AppInfo2 toAppInfo(PackageManager pm, PackageInfo pi, int flags) {
        return new AppInfo2(pm, pi, flags);
    }

    @Override
    public AppInfo2 queryAppInfo(String pkg, int flags) {
        return getAppInfo(pkg, flags);
    }

    @Override
    public List<AppInfo2> getAppList(int flags, int which) {
        PackageManager pm = context().getPackageManager();
        ArrayList<AppInfo2> list = new ArrayList<>();
        // Packages are listed with flag 0. When signatures or permissions are asked for, each
        // package is fetched again through getAppInfo, and one removed between the two calls comes
        // back null and is skipped.
        for (PackageInfo pi : pm.getInstalledPackages(0)) {
            boolean system = pi.applicationInfo != null && (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            // which 2 keeps every package, 1 keeps only system ones, and any other value keeps
            // only non-system ones; for example which 0 with a system app compares false with true
            // and drops it. A package without applicationInfo counts as non-system.
            if (which == 2 || (which == 1) == system) {
                AppInfo2 info = (flags & (FLAG_SIGNATURE | FLAG_PERMISSIONS)) != 0
                        ? getAppInfo(pi.packageName, flags) : toAppInfo(pm, pi, flags);
                if (info != null) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    @Override
    public List<AppInfo2> getApps(int flags, int which) {
        return getAppList(flags, which);
    }

    @Override
    public boolean isPackageInstalled(String pkg) {
        if (pkg == null) {
            return false;
        }
        try {
            context().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean hasPackage(String pkg) {
        return isPackageInstalled(pkg);
    }

    @Override
    public List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
        return context().getPackageManager().queryIntentActivities(intent, flags);
    }

    /** Null when the package is not installed (PackageQuery: the browser chooser of plugin 119). */
    @Override
    public app.message.PackageInfo getPackageInfo(String packageName, int flags) {
        try {
            return new app.message.PackageInfo(context().getPackageManager().getPackageInfo(packageName, flags).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public void installApk(boolean silent, String apkPath, Bundle extras, int flags) {
        // Does nothing when the path is null or the file is missing.
        if (apkPath == null || !new File(apkPath).exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that may not be an
        // activity; the read-grant flag lets the installer open the file uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // On a system that rejects file uris or has no installer, startActivity throws; the error
        // is swallowed, so the caller gets no sign of it.
        try {
            context().startActivity(intent);
        } catch (Exception e) {
            // no installer for file uris on this system
        }
    }

    @Override
    public void addPackageListener(PackageChangeListener listener) {
        // The contains check makes a second add of the same listener do nothing, so it is called
        // once per event; ensureReceiver runs after the list lock is released.
        synchronized (packageListeners) {
            if (!packageListeners.contains(listener)) {
                packageListeners.add(listener);
            }
        }
        ensureReceiver();
    }

    @Override
    public void removePackageListener(PackageChangeListener listener) {
        synchronized (packageListeners) {
            packageListeners.remove(listener);
        }
    }

    @Override
    public void addIntentListener(IntentListener listener) {
        synchronized (intentListeners) {
            if (!intentListeners.contains(listener)) {
                intentListeners.add(listener);
            }
        }
        ensureReceiver();
    }

    @Override
    public void removeIntentListener(IntentListener listener) {
        synchronized (intentListeners) {
            intentListeners.remove(listener);
        }
    }

    @Override
    public void addListener(StateListener listener) {
        synchronized (stateListeners) {
            if (!stateListeners.contains(listener)) {
                stateListeners.add(listener);
            }
        }
    }

    @Override
    public void removeListener(StateListener listener) {
        synchronized (stateListeners) {
            stateListeners.remove(listener);
        }
    }

    /** True while this app's process is in the foreground or visible. */
    @Override
    public boolean isActive() {
        // getMyMemoryState fills in the importance of the calling process, and lower values mean
        // more important, so foreground and visible states pass the test while background and
        // cached ones fail it.
        ActivityManager.RunningAppProcessInfo state = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(state);
        return state.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }

    /** STATUS_1 for an installed user app, STATUS_2 for a system app, STATUS_3 when not installed. */
    @Override
    public int resolveCode(String pkg) {
        AppInfo2 info = getAppInfo(pkg, 0);
        if (info == null) {
            return StatusCodes.STATUS_3;
        }
        return info.isSystemApp() ? StatusCodes.STATUS_2 : StatusCodes.STATUS_1;
    }

    /**
     * static synchronized makes the null check and the registration one step, so two threads
     * adding their first listeners at once still register only one receiver.
     */
    private static synchronized void ensureReceiver() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dispatch(intent);
            }
        };
        IntentFilter pkgFilter = new IntentFilter();
        pkgFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        pkgFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        pkgFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: data uri, which the filter matches only with this
        // scheme. Connectivity broadcasts have no data, so they get a separate filter without one.
        pkgFilter.addDataScheme("package");
        IntentFilter netFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The RECEIVER_EXPORTED flag argument exists only from API 33, so older versions use the
        // two-argument overload.
        if (Build.VERSION.SDK_INT >= 33) {
            context().registerReceiver(receiver, pkgFilter, Context.RECEIVER_EXPORTED);
            context().registerReceiver(receiver, netFilter, Context.RECEIVER_EXPORTED);
        } else {
            context().registerReceiver(receiver, pkgFilter);
            context().registerReceiver(receiver, netFilter);
        }
    }

    /** A package event goes to the package listeners (an update only as "replaced"), the rest to the intent listeners. */
    static void dispatch(Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ArrayList<IntentListener> copy;
            // Copying under the lock lets a listener add or remove itself during its callback
            // without breaking the loop.
            synchronized (intentListeners) {
                copy = new ArrayList<>(intentListeners);
            }
            for (IntentListener l : copy) {
                l.onIntent(intent);
            }
            return;
        }
        Uri data = intent.getData();
        // For the uri package:com.example.app the scheme-specific part is com.example.app; an
        // intent without a package gives null and reaches no listener.
        String pkg = data == null ? null : data.getSchemeSpecificPart();
        if (pkg == null) {
            return;
        }
        // An update sends REMOVED and ADDED with EXTRA_REPLACING true, then REPLACED. The checks
        // below drop the first two, so listeners get only onPackageReplaced. A fresh install or an
        // uninstall lacks the extra, which defaults to false, so it reaches onPackageAdded or
        // onPackageRemoved.
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        ArrayList<PackageChangeListener> copy;
        synchronized (packageListeners) {
            copy = new ArrayList<>(packageListeners);
        }
        for (PackageChangeListener l : copy) {
            if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                l.onPackageReplaced(pkg);
            } else if (Intent.ACTION_PACKAGE_ADDED.equals(action) && !replacing) {
                l.onPackageAdded(pkg);
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !replacing) {
                l.onPackageRemoved(pkg);
            }
        }
    }
}
