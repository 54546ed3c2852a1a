package com.tencent.server.base;

import android.app.Application;
import android.content.Context;

import com.obvidor.service.ServiceCache;
import com.tencent.server.back.BackPiManager;
import com.tencent.server.fore.ForePiManager;

/**
 * The application of every process. onCreate runs the per-process start: the service table for
 * the process type (0 fore, 1 main/back, 5 task), then the plugin manager of that side. In the
 * main process (type 1) the fore side lives too when the UI is shown from it, so the fore plugin
 * manager is made there as well.
 */
public class QQSecureApplication extends Application {
    private static Context sContext;
    /** Process start time, ms. */
    public static long startTime;
    /** The UI has been shown once in this process; the next launch skips the guide. */
    public static volatile boolean hasLaunched;
    /** The per-process start is done. */
    public static volatile boolean initFinished;
    public static volatile boolean fastLoadDone;
    public static volatile boolean sBackEngineReady;
    public static volatile long sBackReadyTime;
    public static volatile long vipLoadTime;
    public static int sProductId = 1;
    private static volatile int sState;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startTime = System.currentTimeMillis();
        sContext = this;
        int type = BaseHelper.getProcessType();
        ServiceCache.init(type);
        if (type == 0) {
            ForePiManager.initInstance();
        } else if (type == 1) {
            BackPiManager.ensureInstance();
            ForePiManager.initInstance();
        }
        initFinished = true;
    }

    /** The start state of the engines (3: back engine up); clearConfig: the stored config was reset. */
    public static void updateState(int state, boolean clearConfig) {
        sState = state;
    }

    public static int getState() {
        return sState;
    }

    /**
     * Leaves the app: finishes every page and, unless keepProcess, ends this process.
     * reason is kept for the log.
     */
    public static void exitApp(int reason, boolean keepProcess) {
        Object stack = ServiceCache.getBaseService(2);
        if (stack instanceof ActivityStack) {
            ((ActivityStack) stack).finishAll();
        }
        if (!keepProcess) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
