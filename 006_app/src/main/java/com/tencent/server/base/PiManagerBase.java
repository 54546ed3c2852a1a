/*
 * Loads, tracks and unloads plugins for this process. Plugins come either from jar files through a
 * DexClassLoader or as built-in classes created through the host loader. loadPi2 is the entry
 * point: it picks loadRuPi or loadJarPi2, and loadJarPi2 retries and calls loadPiClass. It then
 * records the context with addLoadedPi and, if asked, runs applyPiState to fire first-load hooks
 * and attach the plugin. loadedPis is guarded by synchronizing on the map itself, and callbacks by
 * the read-write lock. init must run first, because it creates the maps, the host loader at key 0
 * and the lib and dex directories.
 */
package com.tencent.server.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.util.SparseArray;

import com.obvidor.service.ServiceCache;

import com.obvidor.util.PerfLog;

import com.tencent.qqpimsecure.dao.PiInfoDao;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import meri.pluginsdk.IPiInfo;
import meri.pluginsdk.Plugin;
import meri.pluginsdk.PluginBase;
import meri.pluginsdk.PluginCallback;
import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.PluginUtils;
import meri.pluginsdk.PluginLoader;
import meri.pluginsdk.PiUnloadState;

import app.resources.AbstractTask;
import app.resources.AppEnv;
import app.resources.BackgroundWorker;
import app.resources.DualSimManager;
import app.resources.ErrorReporter;
import app.resources.StatReporter;
import app.resources.PhoneNumberUtil;
import app.resources.PrefsStore;
import app.resources.ProviderRegistry;
import app.resources.TaskScheduler;

import pelmelix.common.ModuleListener;
import pelmelix.common.TMSKeys;
import pelmelix.common.TMSModule;
import pelmelix.common.TMSService;
import pelmelix.common.TMSUtils;

public abstract class PiManagerBase
{
  /**
   * Bit tested against checkFlags in queryUnloadState; set to 2 in the static block.
   */
  protected static int FLAG_CHECK_USAGE;
  /**
   * Bit tested against checkFlags in queryUnloadState; set to 1 in the static block.
   */
  protected static int FLAG_KEEP_ACTIVE;
  protected static PiManagerBase sInstance;
  protected static String TAG;
  protected Context context;
  protected ClassLoader classLoader;
  /**
   * Keyed by plugin id, holding at most one context per id; every access except queryUnloadState
   * synchronizes on this map.
   */
  protected Map<Integer, PluginContext2> loadedPis;
  protected PiInfoDao pluginDao;
  /**
   * 0 selects classNameMain and flag bit 0x1, 1 selects classNameSub and flag bit 0x2; other
   * values load no jar class.
   */
  protected int processType;
  protected ModuleListener serviceHolder;
  protected HashMap<Integer, PluginCallback> callbacks;
  public HashMap<Integer, List<PluginCallback>> pendingCallbacks;
  protected String libDir;
  protected String dexDir;
  /**
   * Key 0 holds the host loader; positive loaderKey values share one DexClassLoader among all
   * plugins with that key.
   */
  protected SparseArray<PluginLoader> classLoaders;
  protected Handler handler;
  /**
   * Guards the callbacks map, which dispatchCallback mutates on the work handler thread.
   */
  protected ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
  
  protected Handler mHandler = null;
  protected HandlerThread installThread = null;
  protected Handler workHandler = null;
  
  public static PiManagerBase getInstance()
  {
    return sInstance;
  }
  
  /**
   * Must run before any load, since loadJarPi2 needs classLoader, dexDir and libDir and loadRuPi
   * needs the host loader at key 0.
   */
  public void init(Context context)
  {
    this.context = context;
    this.classLoader = Plugin.class.getClassLoader();
    this.loadedPis = new HashMap<>();
    this.callbacks = new HashMap<>();
    this.pendingCallbacks = new HashMap<>();
    this.classLoaders = new SparseArray<>(2);
    PluginLoader hostLoader = new PluginLoader(this.context, this.classLoader);
    this.classLoaders.append(0, hostLoader);
    this.pluginDao = PiInfoDao.getInstance();
    this.libDir = this.context.getDir("p_lib", 0).getAbsolutePath();
    this.dexDir = this.context.getDir("p_dex", 0).getAbsolutePath();
  }
  
