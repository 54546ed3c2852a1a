/*
 * After a scan, waits for IsolateStore to hold an isolated record and then opens isolation page
 * 8720386. It collects the package name of each list row whose tag is a VirusRecord and skips
 * other rows. The list must be exactly com.example.bad, so any extra or missing isolated app fails
 * the test.
 */
package com.tencent.qqpimsecure.plugin.viruskiller;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.tencent.qqpimsecure.plugin.viruskiller.common.data.VirusRecord;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.resources.ListItem;

@RunWith(RobolectricTestRunner.class)
public class VirusIsolationStartTest extends VirusKillerJobs {
    @Test
    public void scanIsolatesTheHighRiskAppAndTheIsolationListShowsIt() throws Exception {
        scan();
        scanned();
        // The wait's result is not asserted; an empty store shows up as a wrong row list in the
        // check below.
        await(() -> !com.tencent.qqpimsecure.plugin.viruskiller.common.data.IsolateStore.getInstance().getIsolatedRecords().isEmpty(), 20000);
        Activity isolation = open(8720386, new Intent());
        List<String> rows = new ArrayList<String>();
        for (ListItem item : items(isolation.getWindow().getDecorView())) {
            if (item.getTag() instanceof VirusRecord) {
                rows.add(((VirusRecord) item.getTag()).entity.packageName);
            }
        }
        System.out.println("isolated: " + rows);
        assertEquals(java.util.Collections.singletonList("com.example.bad"), rows);
    }
}
