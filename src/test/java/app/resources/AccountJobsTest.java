package app.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.qqpimsecure.dao.PiInfoDao;
import com.tencent.qqpimsecure.plugin.account.fg.PiAccount;
import com.tencent.server.StartProgram;
import com.tencent.server.base.PiInitializer;
import com.tencent.server.fore.StandardActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import meri.pluginsdk.IPiInfo;
import server.SharkServer;

/**
 * Account plugin (267) jobs from the program's start, against the account cloud stand-in: SMS-code
 * binding of a number (wrong and empty codes refused), the account center with the signed-in
 * number, and log out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {
    static final String PHONE = "13800001234";
    static SharkServer server;     // one for the class: the program keeps the first address it reads

    @Before
    public void start() throws Exception {
        StartProgram.assumeBuilt();
        if (server == null) {
            server = SharkServer.start(0);
            System.setProperty(SharkServer.PROPERTY, server.url());
        }
        StartProgram.run(0, 5000);
        install(267);
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();     // a connected network
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Plugin 267 installed (state 2) in the plugin infos of the first start. */
    static void install(int id) throws Exception {
        PiInfoDao dao = PiInfoDao.getInstance();
        if (dao.getPiInfo(id) == null) {
            PiInitializer.startInit(null, 1);
            Thread.sleep(200);
            for (int i = 0; i < 200 && PiInitializer.isInitializing(); i++) Thread.sleep(50);
        }
        IPiInfo info = dao.getPiInfo(id);
        info.state = 2;
        dao.updatePiInfos(new ArrayList<>(Collections.singletonList(info)), 3);
    }

    @Test
    public void smsCodeBindsTheNumberAndWrongOrEmptyCodesAreRefused() throws Exception {
        Bundle args = new Bundle();
        args.putString("account", PHONE);
        Activity page = open(17498219, args);
        ChangeResponse refused = new ChangeResponse();
        refused.sessionId = 2;
        server.answer(3504, refused.toByteArray());
        submit(page, "123456");
        assertEquals(1, server.received(3504).size());
        assertEquals("", AccountSettings.getInstance().getMobile());           // wrong code: nothing bound
        submit(page, "");
        assertEquals(1, server.received(3504).size());     // empty code: not even sent
        ChangeResponse bound = new ChangeResponse();
        bound.timestamp = 77L;
        bound.phone = PHONE;
        server.answer(3504, bound.toByteArray());
        submit(page, "654321");
        assertEquals(PHONE, AccountSettings.getInstance().getMobile());
    }

    @Test
    public void accountCenterShowsTheSignedInNumberAndLogsOut() throws Exception {
        LoginResponse login = new LoginResponse();
        login.timestamp = 42L;
        login.guid = "tok";
        login.items = new ArrayList<>();
        ActivityInfoItem item = new ActivityInfoItem();
        item.resultCode = 3;
        item.name = PHONE;
        login.items.add(item);
        server.answer(3503, login.toByteArray());
        open(17498421, null);                               // loads plugin 267; no account yet, so it closes
        assertNull(mainAccount());
        AccountCloudManager.getInstance().loginWithPhone(PHONE, "123456", "imei", "267", null);
        idle();
        assertNotNull(mainAccount());
        Activity center = open(17498421, null);
        assertTrue(texts(center).contains("138****1234"));
        server.answer(3506, new QueryResponse().toByteArray());
        click(center, "Log out");
        click(center, "OK");
        follow(center);                                     // the log-out page the center starts
        assertEquals(1, server.received(3506).size());
        assertNull(mainAccount());
    }

    // --- the program's screens

    static Activity open(int pivid, Bundle args) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StandardActivity.class).putExtra("pivid", pivid);
        if (args != null) {
            intent.putExtra("args", args);
        }
        Activity a = Robolectric.buildActivity(StandardActivity.class, intent).setup().get();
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
        if (v == null && ShadowDialog.getLatestDialog() != null) {       // a dialog's own window
            v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, text);
        }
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

    static Object mainAccount() {
        Bundle in = new Bundle();
        in.putInt("todo", 17498418);
        Bundle out = new Bundle();
        PiAccount.answer(in, out);
        return out.getParcelable("main_account_info");
    }
}
