package app.resources;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.server.back.BackPluginBridge;
import com.tencent.server.base.BaseHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The H5 pay flow: turns an order JSON into the pay intent, hands it to the messaging app's pay
 * and brings the answer back to the page that asked (command 53 gives its callback id).
 * Steps reported (stat 261188): "4" no order, "5" pay started, "6" order refused, "7" pay could
 * not be sent, "8" paid, "9" not paid.
 */
public final class PayIntentHelper {
    static final String TRANSACTION_PREFIX = "pay_";
    private static String sPayType;

    private PayIntentHelper() {
    }

    /** Remembers the pay channel ("12" the messaging app) for the step reports. */
    public static void setPayType(String type, String extra) {
        sPayType = type;
    }

    /** An intent carrying every field of the order JSON as an extra; null for no or bad JSON. */
    public static Intent buildPayIntent(String payload) {
        if (payload == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(payload);
            Intent intent = new Intent();
            for (Iterator<String> keys = json.keys(); keys.hasNext();) {
                String key = keys.next();
                Object value = json.get(key);
                if ("totalCount".equals(key) || "productId".equals(key)) {
                    intent.putExtra(key, json.getInt(key));
                } else if ("timeStamp".equals(key)) {
                    intent.putExtra(key, json.getLong(key));
                } else if ("totalFee".equals(key)) {
                    intent.putExtra(key, (float) json.getDouble(key));
                } else {
                    intent.putExtra(key, String.valueOf(value));
                }
            }
            return intent;
        } catch (JSONException e) {
            return null;
        }
    }

    public static void reportStep(String step, String prepayId) {
        ArrayList<String> values = new ArrayList<String>();
        values.add(step);
        values.add(sPayType);
        values.add(prepayId);
        StatReporter.sendStringList(BaseHelper.getContext(), 261188, values, 4);
    }

    /** Sends the accepted order to the messaging app; reports "7" when it cannot be sent. */
    public static void startPay(Context context, Intent order) {
        String prepayId = order.getStringExtra("prepayId");
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId(), false);
        WxBaseReq req = new WxBaseReq();
        req.transaction = TRANSACTION_PREFIX + prepayId;
        if (!api.registerApp(appId()) || !api.isWXAppInstalled() || !api.a(req)) {
            reportStep("7", prepayId);
            answerPage(-1, "pay_not_sent");
        }
    }

    static String appId() {
        return BaseHelper.isDebuggable() ? "WX_DEBUG_APP_ID_PLACEHOLDER" : "WX_APP_ID_PLACEHOLDER";
    }

    public static boolean isPayResp(Context context, WxBaseResp resp) {
        return resp != null && resp.transaction != null && resp.transaction.startsWith(TRANSACTION_PREFIX);
    }

    /** Reports the pay answer and passes its code (0 paid) to the page waiting for it. */
    public static void handlePayResp(Context context, WxBaseResp resp) {
        String prepayId = resp.transaction.substring(TRANSACTION_PREFIX.length());
        reportStep(resp.errCode == 0 ? "8" : "9", prepayId);
        answerPage(resp.errCode, resp.errStr);
    }

    /** Broadcasts the result to the H5 page under the callback id command 53 hands back. */
    static void answerPage(int errCode, String errStr) {
        Bundle out = new Bundle();
        if (BackPluginBridge.getInstance().dispatch(53, new Bundle(), out) != 0) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("errCode", errCode);
            result.put("errStr", errStr);
        } catch (JSONException ignored) {
        }
        Intent intent = new Intent("qqpimsecure.action.msg_h5_to_plugin_callback");
        intent.putExtra("callback_id", out.getString("callbackId"));
        intent.putExtra("extra_params", result.toString());
        BaseHelper.getContext().sendBroadcast(intent, "com.belvatro.security.INNER_BROCAST");
    }
}
