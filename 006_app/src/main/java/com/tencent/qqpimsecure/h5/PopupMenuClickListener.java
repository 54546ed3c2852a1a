/*
 * Handles clicks by creating its popup menu lazily on the first click, then toggling it: a showing
 * menu is dismissed, otherwise onBeforeShow runs and the menu opens at the clicked view. If
 * createPopupMenu returns null, the click does nothing and creation is tried again on the next
 * click.
 */
package com.tencent.qqpimsecure.h5;

import android.view.View;

public abstract class PopupMenuClickListener implements View.OnClickListener {
    private PopupMenu popupMenu;

    @Override
    public void onClick(View view) {

        if (popupMenu == null) {
            popupMenu = createPopupMenu();
        }

        if (popupMenu != null) {
            if (popupMenu.isShowing()) {
                popupMenu.dismiss();
            } else {
                onBeforeShow();
                popupMenu.showAt(view);
            }
        }

    }

    /**
     * 创建PopupMenu
     */
    protected abstract PopupMenu createPopupMenu();

    /**
     * 弹出PopupMenu之前的初始化接口，可更新LIST
     */
    protected void onBeforeShow() {
    }

    protected PopupMenu getPopupMenu() {
        return popupMenu;
    }
}
