/*
 * Watches call-state codes from the host message service and reacts to calls on bound numbers. On
 * an incoming call it may query the caller's number for a spam notification. If the number is
 * bound, it posts a calling event that shows a draggable floating label. On hang-up it posts an
 * end event that hides the label and, 500 ms later, checks the newest call-log row to raise a
 * missed-call notification. The listener never touches the window itself: it posts NumberEvent
 * objects through EventCenter, which delivers them to onEventMainThread. register must run before
 * anything is received, and unregister undoes both registrations.
 */
package com.belvatro.security.plugin.ctsubnumber.bg;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.system.MyLog;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.security.plugin.ctsubnumber.R;
import com.belvatro.security.plugin.ctsubnumber.model.SubNumberPrefs;
import com.belvatro.security.plugin.ctsubnumber.model.numberquery.NumberInfoEntity;
import com.belvatro.security.plugin.ctsubnumber.model.numberquery.NumberQuery;
import com.belvatro.security.plugin.ctsubnumber.model.numberquery.NumberQueryCallback;

import meri.pluginsdk.PluginIntent;
import meri.pluginsdk.PluginContext2;

import app.resources.EventCenter;
import app.resources.StatReporter;
import app.resources.MessageCodes;
import app.resources.NotificationHost;
import app.resources.ProviderRegistry;

public class CallMonitor {

	PluginContext2 plugin;

	CallLogHandler handler;

	FloatingWindow floatingWindow;

	MessageCodes pluginService;

	public CallMonitor(PluginContext2 plugin) {
		super();
		this.plugin = plugin;
		// The handler is built with Handler's no-argument constructor, so it binds to the looper
		// of the thread that creates this monitor, and the delayed missed-call checks run there.
		handler = new CallLogHandler(plugin);

		// Reads and saves the call-show coordinates in SubNumberPrefs, so a label dragged during
		// one call reappears at the same spot on the next. Top-left gravity means x counts from
		// the left edge.
		floatingWindow = new FloatingWindow(plugin, (WindowManager) plugin.hostContext.getSystemService(Context.WINDOW_SERVICE), new FloatingWindow.PositionProvider() {
			@Override
			public void setPosition(int x, int y) {
				SubNumberPrefs.getInstance().saveCallShowPosition(x, y);
			}

			@Override
			public int getY() {
				return SubNumberPrefs.getInstance().getCallShowY(CallMonitor.this.plugin);
			}

			@Override
			public int getX() {
				return SubNumberPrefs.getInstance().getCallShowX(CallMonitor.this.plugin);
			}

			@Override
			public int getGravity() {
				return Gravity.LEFT | Gravity.TOP;
			}
		});
		// If getService(8) returns null, register and unregister skip the listener and this
		// monitor receives no call codes.
		pluginService = (MessageCodes) plugin.getService(8);
	}

	/**
	 * Both registrations are needed: the listener turns host codes into NumberEvents, and the
	 * EventCenter registration receives them back in onEventMainThread.
	 */
	public void register() {
		EventCenter.getInstance().register(this);
		if (pluginService != null) {
			pluginService.addListener(1015, listener);
		}
	}
	
	public void unregister() {
		EventCenter.getInstance().unregister(this);
		if (pluginService != null) {
			pluginService.removeListener(listener);
		}
	}

	/**
	 * Keyguard types 2 and 3, posted by KeyguardFloating, also arrive here and match no case, so
	 * they are ignored.
	 */
	public void onEventMainThread(NumberEvent numberEvent) {
		switch (numberEvent.type) {
		case 0://通话
			showCallingView();
			break;
		case 1://挂断
			hideCallingView();
			// Dropping any pending message 0 first keeps one check queued: two hang-ups within 500
			// ms leave only the later number to be checked.
			handler.removeMessages(0);
			handler.sendMessageDelayed(handler.obtainMessage(0, numberEvent.number), 500L);
			break;
		}
	}

	MessageCodes.IntentReceiver listener = new MessageCodes.IntentReceiver() {

		@Override
		public void onReceive(int code, Intent intent) {
			switch (code) {
			case 1015:
				// -1 is the fallback when the extra is missing; it matches no case, so the code is
				// ignored.
				int state = intent.getIntExtra("clltp", -1);
				switch (state) {
				case 0://来电
					String number = intent.getStringExtra("cllnm");
					// The query runs only while the keep-alive period is expired. Its result comes
					// back through a callback, so notifySpamCall checks the flag again before
					// recording a new time.
					if (SubNumberPrefs.getInstance().isKeepAliveExpired()) {
						queryNumber(number);
					}
					// Statistics and the calling event apply only to bound numbers; any other
					// caller gets only the spam query above.
					if (SubNumberPrefs.getInstance().isCbNumber(number)) {//来电的号码在被绑定列表中
						UHAnalytics.changeAccumulateNumDataCount("dxxh_14", 1L);
						StatReporter.sendWithType(PiInstance.getPluginContext(503), 383059, 4);
						EventCenter.getInstance().post(new NumberEvent(NumberEvent.TYPE_CALLING, number));
					}
					break;

				case 3://挂断
					String number0 = intent.getStringExtra("cllnm");
					// The end event is posted for every hang-up, bound or not; CallLogHandler
					// applies the bound-number check later.
					EventCenter.getInstance().post(new NumberEvent(NumberEvent.TYPE_CALL_END, number0));
					break;
				}

				break;
			}
		}
	};

