package app.message;

/** Result of a plugin action run by PluginActionManager.executeAction: 0 for success. */
public interface PluginActionCallback {
    void onResult(int errorCode);
}
