/*
 * Routes system and app events to in-process listeners keyed by an integer message id, and mirrors
 * them between the back process (type 1) and the fore process (type 0). In the back process, a
 * receiver and several service listeners turn platform broadcasts and package, network, SMS and
 * call events into message ids and post them onto a dedicated handler thread. dispatchMsg then
 * delivers each message to a priority-sorted snapshot of listeners in one of three modes:
 * synchronously, as one task per listener, or in order with result passing and abort. The back
 * process then forwards the message over IPC so the fore process replays it. A second channel,
 * keyed by spid and msgid, carries Bundles: subscribePush records a local listener and tells the
 * other process, which keeps the subscriber id, and publishToSubscribers notifies local listeners
 * and forwards only when the other side has a subscriber. Newly added listeners get the last known
 * network, battery or runtime state replayed 2000 ms later.
 */
package com.obvidor.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.tencent.server.back.BackEngine;
import com.tencent.server.back.BackPluginBridge;
import com.tencent.server.back.FastBootReceiver;
import com.tencent.server.base.BaseHelper;
import com.tencent.server.base.IpcDispatcher;
import com.tencent.server.fore.ForeEngine2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import meri.util.BaseReceiver;

import app.resources.AbstractTask;
import app.resources.MessageCodes;
import app.resources.SharkServiceBase;
import app.resources.ProcessEventHandler;
import app.resources.BackgroundWorker;
import app.resources.TaskScheduler;
import app.resources.SmsManagerApi;
import app.resources.ImsiChangeChecker;
import app.resources.TaskMonitor;
import app.resources.PackageChangeListener;
import com.pelmelix.bg.module.aresengine.CallStateMonitor;

import pelmelix.common.module.aresengine.SmsEntity;

public class BroadcastMsgCenter extends MessageCodes {
    /**
     * Network intent from the previous handleNetworkChange run, whose NetworkInfo the next run
     * compares against to classify the transition; it is written only on the handler thread,
     * because handleNetworkChange is reached only through message 4.
     */
    static Intent lastNetworkIntent;
    /**
     * Copy of the latest intent dispatched as message 1017, kept so late listeners and the other
     * process (IPC id 16) can read the current network state.
     */
    public static Intent networkIntent;
    /**
     * Lazily created singleton; see getInstance.
     */
    static BroadcastMsgCenter sInstance;

    /**
     * Copy of the latest intent dispatched as message 1016, which the receiver posts for
     * BATTERY_CHANGED; it is served to new listeners and to IPC id 9.
     */
    public static Intent batteryIntent;

    // 1: back process, 0: fore process
    int processMode;

    /**
     * Created only in the back process, where it registers for platform broadcasts.
     */
    SystemEventReceiver systemReceiver;
    /**
     * Handler on msgThread's looper: every post method, debounce message and delayed replay runs
     * here, so these steps are serialized in posting order.
     */
    MsgHandler msgHandler;
    HandlerThread msgThread;
    /**
     * Top package seen by the previous 1027/1028 dispatch, used for exclude-list matching in
     * filterListenersByTopApp.
     */
    String lastTopPackage;

    /**
     * Listeners per message id, guarded by synchronizing on this map; the lists keep insertion
     * order and only dispatch snapshots are sorted.
     */
    SparseArray<ArrayList<ListenerEntry>> listenersByMsgId = new SparseArray<ArrayList<ListenerEntry>>();

    /**
     * Local push listeners indexed by spid, then by msgid; guarded by synchronizing on the outer
     * map.
     */
    SparseArray<SparseArray<ArrayList<ResultListener>>> pushListeners;
    /**
     * Subscriber ids (cid) registered from the other process, indexed by spid, then by msgid; a
     * non-empty list means publishToSubscribers must forward there.
     */
    SparseArray<SparseArray<ArrayList<Long>>> subscriptions;

    BroadcastMsgCenter()
    {
        // Service 4 supplies the handler thread here and runs background tasks later.
        BackgroundWorker worker = (BackgroundWorker) ServiceCache.getBaseService(4);
        msgThread = worker.newHandlerThread("MSG_broadcast", 1);
        msgThread.start();
        msgHandler = new MsgHandler(msgThread.getLooper());

        // The process type fixes this instance's role for its whole life; every later branch reads
        // processMode.
        processMode = BaseHelper.getProcessType();
        if (processMode == 1)
        {
            systemReceiver = new SystemEventReceiver();
            // Any Error thrown while registering is swallowed, so the singleton is still built and
            // the IPC handlers below still get registered.
            try {
                systemReceiver.registerReceivers(BaseHelper.getContext());
            }
            catch (Error e) {
            }
            ScanTaskManager.getInstance().register(this);
            // In the back process these handlers answer ids 16 and 9 and the pub/sub ids sent by
            // the fore process; see their getIds.
            BackPluginBridge.getInstance().registerIdRangeHandler(broadcastCallback);
            BackPluginBridge.getInstance().registerIdRangeHandler(pubsubCallback);
            // The IMSI check runs as a background task rather than on the thread that first calls
            // getInstance.
            worker.addTask(new Runnable() {
                @Override
                public void run()
                {
                    ImsiChangeChecker.getInstance().checkImsiChange();
                }

            }, "CheckImsiChange task");
        }
        else if (processMode == 0)
        {
            // The fore process registers for the mirrored broadcast 4106 and for the pub/sub ids
            // sent by the back process.
            ForeEngine2.getInstance().registerIdRangeHandler(broadcastCallback);
            ForeEngine2.getInstance().registerIdRangeHandler(pubsubCallback);
        }

        pushListeners = new SparseArray<SparseArray<ArrayList<ResultListener>>>();
        subscriptions = new SparseArray<SparseArray<ArrayList<Long>>>();
    }

    public static BroadcastMsgCenter getInstance()
    {
        // The outer check skips locking once the instance exists; the inner check stops two racing
        // first callers from both constructing it.
        if (sInstance == null) {
            synchronized (BroadcastMsgCenter.class) {
                if (sInstance == null) {
                    sInstance = new BroadcastMsgCenter();
                }
            }
        }
        return sInstance;
    }

    public void addListener(long cid, int msgid, int priority, IntentReceiver r) {
        // A null receiver, or a msgid of zero or less, is ignored.
        if (r != null)
            synchronized (listenersByMsgId) {
                if (msgid > 0) {
                    ArrayList<ListenerEntry> list = listenersByMsgId.get(msgid);
                    if (list == null)
                        list = new ArrayList<ListenerEntry>();
                    boolean hasExist = false;

                    // Duplicates are detected by identity: adding the same receiver again, even
                    // with another priority, leaves the first entry untouched and triggers no
                    // second replay.
                    Iterator<ListenerEntry> it = list.iterator();
                    while (it.hasNext()) {
                        ListenerEntry le = it.next();
                        if (r == le.listener) {
                            hasExist = true;
                            break;
                        }
                    }

                    if (!hasExist) {
                        // The wall-clock attach time breaks priority ties in ListenerEntry
                        // ordering, so among equal priorities earlier registrations run first.
                        long attached = System.currentTimeMillis();

                        ListenerEntry entry = new ListenerEntry(priority, attached, r);
                        list.add(entry);

                        // The put is needed for a newly created list; for an existing list it
                        // stores the same reference again.
                        listenersByMsgId.put(msgid, list);
                        // Replays the current state to this receiver 2000 ms later on the handler
                        // thread; see replyInitialState.
                        replyStateDelayed(msgid, r);
                    }
                }
            }
    }

