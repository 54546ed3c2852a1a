// Stand-in for the messaging app SDK's short-named sign-in request (com.tencent.mm.sdk.modelmsg.c.a,
// the SDK's SendAuth.Req): transaction tag dnt, scope dsD and state Rf.
package com.tencent.mm.sdk.modelmsg;

import app.resources.WxBaseReq;

public class c {

    public static class a extends WxBaseReq {
        public String dnt;
        public String dsD;
        public String Rf;
    }
}
