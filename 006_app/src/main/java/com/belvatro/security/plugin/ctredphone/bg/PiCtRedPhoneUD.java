/*
 * Background-side plugin class: attach stores the instance in a static field, and initResUtil sets
 * up a PluginResUtil on the plugin context and then creates a PluginDataManager initialised with
 * that same context.
 */
package com.belvatro.security.plugin.ctredphone.bg;

import com.belvatro.framework.base.ABPBase;
import com.belvatro.framework.common.PluginResUtil;

import meri.pluginsdk.PluginContext2;

import tcs.PluginDataManager;

/** 
 * <strong>Title : PiCtRedPhoneUD </strong>.
 */
public class PiCtRedPhoneUD extends ABPBase {
	
	private static PiCtRedPhoneUD instance = null;

	private PluginDataManager dataManager;
	
	@Override
	public void attach(PluginContext2 pluginLoader) {
		super.attach(pluginLoader);
		instance = this;
	}


	@Override
	protected void initResUtil() {
		mResUtil = new PluginResUtil();
		mResUtil.init(getContext());
		// The data manager is created here, after mResUtil has been initialised, rather than in
		// attach.
		createDataManager();
	}

	protected void createDataManager() {
		dataManager = new PluginDataManager();
		dataManager.init(getContext());
	}
}
