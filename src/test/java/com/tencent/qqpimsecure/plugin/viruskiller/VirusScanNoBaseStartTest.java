/*
 * With the base file that setUp wrote deleted, opening the scan page must show the init-failure
 * title within 20 s and record no risky package.
 */
package com.tencent.qqpimsecure.plugin.viruskiller;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VirusScanNoBaseStartTest extends VirusKillerJobs {
    @Test
    public void withoutAVirusBaseTheScanReportsInitFailureAndFindsNothing() throws Exception {
        // Deleted before scan starts the program, so the scanner finds no base at the path setUp
        // supplied.
        new File(app.getFilesDir(), "virus_base.txt").delete();
        Activity page = scan();
        String title = app.getString(com.belvatro.security.R.string.state_scan_init_fail_title);
        assertTrue(await(() -> texts(page).contains(title), 20000));
        assertTrue(riskyPackages().isEmpty());
    }
}
