package com.tencent.qqpimsecure.plugin.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvidor.service.ConchManager;
import com.obvidor.service.ServiceCache;
import com.tencent.server.base.ActivityStack;
import com.tencent.server.base.BaseHelper;
import com.tencent.server.fore.DeskTopActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.resources.UpgradeManager;
import server.SharkServer;
import server.UpdateServer;

/**
 * The app's own update from the program's start, against the update server on this machine: a
 * published version reaches the app as push 200, is offered (7803905), downloaded, offered for
 * install (7803908) and handed to the system installer; the settings' update entry checks on
 * demand; the diff-update offer (7803909).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateFlowTest {
    SharkServer shark;
    UpdateServer update;

    @Before
    public void servers() throws Exception {
        shark = SharkServer.start(0);
        System.setProperty(SharkServer.PROPERTY, shark.url());
        update = UpdateServer.start(0, shark.url());
        PiMainJobsTest.start();
        // each test starts without a known new version
        UpgradeManager.getInstance().resetAfterInstall();
    }

    @After
    public void stop() {
        update.stop();
        shark.stop();
    }

    /** The activities shown by these tests, to end them when they finish, as Android does. */
    static final java.util.Map<Activity, ActivityController<? extends Activity>> SHOWN =
            new java.util.HashMap<Activity, ActivityController<? extends Activity>>();

    @SuppressWarnings("unchecked")
    static Activity show(Intent intent) throws Exception {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        SHOWN.put(c.get(), c);
        return c.get();
    }

    static void idle() {
        shadowOf(BaseHelper.getWorkHandler().getLooper()).idle();
        shadowOf(BaseHelper.getIpcHandler().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        for (java.util.Iterator<Activity> it = SHOWN.keySet().iterator(); it.hasNext(); ) {
            Activity a = it.next();
            if (a.isFinishing()) {
                SHOWN.get(a).pause().stop().destroy();
                it.remove();
            }
        }
    }

    /** Runs the program until it starts an activity whose intent has this data or pivid, and shows it. */
    static Activity next(String data, int pivid) throws Exception {
        return show(nextIntent(data, pivid));
    }

    /**
     * Runs the program until it starts an activity whose intent has this data or pivid (data ""
     * and pivid -1: the next one it starts).
     */
    static Intent nextIntent(String data, int pivid) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 100; i++) {
            idle();
            // started from the application or, for a result, from the activity in front
            List<Intent> started = new ArrayList<Intent>();
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                started.add(next);
            }
            java.util.Set<Activity> from = new java.util.HashSet<Activity>(SHOWN.keySet());
            from.add(((ActivityStack) ServiceCache.getBaseService(2)).getCurrentActivity());
            from.remove(null);
            for (Activity a : from) {
                for (Intent next; (next = shadowOf(a).getNextStartedActivity()) != null; ) {
                    started.add(next);
                }
            }
            for (Intent next : started) {
                if (data.equals(next.getDataString()) || next.getIntExtra("pivid", -1) == pivid
                        || data.isEmpty() && pivid == -1) {
                    return next;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the program did not start " + data + " / " + pivid);
    }

    /** The desktop view the program starts through DeskTopActivity. */
    static Activity nextDesktopView(int viewId) throws Exception {
        return next("p.id:" + viewId, -1);
    }

    /** Desktop view viewId as DeskTopActivity shows it for a plugin's sendEvent(viewId, args). */
    static Activity openDesktopView(int viewId, Bundle args) throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), DeskTopActivity.class.getName())
                .setData(Uri.parse("p.id:" + viewId)).putExtras(args);
        return show(intent);
    }

    /** The shown texts of the activity's windows (a desktop view is a window of its own). */
    static List<TextView> texts(Activity activity) {
        List<TextView> out = new ArrayList<TextView>();
        collect(activity.getWindow().getDecorView(), out);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (view.getContext() == activity) {
                collect(view, out);
            }
        }
        return out;
    }

    static void collect(View v, List<TextView> out) {
        if (v instanceof TextView && v.isShown()) {
            out.add((TextView) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The first shown text that starts with prefix. */
    static TextView text(Activity activity, String prefix) {
        List<String> all = new ArrayList<String>();
        for (TextView t : texts(activity)) {
            all.add(String.valueOf(t.getText()));
            if (String.valueOf(t.getText()).startsWith(prefix)) {
                return t;
            }
        }
        throw new AssertionError("no \"" + prefix + "\" in " + all);
    }

    static void click(Activity activity, String prefix) {
        text(activity, prefix).performClick();
        idle();
    }

    static byte[] apk(int size) {
        byte[] apk = new byte[size];
        apk[0] = 'P';
        apk[1] = 'K';
        return apk;
    }

    /** The reports the app sent on pushes, as "type/value". */
    List<String> reports() {
        List<String> out = new ArrayList<String>();
        for (JsonObject r : shark.reports()) {
            out.add(r.get("type").getAsInt() + "/" + r.get("value").getAsInt());
        }
        return out;
    }

    @Test
    public void publishedVersionIsFoundDownloadedAndOffered() throws Exception {
        update.publish(5, "2.1.0", "Faster scans", "2.1.0 is downloaded", "Install it now", apk(3000));
        // the push service's poll
        assertEquals(1, ConchManager.getInstance().pull());

        Activity offer = nextDesktopView(7803905);
        assertNotNull(text(offer, "New version 2.1.0"));
        assertEquals("Faster scans\nSize:3.0KB", String.valueOf(text(offer, "Faster scans").getText()));
        click(offer, "Update now");
        assertTrue(offer.isFinishing());

        Activity install = nextDesktopView(7803908);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "upgrade/update-5.apk");
        assertEquals(3000, Files.readAllBytes(file.toPath()).length);
        // offered by the push, not asked for: the server's install prompt
        assertNotNull(text(install, "2.1.0 is downloaded"));
        click(install, "Install now");
        assertEquals(1, RuntimeEnvironment.getApplication().getPackageManager().getPackageInstaller()
                .getAllSessions().size());
        // the push's progress went back: offer shown (4/1), update now (6/1), install now (7/1)
        assertTrue(reports().toString(), reports().containsAll(java.util.Arrays.asList("4/1", "6/1", "7/1")));
    }

    /** Push 1024: the cloud's silent-update switch ("1" on). */
    void silentSwitch(String on) {
        app.resources.ResponseBean value = new app.resources.ResponseBean();
        value.value = on;
        shark.push(1024, value.toByteArray(), 0L, 0L);
    }

    @Test
    public void olderVersionIsNotOfferedAndTheSilentSwitchDownloadsBeforeAsking() throws Exception {
        // the installed version is 1: version 1 again is nothing new
        update.publish(1, "1.0.0", "Same", null, null, apk(10));
        assertEquals(1, ConchManager.getInstance().pull());
        idle();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(UpgradeManager.getInstance().hasNewVersion());

        // with the cloud's silent switch on, a new version is downloaded first and offered for install
        silentSwitch("1");
        update.publish(8, "3.0.0", "Silent", "3.0.0 is ready", "Install?", apk(500));
        assertEquals(2, ConchManager.getInstance().pull());
        try {
            Activity install = nextDesktopView(7803908);
            assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "upgrade/update-8.apk").isFile());
            assertNotNull(text(install, "3.0.0 is ready"));
            click(install, "Ignore");
            assertTrue(install.isFinishing());
            // asked for on the about page, the downloaded version is offered with its own title
            Activity about = show(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                    "com.tencent.server.fore.StandardActivity").putExtra("pivid", 7803154));
            click(about, "Check for updates");
            Activity asked = nextDesktopView(7803908);
            assertNotNull(text(asked, "New version 3.0.0"));
            click(asked, "Ignore");
        } finally {
            silentSwitch("0");
            ConchManager.getInstance().pull();
        }
    }

    @Test
    public void updateEntryOfTheSettingsChecksOnDemand() throws Exception {
        Activity settings = show(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.tencent.server.fore.StandardActivity").putExtra("pivid", 7799301));
        scrollToEnd(settings.getWindow().getDecorView());
        // a tap on the list row
        View row = text(settings, "Setting update");
        while (!(row.getParent() instanceof android.widget.AbsListView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity about = next("", 7803154);
        assertNotNull(text(about, "Phone security, version 1.0"));
        click(about, "Check for updates");
        assertEquals("You have the latest version", waitForStatus(about));

        // a version the user declines is not offered again by the push
        update.publish(6, "2.2.0", "Smaller", null, null, apk(100));
        click(about, "Check for updates");
        Activity offer = nextDesktopView(7803905);
        assertEquals("", waitForStatus(about));
        click(offer, "Ignore");
        assertTrue(offer.isFinishing());
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "upgrade/update-6.apk").exists());

        // the server cannot be reached
        shark.stop();
        click(about, "Check for updates");
        assertEquals("Update check failed: network error", waitForStatus(about));
        shark = SharkServer.start(0);
    }

    /** Scrolls the page's list to its last row, as a finger would. */
    static void scrollToEnd(View root) {
        android.widget.AbsListView list = PiMainJobsTest.first(root, android.widget.AbsListView.class);
        list.setSelection(list.getCount() - 1);
        idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
    }

    /** The check's answer under the button (it answers on its own thread). */
    static String waitForStatus(Activity about) throws Exception {
        TextView check = text(about, "Check for updates");
        TextView status = (TextView) ((ViewGroup) check.getParent()).getChildAt(2);
        for (int i = 0; i < 100 && "Checking for updates…".equals(String.valueOf(status.getText())); i++) {
            Thread.sleep(50);
            idle();
        }
        return String.valueOf(status.getText());
    }

    @Test
    public void diffUpdateOfferStrikesTheFullSizeAndOpensWithoutUpdateInfo() throws Exception {
        // nothing known yet: the offer shows without sizes
        Activity empty = openDesktopView(7803909, new Bundle());
        assertFalse(empty.isFinishing());
        assertNotNull(text(empty, "New version 0.0.0"));

        update.publish(7, "2.3.0", "Diff", null, null, apk(2048));
        assertEquals(1, ConchManager.getInstance().pull());
        click(nextDesktopView(7803905), "Ignore");
        Activity diff = openDesktopView(7803909, new Bundle());
        TextView message = text(diff, "Diff");
        Spanned span = (Spanned) message.getText();
        StrikethroughSpan[] struck = span.getSpans(0, span.length(), StrikethroughSpan.class);
        assertEquals(1, struck.length);
        assertEquals("2.0KB", span.subSequence(span.getSpanStart(struck[0]), span.getSpanEnd(struck[0])).toString());
        click(diff, "Ignore");
        assertTrue(diff.isFinishing());
    }
}
