/*
 * Drives a download end to end against an HTTP server on a free loopback port that serves a fixed
 * 64,000-byte body. Free external storage is faked with ShadowStatFs. With 20 MB free, a 40 MB
 * request is turned down and the dialog intent it starts is checked. With 500 MB free, the real
 * body is fetched and compared byte for byte. The download helper posts the request on the event
 * bus, polls for the finished file and then looks the task up by its key. The server is stopped
 * after each test.
 */
package com.tencent.qqpimsecure.plugin.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.qqpimsecure.model.AppDownloadTask;
import com.tencent.qqpimsecure.plugin.download.view.DialogNoSdSpace;
import com.tencent.qqpimsecure.plugin.BuiltInStart;
import com.tencent.server.StartProgram;
import com.tencent.server.fore.DeskTopActivity;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import app.resources.DownloadHelper;
import app.resources.EventCenter;
import app.resources.TopicDownloadManager;

/**
 * Plugin 163 from the program's start (the tools page, plugin 161): a download asked the way the
 * tools plugin asks it (topic_download 7001, the space check left to 163) from a server on this
 * machine, then the task list read through 161; with less than 30 MB free it is refused and the
 * no-space dialog 10682370 opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    private HttpServer server;
    private final byte[] body = new byte[64_000];

    /**
     * Runs after every test. The null check covers a test that failed before the server was
     * created; stop(0) shuts it down without waiting.
     */
    @After
    public void stop() { if (server != null) server.stop(0); }

    private void freeMb(int mb) {
        // The arguments are the path, total blocks, free blocks and available blocks. With the
        // shadow's 4 KiB blocks, 256 blocks make one MB: freeMb(20) registers 5,120 free blocks,
        // and the total of 1<<20 blocks is 4 GiB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, mb * 256, mb * 256);
    }

    /** Posts the download as TopicInstallManager does, waits for the file, returns 163's task. */
    private AppDownloadTask download(int id, long size) throws Exception {
        // The URL uses the port the server actually bound, since it was created on port 0.
        AppDownloadTask task = new AppDownloadTask(id, "com.example.tool" + id,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/tool.apk", "Tool", "1.0", 2, size, 0);
        EventCenter.getInstance().post("topic_download", 7001, 1, 5, task);
        File done = new File(DownloadHelper.appDir, task.getFinalName());
        // Polls at most 40 rounds of 100 ms looper time plus 50 ms sleep. When the download is
        // refused, the file never appears and every round runs before the task-map look-up returns
        // null.
        for (int i = 0; i < 40 && !done.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return TopicDownloadManager.getInstance().getTaskMap().get(TopicDownloadManager.getTaskKey(task));
    }

    @Test
    public void refusedWithoutSpaceThenDownloaded() throws Exception {
        // Fills the body with i*7 cut to a byte, so a shifted, truncated or repeated copy fails
        // the byte comparison.
        for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 7);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers every request with status 200 and the exact body length, then writes the whole
        // array and closes the stream.
        server.createContext("/tool.apk", ex -> {
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        });
        server.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        freeMb(20);
        BuiltInStart.launcherUntilInstalled(163);
        StartProgram.run(10552301, 3000); // the tools page: plugin 161

        // 40 << 20 is 41,943,040 bytes.
        assertNull(download(52, 40 << 20)); // 40 MB more would leave less than 30 MB free
        Intent dialog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeskTopActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("p.id:10682370", dialog.getDataString());
        // desktopView is private, so it is read by reflection from the activity launched with the
        // dialog intent.
        Field desktopView = DeskTopActivity.class.getDeclaredField("desktopView");
        desktopView.setAccessible(true);
        assertTrue(desktopView.get(StartProgram.launch(dialog)) instanceof DialogNoSdSpace);

        freeMb(500);
        // The declared size equals the served body length, and there is now enough space for the
        // request to be accepted.
        AppDownloadTask listed = download(51, body.length);
        assertArrayEquals(body, Files.readAllBytes(new File(DownloadHelper.appDir, listed.getFinalName()).toPath()));
        assertEquals(3, listed.state);
    }
}
