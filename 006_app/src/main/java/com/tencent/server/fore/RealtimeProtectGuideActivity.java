/*
 * Guides the user through granting realtime protection, either from a desktop entry that starts
 * the grant at once or from a guide view with open, help and close choices. A grant runs through
 * an accessibility grant script, either directly or after a trip to the accessibility settings
 * that onResume picks up, or through plugin action 30104; requestGrant picks which route to try
 * first. Progress and result appear in a full-screen overlay added to the window manager.
 * createOverlayWindow caches the overlay's child views in fields, and showGrantingState and
 * refreshGrantState update them. pendingGrantStep and grantStage carry state across the settings
 * round-trip and the script callbacks, which are posted to a main-looper handler.
 */
package com.tencent.server.fore;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.tencent.qqpimsecure.dao.SettingsDao;
import com.tencent.server.fore.guide.GuideDesktopView;

import java.util.ArrayList;

import meri.pluginsdk.PluginIntent;
import meri.util.AccessHelper;

import app.message.ActionScript;
import app.resources.LooperHandler;
import app.message.PluginAction;
import app.message.PluginActionCallback;
import app.message.PluginActionManager;
import app.resources.AppEnv;
import app.message.ResIds;
import app.resources.StatReporter;
import com.tencent.qqpimsecure.plugin.main.qqbrowser.BrowserLauncher;

import uilib.components.QButton;
import uilib.components.QTextView;
import uilib.components.ToastUtil;
import uilib.frame.BaseSafeActivity;
import uilib.frame.ResUtil;
import uilib.templates.TitleTemplate;

public class RealtimeProtectGuideActivity extends BaseSafeActivity
{
  // 0 = quick grant succeeded, 1 = quick grant failed
  private int grantStage;
  /**
   * These overlay child views stay null until createOverlayWindow inflates the overlay, so
   * showGrantingState and refreshGrantState create the overlay before touching them.
   */
  private View grantPanel;
  private View introPanel;
  private QTextView summaryView;
  private QTextView titleView;
  private QButton cancelButton;
  private QButton actionButton;
  private View tipView;
  /**
   * Read from extra p_t_p_g_p; when true and the plugin guide has not been shown yet, the open
   * button hands off to a plugin page instead of granting here.
   */
  private boolean isFromPlugin;
  // the back key is swallowed until the help dialog or the overlay is shown
  private boolean backKeyBlocked;
  /**
   * Passed to the plugin action call and included in the grant-success statistics list.
   */
  private int pluginId;
  /**
   * Types 2 and 3 add extra statistics on entry and on the open and quick-grant buttons; the type
   * is also sent with every guide action report.
   */
  private int guideRequestType;
  /**
   * Only read on the desktop entry path; when true, refreshGrantState closes the activity instead
   * of showing the result overlay.
   */
  private boolean finishAfterGrant;
  // 1 = waiting for the accessibility permission, 2 = quick grant running
  private int pendingGrantStep;
  private Handler mHandler;
  private GuideDesktopView guideView;
  /**
   * Created on first need and then reused, only hidden or shown; it is removed from the window
   * manager when the activity closes through the overlay buttons, back, or a plugin grant.
   */
  private uilib.templates.BlankTemplate overlay;
  private RealtimeProtectGuideStateView stateView;
  /**
   * Set in onCreate from the application context; every overlay add and remove goes through it.
   */
  private WindowManager windowManager;

