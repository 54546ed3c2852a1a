package com.belvatro.security.plugin.ctnetwarn.netwarn;

import com.belvatro.security.plugin.ctnetwarn.fg.bean.NetwarnItem;

import tcs.BaseItemData;

public class NetwarnItemData extends BaseItemData {

    public NetwarnItem item;

    public NetwarnItemData(NetwarnItem item) {
        // View type 258 marks detail rows; list rows use 257.
        super((short) 258);
        this.item = item;
    }
}
