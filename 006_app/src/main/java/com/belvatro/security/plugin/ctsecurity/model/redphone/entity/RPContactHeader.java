/*
 * Header entity holding an IMSI, taken from SystemUtil when built with a Context, and a HongjiType
 * string that getType parses into an int.
 */
package com.belvatro.security.plugin.ctsecurity.model.redphone.entity;

import android.content.Context;

import com.belvatro.framework.network.GsonEntity;
import com.belvatro.framework.utils.SystemUtil;

public class RPContactHeader extends GsonEntity {

    public String IMSI = "1234567890";
    public String HongjiType = "-1";

    public RPContactHeader() {
    }

    public RPContactHeader(Context context) {
        IMSI = SystemUtil.getTelOperatorsImsi(context);
    }

    /**
     * Returns -1 for the default, and 0 when HongjiType is null or not a number, because the parse
     * exception is swallowed.
     */
    public int getType() {
        int t = 0;
        try {
            t = Integer.valueOf(HongjiType);
        } catch (Exception e) {
        }
        return t;
    }
}