    @Override
    public void register(int msgid, IntentReceiver r) {
        // Registers with default priority 0.
        addListenerDefault(0, msgid, r);
    }

    @Override
    public void register(int msgid, int priority, IntentReceiver r) {
        addListener(0, msgid, priority, r);
    }

    @Override
    public void unregister(IntentReceiver r) {
        removeListener(0, r);
    }

    @Override
    public void request(int spid, int msgid, ResultListener r) {
        // Calls from this interface always use cid 0.
        subscribePush(0, spid, msgid, r);
    }

    @Override
    public void send(int spid, int msgid, Bundle data) {
        // Publishes with notifyRemote true, so the other process is told too when it holds a
        // subscriber.
        publishToSubscribers(0, spid, msgid, data, true);
    }

    public void addListenerDefault(long cid, int msgid, IntentReceiver r) {
        addListener(cid, msgid, 0, r);
    }

    public void removeListener(long cid, IntentReceiver r)
    {
        // Receivers are not indexed by id, so every msgid list is scanned for this one.
        if (r != null)
            synchronized (listenersByMsgId) {
                // Caching the size is safe here: the loop only rewrites existing keys and never
                // adds or removes one.
                int size = listenersByMsgId.size();
                for (int i = 0; i < size; i++) {
                    int msgid = listenersByMsgId.keyAt(i);
                    ArrayList<ListenerEntry> list = listenersByMsgId.get(msgid);
                    boolean updated = false;
                    if ((list != null) && (!list.isEmpty())) {
                        Iterator<ListenerEntry> it = list.iterator();
                        while (it.hasNext()) {
                            ListenerEntry entry = it.next();
                            if (r == entry.listener) {
                                // Marking the entry aborted makes dispatchMsg skip it even in a
                                // snapshot that was copied before the removal.
                                entry.aborted = true;
                                it.remove();

                                updated = true;
                            }
                        }
                        if (updated)
                            listenersByMsgId.put(msgid, list);
                    }
                    // A check is queued 500 ms out for every msgid scanned, not only for those
                    // that held the receiver.
                    scheduleListenerCheck(msgid);
                }
            }
    }

    @Override
    public void onPackageStatus(int type, String pkgName, boolean added, Bundle data)
    {
        // The back process feeds package events into the scan manager; the fore process forwards
        // them to the back process.
        if (processMode == 1) {
            if (added) {
                int officialPkgType = -1;
                // getInt yields 0 when the key is absent, so only an explicit 1 marks the package
                // as official.
                if (data != null)
                    officialPkgType = data.getInt("pkg.offical.type");

                if (officialPkgType == 1) {
                    ScanTaskManager.getInstance().officialPkgs.add(pkgName);
                }

                // Added packages advance the scan; other package events go to resumeScan.
                ScanTaskManager.getInstance().advance(pkgName, type);
            }
            else {
                ScanTaskManager.getInstance().resumeScan(pkgName, type);
            }
        }
        else if (processMode == 0) {
            // The caller's bundle is copied so the added keys do not leak into it; IPC id 33
            // carries source, pkg and pass along with the original extras.
            Bundle forward = data != null ? new Bundle(data) : new Bundle();
            forward.putInt("source", type);
            forward.putString("pkg", pkgName);
            forward.putBoolean("pass", added);
            ForeEngine2.getInstance().sendToBackEngine(33, forward);
        }
    }

    public void postMsgParallel(final int msgid, final Intent intent)
    {
        // Returns at once; dispatchMsg later runs on the handler thread with broadtype 1 and
        // submits one task per listener.
        msgHandler.post(new Runnable() {
            @Override
            public void run() {
                BroadcastMsgCenter.this.dispatchMsg(msgid, 1, intent);
            }
        });
    }

    public void dispatchMsgSync(int msgid, Intent intent)
    {
        // Runs every listener on the caller's thread before returning (broadtype 0).
        dispatchMsg(msgid, 0, intent);
    }

    public void postMsgOrdered(final int msgid, final Intent intent)
    {
        // Broadtype 2 runs the listeners one after another on the handler thread, passing result
        // extras along and stopping on abort.
        msgHandler.post(new Runnable() {
            @Override
            public void run() {
                BroadcastMsgCenter.this.dispatchMsg(msgid, 2, intent);
            }
        });
    }

