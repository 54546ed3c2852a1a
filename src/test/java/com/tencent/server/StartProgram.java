package com.tencent.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.tencent.server.base.PiInitializer;
import com.tencent.server.fore.ForePiManager;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

/**
 * The start command: starts the program under Robolectric and writes what the screen shows.
 *
 * <pre>
 *   mvn -q test -Dtest=StartProgram                  # launcher: QuickLoadActivity
 *   mvn -q test -Dtest=StartProgram -Dpivid=7798785  # one page through StandardActivity
 * </pre>
 *
 * Robolectric makes the Application named in the manifest (QQSecureApplication). The command then
 * does the host's part that Robolectric leaves out: it creates BackEngine and hands its binder to
 * whoever binds it, and runs the services that the program starts. It launches the activity, lets the main looper run, follows the activities
 * the program starts, and writes target/start/screen.png and target/start/texts.txt (the visible
 * texts of the front activity, one per line).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    static final String LAUNCHER = "com.tencent.server.fore.QuickLoadActivity";
    static final String PAGE_HOST = "com.tencent.server.fore.StandardActivity";
    static final String BACK_ENGINE = "com.tencent.server.back.BackEngine";
    static final String APPLICATION = "com.tencent.server.base.QQSecureApplication";

    @Test
    public void start() throws Exception {
        assumeBuilt();
        int pivid = Integer.getInteger("pivid", 0);
        // -Dsim=IMSI: the phone's SIM (its first 5 digits the operator; plugins 503 and 504 need 46003)
        String sim = System.getProperty("sim");
        if (sim != null) {
            TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
            shadowOf(tm).setSimOperator(sim.substring(0, 5));
            shadowOf(tm).setSubscriberId(sim);
        }
        if (pivid > 0 && !ForePiManager.getInstance().isPiEnabled(pivid >>> 16)) {
            // a plugin the start installs: the launcher first, until it is installed
            run(0, 3000);
            awaitInstalled(pivid >>> 16);
        }
        Activity front = run(pivid, Long.getLong("idle", 30000L));
        File dir = new File(System.getProperty("start.out", "target/start"));
        List<String> texts = write(front, dir);
        System.out.println("front: " + (front == null ? "none" : front.getClass().getName()
                + " pivid=" + front.getIntent().getIntExtra("pivid", -1)));
        System.out.println("texts (" + texts.size() + "): " + texts);
        System.out.println("wrote " + new File(dir, "screen.png") + " and " + new File(dir, "texts.txt"));
    }

    /**
     * Skips (instead of failing) while the start chain is not yet in the build: the pom leaves out
     * the classes that do not compile yet, and then there is nothing to start.
     */
    public static void assumeBuilt() {
        for (String name : new String[] {APPLICATION, LAUNCHER, PAGE_HOST}) {
            try {
                Class.forName(name);
            } catch (ClassNotFoundException e) {
                Assume.assumeNoException(name + " is not in the build yet", e);
            }
        }
        Assume.assumeTrue("the manifest names " + APPLICATION + " as the application",
                APPLICATION.equals(RuntimeEnvironment.getApplication().getClass().getName()));
    }

    /**
     * Starts the launcher (pivid <= 0) or the page pivid through the page host, runs the main
     * looper for idleMs of program time, and returns the activity in front.
     */
    public static Activity run(int pivid, long idleMs) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device: a phone with 3 GB of memory (PluginRouteConfig picks the plugins by memory)
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 3L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        bindBackEngine(app);
        Intent intent;
        if (pivid > 0) {
            intent = new Intent().setClassName(app, PAGE_HOST).putExtra("pivid", pivid);
        } else {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(app, LAUNCHER);
        }
        Activity front = launch(intent);
        ShadowApplication shadowApp = shadowOf(app);
        // follow what the program starts (guide -> main page, quick load -> page host ...)
        for (int round = 0; round < 8; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(idleMs / 8 + 1));
            // the program's worker threads run in real time
            Thread.sleep(Math.min(500, idleMs / 80 + 1));
            Intent next = shadowApp.getNextStartedActivity();
            if (front != null) {
                Intent started = shadowOf(front).getNextStartedActivity();
                if (started != null) {
                    next = started;
                }
            }
            if (next != null && next.getComponent() != null) {
                Activity a = launch(next);
                if (a != null) {
                    front = a;
                }
            }
            startServices(app);
            // the plugin initializer (started through ForeService) runs on worker threads; on a
            // phone it ends long before the back engine's next check: let it end
            for (int i = 0; i < 200 && PiInitializer.isInitializing(); i++) {
                Thread.sleep(50);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return front;
    }

    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /**
     * The host's part of startService: runs onStartCommand of each service the program started
     * (creating the service the first time), as Android would.
     */
    @SuppressWarnings("unchecked")
    public static void startServices(Application app) throws Exception {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : info == null ? null : info.serviceInfo.name;
            if (name == null) {
                continue;
            }
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, services.size());
        }
    }

    /** Creates the activity named by intent through its lifecycle up to visible. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        controller.setup();
        Activity activity = controller.get();
        return activity.isFinishing() ? null : activity;
    }

    /**
     * Runs the program (its looper, services and workers) until its plugin initializer has
     * installed these plugins, at most 20 s of program time.
     */
    public static void awaitInstalled(int... ids) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int id : ids) {
            for (int i = 0; i < 40 && !ForePiManager.getInstance().isPiEnabled(id); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                startServices(app);
                Thread.sleep(50);
            }
        }
    }

    /**
     * The host's part of binding BackEngine: Robolectric starts no bound service by itself, so the
     * service is created here and its binder is handed to every bindService for it.
     */
    @SuppressWarnings("unchecked")
    static void bindBackEngine(Application app) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(BACK_ENGINE);
            Intent intent = new Intent("com.belvatro.security.back.BackEngine").setClassName(app, BACK_ENGINE);
            // one instance for binding and for the program's startService, as on Android
            ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent).create();
            services.clear();
            services.put(BACK_ENGINE, controller);
            Service service = controller.get();
            IBinder binder = service.onBind(intent);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), binder);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), binder);
        } catch (ClassNotFoundException e) {
            System.out.println("BackEngine is not in the build: started without it");
        }
    }

    /** Draws the front activity's window to screen.png and lists its visible texts in texts.txt. */
    public static List<String> write(Activity front, File dir) throws IOException {
        dir.mkdirs();
        List<String> texts = new ArrayList<>();
        Bitmap bitmap;
        if (front != null) {
            View root = front.getWindow().getDecorView().getRootView();
            int w = 1080, h = 1920;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            root.draw(canvas);
            collectTexts(root, texts);
        } else {
            bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLACK);
        }
        try (OutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("# ").append(front == null ? "no activity in front" : front.getClass().getName()
                + " pivid=" + front.getIntent().getIntExtra("pivid", -1)).append('\n');
        for (String t : texts) {
            sb.append(t).append('\n');
        }
        try (OutputStream out = new FileOutputStream(new File(dir, "texts.txt"))) {
            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        }
        return texts;
    }

    public static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
