package com.tencent.qqpimsecure.plugin.paysecure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.dao.SafeApkDao;
import com.tencent.qqpimsecure.plugin.main.PiMain;
import com.tencent.server.back.BackTimerReceiver;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plugin 181's background half from the program's start, asked as the main plugin asks it
 * (sendRequestDirect, HealthHelper): the payment app comes to the front (top-task event 1029) and
 * the scan finds it repackaged; the alarm (todo 18, 666777) then turns protection on and notifies;
 * uninstalling (1008) and installing (1006) the app, or a refresh (11862024), change the list the
 * background keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class PaySecureBackgroundTest {
    static final String PAY = PaySecureJobsTest.PAY;

    static Bundle ask(int todo, boolean... switchOn) {
        Bundle in = new Bundle(), out = new Bundle();
        in.putInt("todo", todo);
        if (switchOn.length > 0) in.putBoolean("9xfHkw", switchOn[0]);
        assertEquals(0, PiMain.getInstance().sendRequestDirect(181, in, out));
        return out;
    }

    private static ActivityManager.RunningTaskInfo task(String pkg) {
        ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
        t.topActivity = t.baseActivity = new ComponentName(pkg, pkg + ".Main");
        return t;
    }

    private static void alarm(int pendingId) {
        Intent fired = new Intent(RuntimeEnvironment.getApplication(), BackTimerReceiver.class)
                .putExtra("p.id", 181).putExtra("p.r.tp", 1).putExtra("pendding_intent_id", pendingId);
        new BackTimerReceiver().onReceive(RuntimeEnvironment.getApplication(), fired);
    }

    private static void packageEvent(String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.parse("package:" + PAY)));
    }

    private static boolean listed() {
        ArrayList<Parcelable> apps = ask(11863021).getParcelableArrayList("app_list");
        return apps.toString().contains(PAY);
    }

    @Test
    public void frontPayAppScannedAlarmProtectsPackagesTracked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = app.getSystemService(ActivityManager.class);
        shadowOf(am).setTasks(Arrays.asList(task("com.example.launcher")));
        PaySecureJobsTest.installPay("0a0b0c");
        PaySecureJobsTest.startWith181();
        assertTrue(listed());
        assertFalse(ask(11862017).getBoolean("D7IgDg")); // protection off
        assertEquals(0, ask(11862023).getInt("/FDgfA"));

        PaySecureJobsTest.installPay("0d0e0f"); // replaced by a repackaged copy
        shadowOf(am).setTasks(Arrays.asList(task(PAY), task("com.example.launcher"))); // and opened
        PaySecureJobsTest.await(() -> ask(11862019, false).getBoolean("CIgIOw"));
        assertTrue(ask(11862019, false).getParcelableArrayList("6UDphA").toString().contains(PAY));
        assertFalse(ask(11862017).getBoolean("D7IgDg"));

        alarm(1); // another alarm of the plugin: no effect
        alarm(666777);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        PaySecureJobsTest.await(() -> ask(11862017).getBoolean("D7IgDg"));
        assertEquals(2, ask(11862023).getInt("/FDgfA")); // on, with a risk
        String risk = app.getString(R.string.pay_secure_notify_risk);
        assertTrue(shadowOf(nm).getAllNotifications().stream()
                .anyMatch(n -> risk.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));

        shadowOf(app.getPackageManager()).removePackage(PAY);
        packageEvent(Intent.ACTION_PACKAGE_REMOVED);
        PaySecureJobsTest.await(() -> !listed() && SafeApkDao.getInstance().getSignature(PAY) == null);
        PaySecureJobsTest.installPay("0d0e0f"); // installed again: its certificate is the one kept now
        packageEvent(Intent.ACTION_PACKAGE_ADDED);
        PaySecureJobsTest.await(() -> listed() && !ask(11862019, false).getBoolean("CIgIOw"));
        assertEquals(1, ask(11862023).getInt("/FDgfA"));

        shadowOf(app.getPackageManager()).removePackage(PAY); // gone without an event: the refresh command sees it
        assertTrue(listed());
        ask(11862024);
        PaySecureJobsTest.await(() -> !listed());
    }
}
