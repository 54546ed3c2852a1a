/*
 * Starts the program on view 7798785 and opens DataManagerActivity. It then polls until
 * Robolectric's package manager records a package whose data was cleared, and expects the app's
 * own package to be among them.
 */
package com.tencent.server.fore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.server.StartProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * Manage space (the manifest's manageSpaceActivity): plugin 123 is not installed after the start,
 * so its request (todo 8060958) is not taken and the app's data is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class DataManagerActivityTest {
    /**
     * Returns the list that the package manager shadow keeps of packages whose user data was
     * cleared. The list stays empty until a clear is requested.
     */
    static java.util.List<String> cleared(Application app) {
        return ((ShadowApplicationPackageManager) Shadow.extract(app.getPackageManager())).getClearedApplicationUserDataPackages();
    }

    @Test
    public void manageSpaceClearsTheAppDataWhenPlugin123CannotTakeIt() throws Exception {
        StartProgram.assumeBuilt();
        StartProgram.run(7798785, 8000);
        Application app = RuntimeEnvironment.getApplication();
        StartProgram.launch(new Intent().setClassName(app, DataManagerActivity.class.getName()));
        // Runs at most 60 rounds. Each round advances the main looper by 500 ms and sleeps 100 ms
        // of real time, so the wait is bounded at 30 s of looper time and about 6 s of wall time.
        // The loop stops as soon as any package has been cleared.
        for (int i = 0; i < 60 && cleared(app).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Thread.sleep(100);
        }
        assertTrue(cleared(app).contains(app.getPackageName()));
    }
}
