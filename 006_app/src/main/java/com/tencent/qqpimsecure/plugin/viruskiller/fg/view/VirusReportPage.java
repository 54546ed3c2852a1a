/*
 * Builds a form for reporting a suspicious app and sends it to a network service. On construction,
 * a background task asks another plugin for the signed-in account, and a handler message then
 * shows or hides the number field. Touching the two table fields opens either a risk-type list
 * dialog or an app picker whose result arrives in onActivityResult. The text watcher, the dialog
 * listeners and onActivityResult each re-check the fields and switch the single submit button
 * between styles 17 and 19. Submitting runs on a worker thread, and the outcome comes back as
 * handler messages that dismiss the loading dialog.
 */
package com.tencent.qqpimsecure.plugin.viruskiller.fg.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.account.MainAccountInfo;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.VirusRecord;
import com.tencent.qqpimsecure.plugin.viruskiller.risk.PiVirusKiller;

import java.util.ArrayList;
import java.util.List;

import meri.pluginsdk.PluginIntent;

import app.resources.ErrorCodes;
import app.resources.ResultCallback;
import app.resources.SharkNetService;
import app.resources.ProcessEventHandler;
import app.resources.BackgroundWorker;
import app.resources.ValueConsumer;
import app.resources.ListItem;
import app.resources.ButtonItem;
import app.resources.PickerItem;
import app.resources.StringCodec;
import app.resources.SubmitRequest;
import app.resources.SubmitResponse;
import app.resources.ReportHelper;
import app.resources.VirusKillerController;
import app.resources.VirusScanHelper;
import app.resources.WeakMessageHandler;
import app.resources.ProtoMessage;
import app.resources.AppInfo2;

import pelmelix.common.tcc.TccDiff;
import pelmelix.fg.module.qscanner.QScanManager;

import uilib.components.ListDialog;
import uilib.components.LoadingDialog;
import uilib.components.QComplexEditextTable;
import uilib.components.QEditText;
import uilib.components.QTextView;
import uilib.components.ToastUtil;
import uilib.components.item.ItemStyle;
import uilib.frame.BasePage;
import uilib.frame.BaseTemplate;
import uilib.templates.ButtonTemplate;

public class VirusReportPage extends BasePage {
    /**
     * Shared singleton used both for localized strings and for reaching plugin services.
     */
    private static final VirusKillerController stringHelper = VirusKillerController.getInstance();
    private QComplexEditextTable riskAppContent;
    private QComplexEditextTable virusTypeContent;
    private QEditText describeEdit;
    private QEditText qqInput;
    private QTextView qqAdviseView;
    private QTextView titleView;
    /**
     * Set from the description field only when submit is clicked, so checks that read this field
     * see the text as of the last click.
     */
    private String describeText;
    private String qqNumber;
    private List<ButtonItem> items;
    private ButtonItem submitItem;
    private ListDialog typeDialog;
    private ButtonTemplate contentTemplate;
    private LoadingDialog progressDialog;
    /**
     * Title of the picked list item, compared by string equality with the localized type names;
     * null or blank means no type chosen.
     */
    private String riskType;
    /**
     * Package chosen in the app picker; cleared when the app field is touched again.
     */
    private String packageName;

    /**
     * View tags that let the shared touchListener tell the two table fields apart.
     */
    private final int TAG_RISK_APP = 1;
    private final int TAG_VIRUS_TYPE = 2;
    /**
     * Handler message codes: 3 is distinct from the submit codes 1 and 2, so all three can share
     * mHandler.
     */
    private final int MSG_LOGIN_STATE = 3;

    private final int MSG_SUBMIT_SUCCESS = 1;
    private final int MSG_SUBMIT_TIMEOUT = 2;

    /**
     * Written on the worker thread in checkLoginState and read on the handler's thread and in
     * onCreate.
     */
    private boolean hasLogin = false;

    public VirusReportPage(Context context) {
        super(context, R.layout.layout_virus_report);
        // Panning instead of resizing keeps the window at full height when the soft keyboard
        // opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Starts the account lookup at once; its result is applied later through MSG_LOGIN_STATE.
        checkLoginState();
    }

