/*
 * Posts, cancels and auto-expires status bar notifications for the app, and limits how often
 * ad-style notifications may appear. Host calls reach sendNormal, which uses either the platform
 * builder or a reflective builder, or sendCustom, which fills a RemoteViews layout with up to six
 * text rows and five images. Both first check `state` and checkFrequency, then post under an id,
 * record an expiry time in `deadlines` and report stats. The listener registered in the
 * constructor cancels every notification whose expiry has passed. NotificationStore keeps per-id
 * cloud durations and ad type/time records in a provider database, and keeps the minimum hours
 * between ads in preferences.
 */
package com.obvidor.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import com.tencent.qqpimsecure.service.DeviceCompat;
import com.tencent.server.base.BaseHelper;
import com.tencent.server.fore.MmsQuickLoadActivity;
import com.tencent.server.fore.QuickLoadActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.resources.AppEnv;
import app.resources.BackgroundWorker;
import app.resources.DatabaseAccess;
import app.resources.DensityUtil2;
import app.resources.DeviceInfo5;
import app.resources.ManagerRegistry;
import app.resources.StatReporter;
import app.resources.MessageCodes;
import app.resources.NotificationHost;
import app.resources.ProviderRegistry;
import app.resources.ResourceIds;
import app.resources.SharkServiceBase;

import pelmelix.common.module.adcheck.NotificationFilter;
import pelmelix.common.module.adcheck.NotificationInfo;

public class NotificationService implements tcs.NotifyService, tcs.NotificationService {

    /**
     * Text colour for the titles of the custom layout and the progress layout.
     */
    public static int whiteColor = Color.rgb(255, 255, 255);
    /**
     * Values for `state`. Only modeUrgent changes behaviour in the code here: both send paths
     * return -15 while it is set.
     */
    protected final int modeDefault = 1;
    protected final int modeSilent = 2;
    protected final int modeUrgent = 3;
    protected Context mContext;
    protected NotificationManager notificationManager;
    /**
     * Set to any int by queryStatusD and returned by getState. It starts at modeDefault.
     */
    protected int state = modeDefault;

    /**
     * Tag-to-small-icon table, built on the first getIconByType call and kept afterwards.
     */
    Map<String, Integer> iconMap;

    /**
     * Stat codes reported by checkFrequency when it refuses a notification: the first goes with
     * -51 (too soon after the last ad), the second with -50 (weekly batch cap).
     */
    private int dailyLimitCode = 261350;
    private int batchLimitCode = 261351;

    /**
     * Notification id mapped to its absolute expiry time in epoch milliseconds. scheduleDeadline
     * fills it and cleanupListener drains it.
     */
    SparseArray<Long> deadlines;
    /**
     * Runs on message 1012 and cancels every notification whose deadline has passed.
     */
    MessageCodes.IntentReceiver cleanupListener;

    protected void onCreate() {

    }

    protected void onDestroy() {
    }

    protected void onStart() {

    }

    protected void onStop() {
    }

    /** Service 14 as ServiceCache builds it; the tag of the first caller is not kept. */
    public NotificationService(long tag) {
        this();
    }

    /**
     * The map and the listener are created before the listener is registered with service 8, so
     * the first 1012 message already finds both in place.
     */
    protected NotificationService() {
        deadlines = new SparseArray<>();
        // Expired ids are collected in a set and removed only after the scan, because removing
        // while indexing with keyAt/valueAt would shift the later indices. For example, with {5:
        // 1000, 7: 3000} and a current time of 2000, id 5 is cancelled and removed and id 7 stays.
        cleanupListener = new MessageCodes.IntentReceiver() {

            @Override
            public void onReceive(int i, Intent intent) {
                int size = deadlines.size();
                long curTime = System.currentTimeMillis();

                Time time = new Time();
                time.set(curTime);

                Set<Integer> deads = new HashSet<Integer>();
                for (int i1 = 0; i1 < size; i1++) {
                    long deadline = deadlines.valueAt(i1);
                    // The comparison is strict, so a deadline equal to the current time survives
                    // until the next 1012 message.
                    if (deadline < curTime) {
                        int nid = deadlines.keyAt(i1);
                        Time deadTime = new Time();
                        deadTime.set(deadline);
                        String format = "cancel: " + nid + "\n" + "deadTime: " + deadline + "\n" + "format deadTime: " + deadTime.format3339(false);
                        cancelNotification(nid);
                        deads.add(nid);
                    }
                }

                for (int nid : deads) {
                    deadlines.remove(nid);
                }
            }
        };
        // mContext and notificationManager are shared by every post and cancel call in the class.
        mContext = BaseHelper.getContext();
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        ((MessageCodes) ServiceCache.getBaseService(8)).register(1012, cleanupListener);

    }

