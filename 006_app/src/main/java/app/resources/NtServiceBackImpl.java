package app.resources;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.obvidor.service.NotificationService;
import com.obvidor.service.ServiceCache;
import com.obvidor.util.ComponentUtil;
import com.tencent.qqpimsecure.dao.CacheTimeDao;
import com.tencent.qqpimsecure.ui.notification.FixNtInhost;
import com.tencent.server.back.BackEngine;
import com.tencent.server.back.BackPluginBridge;
import com.tencent.server.base.BaseHelper;
import com.tencent.server.base.PiManagerBase;
import com.tencent.server.fore.SafeDownloadActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import meri.pluginsdk.PluginIntent;
import meri.service.ConchService;
import meri.util.BaseReceiver;
import pelmelix.common.ModeConfig;

public class NtServiceBackImpl extends NotificationService {
    private final String TAG = "--" + NtServiceBackImpl.class.getSimpleName() + "--";

    /* -------
     * 懒汉单例
     * ------- */
    private static NtServiceBackImpl instance = null;

    /**
     * Lazily creates the one instance on first call; the private constructor reads the saved
     * status and seeds the slot 5 defaults before anything else uses the slot maps.
     */
    public static NtServiceBackImpl getInstance() {
        if (instance == null) {
            instance = new NtServiceBackImpl();
        }
        return instance;
    }

    /**
     * Reminders waiting to be shown one at a time by handler message 2, guarded by their own
     * monitor; addOrReplaceItem keeps at most one entry per id.
     */
    private List<NotifyItem> pendingItems = new ArrayList<NotifyItem>();
    /**
     * Counter for slot 1; applyNotice writes it only when the action code is 1, and numberTwo only
     * when it is 2. Zero means the slot has nothing to count.
     */
    private int numberOne = 0;
    private int numberTwo = 0;
    /**
     * Slot whose ticker and intent the fixed notification shows. Slot 5 is the default slot that
     * refreshDefaults always fills, so it is the fallback whenever slots 1 and 2 are empty.
     */
    private int activeSlot = 5;
    /**
     * Ticker text per slot. Its monitor also guards slotIntents, the counters and activeSlot in
     * applyNotice, persistState and handler message 1.
     */
    private SparseArray<String> tickerTexts = new SparseArray<String>();
    /**
     * Content intent per slot, kept parallel to tickerTexts: every put or remove on one is matched
     * on the other.
     */
    private SparseArray<Intent> slotIntents = new SparseArray<Intent>();
    /**
     * 0 selects the short "protecting" text for slot 5, any other value the anti-disturb text; the
     * mode is also passed into every FixNtInhost.
     */
    private int antiDisturbMode = 0;
    /**
     * statusLevel, progress and progressWording are set together by setProgress and passed
     * unchanged to each redraw.
     */
    private int statusLevel = 1;
    private int progress = 0; // 进度值
    private String progressWording; // 进度文字
    /**
     * Second intent handed to FixNtInhost; refreshDefaults fills it only while it is null, so a
     * value from setWifiIntent survives later refreshes.
     */
    private Intent wifiIntent;
    /**
     * Optional custom content, used only while FixNtDao's ext switch is non-zero; the close
     * broadcast and push 1439 reset it to null.
     */
    private NotificationHost.ActionInfo notifyParams = null;
    /**
     * 1 keeps the fixed notification shown at all times; with 2, handler message 1 redraws only
     * while a counter is positive. Loaded from FixNtDao in the constructor and replaced by
     * switchStatus.
     */
    private int ntStatus;
    /**
     * Failed colour queries so far; queryStatus stops rescheduling once this reaches 30.
     */
    private int retryCount = 0;

    private final int closeStatId = 261349;
    private final int cmdFirstSwitch = 701;
    private final int cmdSecondSwitch = 702;
    private final int cmdExtSwitch = 1439;

    /**
     * Base service 4, used to run initState and the colour query off the calling thread.
     */
    private BackgroundWorker taskRunner = (BackgroundWorker) ServiceCache.getBaseService(4);

    private NtServiceBackImpl() {
        // Status is read before refreshDefaults so the first redraw decision already uses the
        // saved value.
        ntStatus = FixNtDao.getInstance().getStatus();
        refreshDefaults();
    }

    /**
     * With ticker true, a remind notification is posted under id and that id is cancelled straight
     * after, so it does not stay in the list; otherwise the item joins the reminder queue. Returns
     * -15 once state is 3, else 0.
     */
    public int showNotice(int id, String icon, String title, boolean ticker) {
        int ret;
        if (state == 3) {
            ret = -15;
        } else {
            if (ticker) {
                showRemindNotification(id, getIconByType(title), icon);
                cancelNotification(id);
            } else {
                addOrReplaceItem(id, title, icon);
            }
            ret = 0;
        }
        return ret;
    }