    /**
     * Runs on the looper of the thread that built the page, so background callbacks post here
     * before touching views.
     */
    Handler mHandler = new WeakMessageHandler<VirusReportPage>(this) {
        @Override
        public void onMessage(VirusReportPage target, Message msg) {
            target.handleMessage(msg);
        }
    };

    /**
     * Success dismisses the loading dialog, shows a toast and closes the hosting activity; timeout
     * only dismisses and shows a toast, leaving the form filled so it can be submitted again.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SUBMIT_SUCCESS :
                progressDialog.dismiss();
                ToastUtil.showToast(mContext, stringHelper.getString(
                        R.string.submit_success));
                getActivity().finish();
                break;
            case MSG_SUBMIT_TIMEOUT :
                progressDialog.dismiss();
                ToastUtil.showToast(mContext, stringHelper.getString(
                        R.string.submit_timeout));
                break;
            // Same visibility rule as in onCreate, applied again once the background login lookup
            // has finished.
            case MSG_LOGIN_STATE :
                if (hasLogin) {
                    titleView.setText(stringHelper.getString(R.string.input_title_hint_has_login));
                    qqInput.setVisibility(View.GONE);
                    qqAdviseView.setVisibility(View.GONE);
                } else {
                    titleView.setText(stringHelper.getString(R.string.input_title_hint_not_login));
                    qqInput.setVisibility(View.VISIBLE);
                    qqAdviseView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Queues a lookup on the worker service and never blocks the caller.
     */
    public void checkLoginState() {
        ((BackgroundWorker) PiVirusKiller.getInstance().getPluginContext().getService(4)).addTask(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                Bundle result = new Bundle();
                bundle.putInt("todo", 17498418);
                PiVirusKiller.getInstance().invokePlugin(267, bundle, result);
                MainAccountInfo mMainAccountInfo = result
                        .getParcelable("main_account_info");
                // The user counts as logged in when either the primary or the secondary account is
                // present; a missing result or two null accounts means not logged in.
                if (mMainAccountInfo != null
                        && (mMainAccountInfo.primaryAccount != null || mMainAccountInfo.secondaryAccount != null)) {
                    hasLogin = true;
                } else {
                    hasLogin = false;
                }
                mHandler.sendEmptyMessage(MSG_LOGIN_STATE);
            }
        }, "check_login");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Making the root focusable in touch mode lets it hold focus, so no edit field has to take
        // it when the page opens.
        LinearLayout parent = (LinearLayout) VirusKillerController.findView(this, R.id.parent);
        parent.setFocusableInTouchMode(true);

        riskAppContent = (QComplexEditextTable)
            VirusKillerController.findView(this, R.id.risk_app_content);
        virusTypeContent = (QComplexEditextTable)
            VirusKillerController.findView(this, R.id.virus_type_content);
        describeEdit = (QEditText) VirusKillerController.findView(this, R.id.virus_describe);
        qqInput = (QEditText) VirusKillerController.findView(this, R.id.input_qq);
        // Only digits can be typed into the number field.
        qqInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        qqAdviseView = (QTextView) VirusKillerController.findView(this, R.id.input_qq_advise);
        titleView = (QTextView) VirusKillerController.findView(this, R.id.input_title);

        // Uses whatever hasLogin holds now, which stays false if the background lookup has not
        // finished yet.
        if (hasLogin) {
            titleView.setText(stringHelper.getString(R.string.input_title_hint_has_login));
            qqInput.setVisibility(View.GONE);
            qqAdviseView.setVisibility(View.GONE);
        } else {
            titleView.setText(stringHelper.getString(R.string.input_title_hint_not_login));
            qqInput.setVisibility(View.VISIBLE);
            qqAdviseView.setVisibility(View.VISIBLE);
        }

        QEditText riskAppEdit = riskAppContent.getEditText();
        QEditText virustypeEdit = virusTypeContent.getEditText();
        riskAppEdit.setTag(TAG_RISK_APP);
        virustypeEdit.setTag(TAG_VIRUS_TYPE);
        riskAppEdit.setOnTouchListener(touchListener);
        virustypeEdit.setOnTouchListener(touchListener);

        describeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            // Reads the live text instead of describeText. Style 17 is chosen only when the
            // description is blank and no app is picked, and the type is empty or "other".
            // Example: blank text, type "other", no app gives 17; blank text, privacy-leak type
            // gives 19.
            @Override
            public void afterTextChanged(Editable s) {
                String currentText = describeEdit.getText().toString();
                if (currentText == null
                        || (currentText.trim().length() == 0 && (riskType == null
                        || riskType.trim().length() == 0 || riskType
                        .equals(stringHelper.getString(R.string.type_other_risk))) && (packageName == null || packageName
                        .trim().length() == 0))) {
                    submitItem.setButtonStyle(17);
                } else {
                    submitItem.setButtonStyle(19);
                }
                contentTemplate.refreshButtons();
            }
        });

    }

    /**
     * Checks run in order: network, then all three inputs empty, then "other" without a
     * description. Only when all pass is the report sent.
     */
    View.OnClickListener submitListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            describeText = describeEdit.getText().toString();
            final int type = getRiskTypeCode(riskType);
            ValueConsumer<Boolean> callback = new ValueConsumer<Boolean>() {
                @Override
                public void accept(Boolean success) {
                    if (success) {
                        mHandler.sendEmptyMessage(MSG_SUBMIT_SUCCESS);
                    } else {
                        mHandler.sendEmptyMessage(MSG_SUBMIT_TIMEOUT);
                    }
                }
            };

            ProcessEventHandler p = (ProcessEventHandler) PiVirusKiller.getInstance()
                    .getPluginContext().getService(12);
            // A missing or unavailable active network stops the submit before anything else is
            // checked.
            NetworkInfo networkInfo = ((android.net.ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (null == networkInfo ? true : (!networkInfo.isAvailable())) {
                ToastUtil.showToast(mContext, stringHelper.getString(
                        R.string.submit_netword_not_avaiable));
                return;
            } else if ((describeText == null || describeText.trim().length() == 0)
                    && (riskType == null || riskType.trim().length() == 0)
                    && (packageName == null || packageName.trim().length() == 0)) {
                // No return is needed here, because the remaining branches are else-ifs and
                // nothing follows the chain.
                ToastUtil.showToastById(mContext, R.string.submit_with_no_item_select);
            } else if (type == 16
                    && (describeText == null || describeText.trim().length() == 0)) {
                // the "other" risk type requires a description
                ToastUtil.showToast(mContext, stringHelper.getString(
                        R.string.submit_describe_cannot_null));
                return;
            } else {
                // A new loading dialog is created on each submit; touching outside cannot cancel
                // it, so it waits for the handler's success or timeout message.
                progressDialog = new LoadingDialog(mContext);
                progressDialog.show();
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage(stringHelper.getString(R.string.on_submiting));

                // The number is read even when the field is hidden after login, in which case it
                // holds whatever text the field contains.
                qqNumber = qqInput.getText().toString();
                submitReport(type, describeText, packageName, qqNumber,
                        callback);
                ReportHelper.reportEvent(260100);
            }

        }
    };

    /**
     * Clearing a field before reopening its chooser means a cancelled choice leaves it empty
     * rather than stale.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (MotionEvent.ACTION_UP == event.getAction()) {
                if ((Integer) view.getTag() == TAG_VIRUS_TYPE) {
                    ((QEditText) view).setText(null);
                    riskType = null;
                    showVirusTypeDialog();
                } else if ((Integer) view.getTag() == TAG_RISK_APP) {
                    ((QEditText) view).setText(null);
                    packageName = null;
                    // opens the app picker; the chosen app comes back in onActivityResult
                    PluginIntent intent = new PluginIntent(8720385);
                    intent.setCommand(1);
                    PiVirusKiller.getInstance().startPluginForResult(intent, 8720384, false);
                }
            }
            // Returning true consumes every touch event, so the field's own touch handling never
            // runs.
            return true;
        }
    };

    /**
     * Rebuilds the five items on every call but reuses the single ListDialog once it exists.
     */
    public void showVirusTypeDialog() {
        ItemStyle itemListener = new ItemStyle() {
            @Override
            public void onItemClick(ListItem item, int btnIndex) {
                // The item title becomes the stored type, so getRiskTypeCode must match these same
                // localized strings.
                riskType = ((PickerItem) item).getTitle().toString();
                virusTypeContent.setEditTextValue(riskType);
                // Here only the "other" type with a blank description gives style 17. An app or
                // other fields left empty do not matter on this path.
                if (riskType != null && riskType.equals(stringHelper.getString(R.string.type_other_risk))
                        && (describeText == null || describeText.trim().length() == 0)) {
                    submitItem.setButtonStyle(17);
                } else {
                    submitItem.setButtonStyle(19);
                }
                contentTemplate.refreshButtons();
                typeDialog.dismiss();
            }
        };

        // Created lazily on first use; later calls replace its title, items and dismiss listener.
        if (null == typeDialog) {
            typeDialog = new ListDialog(mContext);
        }
        typeDialog.setTitle(stringHelper.getString(R.string.select_virus_type_title));
        List<PickerItem> items = new ArrayList<PickerItem>();
        PickerItem secretDownloadSoftware = new PickerItem(
                (Drawable) null,
                stringHelper.getString(R.string.type_secret_download_software));
        PickerItem maliceService = new PickerItem((Drawable) null,
                stringHelper.getString(R.string.type_malice_service));
        PickerItem systemrunException = new PickerItem((Drawable) null, stringHelper.getString(
                R.string.type_system_run_exception));
        PickerItem privacyLeak = new PickerItem((Drawable) null,
                stringHelper.getString(R.string.type_privacy_leak));
        PickerItem other = new PickerItem((Drawable) null, stringHelper.getString(R.string.type_other_risk));
        secretDownloadSoftware.setClickListener(itemListener);
        maliceService.setClickListener(itemListener);
        systemrunException.setClickListener(itemListener);
        privacyLeak.setClickListener(itemListener);
        other.setClickListener(itemListener);
        items.add(secretDownloadSoftware);
        items.add(maliceService);
        items.add(systemrunException);
        items.add(privacyLeak);
        items.add(other);
        // Runs on every dismiss, including after an item click, so its wider rule sets the final
        // style. It gives 17 when all three inputs are empty, or when the description is blank and
        // the type is "other".
        typeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if ((describeText == null || describeText.trim().length() == 0)
                        && (riskType == null || riskType.trim().length() == 0)
                        && (packageName == null || packageName.trim().length() == 0)) {
                    submitItem.setButtonStyle(17);
                } else if ((describeText == null || describeText.trim().length() == 0)
                        && riskType != null
                        && riskType.equals(stringHelper.getString(R.string.type_other_risk))) {
                    submitItem.setButtonStyle(17);
                } else {
                    submitItem.setButtonStyle(19);
                }
                contentTemplate.refreshButtons();
            }
        });
        typeDialog.setItems(items);
        typeDialog.show();
    }

    /**
     * Maps the displayed type name to a distinct power of two (16 to 256). Example: the
     * privacy-leak title gives 256. A blank or null name gives 0, as does any non-empty name that
     * matches none of the five.
     */
    public int getRiskTypeCode(String riskType) {
        int riskTypeCode = 0;
        if (riskType == null || riskType.trim().length() == 0) {
            riskTypeCode = 0;
        } else if (riskType.equals(stringHelper.getString(R.string.type_secret_download_software))) {
            riskTypeCode = 32;
        } else if (riskType.equals(stringHelper.getString(R.string.type_malice_service))) {
            riskTypeCode = 64;
        } else if (riskType.equals(stringHelper.getString(R.string.type_system_run_exception))) {
            riskTypeCode = 128;
        } else if (riskType.equals(stringHelper.getString(R.string.type_privacy_leak))) {
            riskTypeCode = 256;
        } else if (riskType.equals(stringHelper.getString(R.string.type_other_risk))) {
            riskTypeCode = 16;
        }
        return riskTypeCode;
    }

    /**
     * Builds and sends the request on the worker service, and reports the result only through
     * callback.accept.
     */
    public void submitReport(final int type, final String describeText,
            final String packageName, final String qqNumber,
            final ValueConsumer<Boolean> callback) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                ProcessEventHandler p1 = (ProcessEventHandler) stringHelper
                        .getPluginContext().getService(12);
                SharkNetService sharkNetService = (SharkNetService) stringHelper
                        .getPluginContext().getService(5);
                // App metadata is looked up by package name; a null result leaves path, name,
                // system flag, size and hash unset in the request.
                AppInfo2 info = p1.getAppInfo(packageName, 90);

                SubmitRequest request = new SubmitRequest();
                if (null != info) {
                    String path = info.getApkPath();
                    if (path != null) {
                        request.encodedPath = StringCodec.encode(path);
                    }
                    request.appName = info.getAppName();
                    request.systemFlag = info.isSystemApp() ? 1 : 0;
                    // Size is narrowed to int, so values above Integer.MAX_VALUE wrap around.
                    request.size = (int) info.getSize();
                    request.md5 = TccDiff.fileMd5(path);
                }
                request.qq = qqNumber;
                request.description = describeText;
                request.packageName = packageName;
                request.versionName = QScanManager.getVersionName(mContext);
                request.riskType = type;
                request.extra = null;

                // Without a break, the last visible record whose package matches supplies the id;
                // with no match, request.id stays unset.
                List<VirusRecord> records = VirusScanHelper.getVisibleRecords(true);
                if (records != null && records.size() != 0) {
                    for (VirusRecord record : records) {
                        if (record.entity != null
                                && record.entity.packageName != null
                                && record.entity.packageName.equals(packageName)) {
                            request.id = record.entity.cbh;
                        }
                    }
                }
                // Sends with command 2014 and passes 10 * 1000 (10000) as the last argument.
                sharkNetService.send(2014, request,
                        new SubmitResponse(), 0, new ResultCallback() {
                        @Override
                        public void onResult(int requestId,int retValue, int resultType, int contentType,
                                ProtoMessage retContent)
                        {
                            // Primary codes -3 and -4, or secondary code -2, count as failure and
                            // produce MSG_SUBMIT_TIMEOUT; every other result, including other
                            // non-zero codes, counts as success.
                            int sub = ErrorCodes.getPrimaryCode(resultType);
                            if (-4 == sub || -3 == sub || -2 == ErrorCodes.getSecondaryCode(resultType))
                            {
                                callback.accept(false);
                            } else {
                                callback.accept(true);
                            }
                        }
                    },
                        10 * 1000);
            }

        };
        ((BackgroundWorker) stringHelper.getPluginContext()
                .getService(4)).addTask(r, "");
    }

    /**
     * Handles the app picker started from touchListener with request code 8720384.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data updates the picked app. A cancel keeps packageName at the
        // null that the touch listener set.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String appName = data.getStringExtra("key_get_app_name");
            packageName = data.getStringExtra("key_get_packagename");
            riskAppContent.setEditTextValue(appName);
        }

        // The button style is recomputed even after a cancelled pick. Example: cancel with no
        // description and no type gives style 17.
        if ((describeText == null || describeText.trim().length() == 0)
                && (riskType == null || riskType.trim().length() == 0)
                && (packageName == null || packageName.trim().length() == 0)) {
            submitItem.setButtonStyle(17);
            contentTemplate.refreshButtons();
        } else {
            submitItem.setButtonStyle(19);
            contentTemplate.refreshButtons();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Creates submitItem and contentTemplate, which every style update above dereferences; the
     * button starts in style 17.
     */
    @Override
    public BaseTemplate createTemplate() {
        items = new ArrayList<ButtonItem>();
        submitItem = new ButtonItem(stringHelper.getString(R.string.submit_report),
                17, submitListener);
        items.add(submitItem);
        contentTemplate = new ButtonTemplate(
                mContext,
                stringHelper.getString(R.string.virus_report_entrance_title),
                items);
        return contentTemplate;
    }

}
