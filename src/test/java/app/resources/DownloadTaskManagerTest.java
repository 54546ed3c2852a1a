package app.resources;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;
import com.tencent.qqpimsecure.model.AppDownloadTask;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The download manager of plugin 163 fetches files from a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskManagerTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    private HttpServer server;
    private final byte[] body = new byte[100_000];

    @Before
    public void serve() throws Exception {
        for (int i = 0; i < body.length; i++) body[i] = (byte) i;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            ex.sendResponseHeaders(from == 0 ? 200 : 206, body.length - from);
            try (OutputStream out = ex.getResponseBody()) { out.write(body, from, body.length - from); }
        });
        server.start();
    }

    @After
    public void stop() { server.stop(0); }

    private AppDownloadTask task(String path) {
        return new AppDownloadTask(7, "com.example.pay", "http://127.0.0.1:" + server.getAddress().getPort() + path,
                "Pay", "1.0", 3, 0L, 0);
    }

    private void await(AppDownloadTask t) throws Exception {
        for (int i = 0; i < 200 && t.state != 3 && t.state != 2; i++) Thread.sleep(25);
    }

    @Test
    public void downloadsAndResumesFromPartialFile() throws Exception {
        NetworkTaskBinderStub<AppDownloadTask> manager = new NetworkTaskBinderStub<>();
        manager.setAppDir(dir.getRoot().getPath());
        AppDownloadTask t = task("/app.apk");
        Files.write(new File(dir.getRoot(), t.getTempName()).toPath(), java.util.Arrays.copyOf(body, 40_000));
        manager.addTask(t, false);
        await(t);
        assertEquals(3, t.state);
        assertArrayEquals(body, Files.readAllBytes(new File(dir.getRoot(), t.getFinalName()).toPath()));
        manager.deleteTask(t, true);
        assertFalse(new File(dir.getRoot(), t.getFinalName()).exists());
        assertEquals(0, manager.getAllTasks().size());
    }

    @Test
    public void missingFileFails() throws Exception {
        NetworkTaskBinderStub<AppDownloadTask> manager = new NetworkTaskBinderStub<>();
        manager.setAppDir(dir.getRoot().getPath());
        AppDownloadTask t = task("/none.apk");
        manager.addTask(t, false);
        await(t);
        assertEquals(2, t.state);
        assertEquals(1, manager.getFailedTasks().size());
    }
}