  /**
   * A first context for an id is always stored. A later one replaces the current only if the
   * current version matches neither the new context nor info, and the new one matches info or is
   * newer. Example: current 3, new 5, info 5 gives a replacement; current 5 with info 5 keeps the
   * current.
   */
  void addLoadedPi(IPiInfo info, PluginContext2 piContext)
  {
    if (piContext == null) {
      return;
    }
    synchronized (this.loadedPis)
    {
      int id = piContext.pluginId;
      if (!this.loadedPis.containsKey(id))
      {
        this.loadedPis.put(id, piContext);
      }
      else
      {
        PluginContext2 current = this.loadedPis.get(id);
        if ((current.version != piContext.version) && (current.version != info.version)) {
          if ((piContext.version == info.version) || (piContext.version > current.version)) {
            this.loadedPis.put(id, piContext);
          }
        }
      }
    }
  }
  
  /**
   * Returns the removed context, or null when the id was not loaded.
   */
  public PluginContext2 removeLoadedPi(Integer id)
  {
    PluginContext2 removed;
    synchronized (this.loadedPis)
    {
      removed = this.loadedPis.remove(id);
    }
    return removed;
  }
  
  public PluginContext2 getLoadedPi(int id)
  {
    PluginContext2 piContext;
    synchronized (this.loadedPis)
    {
      this.loadedPis.isEmpty();
      piContext = this.loadedPis.get(id);
    }
    return piContext;
  }
  
  /**
   * With removeLoaded the plugin gets onDestroy, plus onUnload unless keepState, and its context
   * is released. Exceptions thrown by the plugin are swallowed, so the release still runs. Always
   * returns 0.
   */
  protected int unloadPi(IPiInfo info, boolean keepState, boolean removeLoaded, boolean clearContext)
  {
    synchronized (this.loadedPis)
    {
      int id = info.id;
      if (removeLoaded)
      {
        // removeLoadedPi locks loadedPis again; Java monitors are reentrant, so this thread does
        // not block on the lock it already holds.
        PluginContext2 piContext = removeLoadedPi(Integer.valueOf(id));
        if (piContext != null)
        {
          PluginBase plugin = piContext.getPlugin();
          if (plugin != null) {
            try
            {
              plugin.clearContextOnDestroy = clearContext;
              plugin.onDestroy();
              if (!keepState) {
                plugin.onUnload();
              }
            }
            catch (Exception e) {}
          }
          piContext.release();
        }
      }
      if (!keepState)
      {
        // Clearing both process bits makes the next applyPiState in either process call
        // onFirstLoad again; the change is saved through updatePiInfos.
        info.flags &= ~2;
        info.flags &= ~1;
        ArrayList<IPiInfo> list = new ArrayList<>();
        list.add(info);
        PiInfoDao.getInstance().updatePiInfos(list, 2);
      }
      System.gc();
    }
    return 0;
  }
  
  /**
   * Result states: 0 when nothing is loaded for the id, -1 when the plugin must stay, and 0 after
   * a state of 1 passes the flag checks.
   */
  public PiUnloadState queryUnloadState(int pluginId, int checkFlags)
  {
    PluginContext2 piContext = this.loadedPis.get(pluginId);
    PiUnloadState state;
    if (piContext != null)
    {
      PluginBase plugin = piContext.getPlugin();
      PiUnloadState pluginState = null;
      if (plugin != null) {
        pluginState = plugin.getUnloadState();
      }
      // A loaded plugin that reports no state of its own is treated as state 1 and goes through
      // the checks below.
      state = pluginState == null ? new PiUnloadState(1) : pluginState;
    }
    else
    {
      state = new PiUnloadState(0);
    }
    state.pluginId = pluginId;
    if (state.state == 1)
    {
      // With FLAG_KEEP_ACTIVE, the plugin owning the top of the activity stack is kept.
      if ((FLAG_KEEP_ACTIVE & checkFlags) != 0)
      {
        ActivityStack activityStack = (ActivityStack)ServiceCache.getBaseService(2);
        if ((activityStack != null) && (activityStack.getTopPluginId() != -1))
        {
          PluginContext2 topPlugin = activityStack.getTopPlugin();
          if ((topPlugin != null) && (state.pluginId == topPlugin.pluginId))
          {
            state.state = -1;
            return state;
          }
        }
      }
      // With FLAG_CHECK_USAGE, a plugin that still has a pending background task under key (id, 0)
      // is kept.
      if (((FLAG_CHECK_USAGE & checkFlags) != 0) && (((BackgroundWorker)ServiceCache.getBaseService(4)).isPending(TMSKeys.makeKey(state.pluginId, 0L)))) {
        state.state = -1;
      } else {
        state.state = 0;
      }
    }
    return state;
  }
  
