package app.resources;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.tencent.qqpimsecure.model.AppDownloadTask;
import com.tencent.qqpimsecure.plugin.main.PiMain;
import com.tencent.qqpimsecure.plugin.main.qqbrowser.BrowserLauncher;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import com.obvidor.util.ProcessUtil;
import meri.service.ConchService;

/**
 * The app's own update: takes the update info of push 200 (kept in SettingsStore), tells whether a
 * newer version exists, offers it in the desktop dialogs of PiMain (7803905 download, 7803908
 * install), downloads it (DownloadManager) and hands the file to the system installer.
 */
public class UpgradeManager {
    static final String ACTION_INSTALL_STATUS = "com.belvatro.security.action.UPGRADE_STATUS";
    private static UpgradeManager sInstance;

    private final SettingsStore settings = SettingsStore.getInstance();
    private UpdateCheckListener checkListener;
    private boolean autoCheck;
    private boolean promptEnabled = true;
    private boolean silentUpdate;
    private boolean dialogShowing;
    private int lastResult;

    public static synchronized UpgradeManager getInstance() {
        if (sInstance == null) {
            sInstance = new UpgradeManager();
        }
        return sInstance;
    }

    public void setAutoCheck(boolean auto) {
        autoCheck = auto;
    }

    public void setPromptEnabled(boolean enabled) {
        promptEnabled = enabled;
    }

    public void setSilentUpdateSwitch(boolean silent) {
        silentUpdate = silent;
    }

    public void stopChecking() {
        autoCheck = false;
        checkListener = null;
    }

    public void release() {
        synchronized (UpgradeManager.class) {
            sInstance = null;
        }
    }

