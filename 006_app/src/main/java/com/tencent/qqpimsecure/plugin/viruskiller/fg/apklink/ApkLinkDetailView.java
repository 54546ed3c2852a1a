/*
 * Detail page for a risky apk link, built from the UrlCheckResultV3 carried as the
 * "apk_link_result" extra of the activity's intent. The constructor maps the result's level to
 * mRiskLevel, and that one value then drives the header state and hint, which rows the list shows,
 * and whether a continue-download button exists. createTemplate builds the DetailTemplate with its
 * buttons and stores it in mTemplate, which initHeader, called from onCreate, then uses. Both
 * buttons finish the activity, the continue button sometimes only after a background check.
 */
package com.tencent.qqpimsecure.plugin.viruskiller.fg.apklink;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.model.IconTask;
import com.tencent.qqpimsecure.model.ImageRequest;
import com.tencent.qqpimsecure.plugin.viruskiller.risk.PiVirusKiller;
import com.tencent.qqpimsecure.plugin.viruskiller.fg.view.DetailedInfoItemView;
import com.tencent.qqpimsecure.service.IconCache2;
import com.tencent.qqpimsecure.service.ImageCallbacks;

import java.util.ArrayList;
import java.util.List;

import app.resources.BackgroundWorker;
import app.resources.ButtonItem;
import app.resources.IsolationManager;
import app.resources.ListItem;
import app.resources.ReportHelper;
import app.resources.TitleSummaryItem;
import app.resources.ValueConsumer;
import app.resources.VirusKillerController;

import pelmelix.common.module.urlcheck.UrlCheckResultV3;

import uilib.components.LoadingDialog;
import uilib.components.QTextView;
import uilib.components.list.ItemListAdapter;
import uilib.components.list.ItemViewFactory;
import uilib.components.list.QListView;
import uilib.frame.BasePage;
import uilib.frame.BaseTemplate;
import uilib.templates.DetailTemplate;

public class ApkLinkDetailView extends BasePage {
    private final String TAG = "ApkLinkDetailView";
    private DetailTemplate mTemplate;
    private QListView mInfoList;
    private UrlCheckResultV3 mUrlCheckResult;
    /**
     * Holds 3 for a level-1 result and 4 for any other level; only the value 3 is ever tested, so
     * 4 covers every non-high case.
     */
    private int mRiskLevel;

