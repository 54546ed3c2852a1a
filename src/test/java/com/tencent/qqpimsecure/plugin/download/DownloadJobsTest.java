package com.tencent.qqpimsecure.plugin.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.belvatro.security.R;
import com.sun.net.httpserver.HttpServer;
import com.tencent.qqpimsecure.model.AppDownloadTask;
import com.tencent.qqpimsecure.plugin.download.view.DialogNoSdSpace;
import com.tencent.qqpimsecure.plugin.BuiltInStart;
import com.tencent.qqpimsecure.plugin.commontools.PiCommonTools;
import com.tencent.server.StartProgram;
import com.tencent.server.fore.DeskTopActivity;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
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
 * no-space dialog 10682370 opens. Tasks and lists of tasks are paused, resumed (the file goes on
 * from where it stopped) and deleted by the requests 161 sends; the no-Wi-Fi dialog 10682369 starts
 * the download it carries.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    private HttpServer server;
    private final byte[] body = new byte[64_000];
    /** Released by a test: until then the server holds back the second half of /slow*.apk. */
    private final CountDownLatch hold = new CountDownLatch(1);
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void serve() throws Exception {
        for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 7);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            String path = ex.getRequestURI().getPath();
            requests.add(path + " from " + from);
            int half = path.startsWith("/slow") && from == 0 ? body.length / 2 : body.length;
            ex.sendResponseHeaders(from == 0 ? 200 : 206, body.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body, from, half - from);
                out.flush();
                if (half < body.length && hold.await(20, TimeUnit.SECONDS)) out.write(body, half, body.length - half);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stop() { hold.countDown(); server.stop(0); }

    private void freeMb(int mb) {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, mb * 256, mb * 256);
    }

    /** Posts the download as TopicInstallManager does, waits for the file, returns 163's task. */
    private AppDownloadTask download(int id, long size) throws Exception {
        AppDownloadTask task = new AppDownloadTask(id, "com.example.tool" + id,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/tool.apk", "Tool", "1.0", 2, size, 0);
        EventCenter.getInstance().post("topic_download", 7001, 1, 5, task);
        File done = new File(DownloadHelper.appDir, task.getFinalName());
        for (int i = 0; i < 40 && !done.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return TopicDownloadManager.getInstance().getTaskMap().get(TopicDownloadManager.getTaskKey(task));
    }

    @Test
    public void refusedWithoutSpaceThenDownloaded() throws Exception {
        freeMb(20);
        BuiltInStart.launcherUntilInstalled(163);
        StartProgram.run(10552301, 3000); // the tools page: plugin 161

        assertNull(download(52, 40 << 20)); // 40 MB more would leave less than 30 MB free
        Intent dialog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeskTopActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("p.id:10682370", dialog.getDataString());
        Field desktopView = DeskTopActivity.class.getDeclaredField("desktopView");
        desktopView.setAccessible(true);
        assertTrue(desktopView.get(StartProgram.launch(dialog)) instanceof DialogNoSdSpace);

        freeMb(500);
        AppDownloadTask listed = download(51, body.length);
        assertArrayEquals(body, Files.readAllBytes(new File(DownloadHelper.appDir, listed.getFinalName()).toPath()));
        assertEquals(3, listed.state);
    }

    private AppDownloadTask task(int id, String path) {
        return new AppDownloadTask(id, "com.example.app" + id,
                "http://127.0.0.1:" + server.getAddress().getPort() + path, "App", "1.0", 2, body.length, 0);
    }

    private static Bundle request(int todo, AppDownloadTask... tasks) {
        Bundle in = new Bundle();
        in.putInt("todo", todo);
        if (tasks.length == 1) {
            in.putParcelable("networkLoadTask", tasks[0]);
        } else {
            in.putParcelableArrayList("networkLoadTaskList", new ArrayList<>(Arrays.asList(tasks)));
        }
        return in;
    }

    /** A request as plugin 161 sends it (answered by 163's onReply). */
    private static void send(Bundle in) {
        PiCommonTools.getInstance().sendPluginMessage(163, in, null);
    }

    /** A question as 161 asks it (163's handleRequest). */
    private static Bundle ask(Bundle in) {
        Bundle out = new Bundle();
        PiCommonTools.getInstance().callHost(163, in, out);
        return out;
    }

    /** 163's task of that id, from the task list it answers (todo 10682371). */
    private static AppDownloadTask listed(int id) {
        ArrayList<Parcelable> tasks = ask(request(10682371)).getParcelableArrayList("ret");
        for (Parcelable t : tasks) {
            if (((AppDownloadTask) t).taskId == id) return (AppDownloadTask) t;
        }
        return null;
    }

    private static boolean inState(int state, int... ids) {
        for (int id : ids) {
            AppDownloadTask t = listed(id);
            if (t == null || t.state != state) return false;
        }
        return true;
    }

    private static void await(BooleanSupplier done) throws Exception {
        boolean ok = false;
        for (int i = 0; i < 60 && !(ok = done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(ok);
    }

    private void start() throws Exception {
        freeMb(500);
        BuiltInStart.launcherUntilInstalled(163);
        StartProgram.run(10552301, 3000); // the tools page: plugin 161
    }

    @Test
    public void taskPausedResumedWhereItStoppedAndDeleted() throws Exception {
        start();
        send(request(10682372, task(61, "/slow.apk")));
        await(() -> listed(61) != null && listed(61).downloadedSize == body.length / 2);
        send(request(10682374, listed(61))); // pause
        await(() -> inState(1, 61));
        hold.countDown();
        AppDownloadTask paused = listed(61);
        File part = new File(ask(request(10682372, paused)).getString("ret")); // path
        assertEquals(new File(DownloadHelper.appDir, paused.getTempName()), part);
        assertEquals(50f, ask(request(10682381, paused)).getFloat("ret"), 0.01f); // progress
        assertEquals(body.length / 2, part.length());

        send(request(10682373, paused)); // resume
        await(() -> inState(3, 61));
        assertTrue(requests.toString(), requests.contains("/slow.apk from " + body.length / 2));
        File done = new File(DownloadHelper.appDir, paused.getFinalName());
        assertArrayEquals(body, Files.readAllBytes(done.toPath()));

        send(request(10682375, paused)); // delete, with its file
        await(() -> listed(61) == null && !done.exists());
    }

    @Test
    public void listPausedResumedAndDeletedKeepingFiles() throws Exception {
        start();
        send(request(10682376, task(71, "/slow-a.apk"), task(72, "/slow-b.apk")));
        await(() -> inState(4, 71, 72) && listed(71).downloadedSize == body.length / 2
                && listed(72).downloadedSize == body.length / 2);
        AppDownloadTask a = listed(71), b = listed(72);
        send(request(10682378, a, b)); // pause the list
        await(() -> inState(1, 71, 72));
        hold.countDown();
        send(request(10682377, a, b)); // resume the list
        await(() -> inState(3, 71, 72));
        Bundle delete = request(10682379, a, b);
        delete.putBoolean("isDeleteFile", false);
        send(delete);
        await(() -> listed(71) == null && listed(72) == null);
        for (AppDownloadTask t : new AppDownloadTask[] {a, b}) {
            assertArrayEquals(body, Files.readAllBytes(new File(DownloadHelper.appDir, t.getFinalName()).toPath()));
        }
    }

    @Test
    public void listWithAFloorSkipsWhatWouldNotLeaveItFree() throws Exception {
        freeMb(120);
        BuiltInStart.launcherUntilInstalled(163);
        StartProgram.run(10552301, 3000);
        AppDownloadTask big = task(91, "/big.apk");
        big.totalSize = 30L << 20; // 30 MB and the 100 MB floor would not fit into 120 MB
        Bundle list = request(10682383, big, task(92, "/tool.apk"));
        list.putLong("Ru1x6w", 100L << 20);
        send(list);
        await(() -> inState(3, 92));
        assertNull(listed(91));
        assertEquals("p.id:10682370", BuiltInStart.nextStartedActivity().getDataString()); // the no-space dialog
        assertFalse(requests.toString(), requests.toString().contains("/big.apk"));
    }

    @Test
    public void noWifiDialogStartsTheDownloadItCarries() throws Exception {
        start();
        Bundle data = new Bundle();
        data.putParcelable("networkLoadTask", task(81, "/tool.apk"));
        PiCommonTools.getInstance().sendEvent(10682369, data); // 161 asks for 163's dialog
        Intent[] dialog = new Intent[1];
        await(() -> (dialog[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("p.id:10682369", dialog[0].getDataString());
        Field desktopView = DeskTopActivity.class.getDeclaredField("desktopView");
        desktopView.setAccessible(true);
        String download = RuntimeEnvironment.getApplication().getString(R.string.download_continue);
        ArrayList<View> found = new ArrayList<>();
        ((View) desktopView.get(StartProgram.launch(dialog[0]))).findViewsWithText(found, download, View.FIND_VIEWS_WITH_TEXT);
        found.stream().filter(v -> download.contentEquals(((TextView) v).getText())).findFirst().get().performClick();
        await(() -> inState(3, 81));
        assertArrayEquals(body, Files.readAllBytes(new File(DownloadHelper.appDir, listed(81).getFinalName()).toPath()));
    }
}
