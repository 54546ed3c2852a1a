package app.resources;

/** Whether this is a debug build (Config.debugMode): web pages then log with alerts. */
public final class DebugFlags {

    private DebugFlags() {
    }

    public static boolean isDebug() {
        return Config.debugMode;
    }

    /** The same flag as UserActionReporter reads it for its sampling. */
    public static boolean getValue() {
        return isDebug();
    }
}
