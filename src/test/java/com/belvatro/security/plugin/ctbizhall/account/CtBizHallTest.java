package com.belvatro.security.plugin.ctbizhall.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.belvatro.security.plugin.ctbizhall.R;
import com.belvatro.security.plugin.ctbizhall.fg.browser.BrowserPage;
import com.belvatro.security.plugin.ctbizhall.util.account.AccountPrefs;
import com.google.gson.JsonParser;
import com.tencent.qqpimsecure.plugin.optimus.OptimusJobsTest;
import com.tencent.server.StartProgram;
import com.tencent.server.back.BackEngine;
import com.tencent.server.fore.StandardActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import server.BusinessServer;
import server.OperatorGateway;
import uilib.frame.BaseActivity;
import uilib.frame.PageView;
import uilib.templates.ButtonTemplate;
import uilib.templates.TitleTemplate;

/** Plugin 504 (account hall) from the program's start, against the business-server and operator-gateway stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CtBizHallTest {
    static final String PHONE = "13800138000", IMSI = "460031234567890";
    public static BusinessServer business;
    static Activity front;
    static OperatorGateway gateway;

    @BeforeClass
    public static void servers() throws Exception {
        business = BusinessServer.start(0);
        gateway = OperatorGateway.start(0, "0123456789abcdef", PHONE);
        System.setProperty(BusinessServer.PROPERTY, business.url());
        System.setProperty(OperatorGateway.URL_PROPERTY, gateway.url());
        System.setProperty(OperatorGateway.SECRET_PROPERTY, "0123456789abcdef");
        business.putAccount(PHONE, "pw1234", IMSI, JsonParser.parseString(
                "{fa_user_info:{fa_user_name:'Li'},fa_balance:{totalBalanceAvailable:'12345'},"
                + "fa_packages:{items:[{productOFFName:'Plan',subItems:[{nameType:'1',unitTypeId:'1',"
                + "ratableAmount:'300',balanceAmount:'120'},{nameType:'5',unitTypeId:'3',"
                + "ratableAmount:'2097152',balanceAmount:'1048576'}]}]}}").getAsJsonObject());
    }

    @AfterClass
    public static void stop() {
        business.stop();
        gateway.stop();
    }

    /** The two servers for a class of its own: {@code @ClassRule public static ExternalResource servers = CtBizHallTest.servers;} */
    public static final ExternalResource servers = new ExternalResource() {
        @Override
        protected void before() throws Exception {
            servers();
        }

        @Override
        protected void after() {
            stop();
        }
    };

    @Before
    public void start() throws Exception {
        startProgram();
    }

    /** The program started on an operator SIM, with plugins 501 and 504 installed. */
    public static void startProgram() throws Exception {
        StartProgram.assumeBuilt();
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator("46003");
        shadowOf(tm).setSubscriberId(IMSI);
        network(ConnectivityManager.TYPE_MOBILE, true);
        StartProgram.run(0, 2000);
        StartProgram.awaitInstalled(501, 504);
        AccountPrefs.getInstance().setTelephone("");
    }

    /** Runs the program until the back engine has loaded its plugins: from then on it posts host messages (1037 ...). */
    public static void backEngineUp() throws Exception {
        for (int i = 0; i < 120 && !BackEngine.isVipLoaded(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            StartProgram.startServices(RuntimeEnvironment.getApplication());
            Thread.sleep(20);
        }
        assertTrue(BackEngine.isVipLoaded());
    }

    static void network(int type, boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED) : null);
        if (up) { // requests go out only on a validated connection
            NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    /** Opens page pivid in the program's page host, as a PluginIntent does (the page may close itself at once). */
    static PageView open(int pivid, Intent extras) throws Exception {
        front = Robolectric.buildActivity(StandardActivity.class, new Intent(extras).setClass(
                RuntimeEnvironment.getApplication(), StandardActivity.class).putExtra("pivid", pivid)).setup().get();
        Field f = BaseActivity.class.getDeclaredField("page");
        f.setAccessible(true);
        return (PageView) f.get(front);
    }

    /** The pivid of the next page the program starts (it starts them from its handler thread), or -1. */
    static int started() throws Exception {
        Intent[] i = new Intent[1];
        await(() -> i[0] != null || (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                || (i[0] = shadowOf(front).getNextStartedActivity()) != null);
        return i[0].getIntExtra("pivid", -1);
    }

    /** Taps the view showing text under root. */
    static boolean tap(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            if (tap(((android.view.ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static String text(PageView page, int id) {
        return ((TextView) ((uilib.frame.BasePage) page).getContentView().findViewById(id)).getText().toString();
    }

    static void type(PageView page, int id, String s) {
        ((TextView) ((uilib.frame.BasePage) page).getContentView().findViewById(id)).setText(s);
    }

    static View next(PageView page) {
        return ((ButtonTemplate) ((uilib.frame.BasePage) page).getTemplate()).getButtonBar().getButton(0);
    }

    @Test
    public void entryPageRoutesBySignInState() throws Exception {
        network(ConnectivityManager.TYPE_WIFI, false);
        assertTrue(open(33030145, new Intent()) instanceof PhoneInputPage);
        network(ConnectivityManager.TYPE_WIFI, true);
        assertTrue(open(33030145, new Intent()) instanceof PhoneNumberFetchPage);
        AccountPrefs.getInstance().setTelephone(PHONE);
        assertTrue(open(33030145, new Intent()) instanceof AccountDetailPage);
    }

    @Test
    public void phoneInputRefusesEmptyAndShortNumbers() throws Exception {
        PageView page = open(33030146, new Intent());
        assertFalse(next(page).isEnabled());
        type(page, R.id.ab, "1380013800");
        assertFalse(next(page).isEnabled());
        type(page, R.id.ab, PHONE);
        assertTrue(next(page).isEnabled());
        next(page).performClick();
        assertEquals(PHONE, AccountPrefs.getInstance().getLocalTelephone());
        assertEquals(33030150, started());
    }

    @Test
    public void smsCodeFromIncomingSmsSignsInAndAWrongCodeIsRefused() throws Exception {
        backEngineUp();
        AccountPrefs.getInstance().setLocalTelephone(PHONE);
        PageView page = open(33030150, new Intent());
        await(() -> text(page, R.id.ae).startsWith("Resend in"));
        String code = business.verifyCode(PHONE);
        type(page, R.id.ad, code.equals("000000") ? "111111" : "000000");
        next(page).performClick();
        await(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", AccountPrefs.getInstance().getTelephone());
        // the incoming SMS (SMS_RECEIVED): the host posts it as message 1037 to the page's listener
        RuntimeEnvironment.getApplication().sendBroadcast(OptimusJobsTest.sms("10001", "Your code is " + code + ", valid 5 min"));
        await(() -> code.equals(text(page, R.id.ad)));
        next(page).performClick();
        await(() -> PHONE.equals(AccountPrefs.getInstance().getTelephone()));
        assertEquals("Li", AccountPrefs.getInstance().getUserName());
    }

    @Test
    public void passwordSignIn() throws Exception {
        PageView page = open(33030147, new Intent());
        type(page, R.id.a7, PHONE);
        type(page, R.id.a8, "wrong");
        next(page).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("", AccountPrefs.getInstance().getTelephone());
        type(page, R.id.a8, "pw1234");
        next(page).performClick();
        await(() -> PHONE.equals(AccountPrefs.getInstance().getTelephone()));
    }

    @Test
    public void ownNumberIsDetectedThroughTheOperatorGateway() throws Exception {
        // by IMSI (request 2001) on mobile data, through the operator gateway on other networks
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            network(type, true);
            AutoPhoneNumberPage.pendingPhone = "";
            open(33030145, new Intent());
            await(() -> PHONE.equals(AutoPhoneNumberPage.pendingPhone));
            assertEquals(33030151, started());
        }
        PageView confirm = open(33030151, new Intent());
        assertEquals(PHONE, text(confirm, R.id.a9));
        ((uilib.frame.BasePage) confirm).getContentView().findViewById(R.id.a_).performClick();
        assertEquals(PHONE, AccountPrefs.getInstance().getTelephone());
        assertEquals(33030152, started());
    }

    @Test
    public void accountDetailShowsBalanceAndUsageAndLogsOut() throws Exception {
        AccountPrefs.getInstance().setTelephone(PHONE);
        PageView page = open(33030145, new Intent());
        await(() -> "123".equals(text(page, R.id.i)));
        assertEquals("120", text(page, R.id.p));
        assertEquals("0", text(page, R.id.m));
        assertEquals("1024.0", text(page, R.id.t));
        AccountPrefs.getInstance().setUserName("Li"); // as the sign-in keeps it
        PageView info = open(33030148, new Intent());
        assertEquals(PHONE, text(info, R.id.a5));
        assertEquals("Li", text(info, R.id.a4));
        ((uilib.frame.BasePage) info).getContentView().findViewById(R.id.a6).performClick();
        assertTrue(tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Log out"));
        assertEquals("", AccountPrefs.getInstance().getTelephone());
    }

    @Test
    public void browserPageShowsTheTitleAndLoadsTheUrl() throws Exception {
        String url = business.url() + "?bill=1";
        BrowserPage page = (BrowserPage) open(33030149, new Intent().putExtra("wtitle", "Bill").putExtra("url", url));
        assertEquals("Bill", ((TitleTemplate) page.getTemplate()).getTitle());
        android.webkit.WebView web = (android.webkit.WebView) page.getContentView().findViewById(R.id.a0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }
}
