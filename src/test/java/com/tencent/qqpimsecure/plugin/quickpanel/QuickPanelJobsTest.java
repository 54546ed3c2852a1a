/*
 * Runs plugin 231 from the program start, opens its settings page and checks for the quick-panel
 * model text. It then drives the panel switch through the plugin's handleRequest by reflection.
 * One call without flipping reads the state, one flip must invert it, and a further read must
 * still report the inverted value.
 */
package com.tencent.qqpimsecure.plugin.quickpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.belvatro.security.R;
import com.tencent.server.StartProgram;

import java.io.File;
import java.util.List;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Plugin 231 from the program's start: its settings page (0xe7ffff, the quick-panel row of the
 * main settings) and the panel switch the main settings page flips (todo 15138823).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickPanelJobsTest {
    static final String PI = "com.tencent.qqpimsecure.plugin.quickpanel.fg.PiQuickPanel";

    static boolean panelSwitch(Object pi, boolean flip) throws Exception {
        Bundle in = new Bundle(), out = new Bundle();
        in.putInt("todo", 15138823);
        in.putBoolean("T0y6bw", flip);
        assertEquals(0, (int) (Integer) pi.getClass().getMethod("handleRequest", int.class, Bundle.class, Bundle.class)
                .invoke(pi, 119, in, out));
        return out.getBoolean("J+4c0g");
    }

    @Test
    public void settingsPageAndPanelSwitch() throws Exception {
        StartProgram.assumeBuilt();
        try {
            Class.forName(PI);
        } catch (ClassNotFoundException e) {
            Assume.assumeNoException(e);
        }
        com.tencent.qqpimsecure.plugin.BuiltInStart.launcherUntilInstalled(231);
        Activity front = StartProgram.run(0xe7ffff, 20000);
        List<String> texts = StartProgram.write(front, new File("target/start-quickpanel"));
        assertTrue(texts.toString(), texts.contains(RuntimeEnvironment.getApplication().getString(R.string.hander_bar_model)));
        Object pi = Class.forName(PI).getMethod("getInstance").invoke(null);
        assertNotNull(pi);
        // For example, if before is false, the flip must return true and the read after it must
        // also return true. That shows the switch state persists between requests.
        boolean before = panelSwitch(pi, false);
        assertEquals(!before, panelSwitch(pi, true));
        assertEquals(!before, panelSwitch(pi, false));
    }
}
