/*
 * Reports per-package cache sizes to a listener and clears all app caches, through one lazily
 * created shared instance. A scan takes package names either from the app list service or from the
 * caller's CacheInfo list, skips ignored packages, and asks MemoryInfo for each PackageStats. Each
 * result is reported between onScanStart and onScanFinished. The isScanning flag is shared:
 * cancelScan and both clear methods reset it, and every scan loop checks it before each package
 * and stops without onScanFinished. Scan loops hold the class lock, so only one runs at a time,
 * while isClearing keeps clears from overlapping and the async variants queue the same work on
 * background services.
 */
package com.tencent.qqpimsecure.service;

import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.RemoteException;

import com.obvidor.service.ServiceCache;
import com.tencent.qqpimsecure.dao.DaoFactory;
import com.tencent.server.base.QQSecureApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.resources.AbstractTask;
import app.resources.AppInfo2;
import app.resources.BackgroundWorker;
import app.resources.ManagerRegistry;
import app.resources.MemoryInfo;
import app.resources.MemoryService;
import app.resources.ProcessEventHandler;
import app.resources.TaskScheduler;

public class PackageCacheManager
{
  private static PackageCacheManager sInstance;
  /**
   * Set when a scan is requested and reset when it finishes or by cancelScan; scan loops poll it
   * between packages.
   */
  private boolean isScanning;
  private boolean scanDisabled;
  /**
   * True from a clear request until its observer has been told, so repeat requests in that window
   * are dropped.
   */
  private boolean isClearing;
  private final PackageManager packageManager = QQSecureApplication.getContext().getPackageManager();
  private final MemoryInfo memoryInfo = ManagerRegistry.getManager(MemoryService.class).getMemoryInfo();
  // Packages that are skipped while scanning
  private final String[] ignoredPackages = DaoFactory.getCompatDao().getIgnoredPackages();
  
  private PackageCacheManager() {}
  
  /**
   * The unlocked test skips the lock once the instance exists; the test inside the lock stops two
   * racing first callers from both constructing one.
   */
  public static PackageCacheManager getInstance()
  {
    if (sInstance == null) {
      synchronized (PackageCacheManager.class)
      {
        if (sInstance == null) {
          sInstance = new PackageCacheManager();
        }
      }
    }
    return sInstance;
  }
  
  private ArrayList<String> getInstalledPackageNames()
  {
    // Keeps the order of the service's app list and any duplicate names it contains.
    List localList = ((ProcessEventHandler)ServiceCache.getBaseService(12)).getAppList(2, 2);
    ArrayList<String> localArrayList = new ArrayList<String>();
    Iterator localIterator = localList.iterator();
    while (localIterator.hasNext()) {
      localArrayList.add(((AppInfo2)localIterator.next()).getPackageName());
    }
    return localArrayList;
  }
  
  /**
   * Linear equality search; an empty ignore list ignores nothing, and a null name matches nothing.
   */
  private boolean isIgnoredPackage(String paramString)
  {
    String[] arrayOfString = this.ignoredPackages;
    int i = arrayOfString.length;
    boolean bool = false;
    for (int j = 0; j < i; j++)
    {
      if (arrayOfString[j].equals(paramString))
      {
        bool = true;
        break;
      }
    }
    return bool;
  }
  
  /**
   * Only clears the flag; a running loop stops at its next package check and returns without
   * calling onScanFinished.
   */
  public void cancelScan()
  {
    this.isScanning = false;
  }
  
  /**
   * Runs on the caller's thread. A call made while another clear runs does nothing and never
   * notifies its observer, and the observer gets a null package name with clearAllCache's result.
   */
  public void clearCache(IPackageDataObserver paramIPackageDataObserver)
  {
    if (!this.isClearing)
    {
      cancelScan();
      this.isClearing = true;
      boolean bool = this.memoryInfo.clearAllCache();
      if (paramIPackageDataObserver != null) {
        try
        {
          paramIPackageDataObserver.onRemoveCompleted(null, bool);
        }
        catch (RemoteException localRemoteException)
        {
          localRemoteException.printStackTrace();
        }
      }
      this.isClearing = false;
    }
  }
  
  /**
   * isClearing is set before the task is queued, so calls made before it runs are dropped too; the
   * task resets it after the observer callback, which runs on the worker thread.
   */
  public void clearCacheAsync(final IPackageDataObserver paramIPackageDataObserver)
  {
    if (!this.isClearing)
    {
      cancelScan();
      this.isClearing = true;
      ((BackgroundWorker)ServiceCache.getBaseService(4)).addTask(new Runnable()
      {
        @Override
        public void run()
        {
          boolean bool = PackageCacheManager.this.memoryInfo.clearAllCache();
          try
          {
            if (paramIPackageDataObserver != null) {
              paramIPackageDataObserver.onRemoveCompleted(null, bool);
            }
          }
          catch (RemoteException localRemoteException)
          {
            localRemoteException.printStackTrace();
          }
          PackageCacheManager.this.isClearing = false;
        }
      }, null);
    }
  }
  
