package pelmelix.common.internal.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network the device is on, read again on every connectivity change (message 1054):
 * 0 none, 1 Wi-Fi, 2 mobile or any other connected network.
 */
public final class SdkUtil {
    public static final int NET_NONE = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_MOBILE = 2;

    /** The network code of the last init. */
    public static volatile int defaultCode = NET_NONE;

    private SdkUtil() {
    }

    public static void init(Context context) {
        int code = NET_NONE;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                code = info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
            }
        } catch (Exception e) {
            code = NET_NONE;
        }
        defaultCode = code;
    }
}
