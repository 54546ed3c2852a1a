package tcs;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.message.BitmapTarget;

/**
 * Short-named image target: c(placeholder) before loading, q(bitmap) when loaded, b(errorDrawable)
 * when loading failed. Handed to the host image loader as its BitmapTarget.
 */
public abstract class uu implements BitmapTarget {

    public abstract void c(Drawable placeholder);

    public abstract void q(Bitmap bitmap);

    public abstract void b(Drawable errorDrawable);

    @Override
    public void onPrepareLoad(Drawable placeholder) {
        c(placeholder);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        q(bitmap);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        b(errorDrawable);
    }
}
