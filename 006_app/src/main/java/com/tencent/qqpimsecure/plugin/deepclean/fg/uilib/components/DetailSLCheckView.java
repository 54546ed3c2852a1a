/*
 * Builds one detail row in code: an optional icon, a black title taking the free width, a grey
 * size and a check box. updateView fills the row from a RubbishDetailItem. The check box only
 * mirrors the item's checked flag and never handles touches itself. Items of any other ListItem
 * type are ignored and leave the row as it was.
 */
package com.tencent.qqpimsecure.plugin.deepclean.fg.uilib.components;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.ListItem;
import uilib.components.item.ItemView;

/** Detail row of a rubbish entry: icon, name, size and a check box showing whether it is selected. */
public class DetailSLCheckView extends LinearLayout implements ItemView<ListItem> {
    private final ImageView icon;
    private final TextView title;
    private final TextView size;
    private final CheckBox check;

    public DetailSLCheckView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Truncated to whole pixels; at density 2.0 the pad is 24 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        // The left inset is three pads, e.g. 72 px on the left against 24 px on the right at
        // density 2.0.
        setPadding(pad * 3, 0, pad, 0);
        icon = new ImageView(context);
        addView(icon);
        title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setPadding(pad, 0, pad, 0);
        // Width 0 with weight 1 gives the title all the space the other views leave.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        size = new TextView(context);
        size.setTextColor(Color.GRAY);
        addView(size);
        check = new CheckBox(context);
        // Neither clickable nor focusable, so a tap reaches the row and the box changes only when
        // updateView sets it.
        check.setClickable(false);
        check.setFocusable(false);
        addView(check);
    }

    @Override
    public void updateView(ListItem item) {
        if (!(item instanceof RubbishDetailItem)) {
            return;
        }
        RubbishDetailItem detail = (RubbishDetailItem) item;
        icon.setImageDrawable(detail.getIcon());
        // GONE rather than INVISIBLE, so a row without an icon moves its title to the left edge.
        icon.setVisibility(detail.getIcon() != null ? VISIBLE : GONE);
        title.setText(detail.getTitle());
        size.setText(detail.getSizeText());
        check.setChecked(detail.checked);
        // Background and minimum height are only set here, never reset; a reused row showing an
        // item without them keeps the values from its earlier item.
        if (detail.getBackgroundDrawable() != null) {
            setBackgroundDrawable(detail.getBackgroundDrawable());
        }
        if (detail.getHeight() > 0) {
            setMinimumHeight(detail.getHeight());
        }
    }
}
