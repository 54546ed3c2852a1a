/*
 * Runs client update downloads and their notifications. handleUpdateInfo turns update data into a
 * version record and picks one of four outcomes: clear old files, offer install, pass a running
 * download to startDownload, or offer the update. downloadFile starts a transfer keyed by download
 * URL, and UpdateDownloadTask reports start, progress, success and failure back through the
 * DownloadListener2 methods here. Each of those reports updates a notification and sends a status
 * bundle to the host. Screen-off, unlock and network events from UpdateMessageRouter start, cancel
 * or resume the pending self or third-party download, and tapping a notification reaches one of
 * the two broadcast receivers.
 */
package app.resources;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.system.MyLog;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.security.R;
import com.belvatro.security.plugin.ctsecurity.model.clientupgrade.CUAppsInfo;
import com.belvatro.security.plugin.ctsecurity.model.clientupgrade.CUVersionInfo;
import com.belvatro.security.plugin.ctsecurity.model.clientupgrade.ClientUpgradeUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import meri.pluginsdk.PluginCallback;
import meri.pluginsdk.PluginContext2;
import meri.util.BaseReceiver;

/**
 *
 * 自更新服务管理类
 *
 */
public class ClientUpdateManager implements DownloadListener2, UpdateEventListener {

    /**
     * File paths are built by appending getFileName() directly to this string, both for download
     * targets and for validity checks.
     */
    private static final String downloadDir = ClientUpgradeUtil.getDownloadDir();

    /**
     * Created by the first getInstance call and reused afterwards, so host arguments passed on
     * later calls are ignored.
     */
    private static ClientUpdateManager instance;

    /**
     * Static and set by the constructor; every notification, resource and callback call reads the
     * host from here.
     */
    private static PluginContext2 pluginHost;

    /**
     * Created lazily on the first downloadFile call and then shared by all downloads.
     */
    private Downloader downloader;
    private UpdateMessageRouter messageRouter;
    /**
     * One Notification object reused by buildNotification for every notification this class sends.
     */
    private Notification notification;
    /**
     * Read only when a tapped update notification is forwarded, where it becomes the "showdialog"
     * extra.
     */
    public boolean showDialog;
    /**
     * Keyed by agjCUUrl. Entries are removed only in showInstallNotification, so failed and
     * cancelled requests stay here for isDownloadFailed, findPendingUpdate and task reuse.
     */
    private Map<String, DownloadRequest<File>> downloadRequests = new HashMap<String, DownloadRequest<File>>();
    /**
     * Looked up once from host service 14 in the constructor; showUpdateNotification instead looks
     * up the service again on each call.
     */
    private static NotificationHost notificationService;

    /**
     * One-shot listener set by startDownloadWithCallback. The next showDownloadStatus call
     * (normally status 1 from onDownloadStart) delivers to it and then clears it.
     */
    PluginCallback foregroundCallback;

    /**
     * The host must be stored before getService and init run, because both read it.
     */
    private ClientUpdateManager(PluginContext2 host) {
        pluginHost = host;
        notificationService = (NotificationHost) pluginHost.getService(14);
        init(pluginHost);
    }

    public static ClientUpdateManager getInstance(PluginContext2 host) {
        if (instance == null) {
            instance = new ClientUpdateManager(host);
        }
        return instance;
    }
    /**
     * Registers for screen-off, unlock and network events; release undoes this registration.
     */
    public void init(PluginContext2 host) {
        messageRouter = new UpdateMessageRouter(host, this);
        messageRouter.registerMessages();
    }

    public void release() {
        if (messageRouter != null) {
            messageRouter.unregisterMessages();
        }
    }

    /**
     * 显示更新通知
     */
    public void handleUpdateInfo(CUAppsInfo appsInfo) {
        // The file-missing report runs before the shouldShowNotification check, so it happens even
        // when no notification follows.
        CUVersionInfo info = ClientUpgradeUtil.toVersionInfo(appsInfo);
        ensureApkExists(pluginHost.appContext, info);
        if (!ClientUpgradeUtil.shouldShowNotification(info, true)) {
            MyLog.logError("yangsen", "update noti don't show");
            return;
        }

        String apkPath = downloadDir + info.getFileName();
        // Branch order matters: an installed higher version wins over a valid APK, which wins over
        // a running download. Only when none of these apply is the update offered.
        if (ClientUpgradeUtil.hasHigherVersion(pluginHost.appContext, info)) {
            MyLog.logError("yangsen", "update higher version noti don't show");
            ClientUpgradeUtil.clearOldVersion(pluginHost.appContext, info);
        } else if (ClientUpgradeUtil.isApkValid(pluginHost.appContext, apkPath, info.agjCUVcode)) {
            showInstallNotification(info, apkPath);
        }  else if (isDownloading(info)) {
            // While the request is still LOADING, downloadFile clears old versions and then
            // returns without starting a second transfer.
            startDownload(info);
        } else {
            showUpdateNotification(info);
        }
    }

