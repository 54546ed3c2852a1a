package app.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.server.StartProgram;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.SharkServer;

/**
 * Account plugin (267) jobs from the program's start, against the account cloud stand-in: SMS-code
 * binding of a number (wrong and empty codes refused), the account center with the signed-in
 * number, and log out. Reflection keeps this compiling while the account classes are not in the
 * build (the tests then skip).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {
    static final String PHONE = "13800001234";
    private SharkServer server;

    @Before
    public void start() throws Exception {
        StartProgram.assumeBuilt();
        for (String c : new String[] {"com.tencent.qqpimsecure.plugin.account.fg.PiAccount", "app.resources.CaptchaAuthPage",
                "app.resources.AccountCenterActivity"}) {
            try {
                Class.forName(c);
            } catch (ClassNotFoundException e) {
                Assume.assumeNoException(e);
            }
        }
        server = SharkServer.start(0);
        System.setProperty(SharkServer.PROPERTY, server.url());
        StartProgram.run(0, 5000);
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void smsCodeBindsTheNumberAndWrongOrEmptyCodesAreRefused() throws Exception {
        Bundle args = new Bundle();
        args.putString("account", PHONE);
        Activity page = open(17498219, args);
        server.answer(3504, proto("ChangeResponse", "sessionId", 2));
        submit(page, "123456");
        assertEquals(1, server.received(3504).size());
        assertEquals("", settings("getMobile"));           // wrong code: nothing bound
        submit(page, "");
        assertEquals(1, server.received(3504).size());     // empty code: not even sent
        server.answer(3504, proto("ChangeResponse", "sessionId", 0, "timestamp", 77L, "phone", PHONE));
        submit(page, "654321");
        assertEquals(PHONE, settings("getMobile"));
    }

    @Test
    public void accountCenterShowsTheSignedInNumberAndLogsOut() throws Exception {
        server.answer(3503, proto("LoginResponse", "sessionId", 0, "timestamp", 42L, "guid", "tok",
                "items", items(3, PHONE)));
        open(17498421, null);                               // loads plugin 267; no account yet, so it closes
        assertNull(mainAccount());
        Object cloud = Class.forName("app.resources.AccountCloudManager").getMethod("getInstance").invoke(null);
        call(cloud, "loginWithPhone", PHONE, "123456", "imei", "267", null);
        idle();
        assertNotNull(mainAccount());
        Activity center = open(17498421, null);
        assertTrue(texts(center).contains("138****1234"));
        server.answer(3506, proto("QueryResponse", "sessionId", 0));
        click(center, "Log out");
        click(center, "OK");
        follow(center);                                     // the log-out page the center starts
        assertEquals(1, server.received(3506).size());
        assertNull(mainAccount());
    }

    // --- the program's screens

    static Activity open(int pivid, Bundle args) throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.tencent.server.fore.StandardActivity")
                .putExtra("pivid", pivid);
        if (args != null) {
            intent.putExtra("args", args);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return a;
    }

    /** Launches the activity the program started from this one. */
    static void follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(next);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Robolectric.buildActivity(cls, next).setup();
        idle();
    }

    static void submit(Activity page, String code) throws Exception {
        EditText input = find(page.getWindow().getDecorView(), EditText.class, null);
        input.setText(code);
        click(page, "OK");
    }

    static void click(Activity page, String text) throws Exception {
        View v = find(page.getWindow().getDecorView().getRootView(), TextView.class, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.contentEquals(((TextView) v).getText()))) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type, text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    static void collect(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);   // the account cloud answers on another thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    // --- the account plugin's own answers, through reflection

    static Object settings(String getter) throws Exception {
        Object s = Class.forName("app.resources.AccountSettings").getMethod("getInstance").invoke(null);
        return s.getClass().getMethod(getter).invoke(s);
    }

    static Object mainAccount() throws Exception {
        Bundle in = new Bundle();
        in.putInt("todo", 17498418);
        Bundle out = new Bundle();
        Class.forName("com.tencent.qqpimsecure.plugin.account.fg.PiAccount").getMethod("answer", Bundle.class, Bundle.class)
                .invoke(null, in, out);
        return out.getParcelable("main_account_info");
    }

    static Object call(Object target, String name, Object... args) throws Exception {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    static ArrayList<Object> items(int type, String name) throws Exception {
        Object item = Class.forName("app.resources.ActivityInfoItem").getConstructor().newInstance();
        set(item, "resultCode", type);
        set(item, "name", name);
        ArrayList<Object> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    static byte[] proto(String cls, Object... fieldsAndValues) throws Exception {
        Object m = Class.forName("app.resources." + cls).getConstructor().newInstance();
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            set(m, (String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        return (byte[]) m.getClass().getMethod("toByteArray").invoke(m);
    }

    static void set(Object o, String field, Object value) throws Exception {
        Field f = o.getClass().getField(field);
        f.set(o, value);
    }
}
