/*
 * Runs an account sign-in, phone binding and unbinding flow for a page and turns most outcomes
 * into one activity result. A subclass starts a step with startAuth, bindAccount,
 * requestVerifyCode, unbindAccount, bindQq or logout. Each step records authState, shows the
 * progress dialog and passes this object as listener to AccountCloudManager. The login, bind,
 * query and switch callbacks then map result codes to delayed retries, dialogs, toasts or
 * finishWithResult. authState is the shared state: onStateChanged reads it after a session change
 * to run the pending step again. finishWithResult notifies the callback taken from
 * QqAccountAuthService at most once, sets the activity result and closes the activity.
 */
package app.resources;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.account.MainAccountInfo;
import com.tencent.qqpimsecure.plugin.account.fg.PiAccount;

import meri.pluginsdk.PluginIntent;
import tcs.NetworkUtil;
import uilib.components.CommonDialog;
import uilib.components.ToastHelper;

/**
 * Implements every listener interface the services call back on, so each request can pass this
 * object directly as its listener.
 */
public abstract class BaseAuthActivity extends uilib.frame.BasePage implements QqAccountAuthService.ResultCallback, AccountCloudManager.BindListener, AccountCloudManager.LoginListener,
        AccountCloudManager.QueryListener, AccountCloudManager.SwitchListener, AuthSession.FailureCallback, AuthSession.CaptchaCallback, AuthSession.ResultCallback,
        SessionManager.LoginStateListener {
    /**
     * Set to 5 by startAuth and lowered by retryLater. At zero, retryLater finishes with code 5
     * and a network error (2) shows the no-network dialog instead of retrying. onFailure sets it
     * to zero on its error paths.
     */
    protected int retryCount; //retry count
    /**
     * Passed unchanged to startVerification and to loginWithImsi or bindImsi on every retry.
     */
    protected int requestType; //request type
    /**
     * Kept so onStateChanged can replay bindAccount or bindQq, and sent as the code by
     * retryConflict when authState is 1.
     */
    protected String verifyCode; //verify code
    /**
     * Millis taken in startAuth. The same value goes with every request, and retryConflict sends
     * it as a string when authState is 7.
     */
    protected long requestTime; //request time
    protected String sessionToken; //session token
    /**
     * Current step: 1 bindAccount, 2 requestVerifyCode, 3 unbindAccount, 4 bindQq, 5
     * bindMobileLogin, 6 logout, 7 requestAuth. onStateChanged, retryConflict, the code-3 handling
     * and reportAssociateStat all branch on it.
     */
    protected int authState; //auth state
    protected String account; //account
    protected Activity mActivity; //Activity reference
    /**
     * Created on first showProgress and then reused, so its cancel listener is attached only once.
     */
    protected uilib.components.LoadingDialog progressDialog; //progress dialog
    /**
     * Copied from accountManager.resultCallback when the page is built. finishWithResult clears
     * both references before calling it, so it is notified at most once.
     */
    protected QqAccountAuthService.ResultCallback callback;
    protected QqAccountAuthService accountManager; //auth manager
    protected AuthSession loginManager; //login manager
    protected AccountCloudManager authManager; //associate manager
    protected AccountResources statsContext; //stats context
    /**
     * Defaults to 0 and is overwritten from args when args are present.
     */
    protected int authMode; //auth mode
    /**
     * Only the values 10 and 11 select which events reportAssociateStat and reportLogoutStat send.
     */
    protected int authPolicy; //auth policy
    /**
     * Passed as the third argument of callback.onStateChanged by finishWithResult.
     */
    protected int resultType; //result
    protected String source; //source
    protected boolean remindPay; //remindPay
    protected boolean innerGuide; //innerGuide
    /**
     * When true, finishWithResult skips the callback and only sets the activity result.
     */
    protected boolean intermediate; //intermediate
    protected Bundle args; //args
    protected Handler handler; //ui handler
    /**
     * Starts at 1 and is overwritten by each result callback and by onActivityResult. Cancelling
     * the progress dialog finishes with whatever value it holds at that moment.
     */
    protected int resultCode;
    /**
     * True from requestAuth until the next login or bind result. While it is true, onFailure with
     * code 0 starts no second request.
     */
    private boolean requestPending = false; //request pending
    /**
     * Carries the delayed requestAuth posted by retryLater. onFailure clears its queue before
     * requesting at once, so two requests do not run.
     */
    private LooperHandler mainHandler = new LooperHandler(Looper.getMainLooper());
    /**
     * True while the relogin dialog is open. During that time onFailure only zeroes retryCount.
     */
    private boolean reloginShowing; //relogin showing

    public BaseAuthActivity(Activity activity, int viewId) {
        super(activity, viewId);
        mActivity = activity;

        // isPageActive is false in this class, so only a subclass that returns true gets a
        // transparent window and no transition animation.
        if (isPageActive()) {
            mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            mActivity.overridePendingTransition(0, 0);
        }

        statsContext = AccountResources.getInstance();
        handler = new Handler(Looper.getMainLooper());
        // Defaults to false when the intent lacks the extra.
        intermediate = mActivity.getIntent().getBooleanExtra("intermediate", false);
        accountManager = QqAccountAuthService.getInstance();
        loginManager = AuthSession.getInstance();
        authManager = AccountCloudManager.getInstance();
        callback = accountManager.resultCallback;
        args = mActivity.getIntent().getBundleExtra("args");

        // Defaults apply when no "args" bundle is present.
        authMode = 0;
        authPolicy = 9;
        resultType = 3;
        account = null;
        remindPay = false;
        innerGuide = true;

        if (args != null) {
            // Bundle.getInt returns 0 for a missing key. A non-null args without "auth_policy"
            // therefore sets authPolicy to 0, not to the default 9.
            authMode = args.getInt("auth_mode");
            authPolicy = args.getInt("auth_policy");
            account = args.getString("account");
            source = args.getString("source");
            remindPay = args.getBoolean("remind_pay", false);
            innerGuide = args.getBoolean("inner_guide", true);
        }
        // A missing or empty source falls back to the string "267".
        if (TextUtils.isEmpty(source)) {
            source = Integer.toString(267);
        }

        // Code 1 is treated as a silent failure by the handlers (no toast).
        resultCode = 1;
    }

    /**
     * Hook with an empty body here. It gets (2, 0) after a failed login or bind or when no network
     * is found, and (0, 60) after an SMS request.
     */
    protected void onAuthStateChanged(int authState, int autoCancel) {
    }

    /**
     * Decides whether failures and dialog closes finish the activity (true) or only show a toast
     * and keep the page (false).
     */
    protected boolean isPageActive() {
        return false;
    }

    /**
     * Records the request time, registers this object for verification failures, and arms five
     * retries before the first requestAuth. The order matters: retryLater reads retryCount during
     * the first result.
     */
    protected void startAuth(int requestType) {
        requestTime = System.currentTimeMillis();
        this.requestType = requestType;
        loginManager.startVerification(this.requestType, requestTime, this);
        retryCount = 5;
        requestAuth();
    }

    @Override
    public void onFailure(int errCode) {
        // Reported before any branch, so every failure callback is counted.
        StatReporter.report(statsContext.getPluginContext(), 262036, 4);
        //relogin dialog showing,do nothing
        if (reloginShowing) {
            retryCount = 0;
        } else {
            if (errCode == 0) {
                //no request pending, cancel the delayed retry and request the auth now
                if (!requestPending) {
                    // Drops any retry that retryLater has queued before requesting now, so only
                    // one request is in flight.
                    mainHandler.removeCallbacksAndMessages(null);
                    requestAuth();
                }
            } else {
                //error occured, finish with result
                retryCount = 0;
                hideProgress();
                finishWithResult(errCode);
            }
        }
    }

    /**
     * Shows progress before the request. The mobile-auth result comes back through the callbacks
     * this object implements.
     */
    protected void beginMobileAuth(int timeoutMills) {
        showProgress();
        loginManager.requestMobileAuth(timeoutMills, this);
    }

    /**
     * check the network and request sms verification
     *
     * @param continueAuth whether continue auth flow
     */
    protected void checkLoginState(boolean continueAuth) {
        // The event is reported only when the user confirmed from the auth-failed dialog.
        if (continueAuth) {
            //点击确认
            StatReporter.report(statsContext.getPluginContext(), 260997, 4);
        }
        //no network
        if (!NetworkUtil.isNetworkAvailable()) {
            // Without a network, the dialog finishes the activity with code 2 when it closes, but
            // only on an active page.
            showNoNetworkDialog();
            onAuthStateChanged(2, 0);
            StatReporter.report(statsContext.getPluginContext(), 261234, 4);
        } else {
            // Registers the page before requesting the SMS code, then tells the subclass through
            // the hook with a value of 60.
            PiAccount.getInstance().registerPage(this);
            loginManager.requestSmsVerify(account);
            onAuthStateChanged(0, 60);
        }
    }

    /**
     * show login dialog
     */
    protected void relogin() {
        // Chooses one account in this order: a bound qqAccount (type 1), a bound wxAccount (type
        // 2), then a non-empty mobile (type 10). If none applies, account stays empty and no auth
        // is started.
        MainAccountInfo accountInfo = accountManager.getMainAccountInfo();
        if (accountInfo != null) {
            String account = "";
            int authType = 0;
            if (accountInfo.qqAccount != null && accountInfo.qqAccount.bound) {
                authType = 1;
                account = accountInfo.qqAccount.account;
            } else if (accountInfo.wxAccount != null && accountInfo.wxAccount.bound) {
                authType = 2;
                account = accountInfo.wxAccount.account;
            } else if (!TextUtils.isEmpty(accountInfo.mobile)) {
                authType = 10;
                account = accountInfo.mobile;
            }
            if (!TextUtils.isEmpty(account)) {
                accountManager.startAuth(this, 1, authType, account, false, null, null, "expire-login", false, false, false, 0);
            }
        }
    }

    /**
     * associate an account when no third-party account is bound
     */
    protected void bindMobileLogin() {
        // Starts mode-4 auth only when the main account has neither qqAccount nor wxAccount.
        // authState 5 makes onStateChanged finish with 0 once the session changes.
        MainAccountInfo mainAccountInfo = accountManager.getMainAccountInfo();
        if (mainAccountInfo != null) {
            if (mainAccountInfo.qqAccount == null && mainAccountInfo.wxAccount == null) {
                authState = 5;
                accountManager.startAuth(this, 4, 1, null, false, null, null, "mobile-login", false, false, false, 0);
            }
        }
    }

    /**
     * call associate interface
     */
    protected void bindAccount(String account, String verifyCode) {
        // Stores account and code so onStateChanged can repeat this call after a session change.
        this.account = account;
        this.verifyCode = verifyCode;
        authState = 1;
        showProgress();
        // The encoded token is local to this call; the sessionToken field keeps its value.
        String sessionToken = AccountCrypto.encodeAccount(PiAccount.getInstance());
        //输入手机号绑定
        authManager.bindPhone(account, verifyCode, sessionToken, source, this);
        StatReporter.report(statsContext.getPluginContext(), 261237, 4);
    }

    /**
     * call associate interface
     */
    protected void retryConflict(long conflictTime, String conflictId) {
        //retry associate phone
        if (authState == 7) {
            // Confirming the conflict dialog resends with type 3. For the requestAuth step (7) the
            // request time, as a string, fills both code arguments; for bindAccount (1) the stored
            // verifyCode does. Any other step finishes with code 8.
            showProgress();
            authManager.bindTyped(3, conflictId, conflictId, String.valueOf(requestTime), String.valueOf(requestTime), conflictTime, source, this);
        } else if (authState == 1) {
            showProgress();
            authManager.bindTyped(3, conflictId, conflictId, verifyCode, verifyCode, conflictTime, source, this);
        } else {
            finishWithResult(8);
        }
    }

    /**
     * request verify code
     *
     * @param account account
     */
    protected void requestVerifyCode(String account) {
        // Sets step 2 so that onStateChanged can repeat the request and reportAssociateStat can
        // count a code that arrives (0) or a number already bound (8).
        this.account = account;
        authState = 2;
        showProgress();
        //请求绑定验证码
        authManager.unbindPhone(account, source, this);
        StatReporter.report(statsContext.getPluginContext(), 261235, 4);
    }

    protected void unbindAccount(String account) {
        // Step 3; the outcome comes back through onSwitchResult and handleUnassociateResult.
        this.account = account;
        authState = 3;
        showProgress();
        //请求解绑以及切换
        authManager.switchAccount(3, account, source, this);
        StatReporter.report(statsContext.getPluginContext(), 261545, 4);
    }

    protected void bindQq(String account, String verifyCode) {
        // account must be non-null: it is compared with equals below.
        this.account = account;
        this.verifyCode = verifyCode;
        authState = 4;
        showProgress();
        String sessionToken = AccountCrypto.encodeAccount(PiAccount.getInstance());
        MainAccountInfo accountInfo = accountManager.getMainAccountInfo();
        //bind the phone unless it is the current mobile account, else login with it
        if (accountInfo != null && !account.equals(accountInfo.mobile)) {
            authManager.bindPhone(account, verifyCode, sessionToken, source, this);
            StatReporter.report(statsContext.getPluginContext(), 261237, 4);
        } else {
            authManager.loginWithPhone(account, verifyCode, sessionToken, source, this);
            StatReporter.report(statsContext.getPluginContext(), 261799, 4);
        }
    }

    /**
     * login or bind with imsi
     */
    protected void requestAuth() {
        // Marks a request as pending and sets step 7 before the network call, so onFailure and the
        // code-3 handling see the right state.
        showProgress();
        requestPending = true;
        authState = 7;
        MainAccountInfo mainAccountInfo = accountManager.getMainAccountInfo();
        // With no main account, the device logs in with loginWithImsi; otherwise the same
        // identifier is bound to the existing account with bindImsi.
        if (mainAccountInfo == null) {
            //imsi login
            authManager.loginWithImsi(requestType, requestTime, source, this);
            StatReporter.report(statsContext.getPluginContext(), 262014, 4);
        } else {
            //bind imsi
            authManager.bindImsi(requestType, requestTime, source, this);
            StatReporter.report(statsContext.getPluginContext(), 262015, 4);
        }
    }

    /**
     * call logout interface
     */
    protected void logout() {
        // Step 6 is not one of the steps that onStateChanged replays. The result arrives through
        // onQueryResult.
        authState = 6;
        showProgress();
        authManager.queryAccountStatus(source, this);
    }

    @Override
    public void onCaptchaReceived(String verifyCode) {
    }

    /**
     * On success, account and token are stored under keys 1001 and 1002 and the page starts
     * listening to SessionManager. onStateChanged then continues the flow. A failure finishes at
     * once with the error code.
     */
    @Override
    public void onResult(int errCode, String account, String sessionToken) {
        if (errCode == 0) {
            this.account = account;
            this.sessionToken = sessionToken;
            AuthSessionHolder.getInstance().putValue(1001, account);
            AuthSessionHolder.getInstance().putValue(1002, sessionToken);
            AuthSessionHolder.sendStat(PiAccount.getInstance());
            SessionManager.getInstance().addListener(this);
        } else {
            hideProgress();
            finishWithResult(errCode);
        }
    }

    @Override
    public void onSyncResult(boolean authSuccess, int errCode) {
        // A callback with authSuccess false is ignored. A successful sync with a non-zero errCode
        // finishes with 255.
        if (authSuccess) {
            hideProgress();
            if (errCode == 0) {
                finishWithResult(0);
            } else {
                finishWithResult(255);
            }
        }
    }

    @Override
    public void onLoginResult(int result) {
        // handleLoginResult runs before the hook and the stats, so a retry or a dialog is already
        // in place when they run.
        resultCode = result;
        handleLoginResult(result);

        if (result != 0) {
            onAuthStateChanged(2, 0);
        }
        reportLogoutStat(result);
    }

    /**
     * Code 0 hides progress and offers binding or finishes. Code 251 retries and code 3 finishes
     * the requestAuth step or offers the auth-failed dialog. Code 2 retries while retries remain.
     * Any other code finishes an active page or shows a toast.
     */
    private void handleLoginResult(final int result) {
        requestPending = false;
        if (result == 0) {
            hideProgress();
            accountManager.reportAuthStatus();
            if (shouldShowBind()) {
                showBindQqDialog();
            } else {
                finishWithResult(result);
            }
        } else if (result == 251) {
            // Progress stays visible during the 5 s wait, because retryLater does not hide it.
            retryLater();
        } else if (result == 3) {
            hideProgress();
            if (authState == 7) {
                finishWithResult(result);
            } else {
                //show auth failed dialog
                showAuthFailedDialog(false);
            }
        } else if (result == 2) {
            //retry
            if (retryCount > 0) {
                // Example: retryCount 5 allows five code-2 results, each followed by a requestAuth
                // 5 s later. On the sixth, retryCount is 0 and the no-network dialog appears.
                retryLater();
            } else {
                hideProgress();
                showNoNetworkDialog();
            }
        } else {
            if (isPageActive()) {
                hideProgress();
                finishWithResult(result);
            } else {
                // Code 1 closes progress without a toast.
                if (result != 1) {
                    hideProgress();
                    ToastHelper.showToast(mActivity, R.string.login_failed_tip);
                } else {
                    hideProgress();
                }
            }
        }
    }

    @Override
    public void onQueryResult(int result) {
        resultCode = result;
        // Progress is hidden before handling because none of the logout branches retries.
        hideProgress();
        handleLogoutResult(result);
    }

    private void handleLogoutResult(int result) {
        if (result == 0) {
            accountManager.reportAuthStatus();
            finishWithResult(result);
        } else if (result == 2) {
            showNoNetworkDialog();
        } else {
            if (isPageActive()) {
                finishWithResult(result);
            } else {
                if (result != 1) {
                    ToastHelper.showToast(mActivity, R.string.logout_failed_tip);
                }
            }
        }
    }

    @Override
    public void onBindResult(int result, long conflictTime, String conflictId) {
        // As with login, the hook and stats run after the handler and see any state it changed.
        resultCode = result;
        handleAssociateResult(result, conflictTime, conflictId);
        if (result != 0) {
            onAuthStateChanged(2, 0);
        }
        reportAssociateStat(result, conflictTime);
    }

    private void handleAssociateResult(int result, final long conflictTime, final String conflictId) {
        // Clears the pending flag first, so an onFailure with code 0 after this result may start a
        // fresh requestAuth.
        requestPending = false;

        if (result == 0) {
            hideProgress();
            accountManager.reportAuthStatus();
            finishWithResult(result);
        } else if (result == 253) {
            hideProgress();
            launchPluginLogin();
        } else if (result == 251) {
            retryLater();
        } else if (result == 6) {
            hideProgress();
            showReloginDialog();
        } else if (result == 8) {
            hideProgress();
            //需要确认绑定到当前账号下还是新账号下
            showConflictDialog(conflictTime, conflictId);
        } else if (result == 3) {
            hideProgress();
            if (authState == 7) {
                finishWithResult(result);
            } else {
                //show auth failed dialog
                showAuthFailedDialog(false);
            }
        } else if (result == 2) {
            //retry
            if (retryCount > 0) {
                retryLater();
            } else {
                hideProgress();
                showNoNetworkDialog();
            }
        } else {
            if (isPageActive()) {
                hideProgress();
                finishWithResult(result);
            } else {
                if (result != 1) {
                    hideProgress();
                    ToastHelper.showToast(mActivity, R.string.associate_failed);
                } else {
                    hideProgress();
                }
            }
        }
    }

    /**
     * Uses one retry and posts requestAuth on the main looper 5 s later. Once no retries remain,
     * it finishes with code 5.
     */
    private void retryLater() {
        if (retryCount > 0) {
            --retryCount;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestAuth();
                }
            }, 5000L);
        } else {
            finishWithResult(5);
        }
    }

    @Override
    public void onSwitchResult(int result) {
        resultCode = result;
        // Progress is hidden first because none of the switch branches retries.
        hideProgress();
        handleUnassociateResult(result);
        reportUnassociateStat(result);
    }

    private void handleUnassociateResult(int result) {
        // Code 6 offers to log in again, 7 explains that unbinding is not possible, and 2 reports
        // no network. Only 0 reports auth status and finishes with success.
        if (result == 6) {
            showReloginDialog();
        } else if (result == 7) {
            showCannotUnbindDialog();
        } else if (result == 2) {
            showNoNetworkDialog();
        } else if (result == 0) {
            accountManager.reportAuthStatus();
            finishWithResult(result);
        } else {
            if (isPageActive()) {
                finishWithResult(result);
            } else {
                if (result != 1) {
                    ToastHelper.showToast(mActivity, R.string.unassociate_failed);
                }
            }
        }
    }

    protected void launchPluginLogin() {
        // Writes the current account into the shared args bundle before attaching it. Without args
        // the intent carries no extras. Request code 0 returns through onActivityResult.
        PluginIntent intent = new PluginIntent(17498219);
        if (args != null) {
            args.putString("account", account);
            intent.putExtra("args", args);
        }
        PiAccount.getInstance().startPluginActivity(intent, 0, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The resultCode parameter is the activity's code and hides the field. The field is set
        // from the "result_code" extra, which defaults to 1.
        super.onActivityResult(requestCode, resultCode, data);
        //parse result code
        if (data != null) {
            this.resultCode = data.getIntExtra("result_code", 1);
        }
        //finish myself
        if (resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK closes this page as well, and it passes on RESULT_OK without the
            // extra.
            mActivity.setResult(Activity.RESULT_OK);
            finish();
        }
    }

    protected void finishWithResult(int errCode) {
        // Detaches from AuthSession first, so no failure callback reaches a page that is closing.
        loginManager.failureCallback = null;
        if (!intermediate) {
            // Clears both references before calling, so a repeated finishWithResult does not
            // notify twice. An empty account is filled from the stored mobile.
            QqAccountAuthService.ResultCallback callback = this.callback;
            accountManager.resultCallback = null;
            this.callback = null;
            if (callback != null) {
                if (TextUtils.isEmpty(account)) {
                    account = AccountSettings.getInstance().getMobile();
                }
                callback.onStateChanged(errCode, account, resultType);
            }
        }

        // Code 0 maps to RESULT_OK and any other code to RESULT_CANCELED. The exact code always
        // travels in the "result_code" extra.
        int acResultCode = Activity.RESULT_OK;
        if (errCode != 0) {
            acResultCode = Activity.RESULT_CANCELED;
        }
        Intent dataIntent = new Intent();
        dataIntent.putExtra("result_code", errCode);
        mActivity.setResult(acResultCode, dataIntent);
        finish();
    }

    protected void finish() {
        mActivity.finish();
        // Matches the constructor: transitions are suppressed only for an active page.
        if (isPageActive()) {
            mActivity.overridePendingTransition(0, 0);
        }
    }

    /**
     * show progress dialog
     */
    protected void showProgress() {
        //create the progress dialog if needed
        if (progressDialog != null) {
            // A second call re-shows the existing dialog. Its cancel listener finishes an active
            // page with the resultCode current at that moment.
            progressDialog.show();
        } else {
            progressDialog = new uilib.components.LoadingDialog(mActivity);
            progressDialog.setMessage(R.string.mobile_verifing);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (isPageActive()) {
                        finishWithResult(resultCode);
                    }
                }
            });
            progressDialog.show();
        }
    }

    /**
     * hide progress dialog
     */
    protected void hideProgress() {
        // Safe before the first showProgress because the dialog is created lazily.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * show no network dialog
     */
    protected void showNoNetworkDialog() {
        // Any dismissal, whether by button or by cancel, runs the dismiss listener and finishes an
        // active page with 2.
        final CommonDialog dialog = new CommonDialog(mContext);
        dialog.setTitle(R.string.mobile_down_auth_no_network_dlg_title);
        dialog.setMessage(R.string.mobile_down_auth_no_network_dlg_msg);
        dialog.setNegativeButton(R.string.i_know, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isPageActive()) {
                    finishWithResult(2);
                }
            }
        });
        dialog.show();
    }

    /**
     * show auth failed dialog
     */
    protected void showAuthFailedDialog(final boolean timeout) {
        // timeout only selects the title. Cancel runs onCancel and finishes an active page with 3.
        // Confirm reruns checkLoginState(true) and dismisses without finishing.
        final CommonDialog dialog = new CommonDialog(mContext);
        if (timeout) {
            dialog.setTitle(R.string.mobile_down_auth_timeout_dlg_title);
        } else {
            dialog.setTitle(R.string.mobile_down_auth_failed_dlg_title);
        }
        dialog.setMessage(R.string.mobile_down_auth_failed_dlg_msg);
        dialog.setPositiveButton(R.string.no_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setNegativeButton(R.string.yes_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLoginState(true);
                dialog.dismiss();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (isPageActive()) {
                    finishWithResult(3);
                }
            }
        });
        dialog.show();
    }

    private void showCannotUnbindDialog() {
        // Closing in any way finishes an active page with code 7.
        final CommonDialog dialog = new CommonDialog(mContext);
        dialog.setTitle(R.string.can_not_unbound);
        dialog.setMessage(R.string.can_not_unbound_desc);
        dialog.setNeutralButton(R.string.i_know, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isPageActive()) {
                    finishWithResult(7);
                }
            }
        });
        dialog.show();
    }


    /**
     * show associate conflict dialog
     */
    private void showConflictDialog(final long conflictTime, final String conflictId) {
        // Confirm runs retryConflict before dismissing. Cancel, by button or back, finishes an
        // active page with 8.
        final CommonDialog dialog = new CommonDialog(mContext);
        dialog.setTitle(R.string.mobile_down_auth_conflict_dlg_title);
        dialog.setMessage(R.string.mobile_down_auth_conflict_dlg_msg);
        dialog.setPositiveButton(R.string.no_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setNegativeButton(R.string.yes_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryConflict(conflictTime, conflictId);
                dialog.dismiss();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (isPageActive()) {
                    finishWithResult(8);
                }
            }
        });
        dialog.show();
    }

    /**
     * show relogin dialog
     */
    private void showReloginDialog() {
        //霸屏时屏蔽多次出现relog情况
        reloginShowing = true;
        // The flag is set before showing and cleared in the dismiss listener, which also runs
        // after a cancel. Relogin dismisses first and then calls relogin.
        final CommonDialog dialog = new CommonDialog(mContext);
        dialog.setTitle(R.string.relogin_dlg_title);
        dialog.setMessage(R.string.relogin_dlg_msg);
        dialog.setPositiveButton(R.string.no_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setNegativeButton(R.string.relogin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击是
                dialog.dismiss();
                relogin();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (isPageActive()) {
                    finishWithResult(6);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                reloginShowing = false;
            }
        });
        dialog.show();
        StatReporter.report(statsContext.getPluginContext(), 261224, 4);
    }


    private void showBindQqDialog() {
        // Shown only after a successful login. Cancelling it in any way finishes with 0 because
        // the login already succeeded; the bind button starts bindMobileLogin.
        final CommonDialog dialog = new CommonDialog(mContext);
        dialog.setTitle(R.string.bind_qq_dlg_title);
        dialog.setMessage(R.string.bind_qq_dlg_msg);
        dialog.setPositiveButton(R.string.bind_qq_dlg_lb, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //左按钮(不用了)点击
                dialog.cancel();
            }

        });
        dialog.setNegativeButton(R.string.bind_qq_dlg_rb, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //右按钮(绑定此QQ号)点击
                dialog.dismiss();
                bindMobileLogin();
                StatReporter.report(statsContext.getPluginContext(), 261797, 4);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                //点击其他区域
                finishWithResult(0);
            }
        });
        dialog.show();
        StatReporter.report(statsContext.getPluginContext(), 261796, 4);
    }

    private boolean shouldShowBind() {
        boolean shouldShow = false;
        // Returns true only when innerGuide is on and the main account exists with neither
        // qqAccount nor wxAccount.
        if (innerGuide) {
            MainAccountInfo info = accountManager.getMainAccountInfo();
            if (info != null) {
                if (info.qqAccount == null && info.wxAccount == null) {
                    shouldShow = true;
                }
            }
        }
        return shouldShow;
    }

    /**
     * on session state changed
     */
    @Override
    public void onStateChanged(int which, String session, int relogin) {
        // handle state changed
        if (which != 0) {
            // A non-zero which is a failed session change. In step 5 it finishes with 0 (the login
            // already succeeded) and toasts unless which is 1. Otherwise an active page finishes
            // with 6 and an inactive one toasts unless which is 1.
            if (authState == 5) {
                if (which != 1) {
                    ToastHelper.showToast(mContext, R.string.bound_failed);
                }
                finishWithResult(0);
            } else {
                if (isPageActive()) {
                    finishWithResult(6);
                } else {
                    if (which != 1) {
                        ToastHelper.showToast(mContext, R.string.login_failed_tip);
                    }
                }
            }
        } else {
            // A successful session change repeats the step in authState with the stored account
            // and code. Step 6 has no case, so nothing happens for logout.
            switch (authState) {
                //associate phone
                case 1: {
                    //associate the phone
                    bindAccount(account, verifyCode);
                    break;
                }
                //request code
                case 2: {
                    requestVerifyCode(account);
                    break;
                }
                //unassociate phone
                case 3: {
                    unbindAccount(account);
                    break;
                }
                //bind qq
                case 4: {
                    bindQq(account, verifyCode);
                    break;
                }
                //associate after login
                case 5: {
                    finishWithResult(0);
                    break;
                }
                //imsi login
                case 7: {
                    requestAuth();
                    break;
                }
            }
        }
    }

    /**
     * Reads authState as left after handleAssociateResult. Step 2 counts codes 0 and 8; step 1
     * counts 0, 3 or 8 depending on authPolicy. Other steps send nothing.
     */
    private void reportAssociateStat(int result, long conflictTime) {
        if (authState == 2) {
            if (result == 0) {
                //点击获取按钮后收到验证码
                StatReporter.report(statsContext.getPluginContext(), 261236, 4);
            } else if (result == 8) {
                //当前手机号已绑定
                StatReporter.report(statsContext.getPluginContext(), 261302, 4);
            }
        } else if (authState == 1) {
            if (result == 0) {
                if (authPolicy == 10) {
                    //验证码验证成功收到回调
                    StatReporter.report(statsContext.getPluginContext(), 261238, 4);
                } else if (authPolicy == 11) {
                    StatReporter.report(statsContext.getPluginContext(), 262038, 4);
                }
            } else if (result == 3) {
                if (authPolicy == 10) {
                    //验证码验证失败
                    StatReporter.report(statsContext.getPluginContext(), 261304, 4);
                }
            } else if (result == 8) {
                if (authPolicy == 10) {
                    //验证码已存在冲突
                    StatReporter.report(statsContext.getPluginContext(), 261300, 4);
                }
            }
        }
    }

    /**
     * report the switch result
     */
    private void reportUnassociateStat(int result) {
        // Success sends one event; a failure sends the result code as a string value.
        if (result == 0) {
            StatReporter.report(statsContext.getPluginContext(), 261546, 4);
        } else {
            //解绑失败
            StatReporter.reportWithValue(statsContext.getPluginContext(), 261547, Integer.toString(result), 4);
        }
    }

    /**
     * report the login result
     */
    private void reportLogoutStat(int result) {
        // Only authPolicy 10 or 11 produce events. Result 3 is counted only under policy 10, and
        // other results send nothing.
        if (result == 0) {
            if (authPolicy == 10) {
                StatReporter.report(statsContext.getPluginContext(), 261800, 4);
            } else if (authPolicy == 11) {
                StatReporter.report(statsContext.getPluginContext(), 262037, 4);
            }
        } else if (result == 3) {
            if (authPolicy == 10) {
                StatReporter.report(statsContext.getPluginContext(), 261801, 4);
            }
        }
    }
}
