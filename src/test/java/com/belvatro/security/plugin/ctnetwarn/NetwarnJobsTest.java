/*
 * Exercises the network-warning plugin 502 against a local BusinessServer: request 2002 from the
 * presenter and what it stores, the failure path, a 2002 pulse handed straight to the registered
 * listeners, and the article page's web view. setUp nulls the database and preference singletons,
 * starts a fresh server, points both the system property and RequestUtil.URL at it, clears cached
 * host state through CtSecurityJobsTest.online and attaches a PiCtNetwarn as plugin 502.
 * Asynchronous work is awaited by polling: each round idles the Robolectric main looper and sleeps
 * 25 ms, for at most 200 rounds (about 5 seconds), after which the assertions run on whatever
 * state was reached.
 */
package com.belvatro.security.plugin.ctnetwarn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.belvatro.security.plugin.ctnetwarn.data.NetwarnDatabase;
import com.belvatro.security.plugin.ctnetwarn.data.NetwarnPrefs;
import com.belvatro.security.plugin.ctnetwarn.data.NetwarnRepository;
import com.belvatro.security.plugin.ctnetwarn.fg.PiCtNetwarn;
import com.belvatro.security.plugin.ctnetwarn.fg.model.NetStats;
import com.belvatro.security.plugin.ctnetwarn.fg.model.SummaryStats;
import com.belvatro.security.plugin.ctnetwarn.image.Message2;
import com.belvatro.security.plugin.ctnetwarn.netlog.ContentItem;
import com.belvatro.security.plugin.ctnetwarn.netlog.LogItem;
import com.belvatro.security.plugin.ctnetwarn.netlog.LogPageView;
import com.belvatro.security.plugin.ctnetwarn.presenter.NetwarnPresenter;
import com.belvatro.security.plugin.ctnetwarn.presenter.TrafficDataStore;
import com.belvatro.security.plugin.ctnetwarn.presenter.TrafficLoader;
import com.belvatro.framework.network.PushManager;
import com.belvatro.framework.network.RequestUtil;
import com.belvatro.security.plugin.ctsecurity.CtSecurityJobsTest;
import com.belvatro.security.plugin.ctnetwarn.bg.PiCtNetwarnUD;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.util.List;

import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.PluginLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.resources.EventCenter;
import app.resources.ListItem;
import server.BusinessServer;
import uilib.frame.BasePage;

/** Warning list (request 2002), its store and the interception log. */
@RunWith(RobolectricTestRunner.class)
public class NetwarnJobsTest {
    /**
     * Subscriber id used both for the alert seeded on the server and for the request, so the 2002
     * answer carries that alert back; the push and article tests also put it on the shadow
     * TelephonyManager.
     */
    static final String IMSI = "460030000000001";
    /**
     * Recreated for each test in setUp and stopped in tearDown; failedRequestStoresNothing stops
     * it before the request so the call gets no answer.
     */
    BusinessServer server;
    Application app;
    /**
     * Attached in setUp for every test, but only articlePageLoadsTheBroadcastUrl calls it
     * directly.
     */
    PiCtNetwarn pi;