    void dispatchMsg(final int msgid, int broadtype, final Intent msgData)
    {
        // The caches are updated before the gate below, so the latest battery and network intents
        // are kept even while listeners are not yet notified.
        switch (msgid) {
            case 1016:
                batteryIntent = msgData != null ? new Intent(msgData) : null;
                break;
            case 1017:
                networkIntent = msgData != null ? new Intent(msgData) : null;
                break;
        }
        // In the back process nothing is delivered or forwarded until BackEngine reports loaded;
        // the fore process always delivers.
        if ((this.processMode != 1) || (BackEngine.isVipLoaded()))
        {
            long tick = System.currentTimeMillis();
            ArrayList<ListenerEntry> finalHandlers = null;
            // The list is copied under the lock and delivered outside it, so listeners may add or
            // remove receivers from their callbacks without deadlock or concurrent-modification
            // errors.
            synchronized (listenersByMsgId) {
                ArrayList<ListenerEntry> listeners = listenersByMsgId.get(msgid);
                if (listeners != null) {
                    finalHandlers = new ArrayList<ListenerEntry>();
                    for (ListenerEntry entry : listeners)
                        finalHandlers.add(entry);
                    // Top-app filtering removes entries from the snapshot only; the registered
                    // list is untouched.
                    filterListenersByTopApp(msgid, msgData, finalHandlers);
                }
            }
            if ((finalHandlers != null) && (finalHandlers.size() > 0))
            {
                // Higher priority runs first, then earlier attach time. For example, entries with
                // priority and time (5, 300), (0, 100) and (5, 200) run as (5, 200), (5, 300), (0,
                // 100).
                Collections.sort(finalHandlers);
                Bundle result = null;
                switch (broadtype) {
                    case 0:
                        for (final ListenerEntry entry : finalHandlers) {
                            if ((entry == null) || (entry.listener == null) || (entry.aborted)) {
                                continue;
                            }
                            tick = System.currentTimeMillis();
                            // Each listener gets its own copy of the intent, so extras changed by
                            // one listener are not seen by the next.
                            entry.listener.onReceive(msgid, msgData != null ? new Intent(msgData) : null);
                        }
                        break;
                    case 1:
                        for (final ListenerEntry entry : finalHandlers) {
                            if ((entry == null) || (entry.listener == null) || (entry.aborted)) {
                                continue;
                            }
                            ((TaskScheduler) ServiceCache.getBaseService(7)).submitTask(new AbstractTask()
                            {
                                @Override
                                public void run() {
                                    long tick = System.currentTimeMillis();
                                    entry.listener.onReceive(msgid, msgData != null ? new Intent(msgData) : null);
                                }

                                @Override
                                public String getName()
                                {
                                    // The task name combines the msgid with the listener's class
                                    // name.
                                    String name = entry.listener.getClass().getName();
                                    return "handle-msg-" + msgid + "-" + name;
                                }

                                @Override
                                public int getPriority()
                                {
                                    return 1;
                                }
                            }
                                    , 1, 1);
                        }

                        break;
                    case 2:
                        for (final ListenerEntry entry : finalHandlers) {
                            if ((entry == null) || (entry.listener == null) || (entry.aborted)) {
                                continue;
                            }
                            long tick1 = System.currentTimeMillis();
                            // Only BroadcastResultHolder listeners join the result chain: each one
                            // is reset and given the extras left by the previous holder, and its
                            // own extras become the input for the next.
                            if ((entry.listener instanceof BroadcastResultHolder)) {
                                BroadcastResultHolder holder = (BroadcastResultHolder)entry.listener;
                                holder.reset();
                                holder.setResultExtras(result);

                                holder.onReceive(msgid, msgData != null ? new Intent(msgData) : null);

                                result = holder.getResultExtras(false);

                                // An abort returns from dispatchMsg at once, so later listeners
                                // and the forward to the other process are both skipped.
                                if (holder.getAbortBroadcast()) {
                                    return;
                                }
                            }
                            else
                            {
                                entry.listener.onReceive(msgid, msgData != null ? new Intent(msgData) : null);
                            }
                        }
                        break;
                }
            }

            // Only the back process forwards; the fore process replays the message through its
            // broadcastCallback with the same broadtype and does not forward it again, so messages
            // never bounce back.
            if (this.processMode == 1)
                forwardToBackEngine(msgid, broadtype, msgData != null ? new Intent(msgData) : null);
        }
    }

    // Keeps only listeners watching the current top package or the one just left
    void filterListenersByTopApp(int msgid, Intent msgData, ArrayList<ListenerEntry> finalListeners)
    {
        // An empty snapshot needs no filtering.
        if ((finalListeners == null) || (finalListeners.size() <= 0))
            return;

        // Only messages 1027 and 1028 are filtered; any other id keeps every listener.
        if ((msgid != 1028) && (msgid != 1027))
        {
            return;
        }
        // Messages 1027 and 1028 are expected to arrive with a non-null intent holding a
        // RunningTaskInfo under appinf; without a top activity nothing is filtered and
        // lastTopPackage stays as it was.
        ActivityManager.RunningTaskInfo info = (ActivityManager.RunningTaskInfo)msgData.getParcelableExtra("appinf");

        if ((info == null) || (info.topActivity == null))
            return;

        String topPkg = info.topActivity.getPackageName();
        if ((topPkg == null) || (topPkg.length() <= 0))
            return;

        Iterator<ListenerEntry> entries = finalListeners.iterator();
        while (entries.hasNext()) {
            ListenerEntry entry = entries.next();
            // Listeners that are not ResultListenerWithList always pass.
            if ((entry.listener == null) || (!(entry.listener instanceof ResultListenerWithList)))
                continue;
            ResultListenerWithList listener = (ResultListenerWithList)entry.listener;

            boolean pass = false;

            // Include list: the listener passes when the new top package equals any entry,
            // ignoring case.
            List<String> targetPkgs = listener.getIncludeList();
            if ((targetPkgs != null) && (targetPkgs.size() > 0)) {
                for (String pkg : targetPkgs) {
                    if (!topPkg.equalsIgnoreCase(pkg))
                        continue;
                    pass = true;
                    break;
                }
            }

            // Exclude list: the listener passes when the previous top package is an entry and the
            // new one is not, that is when that app has just left the front. For example, with
            // exclude [a], last a and top b it passes, but with top a again it does not.
            if (!pass) {
                targetPkgs = listener.getExcludeList();
                if ((targetPkgs != null) && (targetPkgs.size() > 0) && (lastTopPackage != null)) {
                    for (String pkg : targetPkgs) {
                        if ((!lastTopPackage.equalsIgnoreCase(pkg)) || (topPkg.equalsIgnoreCase(pkg)))
                            continue;
                        pass = true;
                        break;
                    }
                }
            }

            // A listener matching neither list is dropped from this dispatch only.
            if (!pass)
                entries.remove();
        }
        // Updated only after a readable top package, while the caller still holds the lock on
        // listenersByMsgId.
        lastTopPackage = topPkg;
    }

    void forwardToBackEngine(int msgid, int broadtype, Intent intent)
    {
        // broadcastCallback in the fore process reads the keys msgid, broadtype and msgdata under
        // id 4106; a null intent is simply left out.
        Bundle data = new Bundle();
        data.putInt("msgid", msgid);
        data.putInt("broadtype", broadtype);

        if (intent != null) {
            data.putParcelable("msgdata", intent);
        }

        BackPluginBridge.getInstance().sendMessage(4106, data, null);
    }

