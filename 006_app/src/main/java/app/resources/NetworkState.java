package app.resources;

/** Connection checks of the downloaders (ModeManager2's state under the names they use). */
public final class NetworkState {

    private NetworkState() {
    }

    public static boolean isConnected() {
        return ModeManager2.isNetworkConnected();
    }

    public static boolean isWifiConnected() {
        return ModeManager2.getCurrentMode() == SilentMode.WIFI;
    }
}
