/*
 * Shows the signed-in main account's linked QQ identity, mobile number, profile entry and exit
 * entry as a four-row list, and starts bind, relogin and logout flows from taps on those rows.
 * refreshAccountInfo pulls the current MainAccountInfo from QqAccountAuthService and rewrites the
 * row summaries. It closes the activity when there is no main account. Taps either open an account
 * plugin for result or call startAuth with this page as the callback. Results come back through
 * onStateChanged and onActivityResult, which use the shared fields currentAction, previousAction,
 * pendingName, isBinding and isLoggingOut to tell which flow they close.
 */
package app.resources;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.account.AccountInfo;
import com.tencent.qqpimsecure.account.MainAccountInfo;
import com.tencent.qqpimsecure.plugin.account.fg.PiAccount;

import java.util.ArrayList;

import meri.pluginsdk.PluginIntent;
import uilib.components.MessageDialog;
import uilib.components.ToastHelper;
import uilib.components.item.ItemLongClickListener;
import uilib.components.item.ItemStyle;
import uilib.frame.BaseTemplate;
import uilib.templates.TitleTemplate;

public class AccountCenterActivity extends AccountListPage implements QqAccountAuthService.ResultCallback, ItemStyle, ItemLongClickListener {
    private Activity mActivity;
    private MainAccountInfo accountInfo;
    private AccountItem qqItem;
    private AccountItem mobileItem;
    private AccountItem profileItem;
    private AccountItem quitItem;
    /**
     * Code of the running flow: 1 set by bindQq, 2 by bindWx, 3 by bindMobile, 4 by startRelogin.
     * onStateChanged branches on it to choose between the relogin path and the normal result path.
     */
    private int currentAction;
    /**
     * Flow to retry after a successful relogin. The bind methods set it equal to currentAction,
     * and startRelogin then keeps the interrupted flow here.
     */
    private int previousAction;
    /**
     * Message text from a state-6 result. It is passed back as the open id when a QQ or wx bind is
     * retried after relogin.
     */
    private String pendingName;
    /**
     * Set only by logout() just before startAuth, so that onActivityResult reads the next result
     * as the logout outcome rather than a plugin result.
     */
    private boolean isLoggingOut;
    /**
     * Set by every bind method. onItemClick ignores all taps while it is true. It is cleared by a
     * non-relogin onStateChanged result or by any onActivityResult.
     */
    private boolean isBinding;
    
    public AccountCenterActivity(Activity ctx) {
        super(ctx);
        mActivity = ctx;
        buildItems();
    }
    
    /**
     * Creates the four rows in a fixed order: QQ, mobile, profile, exit. Each row gets a default
     * summary and this page as its click and long-click listener. References are kept so
     * onItemClick can match the tapped row by identity and refreshAccountInfo can update summaries
     * in place.
     */
    private void buildItems() {
        AccountResources resources = AccountResources.getInstance();
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        items.clear();
        
        qqItem = new AccountItem(
            resources.getDrawable(R.drawable.icon_qq), 
            resources.getString(R.string.account_info_qq), 
            resources.getString(R.string.account_info_unbound)
        );
        qqItem.setSummaryWidth(-2);
        qqItem.setSummaryStyle("e_gray");
        qqItem.setClickListener(this);
        qqItem.setLongClickListener(this);
        items.add(qqItem);
        
        mobileItem = new AccountItem(
            resources.getDrawable(R.drawable.icon_mobile), 
            resources.getString(R.string.account_info_mobile), 
            resources.getString(R.string.account_info_not_associated)
        );
        mobileItem.setSummaryWidth(-2);
        mobileItem.setSummaryStyle("e_gray");
        mobileItem.setClickListener(this);
        mobileItem.setLongClickListener(this);
        items.add(mobileItem);
        
        profileItem = new AccountItem(
            resources.getDrawable(R.drawable.icon_profile), 
            resources.getString(R.string.account_info_profile), 
            ""
        );
        profileItem.setSummaryWidth(-2);
        profileItem.setSummaryStyle("e_gray");
        profileItem.setClickListener(this);
        profileItem.setLongClickListener(this);
        items.add(profileItem);
        
        quitItem = new AccountItem(
            resources.getDrawable(R.drawable.icon_quit), 
            resources.getString(R.string.account_info_exit), 
            ""
        );
        // The exit row has no gray summary style. Its summary starts empty and is filled with the
        // account id only when isShowUinEnabled.
        quitItem.setSummaryWidth(-2);
        quitItem.setClickListener(this);
        quitItem.setLongClickListener(this);
        items.add(quitItem);
        
        setListItems(null, items);
        // As an ARGB int, -1 is 0xFFFFFFFF, which is opaque white.
        listView.setBackgroundColor(-1);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshAccountInfo();
    }
    
