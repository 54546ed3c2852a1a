package com.tencent.server.fore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.tencent.server.StartProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Safe download: a downloaded APK opened with the app (VIEW, APK type) is handed to plugin 133's
 * scan (todo 8720399); the screen closes once the plugin has taken it (while 133 cannot take it,
 * the request is repeated every second and the screen stays).
 */
@RunWith(RobolectricTestRunner.class)
public class SafeDownloadActivityTest {
    @Test
    public void apkIsHandedToPlugin133AndTheScreenCloses() throws Exception {
        StartProgram.assumeBuilt();
        StartProgram.run(7798785, 8000);
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW).setClassName(app, SafeDownloadActivity.class.getName())
                .setDataAndType(Uri.parse("file:///sdcard/Download/game.apk"), "application/vnd.android.package-archive");
        Activity activity = StartProgram.launch(view);
        for (int i = 0; i < 30 && activity != null && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue("plugin 133 took the APK", activity == null || activity.isFinishing());
    }
}