  protected int checkPiBatch(SparseArray<IPiInfo> infos, int flags)
  {
    return 0;
  }
  
  /**
   * Returns null when info is null, jar loading is disabled, the file path is null, or loading
   * fails. On success the context is registered and, if applyState is set, first-load hooks and
   * attach run.
   */
  protected PluginContext2 loadPi2(final IPiInfo info, boolean applyState)
  {
    PluginContext2 piContext;
    if (info == null) {
      PerfLog.error(TAG, "loadPi(), pi info is null", null);
      piContext = null;
    } else {
      System.currentTimeMillis();
      if (info.reunion)
      {
        PerfLog.info(TAG, "loadPi(), load reunion pi[" + info.id + "] start");
        piContext = loadRuPi(info, this.processType);
      }
      else
      {
        if (TMSUtils.isDisabled()) {
          return null;
        }
        if (info.filePath == null)
        {
          PerfLog.error(TAG, "loadPi(), load pi[" + info.id + "], pi file path is null", null);
          return null;
        }
        PerfLog.info(TAG, "loadPi(), load jar pi[" + info.id + "] start");
        piContext = loadJarPi2(info, applyState, 2);
        
        // The seed falls back to 0 when the device id is missing or not numeric; the time is added
        // either way.
        long seed = 0L;
        try
        {
          seed = Long.parseLong(PhoneNumberUtil.getDeviceId(QQSecureApplication.getContext()));
        }
        catch (Throwable e) {}
        // reports the load result for a small random sample of loads
        if (new Random(seed + System.currentTimeMillis()).nextInt(100000) == 99)
        {
          // The reported text is the result code and the id, e.g. "-1;115" for a failed load of
          // plugin 115 or "0;115" for a success.
          final StringBuilder result = new StringBuilder().append(piContext != null ? 0 : -1).append(";").append(info.id);
          ((TaskScheduler)ServiceCache.getBaseService(7)).submitTask(new AbstractTask()
          {
            @Override
            public void run()
            {
              // Each process type reports under its own event code; other process types send
              // nothing.
              if (PiManagerBase.this.processType == 0) {
                StatReporter.sendSingleString(AppEnv.getInstance().getContext(), 29385, result.toString(), 4);
              } else if (PiManagerBase.this.processType == 1) {
                StatReporter.sendSingleString(AppEnv.getInstance().getContext(), 29386, result.toString(), 4);
              }
            }
            
            @Override
            public String getName()
            {
              return "saveMeriLoad";
            }
          }, 1, 1);
        }
        
        // A failed load of an info whose state is 1 and whose file is gone resets downloadStatus
        // to 0 and empties filePath in memory; this method does not persist the change.
        if ((piContext == null) && (info != null) && (info.filePath != null) && (!info.reunion) && (info.state == 1) && (!new File(info.filePath).exists()))
        {
          info.downloadStatus = 0;
          info.filePath = "";
          PerfLog.error(TAG, "loadPi(), load pi[" + info.id + "], pi file not exists, set to NOT_DOWNLOADED", null);
        }
      }
      if (piContext == null)
      {
        PerfLog.error(TAG, "loadPi(), load pi[" + info.id + "], failed", null);
        piContext = null;
      }
      else
      {
        ((TaskScheduler)ServiceCache.getBaseService(7)).submitTask(new AbstractTask()
        {
          @Override
          public void run()
          {
            try
            {
              ErrorReporter.addPlugin(BaseHelper.getContext(), String.valueOf(info.id), String.valueOf(info.version), info.extra);
            }
            catch (Exception e) {}
          }
          
          @Override
          public String getName()
          {
            return "CrashReport.addPlugin";
          }
        }, 1, 1);
        
        // addLoadedPi may keep an earlier context for this id, yet the new piContext is still
        // returned and gets applyPiState.
        addLoadedPi(info, piContext);
        if (applyState) {
          applyPiState(info, piContext);
        }
        PerfLog.info(TAG, "loadPi(), load pi[" + info.id + "] end");
      }
    }
    return piContext;
  }
  