    /**
     * Refreshing here as well as in onCreate makes the summaries reflect changes made while the
     * page was hidden, for example after returning from the profile plugin.
     */
    @Override
    public void onStart() {
        super.onStart();
        refreshAccountInfo();
    }
    
    /**
     * Reloads the main account and rewrites the summaries. A null account or a mainAccountId of 0
     * closes the activity and returns before any row is touched. The QQ summary shows the
     * formatted account only when qqAccount exists and is bound. The mobile summary falls back to
     * the not-associated text when the number is null or empty.
     */
    private void refreshAccountInfo() {
        accountInfo = QqAccountAuthService.getInstance().getMainAccountInfo();
        if (accountInfo == null || accountInfo.mainAccountId == 0) {
            mActivity.finish();
            return;
        }
        
        AccountResources resources = AccountResources.getInstance();
        
        if (accountInfo.qqAccount != null && accountInfo.qqAccount.bound) {
            String encrypted = AccountCrypto.formatQq(accountInfo.qqAccount.account);
            qqItem.setSummary(encrypted);
        } else {
            qqItem.setSummary(resources.getString(R.string.account_info_unbound));
        }
        updateItem(qqItem);
        
        if (TextUtils.isEmpty(accountInfo.mobile)) {
            mobileItem.setSummary(resources.getString(R.string.account_info_not_associated));
        } else {
            String encrypted = AccountCrypto.formatMobile(accountInfo.mobile);
            mobileItem.setSummary(encrypted);
        }
        updateItem(mobileItem);
        
        if (AccountCrypto.isShowUinEnabled()) {
            // For example, a mainAccountId of 123456 is shown as the string "123456".
            String uinStr = Long.toString(accountInfo.mainAccountId);
            quitItem.setSummary(uinStr);
            updateItem(quitItem);
        }
    }
    
    @Override
    public BaseTemplate createTemplate() {
        AccountResources resources = AccountResources.getInstance();
        String title = resources.getString(R.string.account_info_title);
        return new TitleTemplate(mContext, title);
    }
    
    /**
     * Dispatches by row identity. Every tap, including profile and exit, is dropped while
     * isBinding is true, so a second bind cannot start before the first reports back.
     */
    @Override
    public void onItemClick(ListItem item, int index) {
        if (isBinding) return;
        
        if (item == qqItem) {
            bindQq(false, null);
        } else if (item == mobileItem) {
            bindMobile();
        } else if (item == profileItem) {
            openProfile();
        } else if (item == quitItem) {
            confirmLogout();
        }
    }
    
    /**
     * A long press changes stored state only when isTestMode is true. The QQ row stores a fixed
     * token string with timestamp 0. The mobile and profile rows clear the token and timestamp and
     * overwrite cached version values. Long presses on the exit row, or outside test mode, do
     * nothing.
     */
    @Override
    public void onItemLongClick(ListItem item, int index) {
        if (AccountCrypto.isTestMode()) {
            if (item == qqItem) {
                AccountSettings.getInstance().setToken("bad_token");
                AccountSettings.getInstance().setTokenTimestamp(0);
            } else if (item == mobileItem) {
                com.tencent.qqpimsecure.dao.CacheTimeDao.getInstance().setVersionCode(1065);
                com.tencent.qqpimsecure.dao.CacheTimeDao.getInstance().getPreferences().putInt("app_code_version", 1080);
                AccountSettings.getInstance().setToken("");
                AccountSettings.getInstance().setTokenTimestamp(0);
            } else if (item == profileItem) {
                com.tencent.qqpimsecure.dao.CacheTimeDao.getInstance().setVersionCode(1067);
                AccountSettings.getInstance().setToken("");
                AccountSettings.getInstance().setTokenTimestamp(0);
            }
        }
    }
    
