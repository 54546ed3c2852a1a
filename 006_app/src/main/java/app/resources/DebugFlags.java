package app.resources;

/** Whether this is a debug build (Config.debugMode): web pages then log with alerts. */
public final class DebugFlags {

    private DebugFlags() {
    }

    public static boolean isDebug() {
        return Config.debugMode;
    }
}
