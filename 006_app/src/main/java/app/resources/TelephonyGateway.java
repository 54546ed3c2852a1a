/*
 * Maps every dual-SIM query onto a fixed read of its Bundle. String, int, boolean, list and Uri
 * answers come from "value". The intent readers pull out of a received Intent the extra that
 * "extra" names. The service lookups hand the "service" name to SimUtils. The getters never read
 * their context, slot, number or ConnectivityManager parameters, because the Bundle already fits
 * that query and slot. The two send methods and the dial method are the only ones that act, and
 * they report failure as -1 or by catching RuntimeException instead of throwing.
 */
package app.resources;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers a DualSimManager query from a server-pushed solution Bundle (see SolutionLoader). The
 * Bundle for an aid is already specific to one query and one slot, so each read takes its answer
 * from the entry "value"; "extra" names the intent extra that carries a slot, "service" the system
 * binder service of a slot. Sending and dialling act through the public SMS and call APIs on the
 * subscription of the slot.
 */
public final class TelephonyGateway {

    /**
     * Holds the answer itself. Its type depends on the query: string, int, boolean, string list,
     * int list, int array or string array.
     */
    static final String KEY_VALUE = "value";
    /**
     * Names the intent extra that carries a slot or a result; both the intent readers and the dial
     * method read it.
     */
    static final String KEY_EXTRA = "extra";
    /**
     * Names the system binder service that SimUtils turns into an SMS or telephony interface.
     */
    static final String KEY_SERVICE = "service";

    /**
     * One shared instance; the class has no mutable fields, so all callers share only these
     * stateless reads.
     */
    private static final TelephonyGateway INSTANCE = new TelephonyGateway();

    private TelephonyGateway() {
    }

    public static TelephonyGateway getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the text of the intent extra named by "extra", not the Intent's own action. It is
     * null when the Intent, its extras, the name or the value is missing.
     */
    public String getAction(Intent intent, Bundle b) {
        return intentString(intent, b);
    }

    public ArrayList<String> getAllCarriers(Bundle b) {
        return b.getStringArrayList(KEY_VALUE);
    }

    public String getApnName(int slot, Context context, Bundle b) {
        return b.getString(KEY_VALUE);
    }

    /**
     * -1 means no answer when "value" is absent, and every other int getter except getRadioPower
     * uses the same default.
     */
    public int getCallState(int slot, Bundle b) {
        return b.getInt(KEY_VALUE, -1);
    }

    public int getCarrierId(Context context, String number, Bundle b) {
        return b.getInt(KEY_VALUE, -1);
    }

    public ArrayList<String> getCarrierList(int slot, Bundle b) {
        return b.getStringArrayList(KEY_VALUE);
    }

    public Uri getContentUri(Context context, int slot, Bundle b) {
        return uri(b);
    }

    public int getDataState(int slot, Bundle b) {
        return b.getInt(KEY_VALUE, -1);
    }

    public String getDeviceId(Context context, int slot, Bundle b) {
        return b.getString(KEY_VALUE);
    }

    public String getDeviceSoftware(Bundle b) {
        return b.getString(KEY_VALUE);
    }

    public String getIccId(Context context, int slot, Bundle b) {
        return b.getString(KEY_VALUE);
    }

    public String getImei(Bundle b) {
        return b.getString(KEY_VALUE);
    }

    public String getLine1Number(Bundle b) {
        return b.getString(KEY_VALUE);
    }

    public String getMessageBody(Intent intent, Bundle b) {
        return intentString(intent, b);
    }

    public String getMessageType(Bundle b) {
        return b.getString(KEY_VALUE);
    }

    public String getMmsAgent(Bundle b) {
        return b.getString(KEY_VALUE);
    }

    public String getMmsPort(Bundle b) {
        return b.getString(KEY_VALUE);
    }

    public String getMmsProxy(Bundle b) {
        return b.getString(KEY_VALUE);
    }

