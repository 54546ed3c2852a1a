/*
 * Each logging method ignores its message and only calls
 * PermissionConfig.getInstance().isEnabled(), discarding the result, so nothing is written
 * anywhere.
 */
package app.resources;

public class Logger {
    public static final String TAG = "DrLog";

    public static void logDebug(String s) {
        PermissionConfig.getInstance().isEnabled();
    }

    public static void logInfo(String s) {
        PermissionConfig.getInstance().isEnabled();
    }

    public static void logWarn(String s) {
        PermissionConfig.getInstance().isEnabled();
    }

    public static void logError(String s) {
        PermissionConfig.getInstance().isEnabled();
    }
}
