package com.tencent.qqpimsecure.plugin.quickpanel;

import com.tencent.server.StartProgram;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Area8bDebugTest {
    @Test
    public void dbg() throws Exception {
        StartProgram.assumeBuilt();
        android.app.ActivityManager am = (android.app.ActivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService("activity");
        android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
        mi.totalMem = 2048L << 20; mi.availMem = 1024L << 20;
        if (Boolean.getBoolean("bigmem")) org.robolectric.Shadows.shadowOf(am).setMemoryInfo(mi);
        StartProgram.run(0, 20000);
        android.app.Activity a = StartProgram.run(Integer.getInteger("dbgpage", 0xe7ffff), 20000);
        System.out.println("DBG front " + a + " " + StartProgram.write(a, new java.io.File("/tmp/area8b-out")));
        for (int id : new int[] {119, 145, 147, 161, 231}) {
            meri.pluginsdk.IPiInfo i = com.tencent.qqpimsecure.dao.PiInfoDao.getInstance().getPiInfo(id);
            System.out.println("DBG " + id + " info=" + (i == null ? null : i.state + " deps=" + i.dependencies));
            System.out.println("DBG enabled=" + com.tencent.server.fore.ForePiManager.getInstance().isPiEnabled(id));
            try {
                System.out.println("DBG loaded=" + com.tencent.server.fore.ForePiManager.getInstance().getLoadedPi(id));
            } catch (Throwable t) { t.printStackTrace(System.out); }
        }
    }
}
