/*
 * Static helpers over scan results and stored virus records: predicates on QScanResultEntity
 * fields, filters that build display and store lists, validation of stored records against
 * installed packages and files, and a few host lookups. Reading visible records can rewrite
 * IsolateStore, since stale or repeated records are dropped along the way. pluginContext must be
 * set through setPluginContext before postTask, isConfigured or sendMessageCenterNotice run, as
 * they call it directly; isRecordValid only skips its installed-app check while it is null.
 */
package app.resources;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;

import com.tencent.qqpimsecure.dao.CacheTimeDao;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.IsolateStore;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.RiskNotice;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.ScanConfig;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.ScanResultStore;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.VirusRecord;
import com.tencent.qqpimsecure.plugin.viruskiller.risk.PiVirusKiller;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import meri.pluginsdk.PluginBase;
import meri.pluginsdk.PluginInterfaces;
import pelmelix.common.PELMELIXContext;
import pelmelix.common.module.qscanner.QScanResultEntity;
import pelmelix.common.tcc.TccDiff;

public class VirusScanHelper {
    private static PluginBase pluginContext = null;
    public static boolean scanEnabled = true;

    public static void setPluginContext(PluginBase pluginBase) {
        pluginContext = pluginBase;
    }

    public static boolean isRiskRecord(VirusRecord record) {
        boolean z = false;
        // True for a non-null, not ignored record with non-zero aD and cba 0 or 1 whose package is
        // one fixed name or whose O has bit 2 set. A non-null record must carry a non-null entity,
        // since entity is read without a check.
        if (!(record == null || record.entity.aD == 0 || record.isIgnored() || ((record.entity.cba != 0 && record.entity.cba != 1) || (!((record.entity.packageName != null && record.entity.packageName.equals("com.tencent.mm")) || (record.entity.O & 2) == 2))))) {
            z = true;
        }
        return z;
    }