    @Before
    public void setUp() throws Exception {
        // Both classes keep a static instance; nulling it makes each test build new ones, so
        // stored rows or flags from an earlier test cannot reach checks such as isHaveGet,
        // isHaveNew or getMaxId.
        for (Class<?> c : new Class<?>[] {NetwarnDatabase.class, NetwarnPrefs.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // The server's url() is published both as a system property and as RequestUtil.URL, so
        // code reading either one reaches this server.
        server = BusinessServer.start(0);
        System.setProperty(BusinessServer.PROPERTY, server.url());
        app = RuntimeEnvironment.getApplication();
        // Without the validated connection set up here, requests would be refused before they
        // reach the server.
        CtSecurityJobsTest.online(app);
        RequestUtil.URL = server.url();
        pi = new PiCtNetwarn();
        // The plugin id is set before attach, the same order used for every plugin in these tests.
        pi.setProperty("p.id", 502);
        PluginContext2 ctx = new PluginContext2(new PluginLoader(app, getClass().getClassLoader()));
        ctx.setPlugin(pi);
        pi.attach(ctx);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(BusinessServer.PROPERTY);
    }

    /**
     * Polls until the presenter is no longer requesting and the model holds at least one card; a
     * final idle runs callbacks posted after the loop ended. On timeout it returns silently and
     * the caller's assertions report the failure.
     */
    private static void await(NetwarnPresenter p, TrafficDataStore model) throws InterruptedException {
        for (int i = 0; i < 200 && (p.requesting || model.getCardsA().isEmpty()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void refreshStoresWhat2002AnsweredAndListReadsItBack() throws Exception {
        // One seeded alert plus one seeded broadcast make the 2002 answer carry two records, which
        // is why exactly two rows are expected below.
        server.addAlert(IMSI, "http://bad.example/a.apk", "Trojan.Fake", 1000L);
        JsonObject b = new JsonObject();
        b.addProperty("broadcastId", "7");
        b.addProperty("broadcastTime", "2000");
        b.addProperty("broadcastTitle", "Virus week");
        b.addProperty("contentUrl", "http://127.0.0.1/article");
        server.addBroadcast(b);
        TrafficDataStore model = new TrafficDataStore(app);
        NetwarnPresenter presenter = new NetwarnPresenter(null, new NetwarnRepository(), model);
        // Registered only around the request; the finally unregisters it so no later test receives
        // this presenter's events.
        presenter.regToEventBus();
        try {
            presenter.sendRequest(app, IMSI);
            await(presenter, model);
        } finally {
            presenter.unRegFromEventBus();
        }
        // Reads the request as the server received it, so the IMSI and flag are checked after they
        // crossed the wire.
        assertEquals(IMSI, server.lastRequest("2002").getAsJsonObject("request").get("IMSI").getAsString());
        assertEquals("0", server.lastRequest("2002").getAsJsonObject("request").get("flag").getAsString());
        // isHaveGet is set by a successful answer; failedRequestStoresNothing asserts it stays
        // false when the request fails.
        assertTrue(NetwarnPrefs.getInstance().isHaveGet());

        // Rows are read back from local storage into the model, so the list reflects what was
        // stored.
        presenter.loadLocalRecords();
        List<ListItem> rows = model.getCardsA();
        assertEquals(2, rows.size());
        NetStats alert = null;
        NetStats article = null;
        // No row order is assumed: category 0 picks the alert row and 1 the article row.
        for (ListItem row : rows) {
            NetStats s = ((LogItem) row).item;
            if (s.category == 0) alert = s;
            if (s.category == 1) article = s;
        }
        // The alert row carries a summary text in packageName counting one intercepted virus,
        // matching the one alert seeded; the article row carries the broadcast title in appName
        // and its URL in label.
        assertEquals("已拦截1个病毒", alert.packageName);
        assertEquals("Virus week", article.appName);
        assertEquals("http://127.0.0.1/article", article.label);

        // the interception log of the alert row reads its netwarn_detail rows
        final String[] title = new String[1];
        // A second model and a TrafficLoader with a stub page open the interception log for the
        // alert: alert.lastUpdate selects the detail rows, and the "range" string passed in comes
        // back through setTitle.
        TrafficDataStore logModel = new TrafficDataStore(app);
        new TrafficLoader(new NetwarnRepository(), new LogPageView() {
            public void showList() {
            }

            public void setTitle(String t) {
                title[0] = t;
            }
        }, logModel).load(app, alert.lastUpdate, "range");
        assertEquals("range", title[0]);
        // getCardsB holds the log entries; the first carries the seeded virus name as subtitle and
        // the seeded URL as caption.
        SummaryStats detail = ((ContentItem) logModel.getCardsB().get(0)).item;
        assertEquals("Trojan.Fake", detail.subtitle);
        assertEquals("http://bad.example/a.apk", detail.caption);
    }

    /** Receives the presenter's events (100 answer, 101 failure). */
    public static class Events {
        /**
         * volatile because the event may arrive on another thread while the test thread polls; 0
         * means nothing received yet.
         */
        public volatile int what;

        public void onEvent(Message2 m) {
            what = m.what;
        }
    }

    @Test
    public void failedRequestStoresNothing() throws Exception {
        // With the server stopped before the request, the 2002 call gets no answer and the
        // presenter reports failure.
        server.stop();
        TrafficDataStore model = new TrafficDataStore(app);
        NetwarnPresenter presenter = new NetwarnPresenter(null, new NetwarnRepository(), model);
        Events events = new Events();
        EventCenter.getDefault().register(events);
        try {
            presenter.sendRequest(app, IMSI);
            // Polls for an event rather than the model, because a failed request leaves the model
            // empty.
            for (int i = 0; i < 200 && events.what == 0; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(25);
            }
        } finally {
            EventCenter.getDefault().unregister(events);
        }
        assertEquals(101, events.what);
        // After the failure the presenter is no longer requesting, nothing is marked as fetched,
        // the model has no rows and the database has none either (max id 0).
        assertFalse(presenter.requesting);
        assertFalse(NetwarnPrefs.getInstance().isHaveGet());
        assertTrue(model.getCardsA().isEmpty());
        assertEquals(0, NetwarnDatabase.getInstance().getMaxId());
    }

    @Test
    public void pushOn2002StoresTheWarningAsNewAndNotifiesWithTheLogPage() throws Exception {
        // IMSI and operator are set before the background plugin attaches, so anything it reads
        // from the telephony service already sees them.
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId(IMSI);
        shadowOf(tm).setSimOperator("46003");
        // Attaching the background plugin fills PushManager.PULSE_LISTENER_MAP, which online
        // emptied in setUp, so the loop below finds only this test's listeners under "2002".
        PiCtNetwarnUD ud = new PiCtNetwarnUD();
        ud.setProperty("p.id", 502);
        PluginContext2 ctx = new PluginContext2(new PluginLoader(app, getClass().getClassLoader()));
        ctx.setPlugin(ud);
        ud.attach(ctx);
        JsonElement note = JsonParser.parseString("{\"alert\":{\"time\":{\"begin\":\"1000\",\"end\":\"2000\"},"
                + "\"data\":[{\"url\":\"http://bad.example/x\",\"spite\":\"Trojan.Push\"}]}}");
        // Every listener for 2002 gets the note directly, without a heartbeat; if none were
        // registered, get would return null and the loop would throw.
        for (PushManager.IPulseListener l : PushManager.PULSE_LISTENER_MAP.get("2002")) {
            l.onPulseResponse("2002", note);
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the notification is the last step of the push's work
        for (int i = 0; i < 200 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // The pushed warning is flagged as new and stored as the single row, with the same summary
        // text as a fetched alert and uid 1.
        assertTrue(NetwarnPrefs.getInstance().isHaveNew());
        List<NetStats> rows = new NetwarnRepository().getNetwarns();
        assertEquals(1, rows.size());
        assertEquals("已拦截1个病毒", rows.get(0).packageName);
        assertEquals(1, rows.get(0).uid);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void articlePageLoadsTheBroadcastUrl() throws Exception {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId(IMSI);
        shadowOf(tm).setSimOperator("46003");
        // The url and wtitle extras ride on the intent that starts the activity, from which the
        // page can read them.
        Intent it = new Intent().putExtra("url", "http://127.0.0.1/article").putExtra("wtitle", "Virus week");
        Activity activity = Robolectric.buildActivity(Activity.class, it).setup().get();
        BasePage page = pi.a(32899075, activity);
        // The view is built and onCreate called by hand, in this order, because no real lifecycle
        // drives the page here.
        page.getView();
        page.onCreate(null);
        WebView web = (WebView) page.getContentView().findViewById(R.id.a0);
        // The shadow WebView only records the last URL passed to it, so no page is fetched over
        // the network.
        assertEquals("http://127.0.0.1/article", shadowOf(web).getLastLoadedUrl());
    }
}
