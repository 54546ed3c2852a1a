/*
 * Checks that UHAnalytics, a static front for a recorder that can be swapped, keeps counters in
 * memory, writes them through the database recorder on save, and loads them through a new recorder
 * on initData. The recorder is static state shared by the whole process, so dropRecorder resets it
 * after each test. Each kind of counter is read back with getUHString by index.
 */
package com.belvatro.framework.userhabit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import meri.pluginsdk.PluginContext2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UHRecorderDBTest {

    private static IUHRecorder newRecorder() {
        PluginContext2 pc = new PluginContext2(null);
        pc.appContext = RuntimeEnvironment.getApplication();
        return UHRecorderFactory.createDBRecorder(pc);
    }

    @After
    public void dropRecorder() {
        // Without this, the next test would inherit a recorder and its data.
        UHAnalytics.setRecorder(null);
    }

    @Test
    public void recordedHabitsAreStoredAndReadBackForTheUpload() {
        UHAnalytics.setRecorder(newRecorder());
        // clear empties the counters and sets the begin time, here 1000, which must survive the
        // reload below.
        UHAnalytics.clear(1000L);
        UHAnalytics.changeDataCount("dxxh_44");
        UHAnalytics.changeDataCount("dxxh_44");
        UHAnalytics.changeUHOpen("dxxh_8");
        // Accumulated numbers add up, 5 + 7 giving 12; accumulated contents are joined with ';' in
        // call order.
        UHAnalytics.changeAccumulateNumDataCount("dxxh_13", 5);
        UHAnalytics.changeAccumulateNumDataCount("dxxh_13", 7);
        UHAnalytics.changeAccumulateContentDataCount("zsyyt_9", "||404");
        UHAnalytics.changeAccumulateContentDataCount("zsyyt_9", "||100");
        assertTrue(UHAnalytics.save());

        // The background plugin starts again: a new recorder reads what was stored.
        UHAnalytics.setRecorder(newRecorder());
        // A new recorder starts with nothing in memory, so initData must load what save wrote for
        // the counters to come back.
        assertTrue(UHAnalytics.initData());
        assertFalse(UHAnalytics.isEmpty());
        assertEquals(1000L, UHAnalytics.getBeginTime());
        // Each index gives one kind of counter as a JSON object from key to value; the two
        // changeDataCount calls give 2.
        assertEquals("{\"dxxh_44\":2}", UHAnalytics.getUHString(0));
        assertEquals("{\"dxxh_8\":1}", UHAnalytics.getUHString(1));
        assertEquals("{\"dxxh_13\":12}", UHAnalytics.getUHString(3));
        assertEquals("{\"zsyyt_9\":\"||404;||100\"}", UHAnalytics.getUHString(4));

        // After an upload the data is cleared, also in the store.
        UHAnalytics.clear(2000L);
        UHAnalytics.setRecorder(newRecorder());
        UHAnalytics.initData();
        assertTrue(UHAnalytics.isEmpty());
        assertEquals(2000L, UHAnalytics.getBeginTime());
    }

    @Test
    public void withoutARecorderNothingIsRecorded() {
        // With no recorder set, a change returns false and records nothing.
        assertFalse(UHAnalytics.changeDataCount("dxxh_44"));
        assertTrue(UHAnalytics.isEmpty());
        // Called only to show that it does not throw when no recorder is set.
        UHAnalytics.stopResident("zsyyt_6");
    }
}
