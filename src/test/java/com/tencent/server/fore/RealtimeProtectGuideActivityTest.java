/*
 * Opens the realtime-protection guide for plugin 133 with the app's AccessService listed as an
 * enabled accessibility service, then clicks Open now. It checks that failure text appears in a
 * window-manager overlay and that the guide is not finished. Next it registers a resolver for the
 * app-details settings intent and clicks Try again. It then expects success text, a finished
 * guide, and that settings intent as the next activity the application started. find and inOverlay
 * look views up by visible text, and inOverlay walks every view added to the window manager.
 */
package com.tencent.server.fore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.qqpimsecure.dao.SettingsDao;
import com.tencent.server.StartProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Realtime-protection guide: "Open now" runs the grant script (the app's settings screen). When no
 * screen can open it the overlay shows the failure; "Try again" then succeeds and the guide is done.
 */
@RunWith(RobolectricTestRunner.class)
public class RealtimeProtectGuideActivityTest {

    /**
     * Unlike QuickLoadActivityStartTest.find, only a TextView that is VISIBLE matches, so a hidden
     * view with the same label is skipped. The children of a hidden group are still searched,
     * because visibility is tested only on TextViews.
     */
    static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))
                && v.getVisibility() == View.VISIBLE) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Walks every root view that the window-manager shadow has recorded as added, in order, and
     * returns the first visible match. Returns null if no view shows the text.
     */
    static TextView inOverlay(Application app, String text) {
        WindowManager wm = (WindowManager) app.getSystemService(WindowManager.class);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            TextView t = find(v, text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void grantScriptFailsWithoutTheSettingsScreenAndSucceedsOnRetry() throws Exception {
        StartProgram.assumeBuilt();
        Application app = RuntimeEnvironment.getApplication();
        // Writes the package/.AccessService form into the secure setting, and does so before the
        // activity is built.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/.AccessService");
        RealtimeProtectGuideActivity a = Robolectric.buildActivity(RealtimeProtectGuideActivity.class,
                new Intent(app, RealtimeProtectGuideActivity.class).putExtra("pi_id", 133)).setup().get();
        find(a.getWindow().getDecorView(), "Open now").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No activity resolves the app-details intent yet, so this first attempt is the failing
        // case.
        assertNotNull(inOverlay(app, "Grant failed"));
        assertFalse(SettingsDao.getInstance().isGuideFinished());

        // Builds the app-details intent with a package: uri for this app and registers a settings
        // activity for it, so that starting it can now resolve.
        Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + app.getPackageName()));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "AppDetails";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(settings, info);
        // The retry button is looked up in the overlay, so a missing Try again throws a
        // NullPointerException here rather than failing an assertion.
        inOverlay(app, "Try again").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(inOverlay(app, "Permission granted"));
        assertTrue(SettingsDao.getInstance().isGuideFinished());
        // The started settings intent is read from the application shadow, which is where the
        // successful grant is expected to leave it.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