  public RealtimeProtectGuideActivity()
  {
    this.backKeyBlocked = false;

    // Bound to the main looper so that work posted from onCreate and from the grant script
    // callbacks runs on the UI thread, in posting order.
    this.mHandler = new LooperHandler(Looper.getMainLooper());
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Window features must be requested before content is added; here it precedes addContentView
    // and showHelpDialog.
    requestWindowFeature(1);

    Window window = getWindow();
    window.setBackgroundDrawable(new ColorDrawable(ResIds.color.guide_window_bg));
    window.addFlags(67108864);

    this.windowManager = (WindowManager)com.tencent.server.base.QQSecureApplication.getContext().getSystemService("window");

    // The extras choose the entry path; with no intent, the defaults (zero and false) lead to the
    // guide view.
    Intent intent = getIntent();
    if (intent != null) {
      this.pluginId = intent.getIntExtra("pi_id", 0);
      this.guideRequestType = intent.getIntExtra("g_r_t", 0);
      this.isFromPlugin = intent.getBooleanExtra("p_t_p_g_p", false);

      boolean desktopGuide = intent.getBooleanExtra("d_t_g_g", false);

      // Desktop path: the grant starts without building the guide view, so guideView stays null
      // for the life of this activity.
      if (desktopGuide) {
        this.finishAfterGrant = intent.getBooleanExtra("n_r_a_f", false);

        // A finished guide leaves nothing to do, so the activity closes at once.
        if (SettingsDao.getInstance().isGuideFinished()) {
          finish();
        }
        else {
          // Posting defers the grant until after onCreate returns, so the overlay or settings
          // screen is opened only once creation is complete.
          this.mHandler.post(new Runnable() {
            public void run() {
              RealtimeProtectGuideActivity.this.requestGrant(true);
            }
          });
        }
        return;
      }
    }

    // Guide path: the negative button starts the grant, the optional positive button opens help,
    // and closing the view reports action 2.
    this.guideView = new GuideDesktopView(new Bundle(), this);
    this.guideView.setNegativeButton(getString(ResIds.string.guide_open_now), new View.OnClickListener() {
      public void onClick(View view) {
        SettingsDao prefs = SettingsDao.getInstance();

        ArrayList statArgs = new ArrayList();
        // A plugin entry whose plugin guide has not been shown is sent to plugin page 7799312
        // instead; the activity finishes without creating the overlay.
        if ((RealtimeProtectGuideActivity.this.isFromPlugin) && (!prefs.isPluginGuideShown())) {
          PluginIntent intent = new PluginIntent(7799312);
          intent.putExtra("thstl", 1);
          ForePiManager.startPluginActivity(intent, -1, false);
          RealtimeProtectGuideActivity.this.finish();

          statArgs.add(String.valueOf(0));
          statArgs.add(String.valueOf(4));
          StatReporter.reportList(AppEnv.getInstance().getPluginContext(), 264835, statArgs, 4);
        } else {
          // The guide is marked accepted before the grant starts with the script route first;
          // request types 2 and 3 also send list [0, type] to 264835.
          prefs.setGuideAccepted();
          RealtimeProtectGuideActivity.this.requestGrant(true);
          RealtimeProtectGuideActivity.this.reportGuideAction(0);
          if ((RealtimeProtectGuideActivity.this.guideRequestType == 2) || (RealtimeProtectGuideActivity.this.guideRequestType == 3))
          {
            statArgs.add(String.valueOf(0));
            statArgs.add(String.valueOf(RealtimeProtectGuideActivity.this.guideRequestType));
            StatReporter.reportList(AppEnv.getInstance().getPluginContext(), 264835, statArgs, 4);
          }
        }
      }
    });
    // The help button is only offered when help is enabled in settings, and offering it is counted
    // here.
    if (SettingsDao.getInstance().isHelpEnabled()) {
      this.guideView.setPositiveButton(getString(ResIds.string.guide_need_help), new View.OnClickListener() {
        public void onClick(View view) {
          RealtimeProtectGuideActivity.this.guideView.setVisibility(8);
          RealtimeProtectGuideActivity.this.showHelpDialog();
          RealtimeProtectGuideActivity.this.reportGuideAction(1);
          StatReporter.reportCount(AppEnv.getInstance().getPluginContext(), 264518, 4);
        }
      });
      StatReporter.reportCount(AppEnv.getInstance().getPluginContext(), 264517, 4);
    }

    this.guideView.setOnCloseListener(new GuideDesktopView.OnCloseListener() {
      public void onClose() {
        RealtimeProtectGuideActivity.this.reportGuideAction(2);
      }
    });
    // Any failure to attach the guide view is caught and ignored, and the activity carries on
    // without it.
    try
    {
      addContentView(this.guideView, new LinearLayout.LayoutParams(-1, -1));
    }
    catch (Throwable ex) {
    }
    // Entry statistic for request types 2 and 3 is list [type, 0], the reverse order of the [0,
    // type] sent when the user opens.
    if ((this.guideRequestType == 2) || (this.guideRequestType == 3)) {
      ArrayList statArgs = new ArrayList();
      statArgs.add(String.valueOf(this.guideRequestType));
      statArgs.add(String.valueOf(0));
      StatReporter.reportList(AppEnv.getInstance().getPluginContext(), 264835, statArgs, 4);
    }
  }

