/*
 * Checks the starry-sky red-packet flow once the plugin is up. Two stars are queued with
 * priorities 1 and 5, and the higher one must come out first. A mode is then built for it by
 * StarConnectorFactory and driven in order: init, startDetect, connect and saveResult. The main
 * looper is idled for three simulated seconds after connect. A SkyHost stub copies each reported
 * state, message, shown item and progress flag into the test's fields, so the assertions read
 * exactly what the mode reported.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.common.window.sky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.deskassistant.fg.PiDeskAssistant;
import com.tencent.server.StartProgram;

import java.time.Duration;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The starry sky's red-packet stars, with the plugin started from the program's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StarrySkyJobsTest {
    /**
     * Last value passed to changeState. getState hands it back, so the mode can read the state it
     * set earlier.
     */
    int state;
    String message;
    SkyItem shown;
    /**
     * Starts true, so the later assertFalse proves the mode itself hid the progress indicator.
     */
    boolean progress = true;

    final SkyHost host = new SkyHost() {
        public void setItem(SkyItem item) { shown = item; }
        public void showTip(String content, boolean isShort, int mode) { }
        public void changeState(int s) { state = s; }
        public void setProgressVisible(boolean visible) { progress = visible; }
        public int getState() { return state; }
        public void showMessage(String msg) { message = msg; }
    };

    /**
     * Builds a star with subPriority 1 and the given priority. For example, redPacket(5) gives
     * priority 5 and description "ad5", so the two stars differ only in priority and description.
     */
    static SkyItem redPacket(int priority) {
        SkyItem item = new SkyItem();
        item.subPriority = 1;
        item.priority = priority;
        item.description = "ad" + priority;
        return item;
    }

    @Test
    public void redPacketStarIsDetectedCaughtAndUsedUp() throws Exception {
        StartProgram.assumeBuilt();
        // Opens the page through the shared helper so the plugin gets loaded. The assumption on
        // the next line skips the test, rather than failing it, if no instance came up.
        com.tencent.qqpimsecure.plugin.deskassistant.DeskAssistantJobsTest.openPage(0x79ffff);
        Assume.assumeNotNull(PiDeskAssistant.getInstance());
        Context c = RuntimeEnvironment.getApplication();
        StarManager stars = StarManager.getInstance();
        Thread.sleep(1000); // its stored stars are read on a worker thread first
        SkyItem low = redPacket(1), high = redPacket(5);
        stars.addStar(low);
        stars.addStar(high);
        // With both stars in the queue, the one with priority 5 is handed out before the one with
        // priority 1.
        assertSame(high, stars.getNextStar());

        // The factory gets the app context, its resources, the plugin context and the host stub
        // before createView, so the mode it builds reports into this test's fields.
        StarConnectorFactory factory = new StarConnectorFactory();
        factory.setContext(c);
        factory.setResources(c.getResources());
        factory.setPluginContext(PiDeskAssistant.getInstance().getContext());
        factory.setListener(host);
        SkyMode mode = factory.createView(high);
        mode.init();
        mode.startDetect();
        // After startDetect, both the state pushed through changeState and the detect message from
        // the app's strings must have arrived at the stub.
        assertEquals(5, state);
        assertEquals(c.getString(R.string.starry_sky_detect_red_star), message);
        mode.connect();
        // Runs the main-thread work that connect posted, up to three simulated seconds, before the
        // connected state and hidden progress are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(9, state);
        assertFalse(progress);
        // saveResult passes the caught star back to the host through setItem.
        mode.saveResult();
        assertSame(high, shown);
        // added in the same instant, yet only the caught star is used up
        assertSame(low, stars.getNextStar());
    }
}
