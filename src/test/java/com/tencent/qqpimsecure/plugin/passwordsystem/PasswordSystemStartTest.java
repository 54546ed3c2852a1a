/*
 * Drives plugin 123 through the whole program start inside Robolectric. The test boots the
 * program, checks the plugin is still disabled, opens the manage-space activity and polls until
 * the plugin reports enabled. It then opens pattern pages through open, dumps each page's texts
 * and checks a known string on each. For the show page it first queues a path with
 * PatternShowPage.setPendingPath, so the drawn path can be compared with it.
 */
package com.tencent.qqpimsecure.plugin.passwordsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.passwordsystem.password.LockPatternView;
import com.tencent.qqpimsecure.plugin.passwordsystem.password.PatternShowPage;
import com.tencent.server.StartProgram;
import com.tencent.server.base.PiManagerBase;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Plugin 123 from the program's start: it starts not installed (memory table type 0); the user's
 * "manage space" of the app (manifest manageSpaceActivity DataManagerActivity) asks it, and the
 * program's plugin request installs it; then its pattern pages open (8060929 set, 8060930 enter,
 * 8060931 show).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PasswordSystemStartTest {

    /**
     * Launches the program's standard foreground activity with the "pivid" extra choosing the
     * hosted page. It fails unless the activity exists and contains patternOutputView, so every
     * page opened here must include that view.
     */
    static Activity open(int pivid) throws Exception {
        Activity front = StartProgram.launch(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.tencent.server.fore.StandardActivity").putExtra("pivid", pivid));
        assertNotNull(front);
        assertNotNull(front.findViewById(R.id.patternOutputView));
        return front;
    }

    /** One start (the program's statics outlive a test): the user's manage space, then the pages. */
    @Test
    public void manageSpaceInstallsThePluginAndItsPatternPagesOpen() throws Exception {
        StartProgram.assumeBuilt();
        StartProgram.run(0, 20000);
        Application app = RuntimeEnvironment.getApplication();
        // The plugin must still be disabled after the start, or the wait that follows would prove
        // nothing about manage space installing it.
        assertFalse(PiManagerBase.getInstance().isPiEnabled(123));
        StartProgram.launch(new Intent().setClassName(app, "com.tencent.server.fore.DataManagerActivity"));
        // Polls at most 50 rounds, each draining the main looper and then sleeping 100 ms, which
        // gives installation about 5 s. It stops early once plugin 123 reports enabled, and the
        // assert after the loop fails if it never does.
        for (int i = 0; i < 50 && !PiManagerBase.getInstance().isPiEnabled(123); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(PiManagerBase.getInstance().isPiEnabled(123));

        Activity set = open(8060929);
        // The page texts are also written under target/start-psw. The assertion only needs the
        // returned texts to contain the set-pattern prompt.
        assertTrue(StartProgram.write(set, new File("target/start-psw"))
                .contains(set.getString(R.string.set_privacy_space_pattern_psw)));

        // The path must be queued before the show page opens. With cells numbered row by row, 0,
        // 4, 8 is the diagonal from the top-left to the bottom-right cell, and the view must
        // report exactly that path.
        PatternShowPage.setPendingPath(new LinkedList<Integer>(Arrays.asList(0, 4, 8)));
        Activity show = open(8060931);
        assertTrue(StartProgram.write(show, new File("target/start-psw")).contains(show.getString(R.string.pwd_sync_show_tip)));
        assertEquals(Arrays.asList(0, 4, 8), ((LockPatternView) show.findViewById(R.id.patternOutputView)).getCurrentPath());
    }
}
