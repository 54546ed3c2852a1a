/*
 * Draws a single text glyph, centred, in place of an image; with no glyph the framework ImageView
 * measures and draws as usual. setIconFont clears any image, then sets the colour, a size in dp
 * scaled by screen density and a square minimum size, and finally stores the glyph. Measurement
 * then sizes the view to the glyph's width and the font's height plus padding.
 */
package uilib.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that can show an icon-font glyph (text drawn centred in the given colour and size)
 * instead of an image. With no glyph text it is a plain image view.
 */
public class QIconFontView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence text;

    public QIconFontView(Context context) {
        super(context);
        init();
    }

    public QIconFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
        // The default text size is 36 raw pixels, not scaled by density, until setIconFont or
        // setSize changes it.
        paint.setTextSize(36);
    }

    /** The size is in dp; the width (px), when given, is also the minimum height. */
    public void setIconFont(CharSequence glyph, int color, float size, int width) {
        // The drawable is cleared because super.onDraw still runs first and would paint an earlier
        // image under the glyph.
        setImageDrawable(null);
        paint.setColor(color);
        if (size > 0) {
            // For example, size 12 on a density-3 screen gives a 36 px text size; a zero or
            // negative size keeps the current one.
            paint.setTextSize(size * getResources().getDisplayMetrics().density);
        }
        if (width > 0) {
            setMinimumWidth(width);
            setMinimumHeight(width);
        }
        setText(glyph);
    }

    public void setText(CharSequence glyph) {
        text = glyph;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    /**
     * Unlike setIconFont, this size is taken as pixels, with no density scaling.
     */
    public void setSize(int size) {
        paint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (text == null || text.length() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Width is the glyph's advance rounded up plus horizontal padding, and height is the
        // font's ascent-to-descent span plus vertical padding. Each is raised to the suggested
        // minimum before resolveSize fits it to the parent's spec.
        int w = (int) Math.ceil(paint.measureText(text, 0, text.length())) + getPaddingLeft() + getPaddingRight();
        Paint.FontMetrics fm = paint.getFontMetrics();
        int h = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text != null && text.length() > 0) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            // The baseline is shifted down by half of ascent plus descent (ascent is negative),
            // which centres the font box vertically.
            float y = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(text, 0, text.length(), getWidth() / 2f, y, paint);
        }
    }
}