    /**
     * Only reports a missing package, split by third-party flag; it neither downloads nor changes
     * state.
     */
    private void ensureApkExists(Context context, CUVersionInfo info) {
        String apkPath = downloadDir + info.getFileName();
        File file = new File(apkPath);
        // 之前下载的安装包不在了，需要重新下载（埋点）
        if (!file.exists()) {
            if (info.agjCUIsThird) {
                ClientUpgradeUtil.reportThirdMissing(context);
            } else {
                ClientUpgradeUtil.reportSelfMissing(context);
            }
        }
    }

    /**
     * Status 1 is sent with percent -1, which keeps the percent key out of the bundle. The ongoing
     * progress notification then appears at 0.
     */
    @Override
    public void onDownloadStart(Context context, CUVersionInfo info) {
        // 1: 开始下载
        showDownloadStatus(info, -1, 1);
        showDownloadProgress(info, 0);
    }

    @Override
    public void onDownloadProgress(Context context, CUVersionInfo info, long totalBytes, long finishedBytes) {
        // Background downloads (agjCUWifiDown) send no progress status. The multiply runs in long
        // arithmetic before dividing: 512 of 2048 bytes gives 100*512/2048 = 25, while dividing
        // first would give 0.
        if (!info.agjCUWifiDown) {
            int percent = (int) (100 * finishedBytes / totalBytes);
            // 2: 下载中
            showDownloadStatus(info, percent, 2);
        }
    }

    @Override
    public void onDownloadSuccess(Context context, CUVersionInfo info, File result) {
       // showInstallNotification removes this URL from downloadRequests before status 3 goes out.
       showInstallNotification(info, result.getPath());
       // 3: 下载完成
       showDownloadStatus(info, -1, 3);
    }

    @Override
    public void onDownloadFailure(DownloadError error, Context context, CUVersionInfo info, Exception exception, String strMsg) {
        MyLog.logError("yangsen", "onFailure errorCode " + error.getErrorCode() + " msg:" + error.getMessage());
        // 4: 下载失败
        int status = 4;
        if (info.agjCUIsThird) {
            ClientUpgradeUtil.reportThirdFailure(context);
        } else {
            ClientUpgradeUtil.reportSelfFailure(context);
        }
        // 文件存在直接弹通知
        String apkPath = downloadDir + info.getFileName();
        if (ClientUpgradeUtil.isApkValid(pluginHost.appContext, apkPath, info.agjCUVcode)) {
            showInstallNotification(info, apkPath);
            status = 3;
        }
        showDownloadStatus(info, -1, status);
    }

