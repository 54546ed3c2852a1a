package com.tencent.qqpimsecure.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.webkit.WebView;

import app.resources.QqAccountAuthService;

import com.tencent.server.StartProgram;

import java.nio.file.Files;
import java.nio.file.Paths;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The web page's login-key and face calls reach plugin 267 through AccountBridge and come back to
 * the page: the key is the signed-in account's ticket of the asked type, an account that is not
 * signed in answers 3, and the face is the account's picture (here the default face).
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageAccountKeysTest {
    @Test
    public void loginKeyAndFaceCallsAreAnswered() throws Exception {
        StartProgram.assumeBuilt();
        WebView web = WebPageBridgeTest.openPage("https://m.qq.com/act.html");
        // the account signs in with the sign-in SDK (as the messenger app's quick login would)
        WtloginHelper.addAccount("10001", "pw", "Nick");
        new WtloginHelper(RuntimeEnvironment.getApplication()).GetStWithPasswd("10001", 526017603L, 1L, 659680, "pw", new WUserSigInfo());

        JSONObject key = answer(WebPageBridgeTest.call(web, 1, "getQQLoginKey", "{\"uin\":\"10001\",\"keytype\":\"skey\"}"));
        assertEquals(0, key.getInt("ret"));
        assertEquals("skey", key.getString("keytype"));
        assertEquals("10001", key.getString("uin"));
        assertEquals(QqAccountAuthService.getInstance().getToken("10001", 1, 4096), key.getString("key"));
        assertTrue(key.getString("key"), key.getString("key").matches("[0-9A-F]{32}"));   // a text key

        JSONObject none = answer(WebPageBridgeTest.call(web, 2, "getQQLoginKey", "{\"uin\":\"20002\",\"keytype\":\"skey\"}"));
        assertEquals(3, none.getInt("ret"));          // not signed in: no key
        assertTrue(none.toString(), !none.has("key"));

        JSONObject face = answer(WebPageBridgeTest.call(web, 3, "getAccountFace", "{\"uin\":\"10001\",\"accountType\":1}"));
        byte[] png = Files.readAllBytes(Paths.get("006_app/src/main/assets/default_face.png"));
        assertEquals(Base64.encodeToString(png, 2), face.getString("avatar"));
    }

    /** The JSON the bridge hands to handleMessageFromTcs('onCallback', '...'). */
    static JSONObject answer(String url) throws Exception {
        assertNotNull("the call is answered", url);
        return new JSONObject(url.substring(url.indexOf(", '") + 3, url.lastIndexOf("')")));
    }
}
