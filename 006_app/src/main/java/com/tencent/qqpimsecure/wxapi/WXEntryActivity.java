/*
 * Receives WeChat SDK callbacks. It builds an IWXAPI for the release or debug app id, registers
 * the app, and passes the launching intent or any new intent to handleIntent, which calls onReq or
 * onResp. onResp routes on the first "|"-separated field of transaction. Medal shares go to
 * ForePiManager with a mapped result code, webview results are rebroadcast under a permission, and
 * auth results are unpacked into a bundle for ForePiManager.
 */
package com.tencent.qqpimsecure.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.server.base.BaseHelper;
import com.tencent.server.base.QQSecureApplication;
import com.tencent.server.fore.ForePiManager;

import app.resources.WxBaseReq;
import app.resources.WxBaseResp;

import uilib.frame.BaseSafeActivity;

public class WXEntryActivity extends BaseSafeActivity implements IWXAPIEventHandler
{
  private IWXAPI wxApi;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Feature 1 is FEATURE_NO_TITLE. It has to be requested before any content is set.
    requestWindowFeature(1);
    String wxAppid = "WX_APP_ID_PLACEHOLDER";
    if (BaseHelper.isDebuggable()) {
      wxAppid = "WX_DEBUG_APP_ID_PLACEHOLDER";
    }
    this.wxApi = WXAPIFactory.createWXAPI(this, wxAppid, false);
    this.wxApi.registerApp(wxAppid);

    Intent intent = getIntent();
    this.wxApi.handleIntent(intent, this);
  }

  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // setIntent makes later getIntent calls return this newest intent, not the one the activity
    // was launched with.
    setIntent(intent);
    this.wxApi.handleIntent(intent, this);
  }

  @Override
  public void onReq(WxBaseReq baseReq) {
  }

  @Override
  public void onResp(WxBaseResp baseResp) {
    if (baseResp == null) {
      return;
    }
    if (!TextUtils.isEmpty(baseResp.transaction)) {
      // For example, "share_from_medal|abc" splits into ["share_from_medal", "abc"]. split always
      // returns at least one element, so reading split[0] cannot go out of bounds.
      String[] split = baseResp.transaction.split("\\|");
      if (split[0].equals("share_from_medal")) {
        // The medal branch forwards only when a non-empty second field exists, because that field
        // is sent on as the payload string.
        if ((split.length > 1) && (split[1].length() > 0)) {
          int shareResult;
          // Maps SDK errCode 0 to 0, -2 to 2 and -4 to 1. Every other code also maps to 0, so it
          // is reported the same way as success.
          switch (baseResp.errCode)
          {
          case 0:
            shareResult = 0;
            break;
          case -2:
            shareResult = 2;
            break;
          case -4:
            shareResult = 1;
            break;
          default:
            shareResult = 0;
            break;
          }
          Bundle params = new Bundle();
          Bundle bundle = new Bundle();
          params.putInt("todo", 16580870);
          params.putInt("PhQFBQ", shareResult);
          params.putString("+Inzgw", split[1]);
          ForePiManager.getInstance().handleBundleRequest(1, 253, 0, params, bundle);
        }
      } else if (split[0].equals("webview")) {
        // The whole transaction string and errCode go out together, and only receivers holding the
        // named permission receive the broadcast.
        Intent broadcastIntent = new Intent("action_wx_resp");
        broadcastIntent.putExtra("k.ts", baseResp.transaction);
        broadcastIntent.putExtra("k.ec", baseResp.errCode);
        QQSecureApplication.getContext().sendBroadcast(broadcastIntent, "com.belvatro.security.INNER_BROCAST");
      } else if (split[0].equals("qqpimsecure_auth")) {
        // The cast relies on every response tagged qqpimsecure_auth being a SendAuth.Resp. A
        // response of another type would throw ClassCastException here.
        SendAuth.Resp resp = (SendAuth.Resp)baseResp;
        Bundle params = new Bundle();
        Bundle bundle = new Bundle();
        params.putInt("todo", 17498413);
        params.putInt("err_code", resp.errCode);
        params.putString("err_msg", resp.errStr);
        params.putString("open_id", resp.openId);
        params.putString("country", resp.country);
        params.putString("lang", resp.lang);
        params.putString("authorization_code", resp.code);
        params.putString("state ", resp.state);
        params.putString("url", resp.url);
        ForePiManager.getInstance().handleBundleRequest(1, 267, 0, params, bundle);
      }
    }
    // Any non-null response ends the activity, including one with an empty or unmatched
    // transaction. A null response returns earlier and leaves the activity open.
    finish();
  }
}
