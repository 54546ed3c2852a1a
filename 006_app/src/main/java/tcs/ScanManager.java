package tcs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.tencent.qqpimsecure.dao.SafeApkDao;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import meri.pluginsdk.PluginContext2;

/**
 * Checks the payment environment: an open (unencrypted) Wi-Fi network, and payment apps whose
 * signing certificate differs from the one first recorded for them (a repackaged app).
 * Each risk is a Bundle: "type" 1 Wi-Fi (with "ssid"), 2 app (with "pkg").
 */
public abstract class ScanManager {
    /** The environment after the last scan. */
    public static class State {
        public boolean isRisky;
        public ArrayList<Bundle> riskItems = new ArrayList<Bundle>();
    }

    /** One app shown in the payment folder with its scan verdict. */
    public static class ScanResult {
        public String packageName;
        public boolean risky;
    }

    public static final int RISK_WIFI = 1;
    public static final int RISK_APP = 2;

    protected volatile State state;
    /** The last check of any scanner in this process (the background plugin's, in its process). */
    private static volatile State lastState;

    public State getState() {
        return state;
    }

    public static State getLastState() {
        return lastState;
    }

    public abstract void startScan(PluginContext2 context, ScanCallback callback);

    /** Runs every check now; the callback sees each step. */
    public State check(Context context, ScanCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        State result = new State();
        Bundle wifi = checkWifi(context);
        if (wifi != null) {
            result.riskItems.add(wifi);
        }
        if (callback != null) {
            callback.onProgress(1);
        }
        PackageManager pm = context.getPackageManager();
        SafeApkDao dao = SafeApkDao.getInstance();
        int n = 1;
        for (String pkg : dao.getPackages()) {
            String sha1 = signatureOf(pm, pkg);
            if (sha1 != null && !sha1.equals(dao.getSignature(pkg))) {
                Bundle risk = new Bundle();
                risk.putInt("type", RISK_APP);
                risk.putString("pkg", pkg);
                result.riskItems.add(risk);
            }
            if (callback != null) {
                callback.onProgress(++n);
            }
        }
        result.isRisky = !result.riskItems.isEmpty();
        state = result;
        lastState = result;
        if (callback != null) {
            callback.onResult(result);
            callback.onFinish();
        }
        return result;
    }

    /** The open network the phone is on, or null when it is on none or on an encrypted one. */
    static Bundle checkWifi(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null || !WifiUtil.isWifiConnected()) {
            return null;
        }
        WifiInfo info = wm.getConnectionInfo();
        if (info == null || info.getBSSID() == null) {
            return null;
        }
        List<android.net.wifi.ScanResult> results;
        try {
            results = wm.getScanResults();
        } catch (SecurityException e) {
            return null;
        }
        if (results == null) {
            return null;
        }
        for (android.net.wifi.ScanResult r : results) {
            if (info.getBSSID().equalsIgnoreCase(r.BSSID)) {
                String caps = r.capabilities == null ? "" : r.capabilities;
                if (caps.contains("WEP") || caps.contains("WPA") || caps.contains("SAE") || caps.contains("EAP")) {
                    return null;
                }
                Bundle risk = new Bundle();
                risk.putInt("type", RISK_WIFI);
                risk.putString("ssid", r.SSID);
                return risk;
            }
        }
        return null;
    }

    /** SHA-1 of the app's first signing certificate in hex, or null when it is not installed. */
    @SuppressWarnings("deprecation")
    public static String signatureOf(PackageManager pm, String pkg) {
        try {
            PackageInfo pi = pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            if (pi.signatures == null || pi.signatures.length == 0) {
                return "";
            }
            byte[] d = MessageDigest.getInstance("SHA-1").digest(pi.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (Exception e) {
            return "";
        }
    }
}
