/*
 * Runs app downloads and their notifications: the first bind builds one shared HotWordBinder task
 * manager, and its callbacks drive notifications, cleanup and reports. The NetworkLoadListener
 * built in the constructor updates the tasksById map and posts coded messages to a handler on the
 * main looper. That handler shows, updates or cancels notifications through NotificationHost on a
 * BackgroundWorker, using ids from NotifyIdMapper. init must run before onBind, and release closes
 * what init opened. A file watcher on the download directory restarts tasks whose files change,
 * and a media-removal receiver drops active and pending tasks.
 */
package app.resources;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.SparseArray;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.model.AppDownloadTask;
import com.tencent.qqpimsecure.plugin.download.PiDownload;
import com.tencent.qqpimsecure.plugin.download.view.DialogNoSdSpace;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import meri.pluginsdk.PluginBase;
import meri.pluginsdk.PluginIntent;

import pelmelix.common.TMSService;
import pelmelix.common.internal.utils.AssetInstaller;
import pelmelix.common.module.networkload.NetworkLoadListener;

public class AppDownloadService extends HotWordBinderService<AppDownloadTask> {
   /**
    * Static, so every instance shares one manager; onBind creates it only while it is null, and
    * release resets it so the next bind rebuilds it.
    */
   private static HotWordBinder<AppDownloadTask> taskManager;
   private Context mContext;
   private NotifyIdMapper notifyIdMapper;
   private static Hashtable<String, AppDownloadTask> taskCache = new Hashtable(0);
   private final byte defaultType = 2;
   public static final int[] errorCodes = new int[]{-1063, -1052, -7052, -7001, -1000};
   private final int statusPaused = 1;
   private final int statusReady = 2;
   private final int statusRunning = 3;
   private final int statusDone = 4;
   private final int statusError = 5;
   private final int statusCancelled = 6;
   private final int statusWaiting = 7;
   private final int statusInstalled = 8;
   private final int statusMax = 10;
   /**
    * Registered in init under code 1014 and unregistered in release; other codes reach the empty
    * default and are ignored.
    */
   private MessageCodes.IntentReceiver mediaListener = new MessageCodes.IntentReceiver() {
      @Override
      public void onReceive(int msg, Intent intent) {
         switch(msg) {
         case 1014:
            String action = intent != null?intent.getAction():null;
            // Fires only for the three storage-gone actions and only while a task manager exists;
            // a null intent gives a null action and matches none of them.
            if(("android.intent.action.MEDIA_UNMOUNTED".equals(action) || "android.intent.action.MEDIA_REMOVED".equals(action) || "android.intent.action.MEDIA_BAD_REMOVAL".equals(action)) && AppDownloadService.taskManager != null) {
               List tasks = AppDownloadService.taskManager.getActiveTasks();
               if(tasks != null) {
                  // removeTasks gets a separate list built from the returned one, and is skipped
                  // entirely when there is nothing to remove.
                  ArrayList activeList = new ArrayList(tasks);
                  if(activeList.size() > 0) {
                     AppDownloadService.taskManager.removeTasks(activeList);
                  }
               }

               // Pending tasks go the same way as active ones, so no queued download survives
               // storage removal.
               tasks = AppDownloadService.taskManager.getPendingTasks();
               if(tasks != null) {
                  ArrayList pendingList = new ArrayList(tasks);
                  if(pendingList.size() > 0) {
                     AppDownloadService.taskManager.removeTasks(pendingList);
                  }
               }
            }
         default:
         }
      }
   };

