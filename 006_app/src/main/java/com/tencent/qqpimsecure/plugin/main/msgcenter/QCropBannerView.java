/*
 * Image view that, for a bitmap drawable, draws only a fixed 200x200 pixel region near the
 * bitmap's bottom-right corner, stretched to fill the whole view. Other drawable types fall back
 * to normal drawing, and a null drawable draws nothing.
 */
package com.tencent.qqpimsecure.plugin.main.msgcenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import uilib.components.QImageView;

public class QCropBannerView extends QImageView {

    /**
     * Both rectangles are reused on every draw, so onDraw allocates nothing.
     */
    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();

    public QCropBannerView(Context context) {
        super(context);
    }

    public QCropBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            if (!(drawable instanceof BitmapDrawable)) {
                super.onDraw(canvas);
            } else {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                // 截取位图右下角附近的一块区域
                int fromY = bitmap.getHeight() - 210;
                // The region starts 210 px in from the right and bottom edges and spans 200 px,
                // whatever the bitmap's size. For example, a 1000x800 bitmap gives a source
                // rectangle from (790, 590) to (990, 790).
                int fromX = bitmap.getWidth() - 210;
                srcRect.set(fromX, fromY, 200 + fromX, 200 + fromY);
                dstRect.set(0, 0, getWidth(), getHeight());
                canvas.drawBitmap(bitmap, srcRect, dstRect, null);
            }
        }
    }
}
