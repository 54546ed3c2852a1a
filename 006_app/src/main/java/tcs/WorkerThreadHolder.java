package tcs;

import android.os.HandlerThread;

/**
 * One shared worker thread with a looper, started on first use; quitWorker() ends it and the next
 * getWorkerThread() starts a new one.
 */
public class WorkerThreadHolder {

    private static final WorkerThreadHolder INSTANCE = new WorkerThreadHolder();

    private HandlerThread worker;

    public static WorkerThreadHolder getInstance() {
        return INSTANCE;
    }

    public synchronized HandlerThread getWorkerThread() {
        if (worker == null || !worker.isAlive()) {
            worker = new HandlerThread("tcs_worker");
            worker.start();
        }
        return worker;
    }

    public synchronized void quitWorker() {
        if (worker != null) {
            worker.quit();
            worker = null;
        }
    }
}