  /**
   * Synchronous; when scanDisabled is set or there is no listener it returns without any callback.
   * onScanStart gets the count before ignored packages are removed, so with 10 installed and 2
   * ignored the listener sees 10, then 8 items.
   */
  public void scanAll(CacheScanListener paramCacheScanListener)
  {
    if ((this.scanDisabled) || (paramCacheScanListener == null)) {
      return;
    }
    this.isScanning = true;
    List<String> localList = getInstalledPackageNames();
    paramCacheScanListener.onScanStart(localList.size());
    // The list is fetched and onScanStart called before the lock is taken, so a second scan
    // waiting here has already announced its count.
    synchronized (PackageCacheManager.class)
    {
      Iterator<String> localIterator = localList.iterator();
      while (localIterator.hasNext())
      {
        String str = localIterator.next();
        if (!this.isScanning) {
          return;
        }
        if (!isIgnoredPackage(str))
        {
          // A null PackageStats leaves cacheSize at 0, so the listener can't tell missing stats
          // from an empty cache.
          PackageStats localPackageStats = this.memoryInfo.getPackageStats(str);
          CacheInfo localCacheInfo = new CacheInfo();
          if (localPackageStats != null) {
            localCacheInfo.cacheSize = localPackageStats.cacheSize;
          }
          localCacheInfo.packageName = str;
          paramCacheScanListener.onItemScanned(localCacheInfo);
        }
      }
      this.isScanning = false;
      paramCacheScanListener.onScanFinished();
    }
  }
  
  /**
   * Returns at once; scanAll runs later on the task scheduler and repeats the disabled and
   * listener checks there.
   */
  public void scanAllAsync(final CacheScanListener paramCacheScanListener)
  {
    if ((this.scanDisabled) || (paramCacheScanListener == null)) {
      return;
    }
    this.isScanning = true;
    ((TaskScheduler)ServiceCache.getBaseService(7)).submitTask(new AbstractTask()
    {
      @Override
      public void run()
      {
        PackageCacheManager.this.scanAll(paramCacheScanListener);
      }
      
      @Override
      public String getName()
      {
        return "INIT.scanAllCacheDataAsync";
      }
    }, 1);
  }
  
  /**
   * Writes cacheSize into the caller's own CacheInfo objects rather than new ones, so paramList
   * must be non-null; ignored entries are neither updated nor reported.
   */
  public void scanList(CacheScanListener paramCacheScanListener, List<CacheInfo> paramList)
  {
    if ((this.scanDisabled) || (paramCacheScanListener == null)) {
      return;
    }
    this.isScanning = true;
    paramCacheScanListener.onScanStart(paramList.size());
    synchronized (PackageCacheManager.class)
    {
      Iterator<CacheInfo> localIterator = paramList.iterator();
      while (localIterator.hasNext())
      {
        CacheInfo localCacheInfo = localIterator.next();
        if (!this.isScanning) {
          return;
        }
        if (!isIgnoredPackage(localCacheInfo.packageName))
        {
          PackageStats localPackageStats = this.memoryInfo.getPackageStats(localCacheInfo.packageName);
          // Without stats, the entry keeps whatever cacheSize it already held.
          if (localPackageStats != null) {
            localCacheInfo.cacheSize = localPackageStats.cacheSize;
          }
          paramCacheScanListener.onItemScanned(localCacheInfo);
        }
      }
      this.isScanning = false;
      paramCacheScanListener.onScanFinished();
    }
  }
  
  /**
   * The list is read later on the worker thread, so it must stay unchanged until the scan
   * finishes.
   */
  public void scanListAsync(final CacheScanListener paramCacheScanListener, final List<CacheInfo> paramList)
  {
    if ((this.scanDisabled) || (paramCacheScanListener == null)) {
      return;
    }
    this.isScanning = true;
    ((BackgroundWorker)ServiceCache.getBaseService(4)).addTask(new Runnable()
    {
      @Override
      public void run()
      {
        PackageCacheManager.this.scanList(paramCacheScanListener, paramList);
      }
    }, null);
  }
  
  /**
   * Callbacks run on the scanning thread: onScanStart, then onItemScanned for each reported
   * package, then onScanFinished unless the scan was cancelled.
   */
  public static abstract interface CacheScanListener
  {
    public abstract void onItemScanned(PackageCacheManager.CacheInfo paramCacheInfo);
    
    public abstract void onScanFinished();
    
    public abstract void onScanStart(int paramInt);
  }
  
  /**
   * cacheSize is in bytes, as PackageStats reports it, and stays 0 on a new instance until stats
   * are found.
   */
  public static class CacheInfo
  {
    public long cacheSize;
    public String packageName;
  }
}
