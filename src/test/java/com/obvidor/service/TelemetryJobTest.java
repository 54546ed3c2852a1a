package com.obvidor.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.server.StartProgram;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.resources.FeatureMessage;
import app.resources.PayloadParser;
import app.resources.ProfileBatch;
import app.resources.StatReporter;
import server.SharkServer;

/**
 * The stats the program reports go through the feature tunnel (fea_tunnel.db) to the shark server
 * (command 3651), which the back engine starts after its lazy plugins have loaded.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TelemetryJobTest {

    /** Record id to record of one upload. */
    private static Map<Integer, FeatureMessage> upload(byte[] body) {
        Map<Integer, FeatureMessage> out = new HashMap<>();
        for (FeatureMessage m : PayloadParser.parse(body, new ProfileBatch(), true).profiles) {
            out.put(m.typeA, m);
        }
        return out;
    }

    private static List<byte[]> awaitUploads(SharkServer server, int n) throws Exception {
        for (int i = 0; i < 60 && server.received(3651).size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        return server.received(3651);
    }

    /**
     * A daily count (type 4) is merged per day, a string list (type 22) goes as its values; an
     * upload the server does not take keeps the records for the next try, a taken one drops them
     * and holds the next upload for 10 minutes.
     */
    @Test
    public void statsReachTheServerAndStayUntilTaken() throws Exception {
        StartProgram.assumeBuilt();
        SharkServer server = SharkServer.start(0);
        System.setProperty(SharkServer.PROPERTY, server.url());
        try {
            StatReporter.sendWithType(null, 29999, 4);
            StatReporter.sendWithType(null, 29999, 4);
            StatReporter.sendStringList(null, 29998, java.util.Arrays.asList("133", "2"), 22);
            StartProgram.run(0, 30000);
            List<byte[]> sent = awaitUploads(server, 1);
            Map<Integer, FeatureMessage> first = upload(sent.get(0));
            assertEquals(2, first.get(29999).count);
            assertEquals("[133, 2]", String.valueOf(first.get(29998).names));
            assertEquals("[caller2]", String.valueOf(first.get(260743).names)); // the back engine asked

            server.answer(3651, new byte[0]); // from now on the server takes the uploads
            FeatureTunnelManager.getInstance().scheduleUpload(2); // a failed upload is retried at once
            sent = awaitUploads(server, 2);
            assertEquals(2, upload(sent.get(1)).get(29999).count);

            StatReporter.sendWithType(null, 29999, 4);
            FeatureTunnelManager.getInstance().scheduleUpload(2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
            Thread.sleep(500);
            assertEquals(2, server.received(3651).size()); // not within 10 minutes of a taken upload
            java.util.ArrayList<FeatureTunnelDB.FeatureRecord> left = FeatureTunnelDB.getInstance().query("a=29999", 0);
            assertEquals(1, left.size()); // the taken count is gone, the new one waits
            assertEquals(1, left.get(0).count);
        } finally {
            server.stop();
            System.clearProperty(SharkServer.PROPERTY);
        }
    }
}
