package com.tencent.server.fore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.belvatro.security.R;
import com.obvidor.service.ConchManager;
import com.sun.net.httpserver.HttpServer;
import com.tencent.server.StartProgram;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.resources.ListResponse;
import server.SharkServer;

/**
 * Business splash: the cloud pushes a splash (516: image on a server of this machine, target page,
 * seconds); the back engine downloads the image. A later start (the first-run guide was shown
 * before) shows it, and a tap opens its target page, 9502721.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashBusinessPageTest {
    private SharkServer shark;
    private HttpServer images;

    @After
    public void stop() {
        System.clearProperty(ConchManager.PROPERTY);
        if (shark != null) shark.stop();
        if (images != null) images.stop(0);
    }

    @Test
    public void pushedSplashShowsOnALaterStartAndItsTapOpensItsPage() throws Exception {
        StartProgram.assumeBuilt();
        images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/s/biz.png", ex -> {
            ex.sendResponseHeaders(200, 4);
            try (OutputStream out = ex.getResponseBody()) { out.write(new byte[] {1, 2, 3, 4}); }
        });
        images.start();
        shark = SharkServer.start(0);
        System.setProperty(ConchManager.PROPERTY, shark.url());
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("launch_config", 0).edit().putBoolean("guide_done", true).commit();
        Activity before = StartProgram.run(7798785, 8000);
        ListResponse splash = new ListResponse();
        splash.items = new ArrayList<String>(Arrays.asList("http://127.0.0.1:" + images.getAddress().getPort() + "/s/biz.png"));
        splash.value = "9502721";
        splash.code = "60";
        shark.push(516, splash.toByteArray(), 1L, 1L);
        assertEquals(1, ConchManager.getInstance().pull());
        StartProgram.awaitInstalled(145);
        while (shadowOf(app).getNextStartedActivity() != null) { }
        before.finish(); // the user left the app

        Activity front = StartProgram.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, QuickLoadActivity.class.getName()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotNull("the pushed splash is shown", front.findViewById(R.id.splash_bg));
        front.findViewById(R.id.guide_root).performClick();
        Intent next = null;
        for (int i = 0; i < 20 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(9502721, next.getIntExtra("pivid", -1));
        Activity page = StartProgram.launch(next);
        assertEquals("DeepCleanPage", ((BasePiActivity) page).pluginPage.getClass().getSimpleName());
    }
}