    public ApkLinkDetailView(Context context) {
        super(context, R.layout.scanresult_detailed_list);
        // The extra is cast and read without a null check, so the caller must supply a result;
        // ApkLinkActions.sendResultIntent puts one under this key.
        mUrlCheckResult = (UrlCheckResultV3)getActivity().getIntent().getParcelableExtra("apk_link_result");
        if (mUrlCheckResult.level == 1) {
            mRiskLevel = 3;
        } else {
            mRiskLevel = 4;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initHeader reads mTemplate, which createTemplate assigns, so the template must exist
        // before onCreate runs.
        initHeader();
        mInfoList = (QListView)VirusKillerController.findView(this, R.id.info_list);
        // The factory makes a DetailedInfoItemView only for TitleSummaryItem, the one item type
        // buildDetailItems produces, hence a single view type.
        mInfoList.setAdapter(new ItemListAdapter(mContext, buildDetailItems(), new ItemViewFactory() {
            @Override
            public View createView(ListItem item) {
                if (item instanceof TitleSummaryItem) {
                    return new DetailedInfoItemView(mContext);
                }
                return null;
            }

            @Override
            public int getViewTypeCount() {
                return 1;
            }
        }));
    }

    @Override
    public BaseTemplate createTemplate() {
        String title = VirusKillerController.getInstance().getString(R.string.apk_link_detail);
        List<ButtonItem> buttons = buildActionButtons();
        mTemplate = new DetailTemplate(mContext, title, buttons);
        return mTemplate;
    }

    private void initHeader() {
        LinearLayout header = (LinearLayout)VirusKillerController.getInstance().inflate(mContext, R.layout.scanresult_detailed_header, null);
        mTemplate.setHeaderView(header);
        // Template state 3 for high risk, 2 for everything else.
        if (mRiskLevel == 3) {
            mTemplate.setState(3);
        } else {
            mTemplate.setState(2);
        }

        final ImageView titleIcon = (ImageView) VirusKillerController.findView(header, R.id.title_icon);
        // The default apk icon shows first; when the result has an icon URL it is replaced once
        // the image loads, and a null drawable keeps the default.
        titleIcon.setImageResource(R.drawable.icon_apk_default);
        String appIcon = mUrlCheckResult.dvB.alR;
        if (!TextUtils.isEmpty(appIcon)) {
            ImageRequest imageRequest = new ImageRequest();
            // The icon URL doubles as the request key.
            imageRequest.setKey(appIcon);
            imageRequest.setWidth(0);
            imageRequest.setHeight(0);
            imageRequest.setUrl(appIcon);
            imageRequest.setCallback(new ImageCallbacks.ImageCallback() {
                @Override
                public void onLoaded(IconTask task) {
                    ImageRequest request = (ImageRequest) task;
                    Drawable drawable = request.getDrawable();
                    if (drawable != null) {
                        titleIcon.setImageDrawable(drawable);
                    }
                }
            });
            IconCache2 iconCache = new IconCache2();
            iconCache.enqueue(imageRequest);
        }

        QTextView appName = (QTextView) VirusKillerController.findView(header, R.id.title);
        appName.setText(mUrlCheckResult.dvB.alQ);
        QTextView titleHint = (QTextView) VirusKillerController.findView(header, R.id.title_hint);
        // Same high-versus-other split as the template state above.
        titleHint.setText(mRiskLevel == 3
                ? R.string.apk_link_high_risk_hint1 : R.string.apk_link_middle_risk_hint1);
    }

    /**
     * Rows are risk level always, virus infection from dvB.alY only for high risk, then details
     * from dvB.alZ. Example: level 1 gives mRiskLevel 3 and three rows; level 2 gives 4 and two
     * rows.
     */
    private List<ListItem> buildDetailItems() {
        List<ListItem> items = new ArrayList<ListItem>();
        VirusKillerController controller = VirusKillerController.getInstance();

        String rLevelTitle = controller.getString(R.string.risk_level);
        String rLevelValue = controller.getString(mRiskLevel == 3
                ? R.string.level_high : R.string.level_middle);
        items.add(new TitleSummaryItem(rLevelTitle, rLevelValue));

        if (mRiskLevel == 3) {
            String virusInfoTitle = controller.getString(R.string.virus_infection);
            String virusInfoValue = mUrlCheckResult.dvB.alY;
            items.add(new TitleSummaryItem(virusInfoTitle, virusInfoValue));
        }

        String detailInfoTitle = controller.getString(R.string.details);
        String detailInfoValue = mUrlCheckResult.dvB.alZ;
        items.add(new TitleSummaryItem(detailInfoTitle, detailInfoValue));
        return items;
    }

    /**
     * High risk gets only the cancel button; any other level gets continue-download first, then
     * cancel.
     */
    private List<ButtonItem> buildActionButtons() {
        ArrayList<ButtonItem> buttons = new ArrayList<ButtonItem>();

        if (mRiskLevel != 3) {
            String continueAction = VirusKillerController.getInstance().getString(R.string.go_on_download);
            ButtonItem button = new ButtonItem(continueAction, Gravity.CENTER);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plugin 151 readiness and the download fields are captured on the click, so
                    // the worker thread uses these snapshot values.
                    final boolean ready = PiVirusKiller.getInstance().isPluginReady(151);
                    final String url = mUrlCheckResult.url;
                    final String appName = mUrlCheckResult.dvB.alQ;
                    final String displayName = mUrlCheckResult.dvB.alP;
                    final int versionCode = mUrlCheckResult.dvB.versionCode;
                    final String versionName = mUrlCheckResult.dvB.versionName;
                    BackgroundWorker worker = (BackgroundWorker)PiVirusKiller.getInstance().getPluginContext().getService(4);
                    final LoadingDialog progressDialog = new LoadingDialog(mContext);
                    // The loading dialog appears only when the plugin still needs a check; then
                    // the activity stays open until handleResult dismisses it and finishes.
                    if (!ready) {
                        progressDialog.show();
                    }
                    worker.addTask(new Runnable() {
                        @Override
                        public void run() {
                            if (ready) {
                                ApkLinkActions.startDownloadTask(url, appName, displayName, versionCode, versionName);
                            } else {
                                // The consumer's Boolean decides whether the download starts; the
                                // dialog is dismissed and the activity finished whatever the
                                // answer.
                                IsolationManager.requestCheck(151, new ValueConsumer() {
                                    @Override
                                    public void accept(Object value) {
                                        handleResult((Boolean) value);
                                    }

                                    public void handleResult(Boolean result) {
                                        if (result) {
                                            ApkLinkActions.startDownloadTask(url, appName, displayName, versionCode, versionName);
                                        }
                                        progressDialog.dismiss();
                                        getActivity().finish();
                                    }
                                });
                            }
                        }
                    }, "startDownload");
                    // Reported on every continue click, before the outcome of the queued task is
                    // known.
                    ReportHelper.reportEvent(261013);
                    // When already ready the page closes at once without waiting for the queued
                    // download task.
                    if (ready) {
                        getActivity().finish();
                    }
                }
            });
            buttons.add(button);
        }

        String cancelAction= VirusKillerController.getInstance().getString(R.string.cancel_download);
        ButtonItem buttonCancel = new ButtonItem(cancelAction, Gravity.CENTER);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        buttons.add(buttonCancel);
        return buttons;
    }
}
