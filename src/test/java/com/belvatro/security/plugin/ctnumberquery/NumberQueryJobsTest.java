/*
 * Exercises LocationQuery for plugin 506 with the location result supplied through a system
 * property: a fix must end in a web view loading the directory URL with the position enciphered in
 * its data parameter, and a failed fix must send the page an ERROR event with no city. setUp nulls
 * the LocationQuery singleton so each test builds one against a new activity and attaches a
 * PiCtNumberQuery; tearDown clears the property. Results are awaited by idling the main looper in
 * 25 ms steps for at most 200 rounds.
 */
package com.belvatro.security.plugin.ctnumberquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.belvatro.security.plugin.ctnumberquery.fg.PiCtNumberQuery;
import com.belvatro.security.plugin.ctnumberquery.location.LocationQuery;
import com.belvatro.security.plugin.ctnumberquery.location.NumberQueryPage;
import com.tencent.map.lbsapi.api.SOSOMapLBSApi;

import java.lang.reflect.Field;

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

/** The local directory: a location fix turns into the directory URL the web view loads. */
@RunWith(RobolectricTestRunner.class)
public class NumberQueryJobsTest {
    Activity activity;

    /** Receives what LocationQuery tells the page. */
    public static class Events {
        /**
         * volatile since the event may be posted from another thread; null until one arrives.
         */
        public volatile NumberQueryPage.QueryEvent got;

        public void onEvent(NumberQueryPage.QueryEvent e) {
            got = e;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Nulling the static instance makes the next getInstance call build a fresh one for this
        // test's activity instead of reusing one from an earlier test.
        Field f = LocationQuery.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        PiCtNumberQuery pi = new PiCtNumberQuery();
        pi.setProperty("p.id", 506);
        PluginContext2 ctx = new PluginContext2(new PluginLoader(RuntimeEnvironment.getApplication(), getClass().getClassLoader()));
        ctx.setPlugin(pi);
        pi.attach(ctx);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Cleared so a fix or failure chosen by one test cannot leak into the next.
        System.clearProperty(SOSOMapLBSApi.PROPERTY);
    }

    /**
     * Unlike the awaits in the other job tests, there is no final idle after the loop, and a
     * timeout returns silently, leaving the assertions to fail.
     */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    @Test
    public void fixBuildsTheDirectoryUrlThatTheWebViewLoads() throws Exception {
        // The fix is given as comma-separated fields; the first two numbers and the city reappear
        // below in the decrypted data as poiX=31.2304, poiY=121.4737 and cityName=上海, the city
        // without its trailing 市.
        System.setProperty(SOSOMapLBSApi.PROPERTY, "31.2304,121.4737,30,上海市");
        final LocationQuery query = LocationQuery.getInstance(activity);
        query.startLocate(false);
        // Waits for both the web view and a loaded URL, since the view may exist before anything
        // has been loaded into it.
        idleUntil(() -> query.getWebView() != null && shadowOf(query.getWebView()).getLastLoadedUrl() != null);
        String url = shadowOf(query.getWebView()).getLastLoadedUrl();
        assertTrue(url.startsWith("http://service.example/s.php?"));
        // the position travels enciphered (random IV): read it back
        String data = java.net.URLDecoder.decode(url.substring(url.indexOf("&data=") + 6), "UTF-8");
        // indexOf + 6 skips the six characters of "&data=" and keeps the rest of the URL, so data
        // is taken to be the last parameter; only the tail of the plaintext is compared, so the
        // fields before it are not pinned.
        String plain = com.belvatro.framework.utils.SslUtileExt.getInstance().data_to_decrypt(data, data.length());
        assertTrue(plain, plain.endsWith("|cityName=上海|poiX=31.2304|poiY=121.4737"));
        // A successful locate also records when it happened.
        assertTrue(query.getLastLocateTime() > 0);
    }

    @Test
    public void failedFixTellsThePageToShowTheDirectoryWithoutPosition() throws Exception {
        // A value that is not a usable fix makes the locate fail.
        System.setProperty(SOSOMapLBSApi.PROPERTY, "no fix");
        final Events events = new Events();
        EventCenter.getDefault().register(events);
        try {
            LocationQuery.getInstance(activity).startLocate(true);
            idleUntil(() -> events.got != null);
        } finally {
            EventCenter.getDefault().unregister(events);
        }
        // The failure event carries ERROR and no city, so the page has no position to show.
        assertNotNull(events.got);
        assertEquals(NumberQueryPage.ERROR, events.got.what);
        assertNull(events.got.city);
    }
}
