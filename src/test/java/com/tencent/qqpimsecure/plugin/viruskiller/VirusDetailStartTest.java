/*
 * Runs scan and scanned, takes the first visible virus record from VirusScanHelper and opens
 * detail page 8716290. The record and a "from" value of 8716289 are passed as extras. The page
 * text must then name either the threat or its package.
 */
package com.tencent.qqpimsecure.plugin.viruskiller;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tencent.qqpimsecure.plugin.viruskiller.common.data.VirusRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.resources.VirusScanHelper;

@RunWith(RobolectricTestRunner.class)
public class VirusDetailStartTest extends VirusKillerJobs {
    @Test
    public void detailPageShowsTheFoundRisk() throws Exception {
        scan();
        scanned();
        // get(0) throws if no record is visible, which fails the test before the page opens.
        VirusRecord record = VirusScanHelper.getVisibleRecords(true).get(0);
        Activity detail = open(8716290, new Intent().putExtra("record", record).putExtra("from", 8716289));
        String shown = texts(detail).toString();
        System.out.println("detail page: " + shown);
        assertTrue(shown.contains("Trojan.Test") || shown.contains("com.example.bad"));
    }
}
