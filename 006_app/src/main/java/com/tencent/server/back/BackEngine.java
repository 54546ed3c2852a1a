/*
 * Runs the background-process service that other components reach through a binder. Binder calls
 * go through handleSync to BackPluginBridge.dispatch, and start intents reach the same dispatch on
 * the main thread through dispatchAsync. A main-looper state machine in stateHandler brings the
 * process up in steps: core services, then VIP plugin loading, then lazy plugin loading, with a
 * 15-second watchdog that backs out of an unfinished step and drives the next one. Static flags
 * such as vipPluginsLoaded, sdkInitialized, shuttingDown and killAfterStop are shared between the
 * binder handlers, the load callbacks and the shutdown paths, which end by stopping the service
 * and killing the process.
 */
package com.tencent.server.back;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.usage.UsageStats;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.obvidor.service.AccessibilityDispatcher;
import com.obvidor.service.BroadcastMsgCenter;
import com.obvidor.service.FeatureTunnelManager;
import com.obvidor.service.PerformanceWatchDog;
import com.obvidor.service.PermissionService;
import com.obvidor.service.ServiceCache;
import com.obvidor.service.bg.jobscheduler.JobSchedulerService;
import com.obvidor.util.DaemonManager;
import com.obvidor.util.DebugLog;
import com.obvidor.util.PerfLog;
import com.obvidor.util.ProcessKiller;
import com.obvidor.util.ReportHelper;
import com.obvidor.util.SplashManager;
import com.obvidor.util.VmLibDetector;
import com.tencent.qqpimsecure.dao.CacheTimeDao;
import com.tencent.qqpimsecure.dao.ConfigDao;
import com.tencent.qqpimsecure.dao.PrefDao;
import com.tencent.qqpimsecure.h5.WxPayBridge;
import com.tencent.qqpimsecure.service.ProcessUtil;
import com.tencent.qqpimsecure.service.TMSLiteService;
import com.tencent.qqpimsecure.storage.StorageItem;
import com.tencent.server.base.BaseHelper;
import com.tencent.server.base.ConfigStore;
import com.tencent.server.base.IpcCallback;
import com.tencent.server.base.IpcConnection;
import com.tencent.server.base.IpcDispatcher;
import com.tencent.server.base.MeriService;
import com.tencent.server.base.PiCallbackShell;
import com.tencent.server.base.PluginRegistry;
import com.tencent.server.base.PluginRouteConfig;
import com.tencent.server.base.QQSecureApplication;
import com.tencent.server.base.ServerInitHelper;
import com.tencent.tcuser.util.TcUserUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import meri.pluginsdk.PluginContext;
import meri.service.ConchService;

import app.resources.AppDispatcher;
import app.resources.AppEnv;
import app.resources.AppTypeReporter;
import app.resources.BackgroundWorker;
import app.resources.BootReporter;
import app.resources.CloudHelper;
import app.resources.ConfigDispatcher;
import app.resources.DeviceInfo5;
import app.resources.DualSimManager;
import app.resources.EngineHolder;
import app.resources.EventDispatcher;
import app.resources.GuideState;
import app.resources.ListResponse;
import app.resources.Logger3;
import app.resources.LooperHandler;
import app.resources.ManagerRegistry;
import app.resources.StatReporter;
import app.resources.NetDispatcher;
import app.resources.NotificationListenerHelper;
import app.resources.NtServiceBackImpl;
import app.resources.PayloadParser;
import app.resources.PerfStatManager;
import app.resources.PiLoadCallback;
import app.resources.PluginDispatcher;
import app.resources.ProcessEventHandler;
import app.resources.ProfileManager;
import app.resources.ProtoMessage;
import app.resources.ResponseBean;
import app.resources.RuntimeConfig;
import app.resources.SettingsDispatcher;
import app.resources.SettingsSync;
import app.resources.SharkConfig;
import app.resources.SharkEngine;
import app.resources.SharkHelper;
import app.resources.SharkNetService;
import app.resources.SharkServiceBase;
import app.resources.SmoothDetector;
import app.resources.SmsCallbackListener;
import app.resources.SmsResultCallback;
import app.resources.StartupManager;
import app.resources.StatListener;
import app.resources.TaskMonitor;
import app.resources.ThreadPoolModels;
import app.resources.TraceManager;
import app.resources.Triple;
import app.resources.UserActionReporter;

import pelmelix.common.internal.utils.DownloadUtil;
import pelmelix.common.internal.utils.SdkUtil;

/**
 * onCreate resets the shutdown flags and starts the state machine. onDestroy drops the binder
 * clients and may kill the process.
 */
public class BackEngine extends MeriService
{
  /**
   * Assigned only in the constructor and never cleared here, so getInstance and stopService see
   * the last created service. isVipLoaded also requires this to be non-null.
   */
  static BackEngine instance;
  /**
   * Set only by the VIP load callback on success and cleared in onDestroy. tryKill refuses to kill
   * the process while it is true, and binder id 20 reports it.
   */
  static boolean vipPluginsLoaded = false;
  
  /**
   * Set by initBeacon, which binder id 8210 runs. Binder id 20 reports it as 520 when true and -1
   * otherwise.
   */
  public static boolean sdkInitialized = false;
  /**
   * Set at once by binder id 8198, before shutdown runs on the main thread. From then on
   * onStartService stops the service and broadcastCallback returns -1. onCreate resets it.
   */
  public static boolean shuttingDown = false;
  
  /**
   * Chosen by stopAndKill and read by tryKill, which arms the restart alarm in scheduleKill before
   * killing the process only when this is true.
   */
  static boolean killAfterStop = false;
  private static EngineHolder engineHolder = null;
  /**
   * Holds the thread started by shutdown that kills the process after 2 seconds. That thread sets
   * this back to null only if its sleep is interrupted or the kill call returns.
   */
  public static Thread killThread = null;
  private final int msgId = 1467;
  /**
   * Holds clients added through the binder's registerCallback. broadcastCallback calls them, and
   * onDestroy kills the list so later broadcasts find no one.
   */
  RemoteCallbackList<IpcCallback> callbacks = new RemoteCallbackList<>();
  /**
   * Logs every transaction when debug tracing is on. Any Throwable from the stub's dispatch,
   * checked or not, is rethrown wrapped in a RuntimeException.
   */
  protected final IpcConnection.IpcConnectionStub ipcStub = new IpcConnection.IpcConnectionStub()
  {
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      try
      {
        if (DebugLog.enabled) {
          DebugLog.trace("back_transact", "cd_" + code);
        }
        return super.onTransact(code, data, reply, flags);
      }
      catch (Throwable throwable)
      {
        throw new RuntimeException(throwable);
      }
    }
    
    @Override
    public int handleCall(int id, Bundle in, Bundle out)
      throws RemoteException
    {
      try
      {
        if (DebugLog.enabled) {
          DebugLog.trace("back_ipc", "ipc_" + id);
        }
        // Synchronous calls go straight to handleSync, and the out bundle is the reply the caller
        // receives.
        return BackEngine.this.handleSync(id, in, out);
      }
      catch (Exception exception)
      {
        throw new RuntimeException(exception);
      }
    }
    
    @Override
    public void registerCallback(IpcCallback callback)
    {
      // A null callback is ignored rather than registered; unregisterCallback below applies the
      // same rule.
      if (callback != null) {
        BackEngine.this.callbacks.register(callback);
      }
    }
    
