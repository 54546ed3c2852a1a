/*
 * Shows up to three software ads in one horizontal row of equal-width cells, each an icon over a
 * one-line name. The setters only store options, which showAds reads when it runs, so they take
 * effect on the next delivery of ads. Each showAds call rebuilds the row from scratch. If batch
 * loading is on, it first shuffles a copy of the list. If there is nothing to show, it hides the
 * whole view.
 */
package com.tencent.qqpimsecure.plugin.commontools.view.ad;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqpimsecure.model.SoftAdItem;

import java.util.List;

/** Three recommended apps side by side, each with its icon and name. */
public class ThreeAppAdView extends AdvertiseView {
    /**
     * Read only inside showAds, so changing it affects the next set of ads, not the ones already
     * on screen.
     */
    private boolean batchLoad;
    private int divider;
    private int barRightArrow = 1;
    private final LinearLayout row;

    public ThreeAppAdView(Context context) {
        super(context);
        row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Whether the ads come in a batch request of several positions (shown in a random order). */
    public void setIsBatchLoadData(boolean batch) {
        batchLoad = batch;
    }

    /** Non-zero draws a line between the apps. */
    public void setDivider(int divider) {
        this.divider = divider;
    }

    /** Non-zero shows the "more" arrow of the title bar. */
    public void setBarRightArrow(int arrow) {
        barRightArrow = arrow;
    }

    @Override
    protected void showAds(List<SoftAdItem> ads) {
        // Cleared before the empty check, so repeated deliveries never stack cells, and an empty
        // delivery leaves no stale cells behind the hidden view.
        row.removeAllViews();
        if (ads == null || ads.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        if (batchLoad) {
            // Shuffles a new ArrayList, not the argument, so the caller's list keeps its order;
            // with five ads, any three of them can end up shown.
            java.util.Collections.shuffle(ads = new java.util.ArrayList<SoftAdItem>(ads));
        }
        // Capped at three cells even when more ads arrive; two ads give two cells, each taking
        // half the width.
        for (int i = 0; i < ads.size() && i < 3; i++) {
            // A line goes before every cell but the first, so three cells get two lines.
            if (i > 0 && divider != 0) {
                View line = new View(getContext());
                line.setBackgroundColor(0xffe5e5e5);
                row.addView(line, new LayoutParams(1, LayoutParams.MATCH_PARENT));
            }
            SoftAdItem ad = ads.get(i);
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setPadding(0, dp(8), 0, dp(8));
            ImageView icon = new ImageView(getContext());
            cell.addView(icon, new LayoutParams(dp(48), dp(48)));
            loadIcon(ad.iconUrl, icon);
            TextView name = new TextView(getContext());
            // Falls back to the ad's title when it has no software name.
            name.setText(ad.softName != null ? ad.softName : ad.title);
            name.setSingleLine(true);
            name.setGravity(Gravity.CENTER);
            cell.addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // Width 0 with weight 1 makes the cells share the row equally, whatever the length of
            // their names.
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        setVisibility(VISIBLE);
    }
}
