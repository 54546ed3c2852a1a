/*
 * Draws a rubbish group row or a guide card row in one layout: a 40dp icon, the title over the
 * summary in the flexible middle, and a right-hand text. For a group, the right-hand text is its
 * size, and the row fades to 40% opacity while the group is being removed. For a guide card, the
 * summary is hidden and ">" appears when the card asks for an arrow. Both branches set visibility
 * and alpha explicitly, so a reused row carries nothing over from the other kind.
 */
package com.tencent.qqpimsecure.plugin.deepclean.fg.uilib.components;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.ListItem;
import tcs.GuideItem;
import uilib.components.item.ItemView;

/**
 * Row of a rubbish group or a guide card: icon, title over summary, and the size (or an arrow) on
 * the right. A group being cleaned away is drawn faded.
 */
public class FlyDLTextItemView extends LinearLayout implements ItemView<ListItem> {
    private final ImageView icon;
    private final TextView title;
    private final TextView summary;
    private final TextView size;

    public FlyDLTextItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(12);
        setPadding(pad, pad, pad, pad);
        icon = new ImageView(context);
        // Icon fixed at 40dp square, so rows line up whatever the drawable's size.
        addView(icon, new LayoutParams(dp(40), dp(40)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(pad, 0, pad, 0);
        title = new TextView(context);
        title.setTextColor(Color.BLACK);
        summary = new TextView(context);
        summary.setTextColor(Color.GRAY);
        texts.addView(title);
        texts.addView(summary);
        // Width 0 with weight 1 lets the text column take whatever the icon and size text leave.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        size = new TextView(context);
        addView(size);
    }

    @Override
    public void updateView(ListItem item) {
        // Set for every item, even a type neither branch handles, whose texts then stay as before.
        icon.setImageDrawable(item.getIcon());
        if (item instanceof RubbishGroupItem) {
            RubbishGroupItem group = (RubbishGroupItem) item;
            title.setText(group.getTitle());
            summary.setText(group.getSummary());
            // Made visible again because the guide branch hides it on rows that may be reused.
            summary.setVisibility(VISIBLE);
            size.setText(group.getSizeText());
            // 0.4 while the group is being cleaned away, otherwise fully opaque.
            setAlpha(group.removing ? 0.4f : 1f);
        } else if (item instanceof GuideItem) {
            GuideItem guide = (GuideItem) item;
            title.setText(guide.getTitle());
            summary.setVisibility(GONE);
            // Without an arrow the text is cleared, not hidden, so the view keeps its place in the
            // layout.
            size.setText(guide.isShowArrow() ? ">" : "");
            setAlpha(1f);
        }
    }

    private int dp(int v) {
        // Rounds to the nearest pixel, e.g. 12 at density 1.33 is 15.96, plus 0.5 gives 16.46,
        // which becomes 16 instead of 15.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
