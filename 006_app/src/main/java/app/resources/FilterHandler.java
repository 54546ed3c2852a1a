/*
 * Delivers filter results on one background looper shared by all instances. dispatch wraps a
 * WriteTask in a MESSAGE_DISPATCH message. handleMessage later runs the task's own callbacks and
 * then passes its entity, flags, result and args to each registered Callback. Callbacks are kept
 * in a concurrent queue, so they can be added or removed from any thread while messages are being
 * handled.
 */
package app.resources;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ConcurrentLinkedQueue;

import pelmelix.common.module.aresengine.AbstractSmsEntity;
import pelmelix.common.module.aresengine.WriteTask;

/**
 * 填充拦截回调的数据，将结果post给外部回调
 *
 */
public class FilterHandler extends Handler {

    /** 异步回调的消息 */
    protected static final int MESSAGE_DISPATCH = 3456;
    /** handler的looper */
    private static final Looper looper;

    static {
        // Created and started once, when the class loads; HandlerThread.getLooper blocks until the
        // thread's looper exists, so every constructor gets a ready looper.
        HandlerThread thread = HookRegistry.getInstance().createHandlerThread(FilterHandler.class.getName());
        thread.start();
        looper = thread.getLooper();
    }

    /**
     * 用于存放注册的所有回调
     */
    private ConcurrentLinkedQueue<Callback> callbacks;

    public FilterHandler() {
        super(looper);
        callbacks = new ConcurrentLinkedQueue<Callback>();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MESSAGE_DISPATCH) {
            WriteTask result = (WriteTask) msg.obj;
            // Runnables that are Thread objects are started and run concurrently; any other
            // Runnable runs inline on this handler thread, before any Callback is notified.
            for (Runnable t : result.callbacks) {
                if (t instanceof Thread) {
                    ((Thread) t).start();
                } else {
                    t.run();
                }
            }
            // 取出结果中的各项数据，回调给各个回调实例
            AbstractSmsEntity e = result.entity;
            // The task's flags field is passed as level and its result field as action.
            int level = result.flags;
            int action = result.result;
            Object[] features = result.args;
            // Iteration over ConcurrentLinkedQueue is weakly consistent, so a callback added
            // during delivery may or may not receive this result.
            for (Callback t : callbacks) {
                t.onResult(e, level, action, features);
            }
        }

    }

    /**
     * 将消息任务post给订阅者
     *
     * @param action
     *            封装拦截结果的消息任务
     */
    public synchronized void dispatch(WriteTask action) {
        // A null task is ignored, so no message is queued for it.
        if (action != null) {
            Message m = obtainMessage(MESSAGE_DISPATCH);
            m.obj = action;
            m.sendToTarget();
        }
    }

    /**
     * 增加回调实例
     *
     * @param callback
     *            回调实例
     */
    public final void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    /**
     * 移除某个回调实例
     *
     * @param callback
     *            回调实例
     */
    public final void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public static interface Callback {
        /**
         * 拦截处理结果回调
         */
        public abstract void onResult(AbstractSmsEntity entity, int level, int action, Object... features);
    }

}
