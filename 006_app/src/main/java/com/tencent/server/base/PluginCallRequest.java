/*
 * Forwards a received bundle, together with the stored plugin id, action code and request code, to
 * the shared PiManagerBase status handler.
 */
package com.tencent.server.base;

import android.os.Bundle;

import meri.pluginsdk.PluginCallbacks.BundleCallback;

public class PluginCallRequest implements BundleCallback {
	public int actionCode;
	public int requestCode;
	public int pluginId;

	@Override
	public void onReceive(Bundle data) {
		PiManagerBase piManager = PiManagerBase.getInstance();
		piManager.onPiStatus(pluginId, actionCode, requestCode, false, data,
				4);
	}
}
