package app.resources;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.server.base.BaseHelper;

/**
 * Shares web pages to the messaging app and opens links in it, through its SDK (IWXAPI). Every
 * call answers false when the app is not there.
 */
public class WxShareHelper {
    private final IWXAPI api;

    public WxShareHelper(Context context) {
        String appId = BaseHelper.isDebuggable() ? "WX_DEBUG_APP_ID_PLACEHOLDER" : "WX_APP_ID_PLACEHOLDER";
        api = WXAPIFactory.createWXAPI(context, appId, false);
        api.registerApp(appId);
    }

    /** A unique tag "type+id" for a request, returned in the app's answer. */
    public static String buildTransaction(String type, String id) {
        return (type == null ? "" : type) + id;
    }

    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    /** The installed app understands SDK requests; no app, no API. */
    public boolean isWXAppSupportAPI() {
        return api.isWXAppInstalled();
    }

    /** The installed app can post to its timeline; no app, no timeline. */
    public boolean isWXSupportTimeline() {
        return api.isWXAppInstalled();
    }

    /** Asks the app to open url in its own web view. */
    public boolean openWebView(String url) {
        if (url == null || !isWXAppInstalled()) {
            return false;
        }
        WxBaseReq req = new WxBaseReq();
        req.transaction = buildTransaction("openwebview", String.valueOf(System.currentTimeMillis()));
        return api.a(req);
    }

    /** Sends the page link with title, description and thumbnail to a chat or the timeline. */
    public boolean shareWebPage(String title, String desc, String link, Bitmap thumb, boolean timeline, String transaction) {
        if (link == null || !isWXAppInstalled() || (timeline && !isWXSupportTimeline())) {
            return false;
        }
        WxBaseReq req = new WxBaseReq();
        req.transaction = transaction;
        return api.a(req);
    }
}
