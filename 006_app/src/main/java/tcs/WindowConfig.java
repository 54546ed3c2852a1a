package tcs;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import app.resources.RocketSkinLoader;

/**
 * The desk assistant's rocket skin (app.resources.RocketSkinLoader) under the names the older
 * lampstand and tip windows use: skin pictures by id put on image views and backgrounds, frame
 * pictures started as animations, and the skin's pull tip.
 */
public class WindowConfig extends RocketSkinLoader {

    public void bindImage(ImageView view, int id) {
        setImageSkin(view, id);
    }

    public void loadImage(ImageView view, int id) {
        setImageSkin(view, id);
    }

    public void bindBackground(View view, int id) {
        setBackgroundSkin(view, id);
    }

    public void applyBackground(View view, int id) {
        setBackgroundSkin(view, id);
    }

    /** Sets the skin picture as background and starts it when it is a frame animation. */
    public void loadAnimation(View view, int id) {
        setBackgroundSkin(view, id);
        Drawable bg = view.getBackground();
        if (bg instanceof AnimationDrawable) {
            ((AnimationDrawable) bg).start();
        }
    }

    /** The skin's pull wording; null unless the skin carries its own wording. */
    public String getTipText() {
        return getPullWording();
    }
}
