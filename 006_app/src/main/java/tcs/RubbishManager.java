package tcs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.deepclean.fg.model.APKModel;
import com.tencent.qqpimsecure.plugin.deepclean.fg.model.rubbish.SoftwareCacheDetailModel;
import com.tencent.qqpimsecure.plugin.deepclean.fg.model.rubbish.SystemCacheModel;
import com.tencent.qqpimsecure.plugin.deepclean.fg.model.rubbish.SystemRubbishTypeModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.message.ResourceManager;
import app.resources.AppInfo2;
import app.resources.ManagerRegistry;
import app.resources.MemoryService;
import app.resources.PackageService;
import meri.pluginsdk.PluginBase;
import pelmelix.common.tcc.DeepCleanEngine;
import pelmelix.common.tcc.QFile;

/**
 * Results of the deep-clean scan, which the result list shows and cleans: system rubbish by kind,
 * redundant APK files, app caches on the storage, leftovers of uninstalled apps, and the caches the
 * system keeps for installed apps. scan() walks the given roots with the clean engine.
 */
public class RubbishManager {
    private static RubbishManager instance;

    private static final String UID_APK = "1";
    private static final String UID_LOG = "4";
    private static final String UID_CAMERA = "5";
    private static final String UID_TEMP = "6";

    private final Map<String, SystemRubbishTypeModel> systemTypes = new LinkedHashMap<String, SystemRubbishTypeModel>();
    private final List<APKModel> apks = new ArrayList<APKModel>();
    private final List<SoftwareCacheDetailModel> softwareCaches = new ArrayList<SoftwareCacheDetailModel>();
    private final List<SoftwareCacheDetailModel> residualCaches = new ArrayList<SoftwareCacheDetailModel>();
    private final List<SystemCacheModel> systemCaches = new ArrayList<SystemCacheModel>();
    private final List<CleanCallback> cleanCallbacks = new ArrayList<CleanCallback>();
    private CleanCallback currentClean;

    public static synchronized RubbishManager getInstance() {
        if (instance == null) {
            instance = new RubbishManager();
        }
        return instance;
    }

    /** Scans the roots (folders on the storage) and replaces the results; blocks until done. */
    public synchronized void scan(List<String> roots) {
        clearResults();
        final Context context = PluginBase.getApplicationContext();
        final PackageManager pm = context.getPackageManager();
        final PackageService packages = ManagerRegistry.getManager(PackageService.class);
        final Set<String> seenApks = new HashSet<String>();
        DeepCleanEngine engine = new DeepCleanEngine(new DeepCleanEngine.Callback() {
            @Override
            public String getDetailRule(String packageName) {
                // Installed apps: their cache folder; uninstalled apps: everything they left.
                return isInstalled(pm, packageName) ? "cache;cache" : "residual;*";
            }

            @Override
            public void onFoundComRubbish(String uid, String path, long size) {
                if (UID_APK.equals(uid)) {
                    addApk(packages, pm, seenApks, path, size);
                } else if (UID_LOG.equals(uid)) {
                    addSystem(R.string.scan_item_software_logs, false, 1, path, size);
                } else if (UID_CAMERA.equals(uid)) {
                    addSystem(R.string.scan_item_sys_camera_cache, true, 0, path, size);
                } else if (UID_TEMP.equals(uid)) {
                    addSystem(R.string.scan_item_temp_files, false, 1, path, size);
                }
            }

            @Override
            public void onFoundSoftRubbish(String appId, String path, String file, long size) {
                String pkg = new File(path).getName();
                SoftwareCacheDetailModel model = new SoftwareCacheDetailModel();
                model.packageName = pkg;
                model.appName = pkg;
                model.size = size / 1000L;
                model.mStatus = 1;
                model.fileList = new ArrayList<File>();
                model.fileList.add(new File(file));
                if ("residual".equals(appId)) {
                    model.uninstalled = true;
                    model.mName = new File(file).getName();
                    residualCaches.add(model);
                } else {
                    model.mName = ResourceManager.getInstance().getString(R.string.cache_files);
                    softwareCaches.add(model);
                }
            }

            @Override
            public void onFoundEmptyDir(String path, long size) {
                addSystem(R.string.scan_item_empty_folders, false, 1, path, size);
            }

            @Override
            public void onVisit(QFile file) {
            }

            @Override
            public void onRefreshCurPath(String path) {
            }

            @Override
            public void onProcessChange(int total) {
            }
        });
        List<String> rules = new ArrayList<String>();
        String dirs = "";
        for (int depth = 0; depth < 5; depth++) {
            rules.add(UID_APK + ";" + dirs + "*.apk");
            rules.add(UID_LOG + ";" + dirs + "*.log");
            rules.add(UID_TEMP + ";" + dirs + "*.tmp");
            dirs += "*/";
        }
        rules.add(UID_CAMERA + ";dcim/.thumbnails");
        engine.setComRubRule(rules.toArray(new String[0]));
        engine.setRootPaths(roots.toArray(new String[0]));
        for (String root : roots) {
            engine.scanPath(root, "/");
        }
        collectSystemCaches(pm);
    }

