/*
 * Carries out plugin requests for strategies and keeps per-plugin state in StrategyRecord.
 * sendRequest requests plugins that are not yet enabled, and sendRequestWithCode sends an action
 * to enabled ones; each first pulls in companion plugins, then stores the state byte. In process
 * type 1 outside the service process, the constructor also starts PluginStrategyManager and the
 * notifier and registers listeners. Message 1013 arms a delayed check that is skipped unless
 * DateUtils.isDaysApart sees a one-day gap. The check asks each enabled run-type-1 plugin whether
 * it was used, and cleanupExpired sends code 2 with state 10 to plugins unused beyond the expiry
 * days.
 */
package com.tencent.qqpimsecure.optimus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.obvidor.service.ServiceCache;
import com.tencent.qqpimsecure.dao.PiInfoDao;
import com.tencent.qqpimsecure.optimus.StrategyConst.PluginStrategy;
import com.tencent.server.back.MemoryMonitor;
import com.tencent.server.base.BaseHelper;
import com.tencent.server.base.PiManagerBase;
import com.tencent.server.base.PluginRouteConfig;

import java.util.ArrayList;
import java.util.List;

import meri.pluginsdk.IPiInfo;
import meri.pluginsdk.PluginCallback;
import meri.pluginsdk.PluginRequests;
import meri.service.ConchService;

import app.resources.AppEnv;
import app.resources.BackgroundWorker;
import app.resources.ListResponse;
import app.resources.MessageCodes;
import app.resources.PayloadParser;
import app.resources.PluginRequestSender;
import app.resources.PluginSelection;
import app.resources.StatReporter;

import pelmelix.common.ProcessInfo;
import pelmelix.common.internal.utils.DateUtils;

/**
 * Strategy service
 */
public class StrategyService implements PluginRequestSender {

    /**
     * Holds per-plugin state bytes, run and show times, the check time, the expiry days and push
     * ids. It is used both by the main-looper Handler and by runnables on the background worker.
     */
    private StrategyRecord strategyRecord;

