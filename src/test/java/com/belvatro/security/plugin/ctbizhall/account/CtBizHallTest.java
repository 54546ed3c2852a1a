package com.belvatro.security.plugin.ctbizhall.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.network.PushManager;
import com.belvatro.framework.utils.SslUtileExt;
import com.belvatro.security.plugin.ctbizhall.fg.PiCtBizHall;
import com.belvatro.security.plugin.ctbizhall.login.AccountInfoPresenter;
import com.belvatro.security.plugin.ctbizhall.login.LoginPresenter;
import com.belvatro.security.plugin.ctbizhall.login.PhoneInputPresenter;
import com.belvatro.security.plugin.ctbizhall.model.tianyi.TianYiAccountData;
import com.belvatro.security.plugin.ctbizhall.ui.view.ActionView;
import com.belvatro.security.plugin.ctbizhall.ui.view.ButtonView;
import com.belvatro.security.plugin.ctbizhall.ui.view.PasswordView;
import com.belvatro.security.plugin.ctbizhall.ui.view.AccountInfoView;
import com.belvatro.security.plugin.ctbizhall.util.account.AccountPrefs;
import com.google.gson.JsonParser;
import pelmelix.common.module.aresengine.SmsEntity;
import org.robolectric.shadows.ShadowToast;
import uilib.templates.ButtonTemplate;
import uilib.templates.TitleTemplate;
import com.belvatro.security.plugin.ctbizhall.fg.browser.BrowserPage;
import com.tencent.server.base.PluginRegistry;

import java.util.concurrent.Callable;

import meri.pluginsdk.PluginBase;
import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.PluginLoader;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.BusinessServer;
import server.OperatorGateway;
import uilib.frame.BaseActivity;
import uilib.frame.PageView;

