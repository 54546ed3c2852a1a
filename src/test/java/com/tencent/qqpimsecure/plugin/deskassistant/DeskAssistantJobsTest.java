package com.tencent.qqpimsecure.plugin.deskassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.belvatro.security.R;
import com.tencent.server.StartProgram;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Plugin 121 from the program's start: its settings page (0x79ffff, the desk-assistant row of the
 * main settings), the switch that puts up and takes down the floating button, and the float-window
 * guide shown over the desktop. Reflection keeps this compiling while the plugin is out of the build.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeskAssistantJobsTest {
    static final String PI = "com.tencent.qqpimsecure.plugin.deskassistant.fg.PiDeskAssistant";
    List<String> texts;

    Object start() throws Exception {
        StartProgram.assumeBuilt();
        try {
            Class.forName(PI);
        } catch (ClassNotFoundException e) {
            Assume.assumeNoException(e);
        }
        ShadowSettings.setCanDrawOverlays(true);
        Activity front = openPage(0x79ffff);
        texts = StartProgram.write(front, new File("target/start-desk"));
        Object pi = Class.forName(PI).getMethod("getInstance").invoke(null);
        Assume.assumeNotNull(pi);
        return pi;
    }

    /** The program starts (launcher), then the page host shows page pivid. */
    @SuppressWarnings("unchecked")
    public static Activity openPage(int pivid) throws Exception {
        // the launcher connects the foreground to the back engine and installs the plugins
        com.tencent.qqpimsecure.plugin.BuiltInStart.launcherUntilInstalled(121);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, "com.tencent.server.fore.StandardActivity").putExtra("pivid", pivid);
        for (int attempt = 0; attempt < 2; attempt++) {
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            Activity page = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            if (!page.isFinishing()) {
                return page;
            }
        }
        return null;
    }

    static Bundle request(Object pi, int todo, String key, boolean value) throws Exception {
        Bundle in = new Bundle(), out = new Bundle();
        in.putInt("todo", todo);
        in.putBoolean(key, value);
        assertEquals(0, (int) (Integer) pi.getClass().getMethod("handleRequest", int.class, Bundle.class, Bundle.class)
                .invoke(pi, 0, in, out));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return out;
    }

    static String windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        StringBuilder sb = new StringBuilder();
        for (View v : wm.getViews()) {
            sb.append(v.getClass().getSimpleName()).append(v.isAttachedToWindow() ? "+ " : "- ");
        }
        return sb.toString();
    }

    static boolean buttonShown() {
        return miniView() != null;
    }

    void settingsPageShowsTheDeskSwitches(Object pi) throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        assertTrue(texts.toString(), texts.contains(c.getString(R.string.desk_assistant)));
        assertTrue(texts.contains(c.getString(R.string.floating_setting)));
    }

    void switchPutsUpAndTakesDownTheFloatingButton(Object pi) throws Exception {
        // the settings page's "show on every screen" switch: the test's front app is no launcher
        Object prefs = Class.forName("app.resources.DeskAssistantSettings").getMethod("getInstance").invoke(null);
        prefs.getClass().getMethod("setOnlyShowOnDesk", boolean.class).invoke(prefs, false);
        request(pi, 7929858, "eLqEuw", true);
        assertTrue(request(pi, 7929857, "", false).getBoolean("eLqEuw"));
        assertTrue(windows(), buttonShown());
        request(pi, 7929858, "eLqEuw", false);
        assertFalse(request(pi, 7929857, "", false).getBoolean("eLqEuw"));
        assertFalse(buttonShown());
    }

    void guideRequestOpensTheGuideOverTheDesktop(Object pi) throws Exception {
        Bundle in = new Bundle();
        in.putInt("todo", 7929860);
        in.putInt("IQ+q", 1);
        pi.getClass().getMethod("onReply", int.class, Bundle.class,
                Class.forName("meri.pluginsdk.PluginConstants$BundleCallback")).invoke(pi, 119, in, null);
        Application app = RuntimeEnvironment.getApplication();
        Intent desk = null;
        // the host starts the desktop activity from its IPC thread
        for (int i = 0; i < 30 && (desk == null || !"p.id:7929860".equals(desk.getDataString())); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            desk = next != null ? next : desk;
        }
        assertNotNull(desk);
        assertEquals("p.id:7929860", desk.getDataString());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(desk.getComponent().getClassName());
        Activity guide = Robolectric.buildActivity(cls, desk).setup().get();
        assertNotNull(guide.findViewById(android.R.id.content));
        assertFalse(guide.isFinishing());
    }

    void cardOpensTheExpandedPanel(Object pi) throws Exception {
        Bundle in = new Bundle(), out = new Bundle();
        in.putInt("todo", 7942145);
        in.putInt("type", 1);
        in.putString("title", "Memory 80%");
        pi.getClass().getMethod("handleRequest", int.class, Bundle.class, Bundle.class).invoke(pi, 0, in, out);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(request(pi, 7942149, "", false).getBoolean("expandedview_show_key"));
        // a touch beside the panel closes it; the background half hears it (7942146) and lets the
        // floating button come back (the button's tip set the flag when it opened the panel)
        Class<?> mini = Class.forName("com.tencent.qqpimsecure.plugin.deskassistant.common.mini.MiniWindowController");
        mini.getField("sExpandShowing").set(null, true);
        Object overlay = Class.forName("com.tencent.qqpimsecure.plugin.deskassistant.fg.window.expanded.ExpandedOverlay")
                .getMethod("getInstance").invoke(null);
        View root = (View) overlay.getClass().getField("rootLayout").get(overlay);
        View canvas = root.findViewById(R.id.item_alpha_canvas);
        canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(request(pi, 7942149, "", false).getBoolean("expandedview_show_key"));
        for (int i = 0; i < 30 && (Boolean) mini.getField("sExpandShowing").get(null); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse((Boolean) mini.getField("sExpandShowing").get(null));
    }

    void defaultRocketSkinServesTheLaunchFrames(Object pi) throws Exception {
        Object skin = Class.forName("app.resources.RocketSkinLoader").getConstructor().newInstance();
        java.lang.reflect.Method get = skin.getClass().getMethod("getDrawable", int.class);
        android.graphics.drawable.AnimationDrawable launch = (android.graphics.drawable.AnimationDrawable) get.invoke(skin, 1);
        assertEquals(2, launch.getNumberOfFrames());
        assertNotNull(get.invoke(skin, 3));
    }

    static boolean windowShows(View v, String text) {
        return find(v, x -> x instanceof android.widget.TextView && text.equals(String.valueOf(((android.widget.TextView) x).getText()))) != null;
    }

    /** The first view in v's tree (v included) that matches. */
    static View find(View v, java.util.function.Predicate<View> match) {
        if (match.test(v)) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) v).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View miniView() {
        ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) {
            if (v.getClass().getName().endsWith("common.mini.MiniView") && v.isAttachedToWindow()) {
                return v;
            }
        }
        return null;
    }

    static void touch(View v, int action, float x, float y) {
        android.view.MotionEvent ev = android.view.MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(ev);
        ev.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The floating button dragged down shows the launch pad; the launch asks plugin 147 for the
     * speed-up, which ends the busy app, and the result comes up over the screen.
     */
    void rocketLaunchSpeedsUpAndShowsTheResult(Object pi) throws Exception {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo("com.example.busy", 4242, null);
        p.pkgList = new String[] {"com.example.busy"};
        shadowOf(am).setProcesses(java.util.Collections.singletonList(p));
        View mini = miniView();
        assertNotNull(windows(), mini);
        android.util.DisplayMetrics dm = mini.getResources().getDisplayMetrics();
        touch(mini, android.view.MotionEvent.ACTION_DOWN, 5, 5);
        touch(mini, android.view.MotionEvent.ACTION_MOVE, dm.widthPixels / 2f, dm.heightPixels * 0.9f);
        assertTrue(windows(), windows().contains("RocketLampstandView+"));
        // released on the pad (Robolectric does not place overlay windows on the screen, so the pad's
        // screen rectangle is not where a phone shows it): the launch onDragEnd starts on a hit
        Object rocket = Class.forName("com.tencent.qqpimsecure.plugin.deskassistant.common.mini.RocketWidget")
                .getMethod("getExistingInstance").invoke(null);
        rocket.getClass().getMethod("startSetUp", boolean.class).invoke(rocket, false);
        String tips = RuntimeEnvironment.getApplication().getString(R.string.one_key_faster_tips_suceess, 1, "0M");
        ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        boolean shown = false;
        for (int i = 0; i < 50 && !shown; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (View v : wm.getViews()) {
                shown |= windowShows(v, tips);
            }
        }
        assertTrue(tips + " " + windows(), shown);
    }

    void floatingButtonCarriesTheRocketTip(Object pi) throws Exception {
        Object prefs = Class.forName("app.resources.DeskAssistantSettings").getMethod("getInstance").invoke(null);
        prefs.getClass().getMethod("setOnlyShowOnDesk", boolean.class).invoke(prefs, false);
        prefs.getClass().getMethod("setNeedShowTipsView", boolean.class).invoke(prefs, true);
        prefs.getClass().getMethod("setShowTimes", long.class).invoke(prefs, 2L);
        request(pi, 7929858, "eLqEuw", true);
        String tip = RuntimeEnvironment.getApplication().getString(R.string.floating_rocket_tips_text);
        boolean shown = false;
        ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) {
            shown |= windowShows(v, tip);
        }
        assertTrue(windows(), shown);
    }

    /**
     * One start for all the jobs: the program's singletons (plugin managers, databases) outlive one
     * test's application, so each job runs as a step on the same start.
     */
    @Test
    public void jobsFromTheProgramStart() throws Exception {
        Object pi = start();
        settingsPageShowsTheDeskSwitches(pi);
        defaultRocketSkinServesTheLaunchFrames(pi);
        cardOpensTheExpandedPanel(pi);
    }

    /** The jobs that go through the host between the two halves of plugin 121. */
    @Test
    public void jobsThroughTheBackgroundHalf() throws Exception {
        Object pi = start();
        guideRequestOpensTheGuideOverTheDesktop(pi);
        floatingButtonCarriesTheRocketTip(pi);
        rocketLaunchSpeedsUpAndShowsTheResult(pi);
        switchPutsUpAndTakesDownTheFloatingButton(pi);
    }
}
