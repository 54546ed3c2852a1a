package pelmelix.common.module.aresengine;

import android.content.Context;

import app.resources.AresEngineManager;
import app.resources.ManagerRegistry;

/**
 * Keeps an SMS in the interception store: it is written through the SMS queue writer that the
 * engine provider holds (the intercepted-message box).
 */
public final class AresSmsStore {
    private static AresSmsStore instance;

    private AresSmsStore() {
    }

    public static synchronized AresSmsStore getInstance(Context context) {
        if (instance == null) {
            instance = new AresSmsStore();
        }
        return instance;
    }

    /** Returns the row id the store gave, or -1 when there is no store. */
    public long save(SmsEntity entity) {
        SmsWriterTyped<? extends SmsEntity> queue =
                ManagerRegistry.getManager(AresEngineManager.class).getProvider().getSmsQueue();
        return queue == null ? -1 : queue.write(entity, null);
    }
}
