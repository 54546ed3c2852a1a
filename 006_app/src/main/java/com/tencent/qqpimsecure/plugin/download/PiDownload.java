package com.tencent.qqpimsecure.plugin.download;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.model.AppDownloadTask;
import com.tencent.qqpimsecure.plugin.download.view.DialogNoSdSpace;
import com.tencent.qqpimsecure.plugin.download.view.DialogNoWifiNotes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import meri.pluginsdk.ForegroundPlugin;
import meri.pluginsdk.PluginCallback;
import meri.pluginsdk.PluginConstants;
import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.PluginTask;

import app.resources.MessageCodes;
import app.resources.NotificationHost;
import app.resources.BackgroundWorker;
import app.resources.HotWordBinder;
import app.resources.DownloadHelper;
import app.resources.ConfigConstants;
import app.resources.PluginHost;
import app.resources.DownloadPluginTask;
import app.resources.AppDownloadService;
import app.resources.DownloadReporter2;
import app.resources.DeviceInfo4;
import app.resources.NetworkState;
import app.resources.StatReporter;

import pelmelix.common.TMSService;
import pelmelix.common.ModuleListener;
import pelmelix.common.TMSModule;

import uilib.components.DesktopBaseView;
import uilib.components.ToastHelper;

public class PiDownload extends ForegroundPlugin
{
  private static boolean DEBUG = true;
  /**
   * Created lazily by getInstance, and replaced by attach(PluginContext2) with the instance the
   * framework attaches; no locking guards it.
   */
  private static PiDownload sInstance = null;
  /**
   * Null until the first initTaskManager call binds a manager; a keyed bind replaces it with the
   * newly returned one.
   */
  private HotWordBinder<AppDownloadTask> taskManager;
  /**
   * Registered once by initTaskManager and set back to null only after releaseServiceIfIdle stops
   * the service, so the next initTaskManager call registers a fresh one.
   */
  private TMSModule downloadService;
  /**
   * Maps a PluginCallback id to its listener wrapper; every read and write synchronizes on the map
   * itself.
   */
  Map<Integer, ScanDetailPage> callbackMap = new HashMap();
  private ArrayList<ModuleListener> serviceKeys = new ArrayList();
  /**
   * 31457280 bytes is 30 MB (30 * 1024 * 1024); the same literal is repeated throughout the class
   * as the default size and reserve.
   */
  private final long minSpaceBytes = 31457280L;
  /**
   * Serializes the add and enqueue paths in the runnables and addAndStartTasks, so a duplicate
   * check and the add that follows it cannot interleave with another add.
   */
  private Object mLock = new Object();
  /**
   * Registered in attach for message codes 1019 and 1020; both codes trigger the same report, and
   * any other code is ignored.
   */
  private MessageCodes.IntentReceiver taskListener = new MessageCodes.IntentReceiver()
  {
    @Override
    public void onReceive(int paramInt, Intent paramIntent)
    {
      switch (paramInt)
      {
      default: 
        return;
      case 1019: 
      case 1020: 
        DownloadReporter2.getInstance().sendReport(null);
        return;
      }
    }
  };
  
  /**
   * Only creates an instance when none exists yet; once attach has run, this returns the attached
   * plugin.
   */
  public static PiDownload getInstance()
  {
    if (sInstance == null) {
      sInstance = new PiDownload();
    }
    return sInstance;
  }
  
  @Override
  public void attach(PluginContext2 paramPluginContext2, boolean paramBoolean)
  {
    super.attach(paramPluginContext2, paramBoolean);
  }
  
  @Override
  public void onUnload()
  {
    super.onUnload();
  }
  
  /**
   * Points sInstance at this attached object, so code using getInstance().getContext() gets a live
   * context, then attaches PluginHost and subscribes taskListener to both message codes on context
   * service 8.
   */
  @Override
  public void attach(PluginContext2 paramPluginContext2)
  {
    super.attach(paramPluginContext2);
    
    sInstance = this;
    
    PluginHost.getInstance().attach(paramPluginContext2);
    
    MessageCodes localMessageCodes = (MessageCodes)getContext().getService(8);
    localMessageCodes.addReceiver(1020, this.taskListener);
    localMessageCodes.addReceiver(1019, this.taskListener);
  }
  
  /**
   * pauseAllTasks runs before PluginHost is released and before the superclass tears down, while
   * the context and its notification service are still reachable.
   */
  @Override
  public void onDestroy()
    throws Exception
  {
    pauseAllTasks();
    PluginHost.getInstance().release();
    super.onDestroy();
  }
  
  /**
   * The plugin provides no page frames.
   */
  @Override
  public uilib.frame.BasePage createFrame(int paramInt, Activity paramActivity)
  {
    return null;
  }
  
  @Override
  public List<PluginTask> getPluginTasks()
  {
    ArrayList localArrayList = new ArrayList();
    localArrayList.add(new DownloadPluginTask());
    return localArrayList;
  }
  
  /**
   * Only ids 10682370 and 10682369 produce a view, and only with a non-null bundle; anything else
   * returns null. The no-space dialog reads "intent_show_deskstyle" from the bundle and defaults
   * it to true.
   */
  @Override
  public DesktopBaseView createDesktopView(int paramInt, Bundle paramBundle, Activity paramActivity)
  {
    Object localObject = null;
    if (paramBundle != null) {
      switch (paramInt)
      {
      case 10682370: 
        localObject = new DialogNoSdSpace(paramBundle, paramActivity, paramBundle != null ? paramBundle.getBoolean("intent_show_deskstyle", true) : true);
        break;
      case 10682369: 
        localObject = new DialogNoWifiNotes(paramBundle, paramActivity);
      }
    }
    return (DesktopBaseView)localObject;
  }
  
