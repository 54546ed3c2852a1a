package tcs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi state and switch.
 */
public class WifiUtil {

    /** True when the active network is a connected Wi-Fi network. */
    public static boolean isWifiConnected() {
        NetworkInfo info = NetworkUtil.activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Turns Wi-Fi on or off; false when the system refused or has no Wi-Fi. */
    public static boolean setWifiEnabled(Context context, boolean enabled) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm != null && wm.setWifiEnabled(enabled);
        } catch (Exception e) {
            return false;
        }
    }
}
