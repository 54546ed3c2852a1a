package com.tencent.qqpimsecure.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import com.tencent.qqpimsecure.dao.PiInfoDao;
import com.tencent.server.StartProgram;

import meri.pluginsdk.IPiInfo;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start for a page of a built-in plugin: a 2 GB phone (PluginRouteConfig installs
 * 145 and 231 only from 1 GB up), the launcher, and a wait in real time until the start's
 * plugin list (PiInitializer runs on its own thread) marks the plugin installed. Only then does
 * StandardActivity find the plugin for a page id.
 */
public final class BuiltInStart {
    private BuiltInStart() {
    }

    public static void launcherUntilInstalled(int pluginId) throws Exception {
        StartProgram.assumeBuilt();
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        mem.totalMem = 2L << 30;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setMemoryInfo(mem);
        StartProgram.run(0, 20000);
        for (int i = 0; i < 300; i++) {
            IPiInfo info = PiInfoDao.getInstance().getPiInfo(pluginId);
            if (info != null && info.state == 2) {
                return;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
        Assert.fail("plugin " + pluginId + " not installed by the start");
    }
}
