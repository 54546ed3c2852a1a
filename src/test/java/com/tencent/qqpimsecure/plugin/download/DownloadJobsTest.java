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

import meri.pluginsdk.PluginBase;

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
 * Plugin 163 from the program's start: the main plugin (119) asks it, as TopicDownloadManager
 * does, to start a download (todo 10682372) from a server on this machine, then reads the task list
 * (10682369); with less than 30 MB free the request is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    private HttpServer server;
    private final byte[] body = new byte[64_000];

    private PluginBase start(int freeMb) throws Exception {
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
        return ForePiManager.getInstance().getLoadedPi(119).getPlugin();
    }

    @After
    public void stop() { if (server != null) server.stop(0); }

    private ArrayList<AppDownloadTask> startAndList(PluginBase tools, AppDownloadTask task) throws Exception {
        Bundle in = new Bundle();
        in.putInt("todo", 10682372);
        in.putParcelable("networkLoadTask", task);
        tools.sendRequestWithResult(163, in, null);
        File done = new File(DownloadHelper.appDir, task.getFinalName());
        for (int i = 0; i < 100 && !done.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        Bundle q = new Bundle(), out = new Bundle();
        q.putInt("todo", 10682369);
        tools.callPlugin(163, q, out);
        out.setClassLoader(AppDownloadTask.class.getClassLoader());
        return out.getParcelableArrayList("ret");
    }

    private AppDownloadTask task(int id) {
        return new AppDownloadTask(id, "com.example.tool" + id, "http://127.0.0.1:" + server.getAddress().getPort() + "/tool.apk",
                "Tool", "1.0", 2, body.length, 0);
    }

    @Test
    public void startRequestDownloadsTheFile() throws Exception {
        PluginBase tools = start(500);
        AppDownloadTask task = task(51);
        ArrayList<AppDownloadTask> list = startAndList(tools, task);
        assertArrayEquals(body, Files.readAllBytes(new File(DownloadHelper.appDir, task.getFinalName()).toPath()));
        AppDownloadTask listed = null;
        for (AppDownloadTask t : list) if (t.taskId == 51) listed = t;
        assertEquals(3, listed.state);
    }

    @Test
    public void refusedWhenLessThan30MbStayFree() throws Exception {
        PluginBase tools = start(20);
        AppDownloadTask task = task(52);
        for (AppDownloadTask t : startAndList(tools, task)) assertTrue(t.taskId != 52);
        assertFalse(new File(DownloadHelper.appDir, task.getFinalName()).exists());
        Intent next, dialog = null; // the no-space dialog 10682370 on the desktop
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getData() != null && next.getData().toString().equals("p.id:10682370")) dialog = next;
        }
        Activity desk = Robolectric.buildActivity(DeskTopActivity.class, dialog).setup().get();
        List<String> texts = StartProgram.write(desk, new File("target/start-download"));
        assertTrue(texts.toString(), texts.contains(desk.getString(R.string.download_no_space_msg)));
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
        dao.updatePiInfos(list, 3);
    }
}