    /**
     * Records flow 1 in both action fields. If a QQ account is already bound, it opens the account
     * plugin for result with type 1, the account and the name. Otherwise it starts auth with this
     * page as the callback and passes silent and openId through. silent is true, and openId is
     * pendingName, only when onStateChanged retries after relogin.
     */
    private void bindQq(boolean silent, String openId) {
        isBinding = true;
        currentAction = 1;
        previousAction = 1;
        
        AccountInfo qqInfo = accountInfo.qqAccount;
        if (qqInfo != null && qqInfo.bound) {
            String openIdValue = qqInfo.account;
            String nickname = qqInfo.name;
            launchAccountPlugin(1, openIdValue, nickname);
            StatReporter.report(AccountResources.getInstance().getPluginContext(), 261533, 4);
        } else {
            QqAccountAuthService.getInstance().startAuth(this, 4, 1, openId, silent, null, null, "bindqq", false, false, false, 0);
            StatReporter.report(AccountResources.getInstance().getPluginContext(), 261534, 4);
        }
    }
    
    /**
     * Same shape as bindQq, but for wxAccount with flow code 2 and type 2. Within this class it is
     * reached only from onStateChanged, when a relogin succeeds with previousAction 2.
     */
    private void bindWx(boolean silent, String openId) {
        isBinding = true;
        currentAction = 2;
        previousAction = 2;
        
        AccountInfo wxInfo = accountInfo.wxAccount;
        if (wxInfo != null && wxInfo.bound) {
            String openIdValue = wxInfo.account;
            String name = wxInfo.name;
            launchAccountPlugin(2, openIdValue, name);
            StatReporter.report(AccountResources.getInstance().getPluginContext(), 261538, 4);
        } else {
            QqAccountAuthService.getInstance().startAuth(this, 4, 2, openId, silent, null, null, "bindwx", false, false, false, 0);
            StatReporter.report(AccountResources.getInstance().getPluginContext(), 261539, 4);
        }
    }
    
    /**
     * Flow 3. With no mobile on record, it starts auth with type 10. With a mobile number, it
     * opens the plugin with type 3 and passes the number as both the open id and the name.
     */
    private void bindMobile() {
        isBinding = true;
        currentAction = 3;
        previousAction = 3;
        
        String mobile = accountInfo.mobile;
        if (TextUtils.isEmpty(mobile)) {
            QqAccountAuthService.getInstance().startAuth(this, 4, 10, null, false, null, null, "bindmobile", false, false, false, 0);
            StatReporter.report(AccountResources.getInstance().getPluginContext(), 261544, 4);
        } else {
            launchAccountPlugin(3, mobile, mobile);
            StatReporter.report(AccountResources.getInstance().getPluginContext(), 261543, 4);
        }
    }
    