  /**
   * attempts counts total tries. With 2: first try, then if it returns null, sleep 300 ms and
   * recurse with 1, which tries once more and stops at 0. Any throwable during a try counts as a
   * failure.
   */
  PluginContext2 loadJarPi2(IPiInfo info, boolean applyState, int attempts)
  {
    PluginContext2 piContext = null;
    if (attempts <= 0) {
      return piContext;
    }
    attempts -= 1;
    try
    {
      PluginLoader loader = null;
      // A loader cached under a positive loaderKey is reused, so plugins sharing a key see the
      // same loaded classes; key 0 or below always builds a fresh loader.
      if (info.loaderKey > 0) {
        loader = this.classLoaders.get(info.loaderKey);
      }
      if (loader == null)
      {
        DexClassLoader dexClassLoader = new DexClassLoader(info.filePath, this.dexDir, this.libDir, this.classLoader);
        loader = new PluginLoader(info.filePath, this.context, dexClassLoader);
        if (info.loaderKey > 0) {
          this.classLoaders.put(info.loaderKey, loader);
        }
      }
      piContext = loadPiClass(info, this.processType, loader);
    }
    catch (Throwable e) {}
    if ((piContext == null) && (attempts > 0))
    {
      try
      {
        Thread.sleep(300L);
      }
      catch (InterruptedException e) {}
      PerfLog.info(TAG, "loadJarPi(), retry load jar pi[" + info.id + "]");
      piContext = loadJarPi2(info, applyState, attempts);
    }
    return piContext;
  }
  
  /**
   * Tests this process's flag bit. If it is unset, onFirstLoad runs and the bit is set. Its second
   * argument is true only when no process has loaded the plugin before, since info.loaded is set
   * afterwards. attach then runs on every call.
   */
  protected void applyPiState(IPiInfo info, PluginContext2 piContext)
  {
    PluginBase plugin = piContext.getPlugin();
    if (null == plugin) {
      return;
    }
    System.currentTimeMillis();
    int i;
    if (this.processType == 1) {
      i = (info.flags & 0x2) != 0 ? 1 : 0;
    } else {
      i = (info.flags & 0x1) != 0 ? 1 : 0;
    }
    if (i == 0)
    {
      plugin.onFirstLoad(piContext, !info.loaded);
      if (this.processType == 1)
      {
        info.flags |= 0x2;
        // For id 161 the flags are overwritten with a fixed value instead of OR-ing in the bit.
        if (161 == info.id) {
          info.flags = -1;
        }
      }
      else
      {
        info.flags |= 0x1;
        if (161 == info.id) {
          info.flags = 3;
        }
      }
      info.loaded = true;
    }
    System.currentTimeMillis();
    try
    {
      // An IncompatibleClassChangeError from attach is ignored; any other throwable is rethrown
      // wrapped in RuntimeException.
      plugin.attach(piContext);
    }
    catch (Throwable e)
    {
      e.getMessage();
      if (!(e instanceof IncompatibleClassChangeError)) {
        throw new RuntimeException(e);
      }
    }
  }
  
  /**
   * Returns null without throwing when the jar file does not exist. The class must have a public
   * no-argument constructor for newInstance to succeed.
   */
  protected PluginContext2 loadPiClass(IPiInfo info, int type, PluginLoader loader)
    throws ClassNotFoundException, IllegalAccessException, InstantiationException
  {
    PluginContext2 piContext = null;
    String path = info.filePath;
    if (!new File(path).exists()) {
      return piContext;
    }
    String className = null;
    if (type == 0) {
      className = info.classNameMain;
    } else if (type == 1) {
      className = info.classNameSub;
    }
    piContext = new PluginContext2(loader);
    Plugin plugin = (Plugin)loader.getClassLoader().loadClass(className).newInstance();
    piContext.pluginId = info.id;
    piContext.version = info.version;
    plugin.setProperty("p.id", info.id);
    plugin.setProperty("p.rt", info.pluginType);
    piContext.setPlugin((PluginBase)plugin);
    // The package name comes from parsing the archive itself and is null when the archive cannot
    // be parsed.
    PackageInfo packageInfo = loader.getContext().getPackageManager().getPackageArchiveInfo(path, 0);
    piContext.packageName = (packageInfo != null ? packageInfo.packageName : null);
    return piContext;
  }
  
