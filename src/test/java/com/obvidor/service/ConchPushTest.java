/*
 * Checks, with plain JUnit and a local SharkServer, that ConchServiceImpl delivers pushes for the
 * ids it requested, sends a report back to the server and stops after cancelPush. Pushes are
 * queued on the server and fetched by ConchManager.pull, which returns how many were delivered.
 */
package com.obvidor.service;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import meri.service.ConchService;
import server.SharkServer;

public class ConchPushTest {

    private SharkServer server;

    @Before
    public void setUp() throws Exception {
        server = SharkServer.start(0);
        // ConchManager reads the server address from this property; tearDown clears it.
        System.setProperty(ConchManager.PROPERTY, server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(ConchManager.PROPERTY);
    }

    @Test
    public void pushSentToServerReachesRegisteredListenerAndReportGoesBack() {
        final List<ConchService.ConchPushInfo> got = new ArrayList<>();
        ConchService service = new ConchServiceImpl(7L);
        service.requestPushIds(Arrays.asList(1021, 1022), new ConchService.PushCallback() {
            @Override
            public void onReceive(ConchService.ConchPushInfo info) {
                got.add(info);
            }
        });
        server.push(1021, new byte[]{1, 2, 3}, 77L, 3L);
        // Id 555 was never requested, so the pull below delivers only the 1021 push and returns 1.
        server.push(555, new byte[0], 0L, 0L);

        assertEquals(1, ConchManager.getInstance().pull());
        assertEquals(1021, got.get(0).payload.cmdId);
        service.sendPush(got.get(0), 3, 1);
        // The report sent back carries the push's cmdId and the taskId 77 it was pushed with.
        assertEquals(1021, server.reports().get(0).get("cmdId").getAsInt());
        assertEquals(77L, server.reports().get(0).get("taskId").getAsLong());

        service.cancelPush(Arrays.asList(1021, 1022));
        server.push(1021, new byte[0], 0L, 0L);
        // After cancelPush, a new 1021 push is no longer delivered, so pull returns 0.
        assertEquals(0, ConchManager.getInstance().pull());
    }
}
