/*
 * Static helpers around isolating risky apps: a network check, a plugin request answered through a
 * boolean callback, a background fetch of display data, and the isolate, restore and recheck
 * passes over IsolateStore. Shared state lives in the busy and reverseRunning flags and in
 * singletons such as ScanConfig, IsolateStore and PromoStore. Background work goes through worker
 * service 4, directly or via VirusScanHelper.postTask, and each pass that adds or removes isolated
 * records ends by calling notifyRiskChanged.
 */
package app.resources;

import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.os.Message;

import com.tencent.qqpimsecure.plugin.viruskiller.common.data.IsolateStore;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.PromoStore;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.ScanConfig;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.VirusRecord;
import com.tencent.qqpimsecure.plugin.viruskiller.risk.Isolator;
import com.tencent.qqpimsecure.plugin.viruskiller.risk.PiVirusKiller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import meri.pluginsdk.PluginCallback;
import pelmelix.common.module.qscanner.QScanResultEntity;

public class IsolationManager {
    /**
     * Set true by prepare and cleared by isolate's finally block, so it reads true only between
     * those two calls; other code can poll it to see an auto-isolation pass pending or running.
     */
    public static boolean busy = false;
    /**
     * Only read and written through getReverseRunning and setReverseRunning; nothing in this class
     * sets it on its own.
     */
    private static boolean reverseRunning = false;

