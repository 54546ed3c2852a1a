package com.tencent.qqpimsecure.plugin.viruskiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belvatro.security.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The scan page's header opens the scan categories (page 8720389), which count the items checked. */
@RunWith(RobolectricTestRunner.class)
public class VirusScanDetailStartTest extends VirusKillerJobs {
    @Test
    public void scanDetailCountsTheCheckedApps() throws Exception {
        Activity page = scan();
        scanned();
        page.findViewById(R.id.desc_info_more).performClick();
        Activity detail = follow(8720389);
        String riskyApps = app.getString(R.string.detail_item_risk_soft);
        assertTrue(await(() -> texts(detail).contains(riskyApps), 10000));
        List<String> shown = texts(detail);
        System.out.println("scan detail: " + shown);
        // every installed app was checked
        int apps = app.getPackageManager().getInstalledPackages(0).size();
        assertEquals(String.format(app.getString(R.string.detail_item_tips), apps), shown.get(shown.indexOf(riskyApps) + 1));
    }
}
