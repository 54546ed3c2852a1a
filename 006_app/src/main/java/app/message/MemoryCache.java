/*
 * Keeps decoded bitmaps in memory by request key and evicts the least recently used once their
 * total byte count passes the limit.
 */
package app.message;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/** Least-recently-used bitmap cache holding up to 1/8 of the app's memory class. */
class MemoryCache implements Cache {
    private final LruCache<String, Bitmap> lru;

    MemoryCache(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = am != null ? am.getMemoryClass() : 16;
        // sizeOf counts bytes, so the limit is in bytes: a memory class of 64 MB gives 8 MB, and
        // 16 MB is assumed when there is no ActivityManager.
        lru = new LruCache<String, Bitmap>(1024 * 1024 * memoryClass / 8) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return StreamUtils.getBitmapBytes(value);
            }
        };
    }

    @Override
    public Bitmap get(String key) {
        // LruCache throws on a null key or value, hence the null checks in get and set.
        return key == null ? null : lru.get(key);
    }

    @Override
    public void set(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            lru.put(key, bitmap);
        }
    }

    @Override
    public void clear() {
        lru.evictAll();
    }
}
