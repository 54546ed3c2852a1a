package com.tencent.qqpimsecure.plugin.viruskiller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.IsolateStore;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.VirusRecord;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.resources.ListItem;
import app.resources.VirusScanHelper;

/**
 * Trust: the detail page trusts the found app, the next scan does not flag it, and the trust list
 * (page 8720390) untrusts it, so it is a risk again.
 */
@RunWith(RobolectricTestRunner.class)
public class VirusTrustStartTest extends VirusKillerJobs {
    @Test
    public void aTrustedAppIsNotFlaggedAgainUntilUntrusted() throws Exception {
        // risk level 2: the scan does not isolate it
        write(new File(app.getFilesDir(), "virus_base.txt"),
                "# version 7\ncom.example.bad,*,Trojan.Test,2\ncom.example.late,*,Adware.Test,2\n");
        scan();
        scanned();
        VirusRecord record = VirusScanHelper.getVisibleRecords(true).get(0);
        Activity detail = open(8716290, new Intent().putExtra("record", record).putExtra("from", 8716289));
        // with the privilege service ready, "More" offers isolate and trust
        assertTrue(click(detail.getWindow().getDecorView(), app.getString(R.string.button_more)));
        for (ListItem item : items(ShadowDialog.getLatestDialog().getWindow().getDecorView())) {
            if (Integer.valueOf(5).equals(item.getTag())) {
                item.getClickListener().onItemClick(item, 0);
            }
        }
        assertTrue(await(() -> IsolateStore.getInstance().getTrustRecords().size() == 1, 5000));
        // the next scan finds an app installed since, and not the trusted one
        install("com.example.late");
        scan();
        assertTrue(await(() -> riskyPackages().contains("com.example.late"), 30000));
        assertFalse(riskyPackages().contains("com.example.bad"));
        // the trust list: select the row, untrust
        Activity trusted = open(8720390, new Intent());
        ListItem[] row = new ListItem[1];
        assertTrue(await(() -> {
            for (ListItem item : items(trusted.getWindow().getDecorView())) {
                if (item.getTag() instanceof VirusRecord) {
                    row[0] = item;
                }
            }
            return row[0] != null;
        }, 10000));
        row[0].getClickListener().onItemClick(row[0], 1);
        assertTrue(click(trusted.getWindow().getDecorView(),
                String.format(app.getString(R.string.trust_submit_untrust_all_select), 1)));
        assertTrue(await(() -> riskyPackages().contains("com.example.bad"), 10000));
    }
}
