/*
 * Builds the settings page for the virus-scan feature as grouped list rows, each tagged with an
 * int that onItemClick uses to pick an action: choose a scan mode, open other pages, install a
 * plugin, toggle safe download, or update the virus base. The constructor reads the stored scan
 * mode and flags from ScanConfig and CacheTimeDao to decide which rows appear and what they show.
 * Work that finishes off this page's own flow (virus base update callbacks, plugin install
 * results) is posted through mHandler as a numbered message and handled in handleMessage, which
 * drives the loading dialogs and refreshes the rows. The scanning flag ties the update flow
 * together: it gates the update callbacks and lets onKeyUp cancel a running update. Static helpers
 * parse a scan result url and send a launch request through a plugin call.
 */
package com.tencent.qqpimsecure.plugin.viruskiller.fg.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.dao.CacheTimeDao;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.ScanConfig;
import com.tencent.qqpimsecure.plugin.viruskiller.risk.PiVirusKiller;
import com.tencent.qqpimsecure.plugin.viruskiller.risk.VirusBaseUpdater;

import java.util.ArrayList;
import java.util.List;

import meri.pluginsdk.PluginConstants;
import meri.pluginsdk.PluginContextWrapper;
import meri.pluginsdk.PluginIntent;

import app.resources.AccountListPage;
import app.resources.BackgroundWorker;
import app.resources.CheckableItem;
import app.resources.DensityUtil;
import app.resources.ListItem;
import app.resources.SwitchListItem;
import app.resources.SummaryItem;
import app.resources.ValueConsumer;
import app.resources.ReportHelper;
import app.resources.VirusKillerController;
import app.resources.IsolationManager;
import app.resources.WeakMessageHandler;

import pelmelix.common.m;
import pelmelix.common.module.qscanner.QScanResultEntity;

import uilib.components.ContentDialog;
import uilib.components.LoadingDialog;
import uilib.components.MessageDialog;
import uilib.components.ToastUtil;
import uilib.components.item.ItemStyle;
import uilib.components.list.ItemListAdapter;
import uilib.components.list.QListView;
import uilib.frame.BaseTemplate;
import uilib.templates.TitleTemplate;

public class VirusKillerSettingsView extends AccountListPage implements ItemStyle
{
  /**
   * Built once in the constructor and reused for every install request; installPlugin shows it and
   * handleMessage cases 7 to 10 dismiss it.
   */
  private LoadingDialog installDialog;
  private boolean enabledFlag = true;
  /**
   * Created lazily on the first showScanModeDialog call and kept for later openings; the item
   * listener in getDataModel also dismisses it.
   */
  private ContentDialog scanModeDialog;
  /**
   * Created anew on message 1 and set back to null by dismissUpdateDialog and onDestroy, which is
   * why every other use checks it for null first.
   */
  private LoadingDialog updateDialog;
  private ScanConfig virusKillerData;
  private VirusBaseUpdater scanManager;
  private QListView listView;
  private ItemListAdapter listAdapter;
  /**
   * These three rows are recreated on each getDataModel call, and updateScanModeSelection sets
   * their checkmarks.
   */
  private CheckableItem intelligentModeItem;
  private CheckableItem fastModeItem;
  private CheckableItem wholeModeItem;
  /**
   * Top row, tag 1, whose right summary shows the name of the current scan mode.
   */
  private SummaryItem scanModeItem;
  /**
   * Each of these three lists becomes its own group, added in this order at the end of the
   * constructor.
   */
  private List<ListItem> mainItems = new ArrayList<ListItem>();
  private List<ListItem> downloadItems = new ArrayList<ListItem>();
  private List<ListItem> updateItems = new ArrayList<ListItem>();
  /**
   * Set true on the worker thread just before an update starts. Every update callback except
   * onCheckStart posts only while it is true. Every callback except onUpdateStart clears it, so
   * after one of them fires the later ones post nothing.
   */
  private boolean scanning = false;

  private SwitchListItem safeDownloadSwitch;

  private SummaryItem virusAbilityItem;
  private SummaryItem virusBaseItem;
  /**
   * 0 is intelligent, 1 fast and 2 whole; written back to ScanConfig when the user picks a mode.
   */
  private int scanMode = 0;

