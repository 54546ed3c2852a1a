/*
 * Registers itself in a static field when the plugin is created, and gives the base class a
 * PluginDataManager that is initialised from the plugin context.
 */
package com.belvatro.security.plugin.ctnumberquery.bg;

import com.belvatro.framework.base.ABPBase;

import meri.pluginsdk.PluginLoader;

import tcs.PluginDataManager;

/**
 * <strong>Title : PiCtNumberQueryUD </strong>. <br/>
 * <strong>Description : PiCtNumberQueryUD </strong>. <br/>
 */
public class PiCtNumberQueryUD extends ABPBase {
	
	private static PiCtNumberQueryUD instance = null;

	
	@Override
	public void onCreate(PluginLoader pluginLoader) {
		super.onCreate(pluginLoader);
		instance = this;
	}


	@Override
	protected void createDataManager() {
		dataManager = new PluginDataManager();
		dataManager.init(getPluginContext());
	}

}