  /**
   * Built-in plugins use the host loader at key 0 and take the host package name instead of
   * reading an archive. Returns null for a null or non-reunion info, an unknown id or process
   * type, or any exception.
   */
  protected PluginContext2 loadRuPi(IPiInfo info, int type)
  {
    PluginContext2 piContext = null;
    if (info == null)
    {
      PerfLog.error(TAG, "parserImplictRuPlugin(), load ru pi[" + (info != null ? (Object)Integer.valueOf(info.id) : "null"), null);
      return piContext;
    }
    if (!info.reunion) {
      return piContext;
    }
    try
    {
      PluginLoader hostLoader = this.classLoaders.get(0);
      PluginContext2 ruContext = new PluginContext2(hostLoader);
      int simMode;
      // The registry receives 2 when dual SIM is enabled and 1 otherwise.
      if (DualSimManager.getInstance(QQSecureApplication.getContext()).isDualSimEnabled()) {
        simMode = 2;
      } else {
        simMode = 1;
      }
      Plugin plugin;
      if (type == 0) {
        plugin = PluginRegistry.createPlugin(info.id, simMode);
      } else if (type == 1) {
        plugin = PluginRegistry.createPluginUd(info.id, simMode);
      } else {
        plugin = null;
      }
      if (plugin == null)
      {
        PerfLog.error(TAG, "parserImplictRuPlugin(), load ru pi[" + info.id + "], classname is null", null);
      }
      else
      {
        ruContext.pluginId = info.id;
        ruContext.version = info.version;
        
        plugin.setProperty("p.id", ruContext.pluginId);
        plugin.setProperty("p.rt", info.pluginType);
        ruContext.setPlugin((PluginBase)plugin);
        ruContext.packageName = hostLoader.getContext().getPackageName();
        piContext = ruContext;
      }
    }
    catch (Exception e)
    {
      PerfLog.error(TAG, "parserImplictRuPlugin(), load ru pi[" + info.id + "], err: " + e.getMessage(), null);
      piContext = null;
    }
    return piContext;
  }
  
  /**
   * The default returns -4; subclasses override to handle requests.
   */
  public int handleRequest(Bundle request, Bundle response)
  {
    return -4;
  }
  
  public int handleBundleRequest(int pluginId, int command, int flags, Bundle request, Bundle response)
  {
    return -4;
  }
  
  public void onCallback(int event, int action, PiCallbackShell callbackShell) {}
  
  public void onCallbackEx(int source, int callbackType, int event, int action, PiCallbackShell callbackShell) {}
  
  /**
   * All work runs on BaseHelper's work handler. Action 65537 registers the callback under its id,
   * 65538 removes it, and other actions leave the map alone. Callback type 1 goes to onCallback;
   * any other type goes to onCallbackEx with source 1.
   */
  public void dispatchCallback(final int callbackType, final int event, final int action, final PluginCallback callback)
  {
    if (callback == null) {
      return;
    }
    Runnable task = new Runnable()
    {
      @Override
      public void run()
      {
        int id = callback.getId();
        PiManagerBase.this.lock.writeLock().lock();
        try
        {
          if (action == 65537) {
            PiManagerBase.this.callbacks.put(id, callback);
          } else if (action == 65538) {
            PiManagerBase.this.callbacks.remove(Integer.valueOf(id));
          }
        }
        finally
        {
          PiManagerBase.this.lock.writeLock().unlock();
        }
        PiCallbackShell callbackShell = new PiCallbackShell(callback);
        if (callbackType == 1) {
          PiManagerBase.this.onCallback(event, action, callbackShell);
        } else {
          PiManagerBase.this.onCallbackEx(1, callbackType, event, action, callbackShell);
        }
      }
    };
    BaseHelper.getWorkHandler().post(task);
  }
  
  public int handleMessage2(int pluginId, int command, int flags, Message message)
  {
    return -4;
  }
  
  public void onPiEvent(int pluginId, int event, int flags, Bundle data, int arg1, int arg2, boolean sync) {}
  
  public void onPiEventAsync(int pluginId, int event, int flags, Bundle data, int arg1, int arg2, boolean sync) {}
  
  public void onPiData(int pluginId, Bundle data, int flags, boolean sync) {}
  
  public abstract void onPiCommand(int command, Bundle data);
  
  public void onPiStatus(int pluginId, int status, int flags, boolean sync, Bundle data, int extra) {}
  
  /**
   * True only for info state 2 or 3; a missing info maps to -1 and gives false.
   */
  public boolean isPiEnabled(int pluginId)
  {
    IPiInfo info = PiInfoDao.getInstance().getPiInfo(pluginId);
    int status = info != null ? info.state : -1;
    return status == 2 || status == 3;
  }
  
