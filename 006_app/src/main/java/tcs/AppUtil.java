package tcs;

import android.os.Bundle;

/** Verdicts on one payment app from the last environment check. */
public final class AppUtil {
    private AppUtil() {
    }

    /** Dangerous: the last check found the app repackaged. */
    public static boolean isDangerousApp(String pkg) {
        ScanManager.State state = PayEnvironmentManager.getInstance().getState();
        if (state == null || pkg == null) {
            return false;
        }
        for (Bundle risk : state.riskItems) {
            if (risk.getInt("type") == ScanManager.RISK_APP && pkg.equals(risk.getString("pkg"))) {
                return true;
            }
        }
        return false;
    }

    /** Trusted: its certificate is the one first recorded for it. */
    public static boolean isTrustedApp(String pkg) {
        com.tencent.qqpimsecure.dao.SafeApkDao dao = com.tencent.qqpimsecure.dao.SafeApkDao.getInstance();
        return dao.getSignature(pkg) != null && !isDangerousApp(pkg);
    }
}
