/*
 * Shows the details of one detected risk record and lets the user act on it. The constructor loads
 * the record from the launching intent, either as a parcelable or by a key looked up in
 * IsolateStore, and derives the flags that decide the header, the info rows and which buttons
 * appear. A tap on a button or on a dialog row goes to performAction, which either opens a confirm
 * dialog or calls runOperation to hand the action to the Isolator. Outcomes come back through the
 * operator callback or through onActivityResult and are posted to mHandler as message 0, which
 * ends in onOperationResult. virusInfo.actionState carries the current action from start to
 * result, and setResultData reports it back to callers that launched the page with one of two
 * known source codes.
 */
package com.tencent.qqpimsecure.plugin.viruskiller.fg.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.model.ReportModel;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.IsolateStore;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.ScanConfig;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.VirusRecord;
import com.tencent.qqpimsecure.plugin.viruskiller.risk.Isolator;
import com.tencent.qqpimsecure.plugin.viruskiller.risk.PiVirusKiller;

import java.util.ArrayList;
import java.util.List;

import meri.pluginsdk.PluginIntent;

import app.resources.SummaryItem;
import app.resources.BackgroundWorker;
import app.resources.ButtonItem;
import app.resources.DeviceInfo5;
import app.resources.ListItem;
import app.resources.ReportHelper;
import app.resources.SharkServiceBase;
import app.resources.TitleSummaryItem;
import app.resources.VirusKillerController;
import app.resources.VirusItem2;
import app.resources.VirusRiskClassifier;
import app.resources.VirusScanHelper;
import app.resources.ColorSpanHelper;
import app.resources.WeakMessageHandler;

import pelmelix.common.ModeConfig;

import uilib.components.CommonDialog;
import uilib.components.LoadingDialog;
import uilib.components.QOperationBar;
import uilib.components.QTextView;
import uilib.components.ToastUtil;
import uilib.components.item.ItemStyle;
import uilib.components.list.ItemViewFactory;
import uilib.components.list.ModelListAdapter;
import uilib.components.list.QListView;
import uilib.frame.BasePage;
import uilib.frame.BaseTemplate;
import uilib.templates.DetailTemplate;

public class VirusDetailPage extends BasePage {

    private ImageView titleIcon;
    private QTextView titleText;
    private QTextView titleHint;
    private ImageView virusMarkView;

    private QOperationBar operationBar;
    private QListView infoList;

    /**
     * Wrapper around the record being shown; null means no record was found. Its actionState field
     * holds the last action started, which onOperationResult and setResultData read.
     */
    private VirusItem2 virusInfo;
    private String packageName;

    private ButtonItem primaryActionItem;
    private ButtonItem secondaryActionItem;

    private DetailTemplate contentTemplate;

    /**
     * Set by buildInfoItems when the root-guide row is appended.
     */
    private boolean hasExtraInfo = false;

    /**
     * Both stay -1 when the intent lacks the extra. A value of 8716289 for sourceFrom or 11862021
     * for outKeyFrom makes back, finish and success paths call setResultData before closing.
     */
    private int sourceFrom = -1;
    private int outKeyFrom = -1;

    /**
     * Becomes true only after a successful operation and is sent to the caller as "handle_result".
     */
    private boolean actionDone = false;
    /**
     * Always false in mini mode, otherwise taken from VirusRiskClassifier. It adds the unofficial
     * suffix to the title and can select action 6 in getActionCode.
     */
    private boolean isUnofficial = false;
    /**
     * True only with privilege, a source type other than 2 and a record that is not the special
     * type. It decides whether trust runs without a confirm dialog and whether the secondary
     * button offers trust or the "more" menu.
     */
    private boolean canTrust = false;
    private boolean hasPrivilege = false;
    private boolean isSystemApp = false;
    private boolean isSpecialVirus = false;
    /**
     * Set once an operation does not finish immediately; from then on callback results reach the
     * handler 200 ms late. This class never resets it, so later operations on the same page are
     * delayed too.
     */
    private boolean pendingRetry = false;

    private VirusKillerController controller;
    private CommonDialog moreDialog;

