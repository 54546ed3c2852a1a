// Stand-in for the messaging app SDK (com.tencent.mm.sdk.openapi.WXAPIFactory / IWXAPI). There is
// no messaging app to talk to: the app counts as not installed, requests are not sent (false),
// and an answer intent (extra "wx.transaction", optional "wx.code" for sign-in) is answered as
// refused: sign-in denied (-4, no code) and anything else, payments included, cancelled (-2),
// so nothing is ever paid or signed in.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendAuth;

import app.resources.WxBaseReq;
import app.resources.WxBaseResp;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandIn();
    }

    private static class StandIn implements IWXAPI {
        private String appId;

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return appId != null && !appId.isEmpty();
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean a(WxBaseReq req) {
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || intent.getStringExtra("wx.transaction") == null) {
                return false;
            }
            String transaction = intent.getStringExtra("wx.transaction");
            WxBaseResp resp;
            if (transaction.startsWith("qqpimsecure_auth")) {
                resp = new SendAuth.Resp();
                resp.errCode = -4;
                resp.errStr = "sign-in refused";
            } else {
                resp = new WxBaseResp();
                resp.errCode = -2;
                resp.errStr = "cancelled";
            }
            resp.transaction = transaction;
            handler.onResp(resp);
            return true;
        }
    }
}
