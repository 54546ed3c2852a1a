/*
 * Loads, wires up and routes traffic for the plugins managed in this process. Start-up has two
 * phases: loadVipPis must reach loadState 3 before loadLazyPis runs, and loadLazyPis loads the
 * remaining plugins one per work-handler task while raising loadState through 4, 5 and 6. Every
 * load runs loadPis, registerPiPermissions and initPis in that order on the same list.
 * Plugin-to-plugin traffic is packed into Bundles keyed by strings such as "p.id" and "uid" and
 * posted as messages 101 to 106 to a private handler thread. That thread either calls the target
 * plugin locally or forwards through BackPluginBridge or an Intent to ForeService. Requests for a
 * plugin still pending its lazy load, or below priority 3, are retried every second or remembered
 * in foreCallbacks and backCallbacks until flushPendingCallbacks replays them.
 */
package com.tencent.server.back;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.util.Pair;
import android.util.SparseArray;

import com.obvidor.service.PerformanceWatchDog;
import com.obvidor.service.ServiceCache;
import com.obvidor.util.PerfLog;
import com.tencent.server.base.BaseHelper;
import com.tencent.server.base.PiCallbackShell;
import com.tencent.server.base.PiManagerBase;
import app.resources.Dependence;
import com.tencent.server.base.PluginCallRequest;
import com.tencent.server.fore.ForeService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import meri.pluginsdk.BackgroundPlugin;
import meri.pluginsdk.IPiInfo;
import meri.pluginsdk.PluginCallback;
import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.PluginDbType;
import meri.pluginsdk.PluginUtils;
import meri.util.DBUtils;

import app.resources.AppEnv;
import app.resources.BackgroundWorker;
import app.resources.DualSimManager;
import app.resources.InstructionReceiver;
import app.resources.LoadCallback;
import app.resources.Logger3;
import app.resources.LooperHandler;
import app.resources.PageQuery;
import app.resources.TraceManager;

/**
 * Singleton created by ensureInstance. Inherited state used here includes sInstance, loadedPis,
 * pluginDao, callbacks, lock and the three handlers set up in init.
 */
public class BackPiManager extends PiManagerBase {
    protected final int TYPE_SERVICE = 1;
    protected final int TYPE_PROVIDER = 2;
    protected final int TYPE_RECEIVER = 3;
    /**
     * Monitor that loadLazyPis notifies with notifyAll once every lazy plugin has been counted off
     * and loadState reaches 5. Nothing in this class waits on it.
     */
    Object stateLock = new Object();
    /**
     * Start-up phase: -1 before loading, 2 while loadVipPis runs, 3 after it, 4 while lazy plugins
     * load, 5 just after they finish, and 6 once lazyPis is cleared. Each load method answers -17
     * when the phase is not the one it expects. The work handler writes it while the request
     * thread and other callers read it.
     */
    private volatile int loadState = -1;
    Object lazyLock = new Object();
    /**
     * Plugins that loadVipPis deferred because neither their startup level nor their batch level
     * is positive. It stays non-null from loadVipPis until loadLazyPis completes, and while it is
     * non-null isLazyPending reports its members as pending. It is rebuilt and cleared under
     * lazyLock.
     */
    ArrayList<IPiInfo> lazyPis = null;
    /**
     * Count of lazy plugins not yet handled. It is set to the list size and decremented once per
     * plugin: right away for a disabled one, or after its load task. The final check in
     * loadLazyPis completes start-up only when it is 0.
     */
    volatile int lazyRemaining = 0;
    private Object callbackLock = new Object();
    /**
     * Maps a target plugin id to the ids of source plugins whose request could not be delivered
     * yet. foreCallbacks holds requests whose reply was not marked as coming from process 0;
     * backCallbacks holds the rest. Both are created on first use, guarded by callbackLock, and
     * flushPendingCallbacks removes a target's entry.
     */
    private HashMap<Integer, ArrayList<Integer>> foreCallbacks = null;
    private HashMap<Integer, ArrayList<Integer>> backCallbacks = null;

    /**
     * Creates and initialises the singleton on the first call; synchronized so concurrent callers
     * still create only one instance. Later calls do nothing.
     */
    public static synchronized void ensureInstance() {
        if (sInstance == null) {
            sInstance = new BackPiManager();
            sInstance.init(BaseHelper.getContext());
        }
    }

