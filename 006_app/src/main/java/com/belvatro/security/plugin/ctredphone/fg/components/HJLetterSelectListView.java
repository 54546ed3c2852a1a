/*
 * Letter-select list view whose setBackgroundDrawable override does nothing, so no background
 * passed through that method is ever applied.
 */
package com.belvatro.security.plugin.ctredphone.fg.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import uilib.components.QLetterSelectListView;

public class HJLetterSelectListView extends QLetterSelectListView {

	public HJLetterSelectListView(Context context) {
		super(context);
	}

	public HJLetterSelectListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Remove the background
	 */
	@Override
	public void setBackgroundDrawable(Drawable backgroundDrawable) {
	}
}
