package com.tencent.qqpimsecure.plugin.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvidor.service.ServiceCache;
import com.tencent.server.StartProgram;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import app.resources.PayloadParser;
import app.resources.SharkNetworkService;
import app.resources.SolutionAck;
import app.resources.SolutionItem;
import app.resources.SolutionParam;
import app.resources.SolutionParams;
import app.resources.SolutionPushMsg;
import server.SharkServer;

/**
 * The dual-SIM solutions the shark server pushes (command 11160) reach the back process'
 * DualSimService, which acknowledges each item and posts event 1053; plugin 119's float guide
 * reads the permissions again on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DualSimPushTest {

    static byte[] solutions(int timestamp, int... aidAndCond) {
        SolutionPushMsg msg = new SolutionPushMsg();
        msg.timestamp = timestamp;
        msg.solutions = aidAndCond.length == 0 ? null : new ArrayList<SolutionItem>();
        for (int i = 0; i < aidAndCond.length; i += 2) {
            SolutionParams params = new SolutionParams();
            SolutionParam slot = new SolutionParam();
            slot.valueType = SolutionParam.TYPE_INT;
            slot.value = "1";
            params.params.put("sim_slot", slot);
            SolutionItem item = new SolutionItem();
            item.aid = aidAndCond[i];
            item.newCondId = aidAndCond[i + 1];
            item.solutionData = params.toByteArray();
            msg.solutions.add(item);
        }
        return msg.toByteArray();
    }

    /** Fetches the shark pushes (the channel does so every minute) until one is delivered. */
    static void deliver() throws Exception {
        SharkNetworkService shark = (SharkNetworkService) ServiceCache.getBaseService(5);
        for (int i = 0; i < 60 && shark.pullPushes() == 0; i++) {
            // the back engine asks for the dual-SIM service once its lazy plugins have loaded
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
    }

    static int guideAnswer(PiMain pi) throws Exception {
        return PiMainJobsTest.request(pi, PiMainJobsTest.todo(7799047)).getInt("USUMhQ");
    }

    @Test
    public void pushedSolutionsAreAcknowledgedAndPostEvent1053() throws Exception {
        StartProgram.assumeBuilt();
        SharkServer server = SharkServer.start(0);
        System.setProperty(SharkServer.PROPERTY, server.url());
        try {
            StartProgram.run(0, 30000); // the launcher connects the foreground to the back engine
            PiMain pi = PiMain.getInstance();
            // a push without solutions only keeps its timestamp: no answer
            server.push(11160, solutions(100), 1L, 1L);
            deliver();
            PiMainJobsTest.overlaySettingsScreen();
            assertEquals(0, guideAnswer(pi));
            ShadowSettings.setCanDrawOverlays(true); // granted: the guide keeps what it read until 1053
            assertEquals(0, guideAnswer(pi));
            assertEquals(0, server.received(11160).size());

            server.push(11160, solutions(101, 1005, 7, 1001, 9), 2L, 1L);
            deliver();
            int answer = 0;
            for (int i = 0; i < 50 && (answer == 0 || server.received(11160).isEmpty()); i++) {
                Thread.sleep(100);
                answer = guideAnswer(pi);
            }
            assertEquals(1, answer);
            SolutionAck ack = PayloadParser.parse(server.received(11160).get(0), new SolutionAck(), true);
            assertEquals(2, ack.results.size());
            assertEquals(1005, ack.results.get(0).aid);
            assertEquals(7, ack.results.get(0).condId);
            assertEquals(9, ack.results.get(1).condId);
        } finally {
            server.stop();
            System.clearProperty(SharkServer.PROPERTY);
        }
    }
}
