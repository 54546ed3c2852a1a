package com.tencent.server.fore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.belvatro.security.R;
import com.tencent.server.StartProgram;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * First start on a low-memory device (mini mode): the mini guide; its start button follows the
 * licence box, and starts the main page 7798785.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideMiniTest {
    @Test
    public void miniGuideStartsTheMainPageWhileTheLicenceIsTicked() throws Exception {
        StartProgram.assumeBuilt();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setIsLowRamDevice(true);
        Activity front = StartProgram.run(0, 2000);
        View start = front.findViewById(R.id.layout_start_now);
        CheckBox licence = (CheckBox) front.findViewById(R.id.checkbox_protocal_agree);
        licence.setChecked(false);
        assertFalse(start.isEnabled());
        licence.setChecked(true);
        assertTrue(start.isEnabled());
        start.performClick();
        Intent next = null;
        for (int i = 0; i < 60 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(7798785, next.getIntExtra("pivid", -1));
    }
}
