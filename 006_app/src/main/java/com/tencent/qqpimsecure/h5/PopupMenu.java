/*
 * Builds a vertical list of menu rows shown in a focusable PopupWindow with a fixed 190dp width,
 * placed near an anchor view. Rows are added with addItem and removed with clearItems. clearItems
 * keeps the removed rows so later addItem calls reuse them instead of creating new views.
 */
package com.tencent.qqpimsecure.h5;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.resources.DensityUtil2;

import java.util.ArrayList;

public class PopupMenu {
    Context mContext;
    PopupWindow popupWindow;
    LinearLayout container;
    /**
     * Holds rows taken out by clearItems; addItem pops from the end of this list before creating a
     * new row.
     */
    ArrayList<PupupMenuItemView> recycledItems;
    LayoutInflater inflater;

    public PopupMenu(Context context, int resid) {
        mContext = context;
        recycledItems = new ArrayList<PupupMenuItemView>();
        inflater = LayoutInflater.from(mContext);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        // Any key event on the container dismisses the popup and returns false, so the event is
        // not consumed.
        container.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                popupWindow.dismiss();
                return false;
            }
        });
        // The true flag makes the window focusable so it receives key events.
        popupWindow = new PopupWindow(container,
                DensityUtil2.dip2px(context, 190.0F),
                LinearLayout.LayoutParams.WRAP_CONTENT,
                true);

        Drawable drawable;
        drawable = context.getResources().getDrawable(resid);

        // Setting a background together with outside-touchable lets a touch outside the window
        // close it.
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.setOutsideTouchable(true);
    }

    public void showAt(View anchorView) {
        try {
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            // The offsets move the popup 5px left and 10px down from the anchor's top-left corner
            // on screen; any error while showing is swallowed.
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY,
                    location[0] - 5, location[1] + 10);
        } catch (Throwable e) {

        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * index is the child position in the container; -1 appends at the end.
     */
    public void addItem(int index, String str, Drawable tip, boolean checkbox,
            View.OnClickListener onclick) {
        PupupMenuItemView itemView;
        int size = recycledItems.size();
        if (size > 0) {
            itemView = recycledItems.remove(size - 1);
        } else {
            itemView = new PupupMenuItemView(mContext);
        }

        if (tip != null) {
            itemView.tip.setVisibility(View.VISIBLE);
            itemView.tip.setImageDrawable(tip);
        }

        itemView.tip.setVisibility(View.GONE);
        itemView.text.setText(str);
        itemView.layout.setOnClickListener(onclick);
        // The checkbox flag drives the mNew view; INVISIBLE keeps its space, so rows keep the same
        // layout either way.
        itemView.mNew.setVisibility(checkbox ? View.VISIBLE : View.INVISIBLE);
        container.addView(itemView, index);
    }

    /**
     * 清空菜单项，并回收Item以便重用
     */
    public void clearItems() {
        int childCount = container.getChildCount();
        // Every child must be a PupupMenuItemView added by addItem; any other child makes this
        // cast throw.
        for (int i = 0; i < childCount; i++) {
            PupupMenuItemView itemView = (PupupMenuItemView) container
                    .getChildAt(i);
            itemView.text.setOnClickListener(null);
            recycledItems.add(itemView);
        }
        container.removeAllViews();
    }
}
