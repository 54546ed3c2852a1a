/*
 * Single-screen compact guide. onStart inflates layout_guide_mini into guide_root and cuts the
 * logo's top padding to a third on small screens. It fades in the logo, the start button and, for
 * users who have not agreed, the agreement block, over one second. The start button uses
 * setupButton with both flags set, so a tap starts its running state and reports page 0; onDestroy
 * stops that state.
 */
package com.tencent.qqpimsecure.ui.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import app.resources.AnimationHelper;
import com.belvatro.security.R;
import app.resources.ScreenSize;

import uilib.components.QButton;

public class GuideMini extends BaseSplash
{
  private boolean agreed;
  private QButton startButton;

  public GuideMini(Activity paramActivity, boolean paramBoolean)
  {
    this.mActivity = paramActivity;
    this.agreed = paramBoolean;
    this.type = 1;
  }

  protected void onStart()
  {
    super.onStart();
    View localView = LayoutInflater.from(this.mActivity).inflate(R.layout.layout_guide_mini, (ViewGroup)this.mActivity.findViewById(R.id.guide_root));
    View localView2 = localView.findViewById(R.id.imageview_logo);
    if ((ScreenSize.isSmallScreen()) && (localView2 != null))
    {
      localView2.setPadding(localView2.getPaddingLeft(), localView2.getPaddingTop() / 3, localView2.getPaddingRight(), localView2.getPaddingBottom());
    }
    this.startButton = ((QButton)localView.findViewById(R.id.layout_start_now));
    setupButton(this.startButton, true, true);
    View localView1 = localView.findViewById(R.id.guide_protocal);
    if (!this.agreed)
      setupProtocol(localView1, this.startButton);
    // One animation object is shared by every faded view, so they start together.
    AlphaAnimation localAlphaAnimation = AnimationHelper.createAlphaAnimation(0.0F, 1.0F, 1000L);
    if (localView2 != null)
    {
      localView2.setVisibility(0);
      localView2.startAnimation(localAlphaAnimation);
    }
    // For users who agreed, the agreement block keeps the visibility the layout gives it.
    if (!this.agreed)
    {
      localView1.setVisibility(0);
      localView1.startAnimation(localAlphaAnimation);
    }
    this.startButton.setVisibility(0);
    this.startButton.startAnimation(localAlphaAnimation);
  }

  public void onDestroy()
  {
    if (this.startButton != null)
      this.startButton.stopRunning();
  }
}
