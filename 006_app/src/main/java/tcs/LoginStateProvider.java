package tcs;

/**
 * Login pages ask it whether a request can go out now; that is the network state of NetworkUtil.
 */
public class LoginStateProvider extends NetworkUtil {

    public static boolean isAvailable() {
        return isNetworkAvailable();
    }
}