	private void showCallingView() {// 子号来电显示，方便接听
		// The label shows a fixed resource string, not the caller's number.
		floatingWindow.show(PiInstance.getResUtil(503).getString(R.string.ac));
	}

	private void hideCallingView() {
		floatingWindow.hide();
	}
	
	private void queryNumber(String number) {
		// A null or empty number is never passed to NumberQuery.
		if (!TextUtils.isEmpty(number)) {

			NumberQuery.query(new NumberQueryCallback() {

				@Override
				public void onResult(NumberInfoEntity entity) {
					// Both conditions must hold, for example type 2 with alarm_level 100 raises
					// nothing, while 101 does.
					if (entity.type == 2 && entity.alarm_level > 100) {
						notifySpamCall();
					}
				}
			}, number);
		}
	}

	private void notifySpamCall() {

		if (SubNumberPrefs.getInstance().isKeepAliveExpired()) {
			SubNumberPrefs.getInstance().recordKeepAliveTime();
			UHAnalytics.changeDataCount("dxxh_15");
			StatReporter.sendWithType(PiInstance.getPluginContext(503), 383060, 4);

			NotificationHost notificationService = (NotificationHost) plugin.getService(14);

			NotificationHost.BaseNotifyData notifyData = new NotificationHost.BaseNotifyData();
			notifyData.iconRes = 32964611;
			notifyData.tag = "a.a";
			notifyData.notification = new Notification();
			// FLAG_NO_CLEAR keeps the notification from being removed by a clear-all action.
			notifyData.notification.flags = Notification.FLAG_NO_CLEAR;
			notifyData.flags = 0;
			notifyData.notification.tickerText = PiInstance.getResUtil(503).getString(R.string.ad);
			notifyData.title = PiInstance.getResUtil(503).getString(R.string.ad);
			notifyData.content = PiInstance.getResUtil(503).getString(R.string.i);
			PluginIntent i = new PluginIntent(32964615);
			i.setFlags(134217728);
			i.putExtra("from", "nt");
			notifyData.intent = i;
			notificationService.sendNotification(notifyData);
		}
	}
	

	/**
	 * Being static, this handler holds no reference to the enclosing CallMonitor, only the plugin
	 * context it needs for the notification service.
	 */
	private static class CallLogHandler extends Handler {
		
		PluginContext2 plugin;
		CallLogHandler(PluginContext2 plugin) {
			this.plugin = plugin;
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String number = (String) msg.obj;
				// Message 0 carries the hung-up number. The missed-call notification is raised
				// only when that number is bound and the newest call-log row is the same number
				// with type MISSED_TYPE or 8.
				if (SubNumberPrefs.getInstance().isCbNumber(number) && isLastCallMatch(number)) {
					showMissedNotification();
				}
				break;
			}
		}
		
		private void showMissedNotification() {
			UHAnalytics.changeDataCount("dxxh_29");
			StatReporter.sendWithType(PiInstance.getPluginContext(503), 383073, 4);
			
			NotificationHost notificationService = (NotificationHost) plugin.getService(14);

			NotificationHost.BaseNotifyData notifyData = new NotificationHost.BaseNotifyData();
			PluginIntent intent = new PluginIntent(32964641);
			intent.putExtra("fromNt", true);
			notifyData.intent = intent;
			notifyData.iconRes = 32964612;
			notifyData.visibility = Notification.VISIBILITY_PUBLIC;
			notifyData.pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
			notifyData.flags = 0;
			notifyData.priority = Notification.PRIORITY_HIGH;
			notifyData.title = PiInstance.getResUtil(503).loadString(R.string.af);
			notifyData.content = PiInstance.getResUtil(503).loadString(R.string.ag);
			Notification notify = new Notification();
			notify.tickerText = notifyData.title;
			notifyData.notification = notify;
			notificationService.sendNotification(notifyData);
		}
		
		// 最近一条通话记录是否为该号码且类型为3或8
		private boolean isLastCallMatch(String number) {
			boolean match = false;
			// Appending LIMIT 1 to the date-descending sort clause returns only the newest row. A
			// null cursor falls through to false.
			Cursor cursor = ((ProviderRegistry) PiInstance.getPluginContext(503).getService(9)).getDbProvider().query(Uri.parse("content://call_log/calls"), null, null, null, "date DESC LIMIT 1");
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));

						MyLog.d("CtSubNumber",
								"type: " + type);
						MyLog.d("CtSubNumber",
								"new: " + cursor.getInt(cursor.getColumnIndex(CallLog.Calls.NEW)));
						MyLog.d("CtSubNumber",
								"date:"
										+ cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE)));
						String _number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
						MyLog.d("CtSubNumber", "number:" + _number);
						// If the row's number is null, equals throws here; the catch prints the
						// trace and the method returns false.
						match = _number.equals(number);
						// Both checks must hold, so a matching number with an incoming type still
						// yields false.
						if(match && (type == CallLog.Calls.MISSED_TYPE || type == 8)){
							return true;
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					// The finally block closes the cursor on every path, including the early
					// return of true.
					if (cursor != null) {
						cursor.close();
					}
				}
			}
			
			return false;
		}
		
	}
}
