/*
 * Answers network questions from the capabilities of the active network and maps them onto
 * SilentMode values. Nothing is cached: each public call queries ConnectivityManager again through
 * capabilities().
 */
package app.resources;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/** The device's network state, read from ConnectivityManager (see SilentMode for the modes). */
public final class ModeManager2 {

    private ModeManager2() {
    }

    /**
     * Returns null when there is no app context, no connectivity service or no active network.
     * Every caller treats null the same as a network without internet.
     */
    private static NetworkCapabilities capabilities() {
        Context context = com.obvidor.util.ProcessUtil.appContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        Network network = cm.getActiveNetwork();
        return network == null ? null : cm.getNetworkCapabilities(network);
    }

    public static SilentMode getMode() {
        NetworkCapabilities caps = capabilities();
        if (caps == null || !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            return SilentMode.DISABLED;
        }
        // A network with internet that has been validated is ENABLED. One with internet but no
        // validation is SILENT, the mode named in ModeConstants.
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) ? SilentMode.ENABLED : SilentMode.SILENT;
    }

    public static SilentMode getNetState() {
        return getMode();
    }

    public static SilentMode getCurrentMode() {
        NetworkCapabilities caps = capabilities();
        if (caps == null || !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            return SilentMode.OFFLINE;
        }
        // Any transport other than Wi-Fi that offers internet, such as Ethernet, is reported as
        // MOBILE.
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? SilentMode.WIFI : SilentMode.MOBILE;
    }

    public static SilentMode getNetworkMode() {
        return getCurrentMode();
    }

    public static String getNetworkName() {
        // Gives the mode's toString, so the text follows SilentMode.
        return getCurrentMode().toString();
    }

    public static boolean isNetworkConnected() {
        // SILENT also counts as connected, so an unvalidated network passes this check while
        // isEnabled rejects it.
        return getMode() != SilentMode.DISABLED;
    }

    public static boolean hasNetwork() {
        return isNetworkConnected();
    }

    public static boolean isNetworkAvailable() {
        return isNetworkConnected();
    }

    public static boolean isEnabled() {
        return getMode() == SilentMode.ENABLED;
    }

    public static boolean isNetworkAllowed() {
        return isNetworkConnected();
    }

    /** Whether the system restricts this app's background data (data saver). */
    public static boolean isRestricted() {
        Context context = com.obvidor.util.ProcessUtil.appContext();
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the ENABLED restriction status counts. The whitelisted and disabled statuses, or a
        // missing context, give false.
        return cm != null && cm.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }
}
