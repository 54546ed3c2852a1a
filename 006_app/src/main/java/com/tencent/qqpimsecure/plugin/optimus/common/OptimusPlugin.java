package com.tencent.qqpimsecure.plugin.optimus.common;

import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.PluginHelper;

/**
 * 优化插件内共享的单例
 *  
 */
public class OptimusPlugin extends PluginHelper {
    protected static OptimusPlugin instance;

    protected OptimusPlugin() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static OptimusPlugin getInstance() {
        if (instance == null) {
            instance = new OptimusPlugin();
        }
        return instance;
    }

    @Override
	public void bindContext(PluginContext2 plugin) {
		super.bindContext(plugin);
	}
}