    /**
     * Return codes: -15 in urgent mode; -9 for null data, requestCode -2, a style outside 1..3 or
     * a visibility other than 1 or 3; -50 or -51 from checkFrequency; 0 when the notification is
     * posted. iconRes serves as both the notification id and the PendingIntent request code.
     */
    protected int sendNormal(final NotificationHost.BaseNotifyData data) {

        int code = -9;
        if (state == modeUrgent) {
            code = -15;
            return code;
        }

        if (data == null) {
            return code;
        }
        // requestCode is also the lifetime in hours that scheduleDeadline receives; -1 there means
        // the notification never expires.
        if (data.requestCode == -2) {
            return code;
        }
        // Style 1 skips all frequency limits, style 2 uses the business interval, and style 3 uses
        // the general interval plus the weekly cap.
        if (data.style != 3 &&
                data.style != 2 &&
                data.style != 1) {
            return code;
        } else {
            code = checkFrequency(data.style);
        }

        if (code == 0) {
            PendingIntent pendingIntent = null;
            Intent intent = data.intent;
            // A missing intent is replaced by an empty one so that applyJump and the PendingIntent
            // factories always get an object.
            if (intent == null) {
                intent = new Intent();
            }
            // Visibility 1 opens an activity, after applyJump has routed the intent. Visibility 3
            // sends a broadcast. Any other value sets -9, and nothing is posted.
            switch (data.visibility) {
                case 1:
                    applyJump(intent, data.flags, data.priority);
                    pendingIntent = PendingIntent.getActivity(mContext, data.iconRes, intent, data.pendingFlags);
                    code = 0;
                    break;
                case 3:
                    pendingIntent = PendingIntent.getBroadcast(mContext, data.iconRes, intent, data.pendingFlags);
                    code = 0;
                    break;
                default:
                    code = -9;
                    break;
            }

            int icon = getIconByType(data.tag);
            if (code == 0) {
                // Whatever is shown under this id is cancelled first, so the new notification is
                // posted fresh rather than updating the old one in place.
                cancelNotification(data.iconRes);
                Notification n;
                // On API 14+ the reflective builder is used unless DeviceCompat asks for the plain
                // builder. The reflective path adds a large icon and copies the caller's sound,
                // lights and flags from data.notification.
                if (DeviceInfo5.getSdkVersion() >= 14 && !DeviceCompat.useDefaultBuilder()) {
                    n = buildCompatNotification(icon, pendingIntent, data.title, data.content, data.notification);
                    if (n != null) {
                        postNotification(data.iconRes, n);
                    }
                } else {
                    // The plain path has no large icon and always uses DEFAULT_ALL for sound,
                    // vibration and lights.
                    Notification.Builder b = new Notification.Builder(mContext);
                    n = b.setDefaults(Notification.DEFAULT_ALL).setWhen(System.currentTimeMillis()).setSmallIcon(icon)
                            .setContentTitle(data.title).setContentText(data.content).setContentIntent(pendingIntent).build();

                    postNotification(data.iconRes, n);
                }
            }

            // Expiry, stats and the ad record are handled on the background worker, so this method
            // returns before they are done.
            BackgroundWorker bgWorker = (BackgroundWorker) ServiceCache.getBaseService(4);
            bgWorker.addTask(new Runnable() {
                @Override
                public void run() {
                    scheduleDeadline(data.iconRes, data.requestCode);
                    saveNormalActions(data.iconRes);
                    // Only styles other than 1 are recorded, so style 1 notifications never count
                    // toward the interval or the weekly cap.
                    if (data.style != 1) {
                        NotificationStore store = new NotificationStore();
                        store.saveAdRecord(data.style, System.currentTimeMillis());
                    }
                }
            }, "normalNt-tail");

        }

        return code;

    }

