/*
 * Keeps an in-memory map from package name to AppInfoCacheItem, built from the list
 * PackageInfoManager returns, and falls back to single-package lookups while that map is not
 * ready. getAllCacheItem fills the whole map under mLock and marks it ready; getAppInfoCacheItem
 * then reads from it and adds any misses it resolves, and the package add, reinstall and remove
 * callbacks keep it current once it is no longer empty. A main-looper handler reacts to media
 * broadcasts: a mount disables the cache and polls the package list until its size stops growing,
 * then resets the state so the cache is built again. App labels and md5 values are filled in later
 * by a background task.
 */
package com.tencent.qqpimsecure.phoneinfo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obvidor.service.ServiceCache;
import com.tencent.server.base.BaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.resources.BackgroundWorker;
import app.resources.LoopFactory;
import app.resources.LoopFuture;
import app.resources.LooperHandler;
import app.resources.MessageCodes;

import pelmelix.common.internal.utils.ErrorReporter;

public class AppInfoCache {

    /**
     * Values held by cacheState: nothing loaded, a build in progress, and a full map present.
     */
    public static int cacheStateEmpty = 0;
    public static int cacheStateBuilding = 1;
    public static int cacheStateReady = 2;

    private HashMap<String, AppInfoCacheItem> itemMap;
    private PackageManager packageManager;
    private int cacheState;
    private int buildState;
    private Object mLock;
    private Handler mHandler;
    /**
     * Gates isCacheReady and getAllCacheItem; handler messages 1 and 2 and the end of a mount poll
     * turn it on and off.
     */
    private boolean cacheEnabled;
    /**
     * Set once getAllCacheItem has filled the map, so a later miss in getAppInfoCacheItem returns
     * null instead of asking the package manager.
     */
    private boolean allItemsLoaded;

    /**
     * Only reported through isUsable; it is cleared on a mount broadcast and in process type 5,
     * and set again when polling ends.
     */
    private boolean cacheUsable = true;

