package com.tencent.qqpimsecure.plugin.deepclean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.belvatro.security.R;
import com.tencent.server.StartProgram;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Deep clean (plugin 145) from the program's start: an app is uninstalled (PACKAGE_REMOVED), the
 * background half measures the files it left, the prompt (desktop view 9502723) names the app,
 * and "Clean now" deletes them.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepCleanUninstallTest {
    @Test
    public void uninstallPromptCleansLeftovers() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        DeepCleanJobsTest.file(root, "Android/data/com.example.gone/files/a.bin", 4000);
        com.tencent.qqpimsecure.plugin.BuiltInStart.launcherUntilInstalled(145);
        android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
        // the app is uninstalled: the background half measures its leftovers and the prompt opens
        c.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_PACKAGE_REMOVED,
                android.net.Uri.parse("package:com.example.gone")));
        android.content.Intent prompt = null;
        for (int i = 0; i < 40 && (prompt == null || !"p.id:9502723".equals(prompt.getDataString())); i++) {
            Thread.sleep(100);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            StartProgram.startServices(org.robolectric.RuntimeEnvironment.getApplication()); // the back half's request to the fore side
            prompt = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        org.junit.Assert.assertNotNull("no leftover prompt", prompt);
        org.robolectric.android.controller.ActivityController<com.tencent.server.fore.DeskTopActivity> controller =
                org.robolectric.Robolectric.buildActivity(com.tencent.server.fore.DeskTopActivity.class, prompt).setup();
        android.app.Activity desk = controller.get();
        java.lang.reflect.Field field = com.tencent.server.fore.DeskTopActivity.class.getDeclaredField("desktopView");
        field.setAccessible(true);
        android.view.View prompted = (android.view.View) field.get(desk); // the prompt has a window of its own
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        prompted.findViewsWithText(found, "com.example.gone was uninstalled", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
        // "Clean now" deletes the leftovers
        java.util.ArrayList<android.view.View> buttons = new java.util.ArrayList<>();
        prompted.findViewsWithText(buttons, c.getString(R.string.clean_immediatly), android.view.View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        assertTrue(desk.isFinishing());
        controller.pause().stop().destroy(); // the prompt cleans when it closes
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int i = 0; i < 40 && new File(root, "Android/data/com.example.gone").exists(); i++) {
            Thread.sleep(100);
        }
        assertFalse(new File(root, "Android/data/com.example.gone").exists());
    }
}
