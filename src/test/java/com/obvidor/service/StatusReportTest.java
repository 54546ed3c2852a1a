package com.obvidor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.resources.ProtoWriter;
import pelmelix.common.internal.utils.AssetInstaller;
import server.SharkServer;

/** StatusReporter: the records of hst.dat go up as one reportStatusCheck, and are dropped once taken. */
@RunWith(RobolectricTestRunner.class)
public class StatusReportTest {

    @Test
    public void storedRecordsGoUpOnceAndAreDropped() throws Exception {
        SharkServer server = SharkServer.start(0);
        System.setProperty(SharkServer.PROPERTY, server.url());
        try {
            HstEntry entry = new HstEntry();
            entry.tag = "root";
            entry.detail = "denied";
            entry.time = 1700000000;
            entry.flag = 2;
            ArrayList<HstEntry> list = new ArrayList<>();
            list.add(entry);
            ProtoWriter w = new ProtoWriter();
            w.write(list, 0);
            File file = new File(AssetInstaller.getPath(RuntimeEnvironment.getApplication(), "hst.dat", "hst"));
            file.getParentFile().mkdirs();
            java.nio.file.Files.write(file.toPath(), w.toByteArray());

            StatusReporter.getInstance().reportStatus();
            for (int i = 0; i < 50 && file.exists(); i++) {
                Thread.sleep(100);
            }
            assertFalse(file.exists());
            assertEquals(1, server.items().size());
            JsonObject sent = server.items().get(0);
            assertEquals("reportStatusCheck", sent.get("function").getAsString());
            JsonObject status = sent.getAsJsonObject("params").getAsJsonArray("status").get(0).getAsJsonObject();
            assertEquals("root denied", status.get("memo").getAsString());
            assertEquals(2, status.get("level").getAsInt());

            StatusReporter.getInstance().reportStatus(); // nothing left to send
            Thread.sleep(300);
            assertEquals(1, server.items().size());
        } finally {
            server.stop();
            System.clearProperty(SharkServer.PROPERTY);
        }
    }
}
