package app.resources;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Picks the SIM adapter for this device: a vendor adapter when the vendor's second phone service
 * ("phone2") is registered, the platform multi-SIM adapter when the modem reports two or more
 * slots, otherwise the single-SIM adapter.
 */
public class SimModelDetector {

    /**
     * @param dualOnly true: return null instead of a single-SIM adapter
     * @throws SimException when the device has no telephony service
     */
    public SimAdapter detectSimModel(Context context, boolean dualOnly) throws SimException {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            throw new SimException("no telephony service");
        }
        if (SimUtils.getTelephonyService("phone2") != null) {
            return new DualSimAdapter();
        }
        int slots = Build.VERSION.SDK_INT >= 23 ? tm.getPhoneCount() : 1;
        if (slots > 1) {
            return new ModemSimAdapter();
        }
        return dualOnly ? null : new SingleSimAdapter();
    }
}
