package com.tencent.server.fore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.server.StartProgram;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: the launcher comes up and ends on plugin 119's main page (view 7798785). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickLoadActivityStartTest {

    @Test
    public void launcherShowsTheMainPageOfPlugin119() throws Exception {
        StartProgram.assumeBuilt();
        Activity front = StartProgram.run(0, 30000);
        assertNotNull("an activity is in front", front);
        assertEquals(7798785, front.getIntent().getIntExtra("pivid", -1));
        // the page comes from plugin 119 (PiMain.createPage), hosted by the page activity
        Field field = Class.forName("com.tencent.server.fore.BasePiActivity").getDeclaredField("pluginPage");
        field.setAccessible(true);
        Object page = field.get(front);
        assertNotNull("plugin 119 made the page", page);
        assertTrue(page.getClass().getName(), page.getClass().getName().startsWith("com.tencent.qqpimsecure.plugin.main."));
    }
}
