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

    /**
     * Ends the current call. The phone service binder no longer has endCall on current Android,
     * so the call is ended through the telecom service (needs ANSWER_PHONE_CALLS); false when it
     * could not be ended.
     */
    public static boolean endCall(ITelephony telephony) throws android.os.RemoteException {
        android.telecom.TelecomManager tm = telecom();
        try {
            return tm != null && tm.endCall();
        } catch (SecurityException e) {
            return false;
        }
    }

    /** Clears the missed-call notice through the telecom service (needs MODIFY_PHONE_STATE). */
    public static void cancelMissedCallsNotification(ITelephony telephony) throws android.os.RemoteException {
        android.telecom.TelecomManager tm = telecom();
        try {
            if (tm != null) {
                tm.cancelMissedCallsNotification();
            }
        } catch (SecurityException e) {
            // not allowed for this app
        }
    }

    private static android.telecom.TelecomManager telecom() {
        android.content.Context c = PELMELIXContext.getApplicaionContext();
        return c == null ? null : (android.telecom.TelecomManager) c.getSystemService(android.content.Context.TELECOM_SERVICE);
    }
}
