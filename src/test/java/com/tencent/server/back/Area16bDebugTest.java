package com.tencent.server.back;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.tencent.server.StartProgram;
import com.tencent.server.base.QQSecureApplication;
import com.tencent.server.fore.ForeEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Area16bDebugTest {
    @Test
    public void debug() throws Exception {
        StartProgram.assumeBuilt();
        Activity front = StartProgram.run(7798785, 10000);
        android.app.Application app = RuntimeEnvironment.getApplication();
        System.out.println("DBG init " + QQSecureApplication.initFinished + " ready " + ForeEngine.getInstance().isMainPageReady() + " launched " + QQSecureApplication.hasLaunched + " main " + ForeEngine.sMainActivity);
        Activity jump = StartProgram.launch(new Intent("com.belvatro.security.virus_scan").setClassName(app, "com.tencent.server.fore.QuickLoadActivity"));
        System.out.println("DBG jump " + jump);
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Thread.sleep(100);
            for (Activity a : new Activity[] {jump, front, null}) {
                if (a == null && i > 0) continue;
                Intent next = a == null ? shadowOf(app).getNextStartedActivity() : shadowOf(a).getNextStartedActivity();
                if (next != null) System.out.println("DBG started " + next + " " + next.getExtras());
            }
        }
        System.out.println("DBG init " + QQSecureApplication.initFinished + " ready " + ForeEngine.getInstance().isMainPageReady());
    }
}
