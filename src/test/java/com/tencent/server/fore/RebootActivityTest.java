/*
 * Starts the program on the main page, calls ForeEngine.exitWithReason(3) and searches the
 * application's started intents for RebootActivity, expecting its c.d extra to be 0. It launches
 * that screen and inspects the dialog it shows. The checks cover the message text, an OK button
 * that stays disabled until the looper has advanced 3 s, and the countdown text. They also confirm
 * that OK starts QuickLoadActivity with pivid 7798785 and finishes the reboot activity.
 */
package com.tencent.server.fore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.tencent.server.StartProgram;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Exit with a reason (the fore process' crash path): the restart dialog counts down, takes its
 * button after 2 s, and its button starts the program again on the main page.
 */
@RunWith(RobolectricTestRunner.class)
public class RebootActivityTest {
    @Test
    public void exitWithReasonShowsTheRestartDialogThatStartsTheMainPageAgain() throws Exception {
        StartProgram.assumeBuilt();
        Activity page = StartProgram.run(7798785, 8000);
        Application app = RuntimeEnvironment.getApplication();
        ForeEngine.getInstance().exitWithReason(3);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Intents started before the exit are still queued, so they are drained until the first
        // one naming RebootActivity. The loop ends with null if no such intent is found.
        while (intent != null && !RebootActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the restart screen is opened", intent);
        // The value -1 is the fallback when c.d is absent, so 0 must actually be set.
        assertEquals(0, intent.getIntExtra("c.d", -1));
        Activity reboot = StartProgram.launch(intent);
        // The most recently shown dialog is taken to be the reboot screen's.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertNotNull(QuickLoadActivityStartTest.find(root, "The app ran into a problem and will restart."));
        View ok = QuickLoadActivityStartTest.find(root, "OK");
        assertFalse("the button waits 2 s", ok.isEnabled());
        // Three seconds of looper time passes the 2 s wait on the button, after which the
        // countdown text is expected to read 17 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(QuickLoadActivityStartTest.find(root, "Restarting in 17 s"));
        assertTrue(ok.isEnabled());
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The restart intent is read from the reboot activity's own shadow, because that activity
        // is what starts it.
        Intent again = shadowOf(reboot).getNextStartedActivity();
        assertEquals(QuickLoadActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(7798785, again.getIntExtra("pivid", -1));
        assertTrue(reboot.isFinishing());
    }
}
