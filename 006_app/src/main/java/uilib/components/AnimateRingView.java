/*
 * Draws a square ring centred in the view: a faint full circle as track, a white arc from the top
 * whose angle is the value's share of 360 degrees, and an optional drawable in the middle.
 * setRingValue either sets the sweep at once or runs an animator from 0 over 600 ms, and each
 * animator frame calls invalidate so onDraw repaints.
 */
package uilib.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that shows a value out of a maximum as a filled arc over a drawable (the third given to
 * setResource, drawn in the middle). setRingValue can animate the arc from empty.
 */
public class AnimateRingView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private Drawable center;
    private float sweep;
    private ValueAnimator animator;


    public AnimateRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        // Both strokes are 3 dp, scaled to pixels by the screen density.
        trackPaint.setStrokeWidth(3 * density);
        trackPaint.setColor(0x33FFFFFF);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        ringPaint.setColor(0xFFFFFFFF);
    }

    /** The ring and background drawables are not used by this view; the centre one is drawn. */
    public void setResource(Drawable ring, Drawable background, Drawable centerDrawable) {
        center = centerDrawable;
        invalidate();
    }

    public void setRingValue(int value, int max, boolean animate) {
        // Clamps value to 0..max before scaling; value 30 of max 120 gives 90 degrees, 200 of 100
        // gives 360, and max 0 or less gives an empty ring.
        float target = max <= 0 ? 0f : 360f * Math.max(0, Math.min(value, max)) / max;
        // Stops an earlier animation so its late frames cannot overwrite the new sweep.
        if (animator != null) {
            animator.cancel();
        }
        if (!animate) {
            sweep = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(0f, target);
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                sweep = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the oval by the full stroke width so the stroke, centred on the oval's edge, is
        // not clipped at the view bounds.
        float inset = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // Starts at -90 degrees, the top, and runs clockwise.
        canvas.drawArc(oval, -90, sweep, false, ringPaint);
        if (center != null) {
            // Caps the centre drawable at half the ring size, and uses half when it has no
            // intrinsic size; size 200 and width 150 gives 100.
            int cw = Math.min(center.getIntrinsicWidth() > 0 ? center.getIntrinsicWidth() : (int) (size / 2), (int) (size / 2));
            int ch = Math.min(center.getIntrinsicHeight() > 0 ? center.getIntrinsicHeight() : (int) (size / 2), (int) (size / 2));
            int cx = getWidth() / 2;
            int cy = getHeight() / 2;
            center.setBounds(cx - cw / 2, cy - ch / 2, cx + cw / 2, cy + ch / 2);
            center.draw(canvas);
        }
    }
}
