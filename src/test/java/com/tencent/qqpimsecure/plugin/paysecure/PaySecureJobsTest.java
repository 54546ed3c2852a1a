package com.tencent.qqpimsecure.plugin.paysecure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.dao.PiInfoDao;
import com.tencent.qqpimsecure.dao.SafeApkDao;
import com.tencent.qqpimsecure.plugin.BuiltInStart;
import com.tencent.server.StartProgram;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import app.resources.PluginToolHelper;

/**
 * Plugin 181 from the program's start: not installed on this device, it is installed when the tools
 * plugin asks the strategy service (24) for it; its background half records the payment apps'
 * signatures; page 11862017 says protection is off until "Turn on", then finds the repackaged app
 * (another signature), lists it (11862019) and opens the report page.
 */
@RunWith(RobolectricTestRunner.class)
public class PaySecureJobsTest {
    static final String PAY = "com.eg.android.AlipayGphone";

    /** The payment app "Alipay", signed with cert, with a launcher activity. */
    static void installPay(String cert) {
        PackageInfo pay = new PackageInfo();
        pay.packageName = PAY;
        pay.signatures = new Signature[] {new Signature(cert)};
        pay.applicationInfo = new ApplicationInfo();
        pay.applicationInfo.packageName = PAY;
        pay.applicationInfo.nonLocalizedLabel = "Alipay";
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(pay);
        ComponentName main = new ComponentName(PAY, PAY + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The start, then plugin 181 installed as the tools plugin asks for it; its background half
     * has recorded the payment app.
     */
    static void startWith181() throws Exception {
        BuiltInStart.launcherUntilInstalled(161);
        StartProgram.run(10552301, 3000); // the tools page: plugin 161
        PluginToolHelper.sendRequest(181, null, null, true, 0);
        await(() -> PiInfoDao.getInstance().getPiInfo(181).state == 2);
        await(() -> SafeApkDao.getInstance().getSignature(PAY) != null);
    }

    private static List<String> page(int id) throws Exception {
        return StartProgram.write(StartProgram.run(id, 3000), new File("target/start-paysecure-" + id));
    }

    @Test
    public void repackagedPayAppIsReported() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        installPay("0a0b0c");
        startWith181();
        installPay("0d0e0f"); // replaced by a repackaged copy

        Activity main = StartProgram.run(11862017, 3000);
        ArrayList<View> turnOn = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(turnOn, c.getString(R.string.pay_secure_turn_on), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(StartProgram.write(main, new File("target/start-paysecure-off")).toString(), 1, turnOn.size());
        turnOn.get(0).performClick();

        List<String> texts = page(11862017);
        assertTrue(texts.toString(), texts.contains(c.getString(R.string.pay_secure_risky)));
        String risk = c.getString(R.string.pay_secure_risk_app, PAY);
        assertTrue(page(11862019).contains(risk));
        texts = page(11862017); // unsafe: the report page
        assertTrue(texts.toString(), texts.contains(risk) && texts.contains(c.getString(R.string.pay_secure_scan)));
    }
}
