/*
 * Renders one contact row of T9 search results as a single-line title, a single-line subtitle and
 * a trailing icon, all filled from a T9CallContactsModel. The createLocation methods build these
 * child views and keep them in fields, and doUpdateUI then writes into those fields, so the
 * factories must have run before any update. On each update the matched part of either the number
 * or the name is recoloured, and a tap on the icon reports the model to its click listener with
 * code 1.
 */
package com.belvatro.security.plugin.T9Search.components;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.security.plugin.T9Search.model.T9CallContactsModel;
import com.belvatro.security.plugin.ctsubnumber.R;

import uilib.components.QImageView;
import uilib.components.QTextView;
import uilib.components.item.QAbsListRelativeItem;
import uilib.frame.FrameContext;

public class T9CallContactsItemView extends QAbsListRelativeItem<T9CallContactsModel> {

	private QTextView titleView;
	private QTextView subtitleView;
	private QImageView iconView;

	public T9CallContactsItemView(Context context) {
		this(context, null);
	}

	public T9CallContactsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected View createLocation3View() {
		titleView = new QTextView(FrameContext.getContext(), "F_List_Title");
		titleView.setSingleLine();
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		return titleView;
	}

	protected View createLocation4View() {
		subtitleView = new QTextView(FrameContext.getContext(), "F_List_SubTitle_Normal");
		subtitleView.setEllipsize(TextUtils.TruncateAt.END);
		subtitleView.setSingleLine();
		return subtitleView;
	}

	protected View createLocation7View() {
		iconView = new QImageView(FrameContext.getContext());
		iconView.setImageDrawable(PiInstance.getResUtil(503).getDrawable(R.drawable.h));
		return iconView;
	}

	/**
	 * Each call makes a fresh icon through createLocation7View, which also replaces iconView, so
	 * the icon that doUpdateUI configures is the one built by the latest call.
	 */
	protected LinearLayout createLocation7Layout() {
		LinearLayout li = new LinearLayout(getContext());
		li.addView(createLocation7View());
		return li;
	}

	@Override
	protected void doUpdateUI(final T9CallContactsModel d) {
		titleView.setText(d.name);
		subtitleView.setText(d.number);

		// matchNum decides which text matchIndex refers to: true means the number, false means the
		// name. Only that text is rebuilt as styled text; the other view keeps the plain text set
		// just above.
		SpannableString str = null;
		if(d.matchNum)
			str = new SpannableString(d.number);
		else
			str = new SpannableString(d.name);
		
		// The span runs from matchIndex[0] to matchIndex[1] inclusive, hence the +1, clamped to
		// the text length. For example, name "Anna" with matchIndex {1, 5} gives end min(4, 6) =
		// 4, so "nna" is coloured. A null or too-short matchIndex, or a start past the end, throws
		// and is caught here, leaving the text unstyled.
		try {
			str.setSpan(new ForegroundColorSpan(PiInstance.getResUtil(503).getColor(R.color.f)),
					d.matchIndex[0], Math.min(str.length(), d.matchIndex[1] + 1),
					android.text.Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(d.matchNum)
			subtitleView.setText(str);
		else
			titleView.setText(str);
		// A new listener is set on every update so that it captures this update's model; a reused
		// row then reports the model it currently shows.
		iconView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				d.getClickListener().onItemClick(d, 1);
			}
		});
	}
}
