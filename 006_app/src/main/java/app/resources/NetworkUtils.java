package app.resources;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** Connection checks of the updater and desk assistant (ModeManager2's state) and the Wi-Fi name. */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isConnected() {
        return ModeManager2.isNetworkConnected();
    }

    public static boolean isOnline() {
        return isConnected();
    }

    public static boolean isOffline() {
        return !isConnected();
    }

    public static boolean isWifi() {
        return ModeManager2.getCurrentMode() == SilentMode.WIFI;
    }

    /** The name of the Wi-Fi network connected to, without quotes, or null. */
    @SuppressWarnings("deprecation")
    public static String getSSID() {
        Context context = com.obvidor.util.ProcessUtil.appContext();
        if (context == null || !isWifi()) {
            return null;
        }
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return null;
        }
        return ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
    }
}
