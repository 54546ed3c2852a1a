/*
 * Shows a view supplied by a loaded plugin as its own window on top of this activity. onCreate
 * reads a view id from the intent and finds the plugin from the id's upper 16 bits. It asks that
 * plugin to build the view from the intent extras and adds the view to the WindowManager, and
 * finishes if no view comes back or adding fails. Lifecycle calls, activity results and home or
 * recent-apps dismissals are forwarded to the view. Resources, theme and inflation come from the
 * plugin context once it is set, and onDestroy removes the window and unregisters both receivers.
 */
package com.tencent.server.fore;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.obvidor.service.ServiceCache;
import com.obvidor.util.StatReporter;
import com.tencent.server.base.ActivityStack;
import com.tencent.server.base.BaseHelper;

import meri.pluginsdk.ForegroundPlugin;
import meri.pluginsdk.PluginBase;
import meri.pluginsdk.PluginContext2;
import meri.util.BaseReceiver;

import app.resources.MessageCodes;
import app.resources.ResourceIds;

import pelmelix.common.PELMELIXContext;

import uilib.components.DesktopBaseView;
import uilib.frame.ResourceProvider;

public class DeskTopActivity extends AbsActivity implements ResourceProvider
{
  /**
   * Set in onCreate from ServiceCache before loadDesktopView runs, which calls registerPlugin on
   * it; the lifecycle methods dereference it without a null check.
   */
  ActivityStack activityStack;
  /**
   * Set only by loadDesktopView; while null, getResources and getTheme fall back to the activity's
   * own, but getPiResources and inflate dereference it directly.
   */
  PluginContext2 piContext;
  WindowManager windowManager;
  SystemDialogReceiver systemDialogReceiver = new SystemDialogReceiver();
  /**
   * Null when the plugin returned no view and after onDestroy; every forwarding call checks it
   * first.
   */
  DesktopBaseView desktopView;
  MessageCodes eventService;
  PluginFinishListener finishListener;
  /**
   * True from onResume until the next onPause or onStop; exposed through isDesktopResumed.
   */
  boolean isResumed = false;

  /**
   * Returns null when the intent, plugin context, plugin or created view is missing. It also sets
   * piContext and desktopView and registers the plugin before the view is built. Example: id
   * 196613 (3 * 65536 + 5) looks up plugin 3 and passes 196613 to createDesktopView.
   */
  DesktopBaseView loadDesktopView()
  {
    DesktopBaseView desktopBaseView = null;
    Intent intent = getIntent();
    if (intent != null)
    {
      // With no usable id this is -1, and -1 >>> 16 is 65535, so the lookup uses plugin id 65535.
      int i2 = getIdFromIntent(intent);
      // the upper 16 bits of the view id carry the plugin id
      this.piContext = ForePiManager.getInstance().getLoadedPi(i2 >>> 16);
      // onDestroy resets this back to -1.
      StatReporter.currentId = i2;
      if (StatReporter.enabled)
      {
        StatReporter.report("ca", "desk_getView");
        StatReporter.report("gv", String.valueOf(i2));
      }
      if (this.piContext != null)
      {
        ForegroundPlugin foregroundPlugin = (ForegroundPlugin)this.piContext.getPlugin();
        if (foregroundPlugin != null)
        {
          this.activityStack.registerPlugin(this.piContext);
          Bundle bundle2 = null;
          // A throw before the new Bundle is made leaves bundle2 null; a throw after it leaves the
          // plugin an empty or partly read bundle.
          try
          {
            Bundle extras = intent.getExtras();
            if (extras != null)
            {
              // copy the extras through a parcel so they are unmarshalled with the plugin's class loader
              ClassLoader classLoader2 = foregroundPlugin.getClass().getClassLoader();
              Parcel parcel = Parcel.obtain();
              bundle2 = new Bundle(classLoader2);
              extras.writeToParcel(parcel, 0);
              // Rewinds so readFromParcel starts at the first byte that writeToParcel wrote.
              parcel.setDataPosition(0);
              bundle2.readFromParcel(parcel);
              parcel.setDataPosition(0);
              parcel.recycle();
            }
            else
            {
              bundle2 = null;
            }
          }
          catch (Throwable localThrowable)
          {
          }
          // The activity itself is passed as the ResourceProvider, so the view can inflate and
          // look up resources through the plugin context.
          this.desktopView = foregroundPlugin.createDesktopView(i2, bundle2, this);
          if (this.desktopView != null)
          {
            if (StatReporter.enabled)
            {
              StatReporter.report("gv", this.desktopView.getClass().getName());
            }
            desktopBaseView = this.desktopView;
          }
        }
      }
    }
    return desktopBaseView;
  }

