package com.tencent.qqpimsecure.plugin.optimus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import com.tencent.qqpimsecure.plugin.BuiltInStart;
import com.tencent.qqpimsecure.plugin.optimus.common.OptimusPrefs;
import com.tencent.server.StartProgram;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.SharkServer;

/**
 * Plugin 325's background detection from the program's start: the phone moves to a 2G cell with
 * an invalid cell id (the cell-info change the radio reports); the monitor hands it to the checker,
 * which judges it fake. The prompt (todo 21299201) then answers yes for 3 minutes after a fake
 * station (1 hour after a fake SMS); the report (shark 3122) waits for Wi-Fi and goes out when it
 * connects.
 */
@RunWith(RobolectricTestRunner.class)
public class OptimusStationTest {
    private final SharkServer shark = startShark();

    /** The shark server on this machine, which the program is pointed at. */
    static SharkServer startShark() {
        try {
            SharkServer s = SharkServer.start(0);
            System.setProperty(SharkServer.PROPERTY, s.url());
            return s;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void stop() {
        shark.stop();
        System.clearProperty(SharkServer.PROPERTY);
    }

    static CellInfo gsm(boolean registered, int cid) {
        return CellInfoGsmBuilder.newBuilder().setRegistered(registered)
                .setCellIdentity(CellIdentityGsmBuilder.newBuilder().setMcc("460").setMnc("00").setLac(4660).setCid(cid).build())
                .setCellSignalStrength(CellSignalStrengthGsmBuilder.newBuilder().setRssi(12).build()).build();
    }

    static void await(BooleanSupplier done) throws Exception {
        boolean ok = false;
        for (int i = 0; i < 60 && !(ok = done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(ok);
    }

    @Test
    public void fakeCellPromptsForThreeMinutesAndIsReportedOnWifi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OptimusJobsTest.licence(app);
        shark.answer(3122, new byte[0]);
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        shadowOf(phone).setAllCellInfo(Arrays.asList(gsm(true, 12345), gsm(false, 12346)));
        BuiltInStart.launcherUntilInstalled(325);
        StartProgram.run(10552301, 3000); // the tools page: plugin 161
        assertFalse(OptimusJobsTest.prompt());

        shadowOf(phone).setAllCellInfo(Arrays.asList(gsm(true, 65535), gsm(false, 12346))); // a cell with no valid id
        await(() -> OptimusPrefs.getInstance().getFakeStationTime() != 0);
        assertTrue(OptimusJobsTest.prompt());
        long now = System.currentTimeMillis();
        OptimusPrefs.getInstance().setFakeStationTime(now - 4 * 60_000); // 4 minutes later
        assertFalse(OptimusJobsTest.prompt());
        OptimusPrefs.getInstance().setFakeSmsTime(now - 59 * 60_000); // a fake SMS 59 minutes ago
        assertTrue(OptimusJobsTest.prompt());
        OptimusPrefs.getInstance().setFakeSmsTime(now - 61 * 60_000);
        assertFalse(OptimusJobsTest.prompt());

        Thread.sleep(500);
        assertEquals(0, shark.received(3122).size()); // on mobile data: the report waits
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> shark.received(3122).size() == 1);
        String report = new String(shark.received(3122).get(0), StandardCharsets.UTF_8);
        assertTrue(report, report.contains("1:4660:12346"));
    }
}
