// Stand-in for the QScan SDK's version helper (one-letter SDK name; the engine cannot be had):
// the version of the virus base the QScan stand-in has loaded.
package pelmelix.fg.module.qscanner;

import android.content.Context;

import app.resources.ModuleRegistry;

public final class n {
    private n() {
    }

    /** Version name of the loaded virus base. */
    public static String aa(Context context) {
        ModuleRegistry.get(QScanManager.class);
        return QScanManager.getVersionName(context);
    }

    /** Version code of the loaded virus base. */
    public static int ab(Context context) {
        ModuleRegistry.get(QScanManager.class);
        return QScanManager.getVersionCode(context);
    }
}
