/*
 * List item view with a title in slot 2 and a subtitle in slot 7. Both views are created in the
 * location factories. Each doUpdateUI call rebinds both texts and the subtitle's style from
 * SLColorTextItemModel.
 */
package com.belvatro.security.plugin.ctsubnumber.fg.view.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import uilib.components.QTextView;
import uilib.components.item.QAbsListRelativeItem;
import uilib.frame.FrameContext;

/** 
 * <strong>Title : SLColorTextItemView </strong>. <br/>
 * <strong>Description : SLColorTextItemView</strong>. <br/>
 */
public class SLColorTextItemView extends QAbsListRelativeItem<SLColorTextItemModel> {
	private QTextView mTitleView;

	public SLColorTextItemView(Context context) {
		super(context);
	}

	public SLColorTextItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private QTextView subtitleView;
	
	@Override
	protected View createLocation2View() {
		mTitleView = new QTextView(FrameContext.getContext(), "F_List_Title");
		return mTitleView;
	}
	
	@Override
	protected View createLocation7View() {
		subtitleView = new QTextView(FrameContext.getContext(), "F_List_SubTitle_Normal");
		return subtitleView;
	}

	@Override
	protected void doUpdateUI(SLColorTextItemModel model) {
		// Depends on createLocation2View and createLocation7View having run first, because
		// otherwise these fields are still null.
		mTitleView.setText(model.getTitle());
		subtitleView.setText(model.getSubtitle());
		// The subtitle's initial style name is replaced on every bind by whatever style name the
		// model returns.
		subtitleView.setTextStyleByName(model.getSubtitleStyle());
	}

}
