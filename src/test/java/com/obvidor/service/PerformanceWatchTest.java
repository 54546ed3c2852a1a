package com.obvidor.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tencent.server.StartProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** PerformanceWatchDog after the start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PerformanceWatchTest {

    /** The web page's performance request (info_value 2) starts the watch: thread pool and memory go to log 131074. */
    @Test
    public void performanceRequestStartsTheWatch() throws Exception {
        StartProgram.assumeBuilt();
        StartProgram.run(7798785, 30000); // the main page: the back engine starts its beacon (8210)
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("qqpimsecure.action.msg_h5_to_plugin")
                .putExtra("info_type", "type_performance_collect").putExtra("extra_params", "{\"info_value\":2}"));
        String logged = "";
        for (int i = 0; i < 50 && !logged.contains("memory use:"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            logged = "";
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("M131074")) {
                logged += item.msg + "\n";
            }
        }
        PerformanceWatchDog.getInstance().stopWatch();
        assertTrue(logged, logged.contains("ThreadPoolManager is doing"));
        assertTrue(logged, logged.contains("memory use:"));
    }
}
