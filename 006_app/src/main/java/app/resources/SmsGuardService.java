package app.resources;

import android.content.BroadcastReceiver;
import android.content.Context;

public final class SmsGuardService extends BasePlugin {

	private SmsGuardImpl impl;
	
	@Override
	public void onInit(Context context) {
		impl = new SmsGuardImpl();
		impl.onInit(context);
		register(impl);
	}
	
	/**
	 * impl is set only in onInit, so calling addListener or getState earlier throws
	 * NullPointerException.
	 */
	public void addListener(ConfigProvider2 listener) {
		impl.addListener(listener);
	}
	
	public SettingsBundle getConfig() {
		// When disabled, this returns a new empty bundle, and translate returns the key unchanged.
		// getState ignores isDisabled.
		return isDisabled() ? new SettingsBundle() : impl.getConfig();
	}
	
	public String translate(String key) {
		return isDisabled() ? key : impl.translate(key);
	}
	
	public void registerReceiver(String action, BroadcastReceiver receiver) {
		if (!isDisabled()) impl.registerReceiver(action, receiver);
	}
	
	public SettingsBundle getState() {
		return impl.getState();
	}
}
