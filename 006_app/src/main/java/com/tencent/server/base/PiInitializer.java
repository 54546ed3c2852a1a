/*
 * Starts the app's background initialisation and moves older stored data into new stores.
 * startInit works out a load mode from the launching Intent and posts two jobs to the shared
 * background worker. The first builds the pi info table, through a full config reparse when the
 * stored timestamp no longer matches, and parses the pi jar files. The second creates the local
 * database and copies rows and preference keys from older storage into it. The jobs report through
 * finishStep: from a start value of 5 the first subtracts 1 and the second 4, and only the exact
 * result zero marks initialisation done.
 */
package com.tencent.server.base;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.SparseArray;

import com.obvidor.service.RootService;
import com.obvidor.service.ServiceCache;
import com.obvidor.util.PerfLog;
import com.tencent.qqpimsecure.dao.CacheTimeDao;
import com.tencent.qqpimsecure.dao.PiInfoDao;
import com.tencent.qqpimsecure.dao.PiStore;
import com.tencent.qqpimsecure.model.ContactItem;
import com.tencent.qqpimsecure.model.MmsPart;
import com.tencent.qqpimsecure.model.SmsLog;
import com.tencent.qqpimsecure.storage.QQSecureProvider;
import com.tencent.qqpimsecure.storage.SecureStorage;
import com.tencent.server.fore.ForeEngine;
import com.tencent.server.fore.ForeEngine2;
import com.tencent.server.fore.ForePiManager;
import com.tencent.server.fore.OuterJumpRouter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import meri.pluginsdk.IPiInfo;

import app.resources.AbstractTask;
import app.resources.BackgroundWorker;
import app.resources.CallLogCursorHelper;
import com.tencent.qqpimsecure.model.CallLogEntry;
import app.resources.Config;
import app.resources.ContactCursorHelper;
import app.resources.DeviceInfo4;
import app.resources.DualSimManager;
import app.resources.GuidInfoUploader;
import app.resources.IntentChecker;
import app.resources.MmsConverter;
import app.resources.PrefsStore;
import app.resources.ProviderRegistry;
import app.resources.RootShell;
import app.resources.TaskScheduler;

import pelmelix.common.SdkStatus;
import pelmelix.common.module.aresengine.MmsData;
import pelmelix.common.module.aresengine.MmsNotificationInd;
import pelmelix.common.module.aresengine.MmsRetrieveConf;

public final class PiInitializer {
    private static final String TAG = "MeriInitUtil";

    /**
     * Start state. -1 lets startInit begin (set by the static block and by a mode 1 restart), 1 is
     * set when the jobs are posted, and 2 is set by finishStep once pendingSteps reaches zero.
     */
    static int initState;
    /**
     * Load mode of the current start. It is -1 before the first start and 0 for a normal start. It
     * is 1 or 2 when the launching Intent asks for a fast load of one pi, and the worker job sets
     * it back to 0 when that fast parse fails.
     */
    public static int loadMode;
    /**
     * Written by initPiInfos. It is true when the stored config timestamp differs from the bundled
     * config's, or when a reparse was requested and the parsed timestamp still differs.
     */
    static boolean needFullParse;
    /**
     * Serialises each initPiInfos run with the read of needFullParse that follows it, so each run
     * reads the value its own call set.
     */
    private static final Object PARSE_LOCK = new Object();
    /**
     * Number of init steps still to report. It is changed only inside finishStep and startInit
     * under the class lock, and it is volatile so that reads on other threads see the latest
     * count.
     */
    static volatile int pendingSteps;

    /**
     * True only while a start is in progress, that is after startInit posted its jobs and before
     * finishStep brought pendingSteps to zero.
     */
    public static boolean isInitializing() {
        return initState == 1;
    }

