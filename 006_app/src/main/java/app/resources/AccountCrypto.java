package app.resources;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collection;

import meri.pluginsdk.PluginBase;

/**
 * Account plugin helpers: stored account ids encrypted (CryptorUtils), masked display of qq
 * numbers and mobiles, number/code checks, device and SIM facts for the account cloud requests,
 * and small file helpers.
 */
public final class AccountCrypto {

    private AccountCrypto() {
    }

    private static Context app() {
        return PluginBase.getApplicationContext();
    }

    public static String encrypt(String plain) {
        return CryptorUtils.encryptString(app(), plain);
    }

    public static String decrypt(String cipher) {
        return CryptorUtils.decryptString(app(), cipher);
    }

    public static String encodeBytes(byte[] raw) {
        return raw == null ? "" : android.util.Base64.encodeToString(raw, android.util.Base64.NO_WRAP);
    }

    /** The device identity sent with a phone bind/change (the IMEI, or the device key). */
    public static String encodeAccount(PluginBase plugin) {
        return getImei(plugin);
    }

    /** A mobile number: 11 digits starting with 1. */
    public static boolean isValidMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /** An SMS code: 4 to 8 digits. */
    public static boolean isValidCaptcha(String code) {
        return code != null && code.matches("\\d{4,8}");
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    /** 13812345678 -> 138****5678. */
    public static String formatMobile(String mobile) {
        if (mobile == null || mobile.length() < 7) {
            return mobile == null ? "" : mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    /** A qq number with its middle hidden: 12345678 -> 12****78. */
    public static String formatQq(String uin) {
        if (uin == null || uin.length() < 5) {
            return uin == null ? "" : uin;
        }
        StringBuilder sb = new StringBuilder(uin.substring(0, 2));
        for (int i = 2; i < uin.length() - 2; i++) {
            sb.append('*');
        }
        return sb.append(uin.substring(uin.length() - 2)).toString();
    }

    public static String formatQqAccount(String account) {
        return formatQq(account);
    }

    /** A phone number for a SIM slot row; "" when the SIM has none. */
    public static String formatDisplayName(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        return phone.startsWith("+86") ? phone.substring(3) : phone;
    }

    public static boolean isShowUinEnabled() {
        return false;
    }

    public static boolean isTestMode() {
        return false;
    }

    public static boolean isDebug() {
        return false;
    }

    public static boolean isDebugBuild() {
        return false;
    }

    public static String getDeviceKey() {
        String id = Settings.Secure.getString(app().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The device id, or the device key where the phone id may not be read. */
    public static String getImei(Object context) {
        try {
            String imei = telephony().getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            }
        } catch (RuntimeException e) {
            // no permission to read the phone id
        }
        return getDeviceKey();
    }

    /** The subscriber id of a SIM slot ("" when unknown). */
    public static String getImsi(Object context, int slot) {
        try {
            String imsi = telephony().getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 unknown (from the slot's IMSI). */
    public static int getOperator(Object context, int slot) {
        String imsi = getImsi(context, slot);
        if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
            return 1;
        }
        if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
            return 2;
        }
        if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {
            return 3;
        }
        return 0;
    }

    /** 0 no usable SIM, 1 a SIM is ready. */
    public static int getSimState(Object context) {
        TelephonyManager tm = telephony();
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY ? 1 : 0;
    }

    /** 0 no network, 1 Wi-Fi, 2 mobile data. */
    public static int getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /** Opens the market page of the social sign-in app. */
    public static void openInstallPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.tencent.mm"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            app().startActivity(intent);
        } catch (RuntimeException e) {
            // no market app
        }
    }

    public static byte[] readFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean writeFile(File file, byte[] data) {
        if (file == null || data == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The default face image (asset "default_face.png"), or null. */
    public static byte[] readDefaultAvatar() {
        try (InputStream in = app().getAssets().open("default_face.png")) {
            return readAll(in);
        } catch (Exception e) {
            return null;
        }
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (RuntimeException e) {
                // already closed
            }
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
