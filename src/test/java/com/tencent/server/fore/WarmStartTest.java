package com.tencent.server.fore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.belvatro.security.R;
import com.tencent.server.StartProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Warm start: once the main page has been shown, a launch naming a page (pivid 9502721) opens it
 * at once, without guide or splash; a plain launcher tap leaves the open pages as they are.
 */
@RunWith(RobolectricTestRunner.class)
public class WarmStartTest {
    @Test
    public void warmStartOpensTheAskedPageAndALauncherTapKeepsTheOpenPages() throws Exception {
        StartProgram.assumeBuilt();
        QuickLoadActivityStartTest.startThroughGuide();
        StartProgram.awaitInstalled(145);
        Application app = RuntimeEnvironment.getApplication();
        Activity page = StartProgram.launch(new Intent().setClassName(app, QuickLoadActivity.class.getName())
                .putExtra("pivid", 9502721));
        assertEquals("DeepCleanPage", ((BasePiActivity) page).pluginPage.getClass().getSimpleName());
        assertNull("no guide", page.findViewById(R.id.guide_root));

        Activity tap = StartProgram.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, QuickLoadActivity.class.getName()));
        assertNull("the launcher entry finishes", tap);
        assertFalse(page.isFinishing());
    }
}