  /**
   * Handler bound to the thread that builds this page; WeakMessageHandler passes this page and
   * each message to onMessage, which forwards to handleMessage.
   */
  private final Handler mHandler = new WeakMessageHandler<VirusKillerSettingsView>(this) {
    public void onMessage(VirusKillerSettingsView view, Message message)
    {
      view.handleMessage(message);
    }
  };
  private VirusKillerController stringResolver;

  public VirusKillerSettingsView(Context context) {
    super(context);
    IsolationManager.busy = true;
    stringResolver = VirusKillerController.getInstance();
    virusKillerData = ScanConfig.getInstance();
    // The mode is read before any row is built, so the scan mode row's summary starts with the
    // stored value.
    scanMode = virusKillerData.getScanMode();
    scanManager = new VirusBaseUpdater(context);

    virusKillerData.setSettingsOpened(true);

    this.installDialog = new LoadingDialog(this.mContext);
    // Not cancelable, so the user cannot close it while an install request is in flight; only
    // handleMessage closes it.
    this.installDialog.setCancelable(false);
    this.installDialog.setMessage(this.stringResolver.getString(R.string.plugin_installing));

    String title = this.stringResolver.getString(R.string.item_scan_mode);
    String titleDesc = this.stringResolver.getString(R.string.mode_intelligent);
    // Any stored mode outside 0 to 2 falls back to the intelligent label, which titleDesc holds at
    // this point; for example, a stored 5 shows the intelligent mode name.
    String mode;
    if (scanMode == 0) {
      mode = this.stringResolver.getString(R.string.mode_intelligent);
    }
    else
    if (scanMode == 1) {
      mode = this.stringResolver.getString(R.string.mode_fast);
    }
    else if (this.scanMode == 2) {
      mode = this.stringResolver.getString(R.string.mode_whole);
    }
    else
    {
      mode = titleDesc;
    }

    scanModeItem = new SummaryItem((Drawable) null, title, null, mode);
    // Tag 1 makes onItemClick open the scan mode dialog. This row is the only member of the first
    // group.
    scanModeItem.setTag(1);
    scanModeItem.setClickListener(this);
    addGroup(null, java.util.Collections.singletonList(scanModeItem));

    title = this.stringResolver.getString(R.string.item_virus_isolation_entrance_title);
    titleDesc = this.stringResolver.getString(R.string.item_virus_isolation_entrance_desc);
    SummaryItem virusIssolationItem = new SummaryItem((Drawable) null, title, titleDesc, null);
    virusIssolationItem.setClickListener(this);
    virusIssolationItem.setTag(12);
    this.mainItems.add(virusIssolationItem);

    title = this.stringResolver.getString(R.string.item_virus_trust_entrance_title);
    titleDesc = this.stringResolver.getString(R.string.item_virus_trust_entrance_desc);
    SummaryItem virusTrustItem = new SummaryItem((Drawable) null, title, titleDesc, null);
    virusTrustItem.setClickListener(this);
    virusTrustItem.setTag(14);
    this.mainItems.add(virusTrustItem);

    // The adblocking, special horse and safe download rows are added only when m.acF() returns
    // false.
    if (!m.acF())
    {
      title = this.stringResolver.getString(R.string.item_adblocking_entrance_title);
      titleDesc = this.stringResolver.getString(R.string.item_adblocking_entrance_desc);
      SummaryItem adblockingItem = new SummaryItem((Drawable) null, title, titleDesc, null);
      adblockingItem.setTag(10);
      adblockingItem.setClickListener(this);
      this.mainItems.add(adblockingItem);
    }

    // The special horse row also needs the feature flag from ScanConfig to be on.
    if ((virusKillerData.isSpecialHorseEnabled()) && (!m.acF()))
    {
      title = this.stringResolver.getString(R.string.item_special_horse_entrance_title);
      titleDesc = this.stringResolver.getString(R.string.item_special_horse_entrance_desc);
      SummaryItem specialHorseItem = new SummaryItem((Drawable) null, title, titleDesc, null);
      specialHorseItem.setClickListener(this);
      specialHorseItem.setTag(11);
      this.mainItems.add(specialHorseItem);
    }

    title = this.stringResolver.getString(R.string.item_virus_report_entrance_title);
    titleDesc = this.stringResolver.getString(R.string.item_virus_report_entrance_desc);
    SummaryItem virusReportItem = new SummaryItem((Drawable) null, title, titleDesc, "");
    virusReportItem.setTag(13);
    virusReportItem.setClickListener(this);
    this.mainItems.add(virusReportItem);

    if (!m.acF())
    {
      // The switch starts from the stored safe download flag. When this block is skipped,
      // downloadItems stays empty and no tag 21 row exists, so applySafeDownloadSetting cannot be
      // reached from a click.
      boolean cloudSwitchEnabled = CacheTimeDao.getInstance().isSafeDownloadEnabled();
      title = this.stringResolver.getString(R.string.item_safe_download_switch_title);
      titleDesc = this.stringResolver.getString(R.string.item_safe_download_switch_desc);
      this.safeDownloadSwitch = new SwitchListItem((Drawable) null, title, titleDesc, cloudSwitchEnabled);
      this.safeDownloadSwitch.setEnabled(false);
      this.safeDownloadSwitch.setClickListener(this);
      this.safeDownloadSwitch.setTag(21);
      this.downloadItems.add(this.safeDownloadSwitch);
    }

    title = this.stringResolver.getString(R.string.item_update_virus_base_title);
    // This summary is recomputed the same way after messages 2 and 5, once the matching time has
    // been stored.
    titleDesc = VirusBaseUpdater.getUpdateDesc(PiVirusKiller.getInstance().getPluginContext());
    this.virusBaseItem = new SummaryItem((Drawable) null, title, titleDesc, null);
    this.virusBaseItem.setClickListener(this);
    this.virusBaseItem.setTag(30);
    this.updateItems.add(this.virusBaseItem);

    title = this.stringResolver.getString(R.string.item_virus_ability_title);
    this.virusAbilityItem = new SummaryItem((Drawable) null, title, null, null);
    this.virusAbilityItem.setClickListener(this);
    this.virusAbilityItem.setTag(31);
    this.updateItems.add(this.virusAbilityItem);

    // Display order is scan mode, then main, download and update groups; a group may be empty when
    // its rows were skipped above.
    addGroup(null, this.mainItems);
    addGroup(null, this.downloadItems);
    addGroup(null, this.updateItems);
  }

