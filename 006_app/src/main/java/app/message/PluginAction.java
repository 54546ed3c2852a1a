package app.message;

/** An action a plugin offers to the host under an action id (for example 30104, the grant). */
public interface PluginAction {
    void execute(int pluginId, PluginActionCallback callback);
}
