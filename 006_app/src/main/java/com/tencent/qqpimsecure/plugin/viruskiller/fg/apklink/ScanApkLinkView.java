/*
 * Transparent page that checks the apk link from the intent's "apk_link" extra and routes the
 * outcome. onPageStart shows a loading dialog and queues the check on the plugin's background
 * worker; the UrlChecker callback then either posts a result Bundle for the confirm dialog
 * (dangerous, risky or offline) or toasts and starts the download through downloadApk. The local
 * ready flag records whether plugin 151 was already usable and whether the page may finish at the
 * end; when it stays false, downloadApk's check callback dismisses the dialog and finishes
 * instead.
 */
package com.tencent.qqpimsecure.plugin.viruskiller.fg.apklink;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.viruskiller.risk.PiVirusKiller;

import app.resources.BackgroundWorker;
import app.resources.IsolationManager;
import app.resources.ModeManager2;
import app.resources.ReportHelper;
import app.resources.ModuleRegistry;
import app.resources.SilentMode;
import app.resources.UrlCheckCallback;
import app.resources.UrlChecker;
import app.resources.ValueConsumer;

import pelmelix.common.module.urlcheck.UrlCheckResultV3;

import uilib.components.LoadingDialog;
import uilib.components.ToastHelper;
import uilib.frame.BasePage;
import uilib.frame.BaseTemplate;
import uilib.templates.BlankTemplate;

public class ScanApkLinkView extends BasePage {
    private final String TAG = "ScanApkLinkView";
    private LoadingDialog mProgressDialog;

