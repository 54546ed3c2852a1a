/*
 * Detail page for one linked identity whose type, open id and display name arrive as intent
 * extras. The content is a header (icon, info line, description), a list of static tip rows, and a
 * change button that is visible only for type 3. The title-bar menu leads to an unbind
 * confirmation, and the change button starts a change-binding flow. Both flows call startAuth with
 * this page as the callback. onStateChanged uses currentAction, previousAction and isUnbinding to
 * choose between retrying after relogin and showing a toast. On success it sets result -1 and
 * finishes.
 */
package app.resources;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.account.MainAccountInfo;

import java.util.ArrayList;
import java.util.List;

import uilib.components.ListDialog;
import uilib.components.MessageDialog;
import uilib.components.QButton;
import uilib.components.QImageView;
import uilib.components.QLinearLayout;
import uilib.components.QTextView;
import uilib.components.ScanTaskListView;
import uilib.components.ToastHelper;
import uilib.components.item.ItemStyle;
import uilib.frame.BasePage;
import uilib.frame.BaseTemplate;
import uilib.templates.TitleTemplate;

public class BoundAccountActivity extends BasePage implements QqAccountAuthService.ResultCallback {
    private Activity mActivity;
    
    // Intent params
    private int accountType;
    /**
     * Passed to startAuth only by unbindAccount. changeBinding sends null instead.
     */
    private String openId;
    /**
     * Display value for the header's info line. For types 1 and 3 it goes through AccountCrypto
     * formatting first.
     */
    private String mName;
    
    // UI components
    private TitleTemplate titleBar;
    private QImageView iconView;
    private QTextView infoText;
    private QTextView descText;
    private uilib.components.ScanTaskListView taskList;
    private QButton changeButton;
    
    /**
     * 1 set by changeBinding, 2 by unbindAccount, 3 by startRelogin. These codes differ from the
     * ones AccountCenterActivity uses.
     */
    private int currentAction;
    /**
     * Flow to retry after a successful relogin. startRelogin copies currentAction into it before
     * switching to 3.
     */
    private int previousAction;
    
    /**
     * True for unbind and false for change. Only toast selection reads it. startRelogin leaves it
     * untouched, so it still describes the flow being retried.
     */
    private boolean isUnbinding;
    
    private AccountResources resources;
    
    public BoundAccountActivity(Activity ctx) {
        super(ctx);
        mActivity = ctx;
        resources = AccountResources.getInstance();
        
        // Extract intent extras
        Intent intent = mActivity.getIntent();
        // Extras are read once, at construction. A missing account_type gives 0, which matches no
        // switch case anywhere. In that case the header stays as inflated, and unbindAccount and
        // changeBinding start no auth.
        accountType = intent.getIntExtra("account_type", 0);
        openId = intent.getStringExtra("open_id");
        mName = intent.getStringExtra("name");
    }
    
    /**
     * The title starts empty and is filled by refreshInfo. The template is kept in the titleBar
     * field because refreshInfo sets the title on it later. The right button opens the action
     * menu.
     */
    @Override
    public BaseTemplate createTemplate() {
        TitleTemplate titleBar = new TitleTemplate(mContext, "");
        titleBar.setTitleStyle("b_white");
        titleBar.setRightButtonImage(R.drawable.menu_btn_selector);
        titleBar.setRightButtonListener(new OnClickListener() {
            public void onClick(View v) {
                showMenuDialog();
            }
        });
        this.titleBar = titleBar;
        return titleBar;
    }
    
