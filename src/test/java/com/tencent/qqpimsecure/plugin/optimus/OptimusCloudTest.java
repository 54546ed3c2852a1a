package com.tencent.qqpimsecure.plugin.optimus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

import com.belvatro.security.R;

import com.tencent.qqpimsecure.plugin.BuiltInStart;
import com.tencent.qqpimsecure.plugin.optimus.common.OptimusPrefs;
import com.tencent.server.StartProgram;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.resources.CloudCheckResp;
import server.SharkServer;

/**
 * Plugin 325's cloud verdict from the program's start: an SMS with a link from a personal number on
 * a plain cell passes the local check; the cloud (shark 812, answered by the server on this machine)
 * judges it fake, so the fake-station warning 21299201 opens on the desktop and the prompt answers yes.
 */
@RunWith(RobolectricTestRunner.class)
public class OptimusCloudTest {
    private final SharkServer shark = OptimusStationTest.startShark();

    @After
    public void stop() {
        shark.stop();
        System.clearProperty(SharkServer.PROPERTY);
    }

    @Test
    public void cloudTurnsALocallyNormalSmsFakeAndWarns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OptimusJobsTest.licence(app);
        shadowOf(app.getSystemService(TelephonyManager.class)).setAllCellInfo(Arrays.asList(
                OptimusStationTest.gsm(true, 12345), OptimusStationTest.gsm(false, 12346)));
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        CloudCheckResp verdict = new CloudCheckResp();
        verdict.cloudResult = "2,90"; // fake, confidence 90
        verdict.blackItems = new ArrayList<>(Arrays.asList("4660:12345"));
        shark.answer(812, verdict.toByteArray());
        BuiltInStart.launcherUntilInstalled(325);
        StartProgram.run(10552301, 3000); // the tools page: plugin 161

        app.sendBroadcast(OptimusJobsTest.sms("13800138000", "Your parcel is held, see http://parcel.example/p"));
        OptimusJobsTest.assertWarning(21299201, R.string.bs_fake_dlg_msg);
        String asked = new String(shark.received(812).get(0), StandardCharsets.UTF_8);
        assertTrue(asked, asked.contains("13800138000") && asked.contains("4660;12345"));
        OptimusStationTest.await(() -> OptimusPrefs.getInstance().getFakeSmsTime() != 0);
        assertTrue(OptimusJobsTest.prompt());
    }
}
