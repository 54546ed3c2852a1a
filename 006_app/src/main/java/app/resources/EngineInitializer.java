package app.resources;

/**
 * Start-up of the SMS engine: the shared result thread of the interceptors (FilterHandler's
 * looper) is started once, before the first message arrives, instead of on the first SMS.
 */
public final class EngineInitializer {
    private static boolean started;

    private EngineInitializer() {
    }

    public static synchronized void init() {
        if (!started) {
            new FilterHandler();
            started = true;
        }
    }
}
