package com.tencent.qqpimsecure.ui.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.tencent.server.base.BaseHelper;

import app.resources.NotificationHost;
import app.resources.R;

/**
 * The resident ("fixed") notification of the back process: a custom content view with the
 * title/ticker of the active slot, the blocked SMS and call counts, the traffic progress with its
 * wording, and an optional custom line from a pushed action. A tap opens the slot's intent; the
 * progress area opens the traffic (wifi) intent; the custom line opens the action's intent.
 */
public class FixNtInhost extends Notification {

    /** Whether the device shows the custom content view of the fixed notification. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= 16;
    }

    public FixNtInhost(String title, String ticker, int actionCode, int numberOne, int numberTwo, int statusLevel,
                       int progress, String progressWording, Intent intent, int antiDisturbMode, Intent trafficIntent,
                       NotificationHost.ActionInfo params) {
        Context context = BaseHelper.getContext();
        icon = R.drawable.notificationbar_icon_logo_normal;
        iconLevel = statusLevel;
        tickerText = ticker;
        when = System.currentTimeMillis();
        flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        int piFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        if (intent != null) {
            contentIntent = PendingIntent.getActivity(context, 3, intent, piFlags);
        }

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_fix_nt_inhost);
        String head = title;
        if (head == null || head.length() == 0) {
            head = context.getString(antiDisturbMode == 0 ? R.string.qqsecure_protecting : R.string.qqsecure_antidisturb);
        }
        views.setTextViewText(R.id.fix_nt_title, head);
        views.setTextViewText(R.id.fix_nt_ticker, ticker == null ? "" : ticker);
        views.setTextViewText(R.id.fix_nt_number_one, context.getString(R.string.fix_nt_intercepted_sms, numberOne));
        views.setTextViewText(R.id.fix_nt_number_two, context.getString(R.string.fix_nt_intercepted_calls, numberTwo));
        views.setProgressBar(R.id.fix_nt_progress, 100, Math.max(0, Math.min(100, progress)), false);
        views.setTextViewText(R.id.fix_nt_progress_wording, progressWording == null ? "" : progressWording);
        if (trafficIntent != null) {
            PendingIntent pi = PendingIntent.getActivity(context, 4, trafficIntent, piFlags);
            views.setOnClickPendingIntent(R.id.fix_nt_progress, pi);
            views.setOnClickPendingIntent(R.id.fix_nt_progress_wording, pi);
        }
        if (params != null && params.text != null && params.text.length() > 0) {
            views.setViewVisibility(R.id.fix_nt_custom, View.VISIBLE);
            String line = params.title != null && params.title.length() > 0 ? params.title + ": " + params.text : params.text;
            views.setTextViewText(R.id.fix_nt_custom, line);
            if (params.intent != null) {
                views.setOnClickPendingIntent(R.id.fix_nt_custom,
                        PendingIntent.getActivity(context, 5, params.intent, piFlags));
            }
        } else {
            views.setViewVisibility(R.id.fix_nt_custom, View.GONE);
        }
        contentView = views;
    }
}
