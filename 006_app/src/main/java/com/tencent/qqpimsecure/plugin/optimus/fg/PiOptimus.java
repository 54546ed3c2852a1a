package com.tencent.qqpimsecure.plugin.optimus.fg;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.optimus.common.OptimusPlugin;
import com.tencent.qqpimsecure.plugin.optimus.common.OptimusPrefs;

import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.PluginIntent;
import meri.pluginsdk.ForegroundPlugin;

import app.resources.StatReporter;

import uilib.components.DesktopBaseView;
import uilib.components.QDesktopDialogView;

public class PiOptimus extends ForegroundPlugin {
	private String url = null;
	private QDesktopDialogView firstDialog = null;
	private QDesktopDialogView secondDialog = null;

	@Override
	public void attach(PluginContext2 context) {
		super.attach(context);
		// Prefs must exist before handleRequest or the dialog buttons call
		// OptimusPrefs.getInstance(), which returns null otherwise.
		OptimusPrefs.init(this);
		OptimusPlugin.getInstance().bindContext(context);
	}

	@Override
	public void onDestroy() throws Exception {
		super.onDestroy();
	}

	public String getUrl() {
		// Falls back to the fixed page whenever url is null or empty; nothing shown here sets it
		// any other way.
		if (TextUtils.isEmpty(url)) {
			url = "http://portal.example/g/pseudo/index.jsp";
		}
		return url;
	}

	@Override
	public int handleRequest(final int action, Bundle param, Bundle result) {
		// Returns -3 without calling super when either bundle is missing.
		if (param == null || result == null) {
			return -3;
		}
		switch (param.getInt("todo")) {
		case 21299201: {
			Bundle bundle = new Bundle();
			// Stops only when both events are stale. SMS 2 hours ago with the station 1 minute ago
			// fails the 3-minute test, so the result is flagged and the event is sent; with both
			// older than their windows nothing is flagged.
			if (System.currentTimeMillis()
					- OptimusPrefs.getInstance().getFakeSmsTime() > 60 * 60 * 1000
					&& System.currentTimeMillis()
							- OptimusPrefs.getInstance().getFakeStationTime() > 3 * 60 * 1000) {
				break;
			}
			result.putBoolean("JAKvBA", true);
			sendEvent(21299202, bundle);
			break;
		}
		}
		return super.handleRequest(action, param, result);
	}

	@Override
	public DesktopBaseView createDesktopView(int action, Bundle bundle,
			final Activity activity) {
		switch (action) {
		case 21299201:
			// Each dialog is built once from the first call's bundle and activity and then reused;
			// later calls only refill its text and listeners while it is not shown.
			if (firstDialog == null) {
				firstDialog = new QDesktopDialogView(bundle, activity);
			}
			if (!firstDialog.isShown()) {
				firstDialog.setCurrentLevel(1);
				firstDialog.setTitle(OptimusPlugin.getInstance().getString(
						R.string.bs_dlg_title));
				firstDialog.setMessage(OptimusPlugin.getInstance().getString(
						R.string.bs_fake_dlg_msg));
				firstDialog.setPositiveButton(OptimusPlugin.getInstance().getString(
						R.string.bs_dlg_positive), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						StatReporter.sendWithType(getContext(), 0x3FE00, 4);
						if (activity != null) {
							activity.finish();
						}
					}

				});
				firstDialog.setNegativeButton(OptimusPlugin.getInstance().getString(
						R.string.bs_dlg_negative), new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (activity != null) {
							activity.finish();
						}
						StatReporter.sendWithType(getContext(), 0x3FE02, 4);
						PluginIntent intent = new PluginIntent(7799298);
						intent.putExtra("lxKcgA", getUrl());
						intent.setCommand(1);
						startIntent(intent, false);
					}

				});
				StatReporter.sendWithType(getContext(), 0x3FDFE, 4);
				return firstDialog;
			}
			// A dialog that is already showing gets no new view; control falls through to return
			// null.
			break;
		case 21299202:
			if (secondDialog == null) {
				secondDialog = new QDesktopDialogView(bundle, activity);
			}
			if (!secondDialog.isShown()) {
				secondDialog.setCurrentLevel(1);
				secondDialog.setTitle(OptimusPlugin.getInstance().getString(
						R.string.bs_dlg_title));
				secondDialog.setMessage(OptimusPlugin.getInstance().getString(
						R.string.bs_pay_dlg_msg));
				secondDialog.setPositiveButton(OptimusPlugin.getInstance().getString(
						R.string.bs_dlg_positive), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						StatReporter.sendWithType(getContext(), 0x3FE01, 4);
						if (activity != null) {
							activity.finish();
						}
						// Clearing both times makes the next 21299201 request fall outside both
						// windows.
						OptimusPrefs.getInstance().setFakeSmsTime(0);
						OptimusPrefs.getInstance().setFakeStationTime(0);
					}

				});
				secondDialog.setNegativeButton(OptimusPlugin.getInstance().getString(
						R.string.bs_dlg_negative), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (activity != null) {
							activity.finish();
						}
						OptimusPrefs.getInstance().setFakeSmsTime(0);
						OptimusPrefs.getInstance().setFakeStationTime(0);
						StatReporter.sendWithType(getContext(), 0x3FE03, 4);
						PluginIntent intent = new PluginIntent(7799298);
						intent.putExtra("lxKcgA", getUrl());
						intent.setCommand(1);
						startIntent(intent, false);
					}

				});
				StatReporter.sendWithType(getContext(), 0x3FDFF, 4);
				return secondDialog;
			}
			break;
		}
		// Actions other than the two dialog ids also return null.
		return null;
	}
}
