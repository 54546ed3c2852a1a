/*
 * Payment counterpart of the WeChat entry activity. It sets up the SDK with the same app-id choice
 * but does not call registerApp, and it handles only responses. A non-null response that
 * PayIntentHelper recognizes as a payment result is handed to it, and the activity finishes after
 * any non-null response. A null response leaves the activity open.
 */
package com.tencent.qqpimsecure.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.server.base.BaseHelper;

import app.resources.PayIntentHelper;
import app.resources.WxBaseReq;
import app.resources.WxBaseResp;

import uilib.frame.BaseSafeActivity;

public class WXPayEntryActivity extends BaseSafeActivity implements IWXAPIEventHandler
{
  private IWXAPI wxApi;

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(1);
    String wxAppid = "WX_APP_ID_PLACEHOLDER";
    if (BaseHelper.isDebuggable()) {
      wxAppid = "WX_DEBUG_APP_ID_PLACEHOLDER";
    }
    this.wxApi = WXAPIFactory.createWXAPI(this, wxAppid, false);
    this.wxApi.handleIntent(getIntent(), this);
  }

  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // Stores the new intent so getIntent stays current, then runs it through the SDK again.
    setIntent(intent);
    this.wxApi.handleIntent(intent, this);
  }
  @Override
  public void onReq(WxBaseReq baseReq) {
  }
  @Override
  public void onResp(WxBaseResp baseResp) {
    if (baseResp != null) {
      if (PayIntentHelper.isPayResp(this, baseResp)) {
        PayIntentHelper.handlePayResp(this, baseResp);
      }

      finish();
    }
  }
}