    MessageCodes.IntentReceiver eventListener = new MessageCodes.IntentReceiver() {
        @Override
        public void onReceive(int messageId, Intent data) {
            switch (messageId) {
                case 1013: {
                    // Removing first keeps a single pending check, so each repeated 1013 moves it
                    // 60 seconds further out; 1012 cancels it.
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessageDelayed(1, 60000L);
                    break;
                }
                case 1012: {
                    mHandler.removeMessages(1);
                    break;
                }
                // 1004 comes through registerExitListener and only marks the memory monitor
                // suspicious.
                case 1004: {
                    MemoryMonitor.getInstance().markSuspicious();
                    break;
                }
            }

        }
    };
    /**
     * Blocks a second check from starting while one runs on the worker; the worker clears it after
     * cleanupExpired.
     */
    private boolean checking = false;
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    long lastModify = strategyRecord.getLastCheckTime();
                    long now = System.currentTimeMillis();
                    // The last check time is the one cleanupExpired stores. The check is skipped
                    // unless isDaysApart sees a one-day gap since then, and skipped while a check
                    // is running.
                    if (!DateUtils.isDaysApart(now, lastModify, 1)
                        || checking) {
                        return;
                    }
                    checking = true;
                    BackgroundWorker backgroundWorker = (BackgroundWorker) ServiceCache
                            .getBaseService(4);
                    backgroundWorker.post(new Runnable() {
                        @Override
                        public void run() {
                            SparseArray<IPiInfo> infos = PiInfoDao.getInstance().getPiInfosByRunType(1);
                            if (infos != null) {
                                List<Integer> ids = new ArrayList<Integer>();
                                for (int i = 0; i < infos.size(); i++) {
                                    int id = infos.keyAt(i);
                                    if (PiManagerBase.getInstance().isPiEnabled(id)) {
                                        ids.add(id);
                                        Bundle request = new Bundle();
                                        Bundle result = new Bundle();
                                        request.putInt("todo", 27);
                                        int ret = PiManagerBase.getInstance()
                                                .handleBundleRequest(1, id, 1, request, result);
                                        if (ret == 0) {
                                            // used_result true stamps the current time. An
                                            // explicit false only starts the clock when no time is
                                            // set, so an unused plugin ages from its first check.
                                            // A missing key or a non-zero ret leaves the time
                                            // unchanged.
                                            if (result.getBoolean("used_result")) {
                                                strategyRecord.setLastRunTime(id, System.currentTimeMillis());
                                            } else if (result.containsKey("used_result")) {
                                                if (strategyRecord.getLastRunTime(id) <= 0) {
                                                    strategyRecord.setLastRunTime(id, System.currentTimeMillis());
                                                }
                                            }
                                        }
                                    } else {
                                        strategyRecord.setLastRunTime(id, 0);
                                    }
                                }
                                cleanupExpired(ids);
                                checking = false;
                            }
                        }
                    }, "CHECK_DESTROY");
                    break;
            }

        }
    };

    private PluginHelper pluginHelper = new PluginHelper();
    private StrategyNotifier strategyNotifier;

    public static StrategyService getInstance() {
        return InstanceHolder.instance;
    }

    private StrategyService() {
        pluginHelper.initListeners();
        strategyNotifier = new StrategyNotifier();
        strategyRecord = new StrategyRecord();
        // The helper, the notifier and the record are created in every process. Everything below
        // runs only in process type 1 outside the service process, so other processes have no
        // listeners and no push callback.
        if (BaseHelper.getProcessType() != 1
            || ProcessInfo.isServiceProcess()) {
            // Only init plugin strategies in process type 1
            return;
        }
        PluginStrategyManager.getInstance();
        strategyNotifier.initNotifier();
        registerPushListeners();
        registerExitListener();
    }

    // Remove every strategy
    @Override
    public void removeStrategies(List<PluginStrategy> strategies) {
        strategyNotifier.deleteStrategies(strategies);
    }

    /**
     * Acts only on plugins not yet enabled. Related plugins are requested first with the same
     * state, then this plugin, and the state byte is stored after sending; getRequestState reads
     * it back.
     */
    @Override
    public void sendRequest(int plugId, String source, byte state, PluginCallback callback) {
        if (PiManagerBase.getInstance().isPiEnabled(plugId)) {
            return;
        }
        handleRelatedPlugins(plugId, state);
        PluginRequests.requestPlugin(plugId, source, callback);
        // 记录状态
        strategyRecord.setState(plugId, state);
    }

    /**
     * Cancels with the same id, source and callback; the stored state byte is left as it was.
     */
    @Override
    public void cancelRequest(int plugId, String source, PluginCallback callback) {
        PluginRequests.cancelPluginRequest(plugId, source, callback);
    }

    /**
     * The reverse test of sendRequest: it acts only on enabled plugins. For example, 141 with
     * state 10 first requests 269 if 269 is not enabled, then sends the code and stores 10.
     */
    @Override
    public void sendRequestWithCode(int plugId, int code, byte state, PluginCallback callback) {
        if (!PiManagerBase.getInstance().isPiEnabled(plugId)) {
            return;
        }
        handleLinkedPlugin(plugId, state);
        PluginRequests.sendPluginAction(plugId, code, callback);
        // 记录状态
        strategyRecord.setState(plugId, state);
    }

    /**
     * 联动的插件
     */
    private void handleLinkedPlugin(final int pluginId, final byte state) {
        // Only 141 has a linked plugin: 269 is requested with the caller's state when it is not
        // enabled. Other ids do nothing.
        switch (pluginId) {
            case 141:
                if (!PiManagerBase.getInstance().isPiEnabled(269)) {
                    sendRequest(269, null,
                                state,
                                null);
                }
                break;
        }
    }

    private void handleRelatedPlugins(final int pluginId, final byte state) {
        // Companions are requested before the main plugin: 135 and 223 need 123, and 171 needs 145
        // and 147. For 141, code 2 with state 10 goes to 269 instead, but only if 269 is enabled.
        // The nested calls reach ids with no case here, so nothing chains further.
        switch (pluginId) {
            case 135:
            case 223:
                if (!PiManagerBase.getInstance().isPiEnabled(123)) {
                    sendRequest(123, null,
                                state,
                                null);
                }
                break;
            case 141: {
                if (PiManagerBase.getInstance().isPiEnabled(269)) {
                    sendRequestWithCode(269,
                                        2,
                                        (byte) 10,
                                        null
                    );
                }
                break;
            }
            case 171: {
                if (!PiManagerBase.getInstance().isPiEnabled(145)) {
                    sendRequest(145, null,
                                state,
                                null);
                }
                if (!PiManagerBase.getInstance().isPiEnabled(147)) {
                    sendRequest(147, null,
                                state,
                                null);
                }
                break;
            }
        }

    }

    /**
     * Linked plugins are handled with state 9 whatever state is passed, while the passed state is
     * what gets stored for each id. A null list skips the loop but is still handed to
     * requestPlugins.
     */
    @Override
    public void sendBatchRequest(ArrayList<Integer> ids, byte state,
                                 PluginCallback callback) {
        if (ids != null) {
            for (Integer id : ids) {
                handleLinkedPlugin(id, (byte) 9);
                // 记录状态
                strategyRecord.setState(id, state);
            }
        }
        PluginRequests.requestPlugins(ids, callback);
    }

    /**
     * Same pattern as sendBatchRequest, but using handleRelatedPlugins. Sources and modes go
     * straight to requestPluginsWithSources, and no id is skipped for being enabled.
     */
    @Override
    public void sendBatchWithLists(byte state, ArrayList<Integer> ids, ArrayList<String> sources,
                                   ArrayList<Integer> modes, PluginCallback callback) {
        if (ids != null) {
            for (Integer id : ids) {
                handleRelatedPlugins(id, (byte) 9);
                // 记录状态
                strategyRecord.setState(id, state);
            }
        }
        PluginRequests.requestPluginsWithSources(ids, sources, modes, callback);
    }

    @Override
    public byte getRequestState(int pluginId) {
        return strategyRecord.getState(pluginId);
    }

    @Override
    public PluginSelection selectPlugins() {
        return PluginRouteConfig.selectPlugins();
    }

    /**
     * For a performed action 1 strategy, the state is updated on the background worker after a
     * 10-second sleep. Mode 1 stores 4 for type 4 and 5 for other non-zero types; other modes
     * store 7 and 8. Type 0 keeps its state.
     */
    @Override
    public void onStrategyDone(final PluginStrategy strategy, boolean performed) {
        if (strategy != null) {
            if (strategy.action == 1 && performed) {
                final BackgroundWorker backgroundWorker = (BackgroundWorker) ServiceCache
                        .getBaseService(4);
                backgroundWorker.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The sleep blocks the worker thread, not the caller; an interrupt is
                            // printed and the state update still runs.
                            Thread.sleep(10000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (strategy.mode == 1) {
                            if (strategy.type == 4) {
                                strategyRecord.setState(strategy.pluginId, (byte) 4);
                            } else if (strategy.type != 0) {
                                strategyRecord.setState(strategy.pluginId, (byte) 5);
                            }
                        } else {
                            if (strategy.type == 4) {
                                strategyRecord.setState(strategy.pluginId, (byte) 7);
                            } else if (strategy.type != 0) {
                                strategyRecord.setState(strategy.pluginId, (byte) 8);
                            }
                        }
                    }
                }, "onTipStrategyDoneByUser");
            }
            // Reporting is independent of action: a performed mode 0 strategy reports an event for
            // types 1 to 3, and a performed mode 1 strategy notifies code 6, then 7.
            if (strategy.mode == 0 && performed) {
                int eventId;
                switch (strategy.type) {
                    case 1:
                        eventId = 261646;
                        break;
                    case 2:
                        eventId = 261642;
                        break;
                    case 3:
                        eventId = 261640;
                        break;
                    default:
                        eventId = 0;
                        break;
                }
                if (eventId != 0) {
                    reportStrategyEvent(eventId, strategy);
                }
            } else if (strategy.mode == 1 && performed) {
               strategyNotifier.notifyStrategy(strategy, 6);
                strategyNotifier.notifyStrategy(strategy, 7);
            }
        }
    }

    /**
     * 对应事件上报
     *
     * @param eventCode 事件码
     * @param strategy 业务模型
     */
    private void reportStrategyEvent(int eventCode, PluginStrategy strategy) {
        if (strategy != null) {
            ArrayList<String> strings = new ArrayList<>();
            strings.add(String.valueOf(strategy.pluginId));
            strings.add(String.valueOf(StrategyConst.getStrategyType(strategy)));
            StatReporter.sendStringList(AppEnv.getInstance().getSessionId(), eventCode, strings,
                                         22);
        }
    }

    /**
     * Reuses eventListener, so a 1004 message marks the memory monitor suspicious.
     */
    private void registerExitListener() {
        MessageCodes msm = (MessageCodes) ServiceCache.getBaseService(8);
        msm.registerListener(1004, eventListener);
    }

    private void registerPushListeners() {
        registerConchPush();
        MessageCodes msm = (MessageCodes) ServiceCache.getBaseService(8);
        msm.registerListener(1013, eventListener);
        msm.registerListener(1012, eventListener);
    }

    /**
     * Push receiver that records the pushed id
     */
    private void registerConchPush() {
        // The reply to push 706 goes through sendPush with result 1 when the first id parses as an
        // integer and is recorded. It is 3 otherwise, including empty lists, unparsable ids and a
        // null push.
        final ConchService service = (ConchService) ServiceCache.getBaseService(17);
        service.requestPush(706, new ConchService.PushCallback() {
            @Override
            public void onReceive(ConchService.ConchPushInfo conchPushInfo) {
                int result = 3;
                if (conchPushInfo != null) {
                    ListResponse response = PayloadParser
                            .parse(conchPushInfo.payload.data, new ListResponse(), false);
                    if (response != null && response.ids != null) {
                        if (response.ids.size() > 0) {
                            try {
                                int pushId = Integer.valueOf(response.ids.get(0));
                                strategyRecord.recordPushId(pushId);
                                result = 1;
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                service.sendPush(conchPushInfo, 3, result);
            }
        });
    }

    /**
     * Check for expired plugins to clean them up
     * @param usedPlugin enabled plugins
     */
    private void cleanupExpired(List<Integer> usedPlugin) {
        if (usedPlugin == null) {
            return;
        }
        int expireDays = strategyRecord.getExpireDays();
        long lastCheck = strategyRecord.getLastCheckTime();
        // With expireDays 7 the integer half is 3. When isDaysApart reports that gap since the
        // last check, every used plugin's run time is reset to 0 and none is unplugged in this
        // pass.
        boolean searched = DateUtils.isDaysApart(System.currentTimeMillis(), lastCheck, expireDays / 2);
        long now = System.currentTimeMillis();
        boolean destroyCall = false;
        for (Integer id : usedPlugin) {
            if (searched) {
                strategyRecord.setLastRunTime(id, 0);
                continue;
            }
            long lastUsed = strategyRecord.getLastRunTime(id);
            // The cast to long comes before multiplying because 30 days is 2,592,000,000 ms, above
            // the int maximum. A run time of 0 never expires.
            if (lastUsed > 0
                && (now - lastUsed) > ((long) expireDays) * 24 * 60 * 60 * 1000) {
                // 拔掉
                sendRequestWithCode(id, 2, (byte) 10,
                                    null);
                // 日志上报
                ArrayList<String> trafficEventString = new ArrayList<>();
                trafficEventString.add(String.valueOf(id));
                trafficEventString.add(String.valueOf(1));
                StatReporter
                        .sendStringList(AppEnv.getInstance().getSessionId(), 261646,
                                        trafficEventString, 22);
                destroyCall = true;
            }
        }
        // Stored even when nothing expired, which also moves the one-day gate in the Handler
        // forward.
        strategyRecord.setLastCheckTime(now);
        if (destroyCall) {
            MemoryMonitor.getInstance().markSuspicious();
        }
    }

    /**
     * Holder class: the service and its process-dependent setup are created on the first
     * getInstance() call.
     */
    private static class InstanceHolder {
        static StrategyService instance = new StrategyService();
    }

}
