package com.tencent.qqpimsecure.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.qqpimsecure.h5.WxPayBridge;
import com.tencent.server.StartProgram;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.resources.PayIntentHelper;

/**
 * H5 pay answer: an order from the web page goes to the pay bridge; the pay-result activity, fed by
 * the messaging-SDK stand-in, tells the waiting page (callback id from command 53) that nothing was
 * paid. Bad order JSON gives no pay intent. The share answer goes to the web page.
 */
@RunWith(RobolectricTestRunner.class)
public class WxPayTest {
    @Test
    public void payAnswerReachesThePageAsUnpaid() throws Exception {
        StartProgram.assumeBuilt();
        assertNull(PayIntentHelper.buildPayIntent("not json"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("com.belvatro.security.INNER_BROCAST");
        WxPayBridge.getInstance().registerReceiver2();
        app.sendBroadcast(new Intent("qqpimsecure.action.msg_h5_to_plugin").putExtra("info_type", "type_order_wxpay")
                .putExtra("callback_id", "pay|1|s|sess|7")
                .putExtra("extra_params", "{\"info_value\":\"{\\\"productId\\\":1,\\\"totalFee\\\":0.5}\"}"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent answer = new Intent(app, WXPayEntryActivity.class);
        answer.putExtra("wx.transaction", "pay_p1");
        WXPayEntryActivity a = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        assertTrue(a.isFinishing());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent toPage = sent.get(sent.size() - 1);
        assertEquals("qqpimsecure.action.msg_h5_to_plugin_callback", toPage.getAction());
        assertEquals("pay|1|s|sess|7", toPage.getStringExtra("callback_id"));
        assertTrue(toPage.getStringExtra("extra_params").contains("\"errCode\":-2"));
    }

    /** A share answer (transaction "webview|...") goes to the web page as action_wx_resp, refused (-2). */
    @Test
    public void shareAnswerGoesToTheWebPageAsCancelled() throws Exception {
        StartProgram.assumeBuilt();
        Application app = RuntimeEnvironment.getApplication();
        Intent answer = new Intent(app, WXEntryActivity.class).putExtra("wx.transaction", "webview|12");
        WXEntryActivity a = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertTrue(a.isFinishing());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent toPage = sent.get(sent.size() - 1);
        assertEquals("action_wx_resp", toPage.getAction());
        assertEquals("webview|12", toPage.getStringExtra("k.ts"));
        assertEquals(-2, toPage.getIntExtra("k.ec", 0));
    }
}
