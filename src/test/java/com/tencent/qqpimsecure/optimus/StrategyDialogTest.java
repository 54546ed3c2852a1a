package com.tencent.qqpimsecure.optimus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.obvidor.service.ConchManager;
import com.obvidor.service.ServiceCache;
import com.tencent.server.StartProgram;
import com.tencent.server.fore.DeskTopActivity;
import com.tencent.server.fore.StandardActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.resources.PluginRequestSender;
import server.SharkServer;

/**
 * Pushed dialog strategies: plugin 119's strategy dialog 7803911 opens at once (type 1), once an
 * app is in front of the user (type 3: message 1032 of the back process' TaskMonitor) or once the
 * app comes to the front (type 2: message 1030); its confirm counts the strategy as done.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StrategyDialogTest {

    static void push(SharkServer server, int type, long taskId) {
        StrategyNotifier.Pushed p = new StrategyNotifier.Pushed();
        p.strategy.pluginId = 123; // 3 GB: 123 waits to be asked for
        p.strategy.action = 1;
        p.strategy.type = type;
        p.strategy.title = "Offer";
        p.strategy.message = "Try the tool";
        p.strategy.confirmText = "Go";
        p.strategy.cancelText = "Later";
        server.push(StrategyNotifier.STRATEGY_PUSH, p.toByteArray(), taskId, 1L);
        ConchManager.getInstance().pull();
    }

    /**
     * The next activity the program starts within rounds of 0.2 s (TaskMonitor polls every 5 s),
     * or null; the services the program starts run meanwhile (the fore side reaches the back engine so).
     */
    static Intent started(Application app, int rounds) throws Exception {
        Intent next = null;
        for (int i = 0; i < rounds && (next = shadowOf(app).getNextStartedActivity()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(200);
            StartProgram.startServices(app);
        }
        return next;
    }

    static void importance(ActivityManager am, Application app, int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = importance;
        shadowOf(am).setProcesses(Arrays.asList(process));
    }

    @Test
    public void dialogStrategiesWaitForTheirMoment() throws Exception {
        StartProgram.assumeBuilt();
        SharkServer server = SharkServer.start(0);
        System.setProperty(SharkServer.PROPERTY, server.url());
        try {
            StartProgram.run(0, 30000);
            Application app = RuntimeEnvironment.getApplication();
            ActivityManager am = app.getSystemService(ActivityManager.class);
            ActivityController<StandardActivity> page = Robolectric.buildActivity(StandardActivity.class,
                    new Intent().setClassName(app, StandardActivity.class.getName()).putExtra("pivid", 7798785)).setup();
            started(app, 5);

            push(server, 1, 5L);
            assertEquals("p.id:7803911", started(app, 50).getDataString());

            push(server, 3, 6L);
            assertNull(started(app, 10));
            ActivityManager.RunningTaskInfo browser = new ActivityManager.RunningTaskInfo();
            browser.topActivity = new ComponentName("com.example.browser", "com.example.browser.Main");
            shadowOf(am).setTasks(Arrays.asList(browser));
            app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT)); // unlocked with the browser in front
            assertEquals("p.id:7803911", started(app, 50).getDataString());

            importance(am, app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
            page.pause().stop(); // the app goes to the background
            assertNull(started(app, 5));
            push(server, 2, 7L);
            assertNull(started(app, 15));
            importance(am, app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
            page.restart().start().resume(); // and comes back
            Activity dialog = StartProgram.launch(started(app, 50));
            Field desktopView = DeskTopActivity.class.getDeclaredField("desktopView");
            desktopView.setAccessible(true);
            View view = (View) desktopView.get(dialog);
            List<String> texts = new ArrayList<>();
            StartProgram.collectTexts(view, texts);
            assertEquals("[Offer, Try the tool, Later, Go]", texts.toString());

            ArrayList<View> go = new ArrayList<>();
            view.findViewsWithText(go, "Go", View.FIND_VIEWS_WITH_TEXT);
            go.get(0).performClick();
            assertTrue(dialog.isFinishing());
            PluginRequestSender strategies = (PluginRequestSender) ServiceCache.getBaseService(24);
            for (int i = 0; i < 80 && strategies.getRequestState(123) != 8; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(200); // the state is written 10 s after the confirm
            }
            assertEquals(8, strategies.getRequestState(123));
        } finally {
            server.stop();
            System.clearProperty(SharkServer.PROPERTY);
        }
    }
}
