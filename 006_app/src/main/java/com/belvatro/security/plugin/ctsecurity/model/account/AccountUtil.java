/*
 * Posts an account alarm through the notification service from the plugin context, and takes the
 * ticker, title and body text from plugin resources. Both overloads use the same notification id
 * and tag, and both use a tap intent built from the same id and flags. The boolean overload picks
 * charge over flow. The int overload maps 1, 2 and 3 to the charge, flow and fast-flow texts,
 * counts a usage event, and marks its intent with an NT_TAG extra.
 */
package com.belvatro.security.plugin.ctsecurity.model.account;

import android.app.Notification;

import com.belvatro.framework.base.PluginResources;
import com.belvatro.framework.userhabit.UserHabitStats;
import com.belvatro.security.R;

import meri.pluginsdk.PluginIntent;
import meri.pluginsdk.PluginContext;

import tcs.NotificationService;

public class AccountUtil {
	
	private static final int TYPE_NONE = 0;
	
	private static final int TYPE_CHARGE = 1;
	
	private static final int TYPE_FLOW = 2;
	
	private static final int TYPE_FLOW_FAST = 3;
	
	/**
	 * With both flags true, only the charge alarm is shown. With both flags false, nothing is
	 * posted, although the service and the params are still built first.
	 */
	public static void praseDatastring(PluginContext mpluginContext,boolean isCharge, boolean isFlow) {
		NotificationService itf = (NotificationService) mpluginContext.getService(14);
		NotificationService.NotificationParams notification = new NotificationService.NotificationParams();
		notification.notificationId = 32833538;
		notification.tag = "a.a";
		notification.notification = new Notification();
		// This overload sets only FLAG_ONLY_ALERT_ONCE. The int overload also adds
		// FLAG_AUTO_CANCEL.
		notification.notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
		notification.iconId = 0;
		if (isCharge){
			notification.notification.tickerText = PluginResources.from(mpluginContext).getString(R.string.account_alarm_charge);
			notification.title = PluginResources.from(mpluginContext).getString(R.string.account_alarm_charge);
			notification.content = PluginResources.from(mpluginContext).getString(R.string.account_alarm_sub);
			PluginIntent intentCharge = new PluginIntent(
					32833569);
			intentCharge.setFlags(134217728);
			
			notification.intent = intentCharge;
			itf.showNotification(notification);
		}else if (isFlow){
			notification.notification.tickerText = PluginResources.from(mpluginContext).getString(R.string.account_alarm_flow);
			notification.title = PluginResources.from(mpluginContext).getString(R.string.account_alarm_flow);
			notification.content = PluginResources.from(mpluginContext).getString(R.string.account_alarm_sub);
			notification.iconId = 0;
			
			PluginIntent intenFlow = new PluginIntent(
					32833569);
			intenFlow.setFlags(134217728);
			notification.intent = intenFlow;
			
			itf.showNotification(notification);
		}
	}

	
	/**
	 * Any nonzero type builds and posts a notification. A value outside 1 to 3 matches no case, so
	 * the notification is posted with no ticker, title or content, and it is still counted.
	 */
	public static void praseDatastring(PluginContext mpluginContext,int type) {
		if (type != TYPE_NONE) {
			NotificationService itf = (NotificationService) mpluginContext
					.getService(14);
			NotificationService.NotificationParams notification = new NotificationService.NotificationParams();
			notification.notificationId = 32833538;
			notification.tag = "a.a";
			notification.notification = new Notification();
			notification.notification.flags = Notification.FLAG_AUTO_CANCEL
					| Notification.FLAG_ONLY_ALERT_ONCE;
			notification.iconId = 0;
			// 警报标识
			switch (type) {
			case TYPE_NONE:
				break;
			case TYPE_CHARGE:
				notification.notification.tickerText = PluginResources.from(
						mpluginContext).getString(R.string.account_alarm_charge);
				notification.title = PluginResources.from(
						mpluginContext).getString(R.string.account_alarm_charge);
				notification.content = PluginResources
						.from(mpluginContext).getString(
								R.string.account_alarm_sub);
				break;
			case TYPE_FLOW:
				notification.notification.tickerText = PluginResources
						.from(mpluginContext).getString(
								R.string.account_alarm_flow);
				notification.title = PluginResources.from(
						mpluginContext).getString(R.string.account_alarm_flow);
				notification.content = PluginResources
						.from(mpluginContext).getString(
								R.string.account_alarm_sub);
				break;
			case TYPE_FLOW_FAST:
				notification.notification.tickerText = PluginResources
						.from(mpluginContext).getString(
								R.string.account_alarm_fast);
				notification.title = PluginResources.from(
						mpluginContext).getString(R.string.account_alarm_fast);
				notification.content = PluginResources
						.from(mpluginContext).getString(
								R.string.account_alarm_sub);
				break;
			}
			// Counted for every nonzero type, just before the intent is built and the notification
			// is posted.
			UserHabitStats.addCount("zsyyt_10");
			PluginIntent intenFlow = new PluginIntent(
					32833569);
			// Only this overload puts the NT_TAG extra on the tap intent; the boolean overload's
			// intent carries no extras.
			intenFlow.putExtra("NT_TAG", true);
			intenFlow.setFlags(134217728);
			notification.intent = intenFlow;

			itf.showNotification(notification);
		}
	}
}