    /**
     * Same test as isCleanWithItems: aD 0 and at least one entry in mK.
     */
    public static boolean hasDetails(QScanResultEntity entity) {
        if (entity == null || entity.aD != 0 || entity.mK == null || entity.mK.size() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Type 1 never expires and type 2 always does. For other types nothing expires until a scan is
     * recorded; then age runs from the last visit if one is stored, else from the last scan, so a
     * scan yesterday with a visit 100 days ago still gives true.
     */
    public static boolean isScanExpired(int scanType) {
        boolean result = false;
        switch (scanType) {
            case 1:
                result = false;
                break;
            case 2:
                result = true;
                break;
            default:
                long lastScanTime = ScanConfig.getInstance().getLastScanTime();
                long lastVisitTime = ScanConfig.getInstance().getLastVisitTime();
                if (lastScanTime != -1) {
                    // 7776000000 ms = 90 days
                    if (lastVisitTime == -1) {
                        if (System.currentTimeMillis() - lastScanTime > 7776000000L) {
                            result = true;
                            break;
                        } else {
                            result = false;
                            break;
                        }
                    } else if (System.currentTimeMillis() - lastVisitTime > 7776000000L) {
                        result = true;
                        break;
                    } else {
                        result = false;
                        break;
                    }
                }
                result = false;
                break;
        }
        return result;
    }

    /**
     * Returns valid records, only non-zero aD ones when isSuspect, minus ignored ones, entries
     * with cba 1 whose file Wm is gone on API 21 and above, and type 12 entries that are not
     * remediable.
     */
    public static List<VirusRecord> getVisibleRecords(boolean isSuspect) {
        List<VirusRecord> results = new ArrayList<>();
        List<VirusRecord> list = collectValidRecords(isSuspect);
        if (list != null && list.size() > 0) {
            for (VirusRecord record : list) {
                if (!(record == null || record.entity == null || (Build.VERSION.SDK_INT >= 21 && record.entity.cba == 1 && !new File(record.entity.Wm).exists()) || record.isIgnored() || (record.entity.type == 12 && !isRemediable(record.entity)))) {
                    results.add(record);
                }
            }
        }
        return results;
    }

    private static List<VirusRecord> collectValidRecords(boolean isSuspect) {
        IsolateStore isolateStore = IsolateStore.getInstance();
        List<VirusRecord> validRecords = new ArrayList<>();
        List<VirusRecord> suspectRecords = new ArrayList<>();
        List<VirusRecord> allRecords = isolateStore.getAll();
        if (allRecords != null) {
            for (VirusRecord record : allRecords) {
                // contains relies on VirusRecord equality to drop repeats; records are checked
                // with needExistCheck false, so signatures are not compared.
                if (record != null && isRecordValid(record, false) && !validRecords.contains(record)) {
                    validRecords.add(record);
                    if (!isSuspect || record.entity.aD != 0) {
                        suspectRecords.add(record);
                    }
                }
            }
            // A count mismatch means something was invalid or repeated, and the store is rewritten
            // with only the kept records, so this read also writes.
            if (validRecords.size() != allRecords.size()) {
                isolateStore.clear();
                isolateStore.addAll(validRecords);
            }
        }
        if (isSuspect) {
            return suspectRecords;
        }
        return validRecords;
    }

    /**
     * NameNotFoundException is logged and gives false.
     */
    public static boolean isPackageInstalled(String pkgName) {
        PackageInfo info = null;
        try {
            info = PiVirusKiller.getInstance().getHostContext().getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info != null) {
            return true;
        }
        return false;
    }

    /**
     * An installed app needs service 12 to report its package installed, and with needExistCheck
     * its stored signature cbb, when not null, must equal the current one. An APK file needs its
     * file Wm to exist. Any other record passes. While pluginContext is null an installed app
     * falls through to the APK-file test instead.
     */
    public static boolean isRecordValid(VirusRecord record, boolean needExistCheck) {
        if (record == null) {
            return false;
        }
        if (record.isInstalledApp() && pluginContext != null) {
            ProcessEventHandler qrt = (ProcessEventHandler) pluginContext.getContext().getService(12);
            if (!qrt.isPackageInstalled(record.entity.packageName)) {
                return false;
            }
            if (needExistCheck) {
                AppInfo2 ai = qrt.getAppInfo(record.entity.packageName, 16);
                if (ai != null) {
                    String name = ai.getSignature();
                    if (!(record.entity.cbb == null || record.entity.cbb.equals(name))) {
                        return false;
                    }
                }
            }
        } else if (record.isApkFile() && !new File(record.entity.Wm).exists()) {
            return false;
        }
        return true;
    }

    /** Whether a scan in this mode (ScanConfig: 0 smart, 1 fast, 2 whole) asks the cloud: only the whole scan does. */
    public static boolean isCloudMode(int scanMode) {
        return scanMode == 2;
    }

    /**
     * A package entry has a package name and cba 0 or 1; cba 2 marks the entries isSpecialEntry
     * accepts.
     */
    public static boolean isPackageEntry(QScanResultEntity entity) {
        if (entity == null || entity.packageName == null || (entity.cba != 0 && entity.cba != 1)) {
            return false;
        }
        return true;
    }

    public static boolean isSpecialEntry(QScanResultEntity entity) {
        if (entity == null || entity.cba != 2) {
            return false;
        }
        return true;
    }

    public static boolean isPluginType(QScanResultEntity entity) {
        if (entity == null || entity.type != 12) {
            return false;
        }
        return true;
    }

    /**
     * Needs non-zero aD, a cbh that ScanConfig supports and does not exclude, cbl false, and cbh
     * other than 120006.
     */
    public static boolean isRemediable(QScanResultEntity entity) {
        if (entity == null || entity.aD == 0) {
            return false;
        }
        return ScanConfig.getInstance().isSupported(entity.cbh) && !ScanConfig.getInstance().isExcluded(entity.cbh) && !entity.cbl && entity.cbh != 120006;
    }

    public static boolean isCleanWithItems(QScanResultEntity entity) {
        if (entity == null || entity.mK == null || entity.mK.size() <= 0 || entity.aD != 0) {
            return false;
        }
        return true;
    }

    /**
     * Returns the clean entities with items. A partial scan merges the whole unfiltered list into
     * ScanResultStore; a full scan replaces the store's content with just the filtered ones. A
     * null list leaves the store untouched and returns an empty list.
     */
    public static List<QScanResultEntity> filterCleanEntities(List<QScanResultEntity> clearList, boolean isFullScan) {
        List<QScanResultEntity> ret = new ArrayList<>();
        if (clearList != null) {
            for (QScanResultEntity entity : clearList) {
                if (isCleanWithItems(entity)) {
                    ret.add(entity);
                }
            }
            ScanResultStore store = ScanResultStore.getInstance();
            if (!isFullScan) {
                store.mergeAll(clearList);
            } else {
                store.clear();
                store.insertAll(ret);
            }
        }
        return ret;
    }

    /**
     * The risky entities (non-zero aD) of a result list. With existingOnly, APK-file entries whose
     * file is gone are left out.
     */
    public static List<QScanResultEntity> filterVirusList(List<QScanResultEntity> list, boolean existingOnly) {
        List<QScanResultEntity> ret = new ArrayList<>();
        if (list != null) {
            for (QScanResultEntity entity : list) {
                if (entity != null && entity.aD != 0
                        && !(existingOnly && entity.cba == 1 && (entity.Wm == null || !new File(entity.Wm).exists()))) {
                    ret.add(entity);
                }
            }
        }
        return ret;
    }

    /**
     * True for a package entry whose category has bit 512, or whose aD is non-zero with cbi set.
     */
    public static boolean isSuspicious(QScanResultEntity entity) {
        if (entity == null) {
            return false;
        }
        return isPackageEntry(entity) && ((entity.category & 512) != 0 || (entity.aD != 0 && entity.cbi));
    }

    /**
     * Posts the named task to worker service 4; IsolationManager relies on this for its background
     * passes.
     */
    public static void postTask(Runnable r, String name) {
        ((BackgroundWorker) pluginContext.getContext().getService(4)).post(r, name);
    }

    /**
     * Asks DevicePolicyManager whether the package has an active device admin; any exception is
     * logged and gives false.
     */
    public static boolean isConfigured(String pkgName) {
        boolean value = false;
        try {
            return ((android.app.admin.DevicePolicyManager) pluginContext.getContext().getSystemService(android.content.Context.DEVICE_POLICY_SERVICE)).packageHasActiveAdmins(pkgName);
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }

    /**
     * Prefers the MD5 cached for the cloud APK matching package name, signature cbb and size, and
     * only hashes the file Wm when none matches or the match has no MD5. A null entity gives null.
     */
    public static String getFileMd5(QScanResultEntity entity) {
        String md5 = null;
        if (entity != null) {
            CloudApkInfo data = findCloudInfo(entity.packageName, entity.cbb, entity.size);
            if (data != null) {
                md5 = data.md5;
            }
            if (md5 == null) {
                md5 = TccDiff.fileMd5(entity.Wm);
            }
        }
        return md5;
    }

    /**
     * Returns the first item matching all three values exactly; a null package name or signature
     * never matches.
     */
    public static CloudApkInfo findCloudInfo(String pkgName, String signature, long fileSize) {
        List<CloudApkInfo> list = CloudApkCache.getInstance().getApkList();
        if (list == null || list.size() == 0) {
            return null;
        }
        for (CloudApkInfo item : list) {
            if (pkgName != null && pkgName.equals(item.packageName) && signature != null && signature.equals(item.signature) && fileSize == item.fileSize) {
                return item;
            }
        }
        return null;
    }

    /**
     * Sent only when ScanConfig allows the notice's type. The bundle carries the type added to a
     * fixed base, the highlight and enabled flags, the current time, title and content, and goes
     * out as host request 119 with no result callback; type 3 becomes 8716291.
     */
    public static void sendMessageCenterNotice(RiskNotice notice) {
        if (notice == null || !ScanConfig.getInstance().canNotify(notice.type)) {
            return;
        }
        ReportHelper.reportEventWithValue(262201, notice.type);
        Bundle bundle = new Bundle();
        bundle.putInt("todo", 7799052);
        bundle.putInt("7sjGVg", 0);
        bundle.putInt("PzoMkg", 8716288 + notice.type);
        bundle.putBoolean("D6RGqw", notice.highlight);
        bundle.putLong("PznQJQ", System.currentTimeMillis());
        bundle.putString("qABP4A", notice.title);
        bundle.putString("L84cAQ", notice.content);
        bundle.putInt("0LHAqw", 1);
        bundle.putInt("SzGB5A", 8716289);
        bundle.putString("RUMVHA", "jump_to_message_center");
        bundle.putBoolean("6YhMvw", notice.enabled);
        pluginContext.sendRequestWithResult(119, bundle, (PluginInterfaces.RequestResultCallback) null);
    }

    public static long getDaysSinceInstall() {
        // Elapsed milliseconds become minutes here and whole days below, with 1 added so the
        // install day counts as day 1: 36 hours is 2160 minutes, 1 whole day, so 2. A result of 0
        // or less, from an install time ahead of the clock, is raised to 1.
        long installDay = ((System.currentTimeMillis() - CacheTimeDao.getInstance().getInstallTime()) / 1000) / 60;
        long days = (installDay / 60 / 24) + 1;
        if (days > 0) {
            return days;
        }
        return 1;
    }

    public static boolean isInDefaultMode() {
        return ModeManager2.getMode() == SilentMode.DEFAULT;
    }

    /**
     * Returns null if the lookup throws.
     */
    public static WifiManager getWifiManager() {
        WifiManager wm = null;
        try {
            return (WifiManager) PELMELIXContext.getApplicaionContext().getSystemService("wifi");
        } catch (Exception e) {
            return wm;
        }
    }
}
