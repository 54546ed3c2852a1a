/*
 * Fetches a drawable for a URL into an ImageView through an icon cache, and reports the result
 * through ImageLoadCallback. getInstance lazily creates one shared loader, so every caller that
 * uses it shares one cache. load builds a request whose key and URL are both the given URL, and
 * asks the cache first. A hit calls back before load returns. A miss enqueues the request, and the
 * request's own callback later turns the finished task into onLoaded or onLoadFailed.
 */
package com.belvatro.security.plugin.ctnetwarn.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.tencent.qqpimsecure.model.ImageRequest;
import com.tencent.qqpimsecure.model.IconTask;
import com.tencent.qqpimsecure.service.IconCache2;
import com.tencent.qqpimsecure.service.ImageCallbacks;

public class ImageLoader {
    private com.tencent.qqpimsecure.service.IconCache2 cache;
    private static ImageLoader instance;
    /**
     * On a cache hit only onLoaded is called. After an async load, onLoaded gets a non-null
     * drawable, and a null drawable becomes onLoadFailed.
     */
    public static interface ImageLoadCallback {
        void onLoaded(Drawable drawable);
        void onLoadFailed();
    }

    /**
     * Only the first caller's context reaches the constructor, and later contexts are ignored.
     */
    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }
    
    /**
     * Only the cache is created here; the context is not kept.
     */
    public ImageLoader(Context context) {
        cache = new IconCache2();
    }

    public void load(String url, ImageView image, final ImageLoadCallback callback) {
        ImageRequest request = new ImageRequest();
        request.setType(0);
        request.setKey(url);
        request.setUrl(url);
        request.setMode(2);
        request.setImageView(image);
        // Runs when the enqueued request finishes; the task is the same ImageRequest built above,
        // so the cast recovers its drawable.
        request.setCallback(new com.tencent.qqpimsecure.service.ImageCallbacks.ImageCallback() {
            public void onLoaded(IconTask task) {
                ImageRequest request = (ImageRequest) task;
                if (request.getDrawable() != null) {
                    if (callback != null) {
                        callback.onLoaded(request.getDrawable());
                    }
                } else {
                    if (callback != null) {
                        callback.onLoadFailed();
                    }
                }
                
            }
        });
        // served from cache when available, otherwise loaded asynchronously
        Drawable drawable = cache.getDrawable(request);
        // On a hit nothing is enqueued, so the callback fires synchronously and exactly once.
        if (drawable != null) { 
            if (callback != null) {
                callback.onLoaded(drawable);
            }
        } else {
            cache.enqueue(request);
        }
    }
}
