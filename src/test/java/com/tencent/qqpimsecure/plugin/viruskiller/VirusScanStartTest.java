/*
 * Opens the scan page on the base setUp wrote, which lists com.example.bad with any signature, and
 * expects it to be the only risky package.
 */
package com.tencent.qqpimsecure.plugin.viruskiller;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VirusScanStartTest extends VirusKillerJobs {
    @Test
    public void virusScanFromTheScanActionFindsTheListedAppOnly() throws Exception {
        scan();
        // scanned does not fail on timeout; the size check below does.
        scanned();
        List<String> risky = riskyPackages();
        System.out.println("scan found: " + risky);
        assertEquals(1, risky.size());
        assertEquals("com.example.bad", risky.get(0));
    }
}