    static int currentVersionCode() {
        Context ctx = ProcessUtil.appContext();
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** A version newer than the installed one is known. */
    public boolean hasNewVersion() {
        return settings.getMeriLatestVersionCode() > currentVersionCode();
    }

    public boolean hasPendingUpgrade() {
        return hasNewVersion();
    }

    public void clearNewVersion() {
        settings.clearMeriUpdateInfo();
    }

    /**
     * Asks the push server at once; the answer arrives as push 200 (onUpdateInfoReceived). A
     * server that cannot be reached, or a failed result, ends in onCheckFailed; no update push
     * ends in onLatestVersion.
     */
    public void checkUpdate(final UpdateCheckListener listener) {
        checkListener = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int delivered = com.obvidor.service.ConchManager.getInstance().pull();
                UpdateCheckListener l = checkListener;
                if (l == null) {
                    return;
                }
                checkListener = null;
                if (delivered < 0 || lastResult != 0) {
                    l.onCheckFailed();
                } else if (hasNewVersion()) {
                    l.onNewVersion();
                } else {
                    l.onLatestVersion();
                }
            }
        }, "upgrade-check").start();
    }

    /** Push 200 with its update info: stored, and offered when it is newer than this app. */
    public void onUpdateInfoReceived(Bundle bundle) {
        ReportResponse info = (ReportResponse) bundle.getSerializable("update_info");
        if (info == null || info.header == null) {
            lastResult = -1;
            return;
        }
        lastResult = 0;
        settings.saveMeriUpdateInfo(info, bundle.getLong("valid_End_Time") * 1000L,
                bundle.getInt("message_type"), bundle.getString("message_title"));
        settings.saveConchUpdateCloudTask(bundle.getLong("taskId"), bundle.getLong("task_seqno"),
                bundle.getInt("cmd_id"), bundle.getInt("conch_seqno"));
        if (!hasNewVersion() || checkListener != null) {
            return;
        }
        if (silentUpdate) {
            startDownload();
        } else if (autoCheck && promptEnabled) {
            showDownloadDialog(false);
        }
    }

    /** "soft_update_ret": 0 when the server answered. */
    public void saveUpdateResult(Bundle bundle) {
        lastResult = bundle.getInt("soft_update_ret");
    }

    /** Reports the update push's progress: phase and result. */
    public void reportAction(int phase, int result) {
        ConchService conch = conchService();
        if (conch != null) {
            conch.reportStat(settings.getConchUpdateCloudTaskId(), settings.getConchUpdateCloudTaskSeqno(),
                    settings.getConchUpdateCloudCmdId(), settings.getConchUpdateCloudConchSeqno(), phase, result);
        }
    }

    private static ConchService conchService() {
        PiMain main = PiMain.getInstance();
        return main != null && main.getContext() != null ? (ConchService) main.getContext().getComponent(17) : null;
    }

    public void showDownloadDialog(boolean fromUser) {
        showDialog(7803905, fromUser);
    }

    public void showInstallDialog(boolean fromUser) {
        showDialog(7803908, fromUser);
    }

    /** The dialogs read "manual": the user asked for the check (else the push offered it). */
    private void showDialog(int viewId, boolean fromUser) {
        dialogShowing = true;
        Bundle args = new Bundle();
        args.putBoolean("manual", fromUser);
        PiMain.getInstance().sendEvent(viewId, args);
    }

    public boolean isUpgradeGuideShowing() {
        return dialogShowing;
    }

    /** The user declined: the dialog is not shown again for this version. */
    public void cancelDialog() {
        dialogShowing = false;
        settings.setMeriNeedShowUpdateDialog(false);
    }

    public void openBrowser() {
        dialogShowing = false;
        BrowserLauncher.openUrl(ProcessUtil.appContext(), settings.getMeriLatestUrl());
    }

    File apkFile() {
        return new File(new File(ProcessUtil.appContext().getFilesDir(), "upgrade"),
                "update-" + settings.getMeriLatestVersionCode() + ".apk");
    }

    /** Downloads the new version; the install dialog follows when the file is complete. */
    public boolean startDownload() {
        dialogShowing = false;
        if (isDownloaded()) {
            return true;
        }
        DownloadManager dm = DownloadManager.getInstance();
        dm.addListener(new DownloadManager.DownloadListener() {
            @Override
            public void onReady() {
                if (promptEnabled) {
                    showInstallDialog(false);
                }
            }
        });
        return dm.start(settings.getMeriLatestUrl(), apkFile());
    }

    public boolean isDownloaded() {
        return apkFile().isFile();
    }

    /** The update entry as a task in state -2 (not a running transfer; isDownloaded tells the file). */
    public AppDownloadTask getTask() {
        if (!hasNewVersion()) {
            return null;
        }
        AppDownloadTask task = new AppDownloadTask();
        task.state = -2;
        return task;
    }

    /** The update's transfer: state 3 once downloaded, 1 while loading, 0 before. */
    public AppDownloadTask getDownloadTask() {
        if (!hasNewVersion()) {
            return null;
        }
        AppDownloadTask task = new AppDownloadTask();
        task.state = isDownloaded() ? 3 : (DownloadManager.getInstance().isDownloading() ? 1 : 0);
        return task;
    }

    public boolean install() {
        return startInstall();
    }

    public boolean installNow() {
        return startInstall();
    }

    /** Hands the downloaded file to the system installer; false when there is none. */
    public boolean startInstall() {
        dialogShowing = false;
        File apk = apkFile();
        if (!apk.isFile()) {
            return false;
        }
        Context ctx = ProcessUtil.appContext();
        try {
            PackageInstaller installer = ctx.getPackageManager().getPackageInstaller();
            int id = installer.createSession(new PackageInstaller.SessionParams(
                    PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            PackageInstaller.Session session = installer.openSession(id);
            InputStream in = new FileInputStream(apk);
            OutputStream out = session.openWrite("update.apk", 0, apk.length());
            try {
                byte[] buf = new byte[65536];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                session.fsync(out);
            } finally {
                out.close();
                in.close();
            }
            registerStatusReceiver(ctx);
            int flags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0;
            PendingIntent pi = PendingIntent.getBroadcast(ctx, id,
                    new Intent(ACTION_INSTALL_STATUS).setPackage(ctx.getPackageName()), flags);
            session.commit(pi.getIntentSender());
            session.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean receiverRegistered;

    /** The installer asks the user through the intent it sends back; that intent is started. */
    private synchronized void registerStatusReceiver(Context ctx) {
        if (receiverRegistered) {
            return;
        }
        receiverRegistered = true;
        BroadcastReceiver r = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                    Intent confirm = (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    if (confirm != null) {
                        confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(confirm);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_INSTALL_STATUS);
        if (Build.VERSION.SDK_INT >= 33) {
            ctx.registerReceiver(r, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ctx.registerReceiver(r, filter);
        }
    }

    public void setNeedReportYyb() {
        settings.setNeedReportGoYyb(true);
    }

    /** The new version is installed: its info and file are dropped. */
    public void resetAfterInstall() {
        apkFile().delete();
        settings.clearMeriUpdateInfo();
    }

    /** The main page closed: a check still running reports to nobody. */
    public void onMainPageExit() {
        checkListener = null;
    }
}
