/*
 * Checks AlarmScheduler against Robolectric's AlarmManager shadow. writeRecord schedules a
 * PendingIntent aimed at BackTimerReceiver that carries the scheduler's two constructor values and
 * the caller's extras, and resolveCode with the same two values cancels it. A bundle that already
 * holds "p.id", or a null bundle, is refused with -9 and nothing is scheduled.
 */
package com.obvidor.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.server.back.BackTimerReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerTest {

    /**
     * Reads the shadow of the application's AlarmManager, where scheduled alarms are recorded.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void pluginAlarmTargetsTimerReceiverWithPluginId() {
        Bundle b = new Bundle();
        b.putString("k", "v");
        // 119 comes back as "p.id" and 1 as "p.r.tp" in the fired intent.
        AlarmScheduler s = new AlarmScheduler(119, 1);
        // 0 means scheduled; 7 and 0 are passed again to resolveCode below to cancel this alarm.
        assertEquals(0, s.writeRecord(b, 7, 0, AlarmManager.RTC, System.currentTimeMillis() + 60000));
        ShadowAlarmManager.ScheduledAlarm a = alarms().getNextScheduledAlarm();
        assertNotNull(a);
        Intent fired = shadowOf(a.operation).getSavedIntent();
        assertEquals(BackTimerReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals(119, fired.getIntExtra("p.id", -1));
        assertEquals(1, fired.getIntExtra("p.r.tp", -1));
        // Extras supplied by the caller are copied into the intent next to the scheduler's own.
        assertEquals("v", fired.getStringExtra("k"));
        // The PendingIntent must be created immutable.
        assertTrue(shadowOf(a.operation).isImmutable());
        // cancelling by request code removes it
        assertEquals(0, s.resolveCode(7, 0));
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void bundleThatAlreadyNamesATargetIsRefused() {
        Bundle b = new Bundle();
        b.putInt("p.id", 5);
        // "p.id" is written by the scheduler itself, so a bundle that already holds it is refused.
        assertEquals(-9, new AlarmScheduler(119, 1).writeRecord(b, 8, 0, AlarmManager.RTC, 1000L));
        assertEquals(-9, new AlarmScheduler(119, 1).writeRecord(null, 8, 0, AlarmManager.RTC, 1000L));
        assertNull(alarms().getNextScheduledAlarm());
    }
}
