/*
 * Checks that a plugin record written through PiInfoDao is what PiManagerBase.isPiEnabled reports.
 * A saved state of 2 reads as enabled, and after an update to state 1 it reads as disabled. Plugin
 * 119 reads as enabled although nothing was stored for it, and an id that was never saved reads as
 * disabled.
 */
package com.tencent.server.base;

import static org.junit.Assert.*;

import android.os.Bundle;

import com.tencent.qqpimsecure.dao.PiInfoDao;

import java.lang.reflect.Field;
import java.util.Collections;

import meri.pluginsdk.IPiInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PiEnabledStatusTest {

    @Test
    public void statusStoredThroughPiInfoDaoIsWhatIsPiEnabledReads() throws Exception {
        // Sets the static sContext field by reflection to the Robolectric application before the
        // manager and DAO are created, so both have a context to use.
        Field context = QQSecureApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        // An empty onPiCommand override is enough here, because the test only calls isPiEnabled.
        PiManagerBase manager = new PiManagerBase() {
            @Override
            public void onPiCommand(int command, Bundle data) {
            }
        };
        PiInfoDao dao = PiInfoDao.getInstance();
        IPiInfo info = new IPiInfo();
        info.id = 145;
        info.version = 1;
        info.state = 2;
        // Both DAO calls are expected to return 0. The same info object is reused, so the later
        // update targets id 145 and only its state differs.
        assertEquals(0, dao.savePiInfos(Collections.singletonList(info)));
        assertTrue(manager.isPiEnabled(145));

        info.state = 1;
        assertEquals(0, dao.updatePiInfos(Collections.singletonList(info), 3));
        assertFalse(manager.isPiEnabled(145));
        // the built-in default of the main plugin, and an id nothing stored
        assertTrue(manager.isPiEnabled(119));
        assertFalse(manager.isPiEnabled(147));
    }
}
