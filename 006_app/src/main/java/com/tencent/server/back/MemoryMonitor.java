/*
 * Tracks this process's PSS with a main-looper handler driven by messages 1013 and 1012 from
 * MessageCodes. On 1013 it takes a baseline three minutes later if none has been taken yet, and
 * schedules a check one hour later, replacing any pending check. 1012 cancels both. A check that
 * finds growth above the threshold, or a bombed flag, stores the PSS, reports a counter and
 * queries the engine through BackPluginBridge.
 */
package com.tencent.server.back;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.obvidor.service.ServiceCache;
import com.tencent.qqpimsecure.dao.BackPrefsDao;
import com.tencent.qqpimsecure.dao.CacheTimeDao;
import com.tencent.qqpimsecure.service.TopActivityChecker;

import app.resources.MessageCodes;
import app.resources.PerfStatManager;

public class MemoryMonitor {
    private long lastCheckTime = 0;
    private long initPss = 0;
    private boolean bombed = false;
    private static MemoryMonitor instance;
    private ScreenStateListener listener;

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            long currentPss;
            switch (msg.what) {
                case 1:
                    // at most once a day; report when PSS grew by more than 3 MB or a bomb was flagged
                    if (System.currentTimeMillis() - lastCheckTime >= 86400000L && CacheTimeDao.getInstance().isMemoryCheckEnabled()) {
                        currentPss = TopActivityChecker.getInstance().getProcessPss(Process.myPid());
                        // If no baseline has been taken yet, initPss is 0, so the whole current
                        // PSS counts as growth.
                        if (currentPss - initPss > 3145728L || bombed) {
                            BackPrefsDao.getInstance().putLong("Bg_Bomb_Pss",currentPss);
                            // Counter 1 means bombed and grown, 2 bombed only, 3 grown only. For
                            // example, initPss 40000000 and current 44000000 give growth 4000000 >
                            // 3145728, which without the flag reports 3.
                            if(bombed && currentPss - initPss > 3145728L)PerfStatManager.getInstance().reportCount(5,1);
                            else if(bombed)PerfStatManager.getInstance().reportCount(5,2);
                            else PerfStatManager.getInstance().reportCount(5,3);
                            queryBomb();
                        }
                    }
                    break;
                case 2:
                    // The baseline is also saved under BgInitPss, next to the Bg_Bomb_Pss value
                    // saved by checks.
                    initPss = TopActivityChecker.getInstance().getProcessPss(Process.myPid());
                    BackPrefsDao.getInstance().putLong("BgInitPss",initPss);
                    break;
            }
        }
    };

    public static MemoryMonitor getInstance() {
        if (instance == null) {
            synchronized (MemoryMonitor.class) {
                if (instance == null) {
                    instance = new MemoryMonitor();
                }
            }
        }

        return instance;
    }

    private MemoryMonitor() {
        initListeners();
    }

    /**
     * Sends action 4118 synchronously. It reads "bomb" only when the bridge returns 0 and
     * otherwise returns false, which includes -4 when no engine exists. Setting the class loader
     * lets outBundle unparcel values with this class's loader.
     */
    private boolean queryBomb() {
        boolean result = false;
        Bundle params = new Bundle();
        Bundle outBundle = new Bundle();
        outBundle.setClassLoader(getClass().getClassLoader());
        if (BackPluginBridge.getInstance().sendMessage(4118, params, outBundle) == 0) {
            result = outBundle.getBoolean("bomb");
        }

        return result;
    }

    /**
     * One listener is reused for both message codes. Calling this again re-registers it and resets
     * lastCheckTime, which also pushes the next daily check a full day out.
     */
    public void initListeners() {
        MessageCodes messageCodes = (MessageCodes) ServiceCache.getBaseService(8);
        if (listener == null) {
            listener = new ScreenStateListener();
        }

        messageCodes.register(1013, listener);
        messageCodes.register(1012, listener);
        lastCheckTime = System.currentTimeMillis();
    }

    /**
     * Nothing here clears bombed, so once it is set every later check reports.
     */
    public void markBombed() {
        bombed = true;
    }

    public void markSuspicious() {
        bombed = true;
    }

    class ScreenStateListener implements MessageCodes.IntentReceiver {
        @Override
        public void onReceive(int messageId, Intent intent) {
            switch (messageId) {
                case 1012:
                    // Removing both messages means neither the pending baseline nor the pending
                    // check runs.
                    mHandler.removeMessages(1);
                    mHandler.removeMessages(2);
                    break;
                case 1013:
                    // initPss being 0 means no baseline has been taken yet, so only the first 1013
                    // after start schedules one.
                    if (initPss == 0) {
                        mHandler.sendEmptyMessageDelayed(2, 180000L);
                    }

                    // Removing before sending leaves at most one pending check, and each 1013
                    // moves it to an hour from now.
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessageDelayed(1, 3600000L);
                    break;
            }

        }
    }
}
