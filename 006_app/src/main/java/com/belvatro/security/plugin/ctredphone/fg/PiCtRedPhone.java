/*
 * Foreground plugin entry for the red-phone page. attach stores the instance statically,
 * initialises this class's own PluginDataManager with the plugin context and registers a
 * phone-state listener. The listener refreshes the shown RedPhoneView whenever the call state
 * returns to idle. createPage and createFrame both build a RedPhoneView for scene 33095681, and
 * the other lifecycle and request overrides log or pass the call to AFPBase.
 */
package com.belvatro.security.plugin.ctredphone.fg;

import android.app.Activity;
import android.os.Bundle;

import com.belvatro.framework.base.AFPBase;
import com.belvatro.framework.utils.PhoneStateManager;

import meri.pluginsdk.PluginCallback;
import meri.pluginsdk.PluginContext2;

import tcs.LogUtil;
import tcs.PluginDataManager;
import tcs.RedPhoneView;

import uilib.frame.PageView;

public class PiCtRedPhone extends AFPBase {

	public PiCtRedPhone() {
		super();
	}

	private static PiCtRedPhone instance = null;

	private final PluginDataManager dataManager = new PluginDataManager();

	/** Reloads the open red-phone page when a call ends. */
	private final PhoneStateManager.PhoneStateListener phoneListener = new PhoneStateManager.PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String number) {
			// Only the idle state triggers a refresh, which is the state reported after a call has
			// ended.
			if (state == android.telephony.TelephonyManager.CALL_STATE_IDLE) {
				RedPhoneView.refreshShown();
			}
		}
	};

	public static PiCtRedPhone getInstance() {
		return instance;
	}

	/**
	 * Dereferences the static instance, so this throws NullPointerException if it is called before
	 * attach has run.
	 */
	public static PluginDataManager getDataManager() {
		return instance.dataManager;
	}

	@Override
	public void attach(PluginContext2 pluginLoader) {
		// Set before super.attach, but the data manager is only initialised after super.attach
		// returns, so base-class code running during attach sees an uninitialised manager.
		instance = this;
		super.attach(pluginLoader);
		dataManager.init(pluginLoader);
		registerPhoneListener();
		LogUtil.log("hongji", "onCreate");
	}

	@Override
	public void onDestroy() throws Exception {
		LogUtil.log("hongji", "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onFirstLoad(PluginContext2 pluginLoader, boolean isFirstInstall) {
		LogUtil.log("hongji", "onInstall");
		super.onFirstLoad(pluginLoader, isFirstInstall);
	}

	@Override
	public void onUnload() {
		LogUtil.log("hongji", "onUninstall");
		super.onUnload();
	}

	@Override
	public PageView createPage(int scene,
			Activity activity) {
		RedPhoneView ret = null;
		// Unknown scenes return null here, whereas createFrame passes them to the base class.
		switch (scene) {
		case 33095681:
			ret = new RedPhoneView(activity);
			break;
		default:
			break;
		}
		return ret;
	}

	@Override
	public int handleRequest(int action, Bundle fromBundle,
			Bundle toBundle) {
		return super.handleRequest(action, fromBundle, toBundle);
	}

	@Override
	public int handleRequest(int action, PluginCallback intent) {
		return super.handleRequest(action, intent);
	}

	@Override
	public PageView createFrame(int scene, Activity activity) {
		if (scene == 33095681) {
			return new RedPhoneView(activity);
		} else {
			return super.createFrame(scene, activity);
		}
	}
	
	public void registerPhoneListener() {
		PhoneStateManager.getInstance().addListener(phoneListener);
	}
}