  // 1-6: virus base check/update states, 7-10: plugin install/uninstall results
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    default:
      break;
    case 1:
      // Each check start makes a new dialog and replaces the reference, so the later messages of
      // that run act on this instance.
      this.updateDialog = new LoadingDialog(getActivity());
      this.updateDialog.setMessage(this.stringResolver.getString(R.string.update_checking));
      this.updateDialog.show();

      break;
    case 4:
      // The null check covers the case where the dialog was already dismissed and cleared before
      // this message arrives.
      if (this.updateDialog != null)
        this.updateDialog.setMessage(this.stringResolver.getString(R.string.updating));
      break;
    case 2:
      ToastUtil.showToast(getActivity(), this.stringResolver.getString(R.string.virusbase_newest));
      dismissUpdateDialog();
      // Message 2 comes from onNoNewVersion and stores the last check time, while message 5 below
      // comes from onVersionChanged and stores the last update time.
      this.virusKillerData.setLastCheckTime(System.currentTimeMillis());
      this.virusBaseItem.setSummary(VirusBaseUpdater.getUpdateDesc(PiVirusKiller.getInstance().getPluginContext()));
      updateItem(this.virusBaseItem);
      break;
    case 3:
      // Message 3 comes from onProgress and message 6 from onResult; both carry the error code in
      // obj, but only the shared network error dialog is shown.
      dismissUpdateDialog();
      showNetworkErrorDialog();
      break;
    case 5:
      ToastUtil.showToast(getActivity(), this.stringResolver.getString(R.string.virusbase_updated));

      dismissUpdateDialog();
      this.virusKillerData.setLastUpdateTime(System.currentTimeMillis());
      this.virusBaseItem.setSummary(VirusBaseUpdater.getUpdateDesc(PiVirusKiller.getInstance().getPluginContext()));
      updateItem(this.virusBaseItem);
      break;

    case 6:
      dismissUpdateDialog();
      showNetworkErrorDialog();
      break;
    case 9:
      // Dismisses the install dialog; arg1 leads to no further action here.
      this.installDialog.dismiss();
      int subId = message.arg1;
      if (subId == 225);
      break;
    case 7:
      // arg1 holds the plugin id set in installPlugin. Only id 227 goes on to launch its page.
      // Tracing installPlugin(227) with a true result gives what 7 and arg1 227, so the page opens
      // straight after the install.
      this.installDialog.dismiss();
      int installId = message.arg1;
      if (installId == 225) {
        break;
      }
      if (installId != 227) break;
      PluginIntent securityIntent = new PluginIntent(14876673);
      securityIntent.setCommand(1);
      PiVirusKiller.getInstance().launch(securityIntent, false);