    @Override
    public void init(Context context) {
        TAG = "BackPiManager";
        this.processType = 1;
        // mHandler runs on the main looper and serialises plugin loads started from callbacks.
        // handler runs on its own thread and handles the 101 to 106 request messages.
        this.mHandler = new LooperHandler(Looper.getMainLooper());
        // Both worker threads come from base service 4. installThread backs workHandler, and a
        // second thread backs the handler for messages 101 to 106, so plugin calls made there run
        // off the main looper.
        BackgroundWorker worker = (BackgroundWorker) ServiceCache.getBaseService(4);
        this.installThread = worker.createHandlerThread("PluginInstallHandler");
        this.installThread.start();
        this.workHandler = new LooperHandler(this.installThread.getLooper());
        HandlerThread asyncThread = worker.createHandlerThread("back-asynHandler");
        asyncThread.start();
        this.handler = new Handler(asyncThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 101: {
                        // Message 101 delivers an event to a plugin in this process. The Bundle
                        // carries the sender ("p.id", "src.proc"), the target ("dest.id"), a
                        // correlation "uid", whether a reply is wanted ("need.back"), the payload
                        // ("in.data") and "req.type".
                        Bundle request = (Bundle) message.obj;
                        int pluginId = request.getInt("p.id");
                        int srcProc = request.getInt("src.proc");
                        int destId = request.getInt("dest.id");
                        int uid = request.getInt("uid");
                        boolean needBack = request.getBoolean("need.back");
                        // While the target is still in lazyPis it cannot be called yet, so the
                        // message is re-queued below instead of failing.
                        if (!BackPiManager.this.isLazyPending(destId)) {
                            // A disabled target is treated the same as one that is not loaded.
                            PluginContext2 pi = BackPiManager.this.isPiEnabled(destId) ? BackPiManager.this.getLoadedPi(destId) : null;
                            if (!(pi == null || pi.getPlugin() == null)) {
                                BackgroundPlugin plugin = (BackgroundPlugin) pi.getPlugin();
                                Bundle inData = request.getBundle("in.data");
                                int reqType = request.getInt("req.type");
                                // When the event came from srcProc 4 (see onPiEventAsync), the
                                // payload is written to a Parcel and read back, so the plugin gets
                                // a new Bundle instance rather than the caller's.
                                if (request.getBoolean("need.parcel")) {
                                    Parcel parcel = Parcel.obtain();
                                    parcel.writeBundle(inData);
                                    parcel.setDataPosition(0);
                                    Bundle copy = parcel.readBundle();
                                    parcel.recycle();
                                    inData = copy;
                                }
                                // Lets the payload unpack classes that only the plugin's own class
                                // loader can see.
                                inData.setClassLoader(plugin.getClass().getClassLoader());
                                PluginCallRequest pluginCallRequest;
                                // The PluginCallRequest tells the plugin where its answer should
                                // go: the sender id, the sender's process in actionCode and the
                                // uid in requestCode. When no reply is wanted the plugin gets
                                // null.
                                if (needBack) {
                                    pluginCallRequest = new PluginCallRequest();
                                    pluginCallRequest.pluginId = pluginId;
                                    pluginCallRequest.actionCode = srcProc;
                                    pluginCallRequest.requestCode = uid;
                                } else {
                                    pluginCallRequest = null;
                                }
                                try {
                                    // req.type 0 marks a reply to an earlier request and goes to
                                    // onReply with the sender id; any other value is a new request
                                    // and goes to onReceive.
                                    if (reqType == 0) {
                                        plugin.onReply(pluginId, inData, pluginCallRequest);
                                        return;
                                    } else {
                                        plugin.onReceive(inData, pluginCallRequest);
                                        return;
                                    }
                                } catch (Throwable th) {
                                    // A plugin that throws is reported to the sender as failure
                                    // -999 through onPiStatus, even when no reply was asked for.
                                    // The throwable also goes to BaseHelper.reportThrowable.
                                    Bundle error = new Bundle();
                                    error.putInt("err.code", -999);
                                    error.putString("err.msg", "the dest plugin crash when handle request");
                                    BackPiManager.this.onPiStatus(pluginId, srcProc, uid, true, error, 1);
                                    BaseHelper.reportThrowable(th);
                                    return;
                                }
                            } else if (needBack) {
                                // With no loaded, enabled target, the sender is told with err.code
                                // -1 only if it asked for a reply; otherwise the event is dropped.
                                Bundle error = new Bundle();
                                error.putInt("err.code", -1);
                                error.putString("err.msg", "can not find the dest plugin instance");
                                BackPiManager.this.onPiStatus(pluginId, srcProc, uid, true, error, 1);
                                return;
                            } else {
                                return;
                            }
                        } else {
                            // target plugin is still waiting for its lazy load, retry later
                            Message retry = Message.obtain(message);
                            // The dispatched message is still in use until handleMessage returns,
                            // so a copy made with Message.obtain is resent. This repeats once a
                            // second for as long as the target stays lazy-pending.
                            BackPiManager.this.handler.sendMessageDelayed(retry, 1000L);
                            return;
                        }
                    }
                    case 102: {
                        Bundle request = (Bundle) message.obj;
                        int pluginId = request.getInt("p.id");
                        int srcProc = request.getInt("src.proc");
                        int uid = request.getInt("uid");
                        request.getInt("dest.id");
                        request.getBoolean("need.back");
                        // Message 102 hands an event for the other process to BackPluginBridge as
                        // message 4124. A nonzero send result goes back to the sender as a failure
                        // carrying that code.
                        int sendResult = BackPluginBridge.getInstance().sendMessage(4124, request, null);
                        if (sendResult != 0) {
                            Bundle error = new Bundle();
                            error.putInt("err.code", sendResult);
                            error.putString("err.msg", "can not post the request to fore process");
                            BackPiManager.this.onPiStatus(pluginId, srcProc, uid, true, error, 1);
                            return;
                        }
                        return;
                    }
                    case 103: {
                        int errorCode = 0;
                        Bundle request = (Bundle) message.obj;
                        int pluginId = request.getInt("p.id");
                        int destId = request.getInt("dest.id");
                        int uid = request.getInt("uid");
                        int reqType = request.getInt("req.type");
                        boolean needBack = request.getBoolean("need.back");
                        Bundle inData = request.getBundle("in.data");
                        String errorMsg = "";
                        // Message 103 passes the request to ForeService by Intent. The sender gets
                        // a failure with err.code -999 and the chosen message if there is no
                        // BackEngine, or if startService gave null on all three tries.
                        if (BackPiManager.this.getBackEngine() != null) {
                            // The forwarded Bundle repeats the request with "src.proc" 1,
                            // "dest.proc" 0 and no parcel copy.
                            Bundle forward = new Bundle();
                            forward.putInt("p.id", pluginId);
                            forward.putInt("src.proc", 1);
                            forward.putBoolean("need.parcel", false);
                            forward.putInt("dest.id", destId);
                            forward.putInt("dest.proc", 0);
                            forward.putInt("uid", uid);
                            forward.putInt("req.type", reqType);
                            forward.putBundle("in.data", inData);
                            forward.putBoolean("need.back", needBack);
                            Context appContext = BaseHelper.getContext();
                            Intent intent = new Intent(appContext, ForeService.class);
                            // The data URI appends the target id to a fixed prefix; for example,
                            // destId 42 gives "msg_id_615:12306-42".
                            intent.setData(Uri.parse("msg_id_615:12306-" + destId));
                            intent.putExtras(forward);
                            int attempts = 0;
                            ComponentName componentName;
                            // startService is tried up to three times, and a thrown exception
                            // counts as a null result. For example, null, null and then a
                            // component ends after attempt 3 with success, while three nulls end
                            // with attempts at 3 and componentName still null.
                            do {
                                componentName = null;
                                try {
                                    componentName = appContext.startService(intent);
                                } catch (Exception unused) {
                                }
                                attempts++;
                            } while (componentName == null && attempts < 3);
                            if (componentName == null) {
                                errorMsg = "the secure is to exit!";
                                errorCode = -998;
                            }
                        } else {
                            errorMsg = "can not find the back process instance";
                            errorCode = -998;
                        }
                        if (errorCode != 0) {
                            Bundle error = new Bundle();
                            error.putInt("err.code", -999);
                            error.putString("err.msg", errorMsg);
                            BackPiManager.this.onPiStatus(pluginId, 1, uid, true, error, 1);
                            return;
                        }
                        return;
                    }
                    case 104: {
                        Bundle request = (Bundle) message.obj;
                        int pluginId = request.getInt("p.id");
                        request.getInt("dest.id");
                        // A missing "is.fail" reads as false, so a status without the flag is
                        // delivered as a success.
                        boolean isFail = request.getBoolean("is.fail", false);
                        int uid = request.getInt("uid");
                        // Message 104 delivers a result or status back to the sender plugin.
                        // Sender id 1 is handled by AppEnv.onPiResult instead of a plugin. Other
                        // ids go to the loaded, enabled plugin's deliverResult, and the message is
                        // dropped if that plugin is missing.
                        if (pluginId == 1) {
                            Bundle inData = request.getBundle("in.data");
                            if (request.getBoolean("need.parcel")) {
                                Parcel parcel = Parcel.obtain();
                                parcel.writeBundle(inData);
                                parcel.setDataPosition(0);
                                Bundle copy = parcel.readBundle();
                                parcel.recycle();
                                inData = copy;
                            }
                            try {
                                AppEnv.getInstance().onPiResult(uid, isFail, inData);
                                return;
                            } catch (Throwable th) {
                                BaseHelper.reportThrowable(th);
                                return;
                            }
                        } else {
                            PluginContext2 pi = BackPiManager.this.isPiEnabled(pluginId) ? BackPiManager.this.getLoadedPi(pluginId) : null;
                            if (!(pi == null || pi.getPlugin() == null)) {
                                BackgroundPlugin plugin = (BackgroundPlugin) pi.getPlugin();
                                Bundle inData = request.getBundle("in.data");
                                if (request.getBoolean("need.parcel")) {
                                    Parcel parcel = Parcel.obtain();
                                    parcel.writeBundle(inData);
                                    parcel.setDataPosition(0);
                                    Bundle copy = parcel.readBundle();
                                    parcel.recycle();
                                    inData = copy;
                                }
                                try {
                                    // Both branches pass isFail through unchanged as
                                    // deliverResult's second argument.
                                    if (!isFail) {
                                        plugin.deliverResult(uid, false, inData);
                                        return;
                                    } else {
                                        plugin.deliverResult(uid, true, inData);
                                        return;
                                    }
                                } catch (Throwable th) {
                                    BaseHelper.reportThrowable(th);
                                    return;
                                }
                            } else {
                                return;
                            }
                        }
                    }
                    case 105: {
                        Bundle request = (Bundle) message.obj;
                        // Message 105 forwards a status whose sender is in process 0 through
                        // BackPluginBridge as message 4125. The send result is not checked.
                        BackPluginBridge.getInstance().sendMessage(4125, request, null);
                        return;
                    }
                    case 106: {
                        Bundle request = (Bundle) message.obj;
                        int pluginId = request.getInt("p.id");
                        int srcProc = request.getInt("src.proc");
                        int uid = request.getInt("uid");
                        boolean needBack = request.getBoolean("need.back");
                        Bundle inData = request.getBundle("in.data");
                        // Message 106 runs a host instruction through handleInstruction, which
                        // reads the instruction code under "plugin.request" in in.data.
                        inData.getInt("plugin.request");
                        Bundle outData = new Bundle();
                        int handleInstruction = BackPiManager.this.handleInstruction(inData, outData);
                        // The sender is told the outcome only with need.back. A nonzero code goes
                        // back as a failure with that err.code; zero sends outData as a success.
                        if (needBack) {
                            if (handleInstruction != 0) {
                                Bundle error = new Bundle();
                                error.putBoolean("is.fail", true);
                                error.putInt("err.code", handleInstruction);
                                BackPiManager.this.onPiStatus(pluginId, srcProc, uid, true, error, 1);
                                return;
                            }
                            BackPiManager.this.onPiStatus(pluginId, srcProc, uid, false, outData, 1);
                            return;
                        }
                        return;
                    }
                    default:
                        return;
                }
            }
        };
        // The base class is initialised only after all three handlers exist.
        super.init(context);
    }

    protected BackEngine getBackEngine() {
        return BackEngine.getInstance();
    }

    /**
     * Loads each plugin in the list that is not already loaded, through loadPi2. Already-loaded
     * entries are removed from the caller's list, so the registerPiPermissions and initPis calls
     * that follow on the same list only touch plugins tried here. Entries whose load failed stay
     * in the list.
     */
    void loadPis(ArrayList<IPiInfo> piInfos, boolean recordPerf) {
        Iterator<IPiInfo> it = piInfos.iterator();
        while (it.hasNext()) {
            IPiInfo next = it.next();
            if (getLoadedPi(next.id) != null) {
                it.remove();
            } else {
                long startTime = System.currentTimeMillis();
                if (recordPerf) {
                    // Load markers use the plugin id plus 268435456, so they differ from the init
                    // markers in initPis, which add 536870912; for example, plugin 7 marks
                    // 268435463 here. The start mark passes 1, and the end mark passes 0 plus the
                    // outcome: 0 for a loaded plugin and -1 otherwise.
                    PerfLog.markTime(next.id + 268435456, 1, 0, startTime);
                }
                int result = -1;
                PluginContext2 loadedPi = loadPi2(next, false);
                long endTime = System.currentTimeMillis();
                if (recordPerf) {
                    int perfId = next.id + 268435456;
                    if (loadedPi != null) {
                        result = 0;
                    }
                    PerfLog.markTime(perfId, 0, result, endTime);
                }
                PerfLog.log(TAG, "load back pi[" + next.id + "], time used " + (endTime - startTime) + "ms");
            }
        }
    }

    /**
     * Collects the plugin tasks of every loaded plugin in the list and splits them with
     * DBUtils.splitByDbType into two lists by database type. Each non-empty list is then synced to
     * its own target. Entries whose load failed are skipped.
     */
    void registerPiPermissions(ArrayList<IPiInfo> piInfos) {
        List<Pair<PluginDbType, Integer>> mainTables = new LinkedList<>();
        List<Pair<PluginDbType, Integer>> udTables = new LinkedList<>();
        for (IPiInfo info : piInfos) {
            PluginContext2 loadedPi = getLoadedPi(info.id);
            if (loadedPi != null) {
                DBUtils.splitByDbType(loadedPi.getPlugin().getPluginTasks(), info.id, mainTables, udTables);
            }
        }
        if (mainTables.size() > 0) {
            DBUtils.syncDatabases(mainTables, PluginDbType.Target.QQSECURE);
        }
        if (udTables.size() > 0) {
            DBUtils.syncDatabases(udTables, PluginDbType.Target.QQSECURE_UD);
        }
    }

    /**
     * Applies stored state to each loaded plugin in the list, timing each one. It then passes the
     * whole list, including entries whose load failed, to pluginDao.updatePiInfos with 2.
     */
    void initPis(ArrayList<IPiInfo> piInfos, boolean recordPerf) {
        for (IPiInfo next : piInfos) {
            long startTime = System.currentTimeMillis();
            if (recordPerf) {
                // Uses the same marker scheme as loadPis with offset 536870912; for example,
                // plugin 7 marks 536870919. The end mark always passes 0.
                PerfLog.markTime(next.id + 536870912, 1, 0, startTime);
            }
            PluginContext2 loadedPi = getLoadedPi(next.id);
            if (loadedPi != null) {
                applyPiState(next, loadedPi);
            }
            long endTime = System.currentTimeMillis();
            if (recordPerf) {
                PerfLog.markTime(next.id + 536870912, 0, 0, endTime);
            }
            PerfLog.log(TAG, "init pi[" + next.id + "], time used " + (endTime - startTime) + "ms");
        }
        this.pluginDao.updatePiInfos(piInfos, 2);
    }

    /**
     * First phase of start-up, run on the work handler and allowed only from loadState -1, so a
     * second call after success answers -17. It picks plugins of run type 1 with processType 2 and
     * loads those with a positive startupLevel or batchLevel right away, in PiInfoComparator
     * order. The rest are stored in lazyPis for loadLazyPis. The callback gets -47 if no plugin
     * qualifies, otherwise 0 after loading.
     */
    public void loadVipPis(final LoadCallback callback) {
        BaseHelper.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (BackPiManager.this.loadState != -1) {
                    PerfLog.log(TAG, "manager state(" + BackPiManager.this.loadState + ") is not corrected");
                    callback.onResult(-17);
                    return;
                }
                PerfLog.log(TAG, "----------loadVipPis start----------");
                // Only infos with processType 2 are kept, keyed by plugin id.
                SparseArray<IPiInfo> allPis = BackPiManager.this.pluginDao.getPiInfosByRunType(1);
                SparseArray<IPiInfo> backPis = null;
                if (allPis != null) {
                    int size = allPis.size();
                    for (int i = 0; i < size; i++) {
                        IPiInfo info = allPis.valueAt(i);
                        if (info.processType == 2) {
                            if (backPis == null) {
                                backPis = new SparseArray<>();
                            }
                            backPis.put(info.id, info);
                        }
                    }
                }
                // With no matching plugins loadState stays -1, so loadVipPis may be called again
                // later.
                if (backPis == null || backPis.size() <= 0) {
                    callback.onResult(-47);
                    return;
                }
                BackPiManager.this.loadState = 2;
                for (int i = 0; i < backPis.size(); i++) {
                    IPiInfo info = backPis.valueAt(i);
                    // batchLevel is computed against the full set of kept plugins before the
                    // split, because the split below reads it.
                    info.batchLevel = BackPiManager.this.checkPiBatch(backPis, info.id);
                }
                ArrayList<IPiInfo> eagerPis = new ArrayList<>();
                // lazyPis is replaced and filled under lazyLock, so isLazyPending, which reads it
                // under the same lock, never sees a half-filled list.
                synchronized (BackPiManager.this.lazyLock) {
                    BackPiManager.this.lazyPis = new ArrayList<>();
                    for (int i = 0; i < backPis.size(); i++) {
                        IPiInfo info = backPis.valueAt(i);
                        // For example, startupLevel 0 with batchLevel 2 loads eagerly, while both
                        // at 0 defers the plugin to lazyPis.
                        if (info.startupLevel > 0 || info.batchLevel > 0) {
                            eagerPis.add(info);
                        } else {
                            BackPiManager.this.lazyPis.add(info);
                        }
                    }
                }
                // Markers 19 and 20 bracket the load step and the init step of the whole eager
                // batch.
                Collections.sort(eagerPis, BackPiManager.this.new PiInfoComparator());
                PerfLog.markTime(19, 1, 0, System.currentTimeMillis());
                BackPiManager.this.loadPis(eagerPis, true);
                PerfLog.markTime(19, 0, 0, System.currentTimeMillis());
                BackPiManager.this.registerPiPermissions(eagerPis);
                PerfLog.markTime(20, 1, 0, System.currentTimeMillis());
                BackPiManager.this.initPis(eagerPis, true);
                PerfLog.markTime(20, 0, 0, System.currentTimeMillis());
                BackPiManager.this.loadState = 3;
                callback.onResult(0);
                PerfLog.log(TAG, "----------loadVipPis end----------");
            }
        });
    }

    /**
     * Second phase of start-up, allowed only from loadState 3 (otherwise -17). Each enabled lazy
     * plugin gets its own work-handler task running loadPis, registerPiPermissions and initPis, so
     * other queued work can run between plugins.
     */
    public void loadLazyPis(final LoadCallback callback) {
        BaseHelper.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (BackPiManager.this.loadState != 3) {
                    PerfLog.log(TAG, "manager state(" + BackPiManager.this.loadState + ") is not corrected");
                    callback.onResult(-17);
                    return;
                }
                // Setting 4 before queuing the tasks makes a repeated call fail with -17.
                BackPiManager.this.loadState = 4;
                if (!(BackPiManager.this.lazyPis == null || BackPiManager.this.lazyPis.size() <= 0)) {
                    PerfLog.log(TAG, "----------loadLazyPis start----------");
                    BackPiManager.this.lazyRemaining = BackPiManager.this.lazyPis.size();
                    for (final IPiInfo info : BackPiManager.this.lazyPis) {
                        // A disabled plugin is counted off right away and never loaded here.
                        if (!BackPiManager.this.isPiEnabled(info.id)) {
                            BackPiManager.this.lazyRemaining = BackPiManager.this.lazyRemaining - 1;
                        } else {
                            final ArrayList<IPiInfo> single = new ArrayList<>();
                            single.add(info);
                            // Each plugin gets a one-element list because loadPis may remove
                            // entries, and the three steps must act on the same list.
                            BaseHelper.getWorkHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    BackPiManager.this.loadPis(single, true);
                                    BackPiManager.this.registerPiPermissions(single);
                                    BackPiManager.this.initPis(single, true);
                                    BackPiManager.this.lazyRemaining = BackPiManager.this.lazyRemaining - 1;
                                    PerfLog.log(TAG, "loadLazyPis, " + BackPiManager.this.lazyRemaining + " pi left");
                                }
                            });
                        }
                    }
                }
                // This check is posted after every per-plugin task on the same handler, so in
                // queue order it runs after them. The callback receives 0 whether or not the phase
                // completed.
                BaseHelper.getWorkHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Completes only when every lazy plugin has been counted off and the phase
                        // is still 4. For example, with 3 lazy plugins of which one is disabled,
                        // lazyRemaining is 2 after the loop and 0 once both tasks have run.
                        if (BackPiManager.this.lazyRemaining == 0 && BackPiManager.this.loadState == 4) {
                            BackPiManager.this.loadState = 5;
                            synchronized (BackPiManager.this.stateLock) {
                                BackPiManager.this.stateLock.notifyAll();
                            }
                            if (!(BackPiManager.this.lazyPis == null || BackPiManager.this.lazyPis.size() <= 0)) {
                                for (final IPiInfo info : BackPiManager.this.lazyPis) {
                                    // Queued requests are replayed on mHandler for each lazy
                                    // plugin that loaded and reached priority 3; requesters of the
                                    // others stay queued.
                                    BackPiManager.this.mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            PluginContext2 loadedPi = BackPiManager.this.getLoadedPi(info.id);
                                            if (loadedPi != null) {
                                                BackgroundPlugin backgroundPlugin = (BackgroundPlugin) loadedPi.getPlugin();
                                                if (backgroundPlugin != null && 3 == backgroundPlugin.priority.intValue()) {
                                                    BackPiManager.this.flushPendingCallbacks(info.id);
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                            // Clearing lazyPis ends the pending state for every plugin; once the
                            // phase is 6, isLazyPending no longer takes the lock.
                            synchronized (BackPiManager.this.lazyLock) {
                                BackPiManager.this.lazyPis = null;
                            }
                            PerfLog.log(TAG, "----------loadLazyPis end----------");
                            BackPiManager.this.loadState = 6;
                        }
                        callback.onResult(0);
                    }
                });
            }
        });
    }

    /**
     * Tells whether pluginId is among the plugins deferred to the lazy phase that has not
     * finished. It returns false once loadState is 6 or while lazyPis is null, so before
     * loadVipPis every id is treated as not pending. Null entries are skipped.
     */
    boolean isLazyPending(int pluginId) {
        if (this.loadState == 6) {
            return false;
        }
        synchronized (this.lazyLock) {
            if (this.lazyPis != null) {
                for (IPiInfo next : this.lazyPis) {
                    if (next != null && next.id == pluginId) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public void flushPendingCallbacks(int pluginId) {
        ArrayList<Integer> backIds;
        ArrayList<Integer> foreIds;
        // Both lists are taken out of the maps under callbackLock and delivered after releasing
        // it, so a requester queued meanwhile starts a new list instead of joining one being
        // iterated.
        synchronized (this.callbackLock) {
            backIds = null;
            if (this.foreCallbacks != null) {
                foreIds = this.foreCallbacks.get(pluginId);
                this.foreCallbacks.remove(Integer.valueOf(pluginId));
            } else {
                foreIds = null;
            }
            if (this.backCallbacks != null) {
                backIds = this.backCallbacks.get(pluginId);
                this.backCallbacks.remove(Integer.valueOf(pluginId));
            }
        }
        // foreCallbacks requesters are called in this process with targetProc 1. The new reply
        // Bundle has no "source.request.process", so handleBundleRequest treats the call as coming
        // from another process and parcels it. backCallbacks requesters go through the bridge with
        // targetProc 0.
        if (foreIds != null && !foreIds.isEmpty()) {
            for (Integer requester : foreIds) {
                int requesterId = requester.intValue();
                Bundle request = new Bundle();
                Bundle reply = new Bundle();
                request.putInt("todo", 7);
                request.putInt("ret", pluginId);
                handleBundleRequest(pluginId, requesterId, 1, request, reply);
            }
        }
        if (backIds != null && !backIds.isEmpty()) {
            for (Integer requester : backIds) {
                int requesterId = requester.intValue();
                Bundle request = new Bundle();
                Bundle reply = new Bundle();
                request.putInt("todo", 7);
                request.putInt("ret", pluginId);
                handleBundleRequest(pluginId, requesterId, 0, request, reply);
            }
        }
    }

    /**
     * Static entry point; it returns false until ensureInstance has created the manager.
     */
    public static boolean isPiRunning(int pluginId) {
        if (sInstance != null) {
            return ((BackPiManager) sInstance).isPiRunningLocked(pluginId);
        }
        return false;
    }

    boolean isPiRunningLocked(int pluginId) {
        // loadedPis is null until the base manager has initialised. Until then no plugin counts as
        // running.
        if (this.loadedPis == null) {
            return false;
        }
        synchronized (this.loadedPis) {
            PluginContext2 loadedPi = getLoadedPi(pluginId);
            if (loadedPi != null) {
                BackgroundPlugin backgroundPlugin = (BackgroundPlugin) loadedPi.getPlugin();
                // A loaded plugin counts as running only when its priority is 3, the same level
                // that handleBundleRequest and onCallbackEx require before calling it.
                if (backgroundPlugin != null && backgroundPlugin.priority.intValue() == 3) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Loads pluginId on mHandler if it is not loaded yet, using the same loadPis,
     * registerPiPermissions and initPis sequence as start-up. The outcome is posted to
     * pluginCallback with what 2, and it is 0 when the plugin ends up loaded.
     */
    public void ensurePiLoaded(final int pluginId, final PluginCallback pluginCallback) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (BackPiManager.this.loadedPis) {
                    PluginContext2 loadedPi = BackPiManager.this.getLoadedPi(pluginId);
                    if (loadedPi == null) {
                        IPiInfo info = BackPiManager.this.pluginDao.getPiInfo(pluginId);
                        // Only plugins with processType 2 are loaded here. Any other plugin, or a
                        // failed load, answers -128. The load happens under loadedPis, so it cannot
                        // interleave with isPiRunningLocked.
                        if (info != null && info.processType == 2) {
                            ArrayList<IPiInfo> piInfos = new ArrayList<>();
                            piInfos.add(info);
                            BackPiManager.this.loadPis(piInfos, true);
                            BackPiManager.this.registerPiPermissions(piInfos);
                            BackPiManager.this.initPis(piInfos, true);
                            loadedPi = BackPiManager.this.getLoadedPi(pluginId);
                        }
                    }
                    int result = loadedPi == null ? -128 : 0;
                    BackPiManager.this.postMessage(pluginCallback, 2, result, pluginId);
                }
            }
        });
    }

    @Override
    public int handleRequest(Bundle bundle, Bundle bundle2) {
        // Requests addressed to the manager itself are host instructions; handleInstruction holds
        // the codes and results.
        return handleInstruction(bundle, bundle2);
    }

    /**
     * Delivers a synchronous Bundle request from plugin sourceId to plugin targetId: targetProc 0
     * goes through BackPluginBridge as message 4099, and targetProc 1 calls the target here.
     * Returns -3 for a null request or reply and -4 for any other targetProc. Returns -1 when the
     * target is not loaded, enabled and a BackgroundPlugin, and -16 when the request was queued
     * for later.
     */
    @Override
    public int handleBundleRequest(int sourceId, int targetId, int targetProc, Bundle request, Bundle reply) {
        int result = -16;
        boolean fromOtherProcess = false;
        if (request == null || reply == null) {
            result = -3;
        } else {
            switch (targetProc) {
                case 0:
                    // The reply carries routing data for the other side: the source id, the target
                    // id and this process as 1. Its class loader is reset afterwards so its
                    // contents unpack with this manager's classes.
                    reply.putInt("plugin.source.id", sourceId);
                    reply.putInt("plugin.request.id", targetId);
                    reply.putInt("source.request.process", 1);
                    result = BackPluginBridge.getInstance().sendMessage(4099, request, reply);
                    reply.setClassLoader(getClass().getClassLoader());
                    break;
                case 1:
                    // A missing key reads as -1, so only an explicit 0 counts as a call from
                    // within this process.
                    if (reply.getInt("source.request.process", -1) != 0) {
                        fromOtherProcess = true;
                    }
                    if (isLazyPending(targetId) && isPiEnabled(targetId)) {
                        // remember the requester until the lazy plugin is ready
                        synchronized (this.callbackLock) {
                            if (fromOtherProcess) {
                                if (this.foreCallbacks == null) {
                                    this.foreCallbacks = new HashMap<>();
                                }
                                ArrayList<Integer> requesters = this.foreCallbacks.get(targetId);
                                if (requesters == null) {
                                    requesters = new ArrayList<>();
                                }
                                if (!requesters.contains(sourceId)) {
                                    requesters.add(Integer.valueOf(sourceId));
                                }
                                this.foreCallbacks.put(targetId, requesters);
                            } else {
                                if (this.backCallbacks == null) {
                                    this.backCallbacks = new HashMap<>();
                                }
                                ArrayList<Integer> requesters = this.backCallbacks.get(targetId);
                                if (requesters == null) {
                                    requesters = new ArrayList<>();
                                }
                                if (!requesters.contains(sourceId)) {
                                    requesters.add(Integer.valueOf(sourceId));
                                }
                                this.backCallbacks.put(targetId, requesters);
                            }
                        }
                        break;
                    }
                    PluginContext2 pluginContext = isPiEnabled(targetId) ? getLoadedPi(targetId) : null;
                    if (pluginContext == null || !(pluginContext.getPlugin() instanceof BackgroundPlugin)) {
                        result = -1;
                        break;
                    } else {
                        BackgroundPlugin backgroundPlugin = (BackgroundPlugin) pluginContext.getPlugin();
                        if (backgroundPlugin != null) {
                            // Only a plugin at priority 3 is called. For a plugin at any other
                            // level the requester is queued like a lazy one and the result is -16.
                            if (3 == backgroundPlugin.priority.intValue()) {
                                ClassLoader classLoader = backgroundPlugin.getClass().getClassLoader();
                                // The request type travels in the reply and must be read before
                                // reply.clear() wipes it. Type 1 uses the handleRequest overload
                                // without a source id; type 0, a missing key (-1) and any other
                                // value pass sourceId.
                                int requestType = reply.getInt("plugin.request.tp", -1);
                                reply.clear();
                                if (fromOtherProcess) {
                                    // For a cross-process call the request is copied through a
                                    // Parcel into Bundles created with the plugin's class loader.
                                    // The plugin's localReply is then copied back into the cleared
                                    // reply the same way, reusing one Parcel rewound to 0 between
                                    // steps.
                                    Parcel parcel = Parcel.obtain();
                                    request.writeToParcel(parcel, 0);
                                    parcel.setDataPosition(0);
                                    Bundle localRequest = new Bundle(classLoader);
                                    Bundle localReply = new Bundle(classLoader);
                                    localRequest.readFromParcel(parcel);
                                    parcel.setDataPosition(0);
                                    switch (requestType) {
                                        case 0:
                                            result = backgroundPlugin.handleRequest(sourceId, localRequest, localReply);
                                            break;
                                        case 1:
                                            result = backgroundPlugin.handleRequest(localRequest, localReply);
                                            break;
                                        default:
                                            result = backgroundPlugin.handleRequest(sourceId, localRequest, localReply);
                                            break;
                                    }
                                    localReply.writeToParcel(parcel, 0);
                                    parcel.setDataPosition(0);
                                    reply.readFromParcel(parcel);
                                    parcel.recycle();
                                } else {
                                    // In-process calls hand the caller's own Bundles to the
                                    // plugin, only switching their class loader.
                                    request.setClassLoader(classLoader);
                                    reply.setClassLoader(classLoader);
                                    switch (requestType) {
                                        case 0:
                                            result = backgroundPlugin.handleRequest(sourceId, request, reply);
                                            break;
                                        case 1:
                                            result = backgroundPlugin.handleRequest(request, reply);
                                            break;
                                        default:
                                            result = backgroundPlugin.handleRequest(sourceId, request, reply);
                                            break;
                                    }
                                }
                                break;
                            } else {
                                // Within this class, queued requesters are replayed only by the
                                // completion step of loadLazyPis, and only for lazy plugins that
                                // reached priority 3.
                                synchronized (this.callbackLock) {
                                    if (fromOtherProcess) {
                                        if (this.foreCallbacks == null) {
                                            this.foreCallbacks = new HashMap<>();
                                        }
                                        ArrayList<Integer> requesters = this.foreCallbacks.get(targetId);
                                        if (requesters == null) {
                                            requesters = new ArrayList<>();
                                        }
                                        if (!requesters.contains(sourceId)) {
                                            requesters.add(Integer.valueOf(sourceId));
                                        }
                                        this.foreCallbacks.put(targetId, requesters);
                                    } else {
                                        if (this.backCallbacks == null) {
                                            this.backCallbacks = new HashMap<>();
                                        }
                                        ArrayList<Integer> requesters = this.backCallbacks.get(targetId);
                                        if (requesters == null) {
                                            requesters = new ArrayList<>();
                                        }
                                        if (!requesters.contains(sourceId)) {
                                            requesters.add(Integer.valueOf(sourceId));
                                        }
                                        this.backCallbacks.put(targetId, requesters);
                                    }
                                    result = -16;
                                }
                            }
                        } else {
                            result = -999;
                            break;
                        }
                    }
                    break;
                default:
                    result = -4;
                    break;
            }
        }
        return result;
    }

    /**
     * Handles, on the work handler, a callback shell addressed to a process's manager rather than
     * to a plugin. targetProc 0 forwards it through BackPluginBridge as message 4102. For action
     * 65537 the shell gets an answer message with what 65537 and the result in arg1, except when
     * forwarding succeeds, in which case no answer is sent here.
     */
    @Override
    public void onCallback(final int targetProc, final int action, final PiCallbackShell piCallbackShell) {
        if (piCallbackShell != null) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // A shell not created in this process is flagged crossProcess 1 before it is
                    // handled or forwarded.
                    if (!piCallbackShell.isInProcess()) {
                        piCallbackShell.crossProcess = 1;
                    }
                    switch (targetProc) {
                        case 0: {
                            Bundle bundle = new Bundle();
                            bundle.putInt("callback.action", action);
                            bundle.putParcelable("callback.shell", piCallbackShell);
                            int sendResult = BackPluginBridge.getInstance().sendMessage(4102, bundle, null);
                            if (action == 65537 && sendResult != 0) {
                                Message msg = Message.obtain();
                                msg.what = action;
                                msg.arg1 = sendResult;
                                piCallbackShell.handleMessage(msg);
                            }
                            return;
                        }
                        case 1: {
                            int type = piCallbackShell.getType();
                            // Only shells of type 4 are acted on, through dispatchCallbackAction;
                            // other types answer -4. Other actions are ignored for targetProc 1.
                            if (action == 65537) {
                                int actionResult;
                                if (4 == type) {
                                    actionResult = BackPiManager.this.dispatchCallbackAction(piCallbackShell);
                                } else {
                                    actionResult = -4;
                                }
                                Message msg = Message.obtain();
                                msg.what = action;
                                msg.arg1 = actionResult;
                                piCallbackShell.handleMessage(msg);
                            }
                            return;
                        }
                        default:
                            if (action == 65537) {
                                Message msg = Message.obtain();
                                msg.what = action;
                                msg.arg1 = -4;
                                piCallbackShell.handleMessage(msg);
                            }
                            return;
                    }
                }
            };
            BaseHelper.getWorkHandler().post(task);
        }
    }

    /**
     * Like onCallback, but addressed to plugin targetId on behalf of sourceId. targetProc 0
     * forwards through BackPluginBridge as message 4097; targetProc 1 waits until the target is
     * ready and then hands the shell to it.
     */
    @Override
    public void onCallbackEx(final int sourceId, final int targetId, final int targetProc, final int action, final PiCallbackShell piCallbackShell) {
        if (piCallbackShell != null) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    boolean needParcel = !piCallbackShell.isInProcess();
                    if (needParcel) {
                        piCallbackShell.crossProcess = 1;
                    }
                    switch (targetProc) {
                        case 0: {
                            Bundle bundle = new Bundle();
                            bundle.putInt("plugin.source.id", sourceId);
                            bundle.putInt("plugin.request.id", targetId);
                            bundle.putInt("callback.action", action);
                            bundle.putParcelable("callback.shell", piCallbackShell);
                            int sendResult = BackPluginBridge.getInstance().sendMessage(4097, bundle, null);
                            if (action == 65537 && sendResult != 0) {
                                Message msg = Message.obtain();
                                msg.what = action;
                                msg.arg1 = sendResult;
                                piCallbackShell.handleMessage(msg);
                            }
                            return;
                        }
                        case 1: {
                            // A lazy-pending target, or a loaded one below priority 3, makes this
                            // same task repost itself every 1000 ms until the target is ready,
                            // with no limit on retries.
                            if (BackPiManager.this.isLazyPending(targetId) && BackPiManager.this.isPiEnabled(targetId)) {
                                BaseHelper.getWorkHandler().postDelayed(this, 1000L);
                                return;
                            }
                            PluginContext2 loadedPi = null;
                            if (BackPiManager.this.isPiEnabled(targetId)) {
                                loadedPi = BackPiManager.this.getLoadedPi(targetId);
                            }
                            // A target that is not loaded, or is disabled, drops the shell with no
                            // answer, even for action 65537.
                            if (loadedPi == null) {
                                return;
                            }
                            BackgroundPlugin backgroundPlugin = (BackgroundPlugin) loadedPi.getPlugin();
                            if (backgroundPlugin == null || 3 != backgroundPlugin.priority.intValue()) {
                                BaseHelper.getWorkHandler().postDelayed(this, 1000L);
                                return;
                            }
                            ClassLoader classLoader = backgroundPlugin.getClass().getClassLoader();
                            // The shell's Bundle is rebuilt with the plugin's class loader: it is
                            // read back from a Parcel when the shell came from another process,
                            // and otherwise only given the new loader.
                            Bundle shellBundle = piCallbackShell.getBundle();
                            if (shellBundle != null) {
                                if (needParcel) {
                                    Parcel parcel = Parcel.obtain();
                                    parcel.writeBundle(shellBundle);
                                    parcel.setDataPosition(0);
                                    piCallbackShell.setBundle(parcel.readBundle(classLoader));
                                    parcel.recycle();
                                } else {
                                    shellBundle.setClassLoader(classLoader);
                                }
                            }
                            // For action 65537 the sender is answered with 0 before the plugin
                            // runs, so the answer reports delivery and not the plugin's outcome.
                            if (action == 65537) {
                                Message msg = Message.obtain();
                                msg.what = action;
                                msg.arg1 = 0;
                                piCallbackShell.handleMessage(msg);
                            }
                            // callMode 1 uses handleRequest(action, shell); any other mode uses
                            // dispatchRequest with the source id.
                            if (piCallbackShell.callMode == 1) {
                                backgroundPlugin.handleRequest(action, piCallbackShell);
                            } else {
                                backgroundPlugin.dispatchRequest(sourceId, action, piCallbackShell);
                            }
                            return;
                        }
                        default:
                            if (action == 65537) {
                                Message msg = Message.obtain();
                                msg.what = action;
                                msg.arg1 = -4;
                                piCallbackShell.handleMessage(msg);
                            }
                            return;
                    }
                }
            };
            BaseHelper.getWorkHandler().post(task);
        }
    }

    /**
     * Delivers a Message to callback callbackId. targetProc 0 sends it through BackPluginBridge as
     * message 4098, with the plugin and callback ids in the extra Bundle. targetProc 1 gives it to
     * plugin pluginId or, for pluginId 1, to the callback registered with this manager. Any other
     * targetProc answers -4.
     */
    @Override
    public int handleMessage2(int pluginId, int targetProc, int callbackId, Message message) {
        int result = 0;
        switch (targetProc) {
            case 0:
                Bundle request = new Bundle();
                Bundle extra = new Bundle();
                request.putParcelable("callback.msg", message);
                extra.putInt("plugin.request.id", pluginId);
                extra.putInt("callback.id", callbackId);
                result = BackPluginBridge.getInstance().sendMessage(4098, request, extra);
                break;
            case 1:
                if (pluginId != 1) {
                    PluginContext2 pluginContext = null;
                    if (isPiEnabled(pluginId)) {
                        pluginContext = getLoadedPi(pluginId);
                    }
                    if (pluginContext == null) {
                        result = -1;
                        break;
                    } else {
                        BackgroundPlugin backgroundPlugin = (BackgroundPlugin) pluginContext.getPlugin();
                        if (backgroundPlugin != null) {
                            if (message != null) {
                                // Unless obj is Integer 0, the Message is copied through a Parcel
                                // so the plugin gets its own instance. Message.writeToParcel
                                // accepts only a null or Parcelable obj, so a Message with any
                                // other obj must not reach this path.
                                if (!Integer.valueOf(0).equals(message.obj)) {
                                    Parcel parcel = Parcel.obtain();
                                    message.writeToParcel(parcel, 0);
                                    parcel.setDataPosition(0);
                                    message = Message.CREATOR.createFromParcel(parcel);
                                    parcel.recycle();
                                }
                                ClassLoader classLoader = backgroundPlugin.getClass().getClassLoader();
                                if (message.peekData() != null) {
                                    message.getData().setClassLoader(classLoader);
                                }
                            }
                            // A null message reaches dispatchMessage as is, and the plugin's
                            // result is returned; a plugin object that is null gives 0.
                            result = backgroundPlugin.dispatchMessage(callbackId, message);
                            break;
                        } else {
                            result = 0;
                            break;
                        }
                    }
                } else {
                    // callbacks is read under the read lock of lock, and the lock is released
                    // before the callback runs.
                    lock.readLock().lock();
                    PluginCallback pluginCallback = callbacks.get(callbackId);
                    lock.readLock().unlock();
                    if (pluginCallback != null) {
                        if (message != null && message.peekData() != null) {
                            message.getData().setClassLoader(getClass().getClassLoader());
                        }
                        // A callback that reports the message unhandled gives -999; an unknown
                        // callbackId gives -1.
                        if (!pluginCallback.handleMessage(message)) {
                            result = -999;
                            break;
                        }
                    } else {
                        result = -1;
                        break;
                    }
                }
                break;
            default:
                result = -4;
                break;
        }
        return result;
    }

    /**
     * Starts ForeService with the caller's extras plus "plugin.request.id", and the data URI
     * appends the plugin id; for example, 42 gives "msg_id_615:12292-42". Returns -1 while
     * BackEngine.shuttingDown is set or no engine exists, -998 if startService gave null or threw
     * on all three tries, and 0 otherwise. The caller's Bundle gets this class's loader before its
     * contents are copied.
     */
    public int startForeService(int pluginId, Bundle bundle) {
        int errorCode = 0;
        bundle.setClassLoader(getClass().getClassLoader());
        if (!BackEngine.shuttingDown) {
            if (getBackEngine() != null) {
                Bundle extras = new Bundle();
                extras.putAll(bundle);
                extras.putInt("plugin.request.id", pluginId);
                Context appContext = BaseHelper.getContext();
                Intent intent = new Intent(appContext, ForeService.class);
                intent.setData(Uri.parse("msg_id_615:12292-" + pluginId));
                intent.putExtras(extras);
                int attempts = 0;
                ComponentName componentName;
                do {
                    componentName = null;
                    try {
                        componentName = appContext.startService(intent);
                    } catch (Exception unused) {
                    }
                    attempts++;
                } while (componentName == null && attempts < 3);
                if (componentName == null) {
                    errorCode = -998;
                }
                return errorCode;
            }
            return -1;
        }
        return -1;
    }

    /**
     * Queues an event for a plugin in this process as message 101.
     */
    @Override
    public void onPiEventAsync(int pluginId, int srcProc, int destId, Bundle bundle, int reqType, int uid, boolean needBack) {
        Bundle request = new Bundle();
        request.putInt("p.id", pluginId);
        // Events from srcProc 4 are recorded as coming from 1 and marked for a parcel copy; others
        // keep their srcProc and are used without copying.
        if (srcProc == 4) {
            request.putInt("src.proc", 1);
            request.putBoolean("need.parcel", true);
        } else {
            request.putInt("src.proc", srcProc);
            request.putBoolean("need.parcel", false);
        }
        request.putInt("dest.id", destId);
        request.putInt("dest.proc", 1);
        request.putInt("uid", uid);
        request.putInt("req.type", reqType);
        request.putBundle("in.data", bundle);
        request.putBoolean("need.back", needBack);
        Message.obtain(this.handler, 101, request).sendToTarget();
    }

    /**
     * Queues an event for a plugin in the other process as message 102, with this process as
     * source 1 and destination 0.
     */
    @Override
    public void onPiEvent(int pluginId, int srcProc, int destId, Bundle bundle, int reqType, int uid, boolean needBack) {
        Bundle request = new Bundle();
        request.putInt("p.id", pluginId);
        request.putInt("src.proc", 1);
        request.putBoolean("need.parcel", false);
        request.putInt("dest.id", destId);
        request.putInt("dest.proc", 0);
        request.putInt("uid", uid);
        request.putInt("req.type", reqType);
        request.putBundle("in.data", bundle);
        request.putBoolean("need.back", needBack);
        Message.obtain(this.handler, 102, request).sendToTarget();
    }

    /**
     * Queues a request as message 103 to be carried by Intent to ForeService. While
     * BackEngine.shuttingDown is set nothing is queued; the sender gets a failure with err.code -1
     * through onPiStatus instead.
     */
    public void sendToBackProcess(int pluginId, int destId, Bundle bundle, int reqType, int uid, boolean needBack) {
        if (BackEngine.shuttingDown) {
            Bundle error = new Bundle();
            error.putInt("err.code", -1);
            error.putString("err.msg", "the secure is to exit!");
            onPiStatus(pluginId, 1, uid, true, error, 1);
            return;
        }
        Bundle request = new Bundle();
        request.putInt("p.id", pluginId);
        request.putInt("src.proc", 1);
        request.putBoolean("need.parcel", false);
        request.putInt("dest.id", destId);
        request.putInt("dest.proc", 0);
        request.putInt("uid", uid);
        request.putInt("req.type", reqType);
        request.putBundle("in.data", bundle);
        request.putBoolean("need.back", needBack);
        Message.obtain(this.handler, 103, request).sendToTarget();
    }

    /**
     * Queues a host instruction from plugin pluginId as message 106; when needBack is set the
     * outcome comes back through onPiStatus.
     */
    @Override
    public void onPiData(int pluginId, Bundle bundle, int uid, boolean needBack) {
        Bundle request = new Bundle();
        request.putInt("p.id", pluginId);
        request.putInt("src.proc", 1);
        request.putInt("uid", uid);
        request.putBundle("in.data", bundle);
        request.putBoolean("need.back", needBack);
        Message.obtain(this.handler, 106, request).sendToTarget();
    }

    /**
     * Routes a result or failure back to plugin pluginId. A sender in process 0 goes to message
     * 105 and out through the bridge. Any other sender goes to message 104 for local delivery,
     * with a parcel copy when callerProc is 4. "is.fail" carries isFail and "in.data" carries the
     * payload or error Bundle.
     */
    @Override
    public void onPiStatus(int pluginId, int srcProc, int uid, boolean isFail, Bundle bundle, int callerProc) {
        Bundle request = new Bundle();
        request.putInt("p.id", pluginId);
        request.putInt("src.proc", srcProc);
        request.putInt("uid", uid);
        request.putBundle("in.data", bundle);
        request.putBoolean("is.fail", isFail);
        if (srcProc == 0) {
            request.putInt("dest.proc", 1);
            request.putBoolean("need.parcel", false);
            Message.obtain(this.handler, 105, request).sendToTarget();
            return;
        }
        if (callerProc == 4) {
            request.putInt("dest.proc", 1);
            request.putBoolean("need.parcel", true);
        } else {
            request.putInt("dest.proc", 0);
            request.putBoolean("need.parcel", false);
        }
        Message.obtain(this.handler, 104, request).sendToTarget();
    }

    /**
     * Applies a host instruction chosen by "plugin.request" in bundle. Handled codes return -999,
     * unknown codes return -4, and a null argument returns -3; bundle2 is never written.
     */
    private int handleInstruction(Bundle bundle, Bundle bundle2) {
        if (bundle == null || bundle2 == null) {
            return -3;
        }
        switch (bundle.getInt("plugin.request")) {
            case 17:
                // Code 17 has two parts, and either may be absent: a PageQuery under "instr.key"
                // has its fields copied into TraceManager, and "instr_ul_tags" lists Logger3 tags.
                // The tags are opened when "instr_ul_oc" is true and closed otherwise.
                PageQuery pageQuery = (PageQuery) bundle.getSerializable("instr.key");
                if (pageQuery != null) {
                    TraceManager.setLast(pageQuery.isLast);
                    TraceManager.setFirst(pageQuery.isFirst);
                    TraceManager.setPageSize(pageQuery.pageSize);
                    TraceManager.setMaxFileSize(pageQuery.sortMode);
                    TraceManager.setCountRange(pageQuery.minCount, pageQuery.maxCount);
                    TraceManager.applyCountRange(pageQuery.minCount, pageQuery.maxCount);
                    TraceManager.setKeywords(pageQuery.keywords);
                    TraceManager.setIdList(pageQuery.idList);
                    TraceManager.setPageIndex(pageQuery.pageIndex);
                }
                ArrayList<Integer> tags = bundle.getIntegerArrayList("instr_ul_tags");
                if (tags != null) {
                    if (bundle.getBoolean("instr_ul_oc", false)) {
                        for (Integer tag : tags) {
                            Logger3.openTag(tag);
                        }
                    } else {
                        for (Integer tag : tags) {
                            Logger3.closeTag(tag);
                        }
                    }
                }
                return -999;
            case 19:
                // Code 19: a positive "flag" starts the watchdog with 1, and any other value
                // starts it with 1800000.
                boolean enabled = bundle.getInt("flag") > 0;
                PerformanceWatchDog.getInstance().startWatch(enabled ? 1L : 1800000L);
                return -999;
            case 20:
                // Code 20: exceptions from the SIM switch are swallowed, so the result is -999
                // either way.
                boolean simSwitch = bundle.getBoolean("ret");
                try {
                    DualSimManager.getInstance(this.context).setSimSwitch(this.context, simSwitch);
                } catch (Exception unused) {
                }
                return -999;
            case 22:
                InstructionReceiver.getInstance().applyConfig(bundle);
                return -999;
            case 23:
                InstructionReceiver.getInstance().applyCommand(bundle);
                return -999;
            case 26:
                MemoryMonitor.getInstance().markBombed();
                return -999;
            default:
                return -4;
        }
    }

    /**
     * Returns true when pluginId has no stored info, no dependencies, or all of its dependencies
     * loaded, and stops at the first dependency that is not loaded. For example, dependencies 3
     * and 9 with only 3 loaded give false.
     */
    public boolean isPiDepsReady(int pluginId) {
        boolean ready = true;
        IPiInfo info = this.pluginDao.getPiInfo(pluginId);
        if (info != null && info.dependencies != null && info.dependencies.size() > 0) {
            Iterator<Dependence> it = info.dependencies.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (getLoadedPi(it.next().id) == null) {
                    ready = false;
                    break;
                }
            }
        }
        return ready;
    }

    private int dispatchCallbackAction(PiCallbackShell piCallbackShell) {
        Bundle bundle = piCallbackShell.getBundle();
        int result = -112;
        if (bundle != null) {
            int todo = bundle.getInt("todo");
            int pluginId = bundle.getInt("p.id");
            if (1 == todo) {
                loadPiAtFront(pluginId, piCallbackShell);
                result = 0;
            } else if (3 == todo) {
                runPiTask(pluginId, true, piCallbackShell);
                result = 0;
            } else if (2 == todo) {
                loadPiAsync(pluginId, piCallbackShell);
                result = 0;
            } else if (4 == todo) {
                ensurePiLoaded(pluginId, piCallbackShell);
                result = 0;
            }
        }
        return result;
    }

    /**
     * Runs ahead of anything already queued on mHandler. An already loaded plugin answers 0
     * without reloading; -113 means no stored info and -114 a failed load. The answer uses what 1,
     * unlike the what 2 of the other load paths.
     */
    private void loadPiAtFront(final int pluginId, final PluginCallback pluginCallback) {
        this.mHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                int result = 0;
                IPiInfo info = BackPiManager.this.pluginDao.getPiInfo(pluginId);
                if (info == null) {
                    result = -113;
                } else if (BackPiManager.this.getLoadedPi(pluginId) == null) {
                    ArrayList<IPiInfo> piInfos = new ArrayList<>();
                    piInfos.add(info);
                    BackPiManager.this.loadPis(piInfos, false);
                    if (BackPiManager.this.getLoadedPi(pluginId) != null) {
                        BackPiManager.this.registerPiPermissions(piInfos);
                        BackPiManager.this.initPis(piInfos, false);
                    } else {
                        result = -114;
                    }
                }
                BackPiManager.this.postMessage(pluginCallback, 1, result, pluginId);
            }
        });
    }

    /**
     * Unloads the plugin first and reloads it only when unloadPi returns 0; a nonzero unload
     * result is sent as is. -113 and -114 have the same meaning as in loadPiAtFront.
     */
    private void loadPiAsync(final int pluginId, final PluginCallback pluginCallback) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                int result;
                IPiInfo info = BackPiManager.this.pluginDao.getPiInfo(pluginId);
                if (info == null) {
                    result = -113;
                } else {
                    result = BackPiManager.this.unloadPi(info, true, true, true);
                    if (result == 0) {
                        ArrayList<IPiInfo> piInfos = new ArrayList<>();
                        piInfos.add(info);
                        BackPiManager.this.loadPis(piInfos, false);
                        if (BackPiManager.this.getLoadedPi(pluginId) != null) {
                            BackPiManager.this.registerPiPermissions(piInfos);
                            BackPiManager.this.initPis(piInfos, false);
                        } else {
                            result = -114;
                        }
                    }
                }
                BackPiManager.this.postMessage(pluginCallback, 2, result, pluginId);
            }
        });
    }

    /**
     * Queues loadPi3 on mHandler so it runs in order with the other load requests.
     */
    private void runPiTask(final int pluginId, final boolean flag, final PluginCallback pluginCallback) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                BackPiManager.this.loadPi3(pluginId, flag, pluginCallback);
            }
        });
    }

    /**
     * Runs loadPi3 for each id on the caller's thread, with no callback; a null list does nothing.
     */
    public void loadPiList(ArrayList<Integer> pluginIds, boolean flag) {
        if (pluginIds != null) {
            for (Integer pluginId : pluginIds) {
                loadPi3(pluginId.intValue(), flag, null);
            }
        }
    }

    /**
     * Posts the result of unloadPi to pluginCallback with what 2, or -113 when pluginId has no
     * stored info.
     */
    private void loadPi3(int pluginId, boolean flag, PluginCallback pluginCallback) {
        IPiInfo info = this.pluginDao.getPiInfo(pluginId);
        postMessage(pluginCallback, 2, info == null ? -113 : unloadPi(info, false, true, flag), pluginId);
    }

    public void install(PluginUtils.InstallInfo installInfo, final PluginCallback pluginCallback, int type) {
        final PluginCallback wrapper = new PluginCallback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == 65537) {
                    if (pluginCallback != null) {
                        pluginCallback.handleMessage(message);
                    }
                } else {
                    // Any message other than 65537 first dispatches action 65538 with the same
                    // wrapper before the caller sees it.
                    BackPiManager.this.dispatchCallback(1, 0, 65538, this);
                    if (pluginCallback != null) {
                        pluginCallback.handleMessage(message);
                    }
                }
                return true;
            }
        };
        Bundle bundle = new Bundle();
        bundle.putParcelable("todo", installInfo);
        wrapper.setType(type);
        wrapper.setBundle(bundle);
        dispatchCallback(1, 0, 65537, wrapper);
    }

    @Override
    public void onPiCommand(int pluginId, Bundle bundle) {
        Bundle request = new Bundle();
        request.putInt("p.id", pluginId);
        request.putParcelable("todo", bundle);
        BackPluginBridge.getInstance().sendToForeService(12307, request);
    }
}
