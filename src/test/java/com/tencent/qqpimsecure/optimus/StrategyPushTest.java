package com.tencent.qqpimsecure.optimus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvidor.service.ConchManager;
import com.tencent.server.StartProgram;
import com.tencent.server.fore.ForePiManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.SharkServer;

/** Pushed plugin strategies after the start: the push server's strategy turns a plugin on and off. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StrategyPushTest {

    static byte[] strategy(int pluginId, int action, int type, int mode) {
        StrategyNotifier.Pushed p = new StrategyNotifier.Pushed();
        p.strategy.pluginId = pluginId;
        p.strategy.action = action;
        p.strategy.type = type;
        p.strategy.mode = mode;
        return p.toByteArray();
    }

    static void awaitEnabled(int id, boolean enabled) throws Exception {
        for (int i = 0; i < 100 && ForePiManager.getInstance().isPiEnabled(id) != enabled; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    @Test
    public void pushedStrategyTurnsAPluginOnAndOff() throws Exception {
        StartProgram.assumeBuilt();
        SharkServer server = SharkServer.start(0);
        System.setProperty(SharkServer.PROPERTY, server.url());
        try {
            StartProgram.run(0, 30000); // the launcher connects the foreground to the back engine
            assertFalse(ForePiManager.getInstance().isPiEnabled(123)); // 3 GB: 123 waits to be asked for
            server.push(StrategyNotifier.STRATEGY_PUSH, strategy(123, 1, 0, 0), 5L, 1L);
            ConchManager.getInstance().pull();
            awaitEnabled(123, true);
            assertTrue(ForePiManager.getInstance().isPiEnabled(123));
            assertEquals(1, server.reports().get(0).get("value").getAsInt());

            server.push(StrategyNotifier.STRATEGY_PUSH, strategy(123, 2, 0, 0), 6L, 1L);
            ConchManager.getInstance().pull();
            awaitEnabled(123, false);
            assertFalse(ForePiManager.getInstance().isPiEnabled(123));
        } finally {
            server.stop();
            System.clearProperty(SharkServer.PROPERTY);
        }
    }
}
