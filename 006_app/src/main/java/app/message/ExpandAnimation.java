/*
 * A caller builds it with start and end heights and calls startExpand, which sets the start height
 * at once and starts the animation on the view. Each frame writes the interpolated height into the
 * view's layout params, and the end callback sets the exact end height before telling the
 * listener.
 */
package app.message;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/** Animates a view's height from one value to another and tells the listener when it is done. */
public class ExpandAnimation extends Animation implements Animation.AnimationListener {

    public interface ExpandListener {
        void onExpandEnd(ExpandAnimation animation);
    }

    private final View view;
    private final int fromHeight;
    private final int toHeight;
    private ExpandListener listener;

    /** fillAfter keeps the final transformation once the animation ends. */
    public ExpandAnimation(View view, int fromHeight, int toHeight, int durationMs, boolean fillAfter) {
        this.view = view;
        this.fromHeight = fromHeight;
        this.toHeight = toHeight;
        setDuration(durationMs);
        setFillAfter(fillAfter);
        // The animation is its own listener; a later setAnimationListener call would replace it
        // and onExpandEnd would stop firing.
        setAnimationListener(this);
    }

    public void setExpandListener(ExpandListener listener) {
        this.listener = listener;
    }

    public void startExpand() {
        setHeight(fromHeight);
        view.startAnimation(this);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // From 0 to 200 at interpolated time 0.25 gives 50; the int cast truncates, so
        // onAnimationEnd sets the exact end height.
        setHeight((int) (fromHeight + (toHeight - fromHeight) * interpolatedTime));
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view without layout params is left unchanged; requestLayout makes the new height take
        // effect.
        if (lp != null) {
            lp.height = height;
            view.requestLayout();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        setHeight(toHeight);
        if (listener != null) {
            listener.onExpandEnd(this);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
