package com.tencent.qqpimsecure.plugin.viruskiller;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.belvatro.security.R;
import com.tencent.server.StartProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Safe download: a browser hands an APK download to the app (VIEW, APK type); SafeDownloadActivity
 * sends the link to plugin 133 (todo 8720399), whose link check calls it risky (URL cloud level 2)
 * and puts up the risk dialog (desktop view 8716547, result type 4).
 */
@RunWith(RobolectricTestRunner.class)
public class VirusSafeDownloadStartTest extends VirusKillerJobs {
    @Test
    public void aRiskyApkDownloadIsCheckedAndTheRiskDialogComesUp() throws Exception {
        String link = "http://127.0.0.1/files/risky.apk";
        urlBase(link + ",2,com.example.risky,Risky,3,3.0\n");
        start();
        StartProgram.launch(new Intent(Intent.ACTION_VIEW)
                .setClassName(app, "com.tencent.server.fore.SafeDownloadActivity")
                .setDataAndType(Uri.parse(link), "application/vnd.android.package-archive"));
        follow(8720387);
        follow(8716547);
        System.out.println("safe download dialog: " + windowTexts());
        assertTrue(windowTexts().toString().contains("com.example.risky" + app.getString(R.string.apk_link_has_danger_action)));
    }
}
