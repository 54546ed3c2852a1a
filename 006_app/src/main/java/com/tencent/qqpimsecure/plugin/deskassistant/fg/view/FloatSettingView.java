/*
 * Builds a settings list for a floating desktop assistant, with switches whose values are read
 * from and written to the shared DeskAssistantSettings and the plugin host. initItems rebuilds the
 * whole list on construction, on resume and after some toggles. Each rebuild asks the host for a
 * desk state through a request that fills a reply bundle. When that state is 0, the main switch is
 * forced off and clicking it opens a plugin page instead of toggling. The other switches appear
 * only while the assistant is shown, and the secure skin switch also needs an account check.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.fg.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.account.MainAccountInfo;
import com.tencent.qqpimsecure.plugin.deskassistant.fg.PiDeskAssistant;

import java.util.ArrayList;

import meri.pluginsdk.ForegroundPlugin;
import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.PluginIntent;

import app.resources.AccountListPage;
import app.resources.DeskAssistantController;
import app.resources.DeskAssistantSettings;
import app.resources.ListItem;
import app.resources.StatReporter;
import app.resources.PluginSingleton;
import app.resources.SwitchListItem;

import uilib.components.item.ItemStyle;
import uilib.templates.TitleTemplate;

public class FloatSettingView extends AccountListPage
  implements ItemStyle
{
  private ForegroundPlugin pluginBridge;
  private SwitchListItem vibrateToggle;
  private SwitchListItem showOnAllToggle;
  private SwitchListItem voiceToggle;
  private SwitchListItem assistantToggle;
  private PluginContext2 statHost;
  private SwitchListItem secureSkinToggle;
  /**
   * Holds the last value read from the host reply in initItems. A value of 0 makes the main switch
   * open a page instead of toggling.
   */
  private int deskState;
  /**
   * The list is reused and cleared at the start of each rebuild, so items never pile up across
   * rebuilds.
   */
  private ArrayList<ListItem> items;
  private DeskAssistantSettings prefs;
  private PluginSingleton resources;
  
  public FloatSettingView(Context paramContext)
  {
    super(paramContext);
    this.items = new ArrayList();
    this.statHost = PiDeskAssistant.getInstance().getContext();
    this.resources = PluginSingleton.getInstance();
    this.prefs = DeskAssistantSettings.getInstance();
    this.pluginBridge = PiDeskAssistant.getInstance();
    initItems();
  }
  
  
  @Override
  public void onResume()
  {
    super.onResume();
    // Rebuilds so the switch states reflect any changes made while the page was hidden.
    initItems();
  }
  
  
  @Override
  public void onPageStart()
  {
    super.onPageStart();
    // Puts 2 under the same key that FloatGuideDialog reads its guide type from, then sends it as
    // an event to the plugin.
    if (shouldShowGuide()) {
      Bundle localBundle = new Bundle();
      localBundle.putInt("IQ+q", 2);
      this.pluginBridge.sendEvent(7929863, localBundle);
    }
  }
  
  
  @Override
  public uilib.frame.BaseTemplate createTemplate()
  {
    return new TitleTemplate(mContext, this.resources.getString(R.string.floating_setting), null, null);
  }
  
  
  @Override
  public void onItemClick(ListItem paramListItem, int paramInt)
  {
    // The switch has already flipped when this runs, so isChecked gives the new state. Showing on
    // all views is stored as the negation of only-on-desk. A checked switch reports 26759 as
    // switched off with action 28069; an unchecked one reports it as switched on with 28070.
    if (paramListItem == this.showOnAllToggle) {
      this.prefs.setOnlyShowOnDesk(!this.showOnAllToggle.isChecked());
      if (this.showOnAllToggle.isChecked()) {
        ArrayList localArrayList = new ArrayList();
        localArrayList.add(Integer.valueOf(26759));
        StatReporter.reportSwitchOff(this.statHost, localArrayList);
        StatReporter.reportAction(this.statHost, 28069, 4);
      }
      else {
        ArrayList localArrayList = new ArrayList();
        localArrayList.add(Integer.valueOf(26759));
        StatReporter.reportSwitchOn(this.statHost, 26759, localArrayList);
        StatReporter.reportAction(this.statHost, 28070, 4);
      }
      
      // Collapses the assistant controller after the setting changes.
      notifyDeskChanged();
    } else if (paramListItem == this.voiceToggle) {
      this.prefs.setRocketSoundOpen(this.voiceToggle.isChecked());
      if (this.voiceToggle.isChecked()) {
        ArrayList localArrayList = new ArrayList();
        localArrayList.add(Integer.valueOf(26760));
        StatReporter.reportSwitchOn(this.statHost, 26760, localArrayList);
      }
      else {
        ArrayList localArrayList = new ArrayList();
        localArrayList.add(Integer.valueOf(26760));
        StatReporter.reportSwitchOff(this.statHost, localArrayList);
      }
    } else if (paramListItem == this.assistantToggle) {
      // With desk state 0, auto toggle was turned off in initItems, so the switch does not flip.
      // The page is opened and nothing is saved.
      if (this.deskState == 0) {
        PluginIntent localPluginIntent = new PluginIntent(7799305);
        this.pluginBridge.startIntent(localPluginIntent, false);
      }
      else {
        // Saves the state, refreshes this row, then rebuilds the list so the dependent switches
        // show or hide with the new state.
        saveAssistantState(this.assistantToggle.isChecked());
        updateItem(this.assistantToggle);
        initItems();
      }
    }
    else if (paramListItem == this.vibrateToggle) {
      this.prefs.setRocketVibrateOpen(this.vibrateToggle.isChecked());
    } else if (paramListItem == this.secureSkinToggle) {
      // Only turning the skin off reports an action. In both cases the value is saved, the list is
      // rebuilt and the host is told asynchronously.
      boolean bool = this.secureSkinToggle.isChecked();
      if (!bool) {
        StatReporter.reportAction(this.statHost, 260965, 4);
      }
      this.prefs.setSecureSkinOpen(bool);
      updateItem(this.secureSkinToggle);
      initItems();
      Bundle localBundle = new Bundle();
      localBundle.putInt("todo", 7946241);
      this.pluginBridge.sendAsync(localBundle, null);
    }
  }
  
  
  private void initItems()
  {
    // Any exception during the build is printed and swallowed, leaving the list as far as it had
    // been cleared or filled.
    try {
      this.items.clear();
      clearGroups();
      boolean bool1 = DeskAssistantSettings.getInstance().isDeskWindowShown();
      
      Bundle localBundle = new Bundle();
      Bundle localBundle2 = new Bundle();
      localBundle.putInt("todo", 7799047);
      // The reply is read whatever the request returns. getInt gives 0 for a missing key, which
      // then takes the same path as desk state 0.
      this.pluginBridge.sendRequest(119, localBundle, localBundle2);
      this.deskState = localBundle2.getInt("USUMhQ");
      if (this.deskState == 0) {
        bool1 = false;
      }
      // The main switch shows bool1, which is false whenever desk state is 0, even if the window
      // flag says shown.
      this.assistantToggle = new SwitchListItem((Drawable) null, this.resources.getString(R.string.desk_assistant), null, bool1);
      this.assistantToggle.setShowDivider(false);
      this.assistantToggle.setClickListener(this);
      if (this.deskState == 0) {
        this.assistantToggle.setAutoToggleOnClick(false);
      }
      this.showOnAllToggle = new SwitchListItem((Drawable) null, this.resources.getString(R.string.show_on_all_view_setting_title), "", !this.prefs.isOnlyShowOnDesk());
      this.showOnAllToggle.setClickListener(this);
      this.showOnAllToggle.setShowDivider(false);
      this.voiceToggle = new SwitchListItem((Drawable) null, this.resources.getString(R.string.desk_rocket_voice_setting_title), "", this.prefs.isRocketSoundOpen());
      this.voiceToggle.setClickListener(this);
      this.voiceToggle.setShowDivider(false);
      this.vibrateToggle = new SwitchListItem((Drawable) null, this.resources.getString(R.string.desk_rocket_vibrate), "", this.prefs.isRocketVibrateOpen());
      this.vibrateToggle.setClickListener(this);
      this.vibrateToggle.setShowDivider(false);
      this.items.add(this.assistantToggle);
      // The three rocket and view switches, and possibly the skin switch, are listed only when the
      // assistant counts as shown.
      if (bool1) {
        this.items.add(this.showOnAllToggle);
        this.items.add(this.voiceToggle);
        this.items.add(this.vibrateToggle);
        // The short-circuit && means the account request is made only when the skin setting is
        // active.
        if ((this.prefs.isSecureSkinActive()) && (isSecureSkinAvailable()))
        {
          this.secureSkinToggle = new SwitchListItem((Drawable) null, this.resources.getString(R.string.desk_rocket_secure_skin), "", this.prefs.isSecureSkinOpen());
          this.secureSkinToggle.setClickListener(this);
          this.secureSkinToggle.setShowDivider(false);
          this.items.add(this.secureSkinToggle);
        }
      }
      setListItems(null, this.items);
    }
    catch (Exception localException) {
      localException.printStackTrace();
    }
  }
  
  
  private boolean isSecureSkinAvailable()
  {
    Bundle localBundle = new Bundle();
    Bundle localBundle2 = new Bundle();
    localBundle.putInt("todo", 17498418);
    this.pluginBridge.sendRequest(267, localBundle, localBundle2);
    MainAccountInfo localMainAccountInfo = (MainAccountInfo)localBundle2.getParcelable("main_account_info");
    // Returns false with no account info. Otherwise it returns true if the primary or secondary
    // account is non-null, valid and has a status other than 1; failing both, it returns true only
    // for a non-empty fallback id. For example, a primary account with status 1 plus a valid
    // secondary account gives true.
    return localMainAccountInfo == null ? false : 
      (localMainAccountInfo.primaryAccount != null) && (localMainAccountInfo.primaryAccount.status != 1) && (localMainAccountInfo.primaryAccount.valid) ? true : 
      (localMainAccountInfo.secondaryAccount != null) && (localMainAccountInfo.secondaryAccount.status != 1) && (localMainAccountInfo.secondaryAccount.valid) ? true : 
      !TextUtils.isEmpty(localMainAccountInfo.fallbackAccountId);
  }
  
  
  private void saveAssistantState(boolean paramBoolean)
  {
    // Reports the switch statistic, then sends the new state to the host as request 121. The reply
    // bundle is not read.
    if (paramBoolean) {
      ArrayList localArrayList = new ArrayList();
      localArrayList.add(Integer.valueOf(26758));
      StatReporter.reportSwitchOn(this.statHost, 26758, localArrayList);
    } else {
      ArrayList localArrayList = new ArrayList();
      localArrayList.add(Integer.valueOf(26758));
      StatReporter.reportSwitchOff(this.statHost, localArrayList);
    }
    Bundle localBundle = new Bundle();
    Bundle localBundle2 = new Bundle();
    localBundle.putInt("todo", 7929858);
    localBundle.putBoolean("eLqEuw", paramBoolean);
    this.pluginBridge.sendRequest(121, localBundle, localBundle2);
  }
  
  
  private void notifyDeskChanged()
  {
    DeskAssistantController.getInstance().collapse();
  }
  
  
  /**
   * Makes the same request as initItems but trusts the reply only when the request returns 0. The
   * guide is wanted only when the desk state is then 0; any non-zero return gives false.
   */
  private boolean shouldShowGuide()
  {
    Bundle localBundle = new Bundle();
    Bundle localBundle2 = new Bundle();
    localBundle.putInt("todo", 7799047);
    int i = this.pluginBridge.sendRequest(119, localBundle, localBundle2);
    if (i == 0) {
      int j = localBundle2.getInt("USUMhQ");
      return j == 0;
    }
    return false;
  }
}
