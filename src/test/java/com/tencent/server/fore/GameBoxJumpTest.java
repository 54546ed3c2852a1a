package com.tencent.server.fore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.tencent.server.StartProgram;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * External jumps on a running program: the game-box shortcut (GameBoxActivity with a platform id
 * and dest view 9502721) hosts that page itself; a call_at_bg link (dest view 65537) then closes
 * every open page.
 */
@RunWith(RobolectricTestRunner.class)
public class GameBoxJumpTest {
    @Test
    public void gameBoxHostsItsDestViewAndCallAtBgClosesThePages() throws Exception {
        StartProgram.assumeBuilt();
        Activity main = QuickLoadActivityStartTest.startThroughGuide();
        assertEquals(7798785, main.getIntent().getIntExtra("pivid", -1));
        StartProgram.awaitInstalled(145);
        Application app = RuntimeEnvironment.getApplication();
        Activity box = StartProgram.launch(new Intent(Intent.ACTION_VIEW).setClassName(app, GameBoxActivity.class.getName())
                .putExtra("platform_id", "gamebox").putExtra("dest_view", 9502721));
        assertEquals("DeepCleanPage", ((BasePiActivity) box).pluginPage.getClass().getSimpleName());

        Activity link = StartProgram.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("com.belvatro.security://open/call_at_bg/abc"))
                .setClassName(app, QuickLoadActivity.class.getName()));
        assertNull("the link opens nothing", link);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(box.isFinishing());
        assertTrue(main.isFinishing());
    }
}