    /**
     * Return codes: -15 in urgent mode; -9 for null data, a null buttonTwo, requestCode -2 or a
     * buttonTwo that yields no PendingIntent; the checkFrequency result; 0 when posted. Unlike
     * sendNormal, everything here, including the ad record, runs on the caller's thread, and
     * buttonTwo.iconRes is the notification id.
     */
    protected int sendCustom(final NotificationHost.ExpandedNotifyData data) {

        int code = 0;
        if (state == modeUrgent) {
            code = -15;
            return code;
        }

        if (data == null) {
            code = -9;
            return code;
        }
        if (data.buttonTwo == null) {
            code = -9;
            return code;
        }
        if (data.requestCode == -2) {
            code = -9;
            return code;
        }

        // There is no style range check here. Style 1 passes, style 2 uses the business interval,
        // and any other value uses the general interval, with the weekly cap applied only to 3.
        code = checkFrequency(data.style);
        if (code != 0) {
            return code;
        }

        int screenDensity = 0;
        boolean extToMimic = false;
        // The extended layout and the expanded view are used only when subText is set and the
        // device runs API 16 or later.
        if (data.subText != null && DeviceInfo5.getSdkVersion() >= 16) {
            extToMimic = true;
        }

        // densityDpi picks the pixel sizes below: 400 and up, 280 to 399, or lower.
        screenDensity = mContext.getResources().getDisplayMetrics().densityDpi;
        RemoteViews rv = null;
        if (extToMimic) {
            rv = new RemoteViews(mContext.getPackageName(), ResourceIds.LayoutRes.aaac_custom_ext_nt);
        } else {
            rv = new RemoteViews(mContext.getPackageName(), ResourceIds.LayoutRes.aaab_custom_nt);
        }

        /**
         * 初始化 Notification
         */
        int icon = getIconByType(data.tag);
        // The caller's Notification is reused so that its sound, flags and other settings survive.
        // Only the small icon is replaced.
        Notification n = data.notification;
        if (n == null) {
            n = new Notification(icon, null, System.currentTimeMillis());
        } else {
            n.icon = icon;
        }

        /**
         * 设置大图标
         */
        if (data.iconOne != null) {
            // The large icon is scaled to a square whatever its aspect ratio. For example, 480 dpi
            // gives 130x130, 320 dpi gives 95x95 and 240 dpi gives 70x70.
            int size = 0;
            if (screenDensity >= 400)
                size = 130;
            else if (screenDensity >= 280)
                size = 95;
            else
                size = 70;

            Bitmap b = DensityUtil2.scaleBitmap(data.iconOne, size, size);
            rv.setImageViewBitmap(ResourceIds.ViewIds.cst_nt_icon, b);
        } else {
            // Without a bitmap, the large drawable that matches the small icon chosen from the tag
            // is used.
            int largeIconId = getLargeIcon(icon);
            rv.setImageViewResource(ResourceIds.ViewIds.cst_nt_icon, largeIconId);
        }

        if (DeviceCompat.shouldHidePadding()) {
            rv.setViewVisibility(ResourceIds.ViewIds.cst_nt_padding_left, View.GONE);
            rv.setViewVisibility(ResourceIds.ViewIds.cst_nt_padding_right, View.GONE);
        }

        /**
         * 标题
         */
        rv.setTextColor(ResourceIds.ViewIds.cst_nt_title, whiteColor);
        rv.setTextViewText(ResourceIds.ViewIds.cst_nt_title, data.titleOne);

        // Target pixel height for the inline content images: 55, 40 or 30 by density.
        int customBigImgHeight = 0;
        if (screenDensity >= 400)
            customBigImgHeight = 55;
        else if (screenDensity >= 280)
            customBigImgHeight = 40;
        else
            customBigImgHeight = 30;

        /**
         * 内容text1
         */
        if (data.textOne != null) {
            // Each text row and each image is shown only when its field is non-null and is
            // otherwise set to GONE, so a layout row never keeps stale content.
            rv.setViewVisibility(ResourceIds.ViewIds.cst_nt_text1, View.VISIBLE);
            rv.setTextViewText(ResourceIds.ViewIds.cst_nt_text1, data.textOne);
        } else {
            rv.setViewVisibility(ResourceIds.ViewIds.cst_nt_text1, View.GONE);
        }
        /**
         * 第一个大图
         */
        if (data.iconTwo != null) {
            Bitmap b = data.iconTwo;
            int height = b.getHeight();
            // Scaling keeps the aspect ratio and truncates the width. A 200x100 bitmap at 320 dpi
            // (target 40) becomes 200*40/100 = 80 wide and 40 high.
            if (height != customBigImgHeight) {
                b = DensityUtil2.scaleBitmap(b, b.getWidth() * customBigImgHeight / height, customBigImgHeight);
            }
            rv.setViewVisibility(ResourceIds.ViewIds.cst_nt_img1, View.VISIBLE);
            rv.setImageViewBitmap(ResourceIds.ViewIds.cst_nt_img1, b);
        } else {
            rv.setViewVisibility(ResourceIds.ViewIds.cst_nt_img1, View.GONE);
        }
        /**
         * 内容text2
         */
        if (data.textTwo != null) {
            rv.setViewVisibility(ResourceIds.ViewIds.cst_nt_text2, View.VISIBLE);
            rv.setTextViewText(ResourceIds.ViewIds.cst_nt_text2, data.textTwo);
        } else {
            rv.setViewVisibility(ResourceIds.ViewIds.cst_nt_text2, View.GONE);
        }
        /**
         * 第二个大图
         */
        if (data.iconThree != null) {
            Bitmap b = data.iconThree;
            int height = b.getHeight();
            if (height != customBigImgHeight) {
                // Same aspect-preserving scaling as the first image, to the shared
                // customBigImgHeight.
                b = DensityUtil2.scaleBitmap(b, b.getWidth() * customBigImgHeight / height, customBigImgHeight);
            }
            rv.setViewVisibility(ResourceIds.ViewIds.cst_nt_img2, View.VISIBLE);
            rv.setImageViewBitmap(ResourceIds.ViewIds.cst_nt_img2, b);
        } else {
            rv.setViewVisibility(ResourceIds.ViewIds.cst_nt_img2, View.GONE);
        }
        /**
         * 内容text3
         */
        if (data.textThree != null) {
            rv.setViewVisibility(ResourceIds.ViewIds.cst_nt_text3, View.VISIBLE);
            rv.setTextViewText(ResourceIds.ViewIds.cst_nt_text3, data.textThree);
        } else {
            rv.setViewVisibility(ResourceIds.ViewIds.cst_nt_text3, View.GONE);
        }
        /**
         * 第三个大图
         */
        if (data.iconFour != null) {
            Bitmap b = data.iconFour;
            int height = b.getHeight();
            if (height != customBigImgHeight) {
                b = DensityUtil2.scaleBitmap(b, b.getWidth() * customBigImgHeight / height, customBigImgHeight);
            }
            rv.setViewVisibility(ResourceIds.ViewIds.cst_nt_img3, View.VISIBLE);
            rv.setImageViewBitmap(ResourceIds.ViewIds.cst_nt_img3, b);
        } else {
            rv.setViewVisibility(ResourceIds.ViewIds.cst_nt_img3, View.GONE);
        }
        /**
         * 内容text4
         */
        if (data.textFour != null) {
            rv.setViewVisibility(ResourceIds.ViewIds.cst_nt_text4, View.VISIBLE);
            rv.setTextViewText(ResourceIds.ViewIds.cst_nt_text4, data.textFour);
        } else {
            rv.setViewVisibility(ResourceIds.ViewIds.cst_nt_text4, View.GONE);
        }

        /**
         * 第四个大图
         */
        if (data.iconFive != null) {
            Bitmap b = data.iconFive;
            int height = b.getHeight();
            if (height != customBigImgHeight) {
                b = DensityUtil2.scaleBitmap(b, b.getWidth() * customBigImgHeight / height, customBigImgHeight);
            }
            rv.setViewVisibility(ResourceIds.ViewIds.cst_nt_img4, View.VISIBLE);
            rv.setImageViewBitmap(ResourceIds.ViewIds.cst_nt_img4, b);
        } else {
            rv.setViewVisibility(ResourceIds.ViewIds.cst_nt_img4, View.GONE);
        }

        /**
         * 内容text5
         */
        if (data.textFive != null) {
            rv.setViewVisibility(ResourceIds.ViewIds.cst_nt_text5, View.VISIBLE);
            rv.setTextViewText(ResourceIds.ViewIds.cst_nt_text5, data.textFive);
        } else {
            rv.setViewVisibility(ResourceIds.ViewIds.cst_nt_text5, View.GONE);
        }

        /**
         * 第五个大图
         */
        if (data.iconSix != null) {
            Bitmap b = data.iconSix;
            int height = b.getHeight();
            if (height != customBigImgHeight) {
                b = DensityUtil2.scaleBitmap(b, b.getWidth() * customBigImgHeight / height, customBigImgHeight);
            }
            rv.setViewVisibility(ResourceIds.ViewIds.cst_nt_img5, View.VISIBLE);
            rv.setImageViewBitmap(ResourceIds.ViewIds.cst_nt_img5, b);
        } else {
            rv.setViewVisibility(ResourceIds.ViewIds.cst_nt_img5, View.GONE);
        }

        /**
         * 内容text6
         */
        if (data.textSix != null) {
            rv.setViewVisibility(ResourceIds.ViewIds.cst_nt_text6, View.VISIBLE);
            rv.setTextViewText(ResourceIds.ViewIds.cst_nt_text6, data.textSix);
        } else {
            rv.setViewVisibility(ResourceIds.ViewIds.cst_nt_text6, View.GONE);
        }

        // rv is still changed below. That works because the notification refers to the same object
        // and is posted only at the end.
        n.contentView = rv;

        // buttonTwo supplies the tap action for the whole notification. A null result, meaning
        // visibility was neither 1 nor 3, ends with -9 and nothing is posted.
        PendingIntent pendingIntent = buildPendingIntent(data.buttonTwo);

        if (pendingIntent != null) {
            n.contentIntent = pendingIntent;
            // The button appears only when summary is set. On API 14+ its click goes to
            // buttonOne's intent if there is one, otherwise to the main intent; below 14 no
            // separate click action is attached.
            if (data.summary != null) {
                rv.setTextViewText(ResourceIds.ViewIds.cst_nt_btn_text, data.summary);
                rv.setViewVisibility(ResourceIds.ViewIds.cst_nt_btn, View.VISIBLE);
                if (DeviceInfo5.getSdkVersion() >= 14) {
                    if (data.buttonOne != null) {
                        PendingIntent e = buildPendingIntent(data.buttonOne);
                        rv.setOnClickPendingIntent(ResourceIds.ViewIds.cst_nt_btn, e);
                    } else {
                        rv.setOnClickPendingIntent(ResourceIds.ViewIds.cst_nt_btn, pendingIntent);
                    }
                }
            }

            // Errors in the reflection are swallowed, so without these fields the notification is
            // posted with its collapsed view only. A priority value of 2 is the platform's maximum
            // priority.
            if (extToMimic) {
                rv.setTextViewText(ResourceIds.ViewIds.cst_nt_ext_text, data.subText);
                try {
                    // 反射设置展开视图和最高优先级
                    Field f = Notification.class.getField("bigContentView");
                    f.setAccessible(true);
                    f.set(n, n.contentView);

                    f = Notification.class.getField("priority");
                    f.setAccessible(true);
                    f.set(n, 2);
                } catch (Exception e) {
                }
            }

            // Posting, expiry scheduling and stats all use buttonTwo.iconRes, so a later call with
            // the same id replaces this notification and its deadline.
            postNotification(data.buttonTwo.iconRes, n);
            scheduleDeadline(data.buttonTwo.iconRes, data.requestCode);
            saveNormalActions(data.buttonTwo.iconRes);
            if (data.style != 1) {
                NotificationStore store = new NotificationStore();
                store.saveAdRecord(data.style, System.currentTimeMillis());
            }
            code = 0;
        } else
            code = -9;
        return code;

    }

