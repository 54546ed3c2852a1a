package app.resources;

import android.app.Activity;
import android.view.KeyEvent;

public class AccountAuthActivity extends BaseAuthActivity
{
  public AccountAuthActivity(Activity paramActivity)
  {
    super(paramActivity, 0);
    // Modes 3 and 6 act at construction, before onCreate; other modes do nothing here.
    if (this.authMode == 3)
      logout();
    else if (this.authMode == 6)
      unbindAccount(this.account);
  }

  @Override
  protected boolean isPageActive()
  {
    return true;
  }

  @Override
  public uilib.frame.PageTemplate createPage()
  {
    return new uilib.templates.EmptyTemplate(this.mActivity);
  }

  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    boolean bool = true;
    // Back key (4) ends with result 1 and is consumed.
    if (paramInt == 4)
      finishWithResult(1);
    else
      bool = super.onKeyDown(paramInt, paramKeyEvent);
    return bool;
  }
}