  protected void onStart()
  {
    super.onStart();
  }

  protected void onResume()
  {
    super.onResume();
    meri.service.usespermission.PermissionStateManager.refreshState();
    // Step 1 means the user is returning from the accessibility settings opened by
    // requestAccessPermission; clearing it first keeps a later resume from repeating the check.
    switch (this.pendingGrantStep) {
    case 1:
      this.pendingGrantStep = 0;
      // State 0 is the same value that lets tryUsePermissionGrant run the script, so the script
      // runs now; any other state shows the failure result.
      if (AccessHelper.checkAccessibilityState() == 0) {
        meri.service.usespermission.PermissionStateManager.refreshState();
        startQuickGrant();
        StatReporter.reportCount(AppEnv.getInstance().getPluginContext(), 264513, 4);
      } else {
        this.grantStage = 1;
        refreshGrantState();
      }
      break;
    // Step 2 means the script is running; nothing is done here, because its onFinish callback
    // shows the result.
    case 2:
    }
  }

  public boolean dispatchKeyEvent(KeyEvent event)
  {
    // Back key events are consumed while backKeyBlocked is false; once showHelpDialog or
    // refreshGrantState sets it to true they reach onBackPressed. Other keys always pass through.
    if ((event.getKeyCode() == 4) && (!this.backKeyBlocked)) {
      return true;
    }

    return super.dispatchKeyEvent(event);
  }

  /**
   * super finishes the activity; the overlay was added through the window manager rather than as
   * activity content, so it is removed here too and its bitmaps are released.
   */
  public void onBackPressed() {
    super.onBackPressed();
    if (this.overlay != null) {
      this.windowManager.removeView(this.overlay.getContentView());
      this.stateView.clearBitmap();
    }
  }

