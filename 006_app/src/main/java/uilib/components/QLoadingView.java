/*
 * Draws an open arc and spins it with a repeating view rotation animation. The type chooses the
 * size, colour and stroke width, and the measured size is that square unless the parent's spec
 * limits it. The rotating flag, set by start and cleared by stop, changes how far the arc sweeps.
 */
package uilib.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Spinning loading indicator: an open ring that turns while the rotation animation runs.
 * Type 1 is the large blue ring shown in page bodies, type 2 the small gray one of list headers.
 */
public class QLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int sizePx;
    private boolean rotating;

    public QLoadingView(Context context, int type) {
        super(context);
        init();
        setLoadingViewByType(type);
    }

    public QLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // Views inflated from XML always start as type 1.
        setLoadingViewByType(1);
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setLoadingViewByType(int type) {
        float density = getResources().getDisplayMetrics().density;
        // Any type other than 2 falls to the large style, so 0 or 3 look the same as type 1.
        if (type == 2) {
            sizePx = (int) (24 * density);
            paint.setColor(0xFF999999);
            paint.setStrokeWidth(2 * density);
        } else {
            sizePx = (int) (40 * density);
            paint.setColor(0xFF2B8AEA);
            paint.setStrokeWidth(3 * density);
        }
        requestLayout();
        invalidate();
    }

    public void startRotationAnimation() {
        rotating = true;
        // A pivot at half width and half height turns the view about its own centre. One turn
        // takes 800 ms at constant speed and repeats until clearAnimation.
        RotateAnimation spin = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(800);
        spin.setRepeatCount(Animation.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        startAnimation(spin);
    }

    public void stopRotationAnimation() {
        rotating = false;
        clearAnimation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(sizePx, widthMeasureSpec), resolveSize(sizePx, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the stroke width keeps the round-capped stroke, which extends half its
        // width outward, inside the view.
        float inset = paint.getStrokeWidth();
        // Using the shorter side keeps the arc circular and centred in a non-square view. For
        // example, 60 by 40 gives a 40 px circle starting 10 px from the left.
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left + inset, top + inset, left + size - inset, top + size - inset);
        // The arc starts at the top (-90 degrees) and sweeps 270 degrees while spinning or 300
        // when still, so a gap shows in both cases.
        canvas.drawArc(oval, -90f, rotating ? 270f : 300f, false, paint);
    }
}
