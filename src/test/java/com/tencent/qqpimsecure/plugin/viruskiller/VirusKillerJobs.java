package com.tencent.qqpimsecure.plugin.viruskiller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tencent.qqpimsecure.plugin.viruskiller.common.data.IsolateStore;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.VirusRecord;
import com.tencent.server.StartProgram;
import com.tencent.server.base.PiManagerBase;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.resources.ListItem;
import app.resources.ModuleRegistry;
import app.resources.VirusScanHelper;

/**
 * Helpers of the virus killer's job tests (one JVM per test class, since the program keeps its
 * state in statics): the jobs run from the program's start (page host StandardActivity) on apps
 * installed here and a virus base that lists one of them (com.example.bad, any signature).
 */
public abstract class VirusKillerJobs {
    Application app;

    @Before
    public void setUp() throws Exception {
        StartProgram.assumeBuilt();
        app = RuntimeEnvironment.getApplication();
        install("com.example.bad");
        install("com.example.good");
        // the files the run supplies (by path: the program's singletons outlive one test's app)
        System.setProperty("viruskiller.base", new File(app.getFilesDir(), "virus_base.txt").getPath());
        System.setProperty("viruskiller.base.update", new File(app.getFilesDir(), "virus_base_update.txt").getPath());
        write(new File(app.getFilesDir(), "virus_base.txt"), "# version 7\ncom.example.bad,*,Trojan.Test,1\n");
        ModuleRegistry.reset();
        IsolateStore.getInstance().clear();
    }

    @After
    public void tearDown() {
        System.clearProperty("viruskiller.base");
        System.clearProperty("viruskiller.base.update");
        System.clearProperty("viruskiller.urls");
    }

    void install(String pkg) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionName = "1.0";
        pi.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    /** The URL cloud's list (stand-in UrlCloud) for this run. */
    void urlBase(String lines) throws Exception {
        File urls = new File(app.getFilesDir(), "url_base.txt");
        write(urls, lines);
        System.setProperty("viruskiller.urls", urls.getPath());
    }

    static void write(File f, String text) throws Exception {
        try (FileWriter w = new FileWriter(f)) {
            w.write(text);
        }
    }

    private boolean started;

    /**
     * Opens page pivid: the program starts (once per test: StartProgram), then, once the start has
     * set plugin 133 up (worker threads: waited for, not slept), the page host shows it with the extras.
     */
    Activity open(int pivid, Intent extras) throws Exception {
        start();
        return StartProgram.launch(new Intent(extras).setClassName(app, "com.tencent.server.fore.StandardActivity")
                .putExtra("pivid", pivid));
    }

    /** Starts the program (once per test) and waits until plugin 133 is set up. */
    void start() throws Exception {
        if (!started) {
            StartProgram.run(0, 20000);
            started = true;
        }
        assertTrue("plugin 133 installed", await(() -> PiManagerBase.getInstance().isPiEnabled(133), 30000));
    }

    /** Waits (at most 10 s) for the program to start the page pivid (or desktop view "p.id:N"), and shows it. */
    Activity follow(int pivid) throws Exception {
        Intent[] next = new Intent[1];
        assertTrue("page " + pivid + " started", await(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && (i.getIntExtra("pivid", 0) == pivid || ("p.id:" + pivid).equals(i.getDataString()))) {
                next[0] = i;
            }
            return next[0] != null;
        }, 10000));
        return StartProgram.launch(next[0]);
    }

    /** The texts of the windows the program put up itself (desktop views, dialogs). */
    List<String> windowTexts() {
        List<String> shown = new ArrayList<String>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            collect(v, shown);
        }
        return shown;
    }

    /** The scan page as the action com.belvatro.security.virus_scan opens it (OuterJumpRouter: entry 8716289). */
    Activity scan() throws Exception {
        return open(8716289, new Intent().putExtra("c3gkGQ", 8716289));
    }

    /** Waits (at most 30 s) until the scan has found a risk. */
    void scanned() {
        await(() -> !riskyPackages().isEmpty(), 30000);
        pump(300);
    }

    /** Runs the program until done holds or maxMs passed; returns done. */
    boolean await(java.util.function.BooleanSupplier done, long maxMs) {
        long end = System.currentTimeMillis() + maxMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            pump(100);
        }
        return true;
    }

    /**
     * Runs the program for ms: the main looper, and the services it started (the scan service
     * TaskService) through StartProgram.
     */
    void pump(long ms) {
        long end = System.currentTimeMillis() + ms;
        try {
            while (System.currentTimeMillis() < end) {
                StartProgram.startServices(app);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static List<ListItem> items(View root) {
        List<ListItem> out = new ArrayList<ListItem>();
        if (root instanceof ListView) {
            ListView list = (ListView) root;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object o = list.getAdapter().getItem(i);
                if (o instanceof ListItem) {
                    out.add((ListItem) o);
                }
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(items(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    static List<String> riskyPackages() {
        List<String> out = new ArrayList<String>();
        for (VirusRecord r : VirusScanHelper.getVisibleRecords(true)) {
            out.add(r.entity.packageName);
        }
        return out;
    }


    static List<String> texts(Activity a) {
        List<String> out = new ArrayList<String>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    /** Clicks the first view under root that shows text (or the clickable view around it). */
    static boolean click(View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(String.valueOf(((android.widget.TextView) root).getText()))) {
            for (View v = root; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    return v.performClick();
                }
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void collect(View v, List<String> out) {
        if (v instanceof android.widget.TextView) {
            out.add(String.valueOf(((android.widget.TextView) v).getText()));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
