/*
 * List entry that wraps one SummaryStats record and passes the fixed type value 258 to ListItem.
 */
package com.belvatro.security.plugin.ctnetwarn.netlog;

import com.belvatro.security.plugin.ctnetwarn.fg.model.SummaryStats;

import app.resources.ListItem;

public class ContentItem extends ListItem {

    public SummaryStats item;

    public ContentItem(SummaryStats item) {
        super((short) 258);
        this.item = item;
    }
}