  @Override
  public int handleRequest(int paramInt, Bundle paramBundle1, Bundle paramBundle2)
  {
    int i = 0;
    if ((paramBundle1 != null) && (paramBundle2 != null)) {
      switch (paramBundle1.getInt("todo"))
      {
      default: 
        i = -4;
        break;
      case 10682369: 
      case 10682370: 
      case 10682371: 
        initTaskManager(null);
        if (this.taskManager != null)
        {
          // putParcelableArrayList takes an ArrayList, so the manager's List is copied into one;
          // an unbound manager yields an empty list instead of no key.
          List localList2 = this.taskManager.getAllTasks();
          
          ArrayList localArrayList2 = new ArrayList();
          localArrayList2.addAll(localList2);
          paramBundle2.putParcelableArrayList("ret", localArrayList2);
        }
        else
        {
          paramBundle2.putParcelableArrayList("ret", new ArrayList());
        }
        break;
      case 10682372: 
      case 10682373: 
      case 10682374: 
      case 10682375: 
      case 10682376: 
      case 10682377: 
      case 10682378: 
      case 10682379: 
      case 10682380: 
        String str = DownloadHelper.getInstance().getTaskFilePath((AppDownloadTask)paramBundle1.getParcelable("networkLoadTask"));
        
        paramBundle2.putString("ret", str);
        break;
      case 10682381: 
        float f = DownloadHelper.getInstance().getProgress((AppDownloadTask)paramBundle1.getParcelable("networkLoadTask"));
        
        paramBundle2.putFloat("ret", f);
        break;
      case 10682382: 
      case 10682383: 
      case 10682384: 
        AppDownloadTask localAppDownloadTask = (AppDownloadTask)paramBundle1.getParcelable("networkLoadTask");
        if (localAppDownloadTask != null) {
          paramBundle2.putBoolean("ret", DownloadReporter2.getInstance().tryPluginInstall(localAppDownloadTask, true, true));
        }
        break;
      }
    } else {
      i = -3;
    }
    return i;
  }
  