    public void replyStateDelayed(final int msgid, final IntentReceiver r)
    {
        // Waits 2000 ms before replaying the current state to the new receiver.
        msgHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BroadcastMsgCenter.this.replyInitialState(msgid, r);
            }
        }
                , 2000L);
    }

    public void scheduleListenerCheck(final int msgid) {
        // Waits 500 ms before checking the listeners for this msgid.
        msgHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BroadcastMsgCenter.this.checkPendingListeners(msgid);
            }
        }
                , 500L);
    }

    void replyInitialState(int msgid, IntentReceiver r)
    {
        // In the fore process the replayed state comes from the back process over IPC; in the back
        // process it comes from this instance's own caches.
        int procMode = BaseHelper.getProcessType();

        switch (msgid) {
            case 1017:
                if (procMode == 0) {
                    if (r != null) {
                        Bundle result = new Bundle();
                        // The back process's broadcastCallback answers IPC id 16 with its cached
                        // networkIntent under ret; the reply stays empty when that cache is empty.
                        ForeEngine2.getInstance().forwardMessage(16, null, result);
                        Intent data = (Intent)result.getParcelable("ret");
                        if (data != null) {
                            r.onReceive(msgid, data);
                        }
                        else {
                            // The fallback builds an intent with the active NetworkInfo under
                            // networkInfo, the same extra that handleNetworkChange reads; any
                            // exception skips the replay.
                            try {
                                ConnectivityManager cm = (ConnectivityManager)BaseHelper.getContext().getSystemService("connectivity");
                                NetworkInfo info = cm.getActiveNetworkInfo();
                                Intent fake = new Intent();
                                fake.putExtra("networkInfo", info);
                                r.onReceive(msgid, fake);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                else if ((procMode == 1) &&
                        (r != null)) {
                    // The back process replays its own cached copy and falls back the same way
                    // when nothing is cached yet.
                    Intent intent = networkIntent;
                    if (intent != null) {
                        r.onReceive(msgid, intent);
                    } else {
                        try {
                            ConnectivityManager cm = (ConnectivityManager)BaseHelper.getContext().getSystemService("connectivity");
                            NetworkInfo info = cm.getActiveNetworkInfo();
                            Intent fake = new Intent();
                            fake.putExtra("networkInfo", info);
                            r.onReceive(msgid, fake);
                        } catch (Exception e) {
                        }
                    }
                }
                break;
            case 1016:
                if (procMode == 0) {
                    if (r != null) {
                        Bundle result = new Bundle();
                        // IPC id 9 returns the back process's cached battery intent; unlike the
                        // network case, there is no fallback, so nothing is replayed without a
                        // cache.
                        ForeEngine2.getInstance().forwardMessage(9, null, result);
                        Intent data = (Intent)result.getParcelable("ret");
                        if (data != null) {
                            r.onReceive(msgid, data);
                        }
                    }
                }
                else if (procMode == 1) {
                    Intent intent = batteryIntent;
                    if ((intent != null) && (r != null)) {
                        r.onReceive(msgid, intent);
                    }
                }

                break;
            case 1027:
            case 1028:
            case 1029:
                // For ids 1027 to 1029 the back process starts TaskMonitor. The fore process
                // instead broadcasts fore.reg.special.msg with the msgid, which the back process's
                // SystemEventReceiver turns into replyStateDelayed(msgid, null), so the start
                // happens there another 2000 ms later.
                if (procMode == 1) {
                    TaskMonitor.getInstance().startIfEnabled();
                } else if (procMode == 0) {
                    Intent intent = new Intent("fore.reg.special.msg");
                    intent.putExtra("msgid", msgid);
                    // The broadcast is sent with a receiver permission, so only receivers that
                    // hold that permission get it.
                    BaseHelper.getContext().sendBroadcast(intent, "com.tencent.qqsecure.INNER_PROVIDER");
                }

                break;
            case 1005:
                if (r != null) {
                    // Service 11's runtime state is replayed under the extra rtstt.
                    int runtimeState = ((SharkServiceBase)ServiceCache.getBaseService(11)).getRuntimeState();
                    Intent fake = new Intent();
                    fake.putExtra("rtstt", runtimeState);
                    r.onReceive(msgid, fake);
                }
                break;
        }
    }

    public void checkPendingListeners(int msgid)
    {
        if (BaseHelper.getProcessType() == 1) {
            switch (msgid)
            {
                case 1027:
                case 1028:
                case 1029:
                    synchronized (listenersByMsgId) {
                        ArrayList<ListenerEntry> listeners = listenersByMsgId.get(1027);
                        if (listeners != null) {
                            if (!listeners.isEmpty())
                                break;
                        }
                        listeners = listenersByMsgId.get(1028);
                        if (listeners != null) {
                            if (!listeners.isEmpty())
                                break;
                        }
                        listeners = listenersByMsgId.get(1029);
                        if ((listeners != null) && (!listeners.isEmpty())) {
                        }
                    }

                    break;
            }
        }
    }

    void scheduleDispatchMsg(Intent cached) {
        // Debounce: a pending message 5 is dropped, so a burst of time or timezone changes yields
        // a single 1011 dispatch 2000 ms after the last one. For example, broadcasts at 0 and 1500
        // ms dispatch once, at 3500 ms, with the second intent.
        msgHandler.removeMessages(5);

        Message msg = Message.obtain();
        msg.what = 5;
        msg.obj = cached;
        msgHandler.sendMessageDelayed(msg, 2000L);
    }

    void scheduleNetworkChange(Intent cached) {
        // The same debounce applies to network intents with 3000 ms: intents at 0 and 1000 ms give
        // a single handleNetworkChange at 4000 ms carrying the second intent.
        msgHandler.removeMessages(4);

        Message msg = Message.obtain();
        msg.what = 4;
        msg.obj = cached;
        msgHandler.sendMessageDelayed(msg, 3000L);
    }

    void handleNetworkChange(Intent intent) {
        try {
            // Compares the new NetworkInfo with the one in lastNetworkIntent and posts transition
            // messages; an intent without NetworkInfo, or any exception, leaves the baseline
            // unchanged.
            if ((intent != null) && (intent.getExtras() != null)) {
                NetworkInfo current = (NetworkInfo)intent.getExtras().getParcelable("networkInfo");

                if (current != null) {
                    boolean connectionChanged = false;

                    NetworkInfo last = null;
                    if (lastNetworkIntent != null) {
                        last = (NetworkInfo)lastNetworkIntent.getExtras().getParcelable("networkInfo");
                    }
                    // Connected before and after: the pair of network types picks one of 1020 to
                    // 1023, where type 1 is ConnectivityManager.TYPE_WIFI. For example, wifi to
                    // mobile posts 1021 and mobile to wifi posts 1020.
                    if ((last != null) && (last.isConnected())) {
                        if (current.isConnected()) {
                            if (last.getType() == 1) {
                                if (current.getType() == 1) {
                                    postMsgParallel(1022, intent);
                                }
                                else {
                                    postMsgParallel(1021, intent);
                                }
                            }
                            else if (current.getType() == 1) {
                                postMsgParallel(1020, intent);
                            }
                            else {
                                // A non-wifi to non-wifi change posts 1023 with no intent
                                // attached.
                                postMsgParallel(1023, null);
                            }

                            // Any change of type counts as a connection change, so mobile to
                            // another non-wifi type posts both 1023 and 1054.
                            if (last.getType() != current.getType())
                                connectionChanged = true;
                        }
                        else {
                            // Losing the connection posts no type-specific message, only 1054.
                            connectionChanged = true;
                        }
                    } else if (current.isConnected()) {
                        if (current.getType() == 1) {
                            postMsgParallel(1019, null);
                        }
                        else {
                            postMsgParallel(1018, null);
                        }
                        connectionChanged = true;
                    }

                    // 1054 marks any change in connection and carries the new intent.
                    if (connectionChanged) {
                        postMsgParallel(1054, intent);
                    }

                    if (current.isConnected()) {
                        msgHandler.removeMessages(6);
                    }
                    else {
                        msgHandler.sendEmptyMessageDelayed(6, 300000L);
                    }
                    // Stored only when the intent held a NetworkInfo, so the next comparison
                    // starts from it.
                    lastNetworkIntent = intent;
                }
            }
        }
        catch (Exception e) {
        }
    }

    public static void notifyPrimaryEvent() {
        // Both static helpers create the singleton if needed and post without an intent.
        getInstance().postMsgParallel(1030, null);
    }

    public static void notifySecondaryEvent() {
        getInstance().postMsgParallel(1031, null);
    }

    public void publishToSubscribers(long cid, int spid, int msgid, Bundle data, boolean notifyRemote)
    {
        // Listeners run while this lock is held, so a slow onResult delays subscribe and
        // unsubscribe calls on other threads; calls from the same thread can re-enter.
        synchronized (pushListeners) {
            SparseArray<ArrayList<ResultListener>> spLookup = pushListeners.get(spid);
            if (spLookup != null) {
                ArrayList<ResultListener> listeners = spLookup.get(msgid);
                if (listeners != null) {
                    for (ResultListener listener : listeners) {
                        listener.onResult(spid, msgid, data);
                    }
                }
            }
        }

        // notifyRemote is false when a message received from the other process is published again,
        // so each message crosses between the processes at most once.
        if (notifyRemote) {
            boolean hasReg = false;
            // The message is forwarded only when the other process has registered at least one cid
            // for this spid and msgid.
            synchronized (subscriptions) {
                SparseArray<ArrayList<Long>> lookup = subscriptions.get(spid);
                if (lookup != null) {
                    ArrayList<Long> subscribers = lookup.get(msgid);
                    if ((subscribers != null) && (subscribers.size() > 0)) {
                        hasReg = true;
                    }
                }
            }
            if (hasReg) {
                Bundle forward = new Bundle();
                forward.putLong("cid", cid);
                forward.putInt("spid", spid);
                forward.putInt("msgid", msgid);
                if (data != null) {
                    forward.putParcelable("msgdata", data);
                }
                // The fore process sends id 8213 to the back process and the back process sends
                // 12301 to the fore process; pubsubCallback on the receiving side publishes the
                // message again locally on a scheduler task.
                if (this.processMode == 0) {
                    ForeEngine2.getInstance().sendToBackEngine(8213, forward);
                } else if (this.processMode == 1) {
                    BackPluginBridge.getInstance().sendToForeService(12301, forward);
                }
            }
        }
    }

    public void subscribePush(final long cid, final int spid, final int msgid, ResultListener r)
    {
        // The nested maps are created on demand; a listener already present (by equals) is not
        // added twice.
        synchronized (pushListeners) {
            SparseArray<ArrayList<ResultListener>> spLookup = pushListeners.get(spid);
            if (spLookup == null) {
                spLookup = new SparseArray<ArrayList<ResultListener>>();
                pushListeners.put(spid, spLookup);
            }
            ArrayList<ResultListener> listeners = spLookup.get(msgid);
            if (listeners == null) {
                listeners = new ArrayList<ResultListener>();
                spLookup.put(msgid, listeners);
            }
            if (!listeners.contains(r)) {
                listeners.add(r);
            }

        }

        // The other process is told on a background task after the local entry exists, even when
        // the listener was already registered; it stores the cid under spid and msgid (8211 to the
        // back process, 12299 to the fore process).
        BackgroundWorker worker = (BackgroundWorker)ServiceCache.getBaseService(4);
        worker.postTask(new Runnable() {
            @Override
            public void run() {
                Bundle forward = new Bundle();
                forward.putLong("cid", cid);
                forward.putInt("spid", spid);
                forward.putInt("msgid", msgid);
                if (BroadcastMsgCenter.this.processMode == 0) {
                    ForeEngine2.getInstance().sendToBackEngine(8211, forward);
                } else if (BroadcastMsgCenter.this.processMode == 1) {
                    BackPluginBridge.getInstance().sendToForeService(12299, forward);
                }
            }
        }
        , "");
    }

    public void unsubscribePush(final long cid, final int spid, final int msgid, ResultListener r)
    {
        // Removes the local listener only when present, then sends the removal notice to the other
        // process (8212 to the back process, 12300 to the fore process) on a background task.
        synchronized (pushListeners) {
            SparseArray<ArrayList<ResultListener>> spLookup = pushListeners.get(spid);
            if (spLookup != null) {
                ArrayList<ResultListener> listeners = spLookup.get(msgid);
                if ((listeners != null) && (listeners.contains(r))) {
                    listeners.remove(r);
                }
            }
        }
        BackgroundWorker worker = (BackgroundWorker)ServiceCache.getBaseService(4);
        worker.postTask(new Runnable() {
            @Override
            public void run() {
                Bundle forward = new Bundle();
                forward.putLong("cid", cid);
                forward.putInt("spid", spid);
                forward.putInt("msgid", msgid);
                if (BroadcastMsgCenter.this.processMode == 0) {
                    ForeEngine2.getInstance().sendToBackEngine(8212, forward);
                } else if (BroadcastMsgCenter.this.processMode == 1)
                    BackPluginBridge.getInstance().sendToForeService(12300, forward);
            }
        }
        , "");
    }

    /**
     * IPC handler for broadcast mirroring and state queries: the fore process claims 4106, and the
     * back process claims 16 and 9, the ids replyInitialState uses for network and battery.
     */
    IpcDispatcher.IdRangeHandler broadcastCallback = new IpcDispatcher.IdRangeHandler()
    {
        @Override
        public ArrayList<Integer> getIds()
        {
            ArrayList<Integer> list = null;

            if (BroadcastMsgCenter.this.processMode == 0) {
                list = new ArrayList<Integer>();
                list.add(Integer.valueOf(4106));
            } else if (BroadcastMsgCenter.this.processMode == 1) {
                list = new ArrayList<Integer>();
                list.add(Integer.valueOf(16));
                list.add(Integer.valueOf(9));
            }

            return list;
        }

        @Override
        public int handle(int event, Bundle data, Bundle reply) {
            // -4 is returned for ids this side does not handle and 0 for handled ones.
            int ret = -4;

            if (BroadcastMsgCenter.this.processMode == 0) {
                switch (event)
                {
                    case 4106:
                        int msgid = data.getInt("msgid");
                        int broadtype = data.getInt("broadtype");
                        Intent intent = (Intent)data.getParcelable("msgdata");
                        // Replays the message in the same mode the back process used; dispatchMsg
                        // in the fore process does not forward it again.
                        switch (broadtype) {
                            case 0:
                                BroadcastMsgCenter.this.dispatchMsgSync(msgid, intent);
                                break;
                            case 1:
                                BroadcastMsgCenter.this.postMsgParallel(msgid, intent);
                                break;
                            case 2:
                                BroadcastMsgCenter.this.postMsgOrdered(msgid, intent);
                        }
                        ret = 0;
                }

            }
            else {
                ret = 0;
                if (BroadcastMsgCenter.this.processMode == 1) {
                    switch (event)
                    {
                        case 16:
                            if (BroadcastMsgCenter.this.processMode == 1) {
                                // The reply carries the cached intent under ret, which
                                // replyInitialState in the fore process reads; nothing is added
                                // when the cache is empty.
                                Intent intent = BroadcastMsgCenter.networkIntent;
                                if (intent != null)
                                    reply.putParcelable("ret", intent);
                            }
                            break;
                        case 9:
                            if (BroadcastMsgCenter.this.processMode == 1) {
                                Intent intent = BroadcastMsgCenter.batteryIntent;
                                if (intent != null)
                                    reply.putParcelable("ret", intent);
                            }
                            break;
                        default:
                            ret = -4;
                    }
                }

            }

            return ret;
        }
    };

    /**
     * Keeps the other process's subscriptions: the fore process claims 12299 to 12301 sent by the
     * back process, and the back process claims 8211 to 8213 sent by the fore process. Subscribe
     * adds a cid once, unsubscribe removes it, and publish delivers locally.
     */
    IpcDispatcher.IdRangeHandler pubsubCallback = new IpcDispatcher.IdRangeHandler()
    {
        @Override
        public ArrayList<Integer> getIds() {
            ArrayList<Integer> list = null;

            if (BroadcastMsgCenter.this.processMode == 0) {
                list = new ArrayList<Integer>();
                list.add(Integer.valueOf(12299));
                list.add(Integer.valueOf(12300));
                list.add(Integer.valueOf(12301));
            } else if (BroadcastMsgCenter.this.processMode == 1) {
                list = new ArrayList<Integer>();
                list.add(Integer.valueOf(8211));
                list.add(Integer.valueOf(8212));
                list.add(Integer.valueOf(8213));
            }

            return list;
        }

        @Override
        public int handle(int event, Bundle data, Bundle reply) {
            int ret = -4;

            if (BroadcastMsgCenter.this.processMode == 0) {
                switch (event) {
                    case 12299:
                        long cid = data.getLong("cid");
                        int spid = data.getInt("spid");
                        int msgid = data.getInt("msgid");

                        synchronized (BroadcastMsgCenter.this.subscriptions) {
                            SparseArray<ArrayList<Long>> spLookup = BroadcastMsgCenter.this.subscriptions.get(spid);
                            if (spLookup == null) {
                                spLookup = new SparseArray<ArrayList<Long>>();
                                BroadcastMsgCenter.this.subscriptions.put(spid, spLookup);
                            }
                            ArrayList<Long> subs = spLookup.get(msgid);
                            if (subs == null) {
                                subs = new ArrayList<Long>();
                                spLookup.put(msgid, subs);
                            }
                            // The cid is boxed so that contains compares by value and a cid
                            // appears at most once per spid and msgid.
                            if (!subs.contains(Long.valueOf(cid)))
                                subs.add(Long.valueOf(cid));
                        }
                        ret = 0;

                        break;
                    case 12300:
                        long cid2 = data.getLong("cid");
                        int spid2 = data.getInt("spid");
                        int msgid2 = data.getInt("msgid");

                        synchronized (BroadcastMsgCenter.this.subscriptions) {
                            SparseArray<ArrayList<Long>> spLookup = BroadcastMsgCenter.this.subscriptions.get(spid2);
                            if (spLookup != null) {
                                ArrayList<Long> subs = spLookup.get(msgid2);
                                if ((subs != null) && (subs.contains(Long.valueOf(cid2)))) {
                                    // Passing a Long selects remove(Object), which removes the
                                    // matching cid rather than the element at an index.
                                    subs.remove(Long.valueOf(cid2));
                                }
                            }
                        }
                        ret = 0;

                        break;
                    case 12301:
                        final long cidLocal = data.getLong("cid");
                        final int spidLocal = data.getInt("spid");
                        final int msgidLocal = data.getInt("msgid");
                        final Bundle msgData = (Bundle)data.getParcelable("msgdata");

                        ((TaskScheduler) ServiceCache.getBaseService(7)).submitTask(new AbstractTask() {
                            @Override
                            public void run() {
                                BroadcastMsgCenter.this.publishToSubscribers(cidLocal, spidLocal, msgidLocal, msgData, false);
                            }

                            @Override
                            public String getName()
                            {
                                return "publish_back_pi_msg_at_fore";
                            }
                        }, 1);
                        ret = 0;
                }

            }
            else if (BroadcastMsgCenter.this.processMode == 1) {
                switch (event) {
                    case 8211:
                        long cid3 = data.getLong("cid");
                        int spid3 = data.getInt("spid");
                        int msgid3 = data.getInt("msgid");

                        synchronized (BroadcastMsgCenter.this.subscriptions) {
                            SparseArray<ArrayList<Long>> spLookup = BroadcastMsgCenter.this.subscriptions.get(spid3);
                            if (spLookup == null) {
                                spLookup = new SparseArray<ArrayList<Long>>();
                                BroadcastMsgCenter.this.subscriptions.put(spid3, spLookup);
                            }
                            ArrayList<Long> subs = spLookup.get(msgid3);
                            if (subs == null) {
                                subs = new ArrayList<Long>();
                                spLookup.put(msgid3, subs);
                            }
                            if (!subs.contains(Long.valueOf(cid3)))
                                subs.add(Long.valueOf(cid3));

                        }

                        ret = 0;

                        break;
                    case 8212:
                        long cid4 = data.getLong("cid");
                        int spid4 = data.getInt("spid");
                        int msgid4 = data.getInt("msgid");

                        synchronized (BroadcastMsgCenter.this.subscriptions) {
                            SparseArray<ArrayList<Long>> spLookup = BroadcastMsgCenter.this.subscriptions.get(spid4);
                            if (spLookup != null) {
                                ArrayList<Long> subs = spLookup.get(msgid4);
                                if ((subs != null) && (subs.contains(Long.valueOf(cid4)))) {
                                    subs.remove(Long.valueOf(cid4));
                                }
                            }
                        }
                        ret = 0;

                        break;
                    case 8213:
                        // Mirror of case 12301 in the back process: the message from the fore
                        // process is published locally without forwarding.
                        final long cidLocal2 = data.getLong("cid");
                        final int spidLocal2 = data.getInt("spid");
                        final int msgidLocal2 = data.getInt("msgid");
                        final Bundle msgData2 = (Bundle)data.getParcelable("msgdata");

                        ((TaskScheduler) ServiceCache.getBaseService(7)).submitTask(new AbstractTask() {
                            @Override
                            public void run() {
                                BroadcastMsgCenter.this.publishToSubscribers(cidLocal2, spidLocal2, msgidLocal2, msgData2, false);
                            }

                            @Override
                            public String getName()
                            {
                                return "publish_fore_pi_msg_at_back";
                            }
                        }, 1);
                        ret = 0;
                }

            }
            else {
                // In any other process type every id is reported as handled.
                ret = 0;
            }

            return ret;
        }
    };

    /**
     * One registration: priority and attach time set the dispatch order, and aborted marks an
     * entry removed while a snapshot may still hold it.
     */
    class ListenerEntry implements Comparable
    {
        public int priority;
        public long timestamp;
        public boolean aborted;
        public IntentReceiver listener;

        public ListenerEntry(int priority, long timestamp, IntentReceiver listener)
        {
            this.priority = priority;
            this.timestamp = timestamp;
            this.aborted = false;
            this.listener = listener;
        }

        @Override
        public int compareTo(Object another)
        {
            return compareWith((ListenerEntry)another);
        }

        /**
         * A negative result means this entry runs first: higher priority wins, then earlier
         * timestamp. Equal values give 0, and because Collections.sort is stable such entries keep
         * their insertion order.
         */
        public int compareWith(ListenerEntry specified) {
            int ret = -1;
            if (this.priority > specified.priority)
                ret = -1;
            else if (this.priority < specified.priority)
                ret = 1;
            else if (this.timestamp < specified.timestamp)
                ret = -1;
            else if (this.timestamp > specified.timestamp)
                ret = 1;
            else {
                ret = 0;
            }
            return ret;
        }
    }

    class MsgHandler extends Handler
    {
        public MsgHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message 4 runs handleNetworkChange with the newest debounced network intent, and
            // message 5 dispatches 1011 with the newest time intent.
            switch (msg.what) {
                case 4: {
                    Intent cached = (Intent)msg.obj;
                    BroadcastMsgCenter.this.handleNetworkChange(cached);
                    break;
                }
                case 5: {
                    Intent cached = (Intent)msg.obj;
                    BroadcastMsgCenter.getInstance().postMsgParallel(1011, cached);
                    break;
                }
            }
        }
    }

    /**
     * Back-process receiver that turns platform broadcast actions into message ids and posts or
     * dispatches them on the singleton.
     */
    static class SystemEventReceiver extends BaseReceiver
    {
        /**
         * Static, so it stops a second registration even through another instance.
         */
        public static boolean registered = false;

        static void postCallState(int type, String number)
        {
            BroadcastMsgCenter.getInstance().postMsgParallel(1015, new Intent().putExtra("clltp", type).putExtra("cllnm", number));
        }

        @Override
        public void handleReceive(Context context, Intent intent)
        {
            if (intent != null) {
                String action = intent.getAction();
                // Logs every received action when debug logging is on.
                if ((com.obvidor.util.DebugLog.enabled) && (intent != null)) {
                    com.obvidor.util.DebugLog.log("msg_rec", intent.getAction());
                }
                if ("fore.reg.special.msg".equals(action)) {
                    int msgid = intent.getIntExtra("msgid", -1);
                    // A request from the fore process for ids 1027 to 1029; replaying with a null
                    // receiver only triggers the back process's own action.
                    BroadcastMsgCenter.getInstance().replyStateDelayed(msgid, null);
                } else if (("android.intent.action.TIME_SET".equals(action)) || ("android.intent.action.TIMEZONE_CHANGED".equals(action)))
                {
                    // Debounced through message 5; see scheduleDispatchMsg.
                    BroadcastMsgCenter.getInstance().scheduleDispatchMsg(intent);
                }
                else if ("android.intent.action.SCREEN_ON".equals(action))
                {
                    BroadcastMsgCenter.getInstance().postMsgParallel(1012, intent);
                }
                else if ("android.intent.action.SCREEN_OFF".equals(action))
                {
                    BroadcastMsgCenter.getInstance().postMsgParallel(1013, intent);
                }
                else if ((!"android.intent.action.MEDIA_MOUNTED".equals(action)) && (!"android.intent.action.MEDIA_REMOVED".equals(action)) && (!"android.intent.action.MEDIA_EJECT".equals(action)) && (!"android.intent.action.MEDIA_BAD_REMOVAL".equals(action)))
                {
                    // Reached only for actions other than the four media ones, which post 1014 in
                    // the final else.
                    if ("android.intent.action.BATTERY_CHANGED".equals(action))
                    {
                        BroadcastMsgCenter.getInstance().postMsgParallel(1016, intent);
                    }
                    else if ("android.intent.action.BATTERY_LOW".equals(action))
                    {
                        // BATTERY_LOW is recorded through SystemEventDao with event code 6 instead
                        // of being dispatched.
                        com.tencent.qqpimsecure.dao.SystemEventDao.saveEvent(6);
                    }
                    else if ("android.intent.action.PACKAGE_CHANGED".equals(action))
                    {
                        BroadcastMsgCenter.getInstance().postMsgParallel(1009, intent);
                    }
                    else if (("android.intent.action.ACTION_SHUTDOWN".equals(action)) || ("android.intent.action.REBOOT".equals(action)))
                    {
                        // Shutdown and reboot record event 4, enable the FastBootReceiver
                        // component and dispatch 1024 synchronously, so listeners run before
                        // handleReceive returns.
                        com.tencent.qqpimsecure.dao.SystemEventDao.saveEvent(4);
                        com.obvidor.util.ComponentUtil.enableComponent(BaseHelper.getContext(), FastBootReceiver.class);
                        BroadcastMsgCenter.getInstance().dispatchMsgSync(1024, intent);
                    }
                    else if ("android.intent.action.USER_PRESENT".equals(action))
                    {
                        // This action and those below dispatch synchronously on the receiver's
                        // thread rather than through the handler.
                        BroadcastMsgCenter.getInstance().dispatchMsgSync(1026, intent);
                    }
                    else if ("android.net.wifi.WIFI_STATE_CHANGED".equals(action))
                    {
                        BroadcastMsgCenter.getInstance().dispatchMsgSync(1034, intent);
                    }
                    else if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(action))
                    {
                        BroadcastMsgCenter.getInstance().dispatchMsgSync(1035, intent);
                    }
                    else if ("android.intent.action.AIRPLANE_MODE".equals(action))
                    {
                        BroadcastMsgCenter.getInstance().dispatchMsgSync(1036, intent);
                    }
                    else if ("android.net.wifi.STATE_CHANGE".equals(action))
                    {
                        BroadcastMsgCenter.getInstance().dispatchMsgSync(1042, intent);
                    }
                    else if ("android.net.wifi.RSSI_CHANGED".equals(action))
                    {
                        BroadcastMsgCenter.getInstance().dispatchMsgSync(1043, intent);
                    }
                    else if ("android.net.wifi.SCAN_RESULTS".equals(action))
                    {
                        BroadcastMsgCenter.getInstance().dispatchMsgSync(1044, intent);
                    }
                    else if ("android.net.wifi.supplicant.CONNECTION_CHANGE".equals(action))
                    {
                        BroadcastMsgCenter.getInstance().dispatchMsgSync(1045, intent);
                    }
                    else if ("android.net.wifi.supplicant.STATE_CHANGE".equals(action))
                    {
                        BroadcastMsgCenter.getInstance().dispatchMsgSync(1046, intent);
                    }
                }
                else BroadcastMsgCenter.getInstance().postMsgParallel(1014, intent);
            }
        }

        public synchronized void registerReceivers(Context context)
        {
            assert BaseHelper.getProcessType() == 1;
            // Guards against a second registration; the flag is set only after every registration
            // below has run, so an exception midway leaves it false.
            if (registered) return;
            IntentFilter filter = new IntentFilter();
            filter.addAction("fore.reg.special.msg");
            // An app-private action: API 33+ wants the export flag, and only this app's processes send it.
            if (android.os.Build.VERSION.SDK_INT >= 33) context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
            else context.registerReceiver(this, filter);

            filter = new IntentFilter();
            filter.addAction("android.intent.action.TIME_SET");
            filter.addAction("android.intent.action.TIMEZONE_CHANGED");
            // Priority 2147483647 (Integer.MAX_VALUE) places this receiver first for ordered
            // broadcasts of these actions.
            filter.setPriority(2147483647);
            context.registerReceiver(this, filter);

            filter = new IntentFilter();
            filter.addAction("android.intent.action.SCREEN_ON");
            filter.addAction("android.intent.action.SCREEN_OFF");
            filter.setPriority(2147483647);
            context.registerReceiver(this, filter);

            filter = new IntentFilter();
            filter.addAction("android.intent.action.USER_PRESENT");
            filter.setPriority(2147483647);
            context.registerReceiver(this, filter);

            filter = new IntentFilter();
            filter.addAction("android.intent.action.MEDIA_MOUNTED");
            filter.addAction("android.intent.action.MEDIA_REMOVED");
            filter.addAction("android.intent.action.MEDIA_EJECT");
            filter.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
            // Media broadcasts carry a file: URI, so without this data scheme the filter would not
            // match them.
            filter.addDataScheme("file");

            context.registerReceiver(this, filter);

            filter = new IntentFilter();
            filter.addAction("android.intent.action.BATTERY_CHANGED");
            filter.addAction("android.intent.action.BATTERY_LOW");
            // BATTERY_CHANGED is sticky, so the last one is delivered right after registering,
            // which fills 1016 and batteryIntent soon after start.
            context.registerReceiver(this, filter);

            filter = new IntentFilter();
            filter.addAction("android.intent.action.ACTION_SHUTDOWN");
            filter.addAction("android.intent.action.REBOOT");
            context.registerReceiver(this, filter);

            filter = new IntentFilter();
            filter.addAction("android.intent.action.PACKAGE_CHANGED");
            // PACKAGE_CHANGED carries a package: URI, so this filter needs that scheme to match.
            filter.addDataScheme("package");
            context.registerReceiver(this, filter);

            filter = new IntentFilter();
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            filter.setPriority(2147483647);
            context.registerReceiver(this, filter);

            filter = new IntentFilter();
            filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
            filter.setPriority(2147483647);
            context.registerReceiver(this, filter);

            filter = new IntentFilter();
            filter.addAction("android.intent.action.AIRPLANE_MODE");
            filter.setPriority(2147483647);
            context.registerReceiver(this, filter);

            filter = new IntentFilter();
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            filter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
            filter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");
            filter.addAction("android.net.wifi.STATE_CHANGE");
            filter.setPriority(2147483647);
            context.registerReceiver(this, filter);

            // Package events come from service 12 rather than from broadcasts; an added package
            // posts 1006 with pkgnm.
            ProcessEventHandler handler = (ProcessEventHandler)ServiceCache.getBaseService(12);
            handler.addPackageListener(new PackageChangeListener() {
                @Override
                public void onPackageReplaced(String pkg)
                {
                    // 1007 replaced, 1008 removed: what the listeners read (CommonToolsRequestHandler,
                    // PiPaySecureUD, PiDeepCleanUD).
                    Intent intent = new Intent();
                    intent.putExtra("pkgnm", pkg);
                    BroadcastMsgCenter.getInstance().postMsgParallel(1007, intent);
                }

                @Override
                public void onPackageAdded(String pkg)
                {
                    Intent intent = new Intent();
                    intent.putExtra("pkgnm", pkg);
                    BroadcastMsgCenter.getInstance().postMsgParallel(1006, intent);
                }

                @Override
                public void onPackageRemoved(String pkg)
                {
                    Intent intent = new Intent();
                    intent.putExtra("pkgnm", pkg);
                    BroadcastMsgCenter.getInstance().postMsgParallel(1008, intent);
                }
            });
            // Each intent from this listener is dispatched at once as 1017 and also fed through
            // the 3000 ms debounce into handleNetworkChange for the transition messages.
            handler.addIntentListener(new ProcessEventHandler.IntentListener() {
                @Override
                public void onIntent(Intent intent) {
                    BroadcastMsgCenter.getInstance().postMsgParallel(1017, intent);
                    BroadcastMsgCenter.getInstance().scheduleNetworkChange(intent);
                }
            });
            ((SmsManagerApi) ServiceCache.getBaseService(16)).addSmsEventListener(new SmsManagerApi.SmsEventListener()
            {
                @Override
                public void onSmsReceived(SmsEntity message) {
                    Intent intent = new Intent();
                    Bundle data = new Bundle();
                    data.putParcelable("SMS", message);
                    intent.putExtras(data);
                    // Posted only when the singleton already exists, so an SMS callback never
                    // constructs it; posted in ordered mode so BroadcastResultHolder listeners can
                    // pass results along and abort.
                    if (BroadcastMsgCenter.sInstance != null)
                        BroadcastMsgCenter.getInstance().postMsgOrdered(1037, intent);
                }

                @Override
                public void onSmsSent(SmsEntity message)
                {
                    // Outgoing SMS follow the same path as incoming ones, as ordered message 1038
                    // with the entity under SMS.
                    Intent intent = new Intent();
                    Bundle data = new Bundle();
                    data.putParcelable("SMS", message);
                    intent.putExtras(data);
                    if (BroadcastMsgCenter.sInstance != null)
                        BroadcastMsgCenter.getInstance().postMsgOrdered(1038, intent);
                }

                @Override
                public void onSmsListChanged()
                {
                    Intent intent = new Intent();
                    // SMS and MMS list changes post 1039 and 1040 in parallel mode with an empty
                    // intent.
                    if (BroadcastMsgCenter.sInstance != null)
                        BroadcastMsgCenter.getInstance().postMsgParallel(1039, intent);
                }

                @Override
                public void onMmsListChanged()
                {
                    Intent intent = new Intent();
                    if (BroadcastMsgCenter.sInstance != null)
                        BroadcastMsgCenter.getInstance().postMsgParallel(1040, intent);
                }
            });
            // Call states as 1015: "clltp" 0 ringing, 2 answered, 3 idle again; "cllnm" the number.
            CallStateMonitor.getInstance().addListener(new CallStateMonitor.CallStateListener() {
                @Override
                public void onIncomingCall(String address, String subId, int hangupMode) {
                    // Ringing reports type 0; answered and idle below report 2 and 3 through the
                    // same helper.
                    postCallState(0, address);
                }

                @Override
                public void onCallAnswered(String address) {
                    postCallState(2, address);
                }

                @Override
                public void onCallIdle(String address) {
                    postCallState(3, address);
                }

                @Override
                public void onOutgoingCall(String address) {
                }
            });
            // Set last, after every receiver and service listener above has been added.
            registered = true;
        }
    }
}