   @Override
   public IBinder onBind() {
      // Setup runs once per manager lifetime; later binds return the existing binder without
      // resetting directory, type, repository or listener.
      if(taskManager == null) {
         taskManager = (HotWordBinder)super.onBind();
         taskManager.setAppDir(DownloadHelper.appDir);
         taskManager.setType(this.defaultType);
         taskManager.setRepository(TaskRepository.getInstance());
         taskManager.setLoadListener(this.loadListener);

         // A watch failure that surfaces as ExceptionInInitializerError is swallowed, so binding
         // still succeeds without file-change restarts.
         try {
            ManagerRegistry.getManager(FileWatchManager.class).addWatch(DownloadHelper.appDir, 512, new AppDownloadService.FileChangeListener());
         } catch (ExceptionInInitializerError e) {
            ;
         }

         // Message 10 loads the existing tasks into notifyIdMapper on the handler's looper; it
         // needs init to have set notifyIdMapper first.
         this.handler.sendEmptyMessage(10);
      }

      return taskManager;
   }

   @Override
   public void init(Context context) {
      super.init(context);
      this.mContext = context;
      // The mapper's cache is opened with the same argument release passes when closing it.
      this.notifyIdMapper = new NotifyIdMapper(FileCache.open(65535));
      ((MessageCodes)PiDownload.getInstance().getContext().getService(8)).registerReceiver(1014, this.mediaListener);
   }

   @Override
   public void release() {
      super.release();
      ((MessageCodes)PiDownload.getInstance().getContext().getService(8)).unregisterReceiver(this.mediaListener);
      // Nulling the static manager makes isIdle report idle and lets the next onBind build a fresh
      // one.
      taskManager = null;
      if(taskCache != null) {
         taskCache.clear();
      }

      ReportSender.close();
      FileCache.open(65535).close();
   }

   /**
    * Idle means either no manager has been bound or the manager holds zero tasks.
    */
   public static synchronized boolean isIdle() {
      return taskManager == null || taskManager.getAllTasks().size() <= 0;
   }

   /**
    * Restarts tasks whose file on disk changed under them; reached from FileChangeListener for
    * changes in the download directory.
    */
   public synchronized void onFileChanged(String fileName) {
      if(fileName != null && fileName.length() != 0) {
         // strip the temporary download suffix
         int i = fileName.indexOf(".qdld");
         if(i != -1) {
            fileName = fileName.substring(0, i);
         }

         // Re-checked because a name that is only the suffix becomes empty after stripping.
         if(fileName != null && fileName.length() != 0) {
            if(taskManager != null) {
               List<AppDownloadTask> allTask = taskManager.getAllTasks();
               // Nothing happens while AssetInstaller is not ready, even if tasks match.
               if(allTask != null && allTask.size() != 0 && AssetInstaller.isReady()) {
                  for(AppDownloadTask task : allTask) {
                     // A task matches when its name equals the file and its state is not -1,
                     // except a state-3 task whose temp name also equals the file; a state-3 task
                     // also matches through its final name.
                     if(task != null && (fileName.equals(task.mName) && task.state != -1 && (task.state != 3 || !fileName.equals(task.getTempName())) || task.state == 3 && fileName.equals(task.getFinalName()))) {
                        String msg = "FileChangeListener onChanage time5 =" + System.currentTimeMillis();
                        // Changes within 2500 ms of a task's start are ignored; a task started at
                        // 1000 ms is restarted by a change at 4000 ms (3000 > 2500) but not at
                        // 3000 ms (2000).
                        if(System.currentTimeMillis() - task.getStartTime() > 2500L) {
                           taskManager.restartTask(task, true);
                        }
                     }
                  }
               }
            }

         }
      }
   }

