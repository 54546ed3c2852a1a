package app.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvidor.service.ServiceCache;
import com.tencent.qqpimsecure.plugin.account.fg.PiAccount;
import com.tencent.server.StartProgram;
import com.tencent.server.fore.ForePiManager;
import com.tencent.server.fore.StandardActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowTelephonyManager;

import server.SharkServer;

/**
 * Account plugin (267) jobs from the program's start, against the account cloud stand-in: SMS-code
 * binding of a number (wrong and empty codes refused), number entry, the two SIM auth pages, the
 * bound-number page (unbind), the account center with the signed-in number, profile and log out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {
    static final String PHONE = "13800001234";
    SharkServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Before
    public void start() throws Exception {
        StartProgram.assumeBuilt();
        server = SharkServer.start(0);
        System.setProperty(SharkServer.PROPERTY, server.url());
        StartProgram.run(0, 5000);
        StartProgram.awaitInstalled(267);
        ForePiManager.getInstance().getLoadedPi(267);      // loads the account plugin
        ((SharkConfig) ServiceCache.getBaseService(5)).refresh();     // this test's server
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();     // a connected network
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** A SIM in this state, and the install id the auth text carries. */
    static void insertSim(int state) throws Exception {
        ShadowTelephonyManager tm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
        tm.setSimState(state);
        tm.setSubscriberId("460001234567890");
        ((SharkNetService) ServiceCache.getBaseService(5)).fetchGuid((code, guid) -> { });
        idle();
    }

    @Test
    public void smsCodeBindsTheNumberAndWrongOrEmptyCodesAreRefused() throws Exception {
        Bundle args = new Bundle();
        args.putString("account", PHONE);
        Activity page = open(17498219, args);
        ChangeResponse refused = new ChangeResponse();
        refused.sessionId = 2;
        server.answer(3504, refused.toByteArray());
        assertTrue(texts(page).contains("Resend the code in 56 s"));   // the countdown runs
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
    public void numberEntryRefusesABadNumberAndAsksACodeForAGoodOne() throws Exception {
        Bundle args = new Bundle();
        args.putInt("auth_mode", 4);                        // bind a number
        Activity page = open(17498218, args);
        submit(page, "12345");
        assertTrue(server.received(3509).isEmpty());        // bad number: not sent
        UnbindResponse codeSent = new UnbindResponse();
        codeSent.sessionId = 8;                             // the server sent a code (result 253)
        server.answer(3509, codeSent.toByteArray());
        submit(page, PHONE);
        assertEquals(1, server.received(3509).size());
        assertEquals(17498219, next(page).getIntExtra("pivid", 0));  // the code page
    }

    @Test
    public void simAuthSendsTheSmsAndSignsInByImsi() throws Exception {
        server.answer(3503, login(PHONE).toByteArray());
        StartProgram.awaitInstalled(121);
        ForePiManager.getInstance().getLoadedPi(121);      // the desk assistant asks 267 through its checker
        MainAccountChecker presence = MainAccountChecker.getInstance();
        assertFalse(presence.hasActiveAccount());
        insertSim(TelephonyManager.SIM_STATE_READY);
        open(17498216, null);
        assertTrue(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().startsWith("UPSMS#"));
        assertEquals(1, server.received(3503).size());      // sign-in by IMSI
        assertTrue(presence.hasActiveAccount());
    }

    @Test
    public void smsSimAuthNeedsASimAndSendsTheMobileAuthText() throws Exception {
        insertSim(TelephonyManager.SIM_STATE_ABSENT);
        open(17498217, null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("No SIM card"));
        assertTrue(server.received(3503).isEmpty());
        insertSim(TelephonyManager.SIM_STATE_READY);
        open(17498217, null);
        assertTrue(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().startsWith("UPSMS#"));
        assertEquals(1, server.received(3503).size() + server.received(3504).size());   // IMSI sign-in or bind
    }

    @Test
    public void boundNumberPageUnbindsTheNumber() throws Exception {
        server.answer(3503, login(PHONE).toByteArray());
        AccountCloudManager.getInstance().loginWithPhone(PHONE, "123456", "imei", "267", null);
        idle();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StandardActivity.class).putExtra("pivid", 17498220)
                .putExtra("account_type", 3).putExtra("open_id", PHONE).putExtra("name", PHONE);
        Activity page = launch(intent);
        assertTrue(texts(page).contains("Bound number138****1234"));
        List<View> buttons = new ArrayList<>();
        clickable(page.getWindow().getDecorView(), buttons);
        buttons.get(buttons.size() - 1).performClick();     // the title bar's menu
        idle();
        click(page, "Unbind number");
        click(page, "OK");
        server.answer(3505, new QueryResponse().toByteArray());
        follow(page);                                       // the unbind page (17498222)
        assertEquals(1, server.received(3505).size());
        assertEquals("", AccountSettings.getInstance().getMobile());
    }

    @Test
    public void accountCenterShowsTheSignedInNumberAndLogsOut() throws Exception {
        server.answer(3503, login(PHONE).toByteArray());
        open(17498421, null);                               // loads plugin 267; no account yet, so it closes
        assertNull(mainAccount());
        AccountCloudManager.getInstance().loginWithPhone(PHONE, "123456", "imei", "267", null);
        idle();
        assertNotNull(mainAccount());
        Activity center = open(17498421, null);
        assertTrue(texts(center).contains("138****1234"));
        click(center, "My profile");
        Activity profile = launch(next(center));            // the profile page (17498423), editing
        find(profile.getWindow().getDecorView(), EditText.class, null).setText("30");   // age
        click(profile, "Save");
        assertEquals(30, AuthSessionHolder.getInstance().getInt(3));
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
        return launch(intent);
    }

    /** The activity the program started from this one (or from the application). */
    static Intent next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Launches the activity the program started from this one. */
    static void follow(Activity from) throws Exception {
        launch(next(from));
    }

    static Activity launch(Intent next) throws Exception {
        assertNotNull(next);
        Activity a = StartProgram.launch(next);
        idle();
        return a;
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
        if (type.isInstance(v) && (text == null || !(v instanceof TextView) || text.contentEquals(((TextView) v).getText()))) {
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

    static void clickable(View v, List<View> out) {
        if (v instanceof ImageView && v.hasOnClickListeners()) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                clickable(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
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

    /** The account cloud's answer to a sign-in: the account with its phone number. */
    static LoginResponse login(String phone) {
        LoginResponse login = new LoginResponse();
        login.timestamp = 42L;
        login.guid = "tok";
        login.items = new ArrayList<>();
        ActivityInfoItem item = new ActivityInfoItem();
        item.resultCode = 3;
        item.name = phone;
        login.items.add(item);
        return login;
    }

    static Object mainAccount() {
        Bundle in = new Bundle();
        in.putInt("todo", 17498418);
        Bundle out = new Bundle();
        PiAccount.answer(in, out);
        return out.getParcelable("main_account_info");
    }
}
