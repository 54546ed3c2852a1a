package meri.pluginsdk;

import android.content.Context;
import android.content.res.Resources;

/**
 * Base of a plugin's resource singleton: strings, colours and assets of the plugin it was
 * attached to, or of the host application before attach.
 */
public class PluginResources {
    private PluginContext pluginContext;

    public void attach(PluginContext context) {
        this.pluginContext = context;
    }

    /** The attached plugin context as the host's PluginContext2, or null. */
    public PluginContext2 getPluginContext() {
        return pluginContext instanceof PluginContext2 ? (PluginContext2) pluginContext : null;
    }

    /** The context whose assets hold the plugin's files. */
    public Context getResourceContext() {
        PluginContext2 ctx = getPluginContext();
        return ctx != null && ctx.hostContext != null ? ctx.hostContext : PluginBase.getApplicationContext();
    }

    public Resources getResources() {
        return pluginContext != null ? pluginContext.getResources()
                : PluginBase.getApplicationContext().getResources();
    }

    public String getString(int id) {
        return getResources().getString(id);
    }

    public int getColor(int id) {
        return getResources().getColor(id);
    }
}
