/*
 * Base for one-shot tasks that compute on whichever thread calls run and then deliver the result
 * on the main thread. run calls doInBackground unless the task is cancelled or finished, then
 * posts message 2 to a main-looper handler. That handler calls onResult, drops queued messages and
 * unregisters the task. Each instance is added to the static workers list when constructed and
 * removed on result or cancel, so the list keeps it reachable while the handler holds only a weak
 * reference.
 */
package app.resources;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BackgroundWorker3 implements Runnable {
    /**
     * Guarded by synchronizing on the list itself in register and unregister.
     */
    static List<BackgroundWorker3> workers = new ArrayList<>();
    Handler handler = new WorkerHandler(this);
    Object argument;
    boolean mCancel = false;
    boolean finished = false;

    public BackgroundWorker3(Object param) {
        register(this);
        this.argument = param;
    }


    private static void register(BackgroundWorker3 worker) {
        synchronized (BackgroundWorker3.workers) {
            BackgroundWorker3.workers.add(worker);
        }
    }

    private static void unregister(BackgroundWorker3 worker) {
        synchronized (BackgroundWorker3.workers) {
            BackgroundWorker3.workers.remove(worker);
        }
    }

    public boolean isCancelled() {
        return this.mCancel;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public abstract Object doInBackground(Object param);

    public abstract void onResult(Object result);

    public abstract void handleMessage(Message msg);

    public void cancel() {
        // Setting finished, not mCancel, is what stops both run and the handler from delivering a
        // result.
        this.finished = true;
        this.clearMessages();
        unregister(this);
    }

    @Override
    public void run() {
        Object result = null;
        if (!this.isCancelled() && !this.isFinished()) {
            result = this.doInBackground(this.argument);
        }
        // Checked again after the work, so a cancel during doInBackground suppresses the result
        // message.
        if (!this.isFinished()) {
            Message msg = handler.obtainMessage(2);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    private void clearMessages() {
        handler.removeMessages(1);
        handler.removeMessages(2);
    }

    static class WorkerHandler extends Handler {
        WeakReference<BackgroundWorker3> workerRef;

        public WorkerHandler(BackgroundWorker3 worker) {
            super(Looper.getMainLooper());
            this.workerRef = new WeakReference<>(worker);
        }

        @Override
        public void handleMessage(Message msg) {
            BackgroundWorker3 worker = this.workerRef.get();
            // A collected or finished worker drops the message without acting on it.
            if (worker != null && !worker.isFinished()) {
                switch (msg.what) {
                    case 1:
                        // For type 1, obj holds another Message, which is unwrapped for the
                        // subclass.
                        worker.handleMessage((Message) msg.obj);
                        break;

                    case 2:
                        worker.onResult(msg.obj);
                        worker.clearMessages();
                        unregister(worker);
                        break;

                }
            }
        }
    }
}
