/*
 * Renders one call-log row from a T9CallLogModel: a call-type icon, a title, a location subtitle,
 * a formatted call time and a trailing action icon. As with the other item views, the
 * createLocation methods store their views in fields that doUpdateUI later fills, so they must run
 * first. doUpdateUI chooses the title from the name or the number, looks up the number's location
 * with a fallback string, formats the timestamp, and picks the icon and title colour from the
 * CallLog call type. A tap on the action icon reports the model to its click listener with code 1.
 */
package com.belvatro.security.plugin.T9Search.components;

import android.content.Context;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.utils.SystemUtil;
import com.belvatro.security.plugin.T9Search.model.T9CallLogModel;
import com.belvatro.security.plugin.T9Search.util.CallTimeFormatter;
import com.belvatro.security.plugin.ctsubnumber.R;

import uilib.components.QImageView;
import uilib.components.QTextView;
import uilib.components.item.QAbsListRelativeItem;
import uilib.frame.FrameContext;

public class T9CalllogItemView extends QAbsListRelativeItem<T9CallLogModel> {

	private QTextView titleView;
	private QTextView subtitleView;
	private QTextView detailView;
	private QImageView iconView;
	private QImageView actionView;
	
	public T9CalllogItemView(Context context) {
		this(context, null);
	}

	public T9CalllogItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	

	protected View createLocation1View() {
		iconView = new QImageView(FrameContext.getContext());
		return iconView;
	}
	
	protected View createLocation3View() {
		titleView = new QTextView(FrameContext.getContext(), "F_List_Title");
		titleView.setSingleLine();
		return titleView;
	}

	protected View createLocation4View() {
		subtitleView = new QTextView(FrameContext.getContext(), "F_List_SubTitle_Normal");
		subtitleView.setSingleLine();
		return subtitleView;
	}
	
	protected View createLocation6View() {		
		detailView = new QTextView(FrameContext.getContext(), "F_List_SubTitle_Normal");
		detailView.setSingleLine();
		return detailView;
	}

	protected View createLocation7View() {
		actionView = new QImageView(FrameContext.getContext());
		actionView.setScaleType(ImageView.ScaleType.FIT_XY);
		actionView.setImageDrawable(PiInstance.getResUtil(503).getDrawable(R.drawable.h));
		return actionView;
	}
	
	/**
	 * Each call builds a new action icon and overwrites actionView, so doUpdateUI always works on
	 * the icon made by the most recent call.
	 */
	protected LinearLayout createLocation7Layout() {
		LinearLayout li = new LinearLayout(getContext());
		li.addView(createLocation7View());
		return li;
	}
	

	@Override
	protected void doUpdateUI(final T9CallLogModel data) {
		// TextUtils.isEmpty treats both null and "" as empty, so an unnamed entry shows its number
		// as the title.
		if(TextUtils.isEmpty(data.name))
			titleView.setText(data.number);
		else
			titleView.setText(data.name);
		
		// The fallback text is shown whenever SystemUtil returns a null or empty location for the
		// number.
		final String defaultLocText = PiInstance.getResUtil(503).loadString(R.string.ay);

		String location = SystemUtil.getNumberLocation(data.number);
		subtitleView.setText(TextUtils.isEmpty(location) ? defaultLocText : location);

		detailView.setText(CallTimeFormatter.formatCallTime(data.timestamp));

		// The colours are read on every bind; only the title colour differs between call types,
		// while the subtitle uses lightColor in every branch.
		final int fatalColor = PiInstance.getResUtil(503).getColor(R.color.a5);
		final int normalTitleDarkColor = PiInstance.getResUtil(503).getColor(R.color.a2);
		final int lightColor = PiInstance.getResUtil(503).getColor(R.color.a3);
		// Outgoing and missed calls each get their own icon, and missed calls also get the fatal
		// title colour. Any other type value, incoming included, falls to default. Each branch
		// sets both colours, so a reused row never keeps the missed colour from an earlier bind.
		switch (data.type) {
		
		case CallLog.Calls.OUTGOING_TYPE:
			iconView.setImageDrawable(PiInstance.getResUtil(503).getDrawable(R.drawable.b4));
			titleView.setTextColor(normalTitleDarkColor);
			subtitleView.setTextColor(lightColor);
			break;

		case CallLog.Calls.MISSED_TYPE:
			iconView.setImageDrawable(PiInstance.getResUtil(503).getDrawable(R.drawable.b3));
			titleView.setTextColor(fatalColor);
			subtitleView.setTextColor(lightColor);
			break;
			
		default:
			iconView.setImageDrawable(PiInstance.getResUtil(503).getDrawable(R.drawable.b0));
			titleView.setTextColor(normalTitleDarkColor);
			subtitleView.setTextColor(lightColor);
			break;
		}
		
		// The model is stored as the tag of both the action icon and the whole row, so code that
		// holds only one of these views can get back the model it shows.
		actionView.setTag(data);
		setTag(data);
		// The listener is replaced on each bind so it captures this bind's model rather than one
		// bound earlier to a reused row.
		actionView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				data.getClickListener().onItemClick(data, 1);
			}
	    });
	}
}