    /**
     * Holds the class lock, which finishStep also takes, so a start and a step report never
     * interleave. It returns 1 when the two jobs were just posted. When initialisation was already
     * started or completed, it posts nothing and returns the current state (1 or 2).
     */
    public static synchronized int startInit(Intent intent, int mode) {
        int i = 0;
        synchronized (PiInitializer.class) {
            // Mode 1 forces a restart: the state goes back to -1 and the step count back to 5, so
            // the check below passes and both jobs must report again before completion.
            if (mode == 1) {
                initState = -1;
                pendingSteps = 5;
            }
            if (initState != -1) {
                PerfLog.logError(TAG, "startInit(), already start, InitState: " + initState + ", LoadMode: " + loadMode, null);
                i = initState;
            } else {
                // Setting state 1 before posting means any later call, once it gets the lock,
                // takes the already-started branch.
                initState = 1;
                loadMode = 0;
                String platform_id = OuterJumpRouter.getPlatformId(intent);
                final int view_id = OuterJumpRouter.getDestView(intent);
                // A fast load is considered only when the Intent carries a non-empty platform id.
                // A mode of 1 or 2 from IntentChecker is used as is. Otherwise a positive view id
                // whose upper 16 bits equal 185 selects mode 1; for example view id 12124163
                // shifted right by 16 gives 185.
                if (platform_id != null && platform_id.length() > 0) {
                    int intentMode = IntentChecker.getLoadMode(intent);
                    if (intentMode == 1 || intentMode == 2) {
                        loadMode = intentMode;
                    } else if (view_id > 0 && (view_id >>> 16) == 185) {
                        loadMode = 1;
                    }
                }
                PerfLog.logInfo(TAG, "startInit(), LoadMode ? " + loadMode);
                // Both jobs go to the same BackgroundWorker, posted in this order under the names
                // "MeriInit" and "DataTransfer".
                BackgroundWorker worker = (BackgroundWorker) ServiceCache.getBaseService(4);
                worker.post(new Runnable() {
                    @Override
                    public void run() {
                        String fastLoadedPath = null;
                        PerfLog.logInfo(TAG, "init runnable run");
                        PerfLog.logStage(6, 1, 0, System.currentTimeMillis());
                        // Filled by initPiInfos with pi info keyed by pi id, then handed to both
                        // parse passes below.
                        SparseArray<IPiInfo> piInfoArray = new SparseArray<>();
                        int ret;
                        // Each run keeps the needFullParse its own initPiInfos set: a second init
                        // (mode 1) running at the same time sets the field again.
                        final boolean fullParse;
                        synchronized (PARSE_LOCK) {
                            ret = PiInitializer.initPiInfos(piInfoArray);
                            fullParse = PiInitializer.needFullParse;
                        }
                        PerfLog.logStage(6, 0, ret, System.currentTimeMillis());
                        PerfLog.logInfo(TAG, "init runnable end, err: " + ret);
                        // On a nonzero result this job stops without calling finishStep(1).
                        // pendingSteps then cannot reach zero and initState stays 1.
                        if (ret != 0) {
                            assert false;
                        } else {
                            ArrayList<String> alreadyLoaded = new ArrayList<>();
                            // Names returned from the asset copy go into alreadyLoaded, which
                            // both parse passes receive.
                            if (fullParse) {
                                // Only on a full parse, copyAssetPiFiles is called with the asset
                                // folder "dpi" and the private "p_raw" directory. That same
                                // directory is scanned for jar files further down.
                                String rawPath = BaseHelper.getContext().getDir("p_raw", 0).getAbsolutePath();
                                long t = System.currentTimeMillis();
                                long t2 = System.currentTimeMillis();
                                ArrayList<String> newAlreadyLoaded = PiFileParser.copyAssetPiFiles("dpi", rawPath, true);
                                // A null or empty result leaves alreadyLoaded empty, and both
                                // passes still run.
                                if (newAlreadyLoaded != null && newAlreadyLoaded.size() > 0) {
                                    alreadyLoaded.addAll(newAlreadyLoaded);
                                }
                            }
                            // Fast mode parses just the pi named by the destination view id, ahead
                            // of the directory pass. loadMode is read again here because
                            // initPiInfos runs first and this job may reset the field below.
                            if (PiInitializer.loadMode == 1 || PiInitializer.loadMode == 2) {
                                PerfLog.logInfo(TAG, "LoadMode(FAST_MODE)");
                                // the upper 16 bits of the destination view id hold the pi id
                                int pi_id = view_id >>> 16;
                                IPiInfo piInfo = PiInfoDao.getInstance().getPiInfo(pi_id);
                                // -999 stays in place when no pi info exists for the id, or when
                                // the pi is neither Ru nor has a file path. Either way the fast
                                // load counts as failed.
                                int ret2 = -999;
                                String fastLoadedFilePath;
                                if (piInfo != null) {
                                    // Three cases. A non-Ru pi with a path is parsed alone. An Ru
                                    // pi counts as success with no file parsed. Anything else
                                    // fails.
                                    if (!piInfo.isRuPi && piInfo.filePath != null) {
                                        fastLoadedFilePath = piInfo.filePath;
                                        ArrayList<File> fileList = new ArrayList<>();
                                        fileList.add(new File(fastLoadedFilePath));
                                        ret2 = PiFileParser.parseFileList(piInfoArray, fileList, alreadyLoaded, fullParse, false);
                                    } else if (piInfo.isRuPi) {
                                        ret2 = 0;
                                        fastLoadedFilePath = null;
                                    } else {
                                        fastLoadedFilePath = null;
                                    }
                                    PerfLog.logInfo(TAG, "LoadMode(FAST_MODE), parse pi file, ret: " + ret2 + ", " + piInfo.filePath);
                                } else {
                                    fastLoadedFilePath = null;
                                }
                                // After a failure loadMode drops back to 0 and fastLoadedPath
                                // stays null, so the same file is not skipped and gets parsed in
                                // the directory pass.
                                if (ret2 != 0) {
                                    PiInitializer.loadMode = 0;
                                } else {
                                    Bundle pi_bundle;
                                    // Only for preload type 1 or 2, message 8209 goes to the back
                                    // engine with the pi id under the key "p.id".
                                    if (piInfo != null && (piInfo.preloadType == 1 || piInfo.preloadType == 2)) {
                                        pi_bundle = new Bundle();
                                        pi_bundle.putInt("p.id", pi_id);
                                        ForeEngine2.getInstance().sendToBackEngine(8209, pi_bundle);
                                    }
                                    // Set only on success. fastLoadedPath can still be null here
                                    // for an Ru pi, in which case the directory pass excludes
                                    // nothing.
                                    QQSecureApplication.fastLoadDone = true;
                                    fastLoadedPath = fastLoadedFilePath;
                                }
                            }
                            // flushPiCache is called between the fast pass and the directory pass,
                            // whether or not fast mode ran.
                            PiFileParser.flushPiCache();
                            long f = System.currentTimeMillis();
                            ArrayList<File> fileList2 = new ArrayList<>();
                            String dirPath = BaseHelper.getContext().getDir("p_raw", 0).getAbsolutePath();
                            File fileDir = new File(dirPath);
                            // When the directory is missing, the list stays empty and
                            // parseFileList is still called with it.
                            if (fileDir.exists()) {
                                File[] rawFiles = fileDir.listFiles(new FilenameFilter() {
                                    @Override
                                    public boolean accept(File dir, String name) {
                                        return name.endsWith(".jar");
                                    }
                                });
                                // listFiles returns null when the directory cannot be read, which
                                // also leaves the list empty.
                                if (rawFiles != null) {
                                    for (File rawFile : rawFiles) {
                                        // the fast loaded pi file was already parsed
                                        if (fastLoadedPath == null || !fastLoadedPath.equalsIgnoreCase(rawFile.getAbsolutePath())) {
                                            fileList2.add(rawFile);
                                        }
                                    }
                                }
                            }
                            // The last argument is true exactly when a fast-loaded file path was
                            // recorded above. The parse result is ignored, so this job reports its
                            // step even when this pass fails.
                            PiFileParser.parseFileList(piInfoArray, fileList2, alreadyLoaded, fullParse, fastLoadedPath != null);
                            PiInitializer.finishStep(1);
                            // These writes happen only after a full parse and after both passes.
                            // The timestamp is recorded and the first-run and upgrade flags are
                            // cleared. The root shell is reset except on an emulator, and the root
                            // state is reset in both cases.
                            if (fullParse) {
                                CacheTimeDao.getInstance().setLastTimestamp(System.currentTimeMillis());
                                CacheTimeDao.getInstance().setFirstRunFlag(false);
                                CacheTimeDao.getInstance().setUpgradeFlag(false);
                                if (!RootService.isEmulator()) {
                                    RootShell.reset();
                                }
                                RootService.resetRootState();
                            }
                        }
                    }
                }, "MeriInit");
                // The migration job reports its 4 steps only when transferOldData returns 0. That
                // code depends only on opening the database, not on how the data copy went.
                worker.post(new Runnable() {
                    @Override
                    public void run() {
                        PerfLog.logInfo(TAG, "DataTransTaskRun");
                        int ret = PiInitializer.transferOldData();
                        PerfLog.logInfo(TAG, "DataTransTaskEnd:" + ret);
                        if (ret != 0) {
                            assert false;
                        } else {
                            PiInitializer.finishStep(4);
                        }
                    }
                }, "DataTransfer");
                i = initState;
            }
        }
        return i;
    }

    static {
        // Initial values: not started, no load mode yet, and all 5 steps pending.
        needFullParse = false;
        loadMode = -1;
        initState = -1;
        pendingSteps = 5;
    }

    /**
     * Subtracts under the class lock. With the two jobs here, 5 becomes 4 after the pi job and 0
     * after the migration job, or 1 then 0 in the other order. Only an exact zero runs the
     * completion steps: state 2, load-done flag, fore engine notice, upload switch, and the
     * loaded-pi request for id 119.
     */
    static synchronized void finishStep(int doneSteps) {
        synchronized (PiInitializer.class) {
            PiInitializer.pendingSteps -= doneSteps;
            if (PiInitializer.pendingSteps == 0) {
                initState = 2;
                LoadStateManager.getInstance().setLoadDone(true);
                ForeEngine.getInstance().notifyBackToStartLoad();
                TempRootTask.getInstance().setUploadEnabled(true);
                ForePiManager.getInstance().getLoadedPi(119);
            }
        }
    }