  @Override
  public void onReply(int paramInt, Bundle paramBundle, final PluginConstants.BundleCallback paramBundleCallback)
  {
    if (paramBundle == null) {
      return;
    }
    Object localObject;
    switch (paramBundle.getInt("todo"))
    {
    case 10682381: 
    default: 
      break;
    // Binding with the caller's "serviceConnection" key runs on the worker; initTaskManager
    // records the key in serviceKeys so a later unbind can find it.
    case 10682369: 
      localObject = (BackgroundWorker)getInstance().getContext().getService(4);
      final String str5 = paramBundle.getString("serviceConnection");
      ((BackgroundWorker)localObject).execute(new Runnable()
      {
        public void run()
        {
          PiDownload.this.initTaskManager(str5);
        }
      }, "BIND_DOWNLOAD_SERVICE");
      break;
    // Only the first listener whose key matches is unbound and removed, so two binds with one key
    // need two unbinds. The service is stopped only if releaseServiceIfIdle then finds it idle.
    case 10682370: 
      localObject = (BackgroundWorker)getInstance().getContext().getService(4);
      final String str6 = paramBundle.getString("serviceConnection");
      ((BackgroundWorker)localObject).execute(new Runnable()
      {
        public void run()
        {
          synchronized (serviceKeys)
          {
            for (int i = 0; i < serviceKeys.size(); i++) {
              if (((ModuleListener)serviceKeys.get(i)).getKey().equals(str6))
              {
                TMSService.unbindService(AppDownloadService.class, (ModuleListener)serviceKeys.get(i));
                serviceKeys.remove(i);
                break;
              }
            }
          }
          releaseServiceIfIdle();
        }
      }, "unbind download service");
      break;
    // The space check runs here with the task's silent flag, which suppresses the toast and
    // dialog. The add itself happens on the worker, where SingleTaskRunnable checks again under
    // mLock for a same-package task.
    case 10682372: 
      localObject = (AppDownloadTask)paramBundle.getParcelable("networkLoadTask");
      
      initTaskManager(null);
      if ((localObject != null) && (checkSdSpace(getTaskSize((AppDownloadTask)localObject), ((AppDownloadTask)localObject).isSilent(), false, 31457280L)))
      {
        BackgroundWorker localBackgroundWorker1 = (BackgroundWorker)getInstance().getContext().getService(4);
        localBackgroundWorker1.execute(new SingleTaskRunnable((AppDownloadTask)localObject), "StartThread");
      }
      break;
    // The stored task is looked up by taskId, first among failed tasks and then among paused ones;
    // a task in any other state is not resumed here.
    case 10682373: 
      localObject = (AppDownloadTask)paramBundle.getParcelable("networkLoadTask");
      
      initTaskManager(null);
      if ((localObject != null) && (checkSdSpace(getTaskSize((AppDownloadTask)localObject), ((AppDownloadTask)localObject).isSilent(), false, 31457280L)))
      {
        AppDownloadTask localAppDownloadTask = findTaskById(this.taskManager.getFailedTasks(), ((AppDownloadTask)localObject).taskId);
        if (localAppDownloadTask == null) {
          localAppDownloadTask = findTaskById(this.taskManager.getPausedTasks(), ((AppDownloadTask)localObject).taskId);
        }
        if (localAppDownloadTask != null)
        {
          // The caller's downloadMode overrides the stored one, so a resume can switch mode.
          if (localAppDownloadTask.downloadMode != ((AppDownloadTask)localObject).downloadMode) {
            localAppDownloadTask.downloadMode = ((AppDownloadTask)localObject).downloadMode;
          }
          // The flag is true only for a silent task of download type 1; it is passed to
          // resumeTask, and when true the first silent running task of another type is paused as
          // well.
          boolean bool = (localAppDownloadTask.isSilent()) && (localAppDownloadTask.getDownloadType() == 1);
          this.taskManager.resumeTask(localAppDownloadTask, bool);
          if (bool) {
            startNextWaitingTask();
          }
        }
      }
      break;
    // Only running or waiting tasks can be paused; running ones are searched first, and the lookup
    // is by taskId on the worker.
    case 10682374: 
      final AppDownloadTask localAppDownloadTask = (AppDownloadTask)paramBundle.getParcelable("networkLoadTask");
      if (localAppDownloadTask != null)
      {
        BackgroundWorker localBackgroundWorker2 = (BackgroundWorker)getInstance().getContext().getService(4);
        localBackgroundWorker2.execute(new Runnable()
        {
          public void run()
          {
            PiDownload.this.initTaskManager(null);
            AppDownloadTask localAppDownloadTask1 = PiDownload.this.findTaskById(PiDownload.this.taskManager.getRunningTasks(), localAppDownloadTask.taskId);
            if (localAppDownloadTask1 == null) {
              localAppDownloadTask1 = PiDownload.this.findTaskById(PiDownload.this.taskManager.getWaitingTasks(), localAppDownloadTask.taskId);
            }
            if (localAppDownloadTask1 != null) {
              PiDownload.this.taskManager.pauseTask(localAppDownloadTask1);
            }
          }
        }, "PAUSE_TASK");
      }
      break;
    // "isDeleteFile" defaults to true, so the downloaded file is removed unless the caller asks
    // otherwise; the task is looked up among all tasks.
    case 10682375: 
      final AppDownloadTask localAppDownloadTask1 = (AppDownloadTask)paramBundle.getParcelable("networkLoadTask");
      final boolean bool1 = paramBundle.getBoolean("isDeleteFile", true);
      if (localAppDownloadTask1 != null)
      {
        BackgroundWorker localBackgroundWorker3 = (BackgroundWorker)getInstance().getContext().getService(4);
        localBackgroundWorker3.execute(new Runnable()
        {
          public void run()
          {
            PiDownload.this.initTaskManager(null);
            AppDownloadTask foundTask = PiDownload.this.findTaskById(PiDownload.this.taskManager.getAllTasks(), localAppDownloadTask1.taskId);
            if (foundTask != null) {
              PiDownload.this.taskManager.deleteTask(foundTask, bool1);
            }
          }
        }, "DELETE_TASK");
      }
      break;
    // Space is summed over the whole list, but the silent flag of the first element alone decides
    // whether the no-space UI is shown.
    case 10682376: 
      ArrayList localArrayList8 = paramBundle.getParcelableArrayList("networkLoadTaskList");
      if ((localArrayList8 != null) && (localArrayList8.size() > 0))
      {
        initTaskManager(null);
        if (checkSdSpace(sumTaskSizes(localArrayList8), ((AppDownloadTask)localArrayList8.get(0)).isSilent(), false, 31457280L))
        {
          BackgroundWorker localBackgroundWorker4 = (BackgroundWorker)getInstance().getContext().getService(4);
          localBackgroundWorker4.execute(new ListTaskRunnable(localArrayList8), "StartListThread");
        }
      }
      break;
    // findTasksByIds keeps only ids the manager already knows, so new tasks in the list are not
    // added; this resume runs on the calling thread.
    case 10682377: 
      ArrayList localArrayList7 = paramBundle.getParcelableArrayList("networkLoadTaskList");
      if ((localArrayList7 != null) && (localArrayList7.size() > 0))
      {
        initTaskManager(null);
        if (checkSdSpace(sumTaskSizes(localArrayList7), ((AppDownloadTask)localArrayList7.get(0)).isSilent(), false, 31457280L))
        {
          initTaskManager(null);
          List localList = findTasksByIds(this.taskManager.getAllTasks(), extractTaskIds(localArrayList7));
          this.taskManager.resumeTasks(localList);
        }
      }
      break;
    // An empty list reaches pauseTasks as an empty lookup result; only a null list is skipped.
    case 10682378: 
      final ArrayList localArrayList2 = paramBundle.getParcelableArrayList("networkLoadTaskList");
      if (localArrayList2 != null)
      {
        BackgroundWorker localBackgroundWorker5 = (BackgroundWorker)getInstance().getContext().getService(4);
        localBackgroundWorker5.execute(new Runnable()
        {
          public void run()
          {
            PiDownload.this.initTaskManager(null);
            List localList = PiDownload.this.findTasksByIds(PiDownload.this.taskManager.getAllTasks(), PiDownload.this.extractTaskIds(localArrayList2));
            PiDownload.this.taskManager.pauseTasks(localList);
          }
        }, "PAUSE_TASK_LIST");
      }
      break;
    case 10682379: 
      final ArrayList localArrayList3 = paramBundle.getParcelableArrayList("networkLoadTaskList");
      final boolean bool2 = paramBundle.getBoolean("isDeleteFile", true);
      if (localArrayList3 != null)
      {
        BackgroundWorker localBackgroundWorker6 = (BackgroundWorker)getInstance().getContext().getService(4);
        localBackgroundWorker6.execute(new Runnable()
        {
          public void run()
          {
            PiDownload.this.initTaskManager(null);
            List localList = PiDownload.this.findTasksByIds(PiDownload.this.taskManager.getAllTasks(), PiDownload.this.extractTaskIds(localArrayList3));
            PiDownload.this.taskManager.deleteTasks(localList, bool2);
          }
        }, "DELETE_TASK_LIST");
      }
      break;
    // The stored task is searched in the order finished, failed, paused, waiting, running, and the
    // first hit wins. After the caller's downloadMode is copied, it is handed straight to the
    // registered service's processTask on the calling thread.
    case 10682382: 
      initTaskManager(null);
      localObject = (AppDownloadTask)paramBundle.getParcelable("networkLoadTask");
      if (localObject != null)
      {
        AppDownloadTask localAppDownloadTask2 = findTaskById(this.taskManager.getFinishedTasks(), ((AppDownloadTask)localObject).taskId);
        if (localAppDownloadTask2 == null) {
          localAppDownloadTask2 = findTaskById(this.taskManager.getFailedTasks(), ((AppDownloadTask)localObject).taskId);
        }
        if (localAppDownloadTask2 == null) {
          localAppDownloadTask2 = findTaskById(this.taskManager.getPausedTasks(), ((AppDownloadTask)localObject).taskId);
        }
        if (localAppDownloadTask2 == null) {
          localAppDownloadTask2 = findTaskById(this.taskManager.getWaitingTasks(), ((AppDownloadTask)localObject).taskId);
        }
        if (localAppDownloadTask2 == null) {
          localAppDownloadTask2 = findTaskById(this.taskManager.getRunningTasks(), ((AppDownloadTask)localObject).taskId);
        }
        if (localAppDownloadTask2 != null)
        {
          if (localAppDownloadTask2.downloadMode != ((AppDownloadTask)localObject).downloadMode) {
            localAppDownloadTask2.downloadMode = ((AppDownloadTask)localObject).downloadMode;
          }
          ((AppDownloadService)this.downloadService).processTask(localAppDownloadTask2);
        }
      }
      break;
    // The long read from the bundle is the reserve handed to addAndStartTasks, which raises it to
    // at least 30 MB; a null list or unbound manager makes the worker do nothing.
    case 10682383: 
      final BackgroundWorker localBackgroundWorker1 = (BackgroundWorker)getInstance().getContext().getService(4);
      final ArrayList localArrayList4 = paramBundle.getParcelableArrayList("networkLoadTaskList");
      final long l = paramBundle.getLong("Ru1x6w");
      localBackgroundWorker1.execute(new Runnable()
      {
        public void run()
        {
          PiDownload.this.initTaskManager(null);
          if ((PiDownload.this.taskManager != null) && (localArrayList4 != null)) {
            PiDownload.this.addAndStartTasks(localArrayList4, l);
          }
        }
      }, "START_CONTINUE_TASK_LIST");
    }
  }
  
