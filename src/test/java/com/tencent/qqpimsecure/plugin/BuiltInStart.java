package com.tencent.qqpimsecure.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.qqpimsecure.dao.PiInfoDao;
import com.tencent.server.StartProgram;

import meri.pluginsdk.IPiInfo;

import org.junit.Assert;

/**
 * The program's start for a page of a built-in plugin: the launcher, then a wait in real time
 * until the start's plugin list (PiInitializer, on its own thread) marks the plugin installed and
 * the back engine has loaded its background half (a lazy one answers requests with -16 before).
 * Only then does StandardActivity find the plugin for a page id.
 */
public final class BuiltInStart {
    private BuiltInStart() {
    }

    public static void launcherUntilInstalled(int pluginId) throws Exception {
        StartProgram.assumeBuilt();
        StartProgram.run(0, 20000);
        for (int i = 0; i < 300; i++) {
            IPiInfo info = PiInfoDao.getInstance().getPiInfo(pluginId);
            // and, for a plugin with a background half, until the back manager has loaded it
            if (info != null && info.state == 2 && (info.processType != 2 || backLoaded(pluginId))) {
                return;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
        Assert.fail("plugin " + pluginId + " not installed and loaded by the start");
    }

    /**
     * The next activity the program starts, waiting for it up to 9 s (a background half's request
     * reaches the fore side through a started service).
     */
    public static android.content.Intent nextStartedActivity() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.Intent next = null;
        for (int i = 0; i < 60 && (next = shadowOf(app).getNextStartedActivity()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
            StartProgram.startServices(app);
        }
        Assert.assertNotNull("no activity started", next);
        return next;
    }

    /** The back manager has the background half and no longer parks requests for it (-16). */
    static boolean backLoaded(int pluginId) throws Exception {
        Object back = com.tencent.server.base.PiManagerBase.getInstance();
        java.lang.reflect.Method lazy = back.getClass().getDeclaredMethod("isLazyPending", int.class);
        lazy.setAccessible(true);
        return com.tencent.server.base.PiManagerBase.getInstance().getLoadedPi(pluginId) != null
                && !(Boolean) lazy.invoke(back, pluginId);
    }
}
