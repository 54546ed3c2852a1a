// Stand-in for the messaging app SDK's sign-in messages (com.tencent.mm.sdk.modelmsg.SendAuth):
// the answer to a sign-in request (code, state, url, language, country).
package com.tencent.mm.sdk.modelmsg;

import app.resources.WxBaseResp;

public class SendAuth {

    public static class Resp extends WxBaseResp {
        public String code;
        public String state;
        public String url;
        public String lang;
        public String country;
    }
}
