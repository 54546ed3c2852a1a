package uilib.frame;

import android.content.Context;
import android.os.Message;

/**
 * Page that loads its data off the UI thread: message -1 to {@link #getHandler()} runs
 * {@link #loadData()} on a worker, and its result comes back to {@link #onDataLoaded(Object)} on
 * the UI thread, unless the page was destroyed meanwhile.
 */
public abstract class BaseView extends BasePage {

    static final int MSG_LOAD = -1;
    private static final int MSG_LOADED = -2;

    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, int layoutId) {
        super(context, layoutId);
    }

    /** Runs on a worker thread. */
    public abstract Object loadData();

    /** Runs on the UI thread with what {@link #loadData()} returned. */
    public abstract void onDataLoaded(Object data);

    @Override
    void dispatchPageMessage(Message msg) {
        if (msg.what == MSG_LOAD) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Object data = loadData();
                    getHandler().obtainMessage(MSG_LOADED, data).sendToTarget();
                }
            }, getClass().getSimpleName() + ".loadData");
        } else if (msg.what == MSG_LOADED) {
            if (state != STATE_DESTROYED) {
                onDataLoaded(msg.obj);
            }
        } else {
            super.dispatchPageMessage(msg);
        }
    }
}
