/*
 * A service in the foreground process that accepts start intents and IPC calls and runs queued
 * plugin work on the worker looper. Start intents are parsed on the work handler. Ids 12292 and
 * 12306 queue their extras and post handler message 3 or 11, and other ids go straight to
 * ForeEngine2.dispatch. Messages 3 and 11 each take at most one queued item per run, and only
 * while the service is running and the back engine is connected. They re-post themselves and
 * restart the service while items remain, and once both queues are empty they schedule message 2,
 * which stops the service after 8 seconds if nothing is active.
 */
package com.tencent.server.fore;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obvidor.service.ServiceCache;
import com.obvidor.util.StatReporter;
import com.tencent.qqpimsecure.service.TopActivityChecker;
import com.tencent.server.base.BaseHelper;
import com.tencent.server.base.IpcDispatcher;
import com.tencent.server.base.MeriService;

import java.util.ArrayList;

import meri.pluginsdk.ForegroundPlugin;
import meri.pluginsdk.PluginContext2;

import app.resources.ActivityMonitor;
import app.resources.BackgroundWorker;
import app.resources.LooperHandler;
import app.resources.ManagerRegistry;
import app.resources.OverlayBase;
import app.resources.OverlayWindowManager;
import app.resources.ResourceIds;

public class ForeService extends MeriService
{
  /**
   * Set in onCreate and cleared in onDestroy; the static stop helpers do nothing while it is null.
   */
  static ForeService instance;
  public static boolean running = false;
  /**
   * requestStop sets it and stopForeService clears it; onDestroy kills processes after 1000 ms
   * only when it is set.
   */
  static boolean killOnDestroy = false;
  /**
   * FIFO queue. dispatchStartIntent adds to it from a runnable posted to the work handler, and
   * mHandler drains it on that handler's looper, so both sides run on one thread.
   */
  static ArrayList<ForeService.PendingRequest> pendingRequests = new ArrayList<>();
  static ArrayList<ForeService.PendingRequest> pendingPiEvents = new ArrayList<>();
  static BackgroundWorker backgroundTask = null;
  /**
   * Returns 0 for the ids listed in getIds and -4 for any other id; 12291 is accepted but does
   * nothing.
   */
  private IpcDispatcher.IdRangeHandler idHandler = new IpcDispatcher.IdRangeHandler()
  {
    @Override
    public ArrayList<Integer> getIds()
    {
      ArrayList<Integer> localArrayList = new ArrayList<>();
      localArrayList.add(Integer.valueOf(12289));
      localArrayList.add(Integer.valueOf(12291));
      localArrayList.add(Integer.valueOf(12296));
      localArrayList.add(Integer.valueOf(12304));
      localArrayList.add(Integer.valueOf(12305));
      return localArrayList;
    }

    @Override
    public int handle(int paramInt, Bundle paramBundle1, Bundle paramBundle2)
    {
      int n = 0;
      switch (paramInt)
      {
      case 12289:
      {
        int i1 = 0;
        try
        {
          // A null bundle or a missing flag leaves the flag at 0.
          i1 = paramBundle1.getInt("flag", 0);
        }
        catch (Throwable localThrowable1)
        {
        }
        ForeEngine.getInstance().startLoad(i1);
        break;
      }
      case 12291:
        break;
      case 12296:
      {
        // arg1 starts at 1 and counts delivery attempts for case 10 below.
        Message localMessage = Message.obtain();
        localMessage.what = 10;
        localMessage.arg1 = 1;
        try
        {
          localMessage.setData(paramBundle1);
        }
        catch (Throwable localThrowable2)
        {
        }
        ForeService.this.mHandler.sendMessageDelayed(localMessage, 7L);
        break;
      }
      case 12304:
        ForePiManager.startQuickLoad(0);
        break;
      case 12305:
        ForeEngine.getInstance().notifyUiBackground();
        break;
      default:
        n = -4;
        break;
      }
      return n;
    }
  };
  Handler mHandler = new LooperHandler(BaseHelper.getWorkHandler().getLooper())
  {
    @Override
    public void handleMessage(Message paramMessage)
    {
      if (StatReporter.enabled)
      {
        StatReporter.report("fore_msg", "msg_" + paramMessage.what);
      }
      switch (paramMessage.what)
      {
      // Clearing other pending 2 messages ensures that one idle check runs, not several.
      case 2:
        removeMessages(2);
        // stop the service once nothing keeps the foreground process busy
        if (!ManagerRegistry.getManager(ActivityMonitor.class).isActive() && !TopActivityChecker.getInstance().isBusy()
            && ((OverlayWindowManager)(OverlayBase)ServiceCache.getBaseService(1)).isEmpty())
        {
          // Message 4 goes to the engine before the stop.
          ForeEngine2.getInstance().forwardMessage(4, null, null);
          ForeService.stopForeService();
          System.gc();
        }
        break;
      case 3:
      {
        // When the service is not running or the back engine is not connected, nothing is taken
        // and the queue is retried in 50 ms. Otherwise l becomes 0, so the next item is handled at
        // once.
        long l = 50L;
        ForeEngine.getInstance();
        if (ForeService.running && ForeEngine.sBackConnected)
        {
          if (ForeService.pendingRequests.size() > 0)
          {
            ForeService.PendingRequest localPendingRequest = ForeService.pendingRequests.remove(0);
            if (localPendingRequest != null)
            {
              Bundle localBundle = localPendingRequest.data;
              // piId is -1 when the start intent had no "msg_id_615:<msgId>-<piId>" URI; the
              // bundle then keeps its default class loader.
              if (localPendingRequest.piId != -1)
              {
                PluginContext2 localPluginContext2 = ForePiManager.getInstance().getLoadedPi(localPendingRequest.piId);
                if (localPluginContext2 != null)
                {
                  ForegroundPlugin localForegroundPlugin = (ForegroundPlugin)localPluginContext2.getPlugin();
                  if (localForegroundPlugin != null)
                  {
                    localBundle.setClassLoader(localForegroundPlugin.getClass().getClassLoader());
                  }
                }
              }
              // The request type is moved out of the request bundle into a fresh reply bundle,
              // which is passed along with the source and request ids.
              int i6 = localBundle.getInt("plugin.source.id");
              int i7 = localBundle.getInt("plugin.request.id");
              int i8 = localBundle.getInt("plugin.request.tp");
              localBundle.remove("plugin.request.tp");
              Bundle localBundle1 = new Bundle();
              localBundle1.putInt("plugin.request.tp", i8);
              ForePiManager.getInstance().handleBundleRequest(i6, i7, 0, localBundle, localBundle1);
            }
          }
          l = 0L;
        }
        if (ForeService.pendingRequests.size() > 0)
        {
          // Restarts the service if it has stopped, so the drain loop keeps running until the
          // queue is empty.
          ForeService.startForeService();
          sendEmptyMessageDelayed(3, l);
          break;
        }
        // The idle stop is scheduled only when the event queue is also empty; case 11 applies the
        // mirror check.
        if (ForeService.pendingPiEvents.size() <= 0)
        {
          ForeService.scheduleIdleStop();
          BombStrategy.onBombResume();
        }
        break;
      }
      case 9:
      {
        ForeEngine.getInstance();
        if (ForeEngine.sMainActivity != null)
        {
          // Both the button and the dialog's own click listener exit the engine. Without a main
          // activity, the engine exits straight away.
          final RebootDialog localRebootDialog = new RebootDialog(ForeEngine.sMainActivity);
          localRebootDialog.setMessage(ForeService.this.getString(ResourceIds.StringIds.not_enough_storage_to_init));
          localRebootDialog.setButton(ForeService.this.getString(ResourceIds.StringIds.i_know), new View.OnClickListener()
          {
            @Override
            public void onClick(View paramView)
            {
              localRebootDialog.dismiss();
              ForeEngine.getInstance().exitOnUnexpectedStatus();
            }
          });
          localRebootDialog.setClickListener(new RebootDialog.DialogClickListener()
          {
            @Override
            public void onClick()
            {
              ForeEngine.getInstance().exitOnUnexpectedStatus();
            }
          });
          localRebootDialog.show();
          break;
        }
        ForeEngine.getInstance().exitOnUnexpectedStatus();
        break;
      }
      case 10:
      {
        ForeEngine.getInstance();
        if (ForeEngine.sBackConnected)
        {
          Bundle localBundle = paramMessage.getData();
          // Forwarded as message 17 with an empty reply bundle.
          ForeEngine2.getInstance().forwardMessage(17, localBundle, new Bundle());
          break;
        }
        // retry every 7 ms for up to about 3 seconds until the back engine is bound
        if (paramMessage.arg1 * 7 < 3000)
        {
          paramMessage.arg1++;
          sendMessageDelayed(Message.obtain(paramMessage), 7L);
        }
        break;
      }
      case 11:
      {
        long l = 50L;
        if (ForeService.running && ForeEngine.sBackConnected)
        {
          if (ForeService.pendingPiEvents.size() > 0)
          {
            ForeService.PendingRequest localPendingRequest = ForeService.pendingPiEvents.remove(0);
            if (localPendingRequest != null)
            {
              Bundle localBundle = localPendingRequest.data;
              PluginContext2 localPluginContext2 = ForePiManager.getInstance().getLoadedPi(localPendingRequest.piId);
              // Ids are read before the plugin lookup, so a failure can still be reported back to
              // the sender as status code -1 with a message.
              int i6 = localBundle.getInt("p.id");
              int i7 = localBundle.getInt("src.proc");
              int i11 = localBundle.getInt("uid");
              String errorMessage;
              int errorCode;
              if (localPluginContext2 != null)
              {
                ForegroundPlugin localForegroundPlugin = (ForegroundPlugin)localPluginContext2.getPlugin();
                if (localForegroundPlugin != null)
                {
                  localBundle.setClassLoader(localForegroundPlugin.getClass().getClassLoader());
                  Bundle localInData = localPendingRequest.data.getBundle("in.data");
                  int i8 = localPendingRequest.data.getInt("req.type");
                  boolean bool = localPendingRequest.data.getBoolean("need.back");
                  ((ForePiManager)ForePiManager.getInstance()).onPiEvent(i6, i7, localPendingRequest.piId, localInData, i8, i11, bool);
                  errorMessage = "";
                  errorCode = 0;
                }
                else
                {
                  errorCode = -1;
                  errorMessage = "can not find instance in fore";
                }
              }
              else
              {
                errorCode = -1;
                errorMessage = "can not find piContext in fore";
              }
              if (errorCode != 0)
              {
                Bundle localErrorBundle = new Bundle();
                localErrorBundle.putInt("err.code", errorCode);
                localErrorBundle.putString("err.msg", errorMessage);
                ((ForePiManager)ForePiManager.getInstance()).onPiStatus(i6, i7, i11, true, localErrorBundle, 0);
              }
            }
          }
          l = 0L;
        }
        if (ForeService.pendingPiEvents.size() > 0)
        {
          ForeService.startForeService();
          sendEmptyMessageDelayed(11, l);
          break;
        }
        if (ForeService.pendingRequests.size() <= 0)
        {
          ForeService.scheduleIdleStop();
          BombStrategy.onBombResume();
        }
        break;
      }
      default:
        break;
      }
    }
  };

