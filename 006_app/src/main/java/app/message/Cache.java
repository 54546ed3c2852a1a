package app.message;

import android.graphics.Bitmap;

/** Memory cache of decoded images by request key. */
interface Cache {
    Bitmap get(String key);

    void set(String key, Bitmap bitmap);

    void clear();
}