  /**
   * True only when the task info is non-null and its top activity belongs to this application's
   * package; PluginFinishListener uses it to decide whether to finish.
   */
  boolean isOwnTopActivity(ActivityManager.RunningTaskInfo paramRunningTaskInfo)
  {
    return (paramRunningTaskInfo != null) && (PELMELIXContext.getApplicaionContext().getPackageName().equals(paramRunningTaskInfo.topActivity.getPackageName()));
  }

  /**
   * Plugin resources without a null check; valid only after loadDesktopView found a plugin
   * context.
   */
  @Override
  public Resources getPiResources()
  {
    return this.piContext.getResources();
  }

  /**
   * Inflation goes through the plugin's UI provider, so layout ids resolve against the plugin's
   * resources, not the host's.
   */
  @Override
  public View inflate(Context paramContext, int paramInt, ViewGroup paramViewGroup, boolean paramBoolean)
  {
    return this.piContext.getUiProvider().createView(paramContext, paramInt, paramViewGroup, paramBoolean);
  }

  /**
   * A data URI starting with "p.id" takes priority: the text after its first colon is parsed as a
   * decimal int, so "p.id:196613" gives 196613. Otherwise the "pivid" extra is used, and -1 is
   * returned when it is absent or the intent is null. A tail that is not a number throws
   * NumberFormatException to the caller.
   */
  int getIdFromIntent(Intent paramIntent)
  {
    int i2 = -1;
    if (paramIntent != null)
    {
      Uri uri = paramIntent.getData();
      String str1;
      if (uri != null)
        str1 = uri.toString();
      else
        str1 = null;
      if ((str1 != null) && (str1.startsWith("p.id")))
        i2 = Integer.valueOf(str1.substring(str1.indexOf(":") + 1)).intValue();
      else
        i2 = paramIntent.getIntExtra("pivid", -1);
    }
    return i2;
  }

  public boolean isDesktopResumed()
  {
    return this.isResumed;
  }