  /**
   * Each call restarts an 8000 ms timer, so repeated calls push the stop later; it does nothing
   * unless the service is running and its instance is set.
   */
  public static void scheduleIdleStop()
  {
    if ((running) && (ForeService.instance != null))
    {
      ForeService localForeService = ForeService.instance;
      if (localForeService != null)
      {
        Handler localHandler = localForeService.mHandler;
        if (localHandler != null)
        {
          localHandler.removeMessages(2);
          localHandler.sendEmptyMessageDelayed(2, 8000L);
        }
      }
    }
  }

  /**
   * running becomes true only in onCreate, so calls made before then all call startService.
   */
  public static void startForeService()
  {
    if (!running)
    {
      Intent localIntent = new Intent(BaseHelper.getContext(), ForeService.class);
      BaseHelper.getContext().startService(localIntent);
    }
  }

  public static void stopForeService()
  {
    killOnDestroy = false;
    if (instance != null)
      instance.stopSelf();
  }

  public static void requestStop()
  {
    killOnDestroy = true;
    if (instance != null)
      instance.stopSelf();
  }

  /**
   * Registering idHandler lets ForeEngine2 route the five IPC ids to this service.
   */
  @Override
  public void onCreate()
  {
    super.onCreate();
    instance = this;
    running = true;
    killOnDestroy = false;
    ForeEngine2.getInstance().registerIdRangeHandler(this.idHandler);
    if (StatReporter.enabled)
    {
      StatReporter.report("fore_create", "task_" + getClass().getName());
    }
  }

