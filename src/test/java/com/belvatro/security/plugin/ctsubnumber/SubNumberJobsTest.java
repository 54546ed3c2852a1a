package com.belvatro.security.plugin.ctsubnumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatro.security.plugin.ctbizhall.account.CtBizHallTest;
import com.belvatro.security.plugin.ctsecurity.CtSecurityJobsTest;
import com.belvatro.security.plugin.ctsubnumber.R;
import com.belvatro.security.plugin.ctsubnumber.model.SubNumberModel;
import com.belvatro.security.plugin.ctsubnumber.model.SubNumberPrefs;
import com.belvatro.security.plugin.ctsubnumber.model.contacts.db.ContactManager2;
import com.belvatro.security.plugin.ctsubnumber.model.contacts.db.SNContact;
import com.belvatro.security.plugin.ctsubnumber.model.contacts.view.SNContactNumView;
import com.belvatro.security.plugin.pictsms.core.SmsManager2;
import com.belvatro.security.plugin.pictsms.fg.view.RecipientEditorViewGroup;
import com.net.http.HttpHelper;
import com.tencent.qqpimsecure.plugin.optimus.OptimusJobsTest;
import com.obvidor.service.ServiceCache;
import com.tencent.server.StartProgram;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.resources.avk;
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
        StartProgram.run(0, 3000);
        StartProgram.awaitInstalled(503);
        SubNumberPrefs.getInstance().clear(); // the plugin's state is static: each test signs up anew
        CtSecurityJobsTest.validated(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("echo.server.url");
    }

    /** Lets the program work (server answers come on other threads) and opens the page it started. */
    static Activity next(Activity front) throws Exception {
        Intent started = started(front);
        return started == null ? front : StartProgram.launch(started);
    }

    /** Lets the program work until it starts a page; that page's intent, or null. */
    static Intent started(Activity front) throws Exception {
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            idle();
            started = front == null ? null : shadowOf(front).getNextStartedActivity();
            if (started == null) started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return started;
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
        return text(a.getWindow().getDecorView(), text);
    }

    static TextView text(View root, String text) {
        for (TextView t : views(root, TextView.class, new ArrayList<TextView>())) {
            if (t.getText().toString().equals(text)) return t;
        }
        throw new AssertionError("no \"" + text + "\"");
    }

    static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        for (TextView t : views(a, TextView.class)) out.add(t.getText().toString());
        return out;
    }

    /** A main number signed up on the server (code, verification, open page, first query). */
    void register() throws Exception {
        SubNumberModel model = SubNumberModel.instance;
        model.init(RuntimeEnvironment.getApplication());
        final int[] done = {0};
        SubNumberModel.ResultCallback cb = new SubNumberModel.ResultCallback() {
            public void onSuccess() { done[0]++; }
            public void onFailure(int code, String message) { throw new AssertionError(code + " " + message); }
        };
        model.fetchVerifyCode(MAIN, cb);
        for (int i = 0; i < 100 && done[0] < 1; i++) idle();
        model.verifyCode(MAIN, server.codeFor(MAIN), cb);
        for (int i = 0; i < 100 && done[0] < 2; i++) idle();
        HttpHelper.getInstance().httpGet(server.baseUrl() + "/hd/360/simpleopen"
                + model.createWebViewParm("GET", "{\"primaryNumber\":\"" + MAIN + "\",\"useClientOs\":1}"));
        SubNumberPrefs.getInstance().savePhoneNumber(MAIN);
        SubNumberPrefs.getInstance().setRegisterState(1);
        model.querySnFirst(MAIN, cb);
        for (int i = 0; i < 100 && done[0] < 3; i++) idle();
        assertEquals(server.viceOf(MAIN), SubNumberPrefs.getInstance().getViceNumber());
    }

    @Test
    public void settingsLockScreenShortcutAndUnsubscribe() throws Exception {
        register();
        Activity settings = StartProgram.run(32964616, 3000);
        assertTrue(SubNumberPrefs.getInstance().isDst()); // on until turned off
        CheckBox lockScreen = views(settings, CheckBox.class).get(0);
        assertTrue(lockScreen.isChecked());
        lockScreen.performClick();
        assertFalse(SubNumberPrefs.getInstance().isDst());
        ((View) text(settings, "Add a home-screen shortcut").getParent()).performClick();
        ShortcutManager shortcuts = settings.getSystemService(ShortcutManager.class);
        assertEquals("view_32964609", shortcuts.getPinnedShortcuts().get(0).getId());
        ((View) text(settings, "Cancel the secondary number").getParent()).performClick();
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Unsubscribe").performClick();
        // the server drops the number and the page goes back to the entry
        assertEquals(32964609, started(settings).getIntExtra("pivid", -1));
        assertEquals(null, server.viceOf(MAIN));
    }

    @Test
    public void smsComposedIsSentAsTheViceNumberListedAndDeleted() throws Exception {
        register();
        Activity start = StartProgram.run(32964642, 3000);
        Activity compose = StartProgram.launch(new Intent(start.getIntent()).putExtra("pivid", 32964643));
        EditText to = ((RecipientEditorViewGroup) compose.findViewById(R.id.b1)).getEditText();
        to.setText("13900000000");
        to.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ((EditText) compose.findViewById(R.id.aa)).setText("Hello there");
        compose.findViewById(R.id.ad).performClick();
        for (int i = 0; i < 100 && server.messages().isEmpty(); i++) idle();
        SubNumberServer.Message sent = server.messages().get(0);
        assertEquals(server.viceOf(MAIN) + " 13900000000 Hello there", sent.from + " " + sent.to + " " + sent.content);
        // the thread in the list 32964642 and in the number's message record 32964628 (SubNumberMainPage's menu)
        Activity record = StartProgram.launch(new Intent(start.getIntent()).putExtra("pivid", 32964628));
        until(record, "Hello there");
        Activity list = StartProgram.launch(new Intent(start.getIntent()).putExtra("pivid", 32964642));
        until(list, "Hello there");
        ListView threads = views(list, ListView.class).get(0);
        threads.getOnItemLongClickListener().onItemLongClick(threads, threads.getChildAt(0), 0, 0);
        text(list, "Delete (1)").performClick();
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
        for (int i = 0; i < 50 && SmsManager2.getInstance().getThreadCount() > 0; i++) idle();
        assertEquals(0, SmsManager2.getInstance().getThreadCount());
    }

    @Test
    public void resultAndPlanPagesShowTheNumber() throws Exception {
        register();
        String vice = server.viceOf(MAIN);
        Activity status = StartProgram.run(32964609, 3000);
        until(status, vice.substring(7));
        // the status page's item (shown while the service runs normally) opens the result page 32964614
        View row = text(status, "Service agreement");
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        row.performClick();
        Activity result = next(status);
        assertEquals(32964614, pivid(result));
        assertTrue(texts(result).contains(vice));
        assertTrue(texts(result).contains("Your secondary number is ready, valid until " + SubNumberPrefs.getInstance().getEndDate()));
        text(result, "OK").performClick();
        assertEquals(32964609, started(result).getIntExtra("pivid", -1));

        // the plan page 32964613 asks the operator's package page for this number's plan
        Activity plan = StartProgram.launch(new Intent(status.getIntent()).putExtra("pivid", 32964613));
        String url = shadowOf(views(plan, WebView.class).get(0)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://service.example:8902/hd/360/package?"));
        String page = HttpHelper.getInstance().httpGet(server.baseUrl() + "/hd/360/package" + url.substring(url.indexOf('?')));
        assertTrue(page, page.contains(vice + " " + SubNumberPrefs.getInstance().getEndDate()));
        Object bridge = shadowOf(views(plan, WebView.class).get(0)).getJavascriptInterface("business");
        Method webFinish = bridge.getClass().getMethod("webFinish", String.class);
        webFinish.setAccessible(true);
        webFinish.invoke(bridge, "");
        assertTrue(plan.isFinishing());
    }

    @Test
    public void webPageLoadsTheUrlItIsGiven() throws Exception {
        Activity start = StartProgram.run(32964609, 3000);
        String url = server.baseUrl() + "/hd/360/package";
        Activity web = StartProgram.launch(new Intent(start.getIntent()).putExtra("pivid", 32964632)
                .putExtra("url", url).putExtra("wtitle", "User agreement"));
        assertTrue(texts(web).contains("User agreement"));
        assertEquals(url, shadowOf(views(web, WebView.class).get(0)).getLastLoadedUrl());
    }

    @Test
    public void dialerPlacesTheCallAsTheViceNumber() throws Exception {
        register();
        Activity start = StartProgram.run(32964642, 3000);
        Activity dialer = StartProgram.launch(new Intent(start.getIntent()).putExtra("pivid", 32964641)
                .putExtra("number", "13900000000"));
        text(dialer, "Call").performClick();
        // the first call asks first
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
        for (int i = 0; i < 100 && server.contactsOf(server.viceOf(MAIN)).isEmpty(); i++) idle();
        assertTrue(server.contactsOf(server.viceOf(MAIN)).contains("13900000000"));
    }

    @Test
    public void entryWithAnotherOperatorsSimOpensTheMainPage() throws Exception {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator("46000");
        shadowOf(tm).setSubscriberId("460000000000001");
        Activity start = StartProgram.run(32964642, 3000);
        Activity entry = StartProgram.launch(new Intent(start.getIntent()).putExtra("pivid", 32964609));
        assertEquals(null, entry); // no page of its own: it closes
        assertEquals(7798785, started(null).getIntExtra("pivid", -1));
    }

    @Test
    public void statusPageShowsTheNumberAndItsAccount() throws Exception {
        register();
        // the page adds a system contact for the number through host service 16 (contacts: avk)
        Assume.assumeTrue("service 16 serves contacts", ServiceCache.getBaseService(16) instanceof avk);
        Activity status = StartProgram.run(32964609, 3000);
        until(status, server.viceOf(MAIN).substring(7));
        assertEquals(32964610 >> 16, pivid(status) >> 16);
    }

    @Test
    public void contactsSavedListedAndBatchDeleted() throws Exception {
        Activity start = StartProgram.run(32964642, 3000);
        Activity edit = StartProgram.launch(new Intent(start.getIntent()).putExtra("pivid", 32964626)
                .putExtra("type", 1).putExtra("num", "13900000000"));
        ((SNContactNumView) edit.findViewById(R.id.bo)).setText("Li Lei", false);
        text(edit, "Save").performClick();
        SNContact saved = ContactManager2.getInstance().getByNumber("13900000000");
        assertEquals("Li Lei", saved.name);
        Activity pick = StartProgram.launch(new Intent(start.getIntent()).putExtra("pivid", 32964624));
        until(pick, "Li Lei");
        // the contact's own page (617 with its id)
        Activity detail = StartProgram.launch(new Intent(start.getIntent()).putExtra("pivid", 32964617)
                .putExtra("id", saved.id).putExtra("name", "Li Lei").putExtra("num", "13900000000").putExtra("isSubNumber", true));
        until(detail, "Contact details");
        assertTrue(texts(detail).contains("Li Lei"));

        // batch delete: check all, delete, confirm
        Activity delete = StartProgram.launch(new Intent(start.getIntent()).putExtra("pivid", 32964627));
        until(delete, "Li Lei");
        views(delete, CheckBox.class).get(0).performClick();
        text(delete, "Delete").performClick();
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
        for (int i = 0; i < 50 && ContactManager2.getInstance().getAll() != null; i++) idle();
        assertEquals(null, ContactManager2.getInstance().getAll());
    }

    @Test
    public void signUpFromTheGuideToTheStatusPage() throws Exception {
        CtBizHallTest.backEngineUp();
        Activity guide = StartProgram.run(32964609, 3000);
        assertEquals(32964609, pivid(guide));
        text(guide, "Get it now").performClick();
        Activity input = next(guide);
        assertEquals(32964611, pivid(input));
        EditText number = views(input, EditText.class).get(0);
        TextView confirm = text(input, "OK");
        number.setText("1331234");
        assertFalse("a short number is refused", confirm.isEnabled());
        number.setText(MAIN);
        assertTrue(confirm.isEnabled());
        confirm.performClick();

        Activity verify = next(input);
        assertEquals(32964644, pivid(verify));
        until(verify, "Resend in"); // the code was sent: the countdown runs
        String code = server.codeFor(MAIN);
        // the code SMS (SMS_RECEIVED, host message 1037) fills the code in
        RuntimeEnvironment.getApplication().sendBroadcast(OptimusJobsTest.sms("10659000", "您的验证码是" + code + "，5分钟内有效"));
        for (int i = 0; i < 50 && !code.equals(views(verify, EditText.class).get(0).getText().toString()); i++) idle();
        text(verify, "Next").performClick();

        Activity open = next(verify);
        assertEquals(32964612, pivid(open));
        // the operator's open page allots the number and calls the page's JS bridge "business"
        HttpHelper.getInstance().httpGet(server.baseUrl() + "/hd/360/simpleopen"
                + SubNumberModel.instance.createWebViewParm("GET",
                "{\"primaryNumber\":\"" + MAIN + "\",\"useClientOs\":1}"));
        Object bridge = shadowOf(views(open, WebView.class).get(0)).getJavascriptInterface("business");
        Method webFinish = bridge.getClass().getMethod("webFinish", String.class);
        webFinish.setAccessible(true);
        webFinish.invoke(bridge, "");
        // the number is asked for (querySnFirst) and kept; the status page comes next
        assertEquals(32964610, started(open).getIntExtra("pivid", -1));
        assertEquals(server.viceOf(MAIN), SubNumberPrefs.getInstance().getViceNumber());
    }
}
