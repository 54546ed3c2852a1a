package app.resources;

/**
 * The device's memory at the time it was read (MemoryService.getMemoryInfo). Totals are given in
 * KiB by getTotal/getTotalKb and in bytes by getTotalMemory/getAvailableMemory/getFreeMemory.
 * It also carries the storage calls the cache manager makes on it: per-package sizes and clearing
 * all app caches.
 */
public class MemoryInfo {
    final long totalBytes;
    final long availBytes;

    MemoryInfo(long totalBytes, long availBytes) {
        this.totalBytes = totalBytes;
        this.availBytes = availBytes;
    }

    /** Total memory in KiB. */
    public long getTotal() {
        return totalBytes / 1024L;
    }

    public long getTotalKb() {
        return totalBytes / 1024L;
    }

    public long getTotalMemory() {
        return totalBytes;
    }

    public long getAvailableMemory() {
        return availBytes;
    }

    public long getFreeMemory() {
        return availBytes;
    }

    /**
     * Frees the app caches of all packages (the system's freeStorageAndNotify, which needs the
     * CLEAR_APP_CACHE permission); false when the system refuses or the call is missing.
     */
    public boolean clearAllCache() {
        android.content.Context context = com.obvidor.util.ProcessUtil.appContext();
        if (context == null) {
            return false;
        }
        try {
            android.content.pm.PackageManager pm = context.getPackageManager();
            java.lang.reflect.Method m = pm.getClass().getMethod("freeStorageAndNotify", long.class,
                    android.content.pm.IPackageDataObserver.class);
            m.invoke(pm, Long.MAX_VALUE, null);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** Code, data and cache sizes of the package (from StorageStatsManager); null when unavailable. */
    public android.content.pm.PackageStats getPackageStats(String packageName) {
        android.content.Context context = com.obvidor.util.ProcessUtil.appContext();
        if (context == null || packageName == null || android.os.Build.VERSION.SDK_INT < 26) {
            return null;
        }
        try {
            android.app.usage.StorageStatsManager ssm = context.getSystemService(android.app.usage.StorageStatsManager.class);
            android.content.pm.ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, 0);
            android.app.usage.StorageStats st = ssm.queryStatsForUid(ai.storageUuid, ai.uid);
            android.content.pm.PackageStats ps = new android.content.pm.PackageStats(packageName);
            ps.codeSize = st.getAppBytes();
            ps.dataSize = st.getDataBytes();
            ps.cacheSize = st.getCacheBytes();
            return ps;
        } catch (Throwable e) {
            return null;
        }
    }
}
