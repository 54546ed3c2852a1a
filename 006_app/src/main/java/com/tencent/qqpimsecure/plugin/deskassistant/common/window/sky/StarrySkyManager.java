/*
 * Runs a full-screen starry-sky session that opens while the floating rocket is dragged upward,
 * looks for a Wi-Fi star to land on, and connects through a connector built for that star. Drag
 * and release events, state reports and network-query callbacks all feed the main-looper handler.
 * Its message codes form the session's state machine: 1001 starts the sky, 1002 ticks the rocket
 * every 30 ms, 1008 runs the first Wi-Fi check, 1005 and 1006 carry free Wi-Fi results, 1012 picks
 * the star, and 1003 tears everything down. The sky view's integer state, read through getState,
 * gates most steps, and startSky resets the per-session flags.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.common.window.sky;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.deskassistant.common.mini.MiniWindowController;
import com.tencent.qqpimsecure.plugin.deskassistant.common.window.sky.redbagtip.RedBagTipWindow;
import com.tencent.qqpimsecure.plugin.deskassistant.common.window.sky.tip.TipWindow;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import meri.pluginsdk.PluginCallback;
import meri.pluginsdk.PluginConstants;
import meri.pluginsdk.PluginContext2;

import app.resources.FreeWifiController;
import app.resources.LooperHandler;
import app.resources.ManagerRegistry;
import app.resources.StatReporter;
import app.resources.MessageCodes;
import app.resources.NetworkUtils;
import app.resources.PluginContextHolder;
import app.resources.PluginRequestSender;
import app.resources.PluginSingleton;
import app.resources.VibratorController;

import pelmelix.common.module.netsetting.NetSettingManager;

public class StarrySkyManager implements SkyHost, SkyListener
{
  private StarryBgView bgView;
  private StarManager starManager;
  private RedBagTipWindow redBagTipView;
  private Resources resources;
  private PluginContext2 pluginContext;
  private StarrySkyView skyView;
  private TipWindow tipView;
  private StatusBarTipView statusBarTip;
  private StarConnectorFactory connectorFactory;
  private SkyMode connector;
  private SkyItem wifiStar;
  /**
   * Rocket position passed to the sky view. onDrag fills it from the mini window's edge inset and
   * top, not from the touch point, and refreshRocket tests it for collision.
   */
  private float[] rocketCenter = { 0.0F, 0.0F };
  /**
   * Set by message 1012 when Wi-Fi is already connected and no higher-priority star exists.
   * launchRocket then skips connect and plays a landing after a 2 s delay.
   */
  private boolean alreadyConnected = false;
  /**
   * Collision result of the previous tick, so refreshRocket can act only on changes and onRelease
   * knows whether to launch.
   */
  private boolean rocketCollided = false;
  /**
   * Keeps message 1008 from being scheduled twice when state 1 is reported more than once. It is
   * cleared by 1012 and by startSky.
   */
  private boolean tipScheduled = false;
  /**
   * Set when the 3 s timeout of requestFreeWifi fires first, so a late reply to that request is
   * dropped.
   */
  private boolean scanTimedOut = false;
  /**
   * Plays the same role for the 8 s timeout of queryFreeWifi.
   */
  private boolean connectTimedOut = false;
  /**
   * launchRocket sets this false after hiding the mini window view. stopSky then calls
   * showOrUnshow(false) and sets it back to true.
   */
  private boolean haloNeedsRestore = true;
  /**
   * Failed free Wi-Fi results allow one re-scan per session. The count is reset in startSky.
   */
  private int retryCount = 0;
  private int backPressCount = 0;
  /**
   * Stays zero until connector.connect() succeeds in launchRocket. onBackPressed disconnects only
   * when it is non-zero.
   */
  private long connectStartTime;
  private Context mContext;
  /**
   * Every message runs on the main looper; the network callbacks below hand their results to it as
   * message codes.
   */
  private LooperHandler handler = new LooperHandler(Looper.getMainLooper())
  {
    @Override
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      // Animation tick: it refreshes the rocket and reposts itself every 30 ms until 1003 removes
      // it. An exception in one tick is only logged, so the loop keeps going.
      case 1002:
        try {
          StarrySkyManager.this.refreshRocket();
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
        StarrySkyManager.this.handler.sendEmptyMessageDelayed(1002, 30L);
        break;
      // The tick and any pending first check are removed before stopSky, so neither runs against
      // the nulled views.
      case 1003:
        StarrySkyManager.this.handler.removeMessages(1002);
        StarrySkyManager.this.handler.removeMessages(1008);
        StarrySkyManager.this.stopSky();
        break;
      // The tick loop starts right after startSky has shown the views.
      case 1001:
        StarrySkyManager.this.startSky();
        StarrySkyManager.this.handler.sendEmptyMessage(1002);
        break;
      // Both timeouts are cancelled, and the list is fetched only while the sky is still in state
      // 1, so a result that arrives after the user moved on is ignored.
      case 1005:
        StarrySkyManager.this.handler.removeMessages(1009);
        StarrySkyManager.this.handler.removeMessages(1010);
        if (StarrySkyManager.this.getState() != 1)
          break;
        StarrySkyManager.this.queryFreeWifiList();
        break;
      // arg1 carries the number of free SSIDs, or -1 for an empty list, or 0 when the message was
      // obtained without arguments; only a positive value counts as success.
      case 1006:
        StarrySkyManager.this.handler.removeMessages(1009);
        StarrySkyManager.this.handler.removeMessages(1010);

        if ((StarrySkyManager.this.getState() != 1) || (StarrySkyManager.this.skyView == null))
          break;
        boolean isSuccess = msg.arg1 > 0;
        // retry the free wifi query once before giving up
        if ((!isSuccess) && (StarrySkyManager.this.retryCount < 1))
        {
          // Example: a first result with arg1 0 raises retryCount to 1 and re-scans. A second
          // failure passes this check and goes on to star selection.
          StarrySkyManager.this.retryCount++;
          StarrySkyManager.this.queryFreeWifi();
          break;
        }
        switch (msg.arg1) {
        // An empty SSID list is reported separately from other failures.
        case -1:
          StatReporter.sendWithType(StarrySkyManager.this.pluginContext, 261708, 4);
        }

        if (isSuccess)
        {
          // A found free network becomes a star with priority 1 and subPriority 2, and 1012 then
          // chooses among the stars.
          SkyItem starItem = new SkyItem();
          starItem.subPriority = 2;
          starItem.priority = 1;
          StarManager.getInstance().addStar(starItem);
        }

        // Star selection continues whether or not the lookup succeeded.
        StarrySkyManager.this.handler.sendEmptyMessage(1012);
        break;
      case 1007:
        // Collapses repeated requests so only one trim runs.
        StarrySkyManager.this.handler.removeMessages(1007);
        StarrySkyManager.this.trimMemory();
        break;
      case 1008:
        // First check, sent 300 ms after state 1. It shows the tip, reports status, starts the ad
        // fetch and decides the lookup path.
        StarrySkyManager.this.tipView.showTip();
        StarrySkyManager.this.tipView.expandTip();
        StarrySkyManager.this.tipView.setFlashAnimation(false);

        StarrySkyManager.this.reportWifiStatus();

        StatReporter.sendWithType(StarrySkyManager.this.pluginContext, 261786, 4);

        NetSettingManager manager = ManagerRegistry.getManager(NetSettingManager.class);
        boolean isWifiEnabled = manager.isWifiEnabled();
        boolean isConnected = manager.isWifiConnected();
        // This flag holds whether mobile data is enabled.
        boolean hasFreeWifi = manager.isMobileDataEnabled();

        StarrySkyManager.this.starManager.fetchAds();

        // Wi-Fi on and connected goes straight to selection (1012). Wi-Fi on but not connected
        // requests the free Wi-Fi feature when it is off, or else queries it (1005). Wi-Fi off
        // with mobile data on selects directly. Both off ends in state 4 with the no-star tip.
        if ((isWifiEnabled) || (hasFreeWifi))
        {
          StarrySkyManager.this.tipView.updateTip(StarrySkyManager.this.resources.getString(R.string.starry_sky_tip_finding_star));
          if (isWifiEnabled)
          {
            if (isConnected)
            {
              StarrySkyManager.this.handler.sendEmptyMessage(1012);
            }
            else if (!StarrySkyManager.this.isFreeWifiEnabled())
              StarrySkyManager.this.requestFreeWifi();
            else
              StarrySkyManager.this.handler.sendEmptyMessage(1005);
          }
          else if (hasFreeWifi)
            StarrySkyManager.this.handler.sendEmptyMessage(1012);
        }
        else
        {
          StarrySkyManager.this.skyView.changeState(4);
          StarrySkyManager.this.tipView.updateTip(StarrySkyManager.this.resources.getString(R.string.starry_sky_tip_no_star));
        }
        break;
      case 1009:
        // A timeout turns into a failure result, and the flag makes the matching callback drop a
        // reply that arrives later.
        StarrySkyManager.this.scanTimedOut = true;
        StarrySkyManager.this.handler.sendEmptyMessage(1006);
        break;
      case 1010:
        StarrySkyManager.this.connectTimedOut = true;
        StarrySkyManager.this.handler.sendEmptyMessage(1006);
        break;
      case 1011:
        // Delayed landing for an already-connected network. It acts only if the sky reached state
        // 8, then moves to state 9, which onStateChanged closes.
        if (StarrySkyManager.this.getState() == 8)
        {
          String str = StarrySkyManager.this.resources.getString(R.string.starry_sky_tip_land_success);
          StarrySkyManager.this.tipView.updateTip(str);
          StarrySkyManager.this.tipView.setFlashAnimation(false);
          StarrySkyManager.this.skyView.changeState(9);
        }
        break;
      case 1012:
        // Removing queued copies keeps a burst of requests to a single selection.
        StarrySkyManager.this.handler.removeMessages(1012);
        StarrySkyManager.this.tipScheduled = false;
        if (StarrySkyManager.this.skyView != null) {
          StarrySkyManager.this.wifiStar = StarrySkyManager.this.starManager.getNextStar();

          NetSettingManager wifiManager = ManagerRegistry.getManager(NetSettingManager.class);
          boolean wifiConnected = wifiManager.isWifiConnected();

          // A star is used when Wi-Fi is not connected or when the next star's priority is above
          // 1. Otherwise the current connection is kept and shown.
          if ((!wifiConnected) || ((StarrySkyManager.this.wifiStar != null) && (StarrySkyManager.this.wifiStar.priority > 1)))
          {
            if (StarrySkyManager.this.wifiStar != null)
            {
              // The connector built for the chosen star replaces the placeholder from
              // resetConnector and starts detecting.
              StarrySkyManager.this.connector = StarrySkyManager.this.connectorFactory.createView(StarrySkyManager.this.wifiStar);
              StarrySkyManager.this.connector.init();
              StarrySkyManager.this.connector.startDetect();
            }
            else
            {
              // With no star the sky goes to state 4, and the tip tells a closed Wi-Fi apart from
              // no star being found.
              StarrySkyManager.this.skyView.changeState(4);
              if (wifiManager.isWifiEnabled())
              {
                StarrySkyManager.this.tipView.updateTip(StarrySkyManager.this.resources.getString(R.string.starry_sky_tip_no_star));
                StatReporter.sendWithType(StarrySkyManager.this.pluginContext, 261681, 4);
              }
              else
              {
                StarrySkyManager.this.tipView.updateTip(StarrySkyManager.this.resources.getString(R.string.starry_sky_tip_wifi_closed));
                StatReporter.sendWithType(StarrySkyManager.this.pluginContext, 261707, 4);
              }
            }
          }
          else
          {
            // Marks the session so launchRocket plays a landing without connecting.
            StarrySkyManager.this.alreadyConnected = true;

            StarrySkyManager.this.skyView.changeState(5);

            String ssid = NetworkUtils.getSSID();
            // Quotes around the SSID are stripped, so a quoted name "Home" shows as Home. A null
            // SSID shows an empty name.
            if (ssid != null)
              ssid = ssid.replaceAll("\"", "");
            else
              ssid = "";
            StarrySkyManager.this.tipView.updateTip(StarrySkyManager.this.resources.getString(R.string.starry_sky_tip_already_connected) + ssid);

            StatReporter.sendWithType(StarrySkyManager.this.pluginContext, 261706, 4);
          }
        }
        break;
      }
    }
  };

  private MessageCodes.IntentReceiver eventListener = new MessageCodes.IntentReceiver()
  {
    @Override
    public void onReceive(int action, Intent intent) {
      switch (action)
      {
      case 1025:
      case 1013:
      case 1015:
      case 1032:
      case 1033:
        // Closes the sky for each of the five action codes registered in registerListeners. It
        // also drops the status-bar tip, so showStatusTip builds a new one next time.
        if (StarrySkyManager.this.skyView != null)
          StarrySkyManager.this.skyView.changeState(2);
        if (StarrySkyManager.this.bgView != null)
          StarrySkyManager.this.bgView.changeState(2);
        StarrySkyManager.this.statusBarTip = null;
      }
    }
  };

  public StarrySkyManager(Context context)
  {
    // Only wires collaborators; no window appears until a drag triggers message 1001.
    this.mContext = context;
    init();
  }

  private void init()
  {
    this.pluginContext = PluginContextHolder.getInstance().getLogger();
    this.resources = PluginSingleton.getInstance().getPluginResources();

    // The tip window, star manager and red-bag window are shared singletons. The factory gets this
    // object as listener so connectors can call back into it.
    this.tipView = TipWindow.getInstance(this.mContext);
    this.starManager = StarManager.getInstance();
    this.redBagTipView = RedBagTipWindow.getInstance(this.mContext);

    this.connectorFactory = new StarConnectorFactory();
    this.connectorFactory.setContext(this.mContext);
    this.connectorFactory.setPluginContext(this.pluginContext);
    this.connectorFactory.setResources(this.resources);
    this.connectorFactory.setListener(this);
  }

  private void resetConnector()
  {
    // Gives each session a connector for an empty placeholder star with subPriority 2, so
    // connector is non-null before star selection picks a real one.
    SkyMode oldConnector = this.connector;

    this.wifiStar = new SkyItem();
    this.wifiStar.subPriority = 2;
    this.connector = this.connectorFactory.createView(this.wifiStar);
    this.connector.init();
  }

  @Override
  public int getState()
  {
    // State 0 means there is no sky view; the other values come from the view and drive every
    // switch here.
    return this.skyView == null ? 0 : this.skyView.getState();
  }

  @Override
  public void changeState(int state)
  {
    if (this.skyView != null)
      this.skyView.changeState(state);
  }

  @Override
  public void setProgressVisible(boolean isVisible)
  {
    this.tipView.setFlashAnimation(isVisible);
  }

  @Override
  public void showMessage(String message)
  {
    this.tipView.updateTip(message);
  }

  @Override
  public void showTip(String message, boolean isVisible, int bgColor)
  {
    // The status-bar tip is created lazily and reused until a listener event drops it.
    showStatusTip(message, isVisible, bgColor);
  }

  @Override
  public void setItem(SkyItem skyItem)
  {
    this.redBagTipView.show(skyItem);
  }

  public void onDrag(float x, float y, int width, int height)
  {
    this.rocketCenter[0] = MiniWindowController.getInstance().getEdgeInset();
    this.rocketCenter[1] = MiniWindowController.getInstance().getRealTop();
    // Integer division runs first. Example: height 1000 gives 1000 / 3 * 2 = 666, so bottom is
    // 666.0.
    float bottom = height / 3 * 2;

    int state = getState();
    // State 0: dragging above bottom reschedules the start 10 ms later, so a stream of drag events
    // starts the sky once. States 1, 5 and 6 move the rocket and then fall through to the check
    // for 3 and 4, where dragging below bottom closes the sky.
    switch (state)
    {
    case 0:
      if (y < bottom)
      {
        this.handler.removeMessages(1001);
        this.handler.sendEmptyMessageDelayed(1001, 10L);
      }
      break;
    case 1:
    case 5:
    case 6:
      this.skyView.changeRocketCenter(this.rocketCenter[0], this.rocketCenter[1]);
    case 3:
    case 4:
      if (y > bottom)
      {
        if (this.skyView != null)
          this.skyView.changeState(2);
        if (this.bgView != null)
          this.bgView.changeState(2);
      }
      break;
    case 2:
    }
  }

  public boolean onRelease(float x, float y, int width, int height)
  {
    // Pending start, first-check and free Wi-Fi messages are cancelled so nothing of the lookup
    // runs after the finger lifts. States 1, 3 and 4 close. States 5 and 6 launch only if the
    // rocket is over a star and close otherwise. The method always returns false.
    this.handler.removeMessages(1001);
    this.handler.removeMessages(1008);
    this.handler.removeMessages(1005);
    this.handler.removeMessages(1006);
    this.handler.removeMessages(1009);
    this.handler.removeMessages(1010);

    int state = getState();
    switch (state)
    {
    case 1:
    case 3:
    case 4:
      if (this.skyView != null)
        this.skyView.changeState(2);
      if (this.bgView != null)
        this.bgView.changeState(2);
      break;
    case 5:
    case 6:
      if (!this.rocketCollided) {
        this.skyView.changeState(2);
        this.bgView.changeState(2);
      }
      else {
        launchRocket();
      }
    case 2:
    }
    return false;
  }

  @Override
  public Bitmap loadBitmap()
  {
    // Returns null when no session connector exists, as after stopSky.
    return this.connector != null ? this.connector.loadBitmap() : null;
  }

  @Override
  public void onStateChanged(int state)
  {
    // Reacts to each reported state. It chains 5, 6, 7 and 8 during a launch, closes on 9 (saving
    // the connector's result) and on 10, and schedules teardown on 2.
    switch (state) {
    case 1:
      if (!this.tipScheduled)
      {
        this.tipScheduled = true;
        this.handler.sendEmptyMessageDelayed(1008, 300L);
      }
      break;
    case 2:
      // Teardown is deferred 10 ms through 1003, replacing any earlier request.
      this.handler.removeMessages(1002);
      this.handler.removeMessages(1003);
      this.handler.sendEmptyMessageDelayed(1003, 10L);
      break;
    case 5:
      this.skyView.changeState(6);
      this.tipView.updateTip(this.resources.getString(R.string.starry_sky_tip_drag_to_gravity));
      break;
    case 6:
      this.skyView.changeState(7);
      break;
    case 7:
      this.skyView.changeState(8);
      this.tipView.updateTip(this.resources.getString(R.string.starry_sky_tip_connecting));
      this.tipView.setFlashAnimation(true);
      break;
    case 9:
      this.skyView.changeState(2);
      this.bgView.changeState(2);

      if (this.connector != null)
        this.connector.saveResult();
      break;
    case 10:
      this.skyView.changeState(2);
      this.bgView.changeState(2);
    case 3:
    case 4:
    case 8:
    }
  }

  @Override
  public void onBackPressed()
  {
    // Acts only during launch and connect (states 6 to 8). The first press shows a warning and the
    // second cancels; disconnect is called only if connect() had succeeded.
    int state = getState();
    switch (state)
    {
    case 6:
    case 7:
    case 8:
      this.backPressCount += 1;
      if (this.backPressCount >= 2) {
        this.tipView.updateTip(this.resources.getString(R.string.starry_sky_tip_connect_cancel));

        if ((this.connectStartTime != 0L) && (this.connector != null)) {
          this.connector.disconnect();
        }
        this.skyView.changeState(2);
        this.bgView.changeState(2);
      } else {
        this.tipView.updateTip(this.resources.getString(R.string.starry_sky_tip_connect_back_pressed));
      }
      break;
    }
  }

  private void startSky()
  {
    // Views exist only between startSky and stopSky. All per-session flags are reset before the
    // views are shown, and listeners are registered last.
    resetConnector();

    if (this.skyView == null) {
      this.skyView = new StarrySkyView(this.mContext, this);
    }
    if (this.bgView == null) {
      this.bgView = new StarryBgView(this.mContext, this);
    }
    this.tipScheduled = false;
    this.rocketCollided = false;
    this.alreadyConnected = false;
    this.connectStartTime = 0L;
    this.retryCount = 0;
    this.backPressCount = 0;

    StatReporter.sendWithType(this.pluginContext, 261675, 4);

    this.bgView.show();
    this.bgView.changeState(1);

    this.skyView.show();

    MiniWindowController.getInstance().showRocketHalo();

    registerListeners();
  }

  private void stopSky()
  {
    // The views are nulled so the next startSky builds fresh ones.
    unregisterListeners();

    if (this.connector != null)
    {
      this.connector.destroy();
      this.connector = null;
    }

    if (this.skyView != null) {
      this.skyView.hide();
      this.skyView = null;
    }
    if (this.bgView != null)
    {
      this.bgView.hide();
      this.bgView = null;
    }
    this.tipView.removeTip();

    MiniWindowController.getInstance().hideRocketHalo();

    if (!this.haloNeedsRestore)
    {
      MiniWindowController.getInstance().showOrUnshow(false);
      this.haloNeedsRestore = true;
    }
  }

  private void refreshRocket()
  {
    int state = getState();
    // In states 5 and 6, vibration is started on every tick that collides. The tip and rocket
    // image change only on the tick where a collision starts or ends. fresh() runs on every tick
    // whatever the state.
    if ((state == 5) || (state == 6))
    {
      boolean isCollided = this.skyView.checkCollide(this.rocketCenter[0], this.rocketCenter[1]);
      if (isCollided)
      {
        VibratorController.getInstance().start();
      }

      if ((!this.rocketCollided) && (isCollided))
      {
        this.tipView.updateTip(this.resources.getString(R.string.starry_sky_tip_land_and_explore));
        this.skyView.updateRocketImage(true);
      }
      else if ((this.rocketCollided) && (!isCollided))
      {
        VibratorController.getInstance().stop();
        this.tipView.updateTip(this.resources.getString(R.string.starry_sky_tip_drag_to_gravity));
        this.skyView.updateRocketImage(false);
      }

      this.rocketCollided = isCollided;
    }

    this.skyView.fresh();
  }

  private boolean isFreeWifiEnabled()
  {
    return PluginContextHolder.getInstance().isFeatureEnabled(183);
  }

  private void requestFreeWifi() {
    // If the request service is missing, the result is a failure at once. Otherwise a 3 s timeout
    // races the callback: a reply with arg1 0 leads to 1005, and any other reply leads to 1006.
    PluginRequestSender requestSender = (PluginRequestSender)PluginContextHolder.getInstance().getLogger().getService(24);

    if (requestSender == null) {
      this.handler.sendEmptyMessage(1006);
      return;
    }

    this.scanTimedOut = false;
    this.handler.sendEmptyMessageDelayed(1009, 3000L);
    requestSender.sendRequest(183, null, (byte)3, new PluginCallback() {
      @Override
      public boolean handleMessage(Message msg) {
        StarrySkyManager.this.handler.removeMessages(1009);

        if (!StarrySkyManager.this.scanTimedOut)
        {
          if (msg.arg1 == 0)
            StarrySkyManager.this.handler.sendEmptyMessage(1005);
          else {
            StarrySkyManager.this.handler.sendEmptyMessage(1006);
          }
        }
        return true;
      }
    });
  }

  private void queryFreeWifi() {
    // Starts a scan with an 8 s timeout. A true result flag leads to 1005, and a false flag or a
    // null result leads to 1006. A failure with a code other than 0 also leads to 1006, while code
    // 0 posts nothing.
    this.connectTimedOut = false;
    this.handler.sendEmptyMessageDelayed(1010, 8000L);

    FreeWifiController.getInstance().startWifiScan(new PluginConstants.ResultCallback()
    {
      @Override
      public void onSuccess(Bundle args, Bundle result) {
        StarrySkyManager.this.handler.removeMessages(1010);

        if (!StarrySkyManager.this.connectTimedOut)
        {
          if (result != null)
          {
            boolean isFreeWifiEnabled = result.getBoolean("Eb3v2g");
            if (!isFreeWifiEnabled)
            {
              Message msg = StarrySkyManager.this.handler.obtainMessage(1006);
              StarrySkyManager.this.handler.sendMessage(msg);
            }
            else {
              StarrySkyManager.this.handler.sendEmptyMessage(1005);
            }
          }
          else {
            Message	msg = StarrySkyManager.this.handler.obtainMessage(1006);
            StarrySkyManager.this.handler.sendMessage(msg);
          }
        }
      }

      @Override
      public void onFailure(int code, String message, Bundle args) {
        StarrySkyManager.this.handler.removeMessages(1010);

        if ((!StarrySkyManager.this.connectTimedOut) && 
          (code != 0)) {
          Message msg = StarrySkyManager.this.handler.obtainMessage(1006);
          StarrySkyManager.this.handler.sendMessage(msg);
        }
      }
    });
  }

  private void queryFreeWifiList()
  {
    // Sends the SSID count as arg1 of 1006, or -1 when the list is missing or empty. A failure
    // with code 0 posts nothing.
    FreeWifiController.getInstance().stopWifiScan(new PluginConstants.ResultCallback()
    {
      @Override
      public void onSuccess(Bundle args, Bundle result)
      {
        String[] ssids = result.getStringArray("free_wifi_ssid");
        int arg1 = -1;

        if ((ssids != null) && (ssids.length > 0)) {
          arg1 = ssids.length;
        }
        Message msg = StarrySkyManager.this.handler.obtainMessage(1006, arg1, 0);
        StarrySkyManager.this.handler.sendMessage(msg);
      }

      @Override
      public void onFailure(int code, String message, Bundle args)
      {
        if (code != 0) {
          Message msg = StarrySkyManager.this.handler.obtainMessage(1006);
          StarrySkyManager.this.handler.sendMessage(msg);
        }
      }
    });
  }

  private void showStatusTip(String message, boolean isVisible, int bgColor)
  {
    if (this.statusBarTip == null) {
      this.statusBarTip = new StatusBarTipView(this.mContext);
    }
    this.statusBarTip.setText(message);
    this.statusBarTip.setScanAnimation(isVisible);
    this.statusBarTip.setBgColor(bgColor);
    this.statusBarTip.show();
  }

  // Asks the window manager, via hidden APIs, to release its memory (level 80 = TRIM_MEMORY_COMPLETE)
  private void trimMemory()
  {
    // The hidden entry point is chosen by API level. Level 21 and up uses one trimMemory call.
    // Levels 17 to 20 and level 16 each use a start and end pair, on different classes. Levels 14
    // and 15 use trimMemory on the older class. Below 14 nothing runs, and reflection failures are
    // printed and ignored.
    int sdkInt = Build.VERSION.SDK_INT;
    try
    {
      if (sdkInt >= 21)
      {
        Class<?> globalClass = Class.forName("android.view.WindowManagerGlobal");
        Object instance = globalClass.getMethod("getInstance").invoke(null);
        globalClass.getMethod("trimMemory", int.class).invoke(instance, 80);
      }
      else if (sdkInt >= 17)
      {
        Class<?> globalClass = Class.forName("android.view.WindowManagerGlobal");
        Object instance = globalClass.getMethod("getInstance").invoke(null);
        Method startMethod = globalClass.getMethod("startTrimMemory", int.class);
        Method endMethod = globalClass.getMethod("endTrimMemory");
        startMethod.invoke(instance, 80);
        endMethod.invoke(instance);
      }
      else if (sdkInt >= 16)
      {
        Class<?> implClass = Class.forName("android.view.WindowManagerImpl");
        Object instance = implClass.getMethod("getDefault").invoke(null);
        Method startMethod = implClass.getMethod("startTrimMemory", int.class);
        Method endMethod = implClass.getMethod("endTrimMemory");
        startMethod.invoke(instance, 80);
        endMethod.invoke(instance);
      }
      else if (sdkInt >= 14)
      {
        Class<?> implClass = Class.forName("android.view.WindowManagerImpl");
        Object instance = implClass.getMethod("getDefault").invoke(null);
        implClass.getMethod("trimMemory", int.class).invoke(instance, 80);
      }
    }
    catch (ClassNotFoundException e)
    {
      e.printStackTrace();
    }
    catch (IllegalArgumentException e)
    {
      e.printStackTrace();
    }
    catch (SecurityException e)
    {
      e.printStackTrace();
    }
    catch (IllegalAccessException e)
    {
      e.printStackTrace();
    }
    catch (InvocationTargetException e)
    {
      e.printStackTrace();
    }
    catch (NoSuchMethodException e)
    {
      e.printStackTrace();
    }
  }

  private void registerListeners()
  {
    // All five codes are sent to the same listener, whose switch treats them alike.
    MessageCodes service = (MessageCodes)this.pluginContext.getService(8);
    service.registerReceiver(1015, this.eventListener);
    service.registerReceiver(1013, this.eventListener);
    service.registerReceiver(1025, this.eventListener);
    service.registerReceiver(1032, this.eventListener);
    service.registerReceiver(1033, this.eventListener);
  }

  private void unregisterListeners()
  {
    MessageCodes service = (MessageCodes)this.pluginContext.getService(8);
    service.unregisterReceiver(this.eventListener);
  }

  private void reportWifiStatus()
  {
    NetSettingManager manager = ManagerRegistry.getManager(NetSettingManager.class);
    // Reports only while mobile data is on: one code when Wi-Fi is on but not connected, another
    // when Wi-Fi is off.
    if (manager.isMobileDataEnabled())
    {
      if (manager.isWifiEnabled())
      {
        if (!NetworkUtils.isConnected())
        {
          StatReporter.sendWithType(this.pluginContext, 261954, 4);
        }
      }
      else
        StatReporter.sendWithType(this.pluginContext, 261955, 4);
    }
  }

  private void launchRocket()
  {
    // The mini window view is hidden, and stopSky restores it later through haloNeedsRestore. An
    // already-connected session plays a landing through 1011 after 2 s. Otherwise a successful
    // connect() records its start time, and a failed one ends in state 10.
    this.rocketCollided = false;
    MiniWindowController.getInstance().hideView(false);
    this.haloNeedsRestore = false;
    this.skyView.changeRocketCenter(this.rocketCenter[0], this.rocketCenter[1]);

    if (this.alreadyConnected)
    {
      this.skyView.changeState(7);
      this.handler.sendEmptyMessageDelayed(1011, 2000L);
    }
    else if (this.connector.connect())
    {
      this.connectStartTime = System.currentTimeMillis();
      this.skyView.changeState(7);
    }
    else
    {
      this.skyView.changeState(10);
      StatReporter.sendWithType(this.pluginContext, 261679, 4);
    }
  }

}
