/*
 * Ends the current process with System.exit after a configurable delay, but only while a persisted
 * enable flag, an arm step and a set of idle checks all allow it. restoreState and setBombEnabled
 * read or write the flag and delay in CacheTimeDao and pass them to applyBombState, which
 * registers a message listener and an IPC handler when enabled. Dispatcher message 1013 schedules
 * message 1 on the main-looper handler and 1012 cancels it; when message 1 fires, the gates are
 * checked again before exiting. A "kstag" bit field in the same store records the exit so later
 * calls can report and clear it.
 */
package com.tencent.server.fore;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obvidor.service.ServiceCache;
import com.obvidor.util.PerfLog;
import com.tencent.qqpimsecure.service.TopActivityChecker;
import com.tencent.server.base.IpcDispatcher;
import com.tencent.server.base.QQSecureApplication;
import com.tencent.server.task.TaskManager;

import java.util.List;

import app.resources.AppEnv;
import app.resources.DeviceInfo5;
import app.resources.LooperHandler;
import app.resources.ManagerRegistry;
import app.resources.StatReporter;
import app.resources.MessageCodes;
import app.resources.ActivityMonitor;
import app.resources.TaskQueue;

public class BombStrategy {

    /**
     * Set only by startBomb; nothing in this class clears it, and scheduleBomb, the handler and
     * isBombActive all read it.
     */
    static boolean armed = false;
    /**
     * Set together with armed by startBomb and cleared by resumeBomb; while true, scheduleBomb
     * does nothing and the IPC query answers false.
     */
    static boolean suspended = false;
    /**
     * Holds the enable argument of the most recent applyBombState call.
     */
    static boolean enabled = false;
    /**
     * Seconds between a 1013 message and the exit check; applyBombState keeps the old value when
     * given zero or less.
     */
    static int delaySeconds = 30;
    /**
     * Created lazily when enabling and set back to null when disabling, so the same instance can
     * be unregistered later.
     */
    static BombMessageListener bombListener;
    static BombQueryCallback bombQueryListener;