  /**
   * Synchronized on this, so concurrent callers register the service only once. With a null or
   * empty key it binds once under a fixed key, keeps the returned manager and unbinds at once, so
   * no lasting binding is held; later calls reuse that manager. A non-empty key is recorded in
   * serviceKeys and binds again every time, replacing taskManager.
   */
  private synchronized void initTaskManager(String paramString)
  {
    if (this.downloadService == null) {
      this.downloadService = TMSService.registerService(new AppDownloadService());
    }
    ModuleListener localModuleListener;
    if (TextUtils.isEmpty(paramString)) {
      if (this.taskManager == null)
      {
        Class localClass = AppDownloadService.class;
        localModuleListener = new ModuleListener(String.valueOf(163));
        this.taskManager = ((HotWordBinder)TMSService.bindService(localClass, localModuleListener));
        TMSService.unbindService(AppDownloadService.class, localModuleListener);
      }
    } else {
      localModuleListener = new ModuleListener(paramString);
      synchronized (this.serviceKeys) {
        this.serviceKeys.add(localModuleListener);
      }
      this.taskManager = ((HotWordBinder)TMSService.bindService(AppDownloadService.class, localModuleListener));
    }
  }
  
  /**
   * Works on a snapshot of the running tasks and acts only on the first silent task whose download
   * type is not 1. It pauses that task and restarts it only when Wi-Fi is connected. Example:
   * running [A silent type 1, B silent type 0, C silent type 0] pauses only B.
   */
  private void startNextWaitingTask()
  {
    List localList = new ArrayList();
    localList.addAll(this.taskManager.getRunningTasks());
    
    int i = localList.size();
    for (int j = 0; j < i; j++)
    {
      AppDownloadTask localAppDownloadTask = (AppDownloadTask)localList.get(j);
      if ((localAppDownloadTask != null) && (localAppDownloadTask.isSilent()) && (localAppDownloadTask.getDownloadType() != 1))
      {
        this.taskManager.pauseTask(localAppDownloadTask);
        if (NetworkState.isWifiConnected()) {
          this.taskManager.startTask(localAppDownloadTask);
        }
        return;
      }
    }
  }
  
  /**
   * For each non-null task it either adds a new one or resumes the existing task with the same
   * package and version code, under mLock. New tasks that fail the space check are skipped.
   */
  private void addAndStartTasks(ArrayList<AppDownloadTask> paramArrayList, long paramLong)
  {
    synchronized (this.mLock)
    {
      boolean bool1 = false;
      Object localObject;
      if (this.taskManager == null) {
        return;
      }
      // The reserve never drops below 30 MB: a request of 10 MB becomes 30 MB, while 50 MB stays
      // 50 MB.
      if (paramLong < 31457280L) {
        paramLong = 31457280L;
      }
      Iterator localIterator = paramArrayList.iterator();
      while (localIterator.hasNext()) {
        if ((localObject = (AppDownloadTask)localIterator.next()) != null)
        {
          AppDownloadTask localAppDownloadTask = findSamePackageTask(this.taskManager.getAllTasks(), (AppDownloadTask)localObject);
          
          boolean bool2 = (((AppDownloadTask)localObject).isSilent()) && (((AppDownloadTask)localObject).getDownloadType() == 1);
          if (localAppDownloadTask == null)
          {
            // once one task lacked space, later tasks are checked without showing UI again
            boolean bool3 = bool1 ? true : ((AppDownloadTask)localObject).isSilent();
            if (!checkSdSpace(getTaskSize((AppDownloadTask)localObject), bool3, false, paramLong))
            {
              bool1 = true;
              continue;
            }
            ((AppDownloadTask)localObject).setStartTime(System.currentTimeMillis());
            this.taskManager.addTask((AppDownloadTask)localObject, bool2);
            DownloadReporter2.getInstance().reportDownloadInfo((AppDownloadTask)localObject, 10);
            if (bool2) {
              startNextWaitingTask();
            }
            // Source id 4000101 gets an extra stat report; this happens both for a new add and for
            // a resume.
            if (((AppDownloadTask)localObject).sourceId == 4000101) {
              StatReporter.report(getInstance().getContext(), ConfigConstants.versionCode, 4);
            }
          }
          else
          {
            // An existing task whose state is anything other than 1 or 2 is left alone and not
            // counted as a space failure.
            if ((localAppDownloadTask.state != 1) && (localAppDownloadTask.state != 2)) {
              continue;
            }
            boolean bool4 = bool1 ? true : ((AppDownloadTask)localObject).isSilent();
            if (!checkSdSpace(getTaskSize((AppDownloadTask)localObject), bool4, false, paramLong))
            {
              bool1 = true;
            }
            else
            {
              if (localAppDownloadTask.downloadMode != ((AppDownloadTask)localObject).downloadMode) {
                localAppDownloadTask.downloadMode = ((AppDownloadTask)localObject).downloadMode;
              }
              // The caller's downloadMode has already been copied onto the stored task, and silent
              // tasks are also announced to the registered service after the resume.
              this.taskManager.resumeTask(localAppDownloadTask, bool2);
              if ((this.downloadService != null) && (localAppDownloadTask.isSilent())) {
                ((AppDownloadService)this.downloadService).onTaskResumed(localAppDownloadTask);
              }
              if (bool2) {
                startNextWaitingTask();
              }
              if (((AppDownloadTask)localObject).sourceId == 4000101) {
                StatReporter.report(getInstance().getContext(), ConfigConstants.versionCode, 4);
              }
            }
          }
        }
      }
    }
  }
  
