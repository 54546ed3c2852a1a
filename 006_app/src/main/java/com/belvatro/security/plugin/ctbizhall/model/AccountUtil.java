/*
 * Prepares an account-alert notification item, selected either by two flags or by an alarm type
 * code. Each overload first cancels the plugin notification with id 14, then builds a
 * NotificationCenter item with a fixed tag, a fresh Notification marked to alert only once, and
 * notice type 0. Ticker, title and content come from the plugin's string resources, with the same
 * alarm sub-text as content in every case.
 */
package com.belvatro.security.plugin.ctbizhall.model;

import android.app.Notification;

import com.belvatro.framework.base.PluginResources;
import com.belvatro.security.R;

import meri.pluginsdk.PluginContext;

import tcs.NotificationCenter;

/**
 * 工具类，用于生成账户提醒的通知栏内容
 * 
 */
public class AccountUtil {
    
    /**
     * Alarm type codes accepted by the int overload; TYPE_NONE makes it return before cancelling
     * anything.
     */
    private static final int TYPE_NONE = 0;
    private static final int TYPE_CHARGE = 1;
    private static final int TYPE_FLOW = 2;
    private static final int TYPE_FLOW_FAST = 3;
    
    public static void praseDatastring(final PluginContext pluginContext, boolean isCharge, boolean isFlow) {
        pluginContext.cancelNotification(14);
        NotificationCenter.NotificationItem notice = new NotificationCenter.NotificationItem();
        notice.tag = "a.a";
        notice.notification = new Notification();
        notice.notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
        notice.noticeType = 0;
        // Charge wins when both flags are true; with neither flag set the item keeps no texts.
        if (isCharge) {
            notice.notification.tickerText = PluginResources.from(pluginContext).getString(R.string.account_alarm_charge);
            notice.title = PluginResources.from(pluginContext).getString(R.string.account_alarm_charge);
            notice.content = PluginResources.from(pluginContext).getString(R.string.account_alarm_sub);
        } else if (isFlow) {
            notice.notification.tickerText = PluginResources.from(pluginContext).getString(R.string.account_alarm_flow);
            notice.title = PluginResources.from(pluginContext).getString(R.string.account_alarm_flow);
            notice.content = PluginResources.from(pluginContext).getString(R.string.account_alarm_sub);
            notice.noticeType = 0;
        }
    }
    
    public static void praseDatastring(final PluginContext pluginContext, int alarmType) {
        // Returning here leaves any existing notification 14 in place, unlike the boolean
        // overload, which cancels it on every call.
        if (alarmType == TYPE_NONE)
            return;
        pluginContext.cancelNotification(14);
        NotificationCenter.NotificationItem notice = new NotificationCenter.NotificationItem();
        notice.tag = "a.a";
        notice.notification = new Notification();
        // This overload also sets FLAG_AUTO_CANCEL, so a tap dismisses the notification; the
        // boolean overload sets only FLAG_ONLY_ALERT_ONCE.
        notice.notification.flags = Notification.FLAG_ONLY_ALERT_ONCE
                | Notification.FLAG_AUTO_CANCEL;
        notice.noticeType = 0;
        switch (alarmType) {
            case TYPE_CHARGE:
                notice.notification.tickerText = PluginResources.from(pluginContext).getString(R.string.account_alarm_charge);
                notice.title = PluginResources.from(pluginContext).getString(R.string.account_alarm_charge);
                notice.content = PluginResources.from(pluginContext).getString(R.string.account_alarm_sub);
                break;
            case TYPE_FLOW:
                notice.notification.tickerText = PluginResources.from(pluginContext).getString(R.string.account_alarm_flow);
                notice.title = PluginResources.from(pluginContext).getString(R.string.account_alarm_flow);
                notice.content = PluginResources.from(pluginContext).getString(R.string.account_alarm_sub);
                break;
            case TYPE_FLOW_FAST:
                notice.notification.tickerText = PluginResources.from(pluginContext).getString(R.string.account_alarm_fast);
                notice.title = PluginResources.from(pluginContext).getString(R.string.account_alarm_fast);
                notice.content = PluginResources.from(pluginContext).getString(R.string.account_alarm_sub);
                break;
            // Codes outside 0 to 3 reach here and leave the item with no texts set.
            default:
                break;
        }
    }

}