  /**
   * Sets backKeyBlocked so back reaches onBackPressed, then lays a titled help view over the
   * content with four choices reported to 264519 as codes 0 to 3: quick grant, already granted,
   * feedback and back.
   */
  private void showHelpDialog() {
    this.backKeyBlocked = true;
    TitleTemplate template = new TitleTemplate(this, getString(ResIds.string.help_title));
    View contentView = ResUtil.inflate(ResIds.layout.grant_help_view, null);

    contentView.findViewById(ResIds.id.help_quick_grant).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        RealtimeProtectGuideActivity.this.requestGrant(true);
        StatReporter.reportString(AppEnv.getInstance().getPluginContext(), 264519, String.valueOf(0), 4);
        ArrayList statArgs = new ArrayList();
        statArgs.add(String.valueOf(0));
        statArgs.add(String.valueOf(RealtimeProtectGuideActivity.this.guideRequestType));
        StatReporter.reportList(AppEnv.getInstance().getPluginContext(), 264835, statArgs, 4);
      }
    });
    // Only records the grant and shows a toast; the activity stays open until back or another
    // choice.
    contentView.findViewById(ResIds.id.help_already_granted).setOnClickListener(new View.OnClickListener(){
      public void onClick(View view) {
        SettingsDao.getInstance().setProtectGranted();
        ToastUtil.showToast(RealtimeProtectGuideActivity.this, ResIds.string.help_granted_toast);
        StatReporter.reportString(AppEnv.getInstance().getPluginContext(), 264519, String.valueOf(1), 4);
      }
    });
    // Opens the feedback page in a browser and closes this activity.
    contentView.findViewById(ResIds.id.help_feedback).setOnClickListener(new View.OnClickListener(){
      public void onClick(View view) {
        BrowserLauncher.openUrl(RealtimeProtectGuideActivity.this, "http://feedback.example/?productId=1#!/detail/qid/6");
        RealtimeProtectGuideActivity.this.finish();
        StatReporter.reportString(AppEnv.getInstance().getPluginContext(), 264519, String.valueOf(2), 4);
      }
    });
    template.setContentView(contentView);
    template.setBackListener(new View.OnClickListener(){
      public void onClick(View view) {
        RealtimeProtectGuideActivity.this.finish();
        StatReporter.reportString(AppEnv.getInstance().getPluginContext(), 264519, String.valueOf(3), 4);
      }
    });
    addContentView(template.getContentView(), new LinearLayout.LayoutParams(-1, -1));
  }

  /**
   * Shows the outcome held in grantStage, where 0 is success and anything else is failure. With
   * finishAfterGrant the activity closes and success is only recorded; otherwise the overlay
   * switches from the progress panel to the result panel, with buttons that fit the outcome.
   */
  private void refreshGrantState() {
    if (this.finishAfterGrant) {
      // finish does not end this method: success is still recorded and the overlay removed below.
      finish();
      if (this.grantStage == 0) {
        SettingsDao.getInstance().setQuickGrantSucceeded();
        StatReporter.reportCount(AppEnv.getInstance().getPluginContext(), 264514, 4);
        StatReporter.reportValue(AppEnv.getInstance().getPluginContext(), 264624, 0);
        ArrayList statArgs = new ArrayList();
        statArgs.add(String.valueOf(this.pluginId));
        statArgs.add(String.valueOf(200));
        statArgs.add(String.valueOf(1));
        StatReporter.reportList(AppEnv.getInstance().getPluginContext(), 264899, statArgs, 4);
      }
      if (this.overlay != null) {
        this.windowManager.removeView(this.overlay.getContentView());
        this.stateView.clearBitmap();
      }
    } else {
      // From here on back key events reach onBackPressed, which removes the overlay.
      this.backKeyBlocked = true;
      if (this.overlay == null)
        createOverlayWindow();
      else {
        this.overlay.getContentView().setVisibility(0);
      }
      this.tipView.setVisibility(0);
      if (this.grantStage == 0)
      {
        // Unlike the finishAfterGrant branch, success here also marks protection granted in
        // settings.
        SettingsDao.getInstance().setProtectGranted();
        SettingsDao.getInstance().setQuickGrantSucceeded();
        this.stateView.setGrantState(1);
        this.titleView.setText(getString(ResIds.string.grant_success_title));
        this.summaryView.setText(getString(ResIds.string.grant_success_summary));

        this.actionButton.setText(ResIds.string.grant_success_done);
        // Done closes the activity and removes the overlay window along with its bitmaps.
        this.actionButton.setOnClickListener(new View.OnClickListener(){
          public void onClick(View view) {
            RealtimeProtectGuideActivity.this.finish();
            RealtimeProtectGuideActivity.this.windowManager.removeView(RealtimeProtectGuideActivity.this.overlay.getContentView());
            RealtimeProtectGuideActivity.this.stateView.clearBitmap();
          }
        });
        this.actionButton.setVisibility(0);

        StatReporter.reportCount(AppEnv.getInstance().getPluginContext(), 264514, 4);
        StatReporter.reportValue(AppEnv.getInstance().getPluginContext(), 264624, 0);
        ArrayList statArgs = new ArrayList();
        statArgs.add(String.valueOf(this.pluginId));
        statArgs.add(String.valueOf(200));
        statArgs.add(String.valueOf(1));
        StatReporter.reportList(AppEnv.getInstance().getPluginContext(), 264899, statArgs, 4);
      } else {
        this.stateView.setGrantState(2);
        this.titleView.setText(getString(ResIds.string.grant_failed_title));
        this.summaryView.setText(getString(ResIds.string.grant_failed_summary));

        this.cancelButton.setText(ResIds.string.grant_failed_cancel);
        this.cancelButton.setOnClickListener(new View.OnClickListener(){
          public void onClick(View view) {
            RealtimeProtectGuideActivity.this.finish();
            RealtimeProtectGuideActivity.this.windowManager.removeView(RealtimeProtectGuideActivity.this.overlay.getContentView());
            RealtimeProtectGuideActivity.this.stateView.clearBitmap();
          }
        });
        // Retry calls requestGrant(false), so this time the plugin action is tried before the
        // script.
        this.actionButton.setText(ResIds.string.grant_failed_retry);
        this.actionButton.setOnClickListener(new View.OnClickListener(){
          public void onClick(View view) {
            RealtimeProtectGuideActivity.this.requestGrant(false);
          }
        });
        // The cancel button, hidden by showGrantingState, is only shown again on failure.
        this.cancelButton.setVisibility(0);
        this.actionButton.setVisibility(0);
      }
      this.introPanel.setVisibility(8);
      this.grantPanel.setVisibility(0);
    }
  }

  /**
   * Puts the overlay into its in-progress look: the state view spins (state 0), buttons and tip
   * are hidden, and the intro panel replaces the result panel; refreshGrantState later reverses
   * these visibilities.
   */
  private void showGrantingState() {
    if (this.overlay == null)
      createOverlayWindow();
    else {
      this.overlay.getContentView().setVisibility(0);
    }
    this.stateView.setGrantState(0);
    this.titleView.setText(getString(ResIds.string.granting_title));
    this.summaryView.setText(getString(ResIds.string.granting_summary));

    this.cancelButton.setVisibility(8);
    this.actionButton.setVisibility(8);
    this.tipView.setVisibility(8);
    this.introPanel.setVisibility(0);
    this.grantPanel.setVisibility(8);
  }

  /**
   * Inflates the overlay layout, caches its child views in fields and adds it to the window
   * manager. Both callers only call it while overlay is null, so the window is added once; later
   * uses just toggle its visibility.
   */
  private void createOverlayWindow() {
    this.overlay = new uilib.templates.BlankTemplate(this);
    View contentView = ResUtil.inflate(ResIds.layout.grant_state_overlay, null);
    this.stateView = ((RealtimeProtectGuideStateView)contentView.findViewById(ResIds.id.grant_state_view));
    this.titleView = ((QTextView)contentView.findViewById(ResIds.id.grant_title));
    this.summaryView = ((QTextView)contentView.findViewById(ResIds.id.grant_summary));
    this.cancelButton = ((QButton)contentView.findViewById(ResIds.id.grant_cancel));
    this.actionButton = ((QButton)contentView.findViewById(ResIds.id.grant_action));
    this.tipView = contentView.findViewById(ResIds.id.grant_tip);
    this.introPanel = contentView.findViewById(ResIds.id.grant_intro_panel);
    this.grantPanel = contentView.findViewById(ResIds.id.grant_result_panel);

    this.overlay.setContentView(contentView);
    // full-screen system overlay window in portrait
    WindowManager.LayoutParams params = new WindowManager.LayoutParams(-1, -1, 2005, 67108904, -3);

    params.screenOrientation = 1;
    this.windowManager.addView(this.overlay.getContentView(), params);
  }

  /**
   * The second route is tried only when the first is unavailable (no script or no plugin action),
   * not when it fails. Example: with true and a script present, a denied accessibility state shows
   * the failure result, and the plugin action is never tried.
   */
  private void requestGrant(boolean quickGrantFirst)
  {
    if (quickGrantFirst) {
      if (!tryUsePermissionGrant()) tryPluginGrant();  }
    else
      if (!tryPluginGrant()) tryUsePermissionGrant();
  }

  /**
   * Returns true whenever a grant script exists, whatever the accessibility state; the switch then
   * chooses what to do.
   */
  private boolean tryUsePermissionGrant()
  {
    boolean used = false;
    if (meri.service.usespermission.GrantScriptProvider.getGrantScript() != null) {
      used = true;
      switch (AccessHelper.checkAccessibilityState()) {
      case 0:
        startQuickGrant();
        break;
      // The user is sent to the accessibility settings, and onResume handles the result.
      case -52:
        requestAccessPermission();
        break;
      // Any other state is treated as a failed grant.
      default:
        this.grantStage = 1;
        refreshGrantState(); }
    }
    return used;
  }

  /**
   * Returns true when plugin action 30104 is registered. Its result callback is ignored: the
   * activity finishes and the overlay is removed right after the call, and only an exception in
   * this block shows the failure result.
   */
  private boolean tryPluginGrant() {
    boolean used = false;
    PluginActionManager manager = PluginActionManager.getInstance();
    PluginAction action = manager.getAction(30104);
    if (action != null) {
      used = true;
      try {
        manager.executeAction(this.pluginId, 30104, action, new PluginActionCallback(){
          @Override
          public void onResult(int errorCode) {
          }
        });
        finish();
        if (this.overlay != null) {
          this.windowManager.removeView(this.overlay.getContentView());
          this.stateView.clearBitmap();
        }
      } catch (Throwable t) {
        this.grantStage = 1;
        refreshGrantState();
      }
    }
    return used;
  }

  /**
   * Hides the overlay so the settings screen can be seen, and sets pendingGrantStep to 1 so that
   * onResume checks the permission when the user comes back.
   */
  private void requestAccessPermission() {
    this.pendingGrantStep = 1;
    if (this.overlay != null) {
      this.overlay.getContentView().setVisibility(8);
    }
    AccessHelper.setGuideMode(true);
    AccessHelper.openAccessibilitySettings(this, true, null, 10000L, -1, -1);
    StatReporter.reportCount(AppEnv.getInstance().getPluginContext(), 264512, 4);
  }

  /**
   * Does nothing without a script. Otherwise it assumes success (grantStage 0), shows the progress
   * overlay and runs the script; a progress event with oper 2 switches grantStage to failure, and
   * onFinish clears pendingGrantStep and shows the result.
   */
  private void startQuickGrant() {
    ActionScript action = meri.service.usespermission.GrantScriptProvider.getGrantScript();
    if (action != null) {
      this.pendingGrantStep = 2;
      this.grantStage = 0;
      showGrantingState();
      AccessHelper.runActionScript(30004, action, new AccessHelper.ScriptCallback(){
        public void onStart() {
        }
        @Override
        public void onProgress(int state, int oper) {
          if (oper == 2)
            RealtimeProtectGuideActivity.this.mHandler.post(new Runnable() {
              public void run() {
                RealtimeProtectGuideActivity.this.grantStage = 1;
              }
            });
        }

        public void onFinish()
        {
          RealtimeProtectGuideActivity.this.mHandler.post(new Runnable() {
            public void run() {
              RealtimeProtectGuideActivity.this.pendingGrantStep = 0;
              RealtimeProtectGuideActivity.this.refreshGrantState();
            }
          });
        }
      });
    }
  }

  /**
   * Sends list [action, guideRequestType] to 264511; the callers pass 0 for open, 1 for help and 2
   * for close.
   */
  private void reportGuideAction(int action) {
    ArrayList statArgs = new ArrayList();
    statArgs.add(String.valueOf(action));
    statArgs.add(String.valueOf(this.guideRequestType));
    StatReporter.reportList(AppEnv.getInstance().getPluginContext(), 264511, statArgs, 4);
  }
}
