package app.resources;

import android.view.animation.AlphaAnimation;

/** Builds the small view animations the host screens use. */
public final class AnimationHelper {
    private AnimationHelper() {
    }

    /** A fade from alpha {@code from} to {@code to} over {@code durationMs}, kept at its end. */
    public static AlphaAnimation createAlphaAnimation(float from, float to, long durationMs) {
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(durationMs);
        animation.setFillAfter(true);
        return animation;
    }
}
