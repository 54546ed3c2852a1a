/*
 * Builds a one-off desk assistant tip card and tracks the tip that is on screen. refreshTips picks
 * at most one message from settings flags, checking the rocket tip first, then the rocket skin
 * tip, then the account skin tip, with a pending color egg as a fallback, and hands the result to
 * DeskAssistantController.saveCard. showTips later renders an item into the shared container. The
 * click, hide, touch, exit and close callbacks report action flags to the controller for that same
 * item. Each flag is cleared or marked as soon as its tip is chosen, so one flag setting yields
 * one tip.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.common.mini;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.deskassistant.common.window.coloregg.ColorEggRepository;
import com.tencent.qqpimsecure.plugin.deskassistant.model.AssistantItem;

import meri.pluginsdk.PluginContext2;
import meri.service.ConchService;

import app.resources.DeskAssistantController;
import app.resources.DeskAssistantSettings;
import app.resources.HotWordStats;
import app.resources.StatReporter;
import app.resources.PluginContextHolder;
import app.resources.PluginSingleton;
import app.resources.RocketResourceManager;
import app.resources.MainAccountChecker;
import app.resources.SoftwareItem;

public class MiniTipsManager
{
  /**
   * Created lazily by getInstance under the class lock, so concurrent first calls share one
   * instance.
   */
  private static MiniTipsManager sInstance = null;
  /**
   * Set to true when the account skin tip is chosen; nothing in this class resets it.
   */
  public static boolean sAccountSkinShown = false;
  private DeskAssistantSettings mSettings;
  private TipsView mTipsView = null;
  private Context mContext;
  private PluginContext2 mPluginInterface;
  private LinearLayout mTipsContainer;
  /**
   * Item last passed to createTipsView; reportAction updates the status of this item's id and does
   * nothing while it is null.
   */
  private AssistantItem mCurrentMessage = null;
  /**
   * Account state from the previous refreshTips call; it starts false, so the first call that
   * finds an active account counts as a change.
   */
  private boolean mLastAccountState = false;
  
  public static synchronized MiniTipsManager getInstance()
  {
    if (sInstance == null) {
      sInstance = new MiniTipsManager();
    }
    return sInstance;
  }
  
  private MiniTipsManager()
  {
    initFields();
  }
  
  private void initFields()
  {
    this.mSettings = DeskAssistantSettings.getInstance();
    this.mContext = PluginContextHolder.getInstance().getHost();
    this.mPluginInterface = PluginContextHolder.getInstance().getLogger();
    // Created once and reused; showTips only swaps its child.
    this.mTipsContainer = new LinearLayout(this.mContext);
  }
  
  public void refreshTips()
  {
    Drawable icon = null;
    
    // The rocket tip needs both the pending flag and a show count above 1: a count of 1 skips it
    // and a count of 2 shows it.
    boolean showRocketTips = (this.mSettings.isNeedShowTipsView()) && (this.mSettings.getShowTimes() > 1L);
    boolean isResourceReady = RocketResourceManager.isResourceReady();
    boolean showRocketSkinTips = (!this.mSettings.isRocketSkinTipsShown()) && (isResourceReady);
    String message;
    if (showRocketTips)
    {
      // Cleared before the tip is built, so later calls fall through to the other branches.
      this.mSettings.setNeedShowTipsView(false);
      
      message = PluginSingleton.getInstance().getString(R.string.floating_rocket_tips_text);
      icon = PluginSingleton.getInstance().getDrawable(R.drawable.floating_mini_icon_3_default);
    }
    else if (showRocketSkinTips)
    {
      // Marked as shown up front, so the skin tip is offered only once.
      this.mSettings.setRocketSkinTipsShown(true);
      RocketWidget rocketWidget = RocketWidget.getCurrentInstance();
      if (rocketWidget != null) {
        rocketWidget.releaseResources();
      }
      // Turns each literal backslash-n pair in the stored wording into a real line break.
      message = this.mSettings.getRocketSkinTipsWording().replace("\\n", "\n");
      BitmapDrawable bitmapDrawable = RocketResourceManager.loadDrawable(RocketResourceManager.getResourceDir(), 1000);
      StatReporter.reportStat(this.mPluginInterface, 260962, 4);
      
      icon = bitmapDrawable;
    }
    else
    {
      boolean isAccountSyncDone = MainAccountChecker.getInstance().hasActiveAccount();
      // The widget's resources are released on every change of account state, in either direction.
      if (this.mLastAccountState != isAccountSyncDone)
      {
        this.mLastAccountState = isAccountSyncDone;
        RocketWidget rocketWidget = RocketWidget.getCurrentInstance();
        if (rocketWidget != null) {
          rocketWidget.releaseResources();
        }
      }
      // The first time an active account is seen, the skin is unlocked and its tip is queued. The
      // pending flag survives until a call reaches this branch.
      if ((isAccountSyncDone) && (!this.mSettings.isAccountSkinUnlocked()))
      {
        this.mSettings.setAccountSkinUnlocked(true);
        this.mSettings.setAccountSkinTipsPending(true);
      }
      // Shows the queued tip once and clears the flag. This branch never sets an icon.
      if (this.mSettings.isAccountSkinTipsPending())
      {
        this.mSettings.setAccountSkinTipsShown(true);
        this.mSettings.setAccountSkinTipsPending(false);
        
        message = PluginSingleton.getInstance().getString(R.string.da_account_skin_tips);
        sAccountSkinShown = true;
        StatReporter.reportStat(this.mPluginInterface, 260970, 4);
      }
      else
      {
        message = null;
      }
    }
    // The fallback runs whenever text or icon is missing, which includes every pass through the
    // account branch. A color egg wording then replaces any account message.
    if ((message == null) || (icon == null)) {
      if (this.mSettings.isColorEggTipsPending())
      {
        ColorEggRepository egg = ColorEggRepository.getInstance();
        SoftwareItem item = egg.getPendingItem();
        // The egg text is used only while the controller holds no card.
        if ((item != null) && (DeskAssistantController.getInstance().getCard() == null))
        {
          message = item.version.replace("\\n", "\n");
          StatReporter.reportStat(this.mPluginInterface, 29517, 4);
        }
        // Cleared even when no item was used, so a skipped egg is not retried.
        this.mSettings.setColorEggTipsPending(false);
      }
    }
    // A card is saved when there is text or an icon; with both null nothing is saved.
    if ((message != null) || (icon != null))
    {
    	AssistantItem item = new AssistantItem(1073740823);
    	item.setMessage(message);
    	item.setIcon(icon);
    	item.setPriority(40);
    	item.setFlags(1);
    	DeskAssistantController.getInstance().saveCard(item);
    	
    }
    
  }
  
  public View getContainer()
  {
    return this.mTipsContainer;
  }
  
  private LinearLayout createTipsView(int type, AssistantItem item)
  {
	  // Any type other than 1 gives the secondary style.
	  boolean isSecondary = type != 1;
	  // Stored before the stats below, so reportAction applies to this item.
	  this.mCurrentMessage = item;
	  this.mTipsView = new TipsView(this.mContext, item, isSecondary);
	  
	  if (item.getType() == 1073741820)
	  {
		  Object data = item.getData();
		  if ((data != null) && ((data instanceof Bundle)))
		  {
			  HotWordStats status = (HotWordStats) data;
			  ((ConchService) this.mPluginInterface.getPluginService(17)).reportStat(status.startTime, status.endTime, status.status, status.shownCount, 1, 1);
		  }
	  }
	  else if (item.getType() == 1073741816)
	  {
		  StatReporter.reportStat(this.mPluginInterface, 260142, 4);
	  }
	  // Flag 16 is reported each time a tip view is built.
	  reportAction(16);
	  return this.mTipsView;
  }
  
  /**
   * Needs an earlier showTips call, because mTipsView is null until then. It reports flag 8, the
   * same flag as hide, exit and close.
   */
  public void onTipsClick()
  {
	  this.mTipsView.click();
	  reportAction(8);
  }
  
  public void onTipsHide()
  {
	  reportAction(8);
  }
  
  public void onTouchUp(float x, float y, int l, int t)
  {
	  // Reports flag 32 whatever the coordinates.
	  reportAction(32);
  }
  
  public boolean onTouchDown(float x, float y, int l, int t)
  {
	  // Always returns false, so the touch is never consumed here.
	  return false;
  }
  
  private void reportAction(int flag)
  {
	  if (this.mCurrentMessage != null) {
		  DeskAssistantController.getInstance().updateStatus(this.mCurrentMessage.getId(), 1, flag);
	  }
  }
  
  protected void showTips(int type, AssistantItem item)
  {
    if (this.mTipsContainer != null)
    {
      // Removes the previous tip so the container holds only the new one.
      this.mTipsContainer.removeAllViews();
      
      LinearLayout linearLayout = createTipsView(type, item);
      this.mTipsContainer.addView(linearLayout);
      // Drops any animation still attached before the container is made visible.
      this.mTipsContainer.clearAnimation();
      this.mTipsContainer.setVisibility(View.VISIBLE);
    }
  }
  
  protected void hide()
  {
    if (this.mTipsContainer != null)
    {
      this.mTipsContainer.clearAnimation();
      this.mTipsContainer.setVisibility(View.GONE);
    }
  }
  
  public boolean onTipsExit()
  {
    reportAction(8);
    // Returns true after reporting flag 8, as onTipsClose does.
    return true;
  }
  
  public boolean onTipsClose()
  {
    reportAction(8);
    return true;
  }
}