   /**
    * Work runs on the BackgroundWorker, so the caller never waits on the id lookup or the
    * notification call.
    */
   private void showProgressNotification(final AppDownloadTask task, final boolean hint) {
      ((BackgroundWorker)PiDownload.getInstance().getContext().getService(4)).execute(new Runnable() {
         @Override
         public void run() {
            if(!task.hasSpace()) {
               int notifyId = 0;

               try {
                  String key = task.getKey();
                  // If the key cannot be mapped to an id the whole notification is skipped, not
                  // shown with a default id.
                  notifyId = AppDownloadService.this.notifyIdMapper.getId(key);
               } catch (Exception e) {
                  e.printStackTrace();
                  return;
               }

               // notification ids are offset from a fixed base
               int notifyid = notifyId + 10682368;
               long progress = 0L;
               // A zero total size leaves progress at 0 instead of dividing by zero; 512 of 2048
               // bytes gives 512*100/2048 = 25.
               if(task.totalSize != 0L) {
                  progress = task.downloadedSize * 100L / task.totalSize;
               }

               PluginIntent intent = new PluginIntent(10289153);
               NotificationHost host = (NotificationHost)PiDownload.getInstance().getContext().getService(14);
               // With hint the notification carries the downloading text; without it the text
               // argument is null and only title and percentage are passed.
               if(hint) {
                  host.showNotification(notifyid, PluginHost.getInstance().getString(R.string.downloading_01), task.appInfo.getTitle(), (int)progress, intent);
               } else {
                  host.showNotification(notifyid, (String)null, task.appInfo.getTitle(), (int)progress, intent);
               }

            }
         }
      }, "AppDownloadService::showProgressNt");
   }

   private void showPausedNotification(final AppDownloadTask task) {
      ((BackgroundWorker)PiDownload.getInstance().getContext().getService(4)).execute(new Runnable() {
         @Override
         public void run() {
            if(!task.hasSpace()) {
               int notifyId = 0;

               try {
                  String key = task.getKey();
                  notifyId = AppDownloadService.this.notifyIdMapper.getId(key);
               } catch (Exception e) {
                  e.printStackTrace();
                  return;
               }

               NotificationHost.BaseNotifyData notifydata = new NotificationHost.BaseNotifyData();
               // Reuses the same base-plus-id value as the progress notification, placed in
               // iconRes.
               notifydata.iconRes = 10682368 + notifyId;
               notifydata.notification = new Notification();
               String msg;
               // State 1 is shown as paused with no flags; any other state is shown as failed with
               // flag 16, Android's FLAG_AUTO_CANCEL, so tapping dismisses it.
               if(task.state == 1) {
                  msg = PluginHost.getInstance().getString(R.string.download_paused);
                  notifydata.notification.flags = 0;
               } else {
                  msg = PluginHost.getInstance().getString(R.string.download_failed);
                  notifydata.notification.flags = 16;
               }

               notifydata.tag = "a.b";
               notifydata.notification.tickerText = msg;
               notifydata.title = task.appInfo.getTitle();
               notifydata.content = msg;
               notifydata.flags = 0;
               notifydata.intent = new PluginIntent(10289153);
               // The same request code and target intent are used for every task's paused or
               // failed notification.
               notifydata.requestCode = -1;
               NotificationHost notification = (NotificationHost)PiDownload.getInstance().getContext().getService(14);
               notification.sendNotification(notifydata);
            }
         }
      }, "AppDownloadService::showPausedNt");
   }

   private void showPausedNotifications(List<AppDownloadTask> taskList) {
      for(AppDownloadTask task : taskList) {
         this.showPausedNotification(task);
      }

   }

   /**
    * Reads the task's id and drops its mapping in one step, then cancels using the id the
    * notification was shown under.
    */
   public void cancelNotification(final AppDownloadTask task) {
      ((BackgroundWorker)PiDownload.getInstance().getContext().getService(4)).execute(new Runnable() {
         @Override
         public void run() {
            int notifyid;

            try {
               String key = task.getKey();
               notifyid = 10682368 + AppDownloadService.this.notifyIdMapper.getId(key);
               AppDownloadService.this.notifyIdMapper.removeId(key);
            } catch (Exception e) {
               e.printStackTrace();
               return;
            }

            ((NotificationHost)PiDownload.getInstance().getContext().getService(14)).cancelNotify(notifyid);
         }
      }, "AppDownloadService::cancelNotify");
   }

   private void cancelNotifications(List<AppDownloadTask> taskList) {
      for(AppDownloadTask task : taskList) {
         this.cancelNotification(task);
      }

   }

