package com.tencent.qqpimsecure.plugin.passwordsystem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.tencent.server.StartProgram;
import com.tencent.server.base.PiManagerBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class A910bDebugTest {
    static void p(String s) { System.out.println("DBG " + s); }
    static void info() {
        meri.pluginsdk.IPiInfo i = com.tencent.qqpimsecure.dao.PiInfoDao.getInstance().getPiInfo(123);
        p("info123 " + (i == null ? "null" : "state=" + i.state + " builtIn=" + i.builtIn + " isBuiltIn=" + i.isBuiltIn + " loadType=" + i.loadType + " needsLoad=" + i.needsLoad)
          + " mgr=" + PiManagerBase.getInstance().getClass().getSimpleName() + " enabled=" + PiManagerBase.getInstance().isPiEnabled(123)
          + " fore=" + com.tencent.server.fore.ForePiManager.getInstance().getClass().getSimpleName());
    }
    @Test
    public void debug() throws Exception {
        StartProgram.assumeBuilt();
        StartProgram.run(0, 20000); for (int id : new int[]{119,133,121,181}) { meri.pluginsdk.IPiInfo x = com.tencent.qqpimsecure.dao.PiInfoDao.getInstance().getPiInfo(id); p(id + " " + (x == null ? "null" : "" + x.state)); }
        info();
        meri.pluginsdk.PluginRequests.requestPlugin(123, null, new meri.pluginsdk.PluginCallback() {
            public boolean handleMessage(Message m) { p("answer what=" + m.what + " arg1=" + m.arg1); return true; }
        });
        for (int i = 0; i < 30; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100); }
        info();
        meri.pluginsdk.PluginUtils.InstallInfo ii = new meri.pluginsdk.PluginUtils.InstallInfo();
        ii.pluginId = 123; ii.installType = 2;
        ((com.tencent.server.fore.ForePiManager) com.tencent.server.fore.ForePiManager.getInstance()).enqueueInstall(ii, new meri.pluginsdk.PluginCallback() {
            public boolean handleMessage(Message m) { p("install what=" + m.what + " arg1=" + m.arg1); return true; }
        });
        for (int i = 0; i < 30; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100); }
        info();
        Application app = RuntimeEnvironment.getApplication();
        android.app.Activity a = StartProgram.launch(new Intent().setClassName(app, "com.tencent.server.fore.StandardActivity").putExtra("pivid", 8060929));
        p("page " + a + " " + (a == null ? "" : StartProgram.write(a, new java.io.File("target/a910b"))));
    }
}
