// Stand-in for the messaging app SDK's API (com.tencent.mm.sdk.openapi.IWXAPI). See WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import app.resources.WxBaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Sends a request (sign-in, share, pay) to the messaging app. */
    boolean a(WxBaseReq req);

    /** Reads the messaging app's answer carried by the intent and hands it to the handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
