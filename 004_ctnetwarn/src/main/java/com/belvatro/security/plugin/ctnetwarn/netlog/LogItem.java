/*
 * List entry that wraps one NetStats record and passes the fixed type value 257 to ListItem.
 */
package com.belvatro.security.plugin.ctnetwarn.netlog;

import com.belvatro.security.plugin.ctnetwarn.fg.model.NetStats;

import app.resources.ListItem;

public class LogItem extends ListItem {

    public NetStats item;

    public LogItem(NetStats item) {
        super((short) 257);
        this.item = item;
    }
}
