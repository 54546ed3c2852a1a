/*
 * Draws a gray rounded track, a coloured fill from the left to progress percent of the width, an
 * optional moving light band on the fill, and centred text on top. Setters only store values and
 * invalidate. The light band keeps itself going by requesting another frame from onDraw while its
 * flag is set and the fill is non-empty.
 */
package uilib.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download-style button: a bar filled to the progress (0 to 100) with a text on it. Bar type 1 is
 * green, any other type blue. The light-move animation sweeps a light band over the filled part.
 */
public class QProgressTextBarView extends View {

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint lightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;
    private String text;
    private boolean lightMoving;
    private long lightStart;

    public QProgressTextBarView(Context context) {
        // With no type given, the blue bar is used.
        this(context, 2);
    }

    public QProgressTextBarView(Context context, int type) {
        super(context);
        init();
        setProgressTexBarType(type);
    }

    public QProgressTextBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        setProgressTexBarType(2);
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        backPaint.setColor(0xFFE6E6E6);
        lightPaint.setColor(0x55FFFFFF);
        textPaint.setColor(0xFF222222);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(13 * getResources().getDisplayMetrics().scaledDensity);
        // These minimums of 30 by 64 dp are the size onMeasure requests; the parent's spec can
        // still change them.
        setMinimumHeight((int) (30 * density));
        setMinimumWidth((int) (64 * density));
    }

    public void setProgressTexBarType(int type) {
        barPaint.setColor(type == 1 ? 0xFF3CB371 : 0xFF2B8AEA);
        invalidate();
    }

    public void setProgress(int value) {
        // Values are clamped to 0..100, so 150 shows full and -5 shows empty.
        progress = Math.max(0, Math.min(100, value));
        invalidate();
    }

    public void setProgressText(String value) {
        text = value;
        invalidate();
    }

    public void startLightMoveAnimation() {
        lightMoving = true;
        lightStart = System.currentTimeMillis();
        invalidate();
    }

    public void stopLightMoveAnimation() {
        lightMoving = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The corner radius is a sixth of the height.
        float r = h / 6f;
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, backPaint);
        // For example, a 200 px wide bar at progress 45 fills 90 px.
        float filled = w * progress / 100f;
        if (filled > 0) {
            rect.set(0, 0, filled, h);
            canvas.drawRoundRect(rect, r, r, barPaint);
            if (lightMoving) {
                float band = h;
                // The band is as wide as the bar is high and moves over a 1500 ms cycle, from
                // fully left of the fill to its right end. For example, with a 90 px fill and a 30
                // px band, 750 ms in gives x = 0.5 * 120 - 30 = 30.
                float x = ((System.currentTimeMillis() - lightStart) % 1500L) / 1500f * (filled + band) - band;
                // The band is clipped to the filled part; at the start of a cycle it lies wholly
                // left of zero and nothing is drawn.
                rect.set(Math.max(0, x), 0, Math.min(filled, x + band), h);
                if (rect.width() > 0) {
                    canvas.drawRect(rect, lightPaint);
                }
                // The next frame is requested only while the fill is drawn, so at progress 0 the
                // band stops until a later setter invalidates the view.
                postInvalidateOnAnimation();
            }
        }
        if (text != null) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // The baseline is half the height minus half of ascent plus descent, which centres the
            // text vertically.
            canvas.drawText(text, w / 2f, h / 2f - (fm.ascent + fm.descent) / 2f, textPaint);
        }
    }
}
