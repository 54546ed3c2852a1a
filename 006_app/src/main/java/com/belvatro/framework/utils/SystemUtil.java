package com.belvatro.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.UUID;

import app.resources.LocationFacade;
import app.resources.ManagerRegistry;
import meri.pluginsdk.PluginBase;
import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.l;

/**
 * Phone, SIM and package facts for the ct plugins. China Telecom SIMs are those whose operator
 * code (MCC+MNC, the first five digits of the IMSI) is 46003, 46005 or 46011.
 */
public class SystemUtil {

    /** Whether the SIM in use is a China Telecom one; the plugins set it when they start. */
    public static boolean IS_TELCOM = false;
    /** Whether the red-phone entry is shown; set by plugin 501. */
    public static boolean mIsShowRedPhone = false;

    private static final String[] TELECOM_CODES = {"46003", "46005", "46011"};
    private static final String EXT_PREFS = "sys_util";
    private static final String EXT_ID_KEY = "ext_id";

    public static int getSDKINT() {
        return Build.VERSION.SDK_INT;
    }

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static TelephonyManager telephony(Context context) {
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** Whether an operator code or name belongs to China Telecom. */
    static boolean isTelecomCode(String operator) {
        if (TextUtils.isEmpty(operator)) {
            return false;
        }
        for (String code : TELECOM_CODES) {
            if (operator.startsWith(code)) {
                return true;
            }
        }
        String name = operator.toLowerCase();
        return operator.contains("中国电信") || operator.contains("电信") || name.contains("china telecom")
                || name.contains("chinatelecom") || name.equals("ctcc");
    }

    /** Whether the SIM of this phone is a China Telecom one. */
    public static boolean isTelOperators(Context context) {
        TelephonyManager tm = telephony(context);
        if (tm == null) {
            return false;
        }
        try {
            return isTelecomCode(tm.getSimOperator()) || isTelecomCode(getDefaultImsi(context));
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Whether an operator name or code (as the plugin context holds it) is China Telecom. */
    public static boolean isTelOperators(String operatorName) {
        return isTelecomCode(operatorName);
    }

    /** The subscriber id of the default SIM, or null when it cannot be read. */
    public static String getDefaultImsi(Context context) {
        TelephonyManager tm = telephony(context);
        if (tm == null) {
            return null;
        }
        try {
            return tm.getSubscriberId();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The subscriber ids that can be read (at most one here), never null. */
    public static ArrayList<String> getImsi(Context context) {
        ArrayList<String> list = new ArrayList<String>();
        String imsi = getDefaultImsi(context);
        if (!TextUtils.isEmpty(imsi)) {
            list.add(imsi);
        }
        return list;
    }

    /** The IMSI of a China Telecom SIM, or null when the phone has none. */
    public static String getTelOperatorsImsi(Context context) {
        for (String imsi : getImsi(context)) {
            if (isTelecomCode(imsi)) {
                return imsi;
            }
        }
        return null;
    }

    private static final String[] MOBILE_CODES = {"46000", "46002", "46004", "46007", "46008"};
    private static final String[] UNICOM_CODES = {"46001", "46006", "46009"};

    /**
     * The operator of the SIM as the requests send it: 1 China Mobile, 2 China Unicom, 3 China
     * Telecom, 0 unknown.
     */
    public static int getDefaultOperator(Context context) {
        TelephonyManager tm = telephony(context);
        String code = null;
        try {
            code = tm == null ? null : tm.getSimOperator();
        } catch (RuntimeException e) {
            code = null;
        }
        if (TextUtils.isEmpty(code)) {
            return 0;
        }
        if (isTelecomCode(code)) {
            return 3;
        }
        for (String c : UNICOM_CODES) {
            if (code.startsWith(c)) {
                return 2;
            }
        }
        for (String c : MOBILE_CODES) {
            if (code.startsWith(c)) {
                return 1;
            }
        }
        return 0;
    }

    /** The device id, or "" when it cannot be read. */
    public static String getImei(Context context) {
        TelephonyManager tm = telephony(context);
        if (tm == null) {
            return "";
        }
        try {
            String id = tm.getDeviceId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        return getImei(context);
    }

    /**
     * The id this install sends as its user id: made once at random and kept in the app's
     * preferences.
     */
    public static synchronized String getExtId(l context) {
        Context appContext = null;
        if (context instanceof PluginContext2) {
            appContext = ((PluginContext2) context).appContext;
        }
        if (appContext == null) {
            appContext = PluginBase.getApplicationContext();
        }
        if (appContext == null) {
            return "";
        }
        SharedPreferences sp = appContext.getSharedPreferences(EXT_PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(EXT_ID_KEY, null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(EXT_ID_KEY, id).commit();
        }
        return id;
    }

    public static int getVersionCD(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionNM(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** The name of the contact with this number, or null. */
    public static String getContactName(String number) {
        Context context = PluginBase.getApplicationContext();
        if (context == null || TextUtils.isEmpty(number)) {
            return null;
        }
        Cursor c = null;
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            c = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME},
                    null, null, null);
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** Province, city and operator of a number from the host's location database; "" if unknown. */
    public static String getNumberLocation(String number) {
        try {
            LocationFacade facade = ManagerRegistry.getManager(LocationFacade.class);
            String location = facade == null ? null : facade.getLocation(number);
            return location == null ? "" : location;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getPhoneLocation(String number) {
        return getNumberLocation(number);
    }
}
