// Stand-in for the messaging app SDK's callback (com.tencent.mm.sdk.openapi.IWXAPIEventHandler):
// gets the requests and the responses that IWXAPI.handleIntent reads from an intent.
package com.tencent.mm.sdk.openapi;

import app.resources.WxBaseReq;
import app.resources.WxBaseResp;

public interface IWXAPIEventHandler {
    void onReq(WxBaseReq req);

    void onResp(WxBaseResp resp);
}
