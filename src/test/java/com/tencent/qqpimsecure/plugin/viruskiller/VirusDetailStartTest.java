package com.tencent.qqpimsecure.plugin.viruskiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.VirusRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.resources.VirusScanHelper;

@RunWith(RobolectricTestRunner.class)
public class VirusDetailStartTest extends VirusKillerJobs {
    /** The detail page shows the found risk; Uninstall hands the app to the system uninstaller. */
    @Test
    public void detailPageShowsTheFoundRiskAndUninstallsIt() throws Exception {
        scan();
        scanned();
        VirusRecord record = VirusScanHelper.getVisibleRecords(true).get(0);
        Activity detail = open(8716290, new Intent().putExtra("record", record).putExtra("from", 8716289));
        String shown = texts(detail).toString();
        System.out.println("detail page: " + shown);
        assertTrue(shown.contains("Trojan.Test") || shown.contains("com.example.bad"));
        assertTrue(click(detail.getWindow().getDecorView(), app.getString(R.string.uninstall)));
        ShadowActivity.IntentForResult uninstall = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, uninstall.intent.getAction());
        assertEquals("package:com.example.bad", uninstall.intent.getDataString());
        // the user confirms: the app is gone, the system uninstaller answers without a result
        shadowOf(app.getPackageManager()).removePackage("com.example.bad");
        shadowOf(detail).receiveResult(uninstall.intent, Activity.RESULT_CANCELED, null);
        assertTrue(await(detail::isFinishing, 5000));
        assertTrue(riskyPackages().isEmpty());
    }
}
