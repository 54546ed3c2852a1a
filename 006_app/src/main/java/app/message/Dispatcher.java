/*
 * The shared state is the hunters map from key to loading ImageLoader2, guarded by its own lock in
 * each method. An entry is added on submit and removed when detach reports true, when its hunter
 * completes, or on shutdown.
 */
package app.message;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the loads on three worker threads, one load per request key (actions for a key already
 * loading join it), and hands finished loads to ImageLoader.deliverResult on the main thread.
 */
class Dispatcher {
    private final ExecutorService service = Executors.newFixedThreadPool(3);
    private final Map<String, ImageLoader2> hunters = new HashMap<String, ImageLoader2>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    void dispatchSubmit(Action action) {
        synchronized (hunters) {
            ImageLoader2 hunter = hunters.get(action.key);
            if (hunter != null) {
                hunter.attach(action);
                // The action joins the load already running for its key instead of starting
                // another.
                return;
            }
            // After shutdown a submission is dropped without any callback.
            if (service.isShutdown()) {
                return;
            }
            hunter = ImageLoader2.forRequest(action);
            hunters.put(action.key, hunter);
            hunter.future = service.submit(hunter);
        }
    }

    void dispatchCancel(Action action) {
        synchronized (hunters) {
            ImageLoader2 hunter = hunters.get(action.key);
            if (hunter != null && hunter.detach(action)) {
                hunters.remove(action.key);
                if (hunter.future != null) {
                    // cancel(false) does not interrupt a load already running; it only stops one
                    // not yet started.
                    hunter.future.cancel(false);
                }
            }
        }
    }

    void dispatchComplete(final ImageLoader2 hunter) {
        synchronized (hunters) {
            // Removed only if the map still holds this hunter, so a newer hunter for the same key,
            // started after a cancel, is kept.
            if (hunters.get(hunter.key) == hunter) {
                hunters.remove(hunter.key);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                hunter.picasso.deliverResult(hunter);
            }
        });
    }

    void shutdown() {
        // shutdownNow interrupts running loads, so their hunters may never complete.
        service.shutdownNow();
        synchronized (hunters) {
            hunters.clear();
        }
    }
}