    /**
     * Forwards every message to handleMessage: 0 carries a Boolean result, 1 stretches the list, 2
     * launches the cleaner and 3 closes the page.
     */
    private final Handler mHandler = new WeakMessageHandler<VirusDetailPage>(this) {

        @Override
        public void onMessage(VirusDetailPage ref, Message msg) {
            ref.handleMessage(msg);
        }
    };

    /**
     * Exists only while a non-immediate operation runs; both onOperationResult and onDestroy
     * dismiss it and set it to null.
     */
    private LoadingDialog progressDialog;

    private Isolator virusOperator;

    /**
     * Click handler for the operation-bar buttons. The view tag must be an Integer action code, or
     * the unboxing cast throws.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int tag = (Integer) v.getTag();
            performAction(tag);
        }

    };

    /**
     * Click handler for the rows of the "more" dialog, whose tags are 7 or 5. It closes that
     * dialog before dispatching, so any follow-up dialog or progress view does not open on top of
     * it.
     */
    ItemStyle itemListener = new ItemStyle() {
        @Override
        public void onItemClick(final ListItem listItem, final int index) {
            int tag = (Integer) listItem.getTag();
            if (VirusDetailPage.this.moreDialog != null) {
                VirusDetailPage.this.moreDialog.dismiss();
            }
            performAction(tag);
        }
    };

    public VirusDetailPage(Context context) {
        super(context, R.layout.scanresult_detailed_list);

        virusOperator = new Isolator();
        controller = VirusKillerController.getInstance();

        // The "record" parcelable wins. Only when it is absent is the string key extra looked up
        // in IsolateStore. If both fail, virusInfo stays null.
        Intent intent = getActivity().getIntent();
        sourceFrom = intent.getIntExtra("from", -1);
        outKeyFrom = intent.getIntExtra("out_key_from", -1);
        VirusRecord record = (VirusRecord) intent.getParcelableExtra("record");
        if (record == null) {
            String key = intent.getStringExtra("6pzfEw");
            VirusRecord r = IsolateStore.getInstance().findRecord(key);
            if (r != null) {
                virusInfo = new VirusItem2(r, false, true);
            }
        } else {
            virusInfo = new VirusItem2(record, false, true);
        }

        // Without a record and entity nothing can be shown. Returning early leaves packageName
        // null and every flag at its default, so the later lifecycle steps must tolerate a null
        // virusInfo.
        if (virusInfo == null
                || virusInfo.record == null
                || virusInfo.record.entity == null) {
            getActivity().finish();
            return;
        }

        packageName = virusInfo.record.entity.packageName;

        // Privilege depends on whether service 11 reports itself ready. It gates trust and also
        // steers getActionCode toward actions 4 and 9.
        hasPrivilege = ((SharkServiceBase) PiVirusKiller.getInstance().getServiceManager().getService(11)).isReady();

        // Source type 1 counts as a system app and risk type 7 as the special kind. The special
        // kind shows the header mark, forces the trust confirm dialog (action 11) and excludes
        // direct trust.
        isSystemApp = virusInfo.record.entity.sourceType == 1;
        isSpecialVirus = virusInfo.record.riskType == 7;

        // Example: with privilege, source type 0 and risk type 3, canTrust is true. With source
        // type 2, or with risk type 7, it is false even with privilege.
        canTrust = hasPrivilege
                && virusInfo.record.entity.sourceType != 2
                && !isSpecialVirus;

        if (ModeConfig.isMiniMode()) {
            isUnofficial = false;
        } else {
            isUnofficial = VirusRiskClassifier.isCleanable(virusInfo.record);
        }
    }

