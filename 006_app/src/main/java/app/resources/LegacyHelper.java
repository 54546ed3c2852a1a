package app.resources;

import meri.pluginsdk.PluginContext2;

/**
 * Every method is deprecated and has an empty body. Calls have no effect and all arguments are
 * ignored.
 */
public final class LegacyHelper {
    @Deprecated
    public static void applyLegacy(PluginContext2 p, int flags) {
    }

    @Deprecated
    public static void releaseLegacy(PluginContext2 p, int flags) {
    }

    @Deprecated
    public static void stopLegacy(PluginContext2 p, int flags) {
    }

    @Deprecated
    public static void resetLegacy(PluginContext2 p, int flags) {
    }

    @Deprecated
    public static void applyLegacyNamed(PluginContext2 p, int flags,
            String name) {
    }

    @Deprecated
    public static void applyLegacyRange(PluginContext2 p, int cat, int count) {
    }

    @Deprecated
    public static void releaseLegacyRange(PluginContext2 p, int cat, int count) {
    }
}
