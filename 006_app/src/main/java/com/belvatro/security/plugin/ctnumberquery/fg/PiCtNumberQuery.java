/*
 * Foreground plugin entry that builds the number-query page for scene id 33161217. createView
 * always builds the page for that scene. createAvailableView builds it only when the plugin config
 * enables the feature and PhoneUtils reports a CT SIM, and passes any other scene to AFPBase. The
 * lifecycle and action overrides only call the base class.
 */
package com.belvatro.security.plugin.ctnumberquery.fg;

import android.app.Activity;
import android.os.Bundle;

import com.belvatro.framework.base.AFPBase;
import com.belvatro.framework.utils.PhoneUtils;

import meri.pluginsdk.PiUnloadState;
import meri.pluginsdk.PluginLoader;

import tcs.NumberQueryView;

import uilib.frame.PageView;

public class PiCtNumberQuery extends AFPBase {

	public PiCtNumberQuery() {
		super();
	}

    private static PiCtNumberQuery instance = null;

	@Override
	public void onCreate(PluginLoader pluginLoader) {
        // Assigned before super.onCreate runs, so anything the base class triggers during creation
        // already sees this instance.
        instance = this;
		super.onCreate(pluginLoader);
	}

	@Override
	public void onDestroy() throws Exception {
		super.onDestroy();
	}

	@Override
	public void onInstall(PluginLoader pluginLoader, boolean isFirstInstall) {
		super.onInstall(pluginLoader, isFirstInstall);
	}

	@Override
	public void onUninstall() {
		super.onUninstall();
	}

	@Override
	public PiUnloadState getUnloadState() {
		return new PiUnloadState(0);
	}

	
	@Override
	public PageView createView(int scene,
			Activity activity) {
		NumberQueryView ret = null;
		// Any scene other than 33161217 leaves ret null, so the caller gets no page.
		switch (scene) {
		case 33161217:
			ret = new NumberQueryView(activity);
			break;
		default:
			break;
		}
		return ret;
	}

	@Override
	public int handleAction(int action, Bundle fromBundle,
			Bundle toBundle) {
		return super.handleAction(action, fromBundle, toBundle);
	}

	@Override
	public PageView createAvailableView(int scene, Activity activity) {
        if (scene == 33161217) {
            boolean supportCtNumberQuery =  getPluginContext().getConfig().supportCtNumberQuery;
            // Null is returned for this scene when the config flag is off or the SIM check fails,
            // so no page is offered.
            return (supportCtNumberQuery && PhoneUtils.isCtSim(activity) ? new NumberQueryView(activity) : null);
        } else {
            return super.createAvailableView(scene, activity);
        }
	}
	
}