    public ScanApkLinkView(Activity activity) {
        super(activity);
        Window window = activity.getWindow();
        // Transparent background and no transition animation, so the page itself adds nothing
        // visible besides its dialogs.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onPageStart() {
        mProgressDialog = new LoadingDialog(mContext);
        mProgressDialog.setMessage(R.string.safe_checking);
        // Cancelling toasts and finishes the activity; the later check callback then sees
        // isFinishing and returns without acting.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ToastHelper.show(mContext, R.string.you_cancel_download);
                getActivity().finish();
            }
        });
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        final String apkLink = getActivity().getIntent().getStringExtra("apk_link");
        // check the link in the background
        BackgroundWorker worker = (BackgroundWorker) PiVirusKiller.getInstance().getPluginContext().getService(4);
        worker.addTask(new Runnable() {
            @Override
            public void run() {
                ReportHelper.reportEvent(261005);
                // The check runs inside the worker task, and its callback drives everything that
                // follows.
                ModuleRegistry.get(UrlChecker.class).checkUrl(apkLink, 1, new UrlCheckCallback() {
                    @Override
                    public void onResult(UrlCheckResultV3 urlCheckResult) {
                        // If plugin 151 is ready the dialog closes at once; otherwise it stays
                        // until a posted message or the download path finishes the page.
                        boolean ready = PiVirusKiller.getInstance().isPluginReady(151);
                        if (null != mProgressDialog && ready) {
                            mProgressDialog.dismiss();
                        }

                        // A page finished meanwhile, for example by cancelling the dialog, gets no
                        // toast, message, download or report.
                        if (isFinishing()) {
                            return;
                        }

                        int reportId = -1;
                        // A result is used only when it exists, its rd is 1 and dvB is present;
                        // anything else goes to the offline or unknown branch below.
                        if (null != urlCheckResult && urlCheckResult.rd == 1 && null != urlCheckResult.dvB) {
                            // Levels map as: 1 to result_type 3, 2 and 3 to result_type 4, 4 and 5
                            // to a safe toast plus download, anything else to an unknown toast
                            // plus download. Example: level 2 posts a Bundle with result_type 4,
                            // reports 261008 and finishes.
                            switch(urlCheckResult.level) {
                                case 1:
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("result_type", 3);
                                    bundle.putParcelable("apk_link_result", urlCheckResult);
                                    ApkLinkActions.sendBundleMessage(bundle);
                                    // Setting ready lets the page finish at the end, since the
                                    // confirm dialog takes over from here.
                                    ready = true;
                                    // show dangerous
                                    reportId = 261007;
                                    break;
                                case 2:
                                case 3:
                                    Bundle bundle2 = new Bundle();
                                    bundle2.putInt("result_type", 4);
                                    bundle2.putParcelable("apk_link_result", urlCheckResult);
                                    ApkLinkActions.sendBundleMessage(bundle2);
                                    ready = true;
                                    // show risk
                                    reportId = 261008;
                                    break;
                                case 4:
                                case 5:
                                    // show safe
                                    ToastHelper.show(mContext, R.string.apk_link_safe_toast);
                                    String appName = urlCheckResult.dvB.alQ;
                                    String pkgName = urlCheckResult.dvB.alQ;
                                    int versionCode = urlCheckResult.dvB.versionCode;
                                    String versionName = urlCheckResult.dvB.versionName;
                                    downloadApk(apkLink, appName, pkgName, versionCode, versionName, ready);
                                    reportId = 261009;
                                    break;
                                default:
                                    // show unknown
                                    ToastHelper.show(mContext, R.string.apk_link_unknown_toast);
                                    // The download gets no app details; a versionCode of -1 and
                                    // the nulls make startDownloadTask leave those keys out.
                                    downloadApk(apkLink, null, null, -1, null, ready);
                                    reportId = 261006;
                                    break;
                            }
                        } else {
                            Bundle bundle3 = new Bundle();
                            // Offline, result_type 5 is posted with the link so the confirm dialog
                            // can offer retry, and reportId stays -1 so nothing is reported;
                            // online, the link is treated as unknown and downloaded.
                            if (ModeManager2.getCurrentMode() == SilentMode.OFFLINE) {
                                bundle3.putInt("result_type", 5);
                                bundle3.putString("apk_link", apkLink);
                                ApkLinkActions.sendBundleMessage(bundle3);
                                ready = true;
                            } else {
                                ToastHelper.show(mContext, R.string.apk_link_unknown_toast);
                                downloadApk(apkLink, null, null, -1, null, ready);
                                reportId = 261033;
                            }
                        }

                        // -1 means no event applies to this outcome.
                        if (reportId != -1) {
                            ReportHelper.reportEvent(reportId);
                        }

                        // Finishes here only when plugin 151 was ready or a message was posted;
                        // otherwise downloadApk's callback finishes after its check.
                        if (ready) {
                            if (null != mProgressDialog) {
                                mProgressDialog.dismiss();
                            }
                            getActivity().finish();
                        }
                    }
                });
            }
        }, "scan-apk-link");
    }

    @Override
    public BaseTemplate createTemplate() {
        return new BlankTemplate(mContext);
    }

    /**
     * Queues the download on the background worker. With alreadyReady it starts at once; otherwise
     * IsolationManager checks plugin 151, the download starts only on true, and the dialog is
     * dismissed and the page finished whatever the answer.
     */
    private void downloadApk(final String apkLink, final String appName, final String pkgName,
                             final int versionCode, final String versionName, final boolean alreadyReady) {
        BackgroundWorker worker = (BackgroundWorker) PiVirusKiller.getInstance().getPluginContext().getService(4);
        worker.addTask(new Runnable() {
            @Override
            public void run () {
                if (alreadyReady) {
                    ApkLinkActions.startDownloadTask(apkLink, appName, pkgName, versionCode, versionName);
                } else {
                    IsolationManager.requestCheck(151, new ValueConsumer() {
                        @Override
                        public void accept(Object value) {
                            handleResult((Boolean) value);
                        }

                        public void handleResult(Boolean result) {
                            if (result) {
                                ApkLinkActions.startDownloadTask(apkLink, appName, pkgName, versionCode, versionName);
                            }
                            if (null != mProgressDialog) {
                                mProgressDialog.dismiss();
                            }
                            getActivity().finish();
                        }
                    });
                }
            }
        }, "apklink-startDownload");
    }
}
