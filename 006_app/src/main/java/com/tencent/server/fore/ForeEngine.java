/*
 * Runs the foreground process's side of a two-process split: it binds a back-engine service, keeps
 * the binding alive, answers that engine's IPC commands and drives startup, foreground/background
 * and exit sequences. Control mostly flows through mHandler on the main looper: binding retries
 * (1), ready polling (9), quick-load launches (11), plugin preloading (12) and empty-plugin checks
 * (13) each re-post themselves until a condition holds. Incoming calls arrive on mCallback, pass
 * through ForeEngine2.dispatch and reach cmdListener for the ids it registers. Shared static flags
 * (sBackConnected, sExiting, sRebootPending, sUiForeground) tie the reconnect, foreground and exit
 * paths together, so exit methods set them before unbinding to stop automatic reconnects.
 */
package com.tencent.server.fore;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.SparseArray;
import android.view.View;

import com.obvidor.service.ServiceCache;
import com.obvidor.util.PerfLog;
import com.obvidor.util.ProcessUtil;
import com.tencent.qqpimsecure.dao.CacheTimeDao;
import com.tencent.qqpimsecure.dao.PiInfoDao;
import com.tencent.qqpimsecure.h5.AccountBridge;
import com.tencent.qqpimsecure.h5.DownloadBridge;
import com.tencent.qqpimsecure.h5.UpdateBroadcaster;
import com.tencent.qqpimsecure.service.OneTimeDataManager;
import com.tencent.qqpimsecure.service.TopActivityChecker;
import com.tencent.server.back.BackEngine;
import com.tencent.server.base.ActivityStack;
import com.tencent.server.base.BaseHelper;
import com.tencent.server.base.IpcCallback;
import com.tencent.server.base.IpcConnection;
import com.tencent.server.base.IpcDispatcher;
import com.tencent.server.base.LoadStateManager;
import com.tencent.server.base.PiCallbackShell;
import com.tencent.server.base.PiManagerBase;
import com.tencent.server.base.PiInitializer;
import com.tencent.server.base.QQSecureApplication;

import java.util.ArrayList;

import meri.pluginsdk.IPiInfo;
import meri.pluginsdk.PluginCallback;
import meri.pluginsdk.PluginLoader;
import meri.service.ConchService;

import app.resources.AppEnv;
import app.resources.BackgroundWorker;
import app.resources.ForeLifecycleManager;
import app.resources.IpcBridgeHandler;
import app.resources.IpcDataHandler;
import app.resources.IpcEventHandler;
import app.resources.Logger3;
import app.resources.ManagerRegistry;
import app.resources.MessageCodes;
import app.resources.PayloadParser;
import app.resources.PerfStatManager;
import app.resources.ResourceIds;
import app.resources.ResponseBean;
import app.resources.SharkHelper;
import app.resources.SharkManager;
import app.resources.StartupReporter;
import app.resources.StatListener;
import app.resources.TraceManager;
import app.resources.UserActionReporter;

import pelmelix.common.internal.utils.SdkUtil;

import uilib.components.MessageDialog;

