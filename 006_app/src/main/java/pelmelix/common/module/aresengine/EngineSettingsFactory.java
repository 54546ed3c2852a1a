package pelmelix.common.module.aresengine;

import android.content.Context;

/** Gives the engine's view of the phone's call log and contacts for a context. */
public final class EngineSettingsFactory {
    private static EngineSettings instance;

    private EngineSettingsFactory() {
    }

    public static synchronized EngineSettings getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new EngineSettings(context);
        }
        return instance;
    }
}
