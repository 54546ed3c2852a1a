package com.tencent.qqpimsecure.plugin.deskassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.qqpimsecure.plugin.deskassistant.common.window.sky.SkyItem;
import com.tencent.qqpimsecure.plugin.deskassistant.common.window.sky.StarManager;
import com.tencent.qqpimsecure.plugin.deskassistant.fg.PiDeskAssistant;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The starry sky from the floating button, started from the program's start: the floating button
 * dragged up opens the sky, the rocket dropped on the star lands (red packet, free Wi-Fi). The
 * sky's stars come from plugins the program does not have (ads of 261, free Wi-Fi of 183), so the
 * test keeps them as StarManager does when those plugins answer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StarrySkyFlowTest {
    static final String CONNECTION_EVENT = "com.tencent.qqpimsecure.action_connection_event";
    Context app;

    static void idle(int ms) throws Exception {
        for (int i = 0; i < ms / 100; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The text of the sky's tip banner, or null while no sky is open. */
    static String skyTip() {
        ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        boolean sky = false;
        String tip = null;
        for (View v : wm.getViews()) {
            sky |= v.getClass().getSimpleName().equals("StarrySkyView");
            if (v instanceof android.widget.FrameLayout && ((android.view.ViewGroup) v).getChildAt(0) instanceof TextView) {
                tip = String.valueOf(((TextView) ((android.view.ViewGroup) v).getChildAt(0)).getText());
            }
        }
        return sky ? tip : null;
    }

    View mini;

    /** Drags the floating button up (the sky opens) and waits for the star the sky picks. */
    void openSky() throws Exception {
        mini = DeskAssistantJobsTest.miniView();
        assertNotNull(DeskAssistantJobsTest.windows(), mini);
        android.util.DisplayMetrics dm = mini.getResources().getDisplayMetrics();
        DeskAssistantJobsTest.touch(mini, MotionEvent.ACTION_DOWN, 5, 5);
        DeskAssistantJobsTest.touch(mini, MotionEvent.ACTION_MOVE, dm.widthPixels / 2f, dm.heightPixels / 2f);
        idle(1500);
    }

    /** Moves the rocket onto the star and lets go. */
    void dropOnStar() throws Exception {
        android.util.DisplayMetrics dm = mini.getResources().getDisplayMetrics();
        DeskAssistantJobsTest.touch(mini, MotionEvent.ACTION_MOVE, dm.widthPixels / 2f, dm.heightPixels / 5f);
        idle(200);
        assertEquals(app.getString(com.belvatro.security.R.string.starry_sky_tip_land_and_explore), skyTip());
        DeskAssistantJobsTest.touch(mini, MotionEvent.ACTION_UP, dm.widthPixels / 2f, dm.heightPixels / 5f);
        idle(200);
    }

    /** The connection event plugin 183 broadcasts for its free Wi-Fi session. */
    void connectionEvent(String network, int state) throws Exception {
        Intent event = new Intent(CONNECTION_EVENT).putExtra("key_session_name", network).putExtra("key_session_stat", state);
        app.sendBroadcast(event, "com.belvatro.security.INNER_BROCAST");
        idle(200);
    }

    void redPacketStarOpensItsTip() throws Exception {
        SkyItem ad = new SkyItem();
        ad.subPriority = 1;
        ad.description = "ad-7";
        ad.packageName = "Corner shop";
        ad.title = "A coupon for you";
        ad.subtitle = "Open it";
        StarManager.getInstance().addStar(ad);
        openSky();
        dropOnStar();
        idle(2500);
        assertNull(skyTip());
        assertNull("the floating button makes room for the tip", DeskAssistantJobsTest.miniView());
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View tip = null;
        for (View v : wm.getViews()) {
            tip = DeskAssistantJobsTest.windowShows(v, "Corner shop") ? v : tip;
        }
        assertNotNull(DeskAssistantJobsTest.windows(), tip);
        assertTrue(DeskAssistantJobsTest.windowShows(tip, "A coupon for you"));
        Button open = (Button) DeskAssistantJobsTest.find(tip, v -> v instanceof Button);
        assertEquals("Open it", String.valueOf(open.getText()));
        open.performClick();
        idle(300);
        assertFalse(tip.isAttachedToWindow());
        assertNotNull(DeskAssistantJobsTest.miniView());
        assertNull("the caught red packet is used up", StarManager.getInstance().getNextStar());
    }

    void connectWifi() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Over a connected Wi-Fi the rocket lands on its own after 2 s; an earlier event from 183 settles it at once. */
    void connectedWifiLandsAndAnEventSettlesItEarlier() throws Exception {
        connectWifi();
        openSky();
        String tip = skyTip();
        assertTrue(tip, tip.startsWith(app.getString(com.belvatro.security.R.string.starry_sky_tip_already_connected)));
        connectionEvent("CafeNet", 1);
        assertEquals("an event before the launch is dropped", tip, skyTip());
        dropOnStar();
        assertEquals(app.getString(com.belvatro.security.R.string.starry_sky_tip_connecting), skyTip());
        idle(2500);
        assertNull(skyTip());
        assertNotNull(DeskAssistantJobsTest.miniView());

        openSky();
        dropOnStar();
        assertNotNull(skyTip());
        connectionEvent("CafeNet", 1);
        assertNull("the plugin's result ends the connecting before the landing", skyTip());
    }

    /** A free Wi-Fi star found earlier cannot connect without plugin 183: the sky closes at once. */
    void freeWifiStarWithoutThePluginClosesTheSky() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        SkyItem wifi = new SkyItem();
        wifi.subPriority = 2;
        wifi.priority = 1;
        StarManager.getInstance().addStar(wifi);
        openSky();
        assertEquals(app.getString(com.belvatro.security.R.string.starry_sky_tip_drag_to_gravity), skyTip());
        dropOnStar();
        assertNull(skyTip());
        assertNull(StarManager.getInstance().getNextStar());
    }

    @Test
    public void skyFromTheFloatingButton() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        assertNotNull(DeskAssistantJobsTest.openPage(PiDeskAssistant.PAGE_SETTINGS));
        app = RuntimeEnvironment.getApplication();
        Object prefs = Class.forName("app.resources.DeskAssistantSettings").getMethod("getInstance").invoke(null);
        prefs.getClass().getMethod("setOnlyShowOnDesk", boolean.class).invoke(prefs, false);
        Bundle in = new Bundle();
        in.putInt("todo", 7929858);
        in.putBoolean("eLqEuw", true);
        assertEquals(0, PiDeskAssistant.getInstance().handleRequest(0, in, new Bundle()));
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        idle(1500); // the stars kept in the table are read on a worker thread first
        redPacketStarOpensItsTip();
        connectedWifiLandsAndAnEventSettlesItEarlier();
        freeWifiStarWithoutThePluginClosesTheSky();
    }
}
