package tcs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.server.base.QQSecureApplication;

/**
 * Network state of the device, read from the ConnectivityManager of the application context.
 */
public class NetworkUtil {

    /**
     * True when the active network is connected. No context, no service or no active network
     * gives false.
     */
    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    static NetworkInfo activeNetwork() {
        Context context = QQSecureApplication.getContext();
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }
}