    /**
     * The callback's handleMessage returns false. It is only the carrier of the bundle to the host
     * through sendCallback.
     */
    private void showDownloadStatus(CUVersionInfo info, int percent, int status) {
        PluginCallback callback = new PluginCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }
        };
        Bundle bundle = new Bundle();
        bundle.putInt("client_update_down_status", status);
        bundle.setClassLoader(CUVersionInfo.class.getClassLoader());
        bundle.putParcelable("data_update_noti_download", info);
        callback.handleBundle(bundle);
        // -1 means no percentage, so the key is absent for start, success and failure statuses.
        if (percent != -1) {
            bundle.putInt("client_update_down_percent", percent);
        }
        PiInstance.getABPInstance(pluginHost).sendCallback(32833538, callback);
        // The foreground listener gets the bundle and then a Message whose what is the status
        // code. It is nulled afterwards, so only one status reaches it.
        if (foregroundCallback != null) {
            MyLog.logDetail("yangsen", "ntForeOfDownStatus callback " + status);
            Message msg = Message.obtain();
            msg.what = status;
            foregroundCallback.handleBundle(bundle);
            foregroundCallback.handleMessage(msg);
            foregroundCallback = null;
        }
    }

    public void startDownload(CUVersionInfo info) {
        downloadFile(info);
    }
    public void startDownloadWithCallback(CUVersionInfo info, PluginCallback callback) {
        foregroundCallback = callback;
        downloadFile(info);
    }

    /**
     * A null record returns false. A request for this URL counts only while in LOADING state, so
     * failed or cancelled ones do not.
     */
    public boolean isDownloading(CUVersionInfo versionInfo) {
        if (versionInfo == null) {
            MyLog.logDetail("yangsen", "get isLoading : null");
            return false;
        }
        MyLog.logDetail("yangsen", "get isLoading :" + versionInfo.toString());
        DownloadRequest<File> request = downloadRequests.get(versionInfo.agjCUUrl);
        return request != null && request.getState() == DownloadRequest.DownloadState.LOADING ;
    }

    public boolean isDownloadFailed(CUVersionInfo versionInfo) {
        if (versionInfo == null) {
            return false;
        }
        DownloadRequest<File> request = downloadRequests.get(versionInfo.agjCUUrl);
        return request != null && request.getState() == DownloadRequest.DownloadState.FAILURE;
    }

    /**
     * Cancels but keeps the map entry, so a later downloadFile for the same URL reuses its task.
     */
    public void cancelDownload(CUVersionInfo dataInfo) {
        DownloadRequest<File> request = downloadRequests.get(dataInfo.agjCUUrl);
        if (request != null) {
            MyLog.logDetail("yangsen", "cancelDownload");
            request.cancel();
        }
    }

    /**
     * Returns the task version of the first matching entry in HashMap iteration order, or null
     * when none matches. With several matching URLs, which one is returned is not fixed.
     */
    public CUVersionInfo findPendingUpdate(boolean thirdParty) {
        CUVersionInfo info = null;
        for (Map.Entry<String, DownloadRequest<File>> entry :downloadRequests.entrySet()) {
            DownloadRequest<File> request = entry.getValue();
            UpdateDownloadTask task = (UpdateDownloadTask) request.getTask();
            if (task == null) {
                continue;
            }
            if (thirdParty && task.versionInfo.agjCUIsThird) {
                info = task.versionInfo;
                break;
            } else if (!thirdParty && !task.versionInfo.agjCUIsThird) {
                info = task.versionInfo;
                break;
            }
        }
        return info;
    }

    /**
     * Synchronized so that two callers for the same URL cannot both pass the isDownloading check.
     * Old versions are cleared even when the call returns early.
     */
    public synchronized void downloadFile(CUVersionInfo info) {
        Context context = pluginHost.getWrapper().getContext();
        ClientUpgradeUtil.clearOldVersion(pluginHost.appContext, info);
        if (isDownloading(info)) {
            return;
        }
        if (downloader == null) {
            downloader = new Downloader();
        }

        UpdateDownloadTask task = null;
        DownloadRequest<File> request = downloadRequests.get(info.agjCUUrl);
        if (request != null) {
            task = (UpdateDownloadTask) request.getTask();
        }

        // Reuses the task of an earlier request for this URL. versionInfo is then overwritten so
        // callbacks carry the latest record, such as a changed agjCUWifiDown.
        if (task == null) {
            task = new UpdateDownloadTask(context, info, this);
        }
        task.versionInfo = info;
        MyLog.logDetail("yangsen", "downFile---------");
        request = downloader.download(info.agjCUUrl, downloadDir + info.getFileName(), true, task);
        // The new request replaces any earlier entry for the same URL.
        downloadRequests.put(info.agjCUUrl, request);
    }


    /**
     * 点击更新通知后转发给前台处理
     */
    BroadcastReceiver updateAlertReceiver = new BaseReceiver() {

        @Override
        public void handleReceive(Context context, Intent intent) {
            MyLog.logInfo("yangsen", "updateAlertReceiver onReceive");
            PluginCallback callback = new PluginCallback() {
                @Override
                public boolean handleMessage(Message msg) {
                    return false;
                }
            };
            Bundle bundle = intent.getExtras();
            // The class loader is needed to unmarshal the CUVersionInfo parcelable put in by
            // showUpdateNotification.
            bundle.setClassLoader(CUVersionInfo.class.getClassLoader());
            bundle.putInt("todo", 32833539);
            bundle.putBoolean("showdialog", showDialog);
            callback.handleBundle(bundle);
            for(int i = 0; i < 3; i++) {
                int rsp = PiInstance.getABPInstance(pluginHost).sendToForeground(bundle);
                if (rsp != -1) {
                    MyLog.logDebug("yangsen", "send nt to fore succ " + rsp);
                    return;
                }
                MyLog.logDebug("yangsen", "send nt to fore error " + rsp);
            }
        }
    };

    private void showUpdateNotification(CUVersionInfo versionInfo) {
        MyLog.logInfo("yangsen", "showUpdateNoti");
        // Counters and reports are split by third-party flag. The third-party case also swaps in
        // the server's push title and message and a different icon.
        if (versionInfo.agjCUIsThird) {
            UHAnalytics.changeDataCount("qzsj_18");
            ClientUpgradeUtil.notifyThirdUpdate(pluginHost.appContext);
        } else {
            UHAnalytics.changeDataCount("qzsj_7");
            ClientUpgradeUtil.notifySelfUpdate(pluginHost.appContext);
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String date = df.format(new Date(System.currentTimeMillis()));
        int iconId = 32833540;
        String tickerText = PiInstance.getResUtil(pluginHost).loadString(R.string.update_client_noti_alert_info_new);
        String title = PiInstance.getResUtil(pluginHost).loadString(R.string.update_client_noti_alert_title, versionInfo.agjCUVname);
        String content = PiInstance.getResUtil(pluginHost).loadString(R.string.update_client_noti_alert_title_sub, date);
        if (versionInfo.agjCUIsThird) {
            iconId = 32833543;
            tickerText = PiInstance.getResUtil(pluginHost).loadString(R.string.update_client_noti_alert_info_third);
            title = versionInfo.agjCUPushtitle;
            content = versionInfo.agjCUPushmsg;
        }
        // Forced updates use FLAG_NO_CLEAR so the user cannot swipe them away; others cancel when
        // tapped.
        int flags = versionInfo.agjCUForce ? Notification.FLAG_NO_CLEAR : Notification.FLAG_AUTO_CANCEL;
        IntentFilter downloadFilter = new IntentFilter("action_agj_security_update_alert");
        // Registers updateAlertReceiver each time the notification is shown. The intent is limited
        // to this package, so only this app receives the tap broadcast.
        pluginHost.getWrapper().getContext().registerReceiver(updateAlertReceiver, downloadFilter);
        Intent intent = new Intent("action_agj_security_update_alert");
        intent.setPackage(pluginHost.getWrapper().getContext().getPackageName());
        Bundle bundle = new Bundle();
        bundle.setClassLoader(CUVersionInfo.class.getClassLoader());
        bundle.putParcelable("data_update_noti_download", versionInfo);
        intent.putExtras(bundle);

        Notification nt = buildNotification(tickerText, flags);
        NotificationHost.BaseNotifyData data = new NotificationHost.BaseNotifyData();
        data.iconRes = iconId;
        data.title = title;
        data.content = content;
        // FLAG_UPDATE_CURRENT lets a repeated notification replace the extras of the pending
        // intent already shown.
        data.pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        data.visibility = 3;
        data.flags = 0;
        data.priority = Notification.PRIORITY_HIGH;
        data.intent = intent;
        data.notification = nt;
        ((NotificationHost) pluginHost.getService(14)).sendNotification(data);
    }

    /**
     * 显示下载进度
     */
    private void showDownloadProgress(CUVersionInfo versionInfo, int progress) {
        // The notification content ends up as product name plus version name; the progress text
        // loaded below is replaced before sending.
        MyLog.logInfo("yangsen", "updateDownProgress " + progress);
        int iconId = 32833541;
        String tickerText = PiInstance.getResUtil(pluginHost).loadString(R.string.update_client_noti_alert_downloading, versionInfo.agjCUName);
        String title = PiInstance.getResUtil(pluginHost).loadString(R.string.update_client_nt_downloading);
        String content = PiInstance.getResUtil(pluginHost).loadString(R.string.update_client_dialog_content_progress, String.valueOf(progress));

        if (versionInfo.agjCUIsThird) {
            iconId = 32833544;
            tickerText = PiInstance.getResUtil(pluginHost).loadString(R.string.update_client_noti_alert_downloading, versionInfo.agjCUName);
        }
        content = versionInfo.agjCUName + versionInfo.agjCUVname;
        NotificationHost.BaseNotifyData nt = new NotificationHost.BaseNotifyData();
        nt.title = title;
        // FLAG_ONGOING_EVENT keeps the download notification pinned, and it carries an empty
        // intent so tapping does nothing.
        nt.notification = buildNotification(tickerText, Notification.FLAG_ONGOING_EVENT);
        nt.pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        nt.visibility = 3;
        nt.content = content;
        nt.tag = "a.b";
        nt.iconRes = iconId;
        nt.intent = new Intent();
        notificationService.sendNotification(nt);
    }

    /**
     * Every call returns the same object and overwrites its ticker text and flags. Data sent
     * earlier holds this same shared instance.
     */
    private Notification buildNotification(String tickerText, int flags) {
        if (notification == null) {
            notification = new Notification();
        }
        notification.tickerText = tickerText;
        notification.flags = flags;
        return notification;
    }

    private void showInstallNotification(CUVersionInfo info, String filePath) {
        Context context = pluginHost.getWrapper().getContext();
        MyLog.logInfo("yangsen", "showInstallNoti " + filePath);
        // Removing the entry ends tracking for this URL, so isDownloading, isDownloadFailed and
        // findPendingUpdate no longer see it.
        downloadRequests.remove(info.agjCUUrl);
        int iconId = 32833542;
        String tickerText = PiInstance.getResUtil(pluginHost).loadString(R.string.update_client_noti_alert_downloaded, info.agjCUName);
        String title = PiInstance.getResUtil(pluginHost).loadString(R.string.update_client_noti_alert_title, info.agjCUVname);
        String content = PiInstance.getResUtil(pluginHost).loadString(R.string.update_client_noti_alert_install);


        if (info.agjCUIsThird) {
            tickerText = PiInstance.getResUtil(pluginHost).loadString(R.string.update_client_noti_alert_downloaded, info.agjCUName);
            iconId = 32833545;
            title = info.agjCUName;
        }
        ClientUpgradeUtil.clearOldVersion(pluginHost.appContext, info);

        // Background downloads count under one key; user-started ones are split by third-party
        // flag.
        if (info.agjCUWifiDown) {
            UHAnalytics.changeDataCount("qzsj_1");
        } else {
            if (info.agjCUIsThird) {
                UHAnalytics.changeDataCount("qzsj_27");
            } else {
                UHAnalytics.changeDataCount("qzsj_9");
            }
        }
        int flags = info.agjCUForce ? Notification.FLAG_NO_CLEAR : Notification.FLAG_AUTO_CANCEL;
        Intent intent = new Intent("action_agj_security_update_install");
        intent.setPackage(context.getPackageName());
        // The record and file path travel in the broadcast that updateInstallReceiver gets when
        // the notification is tapped.
        intent.putExtra("data_update_noti_download", info);
        intent.putExtra("filePath", filePath);
        IntentFilter filter = new IntentFilter("action_agj_security_update_install");
        context.registerReceiver(updateInstallReceiver, filter);
        NotificationHost.BaseNotifyData nt = new NotificationHost.BaseNotifyData();
        nt.iconRes=iconId;
        nt.title=title;
        nt.content=content;
        nt.intent = intent;
        nt.pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        nt.visibility = 3;
        nt.notification = buildNotification(tickerText, flags);
        notificationService.sendNotification(nt);
    }



    /**
     * On tap, rebuilds the APK path from the version record. If the file is a valid APK it
     * launches the system installer with ACTION_VIEW and the APK MIME type; otherwise it clears
     * old files and downloads again.
     */
    BroadcastReceiver updateInstallReceiver = new BaseReceiver() {

        @Override
        public void handleReceive(Context context, Intent intent) {
            CUVersionInfo info = intent.getParcelableExtra("data_update_noti_download");
            String path = resolveApkPath(info);
            // Null means the name resolved outside the download directory or path resolution
            // failed, so nothing is installed or downloaded.
            if (path == null) {
                return;
            }
            Intent installIntent = new Intent();
            if (ClientUpgradeUtil.isApkValid(pluginHost.appContext, path, info.agjCUVcode)) {
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (info.agjCUIsThird ) {
                    if (info.agjCUForce) {
                        UHAnalytics.changeDataCount("qzsj_29");
                    } else {
                        UHAnalytics.changeDataCount("qzsj_28");
                    }
                }
                installIntent.setAction(Intent.ACTION_VIEW);
                if (!TextUtils.isEmpty(path)) {
                    installIntent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                    if (!info.agjCUIsThird) {
                        MyLog.logInfo("yangsen", "安装自身应用前上传一次数据点");
                    }
                }
                // The install report is sent before the installer activity starts.
                ClientUpgradeUtil.reportInstall(info, info.agjCUIsThird, false);
                context.startActivity(installIntent);
            }  else {
                ClientUpgradeUtil.clearOldVersion(pluginHost.appContext, info);
                startDownload(info);
            }
        }
    };


    /**
     * Both paths are made canonical, and the file is accepted only when its path starts with the
     * directory path plus a separator. A name like "../x.apk" resolves outside it and yields null,
     * and the separator stops a sibling directory sharing the prefix from matching. An IOException
     * also yields null.
     */
    private static String resolveApkPath(CUVersionInfo info) {
        File base = new File(downloadDir);
        File file = new File(downloadDir + info.getFileName());
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(basePath)) {
                return file.getPath();
            }
        } catch (IOException e) {
            MyLog.logError("yangsen", "resolve apk path error " + e.getMessage());
        }
        return null;
    }

    @Override
    public void onScreenOff() {
        // findPendingUpdate may return null, and isDownloading(null) is false, so no tracked self
        // download also counts as idle.
        CUVersionInfo info = findPendingUpdate(false);
        if (!isDownloading(info) && NetworkUtils.isOnline()) {
            CUAppsInfo appsInfo = ClientUpgradeUtil.getAppsInfo(pluginHost.getWrapper());
            if (appsInfo != null) {
                CUVersionInfo pendingSelfUpdate = appsInfo.agjCUSelf;
                if (pendingSelfUpdate != null && !ClientUpgradeUtil.isApkValid(pluginHost.appContext, downloadDir + pendingSelfUpdate.getFileName(), pendingSelfUpdate.agjCUVcode)) {
                    // Marks the download as a background one: progress stays silent, and the next
                    // unlock or network change cancels it.
                    pendingSelfUpdate.agjCUWifiDown = true;
                    startDownload(pendingSelfUpdate);
                }
            }
        }
    }


    /**
     * Unlocking cancels only a background self download that is loading; user-started downloads
     * keep running.
     */
    @Override
    public void onUserPresent() {
        CUVersionInfo info = findPendingUpdate(false);
        if (isDownloading(info) && info != null) {
            if (info.agjCUWifiDown) {
                cancelDownload(info);
            }
        }
    }

    @Override
    public void onNetworkChanged() {
        CUVersionInfo selfPendingUpdate = findPendingUpdate(false);
        CUVersionInfo thirdPendingUpdate = findPendingUpdate(true);
        resumeDownload(selfPendingUpdate);
        resumeDownload(thirdPendingUpdate);
    }

    /**
     * A null record matches neither branch, so nothing happens. A loading background download is
     * cancelled and counted by network type.
     */
    private void resumeDownload(CUVersionInfo info) {
        if (isDownloading(info)) {
            if (info.agjCUWifiDown) {
                cancelDownload(info);
                if (NetworkUtils.isWifi()) {
                    UHAnalytics.changeDataCount("qzsj_5");
                } else {
                    UHAnalytics.changeDataCount("qzsj_6");
                }
            } else {
                if (!NetworkUtils.isOffline()) {
                    // While still LOADING, downloadFile returns early, so the running transfer is
                    // left as is.
                    startDownload(info);
                } else {
                    MyLog.logError("yangsen", "no net data env");
                }
            }
        } else if (isDownloadFailed(info) && !NetworkUtils.isOffline() && !ClientUpgradeUtil.isApkValid(pluginHost.appContext, downloadDir + info.getFileName(),info.agjCUVcode)) {
            MyLog.logInfo("yangsen", "data connected start down");
            startDownload(info);
        }
    }


    public void checkForUpdate() {
        MyLog.logInfo("yangsen", "checkForUpdate");
        CUAppsInfo appsInfo = ClientUpgradeUtil.getAppsInfo(pluginHost.getWrapper());
        if (appsInfo == null || (appsInfo.agjCUSelf == null && appsInfo.agjCUOther == null)) {
            return;
        }
        CUVersionInfo info = ClientUpgradeUtil.toVersionInfo(appsInfo);
        Bundle bundle = new Bundle();
        bundle.putInt("todo", 32833537);
        bundle.setClassLoader(CUVersionInfo.class.getClassLoader());
        bundle.putParcelable("data_update_noti_download", info);
        PiInstance.getABPInstance(pluginHost).sendBundle(32833537, bundle);
    }
}
