package pelmelix.common;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.List;

/** Phone-state listening per SIM slot (0 first, 1 second). */
public final class TelephonyRegistry {
    private static TelephonyRegistry instance;

    private TelephonyRegistry() {
    }

    public static synchronized TelephonyRegistry getInstance() {
        if (instance == null) {
            instance = new TelephonyRegistry();
        }
        return instance;
    }

    /**
     * Listens to the SIM in the slot for the given PhoneStateListener events (0 stops). A slot
     * without a SIM is skipped; slot 0 falls back to the default SIM.
     */
    public void listen(int slot, PhoneStateListener listener, int events) {
        Context context = PELMELIXContext.getApplicaionContext();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return;
        }
        TelephonyManager target = slot == 0 ? tm : null;
        try {
            SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            List<SubscriptionInfo> subs = sm == null ? null : sm.getActiveSubscriptionInfoList();
            if (subs != null) {
                for (SubscriptionInfo info : subs) {
                    if (info.getSimSlotIndex() == slot) {
                        target = tm.createForSubscriptionId(info.getSubscriptionId());
                    }
                }
            }
        } catch (SecurityException e) {
            // no phone-state permission: only the default SIM can be watched
        }
        if (target != null) {
            target.listen(listener, events);
        }
    }
}
