/*
 * Keeps one lazily created BasePlugin instance; attach only forwards to the base class.
 */
package app.resources;

import meri.pluginsdk.BasePlugin;
import meri.pluginsdk.PluginContext2;

public class PluginHost extends BasePlugin {

    private static PluginHost instance;

    private PluginHost() {
        super();
    }

    public static PluginHost getInstance() {
        if (instance == null) {
            instance = new PluginHost();
        }
        return instance;
    }

    @Override
    public void attach(PluginContext2 pluginContext) {
        super.attach(pluginContext);
    }

    /**
     * Drops the shared instance so the next getInstance call builds a new one.
     */
    public void release(){
        instance = null;
    }
}
