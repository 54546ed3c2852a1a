/*
 * Draws a round contact avatar. Once a text is set, it paints a translucent white circle with the
 * text's first character centred on it; otherwise it draws the bundled default bitmap. The paints
 * and the default bitmap are prepared once in the constructor and reused on every draw.
 */
package com.belvatro.security.plugin.ctsubnumber.model.contacts.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.security.plugin.ctsubnumber.R;

public class SNContactIconView extends View {
    String text;
    TextPaint textPaint;
    Paint paint;
    Bitmap defaultIcon;

    public SNContactIconView(Context context) {
        this(context, null);
    }

    public SNContactIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    private void initResources() {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG
                | Paint.DITHER_FLAG);
        textPaint.setColor(Color.WHITE);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.FILL);

        // The drawable is cast to BitmapDrawable so its bitmap can be drawn directly in onDraw.
        BitmapDrawable drawable = (BitmapDrawable) PiInstance.getResUtil(503).getDrawable(R.drawable.bs);
        defaultIcon = drawable.getBitmap();
    }

    public void setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Keeps only the first character. A null or empty text is ignored, so the letter set
            // earlier stays.
            this.text = text.substring(0, 1);
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (TextUtils.isEmpty(text)) {
            // Drawn at its own size from the top-left corner, not scaled to the view.
            canvas.drawBitmap(defaultIcon, 0, 0, paint);
        } else {
            paint.setColor(Color.parseColor("#50ffffff"));
            // Centre and radius both come from the width using integer division: width 100 gives
            // centre (50, 50) and radius 50, so the height does not affect the circle.
            canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredWidth() / 2,
                    getMeasuredWidth() / 2, paint);
            textPaint.setTextSize(PiInstance.getResUtil(503).getResources().getDimension(R.dimen.a1));
            float txtSpaceW = textPaint.measureText(text);
            float x = getMeasuredWidth() / 2 - txtSpaceW / 2;
            // Ascent is negative, so subtracting the mean of descent and ascent moves the baseline
            // down to centre the glyph: ascent -30, descent 8 and height 100 give y = 50 + 11 =
            // 61.
            float y = getMeasuredHeight() / 2
                    - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, x, y, textPaint);
        }

        super.onDraw(canvas);
    }

}
