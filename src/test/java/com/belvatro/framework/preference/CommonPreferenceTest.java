/*
 * Checks that CommonPreference stores values per file name. A second instance on the same file
 * reads what the first one saved, an instance on another file does not, and clear through one
 * instance is seen by the other. The open helper supplies the Robolectric application as the
 * plugin context's app context.
 */
package com.belvatro.framework.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import meri.pluginsdk.PluginContext2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonPreferenceTest {

    private static CommonPreference open(String file) {
        PluginContext2 pc = new PluginContext2(null);
        pc.appContext = RuntimeEnvironment.getApplication();
        return new CommonPreference(pc, file);
    }

    @Test
    public void valuesSurviveANewInstanceOfTheSameFileOnly() {
        CommonPreference cpref = open("cpref");
        cpref.saveInt("c_vc", 7);
        cpref.saveString("local_telephone", "13300000000");
        cpref.saveBoolean("first_enter", false);

        CommonPreference again = open("cpref");
        assertEquals(7, again.loadInt("c_vc", 0));
        assertEquals("13300000000", again.loadString("local_telephone", ""));
        assertFalse(again.loadBoolean("first_enter", true));
        // A different file name has none of these values, so the default 0 comes back.
        assertEquals(0, open("tianyi").loadInt("c_vc", 0));

        assertTrue(again.clear());
        // These reads go through the first instance after the second one cleared the file, so they
        // see the cleared store and return their defaults.
        assertEquals(-1L, cpref.loadLong("c_vc_time", -1L));
        assertEquals(0, cpref.loadInt("c_vc", 0));
    }
}
