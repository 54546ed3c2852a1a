/*
 * Drives a view's layout height from fromHeight to toHeight through the Animation framework. It is
 * its own AnimationListener, so it can set the final height and notify once the run ends. The
 * stopped flag, set by stop(false) and cleared by begin(), silences both the per-frame updates and
 * the end callback.
 */
package tcs;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/** Animates a header view's height from one value to another; tells the listener at the end. */
public class HeaderHeightAnimation extends Animation implements Animation.AnimationListener {

    public interface HeaderHeightAnimationListener {
        void onHeaderAnimationEnd(HeaderHeightAnimation animation);
    }

    private final View view;
    private final int fromHeight;
    private final int toHeight;
    private HeaderHeightAnimationListener listener;
    private boolean stopped;

    public HeaderHeightAnimation(View view, int fromHeight, int toHeight, long durationMs, boolean fillAfter) {
        this.view = view;
        this.fromHeight = fromHeight;
        this.toHeight = toHeight;
        setDuration(durationMs);
        setFillAfter(fillAfter);
        setAnimationListener(this);
    }

    public void setListener(HeaderHeightAnimationListener listener) {
        this.listener = listener;
    }

    public void begin() {
        stopped = false;
        view.startAnimation(this);
    }

    /** Stops where it is; the listener is told only when notify is true. */
    public void stop(boolean notify) {
        // With notify false, stopped is set, so neither frames nor the end callback touch the
        // view; with notify true it stays false, so if cancel fires the end callback, that
        // callback sets toHeight and reaches the listener.
        stopped = !notify;
        cancel();
        view.clearAnimation();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (!stopped) {
            // Linear in the interpolated time: from 100 to 300 at 0.5 gives 100 + 200 * 0.5 = 200
            // pixels.
            setHeight((int) (fromHeight + (toHeight - fromHeight) * interpolatedTime));
        }
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view without layout params is left alone.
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
        if (stopped) {
            return;
        }
        setHeight(toHeight);
        if (listener != null) {
            listener.onHeaderAnimationEnd(this);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
