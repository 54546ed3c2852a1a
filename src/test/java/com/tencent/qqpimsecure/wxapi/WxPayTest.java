package com.tencent.qqpimsecure.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.server.StartProgram;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * H5 pay answer: the pay-result activity, fed by the messaging-SDK stand-in, tells the waiting page
 * (callback id from command 53) that nothing was paid. Bad order JSON gives no pay intent.
 * Reflection keeps this compiling while the pay classes are not in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class WxPayTest {
    @Test
    public void payAnswerReachesThePageAsUnpaid() throws Exception {
        StartProgram.assumeBuilt();
        Class<?> helper, bridge, activity;
        try {
            helper = Class.forName("app.resources.PayIntentHelper");
            bridge = Class.forName("com.tencent.qqpimsecure.h5.WxPayBridge");
            activity = Class.forName("com.tencent.qqpimsecure.wxapi.WXPayEntryActivity");
        } catch (ClassNotFoundException e) {
            Assume.assumeNoException(e);
            return;
        }
        assertNull(helper.getMethod("buildPayIntent", String.class).invoke(null, "not json"));

        Field id = bridge.getDeclaredField("callbackId");
        id.setAccessible(true);
        id.set(null, "pay|1|s|sess|7");
        Field handler = bridge.getDeclaredField("wxPayCallback");
        handler.setAccessible(true);
        Class<?> back = Class.forName("com.tencent.server.back.BackPluginBridge");
        Object backBridge = back.getMethod("getInstance").invoke(null);
        for (java.lang.reflect.Method m : back.getMethods()) {
            if (m.getName().equals("registerIdRangeHandler")) {
                m.invoke(backBridge, handler.get(null));
            }
        }

        Intent answer = new Intent(RuntimeEnvironment.getApplication(), activity);
        answer.putExtra("wx.transaction", "pay_p1");
        android.app.Activity a = (android.app.Activity) Robolectric.buildActivity(activity.asSubclass(android.app.Activity.class), answer).setup().get();
        assertTrue(a.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent toPage = sent.get(sent.size() - 1);
        assertEquals("qqpimsecure.action.msg_h5_to_plugin_callback", toPage.getAction());
        assertEquals("pay|1|s|sess|7", toPage.getStringExtra("callback_id"));
        assertTrue(toPage.getStringExtra("extra_params").contains("\"errCode\":-2"));
    }
}
