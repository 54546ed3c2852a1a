/*
 * Shows a desktop guide dialog whose background picture and reported statistics depend on a guide
 * type read from the launch bundle. onCreate inflates the layout and then reports a shown event.
 * The guide button reports a click, starts a plugin intent and finishes the host activity. The
 * close button, the back key and the home key each report a dismissal action. The guide type is
 * set once in initViews and read later by both report methods, so initViews must run before either
 * of them.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.fg.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.deskassistant.fg.PiDeskAssistant;

import meri.pluginsdk.PluginIntent;

import app.resources.PluginSingleton;
import app.resources.StatReporter;

import uilib.components.DesktopBaseView;
import uilib.components.QButton;

public class FloatGuideDialog extends DesktopBaseView
{
  private View bgPicView;
  private View closeButton;
  /**
   * Stays 0 when the bundle is null or lacks the key. Types 0 to 2 share one picture and type 3
   * uses another.
   */
  private int guideType = 0;
  private QButton guideButton;
  private View rootView;
  
  public FloatGuideDialog(Bundle bundle, Activity activity) {
    super(bundle, activity);
  }
  
  
  @Override
  public void onCreate()
  {
    super.onCreate();
    // Must run before reportShownStat, because it sets the guideType that the report uses to
    // choose its action id.
    initViews();
    reportShownStat();
  }
  
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }
  
  
  private void initViews()
  {
    // If mData is null, guideType keeps 0 and the default picture is used.
    if (mData != null) {
      this.guideType = this.mData.getInt("IQ+q", 0);
    }
    PluginSingleton singleton = PluginSingleton.getInstance();
    this.rootView = singleton.inflate(mContext, R.layout.layout_desk_float_guide, null);
    this.bgPicView = PluginSingleton.findView(this.rootView, R.id.bg_pic);
    // A value outside 0 to 3 leaves the background unset, but the buttons below are still wired.
    switch (this.guideType) {
      case 0: 
      case 1: 
      case 2: 
        this.bgPicView.setBackgroundDrawable(PluginSingleton.getInstance().getDrawable(R.drawable.desk_float_guide));
        break;
      case 3: 
        this.bgPicView.setBackgroundDrawable(PluginSingleton.getInstance().getDrawable(R.drawable.desk_float_guide_callshow));
        break;
      default: 
        break;
    }
    // Both buttons are looked up inside the background view rather than the root, so the layout
    // must nest them there.
    this.guideButton = ((QButton)PluginSingleton.findView(this.bgPicView, R.id.float_guide_btn));
    this.guideButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        FloatGuideDialog.this.reportClickStat();
        // This is the same intent id that FloatSettingView starts when its desk state is 0.
        PluginIntent localPluginIntent = new PluginIntent(7799305);
        PiDeskAssistant.getInstance().startIntent(localPluginIntent, false);
        // Finishing the host activity closes the dialog after the intent has been sent.
        FloatGuideDialog.this.mActivity.finish();
      }
    });
    this.closeButton = PluginSingleton.findView(this.bgPicView, R.id.desk_float_dlg_close_btn);
    this.closeButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        StatReporter.reportAction(PiDeskAssistant.getInstance().getContext(), 261036, 4);
        FloatGuideDialog.this.mActivity.finish();
      }
    });
    addView(this.rootView);
  }
  
  
  @Override
  public boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent)
  {
    // Key code 4 with action 0 is a back-key press going down, so the action is reported once per
    // press and not again on key up. The event is still passed on to the superclass.
    if ((paramInt == 4) && (paramKeyEvent.getAction() == 0)) {
      StatReporter.reportAction(PiDeskAssistant.getInstance().getContext(), 261037, 4);
    }
    
    return super.onKey(paramView, paramInt, paramKeyEvent);
  }
  
  
  @Override
  public void onCancelByHomeKey()
  {
    // Reports the same action id as the back key, so both ways of cancelling are counted alike.
    StatReporter.reportAction(PiDeskAssistant.getInstance().getContext(), 261037, 4);
    
    super.onCancelByHomeKey();
  }
  
  
  private void reportShownStat()
  {
    int i = 0;
    // Type 0 and unknown types return without reporting. Types 1 to 3 each map to their own id;
    // for example, type 2 reports 261827.
    switch (this.guideType) {
    default: 
      return;
    case 1: 
      i = 261826;
      break;
    case 2: 
      i = 261827;
      break;
    case 3: 
      i = 261828;
    }
    
    
    StatReporter.reportAction(PiDeskAssistant.getInstance().getContext(), i, 4);
  }
  
  
  private void reportClickStat()
  {
    // This general click id is reported for every type, before any per-type id below.
    StatReporter.reportAction(PiDeskAssistant.getInstance().getContext(), 260979, 4);
    int i = 0;
    switch (this.guideType) {
    default: 
      return;
    case 1: 
      i = 261829;
      break;
    case 2: 
      i = 261830;
      break;
    case 3: 
      i = 261831;
    }
    
    
    StatReporter.reportAction(PiDeskAssistant.getInstance().getContext(), i, 4);
  }
}
