package com.tencent.qqpimsecure.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.tencent.server.StartProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The web page's account and share calls: the account state comes from plugin 267 (no account:
 * "none"), a sign-in call opens 267's sign-in page, and a share to the messaging app answers
 * -1000 while that app is not installed (its SDK stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageCallsTest {
    @Test
    public void accountCallsReachPlugin267AndShareAnswersNotInstalled() throws Exception {
        StartProgram.assumeBuilt();
        WebView web = WebPageBridgeTest.openPage("https://m.qq.com/act.html");
        String state = WebPageBridgeTest.call(web, 1, "getMainAccountInfo", "");
        assertNotNull("the account state is answered", state);
        assertTrue(state, state.contains("\"state\":\"none\""));

        WebPageBridgeTest.call(web, 2, "loginQQ", "{\"as_main_account\":true}");
        Intent signIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a sign-in page is opened", signIn);
        assertEquals(267, signIn.getIntExtra("pivid", -1) >>> 16);

        String share = WebPageBridgeTest.call(web, 3, "shareTimeline", "{\"title\":\"t\",\"desc\":\"d\"}");
        assertTrue(share, share.contains("\"ret\":\"-1000\""));
    }
}
