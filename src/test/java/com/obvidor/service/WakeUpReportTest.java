package com.obvidor.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.server.StartProgram;
import com.tencent.server.back.DaemonService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * What the wake-up entries do on their intents: each counts its boot code (4194304, with the
 * reason) or its channel's code in the feature tunnel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WakeUpReportTest {

    /** The values (ints, then strings) of the stored records of one code. */
    private static List<String> recorded(int code, int n) throws InterruptedException {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            out.clear();
            for (FeatureTunnelDB.FeatureRecord r : FeatureTunnelDB.getInstance().query("a=" + code, 0)) {
                out.add(r.intValues + (r.stringValues.isEmpty() ? "" : "|" + r.stringValues));
            }
            if (out.size() >= n) {
                break;
            }
        }
        return out;
    }

    @Test
    public void wakeUpsAreCounted() throws Exception {
        StartProgram.assumeBuilt();
        StartProgram.run(0, 2000);
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED)); // SupdateReceiver: 12
        app.startService(new Intent("com.tencent.tmsecure.action.SMS_RECEIVED").setPackage(app.getPackageName()));
        app.startService(new Intent(app, DaemonService.class).putExtra("channel_id", "42"));
        shadowOf(Looper.getMainLooper()).idle();
        StartProgram.startServices(app); // BackService: 9 when created, 10 for the SMS; DaemonService
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)); // FastBootReceiver, switched on at shutdown

        List<String> boot = recorded(4194304, 4);
        assertEquals(true, boot.contains("12"));
        assertEquals(true, boot.contains("9"));
        assertEquals(true, boot.contains("10"));
        assertEquals(true, boot.contains("0,0|android.intent.action.BOOT_COMPLETED,null,null"));
        assertEquals(4, boot.size());
        assertEquals("[42]", recorded(9437184, 1).toString()); // a partner channel (1-99)
        assertEquals("[42]", recorded(261848, 1).toString());
    }
}