public class ForeEngine {
    /**
     * Lazily created by getInstance; the constructor registers listeners, so building a second
     * instance would register them twice.
     */
    private static ForeEngine sInstance = null;
    /**
     * View to reopen after a reboot-style exit; -1 means scheduleRestart restarts the back service
     * instead of an activity.
     */
    private static int sRebootViewId = -1;
    /**
     * Set by requestExit when a view type is given; it makes exitAll keep the main view and skip
     * exitApp, and scheduleRestart consumes and clears it.
     */
    private static boolean sRebootPending = false;
    /**
     * Once true, a back-engine disconnect no longer triggers a rebind and the delayed background
     * transition (message 7) is ignored.
     */
    public static boolean sExiting = false;
    /**
     * Becomes true only in checkReady, when the foreground reply carries 520 in "ret2"; the ready
     * poll stops from then on.
     */
    public static volatile boolean sForeReady = false;
    public static Activity sMainActivity = null;
    /**
     * Tracks whether the app is on top; set by message 6, cleared by message 7, and read by
     * getPriority and requestExit.
     */
    public static boolean sUiForeground = false;
    /**
     * Bit set built by addStatusFlags and returned to the back engine by command 4112.
     */
    public static volatile int sStatusFlags = 0;
    /**
     * Written on connect, disconnect and unbind; callBackEngine and the bind loop refuse or stop
     * work while it is false.
     */
    public static volatile boolean sBackConnected = false;
    public static boolean sShowNoticeDialog = false;
    public static boolean sColdStartWithUi = false;
    /**
     * Makes onBackEngineReady run its body once per process even if command 12295 arrives again.
     */
    private static boolean sBackReadyHandled = false;
    /**
     * Guards exitAll so activities are finished and processes killed only once per process.
     */
    static volatile boolean sExitStarted = false;
    private IpcConnection mBackEngine;
    private int mShownViewType;
    private int mShownViewId;
    /**
     * Set before a deliberate unbind so onBackDisconnected does not schedule a rebind;
     * connectBackEngine clears it.
     */
    private boolean mUnbindRequested = false;
    /**
     * Cumulative count of -5 results from callBackEngine; success does not reset it, so every
     * fifth failure overall triggers a rebind attempt.
     */
    private volatile int mCallFailCount = 0;
    /**
     * Routes the binding's lifecycle to onBackConnected and onBackDisconnected; the same instance
     * must be passed to unbindService.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            ForeEngine.this.onBackConnected(componentName, iBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            ForeEngine.this.onBackDisconnected(componentName);
        }
    };
    /**
     * Binder handed to the back engine on connect so it can call into this process; any exception
     * from dispatch is rethrown as a RuntimeException rather than swallowed.
     */
    private IpcCallback mCallback = new IpcCallback.IpcCallbackStub() {
        @Override
        public int handleCall(int i, Bundle bundle, Bundle bundle2) throws RemoteException {
            try {
                return ForeEngine.this.dispatchCall(i, bundle, bundle2);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    };
    private int mWaitCount = 0;
    boolean mUiReady = false;
    private boolean mQuickLoadStarted = false;
    private volatile boolean mFinishing = false;
    /**
     * Built on the main looper, so every message below runs on the main thread, serialized with UI
     * work.
     */
    private Handler mHandler = new Handler(BaseHelper.getContext().getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // Bind loop: each attempt re-posts itself (1000 ms after a successful bindService
                // call, 300 ms after a failed one) until onBackConnected sets sBackConnected.
                // removeMessages first collapses duplicate loops started from several places into
                // one.
                case 1:
                    removeMessages(message.what);
                    if (!ForeEngine.sBackConnected) {
                        boolean bound = ForeEngine.this.bindBackEngine();
                        PerfLog.log("ForeEngine", "connect back engine, ret: " + bound);
                        if (bound) {
                            sendEmptyMessageDelayed(1, 1000L);
                        } else {
                            sendEmptyMessageDelayed(1, 300L);
                        }
                        // The counter is reset only by a successful connection or by
                        // connectBackEngine, so ten attempts without a connection (about 3 to 10
                        // seconds) end this process.
                        ForeEngine.this.mConnectRetry++;
                        if (ForeEngine.this.mConnectRetry >= 10) {
                            ForeEngine.this.mConnectRetry = 0;
                            PerfLog.log("ForeEngine", "connect back engine more than retry count");
                            ProcessUtil.killProcess(android.os.Process.myPid());
                        }
                        break;
                    }
                    PerfLog.log("ForeEngine", "connect back engine, ignore");
                    break;
                // Foreground transition: runs only while sUiForeground is false and the app is
                // really on top, so repeated notifications act once per transition.
                case 6:
                    if (!ForeEngine.sUiForeground && TopActivityChecker.getInstance().isAppOnTop()) {
                        ForeEngine.sUiForeground = true;
                        ForeService.startForeService();
                        ForeEngine2.getInstance().sendToBackEngine(8203, null);
                        ForeEngine.this.scheduleEmptyPluginCheck();
                        if (CacheTimeDao.getInstance().shouldSendStartTodo()) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("todo", 7799044);
                            AppEnv.getInstance().invoke(119, bundle, null);
                        }
                        // While sShowNoticeDialog is set, each transition to the foreground shows
                        // a dialog on the top activity, titled with the one-time key and showing
                        // the one-time value, closed by its OK button.
                        if (ForeEngine.sShowNoticeDialog) {
                            Activity activity = ((ActivityStack) ServiceCache.getBaseService(2)).getTopActivity();
                            String noticeMessage = OneTimeDataManager.getInstance().getOneTimeValue();
                            final MessageDialog dialog = new MessageDialog(activity);
                            dialog.setTitle(OneTimeDataManager.getInstance().getOneTimeKey());
                            dialog.setMessage(noticeMessage);
                            dialog.setPositiveButton(ResourceIds.StringIds.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    }
                    break;
                // Arrives 300 ms after notifyUiBackground; isAppOnTop is checked again so a quick
                // return to the app cancels the background transition.
                case 7:
                    if (!ForeEngine.sExiting && !TopActivityChecker.getInstance().isAppOnTop()) {
                        ForeEngine.sUiForeground = false;
                        ForeEngine2.getInstance().sendToBackEngine(8204, null);
                        ForeService.scheduleIdleStop();
                    }
                    break;
                // removeMessages drops any other pending stage report, so only the first stage to
                // fire is recorded; for example a cold start posts stage 1 at 60 s, but stage 3
                // from finishQuickLoad fires after about 3 s and removes it.
                case 8:
                    {
                        removeMessages(8);
                        int stage = message.arg1;
                        PerfLog.onStartupStage(message.arg2 == 1, stage);
                        break;
                    }
                // One tick of the ready poll; checkReady re-posts message 9 every second until the
                // foreground becomes ready.
                case 9:
                    removeMessages(9);
                    ForeEngine.this.checkReady();
                    break;
                // Quick-load launch: arg1 is the previous view type, arg2 the wanted view id, obj
                // the retry count as an Integer (0 for the first attempt), which the cast below
                // requires.
                case 11:
                    {
                        final int prevType = message.arg1;
                        int viewId = message.arg2;
                        int retry = (Integer) message.obj;
                        if (viewId <= 0) {
                            viewId = ActivityStack.getDefaultViewId();
                        }
                        Intent intent = new Intent(BaseHelper.getContext(), QuickLoadActivity.class);
                        intent.putExtra("prevt", prevType);
                        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, needed because the activity
                        // is started from the application context.
                        intent.addFlags(268435456);
                        if (retry > 0) {
                            intent.addCategory("android.intent.category.LAUNCHER");
                        }
                        // Only the first attempt honours a non-default view: a plugin in state 2
                        // keeps the view, a missing plugin or disabled loading falls back to the
                        // default view, and any other state loads the plugin first.
                        if (retry == 0 && viewId != ActivityStack.getDefaultViewId()) {
                            // the upper 16 bits of a view id hold the plugin id
                            int piId = viewId >>> 16;
                            IPiInfo info = PiInfoDao.getInstance().getPiInfo(piId);
                            if (info != null) {
                                if (info.state != 2) {
                                    if (!CacheTimeDao.getInstance().isPluginLoadDisabled()) {
                                        final int pendingViewId = viewId;
                                        // load the plugin first, then retry with the wanted view or the default one
                                        PluginLoader.load(piId, null, new PluginCallback() {
                                            @Override
                                            public boolean handleMessage(Message loadResult) {
                                                // Result arg1 0 keeps the wanted view, any other
                                                // value falls back to the default one; obj 1 makes
                                                // the retry skip this plugin check.
                                                int nextViewId = loadResult.arg1 == 0 ? pendingViewId : ActivityStack.getDefaultViewId();
                                                Message retryMsg = Message.obtain();
                                                retryMsg.what = 11;
                                                retryMsg.arg1 = prevType;
                                                retryMsg.arg2 = nextViewId;
                                                retryMsg.obj = 1;
                                                ForeEngine.this.mHandler.sendMessage(retryMsg);
                                                return true;
                                            }
                                        });
                                        // No activity is started and no retry is scheduled on this
                                        // path; the load callback's message continues the
                                        // sequence.
                                        break;
                                    }
                                    viewId = ActivityStack.getDefaultViewId();
                                }
                            } else {
                                viewId = ActivityStack.getDefaultViewId();
                            }
                        }
                        intent.putExtra("pivid", viewId);
                        try {
                            BaseHelper.getContext().startActivity(intent);
                        } catch (Exception e) {
                        }
                        // Watchdog: each launch schedules another one 10 s later with the default
                        // view and retry + 1, until retry 5 calls finishQuickLoad; finishQuickLoad
                        // removes pending message 11, which stops the chain early.
                        if (retry < 5) {
                            int defaultViewId = ActivityStack.getDefaultViewId();
                            Message retryMsg = Message.obtain();
                            retryMsg.what = 11;
                            retryMsg.arg1 = prevType;
                            retryMsg.arg2 = defaultViewId;
                            retryMsg.obj = retry + 1;
                            ForeEngine.this.mHandler.sendMessageDelayed(retryMsg, 10000L);
                            break;
                        }
                        ForeEngine.getInstance().finishQuickLoad();
                        break;
                    }
                // Plugin preload waits for three things: back engine ready, load state done and no
                // initialization running; otherwise it checks again every 5 s. checkReady first
                // posts it 10 s after the foreground becomes ready.
                case 12:
                    {
                        removeMessages(12);
                        boolean loadDone = LoadStateManager.getInstance().isLoadDone();
                        boolean preloading = PiInitializer.isInitializing();
                        if (QQSecureApplication.sBackEngineReady && loadDone && !preloading) {
                            ((ForePiManager) ForePiManager.getInstance()).preloadPlugins();
                            break;
                        }
                        sendEmptyMessageDelayed(12, 5000L);
                        break;
                    }
                // Empty-plugin check runs on the work thread; when no plugin info is stored it
                // resets the saved load state and restarts initialization in mode 1.
                case 13:
                    {
                        removeMessages(13);
                        BaseHelper.getWorkHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                SparseArray<IPiInfo> array = PiInfoDao.getInstance().getAllPiInfos();
                                if (array == null || array.size() <= 0) {
                                    LoadStateManager.getInstance().setLoadDone(false);
                                    LoadStateManager.getInstance().saveLoadState(0L, 0, 0, 0, "", 0, false);
                                    PiInitializer.startInit(null, 1);
                                }
                            }
                        });
                        break;
                    }
                default:
                    break;
            }
        }
    };
    /**
     * Command handler registered with ForeEngine2 in the constructor; getIds lists every command
     * routed here, and handle returns 0 unless a plugin call supplies a result, or -4 for an id it
     * does not know.
     */
    IpcDispatcher.IdRangeHandler cmdListener = new IpcDispatcher.IdRangeHandler() {
        @Override
        public ArrayList<Integer> getIds() {
            ArrayList<Integer> arrayList = new ArrayList<>();
            arrayList.add(Integer.valueOf(12295));
            arrayList.add(Integer.valueOf(12290));
            arrayList.add(Integer.valueOf(12297));
            arrayList.add(Integer.valueOf(12294));
            arrayList.add(Integer.valueOf(4099));
            arrayList.add(Integer.valueOf(4097));
            arrayList.add(Integer.valueOf(4098));
            arrayList.add(Integer.valueOf(4103));
            arrayList.add(Integer.valueOf(4102));
            arrayList.add(Integer.valueOf(4110));
            arrayList.add(Integer.valueOf(4111));
            arrayList.add(Integer.valueOf(4112));
            arrayList.add(Integer.valueOf(4114));
            arrayList.add(Integer.valueOf(4121));
            arrayList.add(Integer.valueOf(4122));
            arrayList.add(Integer.valueOf(4123));
            arrayList.add(Integer.valueOf(4124));
            arrayList.add(Integer.valueOf(4125));
            arrayList.add(Integer.valueOf(12307));
            return arrayList;
        }

        @Override
        public int handle(int cmd, Bundle bundle, Bundle outBundle) {
            int result = 0;
            switch (cmd) {
                case 4097:
                    {
                        // The bundle's class loader must be set before getParcelable, otherwise
                        // PiCallbackShell cannot be unmarshalled.
                        bundle.setClassLoader(getClass().getClassLoader());
                        int sourcePid = bundle.getInt("plugin.source.id");
                        int targetPid = bundle.getInt("plugin.request.id");
                        int action = bundle.getInt("callback.action");
                        PiCallbackShell shell = (PiCallbackShell) bundle.getParcelable("callback.shell");
                        ForePiManager.getInstance().onCallbackEx(sourcePid, targetPid, 0, action, shell);
                        break;
                    }
                case 4098:
                    {
                        // The plugin message comes from bundle, but the request plugin id and
                        // callback id are read from outBundle; obj is overwritten with 1 before
                        // dispatch.
                        Message msg = (Message) bundle.getParcelable("callback.msg");
                        if (msg != null) {
                            msg.obj = 1;
                            int requestPiId = outBundle.getInt("plugin.request.id");
                            int callbackId = outBundle.getInt("callback.id");
                            result = ForePiManager.getInstance().handleMessage2(requestPiId, 0, callbackId, msg);
                        }
                        break;
                    }
                case 4099:
                    {
                        int out_source_id = 0;
                        int out_request_id = 0;
                        // A null outBundle leaves both ids at 0 rather than failing.
                        if (outBundle != null) {
                            out_source_id = outBundle.getInt("plugin.source.id");
                            out_request_id = outBundle.getInt("plugin.request.id");
                        }
                        result = ForePiManager.getInstance().handleBundleRequest(out_source_id, out_request_id, 0, bundle, outBundle);
                        break;
                    }
                case 4102:
                    {
                        bundle.setClassLoader(getClass().getClassLoader());
                        int action = bundle.getInt("callback.action");
                        PiCallbackShell shell = (PiCallbackShell) bundle.getParcelable("callback.shell");
                        ForePiManager.getInstance().onCallback(0, action, shell);
                        break;
                    }
                case 4103:
                    result = ForePiManager.getInstance().handleRequest(bundle, outBundle);
                    break;
                case 4110:
                    {
                        int pid = bundle.getInt("s.pid");
                        int isn = bundle.getInt("s.isn");
                        int sn = bundle.getInt("s.sn");
                        int cm = bundle.getInt("s.cm");
                        int rc = bundle.getInt("s.rc");
                        int drc = bundle.getInt("s.drc");
                        byte[] data = bundle.getByteArray("s.rpd");
                        ((SharkManager) SharkHelper.getSharkConfig()).onResponse(pid, isn, sn, cm, data, rc, drc);
                        break;
                    }
                case 4111:
                    {
                        int sn = bundle.getInt("s.sn");
                        long pushId = bundle.getLong("s.phid");
                        int cm = bundle.getInt("s.cm");
                        byte[] data = bundle.getByteArray("s.phd");
                        ((SharkManager) SharkHelper.getSharkConfig()).onPush(sn, pushId, cm, data);
                        break;
                    }
                case 4112:
                    {
                        // Answers the back engine's status query with the bits collected by
                        // addStatusFlags.
                        int flags = ForeEngine.getInstance().getStatusFlags();
                        if (outBundle != null) {
                            outBundle.putInt("ret", flags);
                        }
                        break;
                    }
                case 4114:
                    ForeLifecycleManager.getInstance().handleRequest(bundle, outBundle);
                    break;
                case 4121:
                    IpcBridgeHandler.getInstance().handle(bundle, outBundle);
                    break;
                case 4122:
                    IpcDataHandler.getInstance().handle(bundle, outBundle);
                    break;
                case 4123:
                    IpcEventHandler.getInstance().handle(bundle, outBundle);
                    break;
                case 4124:
                    {
                        int piId = bundle.getInt("p.id");
                        int srcProc = bundle.getInt("src.proc");
                        int destId = bundle.getInt("dest.id");
                        Bundle inData = bundle.getBundle("in.data");
                        int reqType = bundle.getInt("req.type");
                        int uid = bundle.getInt("uid");
                        boolean needBack = bundle.getBoolean("need.back");
                        ((ForePiManager) ForePiManager.getInstance()).onPiEvent(piId, srcProc, destId, inData, reqType, uid, needBack);
                        break;
                    }
                case 4125:
                    {
                        int piId = bundle.getInt("p.id");
                        int srcProc = bundle.getInt("src.proc");
                        int uid = bundle.getInt("uid");
                        Bundle inData = bundle.getBundle("in.data");
                        boolean failed = bundle.getBoolean("is.fail");
                        int destProc = bundle.getInt("dest.proc");
                        ((ForePiManager) ForePiManager.getInstance()).onPiStatus(piId, srcProc, uid, failed, inData, destProc);
                        break;
                    }
                // Acknowledged with result 0 and no action.
                case 12290:
                    break;
                case 12294:
                    ForeEngine.this.onExitRequest(bundle);
                    break;
                case 12295:
                    // The marks on either side of onBackEngineReady time its handling; the call is
                    // a no-op after the first time.
                    PerfLog.log("ForeEngine", "get feedback of back-pi-loaded");
                    PerfLog.mark(22, 1, 0, System.currentTimeMillis());
                    ForeEngine.this.onBackEngineReady();
                    PerfLog.mark(22, 0, 0, System.currentTimeMillis());
                    break;
                case 12297:
                    ForeEngine.exitAll();
                    break;
                case 12307:
                    try {
                        // For example piId 0x50003 goes to onPiCommand, while piId 5 goes to
                        // handleBundleRequest with 5 as both source and target; any exception is
                        // swallowed.
                        int piId = bundle.getInt("p.id");
                        Bundle todo = (Bundle) bundle.getParcelable("todo");
                        // a background plugin's sendEvent: a view id (plugin id << 16 | n) opens
                        // that desktop view, a plugin id is a request to its foreground half
                        if (piId > 0xFFFF) {
                            ForePiManager.getInstance().onPiCommand(piId, todo);
                        } else {
                            ForePiManager.getInstance().handleBundleRequest(piId, piId, 0, todo, new Bundle());
                        }
                        break;
                    } catch (Exception e) {
                        break;
                    }
                default:
                    result = -4;
                    break;
            }
            return result;
        }
    };
    /**
     * Receives broadcast-style actions registered in the constructor; only 1011, 1054, 1012 and
     * 1013 act, all others are ignored.
     */
    MessageCodes.IntentReceiver conchListener = new MessageCodes.IntentReceiver() {
        @Override
        public void onReceive(int action, Intent intent) {
            switch (action) {
                case 1011:
                    Logger3.flush();
                    PerfStatManager.getInstance().resetTimes();
                    // falls through to refresh the time zone as well
                case 1054:
                    SdkUtil.init(BaseHelper.getContext());
                    TraceManager.update(TraceManager.convert(SdkUtil.defaultCode));
                    break;
                case 1012:
                    PerfStatManager.getInstance().startMemWatch();
                    break;
                case 1013:
                    PerfStatManager.getInstance().stopMemWatch();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Bind attempts since the last reset; the handler kills the process when it reaches 10.
     */
    private volatile int mConnectRetry;

    /**
     * Runs once from getInstance; the registrations are posted to the main looper so they happen
     * after construction, on the main thread.
     */
    ForeEngine() {
        sExiting = false;
        this.mConnectRetry = 0;
        ForeLifecycleManager.getInstance().onCreate();
        ForeEngine2.getInstance().registerIdRangeHandler(this.cmdListener);
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                MessageCodes mc = (MessageCodes) ServiceCache.getBaseService(8);
                mc.register(1011, ForeEngine.this.conchListener);
                mc.register(1054, ForeEngine.this.conchListener);
                mc.register(1012, ForeEngine.this.conchListener);
                mc.register(1013, ForeEngine.this.conchListener);
                // the idle exit keeps the setting pushed before this process started
                BombStrategy.restoreState();
                ForeEngine.this.registerConchListener();
                UpdateBroadcaster.subscribeUpdates();
                DownloadBridge.getInstance().registerListener();
                AccountBridge.getInstance().registerReceiver();
            }
        });
    }

    /**
     * Double-checked locking on the class creates the single instance on first use.
     */
    public static ForeEngine getInstance() {
        if (sInstance == null) {
            synchronized (ForeEngine.class) {
                if (sInstance == null) {
                    sInstance = new ForeEngine();
                }
            }
        }
        return sInstance;
    }

    boolean isUnbindRequested() {
        return this.mUnbindRequested;
    }

    /**
     * Synchronous call into the back engine; -5 means it was not bound, or the call threw a
     * SecurityException or RemoteException. Null bundles are replaced with empty ones before the
     * call.
     */
    public int callBackEngine(int cmd, Bundle args, Bundle outState) {
        int ret = -5;
        try {
            if (this.mBackEngine == null || !sBackConnected) {
                ret = -5;
            } else {
                if (args == null) {
                    args = new Bundle();
                }
                if (outState == null) {
                    outState = new Bundle();
                }
                ret = this.mBackEngine.handleCall(cmd, args, outState);
            }
        } catch (SecurityException e) {
        } catch (RemoteException e2) {
        }
        // A -5 returned by the back engine itself is counted too; on the fifth failure the counter
        // resets and a bind attempt runs 500 ms later.
        if (ret == -5) {
            this.mCallFailCount++;
            if (this.mCallFailCount == 5) {
                this.mCallFailCount = 0;
                this.mHandler.sendEmptyMessageDelayed(1, 500);
            }
        }
        return ret;
    }

    /**
     * Entry point for (re)connecting: clears a previous unbind request and the retry count, starts
     * the bind loop at the front of the queue, and starts ForeService after 1 s if it is not
     * running.
     */
    public synchronized void connectBackEngine() {
        this.mUnbindRequested = false;
        this.mConnectRetry = 0;
        if (!sBackConnected) {
            PerfLog.log("ForeEngine", "connect back engine");
            Message msg = Message.obtain();
            msg.what = 1;
            this.mHandler.sendMessageAtFrontOfQueue(msg);
            PerfLog.mark(3, 1, 0, System.currentTimeMillis());
        }
        if (!ForeService.running) {
            this.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent("com.belvatro.security.fore.ForeService");
                    intent.setPackage(BaseHelper.getContext().getPackageName());
                    BaseHelper.getContext().startService(intent);
                }
            }, 1000);
        }
    }

    /**
     * Binds to the back engine by action, restricted to this package; flag 1 is
     * Context.BIND_AUTO_CREATE, so the service is created if needed. Any exception counts as a
     * failed bind.
     */
    private boolean bindBackEngine() {
        Intent intent = new Intent();
        intent.setAction("com.belvatro.security.back.BackEngine");
        intent.setPackage(BaseHelper.getContext().getPackageName());
        intent.putExtra("msg_id_615", 8193);
        boolean bound = false;
        try {
            bound = QQSecureApplication.getContext().bindService(intent, this.mConnection, 1);
        } catch (Exception e) {
        }
        return bound;
    }

    /**
     * Marks the unbind as intentional first so the disconnect callback does not rebind;
     * unbindService is called only while the connection flag is set.
     */
    private void unbindBackEngine() {
        this.mUnbindRequested = true;
        if (sBackConnected) {
            sBackConnected = false;
            QQSecureApplication.getContext().unbindService(this.mConnection);
        }
    }

    /**
     * Null binder leaves the engine disconnected. Otherwise the callback binder is registered so
     * the back engine can call in, plugins are notified with 15 and the ready poll starts.
     */
    private void onBackConnected(ComponentName name, IBinder binder) {
        if (binder == null) {
            sBackConnected = false;
            this.mBackEngine = null;
            return;
        }
        PerfLog.mark(3, 0, 0, System.currentTimeMillis());
        this.mBackEngine = IpcConnection.IpcConnectionStub.asInterface(binder);
        if (this.mBackEngine != null) {
            try {
                sBackConnected = true;
                this.mConnectRetry = 0;
                this.mBackEngine.registerCallback(this.mCallback);
                ((ForePiManager) ForePiManager.getInstance()).postNotifyPlugins(15);
                startReadyCheck();
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Always clears the connection, notifies plugins with 16, and rebinds at once unless the
     * unbind was deliberate or the app is exiting.
     */
    private void onBackDisconnected(ComponentName name) {
        sBackConnected = false;
        if (this.mBackEngine != null) {
            try {
                this.mBackEngine.unregisterCallback(this.mCallback);
                this.mBackEngine = null;
            } catch (RemoteException e) {
            }
        }
        if (!isUnbindRequested() && !sExiting) {
            this.mHandler.sendEmptyMessage(1);
        }
        ((ForePiManager) ForePiManager.getInstance()).postNotifyPlugins(16);
    }

    /**
     * Stage reports go through message 8, which keeps only the first one to fire.
     */
    private void postStartupStage(int msgId, int msgData, long delay) {
        Message msg = Message.obtain();
        msg.what = 8;
        msg.arg1 = msgId;
        msg.arg2 = msgData;
        this.mHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * Runs when the back engine reports its plugins loaded (command 12295). The main-thread part
     * decides between the UI cold-start path and the headless path; the work-thread part reports
     * startup statistics 2 s later.
     */
    private void onBackEngineReady() {
        if (!sBackReadyHandled) {
            sBackReadyHandled = true;
            PerfLog.log("ForeEngine", "OnBackEngineReady");
            QQSecureApplication.sBackReadyTime = System.currentTimeMillis();
            BaseHelper.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    QQSecureApplication.sBackEngineReady = true;
                    // Cold start with UI means a main activity exists and the load mode is neither
                    // 1 nor 2; only then does the quick load wait on the UI.
                    ForeEngine.sColdStartWithUi = ForeEngine.sMainActivity != null
                            && PiInitializer.loadMode != 1 && PiInitializer.loadMode != 2;
                    if (ForeEngine.sColdStartWithUi) {
                        // Re-checks the UI state now that the back engine is ready, which starts
                        // the quick load if the UI already reported ready.
                        ForeEngine.this.updateUiState(false, -1, -1);
                        ForeEngine.this.postStartupStage(1, 0, 60000);
                        return;
                    }
                    PerfLog.mark(24, 1, 0, System.currentTimeMillis());
                    // Without a UI, the back engine is told the main page is not showing, and
                    // stage 2 is reported after 5 s.
                    Bundle request = new Bundle();
                    request.putBoolean("main.page.show", false);
                    ForeEngine2.getInstance().sendToBackEngine(8210, request);
                    PerfLog.mark(24, 0, 0, System.currentTimeMillis());
                    ForeEngine.this.postStartupStage(2, 1, 5000);
                }
            });
            BaseHelper.getWorkHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ManagerRegistry.getManager(StartupReporter.class).report();
                    PerfStatManager.getInstance().setForeEnd(QQSecureApplication.sBackReadyTime);
                    ((BackgroundWorker) ServiceCache.getBaseService(4)).execute(new Runnable() {
                        @Override
                        public void run() {
                            UserActionReporter.getInstance().startReport();
                        }
                    }, "initBeaconSDK");
                }
            }, 2000);
        }
    }

    /**
     * Every call from the back engine goes through ForeEngine2, which routes registered ids such
     * as those of cmdListener.
     */
    private int dispatchCall(int cmd, Bundle args, Bundle outState) {
        return ForeEngine2.getInstance().dispatch(cmd, args, outState);
    }

    public boolean isForeReady() {
        return sForeReady;
    }

    public void startReadyCheck() {
        if (!sForeReady) {
            this.mHandler.sendEmptyMessageDelayed(9, 1000);
        }
    }

    /**
     * With no main activity there is nothing to wait for, so the UI counts as ready.
     */
    public boolean isUiReady() {
        if (sMainActivity != null) {
            return this.mUiReady;
        }
        return true;
    }

    /**
     * Asks the foreground side (forwardMessage 20) once load state is done; "ret" says whether the
     * top page shows and "ret2" equal to 520 marks readiness, while an exception keeps it not
     * ready.
     */
    private void checkReady() {
        if (!sForeReady) {
            boolean show_top_page = false;
            if (LoadStateManager.getInstance().isLoadDone()) {
                try {
                    Bundle outBundle = new Bundle();
                    ForeEngine2.getInstance().forwardMessage(20, null, outBundle);
                    show_top_page = outBundle.getBoolean("ret");
                    if (outBundle.getInt("ret2", 0) == 520) {
                        sForeReady = true;
                    }
                } catch (Exception e) {
                    sForeReady = false;
                }
            }
            // The wait counter does not advance while the top page shows on a main activity whose
            // UI is not ready yet; every other not-ready tick counts.
            if (!sForeReady) {
                if (show_top_page) {
                    if (sMainActivity != null) {
                        if (isUiReady()) {
                            this.mWaitCount++;
                        }
                    } else {
                        this.mWaitCount++;
                    }
                } else {
                    this.mWaitCount++;
                }
                // After 121 counted ticks (about two minutes) the counter restarts, stage 4 is
                // reported after 5 s and ForeService is started with 12289; polling continues
                // either way.
                if (this.mWaitCount > 120) {
                    this.mWaitCount = 0;
                    postStartupStage(4, 0, 5000);
                    Intent chkIntent = new Intent("com.belvatro.security.fore.ForeService");
                    chkIntent.setPackage(BaseHelper.getContext().getPackageName());
                    chkIntent.putExtra("msg_id_615", 12289);
                    BaseHelper.getContext().startService(chkIntent);
                }
                this.mHandler.sendEmptyMessageDelayed(9, 1000);
                return;
            }
            // Ready: the counter resets and plugin preloading is scheduled 10 s later through
            // message 12.
            this.mWaitCount = 0;
            ServiceCache.getBaseService(11);
            this.mHandler.sendEmptyMessageDelayed(12, 10000);
        }
    }

    /**
     * Sent without delay, unlike the background notification, so the UI becomes foreground at
     * once.
     */
    public void notifyUiForeground() {
        this.mHandler.sendEmptyMessage(6);
    }

    public void notifyUiBackground() {
        this.mHandler.sendEmptyMessageDelayed(7, 300);
    }

    /**
     * Debounces the check: each call removes a pending one and schedules a new one 3 s later.
     */
    public void scheduleEmptyPluginCheck() {
        this.mHandler.removeMessages(13);
        this.mHandler.sendEmptyMessageDelayed(13, 3000);
    }

    /**
     * Runs on the main thread. Negative type or id leaves the stored value unchanged, and the
     * ready flag can only go from false to true. The quick load starts once, as soon as the UI is
     * ready and the back engine is ready.
     */
    public void updateUiState(final boolean isReady, final int showedViewType, final int showedViewId) {
        BaseHelper.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (showedViewType >= 0) {
                    ForeEngine.this.mShownViewType = showedViewType;
                }
                if (showedViewId >= 0) {
                    ForeEngine.this.mShownViewId = showedViewId;
                }
                if (!ForeEngine.this.mUiReady && isReady) {
                    ForeEngine.this.mUiReady = isReady;
                }
                if (!ForeEngine.this.mQuickLoadStarted && ForeEngine.this.mUiReady) {
                    if (QQSecureApplication.sBackEngineReady) {
                        ForeEngine.this.mQuickLoadStarted = true;
                        PerfLog.mark(23, 1, 0, System.currentTimeMillis());
                        Message msg = Message.obtain();
                        msg.what = 11;
                        msg.arg1 = ForeEngine.this.mShownViewType;
                        msg.arg2 = ForeEngine.this.mShownViewId;
                        msg.obj = 0;
                        ForeEngine.getInstance().mHandler.sendMessageAtFrontOfQueue(msg);
                        return;
                    }
                    // If the back engine is not ready, after 10 s initialization is restarted from
                    // scratch, and after 10 more seconds the back engine is treated as ready and
                    // the state is checked again, in both cases only while the main activity still
                    // exists.
                    BaseHelper.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (ForeEngine.sMainActivity != null) {
                                LoadStateManager.getInstance().setLoadDone(false);
                                LoadStateManager.getInstance().saveLoadState(0L, 0, 0, 0, "", 0, false);
                                PiInitializer.startInit(null, 1);
                                BaseHelper.getMainHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (ForeEngine.sMainActivity != null) {
                                            QQSecureApplication.sBackEngineReady = true;
                                            ForeEngine.this.updateUiState(false, -1, -1);
                                        }
                                    }
                                }, 10000);
                            }
                        }
                    }, 10000);
                }
            }
        });
    }

    /**
     * First call stops the launch retries and schedules the finish work; a later call only
     * finishes the main activity.
     */
    public void finishQuickLoad() {
        if (this.mFinishing) {
            if (sMainActivity != null) {
                sMainActivity.finish();
            }
            return;
        }
        this.mHandler.removeMessages(11);
        this.mFinishing = true;
        QQSecureApplication.hasLaunched = true;
        final long timeStart = System.currentTimeMillis();
        if (sColdStartWithUi) {
            PerfLog.mark(23, 0, 0, timeStart);
        }
        // After 1 s the main activity is finished; on a cold start with UI the back engine is also
        // told the main page is showing, the UI end time is recorded from the first call's
        // timestamp, and stage 3 is reported 2 s later.
        BaseHelper.getWorkHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ForeEngine.sMainActivity != null) {
                    ForeEngine.sMainActivity.finish();
                }
                if (ForeEngine.sColdStartWithUi) {
                    ForeEngine.sColdStartWithUi = false;
                    ManagerRegistry.getManager(StartupReporter.class).report();
                    PerfLog.mark(24, 1, 0, System.currentTimeMillis());
                    Bundle request = new Bundle();
                    request.putBoolean("main.page.show", true);
                    ForeEngine2.getInstance().sendToBackEngine(8210, request);
                    PerfLog.mark(24, 0, 0, System.currentTimeMillis());
                    PerfStatManager.getInstance().setUiEnd(timeStart);
                    ForeEngine.this.postStartupStage(3, 1, 2000);
                }
            }
        }, 1000);
    }

    /**
     * Tells the back engine to start loading (8197); the marks on both sides time the send.
     */
    public void notifyBackToStartLoad() {
        PerfLog.mark(17, 1, 0, System.currentTimeMillis());
        ForeEngine2.getInstance().sendToBackEngine(8197, null);
        PerfLog.mark(17, 0, 0, System.currentTimeMillis());
        PerfLog.log("ForeEngine", "notifyBackToStartLoad,");
    }

    /**
     * On the work thread, initialization runs before the bind; a result of 2 also asks the back
     * engine to start loading.
     */
    public void startLoad(int ignoreNetWorkStatus) {
        final int i = ignoreNetWorkStatus;
        BaseHelper.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                PerfLog.mark(5, 1, 0, System.currentTimeMillis());
                int resultcode = PiInitializer.startInit(null, i);
                ForeEngine.getInstance().connectBackEngine();
                PerfLog.mark(5, 0, 0, System.currentTimeMillis());
                if (resultcode == 2) {
                    ForeEngine.this.notifyBackToStartLoad();
                }
            }
        });
    }

    /**
     * Unbinds first so the disconnect does not rebind, stops ForeService, sends 8199 and finishes
     * the main activity.
     */
    public void exitOnUnexpectedStatus() {
        PerfLog.log("ForeEngine", "exit on unexcepted status");
        getInstance().unbindBackEngine();
        ForeService.requestStop();
        ForeEngine2.getInstance().sendToBackEngine(8199, null);
        if (sMainActivity != null) {
            sMainActivity.finish();
        }
    }

    /**
     * Shows RebootActivity with "c.d" 0 and the reason only when the app is on top; the exit steps
     * after it run regardless, and activity failures are ignored.
     */
    public void exitWithReason(int reason) {
        if (TopActivityChecker.getInstance().isAppOnTop()) {
            Intent intent = new Intent(BaseHelper.getContext(), RebootActivity.class);
            intent.setFlags(268435456);
            intent.putExtra("c.d", 0);
            intent.putExtra("c.e", reason);
            try {
                BaseHelper.getContext().startActivity(intent);
            } catch (Exception e) {
            }
        }
        ForeLifecycleManager.getInstance().onExit();
        ForeEngine.getInstance().unbindBackEngine();
        try {
            ((ActivityStack) ServiceCache.getBaseService(2)).finishAll();
        } catch (Exception e) {
        }
        ForeService.requestStop();
    }

    /**
     * Exit requested by the back engine (command 12294): "c.a" true shows RebootActivity with
     * "c.d" 1, then the process unbinds, finishes all activities and stops ForeService; a null
     * bundle means no reboot and reason 0.
     */
    public void onExitRequest(Bundle bundle) {
        int exitReason = 0;
        boolean isReboot = bundle != null ? bundle.getBoolean("c.a", false) : false;
        if (bundle != null) {
            exitReason = bundle.getInt("c.e", 0);
        }
        if (isReboot) {
            Intent intent = new Intent(BaseHelper.getContext(), RebootActivity.class);
            intent.setFlags(268435456);
            intent.putExtra("c.d", 1);
            intent.putExtra("c.e", exitReason);
            try {
                BaseHelper.getContext().startActivity(intent);
            } catch (Exception e) {
            }
        }
        ForeEngine.getInstance().unbindBackEngine();
        try {
            ((ActivityStack) ServiceCache.getBaseService(2)).finishAll();
        } catch (Exception e2) {
        }
        ForeService.requestStop();
    }

    /**
     * Sets sExiting before unbinding so neither the disconnect callback nor the background
     * transition reacts. A non-negative view type marks a reboot; the view is reopened only if the
     * UI was in front, otherwise the back service is restarted.
     */
    public void requestExit(boolean flag, int viewType) {
        sExiting = true;
        ((StatListener) ServiceCache.getBaseService(15)).flush();
        if (viewType >= 0) {
            sRebootPending = true;
            if (sUiForeground) {
                sRebootViewId = viewType;
            } else {
                sRebootViewId = -1;
            }
        }
        getInstance().unbindBackEngine();
        Bundle args = new Bundle();
        args.putBoolean("c.c", flag);
        args.putBoolean("c.b", sRebootPending);
        // The back engine receives the exit through a service start with 8198, carrying the flag
        // ("c.c") and whether a reboot is pending ("c.b").
        IpcDispatcher.startActionService("com.belvatro.security.back.BackEngine", 8198, args);
        ForeLifecycleManager.getInstance().onDestroy();
    }

    /**
     * Runs once per process. A reboot keeps the main view and waits 500 ms; a plain exit finishes
     * everything and calls exitApp. In both cases the processes are killed 2 s later.
     */
    public static synchronized void exitAll() {
        if (!sExitStarted) {
            sExitStarted = true;
            try {
                ActivityStack activityStack = (ActivityStack) ServiceCache.getBaseService(2);
                if (!sRebootPending) {
                    activityStack.finishAll();
                } else {
                    activityStack.finishAllExcept(activityStack.getMainViewId());
                    Thread.sleep(500L);
                }
            } catch (Exception e) {
            }
            ForeService.requestStop();
            if (!sRebootPending) {
                QQSecureApplication.exitApp(1, false);
            }
            killProcessesAsync(2000L);
        }
    }

    /**
     * The restart is scheduled in the kill thread just before the kills, so the alarm outlives
     * this process; an interrupt during the sleep skips the restart and all kills.
     */
    public static void killProcessesAsync(long timeout) {
        final long j = timeout;
        new Thread("KillProcessAsync@Exit") {
            @Override
            public void run() {
                try {
                    Thread.sleep(j);
                    ForeEngine.scheduleRestart();
                    ProcessUtil.killProcessByName("com.belvatro.security:task");
                    ProcessUtil.killProcessByName("com.belvatro.security");
                    ProcessUtil.killProcess(android.os.Process.myPid());
                } catch (InterruptedException e) {
                }
            }
        }.start();
    }

    /**
     * Acts only when a reboot is pending and clears that state afterwards, so a second call does
     * nothing.
     */
    static synchronized void scheduleRestart() {
        if (sRebootPending) {
            ((ActivityStack) ServiceCache.getBaseService(2)).finishAll();
            Context context = BaseHelper.getContext();
            if (sRebootViewId >= 0) {
                // Reopens the saved view through QuickLoadActivity; alarm type 1 is
                // AlarmManager.RTC (wall-clock time), set 100 and 300 ms ahead, and the activity
                // is also started directly.
                Intent intent = new Intent(context, QuickLoadActivity.class);
                intent.setAction("meri.action.reboot");
                intent.putExtra("platform_id", "reboot");
                intent.putExtra("dest_view", sRebootViewId);
                PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
                AlarmManager alarmMgr = (AlarmManager) context.getSystemService("alarm");
                alarmMgr.set(1, System.currentTimeMillis() + 100, pi);
                alarmMgr.set(1, System.currentTimeMillis() + 300, pi);
                // The new-task flag is added after the PendingIntent is built, so it only affects
                // the direct startActivity call from the application context.
                intent.setFlags(268435456);
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            } else {
                // Without a view to reopen, an alarm 100 ms ahead starts the BackEngine service
                // instead.
                PendingIntent pi2 = PendingIntent.getService(context, 0, new Intent(context, BackEngine.class), 0);
                ((AlarmManager) context.getSystemService("alarm")).set(1, System.currentTimeMillis() + 100, pi2);
            }
            sRebootViewId = -1;
            sRebootPending = false;
        }
    }

    /**
     * Bits accumulate and are never cleared here; for example adding 1 and then 4 makes
     * getStatusFlags return 5.
     */
    public void addStatusFlags(int flags) {
        sStatusFlags |= flags;
    }

    public int getStatusFlags() {
        return sStatusFlags;
    }

    /** The quick load of the main page has started (the UI and the back engine were ready). */
    public boolean isMainPageReady() {
        return this.mQuickLoadStarted;
    }

    /** 1 while the UI is in front, else 0: plugins on this side run at this priority. */
    public int getPriority() {
        return sUiForeground ? 1 : 0;
    }

    /**
     * Delegates directly to ForePiManager.startQuickLoad.
     */
    public void startQuickLoad(int viewId) {
        ForePiManager.startQuickLoad(viewId);
    }

    /**
     * Subscribes to push command 1015; its payload is parsed into a ResponseBean and its openFlag
     * and configValue are passed through a.nd and a.ne to BombStrategy.setBombEnabled.
     */
    void registerConchListener() {
        final ConchService conchService = (ConchService) ServiceCache.getBaseService(17);
        conchService.requestPush(1015, new ConchService.PushCallback() {
            @Override
            public void onReceive(ConchService.ConchPushInfo pushInfo) {
                switch (pushInfo.payload.cmdId) {
                    case 1015:
                        try {
                            ResponseBean resb = PayloadParser.parse(pushInfo.payload.data, new ResponseBean(), false);
                            BombStrategy.setBombEnabled(com.tencent.tcuser.util.a.nd(resb.openFlag) != 0,
                                    com.tencent.tcuser.util.a.ne(resb.configValue));
                            // sendPush runs only after the setting has been applied; a parse or
                            // apply failure is passed to reportThrowable instead and nothing is
                            // sent back.
                            conchService.sendPush(pushInfo, 3, 1);
                            break;
                        } catch (Exception e) {
                            BaseHelper.reportThrowable(e);
                            break;
                        }
                    default:
                        break;
                }
            }
        });
    }
}
