package com.tencent.server.back;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.tencent.server.StartProgram;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.shadows.ShadowAlarmManager;

/** Plugin alarms (service 3) after the start: BackTimerReceiver fires todo 18 into the plugin. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginAlarmJobTest {
    /** The alarm plugin 501 sets through service 3 fires todo 18 into the plugin. */
    @Test
    public void pluginAlarmFiresTodo18() throws Exception {
        StartProgram.assumeBuilt();
        StartProgram.run(0, 45000); // the back engine loads its plugins in 15 s steps
        Context app = RuntimeEnvironment.getApplication();
        // the back half of plugin 501 sets its pull alarm through its context's service 3 (PiCtSecurityUD, message 0)
        meri.pluginsdk.PluginContext2 context = BackPiManager.getInstance().getLoadedPi(501);
        assertNotNull("the back half of 501 is loaded", context);
        app.resources.RecordWriter writer = (app.resources.RecordWriter) context.getService(3);
        assertEquals(0, writer.writeRecordRange(new android.os.Bundle(), 10001, 1, 0, android.os.SystemClock.elapsedRealtime() + 10000, 3600000));
        Intent fired = null;
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getIntExtra("p.id", -1) == 501) fired = i;
        }
        assertNotNull(fired);
        java.lang.reflect.Field count = Class.forName("com.belvatro.security.plugin.ctsecurity.bg.PiCtSecurityUD").getDeclaredField("alarmCount");
        count.setAccessible(true);
        int before = count.getInt(null);
        new BackTimerReceiver().onReceive(app, fired);
        for (int i = 0; i < 30 && count.getInt(null) == before; i++) {
            Thread.sleep(100); // the timer task runs on the task scheduler, then posts to the main thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(before + 1, count.getInt(null));
    }
}