/** Plugin 504 (account hall) against the business-server and operator-gateway stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CtBizHallTest {
    static final String PHONE = "13800138000";
    static BusinessServer business;
    static OperatorGateway gateway;

    @BeforeClass
    public static void servers() throws Exception {
        business = BusinessServer.start(0);
        gateway = OperatorGateway.start(0, "0123456789abcdef", PHONE);
        System.setProperty(BusinessServer.PROPERTY, business.url());
        System.setProperty(OperatorGateway.URL_PROPERTY, gateway.url());
        System.setProperty(OperatorGateway.SECRET_PROPERTY, "0123456789abcdef");
        business.putAccount(PHONE, "pw1234", "460031234567890", JsonParser.parseString(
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

    static PluginContext2 context(int id) {
        PluginContext2 pc = new PluginContext2(new PluginLoader(RuntimeEnvironment.getApplication(),
                CtBizHallTest.class.getClassLoader()));
        pc.pluginId = id;
        return pc;
    }

    static <T extends PluginBase> T attach(int id, PluginBase plugin) {
        PluginContext2 pc = context(id);
        plugin.setProperty("p.id", id);
        pc.setPlugin(plugin);
        plugin.attach(pc);
        return (T) plugin;
    }

    @Before
    public void plugin() {
        PiInstance.updatePiEntity(501, context(501)); // the built-in 501 holds the shared "tianyi" prefs
        attach(504, (PluginBase) PluginRegistry.createPlugin(504, 0));
        SslUtileExt.getInstance().getCPri(504);
        AccountPrefs.getInstance().setTelephone("");
    }

    static void network(int type, boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    /** Hosts the page that plugin 504 makes for the view id in the intent. */
    public static class Host extends BaseActivity {
        PageView page;

        @Override
        public PageView createPage() {
            page = PiCtBizHall.getInstance().createPage(getIntent().getIntExtra("pivid", 0), this);
            return page;
        }
    }

    static PageView open(int pivid, Intent extras) {
        Intent i = new Intent(extras).setClass(RuntimeEnvironment.getApplication(), Host.class).putExtra("pivid", pivid);
        return Robolectric.buildActivity(Host.class, i).setup().get().page;
    }

    @Test
    public void entryPageRoutesBySignInState() {
        android.app.Activity a = Robolectric.buildActivity(android.app.Activity.class).get();
        network(ConnectivityManager.TYPE_WIFI, false);
        assertTrue(PiCtBizHall.getInstance().createPage(33030145, a) instanceof PhoneInputPage);
        network(ConnectivityManager.TYPE_WIFI, true);
        assertTrue(PiCtBizHall.getInstance().createPage(33030145, a) instanceof PhoneNumberFetchPage);
        AccountPrefs.getInstance().setTelephone(PHONE);
        assertTrue(PiCtBizHall.getInstance().createPage(33030145, a) instanceof AccountDetailPage);
    }

    static class Views implements ButtonView, ActionView, PasswordView, AccountView, AccountInfoView {
        Boolean next;
        TianYiAccountData shown;
        boolean error, loggedOut, finished;
        public void setNextEnabled(boolean e) { next = e; }
        public void showMessage(String s) { }
        public void showErrorCode(int s) { }
        public void finish() { finished = true; }
        public void showProgress() { }
        public void hideProgress() { }
        public void setLoading(boolean b) { }
        public void refresh() { }
        public void showLoading() { }
        public void hideLoading() { }
        public void showError() { error = true; }
        public void logout() { loggedOut = true; }
        public void showAccountData(TianYiAccountData d) { shown = d; }
        public void showAccountInfo(String mobile, String desc, String avatar) { }
    }

    @Test
    public void phoneInputRefusesEmptyAndShortNumbers() {
        PhoneInputPresenter p = new PhoneInputPresenter(RuntimeEnvironment.getApplication());
        Views v = new Views();
        p.attachView(v);
        p.setPhone("");
        assertFalse(v.next);
        p.setPhone("1380013800");
        assertFalse(v.next);
        p.setPhone(PHONE);
        assertTrue(v.next);
    }

    static android.widget.EditText codeInput(SmsCodePage page) {
        return (android.widget.EditText) page.getContentView().findViewById(com.belvatro.security.plugin.ctbizhall.R.id.ad);
    }

    @Test
    public void smsCodeFromIncomingSmsSignsInAndAWrongCodeIsRefused() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE, true);
        AccountPrefs.getInstance().setLocalTelephone(PHONE);
        SmsCodePage page = (SmsCodePage) open(33030150, new Intent());
        await(() -> text(page, com.belvatro.security.plugin.ctbizhall.R.id.ae).startsWith("Resend in"));
        String code = business.verifyCode(PHONE);
        codeInput(page).setText(code.equals("000000") ? "111111" : "000000");
        ((ButtonTemplate) page.getTemplate()).getButtonBar().getButton(0).performClick();
        await(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", AccountPrefs.getInstance().getTelephone());
        SmsEntity sms = new SmsEntity();
        sms.body = "Your code is " + code + ", valid 5 min";
        Bundle extras = new Bundle();
        extras.putParcelable("SMS", sms);
        page.smsListener.a(1037, new Intent().putExtras(extras));
        await(() -> code.equals(codeInput(page).getText().toString()));
        ((ButtonTemplate) page.getTemplate()).getButtonBar().getButton(0).performClick();
        await(() -> PHONE.equals(AccountPrefs.getInstance().getTelephone()));
        assertEquals("Li", AccountPrefs.getInstance().getUserName());
    }

    @Test
    public void passwordSignIn() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE, true);
        LoginPresenter p = new LoginPresenter(RuntimeEnvironment.getApplication());
        p.attachView(new Views());
        p.login(PHONE, "wrong");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", AccountPrefs.getInstance().getTelephone());
        p.login(PHONE, "pw1234");
        await(() -> PHONE.equals(AccountPrefs.getInstance().getTelephone()));
    }

    @Test
    public void ownNumberIsDetectedThroughTheOperatorGateway() throws Exception {
        network(ConnectivityManager.TYPE_WIFI, true);
        AutoPhoneNumberPage.pendingPhone = "";
        open(33030145, new Intent());
        await(() -> PHONE.equals(AutoPhoneNumberPage.pendingPhone));
    }

    static String text(PageView page, int id) {
        return ((android.widget.TextView) ((uilib.frame.BasePage) page).getContentView().findViewById(id)).getText().toString();
    }

    @Test
    public void accountDetailShowsBalanceAndUsageAndLogsOut() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE, true);
        AccountPrefs.getInstance().setTelephone(PHONE);
        PageView page = open(33030145, new Intent());
        await(() -> "123".equals(text(page, com.belvatro.security.plugin.ctbizhall.R.id.i)));
        assertEquals("120", text(page, com.belvatro.security.plugin.ctbizhall.R.id.p));
        assertEquals("0", text(page, com.belvatro.security.plugin.ctbizhall.R.id.m));
        assertEquals("1024.0", text(page, com.belvatro.security.plugin.ctbizhall.R.id.t));
        AccountPrefs.getInstance().setUserName("Li");
        PageView infoPage = open(33030148, new Intent());
        assertEquals(PHONE, text(infoPage, com.belvatro.security.plugin.ctbizhall.R.id.a5));
        assertEquals("Li", text(infoPage, com.belvatro.security.plugin.ctbizhall.R.id.a4));
        AccountInfoPresenter info = new AccountInfoPresenter();
        info.attachView(new Views());
        info.logout();
        assertEquals("", AccountPrefs.getInstance().getTelephone());
    }

    @Test
    public void browserPageShowsTheTitleAndLoadsTheUrl() {
        network(ConnectivityManager.TYPE_MOBILE, true);
        String url = business.url() + "?bill=1";
        BrowserPage page = (BrowserPage) open(33030149, new Intent().putExtra("wtitle", "Bill").putExtra("url", url));
        assertEquals("Bill", ((TitleTemplate) page.getTemplate()).getTitle());
        android.webkit.WebView web = (android.webkit.WebView) page.getContentView()
                .findViewById(com.belvatro.security.plugin.ctbizhall.R.id.a0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pushesRaiseTheDataAlarmAndStoreTheOwnNumber() {
        shadowOf((android.telephony.TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46003");
        attach(504, (PluginBase) PluginRegistry.createPluginUd(504, 0));
        assertNotNull(PushManager.PULSE_LISTENER_MAP.get("2001"));
        PushManager.PULSE_LISTENER_MAP.get("1005").getLast().onPulseResponse("1005",
                JsonParser.parseString("{mdn:'13300000001'}"));
        // where ctsecurity and ctsubnumber read it
        assertEquals("13300000001", PiInstance.getPreference(501, "tianyi").loadString("local_telephone", ""));
        PushManager.PULSE_LISTENER_MAP.get("2001").getLast().onPulseResponse("2001",
                JsonParser.parseString("{fa_alarm:{fa_type:2}}"));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
    }
}