    /**
     * Saves the running flow in previousAction and switches to flow 4 before calling startAuth, so
     * the resulting callback lands in the relogin branch of onStateChanged. It fetches a fresh
     * MainAccountInfo and prefers a bound QQ account, then a bound wx account. With neither, it
     * passes type 0 and a null open id.
     */
    private void startRelogin() {
        previousAction = currentAction;
        currentAction = 4;
        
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
     * In relogin mode, state 0 retries the saved flow, and any state other than 0 or 1 shows the
     * associate (mobile) or bound failure toast. Otherwise, isBinding is cleared first. Then state
     * 0 refreshes the rows and shows a success toast. State 6 on a non-mobile flow stores the
     * message and offers relogin. Any other state except 1 shows a failure toast. State 1 shows
     * nothing in either branch.
     */
    @Override
    public void onStateChanged(int state, String message, int extra) {
        // Result of a relogin: retry the pending binding on success
        if (currentAction == 4) {
            // Example: previousAction is 1, so bindQq(true, pendingName) runs. It resets both
            // action fields to 1, so its own result is handled by the non-relogin branch.
            if (state == 0) {
                if (previousAction == 1) {
                    bindQq(true, pendingName);
                } else if (previousAction == 2) {
                    bindWx(true, pendingName);
                } else if (previousAction == 3) {
                    bindMobile();
                }
            } else if (state != 1) {
                if (previousAction == 3) {
                    ToastHelper.show(mContext, R.string.associate_failed);
                } else {
                    ToastHelper.show(mContext, R.string.bound_failed);
                }
            }
        } else {
            isBinding = false;
            if (state == 0) {
                refreshAccountInfo();
                if (currentAction == 3) {
                    ToastHelper.show(mContext, R.string.associate_succeed);
                } else {
                    ToastHelper.show(mContext, R.string.bound_succeed);
                }
            } else if (state == 6 && currentAction != 3) {
                pendingName = message;
                showReloginDialog();
            } else if (state != 1) {
                if (currentAction == 3) {
                    ToastHelper.show(mContext, R.string.associate_failed);
                } else {
                    ToastHelper.show(mContext, R.string.bound_failed);
                }
            }
        }
    }
    
    /**
     * isBinding is cleared on every call, whatever the request. For a pending logout, the outcome
     * comes from the result_code extra, which defaults to 1 when data is null or the extra is
     * absent. A value of 0 reports a stat and closes the page, 1 does nothing, and any other value
     * shows the logout-failure toast. isLoggingOut is then reset. Otherwise, a resultCode of -1
     * (Activity.RESULT_OK) reloads the rows.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        isBinding = false;
        
        if (isLoggingOut) {
            int result = 1;
            if (data != null) {
                result = data.getIntExtra("result_code", 1);
            }
            
            if (result == 0) {
                StatReporter.report(AccountResources.getInstance().getPluginContext(), 28932, 4);
                mActivity.finish();
            } else if (result != 1) {
                ToastHelper.show(mContext, R.string.account_logout_failed);
            }
            isLoggingOut = false;
        } else if (resultCode == -1) {
            refreshAccountInfo();
        }
    }
    
    /**
     * Packs the account type, open id and name as extras and starts the plugin for result with
     * request code 0. Callers pass type 1, 2 or 3.
     */
    private void launchAccountPlugin(int accountType, String openId, String name) {
        PluginIntent intent = new PluginIntent(17498220);
        intent.putExtra("account_type", accountType);
        intent.putExtra("open_id", openId);
        intent.putExtra("name", name);
        PiAccount.getInstance().startPluginForResult(intent, 0, false);
    }
    
    /**
     * Starts the profile plugin without asking for a result, so onActivityResult is not involved.
     * The rows refresh on return only through onStart.
     */
    private void openProfile() {
        PluginIntent intent = new PluginIntent(17498423);
        PiAccount.getInstance().startPlugin(intent, false);
    }
    
    /**
     * Logout runs only from the positive button, which dismisses the dialog first and reports a
     * stat after logout() returns. The negative button only dismisses.
     */
    private void confirmLogout() {
        final MessageDialog confirmDialog = new MessageDialog(mContext);
        confirmDialog.setTitle(R.string.account_logout_dlg_title);
        confirmDialog.setMessage(R.string.account_logout_dlg_msg);
        
        confirmDialog.setPositiveButton(R.string.yes_confirm, new OnClickListener() {
            public void onClick(View v) {
                confirmDialog.dismiss();
                logout();
                StatReporter.report(AccountResources.getInstance().getPluginContext(), 261219, 4);
            }
        });
        
        confirmDialog.setNegativeButton(R.string.no_cancel, new OnClickListener() {
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        
        confirmDialog.show();
    }
    
    /**
     * Picks the identity to sign out with. qqAccount is used if it is non-null, bound or not.
     * Otherwise wxAccount is used. Otherwise a synthetic type-3 AccountInfo is built from the
     * mobile number with login type 9. If there is none of these, the page just closes. startAuth
     * gets a null callback, so onStateChanged is not used for this flow.
     */
    private void logout() {
        if (accountInfo == null || accountInfo.mainAccountId == 0) {
            mActivity.finish();
            return;
        }
        
        AccountInfo targetInfo = null;
        int loginType = -1;
        
        if (accountInfo.qqAccount != null) {
            targetInfo = accountInfo.qqAccount;
            loginType = 1;
        } else if (accountInfo.wxAccount != null) {
            targetInfo = accountInfo.wxAccount;
            loginType = 2;
        } else if (!TextUtils.isEmpty(accountInfo.mobile)) {
            targetInfo = new AccountInfo();
            targetInfo.type = 3;
            targetInfo.account = accountInfo.mobile;
            targetInfo.name = accountInfo.mobile;
            targetInfo.name = "";
            targetInfo.status = 0;
            targetInfo.bound = true;
            loginType = 9;
        }
        
        if (targetInfo == null) {
            mActivity.finish();
        } else {
            isLoggingOut = true;
            QqAccountAuthService.getInstance().startAuth(null, 3, loginType, targetInfo.account, false, null, null, "quit", false, false, false, 100);
        }
    }
    
    /**
     * The positive button carries the cancel label and only dismisses. The negative button,
     * labelled relogin, calls startRelogin. A stat is reported each time the dialog is shown.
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
        StatReporter.report(AccountResources.getInstance().getPluginContext(), 261224, 4);
    }
}
