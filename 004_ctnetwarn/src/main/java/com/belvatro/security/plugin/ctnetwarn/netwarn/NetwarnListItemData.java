package com.belvatro.security.plugin.ctnetwarn.netwarn;

import com.belvatro.security.plugin.ctnetwarn.fg.bean.NetwarnListItem;

import tcs.BaseItemData;

public class NetwarnListItemData extends BaseItemData {

    public NetwarnListItem data;

    public NetwarnListItemData(NetwarnListItem data) {
        // View type 257 marks list rows; detail rows use 258.
        super((short) 257);
        this.data = data;
    }
}
