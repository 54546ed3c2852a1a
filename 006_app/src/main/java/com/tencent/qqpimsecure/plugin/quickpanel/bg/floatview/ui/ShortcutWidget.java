/*
 * Draws one toggle tile from bitmaps a BitmapProvider supplies, stretched over the view's bounds:
 * a background chosen by pressed or changing state, then an on or off icon chosen by checked state
 * and faded when off or disabled. setBitmapProvider also sets the size onMeasure asks for, and
 * each setter calls invalidate so the next onDraw shows the new state.
 */
package com.tencent.qqpimsecure.plugin.quickpanel.bg.floatview.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * One quick-panel tile: draws its item's background and on/off icon and keeps the checked
 * (on) and changing (switch in progress) state.
 */
public class ShortcutWidget extends View {

    /** Supplies the tile's bitmaps (the PanelItem that owns the widget). */
    public interface BitmapProvider {
        Bitmap getDefaultIcon();

        Bitmap getPressedIcon();

        Bitmap getOnIcon();

        Bitmap getOffIcon();
    }

    private BitmapProvider provider;
    /**
     * The size this view asks for in onMeasure; 0 until setBitmapProvider is called.
     */
    private int iconWidth;
    private int iconHeight;
    private boolean checked;
    private boolean changing;
    /**
     * Reused by every onDraw so drawing allocates no Rect.
     */
    private final Rect dst = new Rect();

    public ShortcutWidget(Context context) {
        super(context);
    }

    public ShortcutWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmapProvider(BitmapProvider provider, int width, int height) {
        this.provider = provider;
        this.iconWidth = width;
        this.iconHeight = height;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChanging() {
        return changing;
    }

    public void setChanging(boolean changing) {
        this.changing = changing;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize takes the icon size as the wish and bounds it by the parent's spec: an
        // EXACTLY spec wins, AT_MOST caps it.
        setMeasuredDimension(resolveSize(iconWidth, widthMeasureSpec), resolveSize(iconHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (provider == null) {
            return;
        }
        dst.set(0, 0, getWidth(), getHeight());
        // A switch in progress shows the pressed background even when the finger is up.
        Bitmap bg = isPressed() || changing ? provider.getPressedIcon() : provider.getDefaultIcon();
        if (bg != null) {
            canvas.drawBitmap(bg, null, dst, null);
        }
        Bitmap icon = checked ? provider.getOnIcon() : provider.getOffIcon();
        if (icon != null) {
            if (!isEnabled() || !checked) {
                // Alpha is out of 255: an unchecked icon draws at 150, a checked but disabled one
                // at 110; a checked, enabled icon takes the else branch at full opacity.
                canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), checked ? 110 : 150);
                canvas.drawBitmap(icon, null, dst, null);
                canvas.restore();
            } else {
                canvas.drawBitmap(icon, null, dst, null);
            }
        }
    }
}