  /**
   * A null list sums to 0, but each null element counts as 30 MB through getTaskSize. Example: one
   * task owing 5 MB plus one fully downloaded task gives 5 + 30 = 35 MB.
   */
  private long sumTaskSizes(ArrayList<AppDownloadTask> paramArrayList)
  {
    long l1 = 0L;
    if (paramArrayList != null)
    {
      Iterator localIterator = paramArrayList.iterator();
      while (localIterator.hasNext())
      {
        AppDownloadTask localAppDownloadTask = (AppDownloadTask)localIterator.next();
        
        long l2 = getTaskSize(localAppDownloadTask);
        
        l1 += l2;
      }
    }
    return l1;
  }
  
  /**
   * Bytes still to fetch; download type 2 also adds extraSize. Example: total 100 MB with 40 MB
   * done gives 60 MB, or 70 MB for type 2 with 10 MB extra. A null task or a non-positive result
   * falls back to 30 MB.
   */
  private long getTaskSize(AppDownloadTask paramAppDownloadTask)
  {
    long l = 31457280L;
    if (paramAppDownloadTask != null)
    {
      if (paramAppDownloadTask.getDownloadType() == 2) {
        l = paramAppDownloadTask.totalSize - paramAppDownloadTask.downloadedSize + paramAppDownloadTask.extraSize;
      } else {
        l = paramAppDownloadTask.totalSize - paramAppDownloadTask.downloadedSize;
      }
      if (l <= 0L) {
        l = 31457280L;
      }
    }
    return l;
  }
  
  /**
   * Takes the bytes needed, a silent flag that suppresses the toast and dialog, and a reserve. It
   * returns false when storage is not writable or when queued work plus need plus reserve exceeds
   * the free bytes on the SD card. Running and waiting tasks count toward queued work only while
   * taskManager is bound.
   */
  public boolean checkSdSpace(long paramLong1, boolean paramBoolean1, boolean paramBoolean2, long paramLong2)
  {
    Object localObject;
    if (!DownloadHelper.getInstance().isStorageWritable())
    {
      if (!paramBoolean1) {
        ToastHelper.showMessage(getApplicationContext(), PluginHost.getInstance().getString(R.string.pidownload_sdcard_cannot_write));
      }
      return false;
    }
    DeviceInfo4.SpaceInfo localSpaceInfo = new DeviceInfo4.SpaceInfo();
    DeviceInfo4.getSdCardSpace(localSpaceInfo);
    
    long l1 = 0L;
    if (this.taskManager != null)
    {
      List localList = new ArrayList();
      localList.addAll(this.taskManager.getRunningTasks());
      localList.addAll(this.taskManager.getWaitingTasks());
      if ((localList != null) && (localList.size() >= 0))
      {
        int i = localList.size();
        for (int j = 0; j < i; j++)
        {
          localObject = (AppDownloadTask)localList.get(j);
          if (localObject != null)
          {
            long l2 = 0L;
            // Types 0, 1 and 4 owe their remaining bytes and type 2 also owes extraSize; any other
            // type starts at 0 and so falls to the 30 MB default below.
            if ((((AppDownloadTask)localObject).getDownloadType() == 0) || (((AppDownloadTask)localObject).getDownloadType() == 4) || (((AppDownloadTask)localObject).getDownloadType() == 1)) {
              l2 = ((AppDownloadTask)localObject).totalSize - ((AppDownloadTask)localObject).downloadedSize;
            } else if (((AppDownloadTask)localObject).getDownloadType() == 2) {
              l2 = ((AppDownloadTask)localObject).totalSize - ((AppDownloadTask)localObject).downloadedSize + ((AppDownloadTask)localObject).extraSize;
            }
            if (l2 <= 0L) {
              l2 = 31457280L;
            }
            l1 += l2;
          }
        }
      }
    }
    // on top of the needed space, reserve the requested minimum, or 30 MB (twice the need when smaller)
    long l3 = l1 + paramLong1;
    if (paramLong2 > 31457280L) {
      l3 += paramLong2;
    } else if (l3 < 31457280L) {
      l3 += l3;
    } else {
      l3 += 31457280L;
    }
    // Example: 20 MB queued plus 5 MB needed gives 25 MB, doubled to 50 MB. With 40 MB it becomes
    // 70 MB, and with a 50 MB reserve it becomes 90 MB; the check fails when free space is lower
    // than that.
    if (l3 > localSpaceInfo.availableBytes)
    {
      if (!paramBoolean1) {
        DialogNoSdSpace.requestToShowNoSDSpaceDlg(true);
      }
      return false;
    }
    return true;
  }
  
