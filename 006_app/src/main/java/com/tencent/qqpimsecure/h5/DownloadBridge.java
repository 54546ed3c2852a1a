/*
 * Relays the progress of one download task to other components through broadcasts. A broadcast
 * with the listener action carries a task key, which the receiver stores before it registers
 * messageHandler with ForePiManager. The handler reads task messages, keeps only those whose key
 * matches, limits case 4 messages to about one per second, and rebroadcasts progress and state
 * under a permission. A case 5 message for the matching task unregisters the handler, and
 * registerListener must run before any of this can start.
 */
package com.tencent.qqpimsecure.h5;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;

import com.tencent.qqpimsecure.model.AppDownloadTask;
import com.tencent.server.base.IpcDispatcher;
import com.tencent.server.fore.ForePiManager;
import com.tencent.server.base.QQSecureApplication;

import meri.pluginsdk.PluginCallback;
import meri.util.BaseReceiver;

public class DownloadBridge {

    /**
     * The field is volatile so that the double-checked lookup in getInstance sees a fully built
     * instance.
     */
    private static volatile DownloadBridge instance = null;
    private static final String TAG = DownloadBridge.class.getSimpleName();
    private DownloadListenerReceiver receiver;
    /**
     * The task key is null until a listener broadcast arrives, and each later broadcast replaces
     * it.
     */
    private String taskKey = null;
    /**
     * Holds the time in milliseconds of the last case 4 message that passed the throttle; zero
     * means none has passed yet.
     */
    private long lastCallbackTime;

    public static DownloadBridge getInstance() {
        if (instance == null) {
            synchronized (IpcDispatcher.class) {
                if (instance == null) {
                    instance = new DownloadBridge();
                }
            }
        }
        return instance;
    }

    public void registerListener() {
        // Once a receiver exists, later calls do nothing, so it is registered at most once.
        if (receiver == null) {
            receiver = new DownloadListenerReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("qqpimsecure.action.msg.download_listener");
            try {
                QQSecureApplication.getContext().registerReceiver(receiver, filter,
                        "com.belvatro.security.INNER_BROCAST", null);
            } catch (Exception e) {
            }
        }
    }

    public void registerTaskCallback() {
        // Register and unregister pass the same handler object and differ only in the third
        // argument.
        ForePiManager.getInstance().dispatchCallback(163, 0, 65537, messageHandler);
    }

    public void unregisterTaskCallback() {
        ForePiManager.getInstance().dispatchCallback(163, 0, 65538, messageHandler);
    }

    private PluginCallback messageHandler = new PluginCallback() {
        @Override
        public boolean handleMessage(Message message) {
            Object t;
            int id = message.arg1;
            Boolean unregister = false;
            Boolean refresh = true;
            switch (id) {
                case 1:
                    t = message.getData().getParcelable("task");
                    break;
                case 4:
                    t = message.getData().getParcelable("task");
                    // 屏蔽更新回调的频率
                    if (lastCallbackTime == 0
                            || lastCallbackTime + 1000 < System.currentTimeMillis()) {
                        lastCallbackTime = System.currentTimeMillis();
                    } else {
                        refresh = false;
                    }
                    break;
                case 6:
                    t = message.getData().getParcelable("task");
                    break;
                case 3:
                    t = message.getData().getParcelable("task");
                    // 让下一次更新回调不被屏蔽
                    lastCallbackTime = System.currentTimeMillis() - 1000;
                    break;
                case 5:
                    t = message.getData().getParcelable("task");
                    unregister = true;
                    break;
                case 9:
                    t = message.getData().getParcelable("task");
                    break;
                case 8:
                    t = message.getData().getParcelable("task");
                    break;
                case 2:
                    // This yields a list, which fails the AppDownloadTask check below, so it is
                    // never forwarded.
                    t = message.getData().getParcelableArrayList("tasks");
                    break;
                default:
                    t = null;
                    break;
            }
            if (t != null && refresh && t instanceof AppDownloadTask) {
                AppDownloadTask task = (AppDownloadTask) t;
                // While taskKey is null, equals returns false, so nothing is forwarded before a
                // listener broadcast.
                if (task.getKey().equals(taskKey)) {
                    Intent intent = new Intent("qqpimsecure.action.msg.download_callback");
                    intent.putExtra("extra_download_progress", task.progress);
                    intent.putExtra("extra_download_state", task.state);
                    Context context = QQSecureApplication.getContext();
                    context.sendBroadcast(intent, "com.belvatro.security.INNER_BROCAST");

                    // The handler unregisters only after the final state for the matching task has
                    // been broadcast.
                    if (unregister)
                        unregisterTaskCallback();
                }
            }
            return true;
        }
    };

    private class DownloadListenerReceiver extends BaseReceiver {
        @Override
        public void handleReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if ("qqpimsecure.action.msg.download_listener".equals(intent.getAction())) {
                    // Each listener broadcast registers the callback again after the key is
                    // stored.
                    taskKey = intent.getStringExtra("extra_params");
                    registerTaskCallback();
                }
            }
        }
    }
}
