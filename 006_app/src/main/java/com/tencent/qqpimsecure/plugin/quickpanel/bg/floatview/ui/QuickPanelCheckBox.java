package com.tencent.qqpimsecure.plugin.quickpanel.bg.floatview.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.tencent.qqpimsecure.plugin.quickpanel.bg.BitmapCache;

import app.resources.QuickIcons;
import app.resources.QuickPanelResources;

/** The "automatic brightness" check box of the panel, drawn with the panel's asset bitmaps. */
public class QuickPanelCheckBox extends CheckBox {

    public QuickPanelCheckBox(Context context) {
        super(context);
    }

    public QuickPanelCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** (Re)loads the checked/unchecked bitmaps; keeps the platform look when they are missing. */
    public void initBitMap(Context context) {
        Bitmap on = BitmapCache.getInstance().getBitmap(QuickIcons.lightnessAutoHighlightIcon, context, false);
        Bitmap off = BitmapCache.getInstance().getBitmap(QuickIcons.lightnessAutoIcon, context, false);
        if (on != null && off != null) {
            setButtonDrawable(QuickPanelResources.getInstance().createBitmapStateDrawable(context, on, off));
        }
    }

    public void releaseBitmapCache() {
        BitmapCache.getInstance().release(QuickIcons.lightnessAutoHighlightIcon);
        BitmapCache.getInstance().release(QuickIcons.lightnessAutoIcon);
    }
}
