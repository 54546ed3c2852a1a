package com.tencent.qqpimsecure.plugin.account.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A face choice on the profile page: the face image, a ring when it is the chosen one, dimmed
 * while another is chosen.
 */
public class FaceImageView extends ImageView {
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private boolean hasBitmap;

    public FaceImageView(Context context) {
        this(context, null);
    }

    public FaceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(4f);
        ring.setColor(Color.rgb(0x3d, 0x8b, 0xff));
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        hasBitmap = bm != null;
    }

    /** Whether a face picture has been loaded into it. */
    public boolean hasBitmap() {
        return hasBitmap;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setDimmed(boolean dimmed) {
        setAlpha(dimmed ? 0.4f : 1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (checked) {
            float r = Math.min(getWidth(), getHeight()) / 2f - 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, ring);
        }
    }
}
