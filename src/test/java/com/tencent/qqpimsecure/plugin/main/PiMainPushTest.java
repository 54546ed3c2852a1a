package com.tencent.qqpimsecure.plugin.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvidor.service.BroadcastMsgCenter;
import com.obvidor.service.ConchManager;
import com.tencent.qqpimsecure.plugin.main.card.CardManager;
import com.tencent.qqpimsecure.plugin.main.msgcenter.MessageCenterModel;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import app.resources.CreditTask;
import app.resources.HealthHelper;
import app.resources.ListResponse;
import app.resources.PhoneCheckDao;
import app.resources.PluginCardRow;
import app.resources.ResponseBean;
import app.resources.SettingsStore;
import server.SharkServer;

/**
 * The cloud pushes plugin 119 registers in attach, sent by the push server on this machine (as a
 * run sends them, or POST /push): the discovery entry (717), the text hints (668), the head config
 * (666), card tasks and order (695, 731), health-check rules (634), the header ad (697), the
 * safety tip (710), the credit task (1444) and withdrawals (1701), each answered with its result
 * (type 3: 1 applied, 3 refused, 11 for the withdrawn push); and the host event 1053.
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

    /** Queues a push as a run does (POST /push {cmdId, data, taskId, ...extra}); returns its sequence number. */
    int push(int cmdId, byte[] data, long taskId, JsonObject extra) throws Exception {
        JsonObject p = extra == null ? new JsonObject() : extra;
        p.addProperty("cmdId", cmdId);
        p.addProperty("data", Base64.getEncoder().encodeToString(data));
        p.addProperty("taskId", taskId);
        HttpURLConnection c = (HttpURLConnection) new URL(shark.url() + "/push").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(p.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().get("seqNo").getAsInt();
        }
    }

    /** The extra of a push withdrawing push seqNo of cmdId. */
    static JsonObject range(int cmdId, int seqNo) {
        JsonObject range = new JsonObject();
        range.addProperty("cmdId", cmdId);
        range.addProperty("seqNo", seqNo);
        JsonObject extra = new JsonObject();
        extra.add("range", range);
        return extra;
    }

    static byte[] values(String... values) {
        ListResponse r = new ListResponse();
        r.values = new ArrayList<String>(Arrays.asList(values));
        return r.toByteArray();
    }

    static byte[] adTask(String bg) {
        return values(bg, "#FF0000", "http://127.0.0.1:1/ad-icon.png", "1", "7798785", "1900000000");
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

    /** The card ids in the order the main page shows them. */
    static List<Integer> shownOrder() {
        List<Integer> ids = new ArrayList<Integer>();
        for (PluginCardRow row : CardManager.getInstance().getSortedCards()) {
            ids.add(row.id);
        }
        return ids;
    }

    @Test
    public void cloudCardTaskAndOrderApplyToTheCards() throws Exception {
        PiMain pi = PiMainJobsTest.start();
        // the task of card 905: pinned to the top, with the cloud's summary and action text
        push(695, values("905", "1", "http://127.0.0.1:1/tip.png", "Cloud summary", "Go now", "300", "Cloud title",
                "http://127.0.0.1:1/card.png"), 6L, null);
        assertEquals(1, ConchManager.getInstance().pull());
        assertTrue(PiMainJobsTest.request(pi, PiMainJobsTest.card(906, "F")).getBoolean("SuZVbg"));
        assertTrue(PiMainJobsTest.request(pi, PiMainJobsTest.card(905, "E")).getBoolean("SuZVbg"));
        assertEquals(905, (int) shownOrder().get(0));
        assertEquals("Cloud summary", CardManager.getInstance().findCard(905).summary);
        // the cloud's order: known ids first, in its order; unknown ids dropped; an empty order refused
        push(731, values("906|999|905"), 7L, null);
        push(731, values(""), 8L, null);
        assertEquals(2, ConchManager.getInstance().pull());
        List<Integer> ids = shownOrder();
        assertEquals(Arrays.asList(906, 905), ids.subList(0, 2));
        assertFalse(ids.contains(999));
        assertEquals(Arrays.asList(1), results(695));
        assertEquals(Arrays.asList(1, 3), results(731));
    }

    @Test
    public void healthCheckRulesAndHeaderAdKeepTheNewestTask() throws Exception {
        PiMainJobsTest.start();
        PhoneCheckDao dao = PhoneCheckDao.getInstance();
        // the user ignored the app; a forced rule brings it back
        HealthHelper.addIgnoredPackage("org.example.sync");
        ResponseBean rules = new ResponseBean();
        rules.content = "1&org.example.sync&Sync your contacts&Install&Done&1|2&org.example.notes&Notes&Install&Done&0";
        push(634, rules.toByteArray(), 20L, null);
        push(697, adTask("http://127.0.0.1:1/ad-bg.png"), 30L, null);
        assertEquals(2, ConchManager.getInstance().pull());
        assertFalse(HealthHelper.isIgnoredPackage("org.example.sync"));
        assertTrue(dao.getCloudDownloadHcTask(), dao.getCloudDownloadHcTask().contains("org.example.notes"));
        assertEquals("http://127.0.0.1:1/ad-bg.png", dao.getAdBgUrl());
        // pushes of older tasks change nothing (the rules are not answered, the ad is refused)
        rules.content = "1&org.example.old&Old&Install&Done&0";
        push(634, rules.toByteArray(), 19L, null);
        push(697, adTask("http://127.0.0.1:1/old-bg.png"), 29L, null);
        assertEquals(2, ConchManager.getInstance().pull());
        assertFalse(dao.getCloudDownloadHcTask().contains("org.example.old"));
        assertEquals("http://127.0.0.1:1/ad-bg.png", dao.getAdBgUrl());
        assertEquals(Arrays.asList(1), results(634));
        assertEquals(Arrays.asList(1, 3), results(697));
    }

    static List<String> tipTitles() {
        List<String> titles = new ArrayList<String>();
        for (MessageCenterModel.CenterMessage m : MessageCenterModel.getInstance().getMessages(3)) {
            titles.add(m.title);
        }
        return titles;
    }

    @Test
    public void safetyTipReachesTheMessageCenterUntilWithdrawn() throws Exception {
        PiMainJobsTest.start();
        JsonObject tip = new JsonObject();
        tip.addProperty("title", "Update your apps");
        tip.addProperty("content", "Three apps are out of date");
        int seqNo = push(710, new byte[0], 40L, tip);
        assertEquals(1, ConchManager.getInstance().pull());
        assertTrue(tipTitles().contains("Update your apps"));
        push(1701, new byte[0], 41L, range(710, seqNo));
        assertEquals(1, ConchManager.getInstance().pull());
        assertFalse(tipTitles().contains("Update your apps"));
        assertEquals(Arrays.asList(1), results(710));
        assertEquals(Arrays.asList(1), results(1701));
    }

    @Test
    public void withdrawalsClearWhatTheirPushesSet() throws Exception {
        PiMainJobsTest.start();
        SettingsStore s = SettingsStore.getInstance();
        int discovery = push(717, list("http://127.0.0.1:1/icon.png", "New: game box", "1900000000000"), 60L, null);
        int ad = push(697, adTask("http://127.0.0.1:1/withdrawn-bg.png"), 61L, null);
        assertEquals(2, ConchManager.getInstance().pull());
        assertEquals("New: game box", s.getDiscoveryWording());
        push(1701, new byte[0], 62L, range(717, discovery));
        push(1701, new byte[0], 63L, range(697, ad));
        // a withdrawal that matches no kept task is refused
        push(1701, new byte[0], 64L, range(697, ad));
        // one without a range is not for plugin 119
        push(1701, new byte[0], 65L, null);
        assertEquals(4, ConchManager.getInstance().pull());
        assertEquals("", s.getDiscoveryWording());
        assertEquals(0L, PhoneCheckDao.getInstance().getAdTaskId());
        assertEquals(Arrays.asList(1, 1, 3), results(1701));
        // the withdrawn ad task is reported as withdrawn (11)
        assertEquals(Arrays.asList(1, 11), results(697));
    }

    @Test
    public void creditTaskIsKeptUntilAnOffSwitchClearsIt() throws Exception {
        PiMainJobsTest.start();
        push(1444, list("Sign in daily", "Earn points", "http://127.0.0.1:1/credit", "0", "1"), 50L, null);
        assertEquals(1, ConchManager.getInstance().pull());
        assertEquals("Sign in daily", SettingsStore.getInstance().getCreditTask().title);
        // an older task is refused; a newer one with its switch not 0 clears the kept task
        push(1444, list("Older", "Tip", "http://127.0.0.1:1/old", "0", "1"), 49L, null);
        push(1444, list("Off", "Tip", "http://127.0.0.1:1/off", "1", "0"), 51L, null);
        assertEquals(2, ConchManager.getInstance().pull());
        CreditTask kept = SettingsStore.getInstance().getCreditTask();
        assertEquals("", kept.title);
        assertEquals(0L, kept.taskId);
        assertEquals(Arrays.asList(3, 1), results(1444));
    }

    @Test
    public void event1053MakesTheGuideReadThePermissionsAgain() throws Exception {
        PiMain pi = PiMainJobsTest.start();
        PiMainJobsTest.overlaySettingsScreen();
        assertEquals(0, PiMainJobsTest.request(pi, PiMainJobsTest.todo(7799047)).getInt("USUMhQ"));
        // the user grants the overlay permission: the guide keeps what it read until event 1053
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals(0, PiMainJobsTest.request(pi, PiMainJobsTest.todo(7799047)).getInt("USUMhQ"));
        // the host sends it when new dual-SIM solutions are pushed (DualSimService)
        BroadcastMsgCenter.getInstance().postMsgParallel(1053, new Intent());
        int answer = 0;
        for (int i = 0; i < 50 && answer == 0; i++) {
            Thread.sleep(100);
            answer = PiMainJobsTest.request(pi, PiMainJobsTest.todo(7799047)).getInt("USUMhQ");
        }
        assertEquals(1, answer);
    }
}
