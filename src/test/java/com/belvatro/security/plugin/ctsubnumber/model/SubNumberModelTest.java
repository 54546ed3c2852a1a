/*
 * Calls SubNumberModel directly against a local SubNumberServer: sign-up with a verification code,
 * opening a vice number, sending an SMS, a wrong code and a refused special number. Each model
 * call returns true once it is accepted, and its outcome arrives later through a ResultCallback.
 * awaitCode pumps the main looper until the Result records a code, where 0 means success and any
 * other value is the failure code.
 */
package com.belvatro.security.plugin.ctsubnumber.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.net.http.HttpHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.subnumber.SubNumberServer;

@RunWith(RobolectricTestRunner.class)
public class SubNumberModelTest {
    private static final String MAIN = "13312345678";
    /**
     * The model is a shared singleton, so it is re-initialised for each test against that test's
     * new server.
     */
    private final SubNumberModel model = SubNumberModel.instance;
    private SubNumberServer server;

    @Before
    public void startServer() throws Exception {
        server = SubNumberServer.start(0);
        System.setProperty("echo.server.url", server.baseUrl() + "/echoproj");
        // init runs after the property is set, so the model is initialised with the new server's
        // address in place.
        model.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("echo.server.url");
    }

    @Test
    public void signUpThenSmsGoesOutAsTheViceNumber() {
        // true means only that the request was accepted; the outcome comes back through result.
        assertTrue(model.fetchVerifyCode(MAIN, result));
        assertEquals(0, awaitCode());
        // A fresh Result is needed before each call, because awaitCode stops as soon as code is
        // non-null and would otherwise return the previous step's 0.
        assertTrue(model.verifyCode(MAIN, server.codeFor(MAIN), result = new Result()));
        assertEquals(0, awaitCode());
        // The web open page (signed with the verified key) gives the main number a vice number.
        String page = HttpHelper.getInstance().httpGet(server.baseUrl() + "/hd/360/simpleopen"
                + model.createWebViewParm("GET", "{\"primaryNumber\":\"" + MAIN + "\",\"useClientOs\":1}"));
        assertTrue(page.contains("webFinish"));
        assertTrue(model.querySnFirst(MAIN, result = new Result()));
        assertEquals(0, awaitCode());
        String vice = SubNumberPrefs.getInstance().getViceNumber();
        assertEquals(server.viceOf(MAIN), vice);
        // The area city is taken from the server's answer to querySnFirst.
        assertEquals("深圳", SubNumberPrefs.getInstance().getAreaCity());

        assertTrue(model.sendSms(vice, "13900000000", "你好", result = new Result()));
        assertEquals(0, awaitCode());
        // The server records the SMS as received, and its content must arrive unchanged.
        assertEquals("你好", server.messages().get(0).content);
    }

    @Test
    public void wrongCodeIsRefused() {
        assertTrue(model.fetchVerifyCode(MAIN, result));
        assertEquals(0, awaitCode());
        // Picks whichever of two fixed codes differs from the issued one, so the code is always
        // wrong.
        String wrong = server.codeFor(MAIN).equals("00000") ? "11111" : "00000";
        assertTrue(model.verifyCode(MAIN, wrong, result = new Result()));
        // A wrong code fails with code 906 and the server's message.
        assertEquals(906, awaitCode());
        assertEquals("验证码错误", result.message);
    }

    @Test
    public void specialNumbersAreNotCalled() {
        assertTrue(model.placeCall("17000000001", "110", result));
        // Calling "110" ends in failure code 3.
        assertEquals(3, awaitCode());
    }

    /**
     * JUnit creates a new test instance for every test, so each test starts with a fresh Result
     * here.
     */
    private Result result = new Result();

    private int awaitCode() {
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s of real time, running posted main-looper tasks, since the callback may
        // be delivered there.
        while (result.code == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // If time ran out, code is still null and unboxing it throws, which fails the test.
        return result.code;
    }

    private static class Result implements SubNumberModel.ResultCallback {
        /**
         * null means no answer yet, 0 means success, and any other value is the failure code.
         */
        Integer code;
        String message;

        public void onSuccess() {
            code = 0;
        }

        public void onFailure(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
