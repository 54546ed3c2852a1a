/*
 * Runs the plugin manager for the UI process: it loads plugins on demand and routes requests,
 * messages and callbacks either to a plugin loaded here or to the other process through
 * ForeEngine2.forwardMessage. It also launches plugin screens inside host activities. Install,
 * update and uninstall jobs wait in pendingInstalls and run one at a time on a dedicated install
 * thread. A 30-second check abandons the running job if the watched security process's pid
 * changes. Plugin events and status replies travel as Bundles through a second background thread,
 * while the exit dialog, exit requests and plugin-wide notifications run on the main looper. Each
 * job wraps the caller's callback, so the queue is released and the next job posted before the
 * caller hears the result.
 */
package com.tencent.server.fore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;

import com.belvatro.framework.utils.SystemUtil;
import com.obvidor.service.PerformanceWatchDog;
import com.obvidor.service.ServiceCache;
import com.obvidor.util.ProcessUtil;
import com.tencent.qqpimsecure.dao.PiInfoDao;
import com.tencent.server.base.ActivityStack;
import com.tencent.server.base.BaseHelper;
import com.tencent.server.base.PiCallbackShell;
import com.tencent.server.base.PiDependency;
import com.tencent.server.base.PiFileParser;
import com.tencent.server.base.PiManagerBase;
import com.tencent.server.base.PluginCallRequest;
import com.tencent.server.base.PluginRegistry;
import com.tencent.server.base.QQSecureApplication;
import com.tencent.server.task.ImageGalleryActivity;
import com.tencent.server.task.InterceptWebViewActivity;
import com.tencent.server.task.TaskHelper;
import com.tencent.server.task.WebViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import meri.pluginsdk.ForegroundPlugin;
import meri.pluginsdk.IPiInfo;
import meri.pluginsdk.PiUnloadState;
import meri.pluginsdk.PluginBase;
import meri.pluginsdk.PluginCallback;
import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.PluginDbType;
import meri.pluginsdk.PluginConstants;
import meri.pluginsdk.PluginIntent;
import meri.pluginsdk.PluginUtils;
import meri.util.DBUtils;

import app.resources.ActivityProvider;
import app.resources.AppEnv;
import app.resources.AppResources;
import app.resources.TraceManager;
import app.resources.ResourceIds;
import app.resources.BackgroundWorker;
import app.resources.DualSimManager;
import app.resources.Logger3;
import app.resources.LooperHandler;
import app.resources.StatReporter;
import app.resources.PageQuery;
import app.resources.PerfStatManager;
import app.resources.PluginRequestRouter;
import app.resources.PreloadManager;
import app.resources.UserActionReporter;

import pelmelix.common.m;

import uilib.components.MessageDialog;
import uilib.frame.BaseActivity;
import uilib.frame.FrameContext;

public class ForePiManager extends PiManagerBase {
    /**
     * Pid of the watched process, captured when a queued job starts; -1 means no job is being
     * watched, and message 81 only acts while this is positive.
     */
    private int securityPid = -1;

    /**
     * Non-cancelable dialog shown by main-looper message 98; also used as a guard, so another 98
     * does nothing while it is still showing.
     */
    private MessageDialog exitDialog = null;

    /**
     * FIFO of install (type 1), update (type 2) and uninstall (type 3) jobs, guarded by the list's
     * own monitor; enqueue methods append from callers' threads while message 80 removes from the
     * front on the install thread.
     */
    private ArrayList<PiManagerBase.PiLoadRequest> pendingInstalls = null;
    /**
     * Set when a doInstall, doUpdate or doUninstall starts, and cleared by its wrapping callback
     * or by the 81 check; while it is set, message 80 leaves the queue alone. volatile so that
     * writes from other threads are seen by the install thread.
     */
    private volatile boolean installing = false;
    /**
     * The job now running, kept so the 81 check can report -126 to its callback; cleared by the
     * wrapping callback or by that check.
     */
    private PiManagerBase.PiLoadRequest currentInstall = null;

    /**
     * Builds the UI manager once. It becomes the shared sInstance only when no other manager has
     * claimed it yet. synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized void initInstance() {
        if (sForeInstance == null) {
            sForeInstance = new ForePiManager();
            sForeInstance.init(BaseHelper.getContext());
            if (sInstance == null) {
                sInstance = sForeInstance;
            }
        }
    }

    /**
     * The UI side's manager. In the main process (type 1) it lives beside BackPiManager, which
     * holds PiManagerBase's instance, so it is kept here as well.
     */
    private static ForePiManager sForeInstance;

    /**
     * Prefers the UI manager, so main-process callers reach it even when sInstance holds another
     * manager; otherwise falls back to sInstance, which is null before any manager is initialised.
     */
    public static PiManagerBase getInstance() {
        return sForeInstance != null ? sForeInstance : sInstance;
    }

    @Override
    public void init(Context appContext) {
        // Tag and process type 0 are set, and the handlers and install thread are built, before
        // the base initialization runs.
        TAG = "ForePiManager";
        processType = 0;

        initHandlers();
        
        super.init(appContext);
    }
    
    @Override
    public PluginContext2 getLoadedPi(int pid) {
        PluginContext2 context = null;
        if (loadedPis != null) {
            context = super.getLoadedPi(pid);
            if (context == null) {
                context = loadPlugin(pid, null);
            }
        }
        return context;
    }
    
    /**
     * Loads a plugin only if its record is in state 2, or for id 119 in any state. A plugin with
     * dependencies loads only after the other process answers request 11 with ret true; a failed
     * forward counts as unmet. Loading happens under the loadedPis lock after re-checking the
     * cache. On success it syncs the plugin's tables, applies its state and saves the record with
     * mode 2. Any refusal or failure returns null.
     */
    PluginContext2 loadPlugin(final int pid, IPiInfo pi) {
        // A null record is looked up by pid. loadAndNotify passes its own record so that the state
        // it just set in memory is used.
        if (pi == null) {
            pi = pluginDao.getPiInfo(pid);
        }
        PluginContext2 context = null;
        
        if (pi != null && (pi.state == 2 || pi.id == 119)) {
            boolean checkDep = false;
            if (pi.dependencies != null && pi.dependencies.size() > 0) {
                Bundle input = new Bundle();
                Bundle output = new Bundle();
                input.putInt("p.id", pi.id);
                // Request 11 asks the other process to check p.id's dependencies; the ret flag is
                // read only when the forward returns 0.
                int fai = ForeEngine2.getInstance().forwardMessage(11, input, output);
                if (fai == 0) {
                    checkDep = output.getBoolean("ret");
                }
            }
            else {
                checkDep = true;
            }
            
            synchronized (loadedPis) {
                // Re-check under the lock, because another thread may have finished loading
                // between the caller's lookup and here.
                context = super.getLoadedPi(pid);
                
                if (context == null && checkDep) {
                    context = loadPi2(pi, false);
                    if (context != null) {
                        if (pid == 119) {
                            // For id 119 the global operator flag comes from the loaded context's
                            // operator name.
                            SystemUtil.IS_TELCOM = SystemUtil.isTelOperators(context.operatorName);
                        }
                        // 注册数据库表格
                        List<Pair<PluginDbType, Integer>> list1 = new LinkedList<Pair<PluginDbType, Integer>>();
                        List<Pair<PluginDbType, Integer>> list2 = new LinkedList<Pair<PluginDbType, Integer>>();
                        // The plugin's task list is split into two lists, one per database target,
                        // and each non-empty list is synced into its own target.
                        DBUtils.splitByDbType(context.getPlugin().getPluginTasks(), pid, list1, list2);
                        if (list1.size() > 0) {
                            DBUtils.syncDatabases(list1, PluginDbType.Target.QQSECURE);
                        }
                        if (list2.size() > 0) {
                            DBUtils.syncDatabases(list2, PluginDbType.Target.QQSECURE_UD);
                        }
                        applyPiState(pi, context);
                        
                        ArrayList<IPiInfo> list = new ArrayList<IPiInfo>();
                        list.add(pi);
                        PiInfoDao.getInstance().updatePiInfos(list, 2);
                    }
                }
            }
        }
        return context;
    }
    
    @Override
    public int handleRequest(Bundle input, Bundle output) {
        // Same dispatch that message 105 uses, run synchronously on the caller's thread.
        return handlePluginRequest(input, output);
    }
    
    @Override
    public int handleBundleRequest(int sourceId, int pid, int what, Bundle input, Bundle output) {
        if (input == null || output == null) {
            return -3;
        }
        int fai = 0;
        switch (what) {
        case 0:
            PluginContext2 context = null;
            if (isPiEnabled(pid)) {
                context = this.getLoadedPi(pid);
            }
            if (context != null) {
                ForegroundPlugin plugin = (ForegroundPlugin) context.getPlugin();
                if (plugin != null) {
                    ClassLoader classloader = plugin.getClass().getClassLoader();
                    // Control values arrive in output. plugin.request.tp picks the handleRequest
                    // overload (1 drops sourceId, anything else keeps it), and
                    // source.request.process tells whether the caller shares this process. Both
                    // are read before output is cleared for the plugin's reply.
                    int inWhat = output.getInt("plugin.request.tp", -1);
                    int requestProcess = output.getInt("source.request.process", -1);
                    // Only a caller marked as process 1 skips the copy. A missing value (-1) or 0
                    // forces a Parcel round trip, so every value is re-created with the plugin's
                    // class loader.
                    boolean needParcel = requestProcess == 1 ? false : true;
                    output.clear();
                    if (needParcel) {
                        Parcel parcel = Parcel.obtain();
                        input.writeToParcel(parcel, 0);
                        // Rewinding to 0 before reading, and again before writing the reply, lets
                        // one Parcel carry both directions; the reply overwrites the input bytes
                        // from the start.
                        parcel.setDataPosition(0);
                        Bundle parcelIn = new Bundle(classloader);
                        Bundle parcelOut = new Bundle(classloader);
                        parcelIn.readFromParcel(parcel);
                        parcel.setDataPosition(0);
                        switch (inWhat) {
                        case 0:
                            fai = plugin.handleRequest(sourceId, parcelIn, parcelOut);
                            break;
                        case 1:
                            fai = plugin.handleRequest(parcelIn, parcelOut);
                            break;
                        default:
                            fai = plugin.handleRequest(sourceId, parcelIn, parcelOut);
                            break;
                        }
                        parcelOut.writeToParcel(parcel, 0);
                        parcel.setDataPosition(0);
                        // The plugin's reply is copied back into the caller's output Bundle before
                        // the Parcel is recycled.
                        output.readFromParcel(parcel);
                        parcel.recycle();
                    }
                    else {
                        // Same-process callers pass their Bundles straight through; the plugin's
                        // class loader lets it read its own Parcelable types from them.
                        input.setClassLoader(classloader);
                        output.setClassLoader(classloader);
                        switch (inWhat) {
                        case 0:
                            fai = plugin.handleRequest(sourceId, input, output);
                            break;
                        case 1:
                            fai = plugin.handleRequest(input, output);
                            break;
                        default:
                            fai = plugin.handleRequest(sourceId, input, output);
                            break;
                        }
                    }
                }
                else {
                    fai = -999;
                }
            }
            else {
                fai = -1;
            }
            break;
        case 1:
            // The forwarded request carries the origin and target ids and marks the source process
            // as 0; the what-0 branch above treats any value other than 1 as needing a Parcel
            // copy.
            output.putInt("plugin.source.id", sourceId);
            output.putInt("plugin.request.id", pid);
            output.putInt("source.request.process", 0);
            fai = ForeEngine2.getInstance().forwardMessage(1, input, output);
            // The reply was parcelled by the other process, so it gets this class's loader before
            // the caller reads it.
            output.setClassLoader(getClass().getClassLoader());
            break;
        default:
            fai = -4;
            break;
        }
        return fai;
    }
    