    private static boolean isInstalled(PackageManager pm, String packageName) {
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void addSystem(int nameRes, boolean caution, int status, String path, long size) {
        String name = ResourceManager.getInstance().getString(nameRes);
        SystemRubbishTypeModel type = systemTypes.get(name);
        if (type == null) {
            type = new SystemRubbishTypeModel();
            type.mName = name;
            type.needCaution = caution;
            type.mStatus = status;
            systemTypes.put(name, type);
        }
        type.fileList.add(new File(path));
        type.pathList.add(path);
        type.size += size;
    }

    /**
     * An APK that does not parse is system rubbish ("broken APK"). Otherwise: 12 when the same
     * package and version was already found, 2 when that version (or a newer one) is installed
     * and the older copies 9; those are selected, other APKs (0) are not.
     */
    private void addApk(PackageService packages, PackageManager pm, Set<String> seen, String path, long size) {
        AppInfo2 info = packages != null ? packages.getApkInfo(path, 0) : null;
        if (info == null) {
            addSystem(R.string.broken_apk, false, 1, path, size);
            return;
        }
        int type = 0;
        String key = info.getPackageName() + ":" + info.getVersionCode();
        if (!seen.add(key)) {
            type = 12;
        } else {
            try {
                PackageInfo installed = pm.getPackageInfo(info.getPackageName(), 0);
                type = installed.versionCode > info.getVersionCode() ? 9 : 2;
            } catch (PackageManager.NameNotFoundException e) {
                type = 0;
            }
        }
        apks.add(new APKModel(path, info, size, type, type == 0 ? 0 : 1));
    }

    private void collectSystemCaches(PackageManager pm) {
        MemoryService memory = ManagerRegistry.getManager(MemoryService.class);
        if (memory == null) {
            return;
        }
        for (PackageInfo pi : pm.getInstalledPackages(0)) {
            PackageStats stats = memory.getMemoryInfo().getPackageStats(pi.packageName);
            if (stats != null && stats.cacheSize > 0) {
                SystemCacheModel model = new SystemCacheModel();
                model.mName = pi.packageName;
                model.cacheSize = stats.cacheSize;
                systemCaches.add(model);
            }
        }
    }

    public synchronized List<SystemRubbishTypeModel> getSystemRubbishTypes() {
        return new ArrayList<SystemRubbishTypeModel>(systemTypes.values());
    }

    public synchronized List<APKModel> getApkRubbish() {
        return new ArrayList<APKModel>(apks);
    }

    public synchronized List<SoftwareCacheDetailModel> getSoftwareCaches() {
        return new ArrayList<SoftwareCacheDetailModel>(softwareCaches);
    }

    public synchronized List<SoftwareCacheDetailModel> getResidualCaches() {
        return new ArrayList<SoftwareCacheDetailModel>(residualCaches);
    }

    public synchronized List<SystemCacheModel> getSystemCaches() {
        return new ArrayList<SystemCacheModel>(systemCaches);
    }

    /** Bytes of all the rubbish the last scan found. */
    public synchronized long totalSize() {
        long sum = 0;
        for (SystemRubbishTypeModel type : systemTypes.values()) {
            sum += type.size;
        }
        for (APKModel apk : apks) {
            sum += apk.getSize();
        }
        for (SoftwareCacheDetailModel soft : softwareCaches) {
            sum += soft.size;
        }
        for (SoftwareCacheDetailModel soft : residualCaches) {
            sum += soft.size;
        }
        for (SystemCacheModel cache : systemCaches) {
            sum += cache.cacheSize;
        }
        return sum;
    }

    /** The clean-up about to run over the current results. */
    public synchronized void setCleanCallback(CleanCallback callback) {
        currentClean = callback;
    }

    /** Remembers a clean-up run over these results. */
    public synchronized void addCleanCallback(CleanCallback callback) {
        cleanCallbacks.add(callback);
    }

    /** The current clean-up started: its results are being deleted, so they are dropped here. */
    synchronized void onCleanStarted(CleanCallback callback) {
        if (callback == currentClean) {
            clearResults();
        }
    }

    private void clearResults() {
        systemTypes.clear();
        apks.clear();
        softwareCaches.clear();
        residualCaches.clear();
        systemCaches.clear();
    }
}