    /**
     * Message 1 is the only one handled; every gate is checked again when it fires because state
     * may have changed during the delay, so a disable after scheduling turns the pending message
     * into a no-op.
     */
    static Handler mHandler = new LooperHandler(QQSecureApplication.getContext().getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (armed && enabled && canBomb() && DeviceInfo5.getSdkVersion() >= 14) {
                        PerfLog.e("BombStrategy", "kill @ BombStrategy", "");
                        StatReporter.sendWithType(AppEnv.getInstance().getContext(), 28726, 4);
                        // Value 3 sets both bits, which restoreState and clearKillTag each test
                        // and clear on a later start.
                        com.tencent.qqpimsecure.dao.CacheTimeDao.getInstance().putInt("kstag", 3);
                        System.exit(0);
                    }
                    break;
            }
        }
    };

    /**
     * Returns false at the first sign of activity, checked in order: the ActivityMonitor manager,
     * TaskManager, the top-activity checker, a non-empty TaskQueue from base service 1, then the
     * process-importance test.
     */
    public static boolean canBomb() {
        if (ManagerRegistry.getManager(ActivityMonitor.class).isActive()) {
            return false;
        } else if (TaskManager.isBusy()) {
            return false;
        } else if (TopActivityChecker.getInstance().isActive()) {
            return false;
        } else if (!((TaskQueue) ServiceCache.getBaseService(1)).isEmpty()) {
            return false;
        } else {
            try {
                if (isForegroundProcessImportant()) {
                    return false;
                }
            } catch (Exception e) {
                // A failing process check is only printed, and the method still falls through to
                // return true.
                e.printStackTrace();
            }

            return true;
        }
    }

    /**
     * Disabling unregisters and nulls each listener only if it exists; enabling reuses existing
     * instances and registers them for 1013, 1012 and IPC code 4118. Example: applyBombState(true,
     * 0) leaves delaySeconds at its previous value, such as 30.
     */
    static void applyBombState(boolean enable, int delaySec) {
        if (!enable) {
            if (bombListener != null) {
                MessageCodes dispatcher = (MessageCodes) ServiceCache
                        .getBaseService(8);
                dispatcher.unregisterListener(bombListener);
                bombListener = null;
            }
            if (bombQueryListener != null) {
                ForeEngine2.getInstance().unregisterHandler(bombQueryListener);
                bombQueryListener = null;
            }
        } else {
            MessageCodes dispatcher = (MessageCodes) ServiceCache
                    .getBaseService(8);
            if (bombListener == null) {
                bombListener = new BombMessageListener();
            }
            dispatcher.registerListener(1013, bombListener);
            dispatcher.registerListener(1012, bombListener);
            if (bombQueryListener == null) {
                bombQueryListener = new BombQueryCallback();
            }
            ForeEngine2.getInstance().setHandler(4118, bombQueryListener);
        }
        enabled = enable;
        if (delaySec > 0) {
            delaySeconds = delaySec;
        }
    }

    /**
     * Reapplies the stored flag and delay. When enabled and bit 1 of kstag is set, it reports once
     * and keeps only bit 2: a stored 3 becomes 2.
     */
    public static void restoreState() {
        com.tencent.qqpimsecure.dao.CacheTimeDao dao = com.tencent.qqpimsecure.dao.CacheTimeDao.getInstance();

        boolean state = dao.isBombEnabled();
        int delay = dao.getBombDelay();

        if (state) {
            int tag = dao.getInt("kstag", 0);
            if ((tag & 1) > 0) {
                StatReporter.sendWithType(AppEnv.getInstance().getContext(), 28727, 4);
                dao.putInt("kstag", tag & 2);
            }
        }
        applyBombState(state, delay);
    }

    /**
     * Mirror of the bit handling in restoreState: when enabled and bit 2 is set, it reports once
     * and keeps only bit 1, so a stored 2 becomes 0 and a stored 1 is left alone.
     */
    public static void clearKillTag() {
        com.tencent.qqpimsecure.dao.CacheTimeDao dao = com.tencent.qqpimsecure.dao.CacheTimeDao.getInstance();

        if (dao.isBombEnabled()) {
            int tag = dao.getInt("kstag", 0);
            if ((tag & 2) > 0) {
                StatReporter.sendWithType(AppEnv.getInstance().getContext(), 28728, 4);
                dao.putInt("kstag", tag & 1);
            }
        }
    }

    /**
     * The flag is written only when it differs from the stored one, and the delay is stored only
     * when enabling, so disabling keeps the last saved delay.
     */
    public static void setBombEnabled(boolean bombEnabled, int delaySec) {
        com.tencent.qqpimsecure.dao.CacheTimeDao dao = com.tencent.qqpimsecure.dao.CacheTimeDao.getInstance();

        if (bombEnabled != dao.isBombEnabled()) {
            dao.setBombEnabled(bombEnabled);
        }
        if (bombEnabled) {
            dao.setBombDelay(delaySec);
        }
        applyBombState(bombEnabled, delaySec);
    }

    /**
     * Arms but also suspends, so nothing is scheduled until resumeBomb runs.
     */
    public static void startBomb() {
        armed = true;
        suspended = true;
    }

    public static void resumeBomb() {
        suspended = false;
    }

    public static void onBombPause() {
    }

    public static void onBombResume() {
    }

    /**
     * Removing first keeps at most one pending message, so each 1013 restarts the countdown; with
     * a delay of 30 the check runs 30000 ms after the latest call.
     */
    static void scheduleBomb() {
        if (armed && !suspended && enabled) {
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, delaySeconds * 1000);
        }
    }

    // True when both the main and the ":fore" process run and the latter is foreground or a service
    static boolean isForegroundProcessImportant() {
        // Scans every running process and keeps the last entry matching each name; a null process
        // list counts as not important.
        ActivityManager activityManager = (ActivityManager) QQSecureApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        RunningAppProcessInfo this_process = null;
        RunningAppProcessInfo foreground_process = null;
        List<RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();

        if (list == null) {
            return false;
        }

        for (java.util.Iterator process_iterator = list.iterator(); process_iterator
                .hasNext();) {
            RunningAppProcessInfo process_info = (RunningAppProcessInfo) process_iterator
                    .next();
            if (process_info != null && "com.belvatro.security:fore".equals(process_info.processName)) {
                foreground_process = process_info;
            }
            if (process_info != null && "com.belvatro.security".equals(process_info.processName)) {
                this_process = process_info;
            }
        }
        if (foreground_process == null || this_process == null) {
            return false;
        }
        // 100 and 300 are RunningAppProcessInfo.IMPORTANCE_FOREGROUND and IMPORTANCE_SERVICE; any
        // other level returns false.
        if (foreground_process.importance != 100
                && foreground_process.importance != 300) {
            return false;
        }
        return true;
    }

    /**
     * Stays true after resumeBomb, because armed remains set.
     */
    public static boolean isBombActive() {
        return armed || suspended;
    }

    /**
     * 1013 starts or restarts the countdown; 1012 only drops a pending message 1 and leaves all
     * flags unchanged.
     */
    static class BombMessageListener implements MessageCodes.IntentReceiver {
        @Override
        public void onReceive(int what, Intent intent) {
            switch (what) {
                case 1013:
                    BombStrategy.scheduleBomb();
                    break;
                case 1012:
                    mHandler.removeMessages(1);
                    break;
            }
        }

    }

    /**
     * For code 4118 it writes the answer under "bomb" and, when true, also asks ForeEngine to
     * exit; other codes leave the reply untouched, and 0 is returned in every case.
     */
    static class BombQueryCallback implements IpcDispatcher.IpcHandler {
        public int handle(int what, Bundle request, Bundle reply) {
            if (what == 4118) {
                boolean r = BombStrategy.canBomb() && !suspended;
                reply.putBoolean("bomb", r);
                if (r) {
                    ForeEngine.getInstance().requestExit(true, 0);
                }
            }
            return 0;
        }

    }
}
