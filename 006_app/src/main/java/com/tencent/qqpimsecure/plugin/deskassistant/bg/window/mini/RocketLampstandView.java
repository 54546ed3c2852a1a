/*
 * draws a pedestal image, a flash image and two smoke images in a floating window, sized and
 * placed from the visible display frame. The constructor inflates the layout and queues two
 * main-thread messages, so showPedestal and showSmokes run after construction returns. getParams
 * builds the shared WindowParamsHolder.rocketParams object and sets the scale used for the flash
 * padding; getParamXY then edits that same object, so getParams must run first. poolAnimate
 * switches between a bounce-in sequence, an active or idle flash, and hiding, with flashActive
 * shared between setFlashState and the bounce listeners.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.bg.window.mini;

import android.os.Build;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.dao.WindowParamsHolder;

import java.lang.ref.WeakReference;

import uilib.frame.ResUtil;
import tcs.WindowConfig;

public class RocketLampstandView extends BaseLampstandView
{
  private final float basePadding = 49.5F;
  private final int animDuration = 200;
  /**
   * true while the flash shows its active animation; each bounce step checks it and stops the
   * chain once it is set.
   */
  private boolean flashActive = false;
  private RocketLampstandHandler messageHandler;
  private final float referenceWidth = 480.0F;
  /**
   * ratio of visible display width to 480 px, set by getParams; it stays 1.0 until then, so
   * padding applied earlier is 49 px.
   */
  private float scale = 1.0F;

  public RocketLampstandView(Context paramContext, BaseLampstandView.DismissListener paramDismissListener, WindowConfig paramWindowConfig)
  {
    super(paramContext, paramDismissListener, paramWindowConfig);
    this.mLean = ((FrameLayout)ResUtil.getInstance().inflate(paramContext, R.layout.layout_pedestal, null));
    addView(this.mLean, new LinearLayout.LayoutParams(-1, -1));
    this.mBase = ((ImageView)ResUtil.findView(this.mLean, R.id.pedestal));
    // the pedestal starts INVISIBLE (4) and keeps its layout space, while both smokes are GONE
    // (8).
    this.mBase.setVisibility(4);
    this.mFlash = ((ImageView)ResUtil.findView(this.mLean, R.id.flashsmoke));
    this.mFlashContainer = ((LinearLayout)ResUtil.findView(this.mLean, R.id.flashsmokecontainer));
    this.mLowSmokeImg = ((ImageView)ResUtil.findView(this.mLean, R.id.down_smoke));
    this.mLowSmokeImg.setVisibility(8);
    this.mHighSmokeImg = ((ImageView)ResUtil.findView(this.mLean, R.id.up_smoke));
    this.mHighSmokeImg.setVisibility(8);
    // the handler runs on the main looper, so both messages are handled only after the constructor
    // returns: message 1 loads the pedestal, message 2 the smokes.
    this.messageHandler = new RocketLampstandHandler(paramContext, this);
    this.messageHandler.sendEmptyMessage(1);
    RocketLampstandHandler localRocketLampstandHandler = this.messageHandler;
    localRocketLampstandHandler.sendEmptyMessage(2);
  }

  private void setFlashState(boolean paramBoolean)
  {
    // the flag is stored before loading, so a bounce listener that fires next already sees the new
    // state.
    this.flashActive = paramBoolean;
    if (this.flashActive)
    {
      this.mRocketDataCenter.loadAnimation(this.mFlash, 5);
      return;
    }
    this.mRocketDataCenter.loadAnimation(this.mFlash, 4);
  }

  // scales the bottom padding of the flash container to the screen width
  private void updateFlashPadding()
  {
    // for example, at 1080 px width the scale is 2.25 and the padding is (int)111.375 = 111 px.
    int i = (int)(49.5F * this.scale);
    this.mFlashContainer.setPadding(0, 0, 0, i);
  }

  public boolean canRecycleDrawable()
  {
    // recycling is allowed only when none of the four images is VISIBLE (0); INVISIBLE and GONE
    // both count as hidden, so this returns true after stopAnimation.
    return (this.mBase.getVisibility() != 0) && (this.mFlash.getVisibility() != 0)
        && (this.mHighSmokeImg.getVisibility() != 0) && (this.mLowSmokeImg.getVisibility() != 0);
  }

  public void doUniqueDismissAnimation()
  {
  }

  public WindowManager.LayoutParams getParamXY()
  {
    // x is half the gap between the visible frame's right edge and the flash width, e.g. right
    // 1080 and flash 200 give x 440; before layout the flash width is 0.
    Rect localRect = new Rect();
            getWindowVisibleDisplayFrame(localRect);
    int i = localRect.right;
    int j = this.mFlash.getWidth();
    double d = 0.5D * (i - j);
    WindowParamsHolder.rocketParams.x = (int)d;
    return WindowParamsHolder.rocketParams;
  }

  public WindowManager.LayoutParams getParams()
  {
    Rect localRect = new Rect();
            getWindowVisibleDisplayFrame(localRect);
    // for example, a 720 px wide frame gives 720 / 480 = 1.5, which the next call applies to the
    // flash padding at once.
    this.scale = (localRect.width() / 480.0F);
    updateFlashPadding();
    // each call replaces the shared object with a fresh copy of floatParams, so an x set earlier
    // by getParamXY is lost until it runs again.
    WindowParamsHolder.rocketParams = new WindowManager.LayoutParams();
    WindowParamsHolder.rocketParams.copyFrom(WindowParamsHolder.floatParams);
    WindowParamsHolder.rocketParams.width = -1;
    WindowParamsHolder.rocketParams.height = -1;
    // -1 is MATCH_PARENT for both sizes; gravity 1 is CENTER_HORIZONTAL.
    WindowParamsHolder.rocketParams.gravity = 1;
    int i = localRect.bottom;
    // the window's y is 80 percent of the visible bottom edge, e.g. bottom 1920 gives y 1536.
    double d = 0.8D * i;
    WindowParamsHolder.rocketParams.y = (int)d;
    // API 26 and later take TYPE_APPLICATION_OVERLAY for overlay windows; older releases use the
    // legacy system type 2010.
    WindowParamsHolder.rocketParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : 2010;
    return WindowParamsHolder.rocketParams;
  }

  public void poolAnimate(boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, boolean paramBoolean4)
  {
    if (paramBoolean3)
    {
      // clearing the flag lets the bounce chain run; once the active branch sets it true, the
      // chain stops at the next step end.
      this.flashActive = false;
      this.mLean.clearAnimation();
      this.mBase.clearAnimation();
      this.mBase.setVisibility(4);
      this.mFlash.setVisibility(4);
      // the pedestal rises, then bounces twice before the flash is shown
      TranslateAnimation localTranslateAnimation1 = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 1.0F, 1, 0.0F);
      // type 1 is RELATIVE_TO_SELF: the pedestal rises from one full height below to 0 in 200 ms,
      // then dips 3.7 and 1.2 percent of its height and returns, 40 ms per step, 360 ms in all;
      // fillAfter keeps each end position.
      localTranslateAnimation1.setDuration(200L);
      localTranslateAnimation1.setFillAfter(true);
      TranslateAnimation localTranslateAnimation2 = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.0F, 1, 0.037F);
      localTranslateAnimation2.setDuration(40L);
      localTranslateAnimation2.setFillAfter(true);
      TranslateAnimation localTranslateAnimation3 = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.037F, 1, 0.0F);
      localTranslateAnimation3.setDuration(40L);
      localTranslateAnimation3.setFillAfter(true);
      TranslateAnimation localTranslateAnimation4 = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.0F, 1, 0.012F);
      localTranslateAnimation4.setDuration(40L);
      localTranslateAnimation4.setFillAfter(true);
      TranslateAnimation localTranslateAnimation5 = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.012F, 1, 0.0F);
      localTranslateAnimation5.setDuration(40L);
      localTranslateAnimation5.setFillAfter(true);
      // each listener starts the next step only while flashActive is false, chaining the five
      // animations on mBase.
      localTranslateAnimation1.setAnimationListener(new Animation.AnimationListener(){
        public void onAnimationEnd(Animation paramAnimation) {
            if (!RocketLampstandView.this.flashActive) {
                RocketLampstandView.this.mBase.startAnimation(localTranslateAnimation2);
            }
        }

        public void onAnimationRepeat(Animation paramAnimation) {
        }

        public void onAnimationStart(Animation paramAnimation) {
        }
      });
      localTranslateAnimation2.setAnimationListener(new Animation.AnimationListener() {
          public void onAnimationEnd(Animation paramAnimation) {
            if (!RocketLampstandView.this.flashActive) {
                RocketLampstandView.this.mBase.startAnimation(localTranslateAnimation3);
            }
        }

        public void onAnimationRepeat(Animation paramAnimation) {
        }

        public void onAnimationStart(Animation paramAnimation) {
        }
      });
      localTranslateAnimation3.setAnimationListener(new Animation.AnimationListener() {
          public void onAnimationEnd(Animation paramAnimation) {
            if (!RocketLampstandView.this.flashActive) {
                RocketLampstandView.this.mBase.startAnimation(localTranslateAnimation4);
            }
        }

        public void onAnimationRepeat(Animation paramAnimation){
        }

        public void onAnimationStart(Animation paramAnimation){
        }
      });
      localTranslateAnimation4.setAnimationListener(new Animation.AnimationListener() {
          public void onAnimationEnd(Animation paramAnimation){
            if (!RocketLampstandView.this.flashActive) {
                RocketLampstandView.this.mBase.startAnimation(localTranslateAnimation5);
            }
        }

        public void onAnimationRepeat(Animation paramAnimation){
        }

        public void onAnimationStart(Animation paramAnimation){
        }
      });
      localTranslateAnimation5.setAnimationListener(new Animation.AnimationListener() {
          public void onAnimationEnd(Animation paramAnimation) {
            if (!RocketLampstandView.this.flashActive) {
                // after the last bounce the flash is set idle and made visible again, since this
                // branch hid it at the start.
                RocketLampstandView.this.setFlashState(false);
                if (RocketLampstandView.this.mFlash.getVisibility() != 0)
                    RocketLampstandView.this.mFlash.setVisibility(0);
            }
        }

        public void onAnimationRepeat(Animation paramAnimation){
        }

        public void onAnimationStart(Animation paramAnimation){
        }
      });
      this.mBase.startAnimation(localTranslateAnimation1);
    }
    else if (paramBoolean1)
    {
      this.mHighSmokeImg.setVisibility(8);
      this.mLowSmokeImg.setVisibility(8);
      // with the second flag set, any bounce stops, the pedestal shows, and the flash switches to
      // active only if it is not already, so repeated calls do not reload it.
      if (paramBoolean2)
      {
        this.mBase.clearAnimation();
        this.mBase.setVisibility(0);
        if (!this.flashActive)
        {
          setFlashState(true);
          if (this.mFlash.getVisibility() != 0)
            this.mFlash.setVisibility(0);
        }
      }
      else if (this.flashActive)
      {
        // with the second flag clear, only an active flash is set back to idle; an idle one is
        // left as is.
        setFlashState(false);
        if (this.mFlash.getVisibility() != 0)
          this.mFlash.setVisibility(0);
      }
    }
    else
    {
      this.mBase.setVisibility(4);
      this.mFlash.setVisibility(4);
      // this posts to the inherited mHandler, not messageHandler, after 100 ms.
      this.mHandler.sendEmptyMessageDelayed(1, 100L);
    }
  }

  void showPedestal()
  {
    // reached through messageHandler message 1; the padding uses whatever scale getParams has set
    // by then.
    this.mRocketDataCenter.loadImage(this.mBase, 3);
    setFlashState(false);
    updateFlashPadding();
  }

  void showSmokes()
  {
    this.mRocketDataCenter.loadAnimation(this.mLowSmokeImg, 6);
    this.mRocketDataCenter.loadAnimation(this.mHighSmokeImg, 7);
  }

  public void stopAnimation()
  {
    this.mBase.setVisibility(8);
    this.mFlash.setVisibility(8);
    this.mHighSmokeImg.setVisibility(8);
    this.mLowSmokeImg.setVisibility(8);
    super.stopAnimation();
  }

  /**
   * holds the view weakly so queued messages do not keep a dismissed view alive; a message that
   * arrives after the view is collected is ignored.
   */
  static class RocketLampstandHandler extends Handler
  {
    private WeakReference<RocketLampstandView> viewRef;

    RocketLampstandHandler(Context paramContext, RocketLampstandView paramRocketLampstandView)
    {
      super(paramContext.getMainLooper());
      this.viewRef = new WeakReference(paramRocketLampstandView);
    }

    public void handleMessage(Message paramMessage)
    {
      RocketLampstandView localRocketLampstandView = (RocketLampstandView)this.viewRef.get();
      if (localRocketLampstandView != null)
        switch (paramMessage.what)
        {
        case 1:
          localRocketLampstandView.showPedestal();
          break;
        case 2:
          localRocketLampstandView.showSmokes();
          break;
        default:
          break;
        }
    }
  }
}
