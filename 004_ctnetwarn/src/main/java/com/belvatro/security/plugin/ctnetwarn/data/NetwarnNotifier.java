/*
 * Sends the plugin's warning notices to the host, as notification entries through the notification
 * service from getService(14) and as short message bundles through the plugin messenger. The virus
 * report path does both: it posts the notification and then the message. Push JSON is parsed into
 * a NetwarnResponseBean on a background worker and handed to a NetwarnPresenter. It also seeds a
 * placeholder row through NetwarnRepository and formats a begin-to-end time text.
 */
package com.belvatro.security.plugin.ctnetwarn.data;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.system.MyLog;
import com.belvatro.framework.utils.DateTimeUtil;
import com.belvatro.security.plugin.ctnetwarn.fg.model.NetwarnResponseBean;
import com.belvatro.security.plugin.ctnetwarn.presenter.NetwarnPresenter;
import com.google.gson.Gson;

import meri.pluginsdk.PluginIntent;
import meri.pluginsdk.PluginContext2;

import app.resources.BackgroundWorker;
import app.resources.NotificationHost;

public class NetwarnNotifier {
	private static String TAG = "Netwarn";

	/**
	 * Tapping opens the page given by the PluginIntent id and passes the warning's id and time
	 * range as extras; title serves as both ticker and heading, while the body text comes from a
	 * string resource.
	 */
	public static void showNetwarnNotification(PluginContext2 pluginContext,
			String title, long id, long beginTime, long endTime) {
		final NotificationHost.BaseNotifyData e = new NotificationHost.BaseNotifyData();
		e.iconRes = 32899073;
		e.tag = "a.a";
		e.notification = new Notification();
		e.notification.flags = 24;
		e.notification.tickerText = title;
		e.content = PiInstance.getResUtil(pluginContext).getString(
				com.belvatro.security.plugin.ctnetwarn.R.string.netwarn_notify_content);
		e.title = title;
		e.flags = 0;
		PluginIntent intent = new PluginIntent(32899074);
		intent.putExtra("isFromNotify", true);
		intent.putExtra("id", id);
		intent.putExtra("beginTime", beginTime);
		intent.putExtra("endTime", endTime);
		intent.putExtra("isFromNotify", true);
		e.intent = intent;
		((NotificationHost) pluginContext.getService(14))
				.sendNotification(e);
	}

	/**
	 * count is substituted into the netwarn_msg_count format string; the bundle keys and numbers
	 * match sendVirusReportMessage, and only the content text differs.
	 */
	public static void sendWarningCount(PluginContext2 pluginContext, int count) {
		Bundle b = new Bundle();
		final String tickTitle = PiInstance.getResUtil(pluginContext).getString(
				com.belvatro.security.plugin.ctnetwarn.R.string.netwarn_msg_title);
		final String content = String
				.format(PiInstance
						.getResUtil(pluginContext)
						.getString(com.belvatro.security.plugin.ctnetwarn.R.string.netwarn_msg_count),
						count);
		b.putString("6y2phw", tickTitle);
		b.putString("VEaCBQ", content);
		b.putInt("jrYWgg", 2);
		b.putInt("todo", 7799053);
		b.putInt("S9Bgqg", 502);
		pluginContext.getMessenger().sendMessage(119, b, null);
	}

	public static void showVirusReportNotification(
			PluginContext2 pluginContext, String title, String content,
			String url, long id) {
		final NotificationHost.BaseNotifyData e = new NotificationHost.BaseNotifyData();
		e.iconRes = 32899073;
		e.tag = "a.a";
		e.notification = new Notification();
		e.notification.flags = 24;
		e.notification.tickerText = title;
		e.content = content;
		e.title = title;
		e.flags = 0;
		PluginIntent intent = new PluginIntent(32899075);
		// url is added only when non-empty, and an empty title falls back to a fixed default text
		// for wtitle.
		if (!TextUtils.isEmpty(url)) {
			intent.putExtra("url", url);
		}
		if (!TextUtils.isEmpty(title)) {
			intent.putExtra("wtitle", title);
		} else {
			intent.putExtra("wtitle", "网络预警病毒播报");
		}
		intent.putExtra("isFromNotify", true);
		intent.putExtra("id", id);
		e.intent = intent;
		((NotificationHost) pluginContext.getService(14))
				.sendNotification(e);
		sendVirusReportMessage(pluginContext);
	}

	public static void sendVirusReportMessage(PluginContext2 pluginContext) {
		Bundle b = new Bundle();
		final String tickTitle = PiInstance.getResUtil(pluginContext).getString(
				com.belvatro.security.plugin.ctnetwarn.R.string.netwarn_msg_title);
		final String content = PiInstance
				.getResUtil(pluginContext)
				.getString(com.belvatro.security.plugin.ctnetwarn.R.string.netwarn_msg_virus);
		b.putString("6y2phw", tickTitle);
		b.putString("VEaCBQ", content);
		b.putInt("jrYWgg", 2);
		b.putInt("todo", 7799053);
		b.putInt("S9Bgqg", 502);
		pluginContext.getMessenger().sendMessage(119, b, null);
	}

	/**
	 * Cancels by the same number used as iconRes in both show methods; the plugin context is
	 * looked up by id 502 rather than passed in, and any failure, such as a null context, is
	 * ignored.
	 */
	public static void cancelNotification() {
		try {
			((NotificationHost) PiInstance.getPluginContext(502)
					.getService(14))
					.cancel(32899073);
		} catch (Exception e) {
		}
	}

	/**
	 * A null context or empty JSON returns without doing anything. Parsing and
	 * presenter.handleResponse run later on the worker from getService(4), so this returns before
	 * any data is stored, and a parse error there is not caught by this method.
	 */
	public static void parseNetwarnPush(final PluginContext2 pluginContext,
			final String json) {
		MyLog.D("Netwarn", "push parseNetwarn");
		if (pluginContext == null) {
			return;
		}
		if (TextUtils.isEmpty(json)) {
			return;
		}
		NetwarnRepository repository = new NetwarnRepository();
		final NetwarnPresenter presenter = new NetwarnPresenter(repository);
		((BackgroundWorker) pluginContext.getService(4)).addTask(
				new Runnable() {
					@Override
					public void run() {
						NetwarnResponseBean obj = new Gson().fromJson(json,
								NetwarnResponseBean.class);
						presenter.handleResponse(obj, true, pluginContext);
					}
				}, "parseNetwarn");
	}

	/**
	 * Inserts one placeholder row only when the netwarn table is empty.
	 */
	public static void fillDefaultNetwarn(PluginContext2 pluginContext) {
		NetwarnRepository repository = new NetwarnRepository();
		repository.fillDefaultIfEmpty(pluginContext);
	}

	/**
	 * Joins the two formatted times as "begin - end"; period is assigned only after both parts
	 * succeed, so any exception returns a single space instead of half-built text.
	 */
	public static String formatTimeRange(Context context, long beginTime,
			long endTime) {
		StringBuffer sb = new StringBuffer();
		String period = " ";
		try {
			sb.append(DateTimeUtil.formatTime(context, beginTime));
			sb.append(" - ");
			sb.append(DateTimeUtil.formatTime(context, endTime));
			period = sb.toString();
		} catch (Exception e) {
		}
		return period;
	}
}