      break;
    case 8:
      // Message 8 is the false result from installPlugin; a long toast reports the failure.
      this.installDialog.dismiss();
      ToastUtil.showLongToast(this.mContext, this.stringResolver.getString(R.string.plugin_intall_failed));
      break;
    case 10:
      this.installDialog.dismiss();
      ToastUtil.showLongToast(this.mContext, this.stringResolver.getString(R.string.plugin_uninstall_failed));
    }
  }

  /**
   * Clears the reference after dismissing, so a second call does nothing and later null checks see
   * that no dialog is up.
   */
  public void dismissUpdateDialog()
  {
    if (this.updateDialog != null) {
      this.updateDialog.dismiss();
      this.updateDialog = null;
    }
  }

  /**
   * The left button only closes the dialog. The right button closes it and launches the system
   * wireless settings screen through the plugin.
   */
  private void showNetworkErrorDialog()
  {
    final MessageDialog dialog = new MessageDialog(getActivity());
    final VirusKillerController stringResolver = VirusKillerController.getInstance();
    dialog.setTitle(stringResolver.getString(R.string.virus_note));
    dialog.setMessage(stringResolver.getString(R.string.network_error_remind));
    dialog.setLeftButton(stringResolver.getString(R.string.cancel), new View.OnClickListener()
    {
      public void onClick(View view)
      {
        dialog.dismiss();
      }
    });
    dialog.setRightButton(stringResolver.getString(R.string.setting), new View.OnClickListener()
    {
      public void onClick(View view)
      {
        dialog.dismiss();
        PluginIntent intent = new PluginIntent();
        intent.setAction("android.settings.WIRELESS_SETTINGS");
        PiVirusKiller.getInstance().launch(intent, true);
      }
    });
    // The message that triggers this can arrive after the user has left the page, so the dialog is
    // skipped once the activity is finishing.
    if (!isFinishing())
      dialog.show();
  }

  public void onResume()
  {
    super.onResume();
  }

  public BaseTemplate createTemplate() {
    String title = VirusKillerController.getInstance().getString(R.string.setting);
    return new TitleTemplate(this.mContext, title, null, null);
  }

  /**
   * Every row on this page must carry an Integer tag, since it is cast and unboxed here. A tag
   * with no case does nothing.
   */
  public void onItemClick(ListItem item, int position)
  {
    int tag = ((Integer)item.getTag()).intValue();
    PluginIntent intent;
    switch (tag)
    {
    case 21:
      applySafeDownloadSetting();
      break;
    case 30:
      startVirusBaseUpdate();
      break;
    case 1:
      showScanModeDialog();
      break;
    case 13:
      intent = new PluginIntent(8720384);
      intent.setCommand(1);
      PiVirusKiller.getInstance().launch(intent, false);
      ReportHelper.reportClick(260099);
      break;
    case 10:
      ReportHelper.reportClick(261388);
      // When plugin 227 is missing it is installed first. The page launch then happens in
      // handleMessage case 7 once the install succeeds.
      if (PiVirusKiller.getInstance().isPluginInstalled(227)) {
        PluginIntent securityIntent = new PluginIntent(14876673);
        securityIntent.setCommand(1);
        PiVirusKiller.getInstance().launch(securityIntent, false);
      }
      else {
        installPlugin(227);
      }
      break;

    case 31:
      showScanAbilityDialog();
      break;
    case 11:
      ReportHelper.reportClick(28119);
      openSecurityPage(getActivity());
      break;

    case 12:
      intent = new PluginIntent(8720386);
      intent.setCommand(1);
      PiVirusKiller.getInstance().launch(intent, false);
      ReportHelper.reportClick(260718);
      break;
    case 14:
      intent = new PluginIntent(8720390);
      intent.setCommand(1);
      PiVirusKiller.getInstance().launch(intent, false);
      ReportHelper.reportClick(261840);
    }
  }

  /**
   * Shows the install dialog, then asks IsolationManager for the plugin. The result is posted to
   * mHandler instead of handled inline, with pluginId in arg1, so handleMessage can close the
   * dialog and choose the next step.
   */
  private void installPlugin(final int pluginId)
  {
    this.installDialog.setMessage(this.stringResolver.getString(R.string.plugin_installing));
    this.installDialog.show();

    IsolationManager.requestCheck(pluginId, new ValueConsumer(){

      public void onInstallResult(Boolean result) {
        Message msg = Message.obtain();
        msg.arg1 = pluginId;
        if (result) {
          msg.what = 7;
        } else {
          msg.what = 8;
        }
        mHandler.sendMessage(msg);
      }

      @Override
      public void accept(Object value)
      {
        // The value must be a non-null Boolean; onInstallResult unboxes it in its if test.
        this.onInstallResult((Boolean)value);
      }

    });
  }

  /**
   * Stores the switch state first, then enables or disables the SafeDownloadActivity component to
   * match. State 0 is the package manager's default state and 2 is disabled; flag 1 is
   * DONT_KILL_APP. The setter runs only when the current state differs. When the plugin context is
   * null, only the stored flag changes and nothing is reported.
   */
  public void applySafeDownloadSetting()
  {
    boolean isSafeDownloadEnabled = this.safeDownloadSwitch.isChecked();
    CacheTimeDao.getInstance().setSafeDownloadEnabled(isSafeDownloadEnabled);
    Context localPluginContext = PiVirusKiller.getInstance().getPluginContext();

    if (localPluginContext != null)
    {
      String packageName = localPluginContext.getPackageName();
      ComponentName componentName = new ComponentName(packageName, "com.tencent.server.fore.SafeDownloadActivity");
      PackageManager manager = localPluginContext.getPackageManager();

      int state = manager.getComponentEnabledSetting(componentName);
      if  (isSafeDownloadEnabled)
      {
        if (state != 0) {
          manager.setComponentEnabledSetting(componentName, 0, 1);
        }
      } else {
        if (state != 2)
        {
          manager.setComponentEnabledSetting(componentName, 2, 1);
        }
      }
      // Reports the value read back from the DAO after the write, not the switch state directly.
      if (CacheTimeDao.getInstance().isSafeDownloadEnabled()) {
        ReportHelper.reportState(261080, 1);
      } else
        ReportHelper.reportState(261080, 0);
    }
  }

  /**
   * The dialog and list view are reused between openings. The adapter and items are rebuilt from
   * getDataModel each time, so the checkmarks match the current scanMode.
   */
  public void showScanModeDialog()
  {
    if (scanModeDialog == null) {
      scanModeDialog = new ContentDialog(mContext);
    }

    scanModeDialog.setTitle(stringResolver.getString(R.string.scan_mode_dialog_title));

    if (listView == null) {
      listView = new QListView(mContext);
      listView.setEnableElasticityScroll(false);
    }

    listAdapter = new ItemListAdapter(mContext, getDataModel() , null);
    listView.setAdapter(listAdapter);

    // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; gravity 17 below is
    // Gravity.CENTER.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
    scanModeDialog.setContent(listView, layoutParams, true);

    scanModeDialog.setButton(stringResolver.getString(R.string.scan_mode_dialog_cancel), new View.OnClickListener() {
      public void onClick(View view) {
        scanModeDialog.dismiss();
      }
    });
    scanModeDialog.setGravity(17);
    scanModeDialog.show();
  }

  /**
   * Item tags 1, 2 and 3 map to modes 0, 1 and 2, each with its own report code. For example,
   * tapping the fast item (tag 2) gives mode 1: the fast row is checked, the top row shows the
   * fast label, the dialog closes and 1 is saved to ScanConfig. The listener relies on
   * listAdapter, which showScanModeDialog sets right after this method returns and before any
   * click can happen.
   */
  public List<ListItem> getDataModel() {
    ItemStyle itemListener = new ItemStyle(){
      public void onItemClick(ListItem listItem, int position){
        int mode;
        int tag = (Integer)listItem.getTag();
        switch(tag){
          case 3: mode = 2; ReportHelper.reportSelect(26501); break;
          case 2: mode = 1; ReportHelper.reportSelect(26500); break;
          case 1: mode = 0; ReportHelper.reportSelect(26499); break;
          default:
            mode = 0;
        }
        updateScanModeSelection(mode);
        scanModeDialog.dismiss();
        scanMode = mode;

        virusKillerData.setScanMode(scanMode);
      }
    };

    List<ListItem> itemList = new ArrayList();
    String title = stringResolver.getString(R.string.mode_intelligent_suggest);
    String desc = stringResolver.getString(R.string.mode_intelligent_desc);
    intelligentModeItem = new CheckableItem((Drawable) null, title, desc, null, scanMode == 0);
    intelligentModeItem.setTag(1);
    intelligentModeItem.setClickListener(itemListener);

    title = stringResolver.getString(R.string.mode_fast);
    desc = stringResolver.getString(R.string.mode_fast_desc);
    fastModeItem = new CheckableItem((Drawable) null, title, desc, null, scanMode == 1);
    fastModeItem.setTag(2);
    fastModeItem.setClickListener(itemListener);

    title = stringResolver.getString(R.string.mode_whole);
    desc = stringResolver.getString(R.string.mode_whole_desc);
    wholeModeItem = new CheckableItem((Drawable) null, title, desc, null, scanMode == 2);
    wholeModeItem.setTag(3);
    wholeModeItem.setClickListener(itemListener);

    itemList.add(intelligentModeItem);
    itemList.add(fastModeItem);
    itemList.add(wholeModeItem);
    return itemList;
  }

  /**
   * Sets exactly one checkmark and the matching top-row label. Any mode outside 0 to 2 changes
   * neither but still refreshes the top row and the list.
   */
  private void updateScanModeSelection(int mode)
  {
    switch (mode) {
    case 0:
      intelligentModeItem.setChecked(true);
      fastModeItem.setChecked(false);
      wholeModeItem.setChecked(false);
      scanModeItem.setRightSummary(stringResolver.getString(R.string.mode_intelligent));
      break;
    case 1:
      intelligentModeItem.setChecked(false);
      fastModeItem.setChecked(true);
      wholeModeItem.setChecked(false);
      scanModeItem.setRightSummary(stringResolver.getString(R.string.mode_fast));
      break;
    case 2:
      intelligentModeItem.setChecked(false);
      fastModeItem.setChecked(false);
      wholeModeItem.setChecked(true);
      scanModeItem.setRightSummary(stringResolver.getString(R.string.mode_whole));
    }

    updateItem(this.scanModeItem);
    listAdapter.notifyDataSetChanged();
  }

  /**
   * A version of -1 and null strings mean only the action and the default package name go into the
   * request.
   */
  public static void openSecurityPage(Context context)
  {
    sendLaunchRequest(context, -1, null, null);
  }

  /**
   * The version is added only when it is positive and the cert value only when it is non-empty;
   * the package key always gets a value, falling back to the default package name. In both
   * callbacks a toast is shown only on failure: in onSuccess only when the returned result code is
   * non-zero.
   */
  public static void sendLaunchRequest(final Context context, int version, String certMd5, String packageName)
  {
    Bundle args = new Bundle();
    args.putInt("todo", 10551297);
    if (packageName == null) {
      args.putString("C+nflw", "com.tencent.qqpimsecure.sc");
    } else {
      args.putString("C+nflw", packageName);
    }

    if (version > 0) {
      args.putInt("lW7BkA", version);
    }

    if ((certMd5 != null) && (!certMd5.equals(""))) {
      args.putString("G9H52A", certMd5);
    }

    PiVirusKiller.getInstance().invokePluginCall(161, args, new PluginConstants.ResultCallback() {

      @Override
      public void onSuccess(Bundle args, Bundle extras) {
        int result = extras.getInt("HN/K6w");
        if (result != 0) {
          ToastUtil.showToast(context, VirusKillerController.getInstance().getString(R.string.fail_please_retry));
        }
      }

      public void onFailure(int errorCode, String errorMessage, Bundle extras)
      {
        ToastUtil.showToast(context, VirusKillerController.getInstance().getString(R.string.fail_please_retry));
      }

    });
  }

  // Reads packname, certmd5 and version from the query part of the result's url
  public static void handleScanResultUrl(Activity context, QScanResultEntity result)
  {
    String certMd5 = null;

    // Split on '?' must give exactly two parts, so a url with no query, or with a second '?', uses
    // the fallback below. Each pair must split on '=' into exactly two parts, and keys match
    // ignoring case.
    if ((result == null) || (result.url == null)) return;

    String[] urls = result.url.trim().split("\\?");

    String packName = null;
    int version = -1;

    if ((urls.length == 2) && (urls[1] != null)) {
      String[] querys = urls[1].trim().split("&");

      for (String qu : querys) {
        String[] kv = qu.split("=");
        if (kv.length == 2)
          if (kv[0].equalsIgnoreCase("packname"))
            packName = kv[1];
          else if (kv[0].equalsIgnoreCase("certmd5"))
            certMd5 = kv[1];
          else if (kv[0].equalsIgnoreCase("version"))
            try {
              // A version that does not parse leaves -1, which forces the fallback.
              version = Integer.parseInt(kv[1]);
            } catch (Exception e) {
            }
      }
    }
    // All three values must be found for the direct request. For example,
    // "x?packname=a&certmd5=b&version=0" passes this test with version 0, but sendLaunchRequest
    // then leaves the version out because it is not positive.
    if ((version == -1) || (certMd5 == null) || (packName == null))
      openSecurityPage(context);
    else
      sendLaunchRequest(context, version, certMd5, packName);
  }

  /**
   * Runs the update on the host's background worker (service 4) with scanning set just before
   * start; the callbacks turn each stage into a handleMessage code: 1 check start, 4 update start,
   * 2 no new version, 5 updated, 3 and 6 errors.
   */
  private void startVirusBaseUpdate()
  {
    VirusBaseUpdater.UpdateCallback updateCallback = new VirusBaseUpdater.UpdateCallback() {
      public void onVersionChanged() {
        if (scanning) {
          mHandler.sendEmptyMessage(5);
          scanning = false;
        }
      }

      public void onUpdateStart()
      {
        if (scanning)
          mHandler.sendEmptyMessage(4);
      }

      public void onResult(int errorCode)
      {
        if (scanning)
        {
          mHandler.sendMessage(mHandler.obtainMessage(6, Integer.valueOf(errorCode)));
          scanning = false;
          // Both error paths report under one id and are told apart by offset: an errorCode of -5
          // reports 2005 from onResult and 1005 from onProgress.
          ReportHelper.reportError(26969, Math.abs(errorCode) + 2000);
        }
      }

      public void onProgress(int errorCode)
      {
        if (scanning)
        {
          mHandler.sendMessage(mHandler.obtainMessage(3, Integer.valueOf(errorCode)));
          scanning = false;
          ReportHelper.reportError(26969, Math.abs(errorCode) + 1000);
        }
      }

      public void onNoNewVersion()
      {
        if (scanning)
        {
          mHandler.sendEmptyMessage(2);
          scanning = false;
        }
      }

      public void onCheckStart() {
        // Not gated by scanning, so the checking dialog appears for every check start.
        mHandler.sendEmptyMessage(1);
      }
    };

    ((BackgroundWorker)PiVirusKiller.getInstance().getPluginHost().getService(4)).submit(new Runnable()
    {
      public void run() {
        scanning = true;
        // 1073741824 is 2^30, passed as the second argument of start.
        Long sizeLimit = new Long(1073741824L);

        scanManager.start(updateCallback, sizeLimit);
      }
    }
    , null);
  }

  /**
   * Releasing any key while an update runs cancels it and dismisses the dialog; the event still
   * goes on to the superclass.
   */
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    if (this.scanning) {
      this.scanManager.cancel2();
      if (this.updateDialog != null) {
        this.updateDialog.dismiss();
      }
    }
    return super.onKeyUp(keyCode, event);
  }

  /**
   * Closes a dialog that is still showing so it does not outlive the page.
   */
  public void onDestroy()
  {
    super.onDestroy();
    if (this.updateDialog != null) {
      this.updateDialog.dismiss();
      this.updateDialog = null;
    }
  }

  /**
   * The content area fills the width and is a fixed 318dp high, converted to pixels. A tap outside
   * the dialog closes it, as does the close button.
   */
  private void showScanAbilityDialog() {
    ScanInfoListView scanInfoListView = new ScanInfoListView(this.mContext);
    MessageDialog dialog = new MessageDialog(this.mContext);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setIcon(null);
    dialog.setTitle(VirusKillerController.getInstance().getString(R.string.virus_scan_ability_msg));
    dialog.setContentView(scanInfoListView, new LinearLayout.LayoutParams(-1, DensityUtil.dipToPx(this.mContext, 318.0F)));
    dialog.setLeftButton(VirusKillerController.getInstance().getString(R.string.vk_close), new View.OnClickListener() {
      public void onClick(View view) {
        dialog.dismiss();
      }
    });
    dialog.show();
  }
}
