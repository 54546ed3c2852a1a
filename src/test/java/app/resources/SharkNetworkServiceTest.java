/*
 * Drives SharkNetworkService against a local SharkServer over a real connection. setUp starts the
 * server and points the service at it through a system property, which must be set before the
 * service is built; tearDown removes the property again. The send helper turns the callback of
 * sendShark into a blocking call. The tests cover a command with a reply, a command the server has
 * no answer for, and a server push handled by a listener that replies.
 */
package app.resources;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import server.SharkServer;

public class SharkNetworkServiceTest {

    private SharkServer server;
    private SharkNetworkService shark;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick any free port, and url() then reports the actual address.
        server = SharkServer.start(0);
        System.setProperty(SharkNetworkService.PROPERTY, server.url());
        shark = new SharkNetworkService(0);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(SharkNetworkService.PROPERTY);
    }

    private int[] send(int cmd, ProtoMessage req, ProtoMessage resp, AtomicReference<ProtoMessage> got) throws Exception {
        // codes[0] receives the command id and codes[1] the return code; final holders are used
        // because the callback runs on another thread and anonymous classes need effectively final
        // variables.
        final int[] codes = new int[2];
        final CountDownLatch done = new CountDownLatch(1);
        shark.sendShark(cmd, req, resp, 0, new SharkCallback() {
            @Override
            public void onResult(int seqNo, int cmdId, int retCode, int dataRetCode, ProtoMessage result) {
                codes[0] = cmdId;
                codes[1] = retCode;
                got.set(result);
                done.countDown();
            }
        });
        // Fails the test after ten seconds without a callback instead of hanging.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return codes;
    }

    @Test
    public void commandReachesServerAndAnswerComesBack() throws Exception {
        HotWordRequest answer = new HotWordRequest();
        answer.guid = "from-server";
        // Registers the bytes the server sends back for command 2015, which the service must
        // decode into the HotWordRequest template.
        server.answer(2015, answer.toByteArray());
        HotWordRequest req = new HotWordRequest();
        req.guid = "g-1";

        AtomicReference<ProtoMessage> got = new AtomicReference<>();
        int[] codes = send(2015, req, new HotWordRequest(), got);

        // The reply is reported under command id 12015 rather than the 2015 that was sent, with
        // return code 0.
        assertEquals(12015, codes[0]);
        assertEquals(0, codes[1]);
        assertEquals("from-server", ((HotWordRequest) got.get()).guid);
        HotWordRequest seen = new HotWordRequest();
        // The server keeps the raw bodies it received for each command; decoding the first one
        // shows the request fields went out intact.
        seen.readFrom(new ProtoReader(server.received(2015).get(0)));
        assertEquals("g-1", seen.guid);
    }

    @Test
    public void unansweredCommandFailsWithoutStruct() throws Exception {
        AtomicReference<ProtoMessage> got = new AtomicReference<>();
        // No answer was registered for 2018, so the callback must report a non-zero return code
        // and a null result.
        int[] codes = send(2018, new HotWordRequest(), new HotWordRequest(), got);
        assertNotEquals(0, codes[1]);
        assertNull(got.get());
    }

    @Test
    public void pushReachesListenerAndReplyGoesBack() throws Exception {
        final AtomicReference<HotWordRequest> pushed = new AtomicReference<>();
        // Listener for push command 7001: it receives the decoded push body and returns the push
        // id, reply command 7002 and a reply body, which the service sends back to the server.
        shark.addPushListener(7001, new HotWordRequest(), 0, new ResultFactory() {
            @Override
            public Triple<Long, Integer, ProtoMessage> createResult(int seqNo, long pushId, int cmdId, ProtoMessage msg) {
                pushed.set((HotWordRequest) msg);
                HotWordRequest ack = new HotWordRequest();
                ack.guid = "ack";
                return new Triple<Long, Integer, ProtoMessage>(pushId, 7002, ack);
            }
        });
        HotWordRequest body = new HotWordRequest();
        body.guid = "pushed";
        server.push(7001, body.toByteArray(), 5L, 1L);
        // This push for 9999 has no listener, so pullPushes counts only the 7001 push and returns
        // 1.
        server.push(9999, new byte[0], 0L, 0L);

        assertEquals(1, shark.pullPushes());
        assertEquals("pushed", pushed.get().guid);
        // The reply goes out asynchronously, so the loop checks up to 100 times, 50 ms apart
        // (about five seconds), for the server to record a 7002 body.
        for (int i = 0; i < 100 && server.received(7002).isEmpty(); i++) {
            Thread.sleep(50);
        }
        HotWordRequest ack = new HotWordRequest();
        ack.readFrom(new ProtoReader(server.received(7002).get(0)));
        assertEquals("ack", ack.guid);
    }
}
