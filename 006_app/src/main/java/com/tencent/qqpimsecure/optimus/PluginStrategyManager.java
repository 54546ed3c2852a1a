/*
 * Decides how a plugin strategy is carried out and when its tip is shown. handleStrategy may only
 * notify and stop, may send a plugin request at once through the PluginRequestSender service, or
 * may pass the strategy to scheduleStrategy. scheduleStrategy checks the show count and the
 * interval, then posts the strategy to a main-looper Handler. The Handler shows it, builds an
 * expanded notification, or defers it into one of two pending sets when a flag is unset or the
 * desktop activity is on top. The event listener keeps those flags from message ids 1030 to 1033
 * and replays deferred strategies through handleStrategy; one instance is created lazily through
 * InstanceHolder.
 */
package com.tencent.qqpimsecure.optimus;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obvidor.service.ServiceCache;
import com.tencent.qqpimsecure.optimus.StrategyConst.PluginStrategy;
import com.tencent.server.base.BaseHelper;
import com.tencent.server.base.PiManagerBase;
import com.tencent.server.base.QQSecureApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import meri.pluginsdk.PluginCallback;
import meri.pluginsdk.PluginIntent;

import app.resources.AppEnv;
import app.resources.MessageCodes;
import app.resources.NotificationHost;
import app.resources.PluginRequestSender;
import app.resources.ResourceIds;
import app.resources.StatReporter;
import app.resources.TaskUtils;

/**
 * Handles plugin strategies
 */
public class PluginStrategyManager {
    /**
     * Set true by message 1030 and false by 1031; type 2 strategies are deferred while it is
     * false.
     */
    boolean screenOn = false;
    /**
     * Set true by 1032 and false by 1033; type 3 strategies are deferred while it is false.
     */
    boolean userPresent = false;

    /**
     * Type 2 strategies held by deferStrategy until the next 1030 message; as a HashSet it keeps
     * one entry for strategies that are equal.
     */
    private HashSet<PluginStrategy> pendingOnScreenStrategies = new HashSet<PluginStrategy>();
    /**
     * Type 1 and type 3 strategies held by deferStrategy until the next 1032 message.
     */
    private HashSet<PluginStrategy> pendingUserPresentStrategies = new HashSet<PluginStrategy>();
    private MessageCodes.IntentReceiver eventListener = new MessageCodes.IntentReceiver() {
        @Override
        public void onReceive(int messageId, Intent data) {
            switch (messageId) {
                case 1030:
                    screenOn = true;
                    if (!pendingOnScreenStrategies.isEmpty()) {
                        // Only one deferred strategy is replayed per event: the first in iteration
                        // order goes to handleStrategy and is removed, and the others wait for a
                        // later 1030. The removal after the call is not disturbed, because any new
                        // deferral reaches the set later, through a Handler message.
                        Iterator<PluginStrategy> iterator = pendingOnScreenStrategies.iterator();
                        PluginStrategy strategy = iterator.next();
                        if (strategy != null) {
                            handleStrategy(strategy);
                        }
                        iterator.remove();
                    }
                    break;
                case 1031:
                    screenOn = false;
                    break;
                case 1032:
                    userPresent = true;
                    if (!pendingUserPresentStrategies.isEmpty()) {
                        // Same one-per-event replay for 1032. handleStrategy can route the
                        // strategy back through scheduleStrategy, where a desktop on top defers it
                        // again.
                        Iterator<PluginStrategy> iterator = pendingUserPresentStrategies.iterator();
                        PluginStrategy strategy = iterator.next();
                        if (strategy != null) {
                            handleStrategy(strategy);
                        }
                        iterator.remove();
                    }
                    break;
                case 1033:
                    userPresent = false;
                    break;
            }
        }
    };

