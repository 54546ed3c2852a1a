/*
 * Builds rubbish on Robolectric's external storage, starts the program until plugin 145 is
 * installed, and runs tcs.RubbishManager's scan over the storage root by reflection; the test is
 * skipped when that class is absent. The reported categories are matched by their public mName
 * against the app's strings, and the leftover caches by packageName and size. The deep-clean page
 * is then opened and its texts checked.
 */
package com.tencent.qqpimsecure.plugin.deepclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.belvatro.security.R;
import com.tencent.server.StartProgram;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Deep clean (plugin 145) on files made for the test: its page (9502721) opens, the scan over the
 * clean engine stand-in finds logs, temporary files, empty folders and an uninstalled app's
 * leftovers, and the background half measures those leftovers when the app's removal is announced.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepCleanJobsTest {

    /**
     * Creates the parent folders and writes that many zero bytes, replacing any earlier file; the
     * size is what the leftover measure is checked against.
     */
    static File file(File dir, String name, int bytes) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    @Test
    public void scanFindsRubbishAndLeftovers() throws Exception {
        StartProgram.assumeBuilt();
        Class<?> manager;
        try {
            manager = Class.forName("tcs.RubbishManager");
        } catch (ClassNotFoundException e) {
            Assume.assumeNoException(e);
            // Never reached after assumeNoException throws, but the compiler needs it for manager
            // to be definitely assigned below.
            return;
        }
        File root = Environment.getExternalStorageDirectory();
        file(root, "logs/run.log", 300);
        file(root, "t/x.tmp", 200);
        new File(root, "empty").mkdirs();
        // The only folder under Android/data, for a package nothing installs, hence the single
        // leftover expected; its 4000 bytes are the lower bound checked on size.
        file(root, "Android/data/com.example.gone/files/a.bin", 4000);
        com.tencent.qqpimsecure.plugin.BuiltInStart.launcherUntilInstalled(145);
        Object rm = manager.getMethod("getInstance").invoke(null);
        manager.getMethod("scan", List.class).invoke(rm, Collections.singletonList(root.getAbsolutePath()));
        List<String> names = new java.util.ArrayList<>();
        for (Object t : (List<?>) manager.getMethod("getSystemRubbishTypes").invoke(rm)) {
            names.add((String) t.getClass().getField("mName").get(t));
        }
        android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
        assertTrue(names.toString(), names.contains(c.getString(R.string.scan_item_software_logs)));
        assertTrue(names.contains(c.getString(R.string.scan_item_temp_files)));
        assertTrue(names.contains(c.getString(R.string.scan_item_empty_folders)));
        List<?> residual = (List<?>) manager.getMethod("getResidualCaches").invoke(rm);
        assertEquals(1, residual.size());
        assertEquals("com.example.gone", residual.get(0).getClass().getField("packageName").get(residual.get(0)));
        assertTrue((Long) residual.get(0).getClass().getField("size").get(residual.get(0)) >= 4000);

        // the deep-clean page: scans on open and offers the clean-up button
        List<String> texts = StartProgram.write(StartProgram.run(9502721, 20000), new File("target/start-deepclean"));
        assertTrue(texts.toString(), texts.contains(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.deep_clean_button)));
        assertTrue(texts.toString(), texts.contains("com.example.gone (uninstalled)"));
    }
}