  @Override
  public void onDestroy()
  {
    running = false;
    instance = null;
    if (killOnDestroy)
    {
      killOnDestroy = false;
      ForeEngine.killProcessesAsync(1000L);
    }
    super.onDestroy();
  }

  @Override
  public void onHandleStart(Intent paramIntent, int paramInt)
  {
    super.onHandleStart(paramIntent, paramInt);
    // Parsing and dispatch run later in a runnable posted to the work handler, not inside this
    // call.
    dispatchStartIntent(paramIntent);
    if (StatReporter.enabled)
    {
      StatReporter.report("fore_start", "task_" + getClass().getName());
    }
  }

  private void dispatchStartIntent(final Intent paramIntent)
  {
    BaseHelper.getWorkHandler().post(new Runnable()
    {
      @Override
      public void run()
      {
        int piId = -1;
        Uri localUri;
        if (paramIntent != null)
          localUri = paramIntent.getData();
        else
          localUri = null;
        String str;
        if (localUri != null)
          str = localUri.toString();
        else
          str = null;
        int msgId;
        // data uri form: "msg_id_615:<msgId>-<piId>"
        if ((str != null) && (str.startsWith("msg_id_615")))
        {
          String str2 = str.substring(str.indexOf(":") + 1);
          String[] parts;
          if (str2 != null)
            parts = str2.split("-");
          else
            parts = null;
          // Example: "msg_id_615:12292-3" gives msgId 12292 and piId 3. Any tail that does not
          // split into exactly two parts gives msgId -1.
          if ((parts != null) && (parts.length == 2))
          {
            msgId = Integer.valueOf(parts[0]);
            piId = Integer.valueOf(parts[1]);
          }
          else
          {
            msgId = -1;
          }
        }
        else
        {
          try
          {
            if (paramIntent != null)
              msgId = paramIntent.getIntExtra("msg_id_615", -1);
            else
              msgId = -1;
          }
          catch (Exception localException)
          {
            msgId = -1;
          }
        }
        Bundle localBundle = null;
        try
        {
          if (paramIntent != null)
            localBundle = paramIntent.getExtras();
          else
            localBundle = null;
        }
        catch (Throwable localThrowable)
        {
        }
        // Requests without a bundle are dropped. Any id other than the two queued ones, -1
        // included, is passed to ForeEngine2.dispatch.
        switch (msgId)
        {
        case 12292:
          if (localBundle != null)
          {
            ForeService.PendingRequest localPendingRequest = new ForeService.PendingRequest();
            localPendingRequest.data = localBundle;
            localPendingRequest.piId = piId;
            ForeService.pendingRequests.add(localPendingRequest);
            ForeService.this.mHandler.sendEmptyMessage(3);
          }
          break;
        case 12306:
          if (localBundle != null)
          {
            ForeService.PendingRequest localPendingRequest = new ForeService.PendingRequest();
            localPendingRequest.data = localBundle;
            localPendingRequest.piId = piId;
            ForeService.pendingPiEvents.add(localPendingRequest);
            ForeService.this.mHandler.sendEmptyMessage(11);
          }
          break;
        default:
          ForeEngine2.getInstance().dispatch(msgId, localBundle, null);
          break;
        }
        // A negative id still leads to the idle-stop check after dispatch.
        if (msgId < 0)
          ForeService.scheduleIdleStop();
      }
    });
  }

  /**
   * piId is -1 when the start URI carried no plugin id.
   */
  class PendingRequest
  {
    public Bundle data;
    public int piId;
  }
}
