package com.tencent.qqpimsecure.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tencent.qqpimsecure.plugin.main.PiMain;
import com.tencent.server.StartProgram;
import com.tencent.server.task.WebViewActivity;

import meri.pluginsdk.PluginIntent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Web page 7799298 (plugin 119) opens in WebViewActivity and loads its url; the page's script
 * calls the JS bridge through confirm("#js_invoke#...") and gets the answer through
 * handleMessageFromTcs('onCallback', ...). (Robolectric's web view loads nothing.)
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageBridgeTest {
    static WebView find(View v) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = find(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return v instanceof WebView ? (WebView) v : null;
    }

    /** Opens web page 7799298 on url the way plugin 119 does and returns its web view. */
    static WebView openPage(String url) throws Exception {
        StartProgram.run(7798785, 8000);
        PluginIntent open = new PluginIntent(7799298);
        open.putExtra("lxKcgA", url);
        PiMain.getInstance().startIntent(open, false);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        Activity activity = StartProgram.launch(started);
        WebView web = find(activity.getWindow().getDecorView());
        assertNotNull("the page shows a web view", web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        return web;
    }

    /** The page's script calls funcName with paramStr; returns the bridge's onCallback answer (null: none). */
    static String call(WebView web, int callbackId, String funcName, String paramStr) throws Exception {
        shadowOf(web).getWebChromeClient().onJsConfirm(web, web.getUrl(), "#js_invoke#{\"sessionId\":\"s1\",\"callbackId\":"
                + callbackId + ",\"funcName\":\"" + funcName + "\",\"paramStr\":" + JSONObject.quote(paramStr) + "}", null);
        for (int i = 0; i < 50; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            String answer = shadowOf(web).getLastLoadedUrl();
            if (answer.startsWith("javascript:handleMessageFromTcs('onCallback'") && answer.contains("\"callbackId\":\"" + callbackId + "\"")) {
                return answer;
            }
        }
        return null;
    }

    @Test
    public void webPageOpensAndItsBridgeAnswersTheScript() throws Exception {
        StartProgram.assumeBuilt();
        WebView web = openPage("https://m.qq.com/help.html");
        String answer = call(web, 7, "platform", "");
        assertTrue(answer, answer.contains("\"ret\":\"android\""));
    }
}
