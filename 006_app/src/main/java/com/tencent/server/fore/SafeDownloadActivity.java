/*
 * Takes an APK URI from the launching intent and passes it to a plugin scan request on a
 * background worker. The request is retried each second while it returns -1. Within 20 s of
 * application start, a cancelable loading dialog keeps the activity open until the scan answers or
 * the user cancels. Later launches finish at once while the queued scan still runs. The cancelled
 * flag, shared by the cancel listener, the main-looper handler and the worker task, stops further
 * attempts.
 */
package com.tencent.server.fore;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.obvidor.service.ServiceCache;
import com.obvidor.util.DaemonManager;
import com.tencent.server.base.BaseHelper;
import com.tencent.server.base.LaunchTracker;
import com.tencent.server.base.PiManagerBase;
import com.tencent.server.base.QQSecureApplication;

import app.resources.AppEnv;
import app.resources.BackgroundWorker;
import app.resources.R;
import app.resources.StatReporter;

import uilib.components.LoadingDialog;
import uilib.components.ToastUtil;
import uilib.frame.BaseSafeActivity;

public class SafeDownloadActivity extends BaseSafeActivity {

    private final String TAG = "SafeDownloadActivity";
    private final int reportId = 261004;
    private final int scanMode = 1;
    /**
     * Shown only when this activity opens within 20 s of application start.
     */
    private LoadingDialog progressDialog;

    /**
     * Set by the dialog's cancel listener and read on both the main and worker threads to stop
     * further scan attempts.
     */
    private boolean cancelled = false;
    private boolean fromWebview = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        progressDialog = new LoadingDialog(this);
        progressDialog.setMessage(R.string.secure_starting);
        progressDialog.setCanceledOnTouchOutside(false);
        boolean dialogUsed = false;
        // For example, opening 5 s after start shows the cancelable dialog and keeps the activity
        // until the scan ends. Opening 30 s after start shows nothing and finishes right after
        // queueing the scan.
        if (System.currentTimeMillis() - QQSecureApplication.startTime < 20000) {
            dialogUsed = true;
            final Activity self = this;
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ToastUtil.showToast(self, R.string.you_cancel_download);
                    cancelled = true;
                    dismissAndFinish();
                }
            });
        }

        if (dialogUsed && !QQSecureApplication.hasLaunched) {
            StatReporter.report(AppEnv.getInstance().getContext(), reportId, 22);
        }
        try {
            Intent intent = getIntent();
            Uri uri = null;
            if (intent != null) {
                uri = intent.getData();
                fromWebview = intent.getBooleanExtra("from_webview", false);
            }
            String apkPath = null;
            if (uri != null) {
                apkPath = uri.toString();
            }
            if (!TextUtils.isEmpty(apkPath)) {
                // arg1 starts the attempt count at 0. The message goes to a main-looper handler,
                // so the scan runs even when this activity finishes straight away.
                Message msg = Message.obtain(mHandler, 1, 0, 0, apkPath);
                msg.sendToTarget();
            }

            if (dialogUsed) {
                progressDialog.show();
            }
        } finally {
            // This sits in the finally block, so an activity without a dialog finishes even if
            // reading the intent throws.
            if (!dialogUsed) {
                finish();
            }
        }
        // A cold start through this entry records a launch with no intent and reports a boot code.
        if (!QQSecureApplication.hasLaunched) {
            LaunchTracker.recordLaunch(null, 0);
            DaemonManager.reportBootCode(3145728, 1, false);
        }
    }

    private void dismissAndFinish() {
        // the scan answers on a worker thread: the dialog is closed on the main thread
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                public void run() {
                    dismissAndFinish();
                }
            });
            return;
        }
        progressDialog.dismiss();
        // Removing pending what-1 messages keeps a queued retry from scanning again.
        mHandler.removeMessages(1);
        finish();
    }

    private Handler mHandler = new Handler(BaseHelper.getMainHandler().getLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    if (cancelled) {
                        break;
                    }
                    final String apkPath = (String) msg.obj;
                    final int attempt = msg.arg1;

                    // async
                    ((BackgroundWorker) ServiceCache.getBaseService(4)).execute(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the worker, since a cancel may come while the task
                            // waits to run.
                            if (cancelled) {
                                return;
                            }

                            QQSecureApplication.getContext();
                            int result = scanApk(apkPath);
                            // A result of 0, or any value other than -1, ends the activity. A -1
                            // reposts the path 1 s later with attempt raised by one, and only
                            // cancellation stops this. For example, results -1, -1, 0 give three
                            // scans.
                            if (result == 0) {
                                dismissAndFinish();
                            } else if (-1 == result) {
                                Message msg = Message.obtain(
                                    mHandler, 1, attempt + 1, 0, apkPath);
                                mHandler.sendMessageDelayed(msg, 1000);
                            } else {
                                dismissAndFinish();
                            }
                        }
                    }, "doScanApkLine");
                }
            }
        }
    };

    /**
     * Packs the path and the from_webview flag under fixed keys and returns the plugin request's
     * result code unchanged.
     */
    private int scanApk(String apkPath) {
        Bundle paras = new Bundle();
        Bundle result = new Bundle();
        paras.putInt("todo", 8720399);
        paras.putString("+0YYjA", apkPath);
        paras.putBoolean("LrLV/A", fromWebview);
        return PiManagerBase.getInstance().handleBundleRequest(1,
                133, 0, paras, result);
    }
}