    /**
     * A null or unknown tag falls back to the normal logo. HashMap.get accepts null and returns
     * null for it.
     */
    protected int getIconByType(String tag) {

        if (iconMap == null) {
            iconMap = new HashMap<>();
            iconMap.put("a.b", ResourceIds.Drawable2.notificationbar_icon_logo_download);
            iconMap.put("a.c", ResourceIds.Drawable2.notificationbar_icon_logo_flow);
            iconMap.put("a.d", ResourceIds.Drawable2.notificationbar_icon_logo_intercept_ad);
            iconMap.put("a.e", ResourceIds.Drawable2.notificationbar_icon_logo_intercept_call);
            iconMap.put("a.f", ResourceIds.Drawable2.notificationbar_icon_logo_intercept_sms);
            iconMap.put("a.a", ResourceIds.Drawable2.notificationbar_icon_logo_normal);
            iconMap.put("a.g", ResourceIds.Drawable2.notificationbar_icon_logo_payment);
            iconMap.put("a.h", ResourceIds.Drawable2.notificationbar_icon_logo_privacy);
            iconMap.put("a.k", ResourceIds.Drawable2.notificationbar_icon_logo_update);
            iconMap.put("a.l", ResourceIds.Drawable2.notificationbar_icon_logo_virus);
            iconMap.put("a.m", ResourceIds.Drawable2.notificationbar_icon_logo_purview);
            iconMap.put("a.n", ResourceIds.Drawable2.notificationbar_icon_logo_new_machine);
            iconMap.put("a.o", ResourceIds.Drawable2.ic_stat_notify_sms);
            iconMap.put("a.p", ResourceIds.Drawable2.ic_stat_notify_fail);
            iconMap.put("a.q", ResourceIds.Drawable2.notificationbar_icon_logo_wifi);
            iconMap.put("a.r",
                    ResourceIds.Drawable2.notificationbar_icon_logo_update_odd);
            iconMap.put("a.s", ResourceIds.Drawable2.notificationbar_icon_logo_hongbao);
        }

        Integer icon = iconMap.get(tag);

        return icon == null ? ResourceIds.Drawable2.notificationbar_icon_logo_normal : icon;

    }

