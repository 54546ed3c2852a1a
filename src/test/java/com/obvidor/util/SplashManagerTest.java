/*
 * Checks SplashManager's choice of a pushed splash. The push is withheld until a.png, the last
 * segment of the push's one item, exists in the app's files/splash folder. It is then returned as
 * a ConfRecord with the push's value as jumpTarget and its code as showSeconds, and withheld again
 * after three markShown calls. The manager is a getInstance singleton, so pickBestSplash and
 * markShown act on the state that addSplash filled.
 */
package com.obvidor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.tencent.qqpimsecure.model.ConfRecord;
import com.tencent.server.StartProgram;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.resources.ListResponse;

/**
 * Business splash of a cold start: a pushed splash (push 516) is picked while its image is on disk,
 * at most three times.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashManagerTest {
    @Test
    public void pushedSplashIsPickedWhileItsImageExistsAndAtMostThreeTimes() throws Exception {
        StartProgram.assumeBuilt();
        SplashManager manager = SplashManager.getInstance();
        ListResponse push = new ListResponse();
        push.items = new ArrayList<String>(Arrays.asList("http://127.0.0.1/s/a.png"));
        push.value = "7798785";
        push.code = "2";
        manager.addSplash(push);
        assertNull("no image on disk yet", manager.pickBestSplash());

        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "splash");
        dir.mkdirs();
        // A zero-byte file is enough here: only the file's presence is needed for the pick to
        // succeed.
        new FileOutputStream(new File(dir, "a.png")).close();
        ConfRecord record = manager.pickBestSplash();
        assertNotNull(record);
        assertEquals("7798785", record.jumpTarget);
        assertEquals(2, record.showSeconds);
        // Three shows reach the limit, so the next pick returns null even though the image is
        // still on disk.
        for (int i = 0; i < 3; i++) {
            manager.markShown();
        }
        assertNull("shown three times", manager.pickBestSplash());
    }
}