    /**
     * Runs on the handler for every message this page posts to itself. Unknown codes are ignored.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Requires msg.obj to be a Boolean. Every sender in this class posts the success
                // flag this way.
                onOperationResult((Boolean) msg.obj);
                break;

            case 1:
                // Posted 100 ms after onCreate. It gives the list the full parent height once the
                // layout exists.
                ViewGroup.LayoutParams params = infoList.getLayoutParams();
                params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                infoList.setLayoutParams(params);
                break;

            case 2:
                // Posted 150 ms after the clean dialog is confirmed. For the 8716289 source, the
                // caller is told that nothing was handled (actionDone is false) before the page
                // closes. If the entity is null, the page stays open.
                if (virusInfo.record.entity != null) {
                    CleanerLauncher.launch(getActivity(), virusInfo.record.entity);
                    if (sourceFrom == 8716289) {
                        actionDone = false;
                        setResultData();
                    }
                    getActivity().finish();
                }
                break;

            case 3:
                getActivity().finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Relies on createTemplate having already assigned contentTemplate, the only place that
        // field is set.
        LinearLayout header = (LinearLayout) controller.inflate(mContext, R.layout.scanresult_detailed_header, null);

        titleIcon = (ImageView) VirusKillerController.findView(header, R.id.title_icon);
        titleText = (QTextView) VirusKillerController.findView(header, R.id.title);
        titleHint = (QTextView) VirusKillerController.findView(header, R.id.title_hint);
        virusMarkView = (ImageView) VirusKillerController.findView(header, R.id.virus_mark);
        virusMarkView.setVisibility(View.GONE);

        contentTemplate.setHeaderView(header);
        contentTemplate.setState(3);

        infoList = (QListView) VirusKillerController.findView(this, R.id.info_list);
        List<ListItem> itemList = buildInfoItems();
        // Only TitleSummaryItem models get a DetailedInfoItemView, and every item buildInfoItems
        // produces is of that type, so the single view type is enough.
        ItemViewFactory listener = new ItemViewFactory() {
            @Override
            public View createView(ListItem model) {
                if (!(model instanceof TitleSummaryItem)) {
                    return null;
                }
                return new DetailedInfoItemView(VirusDetailPage.this.mContext);
            }

            @Override
            public int getViewTypeCount() {
                return 1;
            }
        };
        ModelListAdapter adapter = new ModelListAdapter(mContext, itemList, listener);
        infoList.setAdapter(adapter);

        // A missing record closes the page through message 3. Otherwise the header is filled at
        // once and the list is stretched after a 100 ms delay.
        if (virusInfo == null) {
            mHandler.sendEmptyMessage(3);
        } else {
            bindHeader();
            mHandler.sendEmptyMessageDelayed(1, 100);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled like the title-bar back button for the two caller codes: the result is
        // set first and the page finishes. super is still called in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (sourceFrom == 8716289
                    || outKeyFrom == 11862021) {
                setResultData();
                getActivity().finish();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 3 is the one performAction assigns to action 1. Success here means
        // isCloudBackupInstalled returned false; only then is the record dropped from IsolateStore
        // and its file marked handled. The result goes to onOperationResult either way.
        if (requestCode == 3) {
            boolean success = !isCloudBackupInstalled();
            if (success) {
                IsolateStore.getInstance().removeRecord(virusInfo.record.getRecordKey());
                ScanConfig.getInstance().setFileHandled(virusInfo.record.entity.fileId, true);
            }
            mHandler.obtainMessage(0, success).sendToTarget();
        } else if (requestCode == 1) {
            // Request code 1 is used by the device dialog's runOperation(9, 1). Success is whether
            // VirusScanHelper still reports the package as configured. When it does not, the
            // system uninstall screen opens with request code 2, so its outcome arrives in the
            // branch below.
            boolean success = VirusScanHelper.isConfigured(packageName);
            if (!success) {
                // fall back to the system uninstaller
                ReportHelper.reportEvent(261969);
                Uri packageUri = Uri.parse("package:" + packageName);
                PluginIntent i = new PluginIntent();
                i.setAction(Intent.ACTION_DELETE);
                i.setData(packageUri);
                PiVirusKiller.getInstance().startActivityForResult(i, 2, true);
            }
            // The third argument is 0 on success and 1 on failure, the reverse of the value used
            // for request code 2 below.
            ReportHelper.reportRiskRecord(2, virusInfo.record, success ? 0 : 1, 11);
        } else if (requestCode == 2) {
            boolean uninstallSuccess;
            // A RESULT_OK reply with data is trusted through its "handle_result" extra, which
            // defaults to false.
            if (resultCode == Activity.RESULT_OK && data != null) {
                uninstallSuccess = data.getBooleanExtra("handle_result", false);
            } else {
                // no result delivered: check whether the package is still installed
                boolean installed = false;
                // Otherwise the package is probed directly. NameNotFoundException means it is
                // gone, so uninstall counts as success. Any other exception is treated as still
                // installed, so it counts as failure.
                try {
                    PiVirusKiller.getInstance().getHostContext().getPackageManager().getPackageInfo(packageName, 0);
                    installed = true;
                } catch (PackageManager.NameNotFoundException e) {
                } catch (Exception e) {
                    installed = true;
                }
                uninstallSuccess = !installed;
            }
            if (uninstallSuccess) {
                ReportHelper.reportEvent(261837);
            } else {
                ReportHelper.reportEvent(261838);
                int sdkVersion = DeviceInfo5.getSdkVersion();
                // On failure with an SDK level above 14, the raw result code is reported, plus the
                // installer's result extra when data exists, with -999 if that extra is missing.
                if (sdkVersion > 14) {
                    ReportHelper.reportEventWithValue(262285, resultCode);
                    if (data != null) {
                        ReportHelper.reportEventWithValue(
                                262286,
                                data.getIntExtra("android.intent.extra.INSTALL_RESULT", -999));
                    }
                }
            }

            // Success is reported as 1 and failure as 0, and the same flag is then posted as
            // message 0.
            ReportHelper.reportRiskRecord(2, virusInfo.record, uninstallSuccess ? 1 : 0, 1);
            mHandler.sendMessage(mHandler.obtainMessage(
                    0, uninstallSuccess));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a progress dialog left open by an unfinished operation when the page is
        // destroyed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    public BaseTemplate createTemplate() {
        String title = controller.getString(R.string.details_title_risk);

        // The buttons depend on flags set in the constructor, so this must run after it. With a
        // null virusInfo the list is empty.
        List<ButtonItem> buttons = buildActionButtons();

        DetailTemplate template = new DetailTemplate(mContext, title, buttons);
        operationBar = template.getButtonBar();

        template.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches finish. Only callers with the 8716289 source or the 11862021 out
                // key get a result set first.
                if (sourceFrom == 8716289
                        || outKeyFrom == 11862021) {
                    setResultData();
                    getActivity().finish();
                } else {
                    getActivity().finish();
                }
            }
        });

        contentTemplate = template;
        return template;
    }

    /**
     * The icon falls back to a default drawable. The title gets the unofficial suffix when
     * isUnofficial is set, and the mark view is shown only for the special risk type.
     */
    private void bindHeader() {
        if (virusInfo != null) {
            Drawable icon;
            if (virusInfo.icon != null) {
                icon = virusInfo.icon;
            } else {
                icon = controller.getDrawable(R.drawable.ic_default_virus_120);
            }
            titleIcon.setImageDrawable(icon);

            String title;
            if (isUnofficial) {
                title = virusInfo.mName + controller.getString(R.string.unofficial);
            } else {
                title = virusInfo.mName;
            }
            titleText.setText(title);
            titleHint.setText(virusInfo.typeText.toString());

            if (isSpecialVirus) {
                virusMarkView.setVisibility(View.VISIBLE);
            } else {
                virusMarkView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The rows are built in a fixed order: risk level, then the optional virus-info row, then
     * details, then the optional root-guide row with a null title. A missing virusInfo yields an
     * empty list.
     */
    private List<ListItem> buildInfoItems() {
        List<ListItem> infoItems = new ArrayList<ListItem>();

        if (virusInfo == null) {
            return infoItems;
        }

        String levelTitle = controller.getString(R.string.risk_level);
        String levelText = virusInfo.getLevelText();
        TitleSummaryItem levelItem = new TitleSummaryItem(levelTitle, levelText);
        infoItems.add(levelItem);

        TitleSummaryItem virusInfoItem = buildVirusInfoItem();
        if (virusInfoItem != null) {
            infoItems.add(virusInfoItem);
        }

        String detailTitle = controller.getString(R.string.details);
        String detailText = virusInfo.getDescription();
        TitleSummaryItem detailItem = new TitleSummaryItem(detailTitle, detailText);
        infoItems.add(detailItem);

        String rootGuideText = virusInfo.getRootGuideText();
        if (rootGuideText != null) {
            TitleSummaryItem guideItem = new TitleSummaryItem(null, rootGuideText);
            infoItems.add(guideItem);
            hasExtraInfo = true;
        }

        return infoItems;
    }

    public void performAction(int action) {
        // Dispatch by action code. Unknown codes do nothing.
        switch (action) {
            case 1:
            case 2:
            case 3: {
                int requestCode = 0;
                // Actions 1 to 3 go straight to runOperation. Action 1 uses request code 3, action
                // 2 uses 2 and reports an event, and action 3 uses 0.
                if (action == 1) {
                    requestCode = 3;
                } else if (action == 2) {
                    ReportHelper.reportEvent(262194);
                    requestCode = 2;
                }

                runOperation(action, requestCode);
                break;
            }
            case 4:
                showRootDialog();
                break;
            case 5:
                ReportHelper.reportEvent(26999);
                // Trust runs directly only when canTrust holds; otherwise the user must confirm
                // first. Action 11, used for the special risk type, always asks.
                if (canTrust) {
                    runOperation(5, 0);
                } else {
                    showTrustDialog(action);
                }
                break;
            case 6:
                showUninstallDialog();
                break;
            case 7:
                runOperation(7, 0);
                break;
            case 8:
                showCleanDialog();
                break;
            case 9:
                showDeviceDialog();
                break;
            case 10:
                showMoreDialog();
                break;
            case 11:
                ReportHelper.reportEvent(26999);
                showTrustDialog(action);
                break;
            default:
                break;
        }
    }

    public void runOperation(int operationAction, int requestCode) {
        // The action is stored before the operator runs, because onOperationResult and
        // setResultData read it from virusInfo, not from the callback.
        virusInfo.actionState = operationAction;
        boolean immediate = virusOperator.handle(
                operationAction,
                virusInfo.record,
                requestCode,
                new Isolator.OperationCallback() {
                    @Override
                    public void onOperationDone(boolean success) {
                        if (pendingRetry) {
                            mHandler.sendMessageDelayed(
                                    mHandler.obtainMessage(
                                            0,
                                            success), 200);
                        } else {
                            mHandler.sendMessage(mHandler.obtainMessage(
                                    0, success));
                        }
                    }
                });

        // A false return means the work continues asynchronously. The progress dialog shows the
        // action's in-progress text until the result message arrives.
        if (!immediate) {
            pendingRetry = true;
            progressDialog = new LoadingDialog(getActivity());
            progressDialog.setMessage(virusInfo.getActionDoingText());
            progressDialog.show();
        }
    }

    private List<ButtonItem> buildActionButtons() {
        List<ButtonItem> items = new ArrayList<ButtonItem>();

        if (virusInfo == null) {
            return items;
        }

        // Root records get no secondary button, which leaves secondaryActionItem null. That is why
        // setButtonsEnabled null-checks it.
        if (!virusInfo.record.isRootRecord()) {
            // Without canTrust the secondary button offers trust: action 11 for the special type,
            // action 5 otherwise. With canTrust it offers action 10, the "more" menu with isolate
            // and trust.
            if (!canTrust) {
                secondaryActionItem = new ButtonItem(
                        VirusItem2.getActionText(5),
                        17);
                if (isSpecialVirus) {
                    secondaryActionItem.setActionId(11);
                } else {
                    secondaryActionItem.setActionId(5);
                }
                secondaryActionItem.setOnClickListener(itemClickListener);
            } else {
                secondaryActionItem = new ButtonItem(
                        VirusItem2.getActionText(10),
                        17);
                secondaryActionItem.setActionId(10);
                secondaryActionItem.setOnClickListener(itemClickListener);
            }

            items.add(secondaryActionItem);
        }

        int action = getActionCode();
        // Style 17 is used for the primary button only when trust is possible on a system app;
        // every other case uses 19.
        if (canTrust
                && isSystemApp) {
            primaryActionItem = new ButtonItem(
                    VirusItem2.getActionText(action),
                    17);
        } else {
            primaryActionItem = new ButtonItem(
                    VirusItem2.getActionText(action),
                    19);
        }
        primaryActionItem.setActionId(action);
        primaryActionItem.setOnClickListener(itemClickListener);
        items.add(primaryActionItem);

        return items;
    }

    /**
     * Default 2. A root record gives 1 and a risk-type record gives 3. For a normal record,
     * category 8 outside mini mode gives 8. A system app without privilege gives 4, while a system
     * app with privilege keeps 2. A non-system app without privilege whose package is configured
     * gives 9; otherwise isUnofficial gives 6. Example: a normal, non-system, unofficial record
     * with privilege returns 6. Any other record type returns 2.
     */
    int getActionCode() {
        int stateCode = 2;

        if (virusInfo.record.isRootRecord()) {
            stateCode = 1;
            return stateCode;
        }

        if (virusInfo.record.isRiskRecordType()) {
            stateCode = 3;
            return stateCode;
        }

        if (virusInfo.record.isNormalRecordType()) {
            if (virusInfo.record.entity.category == 8
                    && !ModeConfig.isMiniMode()) {
                stateCode = 8;
            } else {
                if (isSystemApp) {
                    if (!hasPrivilege) {
                        stateCode = 4;
                    }
                } else {
                    if (!hasPrivilege
                            && VirusScanHelper.isConfigured(packageName)) {
                        stateCode = 9;
                    } else if (isUnofficial) {
                        stateCode = 6;
                    }
                }
            }
            return stateCode;
        }
        return stateCode;
    }

    public void showDeviceDialog() {
        final CommonDialog dialog = new CommonDialog(mContext);
        dialog.setTitle(controller.getString(R.string.device_dialog_title));
        // The message is filled in with the entity label.
        dialog.setMessage(String.format(controller.getString(R.string.device_dialog_content), virusInfo.record.entity.label));
        dialog.setPositiveButton(controller.getString(R.string.device_dialog_right), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportHelper.reportEvent(262194);
                // When the package is configured, action 9 runs with request code 1, which
                // onActivityResult handles. Otherwise the system uninstall screen opens with
                // request code 2, the uninstall branch there.
                if (VirusScanHelper.isConfigured(packageName)) {
                    runOperation(9, 1);
                } else {
                    Uri packageUri = Uri.parse("package:" + packageName);
                    PluginIntent i = new PluginIntent();
                    i.setAction(Intent.ACTION_DELETE);
                    i.setData(packageUri);
                    PiVirusKiller.getInstance().startActivityForResult(i, 2, true);
                }
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(controller.getString(R.string.device_dialog_left), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setDialogStyle(21);
        dialog.show();
    }

    /**
     * Root records get an advice row with a colored note appended to the repair text. Other
     * records get an infection row only when the entity name is non-empty. A null return tells
     * buildInfoItems to skip the row.
     */
    private TitleSummaryItem buildVirusInfoItem() {
        TitleSummaryItem item = null;

        if (virusInfo.record.isRootRecord()) {
            String title = controller.getString(R.string.handle_advice);
            SpannableStringBuilder text = new SpannableStringBuilder(
                    controller.getString(R.string.need_repair));
            String note = controller.getString(R.string.need_repair_note);
            text.append(ColorSpanHelper.colorize(note, controller.getColor(R.color.yellow_text), 0, note.length()));
            item = new TitleSummaryItem(title, text);
        } else {
            String text = virusInfo.record.entity.name;
            if (text != null && !"".equals(text)) {
                String title = controller.getString(R.string.virus_infection);
                item = new TitleSummaryItem(title, text);
            }
        }

        return item;
    }

    private void showMoreDialog() {
        // The two rows carry tags 7 (isolate) and 5 (trust), which itemListener passes to
        // performAction. Only the action-10 button opens this menu, and it exists only when
        // canTrust is true, so trust chosen here runs without the confirm dialog.
        List<ListItem> items = new ArrayList<ListItem>();
        SummaryItem isolateItem = new SummaryItem(
                (Drawable) null,
                VirusItem2.getActionText(7),
                controller.getString(R.string.button_isolation_desc),
                null);
        isolateItem.setTag(7);
        isolateItem.setClickListener(itemListener);
        SummaryItem trustItem = new SummaryItem(
                (Drawable) null,
                VirusItem2.getActionText(5),
                controller.getString(R.string.trust_desc),
                null);
        trustItem.setTag(5);
        trustItem.setClickListener(itemListener);

        items.add(isolateItem);
        items.add(trustItem);

        ModelListAdapter adapter = new ModelListAdapter(getActivity(), items, null);
        QListView listView = new QListView(getActivity());
        listView.setAdapter(adapter);

        // The dialog object is reused across openings, but its list and cancel button are rebuilt
        // each time.
        if (moreDialog == null) {
            moreDialog = new CommonDialog(getActivity());
        }
        moreDialog.setTitle(controller.getString(R.string.button_more));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        moreDialog.setContentView(listView, params, true);
        moreDialog.setSingleButton(controller.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreDialog.dismiss();
            }
        });
        moreDialog.show();
    }

    /**
     * primaryActionItem must already exist, which createTemplate guarantees. notifyDataChanged
     * makes the operation bar redraw the new enabled state.
     */
    public void setButtonsEnabled(boolean enabled) {
        if (enabled) {
            primaryActionItem.setEnabled(true);
            if (secondaryActionItem != null) {
                secondaryActionItem.setEnabled(true);
            }
            operationBar.notifyDataChanged();
        } else {
            primaryActionItem.setEnabled(false);
            if (secondaryActionItem != null) {
                secondaryActionItem.setEnabled(false);
            }
            operationBar.notifyDataChanged();
        }

    }

    private void showRootDialog() {
        final CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setTitle(controller.getString(R.string.virus_tips));

        // Mini mode and full mode open different plugin screens from the positive button. Only the
        // full-mode path also reports the risk record.
        if (ModeConfig.isMiniMode()) {
            dialog.setMessage(controller.getString(R.string.need_root_tips_for_mini));
            dialog.setPositiveButton(controller.getString(R.string.virus_update_free), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PluginIntent intent = new PluginIntent(
                            7798785);
                    PiVirusKiller.getInstance().startActivity(intent, false);
                    dialog.dismiss();
                }
            });

        } else {
            dialog.setMessage(controller.getString(R.string.need_root_tips));
            dialog.setPositiveButton(controller.getString(R.string.special_dialog_get_root), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PluginIntent intent = new PluginIntent(
                            7799302);
                    PiVirusKiller.getInstance().startActivity(intent, false);
                    dialog.dismiss();

                    ReportHelper.reportRiskRecord(2, virusInfo.record , 1, 13);
                }
            });
        }