  /**
   * Always returns 0 at once; the work runs on the worker. Op 65537 wraps the callback, adds it as
   * a task listener and stores it by callback id, and op 65538 removes it. If no manager can be
   * bound, or the op is unknown, nothing happens.
   */
  @Override
  public int dispatchRequest(int paramInt, final int op, final PluginCallback callback)
  {
    BackgroundWorker localBackgroundWorker = (BackgroundWorker)getInstance().getContext().getService(4);
    localBackgroundWorker.execute(new Runnable()
    {
      public void run()
      {
        PiDownload.this.initTaskManager(null);
        if (PiDownload.this.taskManager == null) {
          return;
        }
        switch (op)
        {
        case 65537: 
          ScanDetailPage localScanDetailPage = new ScanDetailPage(callback);
          PiDownload.this.taskManager.addTaskListener(localScanDetailPage);
          synchronized (PiDownload.this.callbackMap)
          {
            PiDownload.this.callbackMap.put(Integer.valueOf(callback.getId()), localScanDetailPage);
          }
          break;
        case 65538: 
          synchronized (PiDownload.this.callbackMap)
          {
            if (PiDownload.this.callbackMap.containsKey(Integer.valueOf(callback.getId())))
            {
              PiDownload.this.taskManager.removeTaskListener((ScanDetailPage)PiDownload.this.callbackMap.get(Integer.valueOf(callback.getId())));
              PiDownload.this.callbackMap.remove(Integer.valueOf(callback.getId()));
            }
          }
        }
      }
    }, "handleOuterCallback");
    return 0;
  }
  
  /**
   * Matches on both package name and version code, so another version of the same package is not a
   * match; a null list gives null. The given task's appInfo must be non-null.
   */
  private AppDownloadTask findSamePackageTask(List<AppDownloadTask> paramList, AppDownloadTask paramAppDownloadTask)
  {
    if (paramList == null) {
      return null;
    }
    String str = paramAppDownloadTask.appInfo.getPackageName();
    int i = paramAppDownloadTask.appInfo.getVersionCode();
    Iterator localIterator = paramList.iterator();
    while (localIterator.hasNext())
    {
      AppDownloadTask localAppDownloadTask = (AppDownloadTask)localIterator.next();
      if ((localAppDownloadTask != null) && (localAppDownloadTask.appInfo != null))
      {
        String localObject = localAppDownloadTask.appInfo.getPackageName();
        if (localObject != null) {
          if (((String)localObject).equals(str)) {
            if (localAppDownloadTask.appInfo.getVersionCode() == i) {
              return localAppDownloadTask;
            }
          }
        }
      }
    }
    return null;
  }
  
  /**
   * Keeps the tasks from the second list whose package and version code match nothing in the
   * first, in their original order. Duplicates within the second list both survive. Example:
   * existing [a:1], incoming [a:1, a:2, b:1] gives [a:2, b:1].
   */
  private List<AppDownloadTask> filterNewTasks(List<AppDownloadTask> paramList1, List<AppDownloadTask> paramList2)
  {
    List localList = new ArrayList();
    Iterator localIterator2 = paramList2.iterator();
    while (localIterator2.hasNext())
    {
      AppDownloadTask localAppDownloadTask2 = (AppDownloadTask)localIterator2.next();
      
      String str = localAppDownloadTask2.appInfo.getPackageName();
      int i = localAppDownloadTask2.appInfo.getVersionCode();
      
      boolean bool = false;
      Iterator localIterator1 = paramList1.iterator();
      while (localIterator1.hasNext())
      {
        AppDownloadTask localAppDownloadTask1 = (AppDownloadTask)localIterator1.next();
        if ((localAppDownloadTask1.appInfo.getPackageName().equals(str)) && 
          (localAppDownloadTask1.appInfo.getVersionCode() == i))
        {
          bool = true;
          break;
        }
      }
      if (!bool) {
        localList.add(localAppDownloadTask2);
      }
    }
    return localList;
  }
  
  /**
   * Returns the first task with the id, or null; the list itself must not be null.
   */
  private AppDownloadTask findTaskById(List<AppDownloadTask> paramList, int paramInt)
  {
    Iterator localIterator = paramList.iterator();
    while (localIterator.hasNext())
    {
      AppDownloadTask localAppDownloadTask = (AppDownloadTask)localIterator.next();
      if (localAppDownloadTask.taskId == paramInt) {
        return localAppDownloadTask;
      }
    }
    return null;
  }
  
  /**
   * Results follow the order of the id list. Each id contributes at most its first matching task,
   * unmatched ids are dropped, and a repeated id yields the task twice.
   */
  private List<AppDownloadTask> findTasksByIds(List<AppDownloadTask> paramList, List<Integer> paramList1)
  {
    List localList = new ArrayList();
    for (Integer localInteger : paramList1) {
      for (AppDownloadTask localAppDownloadTask : paramList) {
        if (localAppDownloadTask.taskId == localInteger.intValue())
        {
          localList.add(localAppDownloadTask);
          break;
        }
      }
    }
    return localList;
  }
  
  /**
   * Adds one task unless the manager already holds the same package and version; the duplicate
   * check and the add share mLock.
   */
  class SingleTaskRunnable
    implements Runnable
  {
    public AppDownloadTask task;
    
    public SingleTaskRunnable(AppDownloadTask paramAppDownloadTask)
    {
      this.task = paramAppDownloadTask;
    }
    
    public void run()
    {
      PiDownload.this.initTaskManager(null);
      if (PiDownload.this.downloadService == null) {
        return;
      }
      synchronized (PiDownload.this.mLock)
      {
        if (PiDownload.this.taskManager == null) {
          return;
        }
        if (PiDownload.this.findSamePackageTask(PiDownload.this.taskManager.getAllTasks(), this.task) != null) {
          return;
        }
        String str = "FileChangeListener onChanage time1 =" + System.currentTimeMillis();
        
        // The same silent type-1 flag as in addAndStartTasks, with the same follow-up pause of
        // another silent running task.
        boolean bool = (this.task.isSilent()) && (this.task.getDownloadType() == 1);
        
        this.task.setStartTime(System.currentTimeMillis());
        
        PiDownload.this.taskManager.addTask(this.task, bool);
        DownloadReporter2.getInstance().reportDownloadInfo(this.task, 10);
        if (bool) {
          PiDownload.this.startNextWaitingTask();
        }
      }
    }
  }
  
