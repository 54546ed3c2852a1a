/*
 * Image view that never draws its drawable directly. Instead, it draws a bitmap made by masking
 * that drawable with a mask drawable, using DST_IN compositing. The composed bitmap is cached on
 * the bound MessageItem, so rebinding the same item reuses it. When no item bitmap exists, a
 * masked default background is drawn instead. The view's height follows the drawable's aspect
 * ratio, or 0.48 of the width when there is no drawable.
 */
package com.tencent.qqpimsecure.plugin.main.msgcenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.belvatro.security.R;

import tcs.PluginHelper;

import uilib.components.QImageView;

public class QBannerView extends QImageView {

    private PluginHelper pluginHelper = PluginHelper.getInstance();      // 插件助手
    private Paint paint;        // 画笔，绘制时会用
    private Bitmap defaultBitmap; // 默认背景图片
    private Bitmap maskBitmap;  // 遮罩图片
    private MessageItem model;  // 所关联的model
    private PorterDuffXfermode xferMode;  // 遮罩模式，绘制时会用

    public QBannerView(Context context) {
        super(context);
        mContext = context;
        initPaint();
    }

    public QBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        // DST_IN keeps the pixels already drawn on the canvas and scales them by the mask's alpha,
        // so the banner is clipped to the mask's opaque shape.
        xferMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        paint.setXfermode(xferMode);
    }

    public void setModel(MessageItem model) {
        this.model = model;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Setting the same drawable again is ignored. A new drawable triggers a layout, because
        // the measured height depends on it.
        if (getDrawable() == null || getDrawable() != drawable) {
            super.setImageDrawable(drawable);
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getDrawable() != null) {
            // The height is width times the drawable's height-to-width ratio. For example, a
            // 600x300 drawable in a 1080 px wide view gives 540 px. With no drawable, 1080 * 0.48
            // = 518.4, which is cut to 518.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int)(1.0F * getDrawable().getIntrinsicHeight()
                    / getDrawable().getIntrinsicWidth() * MeasureSpec.getSize(widthMeasureSpec)), MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int)(MeasureSpec.getSize(widthMeasureSpec) * 0.48F), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // An item's bitmap is composed only once, when the item has none and a drawable is set.
        // Otherwise the shared default bitmap is composed once. composeBanner returns null at zero
        // size, so either attempt repeats on the next layout.
        if (model != null && model.bannerBitmap == null && getDrawable() != null) {
            Drawable drawable = getDrawable();
            model.bannerBitmap = composeBanner(drawable);
        } else if (defaultBitmap == null) {
            defaultBitmap = composeBanner(pluginHelper.getDrawable(R.drawable.msg_center_ad_item_default_bg));
        }
    }

    private Bitmap composeBanner(Drawable drawable) {
        Bitmap result = null;
        // Nothing is composed until the view has a non-zero size. The mask is rendered into its
        // own bitmap at the measured size on every call.
        if (drawable != null && getWidth() > 0 && getHeight() > 0) {
            Drawable mask = pluginHelper.getDrawable(R.drawable.msg_center_item_mask);
            mask.setBounds(0, 0, getWidth(), getHeight());
            maskBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas maskCanvas = new Canvas();
            maskCanvas.setBitmap(maskBitmap);
            mask.draw(maskCanvas);
            result = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas bannerCanvas = new Canvas();
            bannerCanvas.setBitmap(result);
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(bannerCanvas);
            // The mask is drawn over the banner with the DST_IN paint, which applies the mask's
            // alpha to the banner pixels.
            bannerCanvas.drawBitmap(maskBitmap, 0, 0, paint);
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the plain drawable is never shown. When neither bitmap
        // exists, nothing is drawn.
        if (model != null && model.bannerBitmap != null) {
            canvas.drawBitmap(model.bannerBitmap, 0, 0, null);
        } else if (defaultBitmap != null) {
            canvas.drawBitmap(defaultBitmap, 0, 0, null);
        }
    }

}