    @Override
    public void onCallback(final int requestId, final int what, final PiCallbackShell shell) {
        if (shell != null) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    int fai = -4;
                    // A shell that is not alive is treated as having crossed processes
                    // (onCallbackEx calls it crossProcess), and runType is set to 0 on it before
                    // use.
                    if (!shell.isAlive()) {
                        shell.runType = 0;
                    }
                    switch (requestId) {
                    case 0:
                        if (what == 65537) {
                            int procType = shell.getType();
                            switch (procType) {
                            case 5:
                            case 6:
                            case 7:
                                {
                                    Bundle bundle = shell.getBundle();
                                    PluginUtils.InstallInfo installInfo = null;
                                    if (bundle != null) {
                                        // This class's loader lets the parcelled InstallInfo be
                                        // re-created. The bundle is then cleared so the shell no
                                        // longer carries it.
                                        bundle.setClassLoader(getClass().getClassLoader());
                                        installInfo = (PluginUtils.InstallInfo) bundle.getParcelable("todo");
                                        bundle.clear();
                                    }
                                    if (installInfo != null) {
                                        if (procType == 5) {
                                            ForePiManager.this.enqueueInstall(installInfo, shell);
                                        }
                                        else if (procType == 7) {
                                            ForePiManager.this.enqueueUpdate(installInfo, shell);
                                        }
                                        else if (procType == 6) {
                                            ForePiManager.this.enqueueUninstall(installInfo, shell);
                                        }
                                        fai = 0;
                                    }
                                    else {
                                        fai = -9;
                                    }
                                }
                                break;
                            default:
                                break;
                            }
                            Message msg = Message.obtain();
                            msg.what = what;
                            msg.arg1 = fai;
                            shell.handleMessage(msg);
                        }
                        break;
                        
                    case 1:
                        {
                            Bundle bundle = new Bundle();
                            bundle.putInt("callback.action", what);
                            bundle.putParcelable("callback.shell", shell);
                            // Request 10 passes the action code and the shell itself to the other
                            // process. Only a 65537 shell is told when the hand-off fails.
                            fai = ForeEngine2.getInstance().forwardMessage(10, bundle, null);
                            if (what == 65537 && fai != 0) {
                                Message msg = Message.obtain();
                                msg.what = what;
                                msg.arg1 = fai;
                                shell.handleMessage(msg);
                            }
                        }
                        break;
                        
                    default:
                        if (what == 65537) {
                            Message msg = Message.obtain();
                            msg.what = what;
                            msg.arg1 = -4;
                            shell.handleMessage(msg);
                        }
                        break;
                    }
                }
            };
            BaseHelper.getWorkHandler().post(task);
        }
    }

    @Override
    public void onCallbackEx(final int from, final int to, final int kind, final int arg, final PiCallbackShell shell) {
        if (shell != null) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    boolean crossProcess = false;
                    if (!shell.isAlive()) {
                        crossProcess = true;
                        shell.runType = 0;
                    }
                    PluginContext2 context = null;
                    switch (kind) {
                    case 0:
                        if (ForePiManager.this.isPiEnabled(to)) {
                            context = ForePiManager.this.getLoadedPi(to);
                        }
                        if (context != null && context.getPlugin() != null) {
                            ForegroundPlugin plugin = (ForegroundPlugin) context.getPlugin();
                            ClassLoader classloader = plugin.getClass().getClassLoader();
                            Bundle bundle = shell.getBundle();
                            if (bundle != null) {
                                // Reading the Bundle back from a Parcel with the plugin's class
                                // loader replaces it with a copy whose values resolve against the
                                // plugin's classes.
                                if (crossProcess) {
                                    Parcel parcel = Parcel.obtain();
                                    parcel.writeBundle(bundle);
                                    parcel.setDataPosition(0);
                                    shell.setBundle(parcel.readBundle(classloader));
                                    parcel.recycle();
                                }
                                else {
                                    bundle.setClassLoader(classloader);
                                }
                            }
                            // The acknowledgement goes out before the plugin is invoked, so it
                            // confirms delivery, not the plugin's outcome.
                            if (arg == 65537) {
                                Message msg = Message.obtain();
                                msg.what = arg;
                                msg.arg1 = 0;
                                shell.handleMessage(msg);
                            }
                            if (shell.callMode == 1) {
                                plugin.handleRequest(arg, shell);
                            }
                            else {
                                plugin.dispatchRequest(from, arg, shell);
                            }
                        }
                        else {
                            if (arg == 65537) {
                                Message msg = Message.obtain();
                                msg.what = arg;
                                msg.arg1 = -1;
                                shell.handleMessage(msg);
                            }
                        }
                        break;
                    case 1:
                        Bundle bundle = new Bundle();
                        bundle.putInt("plugin.source.id", from);
                        bundle.putInt("plugin.request.id", to);
                        bundle.putInt("callback.action", arg);
                        bundle.putParcelable("callback.shell", shell);
                        int fai = ForeEngine2.getInstance().forwardMessage(6, bundle, null);
                        if (arg == 65537 && fai != 0) {
                            Message msg = Message.obtain();
                            msg.what = arg;
                            msg.arg1 = fai;
                            shell.handleMessage(msg);
                        }
                        break;
                    default:
                        if (arg == 65537) {
                            Message msg = Message.obtain();
                            msg.what = arg;
                            msg.arg1 = -4;
                            shell.handleMessage(msg);
                        }
                        break;
                    }
                }
            };
            BaseHelper.getWorkHandler().post(task);
        }
    }

    @Override
    public int handleMessage2(int sourceId, int pid, int what, Message msg) {
        int result = 0;
        switch (pid) {
        case 0:
            if (sourceId != 1) {
                PluginContext2 context = null;
                if (isPiEnabled(sourceId)) {
                    context = this.getLoadedPi(sourceId);
                }
                if (context != null) {
                    PluginBase plugin = context.getPlugin();
                    if (plugin != null && msg != null) {
                        // obj equal to Integer 1 marks a message from this process. Any other obj,
                        // null included, makes the message get re-created through a Parcel first.
                        boolean crossProcess = Integer.valueOf(1).equals(msg.obj) ? false : true;
                        if (crossProcess) {
                            Parcel parcel = Parcel.obtain();
                            msg.writeToParcel(parcel, 0);
                            parcel.setDataPosition(0);
                            msg = Message.CREATOR.createFromParcel(parcel);
                            parcel.recycle();
                        }
                        ClassLoader classloader = plugin.getClass().getClassLoader();
                        // peekData avoids creating an empty data Bundle just to set its class
                        // loader.
                        if (msg.peekData() != null) {
                            msg.getData().setClassLoader(classloader);
                        }
                        result = plugin.dispatchMessage(what, msg);
                    }
                    else {
                        result = 0;
                    }
                }
                else {
                    result = -1;
                }
            }
            else {
                PluginCallback callback = null;
                // The registry is read under the shared read lock, and the lock is released before
                // the callback runs, so the callback never runs while the lock is held.
                lock.readLock().lock();
                callback = callbacks.get(what);
                lock.readLock().unlock();
                if (callback != null) {
                    if (msg.peekData() != null) {
                        msg.getData().setClassLoader(getClass().getClassLoader());
                    }
                    if (!callback.handleMessage(msg)) {
                        result = -999;
                    }
                }
                else {
                    result = -1;
                }
            }
            break;
        case 1:
            Bundle output = new Bundle();
            Bundle input = new Bundle();
            input.putParcelable("callback.msg", msg);
            output.putInt("plugin.request.id", sourceId);
            output.putInt("callback.id", what);
            result = ForeEngine2.getInstance().forwardMessage(7, input, output);
            break;
        default:
            result = -4;
            break;
        }

        return result;
    }
    
    @Override
    public void onPiEvent(int plugin_id, int from, int to, Bundle in, int todo, int uid, boolean needBack) {
        Bundle bundle = new Bundle();
        bundle.putInt("p.id", plugin_id);
        if (from == 4) {
            bundle.putInt("src.proc", 0);
            bundle.putBoolean("need.parcel", true);
        }
        else {
            bundle.putInt("src.proc", from);
            bundle.putBoolean("need.parcel", false);
        }
        bundle.putInt("dest.id", to);
        bundle.putInt("dest.proc", 0);
        bundle.putInt("uid", uid);
        bundle.putInt("req.type", todo);
        bundle.putBundle("in.data", in);
        bundle.putBoolean("need.back", needBack);
        Message.obtain(handler, 101, bundle).sendToTarget();
    }

    @Override
    public void onPiEventAsync(int plugin_id, int from, int to, Bundle in, int todo, int uid, boolean needBack) {
        Bundle bundle = new Bundle();
        bundle.putInt("p.id", plugin_id);
        bundle.putInt("src.proc", 0);
        bundle.putBoolean("need.parcel", false);
        bundle.putInt("dest.id", to);
        bundle.putInt("dest.proc", 1);
        bundle.putInt("uid", uid);
        bundle.putInt("req.type", todo);
        bundle.putBundle("in.data", in);
        bundle.putBoolean("need.back", needBack);
        Message.obtain(handler, 102, bundle).sendToTarget();
    }

    @Override
    public void onPiData(int plugin_id, Bundle in, int uid, boolean needBack) {
        Bundle bundle = new Bundle();
        bundle.putInt("p.id", plugin_id);
        bundle.putInt("src.proc", 0);
        bundle.putInt("uid", uid);
        bundle.putBundle("in.data", in);
        bundle.putBoolean("need.back", needBack);
        Message.obtain(handler, 105, bundle).sendToTarget();
    }

    @Override
    public void onPiStatus(int plugin_id, int from, int uid, boolean fail, Bundle out, int to) {
        Bundle bundle = new Bundle();
        bundle.putInt("p.id", plugin_id);
        bundle.putInt("src.proc", from);
        bundle.putInt("uid", uid);
        bundle.putBundle("in.data", out);
        bundle.putBoolean("is.fail", fail);
        if (from == 0) {
            if (to == 4) {
                bundle.putInt("dest.proc", 0);
                bundle.putBoolean("need.parcel", true);
            }
            else {
                bundle.putInt("dest.proc", 1);
                bundle.putBoolean("need.parcel", false);
            }
            Message.obtain(handler, 103, bundle).sendToTarget();
        }
        else {
            bundle.putInt("dest.proc", 0);
            bundle.putBoolean("need.parcel", false);
            Message.obtain(handler, 104, bundle).sendToTarget();
        }
    }

    /**
     * Serves the numbered request under plugin.request. It returns -3 for a null Bundle, -4 for an
     * unknown code, and 0 otherwise except where a case sets another code. Replies go into output
     * under the keys each case names. It runs synchronously for handleRequest and on the async
     * thread for message 105.
     */
    private int handlePluginRequest(Bundle input, Bundle output) {
        if (input == null || output == null) {
            return -3;
        }
        int fai = 0;
        switch (input.getInt("plugin.request")) {
        case 1:
            int pid1 = input.getInt("p.id");
            IPiInfo info = null;
            if (pluginDao != null) {
                info = pluginDao.getPiInfo(pid1);
            }
            if (info != null) {
                // Plugin info replies carry fresh flags from PluginUtils and report state 3 as 2.
                info.flags = PluginUtils.getFlags(pid1);
                if (info.state == 3) {
                    info.state = 2;
                }
                output.putParcelable("plugin.info", info);
            }
            break;
        case 2:
            SparseArray<IPiInfo> infos = pluginDao.getAllPiInfos();
            if (infos != null && infos.size() > 0) {
                ArrayList<IPiInfo> list = new ArrayList<IPiInfo>();
                IPiInfo infoTmp;
                for (int i = 0; i < infos.size(); i++) {
                    infoTmp = infos.valueAt(i);
                    infoTmp.flags = PluginUtils.getFlags(infoTmp.id);
                    if (infoTmp.state == 3) {
                        infoTmp.state = 2;
                    }
                    list.add(infoTmp);
                }
                output.putParcelableArrayList("plugin.local.info.list", list);
            }
            break;
        case 3:
            @SuppressWarnings("unchecked")
            ArrayList<IPiInfo> list = input.getParcelableArrayList("plugin.local.info.list");
            if (list != null) {
                // The supplied records are written back with update mode 3.
                pluginDao.updatePiInfos(list, 3);
            }
            break;
        case 4:
            int pid2 = input.getInt("p.id");
            int compat = -999;
            // Only positive ids are looked up. -999 is the not-found marker and leads to -1;
            // otherwise rq.ret is true only for a stored value of 1.
            if (pid2 > 0) {
                compat = pluginDao.getPiCompatValue(pid2);
            }
            if (compat != -999) {
                output.putBoolean("rq.ret", compat == 1);
            }
            else {
                fai = -1;
            }
            break;
        case 8:
            // Exit request: any queued 99 is dropped so only this one runs, the exit dialog is
            // shown (98), then 99 carries arg1 from the ret flag and arg2 -1 as the view id.
            mHandler.removeMessages(99);
            mHandler.sendEmptyMessage(98);
            boolean success = input.getBoolean("ret");
            Message msg = Message.obtain();
            msg.what = 99;
            msg.arg1 = success ? 1 : 0;
            msg.arg2 = -1;
            mHandler.sendMessage(msg);
            break;
        case 9:
            {
                // A missing pivid arrives as -1, which requestExit turns into 0.
                int pivid = input.getInt("pivid", -1);
                requestExit(pivid);
            }
            break;
        case 14:
            boolean pending = PiFileParser.isPendingPi(input.getInt("p.id"));
            output.putBoolean("rq.ret", pending);
            break;
        case 17:
            // PageQuery fields configure TraceManager. Tags are started when instr_ul_oc is true
            // and stopped otherwise. The request is forwarded as 18 only if at least one of the
            // two was supplied.
            final PageQuery pageQuery = (PageQuery) input.getSerializable("instr.key");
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
            final ArrayList<Integer> tags = input.getIntegerArrayList("instr_ul_tags");
            if (tags != null) {
                if (input.getBoolean("instr_ul_oc", false)) {
                    for (Integer curTag : tags) {
                        TraceManager.startCategory(curTag);
                    }
                } else {
                    for (Integer curTag : tags) {
                        TraceManager.stopCategory(curTag);
                    }
                }
            }
            if (pageQuery != null || tags != null) {
                ForeEngine2.getInstance().forwardMessage(18, input, output);
            }
            break;
        case 19:
            // Makes sure the watchdog singleton exists before the request is forwarded.
            PerformanceWatchDog.getInstance();
            ForeEngine2.getInstance().forwardMessage(18, input, output);
            break;
        case 20:
            ForeEngine2.getInstance().forwardMessage(18, input, output);
            break;
        case 21:
            PluginRequestRouter.getInstance().handleQuery(input, output);
            break;
        case 23:
            PluginRequestRouter.getInstance().handleUpdate(input, output);
            break;
        case 24:
            PerfStatManager.getInstance().reportFrequency();
            break;
        default:
            fai = -4;
            break;
        }
        return fai;
    }

    /**
     * Asks the engine to exit after showing the exit dialog. Pending 99 messages are removed, so
     * repeated requests collapse into the newest one. 98 and 99 go to the same main-looper
     * handler, so the dialog is tried before ForeEngine.requestExit runs. A negative pivid is sent
     * as 0, and nothing happens while mHandler is null.
     */
    public void requestExit(int pivid) {
        if (mHandler != null) {
            if (pivid < 0) {
                pivid = 0;
            }
            mHandler.removeMessages(99);
            mHandler.sendEmptyMessage(98);
            Message msg = Message.obtain();
            msg.what = 99;
            msg.arg1 = 1;
            msg.arg2 = pivid;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Builds the three handlers: mHandler on the main looper for notifications, the exit dialog,
     * exit and process kill; workHandler on a new PluginInstallHandler thread for the job queue;
     * and handler on a new fore-asynHandler thread for plugin events and statuses. mHandler is
     * created only once, but each call starts two new threads and installs a new empty
     * pendingInstalls.
     */
    void initHandlers() {
        if (mHandler == null) {
            mHandler = new LooperHandler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                    case 91:
                        notifyAllPlugins(msg.arg1);
                        break;
                    case 98:
                        {
                            // Only one exit dialog at a time; another 98 while it is showing is
                            // ignored.
                            if (exitDialog != null && exitDialog.isShowing() == true) {
                                break;
                            }
                            ActivityProvider provider = (ActivityProvider) ServiceCache.getBaseService(2);
                            Activity activity = provider.getCurrentActivity();
                            FrameContext frameCtx = provider.getFrameContext();
                            // Without a current activity and an idle frame no dialog is shown; a
                            // following 99 still runs.
                            if (activity == null || frameCtx == null || frameCtx.isBusy()) {
                                break;
                            }
                            exitDialog = new MessageDialog(activity);
                            exitDialog.setMessage(ForePiManager.this.context.getApplicationContext()
                                    .getString(ResourceIds.StringIds.exiting_software));
                            exitDialog.setCancelable(false);
                            // Any exception from show is swallowed; the exit sequence does not
                            // wait on the dialog.
                            try {
                                exitDialog.show();
                            } catch (Exception e) {
                            }
                        }
                        break;
                    case 99:
                        {
                            int reason = msg.arg1;
                            int exitpivid = msg.arg2;
                            // arg1 1 becomes true. requestExit always sends 1, while request 8
                            // sends 1 or 0 from its ret flag.
                            ForeEngine.getInstance().requestExit(reason == 1 ? true : false, exitpivid);
                        }
                        break;
                    case 100:
                        // Hands the kill to ForeEngine with a 100 ms delay.
                        ForeEngine.killProcessesAsync(100L);
                        break;
                    default:
                        break;
                    }
                }
            };
        }

        // New empty queue; the enqueue methods and both install-thread messages lock on this list
        // object.
        pendingInstalls = new ArrayList<PiManagerBase.PiLoadRequest>();
        BackgroundWorker mBgWorker = (BackgroundWorker) ServiceCache.getBaseService(4);
        installThread = mBgWorker.createHandlerThread("PluginInstallHandler");
        installThread.start();
        workHandler = new LooperHandler(installThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                // Starts the next queued job unless one is running. Any pending 81 is cancelled
                // first and re-armed for 30 seconds, so the check runs once, 30 s after the latest
                // 80; 81 never schedules itself again. Each started job records the watched
                // process's current pid, so that 81 can see whether it changed.
                case 80:
                    {
                        removeMessages(81);
                        if (!installing) {
                            PiManagerBase.PiLoadRequest request = null;
                            synchronized (pendingInstalls) {
                                if (pendingInstalls.size() > 0) {
                                    request = pendingInstalls.remove(0);
                                }
                            }
                            if (request != null) {
                                System.currentTimeMillis();
                                if (1 == request.type) {
                                    // 安装
                                    currentInstall = request;
                                    securityPid = ProcessUtil.getPid("com.belvatro.security");
                                    doInstall(request.installInfo, request.callback);
                                } else if (2 == request.type) {
                                    // 升级
                                    currentInstall = request;
                                    securityPid = ProcessUtil.getPid("com.belvatro.security");
                                    doUpdate(request.installInfo, request.callback);
                                } else if (3 == request.type) {
                                    // 卸载
                                    currentInstall = request;
                                    securityPid = ProcessUtil.getPid("com.belvatro.security");
                                    doUninstall(request.installInfo, request.callback);
                                }
                            }
                        }
                        sendEmptyMessageDelayed(81, 30000L);
                        break;
                    }
                case 81:
                    {
                        int newSecurityPid = ProcessUtil.getPid("com.belvatro.security");
                        if (securityPid > 0 && securityPid != newSecurityPid) {
                            securityPid = -1;
                            installing = false;
                            if (currentInstall != null) {
                                PiManagerBase.PiLoadRequest request = null;
                                synchronized (currentInstall) {
                                    request = currentInstall;
                                }
                                if (request != null) {
                                    final PluginCallback callback = request.callback;
                                    final PluginUtils.InstallInfo installInfo = request.installInfo;
                                    if (callback != null && installInfo != null) {
                                        ForePiManager.this.postMessage(callback, request.type, -126,
                                                installInfo.pluginId);
                                    }
                                }
                                currentInstall = null;
                            }
                            synchronized (pendingInstalls) {
                                if (pendingInstalls.size() > 0) {
                                    workHandler.sendEmptyMessage(80);
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
                }
            }
        };
        
        HandlerThread thread2 = mBgWorker.createHandlerThread("fore-asynHandler");
        thread2.start();
        handler = new Handler(thread2.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                // Delivers an event to plugin dest.id here, loading it if enabled. in.data is
                // optionally copied through a Parcel and given the plugin's loader before onReply
                // or onReceive runs. With need.back, the PluginCallRequest records the sender id,
                // source process and uid for the plugin's answer, and a missing target is reported
                // back with -1.
                case 101:
                    {
                        Bundle bundle = (Bundle) msg.obj;
                        int startPid = bundle.getInt("p.id");
                        int startAction = bundle.getInt("src.proc");
                        int destId = bundle.getInt("dest.id");
                        int uid = bundle.getInt("uid");
                        boolean isAsy = bundle.getBoolean("need.back");

                        PluginContext2 context = null;
                        if (isPiEnabled(destId)) {
                            context = ForePiManager.this.getLoadedPi(destId);
                        }
                        if (context != null && context.getPlugin() != null) {
                            ForegroundPlugin plugin = (ForegroundPlugin) context.getPlugin();
                            Bundle in = bundle.getBundle("in.data");
                            int requestType = bundle.getInt("req.type");
                            boolean needParcel = bundle.getBoolean("need.parcel");
                            if (needParcel) {
                                Parcel parcel = Parcel.obtain();
                                parcel.writeBundle(in);
                                parcel.setDataPosition(0);
                                in = parcel.readBundle();
                                parcel.recycle();
                            }
                            in.setClassLoader(plugin.getClass().getClassLoader());
                            PluginCallRequest request = null;
                            if (isAsy) {
                                request = new PluginCallRequest();
                                request.pluginId = startPid;
                                request.actionCode = startAction;
                                request.requestCode = uid;
                            }
                            try {
                                // A throwing plugin is reported with -999 even without need.back.
                                // The status goes out with to 0, so onPiStatus never asks for a
                                // Parcel copy; source process 0 delivers it here, any other
                                // forwards it.
                                if (requestType == 0) {
                                    plugin.onReply(startPid, in, request);
                                } else {
                                    plugin.onReceive(in, request);
                                }
                            } catch (Throwable e) {
                                Bundle error = new Bundle();
                                error.putInt("err.code", -999);
                                error.putString("err.msg", "the dest plugin crash when handle request");
                                onPiStatus(startPid, startAction, uid, true, error, 0);
                                BaseHelper.reportThrowable(e);
                            }
                        }
                        else {
                            if (isAsy) {
                                Bundle error = new Bundle();
                                error.putInt("err.code", -1);
                                error.putString("err.msg", "can not find the dest plugin instance");
                                onPiStatus(startPid, startAction, uid, true, error, 0);
                            }
                        }
                    }
                    break;
                case 102:
                    {
                        // Hands the whole event bundle to the other process as request 56. Only a
                        // failed hand-off produces an immediate error status for the sender.
                        Bundle bundle = (Bundle) msg.obj;
                        int startPid = bundle.getInt("p.id");
                        int startAction = bundle.getInt("src.proc");
                        bundle.getInt("dest.id");
                        int uid = bundle.getInt("uid");
                        bundle.getBoolean("need.back");

                        int result = ForeEngine2.getInstance().forwardMessage(56, bundle, null);
                        if (result != 0) {
                            Bundle error = new Bundle();
                            error.putInt("err.code", result);
                            error.putString("err.msg", "can not post the request to back process");
                            onPiStatus(startPid, startAction, uid, true, error, 0);
                        }
                    }
                    break;
                case 103:
                    {
                        // Delivers a result to the plugin that started the request. Sender id 1
                        // goes to AppEnv.deliverResult instead of a plugin, and the case ends
                        // there. Otherwise the sender is loaded if enabled and gets
                        // deliverResult(uid, isFail, data); a missing sender drops the result
                        // silently. Exceptions from the receiver are reported, not rethrown.
                        Bundle bundle = (Bundle) msg.obj;
                        int startPid = bundle.getInt("p.id");
                        bundle.getInt("dest.id");
                        boolean isFail = bundle.getBoolean("is.fail", false);
                        int uid = bundle.getInt("uid");

                        if (startPid == 1) {
                            Bundle in = bundle.getBundle("in.data");
                            boolean needParcel = bundle.getBoolean("need.parcel");
                            if (needParcel) {
                                Parcel parcel = Parcel.obtain();
                                parcel.writeBundle(in);
                                parcel.setDataPosition(0);
                                in = parcel.readBundle();
                                parcel.recycle();
                            }
                            try {
                                AppEnv.getInstance().deliverResult(uid, isFail, in);
                            } catch (Throwable e) {
                                BaseHelper.reportThrowable(e);
                            }
                            break;
                        }
                        
                        PluginContext2 context = null;
                        if (isPiEnabled(startPid)) {
                            context = ForePiManager.this.getLoadedPi(startPid);
                        }
                        if (context != null && context.getPlugin() != null) {
                            ForegroundPlugin plugin = (ForegroundPlugin) context.getPlugin();
                            Bundle in = bundle.getBundle("in.data");
                            boolean needParcel = bundle.getBoolean("need.parcel");
                            if (needParcel) {
                                Parcel parcel = Parcel.obtain();
                                parcel.writeBundle(in);
                                parcel.setDataPosition(0);
                                in = parcel.readBundle();
                                parcel.recycle();
                            }
                            try {
                                if (!isFail) {
                                    plugin.deliverResult(uid, false, in);
                                } else {
                                    plugin.deliverResult(uid, true, in);
                                }
                            } catch (Throwable e) {
                                BaseHelper.reportThrowable(e);
                            }
                        }
                    }
                    break;
                case 104:
                    {
                        // Results for senders in the other process are forwarded unchanged as
                        // request 57.
                        Bundle bundle = (Bundle) msg.obj;
                        ForeEngine2.getInstance().forwardMessage(57, bundle, null);
                    }
                    break;
                case 105:
                    {
                        // Runs a data request through handlePluginRequest on this thread. With
                        // need.back, a non-zero code goes back as err.code in a failed status;
                        // otherwise the output Bundle goes back in a successful one.
                        Bundle bundle = (Bundle) msg.obj;
                        Bundle input = bundle.getBundle("in.data");
                        int startPid = bundle.getInt("p.id");
                        int startAction = bundle.getInt("src.proc");
                        int uid = bundle.getInt("uid");
                        boolean isAsy = bundle.getBoolean("need.back");
                        Bundle output = new Bundle();
                        int fai = handlePluginRequest(input, output);
                        if (isAsy) {
                            if (fai != 0) {
                                Bundle error = new Bundle();
                                error.putInt("err.code", fai);
                                onPiStatus(startPid, startAction, uid, true, error, 0);
                            }
                            else {
                                onPiStatus(startPid, startAction, uid, false, output, 0);
                            }
                        }
                    }
                    break;
                default:
                    break;
                }
            }
        };
    }

    /**
     * Queues an install job (type 1) and wakes the install thread; callback hears the result only
     * after doInstall and its wrapper have run.
     */
    public void enqueueInstall(final PluginUtils.InstallInfo installInfo, final PluginCallback callback) {
        PiManagerBase.PiLoadRequest request = new PiManagerBase.PiLoadRequest();
        request.type = 1;
        request.installInfo = installInfo;
        request.callback = callback;
        synchronized (pendingInstalls) {
            pendingInstalls.add(request);
        }
        workHandler.sendEmptyMessage(80);
    }

    /**
     * Installs one plugin on the install thread. Every exit path ends by posting to the wrapping
     * callback, which clears installing and starts the next job. A plugin already in state 2 gives
     * -4. A plugin already loaded here or in the other process is reported as success at once.
     * installType 0 installs from filePath; installType 1 falls back from the stored path to the
     * packaged assets. The saved record then decides whether the plugin loads here or the other
     * process acts first.
     */
    void doInstall(final PluginUtils.InstallInfo installInfo, final PluginCallback userCallback) {
        installing = true;
        String filePath = installInfo.filePath;

        // Wraps the caller's callback. On success it marks the record as state 2, keeps a positive
        // updateFlag and saves it; the save's return becomes the final code, and a vanished record
        // gives -10047. "errCode;pluginId" (e.g. 0;42) goes to a stat id chosen by installType 1
        // or 0, and other types report nothing. Queue state is reset and 80 posted before the
        // caller is told. Success is broadcast as msgid 1003 through request 5.
        final PluginCallback callback = new PluginCallback() {

            @Override
            public boolean handleMessage(Message msg) {
                int errCode = msg.arg1;
                if(errCode == 0){
                    IPiInfo piInfo = pluginDao.getPiInfo(installInfo.pluginId);
                    if (piInfo != null) {
                        piInfo.state = 2;
                        if (installInfo.updateFlag > 0) {
                            piInfo.updateFlag = installInfo.updateFlag;
                        }
                        ArrayList<IPiInfo> list = new ArrayList<IPiInfo>();
                        list.add(piInfo);
                        errCode = pluginDao.updatePiInfos(list, 2);
                    }
                    else {
                        errCode = -10047;
                    }
                }
                msg.arg1 = errCode;
                StringBuilder builder = new StringBuilder();
                builder.append(errCode);
                builder.append(";");
                builder.append(installInfo.pluginId);
                if (installInfo.installType == 1) {
                    StatReporter.sendSingleString(
                            AppEnv.getInstance().getContext(), 
                            28908, 
                            builder.toString(),
                            22);
                } else if (installInfo.installType == 0) {
                    StatReporter.sendSingleString(
                            AppEnv.getInstance().getContext(), 
                            29387, 
                            builder.toString(),
                            22);
                }
                
                installing = false;
                currentInstall = null;
                workHandler.sendEmptyMessage(80);
                if (userCallback != null) {
                    userCallback.handleMessage(msg);
                }
                if (errCode == 0) {
                    ArrayList<Integer> list = new ArrayList<Integer>();
                    list.add(installInfo.pluginId);

                    Bundle bundle = null;
                    if (userCallback != null) {
                        bundle = userCallback.getBundle();
                    }
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    // The caller's own Bundle is reused to carry the broadcast, so it is cleared
                    // first and loses whatever the caller put in it.
                    bundle.clear();
                    bundle.putInt("msgid", 1003);
                    bundle.putIntegerArrayList("pidlt", list);
                    ForeEngine2.getInstance().forwardMessage(5, bundle, null);
                }
                
                return true;
            }
            
        };
        
        // 是否已安装
        IPiInfo plugin = pluginDao.getPiInfo(installInfo.pluginId);
        // State 2 already counts as installed; the wrapper still runs, so the queue moves on.
        if (plugin != null && plugin.state == 2) {
            postMessage(callback, 1, -4, installInfo.pluginId);
            return;
        }
        
        int fai = 0;
        // Bit 1 is set when the plugin is loaded here. Bit 2 is set when request 55 returns the
        // same id, or, if that check fails or disagrees, when the plugin is loaded here. So loaded
        // here always gives 3, loaded only in the other process gives 2, and loaded nowhere gives
        // 0.
        PluginContext2 context = super.getLoadedPi(installInfo.pluginId);
        if (context != null) {
            fai |= 1;
        }
        Bundle in = new Bundle();
        Bundle out = new Bundle();
        in.putInt("p.id", installInfo.pluginId);
        int ret = ForeEngine2.getInstance().forwardMessage(55, in, out);
        if (ret == 0 && installInfo.pluginId == out.getInt("ret")) {
            fai |= 2;
        }
        else if (context != null) {
            fai |= 2;
        }
        
        // Any bit set skips the file install and reports success; the wrapper then copies this
        // value into the record's updateFlag.
        if (fai != 0) {
            installInfo.updateFlag = fai;
            postMessage(callback, 1, 0, installInfo.pluginId);
            return;
        }

        checkInstall: {
            // Type 0 needs an explicit file. A missing path gives -101, and a parser error is
            // passed on unchanged.
            if (installInfo.installType == 0) {
                if (TextUtils.isEmpty(installInfo.filePath)) {
                    postMessage(callback, 1, -101, installInfo.pluginId);
                    return;
                }
                int errCode = PiFileParser.installPlugin(installInfo.pluginId, installInfo.filePath, installInfo.installType, installInfo.extraParam);
                if (errCode != 0) {
                    postMessage(callback, 1, errCode, installInfo.pluginId);
                    return;
                }
                plugin = pluginDao.getPiInfo(installInfo.pluginId);
            }
            else if (installInfo.installType == 1) {
                // 优先使用打包apk中的文件
                plugin = pluginDao.getPiInfo(installInfo.pluginId);
                // Only plugins without a built-in record go through a file install. With no record
                // at all, the plugin registry is built for the SIM mode (2 with dual SIM, 1
                // otherwise), and a built-in entry there skips the file install.
                if (plugin == null || !plugin.builtIn) {
                    if (plugin == null) {
                        int type = 0;
                        DualSimManager manager = DualSimManager.getInstance(QQSecureApplication.getContext());
                        if (manager.isDualSimEnabled()) {
                            type = 2;
                        } else {
                            type = 1;
                        }
                        PiDependency.Collector collector = new PiDependency.Collector();
                        PluginRegistry.registerPluginInfos(collector, type);
                        IPiInfo tmpInfo = collector.pluginInfoMap.get(installInfo.pluginId);
                        if (tmpInfo != null && tmpInfo.builtIn) {
                            break checkInstall;
                        }
                    }
                    // With no path supplied, the path stored for this plugin is used.
                    if (TextUtils.isEmpty(installInfo.filePath) && plugin != null && !TextUtils.isEmpty(plugin.filePath)) {
                        installInfo.filePath = plugin.filePath;
                    }
                    // -1 means no usable path. On any failure the asset lookup under dpi is tried:
                    // a result without a path gives -130, and a lookup error replaces the earlier
                    // code.
                    int errCode = -1;
                    if (!TextUtils.isEmpty(installInfo.filePath)) {
                        errCode = PiFileParser.installPlugin(installInfo.pluginId, installInfo.filePath, installInfo.installType, 1);
                    }
                    if (errCode != 0) {
                        PiFileParser.PiLoadResult result = PiFileParser.findPiInAssets(installInfo.pluginId, "dpi");
                        if (result.errorCode == 0) {
                            installInfo.filePath = result.mPath;
                            if (!TextUtils.isEmpty(installInfo.filePath)) {
                                errCode = PiFileParser.installPlugin(installInfo.pluginId, installInfo.filePath, installInfo.installType, 1);
                            }
                            else {
                                errCode = -130;
                            }
                        } else {
                            errCode = result.errorCode;
                        }
                    }
                    if (errCode != 0) {
                        postMessage(callback, 1, errCode, installInfo.pluginId);
                        return;
                    }
                    plugin = pluginDao.getPiInfo(installInfo.pluginId);
                }
            }
        }
        
        // No record at this point gives -106.
        if (plugin == null) {
            postMessage(callback, 1, -106, installInfo.pluginId);
            return;
        }
        // loadType 0 needs no work in the other process (unloadPlugins involves it only for types
        // 1 and 2), so the plugin is loaded here directly.
        if (plugin.loadType == 0) {
            loadAndNotify(plugin, callback);
            return;
        }
        
        final IPiInfo pluginInfo = plugin;
        Bundle bundle = new Bundle();
        bundle.putInt("todo", 1);
        bundle.putInt("p.id", pluginInfo.id);
        PluginCallback tempCallback = new PluginCallback() {

            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 65537) {
                    if (msg.arg1 != 0) {
                        ForePiManager.this.postMessage(callback, 1, msg.arg1, installInfo.pluginId);
                    }
                }
                else {
                    ForePiManager.this.dispatchCallback(1, 1, 65538, this);
                    if (msg.arg1 != 0) {
                        ForePiManager.this.postMessage(callback, 1, msg.arg1, installInfo.pluginId);
                    }
                    else {
                        ForePiManager.this.loadAndNotify(pluginInfo, callback);
                    }
                }
                return true;
            }
            
        };
        tempCallback.setType(4);
        tempCallback.setBundle(bundle);
        dispatchCallback(1, 1, 65537, tempCallback);
    }

    /**
     * Queues an uninstall job (type 3) and wakes the install thread.
     */
    public void enqueueUninstall(PluginUtils.InstallInfo installInfo, PluginCallback callback) {
        PiManagerBase.PiLoadRequest request = new PiManagerBase.PiLoadRequest();
        request.type = 3;
        request.installInfo = installInfo;
        request.callback = callback;
        synchronized (pendingInstalls) {
            pendingInstalls.add(request);
        }
        workHandler.sendEmptyMessage(80);
    }

    void doUninstall(final PluginUtils.InstallInfo installInfo, final PluginCallback userCallback) {
        installing = true;
        final int pid = installInfo.pluginId;
        final int updateFlag = installInfo.updateFlag;
        // On success the record becomes state 1 with updateFlag 0 and is saved, and the save
        // result becomes the final code; a vanished record gives -10047. The wrapper then reports
        // "errCode;pid", resets the queue state, posts 80, tells the caller and, on success,
        // broadcasts msgid 1004 through request 5 in the caller's Bundle.
        final PluginCallback callback = new PluginCallback() {

            @Override
            public boolean handleMessage(Message msg) {
                int errCode = msg.arg1;
                if(errCode == 0){
                    IPiInfo piInfo = pluginDao.getPiInfo(pid);
                    if (piInfo != null) {
                        piInfo.state = 1; // 卸载
                        piInfo.updateFlag = 0;
                        ArrayList<IPiInfo> list = new ArrayList<IPiInfo>();
                        list.add(piInfo);
                        errCode = pluginDao.updatePiInfos(list, 2);
                    }
                    else {
                        errCode = -10047;
                    }
                }
                msg.arg1 = errCode;
                // 更新删除已下载的文件
                if (updateFlag == 1 && errCode == 0) {
                    PiFileParser.deletePiFiles(pid);
                }
                
                StatReporter.sendSingleString(
                        AppEnv.getInstance().getContext(), 
                        29389, 
                        errCode + ";" + pid,
                        4);
                installing = false;
                currentInstall = null;
                workHandler.sendEmptyMessage(80);
                if (userCallback != null) {
                    userCallback.handleMessage(msg);
                }
                if (errCode == 0) {
                    ArrayList<Integer> list = new ArrayList<Integer>();
                    list.add(pid);

                    Bundle bundle = null;
                    if (userCallback != null) {
                        bundle = userCallback.getBundle();
                    }
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    bundle.putInt("msgid", 1004);
                    bundle.putIntegerArrayList("pidlt", list);
                    ForeEngine2.getInstance().forwardMessage(5, bundle, null);
                }
                return true;
            }
            
        };

        if (updateFlag == 2) {
            queryUnloadState(pid);
            postMessage(callback, 3, 0, pid);
            return;
        }
        PiUnloadState unloadState = queryUnloadState(pid);
        // -1 means unloading is refused; the query's own error code is used, or -18 when it has
        // none.
        if (unloadState.state == -1) {
            postMessage(callback, 3, unloadState.errorCode != 0 ? unloadState.errorCode : -18, pid);
        }
        else {
            final IPiInfo piInfo = pluginDao.getPiInfo(pid);
            if (piInfo == null) {
                postMessage(callback, 3, -111, pid);
                return;
            }
            if (piInfo.loadType == 0) {
                unloadAndNotify(piInfo, callback);
            }
            else {
                Bundle bundle = new Bundle();
                bundle.putInt("todo", 3);
                bundle.putInt("p.id", pid);
                PluginCallback tempCallback = new PluginCallback() {

                    @Override
                    public boolean handleMessage(Message msg) {
                        if (msg.what == 65537) {
                            if (msg.arg1 != 0) {
                                ForePiManager.this.postMessage(callback, 1, msg.arg1, installInfo.pluginId);
                            }
                        }
                        else {
                            ForePiManager.this.dispatchCallback(1, 1, 65538, this);
                            if (msg.arg1 != 0) {
                                ForePiManager.this.postMessage(callback, 3, msg.arg1, pid);
                            }
                            else {
                                ForePiManager.this.unloadAndNotify(piInfo, callback);
                            }
                        }
                        return true;
                    }
                    
                };
                tempCallback.setType(4);
                tempCallback.setBundle(bundle);
                dispatchCallback(1, 1, 65537, tempCallback);
            }
        }
    }
    
    /**
     * Unloads a list of plugins and then exits. The exit dialog is shown first, and the work runs
     * 500 ms later on the main looper. Each listed plugin with a record is unloaded here, and if
     * any has loadType 1 or 2 the other process gets request 12. Listed records become state 1 and
     * every record is saved. The wrapping callback then gets what 3 and arg1 0, followed by
     * requestExit(0). A null or empty list does nothing.
     */
    public void unloadPlugins(final ArrayList<Integer> pl, final PluginCallback userCallback) {
        if (pl != null && pl.size() > 0) {
            mHandler.sendEmptyMessage(98);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PluginCallback callback = new PluginCallback() {

                        @Override
                        public boolean handleMessage(Message msg) {
                            // Stat text is the code followed by each id, e.g. 0;12;34 for ids 12
                            // and 34.
                            StringBuilder builder = new StringBuilder();
                            builder.append(msg.arg1);
                            for (int pid : pl) {
                                builder.append(";");
                                builder.append(pid);
                            }
                            StatReporter.sendSingleString(
                                    AppEnv.getInstance().getContext(), 
                                    28909, 
                                    builder.toString(),
                                    4);
                            
                            if (userCallback != null) {
                                userCallback.handleMessage(msg);
                            }
                            return true;
                        }
                        
                    };
                    
                    ArrayList<Integer> toUloadBack = new ArrayList<Integer>();
                    SparseArray<IPiInfo> list = PiInfoDao.getInstance().getAllPiInfos();
                    for (int pid : pl) {
                        IPiInfo info = list.get(pid);
                        if (info != null) {
                            unloadPi(info, false, true, false);
                            if (info.loadType == 1
                                    || info.loadType == 2) {
                                toUloadBack.add(pid);
                            }
                        }
                    }
                    if (toUloadBack.size() > 0) {
                        Bundle in = new Bundle();
                        Bundle out = new Bundle();
                        in.putIntegerArrayList("p.i.l", pl);
                        ForeEngine2.getInstance().forwardMessage(12, in, out);
                    }
                    for (int pid : pl) {
                        IPiInfo info = list.get(pid);
                        if (info != null) {
                            info.state = 1;
                        }
                    }
                    ArrayList<IPiInfo> infos = new ArrayList<IPiInfo>();
                    // Every record from getAllPiInfos is saved, not only the listed ones.
                    for (int i = 0; i < list.size(); i++) {
                        infos.add(list.valueAt(i));
                    }
                    PiInfoDao.getInstance().updatePiInfos(infos, 2);
                    
                    Message msg = new Message();
                    msg.what = 3;
                    msg.arg1 = 0;
                    callback.handleMessage(msg);

                    requestExit(0);
                }
            }, 500L);
        }
    }

    /**
     * Queues an update job (type 2) and wakes the install thread.
     */
    public void enqueueUpdate(PluginUtils.InstallInfo installInfo, PluginCallback callback) {
        PiManagerBase.PiLoadRequest request = new PiManagerBase.PiLoadRequest();
        request.type = 2;
        request.installInfo = installInfo;
        request.callback = callback;
        synchronized (pendingInstalls) {
            pendingInstalls.add(request);
        }
        workHandler.sendEmptyMessage(80);
    }

    /**
     * Updates an installed plugin (state 2 or 3) on the install thread; a missing record gives
     * -111 and any other state -122. If either side refuses the unload, or getPiType finds a
     * positive type for the current file, the new file is only cached and the plugin marked
     * pending. These cases report -118 or -123, which the wrapper treats like success. Otherwise
     * the file is installed at once, and the plugin is unloaded and reloaded.
     */
    void doUpdate(final PluginUtils.InstallInfo installInfo, final PluginCallback userCallback) {
        installing = true;
        IPiInfo piInfo = pluginDao.getPiInfo(installInfo.pluginId);
        // The old path is read before installing, so the wrapper can delete the previous file once
        // the record points elsewhere.
        final String oldPath = piInfo != null ? piInfo.filePath : null;
        // Reports "errCode;pluginId" unless installType is 2, resets the queue state, posts 80 and
        // tells the caller. Codes 0, -118 and -123 broadcast msgid 1002 with upttp 0, 1 and 2. On
        // 0 the previous file is deleted when its name differs, ignoring case, from the new one:
        // x1 replaced by x2 removes x1, while X1 replaced by x1 keeps it.
        final PluginCallback callback = new PluginCallback() {

            @Override
            public boolean handleMessage(Message msg) {
                int errCode = msg.arg1;
                
                if (installInfo.installType != 2) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(errCode);
                    builder.append(";");
                    builder.append(installInfo.pluginId);
                    ArrayList<String> params = new ArrayList<String>();
                    params.add(builder.toString());
                    StatReporter.sendStringList(
                            AppEnv.getInstance().getContext(), 
                            29388, 
                            params,
                            22);
                }
                
                installing = false;
                currentInstall = null;
                workHandler.sendEmptyMessage(80);
                if (userCallback != null) {
                    userCallback.handleMessage(msg);
                }
                if (errCode == 0 || errCode == -118
                        || errCode == -123) {
                    if (errCode == 0) {
                        IPiInfo newPi = pluginDao.getPiInfo(installInfo.pluginId);
                        if (oldPath != null && newPi != null) {
                            final File oldFile = new File(oldPath);
                            final File newFile = new File(newPi.filePath);
                            if (!oldFile.getName().equalsIgnoreCase(newFile.getName())) {
                                if (oldFile.exists()) {
                                    oldFile.delete();
                                }
                            }
                        }
                    }
                    
                    ArrayList<Integer> list = new ArrayList<Integer>();
                    list.add(installInfo.pluginId);

                    Bundle bundle = null;
                    if (userCallback != null) {
                        bundle = userCallback.getBundle();
                    }
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    bundle.putInt("msgid", 1002);
                    if (errCode == -123) {
                        bundle.putInt("upttp", 2);
                    }
                    else if (errCode == -118) {
                        bundle.putInt("upttp", 1);
                    }
                    else {
                        bundle.putInt("upttp", 0);
                    }
                    bundle.putIntegerArrayList("pidlt", list);
                    ForeEngine2.getInstance().forwardMessage(5, bundle, null);
                }
                return true;
            }

        };
        
        if (piInfo == null) {
            postMessage(callback, 2, -111, installInfo.pluginId);
            return;
        }
        if (piInfo.state != 2 && piInfo.state != 3) {
            postMessage(callback, 2, -122, installInfo.pluginId);
            return;
        }

        PiUnloadState queryUnloadState = queryUnloadState(installInfo.pluginId);
        // A state of -1 means some side refuses the unload, so the update is deferred.
        boolean requirePlugin = queryUnloadState.state == -1;
        if (!requirePlugin) {
            PiDependency.Status result = new PiDependency.Status();
            int type = PiFileParser.getPiType(piInfo.filePath, result);
            if (result.errorCode != 0) {
                postMessage(callback, 2, -124, installInfo.pluginId);
                return;
            }
            // A positive file type also defers the update and is marked -2, so the result becomes
            // -123 instead of -118; a file the parser cannot read gives -124.
            if (type > 0) {
                queryUnloadState.state = -2;
            }
        }
        if (requirePlugin || queryUnloadState.state == -2) {
            // A recorded query error is reported only on the deferral path, e.g. -117 when the
            // other process could not be asked.
            if (queryUnloadState.errorCode != 0) {
                postMessage(callback, 2, queryUnloadState.errorCode, installInfo.pluginId);
                return;
            }
            PiFileParser.addPendingPi(installInfo.pluginId);
            int errCode = PiFileParser.cachePiFile(installInfo.filePath);
            if (errCode != 0) {
                postMessage(callback, 2, errCode, installInfo.pluginId);
            }
            else {
                postMessage(callback, 2, queryUnloadState.state == -2 ? -123 : -118, installInfo.pluginId);
            }
            return;
        }
        PiFileParser.installPlugin(installInfo.pluginId, installInfo.filePath, installInfo.installType, installInfo.extraParam);
        final IPiInfo plugin = pluginDao.getPiInfo(installInfo.pluginId);
        if (plugin == null) {
            postMessage(callback, 2, -106, installInfo.pluginId);
            return;
        }
        if (plugin.loadType == 0) {
            unloadAndNotifyUpdate(plugin, callback);
            return;
        }
        
        Bundle bundle = new Bundle();
        bundle.putInt("todo", 2);
        bundle.putInt("p.id", installInfo.pluginId);
        PluginCallback tempCallback = new PluginCallback() {

            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 65537) {
                    if (msg.arg1 != 0) {
                        ForePiManager.this.postMessage(callback, 1, msg.arg1, installInfo.pluginId);
                    }
                }
                else {
                    ForePiManager.this.dispatchCallback(1, 1, 65538, this);
                    if (msg.arg1 != 0) {
                        ForePiManager.this.postMessage(callback, 2, msg.arg1, installInfo.pluginId);
                    }
                    else {
                        ForePiManager.this.unloadAndNotifyUpdate(plugin, callback);
                    }
                }
                
                return true;
            }
            
        };
        tempCallback.setType(4);
        tempCallback.setBundle(bundle);
        dispatchCallback(1, 1, 65537, tempCallback);
    }

    /**
     * Loads on the main looper and reports as request type 1. A record without needsLoad reports
     * success without loading. State is set to 2 in memory first because loadPlugin refuses other
     * states, and a failed load gives -116.
     */
    void loadAndNotify(final IPiInfo pluginInfo, final PluginCallback userCallback) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                int errCode = 0;

                int pid = pluginInfo.id;
                if (pluginInfo.needsLoad) {
                    pluginInfo.state = 2;
                    
                    PluginContext2 context = ForePiManager.super.getLoadedPi(pid);
                    if (context == null) {
                        context = loadPlugin(pid, pluginInfo);
                    }
                    if (context == null) {
                        errCode = -116;
                    }
                }
                postMessage(userCallback, 1, errCode, pid);
            }

        });
    }
    
    /**
     * Unloads on the main looper using a fresh record from the store, not the one passed in; a
     * missing record gives -115. The unload result is reported as request type 3.
     */
    void unloadAndNotify(final IPiInfo pluginInfo, final PluginCallback userCallback) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                int pid = pluginInfo.id;
                IPiInfo info = pluginDao.getPiInfo(pid);
                int ret = info != null ? unloadPi(info, false, true, true) : -115;
                postMessage(userCallback, 3, ret, pid);
            }

        });
    }

    /**
     * Unloads on the main looper and reloads only when the unload returned 0 and the record needs
     * loading, with -116 if the reload fails. The result goes out as request type 2.
     */
    void unloadAndNotifyUpdate(final IPiInfo pluginInfo, final PluginCallback userCallback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int pid = pluginInfo.id;
                int ret = unloadPi(pluginInfo, true, true, true);
                if (ret == 0 && pluginInfo.needsLoad) {
                    PluginContext2 context = ForePiManager.super.getLoadedPi(pid);
                    if (context == null) {
                        context = loadPlugin(pid, pluginInfo);
                    }
                    if (context == null) {
                        ret = -116;
                    }
                }
                postMessage(userCallback, 2, ret, pid);
            }

        });
    }

    /**
     * Combines the local unload check (keep-active and usage flags) with the other process's usage
     * check via request 15, which is skipped when the local check already refuses. state ends as 0
     * when both allow the unload and -1 otherwise. errorCode is 0, or -117 when the forward
     * failed, in which case the local verdict stands.
     */
    PiUnloadState queryUnloadState(int pid) {
        boolean unloadable = true;
        PiUnloadState result = queryUnloadState(pid, FLAG_KEEP_ACTIVE | FLAG_CHECK_USAGE);
        if (result.state != 0) {
            unloadable = false;
        }
        int ret = 0;
        if (unloadable) {
            Bundle in = new Bundle();
            // out uses this class's loader so the PiUnloadState Parcelable can be read.
            Bundle out = new Bundle(getClass().getClassLoader());
            in.putInt("p.id", pid);
            in.putInt("flag", FLAG_CHECK_USAGE);
            ret = ForeEngine2.getInstance().forwardMessage(15, in, out);
            if (ret == 0) {
                PiUnloadState state = (PiUnloadState) out.getParcelable("p.ul.st");
                // A missing remote state counts as unloadable; only a non-zero remote state
                // refuses.
                unloadable = state != null && state.state != 0 ? false : unloadable;
            }
            else {
                ret = -117;
            }
        }
        result.errorCode = ret;
        result.state = unloadable ? 0 : -1;
        return result;
    }
    
    /**
     * Schedules notifyAllPlugins on the main looper unless exit has started.
     */
    public void postNotifyPlugins(int what) {
        if (ForeEngine.sExitStarted == false) {
            Message msg = new Message();
            msg.what = 91;
            msg.arg1 = what;
            mHandler.sendMessage(msg);
        }
    }

    void notifyAllPlugins(int what) {
        if (ForeEngine.sExitStarted == false && loadedPis != null) {
            HashMap<Integer, PluginContext2> tempMap = new HashMap<Integer, PluginContext2>();
            synchronized (loadedPis) {
                Collection<PluginContext2> values = loadedPis.values();
                for (PluginContext2 value : values) {
                    if (value != null) {
                        tempMap.put(value.pluginId, value);
                    }
                }
            }
            Collection<PluginContext2> values = tempMap.values();
            for (PluginContext2 context : values) {
                if (context != null) {
                    PluginBase plugin = context.getPlugin();
                    if (plugin != null) {
                        Bundle in = new Bundle();
                        in.putInt("todo", what);
                        plugin.handleRequest(1, in, new Bundle());
                    }
                }
            }
        }
    }
    
    /**
     * Asks a loaded plugin for a view; the plugin id is the upper 16 bits of id, e.g. 0x00050003
     * gives plugin 5. An enabled plugin that is not yet loaded is loaded later on the work
     * handler, and null is returned this time. Ids of 0 or below, a null context or a disabled
     * plugin also give null. For plugin 161 each call reports whether a view was made.
     */
    public View createPluginView(final int id, Context context, Bundle in, Bundle out) {
        View result = null;
        // The do/while(false) lets break jump straight to the return.
        do {
            if (id <= 0 || context == null) {
                break;
            }
            final int pluginId = id >>> 16;

            ForegroundPlugin plugin = null;
            PluginContext2 pluginContext = null;
            if (isPiEnabled(pluginId) && loadedPis != null) {
                pluginContext = super.getLoadedPi(pluginId);
                if (pluginContext == null) {
                    BaseHelper.getWorkHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ForePiManager.this.loadPlugin(pluginId, null);
                        }
                    });
                }
            }
            if (pluginContext != null && pluginContext.getPlugin() != null) {
                plugin = ((ForegroundPlugin) pluginContext.getPlugin());
                result = plugin.createView(id, context, in, out);
            }
            if (pluginId == 161) {
                if (result == null) {
                    StatReporter.sendWithType(AppEnv.getInstance().getContext(), 262248, 4);
                }
                else {
                    StatReporter.sendWithType(AppEnv.getInstance().getContext(), 262247, 4);
                }
            }
        } while (false);
        return result;
    }
    
    /**
     * On a background worker, loads each run-type-0 plugin that has needsLoad, state 2 and
     * loadType 0 or 2, one after another through getLoadedPi. After all loads it starts the back
     * engine action service with 0x2017, sets status flag 128, touches base service 19, starts
     * user-action reporting and posts PreloadManager.preload to the work handler.
     */
    public void preloadPlugins() {
        BackgroundWorker mBgWorker = (BackgroundWorker)ServiceCache.getBaseService(4);
        mBgWorker.submit(new Runnable() {
            @Override
            public void run() {
                SparseArray<IPiInfo> piInfoMapLight = PiInfoDao.getInstance().getPiInfosByRunType(0);
                ArrayList<IPiInfo> piInfoList = null;
                if (piInfoMapLight != null) {
                    for (int i = 0; i < piInfoMapLight.size(); i++) {
                        IPiInfo pi = piInfoMapLight.valueAt(i);
                        if (pi.needsLoad && pi.state == 2
                                && (pi.loadType == 0
                                || pi.loadType == 2)) {
                            if (piInfoList == null) {
                                piInfoList = new ArrayList<IPiInfo>();
                            }
                            piInfoList.add(pi);
                        }
                    }
                }
                if (piInfoList != null) {
                    for (IPiInfo pi : piInfoList) {
                        getLoadedPi(pi.id);
                    }
                }
                
                ForeEngine2.startActionService("com.belvatro.security.back.BackEngine",
                        0x2017, null);
                
                ForeEngine.getInstance().addStatusFlags(128);
                ServiceCache.getBaseService(19);
                UserActionReporter.getInstance().startReport();
                
                BaseHelper.getWorkHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        PreloadManager.getInstance().preload();
                    }
                });
            }
        } , "preload_pi");
    }

    @Override
    public void onPiCommand(final int cmd, final Bundle bundle) {
        BaseHelper.getIpcHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    int pid = cmd >>> 16;
                    PluginContext2 context2 = ForePiManager.getInstance().getLoadedPi(pid);
                    
                    Intent bIntent = new Intent(ForePiManager.this.context, DeskTopActivity.class);
                    bIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    bIntent.setData(Uri.parse("p.id:" + cmd));
                    if (bundle != null) {
                        ClassLoader classloader = context2.getPlugin().getClass().getClassLoader();
                        bundle.setClassLoader(classloader);
                        bIntent.putExtras(bundle);
                    }
                    BaseHelper.getContext().startActivity(bIntent);
                } catch (Exception e) {
                }
            }
        });
    }
    
    /**
     * Starts a plugin screen. With key set, the intent starts on the IPC handler from the current
     * activity when that activity is running or is not a BaseActivity, and otherwise from the
     * application context in a new task; the back engine then gets 8205. Without key, some extras
     * map straight to standalone activities. Everything else is hosted in MmsStandardActivity,
     * TranslucentActivity or StandardActivity, and lcmd decides whether a stacked screen is
     * reused, the stack trimmed, or a new task started.
     */
    public final static void startPluginActivity(final Intent intent, final int requestCode, boolean key) {
        final ActivityStack stack = (ActivityStack)ServiceCache.getBaseService(2);
        if (key) {
            BaseHelper.getIpcHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Activity newActivity = null;
                        Activity currentActivity = stack.getCurrentActivity();
                        if (currentActivity == null) {
                            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                            BaseHelper.getContext().startActivity(intent);
                        }
                        else {
                            boolean lived = false;
                            if (!(currentActivity instanceof BaseActivity)) {
                                newActivity = currentActivity;
                                lived = true;
                            }
                            else if (((BaseActivity) currentActivity).isRunning()) {
                                newActivity = currentActivity;
                                lived = true;
                            }
                            if (lived) {
                                newActivity.startActivityForResult(intent, requestCode);
                            }
                            else {
                                intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                                BaseHelper.getContext().startActivity(intent);
                            }
                        }
                        ForeEngine2.getInstance().sendToBackEngine(8205, null);
                    } catch (Exception e) {
                    }
                }
            });
        }
        else {
            int pivid = intent.getIntExtra("pivid", -1);
            Class<? extends Activity> cls = null;
            // pivid 7799298 selects WebViewActivity. Otherwise intercept_sms wins over
            // gallery_task when both are 1, because it is checked last.
            if (pivid == 7799298) {
                cls = WebViewActivity.class;
            } else {
                if (intent.getIntExtra("gallery_task", 0) == 1) {
                    cls = ImageGalleryActivity.class;
                }
                if (intent.getIntExtra("intercept_sms", 0) == 1) {
                    cls = InterceptWebViewActivity.class;
                }
            }
            if (cls != null) {
                intent.setClass(BaseHelper.getContext(), cls);
                intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    BaseHelper.getContext().startActivity(intent);
                } catch (Exception e) {
                }
            } else {
                int thstl = intent.getIntExtra("thstl", 0);
                // A view id whose upper 16 bits are 185 uses the MMS host class. It gets NEW_TASK
                // when the current stack index is positive and its upper 16 bits name a different
                // plugin.
                boolean mmsPlugin = pivid >>> 16 == 185;
                if (mmsPlugin) {
                    int depth = stack.getCurrentIndex();
                    if (depth > 0) {
                        if (!(depth >>> 16 == 185)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                    }
                    cls = MmsStandardActivity.class;
                }
                else if (thstl == 1) {
                    cls = TranslucentActivity.class;
                }
                else {
                    cls = StandardActivity.class;
                }
                
                // jump.type 2 and 1 become lcmd 16 and 17. Otherwise CLEAR_TOP, unless lcmd is
                // already 4, is removed and turned into lcmd 5; subtracting clears the bit because
                // it is known to be set.
                int jumpType = intent.getIntExtra("jump.type", 0);
                if (jumpType == 2) {
                    intent.putExtra("lcmd", 16);
                }
                else if (jumpType == 1) {
                    intent.putExtra("lcmd", 17);
                }
                else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                        && intent.getIntExtra("lcmd", 0) != 4) {
                    intent.setFlags(intent.getFlags() - Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("lcmd", 5);
                }
                int launchCmd = intent.getIntExtra("lcmd", 0);
                // lcmd 3 and 4 start SingleInstanceActivity (after clearing the stack for it) or
                // SingleSmsActivity in a new task, applying the plugin host's loader when there is
                // a current activity.
                if (launchCmd == 3 || launchCmd == 4) {
                    Activity currentActivity = stack.getCurrentActivity();
                    if (currentActivity != null) {
                        PluginContext2 context2 = stack.getPluginHost();
                        if (context2 != null) {
                            ClassLoader classLoader = context2.getClassLoader();
                            if (classLoader != null) {
                                stack.applyClassLoader(classLoader);
                            }
                        }
                    }
                    if (launchCmd == 3) {
                        stack.clearForSingleInstance();
                        cls = SingleInstanceActivity.class;
                    }
                    else {
                        cls = SingleSmsActivity.class;
                    }
                    intent.setClass(BaseHelper.getContext(), cls);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityIfLoaded(BaseHelper.getContext(), intent, -1);
                    return;
                }
                else if (launchCmd == 2) {
                    // lcmd 2 reuses an existing screen for pivid and makes it current; with no
                    // such screen it falls through to a normal start.
                    boolean existed = stack.findActivity(pivid) != null;
                    if (existed) {
                        int depth = stack.getCurrentIndex();
                        if (depth != pivid) {
                            stack.setCurrentIndex(pivid);
                        }
                        BasePiActivity activity = (BasePiActivity) stack.findActivity(pivid);
                        if (activity != null) {
                            activity.onNewIntent(intent);
                            handleBackTransition(depth, pivid, false);
                            return;
                        }
                    }
                }
                else if (launchCmd == 1) {
                    // lcmd 1 reuses the screen only when it is already current.
                    int depth = stack.getCurrentIndex();
                    if (depth == pivid) {
                        BasePiActivity activity = (BasePiActivity) stack.findActivity(pivid);
                        if (activity != null) {
                            activity.onNewIntent(intent);
                            handleBackTransition(depth, pivid, false);
                            return;
                        }
                    }
                }
                else if (launchCmd == 5) {
                    // lcmd 5 pops everything above pivid and starts cls from the activity now on
                    // top.
                    boolean canFind = stack.findActivity(pivid) != null;
                    if (canFind) {
                        stack.setCurrentIndex(pivid);
                        stack.removeActivityAbove(pivid);
                        stack.applyClassLoader(stack.getPluginHost().getClassLoader());
                        Activity activity = stack.getCurrentActivity();
                        if (activity != null) {
                            intent.setClass(activity, cls);
                            startActivityIfLoaded(activity, intent, requestCode);
                            return;
                        }
                    }
                }
                else if (launchCmd == 16) {
                    // lcmd 16 keeps only pivid on the stack and resets launch state, and
                    // TaskHelper.onLaunch runs unless the platform id matches the fixed string. An
                    // existing screen gets the intent with its action cleared, pivid is then set
                    // to -1, and starting from the desktop activity makes handleBackTransition
                    // treat the switch as reverse.
                    Activity activity = stack.getCurrentActivity();
                    boolean inDesk = activity != null && activity instanceof DeskTopActivity;
                    stack.keepOnly(pivid);
                    stack.resetLaunchState();
                    String platformId = OuterJumpRouter.getPlatformId(intent);
                    if (!"qqsecureWebview".equalsIgnoreCase(platformId)) {
                        TaskHelper.onLaunch();
                    }
                    intent.putExtra("from.nt", true);
                    int depth = stack.getCurrentIndex();
                    Activity anyActivity = stack.findActivity(pivid);
                    if (anyActivity != null) {
                        intent.setAction(null);
                        ((BasePiActivity) anyActivity).onNewIntent(intent);
                        intent.putExtra("pivid", -1);
                        handleBackTransition(depth, pivid, inDesk);
                        return;
                    }
                }
                else if (launchCmd == 17) {
                    // lcmd 17 clears the whole stack and relaunches, through QuickLoadActivity or
                    // directly as TranslucentActivity, in a new separate task.
                    stack.clearAll();
                    stack.resetLaunchState();
                    String platformId = OuterJumpRouter.getPlatformId(intent);
                    if (!"qqsecureWebview".equalsIgnoreCase(platformId)) {
                        TaskHelper.onLaunch();
                    }
                    if (cls == TranslucentActivity.class) {
                        intent.setClass(BaseHelper.getContext(), cls);
                    } else {
                        intent.setClassName(BaseHelper.getContext(), QuickLoadActivity.class.getName());
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    intent.putExtra("from.nt", true);
                    startActivityIfLoaded(BaseHelper.getContext(), intent, -1);
                    return;
                }
                // Default path: with no plugin host or no current activity, a loader activity
                // starts in a new task. Otherwise cls starts from the current activity with the
                // host's class loader, and handleBackTransition decides whether a quick load is
                // needed as well.
                PluginContext2 context2 = stack.getPluginHost();
                Activity activity = stack.getCurrentActivity();
                if (context2 == null || activity == null) {
                    Class<? extends Activity> load = null;
                    if (mmsPlugin) {
                        load = MmsQuickLoadActivity.class;
                    }
                    else if (thstl == 1) {
                        load = TranslucentActivity.class;
                    }
                    else {
                        load = QuickLoadActivity.class;
                    }
                    intent.setClass(BaseHelper.getContext(), load);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    startActivityIfLoaded(BaseHelper.getContext(), intent, -1);
                    return;
                }
                stack.applyClassLoader(context2.getClassLoader());
                intent.setClass(activity, cls);
                startActivityIfLoaded(activity, intent, requestCode);
                handleBackTransition(stack.getCurrentIndex(), pivid, false);
            }
        }
    }
    
    /**
     * On the IPC handler, starts the intent only if the plugin in pivid's upper 16 bits is in
     * state 2, loading it first; otherwise reportIntentFailure is called. An Activity context uses
     * startActivityForResult and any other context uses startActivity. Exceptions are swallowed.
     */
    private static void startActivityIfLoaded(final Context context, final Intent intent, final int requestCode) {
        BaseHelper.getIpcHandler().post(new Runnable() {

            @Override
            public void run() {
                try {
                    int pivid = intent.getIntExtra("pivid", -1);
                    int pid = pivid >>> 16;
                    IPiInfo info = PiInfoDao.getInstance().getPiInfo(pid);
                    if (info != null && info.state == 2) {
                        ForePiManager.getInstance().getLoadedPi(pid);
                        if (context instanceof Activity) {
                            ((Activity)context).startActivityForResult(intent, requestCode);
                        }
                        else {
                            context.startActivity(intent);
                        }
                    }
                    else {
                        reportIntentFailure(context, false, Integer.valueOf(pivid), intent, "[startActivityForResult]");
                    }
                }
                catch (Exception e) {
                }
            }
            
        });
    }
    
    /**
     * Acts only when the UI is not in the foreground or reverse is set. A quick load starts when
     * depth equals pivid, or when the frame context is missing or not resumed and the current
     * activity is missing or not resumed.
     */
    private static void handleBackTransition(int depth, int pivid, boolean reverse) {
        boolean quick = false;
        if (ForeEngine.sUiForeground == false || reverse) {
            quick = depth == pivid;
            if (quick == false) {
                ActivityStack sStack = (ActivityStack) ServiceCache.getBaseService(2);
                FrameContext context = sStack.getFrameContext();
                if (context == null || context.isResumed() == false) {
                    Activity current = sStack.getCurrentActivityOrNull();
                    if (current == null || ((DeskTopActivity) current).isResumed() == false) {
                        quick = true;
                    }
                }
            }
            if (quick) {
                startQuickLoad(pivid);
            }
        }
    }
    
    /**
     * Posts to the main handler: plugin 185 uses MmsQuickLoadActivity, plugin 251 starts nothing,
     * and every other plugin uses QuickLoadActivity in a new task.
     */
    public static void startQuickLoad(final int pivid) {
        BaseHelper.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                int pid = pivid >>> 16;
                Class<? extends Activity> load = QuickLoadActivity.class;
                if (pid == 185) {
                    load = MmsQuickLoadActivity.class;
                } else if (pid == 251) {
                    load = null;
                }
                if (load != null) {
                    Intent intent = new Intent(BaseHelper.getContext(), load);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        BaseHelper.getContext().startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }
    
    public final static void setResult(int resultCode, Intent data) {
        ActivityStack stack = (ActivityStack) ServiceCache.getBaseService(2);
        // The plugin host's class loader is applied before the result is set on the current
        // activity.
        stack.applyClassLoader(stack.getPluginHost().getClassLoader());
        Activity current = stack.getCurrentActivity();
        if (current != null) {
            current.setResult(resultCode, data);
        }
    }
    
    /**
     * Reports a failed launch to plugin 161. When that request fails, or its reply holds 1 under
     * HN/K6w, the default view opens instead, but only for a non-Activity context; m.acF() decides
     * whether the raw intent rides along to it. filtered selects how matchValue is read: as a
     * String, or as an Integer view id sent whole and as its upper 16 bits. The raw intent and any
     * non-empty launch parameter tail are attached.
     */
    public static void reportIntentFailure(final Context context, final boolean filtered, final Object matchValue, final Intent intent, String tag) {
        final Runnable failureTask = new Runnable() {
            @Override
            public void run() {
                if (!(context instanceof Activity)) {
                    PluginIntent newIntent = new PluginIntent(ActivityStack.getDefaultViewId());
                    if (m.acF()) {
                        newIntent.putExtra("rawit", intent);
                    }
                    startPluginActivity(newIntent, -1, false);
                }
            }
        };
        
        Bundle bundle = new Bundle();
        bundle.putInt("todo", 10551297);
        if (filtered) {
            bundle.putString("C+nflw", (String) matchValue);
        } else {
            // A non-filtered matchValue must be an Integer; e.g. 0x00050003 goes as 5 and as
            // 0x00050003.
            int pid = (Integer) matchValue;
            bundle.putInt("SrT10A", pid >>> 16);
            bundle.putInt("xP50Ng", pid);
        }
        String platformId = OuterJumpRouter.getLaunchParamTail(intent);
        if (!TextUtils.isEmpty(platformId)) {
            bundle.putString("bsndt", platformId);
        }
        bundle.putParcelable("rawit", intent);
        AppEnv.getInstance().sendRequestWithResult(
                161, 
                bundle, 
                new PluginConstants.ResultCallback() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg, Bundle bundle) {
                        if (errorCode != 0) {
                            BaseHelper.getIpcHandler().post(failureTask);
                        }
                    }

                    @Override
                    public void onSuccess(Bundle msg, Bundle msgOut) {
                        int result = msgOut.getInt("HN/K6w");
                        if (result == 1) {
                            BaseHelper.getIpcHandler().post(failureTask);
                        }
                    }
                });
    }
}
