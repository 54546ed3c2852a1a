package com.tencent.server.fore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.belvatro.security.R;
import com.tencent.server.StartProgram;

import uilib.pages.viewpager.VerticalViewPager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * External jump: another app starts the action com.belvatro.security.virus_scan (no platform id);
 * it waits for the first-run guide to open the main page, then opens plugin 133's scan page 8716289.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VirusScanJumpTest {
    @Test
    public void virusScanActionOpensTheScanPage() throws Exception {
        StartProgram.assumeBuilt();
        // the first start shows the guide; the jump comes meanwhile and waits for the main page
        Activity front = StartProgram.run(0, 20000);
        Application app = RuntimeEnvironment.getApplication();
        Activity jump = StartProgram.launch(new Intent("com.belvatro.security.virus_scan").setClassName(app, QuickLoadActivity.class.getName()));
        ((VerticalViewPager) front.findViewById(R.id.guide_main)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        QuickLoadActivityStartTest.find(front.getWindow().getDecorView(), "Start now").performClick();
        Activity page = null;
        for (int i = 0; i < 60 && page == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            for (Activity a : new Activity[] {jump, front, null}) {
                Intent next = a == null ? shadowOf(app).getNextStartedActivity() : shadowOf(a).getNextStartedActivity();
                if (next != null && next.getIntExtra("pivid", -1) == 8716289) {
                    page = StartProgram.launch(next);
                }
            }
        }
        assertNotNull("the scan page is started", page);
        assertEquals("VirusScanPage", ((BasePiActivity) page).pluginPage.getClass().getSimpleName());
    }
}
