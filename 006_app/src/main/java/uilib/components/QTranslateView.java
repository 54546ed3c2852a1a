package uilib.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Scan-light view: shows a drawable (the third given to setResource) that sweeps from top to
 * bottom over the view's height, again and again, while the translate animation runs.
 */
public class QTranslateView extends View {

    private int duration = 1500;


    public QTranslateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The first two drawables (start and end images) are not shown by this view; the third sweeps. */
    public void setResource(Drawable start, Drawable end, Drawable light) {
        setBackgroundDrawable(light);
    }

    public void setDuration(int millis) {
        if (millis > 0) {
            duration = millis;
        }
    }

    public void startTranslateAnimation() {
        View parent = (View) getParent();
        int distance = parent != null ? parent.getHeight() : getHeight();
        TranslateAnimation sweep = new TranslateAnimation(0, 0, -getHeight(), Math.max(distance, getHeight()));
        sweep.setDuration(duration);
        sweep.setRepeatCount(Animation.INFINITE);
        sweep.setInterpolator(new LinearInterpolator());
        startAnimation(sweep);
    }

    public void stopTranslateAnimation() {
        clearAnimation();
    }
}
