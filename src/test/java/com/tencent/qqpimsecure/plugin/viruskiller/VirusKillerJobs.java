package com.tencent.qqpimsecure.plugin.viruskiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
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
import com.tencent.server.task.TaskService;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.resources.ListItem;
import app.resources.ModuleRegistry;
import app.resources.VirusScanHelper;
import pelmelix.fg.module.qscanner.QScanManager;

/**
 * Helpers of the virus killer's job tests (one JVM per test class, since the program keeps its
 * state in statics): the jobs run from the program's start (page host StandardActivity) on apps
 * installed here and a virus base that lists one of them (com.example.bad, any signature).
 */
public abstract class VirusKillerJobs {
    Application app;
    TaskService scanService;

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

    static void write(File f, String text) throws Exception {
        try (FileWriter w = new FileWriter(f)) {
            w.write(text);
        }
    }

    /**
     * Starts the program with intent (to the launcher QuickLoadActivity) and follows the activities
     * it starts; returns the one in front.
     */
    Activity start(Intent intent) {
        Activity last = build(intent.setClassName(app, "com.tencent.server.fore.QuickLoadActivity"));
        Activity front = last.isFinishing() ? null : last;
        for (int round = 0; round < 6; round++) {
            pump(700);
            Intent next = shadowOf(app).getNextStartedActivity();
            Intent started = shadowOf(last).getNextStartedActivity();
            next = started != null ? started : next;
            if (next != null && next.getComponent() != null) {
                last = build(next);
                front = last.isFinishing() ? front : last;
            }
        }
        return front;
    }

    /** Opens page pivid: the program starts, then the page host shows it with the extras. */
    Activity open(int pivid, Intent extras) {
        start(new Intent(Intent.ACTION_MAIN));
        Activity a = null;
        // the first start installs the built-in plugins in the background: retry until 133 loads
        for (int i = 0; i < 4 && a == null; i++) {
            a = launch(new Intent(extras).setClassName(app, "com.tencent.server.fore.StandardActivity")
                    .putExtra("pivid", pivid));
            pump(1000);
        }
        return a;
    }

    /** The scan page as the action com.belvatro.security.virus_scan opens it (OuterJumpRouter: entry 8716289). */
    Activity scan() {
        return open(8716289, new Intent().putExtra("c3gkGQ", 8716289));
    }

    static Activity launch(Intent intent) {
        Activity a = build(intent);
        return a.isFinishing() ? null : a;
    }

    @SuppressWarnings("unchecked")
    static Activity build(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the program for ms: the main looper, and the scan service for the requests sent to it
     * (Robolectric starts no service by itself, so the started intents are handed to one instance).
     */
    void pump(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (started.getComponent() != null
                        && TaskService.class.getName().equals(started.getComponent().getClassName())) {
                    if (scanService == null) {
                        scanService = Robolectric.buildService(TaskService.class, started).create().get();
                    }
                    scanService.onStartCommand(started, 0, 1);
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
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
