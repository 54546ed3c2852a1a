package app.resources;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

/**
 * Small telephony helpers shared by the SIM adapters.
 */
public final class SimUtils {

    private SimUtils() {
    }

    public static String getDeviceModel() {
        return Build.MODEL != null ? Build.MODEL : "";
    }

    /** The platform phone service, or null where the hidden interface cannot be reached. */
    public static ITelephony getDefaultTelephony(Context context) {
        return getTelephonyService("phone");
    }

    public static ITelephony getTelephonyService(String service) {
        IBinder binder = getBinder(service);
        return binder == null ? null : ITelephony.Stub.asInterface(binder);
    }

    public static ISms getSmsService(String service) {
        IBinder binder = getBinder(service);
        return binder == null ? null : ISms.Stub.asInterface(binder);
    }

    private static IBinder getBinder(String service) {
        if (service == null) {
            return null;
        }
        try {
            Class<?> sm = Class.forName("android.os.ServiceManager");
            Method get = sm.getMethod("getService", String.class);
            return (IBinder) get.invoke(null, service);
        } catch (Throwable e) {
            return null;
        }
    }

    /** The active subscription in a slot, or null (none, or READ_PHONE_STATE not granted). */
    public static SubscriptionInfo getSubscriptionInfo(Context context, int slot) {
        try {
            SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            return sm == null ? null : sm.getActiveSubscriptionInfoForSimSlotIndex(slot);
        } catch (SecurityException e) {
            return null;
        }
    }

    public static SmsManager getSmsManager(Context context, int slot) {
        SubscriptionInfo info = getSubscriptionInfo(context, slot);
        if (info == null) {
            return slot <= 0 ? SmsManager.getDefault() : null;
        }
        return SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId());
    }

    /** Deletes the messages at uri whose body is message (all at uri when message is null). */
    public static int deleteMessage(Context context, Uri uri, String message) {
        try {
            if (message == null) {
                return context.getContentResolver().delete(uri, null, null);
            }
            return context.getContentResolver().delete(uri, "body = ?", new String[]{message});
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Carrier name for the MCC+MNC at the start of an IMSI (mainland China operators), else null. */
    public static String imsiToCarrierName(String imsi) {
        if (imsi == null || imsi.length() < 5) {
            return null;
        }
        String plmn = imsi.substring(0, 5);
        if ("46000".equals(plmn) || "46002".equals(plmn) || "46004".equals(plmn) || "46007".equals(plmn) || "46008".equals(plmn)) {
            return "\u4e2d\u56fd\u79fb\u52a8";
        }
        if ("46001".equals(plmn) || "46006".equals(plmn) || "46009".equals(plmn)) {
            return "\u4e2d\u56fd\u8054\u901a";
        }
        if ("46003".equals(plmn) || "46005".equals(plmn) || "46011".equals(plmn)) {
            return "\u4e2d\u56fd\u7535\u4fe1";
        }
        return null;
    }

    /** Display form of a subscriber id: its carrier name. */
    public static String formatSubscriberId(String imsi) {
        return imsiToCarrierName(imsi);
    }

    /** Device key "manufacturer_model" (case as the build reports it). */
    public static String getSimKey() {
        return Build.MANUFACTURER + "_" + Build.MODEL;
    }

    /** The trimmed text, or null for null or blank. */
    public static String importedGetString(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    /** 1-based slot carrying mobile data, -1 if unknown. */
    public static int getCurrentDataSlot(Context context) {
        if (Build.VERSION.SDK_INT < 29) {
            return -1;
        }
        int slot = SubscriptionManager.getSlotIndex(SubscriptionManager.getDefaultDataSubscriptionId());
        return slot >= 0 ? slot + 1 : -1;
    }

    public static ITelephony getTelephony(Context context) {
        return getDefaultTelephony(context);
    }

    public static boolean isEmptyString(String value) {
        return value == null || value.length() == 0;
    }

    /** The number in value, or -1 when it is null or not a number. */
    public static int parseIntValue(String value) {
        if (value == null) {
            return -1;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
