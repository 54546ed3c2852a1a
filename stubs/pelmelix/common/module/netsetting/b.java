/*
 * Stand-in for the network-setting manager of the phone-security engine SDK
 * (pelmelix.common.module.netsetting.b), which is not available. DD() reads whether mobile data
 * is on (TelephonyManager.isDataEnabled); cP(on) switches it through
 * TelephonyManager.setDataEnabled, which only a privileged (system) app may call, so it returns
 * false when the platform refuses, and the caller then opens the settings screen.
 */
package pelmelix.common.module.netsetting;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.resources.BaseManager;

public class b extends BaseManager {
    private TelephonyManager telephony;

    @Override
    public void onCreate(Context context) {
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** Whether mobile data is on; false when it cannot be read. */
    public boolean DD() {
        try {
            return telephony != null && telephony.isDataEnabled();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Switches mobile data; true when the platform accepted and the state now matches. */
    public boolean cP(boolean on) {
        try {
            if (telephony == null) {
                return false;
            }
            telephony.setDataEnabled(on);
            return telephony.isDataEnabled() == on;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
