package com.tencent.qqpimsecure.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.qqpimsecure.model.AppDownloadTask;
import com.tencent.server.StartProgram;
import com.tencent.server.fore.ForePiManager;
import com.tencent.server.fore.SafeDownloadActivity;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import app.resources.EventCenter;

/**
 * An APK link on the web page: the safe-download screen opens on it, and while plugin 163
 * downloads that link (asked as the tools plugin asks it) the page hears its progress as
 * "downloadChange" events, up to its completion (state 3).
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageDownloadTest {
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    @Test
    public void apkLinkOpensSafeDownloadAndThePageFollowsItsDownload() throws Exception {
        StartProgram.assumeBuilt();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", ex -> {
            ex.sendResponseHeaders(200, 32_000);
            try (OutputStream out = ex.getResponseBody()) { out.write(new byte[32_000]); }
        });
        server.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 500 * 256, 500 * 256);
        WebView web = WebPageBridgeTest.openPage("https://m.qq.com/dl.html");
        StartProgram.awaitInstalled(161, 163);
        ForePiManager.getInstance().getLoadedPi(161);
        String apk = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
        shadowOf(web).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 32_000);
        Intent safe = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SafeDownloadActivity.class.getName(), safe.getComponent().getClassName());
        assertEquals(apk, safe.getDataString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        EventCenter.getInstance().post("topic_download", 7001, 1, 5,
                new AppDownloadTask(60, "com.example.app", apk, "App", "1.0", 1, 32_000, 0));
        String event = "";
        for (int i = 0; i < 100 && !event.contains("\"state\":\"3\""); i++) { // 3: complete
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            event = shadowOf(web).getLastLoadedUrl();
        }
        assertTrue(event, event.startsWith("javascript:handleMessageFromTcs('event:broadcast'") && event.contains("downloadChange") && event.contains("\"state\":\"3\""));
    }
}
