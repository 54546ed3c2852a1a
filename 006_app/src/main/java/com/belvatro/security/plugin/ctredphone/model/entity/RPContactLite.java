/*
 * Compact Gson contact entity holding an id string, a number and a type string. getId and getType
 * parse those strings and return 0 when parsing fails.
 */
package com.belvatro.security.plugin.ctredphone.model.entity;

import com.belvatro.framework.network.GsonEntity;

import pelmelix.common.module.aresengine.f;

public class RPContactLite extends GsonEntity {
    public String HongjiId = "";
    public String mdn = "";
    /**
     * The f constructor never sets this field, so it stays "-1" unless deserialisation supplies a
     * value.
     */
    public String HongjiType = "-1";

    public RPContactLite() {
    }

    public RPContactLite(f contact) {
        // The int id is stored as text, so getId parses it back, for example "42" becomes 42.
        HongjiId = String.valueOf(contact.dzA);
        this.mdn = contact.Zg;
    }

    public int getId() {
        int id = 0;
        try {
            id = Integer.valueOf(HongjiId);
        } catch (Exception e) {
        }
        return id;
    }

    public int getType() {
        int type = 0;
        try {
            type = Integer.valueOf(HongjiType);
        } catch (Exception e) {
        }
        return type;
    }
}