    public Uri getMmsProxyUri(Bundle b) {
        return uri(b);
    }

    public String getMmsUrl(Context context, int slot, Bundle b) {
        return b.getString(KEY_VALUE);
    }

    public String getMmsUserAgent(Context context, int slot, Bundle b) {
        return b.getString(KEY_VALUE);
    }

    public String getMmsc(Bundle b) {
        return b.getString(KEY_VALUE);
    }

    public String getNetworkCountry(Bundle b) {
        return b.getString(KEY_VALUE);
    }

    public String getNetworkName(Bundle b) {
        return b.getString(KEY_VALUE);
    }

    public int getNetworkType(Context context, int slot, Bundle b) {
        return b.getInt(KEY_VALUE, -1);
    }

    public String getOperatorName(String number, Bundle b) {
        return b.getString(KEY_VALUE);
    }

    public String getPhoneNumber(Context context, int slot, Bundle b) {
        return b.getString(KEY_VALUE);
    }

    public int getPhoneType(String number, Bundle b) {
        return b.getInt(KEY_VALUE, -1);
    }

    public int getRadioPower(Bundle b) {
        // Unlike the other int reads, an absent answer falls back to DualSimManager.INVALID_SLOT.
        return b.getInt(KEY_VALUE, DualSimManager.INVALID_SLOT);
    }

    public List<String> getRecipients(Bundle b) {
        // Callers get an empty list, never null, when "value" holds no string list; getAllCarriers
        // and getCarrierList pass null through instead.
        return listOrEmpty(b.getStringArrayList(KEY_VALUE));
    }

    public int getResultFromIntent(Context context, Intent intent, Bundle b) {
        // Parses the named extra as a decimal int. For example, an extra holding the Integer 1
        // becomes "1" and then 1, while a missing extra or text such as "ok" gives -1.
        return intentInt(intent, b);
    }

    public String getServiceState(Bundle b) {
        return b.getString(KEY_VALUE);
    }

    public String getSimCarrier(Bundle b) {
        return b.getString(KEY_VALUE);
    }

    public String getSimOperator(Bundle b) {
        return b.getString(KEY_VALUE);
    }

    public String getSimSerial(Bundle b) {
        return b.getString(KEY_VALUE);
    }

    public int getSimState(Context context, String number, Bundle b) {
        return b.getInt(KEY_VALUE, -1);
    }

    public int getSmsCount(Context context, Bundle b) {
        return b.getInt(KEY_VALUE, -1);
    }

    public ISms getSmsService(Context context, int slot, Bundle b) {
        // The slot plays no part here; only the Bundle's "service" name picks the binder that
        // SimUtils looks up.
        return SimUtils.getSmsService(b.getString(KEY_SERVICE));
    }

    public String getSmsc(Bundle b) {
        return b.getString(KEY_VALUE);
    }

    public ArrayList<Integer> getSubIdList(Context context, Bundle b) {
        return b.getIntegerArrayList(KEY_VALUE);
    }

    public int[] getSubIds(Bundle b) {
        return b.getIntArray(KEY_VALUE);
    }

    public String getSubscriberId(int slot, Bundle b) {
        return b.getString(KEY_VALUE);
    }

    public String[] getSubscriberIds(int slot, Bundle b) {
        return b.getStringArray(KEY_VALUE);
    }

    public ITelephony getTelephony(Context context, int slot, Bundle b) {
        return SimUtils.getTelephonyService(b.getString(KEY_SERVICE));
    }

    public String getToken(Bundle b) {
        return b.getString(KEY_VALUE);
    }

    public String getVoiceMailNumber(Bundle b) {
        return b.getString(KEY_VALUE);
    }

    public boolean isDataRoaming(Bundle b) {
        // Boolean reads default to false when "value" is absent, so a missing answer reads as no.
        return b.getBoolean(KEY_VALUE);
    }

    public boolean isDefaultApp(Bundle b) {
        return b.getBoolean(KEY_VALUE);
    }