    /**
     * Runs on the main looper. Message 1 carries a type 1 to 3 strategy and message 2 a type 4
     * strategy, both posted from scheduleStrategy.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PluginStrategy strategy = (PluginStrategy) msg.obj;
                    if (strategy == null) {
                        break;
                    }
                    // Type 2 needs the screen flag and type 3 the user-present flag. Type 1 checks
                    // neither flag and is held back only by the desktop test below.
                    if ((strategy.type == 2 && !screenOn)
                            || (strategy.type == 3 && !userPresent)) {
                        deferStrategy(strategy);
                        break;
                    }
                    if (isDeskTopActivityOnTop()) {
                        // 桌面在前台时暂缓
                        deferStrategy(strategy);
                    } else {
                        // After the show, the per-plugin shown count goes up by one and the time
                        // is stamped; scheduleStrategy reads both next time for maxCount and
                        // intervalHours.
                        onStrategyShown(strategy);
                        int count = strategyRecord.getShownCount(strategy.pluginId);
                        strategyRecord.setShownCount(strategy.pluginId, ++count);
                        strategyRecord.setLastShowTime(strategy.pluginId, System.currentTimeMillis());
                        if (strategy.mode == 1) {
                            new StrategyNotifier().recordStrategy(strategy);
                        }
                    }
                    break;
                }
                case 2: {
                    PluginStrategy strategy = (PluginStrategy) msg.obj;
                    doShowTip(strategy);
                    break;
                }
            }
        }
    };

    private StrategyRecord strategyRecord = new StrategyRecord();
    private StrategyNotifier strategyNotifier = new StrategyNotifier();

    public static PluginStrategyManager getInstance() {
        return InstanceHolder.instance;
    }

    private PluginStrategyManager() {
        // Runs once, on the first getInstance(). It subscribes the one listener to all four ids of
        // the message service, so both flags start false until a matching event arrives.
        MessageCodes manager = (MessageCodes) ServiceCache.getBaseService(8);
        manager.registerListener(1032, eventListener);
        manager.registerListener(1030, eventListener);
        manager.registerListener(1033, eventListener);
        manager.registerListener(1031, eventListener);
    }

    /**
     * Handle plugin strategy
     * @param strategy, plugin strategy
     */
    public void handleStrategy(PluginStrategy strategy) {
        // A null strategy is ignored. For action 1 the order of checks matters. An enabled plugin,
        // or a pluginId of 0 or less, only gets a mode 1 notification with code 8. A recorded
        // plugin is recorded and notified again. Only after both checks does type 0 request the
        // plugin, and other types go to scheduleStrategy.
        if (strategy == null) {
            return;
        }
        if (strategy.action == 1) {
            // 提示操作
            if (strategy.pluginId <= 0 || PiManagerBase.getInstance().isPiEnabled(strategy.pluginId)) {
                if (strategy.mode == 1) {
                    strategyNotifier.notifyStrategy(strategy, 8);
                }
                return;
            }

            if(strategyRecord.isRecorded(strategy.pluginId)){
                if (strategy.mode == 1) {
                    strategyNotifier.recordStrategy(strategy);
                    strategyNotifier.notifyStrategy(strategy, 8);
                }
                return;
            }

            // Type 0 requests the plugin at once. Mode 0 uses state 9 plus a stat report; other
            // modes use state 6 with a callback that notifies code 6 when the request answers.
            if (strategy.type == 0) {
                PluginRequestSender sender = (PluginRequestSender) ServiceCache
                        .getBaseService(24);
                if (strategy.mode == 0) {
                    sender.sendRequest(strategy.pluginId, null, (byte) 9,
                                       null);
                    reportStrategyEvent(261638, strategy);
                } else {
                    sender.sendRequest(strategy.pluginId, null, (byte) 6,
                                       new PluginCallback() {
                                           @Override
                                           public boolean handleMessage(Message msg) {
                                               strategyNotifier.notifyStrategy(strategy, 6);
                                               return super.handleMessage(msg);
                                           }
                                       });
                }
                // Mode 1 also records the strategy and notifies code 5 right after sending, before
                // the callback can fire.
                if (strategy.mode == 1) {
                    strategyNotifier.recordStrategy(strategy);
                    strategyNotifier.notifyStrategy(strategy, 5);
                }
            } else {
                scheduleStrategy(strategy);
            }
        } else if (strategy.action == 2) {
            // Action 2 sends code 2, which sendRequestWithCode only passes on for an enabled
            // plugin. Mode 0 uses state 10 and reports 261637; other modes use state 12 with a
            // code 6 callback. No record or show-count check applies on this path.
            PluginRequestSender sender = (PluginRequestSender) ServiceCache
                    .getBaseService(24);
            if (strategy.mode == 0) {
                sender.sendRequestWithCode(strategy.pluginId, 2, (byte) 10,
                                           null);
                reportStrategyEvent(261637, strategy);
            } else {
                sender.sendRequestWithCode(strategy.pluginId, 2, (byte) 12,
                                           new PluginCallback() {
                                               @Override
                                               public boolean handleMessage(Message msg) {
                                                   strategyNotifier.notifyStrategy(strategy, 6);
                                                   return super.handleMessage(msg);
                                               }
                                           });
                // This sits inside the non-zero mode branch, so only mode 1 records and notifies
                // here; other non-zero modes only send.
                if (strategy.mode == 1) {
                    strategyNotifier.recordStrategy(strategy);
                    strategyNotifier.notifyStrategy(strategy, 5);
                }
            }
        }
    }

