package com.belvatro.security.plugin.ctredphone.bg;

import com.belvatro.framework.base.ABPBase;

import meri.pluginsdk.PluginLoader;

import tcs.PluginDataManager;

/** 
 * <strong>Title : PiCtRedPhoneUD </strong>.
 */
public class PiCtRedPhoneUD extends ABPBase {
	
	private static PiCtRedPhoneUD instance = null;
	
	@Override
	public void onCreate(PluginLoader pluginLoader) {
		super.onCreate(pluginLoader);
		// Set after super.onCreate, so the reference appears only once base setup has finished.
		instance = this;
	}


	@Override
	protected void createDataManager() {
		dataManager = new PluginDataManager();
		dataManager.init(getPluginContext());
	}
}