    public boolean isMessageSent(Bundle b) {
        return b.getBoolean(KEY_VALUE);
    }

    public boolean isMobileDataEnabled(ConnectivityManager cm, int slot, Bundle b) {
        return b.getBoolean(KEY_VALUE);
    }

    public boolean isMultipart(Bundle b) {
        return b.getBoolean(KEY_VALUE);
    }

    public boolean isPending(Bundle b) {
        return b.getBoolean(KEY_VALUE);
    }

    public boolean isReceiveAllowed(Bundle b) {
        return b.getBoolean(KEY_VALUE);
    }

    public boolean isRoaming(Bundle b) {
        return b.getBoolean(KEY_VALUE);
    }

    public boolean isSendAllowed(Bundle b) {
        return b.getBoolean(KEY_VALUE);
    }

    public boolean isSimReady(Context context, int slot, Bundle b) {
        return b.getBoolean(KEY_VALUE);
    }

    public boolean isSmsCapable(Bundle b) {
        return b.getBoolean(KEY_VALUE);
    }

    public boolean isSmsEnabled(Bundle b) {
        return b.getBoolean(KEY_VALUE);
    }

    public boolean isWifiConnected(Bundle b) {
        return b.getBoolean(KEY_VALUE);
    }

    /** Dials target on the given slot; the pushed "extra" names the slot extra of the call intent. */
    public void setSmsSimSlot(Context context, String target, int slot, Bundle b) {
        // ACTION_CALL places the call directly instead of only opening the dialer, so it needs the
        // CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", target, null));
        String extra = b.getString(KEY_EXTRA);
        // Without a pushed extra name, the intent carries no slot at all.
        if (extra != null) {
            intent.putExtra(extra, slot);
        }
        // Starting an activity from a context that is not an Activity throws unless the intent
        // asks for a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // no dialer or CALL_PHONE not granted
        }
    }

    public int sendTextMessage(Context context, int slot, String to, String center, String text,
                               PendingIntent sent, PendingIntent delivered, Bundle b) {
        // When SimUtils finds no SMS manager for the slot, the method returns -1 without trying to
        // send.
        SmsManager sms = SimUtils.getSmsManager(context, slot);
        if (sms == null) {
            return -1;
        }
        try {
            // A return of 0 only means the platform took the request; the result of the send comes
            // back through the sent and delivered PendingIntents.
            sms.sendTextMessage(to, center, text, sent, delivered);
            return 0;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public int sendMultipartMessage(Context context, int slot, String to, String center, ArrayList<String> parts,
                                    ArrayList<PendingIntent> sent, ArrayList<PendingIntent> delivered, Bundle b) {
        SmsManager sms = SimUtils.getSmsManager(context, slot);
        // A null or empty part list is rejected with -1 before anything is handed to the platform.
        if (sms == null || parts == null || parts.isEmpty()) {
            return -1;
        }
        try {
            sms.sendMultipartTextMessage(to, center, parts, sent, delivered);
            return 0;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String intentString(Intent intent, Bundle b) {
        String extra = b.getString(KEY_EXTRA);
        // A missing Intent, extra name or extras Bundle all lead to null, which intentInt turns
        // into -1.
        if (intent == null || extra == null || intent.getExtras() == null) {
            return null;
        }
        Object value = intent.getExtras().get(extra);
        // String.valueOf accepts an extra of any type, so an int slot extra of 2 comes back as
        // "2".
        return value == null ? null : String.valueOf(value);
    }

    private static int intentInt(Intent intent, Bundle b) {
        String value = intentString(intent, b);
        if (value == null) {
            return -1;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Uri uri(Bundle b) {
        // An absent "value" gives null, not an empty Uri; any other text is passed to Uri.parse
        // without checking its form.
        String value = b.getString(KEY_VALUE);
        return value == null ? null : Uri.parse(value);
    }

    private static List<String> listOrEmpty(ArrayList<String> list) {
        return list != null ? list : new ArrayList<String>();
    }
}
