package com.belvatro.security.plugin.ctsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.belvatro.framework.network.RequestUtil;
import com.belvatro.framework.utils.SystemUtil;
import com.belvatro.security.plugin.ctnetwarn.bg.PiCtNetwarnUD;
import com.belvatro.security.plugin.ctnetwarn.data.NetwarnDatabase;
import com.belvatro.security.plugin.ctnetwarn.data.NetwarnPrefs;
import com.belvatro.security.plugin.ctnetwarn.data.NetwarnRepository;
import com.belvatro.security.plugin.ctsecurity.bg.PiCtSecurityUD;
import com.belvatro.security.plugin.ctsecurity.fg.PiCtSecurity;
import com.belvatro.security.plugin.ctsecurity.fg.ads.net800.view.Net800ClaimView;
import com.belvatro.security.plugin.ctsecurity.model.clientupgrade.ClientUpgradeUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import meri.pluginsdk.PluginBase;
import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.PluginLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.resources.Net800ClaimPresenter;
import app.resources.RecoveryManager;
import app.resources.RecoveryPaths;
import app.resources.SecurityPrefs;
import server.BusinessServer;

/** Plugin 501: the heartbeat (1001) feeding the other plugins, the red-phone check (2005), the promo claim (4000). */
@RunWith(RobolectricTestRunner.class)
public class CtSecurityJobsTest {
    static final String IMSI = "460030000000001";
    BusinessServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        reset(PiCtSecurityUD.class, "lastPullTime", 0L);
        for (Class<?> c : new Class<?>[] {SecurityPrefs.class, NetwarnDatabase.class, NetwarnPrefs.class, RecoveryManager.class}) {
            reset(c, "instance", null);
        }
        server = BusinessServer.start(0);
        System.setProperty(BusinessServer.PROPERTY, server.url());
        app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId(IMSI);
        shadowOf(tm).setSimOperator("46003");
        online(app);
        RequestUtil.URL = server.url();
    }

    /**
     * A validated internet connection (ModeManager2 refuses requests without one), and no host
     * service or plugin preference left from an earlier test's application.
     */
    public static void online(Context app) throws Exception {
        Object[][] caches = {{com.obvidor.service.ServiceCache.class, "serviceCache"},
            {com.belvatro.framework.base.PiInstance.class, "mPiPrefs"},
            {com.tencent.qqpimsecure.storage.StorageService.class, "databases"},
            {com.tencent.qqpimsecure.storage.StorageService.class, "stores"},
            {com.belvatro.framework.network.PushManager.class, "PULSE_LISTENER_MAP"},
            {com.belvatro.framework.network.PushManager.class, "PUSH_PARAMS_MAP"}};
        for (Object[] c : caches) {
            Field f = ((Class<?>) c[0]).getDeclaredField((String) c[1]);
            f.setAccessible(true);
            ((java.util.Map<?, ?>) f.get(null)).clear();
        }
        validated(app);
    }

    /** The active network counts as validated: requests go out on it. */
    public static void validated(Context app) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(BusinessServer.PROPERTY);
    }

    static void reset(Class<?> c, String field, Object value) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    PluginContext2 attach(PluginBase pi, int id) {
        pi.setProperty("p.id", id);
        PluginContext2 ctx = new PluginContext2(new PluginLoader(app, getClass().getClassLoader()));
        ctx.setPlugin(pi);
        pi.attach(ctx);
        return ctx;
    }

    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
    }

    static void heartbeat(PiCtSecurityUD ud) {
        Bundle alarm = new Bundle();
        alarm.putInt("todo", 18);
        ud.handleRequest(0, alarm, new Bundle());
    }

    @Test
    public void heartbeatHandsEachPulseToThePluginThatRegisteredIt() throws Exception {
        PiCtSecurityUD ud = new PiCtSecurityUD();
        attach(ud, 501);
        attach(new PiCtNetwarnUD(), 502);
        server.queuePulse("2000", JsonParser.parseString(
                "{\"agjCUOther\":{\"agjCUName\":\"com.other\",\"agjCUUrl\":\"http://127.0.0.1/o.apk\",\"agjCUVcode\":7}}"));
        server.queuePulse("2002", JsonParser.parseString("{\"alert\":{\"time\":{\"begin\":\"1000\",\"end\":\"2000\"},"
                + "\"data\":[{\"url\":\"http://bad.example/x\",\"spite\":\"Trojan.Beat\"}]}}"));

        heartbeat(ud);
        await(() -> NetwarnPrefs.getInstance().isHaveNew() && ClientUpgradeUtil.canShowUpgrade(app));

        String push = server.lastRequest("1001").get("push").toString();
        assertTrue(push, push.contains("\"2000\"") && push.contains("\"2002\""));
        assertEquals("com.other", ClientUpgradeUtil.toVersionInfo(ClientUpgradeUtil.getAppsInfo(app)).agjCUName);
        assertEquals(1, new NetwarnRepository().getNetwarns().size());

        // inside the pull interval a second alarm asks nothing: the next pulse stays queued
        JsonObject first = server.lastRequest("1001");
        server.queuePulse("2002", new JsonObject());
        heartbeat(ud);
        Thread.sleep(300);
        assertSame(first, server.lastRequest("1001"));
    }

    @Test
    public void redPhoneFlagIsAskedOnceADay() throws Exception {
        server.putRedPhone(IMSI, "1");
        PiCtSecurity pi = new PiCtSecurity();
        PluginContext2 ctx = attach(pi, 501);
        await(() -> SecurityPrefs.getInstance().getRedphoneTime() > 0);
        assertEquals(IMSI, server.lastRequest("2005").getAsJsonObject("request").getAsJsonObject("self").get("IMSI").getAsString());
        assertTrue(SecurityPrefs.getInstance().isRedphone());
        assertTrue(SystemUtil.mIsShowRedPhone);

        // within 24 hours the saved answer decides, the server is not asked again
        JsonObject first = server.lastRequest("2005");
        server.putRedPhone(IMSI, "0");
        pi.refreshRedPhoneState(ctx);
        Thread.sleep(300);
        assertSame(first, server.lastRequest("2005"));
        assertTrue(SystemUtil.mIsShowRedPhone);

        // a day later it is asked again and the entry is hidden
        SecurityPrefs.getInstance().setRedphoneTime(System.currentTimeMillis() - 25L * 3600 * 1000);
        pi.refreshRedPhoneState(ctx);
        await(() -> !SecurityPrefs.getInstance().isRedphone());
        assertFalse(SystemUtil.mIsShowRedPhone);
    }

    /** What the claim presenter tells its page. */
    static class ClaimView implements Net800ClaimView {
        volatile int code = -1;
        volatile String msg;

        public void adjustBanner() {
        }

        public void dismissClaimDialog() {
        }

        public void showNotifyDialog() {
        }

        public void showLoading() {
        }

        public void onClaimResult(int errorCode, String errorMsg, String netData) {
            msg = errorMsg;
            code = errorCode;
        }
    }

    int claim(String phone, ClaimView view) throws Exception {
        view.code = -1;
        Net800ClaimPresenter p = new Net800ClaimPresenter();
        p.attachView(view);
        p.claim(phone);
        await(() -> view.code >= 0);
        return view.code;
    }

    @Test
    public void promoIsClaimedOncePerNumber() throws Exception {
        attach(new PiCtSecurity(), 501);
        ClaimView view = new ClaimView();
        assertEquals(0, claim("13800138000", view));
        assertEquals("13800138000", server.lastRequest("4000").getAsJsonObject("request").get("phone").getAsString());
        assertEquals(1, claim("13800138000", view));
        assertEquals("already claimed", view.msg);
        assertEquals(1, claim("12345", view));
        server.stop();
        assertEquals(2, claim("13900139000", view));
    }

    @Test
    public void vaultFilesAreNoticedThenRecoveredOnConfirm() throws Exception {
        File df = new File(RecoveryPaths.getFileDataDir());
        df.mkdirs();
        new FileOutputStream(new File(df, "index")).close();
        try (FileOutputStream out = new FileOutputStream(new File(df, "41"))) {
            out.write("kept".getBytes());
        }
        PiCtSecurityUD ud = new PiCtSecurityUD();
        PluginContext2 ctx = attach(ud, 501);
        await(() -> RecoveryManager.getInstance(ctx).hasPendingFiles());
        assertTrue(RecoveryManager.getInstance(ctx).hasPendingFiles());
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        Bundle confirm = new Bundle();
        confirm.putInt("todo", 32833543);
        ud.handleRequest(confirm, new Bundle());
        await(() -> ud.getPreference("recorvery_data").loadInt("recorvery_status", 0) == 2);
        assertTrue(new File(RecoveryManager.boxDir + "/file-default/41").exists());
        assertFalse(new File(df, "41").exists());
    }
}
