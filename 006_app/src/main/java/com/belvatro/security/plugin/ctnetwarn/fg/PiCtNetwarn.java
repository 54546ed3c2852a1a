/*
 * Foreground side of the plugin. It keeps the last created instance in a static field so other
 * code can reach the plugin and its data manager, and it maps page ids to the network-warning page
 * classes. The embedded home page is built only when the plugin config is enabled and the device
 * is supported.
 */
package com.belvatro.security.plugin.ctnetwarn.fg;

import android.app.Activity;

import com.belvatro.framework.base.AFPBase;
import com.belvatro.framework.utils.DeviceUtils;

import meri.pluginsdk.PluginContext;

import tcs.PluginDataManager;
import tcs.PluginEnv;
import tcs.NetwarnCtHomePage;
import tcs.NetwarnFeedPage;
import tcs.NetwarnHomePage;

import uilib.frame.BasePage;

public class PiCtNetwarn extends AFPBase{

	private static PiCtNetwarn instance;
	public static PiCtNetwarn getInstance() 
	{
		// Returns null until onCreate has run.
		return instance;
	}
	
	public static PluginDataManager getPluginUi()
	{
		// Null when no instance exists yet; otherwise the instance's data manager.
		return instance != null ? instance.getDataManager() : null;
	}
	
	
	@Override
	public BasePage createPage(int pageId, Activity activity) 
	{
		BasePage page = null;
		// An id outside the three cases matches no branch, so null is returned.
		switch (pageId) 
		{
		case 32899073:
			page = new NetwarnHomePage(activity);
			break;
		case 32899074:
			page = new NetwarnFeedPage<Object>(activity);
			break;
		case 32899075:
			page = new NetwarnCtHomePage(activity);
			break;
		}
		return page;
	}
	
	@Override
	public BasePage createEmbeddedPage(int pageId, Activity activity) 
	{
		if(pageId == 32899073)
		{
			if(getPluginContext().getConfig().enabled && DeviceUtils.isSupported(activity))
				return new NetwarnHomePage(activity);
			else
				return null;
		}
		else
			return super.createEmbeddedPage(pageId, activity);
	}

	
	@Override
	public void onCreate(PluginContext pluginContext) 
	{
		// Set before super.onCreate, so code reached from the base-class setup can already get
		// this instance through getInstance.
		instance = this;
		super.onCreate(pluginContext);
		PluginEnv.init(pluginContext);
	}


}