    /**
     * Maps each small icon that getIconByType can return to its large counterpart. The two SMS
     * icons share one image, and anything not listed keeps the small normal logo id assigned
     * first.
     */
    protected int getLargeIcon(int smallIcon) {

        int largeIconId = ResourceIds.Drawable2.notificationbar_icon_logo_normal;
        if (smallIcon == ResourceIds.Drawable2.notificationbar_icon_logo_download)
            largeIconId = ResourceIds.Drawable2.notificationbar_icon_logo_download_large;
        else if (smallIcon == ResourceIds.Drawable2.notificationbar_icon_logo_flow)
            largeIconId = ResourceIds.Drawable2.notificationbar_icon_logo_flow_large;
        else if (smallIcon == ResourceIds.Drawable2.notificationbar_icon_logo_intercept_ad)
            largeIconId = ResourceIds.Drawable2.notificationbar_icon_logo_intercept_ad_large;
        else if (smallIcon == ResourceIds.Drawable2.notificationbar_icon_logo_intercept_call)
            largeIconId = ResourceIds.Drawable2.notificationbar_icon_logo_intercept_call_large;
        else if (smallIcon == ResourceIds.Drawable2.notificationbar_icon_logo_intercept_sms)
            largeIconId = ResourceIds.Drawable2.notificationbar_icon_logo_intercept_sms_large;
        else if (smallIcon == ResourceIds.Drawable2.notificationbar_icon_logo_normal)
            largeIconId = ResourceIds.Drawable2.notificationbar_icon_logo_normal_large;
        else if (smallIcon == ResourceIds.Drawable2.notificationbar_icon_logo_payment)
            largeIconId = ResourceIds.Drawable2.notificationbar_icon_logo_payment_large;
        else if (smallIcon == ResourceIds.Drawable2.notificationbar_icon_logo_privacy)
            largeIconId = ResourceIds.Drawable2.notificationbar_icon_logo_privacy_large;
        else if (smallIcon == ResourceIds.Drawable2.notificationbar_icon_logo_update)
            largeIconId = ResourceIds.Drawable2.notificationbar_icon_logo_update_large;
        else if (smallIcon == ResourceIds.Drawable2.notificationbar_icon_logo_virus)
            largeIconId = ResourceIds.Drawable2.notificationbar_icon_logo_virus_large;
        else if (smallIcon == ResourceIds.Drawable2.notificationbar_icon_logo_purview)
            largeIconId = ResourceIds.Drawable2.notificationbar_icon_logo_purview_large;
        else if (smallIcon == ResourceIds.Drawable2.notificationbar_icon_logo_new_machine)
            largeIconId = ResourceIds.Drawable2.notificationbar_icon_logo_new_machine_large;
        else if (smallIcon == ResourceIds.Drawable2.ic_stat_notify_sms || smallIcon == ResourceIds.Drawable2.ic_stat_notify_fail)
            largeIconId = ResourceIds.Drawable2.massages_logo;
        else if (smallIcon == ResourceIds.Drawable2.notificationbar_icon_logo_wifi)
            largeIconId = ResourceIds.Drawable2.notificationbar_icon_logo_wifi_large;
        else if (smallIcon == ResourceIds.Drawable2.notificationbar_icon_logo_update_odd)
            largeIconId = ResourceIds.Drawable2.notificationbar_icon_logo_update_odd_large;
        else if (smallIcon == ResourceIds.Drawable2.notificationbar_icon_logo_hongbao)
            largeIconId = ResourceIds.Drawable2.notificationbar_icon_logo_hongbao_large;

        return largeIconId;

    }

    /**
     * Same visibility switch as sendNormal: 1 gives an activity intent routed through applyJump, 3
     * gives a broadcast, and anything else gives null. config must not be null, and its iconRes
     * becomes the request code.
     */
    protected PendingIntent buildPendingIntent(NotificationHost.ButtonConfig config) {
        PendingIntent pendingIntent = null;
        Intent intent = config.intent;
        if (intent == null) {
            intent = new Intent();
        }
        switch (config.visibility) {
            case 1:
                applyJump(intent, config.flags, config.priority);
                pendingIntent = PendingIntent.getActivity(mContext, config.iconRes, intent, config.pendingFlags);
                break;
            case 3:
                pendingIntent = PendingIntent.getBroadcast(mContext, config.iconRes, intent, config.pendingFlags);
                break;
            default:
                break;
        }
        return pendingIntent;
    }

