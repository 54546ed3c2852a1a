/*
 * Checks, after a full start, that BroadcastMsgCenter turns system broadcasts into message ids for
 * registered listeners. The test takes service 8 as MessageCodes, registers one listener for ids
 * 1012, 1013 and 1016, sends screen-off, screen-on and battery broadcasts, and polls until three
 * deliveries are recorded as "id:action".
 */
package com.obvidor.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.tencent.server.StartProgram;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.resources.MessageCodes;

/** BroadcastMsgCenter after the start: system broadcasts reach the listeners as message ids. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BroadcastJobTest {

    @Test
    public void systemBroadcastsBecomeMessages() throws Exception {
        StartProgram.assumeBuilt();
        StartProgram.run(0, 45000); // the back engine loads its plugins in 15 s steps
        Context app = RuntimeEnvironment.getApplication();
        // CopyOnWriteArrayList is used because the listener may run on a thread other than the
        // polling test thread.
        final List<String> got = new CopyOnWriteArrayList<String>();
        MessageCodes.IntentReceiver listener = new MessageCodes.IntentReceiver() {
            public void onReceive(int id, Intent intent) {
                got.add(id + ":" + intent.getAction());
            }
        };
        // Service 8 is only available after the start has run, which is why the run above waits so
        // long.
        MessageCodes center = (MessageCodes) ServiceCache.getBaseService(8);
        center.register(1012, listener);
        center.register(1013, listener);
        center.register(1016, listener);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42));
        // Up to 20 rounds of idling the main looper and sleeping 100 ms, ending early once all
        // three deliveries have arrived.
        for (int i = 0; i < 20 && got.size() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // The expected order shows each action's id (screen off to 1013, screen on to 1012,
        // battery to 1016) and that deliveries arrive in send order.
        assertEquals("[1013:android.intent.action.SCREEN_OFF, 1012:android.intent.action.SCREEN_ON, "
                + "1016:android.intent.action.BATTERY_CHANGED]", got.toString());
    }
}