  /**
   * Adds only the tasks not already known by package and version, as one batch with one report. It
   * returns early when no service is registered, so it depends on initTaskManager having run
   * before it was queued, as onReply does.
   */
  class ListTaskRunnable
    implements Runnable
  {
    public List<AppDownloadTask> taskList;
    
    public ListTaskRunnable(List<AppDownloadTask> paramList)
    {
      this.taskList = paramList;
    }
    
    public void run()
    {
      if (PiDownload.this.downloadService == null) {
        return;
      }
      synchronized (PiDownload.this.mLock)
      {
        PiDownload.this.initTaskManager(null);
        if (PiDownload.this.taskManager == null) {
          return;
        }
        List<AppDownloadTask> localList = PiDownload.this.filterNewTasks(PiDownload.this.taskManager.getAllTasks(), this.taskList);
        if (localList.size() > 0)
        {
          for (AppDownloadTask localAppDownloadTask : localList) {
            localAppDownloadTask.setStartTime(System.currentTimeMillis());
          }
          PiDownload.this.taskManager.addTasks(localList);
          DownloadReporter2.getInstance().reportDownloadInfo(localList, 10);
        }
      }
    }
  }
  
  /**
   * The listeners are copied under the map lock and called after it is released, so a listener can
   * register or unregister without changing the list being iterated. The same pattern repeats in
   * each dispatch method below.
   */
  public void dispatchTaskUpdate(AppDownloadTask paramAppDownloadTask)
  {
    ArrayList<ScanDetailPage> localArrayList;
    synchronized (this.callbackMap)
    {
      if (this.callbackMap.size() == 0) {
        return;
      }
      localArrayList = new ArrayList<ScanDetailPage>(this.callbackMap.values());
    }
    for (ScanDetailPage localScanDetailPage : localArrayList) {
      localScanDetailPage.onTaskUpdate(paramAppDownloadTask);
    }
  }
  
  /**
   * Same snapshot-then-call pattern, forwarding a status event.
   */
  public void dispatchTaskStatus(AppDownloadTask paramAppDownloadTask)
  {
    ArrayList<ScanDetailPage> localArrayList;
    synchronized (this.callbackMap)
    {
      if (this.callbackMap.size() == 0) {
        return;
      }
      localArrayList = new ArrayList<ScanDetailPage>(this.callbackMap.values());
    }
    for (ScanDetailPage localScanDetailPage : localArrayList) {
      localScanDetailPage.onTaskStatus(paramAppDownloadTask);
    }
  }
  
  /**
   * Deletes the task together with its file when a manager is bound; nothing is added back in this
   * method.
   */
  public void forceRestartTask(AppDownloadTask paramAppDownloadTask)
  {
    if (this.taskManager != null) {
      this.taskManager.deleteTask(paramAppDownloadTask, true);
    }
  }
  
  /**
   * Notifies request target 155 with the package name, then either re-queues the task from scratch
   * or deletes it while keeping its file. Re-queueing needs paramBoolean, enough space, and either
   * a non-silent task or Wi-Fi. The toast and listener notification run even when no manager is
   * bound.
   */
  public void changeToNormalDownload(final AppDownloadTask paramAppDownloadTask, boolean paramBoolean)
  {
    if (this.taskManager != null)
    {
      Bundle localBundle1 = new Bundle();
      Bundle localBundle2 = new Bundle();
      localBundle1.putString("yfXHPg", paramAppDownloadTask.appInfo.getPackageName());
      localBundle1.putInt("todo", 10158083);
      getInstance().sendRequest(155, localBundle1, localBundle2);
      if ((paramBoolean) && (checkSdSpace(getTaskSize(paramAppDownloadTask), paramAppDownloadTask.isSilent(), true, 31457280L))) {
        if ((!paramAppDownloadTask.isSilent()) || (NetworkState.isWifiConnected()))
        {
          // The progress and state are reset on the caller's thread before the worker re-queues
          // the task, so listeners see it start over.
          paramAppDownloadTask.progress = 0.0F;
          paramAppDownloadTask.state = -2;
          paramAppDownloadTask.resetTask();
          
          BackgroundWorker localBackgroundWorker = (BackgroundWorker)getInstance().getContext().getService(4);
          localBackgroundWorker.execute(new ChangeToNormalRunnable(paramAppDownloadTask), "ChangeToNormalDLThread");
        }
        else
        {
          this.taskManager.deleteTask(paramAppDownloadTask, false);
        }
      } else {
        this.taskManager.deleteTask(paramAppDownloadTask, false);
      }
    }
    String str = paramAppDownloadTask.appInfo.getAppName();
    // Names longer than five characters are cut to five plus an ellipsis, e.g. "Calculator"
    // becomes "Calcu...".
    if (str.length() > 5) {
      str = str.substring(0, 5) + "...";
    }
    String str1 = str + PluginHost.getInstance().getString(R.string.change_to_normal_download);
    // When paramBoolean is false the no-space text, formatted with the short name, is used;
    // otherwise the change-to-normal text is used. Only non-silent tasks show it.
    String str2 = paramBoolean == false ? String.format(PluginHost.getInstance().getString(R.string.diff_update_no_space), new Object[] { str }) : str1;
    if (!paramAppDownloadTask.isSilent()) {
      ToastHelper.showNotice(getApplicationContext(), str2);
    }
    ArrayList<ScanDetailPage> localArrayList;
    synchronized (this.callbackMap)
    {
      if (this.callbackMap.size() == 0) {
        return;
      }
      localArrayList = new ArrayList<ScanDetailPage>(this.callbackMap.values());
    }
    for (ScanDetailPage localScanDetailPage : localArrayList) {
      localScanDetailPage.onChangeToNormalDownload(paramAppDownloadTask, paramBoolean);
    }
  }
  
