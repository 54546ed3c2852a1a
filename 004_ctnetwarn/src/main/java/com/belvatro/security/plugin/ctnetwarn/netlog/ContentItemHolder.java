/*
 * Fills a two-line content row from a ContentItem's SummaryStats, putting the subtitle in the
 * first view and the caption in the second. inflateView must run before bind or updateView,
 * because it assigns the two text-view fields that bind writes to.
 */
package com.belvatro.security.plugin.ctnetwarn.netlog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.security.plugin.ctnetwarn.R;
import com.belvatro.security.plugin.ctnetwarn.fg.model.SummaryStats;

import app.resources.ListItem;

import uilib.components.QTextView;
import uilib.components.item.ItemViewHolder;
import uilib.frame.ResUtil;

public class ContentItemHolder implements ItemViewHolder<ContentItem> {
    private Context mContext;
    QTextView titleView;
    QTextView summaryView;

    /**
     * Rebinding entry for an already inflated row; the item must be a ContentItem.
     */
    public void updateView(ListItem item) {
        bind((ContentItem) item);
    }

    public ContentItemHolder(Context context) {
        this.mContext = context;
    }

    public View inflateView() {
        View convertView = ResUtil.inflate(mContext, R.layout.netwarn_content_item, null);
        titleView = (QTextView) PluginResUtil.findView(convertView, R.id.l);
        summaryView = (QTextView) PluginResUtil.findView(convertView, R.id.m);
        return convertView;
    }

    /**
     * A null or empty subtitle or caption skips setText, so that view keeps whatever text it
     * already had, either from the layout or from an earlier bind.
     */
    public void bind(ContentItem itemHolder) {
        final SummaryStats stats = itemHolder.item;
        if (!TextUtils.isEmpty(stats.subtitle)) {
            titleView.setText(stats.subtitle);
        }
        if (!TextUtils.isEmpty(stats.caption)) {
            summaryView.setText(stats.caption);
        }
    }
}
