/*
 * Draws one recipient as a single-line chip, ellipsized at the end and no wider than the screen
 * width minus 82dp. setItemSelected switches between white text with a trailing drawable and
 * normal text without one. Each change reapplies layout params, padding and centered gravity
 * through applyLayout.
 */
package com.belvatro.security.plugin.pictsms.fg.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatro.security.plugin.ctsubnumber.R;
import com.belvatro.security.plugin.pictsms.util.ScreenUtil;

/**
 * 收件人名称条目.
 * 
 */
public class RecipientItemView extends TextView {

	private int paddingTop;
	private int paddingLeft;
	private int paddingRight;
	private int paddingBottom;

	private int marginLeft;
	private int marginTop;
	private int marginRight;
	private int marginBottom;

	private int maxWidth;
	private int itemHeight;

	private int childIndex;
	private boolean selected;

	public RecipientItemView(Context context) {
		super(context);
		init();
	}

	public RecipientItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		loadDimensions();
		setTextSize(16.0f);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
		setMaxWidth(maxWidth);
		updateAppearance();
	}

	private void loadDimensions() {
		paddingLeft = ScreenUtil.dpToPx(getContext(), 10.0f);
		paddingRight = ScreenUtil.dpToPx(getContext(), 10.0f);
		paddingBottom = ScreenUtil.dpToPx(getContext(), 3.0f);
		marginLeft = ScreenUtil.dpToPx(getContext(), 5.0f);
		marginTop = ScreenUtil.dpToPx(getContext(), 5.0f);
		marginRight = ScreenUtil.dpToPx(getContext(), 5.0f);
		marginBottom = ScreenUtil.dpToPx(getContext(), 5.0f);

		// Maximum chip width in pixels: full screen width minus 82dp.
		maxWidth = ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(getContext(), 82.0f);
		itemHeight = ScreenUtil.dpToPx(getContext(), 36.0f);
	}

	private void applyLayout() {
		// LinearLayout.LayoutParams are needed because the parent group casts each child's params
		// to that type. The height is fixed at 36dp, and top padding stays 0 because paddingTop is
		// never assigned.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, itemHeight);
		params.setMargins(marginLeft, marginTop, marginRight, marginBottom);

		setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		setLayoutParams(params);

		setGravity(Gravity.CENTER);
	}

	public void setItemSelected(boolean s) {
		this.selected = s;
		updateAppearance();
	}

	private void updateAppearance() {
		if (selected) {
			setBackgroundResource(R.drawable.bb);
			setTextColor(Color.WHITE);
			setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bc, 0);
		} else {
			setBackgroundResource(R.drawable.bb);
			setTextColor(getContext().getResources().getColor(R.color.ae));
			setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		applyLayout();
	}

	public boolean IsSelectItem() {
		return selected;
	}

	/**
	 * Set by the parent group when chips are added or renumbered. It must match the chip's child
	 * position so a click selects or removes the right recipient.
	 */
	public void setChildIndex(int index) {
		this.childIndex = index;
	}

	public int getChildIndex() {
		return childIndex;
	}
}
