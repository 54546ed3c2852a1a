/*
 * Desktop dialog that presents the outcome of an apk-link check, filled from a Bundle holding
 * "result_type", "apk_link_result" and "apk_link". The constructor turns off the activity
 * transition and builds the dialog straight away. Result type 3 (virus) and type 4 (risky action,
 * also the default when the key is absent) show a danger message with detail and cancel buttons,
 * while type 5 shows a no-network notice with retry and later buttons. Every button finishes the
 * activity after its action.
 */
package com.tencent.qqpimsecure.plugin.viruskiller.fg.apklink;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.belvatro.security.R;

import java.util.ArrayList;

import app.resources.ReportHelper;
import app.resources.VirusKillerController;

import pelmelix.common.module.urlcheck.UrlCheckResultV3;

import uilib.components.QDesktopDialogView;

public class ScanApkLinkConfirmView extends QDesktopDialogView {
    private final String TAG = "ScanApkLinkConfirmView";
    private Activity mActivity;

    public ScanApkLinkConfirmView(Bundle intent, Activity fragment) {
        super(intent, fragment);
        mActivity = fragment;
        mActivity.overridePendingTransition(0, 0);
        showResult(intent);
    }

    private void showResult(Bundle intent) {
        // A null Bundle closes the activity at once and the dialog is never filled.
        if (intent == null) {
            mActivity.finish();
            return;
        }

        String mApkLink = intent.getString("apk_link");
        final UrlCheckResultV3 urlCheckResult = intent.getParcelable("apk_link_result");
        // A missing result_type reads as 4, the risky case.
        final int resultType = intent.getInt("result_type", 4);
        final View.OnClickListener onDialogBtnCancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        };

        View.OnClickListener onDialogBtnDetail = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail page only when a result exists, but still reports and finishes;
                // the event id separates type 3 from every other type.
                if (null != urlCheckResult) {
                    ApkLinkActions.sendResultIntent(urlCheckResult);
                }
                if (resultType == 3) {
                    ReportHelper.reportEvent(261011);
                } else {
                    ReportHelper.reportEvent(261012);
                }
                mActivity.finish();
            }
        };

        final String apkLink = mApkLink;
        View.OnClickListener onDialogBtnRetry = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry relaunches the scan for the same link with isOuter false, which adds
                // command 17 to the intent.
                ApkLinkActions.sendApkLinkIntent(apkLink, false);
                mActivity.finish();
            }
        };

        // A result type other than 3, 4 or 5 sets no title, message or buttons.
        switch (resultType) {
            case 3:
                setCurrentLevel(1);
                setTitle(R.string.secure_find_danger);
                // The message is built only when the result and its dvB exist; otherwise the
                // activity is finished, and the buttons and report below are set either way.
                if (null != urlCheckResult && null != urlCheckResult.dvB) {
                    VirusKillerController controller = VirusKillerController.getInstance();
                    String title = controller.getString(R.string.downloading);
                    String danger = controller.getString(R.string.apk_link_has_virus);
                    String end = controller.getString(R.string.stop_download);
                    // Null parts become empty strings so the joined text never reads "null"; a
                    // missing virus name leaves the virus text followed directly by the stop text.
                    String appName = urlCheckResult.dvB.alQ == null ? "" : urlCheckResult.dvB.alQ;
                    String virusName = urlCheckResult.dvB.alY == null ? "" : urlCheckResult.dvB.alY;
                    setMessage(title + appName + danger + virusName + end);
                } else {
                    mActivity.finish();
                }

                setPositiveButton(R.string.find_detail, onDialogBtnDetail);
                setNegativeButton(R.string.cancel_download, onDialogBtnCancel);

                ArrayList<String> dataList = new ArrayList<String>();
                dataList.add("133_13");
                // Each case sends report 261686 with a one-element list that differs by case:
                // 133_13, 133_14 or 133_15.
                ReportHelper.sendReport(261686, dataList, 1);
                break;
            case 4:
                setCurrentLevel(1);
                setTitle(R.string.secure_find_danger);
                if (null != urlCheckResult && null != urlCheckResult.dvB) {
                    VirusKillerController controller = VirusKillerController.getInstance();
                    String title = controller.getString(R.string.downloading);
                    String danger = controller.getString(R.string.apk_link_has_danger_action);
                    String appName = urlCheckResult.dvB.alQ == null ? "" : urlCheckResult.dvB.alQ;
                    setMessage(title + appName + danger);
                } else {
                    mActivity.finish();
                }

                setPositiveButton(R.string.find_detail, onDialogBtnDetail);
                setNegativeButton(R.string.cancel_download, onDialogBtnCancel);

                ArrayList<String> dataList2 = new ArrayList<String>();
                dataList2.add("133_14");
                ReportHelper.sendReport(261686, dataList2, 1);
                break;
            case 5:
                // Unlike types 3 and 4, this case sets no current level and needs no check result,
                // only the link that retry sends.
                setTitle(R.string.secure_remind_you);
                setMessage(VirusKillerController.getInstance().getString(R.string.apk_link_nonet_msg));

                setPositiveButton(R.string.try_again, onDialogBtnRetry);
                setNegativeButton(R.string.delay_download, onDialogBtnCancel);

                ArrayList<String> dataList3 = new ArrayList<String>();
                dataList3.add("133_15");
                ReportHelper.sendReport(261686, dataList3, 1);
                break;
        }
    }
}
