package com.tencent.qqpimsecure.plugin.deskassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.belvatro.security.R;
import com.sun.net.httpserver.HttpServer;
import com.tencent.qqpimsecure.plugin.deskassistant.common.mini.RocketWidget;
import com.tencent.qqpimsecure.plugin.deskassistant.common.window.coloregg.ColorEggRepository;
import com.tencent.qqpimsecure.plugin.deskassistant.fg.PiDeskAssistant;

import app.resources.AccountSettings;
import app.resources.DeskAssistantSettings;
import app.resources.SoftwareItemLite;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The easter eggs after a speed-up, from the program's start: the rocket launched from the floating
 * button ends the busy apps (plugin 147) and, by their count, an egg flies before the result tip.
 * A festival egg is kept as the server's push leaves it (the push is not part of the program); its
 * four frames are fetched from an image server the test starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorEggJobsTest {
    HttpServer images;
    final List<String> windowsSeen = new ArrayList<>();

    @After
    public void stopImages() {
        if (images != null) {
            images.stop(0);
        }
    }

    String launchWith(int apps) throws Exception {
        return launchWith(apps, windowsSeen);
    }

    /** Launches the rocket with that many busy apps and waits for the result tip; the windows that came up go to windowsSeen. */
    static String launchWith(int apps, List<String> windowsSeen) throws Exception {
        List<ActivityManager.RunningAppProcessInfo> busy = new ArrayList<>();
        for (int i = 0; i < apps; i++) {
            ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo("com.example.busy" + i, 5000 + i, null);
            p.pkgList = new String[] {p.processName};
            busy.add(p);
        }
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(busy);
        View mini = DeskAssistantJobsTest.miniView();
        assertNotNull(DeskAssistantJobsTest.windows(), mini);
        android.util.DisplayMetrics dm = mini.getResources().getDisplayMetrics();
        DeskAssistantJobsTest.touch(mini, MotionEvent.ACTION_DOWN, 5, 5);
        DeskAssistantJobsTest.touch(mini, MotionEvent.ACTION_MOVE, dm.widthPixels / 2f, dm.heightPixels * 0.9f);
        // released on the pad (Robolectric does not place overlay windows where a phone shows them)
        RocketWidget.getExistingInstance().startSetUp(false);
        String result = app.getString(R.string.one_key_faster_tips_suceess, apps, "0M");
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        windowsSeen.clear();
        for (int i = 0; i < 600; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (View v : wm.getViews()) {
                if (v.getClass().getSimpleName().equals("FestivalColorEggView") && v.getWidth() > 0) {
                    // Robolectric draws no overlay window: the test draws the egg's frames as the screen would
                    v.draw(new android.graphics.Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
                }
                if (!windowsSeen.contains(v.getClass().getSimpleName())) {
                    windowsSeen.add(v.getClass().getSimpleName());
                }
                View tip = DeskAssistantJobsTest.find(v, x -> x instanceof android.widget.TextView
                        && String.valueOf(((android.widget.TextView) x).getText()).endsWith(result));
                if (tip != null) {
                    String shown = String.valueOf(((android.widget.TextView) tip).getText());
                    // the tip goes, and the floating button comes back ready for the next launch
                    for (int j = 0; j < 100 && (v.isAttachedToWindow() || DeskAssistantJobsTest.miniView() == null); j++) {
                        Thread.sleep(20);
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    }
                    return shown;
                }
            }
        }
        throw new AssertionError(result + " never shown; windows " + windowsSeen);
    }

    void tenAppsBringTheStraightEgg() throws Exception {
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.one_key_faster_tips_suceess, 10, "0M"), launchWith(10));
        assertTrue(windowsSeen.toString(), windowsSeen.contains("ColorEggView"));
    }

    static SoftwareItemLite festivalEgg(String frames, long endTime) {
        SoftwareItemLite egg = new SoftwareItemLite();
        egg.description = "7";
        egg.rank = 5;
        egg.category = "Happy holidays";
        egg.iconUrl = frames;
        egg.fileSize = endTime;
        egg.status = 2;
        return egg;
    }

    /** A festival egg for 7 apps: its frames are fetched, it flies once and its wording heads the result. */
    void festivalEggFliesOnceWithItsWording() throws Exception {
        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xFFFF8800);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.PNG, 100, png);
        images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/egg/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        images.start();
        String frames = "http://127.0.0.1:" + images.getAddress().getPort() + "/egg/4";
        ColorEggRepository.getInstance().cacheFestivalEgg(festivalEgg(frames, System.currentTimeMillis() + 86400000L));
        // the repository fetches them on the loader's workers (asking for the egg meanwhile would queue them again)
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull("the four frames are fetched", ColorEggRepository.getInstance().getFestivalEgg(7));
        String shown = launchWith(7);
        assertTrue(windowsSeen.toString(), windowsSeen.contains("FestivalColorEggView"));
        assertTrue(shown, shown.startsWith("Happy holidays\n"));
        assertEquals("played once", 3, ColorEggRepository.getInstance().getFestivalEgg(7).status);
    }

    /** An egg past its end time is dropped: 7 apps bring no egg. */
    void expiredFestivalEggIsDropped() throws Exception {
        ColorEggRepository.getInstance().cacheFestivalEgg(festivalEgg("http://127.0.0.1:1/egg/4", System.currentTimeMillis() - 1000L));
        String shown = launchWith(7);
        assertFalse(windowsSeen.toString(), windowsSeen.contains("FestivalColorEggView"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.one_key_faster_tips_suceess, 7, "0M"), shown);
        assertNull(ColorEggRepository.getInstance().getFestivalEgg(7));
    }

    @Test
    public void eggsAfterTheSpeedUp() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        assertNotNull(DeskAssistantJobsTest.openPage(PiDeskAssistant.PAGE_SETTINGS));
        DeskAssistantSettings.getInstance().setOnlyShowOnDesk(false);
        // a signed-in user: the result tips are not taken by the sign-in prompt
        AccountSettings.getInstance().setLocalUserId(4711L);
        AccountSettings.getInstance().setMobile("13800001234");
        Bundle in = new Bundle();
        in.putInt("todo", 7929858);
        in.putBoolean("eLqEuw", true);
        assertEquals(0, PiDeskAssistant.getInstance().handleRequest(0, in, new Bundle()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tenAppsBringTheStraightEgg();
        festivalEggFliesOnceWithItsWording();
        expiredFestivalEggIsDropped();
    }
}
