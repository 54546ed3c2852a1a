package tcs;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Short names of the network checks: Qj() = connected, KA() = kind of the connected network.
 */
public class tz extends NetworkUtil {

    public static boolean Qj() {
        return isNetworkAvailable();
    }

    public static ae KA() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return ae.bu;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? ae.by : ae.bw;
    }
}