    @Override
    public void unregisterCallback(IpcCallback callback)
    {
      if (callback != null) {
        BackEngine.this.callbacks.unregister(callback);
      }
    }
  };
  
  /**
   * Message what 1 carries a target state in arg1, and at most one step runs per message when the
   * target is above the current state. Message what 2 is the watchdog. States 2 and 3 bracket core
   * init; 5 means a VIP load is in flight, 6 that it succeeded and 4 that it failed. 8 means a
   * lazy load is in flight, 9 that it succeeded and 7 that it failed. 99 is final.
   */
  private LooperHandler stateHandler = new LooperHandler(BaseHelper.getMainHandler().getLooper())
  {
    // Written by this handler and by the two load callbacks below; each callback moves it out of
    // the in-flight state 5 or 8.
    private int state = 0;
    
    @Override
    public void handleMessage(Message message)
    {
      // Any message cancels the pending watchdog, and a what 1 message arms a fresh one at the
      // end, so at most one watchdog is queued at a time.
      removeMessages(2);
      PerfLog.log("BackEngine", "[StateHandler]msg: " + message.what + "|" + message.arg1 + "|" + message.arg2 + ", current state: " + this.state);
      // Example: a VIP load stays in state 5 for 15 s with no callback. The watchdog resets the
      // state to 4 and posts target 99, which runs the VIP step again. From states like 3 or 6,
      // which are not in flight, the watchdog simply advances to the next step.
      if (message.what == 2)
      {
        // a step timed out: fall back to the state before it and drive the machine again
        if (this.state == 2) {
          this.state = 1;
        } else if (this.state == 5) {
          this.state = 4;
        } else if (this.state == 8) {
          this.state = 7;
        }
        Message next = Message.obtain();
        next.what = 1;
        next.arg1 = 99;
        next.arg2 = 0;
        sendMessage(next);
      }
      else if (message.what == 1)
      {
        // Targets come from onCreate (1), binder id 8197 (4), initBeacon (7) and the watchdog
        // (99). Because the watchdog keeps posting 99 until state 99, later steps run even if no
        // caller asks for them.
        int target = message.arg1;
        if (target > this.state)
        {
          switch (this.state)
          {
          // States 2 and 3 are both set within this one call, so later steps see 3 once the core
          // block has finished.
          case 0: 
          case 1: 
          {
            this.state = 2;
            PerfLog.log("BackEngine", "[StateHandler]current state: " + this.state);
            // On API level 18 with one specific device brand, creation of the notification service
            // is deferred by 10 seconds on the main handler. Everywhere else it runs at once.
            if ((Build.VERSION.SDK_INT == 18) && ("samsung".equals(Build.BRAND.toLowerCase())))
            {
              BaseHelper.getMainHandler().postDelayed(new Runnable()
              {
                @Override
                public void run()
                {
                  NtServiceBackImpl.getInstance().onCreate();
                }
              }, 10000L);
            }
            else
            {
              NtServiceBackImpl.getInstance().onCreate();
            }
            PermissionService.getInstance().onCreate();
            // Base service 8 is cast to the event dispatcher. These five event ids reach
            // msgListener now, while 1005 is added only after the root check in
            // registerRootListener reports.
            EventDispatcher dispatcher = (EventDispatcher)ServiceCache.getBaseService(8);
            dispatcher.addListener(1011, BackEngine.this.msgListener);
            dispatcher.addListener(1054, BackEngine.this.msgListener);
            dispatcher.addListener(1012, BackEngine.this.msgListener);
            dispatcher.addListener(1013, BackEngine.this.msgListener);
            dispatcher.addListener(1026, BackEngine.this.msgListener);
            // The bridge is handed idRangeHandler, whose getIds lists the binder ids its handle
            // method serves.
            BackPluginBridge.getInstance().registerIdRangeHandler(BackEngine.this.idRangeHandler);
            BackEngine.this.registerConchPush();
            WxPayBridge.getInstance().registerReceiver2();
            this.state = 3;
            PerfLog.log("BackEngine", "[StateHandler]current state: " + this.state);
            break;
          }
          // VIP step. If meri initialization has not run, it asks the foreground side to start it
          // and leaves the state unchanged, so the next watchdog tries this step again.
          case 3: 
          case 4: 
          {
            if (!ConfigStore.getInstance().isMeriInitialized())
            {
              BackEngine.startMeri(1);
              PerfLog.log("BackEngine", "[PluginLoader]meri initilization is not run, call start now");
              break;
            }
            this.state = 5;
            PerfLog.log("BackEngine", "[StateHandler]current state: " + this.state);
            PerfLog.recordEvent(18, 1, 0, System.currentTimeMillis());
            // The result is an Integer code. Code 0 sets state 6, tells the foreground service
            // with 12295 and records the load time. Any other code puts the state back to 4 for a
            // retry, and -47 also clears the config store and restarts meri initialization.
            PiLoadCallback vipCallback = new PiLoadCallback()
            {
              @Override
              public void onLoaded(Object result)
              {
                int code = (Integer)result;
                if (code == 0)
                {
                  BackEngine.vipPluginsLoaded = true;
                  state = 6;
                  PerfLog.recordEvent(21, 1, 0, System.currentTimeMillis());
                  BackPluginBridge.getInstance().sendToForeService(12295, null);
                  PerfLog.log("BackEngine", "[PluginLoader]feedback back vip pligin are loaded");
                  PerfLog.recordEvent(21, 0, 0, System.currentTimeMillis());
                  BackEngine.this.onVipLoaded();
                }
                else
                {
                  state = 4;
                  if (code == -47)
                  {
                    ConfigStore.getInstance().clearAll();
                    BackEngine.startMeri(1);
                  }
                }
                PerfLog.log("BackEngine", "[StateHandler]current state: " + state);
                PerfLog.log("BackEngine", "[PluginLoader]back vip plguins are loaded, result: " + code);
              }
            };
            PerfLog.log("BackEngine", "[PluginLoader]call BackPiManager to load vip plugins");
            ((BackPiManager)BackPiManager.getInstance()).loadVipPis(vipCallback);
            PerfLog.recordEvent(18, 0, 0, System.currentTimeMillis());
            break;
          }
          // Lazy step, entered from 6 after VIP success or from 7 after an earlier lazy failure;
          // state 8 stays set until the callback reports.
          case 6: 
          case 7: 
          {
            this.state = 8;
            PerfLog.log("BackEngine", "[StateHandler]current state: " + this.state);
            // On code 0 it posts event 1001 to all listeners, sets state 9 and runs onLazyLoaded.
            // Otherwise state 7 lets the next watchdog start another lazy load.
            PiLoadCallback lazyCallback = new PiLoadCallback()
            {
              @Override
              public void onLoaded(Object result)
              {
                int code = (Integer)result;
                PerfLog.log("BackEngine", "[PluginLoader]back lazy plguins are loaded, result: " + code);
                if (code == 0)
                {
                  BroadcastMsgCenter.getInstance().postMsgParallel(1001, null);
                  state = 9;
                  BackEngine.this.onLazyLoaded();
                }
                else
                {
                  state = 7;
                }
                PerfLog.log("BackEngine", "[StateHandler]current state: " + state);
              }
            };
            PerfLog.log("BackEngine", "[PluginLoader]call BackPiManager to load lazy plugins");
            ((BackPiManager)BackPiManager.getInstance()).loadLazyPis(lazyCallback);
            break;
          }
          // Reaching 99 ends the watchdog, because no further what 2 is armed below.
          case 9: 
            this.state = 99;
            PerfLog.log("BackEngine", "[StateHandler]current state: " + this.state);
            break;
          default: 
            break;
          }
        }
        else if (target == 4)
        {
          // A target of 4 that is not above the current state, such as binder id 8197 arriving at
          // state 6, repeats the 12295 notice to the foreground service instead of loading again.
          BackPluginBridge.getInstance().sendToForeService(12295, null);
        }
        // Every what 1 message before state 99 ends by arming the next watchdog.
        if (this.state != 99) {
          sendEmptyMessageDelayed(2, 15000L);
        }
      }
    }
  };
  
  /**
   * Each id returned by getIds has a case in handle, and any other id falls through to the default
   * result -4.
   */
  IpcDispatcher.IdRangeHandler idRangeHandler = new IpcDispatcher.IdRangeHandler()
  {
    @Override
    public ArrayList<Integer> getIds()
    {
      ArrayList<Integer> ids = new ArrayList<>();
      ids.add(Integer.valueOf(1));
      ids.add(Integer.valueOf(18));
      ids.add(Integer.valueOf(10));
      ids.add(Integer.valueOf(6));
      ids.add(Integer.valueOf(7));
      ids.add(Integer.valueOf(5));
      ids.add(Integer.valueOf(12));
      ids.add(Integer.valueOf(15));
      ids.add(Integer.valueOf(4));
      ids.add(Integer.valueOf(11));
      ids.add(Integer.valueOf(17));
      ids.add(Integer.valueOf(19));
      ids.add(Integer.valueOf(20));
      ids.add(Integer.valueOf(34));
      ids.add(Integer.valueOf(35));
      ids.add(Integer.valueOf(36));
      ids.add(Integer.valueOf(37));
      ids.add(Integer.valueOf(41));
      ids.add(Integer.valueOf(32));
      ids.add(Integer.valueOf(38));
      ids.add(Integer.valueOf(8193));
      ids.add(Integer.valueOf(8195));
      ids.add(Integer.valueOf(8209));
      ids.add(Integer.valueOf(8197));
      ids.add(Integer.valueOf(8210));
      ids.add(Integer.valueOf(8198));
      ids.add(Integer.valueOf(8199));
      ids.add(Integer.valueOf(8203));
      ids.add(Integer.valueOf(8204));
      ids.add(Integer.valueOf(8205));
      ids.add(Integer.valueOf(33));
      ids.add(Integer.valueOf(8215));
      ids.add(Integer.valueOf(46));
      ids.add(Integer.valueOf(48));
      ids.add(Integer.valueOf(49));
      ids.add(Integer.valueOf(52));
      ids.add(Integer.valueOf(8219));
      ids.add(Integer.valueOf(55));
      ids.add(Integer.valueOf(56));
      ids.add(Integer.valueOf(57));
      return ids;
    }
    
    // Most cases read arguments from in, write results to out and return 0. Cases 1, 7, 18 and 32
    // return the callee's own code instead.
    @Override
    public int handle(int id, final Bundle in, Bundle out)
    {
      int result;
      switch (id)
      {
      // The source and request ids are read from out rather than in, and the manager's return
      // value becomes the call's result.
      case 1: 
      {
        int sourceId = out.getInt("plugin.source.id");
        int requestId = out.getInt("plugin.request.id");
        result = BackPiManager.getInstance().handleBundleRequest(sourceId, requestId, 1, in, out);
        break;
      }
      // Only asks the runtime for a garbage collection; the call does not wait for one to happen.
      case 4: 
        System.gc();
        result = 0;
        break;
      // The whole in bundle, including its msgid entry, is copied into the intent extras. A
      // missing msgid posts event -1.
      case 5: 
      {
        int eventId = in.getInt("msgid", -1);
        Intent intent = new Intent();
        intent.putExtras(in);
        BroadcastMsgCenter.getInstance().postMsgParallel(eventId, intent);
        result = 0;
        break;
      }
      case 6: 
      {
        int sourceId = out.getInt("plugin.source.id");
        int requestId = in.getInt("plugin.request.id");
        int action = in.getInt("callback.action");
        PiCallbackShell shell = (PiCallbackShell)in.getParcelable("callback.shell");
        BackPiManager.getInstance().onCallbackEx(sourceId, requestId, 1, action, shell);
        result = 0;
        break;
      }
      case 7: 
      {
        // Any obj that came with the message is replaced by Integer 0 before the message reaches
        // the plugin manager.
        Message callbackMsg = (Message)in.getParcelable("callback.msg");
        if (callbackMsg != null) {
          callbackMsg.obj = 0;
        }
        int requestId = out.getInt("plugin.request.id");
        int callbackId = out.getInt("callback.id");
        result = BackPiManager.getInstance().handleMessage2(requestId, 1, callbackId, callbackMsg);
        break;
      }
      case 10: 
      {
        int action = in.getInt("callback.action");
        PiCallbackShell shell = (PiCallbackShell)in.getParcelable("callback.shell");
        BackPiManager.getInstance().onCallback(1, action, shell);
        result = 0;
        break;
      }
      case 11: 
      {
        // Writes whether the plugin is running under "ret"; p.id is 0 when absent.
        int pluginId = in.getInt("p.id");
        out.putBoolean("ret", ((BackPiManager)BackPiManager.getInstance()).isPiRunningLocked(pluginId));
        result = 0;
        break;
      }
      case 12: 
      {
        // A missing "p.i.l" list reaches loadPiList as null.
        ArrayList<Integer> pluginIds = in.getIntegerArrayList("p.i.l");
        ((BackPiManager)BackPiManager.getInstance()).loadPiList(pluginIds, false);
        result = 0;
        break;
      }
      case 15: 
      {
        // The unload state goes back as a parcelable under "p.ul.st"; flag defaults to 0.
        int pluginId = in.getInt("p.id");
        int flag = in.getInt("flag", 0);
        out.putParcelable("p.ul.st", BackPiManager.getInstance().queryUnloadState(pluginId, flag));
        result = 0;
        break;
      }
      case 17: 
      {
        // start.fore.id defaults to -1 when the caller omits it.
        int foreId = in.getInt("start.fore.id", -1);
        TMSLiteService.getInstance().startForeById(foreId);
        result = 0;
        break;
      }
      case 18: 
        result = BackPiManager.getInstance().handleRequest(in, out);
        break;
      case 19: 
        out.putBoolean("cps", RuntimeConfig.isCpsEnabled());
        result = 0;
        break;
      case 20: 
        // One call reports both startup milestones: "ret" tells whether VIP plugins are loaded,
        // and "ret2" is 520 once initBeacon has run, else -1.
        out.putBoolean("ret", BackEngine.vipPluginsLoaded);
        out.putInt("ret2", BackEngine.sdkInitialized ? 520 : -1);
        result = 0;
        break;
      case 32: 
        result = NtServiceBackImpl.getInstance().handleRequest(in, out);
        break;
      case 33: 
      {
        int source = in.getInt("source", -1);
        String pkg = in.getString("pkg");
        boolean pass = in.getBoolean("pass", true);
        BroadcastMsgCenter.getInstance().onPackageStatus(source, pkg, pass, in);
        result = 0;
        break;
      }
      case 34: 
      {
        // Forwards a network request to the shark engine for another process. Its sequence
        // numbers, push ids, flags and raw request bytes come from the s.* keys, and the response
        // comes back asynchronously as message 4110.
        int pid = in.getInt("s.pid");
        long clientId = in.getLong("s.ci");
        int seqNo = in.getInt("s.isn");
        int pushSeqNo = in.getInt("s.psn");
        long pushId = in.getLong("s.phid");
        int cmdId = in.getInt("s.cm");
        byte[] requestData = in.getByteArray("s.rqd");
        int flags = in.getInt("s.f");
        long timeout = in.getLong("s.t");
        long pushTime = in.getLong("p.h.t");
        // s.b.t defaults to -1, which skips the age check. Otherwise a request whose send time is
        // at least its timeout away from now is recorded with error -1000018 and dropped with
        // result 0; a timeout of 0 or less counts as 185000 ms. Example: timeout 0 and a send time
        // 190 s ago gives 190000 >= 185000, so the request is dropped.
        long sendTime = in.getLong("s.b.t", -1L);
        // drop requests that already waited longer than their timeout
        if ((sendTime > 0L) && (Math.abs(System.currentTimeMillis() - sendTime) >= (timeout > 0L ? timeout : 185000L)))
        {
          ConfigDao.getInstance().recordError(cmdId, -1000018);
          result = 0;
          break;
        }
        SmsCallbackListener listener = new SmsCallbackListener()
        {
          @Override
          public void onFinished(int pid, int seqNo, int serverSeqNo, int cmdId, ProtoMessage response) {}
          
          @Override
          public void onFinishedRaw(int pid, int seqNo, int serverSeqNo, int cmdId, int retCode, int dataRetCode, byte[] responseData)
          {
            // Packs pid, seqNo, server seqNo, cmdId, both return codes and the response bytes, and
            // sends them back over the bridge as 4110.
            Bundle bundle = new Bundle();
            bundle.putInt("s.pid", pid);
            bundle.putInt("s.isn", seqNo);
            bundle.putInt("s.sn", serverSeqNo);
            bundle.putInt("s.cm", cmdId);
            bundle.putInt("s.rc", retCode);
            bundle.putInt("s.drc", dataRetCode);
            bundle.putByteArray("s.rpd", responseData);
            BackPluginBridge.getInstance().sendMessage(4110, bundle, new Bundle());
          }
        };
        ((SharkEngine)SharkHelper.getShark()).sendRequest(pid, seqNo, pushSeqNo, pushId, clientId, cmdId, null, requestData, null, flags, listener, listener, timeout, pushTime);
        result = 0;
        break;
      }
      case 35: 
      {
        // Registers a push listener for the caller's client id and command. Each raw push is
        // relayed over the bridge as message 4111 with its server seqNo, push id, cmdId and bytes.
        // Null is returned, so no reply triple is produced here.
        long clientId = in.getLong("s.ci");
        int cmdId = in.getInt("s.cm");
        int flags = in.getInt("s.f");
        SmsResultCallback callback = new SmsResultCallback()
        {
          @Override
          public Triple<Long, Integer, ProtoMessage> onPush(int serverSeqNo, long pushId, int cmdId, ProtoMessage push)
          {
            return null;
          }
          
          @Override
          public Triple<Long, Integer, ProtoMessage> onPushRaw(int serverSeqNo, long pushId, int cmdId, byte[] pushData)
          {
            Bundle bundle = new Bundle();
            bundle.putInt("s.sn", serverSeqNo);
            bundle.putLong("s.phid", pushId);
            bundle.putInt("s.cm", cmdId);
            bundle.putByteArray("s.phd", pushData);
            BackPluginBridge.getInstance().sendMessage(4111, bundle, new Bundle());
            return null;
          }
        };
        ((SharkEngine)SharkHelper.getShark()).registerPushListener(clientId, cmdId, null, flags, callback, true);
        result = 0;
        break;
      }
      case 36: 
      {
        // The listener is removed by command id and flags only; no client id is passed.
        int cmdId = in.getInt("s.cm");
        int flags = in.getInt("s.f");
        SharkHelper.getShark().unregisterPushListener(cmdId, flags);
        result = 0;
        break;
      }
      case 37: 
      {
        // profile.id is 0 when absent.
        int profileId = in.getInt("profile.id");
        ProfileManager.getInstance().applyProfile(profileId);
        result = 0;
        break;
      }
      case 38: 
        PluginDispatcher.getInstance().handle(in, out);
        result = 0;
        break;
      case 41: 
        AppDispatcher.getInstance().handle(in);
        result = 0;
        break;
      case 46: 
        AccessibilityDispatcher.setServiceEnabled(in.getBoolean("flag", false));
        result = 0;
        break;
      case 48: 
        SettingsDispatcher.getInstance().handle(in, out);
        result = 0;
        break;
      case 49: 
        NetDispatcher.getInstance().handle(in, out);
        result = 0;
        break;
      case 52: 
        ConfigDispatcher.getInstance().handle(in, out);
        result = 0;
        break;
      case 55: 
      {
        // "ret" is written only when the plugin is loaded, so a caller reading it with getInt gets
        // 0 otherwise.
        int pluginId = in.getInt("p.id");
        if (BackPiManager.getInstance().getLoadedPi(pluginId) != null) {
          out.putInt("ret", pluginId);
        }
        result = 0;
        break;
      }
      case 56: 
      {
        // Unpacks a plugin event for the plugin manager: source process, destination, the nested
        // in.data bundle, request type, uid and need.back.
        int pluginId = in.getInt("p.id");
        int srcProc = in.getInt("src.proc");
        int destId = in.getInt("dest.id");
        Bundle inData = in.getBundle("in.data");
        int reqType = in.getInt("req.type");
        int uid = in.getInt("uid");
        boolean needBack = in.getBoolean("need.back");
        ((BackPiManager)BackPiManager.getInstance()).onPiEventAsync(pluginId, srcProc, destId, inData, reqType, uid, needBack);
        result = 0;
        break;
      }
      case 57: 
      {
        // Passes a plugin status to the plugin manager, with is.fail marking failure and dest.proc
        // the destination process.
        int pluginId = in.getInt("p.id");
        int srcProc = in.getInt("src.proc");
        int uid = in.getInt("uid");
        Bundle inData = in.getBundle("in.data");
        boolean isFail = in.getBoolean("is.fail");
        int destProc = in.getInt("dest.proc");
        ((BackPiManager)BackPiManager.getInstance()).onPiStatus(pluginId, srcProc, uid, isFail, inData, destProc);
        result = 0;
        break;
      }
      // Both ids return 0 and do nothing. 8195 is the id that scheduleKill puts on its restart
      // alarm, so that delivery only has to bring the service back up.
      case 8193: 
      case 8195: 
        result = 0;
        break;
      case 8197: 
      {
        PerfLog.log("BackEngine", "[PluginLoader]handle F2B_ASYNC_LOAD_VIP_PLUGIN");
        // Requests target 4. From state 3 this starts the VIP step, and from 0 or 1 it runs the
        // core step instead. At state 4 or above it only repeats the 12295 notice.
        Message message = Message.obtain();
        message.what = 1;
        message.arg1 = 4;
        message.arg2 = 1;
        BackEngine.this.stateHandler.sendMessage(message);
        result = 0;
        break;
      }
      case 8198: 
      {
        // Set before the post, so new start commands and callback broadcasts are refused at once.
        // The shutdown itself runs later on the main thread, with c.c as clearConfig and c.b as
        // keepTime, both false when in is null.
        BackEngine.shuttingDown = true;
        BaseHelper.getMainHandler().post(new Runnable()
        {
          @Override
          public void run()
          {
            Bundle bundle = in;
            boolean clearConfig = bundle != null ? bundle.getBoolean("c.c") : false;
            boolean keepTime = bundle != null ? bundle.getBoolean("c.b") : false;
            BackEngine.getInstance().shutdown(clearConfig, keepTime);
          }
        });
        result = 0;
        break;
      }
      case 8199: 
      {
        // Runs stopAndKill on the main thread, with c.b as the kill flag; it is false when absent
        // or when in is null.
        BaseHelper.getMainHandler().post(new Runnable()
        {
          @Override
          public void run()
          {
            Bundle bundle = in;
            boolean kill = bundle != null ? bundle.getBoolean("c.b", false) : false;
            BackEngine.getInstance().stopAndKill(kill);
          }
        });
        result = 0;
        break;
      }
      case 8203: 
      {
        // Marks foreground on the main thread and notifies listeners. The 8204 case below is the
        // reverse and also reports long-running tasks.
        BaseHelper.getMainHandler().post(new Runnable()
        {
          @Override
          public void run()
          {
            TaskMonitor.getInstance().setForeground(true);
            BroadcastMsgCenter.notifyPrimaryEvent();
          }
        });
        result = 0;
        break;
      }
      case 8204: 
      {
        BaseHelper.getMainHandler().post(new Runnable()
        {
          @Override
          public void run()
          {
            TaskMonitor.getInstance().setForeground(false);
            BroadcastMsgCenter.notifySecondaryEvent();
            BackEngine.getInstance().reportLongTasks();
          }
        });
        result = 0;
        break;
      }
      case 8205: 
        // Runs in the calling thread, without posting to the main handler.
        TaskMonitor.getInstance().wakeMonitor();
        result = 0;
        break;
      case 8209: 
      {
        // Loads a single plugin given by p.id, default -1, through the same list loader that id 12
        // uses.
        int pluginId = in.getInt("p.id", -1);
        ((BackPiManager)BackPiManager.getInstance()).loadPiList(new ArrayList<>(java.util.Collections.singletonList(pluginId)), false);
        result = 0;
        break;
      }
      case 8210: 
        // Sets sdkInitialized and raises the state machine target to 7.
        BackEngine.this.initBeacon();
        result = 0;
        break;
      case 8215: 
        result = 0;
        break;
      case 8219: 
      {
        // Flag 1 reports an int event from commonkey01 and commonkey02. Flag 2 reports a full
        // event from commonkey01 to commonkey07. Any other flag does nothing and still returns 0.
        int flag = in.getInt("flag");
        if (flag == 1)
        {
          DaemonManager.reportIntEvent(in.getInt("commonkey01"), in.getInt("commonkey02"), false);
        }
        else if (flag == 2)
        {
          int key = in.getInt("commonkey01");
          String value1 = in.getString("commonkey02");
          String value2 = in.getString("commonkey03");
          String value3 = in.getString("commonkey04");
          boolean enabled = in.getBoolean("commonkey05");
          int value4 = in.getInt("commonkey06");
          DaemonManager.reportEvent(key, in.getInt("commonkey07"), value1, value4, value2, value3, enabled);
        }
        result = 0;
        break;
      }
      default: 
        // -4 is what callers get for an id without a case here.
        result = -4;
        break;
      }
      return result;
    }
  };
  
  /**
   * Event ids 1011, 1012, 1013, 1026 and 1054 are registered during the core step, and 1005 after
   * the root check. Any other id is ignored.
   */
  EventDispatcher.MessageListener msgListener = new EventDispatcher.MessageListener()
  {
    @Override
    public void onMessage(int id, Intent intent)
    {
      if (DebugLog.enabled) {
        DebugLog.trace("back_msg_rec", "msg_" + id);
      }
      switch (id)
      {
      case 1005: 
        // The root state comes from extra rtstt, defaulting to 2 when it is missing.
        DaemonManager.reportKeyValue("root_state", intent.getIntExtra("rtstt", 2));
        break;
      case 1011: 
        Logger3.flush();
        PerfStatManager.getInstance().resetTimes();
        break;
      case 1012: 
        // 1012 and 1013 act in opposite directions: turning the task monitor on pauses memory
        // watching, and turning it off resumes it.
        TaskMonitor.getInstance().setEnabled(true);
        PerfStatManager.getInstance().pauseMemWatch();
        break;
      case 1013: 
        TaskMonitor.getInstance().setEnabled(false);
        PerfStatManager.getInstance().resumeMemWatch();
        break;
      case 1026: 
        TaskMonitor.getInstance().startIfEnabled();
        break;
      case 1054: 
        // defaultCode is read only after init has run with the application context.
        SdkUtil.init(BaseHelper.getContext());
        TraceManager.enable(TraceManager.toLevel(SdkUtil.defaultCode));
        break;
      default: 
        break;
      }
    }
  };
  
  public BackEngine()
  {
    // The latest constructed service becomes the static instance used by getInstance, stopService
    // and the binder handlers.
    instance = this;
  }
  
  @Override
  public IBinder onBindService(Intent intent)
  {
    // Every bind returns the same stub, so all clients share one callback list and one dispatch
    // path.
    return this.ipcStub;
  }
  
  @Override
  public boolean onUnbindService(Intent intent)
  {
    return super.onUnbindService(intent);
  }
  
  int handleSync(int id, Bundle in, Bundle out)
  {
    if (DebugLog.enabled) {
      DebugLog.trace("back_ipc_sync", "ipc_" + id);
    }
    // Bundle contents are unparcelled lazily, so the class loader is set first. That lets the
    // handlers read parcelables of this app's classes, such as PiCallbackShell in ids 6 and 10.
    in.setClassLoader(getClass().getClassLoader());
    return BackPluginBridge.getInstance().dispatch(id, in, out);
  }
  
  void dispatchAsync(final Intent intent)
  {
    // Start intents take this path. The work is posted to the main handler, so onStartService
    // returns without waiting for dispatch.
    BaseHelper.getMainHandler().post(new Runnable()
    {
      @Override
      public void run()
      {
        // Reading extras can throw while unparcelling, so a failure or a null intent leaves an
        // empty bundle. msg_id_615 then defaults to -1.
        Bundle extras = null;
        try
        {
          if (intent != null) {
            extras = intent.getExtras();
          }
        }
        catch (Throwable throwable) {}
        if (extras == null) {
          extras = new Bundle();
        }
        int id = extras.getInt("msg_id_615", -1);
        if (DebugLog.enabled) {
          DebugLog.trace("back_ipc_async", "ipc_" + id);
        }
        // The out bundle is null, so asynchronous dispatch produces no reply.
        BackPluginBridge.getInstance().dispatch(id, extras, null);
      }
    });
  }
  
  /**
   * Synchronized because a RemoteCallbackList broadcast cannot begin again before finishBroadcast.
   * The result is -1 while shutting down, -998 with no registered callbacks, and otherwise the
   * last value set in the loop.
   */
  public synchronized int broadcastCallback(int id, Bundle in, Bundle out)
  {
    int result = -1;
    if (!shuttingDown)
    {
      // Null bundles are replaced, so callbacks always receive non-null in and out.
      if (in == null) {
        in = new Bundle();
      }
      if (out == null) {
        out = new Bundle();
      }
      try
      {
        if (DebugLog.enabled) {
          DebugLog.trace("back_cb", "cb_" + id);
        }
        int count = this.callbacks.beginBroadcast();
        if (count == 0) {
          result = -998;
        }
        // Callbacks run from the highest index down, so index 0's result wins when several answer.
        // Example with two callbacks: index 1 returns 7 and index 0 throws RemoteException, so the
        // result is -5.
        for (int index = count - 1; index >= 0; index--) {
          try
          {
            IpcCallback callback = this.callbacks.getBroadcastItem(index);
            // A null entry leaves the earlier result in place.
            result = callback == null ? result : callback.handleCall(id, in, out);
          }
          catch (DeadObjectException | IncompatibleClassChangeError ignored) {}
          catch (RemoteException remoteException)
          {
            // A dead callback or a class mismatch leaves the result unchanged. Other remote
            // failures set -5, which a lower-index callback can still overwrite.
            result = -5;
          }
        }
      }
      catch (Exception exception)
      {
        // The broadcast is still finished before -999 is returned, so the next call can begin a
        // new broadcast.
        result = -999;
        if (this.callbacks != null) {
          try
          {
            this.callbacks.finishBroadcast();
          }
          catch (Exception ignored) {}
        }
        return result;
      }
      catch (Throwable throwable)
      {
        // Errors are rethrown only after finishBroadcast, for the same reason.
        if (this.callbacks != null) {
          try
          {
            this.callbacks.finishBroadcast();
          }
          catch (Exception ignored) {}
        }
        throw throwable;
      }
      // On the normal path, a failing finishBroadcast turns the result into -999.
      if (this.callbacks != null) {
        try
        {
          this.callbacks.finishBroadcast();
        }
        catch (Exception exception)
        {
          result = -999;
        }
      }
    }
    return result;
  }
  
  public static BackEngine getInstance()
  {
    return instance;
  }
  
  /** 1 once the VIP plugins are loaded, else 0: plugins on this side run at this priority. */
  public int getPriority()
  {
    return isVipLoaded() ? 1 : 0;
  }
  
  public static boolean isVipLoaded()
  {
    // Both must hold: the service exists and the VIP callback reported success.
    return (instance != null) && (vipPluginsLoaded);
  }
  
  @Override
  public void onCreate()
  {
    super.onCreate();
    // For SDK versions 5 to 17 the service is put in the foreground through the helper; newer
    // versions skip this.
    if ((DeviceInfo5.getSdkVersion() >= 5) && (DeviceInfo5.getSdkVersion() < 18)) {
      new MeriService.ForegroundHelper(this).setForeground(true);
    }
    // Statics outlive a service instance within the process, so a re-created service clears the
    // flags left by an earlier stop.
    killAfterStop = false;
    shuttingDown = false;
    // Target 1 starts the core step, and the watchdog it arms carries the machine on from there.
    Message message = Message.obtain();
    message.what = 1;
    message.arg1 = 1;
    message.arg2 = 1;
    this.stateHandler.sendMessage(message);
    if (DebugLog.enabled) {
      DebugLog.trace("back_create", "task_" + getClass().getName());
    }
  }
  
  @Override
  public int onStartService(Intent intent, int flags, int startId)
  {
    if (shuttingDown)
    {
      stopSelf();
      // 2 is Service.START_NOT_STICKY, so after stopSelf the system does not re-create the service
      // for this start.
      return 2;
    }
    if (DebugLog.enabled) {
      DebugLog.trace("back_start", "start_" + startId);
    }
    int result = super.onStartService(intent, flags, startId);
    // The intent is dispatched after the base call, on the main thread.
    dispatchAsync(intent);
    return result;
  }
  
  @Override
  public void onConfigurationChanged(Configuration configuration)
  {
    // The configuration is forwarded as event 1025 under nwcfg. A null configuration is not
    // forwarded but still reaches the base class.
    if (configuration != null)
    {
      Intent intent = new Intent();
      intent.putExtra("nwcfg", configuration);
      BroadcastMsgCenter.getInstance().postMsgParallel(1025, intent);
    }
    super.onConfigurationChanged(configuration);
  }
  
  @Override
  public void onDestroy()
  {
    boolean wasShuttingDown = shuttingDown;
    // Cleared before tryKill, which kills the process only when no VIP plugins are marked loaded
    // and BackService is not running.
    vipPluginsLoaded = false;
    // Unregisters every client, so later broadcastCallback calls return -998.
    this.callbacks.kill();
    tryKill();
    super.onDestroy();
  }
  
  private void initBeacon()
  {
    PerfLog.recordEvent(25, 1, 0, System.currentTimeMillis());
    // sdkInitialized is set before target 7 is posted. Target 7 starts the lazy step when the
    // machine is at 6; from a lower state it advances one step.
    sdkInitialized = true;
    PerfLog.recordEvent(25, 0, 0, System.currentTimeMillis());
    Message message = Message.obtain();
    message.what = 1;
    message.arg1 = 7;
    message.arg2 = 1;
    this.stateHandler.sendMessage(message);
    // The rest of the startup work runs on background worker 4 under the name initBeaconSDK.
    ManagerRegistry.getManager(StartupManager.class).init();
    ((BackgroundWorker)ServiceCache.getBaseService(4)).post(new Runnable()
    {
      @Override
      public void run()
      {
        UserActionReporter.getInstance().startReport();
        PerformanceWatchDog.getInstance().register();
        ServiceCache.getBaseService(24);
      }
    }, "initBeaconSDK");
  }
  
  private void initDualSim()
  {
    ((BackgroundWorker)ServiceCache.getBaseService(4)).post(new Runnable()
    {
      @Override
      public void run()
      {
        // The dual-SIM checks choose between StatReporter.removeAll and removeExcept. Both calls
        // get a list holding only id 26847.
        if ((!DualSimManager.getInstance(BackEngine.this.getApplicationContext()).isDualSimEnabled()) && (!DualSimManager.getInstance(BackEngine.this.getApplicationContext()).isSimSupported(BackEngine.this.getApplicationContext())))
        {
          ArrayList<Integer> ids = new ArrayList<>();
          ids.add(Integer.valueOf(26847));
          StatReporter.removeAll(AppEnv.getInstance().getPluginContext(), ids);
        }
        else
        {
          ArrayList<Integer> ids = new ArrayList<>();
          ids.add(Integer.valueOf(26847));
          StatReporter.removeExcept(AppEnv.getInstance().getPluginContext(), 26847, ids);
        }
      }
    }, "dualsaveaction");
  }
  
  public static void startMeri(int flag)
  {
    // The paired recordEvent calls with 1 and then 0 bracket the request that asks the foreground
    // service (12289) to run meri initialization.
    PerfLog.recordEvent(4, 1, 0, System.currentTimeMillis());
    Bundle bundle = new Bundle();
    bundle.putInt("flag", flag);
    BackPluginBridge.getInstance().sendToForeService(12289, bundle);
    PerfLog.recordEvent(4, 0, 0, System.currentTimeMillis());
    PerfLog.log("BackEngine", "start meri initilization");
  }
  
  public static void stopService()
  {
    // Does nothing when no service has been created.
    if (instance != null) {
      instance.stopSelf();
    }
  }
  
  void reportLongTasks()
  {
    BaseHelper.getMainHandler().post(new Runnable()
    {
      @Override
      public void run()
      {
        List<ThreadPoolModels.TaskInfo> tasks = ((BackgroundWorker)ServiceCache.getBaseService(4)).getRunningTasks();
        if ((tasks != null) && (tasks.size() > 0))
        {
          long now = System.currentTimeMillis();
          for (ThreadPoolModels.TaskInfo task : tasks)
          {
            // Tasks running more than 180000 ms (3 minutes) go to the perf stat manager. Example:
            // a task started 200 s ago has elapsed 200000 and is reported; one started 60 s ago is
            // not.
            long elapsed = now - task.startTime;
            if ((elapsed > 0L) && (elapsed > 180000L)) {
              PerfStatManager.getInstance().onThreadTaskAfterExecute(task);
            }
          }
        }
      }
    });
  }
  
  void onVipLoaded()
  {
    PerfLog.log("BackEngine", "[PluginLoader]onVipPiLoaded");
    // The stored time is later passed to PerfStatManager.setBackEnd in onLazyLoaded.
    QQSecureApplication.vipLoadTime = System.currentTimeMillis();
  }
  
  /**
   * Runs after each successful lazy load, from its callback. All follow-up work is posted to the
   * main thread and runs in the order written.
   */
  private void onLazyLoaded()
  {
    PerfLog.log("BackEngine", "[PluginLoader]onLazyPiLoaded");
    BaseHelper.getMainHandler().post(new Runnable()
    {
      @Override
      public void run()
      {
        // TMSLiteService is initialized only when its instance exists.
        if (TMSLiteService.getInstance() != null) {
          TMSLiteService.getInstance().init();
        }
        BackEngine.this.registerRootListener();
        ((SharkConfig)ServiceCache.getBaseService(5)).refresh();
        BackEngine.this.initDualSim();
        ServerInitHelper.onLazyInit();
        PerfStatManager.getInstance().setBackEnd(QQSecureApplication.vipLoadTime);
        BackEngine.this.reportSharkState();
        FeatureTunnelManager.getInstance().scheduleUpload(2);
        ReportHelper.report();
        MemoryMonitor.getInstance().initListeners();
        AppTypeReporter.getInstance().reportAppType();
        ServiceCache.getBaseService(19);
        DaemonManager.reportTextEvent(261399, "1");
        // requestRefresh runs 60000 ms (one minute) after this block.
        BaseHelper.getMainHandler().postDelayed(new Runnable()
        {
          @Override
          public void run()
          {
            DaemonManager.requestRefresh();
          }
        }, 60000L);
        BackEngine.this.checkUsageAndApps();
        CloudHelper.prepare();
        BootReporter.init();
        SettingsSync.sync();
        SmoothDetector.getInstance().init();
        // On API 21 and above, a periodic job with id 1 is scheduled every 600000 ms (10 minutes)
        // and persisted across reboots. Scheduling with the same id replaces an earlier job, and
        // any failure is ignored.
        if (Build.VERSION.SDK_INT >= 21) {
          try
          {
            Context context = BaseHelper.getContext();
            JobScheduler scheduler = (JobScheduler)context.getSystemService("jobscheduler");
            JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(context.getPackageName(), JobSchedulerService.class.getName()));
            builder.setPeriodic(600000L);
            builder.setPersisted(true);
            scheduler.schedule(builder.build());
          }
          catch (Exception exception) {}
        }
      }
    });
  }
  
  /**
   * On API 21 and above, reports two stats: 262074 for usage access and 261698 for processes of
   * other packages.
   */
  private void checkUsageAndApps()
  {
    PluginContext pluginContext = AppEnv.getInstance().getPluginContext();
    if (Build.VERSION.SDK_INT >= 21)
    {
      Calendar calendar = Calendar.getInstance();
      long now = calendar.getTimeInMillis();
      // Field 1 is Calendar.YEAR, so the queried window runs from one year ago to now.
      calendar.add(1, -1);
      // The value is 2 when usage stats come back, 1 when none do but the usage access settings
      // screen resolves, and 0 when it does not.
      List<UsageStats> stats = GuideState.queryUsageStats(2, calendar.getTimeInMillis(), now);
      if ((stats != null) && (stats.size() > 0))
      {
        StatReporter.sendIntWithCode8(pluginContext, 262074, 2);
      }
      else
      {
        Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
        List<ResolveInfo> activities = ((ProcessEventHandler)ServiceCache.getBaseService(12)).queryIntentActivities(intent, 0);
        if ((activities != null) && (activities.size() > 0)) {
          StatReporter.sendIntWithCode8(pluginContext, 262074, 1);
        } else {
          StatReporter.sendIntWithCode8(pluginContext, 262074, 0);
        }
      }
    }
    if (Build.VERSION.SDK_INT >= 21)
    {
      List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager)BaseHelper.getContext().getSystemService("activity")).getRunningAppProcesses();
      if (processes != null)
      {
        // 1 when a process of another package is visible
        int foundOther = 0;
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
        while (iterator.hasNext())
        {
          ActivityManager.RunningAppProcessInfo info = iterator.next();
          try
          {
            // The first package of each process is compared with the app's own package prefix. A
            // process whose package list is empty throws and is skipped.
            if (!info.pkgList[0].contains("com.belvatro.security"))
            {
              foundOther = 1;
              break;
            }
          }
          catch (Exception exception) {}
        }
        // Reports 1 as soon as one other process is found and 0 when none is; a null process list
        // also reports 0.
        StatReporter.sendIntWithCode8(pluginContext, 261698, foundOther);
        return;
      }
      StatReporter.sendIntWithCode8(pluginContext, 261698, 0);
    }
  }
  
  /**
   * Runs on the main thread from binder id 8198. Steps in order: flush stats, tear down
   * notification and permission services, persist state, stop BackService, cancel jobs, notify the
   * foreground service with 12297, then kill the process after 2 s. Failures in the guarded blocks
   * are ignored, so the kill thread still starts.
   */
  void shutdown(boolean clearConfig, boolean keepTime)
  {
    ((StatListener)ServiceCache.getBaseService(15)).flush();
    try
    {
      NtServiceBackImpl.getInstance().onDestroy();
      PermissionService.getInstance().onDestroy();
      ProcessUtil.killService(1);
    }
    catch (Exception exception) {}
    PrefDao.setStateA(5);
    PrefDao.setStateB(0);
    // With keepTime true, the stored last time and the application state update are both skipped.
    if (!keepTime) {
      PrefDao.setLastTime(System.currentTimeMillis());
    }
    // When reached through binder id 8198, shuttingDown is already true, so this start makes
    // onStartService stop the service again.
    Intent intent = new Intent();
    intent.setAction("com.belvatro.security.back.BackEngine");
    intent.setPackage(BaseHelper.getContext().getPackageName());
    startService(intent);
    BackService.stopService();
    // Cancels every job of this app, including the periodic job scheduled in onLazyLoaded.
    if (Build.VERSION.SDK_INT >= 21) {
      try
      {
        ((JobScheduler)BaseHelper.getContext().getSystemService("jobscheduler")).cancelAll();
      }
      catch (Exception exception) {}
    }
    try
    {
      // clearConfig feeds both the cache flag and the application state update below.
      CacheTimeDao.getInstance().setEnabled(clearConfig);
      BackPluginBridge.startActionService("com.belvatro.security.fore.ForeService", 12297, null);
      if (!keepTime) {
        QQSecureApplication.updateState(3, clearConfig);
      }
    }
    catch (Exception exception) {}
    // The 2-second sleep leaves time for the intents and messages above to go out before the
    // process is killed.
    killThread = new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          Thread.sleep(2000L);
          ProcessKiller.killProcess(android.os.Process.myPid());
        }
        catch (InterruptedException interruptedException) {}
        BackEngine.killThread = null;
      }
    }, "KillBackEngine");
    killThread.start();
  }
  
  public void stopAndKill(boolean kill)
  {
    // Stored before the services stop, because onDestroy reads it through tryKill. Without kill,
    // the application state is updated with 3 and true; with kill, that update is skipped.
    killAfterStop = kill;
    NtServiceBackImpl.getInstance().onStop();
    BackService.stopService();
    stopService();
    if (!killAfterStop) {
      QQSecureApplication.updateState(3, true);
    }
  }
  
  /**
   * Asks the system to start the back engine again (action com.belvatro.security.back.BackEngine),
   * so that it comes back after this process is killed.
   */
  public static void restartProcess()
  {
    Intent intent = new Intent("com.belvatro.security.back.BackEngine");
    intent.setPackage(BaseHelper.getContext().getPackageName());
    BaseHelper.getContext().startService(intent);
  }
  
  public static void tryKill()
  {
    // Kills only when BackService is not running and no VIP plugins are loaded. When killAfterStop
    // is set, the restart alarm is armed first. The kill follows 500 ms later on a separate
    // thread, so the caller is not blocked by the sleep.
    if ((!BackService.running) && (!vipPluginsLoaded)) {
      new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          try
          {
            if (BackEngine.killAfterStop) {
              BackEngine.scheduleKill();
            }
            Thread.sleep(500L);
            ProcessKiller.killProcess(android.os.Process.myPid());
          }
          catch (InterruptedException interruptedException) {}
        }
      }, "TryKillBack").start();
    }
  }
  
  public static void scheduleKill()
  {
    Intent intent = new Intent();
    intent.setAction("com.belvatro.security.back.BackEngine");
    intent.setPackage(BaseHelper.getContext().getPackageName());
    intent.putExtra("msg_id_615", 8195);
    // Request code 0 and flags 0 mean a matching existing PendingIntent is reused rather than
    // duplicated.
    PendingIntent pendingIntent = PendingIntent.getService(BaseHelper.getContext(), 0, intent, 0);
    AlarmManager alarmManager = (AlarmManager)BaseHelper.getContext().getSystemService("alarm");
    // Type 1 is AlarmManager.RTC, which does not wake the device. In 2 s the alarm delivers
    // msg_id_615 8195, which dispatch answers with 0, so it only restarts the service.
    alarmManager.set(1, System.currentTimeMillis() + 2000L, pendingIntent);
  }
  
  private void registerRootListener()
  {
    // When base service 11 reports a root state, the main thread reports it and starts listening
    // for event 1005. State 0 enables the notification listener; any other state only queries the
    // listener status, ignoring failures.
    SharkServiceBase.DelayedTask rootTask = new SharkServiceBase.DelayedTask()
    {
      @Override
      public void onResult(final int rootState, SharkServiceBase service)
      {
        BaseHelper.getMainHandler().post(new Runnable()
        {
          @Override
          public void run()
          {
            DaemonManager.reportKeyValue("root_state", rootState);
            ((EventDispatcher)ServiceCache.getBaseService(8)).addListener(1005, BackEngine.this.msgListener);
            if (rootState == 0)
            {
              NotificationListenerHelper.enableListener();
            }
            else
            {
              try
              {
                NotificationListenerHelper.getListenerStatus();
              }
              catch (Exception exception) {}
            }
          }
        });
      }
      
      @Override
      public String getName()
      {
        return "meri_get_root_task";
      }
    };
    ((SharkServiceBase)ServiceCache.getBaseService(11)).addTask(1, rootTask);
  }
  
  public int queryStatus()
  {
    Bundle in = new Bundle();
    Bundle out = new Bundle();
    // Sends 4112 over the bridge and returns "ret" from the reply, which is 0 when the reply sets
    // none.
    BackPluginBridge.getInstance().sendMessage(4112, in, out);
    return out.getInt("ret");
  }
  
  public void registerConchPush()
  {
    PluginRouteConfig.registerCtlPush();
    final ConchService conchService = (ConchService)ServiceCache.getBaseService(17);
    // Each case parses the push body and acknowledges through sendPush, mostly with 1. Cases 662
    // and 1467 reply 3 when the body gives no usable value. Any exception is reported, and no
    // acknowledgement is sent.
    conchService.requestPushIds(getPushCmdIds(), new ConchService.PushCallback()
    {
      @Override
      public void onReceive(ConchService.ConchPushInfo info)
      {
        // A push without a payload is ignored and not acknowledged.
        if ((info == null) || (info.payload == null)) {
          return;
        }
        try
        {
          switch (info.payload.cmdId)
          {
          case 11: 
          {
            int value = TcUserUtil.decodeInt(PayloadParser.parse(info.payload.body, new ResponseBean(), false).code);
            // The decoded code is stored under "an" before acknowledging.
            ConfigStore.getInstance().putInt("an", value);
            conchService.sendPush(info, 3, 1);
            return;
          }
          case 516: 
          {
            // The splash is added first, then its first item is downloaded under a name ending in
            // the current time, and the file's base name goes out as stat 262268. An empty item
            // list throws after the splash was added, and no acknowledgement is sent.
            ListResponse splash = PayloadParser.parse(info.payload.body, new ListResponse(), false);
            SplashManager.getInstance().addSplash(splash);
            String path = DownloadUtil.download(splash.items.get(0), "splashconch_" + System.currentTimeMillis());
            ArrayList<String> names = new ArrayList<>();
            names.add(SplashManager.getBaseName(path));
            StatReporter.sendStringList(AppEnv.getInstance().getPluginContext(), 262268, names, 4);
            return;
          }
          case 662: 
            if (info.payload.cmdId == 662)
            {
              // A body that parses to null is acknowledged with 3 and nothing is stored; otherwise
              // the item is saved and 1 is sent.
              StorageItem item = PayloadParser.parse(info.payload.body, new StorageItem(), false);
              int result = 3;
              if (item != null)
              {
                CacheTimeDao.getInstance().saveItem(item);
                result = 1;
              }
              conchService.sendPush(info, 3, result);
            }
            return;
          case 1001: 
          {
            byte code = TcUserUtil.decodeByte(PayloadParser.parse(info.payload.body, new ResponseBean(), false).code);
            // The root flag is enabled only when the decoded byte is exactly 1.
            CacheTimeDao.getInstance().setRootEnabled(code == 1);
            conchService.sendPush(info, 3, 1);
            return;
          }
          case 1027: 
            ReportHelper.setValue(TcUserUtil.decodeByte(PayloadParser.parse(info.payload.body, new ResponseBean(), false).code) != 0);
            conchService.sendPush(info, 3, 1);
            return;
          case 1039: 
          {
            ResponseBean response = PayloadParser.parse(info.payload.body, new ResponseBean(), false);
            // When the decoded code is non-zero, the marker file gets the decoded extra value;
            // otherwise it gets 0.
            DaemonManager.writeMarkerFile(TcUserUtil.decodeByte(response.code) != 0 ? TcUserUtil.decodeInt(response.extra) : 0);
            conchService.sendPush(info, 3, 1);
            return;
          }
          case 1040: 
            // 1040 leaves the switch and takes the shared path after it, storing the decoded code
            // as the push value.
            break;
          case 1044: 
          {
            byte code = TcUserUtil.decodeByte(PayloadParser.parse(info.payload.body, new ResponseBean(), false).code);
            ConfigStore.getInstance().putBoolean("ac", code != 0);
            conchService.sendPush(info, 3, 1);
            return;
          }
          case 1414: 
          {
            byte code = TcUserUtil.decodeByte(PayloadParser.parse(info.payload.body, new ResponseBean(), false).code);
            PerfStatManager.getInstance().setFlag(code == 1);
            conchService.sendPush(info, 3, 1);
            return;
          }
          case 1460: 
          {
            // The first list item is parsed as a decimal int. Non-numeric text throws
            // NumberFormatException, which is reported below without an acknowledgement.
            int value = Integer.valueOf(PayloadParser.parse(info.payload.body, new ListResponse(), false).items.get(0));
            ConfigStore.getInstance().putInt("ba", value);
            conchService.sendPush(info, 3, 1);
            return;
          }
          case 1467: 
          {
            String value = PayloadParser.parse(info.payload.body, new ListResponse(), false).items.get(0);
            int result;
            // Only the exact strings "0" and "1" change the notify flag; anything else is
            // acknowledged with 3.
            if ("0".equals(value))
            {
              CacheTimeDao.getInstance().setNotify(false);
              result = 1;
            }
            else if ("1".equals(value))
            {
              CacheTimeDao.getInstance().setNotify(true);
              result = 1;
            }
            else
            {
              result = 3;
            }
            conchService.sendPush(info, 3, result);
            return;
          }
          default: 
            // Command ids without a case are dropped silently.
            return;
          }
          PrefDao.setPushValue(TcUserUtil.decodeInt(PayloadParser.parse(info.payload.body, new ResponseBean(), false).code));
          conchService.sendPush(info, 3, 1);
        }
        catch (Exception exception)
        {
          BaseHelper.reportThrowable(exception);
        }
      }
    });
  }
  
  List<Integer> getPushCmdIds()
  {
    // Every id here has a matching case in the push callback's switch, so the two must change
    // together.
    List<Integer> ids = new ArrayList<>();
    ids.add(Integer.valueOf(11));
    ids.add(Integer.valueOf(1039));
    ids.add(Integer.valueOf(1040));
    ids.add(Integer.valueOf(1001));
    ids.add(Integer.valueOf(1414));
    ids.add(Integer.valueOf(1044));
    ids.add(Integer.valueOf(1027));
    ids.add(Integer.valueOf(662));
    ids.add(Integer.valueOf(1460));
    ids.add(Integer.valueOf(516));
    ids.add(Integer.valueOf(1467));
    return ids;
  }
  
  private void reportSharkState()
  {
    // The two cached stats are published as keys 2201 and 2202, and the runtime kind as key 1031,
    // on base service 5.
    int statA = CacheTimeDao.getInstance().getStatA();
    int statB = CacheTimeDao.getInstance().getStatB();
    SharkNetService sharkNetService = (SharkNetService)ServiceCache.getBaseService(5);
    sharkNetService.setValue(2201, statA);
    sharkNetService.setValue(2202, statB);
    String vmLib = VmLibDetector.getVmLibName();
    // -1: unknown, 0: Dalvik, 1: other runtime
    sharkNetService.setValue(1031, !TextUtils.isEmpty(vmLib) ? ("Dalvik".compareTo(vmLib) == 0 ? 0 : 1) : -1);
  }
}
