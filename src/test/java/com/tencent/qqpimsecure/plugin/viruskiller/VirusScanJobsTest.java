/*
 * Drives the scanner module directly, without starting the program. Each test writes a one-line
 * base with a version-7 header, asks QScanManager for its results and keeps those with a nonzero
 * aD. Both installed packages carry the same signature SIG, so the base line's package and
 * signature fields decide which one is found. The last test works on the IsolateStore singleton,
 * with records built from a scan result.
 */
package com.tencent.qqpimsecure.plugin.viruskiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.tencent.qqpimsecure.plugin.viruskiller.common.data.IsolateStore;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.VirusRecord;
import pelmelix.common.PELMELIXContext;

import java.io.File;
import java.io.FileWriter;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.resources.ModuleRegistry;
import pelmelix.common.module.qscanner.QScanResultEntity;
import pelmelix.fg.module.qscanner.QScanManager;

/** The virus scan judges installed apps against the supplied base; records are isolated/trusted. */
@RunWith(RobolectricTestRunner.class)
public class VirusScanJobsTest {
    static final Signature SIG = new Signature(new byte[] {1, 2, 3, 4});
    Context ctx;
    File base;

    @Before
    public void setUp() throws Exception {
        ctx = PELMELIXContext.getApplicaionContext();
        ModuleRegistry.reset();
        install("com.example.bad");
        install("com.example.good");
        base = new File(ctx.getFilesDir(), "virus_base.txt");
    }

    void install(String pkg) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionName = "1.0";
        pi.signatures = new Signature[] {SIG};
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        shadowOf(ctx.getPackageManager()).installPackage(pi);
    }

    /**
     * Upper-case hex of the MD5 of the signature's bytes, two digits per byte, so always 32
     * characters; a byte 0x0A becomes 0A.
     */
    static String md5(Signature s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.toByteArray())) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    void writeBase(String line) throws Exception {
        try (FileWriter w = new FileWriter(base)) {
            w.write("# version 7\n" + line + "\n");
        }
    }

    List<QScanResultEntity> scanViruses() {
        List<QScanResultEntity> v = new ArrayList<QScanResultEntity>();
        // Each reset of the registry gives a fresh QScanManager, so every test scans with the base
        // as written at that moment; results with aD equal to 0 are dropped.
        for (QScanResultEntity e : ModuleRegistry.get(QScanManager.class).getScanResults(null)) {
            if (e.aD != 0) {
                v.add(e);
            }
        }
        return v;
    }

    @Test
    public void scanFindsOnlyTheAppTheBaseLists() throws Exception {
        // Both apps carry SIG but only com.example.bad is named, so exactly one result is
        // expected, and the version code comes from the header.
        writeBase("com.example.bad," + md5(SIG) + ",Trojan.Test,1");
        List<QScanResultEntity> v = scanViruses();
        assertEquals(1, v.size());
        assertEquals("com.example.bad", v.get(0).packageName);
        assertEquals("Trojan.Test", v.get(0).virusName);
        assertEquals(7, QScanManager.getVersionCode(ctx));
    }

    @Test
    public void otherSignatureOrNoBaseFindsNothing() throws Exception {
        // 00FF is not the MD5 of SIG, so the listed package no longer matches.
        writeBase("com.example.bad,00FF,Trojan.Test");
        assertTrue(scanViruses().isEmpty());
        base.delete();
        // After the base is deleted, the reset makes a new QScanManager that starts without one;
        // the test expects scan state -2 and no results.
        ModuleRegistry.reset();
        assertEquals(-2, ModuleRegistry.get(QScanManager.class).getScanState());
        assertTrue(scanViruses().isEmpty());
    }

    @Test
    public void rescanKeepsIsolatedStateAndUntrustMakesRiskAgain() throws Exception {
        writeBase("com.example.bad,*,Trojan.Test");
        VirusRecord r = new VirusRecord(scanViruses().get(0));
        r.operType = VirusRecord.OPER_ISOLATED;
        IsolateStore store = IsolateStore.getInstance();
        store.save(Collections.singletonList(r));
        // Saving a fresh record for the same package must neither add a second entry nor drop the
        // isolated state set on the first.
        store.save(Collections.singletonList(new VirusRecord(scanViruses().get(0))));
        assertEquals(1, store.getAll().size());
        assertEquals(1, store.getIsolatedRecords().size());
        // The change is made on the object findRecord returns and read back by a second
        // findRecord, so the test relies on the store handing out its stored record.
        store.findRecord("com.example.bad").operType = VirusRecord.OPER_TRUSTED;
        assertTrue(store.findRecord("com.example.bad").isIgnored());
        store.untrustRecords(Collections.singletonList("com.example.bad"));
        assertTrue(store.getTrustRecords().isEmpty());
        assertFalse(store.findRecord("com.example.bad").isIgnored());
    }
}
