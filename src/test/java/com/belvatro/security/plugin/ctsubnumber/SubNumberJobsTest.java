package com.belvatro.security.plugin.ctsubnumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.belvatro.security.plugin.ctsubnumber.model.SubNumberPrefs;
import com.net.http.HttpHelper;
import com.obvidor.service.BroadcastMsgCenter;
import com.tencent.qqpimsecure.plugin.optimus.OptimusJobsTest;
import com.tencent.server.StartProgram;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import pelmelix.common.module.aresengine.SmsEntity;
import server.subnumber.SubNumberServer;

/** Plugin 503 (secondary number) run from the program's start against the SubNumberServer stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubNumberJobsTest {
    static final String MAIN = "13312345678";
    SubNumberServer server;

    @Before
    public void setUp() throws Exception {
        StartProgram.assumeBuilt();
        server = SubNumberServer.start(0);
        System.setProperty("echo.server.url", server.baseUrl() + "/echoproj");
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator("46003");
        shadowOf(tm).setSubscriberId("460030000000001");
        Method install = OptimusJobsTest.class.getDeclaredMethod("install", int[].class);
        install.setAccessible(true);
        install.invoke(null, (Object) new int[] {503});
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("echo.server.url");
    }

    /** Lets the program work (server answers come on other threads) and opens the page it started. */
    static Activity next(Activity front) throws Exception {
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            idle();
            started = shadowOf(front).getNextStartedActivity();
            if (started == null) started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (started == null) {
            return front;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(30);
    }

    /** Runs the program until the front page shows a text containing part. */
    static void until(Activity a, String part) throws Exception {
        for (int i = 0; i < 100 && !texts(a).toString().contains(part); i++) idle();
        assertTrue(texts(a).toString(), texts(a).toString().contains(part));
    }

    static int pivid(Activity a) {
        return a.getIntent().getIntExtra("pivid", -1);
    }

    static <T extends View> List<T> views(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), type, out);
        }
        return out;
    }

    static <T extends View> List<T> views(Activity a, Class<T> type) {
        return views(a.getWindow().getDecorView(), type, new ArrayList<T>());
    }

    static TextView text(Activity a, String text) {
        for (TextView t : views(a, TextView.class)) {
            if (t.getText().toString().equals(text)) return t;
        }
        throw new AssertionError("no \"" + text + "\" in " + texts(a));
    }

    static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        for (TextView t : views(a, TextView.class)) out.add(t.getText().toString());
        return out;
    }

    @Test
    public void signUpFromTheGuideToTheStatusPage() throws Exception {
        Activity guide = StartProgram.run(32964609, 3000);
        assertEquals(32964609, pivid(guide));
        text(guide, "Get it now").performClick();
        Activity input = next(guide);
        assertEquals(32964611, pivid(input));
        EditText number = views(input, EditText.class).get(0);
        TextView confirm = text(input, "Cancel"); // R.string.f, the page's one button
        number.setText("1331234");
        assertFalse("a short number is refused", confirm.isEnabled());
        number.setText(MAIN);
        assertTrue(confirm.isEnabled());
        confirm.performClick();

        Activity verify = next(input);
        assertEquals(32964644, pivid(verify));
        until(verify, "Resend in"); // the code was sent: the countdown runs
        String code = server.codeFor(MAIN);
        // the code SMS comes in: the host passes it on as message 1037 and the page reads it
        SmsEntity sms = new SmsEntity();
        sms.body = "您的验证码是" + code + "，请勿告诉他人";
        sms.date = System.currentTimeMillis();
        Bundle data = new Bundle();
        data.putParcelable("SMS", sms);
        BroadcastMsgCenter.getInstance().postMsgOrdered(1037, new Intent().putExtras(data));
        System.out.println("DBG vip=" + com.tencent.server.back.BackEngine.isVipLoaded());
        until(verify, code);
        EditText codeInput = views(verify, EditText.class).get(0);
        assertEquals(code, codeInput.getText().toString());
        text(verify, "Next").performClick();

        Activity open = next(verify);
        assertEquals(32964612, pivid(open));
        // the operator's open page allots the number and calls the page's JS bridge "business"
        HttpHelper.getInstance().httpGet(server.baseUrl() + "/hd/360/simpleopen"
                + com.belvatro.security.plugin.ctsubnumber.model.SubNumberModel.instance.createWebViewParm("GET",
                "{\"primaryNumber\":\"" + MAIN + "\",\"useClientOs\":1}"));
        Object bridge = shadowOf(views(open, WebView.class).get(0)).getJavascriptInterface("business");
        bridge.getClass().getMethod("webFinish", String.class).invoke(bridge, "");
        Activity status = next(open);
        assertEquals(32964610, pivid(status));
        String vice = server.viceOf(MAIN);
        assertEquals(vice, SubNumberPrefs.getInstance().getViceNumber());
        System.out.println("STATUS " + texts(status));
    }
}
