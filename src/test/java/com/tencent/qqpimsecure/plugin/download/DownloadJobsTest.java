package com.tencent.qqpimsecure.plugin.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.belvatro.security.R;
import com.sun.net.httpserver.HttpServer;
import com.tencent.qqpimsecure.model.AppDownloadTask;
import com.tencent.server.StartProgram;
import com.tencent.server.fore.DeskTopActivity;
import com.tencent.server.fore.ForePiManager;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import app.resources.DownloadHelper;

/**
 * Plugin 163 from the program's start: asked as another plugin (119) asks it, as TopicDownloadManager
 * does, to start a download (todo 10682372) from a server on this machine, then reads the task list
 * (10682369); with less than 30 MB free the request is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    private HttpServer server;
    private final byte[] body = new byte[64_000];

    private void start(int freeMb) throws Exception {
        StartProgram.assumeBuilt();
        for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 7);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/tool.apk", ex -> {
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        });
        server.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, freeMb * 256, freeMb * 256);
        StartProgram.run(0, 3000);
        install(163);
    }

    @After
    public void stop() { if (server != null) server.stop(0); }

    private ArrayList<AppDownloadTask> startAndList(AppDownloadTask task) throws Exception {
        Bundle in = new Bundle();
        in.putInt("todo", 10682372);
        in.putParcelable("networkLoadTask", task);
        // as PluginBase.sendRequestWithResult / sendRequest hand a request to the fore manager
        ForePiManager.getInstance().onPiEvent(119, 4, 163, in, 0, 1, false);
        File done = new File(DownloadHelper.appDir, task.getFinalName());
        for (int i = 0; i < 100 && !done.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        Bundle q = new Bundle(), out = new Bundle();
        q.putInt("todo", 10682369);
        for (int i = 0; i < 5 && !out.containsKey("ret"); i++) {
            ForePiManager.getInstance().handleBundleRequest(119, 163, 0, q, out);
            out.setClassLoader(AppDownloadTask.class.getClassLoader());
        }
        return out.getParcelableArrayList("ret");
    }

    private AppDownloadTask task(int id) {
        return new AppDownloadTask(id, "com.example.tool" + id, "http://127.0.0.1:" + server.getAddress().getPort() + "/tool.apk",
                "Tool", "1.0", 2, body.length, 0);
    }

    @Test
    public void refusedWithoutSpaceThenDownloaded() throws Exception {
        start(20);
        AppDownloadTask big = task(52);
        big.totalSize = 40 << 20; // 40 MB more would leave less than 30 MB free
        for (AppDownloadTask t : startAndList(big)) assertTrue(t.taskId != 52);
        // the no-space dialog, desktop view 10682370
        Intent dialog = new Intent(RuntimeEnvironment.getApplication(), DeskTopActivity.class).setData(android.net.Uri.parse("p.id:10682370")).putExtra("intent_show_deskstyle", true);
        Activity desk = Robolectric.buildActivity(DeskTopActivity.class, dialog).setup().get();
        java.lang.reflect.Field view = DeskTopActivity.class.getDeclaredField("desktopView");
        view.setAccessible(true);
        assertTrue(view.get(desk) instanceof com.tencent.qqpimsecure.plugin.download.view.DialogNoSdSpace);

        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 500 * 256, 500 * 256);
        AppDownloadTask task = task(51);
        AppDownloadTask listed = null;
        for (AppDownloadTask t : startAndList(task)) if (t.taskId == 51) listed = t;
        assertArrayEquals(body, Files.readAllBytes(new File(DownloadHelper.appDir, task.getFinalName()).toPath()));
        assertEquals(3, listed.state);
    }

    /**
     * The plugin switch as the plugin-route config sets it: the plugin infos (read at the first
     * start) with these plugins installed (state 2).
     */
    static void install(int... ids) throws Exception {
        com.tencent.qqpimsecure.dao.PiInfoDao dao = com.tencent.qqpimsecure.dao.PiInfoDao.getInstance();
        if (dao.getPiInfo(ids[0]) == null) {
            com.tencent.server.base.PiInitializer.startInit(null, 1);
            Thread.sleep(200);
            for (int i = 0; i < 200 && com.tencent.server.base.PiInitializer.isInitializing(); i++) Thread.sleep(50);
        }
        java.util.ArrayList<meri.pluginsdk.IPiInfo> list = new java.util.ArrayList<>();
        for (int id : ids) {
            meri.pluginsdk.IPiInfo info = dao.getPiInfo(id);
            info.state = 2;
            list.add(info);
        }
        for (int i = 0; i < 5; i++) { // other threads close the shared database now and then
            try { dao.updatePiInfos(list, 3); return; } catch (IllegalStateException e) { Thread.sleep(100); }
        }
    }
}
