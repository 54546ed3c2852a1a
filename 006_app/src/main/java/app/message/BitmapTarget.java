package app.message;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/** Receives the result of an image load: the placeholder first, then the bitmap or the error. */
public interface BitmapTarget {

    void onPrepareLoad(Drawable placeholder);

    void onBitmapLoaded(Bitmap bitmap);

    void onBitmapFailed(Drawable errorDrawable);
}
