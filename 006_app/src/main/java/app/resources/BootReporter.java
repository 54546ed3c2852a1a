package app.resources;

import com.tencent.server.base.ConfigStore;

/**
 * Called once the back engine's lazy plugins are loaded: records when the back side last finished
 * its start ("bt", ms) and how many starts there were ("bc").
 */
public class BootReporter {
    public static void init() {
        ConfigStore store = ConfigStore.getInstance();
        store.putLong("bt", System.currentTimeMillis());
        store.putInt("bc", store.getInt("bc", 0) + 1);
    }
}
