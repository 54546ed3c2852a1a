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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * External jump: another app starts the action com.belvatro.security.virus_scan (no platform id);
 * it waits for the first-run guide to open the main page, then opens plugin 133's scan page 8716289.
 */
@RunWith(RobolectricTestRunner.class)
public class VirusScanJumpTest {
    /**
     * The first start shows the guide; the jump comes meanwhile and waits for the main page; the
     * guide's start button opens it. Follows the activities the program starts until one is the
     * target; returns it (null if none).
     */
    static Activity jumpDuringGuide(Intent jump, java.util.function.Predicate<Intent> target) throws Exception {
        Activity front = StartProgram.run(0, 20000);
        Application app = RuntimeEnvironment.getApplication();
        StartProgram.launch(jump.setClassName(app, QuickLoadActivity.class.getName()));
        ((VerticalViewPager) front.findViewById(R.id.guide_main)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        QuickLoadActivityStartTest.find(front.getWindow().getDecorView(), "Start now").performClick();
        List<Activity> open = new ArrayList<>(Arrays.asList(front));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(app).getNextStartedActivity();
            for (int k = 0; next == null && k < open.size(); k++) {
                next = shadowOf(open.get(k)).getNextStartedActivity();
            }
            if (next != null) {
                Activity a = StartProgram.launch(next);
                if (a != null && target.test(next)) {
                    return a;
                }
                open.add(a == null ? front : a);
            }
        }
        return null;
    }

    @Test
    public void virusScanActionOpensTheScanPage() throws Exception {
        StartProgram.assumeBuilt();
        Activity page = jumpDuringGuide(new Intent("com.belvatro.security.virus_scan"),
                next -> next.getIntExtra("pivid", -1) == 8716289);
        assertNotNull("the scan page is started", page);
        assertEquals("VirusScanPage", ((BasePiActivity) page).pluginPage.getClass().getSimpleName());
    }
}
