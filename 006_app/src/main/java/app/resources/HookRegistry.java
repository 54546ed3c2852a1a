package app.resources;

/**
 * What the security SDK code reaches through hooks set by the host: its background worker (also
 * its thread factory and thread pool) and the dual-SIM adapter that MMS persisting and dual-SIM
 * calls go through (set by PELMELIXContext.setDualSimAdapter).
 */
public final class HookRegistry {
    public static volatile MmsPersistHook persistHook;
    public static volatile MmsPersistHook dualSimHook;
    private static volatile BackgroundWorker worker;

    private HookRegistry() {
    }

    @SuppressWarnings("deprecation")
    public static BackgroundWorker getInstance() {
        if (worker == null) {
            synchronized (HookRegistry.class) {
                if (worker == null) {
                    worker = new BackgroundWorker(60000L, "sdk");
                }
            }
        }
        return worker;
    }

    public static BackgroundWorker getThreadFactory() {
        return getInstance();
    }

    public static BackgroundWorker getThreadPool() {
        return getInstance();
    }

    public static MmsPersistHook getMmsPersistHook() {
        return persistHook;
    }
}
