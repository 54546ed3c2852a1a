/*
 * Keeps a single floating mini view on top of other apps and decides when it is added, updated or
 * removed from the window manager. Broadcast-style events from the plugin dispatcher reach
 * SystemEventListener, which turns them into messages for a main-looper handler. That handler runs
 * the show, hide, desktop-check, orientation and refresh work on the UI thread. The static expand
 * flags and the listening, firstShow and rocketPending fields carry state between these paths.
 * Delayed show and hide requests cancel each other, so only the latest one runs.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.common.mini;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;

import com.tencent.qqpimsecure.plugin.deskassistant.common.window.sky.redbagtip.RedBagTipWindow;
import com.tencent.qqpimsecure.plugin.deskassistant.model.AssistantItem;
import com.tencent.qqpimsecure.service.TopActivityChecker;

import app.resources.BackgroundWorker;
import app.resources.DeskAssistantController;
import app.resources.AccountAuthController;
import app.resources.DeskAssistantSettings;
import app.resources.ErrorReporter;
import app.resources.LooperHandler;
import app.resources.Logger3;
import app.resources.StatReporter;
import app.resources.MessageCodes;
import app.resources.PluginContextHolder;
import app.resources.TaskCallback;

import meri.pluginsdk.PluginCallback;
import meri.pluginsdk.PluginConstants;
import meri.pluginsdk.PluginContext2;
import meri.util.AccessHelper;

public class MiniWindowController
{
  /**
   * Lazily created by getInstance and cleared by release; a later getInstance then builds a fresh
   * controller.
   */
  private static MiniWindowController instance = null;

  public static boolean sExpandClosed = false;
  /**
   * While true, show() refuses to add the view; showExpand sets it and the expanded-view query in
   * showWhenReady refreshes it.
   */
  public static boolean sExpandShowing = false;
  MiniView miniView;
  private WindowManager windowManager;
  private DeskAssistantSettings settings;
  private Context mContext;
  private Handler mHandler;
  private SystemEventListener systemEventListener;
  private PluginContext2 pluginContext;
  private TopActivityChecker desktopChecker;
  private int showCount;
  /**
   * Set when the overlay-permission guide is triggered; consumed by the next 1013 or 1015 event.
   */
  private boolean rocketPending = false;
  /**
   * Lets the delayed message 8 be posted only after the first pass through show().
   */
  private boolean firstShow;
  private final int MSG_DELAY_CHECK = 1;
  private final int MSG_SHOW = 2;
  private final int MSG_HIDE = 3;
  private final int MSG_CHECK_DESKTOP = 6;
  private final int MSG_ORIENTATION = 7;
  private final int MSG_INIT_RAM = 8;
  private final int MSG_SHOW_LATER = 9;
  private final int MSG_REFRESH = 16;

  private MiniWindowController()
  {
    this.listening = false;

    this.firstShow = true;
    this.memChangeCallback = new TaskCallback()
    {
      @Override
      public void onTaskFinished()
      {
        if (MiniWindowController.this.miniView != null)
          MiniWindowController.this.miniView.notifyMemChange();
      }
    };
    this.messageHandler = new MessageHandler()
    {
      @Override
      public void onMessageReceived() {
        MiniWindowController.this.retryShow();
      }
    };

    // The case values match the MSG_ constants above; every case runs on the main thread, so
    // window-manager calls made from here are on the UI thread.
    this.mHandler = new LooperHandler(Looper.getMainLooper())
    {
      @Override
      public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
          MiniWindowController.this.showOrUnshow(false);
          // Re-posts the same arg1 and arg2 as message 6 after 300 ms. For example, event 1033
          // with the desktop hidden sends arg1 0 and arg2 0, which makes case 6 run bindAccount
          // then unbindAccount.
          MiniWindowController.this.mHandler.sendMessageDelayed(MiniWindowController.this.mHandler.obtainMessage(6, msg.arg1, msg.arg2), 300L);
          break;
        case 2:
          MiniWindowController.this.showOrUnshow(true);
          break;
        case 3:
          MiniWindowController.this.hideView(false);
          break;
        case 6:
          if ((msg.arg1 == 0) && (msg.arg2 == 0))
          {
            AccountAuthController.getInstance().bindAccount();
            AccountAuthController.getInstance().unbindAccount();
          }
          // arg1 is 1 only for event 1032, so only that path asks the view to recheck its screen
          // parameters.
          if ((msg.arg1 == 1) && (MiniWindowController.this.miniView != null))
            MiniWindowController.this.miniView.checkScreenParamsOnDesktop();
          AccountAuthController.getInstance().checkAccount();
          break;
        case 7:
          if (MiniWindowController.this.miniView != null) {
            Intent intent = msg.obj == null ? null : (Intent)msg.obj;
            MiniWindowController.this.miniView.onOrientationChange(intent);
          }
          break;
        case 8:
          ((BackgroundWorker)MiniWindowController.this.pluginContext.getService(4)).addTask(new Runnable()
          {
            @Override
            public void run()
            {
              AccountAuthController.getInstance().queryLoginState(new Bundle());
            }
          }
          , "init_process_ram_info");
          break;
        // Posted by the expanded-view query callback, so show() re-checks the refreshed
        // sExpandShowing value on the UI thread.
        case 9:
          MiniWindowController.this.show();
          break;
        case 16:
          MiniWindowController.this.refreshIfIdle();
        }
      }
    };
    this.pluginContext = PluginContextHolder.getInstance().getLogger();
    this.mContext = PluginContextHolder.getInstance().getHost();
    this.windowManager = ((WindowManager)this.mContext.getSystemService("window"));
    this.settings = DeskAssistantSettings.getInstance();
    this.desktopChecker = TopActivityChecker.getInstance();

    try
    {
      // A failure here leaves miniView null; showOrUnshow creates the view again on its next call.
      this.miniView = new MiniView(this.mContext);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static synchronized MiniWindowController getInstance() {
    if (instance == null) {
      instance = new MiniWindowController();
    }
    return instance;
  }

  public static synchronized void release() {
    instance = null;
  }

  public boolean isShowing() {
    // Reports false when the view could not be created.
    return this.miniView != null ? this.miniView.isShowing() : false;
  }

  /**
   * Order matters: the switch-off check destroys everything first, a showing red-bag tip stops the
   * call before listeners are registered, and the desktop-only rule hides the view before any show
   * attempt. With showNow the view is removed first so it is added again with fresh layout params.
   */
  public synchronized void showOrUnshow(boolean showNow) {
    Logger3.log(121, new Object[] { "DeskAssistant [MiniWindow] showOrUnshow, call showOrUnshow: " + showNow + ". " });
    try {
      if (this.miniView == null) {
        this.miniView = new MiniView(this.mContext);

        ErrorReporter.report(new Thread(), new Throwable("java.lang.NullPointerException"), "android.view.accessibility.AccessibilityManager retry success", null);
      }

      if (!this.settings.isDeskWindowShown()) {
        destroy();
        Logger3.log(121, new Object[] { "DeskAssistant [MiniWindow] showOrUnshow, desk assistant switch off. " });
        return;
      }

      StatReporter.sendWithType(this.pluginContext, 28058, 4);

      if (RedBagTipWindow.getInstance(this.mContext).isShowing)
      {
        Logger3.log(121, new Object[] { "DeskAssistant [MiniWindow] showOrUnshow, red bag is still showing. " });
        StatReporter.sendWithType(this.pluginContext, 262345, 4);
        return;
      }
      registerListeners();
      if ((this.settings.isOnlyShowOnDesk()) && (!this.desktopChecker.isOnDesktop()))
      {
        hideView(false);
        Logger3.log(121, new Object[] { "DeskAssistant [MiniWindow] showOrUnshow, not on desktop now. " });
        return;
      }

      if (showNow) {
        hideView(false);
        if (this.miniView.isOptimizing())
          registerCallbacks();
      }
      showWhenReady();
    } catch (Exception e) {
      Logger3.log(121, new Object[] { "DeskAssistant [MiniWindow] showOrUnshow, MiniWindow showOrUnshow throw Exception : " + e + ". " });

      e.printStackTrace();
    }
  }

  public void updateRocket(int speed)
  {
    // Non-positive speeds are ignored, as are calls made while no mini view exists.
    if ((this.miniView != null) && (speed > 0))
      MiniRingWindow.getInstance(this.mContext).setManualRate(speed);
  }

  public void destroy()
  {
    // Unregisters first, so no queued event can trigger a new show after the hide.
    unregisterListeners();
    hideView(false);
  }

  private synchronized void registerListeners()
  {
    // The listening flag keeps each code from being registered twice across repeated showOrUnshow
    // calls.
    if (!this.listening) {
      if (this.systemEventListener == null) {
        this.systemEventListener = new SystemEventListener();
      }
      MessageCodes dispatcher = (MessageCodes)this.pluginContext.getService(8);

      dispatcher.register(1015, this.systemEventListener);

      dispatcher.register(1032, this.systemEventListener);

      dispatcher.register(1033, this.systemEventListener);

      // Unlike the other codes, 1012 is registered through the three-argument form, with
      // Integer.MAX_VALUE as the extra argument.
      dispatcher.register(1012, 2147483647, this.systemEventListener);

      dispatcher.register(1013, this.systemEventListener);

      dispatcher.register(1025, this.systemEventListener);

      this.listening = true;
    }
  }

  private synchronized void unregisterListeners()
  {
    if (this.listening) {
      // A single unregister call with the listener object; the flag is reset even when no listener
      // was ever created.
      if (this.systemEventListener != null) {
        ((MessageCodes)this.pluginContext.getService(8)).unregister(this.systemEventListener);
      }
 
      this.listening = false;
    }
  }
  private boolean listening = false;
  /**
   * Paired with unregisterCallbacks, which hideView calls when it removes a showing view.
   */
  private synchronized void registerCallbacks()
  {
    AccountAuthController.getInstance().loginWithCallback(this.memChangeCallback);
    AccountAuthController.getInstance().refreshToken(this.messageHandler);
  }

  private synchronized void unregisterCallbacks() {
    AccountAuthController.getInstance().bindWithCallback(this.memChangeCallback);
    AccountAuthController.getInstance().refreshTokenCallback(this.messageHandler);
  }

  private void showWhenReady()
  {
    DeskAssistantController controller;
    // When the expanded view might still be up, the show waits for an asynchronous answer; a
    // failure answer posts nothing, so the view stays hidden until another event calls
    // showOrUnshow.
    if (sExpandShowing) {
      // Ask whether the expanded view is still up before showing the mini view.
      PluginConstants.ResultCallback callback = new PluginConstants.ResultCallback()
      {
        @Override
        public void onSuccess(Bundle startParams, Bundle resultParams)
        {
          MiniWindowController.sExpandShowing = resultParams.getBoolean("expandedview_show_key");
          MiniWindowController.this.mHandler.sendMessage(Message.obtain(MiniWindowController.this.mHandler, 9));
        }

        @Override
        public void onFailure(int code, String msg, Bundle resultParams) {
        }
      };
      controller = DeskAssistantController.getInstance();
      controller.checkExpandedView(callback);
    } else {
      show();
    }
  }

  private void show()
  {
    // Each of the three refusals below reports its own stat value and leaves the window untouched.
    if (this.miniView.isAnimating()) {
      Logger3.log(121, new Object[] { "DeskAssistant [MiniWindow] show, Ignore show. Animating now. " });
      StatReporter.sendWithType(this.pluginContext, 262346, 4);
      return;
    }
 
    if (this.miniView.isOptimizing())
    {
      Logger3.log(121, new Object[] { "DeskAssistant [MiniWindow] show, Ignore show. Optimizing now. " });
      StatReporter.sendWithType(this.pluginContext, 262347, 4);
      return;
    }

    if (sExpandShowing) {
      Logger3.log(121, new Object[] { "DeskAssistant [MiniWindow] show, Ignore show. Expand window showing. " });
      StatReporter.sendWithType(this.pluginContext, 262348, 4);
      return;
    }

    this.miniView.refreshView();
    WindowManager.LayoutParams wlp = this.miniView.getWindowLayoutParams(-1, -1);
    // A positive x is reset to 0 and the gravity is replaced, so the layout is anchored from
    // another side instead of offset.
    if (wlp.x > 0) {
      wlp.gravity = 53;
      wlp.x = 0;
    }
    if (!this.miniView.isShowing()) {
      // A return value of 0 means the view is never added; the guide flow in
      // handleRocketDisplayOff runs instead.
      if (AccessHelper.checkOverlayPermission() == 0) {
        StatReporter.sendWithType(this.pluginContext, 261038, 4);
        Logger3.log(121, new Object[] { "DeskAssistant [MiniWindow] show, assistant rocket diaplay false. " });

        handleRocketDisplayOff();
        return;
      }
      try {
        this.windowManager.addView(this.miniView, wlp);

        this.miniView.setEnabled(true);
        this.miniView.setShowing(true);

        // Counted only after addView succeeds; an exception skips the counter, setShowing and
        // registerCallbacks.
        this.showCount += 1;
        StatReporter.sendWithType(this.pluginContext, 28053, 4);

        registerCallbacks();
      } catch (Throwable e) {
        e.printStackTrace();
        StatReporter.sendWithType(this.pluginContext, 28238, 4);
        Logger3.log(121, new Object[] { "DeskAssistant [MiniWindow] show, show miniview occur error : " + e + ". " });
      }

    }
    else {
      // An already attached view only gets new layout params and is made visible and enabled
      // again.
      try {
        this.windowManager.updateViewLayout(this.miniView, wlp);

        this.miniView.setVisibility(0);
        this.miniView.requestFocus();
        this.miniView.setEnabled(true);
      }
      catch (Exception e) {
        e.printStackTrace();
        Logger3.log(121, new Object[] { "DeskAssistant [MiniWindow] show, update miniview throw Exception : " + e + ". " });
      }
    }

    // This block runs even if addView threw, but not after the permission early return, so message
    // 8 is posted at most once per controller.
    if (this.firstShow) {
      this.firstShow = false;
      this.mHandler.sendEmptyMessageDelayed(8, 1000L);
    }
  }

  public void hideView(boolean notify) {
    if (this.miniView != null) {
      // onInterrupt runs whenever a view exists; callbacks are dropped and the view removed only
      // if it is currently showing.
      this.miniView.onInterrupt();
      if (this.miniView.isShowing())
      {
        unregisterCallbacks();
        try
        {
          this.windowManager.removeView(this.miniView);
          // Skipped when removeView throws, so the view still counts as showing after a failed
          // removal.
          this.miniView.setShowing(false);
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  public void refresh() {
    // Dropping any queued refresh first means a burst of refresh calls results in a single
    // refreshIfIdle.
    this.mHandler.removeMessages(16);
    this.mHandler.sendEmptyMessage(16);
  }

  private void refreshIfIdle() {
    // Refreshes only an attached view whose state is 0; other states skip the refresh.
    if ((this.miniView != null) && (this.miniView.isShowing()) && (this.miniView.getState() == 0))
    {
      this.miniView.refreshView();
    }
  }

  private void handleRocketDisplayOff() {
    // Runs only until the guide flag is marked, so the guide notification fires at most once per
    // markGuideFloat.
    if (!this.settings.hadGuideFloat()) {
      Bundle params = new Bundle();
      AccountAuthController.getInstance().requestAccountSync(params);
      // Bundle.getInt returns 0 for a missing key, so an empty result bundle also triggers the
      // guide.
      if (params.getInt("USUMhQ") == 0)
      {
        AccountAuthController.getInstance().notifyPlugin(7929863, null);
        this.settings.markGuideFloat();
        this.rocketPending = true;
        StatReporter.sendWithType(this.pluginContext, 260963, 4);
      }
    }
  }

  /**
   * Cancels a pending hide and any earlier show, then waits one second; repeated 1012 events keep
   * pushing the show back.
   */
  private synchronized void scheduleShowCheck() {
    this.mHandler.removeMessages(3);
    this.mHandler.removeMessages(2);
    this.mHandler.sendEmptyMessageDelayed(2, 1000L);
  }

  /**
   * Cancels a pending show and hides immediately, so a hide arriving within the one-second delay
   * wins.
   */
  private synchronized void scheduleHideCheck() {
    this.mHandler.removeMessages(2);
    this.mHandler.removeMessages(3);
    this.mHandler.sendEmptyMessage(3);
  }

  /**
   * Called from messageHandler whenever it receives a message with a what other than 65537.
   */
  final void retryShow()
  {
    if (this.miniView != null)
      this.miniView.showIfReady();
  }
  private TaskCallback memChangeCallback;
  private MessageHandler messageHandler;
  /**
   * The mini view is removed before the card is shown, and sExpandShowing blocks later shows until
   * the expanded-view query reports it closed.
   */
  public void showExpand(AssistantItem card) {
    hideView(true);
    sExpandShowing = true;

    StatReporter.sendWithType(this.pluginContext, 26649, 4);

    DeskAssistantController.getInstance().showCard(card);
  }

  public int getEdgeInset() {
    // These accessors read the view's fields directly and assume a view was created.
    return this.miniView.edgeInset;
  }

  public int getBottomEdge() {
    // Sum of the view's top and its mNBHight field; for example, 100 and 48 give 148.
    return this.miniView.mRealTop + this.miniView.mNBHight;
  }

  public int getRealTop()
  {
    return this.miniView.mRealTop;
  }

  public int getSideOffset() {
    return this.miniView.sideOffset;
  }

  public void showRocketHalo() {
    this.miniView.showRocketHalo();
  }

  public void hideRocketHalo() {
    this.miniView.hideRocketHalo();
  }

  public class SystemEventListener
    implements MessageCodes.IntentReceiver
  {
    public SystemEventListener()
    {
    }

    @Override
    public void onReceive(int message, Intent intent)
    {
      switch (message) {
      case 1013:
      case 1015:
        // A missing clltp extra reads as 0, so such intents also hide the view and clear
        // sExpandClosed.
        if (intent.getIntExtra("clltp", 0) == 0) {
          MiniWindowController.this.scheduleHideCheck();
          MiniWindowController.sExpandClosed = false;
        }
        if (MiniWindowController.this.rocketPending) {
          // rocketPending is cleared whatever the permission result; the stat is sent only when
          // the check returns non-zero.
          if (AccessHelper.checkOverlayPermission() != 0)
          {
            StatReporter.sendWithType(MiniWindowController.this.pluginContext, 260964, 4);
          }

          MiniWindowController.this.rocketPending = false;
        }
        break;
      case 1032:
        // Removing the pending message 1 first leaves only the latest of the 1032 and 1033 events
        // queued.
        MiniWindowController.this.mHandler.removeMessages(1);
        MiniWindowController.this.mHandler.sendMessage(Message.obtain(MiniWindowController.this.mHandler, 1, 1, 0));
        break;
      case 1033:
        MiniWindowController.this.mHandler.removeMessages(1);
        // arg2 records whether the desktop was visible when the event arrived, not when case 6
        // later runs.
        MiniWindowController.this.mHandler.sendMessage(Message.obtain(MiniWindowController.this.mHandler, 1, 0, MiniWindowController.this.desktopChecker.isDesktopVisible() ? 1 : 0));
        break;
      case 1012:
        MiniWindowController.this.scheduleShowCheck();
        break;
      case 1025:
        // Only the newest orientation intent is delivered; an older one still queued is dropped.
        MiniWindowController.this.mHandler.removeMessages(7);
        Message.obtain(MiniWindowController.this.mHandler, 7, intent).sendToTarget();
        break;
      }
    }
  }

  abstract class MessageHandler extends PluginCallback
  {
    MessageHandler()
    {
    }

    @Override
    public boolean handleMessage(Message msg)
    {
      // Messages with what 65537 are consumed without action; every message returns true.
      if (msg.what == 65537) {
        if (msg.arg1 == 0);
      }
      else
      {
        onMessageReceived();
      }
      return true;
    }

    public abstract void onMessageReceived();
  }
}
