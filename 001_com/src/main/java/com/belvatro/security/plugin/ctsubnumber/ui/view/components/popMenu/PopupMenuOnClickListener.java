/*
 * A click handler that builds its PopupMenu lazily through createPopupMenu on the first click and
 * toggles it on later clicks. Before each show it calls initPopupMenuBeforeShown, so subclasses
 * can fill in items. The menu is shown only when it has at least one item and mActivity is set and
 * not finishing.
 */
package com.belvatro.security.plugin.ctsubnumber.ui.view.components.popMenu;

import android.app.Activity;
import android.view.View;

public abstract class PopupMenuOnClickListener implements View.OnClickListener {
	private PopupMenu popupMenu;
	protected Activity mActivity;

	public void setAnchorBelow(final boolean anchorBelow) {
		this.anchorBelow = anchorBelow;
	}

	private boolean anchorBelow;

	public void dismissPopupMenu() {
		if (popupMenu != null) {
			popupMenu.dismissPopup();
		}
	}

	protected PopupMenu getPopupMenu() {
		return popupMenu;
	}
	
	@Override
	public void onClick(final View v) {
		// If createPopupMenu returns null, the click does nothing and the next click tries again.
		if (popupMenu == null) {
			popupMenu = createPopupMenu();
		}
		if (popupMenu != null) {
			if (popupMenu.isShowing()) {
				popupMenu.dismissPopup();
			} else {
				initPopupMenuBeforeShown();
				boolean isShow = getPopupMenu().getItemCount() == 0 ? false : true; 
				if(isShow){
					if (anchorBelow) {
						if (mActivity != null && mActivity.isFinishing() == false){
							popupMenu.showAt(v, 0, -v.getHeight() + 20);
						}
					} else {
						if (mActivity != null && mActivity.isFinishing() == false){
							popupMenu.showAt(v, 0, -v.getHeight() + 20);
						}
					}
				}
			}
		}
	}

	protected abstract PopupMenu createPopupMenu();

	protected void initPopupMenuBeforeShown() {
	}
}
