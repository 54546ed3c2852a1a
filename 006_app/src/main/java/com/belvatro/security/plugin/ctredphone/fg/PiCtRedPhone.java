package com.belvatro.security.plugin.ctredphone.fg;

import android.app.Activity;
import android.os.Bundle;

import com.belvatro.framework.base.AFPBase;
import com.belvatro.framework.utils.PhoneStateManager;

import meri.pluginsdk.PluginLoader;
import meri.pluginsdk.PluginRequest;

import tcs.LogUtil;
import tcs.PluginDataManager;
import tcs.RedPhoneView;

import uilib.frame.PageView;

public class PiCtRedPhone extends AFPBase {

	public PiCtRedPhone() {
		super();
	}

	private static PiCtRedPhone instance = null;

	public static PiCtRedPhone getInstance() {
		return instance;
	}

	public static PluginDataManager getDataManager() {
		// Throws NullPointerException if called before onCreate has set instance.
		return instance.getPluginDataManager();
	}

	@Override
	public void onCreate(PluginLoader pluginLoader) {
		// Set before super.onCreate so getInstance and getDataManager work during base setup and
		// listener registration.
		instance = this;
		super.onCreate(pluginLoader);
		// Runs after base setup, on every onCreate.
		registerPhoneListener();
		LogUtil.log("hongji", "onCreate");
	}

	@Override
	public void onDestroy() throws Exception {
		LogUtil.log("hongji", "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onInstall(PluginLoader pluginLoader, boolean isFirstInstall) {
		LogUtil.log("hongji", "onInstall");
		super.onInstall(pluginLoader, isFirstInstall);
	}

	@Override
	public void onUninstall() {
		LogUtil.log("hongji", "onUninstall");
		super.onUninstall();
	}

	@Override
	public PageView createPage(int scene,
			Activity activity) {
		RedPhoneView ret = null;
		switch (scene) {
		// Only this scene builds a RedPhoneView; any other scene gets null.
		case 33095681:
			ret = new RedPhoneView(activity);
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
	public int handleRequest(int action, PluginRequest intent) {
		return super.handleRequest(action, intent);
	}

	@Override
	public PageView createAvailableView(int scene, Activity activity) {
		// Unlike createNumberQuery's version, there is no config or SIM check here. Other scenes
		// go to the base class.
		if (scene == 33095681) {
			return new RedPhoneView(activity);
		} else {
			return super.createAvailableView(scene, activity);
		}
	}
	
	public void registerPhoneListener() {
		PhoneStateManager.getInstance().addListener(phoneListener);
	}
}
