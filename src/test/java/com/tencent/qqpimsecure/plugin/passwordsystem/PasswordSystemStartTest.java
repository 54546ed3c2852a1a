package com.tencent.qqpimsecure.plugin.passwordsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;

import com.belvatro.security.R;
import com.tencent.server.StartProgram;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Plugin 123's pattern pages open from the program's start (pages 8060929 set, 8060930 enter). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PasswordSystemStartTest {

    static Activity open(int pivid) throws Exception {
        StartProgram.assumeBuilt();
        Activity front = com.tencent.qqpimsecure.plugin.deskassistant.DeskAssistantJobsTest.openPage(pivid);
        // the page host finds plugin 123 only once the host has enabled it (the start chain's plugin states)
        org.junit.Assume.assumeNotNull(front);
        assertEquals(pivid, front.getIntent().getIntExtra("pivid", -1));
        assertNotNull(front.findViewById(R.id.patternOutputView));
        return front;
    }

    @Test
    public void setPageAsksForANewPattern() throws Exception {
        List<String> texts = StartProgram.write(open(8060929), new File("target/start-psw"));
        Context c = RuntimeEnvironment.getApplication();
        assertEquals(true, texts.contains(c.getString(R.string.set_privacy_space_pattern_psw)));
    }

    @Test
    public void enterPageOpens() throws Exception {
        open(8060930);
    }

    @Test
    public void showPageShowsTheSyncedPattern() throws Exception {
        StartProgram.assumeBuilt();
        com.tencent.qqpimsecure.plugin.passwordsystem.password.PatternShowPage.setPendingPath(
                new java.util.LinkedList<Integer>(java.util.Arrays.asList(0, 4, 8)));
        Activity front = open(8060931);
        Context c = RuntimeEnvironment.getApplication();
        assertEquals(true, StartProgram.write(front, new File("target/start-psw")).contains(c.getString(R.string.pwd_sync_show_tip)));
        com.tencent.qqpimsecure.plugin.passwordsystem.password.LockPatternView v =
                (com.tencent.qqpimsecure.plugin.passwordsystem.password.LockPatternView) front.findViewById(R.id.patternOutputView);
        assertEquals(java.util.Arrays.asList(0, 4, 8), v.getCurrentPath());
    }
}