    public int cancelNotice(int id) {
        int ret;
        if (state == 3) {
            ret = -15;
        } else {
            cancelNotification(id);
            ret = 0;
        }
        return ret;
    }

    /**
     * Needs non-null title and intent. The PendingIntent uses id as request code with
     * FLAG_UPDATE_CURRENT, so a second call for the same id replaces the extras of the first; when
     * is 0 and FLAG_AUTO_CANCEL removes the notification after a tap.
     */
    public int showTickerNotice(int id, String ticker, String title, int progress, Intent intent) {
        int ret = -9;
        if (state == 3) {
            ret = -15;
        } else {
            if (title != null && intent != null) {
                applyJump(intent, 0, 1);
                Notification notification = new Notification();
                int icon = notification.icon = getIconByType("a.b");
                notification.when = 0L;
                notification.tickerText = ticker;
                notification.contentIntent = PendingIntent.getActivity(mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notification.contentView = buildProgressView(getLargeIcon(icon), title, progress);
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                postNotification(id, notification);
            }
        }
        return ret;
    }

    /**
     * Makes actionCode the active slot with amount as its counter. tickerText travels as
     * applyNotice's icon argument, which becomes the notification title, and wording becomes the
     * slot ticker. Returns -9 if amount is not positive or wording or intent is null; when queued,
     * returns 0 without knowing applyNotice's later result.
     */
    public int updateNumberNotice(final String tickerText, final String wording, final int actionCode, final int amount, final Intent intent) {
        int ret = -9;

        if (state == 3) {
            ret = -15;
        } else {
            if (amount > 0 && wording != null && intent != null) {
                // Checking state while holding taskQueue means a call either sees state 2 or is
                // enqueued before onCreate's kick, because onCreate kicks and sets state 2 inside
                // the same lock.
                synchronized (taskQueue) {
                    if (state == 2) {
                        synchronized (tickerTexts) {
                            ret = applyNotice(true, tickerText, wording, actionCode, amount, intent);
                        }
                    } else {
                        taskQueue.enqueue(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (tickerTexts) {
                                    applyNotice(true, tickerText, wording, actionCode, amount, intent);
                                }
                            }
                        });
                        ret = 0;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Stores contentTitle and intent as the ticker and intent of slot actionCode, sets its
     * counter, then lets applyNotice pick the active slot again. Needs amount above 0 and both
     * values non-null, else -9.
     */
    public int updateNumber(final String contentTitle, final int actionCode, final int amount, final Intent intent) {
        int ret = -9;

        if (state == 3) {
            ret = -15;
        } else {
            if (amount > 0 && contentTitle != null && intent != null) {
                synchronized (taskQueue) {
                    if (state == 2) {
                        synchronized (tickerTexts) {
                            ret = applyNotice(false, null, contentTitle, actionCode, amount, intent);
                        }
                    } else {
                        taskQueue.enqueue(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (tickerTexts) {
                                    applyNotice(false, null, contentTitle, actionCode, amount, intent);
                                }
                            }
                        });
                        ret = 0;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Amount 0 makes applyNotice drop the slot's ticker and intent and zero its counter for slots
     * 1 and 2, then fall back to another slot. No argument check, so ret stays 0 unless the ready
     * path reports otherwise.
     */
    public int clearNumber(final int actionCode) {
        int ret = 0;

        if (state == 3) {
            ret = -15;
        } else {
            synchronized (taskQueue) {
                if (state == 2) {
                    synchronized (tickerTexts) {
                        ret = applyNotice(false, null, null, actionCode, 0, null);
                    }
                } else {
                    taskQueue.enqueue(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (tickerTexts) {
                                applyNotice(false, null, null, actionCode, 0, null);
                            }
                        }
                    });
                }
            }
        }
        return ret;
    }

    /**
     * Changes only the slot 5 text through refreshDefaults, then asks the handler to redraw;
     * refreshDefaults runs under tickerTexts because it writes both slot maps.
     */
    public int setAntiDisturbMode(final int value) {
        int ret;
        if (state == 3) {
            ret = -15;
        } else {
            synchronized (taskQueue) {
                if (state == 2) {
                    antiDisturbMode = value;
                    synchronized (tickerTexts) {
                        refreshDefaults();
                    }
                    mHandler.sendEmptyMessage(1);
                } else {
                    taskQueue.enqueue(new Runnable() {
                        @Override
                        public void run() {
                            antiDisturbMode = value;
                            synchronized (tickerTexts) {
                                refreshDefaults();
                            }
                            mHandler.sendEmptyMessage(1);
                        }
                    });
                }
                ret = 0;
            }
        }
        return ret;
    }

    /**
     * The three values are stored without range checks and picked up by the redraw that message 1
     * triggers.
     */
    public int setProgress(final int statusLevel, final int progress, final String progressWording) {
        int ret;
        if (state == 3) {
            ret = -15;
        } else {
            synchronized (taskQueue) {
                if (state == 2) {
                    this.statusLevel = statusLevel;
                    this.progress = progress;
                    this.progressWording = progressWording;
                    mHandler.sendEmptyMessage(1);
                } else {
                    taskQueue.enqueue(new Runnable() {
                        @Override
                        public void run() {
                            NtServiceBackImpl.this.statusLevel = statusLevel;
                            NtServiceBackImpl.this.progress = progress;
                            NtServiceBackImpl.this.progressWording = progressWording;
                            mHandler.sendEmptyMessage(1);
                        }
                    });
                }
                ret = 0;
            }
        }
        return ret;
    }

    /**
     * A null intent is rejected with -9 only on the ready path; the queued Runnable skips it and
     * the call returns 0.
     */
    public int setWifiIntent(final Intent intent) {
        int ret = 0;
        if (state == 3) {
            ret = -15;
        } else {
            synchronized (taskQueue) {
                if (state == 2) {
                    if (intent != null) {
                        applyJump(intent, 0, 2);
                        wifiIntent = intent;
                        mHandler.sendEmptyMessage(1);
                    } else {
                        ret = -9;
                    }
                } else {
                    taskQueue.enqueue(new Runnable() {
                        @Override
                        public void run() {
                            if (intent != null) {
                                applyJump(intent, 0, 2);
                                wifiIntent = intent;
                                mHandler.sendEmptyMessage(1);
                            }
                        }
                    });
                }
            }
        }
        return ret;
    }

    /**
     * Refused with -15 while FixNtDao's ext switch is 0. Null params clears the custom content,
     * which handleRequest uses when its "switch" flag is false.
     */
    public int showCustomNotice(final NotificationHost.ActionInfo params) {
        int ret;
        if (state == 3) {
            ret = -15;
        } else if (FixNtDao.getInstance().getExtSwitch() == 0) {
            ret = -15;
        } else {
            synchronized (taskQueue) {
                if (state == 2) {
                    if (params != null) {
                        applyJump(params.intent, 0, 2);
                    }
                    notifyParams = params;
                    mHandler.sendEmptyMessage(1);
                } else {
                    taskQueue.enqueue(new Runnable() {
                        @Override
                        public void run() {
                            if (params != null) {
                                applyJump(params.intent, 0, 2);
                            }
                            notifyParams = params;
                            mHandler.sendEmptyMessage(1);
                        }
                    });
                }
                ret = 0;
            }
        }
        return ret;
    }

    /**
     * Applies the new status immediately, without the state check or queue used by other entry
     * points, and returns 0. For status 1 the active slot is drawn, with slot 5's ticker used when
     * the active one is null or empty and slot 5's intent when the active intent is missing; other
     * values drop the foreground notification. The status is saved before the StatReporter
     * updates, which mirror those in initState.
     */
    public int switchStatus(int ntStatus) {
        this.ntStatus = ntStatus;
        List<Integer> filters = new ArrayList<Integer>();
        filters.add(26845);
        filters.add(26846);
        List<Integer> filters2 = new ArrayList<Integer>();
        filters2.add(260208);
        if (this.ntStatus == 1) {
            String ticker = tickerTexts.get(activeSlot);
            if (ticker == null || ticker.length() <= 0) {
                ticker = tickerTexts.get(5);
            }
            Intent ti = slotIntents.get(activeSlot);
            if (ti == null) {
                ti = slotIntents.get(5);
            }
            showFixNotification("", ticker, activeSlot, numberOne, numberTwo, statusLevel, progress, progressWording, ti);
            FixNtDao.getInstance().setStatus(this.ntStatus);
            StatReporter.removeExcept(AppEnv.getInstance().getContext(), 26845, filters);
            if (FixNtInhost.isSupported()) {
                StatReporter.removeExcept(AppEnv.getInstance().getContext(), 260208, filters2);
            } else {
                StatReporter.removeAll(AppEnv.getInstance().getContext(), filters2);
            }
        } else {
            cancelForeground();
            FixNtDao.getInstance().setStatus(this.ntStatus);
            StatReporter.removeExcept(AppEnv.getInstance().getContext(), 26846, filters);
            StatReporter.removeAll(AppEnv.getInstance().getContext(), filters2);
        }
        return 0;
    }

    /**
     * Reads the saved status rather than the field, so it reflects the last switchStatus save.
     */
    public int getStatus2() {
        return FixNtDao.getInstance().getStatus();
    }

    public int handleRequest(Bundle params, Bundle result) {
        int ret = 0;
        if (params == null || result == null) {
            ret = -9;
        } else {
            int todo = params.getInt("todo");
            switch (todo) {
                case 1:
                    addOrReplaceItem(params.getInt("id"), params.getString("icon"), params.getString("text"));
                    break;
                case 2:
                    ret = updateNumberNotice(params.getString("tickerText"),
                            params.getString("title"), params.getInt("num.type"), params.getInt("num"),
                            (Intent) params.getParcelable("intent"));
                    break;
                case 3:
                    ret = updateNumber(params.getString("title"), params.getInt("num.type"),
                            params.getInt("num"), (Intent) params.getParcelable("intent"));
                    break;
                case 4:
                    ret = clearNumber(params.getInt("num.type"));
                    break;
                case 5:
                    ret = setAntiDisturbMode(params.getInt("mode"));
                    break;
                case 6:
                    ret = setProgress(params.getInt("status_level"), params.getInt("progress"), params.getString("progress.wd"));
                    break;
                case 7:
                    int i = params.getInt("switch");
                    switchStatus(i);
                    break;
                case 8:
                    result.putInt("ret", getStatus2());
                    break;
                case 10:
                    ret = setWifiIntent((Intent) params.getParcelable("intent"));
                    break;
                case 11:
                    // With "switch" true a fresh ActionInfo is built from title, text and intent;
                    // with it false or missing, null is passed, which clears the custom content.
                    if (params.getBoolean("switch", false)) {
                        NotificationHost.ActionInfo info = new NotificationHost.ActionInfo();
                        info.title = params.getString("title");
                        info.text = params.getString("text");
                        info.intent = (Intent) params.getParcelable("intent");
                        ret = showCustomNotice(info);
                    } else {
                        ret = showCustomNotice((NotificationHost.ActionInfo) null);
                    }
                    break;
                default:
                    ret = -9;
                    break;
            }
        }
        return ret;
    }

    /**
     * In full mode the close receiver is registered and initState runs on taskRunner, followed by
     * the kick and the switch to state 2. Mini mode instead posts a fixed notification under id 3
     * with preset strings and registers listeners, leaving state untouched.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (!ModeConfig.isMiniMode()) {
            IntentFilter packageFilter = new IntentFilter("fix.nt.close.action");
            mContext.registerReceiver(closeReceiver, packageFilter);
            taskRunner.addTask(new Runnable() {
                @Override
                public void run() {
                    initState();
                    synchronized (taskQueue) {
                        taskQueue.kick();
                        // Set after kick and inside the lock so no caller can enqueue between the
                        // replay and the flag change.
                        state = 2;
                    }
                }
            }, "onCreate");
        } else {
            String loading = mContext.getString(R.string.qqsecure_protecting);
            String title = mContext.getString(R.string.qqsecure_for_mini);

            Intent ti = new PluginIntent(7798785);
            applyJump(ti, 0, 2);
            // Request code 3 matches the notification id so the same PendingIntent is reused on
            // repeat posts.
            PendingIntent pi = PendingIntent.getActivity(BaseHelper.getContext(), 3, ti, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = new Notification.Builder(mContext).setDefaults(Notification.DEFAULT_VIBRATE)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.notificationbar_icon_logo_normal)
                    .setContentTitle(title)
                    .setContentText(loading)
                    .setContentIntent(pi)
                    .build();
            postNotification(3, notification);
            registerListeners();
        }
    }

    /**
     * From SDK 18 the fixed notification is posted through startForeground, so cancelAll alone
     * would not remove it. The unregister may throw if onStop and onDestroy both run, hence the
     * empty catch.
     */
    @Override
    public void onStop() {
        super.onStop();
        notificationManager.cancelAll();
        if (SdkInfo.getSdkVersion() >= 18) {
            BackEngine.getInstance().stopForeground(true);
        }
        if (!ModeConfig.isMiniMode()) {
            try {
                mContext.unregisterReceiver(closeReceiver);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy, so every public entry point returns -15 from here on. The
        // same push id list from getPushCmdIds is passed to cancelPush to undo registerListeners.
        state = 3;
        notificationManager.cancelAll();
        if (SdkInfo.getSdkVersion() >= 18) {
            BackEngine.getInstance().stopForeground(true);
        }
        if (!ModeConfig.isMiniMode()) {
            try {
                mContext.unregisterReceiver(closeReceiver);
            } catch (Exception e) {
            }
        }
        ((MessageCodes) ServiceCache.getBaseService(8)).removeReceiver(packageListener);
        ((ConchService) ServiceCache.getBaseService(17)).cancelPush(getPushCmdIds());
    }

    /**
     * 增加或替换未显示提示
     *
     * @param id
     * @param text
     * @param icon 可以是getIconByType()取得的图标值或是a.[a|c|d]格式化字符串
     */
    private void addOrReplaceItem(int id, String icon, String text) {
        // The icon is resolved now, so NotifyItem holds a ready icon value. Replacing keeps the
        // old queue position, and only a new id goes to the end.
        NotifyItem item = new NotifyItem();
        item.id = id;
        item.icon = getIconByType(icon);
        item.text = text;
        synchronized (pendingItems) {
            int pos = -1;
            for (int i = 0; i < pendingItems.size(); ++i) {
                if (pendingItems.get(i).id == id) {
                    pos = i;
                    break;
                }
            }
            if (pos < 0) {
                pendingItems.add(item);
            } else {
                pendingItems.set(pos, item);
            }
            // The handler loop starts only when the queue has just gone from empty to one item and
            // no message 2 is pending; otherwise the running loop, which re-posts itself every 2.5
            // s while items remain, picks the item up.
            if (pendingItems.size() <= 1 && !mHandler.hasMessages(2)) {
                mHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Loads counters and the active slot, performs a one-time reset when the clear-gray flag is
     * unset and CacheTimeDao's mode is between 100 and 108, then loads the saved slot maps. A
     * non-zero load result or isPiEnabled(131) being false discards all of it and falls back to
     * slot 5 with zero counters. Listeners are registered last, after the first draw.
     */
    private void initState() {
        FixNtDao dao = FixNtDao.getInstance();
        activeSlot = dao.getRedType();
        numberOne = dao.getInterceptSmsNum();
        numberTwo = dao.getInterceptCallNum();

        if (!dao.isClearGray()) {
            int mode = CacheTimeDao.getInstance().getMode();
            if (mode >= 100 && mode <= 108) {
                dao.reset();
            }
            dao.setClearGray(true);
        }

        boolean hasSafetyGuide = PiManagerBase.getInstance().isPiEnabled(131);
        int ret = dao.loadFixNt(tickerTexts, slotIntents);
        if (ret != 0 || !hasSafetyGuide) {
            activeSlot = 5;
            numberOne = 0;
            numberTwo = 0;
            tickerTexts.clear();
            slotIntents.clear();
        }
        // Must run after the possible clear so slot 5 always has a ticker and intent before
        // anything reads them.
        refreshDefaults();
        progressWording = mContext.getString(R.string.traffic_wording_loading);
        queryStatus();
        // Null ticker and intent are replaced by "" and an empty Intent so the first draw still
        // happens for status 1.
        String ticker = tickerTexts.get(activeSlot);
        if (ticker == null) {
            ticker = "";
        }
        Intent intent = slotIntents.get(activeSlot);
        if (intent == null) {
            intent = new Intent();
        }
        if (ntStatus == 1) {
            showFixNotification(null, ticker, activeSlot, numberOne, numberTwo, statusLevel, progress, progressWording, intent);
        }

        List<Integer> filters1 = new ArrayList<Integer>();
        filters1.add(26845);
        filters1.add(26846);
        List<Integer> filters2 = new ArrayList<Integer>();
        filters2.add(260208);
        boolean statusOn = FixNtDao.getInstance().getStatus() == 1;
        if (statusOn) {
            StatReporter.removeExcept(AppEnv.getInstance().getContext(), 26845, filters1);
            if (FixNtInhost.isSupported()) {
                StatReporter.removeExcept(AppEnv.getInstance().getContext(), 260208, filters2);
            } else {
                StatReporter.removeAll(AppEnv.getInstance().getContext(), filters2);
            }
        } else {
            StatReporter.removeExcept(AppEnv.getInstance().getContext(), 26846, filters1);
            StatReporter.removeAll(AppEnv.getInstance().getContext(), filters2);
        }
        registerListeners();
    }

    /**
     * Subscribes the package listener to message code 1009 and the push listener to the command
     * ids; onDestroy removes both.
     */
    private void registerListeners() {
        ((MessageCodes) ServiceCache.getBaseService(8)).addReceiver(1009, packageListener);
        ((ConchService) ServiceCache.getBaseService(17)).requestPushIds(getPushCmdIds(), pushListener);
    }

    /**
     * The same list is used for requesting and cancelling pushes and matches the cmdId cases
     * handled in pushListener.
     */
    private List<Integer> getPushCmdIds() {
        List<Integer> cmdIdList = new ArrayList<Integer>();
        cmdIdList.add(627);
        cmdIdList.add(1052);
        cmdIdList.add(701);
        cmdIdList.add(702);
        cmdIdList.add(1439);
        return cmdIdList;
    }

    private void queryStatus() {
        taskRunner.addTask(new Runnable() {
            @Override
            public void run() {
                Bundle send = new Bundle();
                Bundle receive = new Bundle();
                send.putInt("todo", 9);
                int ret = BackPluginBridge.getInstance().sendMessage(4114, send, receive);
                if (ret == 0) {
                    NotificationService.whiteColor = receive.getInt("ret");
                    mHandler.sendEmptyMessage(1);
                } else {
                    ++retryCount;
                    if (retryCount < 30) {
                        mHandler.sendEmptyMessageDelayed(3, 1000);
                    }
                }
            }
        }, "nt-getColor");
    }

    /**
     * Rewrites slot 5 on every call so a change of antiDisturbMode takes effect. Callers other
     * than the constructor hold tickerTexts, since both maps are written.
     */
    private void refreshDefaults() {
        if (antiDisturbMode == 0) {
            tickerTexts.put(5, mContext.getString(R.string.qqsecure_protecting_short));
        } else {
            tickerTexts.put(5, mContext.getString(R.string.qqsecure_antidisturb));
        }
        Intent ti = new PluginIntent(7798785);
        applyJump(ti, 0, 2);
        slotIntents.put(5, ti);
        if (wifiIntent == null) {
            ti = new PluginIntent(11993089);
            applyJump(ti, 0, 2);
            wifiIntent = ti;
        }
    }

    /**
     * Saves the active slot, both counters and both maps; the tickerTexts lock is re-entrant when
     * this is called from applyNotice under the same monitor.
     */
    private void persistState() {
        synchronized (tickerTexts) {
            FixNtDao.getInstance().updateFixNt(activeSlot, numberOne, numberTwo, tickerTexts, slotIntents);
        }
    }

    /**
     * Builds FixNtInhost from the given values and posts it under id 3: below SDK 18 as an
     * ordinary notification, otherwise through BackEngine.startForeground. The second intent comes
     * from wifiIntent or, failing that, slot 5's intent; if both are null only an error is
     * reported and nothing is drawn.
     */
    private void showFixNotification(String title, String ticker, int actionCode, int numberOne, int numberTwo,
                                     int statusLevel, int progress, String progressWording, Intent intent) {
        // When isPiEnabled(141) is false, progress is shown as 0 with the not-loaded wording,
        // whatever setProgress stored.
        if (!PiManagerBase.getInstance().isPiEnabled(141)) {
            progress = 0;
            progressWording = mContext.getString(R.string.traffic_wording_notload);
        }
        Intent ti;
        if (wifiIntent != null) {
            ti = wifiIntent;
        } else {
            ti = slotIntents.get(5);
        }

        if (ti == null) {
            ErrorReporter.report(new Thread(), new NullPointerException(), "wifiIntent is null", null);
        } else {
            Notification n = null;
            try {
                NotificationHost.ActionInfo params;
                // The custom content is used only while the ext switch is non-zero, so turning the
                // switch off hides it without clearing notifyParams.
                if (FixNtDao.getInstance().getExtSwitch() == 0) {
                    params = null;
                } else {
                    params = notifyParams;
                }
                n = new FixNtInhost(title, ticker, actionCode, numberOne, numberTwo, statusLevel, progress, progressWording, intent,
                        antiDisturbMode, ti, params);
                if (params != null) {
                    try {
                        // Copying contentView into bigContentView and setting priority 2 through
                        // reflection lets the custom layout show expanded at top priority; any
                        // reflection failure is swallowed so the notification is still posted.
                        Field field = Notification.class.getField("bigContentView");
                        field.setAccessible(true);
                        field.set(n, n.contentView);
                        field = Notification.class.getField("priority");
                        field.setAccessible(true);
                        field.set(n, 2);
                    } catch (Throwable t) {
                    }
                }
            } catch (Exception e) {
                ErrorReporter.report(new Thread(), e, "notification init exception", null);
            }

            if (n != null) {
                // Id 3 is shared with cancelForeground and the mini-mode notification, so each
                // post replaces the previous fixed notification.
                if (SdkInfo.getSdkVersion() < 18) {
                    postNotification(3, n);
                } else {
                    BackEngine engine = BackEngine.getInstance();
                    if (engine != null) {
                        try {
                            engine.startForeground(3, n);
                        } catch (Throwable t) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Undoes showFixNotification by the same SDK 18 split: cancel id 3 below it, stopForeground
     * from it on.
     */
    private void cancelForeground() {
        if (SdkInfo.getSdkVersion() < 18) {
            cancelNotification(3);
        } else {
            BackEngine engine = BackEngine.getInstance();
            engine.stopForeground(true);
        }
    }

    /**
     * With increase, actionCode becomes the active slot and its counter, ticker and intent are
     * stored; a redraw happens only when some counter is non-zero. Example: actionCode 1, amount 3
     * sets numberOne to 3 and activeSlot to 1, then redraws. Without increase, amount 0 removes
     * the slot, ticker plus intent stores it, both null keeps it only if nothing is stored (else
     * -4), and a mixed pair gives -9. Early returns skip persistState.
     */
    private int applyNotice(boolean increase, String icon, String ticker, int actionCode, int amount, Intent intent) {
        int ret = 0;
        if (increase) {
            if (ticker == null || intent == null) {
                return -9;
            }
            activeSlot = actionCode;
            switch (activeSlot) {
                case 1:
                    numberOne = amount;
                    break;
                case 2:
                    numberTwo = amount;
                    break;
                default:
                    break;
            }
            applyJump(intent, 0, 1);
            tickerTexts.put(activeSlot, ticker);
            slotIntents.put(activeSlot, intent);
            if (numberOne != 0 || numberTwo != 0) {
                // The foreground notification is dropped before the new one is posted under the
                // same id.
                cancelForeground();
                showFixNotification(icon, ticker, activeSlot, numberOne, numberTwo, statusLevel, progress, progressWording, intent);
            }
        } else {
            if (amount == 0) {
                tickerTexts.remove(actionCode);
                slotIntents.remove(actionCode);
            } else if (ticker != null && intent != null) {
                applyJump(intent, 0, 1);
                tickerTexts.put(actionCode, ticker);
                slotIntents.put(actionCode, intent);
            } else if (ticker == null && intent == null) {
                if (tickerTexts.get(actionCode) != null || slotIntents.get(actionCode) != null) {
                    return -4;
                }
            } else {
                return -9;
            }

            switch (actionCode) {
                case 1:
                    numberOne = amount;
                    break;
                case 2:
                    numberTwo = amount;
                    break;
                default:
                    break;
            }

            // slots without a counter always fall back to the next available slot
            boolean resume = true;
            // Example: activeSlot 1 and clearNumber(1) leave numberOne at 0, so resume is true;
            // with no slot 2 intent and slot 1 removed, slot 5 becomes active.
            switch (activeSlot) {
                case 1:
                    resume = numberOne == 0;
                    break;
                case 2:
                    resume = numberTwo == 0;
                    break;
                default:
                    break;
            }

            String tt;
            Intent ti;
            if (resume) {
                if (slotIntents.get(2) != null) {
                    tt = tickerTexts.get(2);
                    ti = slotIntents.get(2);
                    activeSlot = 2;
                } else if (slotIntents.get(1) != null) {
                    tt = tickerTexts.get(1);
                    ti = slotIntents.get(1);
                    activeSlot = 1;
                } else {
                    tt = tickerTexts.get(5);
                    ti = slotIntents.get(5);
                    activeSlot = 5;
                }
            } else {
                tt = tickerTexts.get(activeSlot);
                ti = slotIntents.get(activeSlot);
            }

            if (tt == null) {
                tt = "";
            }
            if (ti == null) {
                ti = new Intent();
            }

            // Status 1 always redraws. Otherwise the notification is removed when the fallback
            // reached slot 5 or both counters are zero, and redrawn only while a counted slot is
            // active.
            if (ntStatus == 1) {
                showFixNotification(null, tt, activeSlot, numberOne, numberTwo, statusLevel, progress, progressWording, ti);
            } else if (activeSlot == 5 || (numberOne == 0 && numberTwo == 0)) {
                cancelForeground();
            } else {
                showFixNotification(null, tt, activeSlot, numberOne, numberTwo, statusLevel, progress, progressWording, ti);
            }
        }
        persistState();
        return ret;
    }

    /**
     * One queued reminder; icon already holds the value from getIconByType.
     */
    private class NotifyItem {
        public int id;
        public int icon;
        public String text;
    }

    /**
     * Reacts only to message code 1009 whose intent data equals "package:" plus this app's package
     * name, and redraws one second later.
     */
    private MessageCodes.IntentReceiver packageListener = new MessageCodes.IntentReceiver() {

        @Override
        public void onReceive(int action, Intent intent) {
            switch (action) {
                case 1009:
                    if (intent != null && intent.getData() != null
                            && ("package:" + mContext.getPackageName())
                            .equals(intent.getData().toString())) {
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * On the close action, drops the custom content, redraws without it and reports stat 261349
     * with type 4.
     */
    private BaseReceiver closeReceiver = new BaseReceiver() {

        @Override
        public void handleReceive(Context context, Intent intent) {
            if ("fix.nt.close.action".equals(intent.getAction())) {
                notifyParams = null;
                mHandler.sendEmptyMessage(1);
                StatReporter.sendWithType(AppEnv.getInstance().getContext(), 261349, 4);
            }
        }

    };

    /**
     * Holds calls made before state 2; its monitor also orders those state checks against
     * onCreate's kick.
     */
    private TaskQueue taskQueue = new TaskQueue();

    private final int slotNumberOne = 1;
    private final int slotNumberTwo = 2;
    private final int foregroundId = 3;

    /**
     * Built on the main looper from mContext at field initialisation, so all redraws and reminder
     * steps run on one thread in order.
     */
    private Handler mHandler = new Handler(mContext.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    synchronized (tickerTexts) {
                        // For status 2, the fixed notification is drawn only while a counter is
                        // positive; mini mode never redraws here. Nothing is drawn when the active
                        // slot lacks a ticker or intent.
                        boolean isBizOn = ntStatus == 2 && (numberOne > 0 || numberTwo > 0);
                        if ((ntStatus == 1 || isBizOn) && !ModeConfig.isMiniMode()) {
                            String ticker = tickerTexts.get(activeSlot);
                            Intent intent = slotIntents.get(activeSlot);
                            if (ticker != null && intent != null) {
                                showFixNotification(null, ticker, activeSlot, numberOne, numberTwo, statusLevel, progress, progressWording, intent);
                            }
                        }
                    }
                    break;
                case 2:
                    synchronized (pendingItems) {
                        if (pendingItems.size() > 0) {
                            NotifyItem item = pendingItems.remove(0);
                            // Every reminder reuses id 2, so each one replaces the one before and
                            // is shown for at least 2.5 s; once the queue is empty the next tick
                            // cancels id 2.
                            showRemindNotification(2, item.icon, item.text);
                            sendEmptyMessageDelayed(2, 2500);
                        } else {
                            cancelNotification(2);
                        }
                    }
                    break;
                case 3:
                    queryStatus();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Decodes each push by cmdId. Cases 627 and 1052 answer sendPush with 1 after success; every
     * case answers with 2 when parsing or applying throws.
     */
    private ConchService.PushCallback pushListener = new ConchService.PushCallback() {

        @Override
        public void onReceive(ConchService.ConchPushInfo param) {
            ConchService service = (ConchService) ServiceCache.getBaseService(17);
            switch (param.payload.cmdId) {
                case 627:
                    try {
                        ResponseBean rsp = new ResponseBean();
                        rsp = PayloadParser.parse(param.payload.data, rsp, false);
                        // Both fields are parsed as ints, so a non-numeric code or value throws
                        // NumberFormatException and is answered with 2.
                        int actionCode = Integer.parseInt(rsp.code);
                        int status = Integer.parseInt(rsp.value);
                        new PushAction().apply(actionCode, status);
                        service.sendPush(param, 3, 1);
                    } catch (Exception e) {
                        service.sendPush(param, 3, 2);
                    }
                    break;
                case 701:
                    try {
                        ListResponse rsp = new ListResponse();
                        rsp = PayloadParser.parse(param.payload.data, rsp, false);
                        // Reads the first list element; an empty list throws and is answered with
                        // 2.
                        int flag = Integer.parseInt(rsp.values.get(0));
                        new PushAction().applyFirstSwitch(flag);
                    } catch (Exception e) {
                        service.sendPush(param, 3, 2);
                    }
                    break;
                case 702:
                    try {
                        ListResponse rsp = new ListResponse();
                        rsp = PayloadParser.parse(param.payload.data, rsp, false);
                        int flag = Integer.parseInt(rsp.values.get(0));
                        new PushAction().applySecondSwitch(flag);
                    } catch (Exception e) {
                        service.sendPush(param, 3, 2);
                    }

                    break;
                case 1439:
                    try {
                        ListResponse rsp = new ListResponse();
                        rsp = PayloadParser.parse(param.payload.data, rsp, false);
                        int flag = Integer.parseInt(rsp.values.get(0));
                        // Saves the ext switch, drops the custom content and redraws so the new
                        // switch value takes effect at once.
                        FixNtDao.getInstance().setExtSwitch(flag);
                        notifyParams = null;
                        mHandler.sendEmptyMessage(1);
                    } catch (Exception e) {
                        service.sendPush(param, 3, 2);
                    }
                    break;
                case 1052:
                    try {
                        ResponseBean rsp = new ResponseBean();
                        rsp = PayloadParser.parse(param.payload.data, rsp, false);
                        // Code "0" disables the download component and "1" enables it; any other
                        // code changes nothing, yet the stat still reports 1 for every code except
                        // "0".
                        if ("0".equals(rsp.code)) {
                            CacheTimeDao.getInstance().setSafeDownloadEnabled(false);
                            ComponentUtil.disableComponent(mContext, SafeDownloadActivity.class);
                        } else if ("1".equals(rsp.code)) {
                            CacheTimeDao.getInstance().setSafeDownloadEnabled(true);
                            ComponentUtil.enableComponent(mContext, SafeDownloadActivity.class);
                        }
                        StatReporter.sendIntWithCode8(AppEnv.getInstance().getContext(), 261080, "0".equals(rsp.code) ? 0 : 1);
                        service.sendPush(param, 3, 1);
                    } catch (Exception e) {
                        service.sendPush(param, 3, 2);
                    }
                    break;
                default:
                    break;
            }
        }

    };

}
