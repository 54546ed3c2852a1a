/*
 * Base class for panel toggles that switch a system feature off the main thread. toggle marks the
 * item busy and runs applyState2 as an urgent background task. The task then posts the requested
 * state and its success to a main-looper Handler, which calls onStateChanged. Subclasses override
 * those two hooks. setState maps a ToggleState onto the widget display.
 */
package app.resources;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqpimsecure.plugin.quickpanel.bg.PiQuickPanelUD;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.floatview.ui.ShortcutWidget;

public abstract class ToggleShortcutItem extends ToggleItem {

    static public enum ToggleState {
        STATE_UNKNOW, STATE_TURNING_OFF, STATE_OFF, STATE_TURNING_ON, STATE_ON,
    };

    /**
     * Created lazily by the first finished toggle and bound to the application's main looper, so
     * onStateChanged always runs on the UI thread.
     */
    protected Handler mHandler;
    /**
     * The message code 1, used both when obtaining messages and in the handler's switch.
     */
    protected final int state = 1;

    public ToggleShortcutItem(ShortcutWidget widget, Context ctx, PanelItem.Callback cb) {
        super(widget, ctx, cb);
        mHandler = null;
    }

    protected void ensureHandler() {
        if (mHandler == null) {
            mHandler = new Handler(PiQuickPanelUD.getApplicationContext()
                    .getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                    case state:
                        boolean on = (msg.arg1 == 1);
                        boolean success = (msg.arg2 == 1);

                        onStateChanged(on, success);
                        break;
                    }
                }
            };
        }
    }

    /**
     * 给具体子类使用的打开开关接口<br>
     * 注意，关联子类可能会进行一些特殊处理, 子类的特殊处理方法
     * {#ref onStateChanged(boolean, boolean)}
     *
     * @return 0 已开始切换，1 上一次切换尚未完成
     */
    protected int toggle(final boolean on) {
        // While a switch is in progress, the call does nothing and returns 1.
        if (busy) return 1;
        busy = true;

        BackgroundWorker worker = (BackgroundWorker) PiQuickPanelUD
                .getInstance().getPluginContext().getService(4);
        worker.addUrgentTask(new Runnable() {
            public void run() {
                boolean success = applyState2(on);
                // ensureHandler runs on the worker thread, but the handler is tied to the main
                // looper, so the message is still delivered on the UI thread.
                ensureHandler();
                Message msg = mHandler.obtainMessage(state);
                msg.arg1 = on ? 1 : 0;
                msg.arg2 = success ? 1 : 0;
                mHandler.sendMessage(msg);
                // busy is cleared once the message is queued, which can be before onStateChanged
                // has run.
                busy = false;
            }
        }, "togglAsynchronous");

        return 0;
    }

    /**
     * 继承子类方法：在后台线程中执行切换，返回是否成功
     */
    protected boolean applyState2(boolean on) {
        // The default reports failure, so a subclass that does not override this always reaches
        // onStateChanged with success false.
        return false;
    }

    /**
     * 继承子类方法：切换结束后在主线程回调
     */
    protected void onStateChanged(boolean on, boolean success) {

    }

    public void setState(ToggleState state) {
        // Without a widget the call is a no-op.
        if (widget == null) return;
        switch (state) {
        case STATE_TURNING_ON:
        case STATE_TURNING_OFF:
            // Transitional states only show the changing indicator; STATE_UNKNOW changes nothing.
            widget.setChanging(true);
            break;
        case STATE_ON:
            applyState(true);
            break;
        case STATE_OFF:
            applyState(false);
            break;
        default:
            break;
        }
        return;
    }
}
