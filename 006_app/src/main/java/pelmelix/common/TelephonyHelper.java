package pelmelix.common;

import android.os.IBinder;

import com.android.internal.telephony.ITelephony;

/**
 * The phone service binders the call filter ends calls through (hidden API: system builds only;
 * null where the service is not reachable).
 */
public final class TelephonyHelper {

    private TelephonyHelper() {
    }

    private static ITelephony get(String name) {
        try {
            IBinder binder = (IBinder) Class.forName("android.os.ServiceManager")
                    .getMethod("getService", String.class).invoke(null, name);
            return binder == null ? null : ITelephony.Stub.asInterface(binder);
        } catch (Exception e) {
            return null;
        }
    }

    /** The phone service of the first SIM. */
    public static ITelephony getTelephony() {
        return get("phone");
    }

    /** The phone service of the second SIM on dual-SIM builds that publish it as "phone2". */
    public static ITelephony getSecondTelephony() {
        return get("phone2");
    }
}
