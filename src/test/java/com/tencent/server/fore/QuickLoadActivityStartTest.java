package com.tencent.server.fore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvatro.security.R;
import com.tencent.server.StartProgram;

import java.time.Duration;

import uilib.pages.viewpager.VerticalViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The cold start: the launcher shows the first-run guide; its start button (the licence box is
 * ticked) ends on plugin 119's main page (view 7798785).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickLoadActivityStartTest {

    /** The view under v that shows text. */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /**
     * Cold start: the first-run guide's last page (licence box ticked) and its start button;
     * returns the page the program opens then.
     */
    static Activity startThroughGuide() throws Exception {
        Activity front = StartProgram.run(0, 30000);
        assertNotNull("an activity is in front", front);
        VerticalViewPager pager = (VerticalViewPager) front.findViewById(R.id.guide_main);
        assertNotNull("the first-run guide is shown", pager);
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        find(front.getWindow().getDecorView(), "Start now").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Activity page = front;
        Intent next = shadowOf(front).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next != null && next.getComponent() != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            page = Robolectric.buildActivity(cls, next).setup().get();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return page;
    }

    @Test
    public void firstRunGuideLeadsToTheMainPageOfPlugin119() throws Exception {
        StartProgram.assumeBuilt();
        Activity page = startThroughGuide();
        assertEquals(7798785, page.getIntent().getIntExtra("pivid", -1));
        // the page comes from plugin 119 (PiMain.createPage), hosted by the page activity
        Object made = ((BasePiActivity) page).pluginPage;
        assertNotNull("plugin 119 made the page", made);
        assertTrue(made.getClass().getName(), made.getClass().getName().startsWith("com.tencent.qqpimsecure.plugin.main."));
    }
}
