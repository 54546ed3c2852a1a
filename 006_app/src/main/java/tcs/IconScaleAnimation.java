/*
 * Animates a view's layout width and height as a scale between fromScale and toScale, applied to
 * the given intrinsic size. It is its own AnimationListener, so it can finish at the exact end
 * scale and notify the listener. Unlike the header animation it has no stop flag, so every end
 * callback applies toScale.
 */
package tcs;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Resizes an icon view between two scales of its intrinsic size (width and height follow the
 * scale); tells the listener at the end.
 */
public class IconScaleAnimation extends Animation implements Animation.AnimationListener {

    public interface IconScaleAnimationListener {
        void onScaleAnimationEnd(IconScaleAnimation animation);
    }

    private final View view;
    private final float fromScale;
    private final float toScale;
    private final int width;
    private final int height;
    private IconScaleAnimationListener listener;

    public IconScaleAnimation(View view, float fromScale, float toScale, int intrinsicWidth, int intrinsicHeight,
            long durationMs) {
        this.view = view;
        this.fromScale = fromScale;
        this.toScale = toScale;
        this.width = intrinsicWidth;
        this.height = intrinsicHeight;
        setDuration(durationMs);
        setAnimationListener(this);
    }

    public void setListener(IconScaleAnimationListener listener) {
        this.listener = listener;
    }

    public void begin() {
        view.startAnimation(this);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Example: scale 1 to 1.5 on an 80 by 80 icon at time 0.5 gives scale 1.25, so 100 by 100
        // pixels.
        setScale(fromScale + (toScale - fromScale) * interpolatedTime);
    }

    private void setScale(float scale) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            // The int cast truncates, so sizes in between can be a pixel short.
            lp.width = (int) (width * scale);
            lp.height = (int) (height * scale);
            view.requestLayout();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        setScale(toScale);
        if (listener != null) {
            listener.onScaleAnimationEnd(this);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
