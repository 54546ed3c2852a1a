package com.tencent.qqpimsecure.h5;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;

import com.tencent.server.base.QQSecureApplication;
import com.tencent.server.fore.ForePiManager;

import meri.pluginsdk.PluginCallback;
import meri.util.BaseReceiver;

import app.resources.PiAccountConstants;

/**
 * Hands the web page's account calls to the account plugin (267) and its answers back: a
 * call_request (account state, 17498418/17498419) is answered at once, a call_callback (sign-in
 * and sign-out 17498414, login key 17498415, face 17498417) when the plugin calls back. Each answer is a call_result broadcast with
 * the call's session id, the result code and the plugin's out bundle.
 */
public class AccountBridge {

    private static AccountBridge instance;
    private AccountCallReceiver receiver;

    public static synchronized AccountBridge getInstance() {
        if (instance == null) {
            instance = new AccountBridge();
        }
        return instance;
    }

    /** Registers at most once; only senders holding the inner broadcast permission reach it. */
    public void registerReceiver() {
        if (receiver == null) {
            receiver = new AccountCallReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(PiAccountConstants.callRequestAction);
            filter.addAction(PiAccountConstants.callCallbackAction);
            try {
                QQSecureApplication.getContext().registerReceiver(receiver, filter,
                        "com.belvatro.security.INNER_BROCAST", null);
            } catch (Exception e) {
            }
        }
    }

    private static void sendResult(String sessionId, int code, Bundle out) {
        Intent intent = new Intent(PiAccountConstants.callResultAction);
        intent.putExtra(PiAccountConstants.sessionIdKey, sessionId);
        intent.putExtra(PiAccountConstants.resultCodeKey, code);
        intent.putExtra(PiAccountConstants.outBundleKey, out);
        QQSecureApplication.getContext().sendBroadcast(intent, "com.belvatro.security.INNER_BROCAST");
    }

    private class AccountCallReceiver extends BaseReceiver {
        @Override
        public void handleReceive(Context context, Intent intent) {
            final String sessionId = intent.getStringExtra(PiAccountConstants.sessionIdKey);
            Bundle in = intent.getBundleExtra(PiAccountConstants.inBundleKey);
            if (sessionId == null || in == null) {
                return;
            }
            if (PiAccountConstants.callRequestAction.equals(intent.getAction())) {
                Bundle out = new Bundle();
                int code = ForePiManager.getInstance().handleBundleRequest(0, 267, 0, in, out);
                sendResult(sessionId, code, out);
                return;
            }
            PluginCallback callback = new PluginCallback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // 65537 acknowledges the registration; a failed one (arg1 != 0) is the answer
                    if (msg.what == 65537) {
                        if (msg.arg1 != 0) {
                            sendResult(sessionId, msg.arg1, null);
                        }
                        return true;
                    }
                    sendResult(sessionId, 0, msg.getData());
                    return true;
                }
            };
            callback.setRequestData(in);
            ForePiManager.getInstance().dispatchCallback(267, 0, 65537, callback);
        }
    }
}