    /**
     * Fills piInfoService and returns 0, or an error code. A config parse error e comes back as e
     * - 20000, so 3 becomes -19997. A savePiInfos error is returned unchanged, and in both error
     * cases piInfoService is left untouched.
     */
    static int initPiInfos(SparseArray<IPiInfo> piInfoService) {
        PerfLog.logInfo(TAG, "init(), start");
        long t = System.currentTimeMillis();
        Context ctx = BaseHelper.getContext();
        // The stored pi config database lives in the databases folder next to the files directory.
        // When it is absent, lastTimestamp is -1, which forces a full parse unless the config
        // timestamp is also -1.
        File dbFile = new File(ctx.getFilesDir().getParent() + File.separator + "databases" + File.separator + "pi_config.db");
        long lastTimestamp;
        if (!dbFile.exists()) {
            lastTimestamp = -1;
            PerfLog.logInfo(TAG, "old pi info DB not exists");
        } else {
            lastTimestamp = TempRootTask.getInstance().getLastTimestamp();
        }
        PerfLog.logInfo(TAG, "get last timestamp: " + lastTimestamp);
        // A null default config is replaced by an empty Info, so the timestamp comparison below
        // still has a value to compare.
        PiDependency.Info mAppConfig = PluginRegistry.createDefaultConfig();
        if (mAppConfig != null) {
            if (mAppConfig.pis == null) {
                mAppConfig.pis = new HashMap<>();
            }
            PerfLog.logInfo(TAG, "getMeriAppBase(), AppConfig - host id: " + mAppConfig.hostId + ", host ver: " + mAppConfig.hostVer + ", time stamp: " + mAppConfig.timestamp + ", xml ver: " + mAppConfig.xmlVer);
        } else {
            mAppConfig = new PiDependency.Info();
            PerfLog.logInfo(TAG, "getMeriAppBase(), AppConfig is null");
        }
        // For example, stored 100 against config 120 means a full parse, while equal values mean a
        // full parse only if TempRootTask reports that a reparse is needed.
        if (lastTimestamp == mAppConfig.timestamp) {
            needFullParse = false;
        } else {
            needFullParse = true;
        }
        if (!needFullParse) {
            boolean needReparse = TempRootTask.getInstance().isReparseNeeded();
            if (needReparse) {
                needFullParse = needReparse;
            }
        }
        boolean bFirstTime = needFullParse;
        int ret = 0;
        if (needFullParse) {
            // parseAppConfig fills mAppConfig from the app resources, given the last timestamp.
            ret = PiDependency.parseAppConfig(ctx.getResources(), lastTimestamp, mAppConfig);
            if (ret != 0) {
                ret -= 20000;
                PerfLog.logError(TAG, "init(), parseMeriApp(), failed[err: " + ret + "]", null);
                return ret;
            }
            // Rechecked after parsing. If the parsed timestamp now equals the stored one, the full
            // parse is called off even when it was requested as a reparse, and nothing is saved or
            // registered.
            if (lastTimestamp == mAppConfig.timestamp) {
                needFullParse = false;
            }
            if (needFullParse) {
                // Saves the new config header and registers the plugin infos, passing 2 when the
                // dual-SIM switch is on and 1 otherwise.
                TempRootTask.getInstance().saveAppConfig(mAppConfig.timestamp, mAppConfig.configVer, mAppConfig.hostId, mAppConfig.hostVer, mAppConfig.configFlag, mAppConfig.xmlVer, true);
                PluginRegistry.registerPluginInfos(mAppConfig, DualSimManager.getInstance(QQSecureApplication.getContext()).isDualSwitchEnabled() ? 2 : 1);
            }
        }
        // Old pi infos are read only when the database file exists. A read failure is logged and
        // treated the same as having no old infos.
        SparseArray<IPiInfo> oldPiInfos = null;
        if (dbFile.exists()) {
            try {
                oldPiInfos = PiInfoDao.getInstance().getAllPiInfos();
                PerfLog.logInfo(TAG, "read old pi info in DB");
            } catch (Exception e) {
                PerfLog.logError(TAG, "read old pi info in DB, err: ", e);
            }
        }
        if (needFullParse) {
            PerfLog.logInfo(TAG, "first time initilization start");
            // Merges stored user choices into the new config. userSetting is always carried over,
            // state 2 is kept once set, and the switch state and value are copied only when the
            // stored switch state is 0. A stored pi missing from the new config is kept, but with
            // its Ru flag, load state, versions and file path cleared, so it has no file until one
            // is parsed for it.
            if (oldPiInfos != null) {
                for (int i = 0; i < oldPiInfos.size(); i++) {
                    IPiInfo ipis = oldPiInfos.valueAt(i);
                    IPiInfo p = mAppConfig.pis.get(ipis.id);
                    if (p != null) {
                        p.userSetting = ipis.userSetting;
                        if (p.state != 2 && ipis.state == 2) {
                            p.state = 2;
                        }
                        if (ipis.switchState == 0) {
                            p.switchState = ipis.switchState;
                            p.switchValue = ipis.switchValue;
                        }
                        mAppConfig.pis.put(p.id, p);
                        p.dump(TAG);
                    } else {
                        if (ipis.isRuPi) {
                            ipis.isRuPi = false;
                        }
                        ipis.loadedVersion = 0;
                        ipis.loadState = 0;
                        ipis.fileVersion = -1;
                        ipis.filePath = "";
                        mAppConfig.pis.put(ipis.id, ipis);
                        ipis.dump(TAG);
                    }
                }
            }
            // The merged set is saved up to three times, with a 100 ms pause only before the
            // second attempt. If the third attempt fails, that error is returned and the caller's
            // array stays empty.
            ret = PiInfoDao.getInstance().savePiInfos(mAppConfig.pis.values());
            if (ret != 0) {
                try {
                    Thread.sleep(100);
                } catch (Exception e2) {
                }
                ret = PiInfoDao.getInstance().savePiInfos(mAppConfig.pis.values());
                if (ret != 0) {
                    ret = PiInfoDao.getInstance().savePiInfos(mAppConfig.pis.values());
                    if (ret != 0) {
                        File db3 = new File(ctx.getFilesDir().getParent() + File.separator + "databases" + File.separator + "pi_config.db");
                        if (db3 != null) {
                            db3.exists();
                        }
                        DeviceInfo4.SpaceInfo diskInfo = new DeviceInfo4.SpaceInfo();
                        DeviceInfo4.fillSpaceInfo(diskInfo);
                        if (diskInfo != null) {
                            long freeBytes = diskInfo.freeBytes;
                        }
                    }
                }
                if (ret != 0) {
                    return ret;
                }
            }
            // Only after a successful save is every merged info copied into the caller's array.
            for (IPiInfo ipis2 : mAppConfig.pis.values()) {
                piInfoService.put(ipis2.id, ipis2);
            }
            final PiDependency.AppConfig finalMAppConfig = mAppConfig;
            ((TaskScheduler) ServiceCache.getBaseService(7)).submitTask(new AbstractTask() {
                @Override
                public void run() {
                    List<Integer> ilist = new ArrayList<>();
                    for (IPiInfo pInfo : finalMAppConfig.pis.values()) {
                        if (pInfo.isRuPi) {
                            ilist.add(Integer.valueOf(pInfo.id));
                        }
                    }
                    for (Integer piId : ilist) {
                        PiFileParser.exportIconResource(piId);
                    }
                }

                @Override
                public String getName() {
                    return "loadRuPiAttachement";
                }
            }, 2);
            PerfLog.logInfo(TAG, "first time initilization end");
        } else {
            // Without a full parse the array is just the stored database contents. It is empty
            // when the file was missing or could not be read, and the method still returns 0.
            if (oldPiInfos != null) {
                for (int i2 = 0; i2 < oldPiInfos.size(); i2++) {
                    IPiInfo ipis2 = oldPiInfos.valueAt(i2);
                    piInfoService.put(ipis2.id, ipis2);
                }
            }
            PerfLog.logInfo(TAG, "not first time initilization end");
        }
        return ret;
    }

