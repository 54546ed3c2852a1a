/*
 * Shows the saved vice number in a floating label while the keyguard is locked and hides it on
 * another host code. Host codes 1012 and 1026 reach one listener, which posts keyguard-on or
 * keyguard-off NumberEvents through EventCenter; onEventMainThread then shows or hides the window.
 * Keyguard-on is posted only when the keyguard is locked, isDst is true and a vice number is
 * stored. The label is anchored top-right, and its position is kept in the vnum slots of
 * SubNumberPrefs.
 */
package com.belvatro.security.plugin.ctsubnumber.bg;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.belvatro.framework.utils.AdaptationInterface;
import com.belvatro.security.plugin.ctsubnumber.model.SubNumberPrefs;

import meri.pluginsdk.PluginContext2;

import app.resources.EventCenter;
import app.resources.MessageCodes;

public class KeyguardFloating {

	PluginContext2 plugin;

	FloatingWindow floatingWindow;

	MessageCodes pluginService;

	KeyguardManager keyguardManager;

	public KeyguardFloating(PluginContext2 plugin) {
		super();
		this.plugin = plugin;
		// Right gravity makes the stored x a distance from the right edge. Unlike getVnumShowY,
		// getVnumShowX takes no context.
		floatingWindow = new FloatingWindow(plugin, (WindowManager) plugin.hostContext.getSystemService(Context.WINDOW_SERVICE), new FloatingWindow.PositionProvider() {
			@Override
			public void setPosition(int x, int y) {
				SubNumberPrefs.getInstance().saveVnumShowPosition(x, y);
			}

			@Override
			public int getY() {
				return SubNumberPrefs.getInstance().getVnumShowY(KeyguardFloating.this.plugin);
			}

			@Override
			public int getX() {
				return SubNumberPrefs.getInstance().getVnumShowX();
			}

			@Override
			public int getGravity() {
				return Gravity.RIGHT | Gravity.TOP;
			}
		});
		pluginService = (MessageCodes) plugin.getService(8);
		keyguardManager = (KeyguardManager) plugin.hostContext.getSystemService(Context.KEYGUARD_SERVICE);
	}

	public void register() {
		EventCenter.getInstance().register(this);
		if (pluginService != null) {
			// Both codes share one listener, so unregister removes them with a single call.
			pluginService.addListener(1012, listener);
			pluginService.addListener(1026, listener);
		}
	}

	public void unregister() {
		EventCenter.getInstance().unregister(this);
		if (pluginService != null) {
			pluginService.removeListener(listener);
		}
	}

	public void onEventMainThread(NumberEvent numberEvent) {
		switch (numberEvent.type) {
		case NumberEvent.TYPE_KEYGUARD_ON:
			showNumber();
			break;
		case NumberEvent.TYPE_KEYGUARD_OFF:
			hideNumber();
			break;
		}
	}

	MessageCodes.IntentReceiver listener = new MessageCodes.IntentReceiver() {

		@Override
		public void onReceive(int code, Intent intent) {
			switch (code) {
			case 1012:
				// The non-empty check on the vice number protects showNumber, which calls length()
				// on it.
				if (AdaptationInterface.isKeyguardLocked(keyguardManager)
						&& SubNumberPrefs.getInstance().isDst()
						&& !TextUtils.isEmpty(SubNumberPrefs.getInstance().getViceNumber())) {
					EventCenter.getInstance().post(new NumberEvent(NumberEvent.TYPE_KEYGUARD_ON));
				}
				break;

			case 1026:
				EventCenter.getInstance().post(new NumberEvent(NumberEvent.TYPE_KEYGUARD_OFF));
				break;
			}
		}
	};

	private void showNumber() {
		String number = SubNumberPrefs.getInstance().getViceNumber();
		// An 11-character number gets a dash after the third and seventh digits: 12345678901
		// becomes 123-4567-8901.
		if (number.length() == 11) {// 格式化为 xxx-xxxx-xxxx
			number = new StringBuilder(number).insert(3, "-").insert(8, "-").toString();
		}
		// Numbers of any other length are shown as stored. If the label is already visible, it
		// keeps its old text.
		floatingWindow.show(number);
	}

	private void hideNumber() {
		floatingWindow.hide();
	}

}
