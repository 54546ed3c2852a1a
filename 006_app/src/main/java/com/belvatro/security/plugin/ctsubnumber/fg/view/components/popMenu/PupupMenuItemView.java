/*
 * Inflates the popup menu item layout through the plugin resource utility and adds it as a
 * full-width child of this LinearLayout. It then exposes the text, divider, new-badge, layout and
 * tip views as public fields so callers can configure them.
 */
package com.belvatro.security.plugin.ctsubnumber.fg.view.components.popMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.security.R;

import tcs.PluginDataManager;

public class PupupMenuItemView extends LinearLayout {

	public TextView text;

	public View divider;
	public View mNew;
	public View layout;
	public ImageView tip;

	public PupupMenuItemView(Context context) {
		super(context);
		initView();
	}

	public PupupMenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		// Inflated with no parent, so the child gets the MATCH_PARENT width and WRAP_CONTENT
		// height params added below.
		View itemview = PiInstance.getResUtil(503).inflate(getContext(),
				R.layout.sn_popup_menu_item, null);
		this.addView(itemview, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The lookups search the inflated child rather than this view, and both constructors fill
		// every field once.
		text = (TextView) PluginDataManager
				.findViewById(itemview, R.id.textview);
		divider = PluginDataManager.findViewById(itemview, R.id.divider);
		mNew = PluginDataManager.findViewById(itemview, R.id.newimg);
		layout = PluginDataManager.findViewById(itemview, R.id.layout);
		tip = (ImageView)PluginDataManager.findViewById(itemview, R.id.iv_tip);

	}
}
