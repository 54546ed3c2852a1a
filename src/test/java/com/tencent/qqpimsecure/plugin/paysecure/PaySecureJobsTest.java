package com.tencent.qqpimsecure.plugin.paysecure;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.dao.SafeApkDao;
import com.tencent.server.StartProgram;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tcs.PaySecureConfig;

/**
 * Plugin 181 from the program's start: page 11862017 says protection is off; once on, it checks
 * the payment apps against the signatures first recorded for them, a repackaged one shows on the
 * risk list (11862019), and 11862017 then opens the report page.
 */
@RunWith(RobolectricTestRunner.class)
public class PaySecureJobsTest {

    private static List<String> page(int id) throws Exception {
        return StartProgram.write(StartProgram.run(id, 6000), new File("target/start-paysecure-" + id));
    }

    @Test
    public void repackagedPayAppIsReported() throws Exception {
        StartProgram.assumeBuilt();
        Context c = RuntimeEnvironment.getApplication();
        PackageInfo pay = new PackageInfo();
        pay.packageName = "com.example.pay";
        pay.signatures = new Signature[] {new Signature("0a0b0c")};
        shadowOf(c.getPackageManager()).installPackage(pay);

        StartProgram.run(0, 3000);
        install(181);
        List<String> texts = page(11862017);
        assertTrue(texts.toString(), texts.contains(c.getString(R.string.pay_secure_off)));
        PaySecureConfig.getInstance().setEnabled(true);
        SafeApkDao.getInstance().recordIfAbsent("com.example.pay", "0000"); // another signature
        texts = page(11862017);
        assertTrue(texts.toString(), texts.contains(c.getString(R.string.pay_secure_risky)));
        String risk = c.getString(R.string.pay_secure_risk_app, "com.example.pay");
        assertTrue(page(11862019).contains(risk));
        texts = page(11862017); // unsafe: the report page
        assertTrue(texts.toString(), texts.contains(risk) && texts.contains(c.getString(R.string.pay_secure_scan)));
    }

    /**
     * The plugin switch as the plugin-route config sets it: the plugin infos (read at the first
     * start) with these plugins installed (state 2).
     */
    static void install(int... ids) throws Exception {
        com.tencent.qqpimsecure.dao.PiInfoDao dao = com.tencent.qqpimsecure.dao.PiInfoDao.getInstance();
        if (dao.getPiInfo(ids[0]) == null) {
            com.tencent.server.base.PiInitializer.startInit(null, 1);
            Thread.sleep(200);
            for (int i = 0; i < 200 && com.tencent.server.base.PiInitializer.isInitializing(); i++) Thread.sleep(50);
        }
        java.util.ArrayList<meri.pluginsdk.IPiInfo> list = new java.util.ArrayList<>();
        for (int id : ids) {
            meri.pluginsdk.IPiInfo info = dao.getPiInfo(id);
            info.state = 2;
            list.add(info);
        }
        for (int i = 0; i < 5; i++) { // other threads close the shared database now and then
            try { dao.updatePiInfos(list, 3); return; } catch (IllegalStateException e) { Thread.sleep(100); }
        }
    }
}
