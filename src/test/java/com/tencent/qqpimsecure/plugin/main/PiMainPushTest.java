package com.tencent.qqpimsecure.plugin.main;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.obvidor.service.ConchManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.resources.ListResponse;
import app.resources.ResponseBean;
import app.resources.SettingsStore;
import server.SharkServer;

/**
 * The cloud pushes plugin 119 registers in attach, sent by the push server on this machine: the
 * discovery entry (717), the text hints (668) and the head config (666), each answered with its
 * result (type 3: 1 applied, 3 refused).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PiMainPushTest {
    SharkServer shark;

    @Before
    public void server() throws Exception {
        shark = SharkServer.start(0);
        System.setProperty(SharkServer.PROPERTY, shark.url());
        PiMainJobsTest.start();
    }

    @After
    public void stop() {
        shark.stop();
    }

    static byte[] list(String... items) {
        ListResponse r = new ListResponse();
        r.items = new ArrayList<String>(Arrays.asList(items));
        return r.toByteArray();
    }

    static byte[] value(String value, String detail, String extra) {
        ResponseBean r = new ResponseBean();
        r.value = value;
        r.detail = detail;
        r.extra = extra;
        return r.toByteArray();
    }

    /** The results the app sent for pushes of cmdId, oldest first. */
    List<Integer> results(int cmdId) {
        List<Integer> out = new ArrayList<Integer>();
        for (JsonObject r : shark.reports()) {
            if (r.get("cmdId").getAsInt() == cmdId && r.get("type").getAsInt() == 3) {
                out.add(r.get("value").getAsInt());
            }
        }
        return out;
    }

    @Test
    public void pushesOfTheCloudAreAppliedAndAnswered() throws Exception {
        shark.push(717, list("http://127.0.0.1/icon.png", "New: game box", "1900000000000"), 1L, 1L);
        shark.push(668, value("3&Try the call show&12|5&other", null, null), 2L, 1L);
        shark.push(666, value("1", "3&7", "Check your phone today"), 3L, 1L);
        assertEquals(3, ConchManager.getInstance().pull());
        SettingsStore s = SettingsStore.getInstance();
        assertEquals("New: game box", s.getDiscoveryWording());
        assertEquals(1900000000000L, s.getDiscoveryEndtime());
        assertEquals("Try the call show", s.getCallShowTip());
        assertEquals("Check your phone today", s.getHeadConfigBackTip());
        assertEquals(Arrays.asList(1, 1), results(717));
        assertEquals(Arrays.asList(1), results(668));
        assertEquals(Arrays.asList(1), results(666));
    }

    @Test
    public void malformedPushesAreRefusedAndChangeNothing() throws Exception {
        String wording = SettingsStore.getInstance().getDiscoveryWording();
        String tip = SettingsStore.getInstance().getCallShowTip();
        // too few items, hints made only of separators, a head config without "times&period"
        shark.push(717, list("http://127.0.0.1/icon.png", "Half"), 1L, 1L);
        shark.push(668, value("||", null, null), 2L, 1L);
        shark.push(666, value("1", "3", "No period"), 3L, 1L);
        assertEquals(3, ConchManager.getInstance().pull());
        assertEquals(wording, SettingsStore.getInstance().getDiscoveryWording());
        assertEquals(tip, SettingsStore.getInstance().getCallShowTip());
        assertEquals(Arrays.asList(3), results(717));
        assertEquals(Arrays.asList(3), results(668));
        assertEquals(Arrays.asList(3), results(666));
    }
}