    /**
     * Does nothing unless TempRootTask reports that a reparse is needed. Then it rebuilds the
     * cache record: the count and timestamp come from CacheTimeDao, with PiStore as the fallback.
     * The stored config, profile, settings and sync flag are each written back with the value just
     * read, and the version and host data are saved.
     */
    public static void updateCacheTime() {
        int vc = BaseHelper.getVersionCode();
        if (TempRootTask.getInstance().isReparseNeeded()) {
            PerfLog.logStage(11, 1, 0, System.currentTimeMillis());
            CacheTimeDao dao = CacheTimeDao.getInstance();
            PiStore piStore = PiStore.getInstance();
            int count = dao.getCount();
            // A positive count already in CacheTimeDao is written back to it. Otherwise PiStore's
            // count is used, and it is copied into CacheTimeDao only when positive.
            if (count > 0) {
                dao.setCount(count);
            } else {
                count = piStore.getCount();
                if (count > 0) {
                    dao.setCount(count);
                }
            }
            long timestamp;
            // A timestamp is looked up only when some count is positive. CacheTimeDao is tried
            // first, then PiStore when that gives zero or less.
            if (count > 0) {
                dao.setSavedConfig(dao.getSavedConfig());
                dao.setSavedProfile(dao.getSavedProfile());
                dao.setSavedSettings(dao.getSavedSettings());
                boolean tmsSynced = TempRootTask.getInstance().isTmsSynced();
                TempRootTask.getInstance().setTmsSynced(tmsSynced);
                timestamp = dao.getTimestamp();
                if (timestamp <= 0) {
                    timestamp = piStore.getTimestamp();
                }
            } else {
                timestamp = 0;
            }
            // A timestamp of zero or less, for example 0 when no count was found, is replaced by
            // the current time.
            long lastTime = timestamp <= 0 ? System.currentTimeMillis() : timestamp;
            dao.save(vc, BaseHelper.getVersionName(), Config.hostId, Config.hostVer, lastTime);
            // SDK readiness is sampled now and stored one second later on the main handler, so the
            // stored value is the one from this call.
            final boolean sdkReady = SdkStatus.isReady();
            BaseHelper.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TempRootTask.getInstance().setSdkReady(sdkReady);
                }
            }, 1000);
            // The GUID info upload and the end stage log run only inside the reparse branch, after
            // the cache record is saved.
            GuidInfoUploader.uploadGuidInfo();
            PerfLog.logStage(11, 0, 0, System.currentTimeMillis());
        }
    }

    /**
     * Returns 0 when the local database could be opened, or -25 when opening failed. The later
     * data copy never changes this code. The copy runs at most once per pending flag, and that
     * flag is cleared before the copy starts, so a failed copy is not tried again on a later
     * start.
     */
    static int transferOldData() {
        int retCode = -25;
        SQLiteDatabase db = null;
        PerfLog.logStage(10, 1, 0, System.currentTimeMillis());
        Context ctx = BaseHelper.getContext();
        // Opening through SQLiteOpenHelper at version 27 runs the provider schema's onCreate for a
        // new file, onUpgrade for a lower stored version and onDowngrade for a higher one.
        SQLiteOpenHelper helper = new SQLiteOpenHelper(ctx, "qqsecure.db", null, 27) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                QQSecureProvider.schema.onCreate(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                QQSecureProvider.schema.onUpgrade(db, oldVersion, newVersion);
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                QQSecureProvider.schema.onDowngrade(db, oldVersion, newVersion);
            }
        };
        try {
            // This first open only makes sure the tables exist and are at version 27. The database
            // is closed again right after.
            db = helper.getWritableDatabase();
            retCode = 0;
        } catch (SQLException e) {
            PerfLog.logError(TAG, "old data tranfer: crate table failed @ 1", e);
        } catch (Exception e2) {
            PerfLog.logError(TAG, "old data tranfer: crate table failed @ 2", e2);
        }
        if (db != null) {
            db.close();
        }
        PerfLog.logStage(10, 0, retCode, System.currentTimeMillis());
        // The flag is cleared first, so an exception further down does not cause a second transfer
        // on the next start.
        if (TempRootTask.getInstance().isTransferPending()) {
            TempRootTask.getInstance().setTransferPending(false);
            PerfLog.logStage(12, 1, 0, System.currentTimeMillis());
            transferTmsProperties();
            PerfLog.logStage(12, 0, 0, System.currentTimeMillis());
            db = null;
            try {
                // The database is reopened for the row copy and is closed in finally, whatever
                // transferTmsData throws.
                db = helper.getWritableDatabase();
                if (db != null) {
                    transferTmsData(db);
                }
            } catch (Exception e3) {
                PerfLog.logError(TAG, "transfer tms data failed", e3);
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
        return retCode;
    }

    /**
     * Splits one flat preference store, whose keys take the form "group.key", into one store per
     * group. Each new store is named after the old store's name followed by the group name. For
     * example "AntitheftProperty.password" becomes key "password" in the store named with the
     * suffix "AntitheftProperty". Missing values fall back to null or "" for strings, 0 for longs
     * and false for booleans.
     */
    static void transferTmsProperties() {
        BaseHelper.getContext();
        ProviderRegistry registry = (ProviderRegistry) ServiceCache.getBaseService(9);
        PrefsStore oldProps = registry.getPrefs("TMSProperties");
        new StringBuilder().append("licence").append(".").append("expiry.enc_seconds").toString();

        PrefsStore antitheft = registry.getPrefs("TMSProperties" + "AntitheftProperty");
        // Multi-key groups are written between beginTransaction and commit. The
        // NetInterfaceManager and IpDialProperty groups get a single put each without a
        // transaction.
        antitheft.beginTransaction();
        antitheft.putString("password", oldProps.getString("AntitheftProperty" + "." + "password", null));
        antitheft.putString("helper", oldProps.getString("AntitheftProperty" + "." + "helper", null));
        antitheft.putString("server_num", oldProps.getString("AntitheftProperty" + "." + "server_num", ""));
        antitheft.putString("qq_num", oldProps.getString("AntitheftProperty" + "." + "qq_num", ""));
        antitheft.commit();

        registry.getPrefs("TMSProperties" + "NetInterfaceManager")
                .putString("upload_config_des", oldProps.getString("NetInterfaceManager" + "." + "upload_config_des", null));

        PrefsStore operator = registry.getPrefs("TMSProperties" + "operator_data_sync_setting");
        operator.beginTransaction();
        operator.putString("SIM_CARD_PROVINCE", oldProps.getString("operator_data_sync_setting" + "." + "SIM_CARD_PROVINCE", ""));
        operator.putString("SIM_CARD_CITY", oldProps.getString("operator_data_sync_setting" + "." + "SIM_CARD_CITY", ""));
        operator.putString("SIM_CARD_CARRY", oldProps.getString("operator_data_sync_setting" + "." + "SIM_CARD_CARRY", ""));
        operator.putString("SIM_CARD_BRAND", oldProps.getString("operator_data_sync_setting" + "." + "SIM_CARD_BRAND", ""));
        // The split old key concatenates to the same text as the new key name, for example
        // "KEY_PREFIX_MATCH_RULE" plus "E_TRAFFIC_TEMPLATE_TYPE_MIN" gives
        // "KEY_PREFIX_MATCH_RULEE_TRAFFIC_TEMPLATE_TYPE_MIN".
        operator.putString("KEY_PREFIX_MATCH_RULEE_TRAFFIC_TEMPLATE_TYPE_MIN",
                oldProps.getString("operator_data_sync_setting" + "." + "KEY_PREFIX_MATCH_RULE" + "E_TRAFFIC_TEMPLATE_TYPE_MIN", ""));
        operator.putString("KEY_PREFIX_MATCH_RULEE_TRAFFIC_TEMPLATE_TYPE_LEFT",
                oldProps.getString("operator_data_sync_setting" + "." + "KEY_PREFIX_MATCH_RULE" + "E_TRAFFIC_TEMPLATE_TYPE_LEFT", ""));
        operator.putString("KEY_PREFIX_MATCH_RULEE_TRAFFIC_TEMPLATE_TYPE_USE",
                oldProps.getString("operator_data_sync_setting" + "." + "KEY_PREFIX_MATCH_RULE" + "E_TRAFFIC_TEMPLATE_TYPE_USE", ""));
        operator.putString("KEY_PREFIX_MATCH_RULEE_TRAFFIC_TEMPLATE_TYPE_EXCESS",
                oldProps.getString("operator_data_sync_setting" + "." + "KEY_PREFIX_MATCH_RULE" + "E_TRAFFIC_TEMPLATE_TYPE_EXCESS", ""));
        operator.putString("KEY_PREFIX_MATCH_RULEE_TRAFFIC_TEMPLATE_TYPE_PACKAGE",
                oldProps.getString("operator_data_sync_setting" + "." + "KEY_PREFIX_MATCH_RULE" + "E_TRAFFIC_TEMPLATE_TYPE_PACKAGE", ""));
        operator.putString("KEY_PREFIX_MATCH_RULEE_TRAFFIC_TEMPLATE_TYPE_BALANCE_BEGIN",
                oldProps.getString("operator_data_sync_setting" + "." + "KEY_PREFIX_MATCH_RULE" + "E_TRAFFIC_TEMPLATE_TYPE_BALANCE_BEGIN", ""));
        operator.putString("KEY_PREFIX_MATCH_RULEE_TRAFFIC_TEMPLATE_TYPE_BALANCE_END",
                oldProps.getString("operator_data_sync_setting" + "." + "KEY_PREFIX_MATCH_RULE" + "E_TRAFFIC_TEMPLATE_TYPE_BALANCE_END", ""));
        operator.putString("KEY_PREFIX_MATCH_RULEE_TRAFFIC_TEMPLATE_TYPE_MAX",
                oldProps.getString("operator_data_sync_setting" + "." + "KEY_PREFIX_MATCH_RULE" + "E_TRAFFIC_TEMPLATE_TYPE_MAX", ""));
        operator.putString("KEY_PREFIX_QUERY_INFOE_QUERY_MIN",
                oldProps.getString("operator_data_sync_setting" + "." + "KEY_PREFIX_QUERY_INFO" + "E_QUERY_MIN", ""));
        operator.putString("KEY_PREFIX_QUERY_INFOE_QUERY_ALL",
                oldProps.getString("operator_data_sync_setting" + "." + "KEY_PREFIX_QUERY_INFO" + "E_QUERY_ALL", ""));
        operator.putString("KEY_PREFIX_QUERY_INFOE_QUERY_TRAFFIC",
                oldProps.getString("operator_data_sync_setting" + "." + "KEY_PREFIX_QUERY_INFO" + "E_QUERY_TRAFFIC", ""));
        operator.putString("KEY_PREFIX_QUERY_INFOE_QUERY_MONEY",
                oldProps.getString("operator_data_sync_setting" + "." + "KEY_PREFIX_QUERY_INFO" + "E_QUERY_MONEY", ""));
        operator.putString("KEY_PREFIX_QUERY_INFOE_QUERY_MAX",
                oldProps.getString("operator_data_sync_setting" + "." + "KEY_PREFIX_QUERY_INFO" + "E_QUERY_MAX", ""));
        // Long and boolean entries are read and written with matching typed getters and putters,
        // so their type is kept in the new store.
        operator.putLong("LAST_SYNC_TASK_EXECUTE_TIME",
                oldProps.getLong("operator_data_sync_setting" + "." + "LAST_SYNC_TASK_EXECUTE_TIME", 0L));
        operator.putBoolean("LAST_SYNC_TASK_EXECUTE_RESULT",
                oldProps.getBoolean("operator_data_sync_setting" + "." + "LAST_SYNC_TASK_EXECUTE_RESULT", false));
        operator.putLong("LAST_OPERATOR_DATA_SYNC_TIME",
                oldProps.getLong("operator_data_sync_setting" + "." + "LAST_OPERATOR_DATA_SYNC_TIME", 0L));
        operator.putLong("ZFT_OPERATOR_CONFIG_UPDATE_TIME",
                oldProps.getLong("operator_data_sync_setting" + "." + "ZFT_OPERATOR_CONFIG_UPDATE_TIME", 0L));
        operator.putLong("OPERATOR_CONFIG_UPDATE_TIME",
                oldProps.getLong("operator_data_sync_setting" + "." + "OPERATOR_CONFIG_UPDATE_TIME", 0L));
        operator.putLong("OPERATOR_CONFIG_UPDATE_RESURRECTION_TIME",
                oldProps.getLong("operator_data_sync_setting" + "." + "OPERATOR_CONFIG_UPDATE_RESURRECTION_TIME", 0L));
        operator.putLong("MATCH_RULE_UPDATE_TIME",
                oldProps.getLong("operator_data_sync_setting" + "." + "MATCH_RULE_UPDATE_TIME", 0L));
        operator.putString("CURRENT_IMSI",
                oldProps.getString("operator_data_sync_setting" + "." + "CURRENT_IMSI", null));
        operator.putBoolean("SAMPLE_COLLECTED",
                oldProps.getBoolean("operator_data_sync_setting" + "." + "SAMPLE_COLLECTED", false));
        operator.commit();

        PrefsStore networkLoad = registry.getPrefs("TMSProperties" + "networkload");
        networkLoad.beginTransaction();
        // Traffic byte counters default to 0 when the old store has no value.
        networkLoad.putLong("mobile_download_bytes", oldProps.getLong("networkload" + "." + "mobile_download_bytes", 0L));
        networkLoad.putLong("mobile_upload_bytes", oldProps.getLong("networkload" + "." + "mobile_upload_bytes", 0L));
        networkLoad.commit();

        registry.getPrefs("TMSProperties" + "IpDialProperty")
                .putString("ip_dial_setting", oldProps.getString("IpDialProperty" + "." + "ip_dial_setting", null));
    }

    /**
     * Runs only when the old "qqpimsecure.db" file exists. The whole copy sits in one transaction
     * on the new database, marked successful only when transferAll returns normally. An exception
     * from opening the old storage or from transferAll ends the transaction without that mark,
     * which rolls it back, and finally still closes the old storage.
     */
    static void transferTmsData(SQLiteDatabase db) {
        if (db != null && BaseHelper.getContext().getDatabasePath("qqpimsecure.db").exists()) {
            SecureStorage oldDB = null;
            db.beginTransaction();
            try {
                oldDB = SecureStorage.open();
                transferAll(oldDB, oldDB.getVersion(), db);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                return;
            } finally {
                if (oldDB != null) {
                    oldDB.close();
                }
                // Ending the transaction in finally also covers the early return in the catch
                // block.
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Runs four independent groups in order: call-related tables, network data, secure tables and
     * ignored software. Each is bracketed by a start and end stage log (13 to 16), whose result is
     * 0 when the group returned and -1 when it threw. Because each group catches its own
     * exception, a failure never stops the groups after it.
     */
    static void transferAll(SecureStorage oldDB, int oldVersion, SQLiteDatabase db) {
        int softResult = -1;
        PerfLog.logStage(13, 1, 0, System.currentTimeMillis());
        int callResult = -1;
        try {
            transferCallTables(oldDB, oldVersion, db);
            callResult = 0;
        } catch (Exception e) {
        }
        PerfLog.logStage(13, 0, callResult, System.currentTimeMillis());
        PerfLog.logStage(14, 1, 0, System.currentTimeMillis());
        int networkResult = -1;
        try {
            transferNetworkData(oldDB, oldVersion, db);
            networkResult = 0;
        } catch (Exception e) {
        }
        PerfLog.logStage(14, 0, networkResult, System.currentTimeMillis());
        PerfLog.logStage(15, 1, 0, System.currentTimeMillis());
        int secureResult = -1;
        try {
            transferSecureTables(oldDB, oldVersion, db);
            secureResult = 0;
        } catch (Exception e) {
        }
        PerfLog.logStage(15, 0, secureResult, System.currentTimeMillis());
        PerfLog.logStage(16, 1, 0, System.currentTimeMillis());
        try {
            transferIgnoredSoft(oldDB, oldVersion, db);
            softResult = 0;
        } catch (Exception e) {
        }
        PerfLog.logStage(16, 0, softResult, System.currentTimeMillis());
    }

    /**
     * Wraps the network copy so any exception from it stays here.
     */
    static void transferNetworkData(SecureStorage oldDB, int oldVersion, SQLiteDatabase newDB) {
        try {
            transferNetworkLoad(oldDB, oldVersion, newDB);
        } catch (Exception e) {
        }
    }

    /**
     * Each of the four copies has its own try, so for example a failed contact copy does not stop
     * the keyword or number-mark copies.
     */
    static void transferCallTables(SecureStorage oldDB, int oldVersion, SQLiteDatabase db) {
        try {
            transferCallLog(oldDB, oldVersion, db);
        } catch (Exception e) {
        }
        try {
            transferContacts(oldDB, oldVersion, db);
        } catch (Exception e2) {
        }
        try {
            transferKeywords(oldDB, oldVersion, db);
        } catch (Exception e3) {
        }
        try {
            transferNumberMarks(oldDB, oldVersion, db);
        } catch (Exception e4) {
        }
    }

    /**
     * Copies non-private call log rows (privateflag=0) into spam_calllog. tagnew is always reset
     * to 0, and the old id is not copied, so the new table assigns its own. One ContentValues is
     * reused, and every row overwrites the same eight keys. An exception stops the loop, while
     * rows already inserted stay in the enclosing transaction. Other Throwables are rethrown after
     * the cursor is closed.
     */
    static void transferCallLog(SecureStorage oldDB, int oldVersion, SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            // Column positions follow this array: 1 number, 2 date, 3 duration, 4 type, 6 name, 7
            // numbertype, 8 numberlabel.
            cursor = oldDB.query("pimcalllog", new String[]{"id", "number", "date", "duration", "type", "tagnew", "name", "numbertype", "numberlabel", "privateflag"}, "privateflag=0", null, null, null, null);
            if (cursor != null) {
                ContentValues values = new ContentValues();
                while (cursor.moveToNext()) {
                    values.put("number", cursor.getString(1));
                    values.put("date", Long.valueOf(cursor.getLong(2)));
                    values.put("duration", Long.valueOf(cursor.getLong(3)));
                    values.put("type", Integer.valueOf(cursor.getInt(4)));
                    values.put("tagnew", Integer.valueOf(0));
                    values.put("name", cursor.getString(6));
                    values.put("numbertype", Integer.valueOf(cursor.getInt(7)));
                    values.put("numberlabel", cursor.getString(8));
                    db.insert("spam_calllog", null, values);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Copies contacts of type 0 or 1 into spam_contacts. The two status columns are inverted into
     * flags: a status of 0 gives flag 1 and any other status gives flag 0, so ringStatus 2 gives
     * flag_for_call 0.
     */
    static void transferContacts(SecureStorage oldDB, int oldVersion, SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = oldDB.query("contactlist", new String[]{"id", "name", "number", "type", "ringStatus", "SMStatus"}, "(type=0) OR (type=1)", null, null, null, null);
            if (cursor != null) {
                ContentValues values = new ContentValues();
                while (cursor.moveToNext()) {
                    int i;
                    // i2 starts at 1 and becomes 0 only for a nonzero SMS status, which mirrors
                    // the call flag computed just above.
                    int i2 = 1;
                    values.put("name", cursor.getString(1));
                    values.put("number", cursor.getString(2));
                    values.put("type", Integer.valueOf(cursor.getInt(3)));
                    String str = "flag_for_call";
                    if (cursor.getInt(4) == 0) {
                        i = 1;
                    } else {
                        i = 0;
                    }
                    values.put(str, Integer.valueOf(i));
                    str = "flag_for_sms";
                    if (cursor.getInt(5) != 0) {
                        i2 = 0;
                    }
                    values.put(str, Integer.valueOf(i2));
                    db.insert("spam_contacts", null, values);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Keywords come from one preference string joined by "|". The regex escape is needed because a
     * bare | in split means alternation. An empty string inserts nothing, and "a|b" inserts two
     * rows, "a" and "b".
     */
    static void transferKeywords(SecureStorage oldDB, int oldVersion, SQLiteDatabase db) {
        String sp_keywords = ((ProviderRegistry) ServiceCache.getBaseService(9)).getPrefs("key_words_info").getString("key_words_info", "");
        if (sp_keywords.length() > 0) {
            String[] keywords = sp_keywords.split("\\|");
            ContentValues values = new ContentValues();
            for (String keyword : keywords) {
                values.put("value", keyword);
                db.insert("spam_keyword", null, values);
            }
        }
    }

    /**
     * Copies every number mark. mark_id goes into mark_type and each row is flagged reported = 1.
     * mark_name is read but not copied.
     */
    static void transferNumberMarks(SecureStorage oldDB, int oldVersion, SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = oldDB.query("numbermark", new String[]{"id", "phone_number", "mark_id", "mark_name"}, null, null, null, null, null);
            if (cursor != null) {
                ContentValues values = new ContentValues();
                while (cursor.moveToNext()) {
                    values.put("phone_number", cursor.getString(1));
                    values.put("mark_type", Integer.valueOf(cursor.getInt(2)));
                    values.put("reported", Integer.valueOf(1));
                    db.insert("numbermark", null, values);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Copies the "networK" table row by row, looking up column positions by name, into a table of
     * the same name. The old table is dropped only after the copy loop finishes, so an exception
     * before that point leaves it in place and is swallowed here.
     */
    static void transferNetworkLoad(SecureStorage oldDB, int oldVersion, SQLiteDatabase db) {
        try {
            if (oldDB.tableExists("networK")) {
                Cursor c = oldDB.rawQuery("SELECT * FROM networK");
                if (c != null) {
                    int iDate = c.getColumnIndex("date");
                    int iData = c.getColumnIndex("data");
                    int iImsi = c.getColumnIndex("imsi");
                    int iType = c.getColumnIndex("type");
                    int iFlag = c.getColumnIndex("flag");
                    if (c.moveToFirst()) {
                        while (!c.isAfterLast()) {
                            long date = c.getLong(iDate);
                            long data = c.getLong(iData);
                            int type = c.getInt(iType);
                            String imsi = c.getString(iImsi);
                            String flag = c.getString(iFlag);
                            ContentValues values = new ContentValues();
                            values.put("date", Long.valueOf(date));
                            values.put("data", Long.valueOf(data));
                            values.put("imsi", imsi);
                            values.put("type", Integer.valueOf(type));
                            values.put("flag", flag);
                            // A fresh ContentValues is built for each row, and moveToNext advances
                            // the isAfterLast loop.
                            db.insert("networK", null, values);
                            c.moveToNext();
                        }
                    }
                }
                if (c != null) {
                    c.close();
                }
                oldDB.execSQL("DROP TABLE IF EXISTS networK");
            }
        } catch (Exception e) {
        }
    }

    /**
     * The three secure copies each have their own try, so a failure in one does not skip the
     * others.
     */
    static void transferSecureTables(SecureStorage oldDB, int oldVersion, SQLiteDatabase db) {
        try {
            transferSecureCallLog(oldDB, oldVersion, db);
        } catch (Exception e) {
        }
        try {
            transferSecureContacts(oldDB, oldVersion, db);
        } catch (Exception e2) {
        }
        try {
            transferSecureSms(oldDB, oldVersion, db);
        } catch (Exception e3) {
        }
    }

    /**
     * Only private call log rows (privateflag=1) are moved, newest first. An exception during the
     * inserts stops the remaining ones without a trace, and rows already inserted remain.
     */
    static void transferSecureCallLog(SecureStorage oldDB, int oldVersion, SQLiteDatabase db) {
        if (oldDB.tableExists("pimcalllog")) {
            List<CallLogEntry> items = CallLogCursorHelper.readList(oldDB.rawQuery("SELECT * FROM pimcalllog WHERE privateflag=1 ORDER BY date DESC"), false);
            try {
                for (CallLogEntry item : items) {
                    db.insert("secure_call_log", null, CallLogCursorHelper.toContentValues(item, 1, false));
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Contacts of type 2 become secure contacts, newest id first, with keep_call_logs always set
     * to 0. Only the name and number are carried over.
     */
    static void transferSecureContacts(SecureStorage oldDB, int oldVersion, SQLiteDatabase db) {
        if (oldDB.tableExists("contactlist")) {
            for (ContactItem item : ContactCursorHelper.readContacts(oldDB.rawQuery("SELECT * FROM contactlist WHERE type=2 ORDER BY id DESC"))) {
                ContentValues values = new ContentValues();
                values.put("name", item.name);
                values.put("number", item.number);
                values.put("keep_call_logs", Integer.valueOf(0));
                db.insert("secure_contact", null, values);
            }
        }
    }

    /**
     * Nothing is inserted when the read yields no rows.
     */
    static void transferSecureSms(SecureStorage oldDB, int oldVersion, SQLiteDatabase db) {
        List<SmsLog> smsList = readSmsLogs(oldDB);
        if (smsList != null && smsList.size() > 0) {
            insertSmsLogs(db, smsList);
        }
    }

    /**
     * Returns an empty list when the old table is missing. An exception ends the read, and rows
     * collected so far are still returned. Required columns use getColumnIndexOrThrow. The id,
     * read_extend and displayName lookups use getColumnIndex, which gives -1 when a column is
     * absent. SMS rows with protocol 1 also get their MMS data attached.
     */
    static List<SmsLog> readSmsLogs(SecureStorage oldDB) {
        List<SmsLog> list = new ArrayList<>();
        if (oldDB.tableExists("securesmslog")) {
            Cursor cursor = null;
            try {
                cursor = oldDB.rawQuery("SELECT * FROM securesmslog ORDER BY date DESC");
                int idColumn = cursor.getColumnIndex("id");
                int threadIdColumn = cursor.getColumnIndexOrThrow("thread_id");
                int addressColumn = cursor.getColumnIndexOrThrow("address");
                int personColumn = cursor.getColumnIndexOrThrow("person");
                int dateColumn = cursor.getColumnIndexOrThrow("date");
                int protocolColumn = cursor.getColumnIndexOrThrow("protocol");
                int readColumn = cursor.getColumnIndexOrThrow("read");
                int statusColumn = cursor.getColumnIndexOrThrow("status");
                int typeColumn = cursor.getColumnIndexOrThrow("type");
                int subjectColumn = cursor.getColumnIndexOrThrow("subject");
                int bodyColumn = cursor.getColumnIndexOrThrow("body");
                int serviceCenterColumn = cursor.getColumnIndexOrThrow("service_center");
                int readExtendColumn = cursor.getColumnIndex("read_extend");
                int displayNameColumn = cursor.getColumnIndex("displayName");
                // On an empty result moveToFirst leaves the cursor after the last row, so the loop
                // runs zero times.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    SmsLog log = new SmsLog();
                    log.id = cursor.getInt(idColumn);
                    log.threadId = cursor.getInt(threadIdColumn);
                    log.setAddress(cursor.getString(addressColumn));
                    log.person = cursor.getInt(personColumn);
                    log.date = cursor.getLong(dateColumn);
                    log.protocol = cursor.getInt(protocolColumn);
                    log.read = cursor.getInt(readColumn);
                    log.status = cursor.getInt(statusColumn);
                    log.type = cursor.getInt(typeColumn);
                    log.subject = cursor.getString(subjectColumn);
                    log.body = cursor.getString(bodyColumn);
                    // A null body is stored as an empty string.
                    if (log.body == null) {
                        log.body = "";
                    }
                    log.serviceCenter = cursor.getString(serviceCenterColumn);
                    // Without a read_extend column, readExtend copies the read value.
                    if (readExtendColumn == -1) {
                        log.readExtend = log.read;
                    } else {
                        log.readExtend = cursor.getInt(readExtendColumn);
                    }
                    log.name = cursor.getString(displayNameColumn);
                    if (log.protocol == 1) {
                        readMmsData(oldDB, log);
                    }
                    list.add(log);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * Reads MMS data for one log in two independent steps, matched on sl_id equal to log.id: the
     * first pdu row, then every part row. An exception in the pdu step is printed and the parts
     * step still runs. log.mmsData is always assigned, even when both steps fail.
     */
    static void readMmsData(SecureStorage secureDb, SmsLog log) {
        MmsData mmsData = new MmsData();
        String query = "SELECT * FROM secure_mms_pdu WHERE sl_id =" + log.id;
        Cursor pduCursor = null;
        try {
            pduCursor = secureDb.rawQuery(query);
            if (pduCursor != null && pduCursor.moveToFirst()) {
                int msg_box = pduCursor.getInt(pduCursor.getColumnIndexOrThrow("m_type"));
                // An m_type of 130 is read into the notification form, while 128 or 132 is read
                // into the retrieve form. Any other type leaves both forms unset and fromAddress
                // unchanged.
                if (msg_box == 130) {
                    MmsNotificationInd ind = new MmsNotificationInd();
                    ind.messageType = msg_box;
                    ind.id = pduCursor.getInt(pduCursor.getColumnIndexOrThrow("id"));
                    ind.phoneNumberCharset = pduCursor.getInt(pduCursor.getColumnIndexOrThrow("pn_cs"));
                    ind.subject = pduCursor.getString(pduCursor.getColumnIndexOrThrow("sub"));
                    ind.subjectCharset = pduCursor.getInt(pduCursor.getColumnIndexOrThrow("sub_cs"));
                    ind.contentLocation = pduCursor.getBlob(pduCursor.getColumnIndexOrThrow("ct_l"));
                    ind.messageClass = pduCursor.getBlob(pduCursor.getColumnIndexOrThrow("m_cls"));
                    ind.transactionId = pduCursor.getBlob(pduCursor.getColumnIndexOrThrow("tr_id"));
                    ind.mmsVersion = pduCursor.getInt(pduCursor.getColumnIndexOrThrow("v"));
                    ind.expiry = pduCursor.getInt(pduCursor.getColumnIndexOrThrow("exp"));
                    ind.messageSize = pduCursor.getLong(pduCursor.getColumnIndexOrThrow("m_size"));
                    ind.contentClass = pduCursor.getInt(pduCursor.getColumnIndexOrThrow("ct_cls"));
                    ind.deliveryReport = pduCursor.getInt(pduCursor.getColumnIndexOrThrow("d_rpt"));
                    mmsData.notificationInd = ind;
                    log.fromAddress = pduCursor.getString(pduCursor.getColumnIndex("f_c"));
                } else if (msg_box == 128 || msg_box == 132) {
                    MmsRetrieveConf conf = new MmsRetrieveConf();
                    conf.messageType = msg_box;
                    conf.id = pduCursor.getInt(pduCursor.getColumnIndexOrThrow("id"));
                    conf.phoneNumberCharset = pduCursor.getInt(pduCursor.getColumnIndexOrThrow("pn_cs"));
                    conf.subject = pduCursor.getString(pduCursor.getColumnIndexOrThrow("sub"));
                    conf.subjectCharset = pduCursor.getInt(pduCursor.getColumnIndexOrThrow("sub_cs"));
                    conf.messageClass = pduCursor.getBlob(pduCursor.getColumnIndexOrThrow("m_cls"));
                    conf.transactionId = pduCursor.getBlob(pduCursor.getColumnIndexOrThrow("tr_id"));
                    conf.mmsVersion = pduCursor.getInt(pduCursor.getColumnIndexOrThrow("v"));
                    conf.messageId = pduCursor.getBlob(pduCursor.getColumnIndexOrThrow("m_id"));
                    conf.contentType = pduCursor.getBlob(pduCursor.getColumnIndexOrThrow("ct_t"));
                    conf.priority = pduCursor.getInt(pduCursor.getColumnIndexOrThrow("pri"));
                    conf.readReport = pduCursor.getInt(pduCursor.getColumnIndexOrThrow("rr"));
                    conf.reportAllowed = pduCursor.getInt(pduCursor.getColumnIndexOrThrow("rpt_a"));
                    conf.retrieveStatus = pduCursor.getInt(pduCursor.getColumnIndexOrThrow("retr_st"));
                    conf.retrieveText = pduCursor.getString(pduCursor.getColumnIndexOrThrow("retr_txt"));
                    conf.retrieveTextCharset = pduCursor.getInt(pduCursor.getColumnIndexOrThrow("retr_txt_cs"));
                    conf.responseStatus = pduCursor.getInt(pduCursor.getColumnIndexOrThrow("resp_st"));
                    conf.responseText = pduCursor.getString(pduCursor.getColumnIndexOrThrow("resp_txt"));
                    conf.expiry = pduCursor.getLong(pduCursor.getColumnIndexOrThrow("exp"));
                    conf.messageSize = pduCursor.getLong(pduCursor.getColumnIndexOrThrow("m_size"));
                    conf.deliveryTime = pduCursor.getInt(pduCursor.getColumnIndexOrThrow("d_tm"));
                    conf.deliveryReport = pduCursor.getInt(pduCursor.getColumnIndexOrThrow("d_rpt"));
                    String to_addr = pduCursor.getString(pduCursor.getColumnIndexOrThrow("to_addr"));
                    // Each address column is converted by MmsConverter.toAddresses only when not
                    // null, so a null column leaves that list unset.
                    if (to_addr != null) {
                        conf.to = MmsConverter.toAddresses(to_addr);
                    }
                    String cc_addr = pduCursor.getString(pduCursor.getColumnIndexOrThrow("cc_addr"));
                    if (cc_addr != null) {
                        conf.cc = MmsConverter.toAddresses(cc_addr);
                    }
                    String bcc_addr = pduCursor.getString(pduCursor.getColumnIndexOrThrow("bcc_addr"));
                    if (bcc_addr != null) {
                        conf.bcc = MmsConverter.toAddresses(bcc_addr);
                    }
                    mmsData.retrieveConf = conf;
                    log.fromAddress = pduCursor.getString(pduCursor.getColumnIndex("f_c"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (pduCursor != null) {
                try {
                    pduCursor.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        String partsQuery = "SELECT * FROM secure_mms_parts WHERE sl_id =" + log.id;
        Cursor cursor = null;
        try {
            cursor = secureDb.rawQuery(partsQuery);
            if (cursor != null && cursor.moveToFirst()) {
                int id_column = cursor.getColumnIndexOrThrow("id");
                int seq_column = cursor.getColumnIndexOrThrow("seq");
                int ct_column = cursor.getColumnIndexOrThrow("ct");
                int name_column = cursor.getColumnIndexOrThrow("name");
                int chset_column = cursor.getColumnIndexOrThrow("chset");
                int cd_column = cursor.getColumnIndexOrThrow("cd");
                int fn_column = cursor.getColumnIndexOrThrow("fn");
                int cid_column = cursor.getColumnIndexOrThrow("cid");
                int cl_column = cursor.getColumnIndexOrThrow("cl");
                // The parts list is created only when at least one part row exists. With no rows
                // it is not assigned here.
                mmsData.parts = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    MmsPart part = new MmsPart();
                    part.id = cursor.getInt(id_column);
                    part.seq = cursor.getInt(seq_column);
                    part.contentType = cursor.getBlob(ct_column);
                    part.name = cursor.getBlob(name_column);
                    part.charset = cursor.getInt(chset_column);
                    part.contentDisposition = cursor.getBlob(cd_column);
                    part.fileName = cursor.getBlob(fn_column);
                    part.contentId = cursor.getBlob(cid_column);
                    part.contentLocation = cursor.getBlob(cl_column);
                    part.data = cursor.getBlob(cursor.getColumnIndexOrThrow("data"));
                    part.filePath = cursor.getString(cursor.getColumnIndexOrThrow("dp"));
                    mmsData.parts.add(part);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        log.mmsData = mmsData;
    }

    /**
     * Inserts each log into secure_sms_log. For an MMS log (protocol 1) with a positive row id, it
     * also writes the pdu and parts. If that returns negative, the SMS row is deleted again, so no
     * MMS row remains without its pdu. It returns true when at least one log got through without
     * an exception, including one whose MMS row was then removed.
     */
    static boolean insertSmsLogs(SQLiteDatabase newDb, List<SmsLog> list) {
        boolean successfulInsert = false;
        for (SmsLog log : list) {
            try {
                long id = newDb.insert("secure_sms_log", null, MmsConverter.toSmsContentValues(log, false));
                if (id > 0 && log.protocol == 1) {
                    int slId = (int) id;
                    if (insertMmsRecord(newDb, log, slId, false) < 0) {
                        newDb.delete("secure_sms_log", "id=" + slId, null);
                    }
                }
                successfulInsert = true;
            } catch (Exception e) {
            }
        }
        return successfulInsert;
    }

    /**
     * Returns a negative value when no pdu values were produced, when the pdu insert failed, or
     * when a part insert failed. On success it returns the last part's row id, or the pdu id when
     * there are no parts. Any failure after the pdu insert removes the part rows and files for
     * sl_id and the pdu row. With strict_insert the in-memory ids are updated to the new row ids.
     */
    static long insertMmsRecord(SQLiteDatabase db, SmsLog log, int sl_id, boolean strict_insert) {
        long result = -1;
        ContentValues pdu_values = MmsConverter.toPduContentValues(log, sl_id);
        if (pdu_values != null) {
            result = db.insert("secure_mms_pdu", null, pdu_values);
            // With strict_insert the new pdu row id goes into whichever form is set, the retrieve
            // form taking precedence.
            if (strict_insert && result >= 0) {
                if (log.mmsData.retrieveConf != null) {
                    log.mmsData.retrieveConf.id = (int) result;
                } else if (log.mmsData.notificationInd != null) {
                    log.mmsData.notificationInd.id = (int) result;
                }
            }
        }
        if (result >= 0) {
            int pduId = (int) result;
            try {
                List<ContentValues> parts_values = MmsConverter.toPartContentValues(log, sl_id);
                if (parts_values != null) {
                    for (ContentValues part_values : parts_values) {
                        result = db.insert("secure_mms_parts", null, part_values);
                        if (strict_insert && result >= 0) {
                            // Each successful part insert builds a new MmsPart from the list head
                            // with the new id and seq, removes the head and appends the new part.
                            // This rotates the list, so [A, B] becomes [B, A'] and then [A', B'],
                            // in the original order.
                            MmsPart old_part = new MmsPart(log.mmsData.parts.get(0));
                            old_part.id = (int) result;
                            old_part.seq = ((Integer) part_values.get("seq")).intValue();
                            log.mmsData.parts.remove(0);
                            log.mmsData.parts.add(old_part);
                        }
                        // The first failed part insert stops the loop, and the cleanup below runs.
                        if (result < 0) {
                            break;
                        }
                    }
                }
            } catch (NullPointerException e) {
                result = -1;
            }
            if (result < 0) {
                deleteMmsParts(db, sl_id);
                db.delete("secure_mms_pdu", "id=" + pduId, null);
            }
        }
        return result;
    }

    /**
     * First deletes the file at each part row's "dp" path, then the part rows for slId. It returns
     * true when at least one row was deleted. Failures on single files are ignored, and a failed
     * query is printed while the row delete still runs.
     */
    static boolean deleteMmsParts(SQLiteDatabase db, int slId) {
        String query = "SELECT * FROM secure_mms_parts WHERE sl_id =" + slId;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                // remove the part files stored on disk
                while (!cursor.isAfterLast()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow("dp"));
                    if (path != null) {
                        try {
                            File f = new File(path);
                            if (f.exists()) {
                                f.delete();
                            }
                        } catch (Exception e) {
                        }
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        }
        return db.delete("secure_mms_parts", "sl_id=" + slId, null) > 0;
    }

    /**
     * Copies the ignored-software entries in ascending id order, writing appName to "app_name" and
     * pkgName to "pkg_ame". An exception stops the loop, but rows already inserted remain and the
     * cursor is closed in finally.
     */
    static void transferIgnoredSoft(SecureStorage oldDB, int oldVersion, SQLiteDatabase db) {
        if (oldDB.tableExists("ignore_update_soft")) {
            Cursor cursor = oldDB.query("ignore_update_soft", null, null, null, null, null, "id ASC");
            if (cursor != null) {
                try {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        String appName = cursor.getString(cursor.getColumnIndex("appName"));
                        String pkgName = cursor.getString(cursor.getColumnIndex("pkgName"));
                        ContentValues values = new ContentValues();
                        values.put("app_name", appName);
                        values.put("pkg_ame", pkgName);
                        db.insert("ignore_update_software_db", null, values);
                        cursor.moveToNext();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
        }
    }
}
