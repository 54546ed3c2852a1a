/*
 * Answers three network questions from system services: whether Wi-Fi is switched on, whether
 * Wi-Fi is connected, and whether mobile data is switched on. init stores the context and passes
 * the manager to register; every query reads that context, so calling one before init throws a
 * NullPointerException.
 */
package pelmelix.common.module.netsetting;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.resources.BaseManager;

/** Network switches as the desk assistant's starry sky reads them: Wi-Fi on/connected, mobile data on. */
public class NetSettingManager extends BaseManager {
    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
        register(this);
    }

    public boolean isWifiEnabled() {
        // Reports only whether the Wi-Fi radio is on, not whether a network is joined.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm != null && wm.isWifiEnabled();
    }

    @SuppressWarnings("deprecation")
    public boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /** The user's mobile-data switch (TelephonyManager on API 26+, the global setting before). */
    public boolean isMobileDataEnabled() {
        try {
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return tm != null && tm.isDataEnabled();
            }
            return Settings.Global.getInt(context.getContentResolver(), "mobile_data", 0) == 1;
        } catch (SecurityException e) {
            // A SecurityException from TelephonyManager falls back to the global mobile_data
            // setting, where 1 means on and a missing value reads as 0, off.
            return Settings.Global.getInt(context.getContentResolver(), "mobile_data", 0) == 1;
        }
    }
}