  /**
   * Under mLock it removes the task's entry, keeping the file, then stamps a new start time and
   * enqueues the same reset object.
   */
  class ChangeToNormalRunnable
    implements Runnable
  {
    public AppDownloadTask task;
    
    public ChangeToNormalRunnable(AppDownloadTask paramAppDownloadTask)
    {
      this.task = paramAppDownloadTask;
    }
    
    public void run()
    {
      if (PiDownload.this.downloadService == null) {
        return;
      }
      synchronized (PiDownload.this.mLock)
      {
        if (PiDownload.this.taskManager == null) {
          return;
        }
        String str = "FileChangeListener onChanage time1 =" + System.currentTimeMillis();
        
        PiDownload.this.taskManager.deleteTask(this.task, false);
        
        this.task.setStartTime(System.currentTimeMillis());
        PiDownload.this.taskManager.enqueueTask(this.task);
      }
    }
  }
  
  /**
   * Same snapshot-then-call pattern, forwarding a state change with its flag and code.
   */
  public void dispatchTaskState(AppDownloadTask paramAppDownloadTask, boolean paramBoolean, int paramInt)
  {
    ArrayList<ScanDetailPage> localArrayList;
    synchronized (this.callbackMap)
    {
      if (this.callbackMap.size() == 0) {
        return;
      }
      localArrayList = new ArrayList<ScanDetailPage>(this.callbackMap.values());
    }
    for (ScanDetailPage localScanDetailPage : localArrayList) {
      localScanDetailPage.onTaskState(paramAppDownloadTask, paramBoolean, paramInt);
    }
  }
  
  /**
   * Same snapshot-then-call pattern, forwarding completion.
   */
  public void dispatchTaskFinished(AppDownloadTask paramAppDownloadTask)
  {
    boolean bool = DEBUG;
    ArrayList<ScanDetailPage> localArrayList;
    synchronized (this.callbackMap)
    {
      if (this.callbackMap.size() == 0) {
        return;
      }
      localArrayList = new ArrayList<ScanDetailPage>(this.callbackMap.values());
    }
    for (ScanDetailPage localScanDetailPage : localArrayList) {
      localScanDetailPage.onTaskFinished(paramAppDownloadTask);
    }
  }
  
  /**
   * Same snapshot-then-call pattern, forwarding a detail event with its payload.
   */
  public void dispatchTaskDetail(AppDownloadTask paramAppDownloadTask, boolean paramBoolean, Object paramObject, int paramInt)
  {
    boolean bool = DEBUG;
    ArrayList<ScanDetailPage> localArrayList;
    synchronized (this.callbackMap)
    {
      if (this.callbackMap.size() == 0) {
        return;
      }
      localArrayList = new ArrayList<ScanDetailPage>(this.callbackMap.values());
    }
    for (ScanDetailPage localScanDetailPage : localArrayList) {
      localScanDetailPage.onTaskDetail(paramAppDownloadTask, paramBoolean, paramObject, paramInt);
    }
  }
  
  /**
   * True only when no listener is registered and AppDownloadService reports idle. The lock order
   * is this, then callbackMap.
   */
  public synchronized boolean canUnbindService()
  {
    synchronized (this.callbackMap)
    {
      return this.callbackMap.size() == 0 ? AppDownloadService.isIdle() : false;
    }
  }
  
  /**
   * downloadService is cleared only when stopService returns true; taskManager keeps its last
   * value.
   */
  private synchronized void releaseServiceIfIdle()
  {
    if ((canUnbindService()) && 
      (TMSService.stopService(AppDownloadService.class))) {
      this.downloadService = null;
    }
  }
  
  /**
   * Resumes the paused tasks whose ids appear in the list; ids of tasks in other states are
   * ignored.
   */
  public void removeWaitingTasks(ArrayList<AppDownloadTask> paramArrayList)
  {
    if ((this.taskManager == null) || (paramArrayList == null)) {
      return;
    }
    List localList = findTasksByIds(this.taskManager.getPausedTasks(), extractTaskIds(paramArrayList));
    if (localList.size() > 0) {
      this.taskManager.resumeTasks(localList);
    }
  }
  
  /**
   * Works on a copy of all tasks. For every task not in state 3 it queries the notification
   * service with the id offset by 10682368, e.g. taskId 5 gives 10682373.
   */
  public void pauseAllTasks()
  {
    if (this.taskManager != null)
    {
      NotificationHost localNotificationHost = (NotificationHost)getInstance().getContext().getService(14);
      
      ArrayList localArrayList1 = new ArrayList(this.taskManager.getAllTasks());
      Iterator localIterator = localArrayList1.iterator();
      while (localIterator.hasNext())
      {
        AppDownloadTask localAppDownloadTask = (AppDownloadTask)localIterator.next();
        if (localAppDownloadTask.state != 3) {
          localNotificationHost.queryStatusA(localAppDownloadTask.taskId + 10682368);
        }
      }
    }
  }
  
  /**
   * Whether the package of a key "package:versionCode" is installed at that version or later.
   */
  public boolean isInstalled(String packageKey)
  {
    if (packageKey == null) {
      return false;
    }
    // Without ':' any installed version counts. With "pkg:12", installed version 15 gives true and
    // 10 gives false. A package that is not installed or a non-numeric suffix throws and yields
    // false.
    int i = packageKey.lastIndexOf(':');
    String str = i < 0 ? packageKey : packageKey.substring(0, i);
    try
    {
      int j = getApplicationContext().getPackageManager().getPackageInfo(str, 0).versionCode;
      return (i < 0) || (j >= Integer.parseInt(packageKey.substring(i + 1)));
    }
    catch (Exception localException)
    {
      return false;
    }
  }
  
  /**
   * Ids are kept in list order, including duplicates; the list must not be null.
   */
  private ArrayList<Integer> extractTaskIds(List<AppDownloadTask> paramList)
  {
    ArrayList localArrayList = new ArrayList();
    for (AppDownloadTask localAppDownloadTask : paramList) {
      localArrayList.add(Integer.valueOf(localAppDownloadTask.taskId));
    }
    return localArrayList;
  }
}
