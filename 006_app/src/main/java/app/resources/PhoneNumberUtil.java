package app.resources;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.List;

/** The phone number of a SIM slot and the device id, when they may be read. */
public final class PhoneNumberUtil {

    private PhoneNumberUtil() {
    }

    /** The phone's device id (IMEI), or null when it may not be read. */
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm != null ? tm.getDeviceId() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** slot -1 is the default SIM; null when unknown or not readable. */
    public static String getPhoneNumber(Context context, int slot) {
        try {
            if (slot >= 0) {
                SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                List<SubscriptionInfo> subs = sm != null ? sm.getActiveSubscriptionInfoList() : null;
                if (subs != null) {
                    for (SubscriptionInfo info : subs) {
                        if (info.getSimSlotIndex() == slot) {
                            return info.getNumber();
                        }
                    }
                }
                return null;
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm != null ? tm.getLine1Number() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