    public AppInfoCache(Context context) {
        itemMap = new HashMap<String, AppInfoCacheItem>();
        mLock = new Object();
        allItemsLoaded = false;
        cacheEnabled = true;
        cacheState = cacheStateEmpty;
        buildState = -1;
        packageManager = context.getPackageManager();
        mHandler = new LooperHandler(Looper.getMainLooper()) {

            // Poll state for message 3, reset whenever message 2 begins a new mount cycle.
            private int lastListSize = 0;
            private int unchangedCount = 0;

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                default:
                    return;
                // Registers mediaMountListener for receiver code 1014 through the service from
                // ServiceCache; this runs on the main looper 100 ms after construction.
                case 0:
                    ((MessageCodes) ServiceCache.getBaseService(8)).registerReceiver(
                            1014, AppInfoCache.this.mediaMountListener);
                    return;
                case 1:
                    AppInfoCache.this.cacheEnabled = true;
                    AppInfoCache.this.startBuildCache();
                    return;
                case 2:
                    AppInfoCache.this.cacheEnabled = false;
                    this.lastListSize = 0;
                    this.unchangedCount = 0;
                    cacheUsable = false;
                    // Waits three minutes after the mount before the first poll.
                    sendEmptyMessageDelayed(3, 180000L);
                    return;
                case 3:
                    ((BackgroundWorker) ServiceCache.getBaseService(4))
                            .addTask(new Runnable() {
                                @Override
                                public void run() {
                                    // The poll runs on the background worker and reschedules
                                    // itself on this handler every 30 seconds.
                                    List packageList = AppInfoCache.this.getPackageInfos();
                                    if (packageList != null) {
                                        // lastListSize was reset to 0, so the first non-empty list
                                        // always counts as growth. Any growth clears the unchanged
                                        // streak.
                                        if (packageList.size() > lastListSize) {
                                            lastListSize = packageList.size();
                                            sendEmptyMessageDelayed(3, 30000L);
                                            unchangedCount = 0;
                                        } else {
                                            // The streak must reach 5 before the reset happens.
                                            // For example, if counts go 40, 60, 60, 60, 60, 60,
                                            // 60, the sixth poll without growth re-enables and
                                            // rebuilds the cache.
                                            if (unchangedCount < 5) {
                                                sendEmptyMessageDelayed(3, 30000L);
                                                unchangedCount = 1 + unchangedCount;
                                            } else {
                                                cacheEnabled = true;
                                                // 恢复cache
                                                cacheUsable = true;
                                                allItemsLoaded = false;
                                                cacheState = cacheStateEmpty;
                                                startBuildCache();
                                            }
                                        }
                                    }
                                }
                            }, "MSG_CHECK_LOAD_LIST");
                }

            }
        };
        // In process type 5 the cache stays disabled and the receiver is never registered; release
        // checks the same condition before unregistering.
        if (BaseHelper.getProcessType() == 5) {
            cacheEnabled = false;
            cacheUsable = false;
        } else {
            mHandler.sendEmptyMessageDelayed(0, 100L);
        }
    }

    private MessageCodes.IntentReceiver mediaMountListener = new MessageCodes.IntentReceiver() {
        @Override
        public void onReceive(int code, Intent intent) {
            if (code != 1014 || intent == null) {
                return;
            }
            // A mount clears any pending message 2 before scheduling a new one, so a burst of
            // mount broadcasts starts one polling cycle one second after the last of them. Every
            // other action on this code schedules message 1, which re-enables the cache.
            if ("android.intent.action.MEDIA_MOUNTED".equals(intent.getAction())) {
                mHandler.removeMessages(2);
                mHandler.sendEmptyMessageDelayed(2, 1000L);
                return;
            }
            mHandler.sendEmptyMessageDelayed(1, 1000L);
        }
    };

    public void release() {
        synchronized (mLock) {
            itemMap.clear();
            itemMap = null;
        }
        if (BaseHelper.getProcessType() != 5) {
            ((MessageCodes) ServiceCache.getBaseService(8))
                    .unregisterReceiver(mediaMountListener);
        }
    }

    private void startBuildCache() {
        log("starBuildCache mCacheState =" + cacheState);
    }

    /**
     * The caller already holds mLock. The map is cleared first, so entries added earlier by single
     * lookups are replaced by the full list.
     */
    private void parsePackageInfos(List<PackageInfo> aList) {
        long start = System.currentTimeMillis();
        synchronized (mLock) {
            this.itemMap.clear();
            ArrayList pkglist = new ArrayList<String>();
            for (PackageInfo pkgInfo : aList) {
                if (pkgInfo == null) {
                    continue;
                }
                // pkglist keeps the same order as the map inserts. initNameAndMd5Async relies on
                // that order to match labels and md5 values by index.
                pkglist.add(pkgInfo.packageName);
                itemMap.put(pkgInfo.packageName,
                        AppInfoCacheItem.create(pkgInfo, packageManager));
            }
            initNameAndMd5Async(pkglist);
        }
        long end = System.currentTimeMillis();
        log("do pasre cost " + (end -start));
    }

    private void initNameAndMd5Async(final ArrayList<String> pkgNames) {
        if (pkgNames == null) {
            return;
        }
        ((BackgroundWorker) ServiceCache.getBaseService(4)).addTask(
                new Runnable() {

                    @Override
                    public void run() {
                        List<String> labelList = PackageInfoManager.getInstance().getLabels(pkgNames);
                        List<String> md5List = PackageInfoManager.getInstance().getMd5s(pkgNames);
                        // If either list is missing or its length differs from pkgNames, the items
                        // keep no name or md5 value.
                        if (labelList == null || labelList.size() != pkgNames.size() || md5List == null
                                || md5List.size() != pkgNames.size()) {
                            return;
                        }
                        int size = pkgNames.size();
                        for (int i = 0; i < size; i++) {
                            String pkg = pkgNames.get(i);
                            AppInfoCacheItem item = null;
                            // Each item is looked up under the lock, and packages removed since
                            // parsing are skipped. The item fields themselves are written outside
                            // the lock.
                            synchronized (mLock) {
                                item = itemMap.get(pkg);
                            }
                            if (item != null) {
                                item.appName = labelList.get(i);
                                item.md5 = md5List.get(i);
                            }
                        }
                    }
                }, "asyncInitNameAndMd5");
    }

    public boolean isCacheReady() {
        return (cacheState == cacheStateReady) && cacheEnabled;
    }

    /**
     * There are three cases. If the cache is ready and holds pkg, the stored item is returned. If
     * the cache is ready, misses, and the full list has been loaded, null is returned. In every
     * other case the package manager is asked, and any result is stored in the map.
     */
    public AppInfoCacheItem getAppInfoCacheItem(String pkg) {
        AppInfoCacheItem item = null;
        if (isCacheReady()) {
            log("getAppInfoCacheItem cache  ready ,read from cache " + pkg);
            synchronized (mLock) {
                item = itemMap.get(pkg);
            }
            if (item != null) {
                return item;
            }
            if (allItemsLoaded) {
                return null;
            } else {
                // 那么直接再从PackageInfo去查询。
                item = getAppInfoCacheItemFromPm(pkg);
                if (item != null) {
                    // 然后放到Cache中
                    synchronized (mLock) {
                        itemMap.put(item.pkgName, item);
                    }
                }
                return item;
            }
        } else {
            item = getAppInfoCacheItemFromPm(pkg);
            if (item != null) {
                // 然后放到Cache中
                synchronized (mLock) {
                    itemMap.put(item.pkgName, item);
                }
            }
            log("getAppInfoCacheItem cache not ready ,read from PM! pkg =" + pkg);

            // Only an empty, enabled cache triggers startBuildCache here. A building or disabled
            // cache is left alone.
            if (cacheState == cacheStateEmpty && cacheEnabled) {
                startBuildCache();
            }
            return item;
        }

    }

    /**
     * Runs the lookup as a LoopFuture on the logic loop and returns aFuture.getData(). Failed
     * lookups give null: a RuntimeException is reported, and any other exception is dropped.
     */
    private AppInfoCacheItem getAppInfoCacheItemFromPm(final String pkg) {
        final LoopFuture<AppInfoCacheItem> aFuture = new LoopFuture<AppInfoCacheItem>() {

            @Override
            public AppInfoCacheItem getDefaultData() {
                return defaultItem();
            }

            @Override
            public AppInfoCacheItem loadData() {
                return loadItem();
            }

            public AppInfoCacheItem loadItem() {
                AppInfoCacheItem cacheItem = null;
                try {
                    PackageInfo pkgInfo = PackageInfoManager.getInstance().getPackageInfo(pkg,
                            PackageManager.GET_SIGNATURES);
                    log("getAppInfoCacheItemFromPm PackageInfo == null?" + (pkgInfo == null));
                    cacheItem = AppInfoCacheItem.create(pkgInfo, packageManager);
                    log("getAppInfoCacheItemFromPm read from PM Task running pkg =" + pkg
                            + " cacheItem == null?" + (cacheItem == null));
                } catch (RuntimeException e) {
                    ErrorReporter.report(e);
                } catch (Exception e) {
                }
                return cacheItem;
            }

            public AppInfoCacheItem defaultItem() {
                return null;
            }
        };
        aFuture.runOn(LoopFactory.getLogicLoop());
        return aFuture.getData();
    }

    private List<PackageInfo> getPackageInfos() {
        return PackageInfoManager.getInstance().getPackageInfoList();
    }

    /**
     * The whole method holds mLock, so single lookups and package callbacks wait while the map is
     * parsed.
     */
    public ArrayList<AppInfoCacheItem> getAllCacheItem() {
        synchronized (mLock) {
            long start = System.currentTimeMillis();
            // While the cache is disabled, a fresh list is built and the map is left untouched. If
            // that throws a RuntimeException, for example because getPackageInfos returned null,
            // the error is reported and the method falls through to the map path below.
            if (!cacheEnabled) {
                try {
                    List<PackageInfo> aList = getPackageInfos();

                    ArrayList<AppInfoCacheItem> infoList = new ArrayList<AppInfoCacheItem>();
                    for (PackageInfo p : aList) {
                        if (p == null) {
                            continue;
                        }
                        infoList.add(AppInfoCacheItem.create(p, packageManager));
                    }
                    return infoList;
                } catch (RuntimeException e) {
                    ErrorReporter.report(e);
                }
            }
            if (!isCacheReady()) {
                try {
                    parsePackageInfos(getPackageInfos());
                } catch (RuntimeException e) {
                    ErrorReporter.report(e);
                }
                // The state becomes ready even when parsing threw. In that case the map holds
                // whatever was inserted before the failure.
                this.cacheState = cacheStateReady;

                long end = System.currentTimeMillis();
                log("getAllCacheItem from pm cost " + (end - start));
            }
            allItemsLoaded = true;
            // Returns a new list built from the map values, in HashMap iteration order.
            ArrayList<AppInfoCacheItem> resultList = new ArrayList<AppInfoCacheItem>();
            if (!itemMap.isEmpty()) {
                resultList.addAll(itemMap.values());
            }
            return resultList;
        }
    }

    /**
     * pageNo is counted from 1. With 25 items and pageCount 10, page 3 gives start 20, and its end
     * of 30 is clamped to 25, so it returns 5 items. Page 4 gives start 30, which is at least 25,
     * so it returns null. Each call rebuilds the full list through getAllCacheItem.
     */
    public ArrayList<AppInfoCacheItem> getCacheItemsPage(int pageNo, int pageCount) {
        if (pageNo <= 0 || pageCount <= 0) {
            return null;
        }
        ArrayList<AppInfoCacheItem> allList = getAllCacheItem();
        int start = (pageNo - 1) * pageCount;
        if (start >= allList.size()) {
            return null;
        }
        int end = start + pageCount;
        if (end >= allList.size()) {
            end = allList.size();
        }
        ArrayList<AppInfoCacheItem> resultList = new ArrayList<AppInfoCacheItem>();
        resultList.addAll(allList.subList(start, end));
        return resultList;
    }

    public int getCacheSize() {
        synchronized (mLock) {
            return itemMap.size();
        }
    }

    /**
     * Nothing is stored until the cache has left the empty state. If the lookup fails, pkg is
     * mapped to null, and getAppInfoCacheItem treats that entry as a miss.
     */
    public void onPackageAdded(String pkg) {
        log("Cahce onPackageAdded " + pkg);
        if (cacheState != cacheStateEmpty) {
            synchronized (mLock) {
                itemMap.put(pkg, getAppInfoCacheItemFromPm(pkg));
            }
        }
    }

    /**
     * Replaces any existing entry with a fresh lookup, so data from the earlier install is not
     * kept.
     */
    public void onPackageReinstall(String pkg) {
        log("Cahce onPackageReinstall " + pkg);
        if (cacheState != cacheStateEmpty) {
            synchronized (mLock) {
                itemMap.put(pkg, getAppInfoCacheItemFromPm(pkg));
            }
        }
    }

    /**
     * Skipped while the cache is empty, since the next full parse rebuilds the map anyway.
     */
    public void onPackageRemoved(String pkg) {
        log("Cahce onPackageRemoved " + pkg);
        if (cacheState != cacheStateEmpty) {
            synchronized (mLock) {
                itemMap.remove(pkg);
            }
        }
    }

    public boolean isUsable() {
        return cacheUsable;
    }

    private void log(String message) {
        boolean enabled = PhoneInfoSettings.logEnabled;
    }
}
