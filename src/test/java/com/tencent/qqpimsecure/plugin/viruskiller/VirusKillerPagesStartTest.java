/*
 * Runs two pages in one program start. First it opens a settings page and clicks its item tagged
 * 30, with an update file at the base's own version. Then it opens the risk-app picker, whose rows
 * are read back through tags.
 */
package com.tencent.qqpimsecure.plugin.viruskiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.resources.ListItem;
import pelmelix.fg.module.qscanner.QScanManager;

@RunWith(RobolectricTestRunner.class)
public class VirusKillerPagesStartTest extends VirusKillerJobs {
    @Test
    public void noNewerBaseLeavesTheVersionAndThePickerListsTheApps() throws Exception {
        File update = new File(app.getFilesDir(), "virus_base_update.txt");
        // This update file lists version 7, the same version setUp wrote into the base, so after
        // the click and a 3 s run the version code is expected to stay 7.
        write(update, "# version 7\ncom.example.good,*,Adware.Test,2\n");
        Activity settings = open(8781823, new Intent());
        for (ListItem item : items(settings.getWindow().getDecorView())) {
            // Items with no tag or a non-Integer tag compare unequal and are skipped, and every
            // item tagged 30 is clicked.
            if (Integer.valueOf(30).equals(item.getTag())) {
                item.getClickListener().onItemClick(item, 0);
            }
        }
        pump(3000);
        assertEquals(7, QScanManager.getVersionCode(app));
        // the same start: the risk-app picker lists the installed apps
        Activity picker = open(8720385, new Intent());
        // the picker reads the apps on a worker thread
        assertTrue(await(() -> tags(picker).contains("com.example.bad"), 10000));
        System.out.println("picker rows: " + tags(picker));
    }

    /**
     * Lists each ListItem's tag as text, in view-tree order; an untagged item gives the string
     * null, so the list always has one entry per item.
     */
    static List<String> tags(Activity a) {
        List<String> names = new ArrayList<String>();
        for (ListItem item : items(a.getWindow().getDecorView())) {
            names.add(String.valueOf(item.getTag()));
        }
        return names;
    }
}
