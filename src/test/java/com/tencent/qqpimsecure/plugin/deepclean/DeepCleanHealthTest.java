package com.tencent.qqpimsecure.plugin.deepclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.BuiltInStart;
import com.tencent.server.StartProgram;
import com.tencent.server.fore.QuickLoadActivityStartTest;

import java.io.File;
import java.time.Duration;

import app.resources.HealthHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

/**
 * What the main page's health check (plugin 119's HealthHelper) asks deep clean: the rubbish a scan
 * finds (9502744), how low the free space is (9502721) and the days since the last clean-up
 * (9502725), which a clean-up on the deep-clean page sets back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeepCleanHealthTest {

    static void idle(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    @Test
    public void healthCheckAsksDeepClean() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        DeepCleanJobsTest.file(root, "logs/run.log", 300);
        DeepCleanJobsTest.file(root, "Android/data/com.example.gone/files/a.bin", 4000);
        BuiltInStart.launcherUntilInstalled(145);
        StartProgram.run(7798785, 5000);

        assertEquals(4300, HealthHelper.getStorageLimit());

        String path = root.getAbsolutePath();
        ShadowStatFs.registerStats(path, 1000, 30, 30);
        assertTrue(HealthHelper.getTipBundle().getBoolean("low"));
        assertTrue(HealthHelper.getTipBundle().getString("tips").contains(" free"));
        ShadowStatFs.registerStats(path, 1000, 150, 150);
        assertFalse(HealthHelper.getTipBundle().getBoolean("low"));

        // never cleaned since the install: over two weeks; a clean-up on the page starts anew
        assertTrue(HealthHelper.isOverThreshold(13));
        Activity page = StartProgram.run(9502721, 5000);
        idle(20);
        View clean = QuickLoadActivityStartTest.find(page.getWindow().getDecorView(),
                RuntimeEnvironment.getApplication().getString(R.string.deep_clean_button));
        assertTrue(clean.isEnabled());
        clean.performClick();
        idle(30);
        assertFalse(HealthHelper.isOverThreshold(13));
        assertEquals(0, HealthHelper.getStorageLimit());
    }
}
