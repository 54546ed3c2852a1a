package app.resources;

import android.app.PendingIntent;
import android.telephony.SmsManager;

/** Sends the SIM auth text from a SIM slot. */
public final class SmsVerifier {

    private SmsVerifier() {
    }

    /** True when the text was handed to the phone's SMS service. */
    public static boolean sendSms(int simSlot, String number, String text, PendingIntent sent, boolean single) {
        if (number == null || number.length() == 0 || text == null) {
            return false;
        }
        SmsManager sms = SmsManager.getDefault();
        if (single) {
            sms.sendTextMessage(number, null, text, sent, null);
        } else {
            sms.sendMultipartTextMessage(number, null, sms.divideMessage(text), null, null);
        }
        return true;
    }
}
