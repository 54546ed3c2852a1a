package com.tencent.qqpimsecure.plugin.processmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;

import com.tencent.server.StartProgram;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Plugin 147 from the program's start: the release-memory page (9633797) and the running-apps
 * request (9633830) the main plugin's health check sends.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProcessManagerJobsTest {
    /**
     * The class is loaded by name and called by reflection, so this test compiles without a direct
     * reference to it.
     */
    static final String PI = "com.tencent.qqpimsecure.plugin.processmanager.fg.PiProcessManager";

    @Test
    public void releasePageAndRunningApps() throws Exception {
        StartProgram.assumeBuilt();
        try {
            Class.forName(PI);
        } catch (ClassNotFoundException e) {
            // If the class cannot be loaded, this marks the test skipped rather than failed.
            Assume.assumeNoException(e);
        }
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // This single fake process is what the checks below expect. The count is 1 and the package
        // is com.example.busy, set through pkgList so the process maps to that package.
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo("com.example.busy", 4242, null);
        p.pkgList = new String[] {"com.example.busy"};
        shadowOf(am).setProcesses(Collections.singletonList(p));
        com.tencent.qqpimsecure.plugin.BuiltInStart.launcherUntilInstalled(147);
        Activity front = StartProgram.run(9633797, 20000);
        assertNotNull(front);
        java.util.List<String> texts = StartProgram.write(front, new java.io.File("target/start-processmanager"));
        // The summary string formatted with 1 must be among the page texts, matching the one faked
        // process.
        org.junit.Assert.assertTrue(texts.toString(), texts.contains(RuntimeEnvironment.getApplication()
                .getString(com.belvatro.security.R.string.process_release_summary, 1)));
        org.junit.Assert.assertTrue(texts.toString(), texts.toString().contains("com.example.busy"));
        Object pi = Class.forName(PI).getMethod("getInstance").invoke(null);
        Bundle in = new Bundle(), out = new Bundle();
        in.putInt("todo", 9633830);
        // handleRequest must return 0. The list comes back in out under the key shown, and its
        // element's packageName field is read by reflection because the element type is never
        // named here.
        assertEquals(0, (int) (Integer) pi.getClass().getMethod("handleRequest", int.class, Bundle.class, Bundle.class)
                .invoke(pi, 119, in, out));
        ArrayList<?> list = out.getParcelableArrayList("YDhaiw");
        assertEquals(1, list.size());
        assertEquals("com.example.busy", list.get(0).getClass().getField("packageName").get(list.get(0)));
    }
}
