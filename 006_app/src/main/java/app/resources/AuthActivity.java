/*
 * Hosts a page with no visible frame that runs one account authorization through
 * QqAccountAuthService and passes the outcome to the ResultCallback the service held when the page
 * was built. onCreate picks a starting policy from SIM and network state and calls
 * startAuthWithPolicy with this page as the callback. onStateChanged then finishes, or for certain
 * error codes restarts once with policy 10. The intent's "args" bundle is shared state:
 * startAuthWithPolicy writes auth_policy into it, and isFatalCode reads it back so the fallback
 * cannot repeat.
 */
package app.resources;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.tencent.qqpimsecure.plugin.account.fg.PiAccount;

import java.util.ArrayList;

public class AuthActivity extends uilib.frame.BasePage implements QqAccountAuthService.ResultCallback
{
  private Activity mActivity;
  private QqAccountAuthService authManager;
  private QqAccountAuthService.ResultCallback callback;
  private String source;

  public AuthActivity(Activity paramActivity)
  {
    super(paramActivity);
    this.mActivity = paramActivity;
    // Color 0 is fully transparent, and zero transition resources turn off the animation, so the
    // caller stays visible under this page.
    this.mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    this.mActivity.overridePendingTransition(0, 0);
    this.authManager = QqAccountAuthService.getInstance();
    // The caller's callback is taken now; finishWithResult later clears the service's copy and
    // calls this one.
    this.callback = this.authManager.resultCallback;
    Bundle localBundle = this.mActivity.getIntent().getBundleExtra("args");
    if (localBundle != null)
      this.source = localBundle.getString("source");
    // A missing or empty source becomes "267". This default feeds only the statistics lists, since
    // startAuthWithPolicy reads source from the bundle again.
    if (TextUtils.isEmpty(this.source))
      this.source = Integer.toString(267);
  }

  @Override
  public uilib.frame.BaseTemplate createTemplate()
  {
    return new uilib.templates.BlankTemplate(this.mActivity);
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    ArrayList localArrayList = new ArrayList();
    localArrayList.add(this.source);
    StatReporter.sendWithType(PiAccount.getInstance().getContext(), 262230, 4);
    StatReporter.sendStringList(PiAccount.getInstance().getContext(), 262232, localArrayList, 4);
    Context localContext = this.mContext;
    int i = AccountCrypto.getSimState(localContext);
    int j = AccountCrypto.getNetworkState(localContext);
    // SIM state 1 with any network state other than 1 starts with policy 11. Every other
    // combination starts with policy 10, which isFatalCode treats as the policy after which no
    // retry happens.
    if ((i == 1) && (j != 1))
    {
      startAuthWithPolicy(11);
      StatReporter.sendWithType(PiAccount.getInstance().getContext(), 262241, 4);
    }
    else
    {
      startAuthWithPolicy(10);
      StatReporter.sendWithType(PiAccount.getInstance().getContext(), 262242, 4);
    }
    switch (i)
    {
    case 0:
      StatReporter.sendWithType(PiAccount.getInstance().getContext(), 262238, 4);
      break;
    case 1:
      StatReporter.sendWithType(PiAccount.getInstance().getContext(), 262239, 4);
      break;
    default:
      StatReporter.sendWithType(PiAccount.getInstance().getContext(), 262240, 4);
      break;
    }
    switch (j)
    {
    case 0:
      StatReporter.sendWithType(PiAccount.getInstance().getContext(), 262234, 4);
      break;
    case 1:
      StatReporter.sendWithType(PiAccount.getInstance().getContext(), 262236, 4);
      break;
    case 2:
      StatReporter.sendWithType(PiAccount.getInstance().getContext(), 262235, 4);
      break;
    default:
      StatReporter.sendWithType(PiAccount.getInstance().getContext(), 262237, 4);
      break;
    }
  }

  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    boolean bool;
    // Key code 4 is the back key; it is consumed and ends the flow with result 1 through cancel.
    if (paramInt == 4)
    {
      cancel();
      bool = true;
    }
    else
    {
      bool = super.onKeyDown(paramInt, paramKeyEvent);
    }
    return bool;
  }

  @Override
  public void onStateChanged(int paramInt1, String paramString, int paramInt2)
  {
    // Code 0 is success, and it is the only case that forwards the string to the caller.
    if (paramInt1 == 0)
    {
      finishWithResult(paramInt1, paramString);
      ArrayList localArrayList = new ArrayList();
      localArrayList.add(this.source);
      StatReporter.sendWithType(PiAccount.getInstance().getContext(), 262231, 4);
      StatReporter.sendStringList(PiAccount.getInstance().getContext(), 262233, localArrayList, 4);
      return;
    }
    // Example: a first attempt with policy 11 fails with code 3, so the bundle still holds 11 and
    // auth restarts with policy 10. If that also fails with 3, isFatalCode sees 10 and the code
    // falls through to finishWithResult.
    if (isFatalCode(paramInt1))
    {
      startAuthWithPolicy(10);
      StatReporter.sendWithType(PiAccount.getInstance().getContext(), 262243, 4);
      return;
    }
    finishWithResult(paramInt1, null);
  }

  // True when the error allows a retry with policy 10 and that policy has not been tried yet
  private boolean isFatalCode(int paramInt)
  {
    Bundle localBundle = this.mActivity.getIntent().getBundleExtra("args");
    return ((localBundle == null) || (localBundle.getInt("auth_policy") != 10))
        && ((paramInt == 4) || (paramInt == 3) || (paramInt == 252) || (paramInt == 12) || (paramInt == 5) || (paramInt == 10) || (paramInt == 9) || (paramInt == 11) || (paramInt == 255));
  }

  private void cancel()
  {
    finishWithResult(1, null);
  }

  private void finishWithResult(int paramInt, String paramString)
  {
    // Both the service's reference and this page's reference are cleared before the call. A later
    // back press or state change then finds a null callback, so the caller hears at most one
    // result.
    QqAccountAuthService.ResultCallback localResultCallback = this.callback;
    this.authManager.resultCallback = null;
    this.callback = null;
    if (localResultCallback != null)
      localResultCallback.onStateChanged(paramInt, paramString, 3);
    this.mActivity.finish();
  }

  private void startAuthWithPolicy(int paramInt)
  {
    Intent localIntent = this.mActivity.getIntent();
    Bundle localBundle = localIntent.getBundleExtra("args");
    // Creating and attaching the bundle when it is absent lets isFatalCode read the policy back on
    // a later failure.
    if (localBundle == null)
    {
      localBundle = new Bundle();
      localIntent.putExtra("args", localBundle);
    }
    localBundle.putInt("auth_policy", paramInt);
    // Optional fields default to auth mode 0, no pay reminder and inner guide on; title, desc and
    // source may be null.
    int i = localBundle.getInt("auth_mode", 0);
    String str1 = localBundle.getString("title");
    String str2 = localBundle.getString("desc");
    String str3 = localBundle.getString("source");
    boolean bool1 = localBundle.getBoolean("remind_pay", false);
    boolean bool2 = localBundle.getBoolean("inner_guide", true);
    this.authManager.startAuth(this, i, paramInt, "", false, str1, str2, str3, false, bool1, bool2, 0);
  }
}
