/*
 * Starts a WeChat payment requested by a broadcast and hands the request's callback id back
 * through an IPC command. Once registered, the receiver handles order broadcasts of the WeChat pay
 * type. It stores the callback id in a static field, extracts the payment payload from the JSON
 * extra, registers wxPayCallback and reports the order. When command 53 arrives, the handler
 * writes the stored id into its output bundle and unregisters itself, so each registration answers
 * one request.
 */
package com.tencent.qqpimsecure.h5;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.tencent.server.back.BackPluginBridge;
import com.tencent.server.base.IpcDispatcher;
import com.tencent.server.base.QQSecureApplication;

import java.util.ArrayList;

import meri.util.BaseReceiver;

import org.json.JSONException;
import org.json.JSONObject;

import app.resources.OrderReporter;
import app.resources.PayIntentHelper;

public class WxPayBridge {

    private static volatile WxPayBridge instance = null;
    private static final String TAG = WxPayBridge.class.getSimpleName();

    private WxPayReceiver receiver;
    /**
     * Static so the static wxPayCallback can read it; each new order overwrites it, so only the
     * latest id is returned.
     */
    private static String callbackId;

    public static WxPayBridge getInstance() {
        if (instance == null) {
            synchronized (WxPayBridge.class) {
                if (instance == null) {
                    instance = new WxPayBridge();
                }
            }
        }
        return instance;
    }

    public void registerReceiver2() {
        // Registers only once per instance; a registration error is swallowed and leaves receiver
        // set, so later calls do not retry.
        if (receiver == null) {
            receiver = new WxPayReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("qqpimsecure.action.msg_h5_to_plugin");
            try {
                QQSecureApplication.getContext().registerReceiver(receiver,
			filter, "com.belvatro.security.INNER_BROCAST", null);
            } catch (Exception e) {
            }
        }
    }

    private class WxPayReceiver extends BaseReceiver {
        @Override
        public void handleReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if ("qqpimsecure.action.msg_h5_to_plugin".equals(intent.getAction())
                        && "type_order_wxpay"
                        .equals(intent.getStringExtra("info_type"))) {
                    PayIntentHelper.setPayType("12", null); // 微信支付
                    callbackId = intent.getStringExtra("callback_id");
                    String extra = intent.getStringExtra("extra_params");
                    String payload = null;
                    try {
                        // Expects extra to be a JSON object with a string info_value; if parsing
                        // fails or the key is missing, payload stays null and is still passed on.
                        JSONObject besified = new JSONObject(extra);
                        payload = besified.getString("info_value");
                    } catch (JSONException ignore) {
                    }
                    Intent intent1 = PayIntentHelper.buildPayIntent(payload);
                    OrderReporter report = new OrderReporter();
                    // The handler is registered before the order is reported, so it is already in
                    // place when command 53 comes back.
                    BackPluginBridge.getInstance().registerIdRangeHandler(wxPayCallback);
                    report.reportOrder(QQSecureApplication.getContext(), intent1);
                }
            }
        }
    }

    static IpcDispatcher.IdRangeHandler wxPayCallback = new IpcDispatcher.IdRangeHandler() {

        @Override
        public ArrayList<Integer> getIds() {
            // Claims only command 53.
            ArrayList<Integer> ids = new ArrayList<Integer>();
            ids.add(53);
            return ids;
        }

        @Override
        public int handle(int commandId, Bundle params, Bundle paramsin) {
            int result = 0;
            switch (commandId) {
                case 53:
                    paramsin.putString("callbackId", callbackId);
                    // After removal, further 53 commands are not handled here until the next order
                    // registers the handler again.
                    BackPluginBridge.getInstance().unregisterHandler(this); // 清除
                    break;
                default:
                    result = -4;
            }
            return result;
        }
	};
}
