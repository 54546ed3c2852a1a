/*
 * Singleton wrapper around the PluginBase given to init, which must be called once with a non-null
 * value before getInstance. Other classes, such as AssetBitmapLoader, reach the host context
 * wrapper through it.
 */
package app.resources;

import meri.pluginsdk.PluginBase;
import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.PluginContextWrapper;

public class PluginContextHolder {
	private PluginBase pluginContext;
	private static PluginContextHolder instance;

	private PluginContextHolder(PluginBase context) {
		pluginContext = context;
	}

	public static void init(PluginBase context) {
		if (instance != null) {
			throw new RuntimeException("has already init.");
		}
		if (context == null) {
			throw new RuntimeException("PI null.");
		}
		instance = new PluginContextHolder(context);
	}

	public static PluginContextHolder getInstance() {
		if (instance == null) {
			throw new RuntimeException("not init yet");
		}
		return instance;
	}
	
	public PluginContext2 getLogger() {
		return pluginContext.getPluginContext();
	}
	
	public PluginContextWrapper getHost() {
		return pluginContext.getContextWrapper();
	}

    /**
     * Passes the id straight to PluginBase.isLoaded.
     */
    public boolean isFeatureEnabled(int id) {
        return pluginContext.isLoaded(id);
    }
}
