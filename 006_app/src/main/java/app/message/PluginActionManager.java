package app.message;

import android.util.SparseArray;

/**
 * The actions plugins offer to the host, by action id. getAction answers null for an id that no
 * plugin registered.
 */
public class PluginActionManager {
    private static final PluginActionManager INSTANCE = new PluginActionManager();
    private final SparseArray<PluginAction> actions = new SparseArray<PluginAction>();

    public static PluginActionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(int actionId, PluginAction action) {
        actions.put(actionId, action);
    }

    public synchronized PluginAction getAction(int actionId) {
        return actions.get(actionId);
    }

    /** Runs the action for the plugin; the callback gets its result. */
    public void executeAction(int pluginId, int actionId, PluginAction action, PluginActionCallback callback) {
        if (action == null) {
            throw new IllegalArgumentException("no action " + actionId);
        }
        action.execute(pluginId, callback);
    }
}