    /**
     * Vertical layout: a header 180 dp tall, then the tip list with height 0 and weight 1 so it
     * takes the space left between header and button, then a full-width, wrap-height button with
     * 15 dp side margins and a 13 dp bottom margin. The iconView, infoText, descText, taskList and
     * changeButton fields assigned here are dereferenced by refreshInfo.
     */
    @Override
    protected View createContentView() {
        QLinearLayout root = new QLinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        
        View headerView = resources.inflate(mContext, R.layout.layout_info_header, null);
        iconView = (QImageView) AccountResources.findView(headerView, R.id.icon);
        infoText = (QTextView) AccountResources.findView(headerView, R.id.text1);
        descText = (QTextView) AccountResources.findView(headerView, R.id.text2);
        
        taskList = new ScanTaskListView(mContext);
        taskList.setScanLineVisibility(false);
        
        changeButton = new QButton(mContext);
        changeButton.setButtonByType(19);
        changeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // This button always starts a change, never an unbind, with manual false.
                // refreshInfo makes it visible only for type 3.
                changeBinding(false);
            }
        });
        
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(-1, DensityUtil2.dip2px(mContext, 180.0f));
        root.addView(headerView, headerParams);
        
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(-1, 0);
        listParams.weight = 1.0f;
        root.addView(taskList, listParams);
        
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-1, -2);
        buttonParams.leftMargin = DensityUtil2.dip2px(mContext, 15.0f);
        buttonParams.rightMargin = DensityUtil2.dip2px(mContext, 15.0f);
        buttonParams.bottomMargin = DensityUtil2.dip2px(mContext, 13.0f);
        root.addView(changeButton, buttonParams);
        
        return root;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // refreshInfo dereferences titleBar, taskList, changeButton and the header views, so they
        // must already be assigned when this line runs.
        refreshInfo();
    }
    
    /**
     * Fills the title, tips, icon, info line and description for the account type. Type 1 shows
     * four tips and formats mName with formatQq. Type 2 shows three tips and mName unchanged. Type
     * 3 shows four tips, uses formatMobile, and is the only type that shows the change button. The
     * info line is always the type's prefix string followed by the value.
     */
    private void refreshInfo() {
        switch (accountType) {
            case 1: {
                titleBar.setTitle(resources.getString(R.string.account_info_qq));
                
                ArrayList<ScanTaskListView.TaskItem> tasks = new ArrayList<ScanTaskListView.TaskItem>();
                tasks.add(createTaskItem(R.string.qq_info_tip1));
                tasks.add(createTaskItem(R.string.qq_info_tip2));
                tasks.add(createTaskItem(R.string.qq_info_tip3));
                tasks.add(createTaskItem(R.string.qq_info_tip4));
                taskList.setTaskList(tasks);
                
                iconView.setImageResource(R.drawable.icon_big_qq);
                
                String prefix = resources.getString(R.string.qq_info_bound_qq);
                String encrypted = AccountCrypto.formatQq(mName);
                infoText.setText(prefix + encrypted);
                
                descText.setText(R.string.qq_info_desc);
                changeButton.setVisibility(View.GONE);
                break;
            }
            case 2: {
                titleBar.setTitle(resources.getString(R.string.account_info_wx));
                
                ArrayList<ScanTaskListView.TaskItem> tasks = new ArrayList<ScanTaskListView.TaskItem>();
                tasks.add(createTaskItem(R.string.wx_info_tip1));
                tasks.add(createTaskItem(R.string.wx_info_tip2));
                tasks.add(createTaskItem(R.string.wx_info_tip3));
                taskList.setTaskList(tasks);
                
                iconView.setImageResource(R.drawable.icon_big_wx);
                
                String prefix = resources.getString(R.string.wx_info_bound_wx);
                infoText.setText(prefix + mName);
                
                descText.setText(R.string.wx_info_desc);
                changeButton.setVisibility(View.GONE);
                break;
            }
            case 3: {
                titleBar.setTitle(resources.getString(R.string.account_info_mobile));
                
                ArrayList<ScanTaskListView.TaskItem> tasks = new ArrayList<ScanTaskListView.TaskItem>();
                tasks.add(createTaskItem(R.string.mobile_info_tip1));
                tasks.add(createTaskItem(R.string.mobile_info_tip2));
                tasks.add(createTaskItem(R.string.mobile_info_tip3));
                tasks.add(createTaskItem(R.string.mobile_info_tip4));
                taskList.setTaskList(tasks);
                
                iconView.setImageResource(R.drawable.icon_big_mobile);
                
                String prefix = resources.getString(R.string.mobile_info_bound_mobile);
                String encrypted = AccountCrypto.formatMobile(mName);
                infoText.setText(prefix + encrypted);
                
                descText.setText(R.string.mobile_info_desc);
                changeButton.setVisibility(View.VISIBLE);
                changeButton.setText(R.string.menu_dlg_item3);
                break;
            }
        }
    }
    
    /**
     * Every tip row is inert: not running, finished, checked or risky, with no arrow, icon,
     * summary or detail, and state 7. Only the title comes from the given string resource.
     */
    private ScanTaskListView.TaskItem createTaskItem(int stringResId) {
        ScanTaskListView.TaskItem item = new ScanTaskListView.TaskItem();
        item.isRunning = false;
        item.showArrow = false;
        item.icon = null;
        item.isFinished = false;
        item.isChecked = false;
        item.hasRisk = false;
        item.state = 7;
        item.title = resources.getString(stringResId);
        item.summary = null;
        item.detail = null;
        return item;
    }
    
    /**
     * Marks an unbind (isUnbinding true, flow 2 in both action fields) and calls startAuth with
     * flag 6 and the stored openId. The auth type is 1, 2 or 9 for account types 1, 2 and 3.
     * manual is true only on the retry from onStateChanged after relogin.
     */
    private void unbindAccount(boolean manual) {
        isUnbinding = true;
        currentAction = 2;
        previousAction = 2;
        
        int authFlag = 6;
        switch (accountType) {
            case 1:
                QqAccountAuthService.getInstance().startAuth(this, authFlag, 1, openId, manual, null, null, "unbindqq", false, false, false, 0);
                break;
            case 2:
                QqAccountAuthService.getInstance().startAuth(this, authFlag, 2, openId, manual, null, null, "unbindqq", false, false, false, 0);
                break;
            case 3:
                QqAccountAuthService.getInstance().startAuth(this, authFlag, 9, openId, manual, null, null, "unbindmobile", false, false, false, 0);
                break;
        }
    }
    
    /**
     * Marks a change (isUnbinding false, flow 1 in both action fields) and calls startAuth with
     * flag 5 and a null open id. The auth type is 1, 2 or 10 for account types 1, 2 and 3.
     */
    private void changeBinding(boolean manual) {
        isUnbinding = false;
        currentAction = 1;
        previousAction = 1;
        
        int authFlag = 5;
        switch (accountType) {
            case 1:
                QqAccountAuthService.getInstance().startAuth(this, authFlag, 1, null, manual, null, null, "changebindqq", false, false, false, 0);
                break;
            case 2:
                QqAccountAuthService.getInstance().startAuth(this, authFlag, 2, null, manual, null, null, "changebindwx", false, false, false, 0);
                break;
            case 3:
                QqAccountAuthService.getInstance().startAuth(this, authFlag, 10, null, manual, null, null, "changebindmobile", false, false, false, 0);
                break;
        }
    }
    
    /**
     * Saves the running flow in previousAction and switches to 3 before calling startAuth, so the
     * callback takes the relogin branch. A bound qqAccount is preferred, then a bound wxAccount.
     * With neither, it falls back to type 0 and a null open id.
     */
    private void startRelogin() {
        previousAction = currentAction;
        currentAction = 3;
        
        QqAccountAuthService authService = QqAccountAuthService.getInstance();
        MainAccountInfo mainInfo = authService.getMainAccountInfo();
        
        String reloginOpenId = null;
        int reloginAccountType = 0;
        
        if (mainInfo != null) {
            if (mainInfo.qqAccount != null && mainInfo.qqAccount.bound) {
                reloginOpenId = mainInfo.qqAccount.account;
                reloginAccountType = 1;
            } else if (mainInfo.wxAccount != null && mainInfo.wxAccount.bound) {
                reloginOpenId = mainInfo.wxAccount.account;
                reloginAccountType = 2;
            }
        }
        
        authService.startAuth(this, 1, reloginAccountType, reloginOpenId, false, null, null, "expire-login", false, false, false, 0);
    }
    
    /**
     * Builds two entries, and one shared listener dismisses the menu and then branches on the
     * clicked entry by identity. item1 leads to showUnbindConfirm and item2 to changeBinding with
     * manual false.
     */
    private void showMenuDialog() {
        final ListDialog menuDialog = new ListDialog(mContext);
        menuDialog.setTitle(R.string.menu_dlg_title);
        
        List<ActionItem> items = new ArrayList<ActionItem>();
        
        // Type 3 takes menu_dlg_item11 and menu_dlg_item21. Every other type takes menu_dlg_item10
        // and menu_dlg_item20.
        int itemRes1 = (accountType != 3) ? R.string.menu_dlg_item10 : R.string.menu_dlg_item11;
        final ActionItem item1 = new ActionItem((Bitmap) null, resources.getString(itemRes1));
        
        int itemRes2 = (accountType != 3) ? R.string.menu_dlg_item20 : R.string.menu_dlg_item21;
        final ActionItem item2 = new ActionItem((Bitmap) null, resources.getString(itemRes2));
        
        // Only the unbind entry is shown in the menu
        items.add(item1);
        menuDialog.setActionItems(items);
        
        ItemStyle listener = new ItemStyle() {
            public void onItemClick(ListItem listItem, int position) {
                menuDialog.dismiss();
                if (listItem == item1) {
                    showUnbindConfirm();
                } else if (listItem == item2) {
                    changeBinding(false);
                }
            }
        };
        
        item1.setClickListener(listener);
        item2.setClickListener(listener);
        
        menuDialog.setNegativeButton(R.string.no_cancel, new OnClickListener() {
            public void onClick(View v) {
                menuDialog.dismiss();
            }
        });
        
        menuDialog.show();
    }
    
    /**
     * In relogin mode, state 0 retries the saved flow with manual true, and any state other than 0
     * or 1 shows a failure toast. Otherwise, state 0 succeeds, state 6 offers relogin except for
     * type 3, and any other state except 1 shows failure. Toast text is chosen first by whether
     * the type is 3 (associate wording) or not (bound wording), then by isUnbinding.
     */
    @Override
    public void onStateChanged(int state, String message, int extra) {
        // Result of a relogin: retry the pending action on success
        if (currentAction == 3) {
            if (state == 0) {
                // Example: an unbind got state 6, and the relogin then returned 0. previousAction
                // is 2, so unbindAccount(true) runs and resets both action fields to 2, which
                // sends its result to the lower branch.
                if (previousAction == 2) {
                    unbindAccount(true);
                } else if (previousAction == 1) {
                    changeBinding(true);
                }
            } else if (state != 1) {
                if (accountType == 3) {
                    if (isUnbinding) {
                        ToastHelper.show(mContext, R.string.unassociate_failed);
                    } else {
                        ToastHelper.show(mContext, R.string.change_associate_failed);
                    }
                } else if (isUnbinding) {
                    ToastHelper.show(mContext, R.string.unbound_failed);
                } else {
                    ToastHelper.show(mContext, R.string.change_bound_failed);
                }
            }
        } else {
            if (state == 0) {
                // setResult must come before finish for the caller to receive -1
                // (Activity.RESULT_OK). The toast is shown afterwards through mContext.
                mActivity.setResult(-1);
                mActivity.finish();
                
                if (accountType == 3) {
                    if (isUnbinding) {
                        ToastHelper.show(mContext, R.string.unassociate_succeed);
                    } else {
                        ToastHelper.show(mContext, R.string.change_associate_succeed);
                    }
                } else if (isUnbinding) {
                    ToastHelper.show(mContext, R.string.unbound_succeed);
                } else {
                    ToastHelper.show(mContext, R.string.change_bound_succeed);
                }
            } else if (state == 6 && accountType != 3) {
                showReloginDialog();
            } else if (state != 1) {
                if (accountType == 3) {
                    if (isUnbinding) {
                        ToastHelper.show(mContext, R.string.unassociate_failed);
                    } else {
                        ToastHelper.show(mContext, R.string.change_associate_failed);
                    }
                } else if (isUnbinding) {
                    ToastHelper.show(mContext, R.string.unbound_failed);
                } else {
                    ToastHelper.show(mContext, R.string.change_bound_failed);
                }
            }
        }
    }
    
    /**
     * The positive button has the cancel label and only dismisses. The negative button, labelled
     * relogin, calls startRelogin. A stat is reported every time the dialog is shown.
     */
    private void showReloginDialog() {
        final MessageDialog dialog = new MessageDialog(mContext);
        dialog.setTitle(R.string.relogin_dlg_title);
        dialog.setMessage(R.string.relogin_dlg_msg);
        
        dialog.setPositiveButton(R.string.no_cancel, new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        
        dialog.setNegativeButton(R.string.relogin, new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                startRelogin();
            }
        });
        
        dialog.show();
        StatReporter.report(resources.getPluginContext(), 261224, 4);
    }
    
    /**
     * The message text follows the account type. Confirming starts the unbind with manual false,
     * then dismisses and reports a per-type stat. Cancelling reports a separate per-type stat
     * through the cancel listener.
     */
    private void showUnbindConfirm() {
        final MessageDialog dialog = new MessageDialog(mContext);
        dialog.setTitle(R.string.unbind_dlg_title);
        
        switch (accountType) {
            case 1:
                dialog.setMessage(R.string.unbind_qq_dlg_msg);
                break;
            case 2:
                dialog.setMessage(R.string.unbind_wx_dlg_msg);
                break;
            case 3:
                dialog.setMessage(R.string.unbind_mobile_dlg_msg);
                break;
        }
        
        dialog.setPositiveButton(R.string.yes_confirm, new OnClickListener() {
            public void onClick(View v) {
                unbindAccount(false);
                dialog.dismiss();
                
                switch (accountType) {
                    case 1:
                        StatReporter.report(resources.getPluginContext(), 262174, 4);
                        break;
                    case 2:
                        StatReporter.report(resources.getPluginContext(), 262175, 4);
                        break;
                    case 3:
                        StatReporter.report(resources.getPluginContext(), 262176, 4);
                        break;
                }
            }
        });
        
        dialog.setNegativeButton(R.string.no_cancel, new OnClickListener() {
            public void onClick(View v) {
                // cancel() is used rather than dismiss() so that the OnCancelListener below runs
                // and reports the cancellation stat.
                dialog.cancel();
            }
        });
        
        dialog.setOnCancelListener(new OnCancelListener() {
            public void onCancel(DialogInterface dlg) {
                switch (accountType) {
                    case 1:
                        StatReporter.report(resources.getPluginContext(), 262177, 4);
                        break;
                    case 2:
                        StatReporter.report(resources.getPluginContext(), 262178, 4);
                        break;
                    case 3:
                        StatReporter.report(resources.getPluginContext(), 262179, 4);
                        break;
                }
            }
        });
        
        dialog.show();
    }
}
