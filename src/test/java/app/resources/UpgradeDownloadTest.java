/*
 * Serves a small payload from an in-process HTTP server on a free loopback port and downloads it
 * with DownloadManager.run into a path whose parent folder does not exist yet. A good download
 * returns true, writes the exact bytes, calls the waiting listener and leaves the manager idle. A
 * download from a path the server does not serve returns false, leaves no file and calls no
 * listener. The server is stopped in finally, so a failed assertion does not leave it running.
 */
package app.resources;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The update's download step (UpgradeManager.startDownload) from a server on this machine. */
public class UpgradeDownloadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void downloadsTheNewVersionAndTellsTheWaitingListener() throws Exception {
        final byte[] apk = "PK-new-version".getBytes("UTF-8");
        // Port 0 picks any free port, and a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", ex -> {
            // Sending the exact length tells the client where the body ends.
            ex.sendResponseHeaders(200, apk.length);
            OutputStream out = ex.getResponseBody();
            out.write(apk);
            out.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            DownloadManager dm = new DownloadManager();
            final AtomicInteger ready = new AtomicInteger();
            dm.addListener(ready::incrementAndGet);
            // The upgrade folder is not created beforehand, so run must create missing parent
            // folders.
            File target = new File(tmp.getRoot(), "upgrade/update-2.apk");
            assertTrue(dm.run(base + "/app.apk", target));
            assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
            assertEquals(1, ready.get());
            assertFalse(dm.isDownloading());

            // a missing file: no result, no call, nothing left behind
            dm.addListener(ready::incrementAndGet);
            File missing = new File(tmp.getRoot(), "upgrade/update-3.apk");
            // No context is registered for /gone.apk, so the server answers it with 404.
            assertFalse(dm.run(base + "/gone.apk", missing));
            assertFalse(missing.exists());
            // The count stays at 1, so no listener is called for the failed run.
            assertEquals(1, ready.get());
        } finally {
            server.stop(0);
        }
    }
}
