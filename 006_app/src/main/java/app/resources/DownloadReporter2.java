/*
 * Collects download and install events for AppDownloadTask objects and turns each into a
 * DownloadReportInfo. The reports are sent in batches through ReportSender, and some failed ones
 * are kept in PendingReportStore for the next send. When an APK is handed off for install,
 * tryPluginInstall records it as a PendingTask, reports an event with reason 20, listens for
 * package intents and arms a ten-minute timer on the main looper. Either an intent or the timer
 * runs checkInstallState on a background worker. That check matches pending tasks against
 * installed version codes and reports the matches with reason 30. mPendingTasks is shared between
 * these threads and is touched only under mLock.
 */
package app.resources;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.qqpimsecure.model.AppDownloadTask;
import com.tencent.qqpimsecure.plugin.download.PiDownload;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import meri.pluginsdk.PluginBase;
import pelmelix.common.PELMELIXContext;

public class DownloadReporter2 {

    private static DownloadReporter2 sInstance = null;
    /**
     * True while mNetworkListener is registered, so registerListener adds it only once per
     * listening period.
     */
    private boolean mIsListening;
    /**
     * True from the moment a request goes out until its callback runs. While set, sendReport does
     * not add the stored pending reports again, so they are not sent in two overlapping requests.
     */
    private boolean mIsReporting;
    private List<PendingTask> mPendingTasks;
    /**
     * Guards mPendingTasks between the thread calling tryPluginInstall and the background worker
     * running checkInstallState.
     */
    private Object mLock;
    private Handler mHandler;
    private MessageCodes.IntentReceiver mNetworkListener;

