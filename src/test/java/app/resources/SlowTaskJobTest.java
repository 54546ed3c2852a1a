/*
 * Starts the whole program, takes the background worker registered as base service 4, and runs a
 * busy-looping task long enough to count as slow. The worker's running tasks are read while the
 * task runs, which gives a TaskInfo with elapsed and CPU time. That TaskInfo is handed to
 * PerfStatManager, and a new ThreadTaskMonitor later lists the task among its stored ones.
 */
package app.resources;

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

import com.obvidor.service.ServiceCache;

/** The background worker (service 4) after the start: slow tasks for the performance stats. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlowTaskJobTest {
    /** A pool task that runs long is reported with its run and CPU time and stored as a slow task. */
    @Test
    public void slowTaskIsRecorded() throws Exception {
        StartProgram.assumeBuilt();
        StartProgram.run(0, 2000);
        BackgroundWorker worker = (BackgroundWorker) ServiceCache.getBaseService(4);
        // The loop watches the clock instead of sleeping, so it uses CPU and cpuTime ends up above
        // zero.
        final long end = System.currentTimeMillis() + 1500;
        worker.addTask(new Runnable() {
            public void run() {
                long x = 0;
                while (System.currentTimeMillis() < end) x++;
            }
        }, "slowTask");
        // At 800 ms into a 1500 ms task, the task is still running.
        Thread.sleep(800);
        ThreadPoolModels.TaskInfo slow = null;
        for (ThreadPoolModels.TaskInfo t : worker.getRunningTasks()) if ("slowTask".equals(t.name)) slow = t;
        assertNotNull(slow);
        // The 700 ms threshold leaves 100 ms of slack for the delay before the task starts.
        assertTrue(slow.usedTime >= 700 && slow.cpuTime > 0 && slow.type == 1);
        PerfStatManager.getInstance().onThreadTaskAfterExecute(slow);
        // The record is stored off the test thread, so the test waits before a fresh monitor
        // instance reads it.
        Thread.sleep(1500);
        String stored = "";
        for (ThreadTaskMonitor.TaskEntry e : new ThreadTaskMonitor().getTasks()) stored += e.toKey() + " ";
        // Keys start with the task name followed by '|', so this match finds the task whatever its
        // recorded times are.
        assertTrue(stored.contains("slowTask|"));
    }
}
