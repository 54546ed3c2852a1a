/*
 * Runs the free Wi-Fi connect mode of a sky item. connect() asks the free Wi-Fi controller to
 * start connecting and, if that starts, arms a 20-second timeout. Meanwhile the broadcast receiver
 * registered in init() turns connection events into listener states, tips and stat reports. Events
 * move the listener only while its state is 7 or 8: success leads to 9 and failure to 10. If the
 * timeout fires first while the state is 8, the mode switches to background handling. There the
 * next success or failure shows a tip and unregisters the receiver itself, so destroy() then
 * leaves the receiver registered.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.common.window.sky;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belvatro.security.R;

import meri.pluginsdk.ResultCallback;
import meri.util.BaseReceiver;

import app.resources.DeskAssistantController;
import app.resources.FreeWifiController;
import app.resources.StatReporter;

public class StarrySkyConnectController
  extends BaseSkyMode
{
  /**
   * Set by connect(). The outcome reports subtract it from the current time to give elapsed
   * milliseconds.
   */
  private long connectStartTime;
  /**
   * Set only by the timeout message. Once true, the receiver routes events to the background
   * handler, and destroy() keeps the receiver registered so the late result can still arrive.
   */
  private boolean connectingInBackground = false;
  /**
   * Bound to the main looper, so the timeout runs on the UI thread together with the listener
   * calls.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper())
  {
    @Override
    public void handleMessage(Message message)
    {
      switch (message.what)
      {
      // Posted by requestConnect() 20000 ms after a successful start. A foreground success or
      // failure removes it first, so it only acts when no result came in time.
      case 1004: 
        // Connection still pending after the timeout: let it go on in the background
        if (StarrySkyConnectController.this.listener.getState() == 8)
        {
          StarrySkyConnectController.this.listener.setProgressVisible(false);
          StarrySkyConnectController.this.listener.changeState(9);
          StarrySkyConnectController.this.connectingInBackground = true;
          StarrySkyConnectController.this.listener.showTip(StarrySkyConnectController.this.resources.getString(R.string.starry_sky_tip_connect_in_bg), true, 0);
        }
        break;
      default: 
        break;
      }
    }
  };
  /**
   * Keeps the receiver from being registered twice or unregistered when it is not registered. It
   * turns true only after registration succeeds.
   */
  private boolean receiverRegistered = false;
  /**
   * Starts true. connect() clears it so the first onResume() after a connect skips
   * notifyResumed(), and onResume() then sets it back.
   */
  private boolean resumeCheckNeeded = true;
  
  public StarrySkyConnectController(SkyItem skyItem)
  {
    super(skyItem);
  }
  
  @Override
  public boolean connect()
  {
    this.connectStartTime = System.currentTimeMillis();
    this.resumeCheckNeeded = false;
    return requestConnect();
  }
  
  @Override
  public void destroy()
  {
    // Dropping the pending timeout keeps it from firing after the mode is destroyed.
    this.mHandler.removeMessages(1004);
    StarManager.getInstance().removeStar(this.star.id);
    // While connecting in the background the receiver stays up, because the background handler
    // unregisters it on the final result.
    if (!this.connectingInBackground) {
      unregisterConnectionReceiver();
    }
  }
  
  @Override
  public void disconnect()
  {
    // Stops the controller's Wi-Fi scan with a callback that ignores both outcomes, then logs
    // outcome code 3 with the elapsed time.
    clearConnectListener();
    reportDisconnect();
  }
  
  @Override
  public Bitmap loadBitmap()
  {
    // Decodes a new bitmap on every call; nothing is cached here.
    return BitmapFactory.decodeResource(this.resources, R.drawable.star_big);
  }
  
  @Override
  public void init()
  {
    // Must run before connect() for connection events to be received. A second call does nothing
    // while the receiver is registered.
    registerConnectionReceiver();
  }
  
  @Override
  public void startDetect()
  {
    this.listener.showMessage(this.resources.getString(R.string.starry_sky_tip_detect_wifi));
    this.listener.changeState(5);
    StatReporter.sendWithType(this.pluginContext, 261676, 4);
  }
  
  public void onResume()
  {
    // Trace: connect() sets the flag false, the next onResume() skips the notification and sets it
    // true, and any later onResume() notifies.
    if (this.resumeCheckNeeded) {
      notifyResumed();
    }
    this.resumeCheckNeeded = true;
  }
  
  @Override
  public void saveResult()
  {
    // A free Wi-Fi connection leaves nothing to keep: the network stays connected on its own.
  }

  private boolean requestConnect()
  {
    // The attempt stat is sent before the start result is known, so it also counts starts that
    // return false.
    StatReporter.sendWithType(this.pluginContext, 261677, 4);
    boolean started = FreeWifiController.getInstance().connectAllFreeWifi();
    if (started)
    {
      // Removing any earlier timeout first keeps only one pending, so a repeat call restarts the
      // 20-second window.
      this.mHandler.removeMessages(1004);
      this.mHandler.sendEmptyMessageDelayed(1004, 20000L);
    }
    // False means the controller did not start, and no timeout is armed.
    return started;
  }
  
  private void clearConnectListener()
  {
    FreeWifiController.getInstance().stopWifiScan(new ResultCallback()
    {
      @Override
      public void onFailure(int code, String message, Bundle bundle) {}
      
      @Override
      public void onSuccess(Bundle request, Bundle response) {}
    });
  }
  
  private void notifyResumed()
  {
    DeskAssistantController.getInstance().sendCommand(11993089, 0, null, false);
    StatReporter.sendWithType(this.pluginContext, 261714, 4);
  }
  
  private void registerConnectionReceiver()
  {
    if (!this.receiverRegistered) {
      try
      {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tencent.qqpimsecure.action_connection_event");
        // Only senders holding the given permission can deliver this broadcast.
        // From Android 13 on a receiver must say whether other apps may reach it; the sender is this app.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
          this.mContext.registerReceiver(this.connectionReceiver, filter, "com.belvatro.security.INNER_BROCAST", null, Context.RECEIVER_NOT_EXPORTED);
        } else {
          this.mContext.registerReceiver(this.connectionReceiver, filter, "com.belvatro.security.INNER_BROCAST", null);
        }
        // Reached only if registration did not throw. On an exception the flag stays false, so a
        // later init() can try again.
        this.receiverRegistered = true;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  private void reportConnectFail()
  {
    // The single-string stat is the outcome code and the elapsed milliseconds joined by a
    // backtick. A failure 3500 ms after connect() gives "0`3500"; success uses 1 and disconnect
    // uses 3.
    StatReporter.sendSingleString(this.pluginContext, 261680, String.format("%d`%d", Integer.valueOf(0), Long.valueOf(System.currentTimeMillis() - this.connectStartTime)), 4);
    StatReporter.sendWithType(this.pluginContext, 261679, 4);
  }
  
  private void reportConnectSuccess()
  {
    StatReporter.sendSingleString(this.pluginContext, 261680, String.format("%d`%d", Integer.valueOf(1), Long.valueOf(System.currentTimeMillis() - this.connectStartTime)), 4);
    StatReporter.sendWithType(this.pluginContext, 261678, 4);
  }
  
  private void reportDisconnect()
  {
    StatReporter.sendSingleString(this.pluginContext, 261680, String.format("%d`%d", Integer.valueOf(3), Long.valueOf(System.currentTimeMillis() - this.connectStartTime)), 4);
  }
  
  private void unregisterConnectionReceiver()
  {
    if (this.receiverRegistered) {
      try
      {
        this.mContext.unregisterReceiver(this.connectionReceiver);
        // The flag clears only after a successful unregister. On an exception it stays true.
        this.receiverRegistered = false;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  private BaseReceiver connectionReceiver = new BaseReceiver()
  {
    @Override
    public void handleReceive(Context context, Intent intent)
    {
      // Broadcasts without the action or a session name are dropped. A missing state extra reads
      // as -1 and falls to the ignored default case.
      if ((intent != null) && ("com.tencent.qqpimsecure.action_connection_event".equals(intent.getAction())))
      {
        String sessionName = intent.getStringExtra("key_session_name");
        if (sessionName != null)
        {
          int sessionState = intent.getIntExtra("key_session_stat", -1);
          if (StarrySkyConnectController.this.connectingInBackground) {
            handleBackgroundEvent(sessionName, sessionState);
          } else {
            handleForegroundEvent(sessionName, sessionState);
          }
        }
      }
    }
    
    private void handleBackgroundEvent(String sessionName, int sessionState)
    {
      switch (sessionState)
      {
      case 1: 
        // Unregistering first makes this the last event handled in background mode.
        StarrySkyConnectController.this.unregisterConnectionReceiver();
        StarrySkyConnectController.this.reportConnectSuccess();
        // The tip is the success string followed directly by the session name, drawn in the green
        // default color.
        StarrySkyConnectController.this.listener.showTip(StarrySkyConnectController.this.resources.getString(R.string.starry_sky_tip_connect_success) + sessionName, false, StarrySkyConnectController.this.resources.getColor(R.color.green_bg_default));
        break;
      // States 3 and 4 both count as failure; any other state is ignored.
      case 3: 
      case 4: 
        StarrySkyConnectController.this.unregisterConnectionReceiver();
        StarrySkyConnectController.this.reportConnectFail();
        StarrySkyConnectController.this.listener.showTip(StarrySkyConnectController.this.resources.getString(R.string.starry_sky_tip_connect_fail), false, 0);
        break;
      default: 
        break;
      }
    }
    
    private void handleForegroundEvent(String sessionName, int sessionState)
    {
      int state = StarrySkyConnectController.this.listener.getState();
      // Events outside states 7 and 8 are ignored, so later broadcasts do not overwrite a finished
      // attempt.
      if ((state == 7) || (state == 8))
      {
        switch (sessionState)
        {
        case 1: 
          StarrySkyConnectController.this.listener.showMessage(StarrySkyConnectController.this.resources.getString(R.string.starry_sky_tip_connect_success) + sessionName);
          StarrySkyConnectController.this.listener.setProgressVisible(false);
          // Cancelling the timeout stops it from later moving a finished attempt to background
          // mode.
          StarrySkyConnectController.this.mHandler.removeMessages(1004);
          StarrySkyConnectController.this.listener.changeState(9);
          StarrySkyConnectController.this.reportConnectSuccess();
          break;
        case 3: 
        case 4: 
          StarrySkyConnectController.this.listener.showMessage(StarrySkyConnectController.this.resources.getString(R.string.starry_sky_tip_connect_fail));
          StarrySkyConnectController.this.listener.setProgressVisible(false);
          StarrySkyConnectController.this.mHandler.removeMessages(1004);
          // Failure ends at state 10 and, like success, cancels the timeout before reporting.
          StarrySkyConnectController.this.listener.changeState(10);
          StarrySkyConnectController.this.reportConnectFail();
          break;
        default: 
          break;
        }
      }
    }
  };
}
