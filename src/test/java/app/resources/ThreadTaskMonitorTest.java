/*
 * Checks how ThreadTaskMonitor keeps slow task records. Saving the same task id twice keeps one
 * entry with the later values, the list is ordered from highest CPU time down and capped at 15,
 * and clearTasks empties it. The application's static context is set by reflection before any
 * monitor is built.
 */
package app.resources;

import static org.junit.Assert.*;

import com.tencent.server.base.QQSecureApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThreadTaskMonitorTest {

    @Test
    public void aLongTaskHandedInAgainIsRecordedOnceAndOnlyTheSlowest15Stay() throws Exception {
        Field context = QQSecureApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        ThreadTaskMonitor monitor = new ThreadTaskMonitor();
        // the same running task reported at two UI pauses
        monitor.saveRecord(7, "scan", 200000, 1500);
        // The second record for id 7 replaces the first, which gives the key scan|260000|1800.
        monitor.saveRecord(7, "scan", 260000, 1800);
        ArrayList<ThreadTaskMonitor.TaskEntry> tasks = monitor.getTasks();
        assertEquals(1, tasks.size());
        assertEquals("scan|260000|1800", tasks.get(0).toKey());

        // Fifteen more tasks with CPU times from 1000 to 15000 make 16 entries; with the cap of
        // 15, t1 at 1000 is dropped, and the list runs t15 down to t2 and then scan at 1800.
        for (int i = 1; i <= 15; i++) {
            monitor.saveRecord(100 + i, "t" + i, 190000, i * 1000);
        }
        tasks = monitor.getTasks();
        assertEquals(15, tasks.size());
        assertEquals("t15", tasks.get(0).name);
        assertEquals("scan", tasks.get(14).name); // t1, with the least CPU time, was dropped
        monitor.clearTasks();
        assertEquals(0, monitor.getTasks().size());
    }
}
