package com.belvatro.security.plugin.T9Search.view;

import android.content.Context;
import android.view.View;

import uilib.templates.TitleTemplate;

public class T9SearchBar extends TitleTemplate
{
	/**
	 * isShowingHint compares against this exact string.
	 */
	final String hintText;
	public OnSearchClickListener clickListener;

	public T9SearchBar(Context context, String hint)
	{
		super(context, hint);
		hintText = hint;
		setupClickListener();

	}

	public void setOnSearchClickListener(OnSearchClickListener listener) {
		this.clickListener = listener;
	}

	public static interface OnSearchClickListener
	{
		public void onTitleClick();
	}

	/**
	 * Forwards clicks on the title view to the listener.
	 */
	private void setupClickListener() {
		// The listener is not null-checked, so setOnSearchClickListener must run before the title
		// can be clicked.
		this.titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onTitleClick();
			}
		});
	}

	/**
	 * True while the bar still shows its hint instead of typed input.
	 */
	public boolean isShowingHint()
	{
		return hintText.equals(titleText);
	}

	/**
	 * Also returns the hint text while it is shown; check isShowingHint first.
	 */
	public String getInputText()
	{
		return titleText;
	}
}