    public static DownloadReporter2 getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadReporter2();
        }
        return sInstance;
    }

    public DownloadReporter2() {
        mIsListening = false;
        mIsReporting = false;
        mPendingTasks = new ArrayList<PendingTask>();
        mLock = new Object();
        // Message 1 is the delayed install check armed by recordPendingTask. It runs
        // checkInstallState with autoOnly 0, which also drops pending tasks that did not match.
        mHandler = new LooperHandler(PluginBase.getApplicationContext().getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 1:
                    checkInstallState((byte) 0);
                    break;
                default:
                    break;
                }
            }
        };

        // Registered for ids 1006 and 1007 by registerListener. It reacts only when the intent
        // carries a non-empty pkgnm extra, and then checks with autoOnly 1, which keeps unmatched
        // tasks waiting.
        mNetworkListener = new MessageCodes.IntentReceiver() {

            @Override
            public void onReceive(int id, Intent intent) {
                switch (id) {
                case 1006:
                case 1007:
                    String pkgName = intent.getStringExtra("pkgnm");
                    if (!TextUtils.isEmpty(pkgName))
                        checkInstallState((byte) 1);
                    break;
                default:
                    break;
                }
            }
        };
    }

    /**
     * Returns 0 when there is no context, no active network, or an exception. Wi-Fi gives -1, and
     * a mobile connection gives the TelephonyManager network type; any other connection type stays
     * 0.
     */
    private int getNetworkType() {
        int network = 0;
        try {
            Context ctx = PELMELIXContext.getApplicaionContext();
            if (ctx == null) {
                return network;
            }

            ConnectivityManager tConnMgr = (ConnectivityManager) ctx.getSystemService("connectivity");
            NetworkInfo info = tConnMgr.getActiveNetworkInfo();
            if (info == null) {
                // 无网络
                return network;
            }

            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                network = -1;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    int ntwkType = telephonyManager.getNetworkType();
                    network = ntwkType;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return network;
    }

    /**
     * Reasons 0 and 1 get the full download statistics. Every reason gets type, position, network
     * and source fields. Tasks with APK info also get an install status and a PackageKey.
     */
    private DownloadReportInfo buildReportInfo(AppDownloadTask task, int reason) {
        DownloadReportInfo info = new DownloadReportInfo();
        // Path of the finished file. For reason 0 it becomes the .qdld partial file, and the APK
        // lookup below reuses it.
        String path = task.saveDir + File.separator + task.mName;
        if (reason == 0 || reason == 1) {
            // Source ids start at -1 and are overwritten near the end when the task has APK info.
            info.sourceId = -1;
            info.sourceSubId = -1;
            info.sourceType = -1;
            info.startTime = task.getStartTime();
            info.url = task.mUrl;
            info.endTime = task.mEndTime;
            info.retryCount = task.mRetryCount;
            info.downloadResult = task.mDownloadResult.value();
            info.networkName = ModeManager2.getNetworkName();
            info.networkMode = ModeManager2.getNetworkMode().value();
            // 原因为 0 时统计 .qdld 临时文件的大小
            if (reason == 0) {
                path = path + ".qdld";
            }
            // File.length gives 0 for a missing file. The long is cast to int, as is totalSize.
            info.downloadedSize = (int) new File(path).length();
            info.totalSize = (int) task.totalSize;
            info.averageSpeed = task.mAverageSpeed;
            info.maxSpeed = task.mMaxSpeed;
            // Remaining size is totalSize minus the bytes on disk. For example, totalSize 1000
            // with 400 bytes on disk gives formatSize(600).
            info.remainingSize = CollectionUtils.formatSize((task.totalSize - info.downloadedSize));
            info.costTime = task.mCostTime;
            info.extraInfo = task.mExtraInfo;
        }

        info.reportType = (byte) reason;
        info.downloadType = task.getDownloadType();
        info.pos = task.mPos;
        info.netType = getNetworkType();
        info.channelId = task.mChannelId;
        info.sourcePage = task.mSourcePage;
        info.sourceScene = task.mSourceScene;

        // 加入apk包信息
        AppDownloadTask.ApkInfo pkg = task.mApkInfo;
        if (pkg != null) {
            // Apk type 1 asks the download plugin whether the package key is installed, and types
            // 0, 2 and 4 take the path below. Other types leave installStatus unset.
            if (task.getApkType() == 1) {
                if (PiDownload.getInstance().isInstalled(task.mApkInfo.getPackageKey())) {
                    info.installStatus = 1;
                } else {
                    info.installStatus = 0;
                }
            } else if (task.getApkType() == 0 || task.getApkType() == 2
                    || task.getApkType() == 4) {

                // Type 2 is reported with installStatus 2 and no lookup.
                if (task.getApkType() == 2)
                    info.installStatus = 2;
                else
                    synchronized (this) {
                        // For reasons 0 and 1, the package name comes from parsing the file on
                        // disk when it exists, or is empty if parsing returns null. When the file
                        // is absent, the name comes from the task's APK info.
                        if (reason == 0 || reason == 1) {
                            if (new File(path).exists()) {
                                PackageService control = ManagerRegistry
                                        .getManager(PackageService.class);
                                AppInfo2 ai = control.getApkInfo(path, 1);
                                if (ai == null) {
                                    info.apkPackageName = "";
                                    info.apkVersionCode = 0;
                                } else
                                    info.apkPackageName = ai.getPackageName();
                            } else {
                                info.apkPackageName = task.mApkInfo.getPackageName();
                            }
                        }

                        // 是否之前安装过
                        if (reason != 30) {

                            // For every reason but 30, the status is 1 when the process service
                            // finds the package and 0 otherwise. Reason 30 sends the status
                            // recordPendingTask stored on the task before the install.
                            info.installStatus = (byte) (((ProcessEventHandler) PiDownload.getInstance().getContext()
                                    .getService(12)).getAppInfo(
                                    task.mApkInfo.getPackageName(), 73) == null ? 0
                                    : 1);
                        } else
                            // 是否上报完成安装事件
                            info.installStatus = task.mInstallStatus;
                    }

            }
        }

        // Adds the package identity, with each string passed through DensityUtil.safeString, and
        // replaces the -1 source ids with the task's own.
        if (pkg != null) {
            PackageKey hl = new PackageKey();
            hl.signature = DensityUtil.safeString(pkg.getSignature());
            hl.packageName = DensityUtil.safeString(pkg.getPackageName());
            hl.name = DensityUtil.safeString(pkg.getAppName());
            hl.version = DensityUtil.safeString(pkg.getVersionName());
            hl.versionCode = pkg.getVersionCode();
            hl.sourceFlag = task.mSourceFlag;
            info.sourceId = task.sourceId;
            info.sourceSubId = task.mSourceSubId;
            info.sourceType = task.mSourceType;
            info.packageKey = hl;
        }
        return info;
    }

    /**
     * A null task is dropped; otherwise it is wrapped in a one-item list.
     */
    public void reportDownloadInfo(AppDownloadTask task, int reason) {
        if (task == null)
            return;
        List<AppDownloadTask> list = new ArrayList<AppDownloadTask>();
        list.add(task);
        reportDownloadInfo(list, reason);
    }

    /**
     * Building and sending run later on the background worker service, so this returns at once.
     * The list passed in is captured as is, not copied.
     */
    public void reportDownloadInfo(final List<AppDownloadTask> tasks, final int reason) {
        ((BackgroundWorker) PiDownload.getInstance().getContext().getService(4))
                .addTask(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<DownloadReportInfo> reportInfos = new ArrayList<DownloadReportInfo>();
                        for (AppDownloadTask task : tasks) {
                            DownloadReportInfo info = buildReportInfo(task, reason);
                            reportInfos.add(info);

                            // A finished report, reason 1, for download type 0 also sends a
                            // separate stat event.
                            if (reason == 1 && task.getDownloadType() == 0) {
                                StatReporter.sendWithType(PiDownload.getInstance().getContext(), 26858, 4);
                            }
                        }

                        sendReport(reportInfos);
                    }
                }, "AppDownloadService_reportDownloadInfo");
    }

    /**
     * Builds a reason 1 report, then overrides size, install status, URL and report type with the
     * merge values.
     */
    public void reportMergeFail(final AppDownloadTask task, final String url, final long writeBack) {
        if (task == null)
            return;

        ((BackgroundWorker) PiDownload.getInstance().getContext().getService(4))
                .addTask(new Runnable() {
                    @Override
                    public void run() {
                        DownloadReportInfo info = buildReportInfo(task, 1);
                        info.downloadedSize = (int) writeBack;
                        info.installStatus = 2;
                        info.url = url;
                        info.reportType = 0;
                        List<AppDownloadTask> list = new ArrayList<AppDownloadTask>();
                        list.add(task);
                    }
                }, "AppDownloadService_reportMergeFail");
    }

    /**
     * Synchronized so two callers cannot both start a request at once. New reports are merged with
     * the stored pending ones only when no request is in flight.
     */
    public synchronized void sendReport(final List<DownloadReportInfo> reports) {
        ArrayList<DownloadReportInfo> downRequests = new ArrayList<DownloadReportInfo>();

        if (reports != null) {
            downRequests.addAll(reports);
        }

        // 带上之前未发送成功的上报
        if (!mIsReporting) {
            PendingReportStore reporter = PendingReportStore.getInstance();
            downRequests.addAll(reporter.getPendingReports());
        }

        // An empty batch sends nothing and leaves mIsReporting unchanged.
        if (downRequests.size() > 0) {
            mIsReporting = true;
            DownloadReportRequest request = new DownloadReportRequest("AQQSecure_GA_2_0/011201&ADR&"
                    + DeviceInfo4.getProductVersion() + "&"
                    + "V2", 0, downRequests);
            ReportSender.getInstance().send(request, new ReportCallback2() {
                @Override
                public void onResult(int ret) {
                    // Result 0 clears every stored pending report. On any other result, only this
                    // call's own reports are stored again, and only those whose type is not 0 or
                    // 10. For example, a reason 1 report is kept for the next send while a reason
                    // 0 one is dropped.
                    if (ret == 0) {
                        PendingReportStore.getInstance().clearPendingReports();
                    } else if (reports != null) {
                        for (DownloadReportInfo report : reports) {
                            if (report.reportType != 0
                                    && report.reportType != 10) {
                                PendingReportStore.getInstance().addPendingReport(report);
                            }
                        }
                    }
                    // Reset in the callback rather than after send returns, so stored reports are
                    // not merged into a second batch before this one answers.
                    mIsReporting = false;
                }
            });
        }
    }

    /**
     * 使用浏览器安装
     */
    public boolean tryPluginInstall(final AppDownloadTask task, final boolean retry, boolean taskEnd) {
        ProcessEventHandler processHandler = (ProcessEventHandler) PiDownload.getInstance().getContext()
                .getService(12);
        String path = task.getFilePath();

        // Every call records the task for the install check, whether or not the browser path is
        // taken.
        recordPendingTask(task);

        boolean canBrowserInstall = false;
        boolean browserInstallSuccess;
        SharkServiceBase sharkService = (SharkServiceBase) PiDownload
                .getInstance().getContext()
                .getService(11);
        // Browser install needs a task type other than 2, retry set, a ready sharkService, and
        // BrowserLauncher accepting the package. Otherwise the APK goes to the process handler's
        // installer.
        if (task.mTaskType != 2 && retry && sharkService.isReady()
                && BrowserLauncher.getInstance().canInstall(task.mApkInfo.getPackageName())) {
            canBrowserInstall = true;
        }

        // 浏览器安装
        if (canBrowserInstall) {
            // With taskEnd set, listeners get the task status before the install. After it, they
            // get an update on failure and a state event with code 17 that carries the outcome.
            if (taskEnd) {
                // 回调任务更新通知
                PiDownload.getInstance().dispatchTaskStatus(task);
            }

            browserInstallSuccess = BrowserLauncher.getInstance().install(path, task.mApkInfo.getPackageName(),
                    task.mApkInfo.getVersionCode(), true);
            if (taskEnd) {
                if (!browserInstallSuccess) {
                    PiDownload.getInstance().dispatchTaskUpdate(task);
                }
                PiDownload.getInstance().dispatchTaskState(task, browserInstallSuccess,
                        17);
            }
        }
        // 无法使用浏览器安装
        else {
            // This path returns false even though installApk is still started.
            browserInstallSuccess = false;
            if (taskEnd) {
                PiDownload.getInstance().dispatchTaskUpdate(task);
            }

            // 等待安装
            processHandler.installApk(false, path, null, 0);
        }
        return browserInstallSuccess;
    }

    /**
     * Replaces any pending entry with the same package name and version code. Repeated hand-offs
     * of one APK therefore keep a single entry with a fresh timestamp, and reason 20 is reported
     * only the first time.
     */
    private void recordPendingTask(AppDownloadTask task) {
        boolean isNew = true;
        PendingTask pTask = new PendingTask();
        pTask.timestamp = System.currentTimeMillis();
        pTask.task = task;

        synchronized (mLock) {
            Iterator<PendingTask> it = mPendingTasks.iterator();
            while (it.hasNext()) {
                PendingTask pendingTask = it.next();
                if (pendingTask.task.mApkInfo.getPackageName().equals(task.mApkInfo.getPackageName())
                        && pendingTask.task.mApkInfo.getVersionCode() == task.mApkInfo.getVersionCode()) {
                    // 先删除原有记录
                    mPendingTasks.remove(pendingTask);
                    isNew = false;
                    break;
                }
            }

            mPendingTasks.add(pTask);
            registerListener();
        }

        ProcessEventHandler eventHandler = (ProcessEventHandler) PiDownload.getInstance().getContext()
                .getService(12);
        // The pre-install status is stored on the task so the later reason 30 report sends it
        // instead of a fresh lookup.
        task.mInstallStatus = (byte) (eventHandler.getAppInfo(task.mApkInfo.getPackageName(),
                        64) == null ? 0
                        : 1);
        if (isNew) {
            // 记录安装事件
            reportDownloadInfo(task, 20);
        }

        // Each record cancels and restarts the 600000 ms timer, so the timed check runs ten
        // minutes after the latest hand-off.
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessageDelayed(1, 600000);
    }

    /**
     * autoOnly 1, from a package intent, keeps unmatched tasks waiting. autoOnly 0, from the
     * timer, clears them after matching, which ends tracking.
     */
    private void checkInstallState(final byte autoOnly) {
        ((BackgroundWorker) PiDownload.getInstance().getContext().getService(4))
                .addTask(new Runnable() {
                    @Override
                    public void run() {
                        List<AppDownloadTask> list = new ArrayList<AppDownloadTask>();
                        ProcessEventHandler eventHandler = (ProcessEventHandler) PiDownload.getInstance()
                                .getContext()
                                .getService(12);
                        synchronized (mLock) {
                            // Walks backwards so remove(i) never shifts an entry not yet visited.
                            // A task matches only when the installed version code equals the
                            // task's.
                            for (int i = mPendingTasks.size() - 1; i >= 0; --i) {
                                PendingTask pendingTask = mPendingTasks.get(i);
                                AppDownloadTask.ApkInfo pkg = pendingTask.task.mApkInfo;
                                AppInfo2 info = eventHandler.getAppInfo(pkg.getPackageName(),
                                        8);
                                if (info != null) {
                                    if (info.getVersionCode() == pkg.getVersionCode()) {
                                        list.add(pendingTask.task);
                                        mPendingTasks.remove(i);
                                    }
                                }
                            }

                            if (autoOnly == 0) {
                                mPendingTasks.clear();
                            }

                            // Once nothing is pending, listening stops until the next
                            // recordPendingTask.
                            if (mPendingTasks.size() == 0) {
                                unregisterListener();
                            }
                        }

                        // Matched tasks are reported with reason 30 outside the lock. An empty
                        // list still reaches sendReport, which may then send only stored pending
                        // reports.
                        reportDownloadInfo(list, 30);
                    }
                }, "checkInstallState");
    }

    private void unregisterListener() {
        MessageCodes receiver = (MessageCodes) PiDownload.getInstance().getContext()
                .getService(8);
        receiver.removeListener(mNetworkListener);
        // Cleared so the next registerListener call registers again.
        mIsListening = false;
    }

    private void registerListener() {
        if (!mIsListening) {
            mIsListening = true;
            MessageCodes receiver = (MessageCodes) PiDownload.getInstance().getContext()
                    .getService(8);
            receiver.addListener(1007, mNetworkListener);
            receiver.addListener(1006, mNetworkListener);
        }
    }
}
