/*
 * Coordinates image loads. load hands out an ImageRequest builder, builders submit or enqueue
 * Actions here, and deliverResult gets finished ImageLoader2 results back to their actions. Each
 * target has at most one pending Action, held in targetActions (weak keys) or noFadeActions
 * (strong keys) according to keepStrong. Replacing or cancelling an action cancels the old one
 * both locally and in the dispatcher. One process-wide instance is created lazily by getInstance
 * and refuses shutdown.
 */
package app.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageLoader {

    final Context context;

    final ImageRequest requestCreator;
    final Dispatcher dispatcher;
    final Cache cache;
    final Stats stats;

    final Map<Object, Action> targetActions;
    final Map<Object, Action> noFadeActions;

    final boolean loggingEnabled;

    static ImageLoader defaultInstance = null;

    public void cancel(Object target) {
        replaceAction(target, null);
    }

    //创建request
    // On the main thread the shared builder is reset and reused
    public ImageRequest load(Uri uri) {
        // A builder kept from an earlier main-thread call is reset by the next one, so it must be
        // used before then; other threads get their own instance.
        ImageRequest requestCreator;
        if (StreamUtils.isMainThread()) {
            requestCreator = this.requestCreator;
            requestCreator.clear();
            requestCreator.setUri(uri);
        } else {
            requestCreator = new ImageRequest(this);
            requestCreator.setUri(uri);
        }
        return requestCreator;
    }

    //显示图片
    public boolean applyImage(ImageView target, Drawable defaultDrawable, String key) {
        //判空and线程
        StreamUtils.checkMain();
        if (target == null) {
            Logger2.log("Picasso", "Target must not be null.");
            return false;
        }
        //取出缓存
        Bitmap bitmap = null;
        if (key != null) {
            bitmap = cachedBitmap(key);
        }
        if (bitmap != null) {
            target.setImageBitmap(bitmap);
            return true;
        }
        // A null key or a cache miss leaves the default drawable and returns false; no load is
        // queued from here.
        target.setImageDrawable(defaultDrawable);
        return false;
    }

    /**
     * Every lookup counts as either a memory hit or a memory miss in stats.
     */
    Bitmap cachedBitmap(String key) {
        Bitmap cached = cache.get(key);
        if (cached != null) {
            stats.recordMemoryHit();
        } else {
            stats.recordMemoryMiss();
        }
        return cached;
    }

    /**
     * Targetless actions are only dispatched, never tracked, so cancel(target) cannot reach them.
     */
    void submit(Action action) {
        Object target = action.getTarget();
        if (target != null) {
            replaceAction(target, action);
        }
        enqueue(action);
    }

    void enqueue(Action action) {
        dispatcher.dispatchSubmit(action);
    }

    volatile boolean shutdown;

    ImageLoader(Context context, Dispatcher dispatcher, Cache cache, Stats stats) {
        this.context = context;
        this.dispatcher = dispatcher;
        this.cache = cache;
        this.stats = stats;
        this.targetActions = new WeakHashMap<>();
        this.noFadeActions = new HashMap<>();
        this.requestCreator = new ImageRequest(this);

        this.loggingEnabled = uilib.frame.FrameEnv.isDebug();
        this.shutdown = false;
    }

    /**
     * Guards both action maps, since WeakHashMap and HashMap are not synchronized themselves.
     */
    final Object lock = new Object();

    /**
     * Clears the cache and stops the dispatcher only once; later calls do nothing.
     */
    public void shutdown() {
        if (this == defaultInstance) {
            Logger2.log("Picasso", "Default one cannot be shutdown.");
            return;
        }
        if(!shutdown){
            cache.clear();
            dispatcher.shutdown();
            shutdown = true;
        }
    }

    /**
     * A result may carry one action, a list, or both, and each one receives the same bitmap.
     */
    void deliverResult(ImageLoader2 result) {
        Action singleAction = result.getAction();
        List<Action> actions = result.getActions();
        Bitmap bitmap = result.getResult();
        if (singleAction != null) {
            deliverBitmap(bitmap, singleAction);
        }

        if (actions != null) {
            for (Action a : actions) {
                deliverBitmap(bitmap, a);
            }
        }
    }

    /**
     * Cancelled actions are skipped before the maps are touched. A null bitmap counts as failure
     * and calls error instead of complete.
     */
    private void deliverBitmap(Bitmap bitmap, Action action) {
        if (action.isCancelled()) {
            return;
        }
        synchronized (this.lock) {
            if(action.keepStrong)
                this.noFadeActions.remove(action.getTarget());
            else
                this.targetActions.remove(action.getTarget());
        }
        if (bitmap != null) {
            action.complete(bitmap);
        } else {
            action.error();
        }
    }

    /**
     * Cancels whatever was pending for target in either map, then records action in the map chosen
     * by keepStrong. A null action only cancels. For example, two loads into the same view leave
     * only the second pending.
     */
    private void replaceAction(Object target, Action action) {
        synchronized (this.lock) {
            Action stack = this.targetActions.remove(target);
            if (stack != null) {
                stack.cancel();
                this.dispatcher.dispatchCancel(stack);
            }
            Action p = this.noFadeActions.remove(target);
            if (p != null) {
                p.cancel();
                this.dispatcher.dispatchCancel(p);
            }
            if (action != null) {
                if(action.keepStrong)
                    this.noFadeActions.put(target, action);
                else
                    this.targetActions.put(target, action);
            }
        }
    }

    /**
     * Synchronized so concurrent first calls create one instance. The application context is kept,
     * and later calls ignore their context argument.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (defaultInstance == null) {
            Context app = context.getApplicationContext();

            Dispatcher dispatcher;
            Cache cache;
            Stats stats;
            dispatcher = new Dispatcher();
            cache = new MemoryCache(app);
            stats = new Stats();
            defaultInstance = new ImageLoader(app, dispatcher, cache, stats);
        }
        return defaultInstance;
    }

    public static class ImageManagerBuilder {
        private Context context;

        public ImageManagerBuilder(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * Returns the shared instance, so every builder yields the same loader.
         */
        public ImageLoader build() {
            return getInstance(context);
        }
    }

}
