/*
 * Builds a 48dp square thumbnail from the floating button background with up to four app icons
 * drawn over it in a 2x2 grid. createAppIconsBitmap looks up each process name through the process
 * handler, turns each icon into a bitmap with toBitmap, and places it at a corner taken from
 * getIconRects. The sizes come from the static dp fields, converted to pixels once when the class
 * loads.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.fg.window.expanded;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.deskassistant.fg.PiDeskAssistant;

import java.util.List;

import app.resources.AppInfo2;
import app.resources.DensityUtil2;
import app.resources.DeviceInfo5;
import app.resources.PluginSingleton;
import app.resources.ProcessEventHandler;

public class AppIconBitmaps {

    /**
     * In dp, the grid fills the icon exactly: margin 4.5 + item 18 + gap 3 + item 18 + margin 4.5
     * = 48, so the second column and row start at 25.5dp (pixel rounding may shift this slightly).
     */
    private static final int iconWidth = DensityUtil2.dip2px(PiDeskAssistant.getInstance().getApplicationContext(), 48F);
    private static final int iconHeight = iconWidth;
    private static final int itemWidth = DensityUtil2.dip2px(PiDeskAssistant.getInstance().getApplicationContext(), 18F);
    private static final int itemHeight = itemWidth;
    private static final int margin = DensityUtil2.dip2px(PiDeskAssistant.getInstance().getApplicationContext(), 4.5F);
    private static final int gap = DensityUtil2.dip2px(PiDeskAssistant.getInstance().getApplicationContext(), 3F);

    public static Bitmap createAppIconsBitmap(List<String> processNames) {
        // A null or empty list yields null rather than a bare background.
        if (processNames == null || processNames.size() == 0) {
            return null;
        }

        Bitmap b = BitmapFactory.decodeResource(PluginSingleton.getInstance().getResources(), R.drawable.floating_content_button);
        Bitmap compose = Bitmap.createScaledBitmap(b, iconWidth, iconHeight, true);
        Canvas canvas = new Canvas(compose);
        canvas.save();
        Rect[] rects = getIconRects();
        Rect iconDst = new Rect();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setFilterBitmap(true);

        ProcessEventHandler mProcHandler = (ProcessEventHandler) (PiDeskAssistant.getInstance().getPluginContext().getService(12));
        int count = 0;
        for (String process : processNames) {
            // count goes up only when an icon is actually drawn, so processes with no app info or
            // no icon do not use up a grid slot, and the loop stops once four icons are drawn.
            if (count >= 4) { //只显示前4个
                break;
            }
            AppInfo2 app = mProcHandler.getAppInfo(process, 4);
            if (app != null) {
                Drawable icon = app.getIcon();
                if (icon != null) {
                    Bitmap icon_btp = toBitmap(icon);
                    // Only left and top are read from the slot; the right and bottom edges are
                    // rebuilt from itemWidth and itemHeight, and drawBitmap scales the whole
                    // source icon into that box.
                    iconDst.set(rects[count].left, rects[count].top, rects[count].left + itemWidth, rects[count].top + itemHeight);
                    canvas.drawBitmap(icon_btp, null, iconDst, paint);
                    count++;
                }
            }
        }
        canvas.restore();

        try {
            // Detaching the bitmap from the canvas is done only on SDK 14 and up; any exception
            // here is ignored because the bitmap is already drawn.
            if (DeviceInfo5.getSdkVersion() >= 14) {
                canvas.setBitmap(null);
            }
        } catch (Exception e) {
            //needn't handle
        }

        // The decoded background is recycled here; the result is the separate scaled copy.
        b.recycle();
        return compose;
    }


    /**
     * A BitmapDrawable hands back its own backing bitmap; any other drawable is drawn into a new
     * ARGB_8888 bitmap at its intrinsic size.
     */
    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null)
            return null;
        if (drawable instanceof BitmapDrawable)
            return ((BitmapDrawable) drawable).getBitmap();
        final Bitmap localBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        final Canvas localCanvas = new Canvas(localBitmap);
        drawable.setBounds(0, 0, localCanvas.getWidth(), localCanvas.getHeight());
        drawable.draw(localCanvas);
        return localBitmap;
    }

    private static Rect[] getIconRects() {
        Rect[] rects = new Rect[4];
        for (int i = 0; i < rects.length; ++i) {
            rects[i] = new Rect();
        }

        // only left and top are used; the size comes from itemWidth and itemHeight
        rects[0] = new Rect(margin, margin, -1, -1);
        // Each slot is offset by one item plus the gap from the top-left slot, with index 1 to the
        // right, 2 below and 3 diagonal.
        rects[1] = new Rect(margin + itemWidth + gap, margin, -1, -1);
        rects[2] = new Rect(margin, margin + itemWidth + gap, -1, -1);
        rects[3] = new Rect(margin + itemWidth + gap, margin + itemWidth + gap, -1, -1);

        return rects;
    }
}
