/*
 * Letter index strip that behaves as QLetterSelectListView does, except that setBackgroundDrawable
 * is overridden to do nothing, so a background passed through that method is never applied.
 */
package com.belvatro.security.plugin.ctsubnumber.fg.view.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import uilib.components.QLetterSelectListView;

public class SNLetterSelectListView extends QLetterSelectListView {
    public SNLetterSelectListView(Context context) {
        super(context);
    }

    public SNLetterSelectListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        // Background changes are ignored.
    }
}
