/*
 * Lazily created single shared resource manager for the plugin, built on PluginResourceManager.
 */
package app.resources;

import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.PluginResourceManager;

public class ToolResourceProvider extends PluginResourceManager {

    private static boolean DEBUG = true;

    private static ToolResourceProvider instance;

    private ToolResourceProvider() {
    }

    public static ToolResourceProvider getInstance() {
        if (instance == null) {
            instance = new ToolResourceProvider();
        }
        return instance;
    }

    @Override
    public void setPluginContext(PluginContext2 pluginContext) {
        super.setPluginContext(pluginContext);
    }

    public static void release() {
        // The next getInstance call creates a fresh instance, which has not yet received
        // setPluginContext.
        instance = null;
    }
}
