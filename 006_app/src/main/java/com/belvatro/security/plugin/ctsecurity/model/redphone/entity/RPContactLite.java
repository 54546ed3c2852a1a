/*
 * Light contact entity whose id, mdn and HongjiType are all kept as strings; the f constructor
 * copies dzA and Zg, and getId and getType parse them back to ints, falling back to 0 on bad
 * input.
 */
package com.belvatro.security.plugin.ctsecurity.model.redphone.entity;

import com.belvatro.framework.network.GsonEntity;

import pelmelix.common.module.aresengine.f;

public class RPContactLite extends GsonEntity {
    public String HongjiId = "";
    public String mdn = "";
    public String HongjiType = "-1";

    public RPContactLite() {
    }

    public RPContactLite(f cr) {
        HongjiId = String.valueOf(cr.dzA);
        mdn = cr.Zg;
    }

    public int getId() {
        int i = 0;
        try {
            i = Integer.valueOf(HongjiId);
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * With the untouched default of "-1" this returns -1, not 0.
     */
    public int getType() {
        int i = 0;
        try {
            i = Integer.valueOf(HongjiType);
        } catch (Exception e) {
        }
        return i;
    }

}
