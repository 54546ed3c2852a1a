/*
 * A drop-down menu made of a vertical LinearLayout of PupupMenuItemView rows inside a focusable
 * PopupWindow 200 dp wide that closes on outside touches. Items are inserted with addItem, and
 * showAt shows the window below an anchor view. addItem reuses views held in itemViews before
 * inflating new ones, and removeAllItem empties the container.
 */
package com.belvatro.security.plugin.ctsubnumber.ui.view.components.popMenu;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.belvatro.framework.utils.SystemUtil;

import java.util.ArrayList;

public class PopupMenu {
	Activity activity;
	LayoutInflater inflater;
	LinearLayout container;
	ArrayList<PupupMenuItemView> itemViews;
	PopupWindow popupWindow;

	public PopupMenu(Activity paramActivity, int resID) {
		activity = paramActivity;
		itemViews = new ArrayList();
		inflater = LayoutInflater.from(activity);
		container = new LinearLayout(activity);
		// Orientation 1 is LinearLayout.VERTICAL.
		container.setOrientation(1);
		// Any key reaching the container dismisses the popup. Returning false lets the event
		// continue to be handled.
		container.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				popupWindow.dismiss();
				return false;
			}
		});
		// Height -2 is WRAP_CONTENT. The last argument makes the window focusable, so the
		// container can receive key events.
		popupWindow = new PopupWindow(container, SystemUtil.dipToPx(activity, 200.0F), -2, true);
		popupWindow.setBackgroundDrawable(paramActivity.getResources().getDrawable(resID));
		popupWindow.setOutsideTouchable(true);
	}

	/**
	 * Shows the window only when the activity is set and not finishing and the window is not
	 * already showing. Any throwable from showing is swallowed.
	 */
	public void showAt(View paramView, int paramInt1, int paramInt2) {
		try {
			if ((activity != null) && (activity.isFinishing() == false) && (popupWindow != null) && (popupWindow.isShowing() == false)) {
				popupWindow.showAsDropDown(paramView, paramInt1, paramInt2);
			}
			return;
		} catch (Throwable e) {
		}
	}

	public void dismissPopup() {
		popupWindow.dismiss();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	/**
	 * index is the position in the container as in ViewGroup.addView, where -1 appends. Otherwise
	 * it must lie within 0 and getItemCount().
	 */
	public void addItem(int index, String title,Drawable id, boolean hasNew, View.OnClickListener listener) {
		PupupMenuItemView itemView;
		if (itemViews.size() > 0) {
			itemView = itemViews.remove(itemViews.size() - 1);
		} else {
			itemView = new PupupMenuItemView(activity);
		}

		// A null drawable leaves tip with whatever visibility the inflated layout or the reused
		// view already had.
		if(id != null){
			itemView.tip.setVisibility(View.VISIBLE);
			itemView.tip.setImageDrawable(id);
		}
		itemView.text.setText(title);
		itemView.layout.setOnClickListener(listener);
		itemView.mNew.setVisibility(hasNew ? View.VISIBLE : View.INVISIBLE);
		container.addView(itemView, index);
	}

	public int getItemCount() {
		return container == null ? 0 : container.getChildCount();
	}

	public void removeAllItem() {
		int childCount = container.getChildCount();
		for (int i = childCount; i < childCount; ++i) {
			PupupMenuItemView itemView = (PupupMenuItemView) container.getChildAt(i);
			itemView.text.setOnClickListener(null);
			itemViews.add(itemView);
		}
		container.removeAllViews();
	}
}
