package com.tencent.qqpimsecure.plugin.main.qqbrowser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.tencent.server.StartProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Opening a link of plugin 119 (BrowserLauncher.openUrl, through host service 12's package
 * look-ups) with two browsers installed: the link, made http, opens in the default browser.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserLauncherTest {
    public static void browser(Application app, String pkg, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        info.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/page")), info);
    }

    @Test
    public void linkOpensInTheDefaultBrowser() throws Exception {
        StartProgram.assumeBuilt();
        StartProgram.run(7798785, 8000);
        Application app = RuntimeEnvironment.getApplication();
        browser(app, "org.example.one", "Browser One");
        browser(app, "org.example.two", "Browser Two");
        // the platform resolves the first as the default
        assertEquals("org.example.one", BrowserLauncher.openUrl(app, "127.0.0.1/page"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("org.example.one", started.getComponent().getPackageName());
        assertEquals("http://127.0.0.1/page", started.getDataString());
    }
}
