/*
 * Drives a two-step guide around the network assistant app. showGuideNotification posts a
 * notification whose tap opens GuideXiaomiActivity, which calls showFirstGuide. That shows the
 * first floating window after a delay and listens on code 1028 for intents carrying the current
 * top task. When the firewall screen comes to the top, the first window closes and the second
 * opens, with a second listener that closes it once anything else is on top. Each window also
 * closes 30 s after it appears; all window and listener state is static and shared across calls.
 */
package com.tencent.qqpimsecure.ui.activity.xiaomi;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.obvidor.service.ServiceCache;
import com.tencent.server.base.BaseHelper;
import com.tencent.server.base.QQSecureApplication;

import app.resources.MessageCodes;
import app.resources.ResourceIds;

public class GuideXiaomiManager {
    /**
     * Set only after notify succeeds, so cancelGuideNotification skips the cancel if this process
     * never posted the notification.
     */
    private static boolean notificationShown = false;


    public static void showGuideNotification() {
        final int smallIcon = ResourceIds.drawable.notificationbar_icon_logo_flow;

        try {
            Context ctx = QQSecureApplication.getContext();
            Resources res = ctx.getResources();
            String title = res.getString(ResourceIds.StringIds.guide_xiaomi_title);
            String content = res.getString(ResourceIds.StringIds.guide_xiaomi_content);
            Intent intent = new Intent(ctx, GuideXiaomiActivity.class);
            // The notification id 7 used below must match the id passed to cancel in
            // cancelGuideNotification.
            PendingIntent pIntent = PendingIntent.getActivity(ctx, 7, intent, 0);

            Notification notification = new Notification.Builder(ctx)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(smallIcon)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(pIntent)
                    .build();

            NotificationManager mgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            mgr.notify(7, notification);

            notificationShown = true;
        } catch (Throwable ignore) {

        }
    }

    public static void cancelGuideNotification() {
        if (notificationShown) {
            // Cleared before the cancel, so a cancel that throws is not retried by a later call.
            notificationShown = false;
            try {
                Context ctx = QQSecureApplication.getContext();
                NotificationManager mgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                mgr.cancel(7);

            } catch (Throwable ignore) {

            }
        }
    }


    /* 首次引导：打开网络助手后的浮窗 */
    private static GuideFloatWindow firstGuideWindow;
    /**
     * Created once and reused, so the unregisterReceiver call inside onReceive refers to the same
     * object that was registered.
     */
    private static MessageCodes.IntentReceiver firstTaskListener;

    public static void showFirstGuide(long delay) {
        // An existing window is reused, so a second call before the timeout shows the same window
        // instead of stacking another.
        if (firstGuideWindow == null) {
            Resources res = QQSecureApplication.getContext().getResources();
            String text = res.getString(ResourceIds.StringIds.guide_xiaomi_first_text).toString();
            firstGuideWindow = new GuideFloatWindow(text);
        }

        BaseHelper.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (firstGuideWindow != null) {
                    firstGuideWindow.show();
                }
            }
        }, delay);

        // The timeout is counted from this call: with delay 500 the window closes at 30500 ms, 30
        // s after it appears. The field is cleared only if the window is still showing at that
        // point.
        BaseHelper.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (firstGuideWindow != null && firstGuideWindow.isShowing()) {
                    firstGuideWindow.dismiss();
                    firstGuideWindow = null;
                }
            }
        }, 30000 + delay);

        // Registration runs on every call, whether the window was new or reused.
        registerFirstTaskListener();
    }


    private static void registerFirstTaskListener() {
        final MessageCodes msgCodes = (MessageCodes) ServiceCache.getBaseService(8);
        if (firstTaskListener == null) {
            firstTaskListener = new MessageCodes.IntentReceiver() {

                @Override
                public void onReceive(int code, Intent intent) {
                    // Intents without the extra or without a top activity are ignored, and the
                    // listener stays registered.
                    ActivityManager.RunningTaskInfo taskInfo = intent.getParcelableExtra("appinf");
                    if (taskInfo != null && taskInfo.topActivity != null) {
                        // Firewall screen on top: close the first window, stop this listener, then
                        // start the second guide and its listener.
                        if ("com.miui.networkassistant".equals(taskInfo.topActivity.getPackageName())
                                && "com.miui.networkassistant.ui.activity.FirewallAcitvity".equals(taskInfo.topActivity.getClassName())) {
                            if (firstGuideWindow != null) {
                                firstGuideWindow.dismiss();
                                firstGuideWindow = null;
                            }

                            msgCodes.unregisterReceiver(firstTaskListener);

                            showSecondGuide(500);
                            registerSecondTaskListener();
                        }

                        // Leaving the network assistant ends the first step without a second
                        // guide; other screens of that app keep this listener waiting.
                        if (!"com.miui.networkassistant".equals(taskInfo.topActivity.getPackageName())) {
                            msgCodes.unregisterReceiver(firstTaskListener);
                        }
                    }
                }
            };
        }

        msgCodes.registerReceiver(1028, firstTaskListener);
    }


    /* 二次引导：进入防火墙页面后的浮窗 */
    private static GuideFloatWindow secondGuideWindow;
    private static MessageCodes.IntentReceiver secondTaskListener;

    public static void showSecondGuide(long delay) {
        // Same window reuse and 30 s self-close as the first guide, but no listener is registered
        // here; the first listener calls registerSecondTaskListener separately.
        if (secondGuideWindow == null) {
            Resources res = QQSecureApplication.getContext().getResources();
            String text = res.getString(ResourceIds.StringIds.guide_xiaomi_second_text).toString();
            secondGuideWindow = new GuideFloatWindow(text);
        }

        BaseHelper.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (secondGuideWindow != null) {
                    secondGuideWindow.show();
                }
            }
        }, delay);

        BaseHelper.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (secondGuideWindow != null && secondGuideWindow.isShowing()) {
                    secondGuideWindow.dismiss();
                    secondGuideWindow = null;
                }
            }
        }, 30000 + delay);
    }


    private static void registerSecondTaskListener() {
        final MessageCodes msgCodes = (MessageCodes) ServiceCache.getBaseService(8);
        if (secondTaskListener == null) {
            secondTaskListener = new MessageCodes.IntentReceiver() {

                @Override
                public void onReceive(int code, Intent intent) {
                    ActivityManager.RunningTaskInfo taskInfo = intent.getParcelableExtra("appinf");
                    if (taskInfo != null && taskInfo.topActivity != null) {
                        // Any top activity other than the firewall screen, including another
                        // screen of the same app, closes the second window and stops this
                        // listener.
                        if (!"com.miui.networkassistant".equals(taskInfo.topActivity.getPackageName())
                                || !"com.miui.networkassistant.ui.activity.FirewallAcitvity".equals(taskInfo.topActivity.getClassName())) {
                            if (secondGuideWindow != null) {
                                secondGuideWindow.dismiss();
                                secondGuideWindow = null;
                            }
                            msgCodes.unregisterReceiver(secondTaskListener);
                        }
                    }
                }
            };
        }

        // Listens on the same code 1028 as the first step.
        msgCodes.registerReceiver(1028, secondTaskListener);
    }
}