    public void scheduleStrategy(final PluginStrategy strategy) {
        if (strategy == null) {
            return;
        }
        // 策略是否可以执行
        if (strategyRecord.getShownCount(strategy.pluginId) >= strategy.maxCount && strategy.maxCount > 0) {
            return;
        }
        long lastShowTime = strategyRecord.getLastShowTime(strategy.pluginId);
        long currentTime = System.currentTimeMillis();
        // The multiplication is done in long: intervalHours 24 gives 86,400,000 ms, so a strategy
        // last shown 20 hours ago is dropped, not deferred. A plugin never shown has a last show
        // time of 0 and passes.
        if (currentTime - lastShowTime < (long) strategy.intervalHours * 60 * 60 * 1000) {
            return;
        }
        // 补充没有内容的通知文字
        if(strategy.content == null){
            strategy.content = BaseHelper.getContext().getString(ResourceIds.StringIds.optimus_default_content);
        }
        // Types 1 to 3 go to Handler message 1, which shows or defers them, and type 4 goes to
        // message 2, which builds the notification; other types are ignored.
        switch (strategy.type) {
            case 1:
            case 2:
            case 3: {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = strategy;
                mHandler.sendMessage(message);
                break;
            }
            case 4:{
                Message message = Message.obtain();
                message.what = 2;
                message.obj = strategy;
                mHandler.sendMessage(message);
            }
            default:
                break;
        }
    }

    /**
     * Sends pluginId and StrategyConst.getStrategyType as a two-item string list under the current
     * session id; a null strategy sends nothing.
     */
    private void reportStrategyEvent(int eventCode, PluginStrategy strategy) {
        if (strategy != null) {
            ArrayList<String> strings = new ArrayList<>();
            strings.add(String.valueOf(strategy.pluginId));
            strings.add(String.valueOf(StrategyConst.getStrategyType(strategy)));
            StatReporter.sendStringList(AppEnv.getInstance().getSessionId(), eventCode, strings, 22);
        }
    }


