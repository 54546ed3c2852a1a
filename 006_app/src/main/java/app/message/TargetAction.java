/*
 * Passes the loaded bitmap to a BitmapTarget, or the error drawable when the load fails.
 */
package app.message;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/** Hands the loaded image to a BitmapTarget. */
class TargetAction extends Action {
    private final Drawable errorDrawable;

    TargetAction(ImageLoader picasso, BitmapTarget target, boolean keepStrong, ImageRequest2 request, boolean centerCrop,
            long tag, boolean noFade, Drawable errorDrawable, String key) {
        super(picasso, target, keepStrong, request, centerCrop, tag, noFade, key);
        this.errorDrawable = errorDrawable;
    }

    @Override
    void complete(Bitmap bitmap) {
        // With a null target the callback is skipped and nothing else happens.
        BitmapTarget target = (BitmapTarget) getTarget();
        if (target != null) {
            target.onBitmapLoaded(bitmap);
        }
    }

    @Override
    void error() {
        BitmapTarget target = (BitmapTarget) getTarget();
        if (target != null) {
            // errorDrawable can be null and is passed on unchanged.
            target.onBitmapFailed(errorDrawable);
        }
    }
}
