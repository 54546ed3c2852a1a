/*
 * Runs an account authorization page in a see-through window over the calling activity. The
 * constructor reads mode, policy, account and source from the intent's "args" bundle; the start
 * methods then begin a password, QloginActivity or Wx login through QqAccountAuthService. A
 * successful picture result branches on authMode into bind, logout, register or quick-bind
 * requests on AccountCloudManager, whose listener callbacks come back here. The fields account and
 * bindType are set by that picture result and read by later callbacks and finishWithResult. Most
 * paths end in finishWithResult, which reports the code and closes the activity.
 */
package app.resources;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.account.MainAccountInfo;
import com.tencent.qqpimsecure.plugin.account.fg.PiAccount;

import java.util.ArrayList;

import uilib.components.CommonDialog;
import uilib.components.LoadingDialog;
import uilib.components.ToastUtil;
import uilib.frame.BasePage;

public class AccountAuthActivity extends BasePage
  implements DialogInterface.OnCancelListener, QqAccountAuthService.PictureCallback, QqAccountAuthService.LoginCallback, AccountCloudManager.BindListener, AccountCloudManager.LoginListener, AccountCloudManager.QueryListener, AccountCloudManager.SwitchListener
{
  protected String account;
  protected int authMode;
  protected Bundle authArgs;
  protected int bindType;
  protected CommonDialog captchaDialog;
  protected boolean captchaPending;
  protected AccountCloudManager requestManager;
  protected boolean intermediate;
  protected QqAccountAuthService authManager;
  protected Activity mActivity;
  protected Handler mainHandler;
  protected int authPolicy;
  protected LoadingDialog progressDialog;
  protected String source;
  protected AccountResources appContext;
  protected boolean useCacheToken;

  /**
   * Fields default to zero, null or false when the intent has no "args" bundle; an empty or
   * missing source falls back to "267".
   */
  public AccountAuthActivity(Activity activity, int pageType)
  {
    super(activity, pageType);
    this.mActivity = activity;
    // A transparent page clears the window background and turns off the open animation, so only
    // the dialogs it shows are visible.
    if (isTransparent())
    {
      this.mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
      this.mActivity.overridePendingTransition(0, 0);
    }
    this.appContext = AccountResources.getInstance();
    this.mainHandler = new Handler(Looper.getMainLooper());
    // When intermediate is true, finishWithResult sets the activity result but skips the auth
    // service's resultCallback.
    this.intermediate = this.mActivity.getIntent().getBooleanExtra("intermediate", false);
    this.authManager = QqAccountAuthService.getInstance();
    this.requestManager = AccountCloudManager.getInstance();
    this.authArgs = this.mActivity.getIntent().getBundleExtra("args");
    this.authMode = 0;
    this.authPolicy = 0;
    this.account = null;
    this.bindType = 0;
    this.useCacheToken = false;
    if (this.authArgs != null)
    {
      this.authMode = this.authArgs.getInt("auth_mode");
      this.authPolicy = this.authArgs.getInt("auth_policy");
      this.account = this.authArgs.getString("account");
      this.source = this.authArgs.getString("source");
      this.useCacheToken = this.authArgs.getBoolean("use_cache_token");
    }
    if (TextUtils.isEmpty(this.source))
      this.source = Integer.toString(267);
  }

  /**
   * Mode 3 starts a logout and mode 6 an unbind of the given account right away; no other mode
   * starts a request here.
   */
  public AccountAuthActivity(Activity paramActivity)
  {
    this(paramActivity, 0);
    if (this.authMode == 3)
      logout();
    else if (this.authMode == 6)
      unbindAccount(this.account);
  }

  protected boolean isTransparent()
  {
    // The page shows only an empty template, so its window stays see-through.
    return true;
  }

  @Override
  public uilib.frame.BaseTemplate createTemplate()
  {
    return new uilib.templates.BlankTemplate(this.mActivity);
  }

  /**
   * Picks the id passed to the login calls: appId for modes 1, 2, 4 and 5, and subAppId for 0, 3,
   * 6 and any other value. Example: authMode 4 gives authManager.appId.
   */
  private long resolveTimeout(int mode)
  {
    long appId = this.authManager.subAppId;
    switch (mode)
    {
    default:
      break;
    case 0:
    case 3:
      appId = this.authManager.subAppId;
      break;
    case 1:
    case 2:
    case 4:
    case 5:
      appId = this.authManager.appId;
      break;
    case 6:
      appId = this.authManager.subAppId;
    }
    return appId;
  }

  /**
   * The loading dialog can be cancelled here, which ends the page with code 1.
   */
  protected void startAuth(String accountName, String password)
  {
    showLoading(true);
    long appId = resolveTimeout(this.authMode);
    this.authManager.requestPasswordLogin(appId, accountName, password, null, this);
    // onPictureLoaded clears this flag, so the runnable posted below ends the page with code 5
    // only if no picture result has come in after 15 seconds.
    this.captchaPending = true;
    this.mainHandler.postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        if (AccountAuthActivity.this.captchaPending)
          AccountAuthActivity.this.finishWithResult(5);
      }
    }
    , 15000L);
  }

  /**
   * The loading dialog cannot be cancelled while the login screen is launched. Request code 1
   * matches the check in onActivityResult, and a failed launch ends the page with code 4.
   */
  protected void startQqAuth()
  {
    long appId = resolveTimeout(this.authMode);
    showLoading(false);
    this.mainHandler.postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        if (!AccountAuthActivity.this.authManager.startQloginActivity(AccountAuthActivity.this.mActivity, appId, 1))
          AccountAuthActivity.this.finishWithResult(4);
      }
    }
    , 60L);
  }

  protected void startWeixinAuth()
  {
    // Without the app installed, the dialog shown here ends the page with code 1 whichever way it
    // closes.
    if (!this.authManager.isWXAppInstalled())
      showNoWeixinDialog();
    else
    {
      showLoading(false);
      // Registers this page so the Wx response is delivered to onWxAuthResult.
      PiAccount.getInstance().registerWxCallback(this);
      this.mainHandler.postDelayed(new Runnable()
      {
        @Override
        public void run()
        {
          if (!AccountAuthActivity.this.authManager.sendWxAuthRequest())
            AccountAuthActivity.this.finishWithResult(4);
        }
      }
      , 60L);
    }
  }

  @Override
  public boolean onWxAuthResult(Bundle response)
  {
    // If the service accepts the response, the page waits for its callback with a cancelable
    // loader. Otherwise it ends with code 1 and sends two stat reports tagged with source. It
    // always returns true.
    if (this.authManager.onWxAuthResponse(response, this))
      showLoading(true);
    else
    {
      cancel();
      ArrayList<String> sources = new ArrayList<>();
      sources.add(this.source);
      StatReporter.sendWithType(this.appContext.getContext(), 261215, 4);
      StatReporter.sendStringList(this.appContext.getContext(), 261217, sources, 4);
    }
    return true;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Only request code 1 from startQqAuth is handled. RESULT_OK (-1) passes the returned data to
    // requestPasswordLogin with a null name and password; any other result ends the page with code
    // 1.
    if (requestCode == 1)
    {
      if (resultCode == -1)
      {
        showLoading(true);
        long appId = resolveTimeout(this.authMode);
        this.authManager.requestPasswordLogin(appId, null, null, data, this);
      }
      else
      {
        cancel();
        ArrayList<String> sources = new ArrayList<>();
        sources.add(this.source);
        StatReporter.sendWithType(this.appContext.getContext(), 261210, 4);
        StatReporter.sendStringList(this.appContext.getContext(), 261212, sources, 4);
      }
    }
  }

  @Override
  public void onPictureLoaded(int resultCode, String resultAccount, int resultType, Bitmap picture)
  {
    // Clearing the flag stops the 15-second timer in startAuth from ending the page.
    this.captchaPending = false;
    switch (resultCode)
    {
    default:
      dismissLoading();
      dismissCaptcha();
      // In mode 1 a failed result shows a toast and leaves the page open. Codes 3, 2 and 5 get
      // their own messages, code 1 gets none, and any other code gets the generic message. In
      // other modes the code is passed to finishWithResult.
      if (this.authMode == 1)
      {
        if (resultCode == 3)
          ToastUtil.show(this.mContext, R.string.passwd_failed_tip);
        else if (resultCode == 2)
          ToastUtil.show(this.mContext, R.string.network_exception_tip);
        else if (resultCode == 5)
          ToastUtil.show(this.mContext, R.string.timeout_exception_tip);
        else if (resultCode != 1)
          ToastUtil.show(this.mContext, R.string.auth_failed_tip);
        break;
      }
      finishWithResult(resultCode);
      break;
    case 0:
      // The old account is kept so doBind can check that a repeat Wx login uses the same account.
      // Modes 4 and 5 both register; a mode with no branch finishes with code 0.
      String previousAccount = this.account;
      this.account = resultAccount;
      this.bindType = resultType;
      dismissCaptcha();
      if (this.authMode == 1)
        doBind(resultAccount, previousAccount, resultType);
      else if (this.authMode == 3)
        logout();
      else if (this.authMode == 4)
        doRegister(resultAccount, resultType);
      else if (this.authMode == 5)
        doRegister(resultAccount, resultType);
      else if (this.authMode == 6)
        doQuickBind(resultAccount, resultType);
      else
      {
        dismissLoading();
        finishWithResult(resultCode);
      }
      break;
    // a picture verification is required before the login can go on
    case 254:
      dismissLoading();
      showCaptchaDialog(resultAccount, picture);
      break;
    }
  }

  /**
   * Called for loginWithToken and loginWithCredentials. Only a success reports the auth status and
   * sends a stat; every result then ends the page.
   */
  @Override
  public void onLoginResult(int result)
  {
    dismissLoading();
    if (result == 0)
    {
      this.authManager.reportAuthStatus();
      StatReporter.sendWithType(this.appContext.getContext(), 261221, 4);
    }
    finishWithResult(result);
  }

  /**
   * Called for the status query that logout sends. On success the cached Wx user and login data
   * for account are removed before the page ends.
   */
  @Override
  public void onQueryResult(int result)
  {
    dismissLoading();
    if (result == 0)
    {
      clearAccountCache(this.account);
      this.authManager.reportAuthStatus();
    }
    finishWithResult(result);
  }

  /**
   * Code 8 keeps the page open on a dialog that offers a rebind using the bindId and account from
   * this response; any other code ends the page.
   */
  @Override
  public void onBindResult(int result, long bindId, String bindAccount)
  {
    dismissLoading();
    if (result == 0)
    {
      this.authManager.reportAuthStatus();
      finishWithResult(result);
    }
    else if (result == 8)
    {
      showCannotBindDialog(bindId, bindAccount);
    }
    else
    {
      finishWithResult(result);
    }
  }

  /**
   * Code 7 keeps the page open on a dialog that ends with code 7 when dismissed. The stats that
   * follow always run: a success or failure report chosen by bindType 1 or 2, and a failure report
   * carries the result code as text.
   */
  @Override
  public void onSwitchResult(int result)
  {
    dismissLoading();
    if (result == 0)
    {
      this.authManager.reportAuthStatus();
      finishWithResult(result);
    }
    else if (result == 7)
    {
      showCannotUnbindDialog();
    }
    else
    {
      finishWithResult(result);
    }
    if (result == 0)
    {
      if (this.bindType == 1)
        StatReporter.sendWithType(this.appContext.getContext(), 261536, 4);
      else if (this.bindType == 2)
        StatReporter.sendWithType(this.appContext.getContext(), 261541, 4);
    }
    else
    {
      if (this.bindType == 1)
        StatReporter.sendSingleString(this.appContext.getContext(), 261537, Integer.toString(result), 4);
      else if (this.bindType == 2)
        StatReporter.sendSingleString(this.appContext.getContext(), 261542, Integer.toString(result), 4);
    }
  }

  /**
   * For each account type the request depends on the main account info. With no main info it logs
   * in. If the same account is already bound it also logs in. If another account is held, or the
   * account is already bound, it finishes with 0 and sends nothing. In all other cases it binds.
   * Example: main QQ account "A" unbound and accountName "A" leads to bindToken, while accountName
   * "B" finishes with 0.
   */
  protected void doBind(String accountName, String previousAccount, int type)
  {
    showLoading(true);
    MainAccountInfo mainInfo = this.authManager.getMainAccountInfo();
    if (type == 1)
    {
      // Type 1 sends the normalized uin with the token from getToken(accountName, 1, 64).
      String uin = this.authManager.normalizeUin(accountName);
      String token = this.authManager.getToken(accountName, type, 64);
      if (mainInfo == null)
      {
        this.requestManager.loginWithToken(uin, token, this.source, this);
        StatReporter.sendWithType(this.appContext.getContext(), 261220, 4);
      }
      else if ((mainInfo.qqAccount != null) && (mainInfo.qqAccount.bound) && (accountName.equals(mainInfo.qqAccount.account)))
      {
        this.requestManager.loginWithToken(uin, token, this.source, this);
        StatReporter.sendWithType(this.appContext.getContext(), 261220, 4);
      }
      else if ((mainInfo.qqAccount != null) && ((!accountName.equals(mainInfo.qqAccount.account)) || (mainInfo.qqAccount.bound)))
      {
        dismissLoading();
        finishWithResult(0);
      }
      else
      {
        this.requestManager.bindToken(uin, token, this.source, this);
      }
    }
    else
    {
      // Any non-1 type needs a cached Wx user; without one the page ends with code 3.
      QqAccountAuthService.WxUserInfo wxUser = this.authManager.queryWxUser(accountName);
      if (wxUser == null)
      {
        dismissLoading();
        finishWithResult(3);
      }
      else if ((!TextUtils.isEmpty(previousAccount)) && (!previousAccount.equals(accountName)))
      {
        showWrongWeixinDialog(this.authManager.buildAccountInfo(previousAccount, 2).name);
      }
      else
      {
        String unionId = wxUser.unionId;
        String accessToken = wxUser.accessToken;
        String refreshToken = wxUser.refreshToken;
        if (mainInfo == null)
        {
          this.requestManager.loginWithCredentials(accountName, unionId, accessToken, refreshToken, this.source, this);
          StatReporter.sendWithType(this.appContext.getContext(), 261220, 4);
        }
        else if ((mainInfo.wxAccount != null) && (mainInfo.wxAccount.bound) && (accountName.equals(mainInfo.wxAccount.account)))
        {
          this.requestManager.loginWithCredentials(accountName, unionId, accessToken, refreshToken, this.source, this);
          StatReporter.sendWithType(this.appContext.getContext(), 261220, 4);
        }
        else if ((mainInfo.wxAccount != null) && ((!accountName.equals(mainInfo.wxAccount.account)) || (mainInfo.wxAccount.bound)))
        {
          dismissLoading();
          finishWithResult(0);
        }
        else
        {
          this.requestManager.bindCredentials(accountName, unionId, accessToken, refreshToken, this.source, this);
        }
      }
    }
  }

  /**
   * The status query is answered in onQueryResult, which ends the page.
   */
  protected void logout()
  {
    showLoading(true);
    this.requestManager.queryAccountStatus(this.source, this);
  }

  /**
   * Unbinds the account and switches away from it; onSwitchResult ends the page.
   */
  protected void unbindAccount(String accountName)
  {
    this.account = accountName;
    showLoading(true);
    this.requestManager.switchAccount(3, accountName, this.source, this);
    StatReporter.sendWithType(this.appContext.getContext(), 261545, 4);
  }

  /**
   * Unlike doBind, this always sends a bind request and does not check the main account info
   * first. The answer comes back through onBindResult.
   */
  protected void doRegister(String accountName, int type)
  {
    showLoading(true);
    if (type == 1)
    {
      String uin = this.authManager.normalizeUin(accountName);
      String token = this.authManager.getToken(accountName, type, 64);
      this.requestManager.bindToken(uin, token, this.source, this);
    }
    else
    {
      QqAccountAuthService.WxUserInfo wxUser = this.authManager.queryWxUser(accountName);
      if (wxUser == null)
      {
        dismissLoading();
        finishWithResult(3);
      }
      else
      {
        String unionId = wxUser.unionId;
        String accessToken = wxUser.accessToken;
        String refreshToken = wxUser.refreshToken;
        this.requestManager.bindCredentials(accountName, unionId, accessToken, refreshToken, this.source, this);
      }
    }
  }

  /**
   * Type 1 switches with mode 1 and the normalized uin; any other type switches with mode 2 and
   * the raw account name. The result comes back through onSwitchResult.
   */
  protected void doQuickBind(String accountName, int type)
  {
    showLoading(true);
    if (type == 1)
    {
      String uin = this.authManager.normalizeUin(accountName);
      this.requestManager.switchAccount(1, uin, this.source, this);
      StatReporter.sendWithType(AccountResources.getInstance().getContext(), 261535, 4);
    }
    else
    {
      this.requestManager.switchAccount(2, accountName, this.source, this);
      StatReporter.sendWithType(AccountResources.getInstance().getContext(), 261540, 4);
    }
  }

  protected void clearAccountCache(String accountName)
  {
    this.authManager.removeWxUser(accountName);
    this.authManager.clearLoginData(accountName);
  }

  /**
   * The callback is read and cleared before it is called, so it fires at most once even if this
   * method runs twice.
   */
  protected void finishWithResult(int result)
  {
    if (!this.intermediate)
    {
      QqAccountAuthService.ResultCallback resultCallback = this.authManager.resultCallback;
      this.authManager.resultCallback = null;
      if (resultCallback != null)
        resultCallback.onStateChanged(result, this.account, this.bindType);
    }
    // Only code 0 maps to RESULT_OK (-1); every other code gives RESULT_CANCELED (0). The exact
    // code travels in the "result_code" extra. Example: cancel() gives activity result 0 with
    // extra 1.
    int activityResult = result == 0 ? -1 : 0;
    Intent intent = new Intent();
    intent.putExtra("result_code", result);
    this.mActivity.setResult(activityResult, intent);
    finish();
  }

  /**
   * Code 1 is the result used for every user cancel and back press.
   */
  protected void cancel()
  {
    finishWithResult(1);
  }

  /**
   * The dismiss listener fires after the button closes the dialog or the dialog is closed any
   * other way, so each path ends the page with code 7.
   */
  private void showCannotUnbindDialog()
  {
    final CommonDialog dialog = new CommonDialog(this.mContext);
    dialog.setTitle(R.string.can_not_unbound);
    dialog.setMessage(R.string.can_not_unbound_desc);
    dialog.setNeutralButton(R.string.i_know, new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        dialog.dismiss();
      }
    });
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
    {
      @Override
      public void onDismiss(DialogInterface dialogInterface)
      {
        if (AccountAuthActivity.this.isTransparent())
          AccountAuthActivity.this.finishWithResult(7);
      }
    });
    dialog.show();
  }

  /**
   * The "no" button cancels the dialog, which ends the page with code 8. The "yes" button only
   * dismisses it and does not trigger the cancel listener, so the page stays open while doRebind
   * runs.
   */
  private void showCannotBindDialog(long bindId, String bindAccount)
  {
    final CommonDialog dialog = new CommonDialog(this.mContext);
    dialog.setTitle(R.string.can_not_bound);
    String message = this.bindType == 1 ? this.appContext.getResources().getString(R.string.can_not_bound_qq_desc) : this.appContext.getResources().getString(R.string.can_not_bound_wx_desc);
    dialog.setMessage(message);
    dialog.setPositiveButton(R.string.no_cancel, new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        dialog.cancel();
      }
    });
    dialog.setNegativeButton(R.string.yes_confirm, new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        AccountAuthActivity.this.doRebind(bindId, bindAccount);
        dialog.dismiss();
      }
    });
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
    {
      @Override
      public void onCancel(DialogInterface dialogInterface)
      {
        if (AccountAuthActivity.this.isTransparent())
          AccountAuthActivity.this.finishWithResult(8);
      }
    });
    dialog.show();
  }

  /**
   * Sends the bindId from the failed bind with this page's bindType. Type 1 fills both id slots
   * with the uin and both token slots with the same token. Other types send openId, unionId and
   * both Wx tokens, or end with code 3 if the user is not cached. The answer comes back through
   * onBindResult.
   */
  private void doRebind(long bindId, String bindAccount)
  {
    showLoading(true);
    if (this.bindType == 1)
    {
      String uin = this.authManager.normalizeUin(bindAccount);
      String token = this.authManager.getToken(bindAccount, this.bindType, 64);
      this.requestManager.bindTyped(this.bindType, uin, uin, token, token, bindId, this.source, this);
    }
    else
    {
      QqAccountAuthService.WxUserInfo wxUser = this.authManager.queryWxUser(bindAccount);
      if (wxUser == null)
      {
        dismissLoading();
        finishWithResult(3);
      }
      else
      {
        String openId = wxUser.openId;
        String unionId = wxUser.unionId;
        String accessToken = wxUser.accessToken;
        String refreshToken = wxUser.refreshToken;
        this.requestManager.bindTyped(this.bindType, openId, unionId, accessToken, refreshToken, bindId, this.source, this);
      }
    }
  }

  /**
   * Built once and reused, only the cancelable flag changes between calls. Outside touches never
   * close it, and a back-key cancel goes to onCancel, which ends the page with code 1.
   */
  private void showLoading(boolean cancelable)
  {
    if (this.progressDialog == null)
    {
      String message = this.appContext.getString(R.string.account_verifing);
      this.progressDialog = new LoadingDialog(this.mActivity);
      this.progressDialog.setMessage(message);
      this.progressDialog.setCanceledOnTouchOutside(false);
      this.progressDialog.setOnCancelListener(this);
    }
    this.progressDialog.setCancelable(cancelable);
    if (!this.progressDialog.isShowing())
      this.progressDialog.show();
  }

  private void dismissLoading()
  {
    if (this.progressDialog != null)
      this.progressDialog.dismiss();
  }

  /**
   * Shows the loading placeholder and asks the service for a new picture. The image changes again
   * only when showCaptchaImage sets it.
   */
  private void refreshCaptcha(String captchaAccount)
  {
    if (this.captchaDialog != null)
    {
      View view = this.captchaDialog.findViewById(R.id.captcha_image);
      if ((view != null) && ((view instanceof ImageView)))
      {
        ((ImageView)view).setImageResource(R.drawable.captcha_loading_image);
        this.authManager.refreshPicture(captchaAccount);
      }
    }
  }

  private void showCaptchaImage(Bitmap picture)
  {
    if (this.captchaDialog != null)
    {
      View view = this.captchaDialog.findViewById(R.id.captcha_image);
      if ((view != null) && ((view instanceof ImageView)))
        ((ImageView)view).setImageBitmap(picture);
    }
  }

  /**
   * Empty input shows a tip and sends nothing. Otherwise the typed text is checked against the
   * picture while a cancelable loader is shown.
   */
  private void submitCaptcha(String captchaAccount)
  {
    if (this.captchaDialog != null)
    {
      View view = this.captchaDialog.findViewById(R.id.captcha_text);
      if ((view != null) && ((view instanceof EditText)))
      {
        String input = ((EditText)view).getText().toString();
        if (TextUtils.isEmpty(input))
          ToastUtil.show(this.mActivity, R.string.captcha_input_tip);
        else
        {
          showLoading(true);
          this.authManager.checkPicture(captchaAccount, input);
        }
      }
    }
  }

  /**
   * Cancelling the captcha clears the login state but does not end the page.
   */
  private void cancelCaptcha()
  {
    this.authManager.clearLoginState();
  }

  /**
   * The dialog is built only on the first call. Its click listeners keep the captchaAccount from
   * that call, and each later call only swaps the picture and reshows the dialog.
   */
  private void showCaptchaDialog(final String captchaAccount, Bitmap picture)
  {
    if (this.captchaDialog == null)
    {
      this.captchaDialog = new CommonDialog(this.mActivity);
      // The dialog's cancel goes to this page's onCancel, which recognizes it as the captcha
      // dialog.
      this.captchaDialog.setCanceledOnTouchOutside(false);
      String title = this.appContext.getString(R.string.captcha_input_tip);
      this.captchaDialog.setTitle(title);
      this.captchaDialog.setContentView(this.appContext.inflate(this.mActivity, R.layout.layout_dialog_captcha, null));
      this.captchaDialog.setNegativeButton(R.string.yes_confirm, new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          AccountAuthActivity.this.submitCaptcha(captchaAccount);
        }
      });
      this.captchaDialog.setPositiveButton(R.string.no_cancel, new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          AccountAuthActivity.this.captchaDialog.cancel();
        }
      });
      this.captchaDialog.setOnCancelListener(this);
      this.captchaDialog.findViewById(R.id.captcha_change).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          AccountAuthActivity.this.refreshCaptcha(captchaAccount);
        }
      });
      this.captchaDialog.findViewById(R.id.captcha_image).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          AccountAuthActivity.this.refreshCaptcha(captchaAccount);
        }
      });
    }
    showCaptchaImage(picture);
    if (!this.captchaDialog.isShowing())
      this.captchaDialog.show();
  }

  private void dismissCaptcha()
  {
    if (this.captchaDialog != null)
      this.captchaDialog.dismiss();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean handled = false;
    // Key code 4 is the back key. It ends the page with code 1 and is consumed, so the base page
    // never sees it.
    if (keyCode == 4)
    {
      cancel();
      handled = true;
    }
    else
    {
      handled = super.onKeyDown(keyCode, event);
    }
    return handled;
  }

  @Override
  public void onCancel(DialogInterface dialogInterface)
  {
    // Both the captcha dialog and the loading dialog route their cancel here. Only the captcha one
    // keeps the page open.
    if (dialogInterface == this.captchaDialog)
      cancelCaptcha();
    else
      cancel();
  }

  protected void finish()
  {
    this.mActivity.finish();
    // Matches the constructor's zero-length animation so a transparent page closes without a
    // transition.
    if (isTransparent())
      this.mActivity.overridePendingTransition(0, 0);
  }

  /**
   * Each exit (the cancel button, the install button after AccountCrypto.openInstallPage, or a
   * back-key cancel) ends the page with code 1. Outside touches do not close it.
   */
  private void showNoWeixinDialog()
  {
    final CommonDialog dialog = new CommonDialog(this.mContext);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setTitle(R.string.no_wx_dlg_title);
    dialog.setMessage(R.string.no_wx_dlg_msg);
    dialog.setPositiveButton(R.string.no_cancel, new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        dialog.dismiss();
        AccountAuthActivity.this.cancel();
      }
    });
    dialog.setNegativeButton(R.string.download_install, new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        AccountCrypto.openInstallPage();
        dialog.dismiss();
        AccountAuthActivity.this.cancel();
      }
    });
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
    {
      @Override
      public void onCancel(DialogInterface dialogInterface)
      {
        AccountAuthActivity.this.cancel();
      }
    });
    dialog.show();
  }

  private void showWrongWeixinDialog(String boundName)
  {
    final CommonDialog dialog = new CommonDialog(this.mContext);
    dialog.setTitle(R.string.wrong_wx_dlg_title);
    // The name comes from buildAccountInfo for the earlier account with type 2, and the page ends
    // with code 1 once the dialog is dismissed.
    String message = this.appContext.getResources().getString(R.string.wrong_wx_dlg_msg, new Object[] { boundName });
    dialog.setMessage(message);
    dialog.setNeutralButton(R.string.i_know, new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        dialog.dismiss();
      }
    });
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
    {
      @Override
      public void onDismiss(DialogInterface dialogInterface)
      {
        if (AccountAuthActivity.this.isTransparent())
          AccountAuthActivity.this.finishWithResult(1);
      }
    });
    dialog.show();
  }
}
