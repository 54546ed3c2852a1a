package app.resources;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import pelmelix.common.PELMELIXContext;

/**
 * Describes the phone's SIM hardware once per install: model, slot count, and whether the
 * MediaTek dual-SIM telephony framework is on the device.
 */
public final class TelephonyProbe {

    private static final String MTK_TELEPHONY = "com.mediatek.telephony.TelephonyManagerEx";

    private TelephonyProbe() {
    }

    /** "manufacturer;model;slots;mtk", e.g. "samsung;SM-G9009D;2;false". */
    public static String getSimInfo() {
        int slots = 1;
        Context context = PELMELIXContext.getApplicaionContext();
        TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null && Build.VERSION.SDK_INT >= 23) {
            slots = tm.getPhoneCount();
        }
        return Build.MANUFACTURER + ";" + Build.MODEL + ";" + slots + ";" + hasClass(MTK_TELEPHONY);
    }

    private static boolean hasClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
