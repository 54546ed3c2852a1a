/*
 * List item for one call-log record: an icon in slot 1, the number as title in slot 3 and the
 * formatted date as subtitle in slot 7. On each bind the icon and title colour are chosen from the
 * model's type, using resources from PluginManager.getResources(503). The location factories must
 * run before doUpdateUI, because they create the views it writes to.
 */
package com.belvatro.security.plugin.ctsubnumber.fg.view.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belvatro.security.R;
import com.belvatro.security.plugin.T9Search.util.TimeFormatter;

import uilib.components.QImageView;
import uilib.components.QTextView;
import uilib.components.item.QAbsListRelativeItem;
import uilib.frame.FrameContext;

/** 
 * <strong>Description : A single call log record</strong>. <br/>
 */
public class SNCallLogItemView extends QAbsListRelativeItem<SNCallLogItemModel> {
	private QTextView titleView;

	public SNCallLogItemView(Context context) {
		// Delegates to the two-argument constructor with null attributes, so both paths run the
		// same base setup.
		this(context, null);
	}
	
	public SNCallLogItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private QTextView subtitleView;
	private QImageView iconView;
	
	@Override
	protected void doUpdateUI(SNCallLogItemModel model) {
		titleView.setText(model.number);
		
        // TimeFormatter turns the stored long timestamp into the subtitle text.
        String dateStr = TimeFormatter.format(model.date);
		
		subtitleView.setText(dateStr);

		// All three colours are resolved on every bind, even though only one of them is applied to
		// the title.
		int red = com.belvatro.framework.base.PluginManager.getResources(503).getColor(R.color.t9_tx_red);
        int a = com.belvatro.framework.base.PluginManager.getResources(503).getColor(R.color.t9_tx_a);
        int b = com.belvatro.framework.base.PluginManager.getResources(503).getColor(R.color.t9_tx_b);

        // 1 = incoming, 2 = outgoing, 3 = missed
        if (model.type == 1) {
            iconView.setImageDrawable(com.belvatro.framework.base.PluginManager.getResources(503).getDrawable(R.drawable.icon_incoming));
            titleView.setTextColor(a);
        } else if (model.type == 2) {
            iconView.setImageDrawable(com.belvatro.framework.base.PluginManager.getResources(503).getDrawable(R.drawable.icon_outgoing));
            titleView.setTextColor(a);
        } else if (model.type == 3) {
            iconView.setImageDrawable(com.belvatro.framework.base.PluginManager.getResources(503).getDrawable(R.drawable.icon_missed));
            // Missed calls are the only type that turns the title red, while incoming and outgoing
            // calls both use colour a.
            titleView.setTextColor(red);
        } else {
            // Any type other than 1, 2 or 3, including the model's default of 0, gets the generic
            // call icon and colour a.
            iconView.setImageDrawable(com.belvatro.framework.base.PluginManager.getResources(503).getDrawable(R.drawable.subnumber_data_icon_call));
            titleView.setTextColor(a);
        }
	}

	@Override
	protected View createLocation1View() {
		iconView = new QImageView(FrameContext.getContext());
		return iconView;
	}
	
	@Override
	protected View createLocation3View() {
		titleView = new QTextView(FrameContext.getContext(), "F_List_Title");
		return titleView;
	}
	
	@Override
	protected View createLocation7View() {
		subtitleView = new QTextView(FrameContext.getContext(), "F_List_SubTitle_Normal");
		return subtitleView;
	}
}
