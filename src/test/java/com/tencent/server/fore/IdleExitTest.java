package com.tencent.server.fore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obvidor.service.ConchManager;
import com.tencent.qqpimsecure.dao.BackPrefsDao;
import com.tencent.qqpimsecure.dao.CacheTimeDao;
import com.tencent.server.StartProgram;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.resources.ResponseBean;
import server.SharkServer;

/**
 * Screen off after the start: the back engine's memory watch takes its baseline, and the idle exit
 * of the fore process (BombStrategy, kept from its last push) counts down only once no page is open.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IdleExitTest {

    /** The system broadcast, and the time BroadcastMsgCenter takes to hand it on (its own threads). */
    private static void broadcast(Application app, String action) throws InterruptedException {
        app.sendBroadcast(new Intent(action));
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    @Test
    public void screenOffStartsTheMemoryWatchAndThePushedIdleExit() throws Exception {
        StartProgram.assumeBuilt();
        SharkServer server = SharkServer.start(0);
        System.setProperty(SharkServer.PROPERTY, server.url());
        try {
            CacheTimeDao.getInstance().setBombEnabled(true); // pushed in an earlier run: on, after 40 s
            CacheTimeDao.getInstance().setBombDelay(40);
            StartProgram.run(7798785, 30000);
            Application app = RuntimeEnvironment.getApplication();
            broadcast(app, Intent.ACTION_SCREEN_OFF);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
            assertTrue(BackPrefsDao.getInstance().getAll().containsKey("BgInitPss")); // the memory baseline
            assertFalse(BombStrategy.mHandler.hasMessages(1)); // a page is open

            Robolectric.buildActivity(StandardActivity.class, new Intent().setClassName(app,
                    StandardActivity.class.getName()).putExtra("pivid", 7798785)).setup().pause().stop();
            broadcast(app, Intent.ACTION_SCREEN_OFF);
            assertTrue(BombStrategy.mHandler.hasMessages(1)); // the process would end 40 s later
            broadcast(app, Intent.ACTION_SCREEN_ON);
            assertFalse(BombStrategy.mHandler.hasMessages(1));

            ResponseBean setting = new ResponseBean(); // the push turns it off
            setting.openFlag = "0";
            setting.configValue = "40";
            server.push(1015, setting.toByteArray(), 3L, 1L);
            ConchManager.getInstance().pull();
            assertFalse(CacheTimeDao.getInstance().isBombEnabled());
            broadcast(app, Intent.ACTION_SCREEN_OFF);
            assertFalse(BombStrategy.mHandler.hasMessages(1));
            assertEquals(1, server.reports().get(0).get("value").getAsInt());
        } finally {
            BombStrategy.mHandler.removeMessages(1);
            server.stop();
            System.clearProperty(SharkServer.PROPERTY);
        }
    }
}
