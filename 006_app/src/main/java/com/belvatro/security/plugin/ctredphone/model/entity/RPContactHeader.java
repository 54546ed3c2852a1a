/*
 * Gson entity describing the device's own header: the Context constructor replaces IMSI with the
 * value from SystemUtil, and getType parses HongjiType into an int.
 */
package com.belvatro.security.plugin.ctredphone.model.entity;

import android.content.Context;

import com.belvatro.framework.network.GsonEntity;
import com.belvatro.framework.utils.SystemUtil;

public class RPContactHeader extends GsonEntity{
    /**
     * Stays at this value unless the Context constructor replaces it with SystemUtil.getTelOperatorsImsi.
     */
    public String IMSI = "1234567890";
    public String HongjiType = "-1";

    public RPContactHeader() {
    }

    public RPContactHeader(Context context) {
        IMSI = SystemUtil.getTelOperatorsImsi(context);
    }

    public int getType() {
        int type = 0;
        try {
            // Null or non-numeric text leaves type at 0, while the default "-1" parses to -1.
            type = Integer.valueOf(HongjiType);
        } catch (Exception e) {
        }
        return type;
    }
}
