/*
 * Letter-select list view whose setBackgroundDrawable override does nothing, so any background
 * passed through that method is ignored.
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

	/**
	 * Remove the background
	 */
	@Override
	public void setBackgroundDrawable(Drawable backgroundDrawable) {
	}
}
