/*
 * Shows the tip view for one sky item in an overlay window and tears it down on any of the three
 * callback events. One shared instance, built on the first getInstance() call with that call's
 * context, owns the window manager, one reusable dim container and at most one tip view. show()
 * adds the container with a scale-in animation and calls the mini window controller. Action, Back
 * and close each send a stat chosen by sub-priority, then call unShow(), which removes the views
 * and recycles their bitmaps.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.common.window.sky.redbagtip;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.tencent.qqpimsecure.plugin.deskassistant.common.mini.MiniWindowController;
import com.tencent.qqpimsecure.plugin.deskassistant.common.window.sky.SkyItem;
import com.tencent.qqpimsecure.plugin.deskassistant.common.window.sky.StarManager;

import meri.pluginsdk.PluginContext2;

import app.resources.DensityUtil2;
import app.resources.StatReporter;
import app.resources.PluginContextHolder;

public class RedBagTipWindow
  implements RedBagTipCallback
{
  private static RedBagTipWindow instance;
  private DialogLinearLayout dialogLayout;
  private Context mContext;
  private SkyItem taskInfo;
  private RedBagTipView tipView;
  private WindowManager windowManager;
  /**
   * Volatile so other threads read the latest value. show() sets it true at the end and unShow()
   * sets it false.
   */
  public volatile boolean isShowing = false;
  private PluginContext2 statSession;
  
  private RedBagTipWindow(Context context)
  {
    this.mContext = context;
    this.statSession = PluginContextHolder.getInstance().getLogger();
    initWindow();
  }
  
  /**
   * Later calls return the first instance and ignore their context.
   */
  public static synchronized RedBagTipWindow getInstance(Context context)
  {
    if (instance == null) { //单例模式
      instance = new RedBagTipWindow(context);
    }
    return instance;
  }
  
  private void initWindow()
  {
    this.windowManager = ((WindowManager)this.mContext.getSystemService("window"));
    this.dialogLayout = new DialogLinearLayout(this.mContext, this);
  }
  
  private void reportActionStat()
  {
    // Sub-priorities 0 and 1 send different stats; any other value sends nothing. The close stat
    // below follows the same rule.
    switch (this.taskInfo.subPriority)
    {
    case 0: 
      StatReporter.sendWithType(this.statSession, 262066, 4);
      break;
    case 1: 
      StatReporter.sendWithType(this.statSession, 261953, 4);
      break;
    default: 
      break;
    }
  }
  
  private void reportCloseStat()
  {
    switch (this.taskInfo.subPriority)
    {
    case 0: 
      StatReporter.sendWithType(this.statSession, 262070, 4);
      break;
    case 1: 
      StatReporter.sendWithType(this.statSession, 262065, 4);
      break;
    default: 
      break;
    }
  }
  
  private void unShow()
  {
    if (this.tipView != null)
    {
      // The container leaves the window manager before the tip is detached and recycled, so
      // recycled bitmaps are never drawn.
      this.windowManager.removeView(this.dialogLayout);
      this.dialogLayout.removeView(this.tipView);
      this.tipView.close();
      this.tipView = null;
      this.isShowing = false;
      MiniWindowController.getInstance().showOrUnshow(false);
    }
    // The item is cleared even when no tip was showing.
    this.taskInfo = null;
  }
  
  @Override
  public void onActionClick()
  {
    // The jump and the stat both read taskInfo, so they must run before unShow() clears it.
    StarManager.getInstance().handleJump(this.taskInfo);
    reportActionStat();
    unShow();
  }
  
  @Override
  public void onBackPressed()
  {
    reportCloseStat();
    unShow();
  }
  
  @Override
  public void onCloseClick()
  {
    reportCloseStat();
    unShow();
  }
  
  public void show(SkyItem skyItem)
  {
    this.taskInfo = skyItem; //显示条目,taskInfo
    
    // Nothing is added while a tip view already exists.
    if ((this.taskInfo != null) && (this.tipView == null))
    {
      this.tipView = new RedBagTipView(this.mContext, this, this.taskInfo);
      // The card is 269 by 333 dp, centered by the container.
      LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(DensityUtil2.dip2px(this.mContext, 269.0F), DensityUtil2.dip2px(this.mContext, 333.0F));
      this.dialogLayout.addView(this.tipView, tipParams);
      WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(-1, -1);
      // From API 26 on, apps must use the application overlay type; older releases use a fixed
      // legacy type value.
      windowParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : 2003;
      windowParams.format = 1;
      windowParams.flags = 544;
      if (Build.VERSION.SDK_INT >= 11) {
        windowParams.flags |= 0x500;
      }
      this.windowManager.addView(this.dialogLayout, windowParams);
      // Two-step pop around the view's center: 0 to 105% over 500 ms, then the listener runs 105%
      // back to 100% over 200 ms.
      ScaleAnimation scaleUpAnimation = new ScaleAnimation(0.0F, 1.05F, 0.0F, 1.05F, 1, 0.5F, 1, 0.5F);
      scaleUpAnimation.setDuration(500L);
      
      final ScaleAnimation localScaleAnimation = new ScaleAnimation(1.05F, 1.0F, 1.05F, 1.0F, 1, 0.5F, 1, 0.5F);
      localScaleAnimation.setDuration(200L);
      scaleUpAnimation.setAnimationListener(new Animation.AnimationListener()
      {
        @Override
        public void onAnimationEnd(Animation animation)
        {
          RedBagTipWindow.this.tipView.startAnimation(localScaleAnimation);
        }
        
        @Override
        public void onAnimationRepeat(Animation animation) {}
        
        @Override
        public void onAnimationStart(Animation animation) {}
      });
      this.tipView.startAnimation(scaleUpAnimation);
      StarManager.getInstance().onStarClicked(this.taskInfo);
      MiniWindowController.getInstance().hideView(false);
      this.isShowing = true;
    }
  }
}
