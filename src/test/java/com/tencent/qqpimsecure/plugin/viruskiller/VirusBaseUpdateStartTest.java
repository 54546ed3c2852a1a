/*
 * Writes a version 9 virus-base file into the app's files directory and opens settings page
 * 8781823. It finds the list row tagged 30, clicks it, and waits until QScanManager reports
 * version 9. A scan must then flag com.example.good, which the file lists as Adware.Test. open,
 * items, await, scan and riskyPackages are inherited from VirusKillerJobs.
 */
package com.tencent.qqpimsecure.plugin.viruskiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.resources.ListItem;
import pelmelix.fg.module.qscanner.QScanManager;

@RunWith(RobolectricTestRunner.class)
public class VirusBaseUpdateStartTest extends VirusKillerJobs {
    @Test
    public void settingsUpdateInstallsTheNewerVirusBase() throws Exception {
        File update = new File(app.getFilesDir(), "virus_base_update.txt");
        write(update, "# version 9\ncom.example.bad,*,Trojan.Test,1\ncom.example.good,*,Adware.Test,2\n");
        Activity settings = open(8781823, new Intent());
        ListItem updateRow = null;
        // Every row is checked and the last one tagged 30 is kept; null after the loop means the
        // page has no such row.
        for (ListItem item : items(settings.getWindow().getDecorView())) {
            if (Integer.valueOf(30).equals(item.getTag())) {
                updateRow = item;
            }
        }
        assertNotNull("the settings page lists the virus-base update row", updateRow);
        updateRow.getClickListener().onItemClick(updateRow, 0);
        // The wait's result is ignored here; the assertEquals below fails instead if the version
        // never reaches 9.
        await(() -> QScanManager.getVersionCode(app) == 9, 10000);
        System.out.println("base version after update: " + QScanManager.getVersionCode(app));
        assertEquals(9, QScanManager.getVersionCode(app));
        // a scan now judges by the new base
        scan();
        assertTrue(await(() -> riskyPackages().contains("com.example.good"), 30000));
    }
}