   /**
    * Tracks tasks added in state 0 by taskId, for the batched progress refresh of message 2; every
    * access synchronizes on the array because listener callbacks write it and the handler reads
    * it.
    */
   private SparseArray<AppDownloadTask> tasksById;
   private NetworkLoadListener<AppDownloadTask> loadListener;
   private Handler handler;
   /** Handles a known task again: a finished one as if it had just finished, others get their progress notification. */
   public void processTask(AppDownloadTask task) {
      if(task.state == 3) {
         this.loadListener.onTaskFinished(task);
      } else {
         this.showProgressNotification(task, false);
      }
   }

   /** A silent task came back to the queue: its progress notification shows again. */
   public void onTaskResumed(AppDownloadTask task) {
      this.showProgressNotification(task, true);
   }

   /**
    * Delegates the decision entirely to the shared TaskRepository.
    */
   public boolean canDownload(AppDownloadTask task) {
      return TaskRepository.getInstance().checkDownloadable(task);
   }

   public AppDownloadService() {
      this.tasksById = new SparseArray();
      // Every callback only updates tasksById and posts a message; all notification and cleanup
      // work happens later in the handler.
      this.loadListener = new NetworkLoadListener<AppDownloadTask>() {
         @Override
         public void onTaskProgress(AppDownloadTask task) {
            Message msg1 = AppDownloadService.this.handler.obtainMessage(1);
            msg1.obj = task;
            AppDownloadService.this.handler.sendMessage(msg1);
         }

         @Override
         public void onTaskAdded(AppDownloadTask task) {
            // Only state-0 tasks are tracked, and repeated additions share one pending message 2;
            // tasks added at 0 ms and 800 ms produce a single refresh at 1500 ms.
            if(task.state == 0) {
               synchronized (AppDownloadService.this.tasksById) {
                  AppDownloadService.this.tasksById.put(task.taskId, task);
               }

               if(!AppDownloadService.this.handler.hasMessages(2)) {
                  AppDownloadService.this.handler.sendEmptyMessageDelayed(2, 1500L);
               }
            }

         }

         @Override
         public void onTaskRemoved(AppDownloadTask task) {
            synchronized (AppDownloadService.this.tasksById) {
               AppDownloadService.this.tasksById.remove(task.taskId);
            }

            Message msg1 = AppDownloadService.this.handler.obtainMessage(3);
            msg1.obj = task;
            AppDownloadService.this.handler.sendMessage(msg1);
         }

         @Override
         public void onTaskFinished(AppDownloadTask task) {
            synchronized (AppDownloadService.this.tasksById) {
               AppDownloadService.this.tasksById.remove(task.taskId);
            }

            Message msg1 = AppDownloadService.this.handler.obtainMessage(4);
            // Wrapped as a one-element TaskBatch so message 4 reads the same shape as message 7;
            // needNotify is captured now, so later changes to the task do not alter the handler's
            // choice.
            List taskList = new ArrayList();
            taskList.add(task);
            ArrayList flags = new ArrayList();
            flags.add(Boolean.valueOf(task.needNotify));
            AppDownloadService.TaskBatch data = AppDownloadService.this.new TaskBatch();
            data.tasks = taskList;
            data.flags = flags;
            msg1.obj = data;
            AppDownloadService.this.handler.sendMessage(msg1);
         }

         @Override
         public void onAllRemoved(List<AppDownloadTask> taskList) {
            synchronized (AppDownloadService.this.tasksById) {
               for(AppDownloadTask removed : taskList) {
                  AppDownloadService.this.tasksById.remove(removed.taskId);
               }
            }

            Message msg3 = AppDownloadService.this.handler.obtainMessage(7);
            // Flags are kept in the same order as taskList so the handler can pair them by index.
            ArrayList needNotifyList = new ArrayList();
            for(AppDownloadTask removed : taskList) {
               needNotifyList.add(Boolean.valueOf(removed.needNotify));
            }

            AppDownloadService.TaskBatch data1 = AppDownloadService.this.new TaskBatch();
            data1.tasks = taskList;
            data1.flags = needNotifyList;
            msg3.obj = data1;
            AppDownloadService.this.handler.sendMessage(msg3);
         }

         @Override
         public void onTaskPaused(AppDownloadTask task) {
            synchronized (AppDownloadService.this.tasksById) {
               AppDownloadService.this.tasksById.remove(task.taskId);
            }

            // Cleared before posting, so the handler and anything it calls already see the task as
            // not resumable.
            task.resumable = false;
            Message msg1 = AppDownloadService.this.handler.obtainMessage(5);
            msg1.obj = task;
            AppDownloadService.this.handler.sendMessage(msg1);
         }

         @Override
         public void onTaskFailed(AppDownloadTask task) {
            synchronized (AppDownloadService.this.tasksById) {
               AppDownloadService.this.tasksById.remove(task.taskId);
            }

            Message msg1 = AppDownloadService.this.handler.obtainMessage(6);
            msg1.obj = task;
            AppDownloadService.this.handler.sendMessage(msg1);
         }

         @Override
         public void onAllFailed(List<AppDownloadTask> taskList) {
            synchronized (AppDownloadService.this.tasksById) {
               for(AppDownloadTask failed : taskList) {
                  AppDownloadService.this.tasksById.remove(failed.taskId);
               }
            }

            Message msg2 = AppDownloadService.this.handler.obtainMessage(8);
            msg2.obj = taskList;
            AppDownloadService.this.handler.sendMessage(msg2);
         }

      };
      // Runs on the application's main looper, so every case below executes in posting order on
      // that thread.
      this.handler = new LooperHandler(PluginBase.getApplicationContext().getMainLooper()) {
         @Override
         @SuppressWarnings("unchecked")
         public void handleMessage(Message msg) {
            int i;
            Object task2;
            switch(msg.what) {
            case 1:
               AppDownloadTask flags = (AppDownloadTask)msg.obj;
               // Progress notifications are only shown for phases 0, 2 and 4 and for tasks still
               // in state 0.
               if(flags.getPhase() == 0 || flags.getPhase() == 2 || flags.getPhase() == 4) {
                  if(flags.state == 0) {
                     AppDownloadService.this.showProgressNotification(flags, true);
                  }
               }
               break;
            // The delayed refresh from onTaskAdded: every tracked task with progress above zero in
            // those phases gets a progress notification without hint.
            case 2:
               Object needNotifyList1 = msg.obj;
               synchronized (AppDownloadService.this.tasksById) {
                  for(i = 0; i < AppDownloadService.this.tasksById.size(); ++i) {
                     task2 = (AppDownloadTask)AppDownloadService.this.tasksById.valueAt(i);
                     if(((AppDownloadTask)task2).progress > 0.0F && (((AppDownloadTask)task2).getPhase() == 0 || ((AppDownloadTask)task2).getPhase() == 2 || ((AppDownloadTask)task2).getPhase() == 4) && ((AppDownloadTask)task2).progress > 0.0F) {
                        AppDownloadService.this.showProgressNotification((AppDownloadTask)task2, false);
                     }
                  }
                  break;
               }
            case 3:
               AppDownloadTask e1 = (AppDownloadTask)msg.obj;
               // Reports two statistics, hands the removed task to DownloadHelper, clears its
               // notification and may unregister this module.
               StatReporter.sendWithType(PiDownload.getInstance().getContext(), 28551, 4);
               StatReporter.sendWithType(PiDownload.getInstance().getContext(), 28552, 4);
               DownloadHelper.getInstance().handleTask(e1);
               AppDownloadService.this.cancelNotification(e1);
               // PiDownload decides whether nothing else still needs this service before the
               // module is unregistered.
               if(PiDownload.getInstance().canUnbindService()) {
                  TMSService.unregisterModule(AppDownloadService.class);
               }
               break;
            case 4:
               AppDownloadService.TaskBatch e = (AppDownloadService.TaskBatch)msg.obj;
               AppDownloadTask task = (AppDownloadTask)e.tasks.get(0);
               // The stored flag is negated, so the finished notification appears only for a task
               // whose needNotify was false when it finished.
               boolean needNotify = !((Boolean)e.flags.get(0)).booleanValue();
               if((task.getPhase() == 0 || task.getPhase() == 2 || task.getPhase() == 4) && needNotify) {
                  AppDownloadService.this.showPausedNotification(task);
               }
               break;
            case 5:
               AppDownloadTask task1 = (AppDownloadTask)msg.obj;
               if(task1.getPhase() == 0 || task1.getPhase() == 2 || task1.getPhase() == 4) {
                  // A paused task gets its notification before DownloadHelper stops it; the
                  // no-space dialog follows when hasSpace() is false.
                  AppDownloadService.this.showPausedNotification(task1);
               }

               DownloadHelper.getInstance().stopTask(task1);
               if(!task1.hasSpace()) {
                  DialogNoSdSpace.showNoSDSpaceDlg();
               }
               break;
            case 6:
               AppDownloadTask needNotifyList = (AppDownloadTask)msg.obj;
               // A failed task in those phases loses its notification rather than getting a failed
               // one.
               if(needNotifyList.getPhase() == 0 || needNotifyList.getPhase() == 2 || needNotifyList.getPhase() == 4) {
                  AppDownloadService.this.cancelNotification(needNotifyList);
               }
               break;
            case 7:
               AppDownloadService.TaskBatch needNotifyList2 = (AppDownloadService.TaskBatch)msg.obj;
               List task2List = needNotifyList2.tasks;
               List needNotifyList3 = needNotifyList2.flags;
               ArrayList task2L = new ArrayList();
               for(int j = 0; j < task2List.size(); ++j) {
                  AppDownloadTask needNotify2 = (AppDownloadTask)task2List.get(j);
                  // Flag j belongs to task j; a task is kept only in phases 0, 2 or 4 with
                  // needNotify false at removal time.
                  boolean showNotify = !((Boolean)needNotifyList3.get(j)).booleanValue();
                  if((needNotify2.getPhase() == 0 || needNotify2.getPhase() == 2 || needNotify2.getPhase() == 4) && showNotify) {
                     task2L.add(needNotify2);
                  }
               }

               // The size check is on the incoming list, so an empty filtered list may still be
               // passed and simply shows nothing.
               if(task2List.size() > 0) {
                  AppDownloadService.this.showPausedNotifications(task2L);
               }
               break;
            case 8:
               // Every failed task in phases 0, 2 or 4 has its notification cancelled; tasks in
               // other phases keep theirs.
               List needNotifyList4 = (List)msg.obj;
               ArrayList needNotifyList3L = new ArrayList();
               for(i = 0; i < needNotifyList4.size(); ++i) {
                  task2 = (AppDownloadTask)needNotifyList4.get(i);
                  if(((AppDownloadTask)task2).getPhase() == 0 || ((AppDownloadTask)task2).getPhase() == 2 || ((AppDownloadTask)task2).getPhase() == 4) {
                     needNotifyList3L.add((AppDownloadTask)task2);
                  }
               }

               if(needNotifyList4.size() > 0) {
                  AppDownloadService.this.cancelNotifications(needNotifyList3L);
               }
               break;
            case 10:
               // Skipped if release nulled the manager before this message ran.
               if(AppDownloadService.taskManager != null) {
                  AppDownloadService.this.notifyIdMapper.loadTasks(AppDownloadService.taskManager.getAllTasks());
               }
            }

         }
      };
   }

   /**
    * Carries index-aligned tasks and needNotify flags from listener callbacks to the handler for
    * messages 4 and 7.
    */
   class TaskBatch {
      public List<AppDownloadTask> tasks = null;
      public List<Boolean> flags = null;

      public TaskBatch() {
      }
   }

   /**
    * Passes each watched file name to onFileChanged; the index argument is not used.
    */
   class FileChangeListener implements FileChangeObserver {
      FileChangeListener() {
      }

      @Override
      public void onChanged(int index, String fileName) {
         String msg = "FileChangeListener onChanage: " + fileName;
         AppDownloadService.this.onFileChanged(fileName);
      }
   }
}
