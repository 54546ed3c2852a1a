/*
 * Single-page gray guide. onStart inflates the page into the activity's guide_root and posts a
 * display stat after 500 ms. Tapping the open button disables it, shows the rotating loading view
 * and reports page 0 through the base class. Half a second later it sends a click stat and the
 * elapsed seconds since start().
 */
package com.tencent.qqpimsecure.ui.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources.AppEnv;
import app.resources.StatReporter;
import com.belvatro.security.R;

import com.tencent.server.base.BaseHelper;

import uilib.components.QLoadingView;

public class GuideFullGray extends BaseSplash
  implements View.OnClickListener
{
  private final String TAG = "--GuideFullGray--";
  private QLoadingView loadingView;
  private View openButton;

  public GuideFullGray(Activity paramActivity)
  {
    this.mActivity = paramActivity;
    this.type = 1;
  }

  /**
   * Turns startTime into elapsed milliseconds, so it must run only once per start(). The posted
   * runnable picks the stat by the clicked view id and sends whole seconds only between 1 and 359.
   */
  private void reportOpenTime(final int paramInt)
  {
    this.startTime = (System.currentTimeMillis() - this.startTime);
    BaseHelper.getMainHandler().postDelayed(new Runnable()
    {
      public void run()
      {
        if (paramInt == R.id.open_btn)
          StatReporter.sendWithType(AppEnv.getInstance().getContext(), 260741, 4);
        else if (paramInt == R.id.guide_in_mainpage_text)
          StatReporter.sendWithType(AppEnv.getInstance().getContext(), 260481, 4);
        int i = (int)(GuideFullGray.this.startTime / 1000L);
        if ((i > 0) && (i < 360))
          StatReporter.sendSingleInt(AppEnv.getInstance().getContext(), 260482, i, 4);
      }
    }
    , 500L);
  }

  protected void onStart()
  {
    super.onStart();
    View localView = LayoutInflater.from(this.mActivity).inflate(R.layout.layout_guide_page_gray, (ViewGroup)this.mActivity.findViewById(R.id.guide_root));
    this.openButton = localView.findViewById(R.id.open_btn);
    this.openButton.setOnClickListener(this);
    this.loadingView = ((QLoadingView)localView.findViewById(R.id.loadingView));
    System.currentTimeMillis();
    long l = this.startTime;
    BaseHelper.getMainHandler().postDelayed(new Runnable()
    {
      public void run()
      {
        StatReporter.sendWithType(AppEnv.getInstance().getContext(), 260480, 4);
      }
    }
    , 500L);
  }

  public void onClick(View paramView)
  {
    int i = paramView.getId();
    if (i == R.id.open_btn)
    {
      // Turning off clicks lets only the first tap reach reportOpenTime; a second tap would
      // subtract from an already elapsed value.
      this.openButton.setClickable(false);
      if (this.loadingView != null)
      {
        this.loadingView.setVisibility(0);
        this.loadingView.startRotationAnimation();
      }
      reportStat(0);
      reportOpenTime(i);
    }
  }

  /**
   * Stops the spinner only if onStart found one.
   */
  public void onDestroy()
  {
    if (this.loadingView != null)
      this.loadingView.stopRotationAnimation();
  }
}