  /**
   * Even ids share the store of the odd id below them: 162 and 161 both use "161". Negative ids
   * return null.
   */
  public PrefsStore getPiConfig(int pluginId)
  {
    if (pluginId < 0) {
      return null;
    }
    String name = "" + pluginId;
    if (pluginId % 2 == 0) {
      name = "" + (pluginId - 1);
    }
    return ((ProviderRegistry)ServiceCache.getService(9, pluginId)).getProviderB(name);
  }
  
  public String buildKey(int pluginId, String key)
  {
    return pluginId + key;
  }
  
  /**
   * Creates the per-plugin directory under the files dir on demand, so the returned path is never
   * null.
   */
  public String getPiDir(int pluginId)
  {
    String path = this.context.getFilesDir() + File.separator + pluginId;
    File dir = new File(path);
    if (!dir.exists()) {
      dir.mkdir();
    }
    return path;
  }
  
  /**
   * Mask bit 0x2 clears the plugin's config store, and bit 0x4 deletes the entries directly inside
   * its directory. File.delete fails on non-empty subdirectories, so those remain.
   */
  public void clearPiData(int pluginId, int mask)
  {
    if ((mask & 0x2) != 0)
    {
      PrefsStore store = getPiConfig(pluginId);
      if (store != null) {
        store.clear();
      }
    }
    if ((mask & 0x4) == 0) {
      return;
    }
    String dirPath = getPiDir(pluginId);
    if (dirPath != null)
    {
      File dir = new File(dirPath);
      if (dir.exists())
      {
        File[] files = dir.listFiles();
        if (files != null)
        {
          int count = files.length;
          int i = 0;
          while (i < count)
          {
            files[i].delete();
            i += 1;
          }
        }
      }
    }
  }
  
  /**
   * workHandler is not assigned in init, so a subclass must set it before this is called. The
   * message is built and delivered on that handler's thread.
   */
  protected void postMessage(final PluginCallback callback, final int what, final int arg1, final int arg2)
  {
    if (callback == null) {
      return;
    }
    this.workHandler.post(new Runnable()
    {
      @Override
      public void run()
      {
        Message message = new Message();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        if (callback != null) {
          callback.handleMessage(message);
        }
      }
    });
  }
  
  public static final TMSModule attachService(TMSModule module)
  {
    return TMSService.attachModule(module);
  }
  
  public static final TMSModule attachServiceWithIntent(TMSModule module, Intent intent)
  {
    return TMSService.attachModuleWithIntent(module, intent);
  }
  
  public static final void releaseService(Class<? extends TMSModule> moduleClass)
  {
    TMSService.unregisterModule(moduleClass);
  }
  
  public static final void detachService(TMSModule module)
  {
    TMSService.unregisterModule(module.getClass());
  }
  
  /**
   * Drops the shared listener, so the next bindService creates a new one.
   */
  public final void unbindService(Class<? extends TMSModule> moduleClass)
  {
    TMSService.unbindModule(moduleClass, this.serviceHolder);
    this.serviceHolder = null;
  }
  
  /**
   * One ModuleListener is created lazily and shared by every binding until unbindService clears
   * it.
   */
  public final IBinder bindService(Class<? extends TMSModule> moduleClass)
  {
    if (this.serviceHolder == null) {
      this.serviceHolder = new ModuleListener(PiManagerBase.class);
    }
    return TMSService.bindModule(moduleClass, this.serviceHolder);
  }
  
  static
  {
    TAG = "BasePiManager";
    
    FLAG_KEEP_ACTIVE = 1;
    
    FLAG_CHECK_USAGE = 2;
  }
  
  /**
   * Orders by ascending priority, and within equal priority by descending order. Priority 1 sorts
   * before 2; with equal priority, order 5 sorts before order 3, since 3 - 5 is negative.
   */
  public class PiInfoComparator
    implements Comparator
  {
    public PiInfoComparator() {}
    
    @Override
    public int compare(Object first, Object second)
    {
      return compareByPriority((IPiInfo)first, (IPiInfo)second);
    }
    
    public int compareByPriority(IPiInfo first, IPiInfo second)
    {
      if (second.priority > first.priority) {
        return -1;
      }
      if (second.priority < first.priority) {
        return 1;
      }
      return second.order - first.order;
    }
  }
  
  public static class PiLoadRequest
  {
    /**
     * -1 means no load type has been set.
     */
    public int type = -1;
    public PluginUtils.InstallInfo installInfo = null;
    public PluginCallback callback = null;
  }
}