    /**
     * jump picks the target: 0 a quick-load activity, 1 an action inside this package, 3 a
     * web-view action. Any other value leaves the intent as it is, apart from its class loader.
     * flyMode travels as the "jump.type" extra for targets 0 and 1.
     */
    protected void applyJump(Intent intent, int jump, int flyMode) {
        if (intent == null) {
            return;
        }
        // The class loader is set before the extras are read so that getIntExtra can unparcel
        // extras holding this app's own classes.
        intent.setExtrasClassLoader(getClass().getClassLoader());
        switch (jump) {
            case 0: {
                int pivid = intent.getIntExtra("pivid", -1);
                // Only the upper 16 bits of "pivid" are compared. For example, 185*65536+7 =
                // 12124167 shifts down to 185 and takes the Mms branch with jump.type 3. A missing
                // extra gives -1, which shifts to 65535 and takes the other branch.
                boolean isMainPageHighQuality = (pivid >>> 16) == 185;
                if (isMainPageHighQuality) {
                    intent.putExtra("jump.type", 3);
                    intent.setClassName(BaseHelper.getContext(), MmsQuickLoadActivity.class.getName());
                } else {
                    intent.setClassName(BaseHelper.getContext(), QuickLoadActivity.class.getName());
                    intent.putExtra("jump.type", flyMode);
                }
                // setFlags replaces any flags already on the caller's intent. Case 3 uses addFlags
                // and keeps them.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.putExtra("from.nt", true);
                break;
            }
            case 1: {
                intent.setAction("com.belvatro.security.fore.DeskTopActivity");
                // Restricting the action to this app's package stops another app from answering
                // it.
                intent.setPackage(BaseHelper.getContext().getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.putExtra("from.nt", true);
                intent.putExtra("jump.type", flyMode);
            }
            break;
            case 3: {
                intent.setAction("com.tencent.server.task.WebViewActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            break;
            default:
                break;
        }

    }

    /**
     * mark is the small icon and notifyId is both the notification id and the PendingIntent
     * request code. The empty intent makes a tap launch nothing specific.
     */
    protected void showRemindNotification(int notifyId, int mark, String msg) {
        Notification.Builder b = new Notification.Builder(mContext);
        Notification n = b.setDefaults(Notification.DEFAULT_ALL).setWhen(System.currentTimeMillis()).setSmallIcon(mark)
                .setContentTitle(mContext.getText(ResourceIds.StringIds.QQSecure_remind_you)).setContentText(msg)
                .setContentIntent(PendingIntent.getActivity(mContext, notifyId, new Intent(), 0)).build();
        postNotification(notifyId, n);
    }


    /**
     * Builds only the view and posts nothing; the caller attaches and posts it. The maximum is
     * fixed at 100, so progress is a percentage: 42 fills the bar to 42 and shows "42%".
     */
    protected RemoteViews buildProgressView(int leftId, String name, int progress) {

        RemoteViews rv = new RemoteViews(mContext.getPackageName(), ResourceIds.LayoutRes.progress_nt);

        if (DeviceCompat.shouldHidePadding()) {
            rv.setViewVisibility(ResourceIds.ViewIds.cst_nt_padding_left, View.GONE);
            rv.setViewVisibility(ResourceIds.ViewIds.cst_nt_padding_right, View.GONE);
        }

        rv.setImageViewResource(ResourceIds.ViewIds.remoteview_progress_left_image, leftId);
        rv.setTextViewText(ResourceIds.ViewIds.remoteview_progress_title, name);
        rv.setTextColor(ResourceIds.ViewIds.remoteview_progress_title, whiteColor);
        rv.setProgressBar(ResourceIds.ViewIds.remoteview_progressbar, 100, progress, false);
        rv.setTextViewText(ResourceIds.ViewIds.remoteview_progress_num, "" + progress + "%");
        return rv;
    }


    /**
     * Every Throwable from notify is swallowed, so callers cannot tell whether posting worked.
     * sendNormal and sendCustom report 0 either way.
     */
    protected void postNotification(int id, Notification n) {
        try {
            notificationManager.notify(id, n);
        } catch (RuntimeException e) {
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    /**
     * Failures are swallowed here as well, so cancelling an id that is not shown, or one that
     * throws, is harmless to callers.
     */
    protected void cancelNotification(int id) {
        try {
            notificationManager.cancel(id);
        } catch (RuntimeException e) {
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    /**
     * iconRes is the small icon resource and also selects the large icon. Returns null only below
     * API 14. Title, content and pendingIntent are always applied; n, when given, adds its sound,
     * lights and the rest. Any reflective failure yields a bare notification with just icon and time.
     */
    Notification buildCompatNotification(final int iconRes, PendingIntent pendingIntent, CharSequence title, CharSequence content, Notification n) {
        // The builder is used by reflection, and any exception leaves notification null and falls
        // through to the bare fallback below.
        if (DeviceInfo5.getSdkVersion() < 14) {
            return null;
        }
        Notification notification = null;
        try {
            Bitmap largeIcon = DensityUtil2.drawableToBitmap(mContext.getResources()
                    .getDrawable(getLargeIcon(iconRes)));
            Class<?> class_Notification_Builder = Class
                    .forName("android.app.Notification$Builder");
            Object notificationBuilder = class_Notification_Builder
                    .getConstructor(Context.class).newInstance(mContext);
            Method method = class_Notification_Builder.getMethod(
                    "setLargeIcon", Bitmap.class);
            method.invoke(notificationBuilder, largeIcon);
            // Without a template, only the small icon is set. With one, sound, defaults, delete
            // intent, icon level, lights, number, ticker, vibration pattern and time are copied
            // from it.
            if (n == null) {
                method = class_Notification_Builder.getMethod(
                        "setSmallIcon", int.class);
                method.invoke(notificationBuilder, iconRes);

            } else {
                method = class_Notification_Builder.getMethod("setSound",
                        Uri.class, int.class);
                method.invoke(notificationBuilder, n.sound, n.audioStreamType);

                method = class_Notification_Builder.getMethod(
                        "setDefaults", int.class);
                method.invoke(notificationBuilder, n.defaults);

                method = class_Notification_Builder.getMethod(
                        "setDeleteIntent", PendingIntent.class);
                method.invoke(notificationBuilder, n.deleteIntent);

                method = class_Notification_Builder.getMethod("setSmallIcon",
                        int.class, int.class);
                method.invoke(notificationBuilder, iconRes, n.iconLevel);

                method = class_Notification_Builder.getMethod("setLights",
                        int.class, int.class, int.class);
                method.invoke(notificationBuilder, n.ledARGB, n.ledOnMS, n.ledOffMS);

                method = class_Notification_Builder.getMethod("setNumber",
                        int.class);
                method.invoke(notificationBuilder, n.number);

                method = class_Notification_Builder.getMethod("setTicker",
                        CharSequence.class);
                method.invoke(notificationBuilder, n.tickerText);

                method = class_Notification_Builder.getMethod("setVibrate",
                        long[].class);
                // The cast makes invoke take the long[] as a single argument instead of expanding
                // it as varargs.
                method.invoke(notificationBuilder, (Object) n.vibrate);

                method = class_Notification_Builder.getMethod("setWhen",
                        long.class);
                method.invoke(notificationBuilder, (Object) n.when);

            }
            method = class_Notification_Builder.getMethod(
                    "setContentIntent", PendingIntent.class);
            method.invoke(notificationBuilder, pendingIntent);

            method = class_Notification_Builder.getMethod(
                    "setContentTitle", CharSequence.class);
            method.invoke(notificationBuilder, title);

            method = class_Notification_Builder.getMethod(
                    "setContentText", CharSequence.class);
            method.invoke(notificationBuilder, content);

            // getNotification is used because build() exists only from API 16, while this path
            // runs from API 14.
            method = class_Notification_Builder
                    .getMethod("getNotification");
            notification = (Notification) method
                    .invoke(notificationBuilder);
            // Flags are copied after building and overwrite whatever the builder set, so the
            // template's flags, such as auto-cancel or ongoing, are kept.
            if (n != null) {
                notification.flags = n.flags;
            }
        } catch (Exception e) {

        }
        // Reached on any reflective failure, giving a notification with only an icon and a time.
        if (notification == null) {
            notification = new Notification(iconRes, null,
                    System.currentTimeMillis());
        }
        return notification;
    }


    /**
     * The duration is in hours, as the multiplier shows. A stored cloud value of -1, meaning no
     * row or a read error, keeps the argument. For example, an argument of 24 with no row gives
     * now + 86,400,000 ms. A stored 6 gives now + 21,600,000 ms whatever the argument.
     */
    private void scheduleDeadline(int nid, int second) {

        NotificationStore store = new NotificationStore();
        int storeSecond = store.getCloudDuration(nid);

        // 云端配置优先，为0时不自动取消通知
        if (storeSecond >= 0) {
            second = storeSecond == 0 ? -1 : storeSecond;
        }

        if (second != -1) {
            // Widening to long before multiplying keeps large values correct: 1000 hours is
            // 3,600,000,000 ms, beyond the int range.
            long deadline = System.currentTimeMillis() + ((long) second * 3600 * 1000L);
            Time time = new Time();
            time.set(deadline);
            // put replaces any earlier deadline for the same id, so only the latest posting's
            // expiry counts.
            deadlines.put(nid, deadline);

        }


    }


    /**
     * On the background worker, the posted id is always reported. When service 11 is ready, the
     * currently shown notifications are read, and a second stat is reported once three or more of
     * them belong to this package. A null list or an exception ends the task quietly.
     */
    private void saveNormalActions(final int nid) {
        BackgroundWorker bgWorker = (BackgroundWorker) ServiceCache.getBaseService(4);
        bgWorker.addTask(new Runnable() {
            @Override
            public void run() {
                ArrayList<Integer> clickedIds = new ArrayList<>();
                clickedIds.add(nid);
                StatReporter.reportList(AppEnv.getInstance().getReportTarget(), 29225, clickedIds, 4);
                SharkServiceBase shark = (SharkServiceBase) ServiceCache.getBaseService(11);
                if (shark.isReady()) {
                    NotificationFilter filter = ManagerRegistry.getManager(NotificationFilter.class);
                    ArrayList<NotificationInfo> notifications;
                    try {
                        notifications = filter.getNotifications();
                        if (notifications == null) {
                            return;
                        }
                    } catch (Exception e) {
                        return;
                    }
                    String packageName = BaseHelper.getContext().getPackageName();
                    if (!TextUtils.isEmpty(packageName)) {
                        if (notifications != null) {
                            int count = 0;
                            for (NotificationInfo info : notifications) {
                                if (packageName.equals(info.packageName)) {
                                    count++;
                                }
                                // Checked after every item, so the report fires at most once, the
                                // moment the third match is seen.
                                if (count >= 3) {
                                    StatReporter.report(AppEnv.getInstance().getReportTarget(), 29224, 4);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }, "ntService-saveNormalActions");
    }

    /**
     * Returns 0 when allowed, -51 when too little time has passed since the newest ad record, and
     * -50 when a style 3 notification would be the fourth in seven days. Style 1 always passes.
     * Records older than 604,800,000 ms (seven days) are deleted as a side effect.
     */
    private int checkFrequency(int style) {
        if (style == 1) {
            return 0;
        }

        int code = 0;
        //超过一周的AdRecord
        List<AdRecord> deleteRecords = new ArrayList<AdRecord>();
        long latestAdTime = 0;
        int weeklyBatchCount = 0;
        long curTime = System.currentTimeMillis();
        NotificationStore store = new NotificationStore();
        List<AdRecord> adRecords = store.getAdRecords();

        for (AdRecord record : adRecords) {
            int type = record.mAdType;
            long time = record.timestamp;
            // The newest time is taken over every record, including those about to be deleted, so
            // an eight-day-old ad still counts toward the interval check.
            if (time > latestAdTime) {
                latestAdTime = time;
            }
            if (curTime - time >= 604800000L) {
                AdRecord delRecord = new AdRecord();
                delRecord.mAdType = type;
                delRecord.timestamp = time;
                deleteRecords.add(delRecord);
            } else {
                if (3 == type) {
                    weeklyBatchCount++;
                }
            }
        }

        //删除过期的Records
        if (deleteRecords.size() > 0) {
            store.deleteAdRecords(deleteRecords);
        }

        if (style == 2) {
            long businessAdTimeLimit = new NotificationStore().getBusiAdInter() * 3600 * 1000;
            // Example: with the default 12 hours (43,200,000 ms) and the newest ad 10 hours old
            // (36,000,000 ms), -51 is returned. With no records, latestAdTime stays 0 and the
            // check always passes.
            if (curTime - latestAdTime < businessAdTimeLimit) {
                StatReporter.report(AppEnv.getInstance().getReportTarget(), dailyLimitCode, 4);
                return -51;
            }
        } else {
            long adTimeLimit = new NotificationStore().getAdInter() * 3600 * 1000;
            if (curTime - latestAdTime < adTimeLimit) {
                StatReporter.report(AppEnv.getInstance().getReportTarget(), dailyLimitCode, 4);
                return -51;
            }
        }


        // The interval check runs first, so when both limits apply, -51 is returned rather than
        // -50.
        if (weeklyBatchCount >= 3 &&
                3 == style) {
            code = -50;
            StatReporter.report(AppEnv.getInstance().getReportTarget(), batchLimitCode, 4);
        }
        return code;
    }

    // Service 14 as NotificationHost: the posting calls go to sendNormal / sendCustom, the id of
    // a notification is its iconRes. The number, channel and legacy notices and intents belong to
    // the per-process NtService implementations; here they answer -999 (not handled).

    public int sendNotification(NotificationHost.BaseNotifyData data) {
        return sendNormal(data);
    }

    public int sendExpanded(NotificationHost.ExpandedNotifyData data) {
        return sendCustom(data);
    }

    /** Posts title and content under id; the fourth value (a progress) is not drawn. */
    public int showNotification(int id, String title, String content, int progress, Intent intent) {
        // Only id, title, content and intent are filled. Other fields keep BaseNotifyData's own
        // defaults, and sendNormal's requestCode, style and visibility checks still apply to them.
        NotificationHost.BaseNotifyData data = new NotificationHost.BaseNotifyData();
        data.iconRes = id;
        data.title = title != null ? title : "";
        data.content = content != null ? content : "";
        data.intent = intent;
        return sendNormal(data);
    }

    public int showWithFlag(int id, String title, String content, boolean isRed) {
        // isRed has no effect here. The call becomes a plain notification with no intent.
        return showNotification(id, title, content, 0, null);
    }

    public int showForSim(String actionTag, int requestCode, int type, Intent intent) {
        return -999;
    }

    public int showForChannel(String actionTag, String position, int type, int requestCode, Intent intent) {
        return -999;
    }

    public int sendLegacy(NotificationHost.ActionInfo data) {
        return -999;
    }

    /** Removes the notification shown under id. */
    public int queryStatusA(int id) {
        cancelNotification(id);
        return 0;
    }

    public int queryStatusB(int type) {
        return -999;
    }

    public int queryStatusC(int type) {
        return -999;
    }

    /** Switches the notifications: 1 on (default), 2 silent, 3 urgent (nothing is posted). */
    public int queryStatusD(int mode) {
        // Any value is stored as given. Only 3 stops the send paths; other values let them post.
        state = mode;
        return 0;
    }

    /**
     * requestCode is used as the notification id; type and actionTag are ignored.
     */
    public int cancelNotification(int requestCode, int type, String actionTag) {
        cancelNotification(requestCode);
        return 0;
    }

    /** 1 while notifications are on. */
    public int getState() {
        return state;
    }

    public int handleIntent(Intent intent) {
        return -999;
    }

    /**
     * Inner class, so each instance holds a reference to the enclosing service. timestamp is in
     * epoch milliseconds, converted from the stored minutes.
     */
    public class AdRecord {
        public int mAdType;
        public long timestamp;
    }

    /**
     * A new instance is created for every use, and each construction looks up service 9 and the
     * provider database again.
     */
    public class NotificationStore {

        private DatabaseAccess dbHelper;
        private ProviderRegistry serviceManager;

        public NotificationStore() {
            serviceManager = (ProviderRegistry) ServiceCache.getBaseService(9);
            dbHelper = serviceManager.getDatabase("QQSecureProvider");
        }

        /**
         * Returns the stored duration in hours for the id, or -1 when there is no row, the cursor
         * is null or any exception occurs. Only the first matching row is read.
         */
        public int getCloudDuration(int nid) {

            int second = -1;
            Cursor c = null;

            try {
                String selection = String.format("%s = %d", "nt_id", nid);
                c = dbHelper.queryRows("normal_nt", new String[]{"cloud_duration"}, selection, null, null);
                if (c != null && c.moveToFirst()) {
                    second = c.getInt(0);
                }
            } catch (Exception e) {
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return second;
        }

        /**
         * Inserts when the lookup gives a negative value (no row or an error) and updates the
         * existing row otherwise.
         */
        public void saveCloudDuration(int nid, int second) {
            if (getCloudDuration(nid) < 0) {
                ContentValues values = new ContentValues();
                values.put("nt_id", nid);
                values.put("cloud_duration", second);
                dbHelper.insertRow("normal_nt", values);
            } else {
                ContentValues values = new ContentValues();
                values.put("cloud_duration", second);
                String selection = String.format("%s = %d", "nt_id", nid);
                dbHelper.update("normal_nt", values, selection, null);
            }
        }

        /**
         * 把数据库中的时间戳都统一接口为毫秒，不然比较無法進行
         */
        public List<AdRecord> getAdRecords() {

            Cursor c = null;
            List<AdRecord> list = new ArrayList<AdRecord>();

            try {
                c = dbHelper.queryRows("type_time", new String[]{"type", "time"}, null, null, null);
                if (c != null) {

                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        AdRecord record = new AdRecord();
                        record.mAdType = c.getInt(c.getColumnIndex("type"));
                        record.timestamp = c.getInt(c.getColumnIndex("time")) * DateUtils.MINUTE_IN_MILLIS;
                        list.add(record);
                        c.moveToNext();
                    }

                }
            } catch (Exception e) {

            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return list;
        }

        /**
         * 把tiemstamp统一为毫秒，数据库中存的是分钟
         */
        public void saveAdRecord(int adType, long timestamp) {
            // Seconds and milliseconds are truncated away. deleteAdRecords later matches on this
            // same minute value.
            int minuteStamp = (int) (timestamp / DateUtils.MINUTE_IN_MILLIS);
            ContentValues values = new ContentValues();
            values.put("type", adType);
            values.put("time", minuteStamp);
            dbHelper.insertRow("type_time", values);
        }

        /**
         * 毫秒转成分
         */
        public void deleteAdRecords(List<AdRecord> records) {
            if (records != null && records.size() > 0) {
                ArrayList<ContentProviderOperation> values = new ArrayList<ContentProviderOperation>();
                for (AdRecord record : records) {
                    int adType = record.mAdType;
                    int minuteStamp = (int) (record.timestamp / DateUtils.MINUTE_IN_MILLIS);
                    String selection = String.format("type=%d and time=%d", adType, minuteStamp);
                    values.add(ContentProviderOperation.newDelete(dbHelper.getUriForTable("type_time")).withSelection(selection, null).build());
                }

                dbHelper.applyBatch(values);
            }
        }

        /**
         * Minimum hours between style 2 notifications, read by checkFrequency. The default is 12.
         */
        public void setBusiAdInter(int interval) {
            serviceManager.getPreferences("normalNt").putInt("busiAdInter", interval);
        }

        public int getBusiAdInter() {
            return serviceManager.getPreferences("normalNt").getInt("busiAdInter", 12);
        }

        /**
         * Minimum hours between ad notifications of styles other than 1 and 2. The default is 24.
         */
        public void setAdInter(int interval) {
            serviceManager.getPreferences("normalNt").putInt("adInter", interval);
        }

        public int getAdInter() {
            return serviceManager.getPreferences("normalNt").getInt("adInter", 24);
        }
    }

}
