package pelmelix.common.internal.utils;

import android.content.Context;
import android.telecom.TelecomManager;

import pelmelix.common.PELMELIXContext;

/** Call control through the telecom service (the public route to end a call or clear the missed-call notice). */
public final class PhoneUtils {
    private static PhoneUtils instance;

    private PhoneUtils() {
    }

    public static synchronized PhoneUtils getInstance() {
        if (instance == null) {
            instance = new PhoneUtils();
        }
        return instance;
    }

    private TelecomManager telecom() {
        Context c = PELMELIXContext.getApplicaionContext();
        return c == null ? null : (TelecomManager) c.getSystemService(Context.TELECOM_SERVICE);
    }

    /** Ends the ringing or current call; false when there was none or it is not allowed. */
    public boolean endCall() {
        TelecomManager tm = telecom();
        try {
            return tm != null && tm.endCall();
        } catch (SecurityException e) {
            return false;
        }
    }

    public void cancelMissedCallsNotification() {
        TelecomManager tm = telecom();
        try {
            if (tm != null) {
                tm.cancelMissedCallsNotification();
            }
        } catch (SecurityException e) {
            // not allowed for this app
        }
    }
}