  /**
   * The plugin class loader is set before the view sees the extras, so plugin-defined Parcelable
   * types can be unmarshalled. The view is notified before super.
   */
  @Override
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    if (paramIntent != null)
    {
      ClassLoader classLoader = this.activityStack.getPluginClassLoader();
      if (classLoader != null)
        paramIntent.setExtrasClassLoader(classLoader);
    }
    if (this.desktopView != null)
      this.desktopView.onActivityResult(paramInt1, paramInt2, paramIntent);
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
  }

  @Override
  public void onBackPressed()
  {
    // onDestroy also calls detachActivity later.
    super.onBackPressed();
    this.activityStack.detachActivity(this);
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    try
    {
      super.onCreate(paramBundle);
    }
    catch (Exception localException1)
    {
      finish();
      return;
    }
    // Feature 1 is FEATURE_NO_TITLE; it has to be requested before any content is added.
    requestWindowFeature(1);
    getWindow().setBackgroundDrawableResource(com.belvatro.security.R.color.black_transparent);
    this.activityStack = ((ActivityStack)ServiceCache.getBaseService(2));
    Intent localIntent = getIntent();
    // Uses the same plugin-id derivation as loadDesktopView. The extras class loader is set here
    // so later reads of the intent extras can resolve plugin classes; if the plugin is not loaded,
    // the stack's plugin class loader is tried.
    int i2 = getIdFromIntent(localIntent) >>> 16;
    PluginContext2 localPluginContext2 = ForePiManager.getInstance().getLoadedPi(i2);
    ClassLoader classLoader = null;
    if (localPluginContext2 != null)
    {
      PluginBase localPluginBase = localPluginContext2.getPlugin();
      if (localPluginBase != null)
        classLoader = localPluginBase.getClass().getClassLoader();
    }
    if (classLoader == null)
      classLoader = this.activityStack.getPluginClassLoader();
    if (classLoader != null)
      localIntent.setExtrasClassLoader(classLoader);
    this.activityStack.attachActivity(this);
    this.activityStack.updateActivity(this);
    try
    {
      // Registration failure is ignored; the home-key dismissal then never reaches the view.
      IntentFilter localIntentFilter = new IntentFilter();
      localIntentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
      registerReceiver(this.systemDialogReceiver, localIntentFilter);
    }
    catch (Exception localException2)
    {
    }
    this.desktopView = loadDesktopView();
    if (this.desktopView != null)
    {
      if (StatReporter.enabled)
      {
        // The plugin id reported here comes from the view's own id, not the intent id.
        StatReporter.setPluginId(this.desktopView.getId() >>> 16);
        StatReporter.report("ca", "desk_create");
        StatReporter.report("cv", this.desktopView.getClass().getName());
      }
      this.desktopView.onCreate();
      // Window type comes from the intent and falls back to 1 when the extra is absent.
      int i3 = getIntent().getIntExtra("key_desktop_window_type", 1);
      this.windowManager = getWindowManager();
      try
      {
        // If addView throws, the activity finishes but desktopView stays set, so onDestroy still
        // calls the view's onDestroy; the isShown check there skips removeView.
        this.windowManager.addView(this.desktopView, createWindowParams(i3));
      }
      catch (Exception localException3)
      {
        finish();
      }
    }
    else
    {
      finish();
    }
    // Registered whenever a plugin context was found, even if no view was created; it listens for
    // event 1027 on the plugin's service 8.
    if (this.piContext != null)
    {
      this.eventService = ((MessageCodes)this.piContext.getService(8));
      this.finishListener = new PluginFinishListener();
      this.eventService.registerReceiver(1027, this.finishListener);
    }
  }

  @Override
  public void onDestroy()
  {
    // The outer catch keeps teardown from throwing even if a step such as removeView or
    // detachActivity fails.
    try
    {
      if (this.desktopView != null)
      {
        if (this.desktopView.isShown())
        {
          // WindowManager.removeView throws for a view that is not attached, hence the isShown
          // guard.
          this.windowManager.removeView(this.desktopView);
        }
        this.desktopView.onDestroy();
        this.desktopView = null;
        StatReporter.currentId = -1;
        if (StatReporter.enabled)
        {
          StatReporter.report("ca", "desk_destroy");
          StatReporter.report("lv", "-1");
        }
        getWindow().closeAllPanels();
      }
      try
      {
        unregisterReceiver(this.systemDialogReceiver);
        if (this.eventService != null)
        {
          this.eventService.unregisterReceiver(this.finishListener);
        }
      }
      catch (Exception localException1)
      {
      }
      try
      {
        // A failure in super.onDestroy is reported with both the plugin id and the view id, and
        // detachActivity still runs afterwards.
        super.onDestroy();
      }
      catch (Exception localException2)
      {
        Intent localIntent = getIntent();
        if (localIntent != null)
        {
          int i2 = getIdFromIntent(localIntent);
          String str1 = "DeskTopActivity(piId:" + (i2 >>> 16) + "|vid:" + i2 + ") onDestroy Err: "
              + localException2.getMessage();
          BaseHelper.reportThrowable(new RuntimeException(str1));
        }
      }
      this.activityStack.detachActivity(this);
    }
    catch (Exception localException3)
    {
    }
  }

  @Override
  public void onPause()
  {
    // Cleared before the view is paused, so isDesktopResumed already reads false during the view's
    // onPause.
    this.isResumed = false;
    if (this.desktopView != null)
      this.desktopView.onPause();
    super.onPause();
    ForeEngine.getInstance().notifyUiBackground();
  }

  @Override
  public void onResume()
  {
    // Set before super.onResume; the engine is told the UI is in the foreground only after the
    // view has resumed.
    this.isResumed = true;
    super.onResume();
    this.activityStack.updateActivity(this);
    if (this.desktopView != null)
      this.desktopView.onResume();
    ForeEngine.getInstance().notifyUiForeground();
    if ((StatReporter.enabled) && (this.desktopView != null))
    {
      StatReporter.report("ca", "desk_resume");
      StatReporter.report("cv", this.desktopView.getClass().getName());
    }
  }

  @Override
  public void onStart()
  {
    super.onStart();
    this.activityStack.updateActivity(this);
    if (this.desktopView != null)
      this.desktopView.onStart();
  }

  @Override
  public void onStop()
  {
    this.isResumed = false;
    if (this.desktopView != null)
      this.desktopView.onStop();
    super.onStop();
    // notifyUiBackground is also sent from onPause, so a pause followed by a stop notifies twice.
    ForeEngine.getInstance().notifyUiBackground();
  }

  @Override
  public Resources.Theme getTheme()
  {
    Resources.Theme localTheme;
    // Before loadDesktopView sets the plugin context, the activity's own theme is returned.
    if (this.piContext != null)
      localTheme = this.piContext.getTheme();
    else
      localTheme = super.getTheme();
    return localTheme;
  }

  @Override
  public Resources getResources()
  {
    Resources localResources;
    if (this.piContext != null)
      localResources = this.piContext.getResources();
    else
      localResources = super.getResources();
    return localResources;
  }

  /**
   * Gravity 17 is Gravity.CENTER and -2 is WRAP_CONTENT, so the window is sized to the view and
   * centred; the window type comes from the caller.
   */
  WindowManager.LayoutParams createWindowParams(int paramInt)
  {
    WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
    localLayoutParams.gravity = 17;
    localLayoutParams.type = paramInt;
    localLayoutParams.format = 1;
    localLayoutParams.width = -2;
    localLayoutParams.height = -2;
    return localLayoutParams;
  }

  /**
   * Reacts only to event 1027 from the plugin's event service; any other code is ignored.
   */
  class PluginFinishListener
    implements MessageCodes.IntentReceiver
  {
    @Override
    public void onReceive(int paramInt, Intent paramIntent)
    {
      switch (paramInt)
      {
      case 1027:
      {
        // finish when another app's task came to the front, unless the view wants to stay on hide
        int i;
        if (paramIntent != null)
        {
          ActivityManager.RunningTaskInfo localRunningTaskInfo = (ActivityManager.RunningTaskInfo)paramIntent.getParcelableExtra("appinf");
          i = !DeskTopActivity.this.isOwnTopActivity(localRunningTaskInfo) ? 1 : 0;
        }
        else
        {
          i = 1;
        }
        // The expression is 0 when a view exists and isFinishOnHide is false; otherwise it equals
        // i. Example: the top task is another package (i = 1) and the view returns isFinishOnHide
        // true, so the activity finishes. With the same i and isFinishOnHide false, it stays.
        if ((DeskTopActivity.this.desktopView != null && !DeskTopActivity.this.desktopView.isFinishOnHide() ? 0 : i) != 0)
        {
          DeskTopActivity.this.finish();
        }
        break;
      }
      default:
        break;
      }
    }
  }

  /**
   * A "homekey" reason always cancels the view, "recentapps" cancels only when the view finishes
   * on hide, and a missing or other reason does nothing.
   */
  class SystemDialogReceiver extends BaseReceiver
  {
    @Override
    public void handleReceive(Context paramContext, Intent paramIntent)
    {
      if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(paramIntent.getAction()))
      {
        String str2 = paramIntent.getStringExtra("reason");
        if (str2 != null)
        {
          if (str2.equals("homekey"))
          {
            if (DeskTopActivity.this.desktopView != null)
            {
              DeskTopActivity.this.desktopView.onCancelByHomeKey();
            }
          }
          else if (str2.equals("recentapps") && DeskTopActivity.this.desktopView != null
              && DeskTopActivity.this.desktopView.isFinishOnHide())
          {
            DeskTopActivity.this.desktopView.onCancelByHomeKey();
          }
        }
      }
    }
  }
}