    /**
     * Returns true only when service 12 is present and the active network is both available and
     * connected; a missing service, no active network or any exception gives false.
     */
    public static boolean isNetworkAvailable() {
        try {
            ProcessEventHandler ph = (ProcessEventHandler) PiVirusKiller.getInstance().getContext().getService(12);
            if (ph != null) {
                NetworkInfo info = ((android.net.ConnectivityManager) PiVirusKiller.getInstance().getContext().getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (info != null) {
                    if (!info.isAvailable() || !info.isConnected()) {
                        return false;
                    }
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Sends request requestId to service 24 and reports the answer once: arg1 0 gives true, any
     * other arg1 gives false. With no service the callback gets false at once, on the calling
     * thread; with a null callback nothing is sent at all.
     */
    public static void requestCheck(final int requestId, final ValueConsumer<Boolean> callback) {
        if (callback != null) {
            PluginRequestSender rs = (PluginRequestSender) PiVirusKiller.getInstance().getContext().getService(24);
            if (rs != null) {
                rs.sendRequest(requestId, null, (byte) 3, new PluginCallback() {
                    public boolean handleMessage(Message message) {
                        if (message.arg1 == 0) {
                            callback.accept(true);
                        } else {
                            callback.accept(false);
                        }
                        return true;
                    }
                });
            } else {
                callback.accept(false);
            }
        }
    }

    /**
     * Fetches display data on worker service 4 and replaces PromoStore's content with it. The
     * stored request count is raised before the limit test, so it keeps growing past the limit: a
     * stored 2 becomes 3 and no request is sent. Without the network service the count is not
     * touched.
     */
    public static void loadShowData() {
        ((BackgroundWorker) PiVirusKiller.getInstance().getContext().getService(4)).post(new Runnable() {
            public void run() {
                SharkNetService ns = (SharkNetService) PiVirusKiller.getInstance().getContext().getService(5);
                final ShowDataRequest req = new ShowDataRequest();
                final ShowDataResponse resp = new ShowDataResponse();
                if (ns != null) {
                    final ScanConfig config = ScanConfig.getInstance();
                    int count = config.getShowDataRequestCount() + 1;
                    config.setShowDataRequestCount(count);
                    // at most two requests are made
                    if (count <= 2) {
                        // Fetched is reset and the request time stamped before sending, so a
                        // request that fails or never answers leaves fetched false.
                        config.setShowDataFetched(false);
                        config.setShowDataRequestTime(System.currentTimeMillis());
                        ns.sendShark(2018, req, resp, 0, new SharkCallback() {
                            public void onResult(int i, int i1, int i2, int i3, ProtoMessage protoMessage) {
                                // A missing reply or a non-zero i2 counts as a failed fetch and
                                // leaves PromoStore as it was.
                                if (protoMessage == null || i2 != 0) {
                                    config.setShowDataFetched(false);
                                    return;
                                }
                                ShowDataInfo newInfo = ((ShowDataResponse) protoMessage).data;
                                if (newInfo == null) {
                                    config.setShowDataFetched(false);
                                    return;
                                }
                                PromoStore model = PromoStore.getInstance();
                                // The store is cleared before saving, so the new data replaces the
                                // old rather than merging with it.
                                model.clear();
                                model.save(newInfo);
                                config.setShowDataFetched(true);
                                config.setShowDataUpdateTime(System.currentTimeMillis());
                            }
                        });
                    }
                }
            }
        }, "get_show_data");
    }

    /**
     * Rechecks every isolated record against the host's package state. An app still disabled
     * (COMPONENT_ENABLED_STATE_DISABLED, 2) stays isolated; any other state takes it out of
     * IsolateStore and reports it. For example, records for A disabled and B enabled leave A
     * stored and remove B. An empty store, or a failure such as a missing package manager, changes
     * nothing.
     */
    public static void checkIsolationValid() {
        IsolateStore model = IsolateStore.getInstance();
        List<VirusRecord> dataList = model.getIsolatedRecords();
        List<String> invalidDataList = new ArrayList<>();
        List<String> validDataList = new ArrayList<>();
        if (dataList != null && dataList.size() != 0) {
            try {
                PackageManager pm = PiVirusKiller.getInstance().getHostContext().getPackageManager();
                for (VirusRecord record : dataList) {
                    if (record != null) {
                        if (record.entity != null) {
                            String pkgName = record.entity.packageName;
                            boolean disabled = false;
                            try {
                                // If the lookup throws, disabled stays false, so the record is
                                // treated as no longer isolated.
                                disabled = pm.getApplicationEnabledSetting(pkgName) == 2;
                            } catch (Exception e) {
                            }
                            if (disabled) {
                                invalidDataList.add(pkgName);
                            } else {
                                validDataList.add(pkgName);
                                ReportHelper.reportRiskRecord(2, record, 1, 9);
                            }
                        }
                    }
                }
                // Removal runs after the loop, so each per-record report goes out first; the
                // single event and the risk-change notice follow only when at least one record was
                // removed.
                model.remove(validDataList, false);
                if (validDataList.size() > 0) {
                    ReportHelper.reportEvent(260815);
                    PiVirusKiller.getInstance().notifyRiskChanged();
                }
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Runs checkIsolationValid on the background worker; VirusScanHelper.postTask needs its plugin
     * context set first.
     */
    public static void scheduleIsolationCheck() {
        VirusScanHelper.postTask(new Runnable() {
            public void run() {
                IsolationManager.checkIsolationValid();
            }
        }, "check_isolation_valid");
    }

    /**
     * Un-isolates apps a scan now reports clean. Entities with a package name and aD 0 are matched
     * by package name against isolated and logic records; the maps keep one record per name, the
     * last match. Isolated apps go through Isolator.restore and only the names it returns are
     * removed and reported, while every matched logic record is removed and reported. A null or
     * empty list posts no task.
     */
    public static void restoreFromIsolation(final List<QScanResultEntity> clean) {
        if (clean != null && clean.size() != 0) {
            VirusScanHelper.postTask(new Runnable() {
                public void run() {
                    IsolateStore isolateStore = IsolateStore.getInstance();
                    List<VirusRecord> isolateRecords = isolateStore.getIsolatedRecords();
                    List<VirusRecord> logicRecords = isolateStore.getLogicRecords();
                    Map<String, VirusRecord> riskMap = new HashMap<>();
                    Map<String, VirusRecord> logicMap = new HashMap<>();
                    for (QScanResultEntity entity : clean) {
                        if (!(entity == null || entity.packageName == null || entity.aD != 0)) {
                            for (VirusRecord isolateRecord : isolateRecords) {
                                if (isolateRecord != null && isolateRecord.entity != null && entity.packageName.equals(isolateRecord.entity.packageName)) {
                                    riskMap.put(entity.packageName, isolateRecord);
                                }
                            }
                            for (VirusRecord logicRecord : logicRecords) {
                                if (logicRecord != null && logicRecord.entity != null && entity.packageName.equals(logicRecord.entity.packageName)) {
                                    logicMap.put(entity.packageName, logicRecord);
                                }
                            }
                        }
                    }
                    Isolator isolator = new Isolator();
                    ArrayList<String> restoreRisk = new ArrayList<>(riskMap.keySet());
                    List<String> restoreLogic = new ArrayList<>(logicMap.keySet());
                    List<String> riskSuccess = isolator.restore(restoreRisk);
                    // Only names that restore succeeded for are dropped from the store, so an app
                    // that failed to restore stays recorded as isolated.
                    isolateStore.remove(riskSuccess, false);
                    isolateStore.removeLogic(restoreLogic);
                    for (String item : riskSuccess) {
                        ReportHelper.reportCommonRiskAction(261113, riskMap.get(item), 1);
                        ReportHelper.reportRiskRecord(2, riskMap.get(item), 1, 8);
                    }
                    for (String item2 : restoreLogic) {
                        ReportHelper.reportCommonRiskAction(261113, logicMap.get(item2), 1);
                        ReportHelper.reportRiskRecord(2, logicMap.get(item2), 1, 4);
                    }
                    // Listeners are told only when some record was actually removed.
                    if (riskSuccess.size() > 0 || restoreLogic.size() > 0) {
                        PiVirusKiller.getInstance().notifyRiskChanged();
                    }
                }
            }, "reverseFromIsolation");
        }
    }

    /**
     * Returns the last record in list order whose risk level is below Integer.MAX_VALUE.
     * getRiskLevel returns only values from 0 to 10, and 0 for a null record, so every element
     * passes and the result is the list's last element; a null or empty list gives null.
     */
    public static VirusRecord pickLatestRecord(List<VirusRecord> list) {
        VirusRecord last = null;
        if (list != null && list.size() != 0) {
            for (VirusRecord record : list) {
                if (VirusRiskClassifier.getRiskLevel(record) < Integer.MAX_VALUE) {
                    last = record;
                }
            }
        }
        return last;
    }

    /** Marks an auto-isolation pass as running (isolate ends it). */
    public static void prepare() {
        busy = true;
    }

    /**
     * Auto-isolation after a scan: when the setting is on, the risky installed apps and APK files
     * (non-zero aD, risk level 1) of the list are isolated and stored as isolated records.
     */
    public static void isolate(List<QScanResultEntity> list) {
        try {
            if (list == null || !ScanConfig.getInstance().isAutoIsolateEnabled()) {
                return;
            }
            List<VirusRecord> records = new ArrayList<>();
            for (QScanResultEntity entity : list) {
                if (entity != null && entity.aD != 0 && entity.riskLevel == 1 && (entity.cba == 0 || entity.cba == 1)) {
                    records.add(new VirusRecord(entity));
                }
            }
            if (!records.isEmpty()) {
                // Listeners are notified only when at least one entity qualified.
                new Isolator().isolate(records);
                PiVirusKiller.getInstance().notifyRiskChanged();
            }
        } finally {
            // Runs on every exit, including the early return and any exception, so busy never
            // stays true after isolate returns.
            busy = false;
        }
    }

    public static boolean getReverseRunning() {
        return reverseRunning;
    }

    public static void setReverseRunning(boolean run) {
        reverseRunning = run;
    }
}
