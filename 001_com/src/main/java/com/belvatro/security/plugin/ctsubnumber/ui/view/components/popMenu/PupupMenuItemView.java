/*
 * Inflates one menu row from plugin 503's resources and exposes its parts as public fields for
 * PopupMenu to fill: text, divider, the tip image, the mNew marker, and layout, which receives the
 * click listener. Both constructors run the same initView.
 */
package com.belvatro.security.plugin.ctsubnumber.ui.view.components.popMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.security.plugin.ctsubnumber.R;

public class PupupMenuItemView extends LinearLayout {

	public TextView text;
	public View divider;
	public ImageView tip;
	public View mNew;
	public View layout;
	
	public PupupMenuItemView(Context context) {
		super(context);
		initView();
	}

	public PupupMenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		View view = PiInstance.getResUtil(503).inflate(getContext(), R.layout.s, null);
		// The inflated row fills the width of this LinearLayout and wraps its height.
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		text = (TextView) PluginResUtil.findView(view, R.id.by);
		divider = PluginResUtil.findView(view, R.id.bd);
		mNew = PluginResUtil.findView(view, R.id.bz);
		layout = PluginResUtil.findView(view, R.id.bw);
		tip = (ImageView) PluginResUtil.findView(view, R.id.bx);
	}
}