    /*==================== Private methods ====================*/
    private void doShowTip(PluginStrategy strategy) {
        // Builds the expanded notification for a type 4 strategy. The title and the button text
        // fall back to string resources when null. Both buttons carry equal PluginIntents holding
        // the strategy, so either one leads to the same action.
        NotificationHost notificationManager = (NotificationHost) ServiceCache
                .getBaseService(14);
        NotificationHost.ExpandedNotifyData expandedNotifyData = new NotificationHost.ExpandedNotifyData();
        expandedNotifyData.notification = new Notification();
        expandedNotifyData.notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS
                | Notification.FLAG_ONLY_ALERT_ONCE;
        expandedNotifyData.requestCode = 12;
        expandedNotifyData.tag = "a.a";
        expandedNotifyData.titleOne = strategy.title;
        if (expandedNotifyData.titleOne == null) {
            expandedNotifyData.titleOne = BaseHelper.getContext().getString(ResourceIds.StringIds.optimus_default_title);
        }
        expandedNotifyData.textOne = strategy.content;
        int iconRes = 1 << BaseHelper.nextSequence() + 16 + 10000;
        int eventCode = (strategy.pluginId << 16) + 1;
        PluginIntent pi = new PluginIntent(eventCode);
        pi.putExtra("Sx4xsA", strategy.delayMillis > 0
                ? 20
                : 18);
        pi.putExtra("opt_strategy", strategy);
        NotificationHost.ButtonConfig buttonConfigTwo = new NotificationHost.ButtonConfig();
        buttonConfigTwo.iconRes = iconRes;
        buttonConfigTwo.priority = 2;
        buttonConfigTwo.intent = pi;
        expandedNotifyData.buttonTwo = buttonConfigTwo;

        PluginIntent pi2 = new PluginIntent(eventCode);
        pi2.putExtra("Sx4xsA", strategy.delayMillis > 0
                ? 20
                : 18);
        pi2.putExtra("opt_strategy", strategy);
        NotificationHost.ButtonConfig buttonConfigOne = new NotificationHost.ButtonConfig();
        buttonConfigOne.iconRes = iconRes;
        buttonConfigOne.priority = 2;
        buttonConfigOne.intent = pi2;
        expandedNotifyData.buttonOne = buttonConfigOne;
        expandedNotifyData.summary = strategy.buttonText;
        if (expandedNotifyData.summary == null) {
            expandedNotifyData.summary = BaseHelper.getContext().getString(ResourceIds.StringIds.optimus_enter);
        }
        // The strategy counts as shown when the notification is built, the same count and time
        // update the Handler makes for types 1 to 3.
        int count = strategyRecord.getShownCount(strategy.pluginId);
        strategyRecord.setShownCount(strategy.pluginId, ++count);
        strategyRecord.setLastShowTime(strategy.pluginId, System.currentTimeMillis());
        // Mode 0 adds opt_type through the button configs, which hold the same PluginIntent
        // objects pi and pi2, so the extra reaches the notification sent below.
        if (strategy.mode == 0) {
            reportStrategyEvent(261643,strategy);
            buttonConfigOne.intent.putExtra("opt_type", StrategyConst
                    .getStrategyType(strategy));
            buttonConfigTwo.intent.putExtra("opt_type", StrategyConst
                    .getStrategyType(strategy));
        } else {
            strategyNotifier.notifyStrategy(strategy, 5);
        }
        notificationManager.sendExpanded(expandedNotifyData);
    }

    /**
     * Passes the strategy to AppEnv command 119 in a Bundle. For mode 0 it then reports a
     * type-specific event, for types 1 to 3 only; for other types eventId stays 0 and nothing is
     * sent. When delayMillis is positive it also notifies code 5.
     */
    private void onStrategyShown(PluginStrategy strategy) {
        Bundle bundle = new Bundle();
        bundle.putInt("todo", 7799054);
        bundle.putParcelable("rf3Hnw", strategy);
        AppEnv.getInstance().sendCommand(119, bundle, null);
        if (strategy.mode == 0) {
            int eventId;
            switch (strategy.type) {
                case 1:
                    eventId = 261645;
                    break;
                case 2:
                    eventId = 261641;
                    break;
                case 3:
                    eventId = 261639;
                    break;
                default:
                    eventId = 0;
                    break;
            }
            if(eventId != 0) {
                reportStrategyEvent(eventId, strategy);
            }
        }
        if(strategy.delayMillis > 0){
            strategyNotifier.notifyStrategy(strategy, 5);
        }
    }

    /**
     * 判断当前显示的Activity是不是桌面
     */
    private boolean isDeskTopActivityOnTop() {
        // Only the simple class name is compared: a top activity x.y.DeskTopActivity yields
        // DeskTopActivity and matches. A null task or a null activity leaves the empty string and
        // returns false.
        ActivityManager.RunningTaskInfo taskInfo = TaskUtils.getTopTaskInfo(QQSecureApplication.getContext());
        String className = "";

        if (taskInfo != null && taskInfo.topActivity != null) {
            className = taskInfo.topActivity.getClassName();
            String[] classNames = className.split("\\.");
            className = classNames.length > 0 ? classNames[classNames.length - 1] : "";
        }
        return "DeskTopActivity".equals(className);
    }

    /**
     * Types 1 and 3 wait for the next 1032 event and type 2 for the next 1030. Any other type is
     * not kept, so the strategy is dropped.
     */
    private void deferStrategy(PluginStrategy strategy) {
        switch (strategy.type){
            case 1:
            case 3:
                pendingUserPresentStrategies.add(strategy);
                break;
            case 2:
                pendingOnScreenStrategies.add(strategy);
                break;
        }
    }

    /**
     * Holder class: the instance, and with it the listener registration, is created on the first
     * getInstance() call under the JVM's class-initialization lock.
     */
    private static class InstanceHolder {
        static PluginStrategyManager instance = new PluginStrategyManager();
    }
}
