package meri.pluginsdk;

import android.os.Bundle;

/**
 * What host helpers (AccountAuthController, VibratorController, FreeWifiController,
 * DeskAssistantController) need of the plugin that initialised them. PluginBase implements it, so
 * every plugin is one.
 */
public interface PluginInterface {

    /** The plugin's context (an android Context too). */
    PluginContext2 getContext();

    /** Where the host services come from (getService(id)). */
    PluginContext2 getServiceManager();

    /** Synchronous request to plugin pluginId; reply is filled by its handleRequest. */
    int callPlugin(int pluginId, Bundle data, Bundle reply);

    int invokePlugin(int pluginId, Bundle data, Bundle reply);

    /** Registers (65537) or unregisters (65538) callback with plugin pluginId. */
    int invokePluginRequest(int pluginId, int op, PluginCallback callback);

    int callPluginRequest(int pluginId, int op, PluginCallback callback);

    /** Request to the host itself ("plugin.request" names it). */
    int callHost(Bundle data, Bundle reply);

    /** Event to the host, no answer. */
    void sendPluginEvent(int eventId, Bundle data);

    /** Asynchronous request to plugin pluginId; the answer comes to callback. */
    void invokePluginAsync(int pluginId, Bundle data, PluginConstants.ResultCallback callback);
}
