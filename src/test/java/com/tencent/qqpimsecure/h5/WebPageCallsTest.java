package com.tencent.qqpimsecure.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import app.resources.R;

import com.tencent.server.StartProgram;
import com.tencent.server.fore.QuickLoadActivityStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The web page's account and share calls: the account state comes from plugin 267 (no account:
 * "none"), a sign-in call opens 267's sign-in page, and a share to the messaging app answers
 * -1000 while that app is not installed (its SDK stand-in); the title menu shows the items the
 * script asks for.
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

        // the title menu the script asked for: "Copy link" puts the page's address on the clipboard
        WebPageBridgeTest.call(web, 4, "setMenuItemsShowable", "{\"copyLink\":true,\"refresh\":true}");
        web.loadUrl("https://m.qq.com/act.html"); // Robolectric's web view takes the last script call for its address
        web.getRootView().findViewById(R.id.right_top_imagebutton).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        View copy = QuickLoadActivityStartTest.find(menu.getContentView(), "Copy link");
        ((View) copy.getParent()).performClick();
        ClipboardManager clipboard = (ClipboardManager) web.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://m.qq.com/act.html", String.valueOf(clipboard.getText()));
        assertFalse(menu.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
