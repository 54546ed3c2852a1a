package com.tencent.qqpimsecure.plugin.paysecure.bg;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.qqpimsecure.dao.SafeApkDao;

import java.util.ArrayList;
import java.util.List;

import pelmelix.common.module.qscanner.QScanResultEntity;
import tcs.PaySecureConfig;
import tcs.ScanManager;

/**
 * Background scan control of pay secure: keeps the list of installed payment apps with their
 * first-seen certificates, and scans the environment when one is installed, replaced or brought
 * to the front (with auto scan on).
 */
public class ScanController {
    /** Payment apps the plugin looks after. */
    static final String[] PAY_PACKAGES = {
        "com.eg.android.AlipayGphone", "com.tencent.mm", "com.unionpay", "com.chinamworld.main",
        "com.icbc", "cmb.pb", "com.chinamworld.bocmbci", "com.android.bankabc"
    };

    private final PiPaySecureUD plugin;
    private final ScanManager scanner;
    private final ArrayList<QScanResultEntity> results = new ArrayList<QScanResultEntity>();

    public ScanController(PiPaySecureUD plugin, ScanManager scanner) {
        this.plugin = plugin;
        this.scanner = scanner;
    }

    static boolean isPayApp(String pkg) {
        for (String p : PAY_PACKAGES) {
            if (p.equals(pkg)) {
                return true;
            }
        }
        return false;
    }

    /** Re-reads the installed payment apps and records certificates not seen before. */
    public synchronized void refresh() {
        Context context = PiPaySecureUD.getApplicationContext();
        PackageManager pm = context.getPackageManager();
        SafeApkDao dao = SafeApkDao.getInstance();
        dao.load();
        results.clear();
        for (String pkg : PAY_PACKAGES) {
            String sha1 = ScanManager.signatureOf(pm, pkg);
            if (sha1 == null) {
                continue;
            }
            dao.recordIfAbsent(pkg, sha1);
            QScanResultEntity entity = new QScanResultEntity();
            entity.packageName = pkg;
            entity.name = pkg;
            results.add(entity);
        }
    }

    public synchronized List<QScanResultEntity> getScanResults() {
        return new ArrayList<QScanResultEntity>(results);
    }

    public void onPackageAdded(String pkg) {
        if (isPayApp(pkg)) {
            refresh();
            scan();
        }
    }

    public void onPackageRemoved(String pkg) {
        if (isPayApp(pkg)) {
            SafeApkDao.getInstance().remove(pkg);
            refresh();
        }
    }

    public void onTopAppChanged(String pkg) {
        if (isPayApp(pkg) && PaySecureConfig.getInstance() != null && PaySecureConfig.getInstance().isAutoScan()) {
            scan();
        }
    }

    /** Event 1028 (a system broadcast forwarded by the host): the environment is checked again. */
    public void onIntent(Intent intent) {
        scan();
    }

    private void scan() {
        scanner.startScan(plugin.getPluginContext(), null);
    }
}
