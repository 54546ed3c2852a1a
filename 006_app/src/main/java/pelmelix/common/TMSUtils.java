package pelmelix.common;

/**
 * State of the SDK's jar-plugin path. Every plugin is compiled into this app and no plugin jar is
 * loaded through a class loader, so the jar path is always off; built-in plugins are unaffected.
 */
public final class TMSUtils {
    private TMSUtils() {
    }

    public static boolean isDisabled() {
        return true;
    }
}