        dialog.setNegativeButton(controller.getString(R.string.cancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Confirming runs action 6 with request code 2, the code whose outcome onActivityResult reads
     * as an uninstall result.
     */
    private void showUninstallDialog() {
        final CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setMessage(String.format(controller.getString(R.string.uninstall_offical_content), virusInfo.mName));
        dialog.setTitle(controller.getString(R.string.virus_tips));
        dialog.setNegativeButton(controller.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(controller.getString(R.string.uninstall_rightly), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportHelper.reportEvent(262194);
                runOperation(6, 2);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * On confirm, action 8 is recorded and the cleaner launch is deferred 150 ms through message
     * 2, after this dialog has been dismissed. Cancel and confirm each report their own event.
     */
    public void showCleanDialog() {
        final CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setTitle(controller.getString(R.string.virus_tips));
        dialog.setMessage(controller.getString(R.string.need_special_cleaner_to_handle));
        dialog.setNegativeButton(controller.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ReportHelper.reportEvent(28529);
            }
        });
        dialog.setPositiveButton(controller.getString(R.string.clean_rightly), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                virusInfo.actionState = 8;
                mHandler.sendEmptyMessageDelayed(2, 150);
                ReportHelper.reportEvent(28530);
            }
        });
        dialog.show();
    }

    /**
     * operationAction is 5 or 11 from performAction. It runs with request code 0 only after
     * confirmation.
     */
    public void showTrustDialog(final int operationAction) {
        final CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setTitle(controller.getString(R.string.dialog_trust_title));
        dialog.setMessage(controller.getString(R.string.dialog_trust_content));
        dialog.setNegativeButton(controller.getString(R.string.dialog_trust_left_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(controller.getString(R.string.dialog_trust_right_trust), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOperation(operationAction, 0);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Does nothing if the key or value is null. Otherwise a task on background service 4
     * serializes a type-0 ReportModel into the input bundle and invokes plugin 151 with command
     * 9895938, ignoring the output bundle.
     */
    private void sendVirusReport(final String key, final String value) {
        if (key == null || value == null) {
            return;
        }
        BackgroundWorker worker = (BackgroundWorker) PiVirusKiller.getInstance().getServiceManager().getService(4);
        worker.addTask(new Runnable() {
            @Override
            public void run() {
                ReportModel report = new ReportModel();
                report.setType(0);
                report.setKey(key);
                report.setValue(value);
                Bundle inputBundle = new Bundle();
                Bundle outputBundle = new Bundle();
                inputBundle.putByteArray("Hz0yEA", ReportModel.toByteArray(report));
                inputBundle.putInt("todo", 9895938);
                PiVirusKiller.getInstance().invokePlugin(151, inputBundle, outputBundle);
            }
        }, "");
    }

    private void onOperationResult(boolean success) {
        // The action comes from virusInfo.actionState, set by runOperation or by the clean dialog
        // before the result was posted.
        int action = virusInfo.actionState;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (success) {
            actionDone = true;
            // Actions 5 and 7 can only start from the secondary button or the "more" menu, both
            // absent for root records, so secondaryActionItem is non-null here. Every other action
            // updates the primary button's text instead.
            if (action == 5
                    || action == 7) {
                secondaryActionItem.setText(virusInfo.getActionDoneText());
                String text = virusInfo.record.entity.label;
                if (action == 5) {
                    ToastUtil.show(mContext,
                            String.format(controller.getString(R.string.trust_success), text));
                } else {
                    ToastUtil.show(mContext,
                            String.format(controller.getString(R.string.isolate_success), text));
                }
            } else {
                primaryActionItem.setText(virusInfo.getActionDoneText());
            }
            // After success the buttons stay disabled, the caller is given the result when it used
            // one of the two known codes, and the handled risk is announced before the page
            // finishes. Only an uninstall (action 6) also sends the entity's report key and value.
            setButtonsEnabled(false);

            if (sourceFrom == 8716289
                    || outKeyFrom == 11862021) {
                setResultData();
            }
            PiVirusKiller.getInstance().notifyRiskHandled();
            if (action == 6) {
                sendVirusReport(virusInfo.record.entity.reportKey, virusInfo.record.entity.reportValue);
            }

            getActivity().finish();
        } else {
            // Failure re-enables the buttons so the user can retry. Isolate failures also report
            // an event, and action 3 shows a message with the entity's file path.
            setButtonsEnabled(true);
            if (action == 7) {
                ToastUtil.show(mContext,
                        controller.getString(R.string.isolate_fail));
                ReportHelper.reportEvent(260717);
            } else if (action == 3) {
                String text = String.format(controller.getString(R.string.no_root_sdcard_virus_toast),
                        virusInfo.record.entity.filePath);
                ToastUtil.show(mContext, text);
            } else {
                ToastUtil.show(mContext, controller.getString(R.string.operate_fail));
            }
        }
    }

    /**
     * Delivers RESULT_OK with whether an action succeeded and which action was last recorded.
     */
    private void setResultData() {
        Intent data = new Intent();
        data.putExtra("handle_result", actionDone);
        data.putExtra("handle_action", virusInfo.actionState);
        PiVirusKiller.getInstance().setResult(Activity.RESULT_OK, data);
    }

    /**
     * Returns true only when the named package is present, enabled and at exactly version code 14.
     * The scan stops at the first match, and an absent package yields false, which the
     * request-code-3 branch counts as success.
     */
    private boolean isCloudBackupInstalled() {
        List<PackageInfo> installedPackages = PiVirusKiller.getApplicationContext().getPackageManager()
                .getInstalledPackages(0);
        boolean isInstalled = false;
        for (PackageInfo packageInfo : installedPackages) {
            if ("com.sec.android.sCloudBackupProvider".equals(packageInfo.packageName)) {
                isInstalled = packageInfo.applicationInfo.enabled && packageInfo.versionCode == 14;
                break;
            }
        }
        return isInstalled;
    }
}
