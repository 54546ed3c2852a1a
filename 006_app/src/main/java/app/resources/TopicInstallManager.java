/*
 * A singleton that keeps saved UpdateRecord candidates and later downloads and installs them in
 * the background. addUpgradeCandidates saves records. startSilentDownload queues a pass that
 * reloads them through collectReadyTools, which drops stale records and returns the tools now
 * ready. dispatchDownloads builds a task for each ready tool, and handleTaskState then posts
 * download events, clears records or starts installing through PluginToolHelper. The silentRunning
 * flag, guarded by mLock, lets only one pass be queued or running at a time. A "topic_pkg_changed"
 * event only prunes the saved records.
 */
package app.resources;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.qqpimsecure.model.AppDownloadTask;
import com.tencent.qqpimsecure.plugin.commontools.PiCommonTools;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppBaseCommonTool;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppNormalTool;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppUpgradeTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import meri.pluginsdk.PluginCallback;
import meri.pluginsdk.PluginHost;

public class TopicInstallManager implements EventListener {
   private String[] eventNames = null;
   private static TopicInstallManager instance = null;
   private Object mLock = new Object();
   /**
    * Set before the background pass is queued and cleared as its last step; volatile and guarded
    * by mLock because the worker thread writes it.
    */
   private volatile boolean silentRunning = false;
   private static boolean DEBUG = true;

   /**
    * The listener is registered once, when getInstance first builds the singleton.
    */
   private TopicInstallManager() {
      this.eventNames = new String[]{"topic_pkg_changed"};
      EventCenter.getInstance().addListener(this, this.eventNames);
   }

   public static synchronized TopicInstallManager getInstance() {
      if (instance == null) {
         instance = new TopicInstallManager();
      }

      return instance;
   }

   @Override
   public void onEvent(String eventString, int eventId, int param1, int param2, Object bundle) {
      // For events 4001, 4003 and 4004 with a tool that has a package name, collectReadyTools runs
      // and its list is discarded, so the only effect is removing records that are up to date or
      // have no cached tool.
      if (eventString.equals("topic_pkg_changed")) {
         switch(eventId) {
         case 4001:
         case 4003:
         case 4004:
            AppBaseCommonTool appBaseCommonTool = (AppBaseCommonTool)bundle;
            if (appBaseCommonTool != null && !TextUtils.isEmpty(appBaseCommonTool.packageName)) {
               this.collectReadyTools(false);
            }
            break;
         default:
            break;
         }
      }

   }

   /**
    * Null or empty lists are ignored; other tools are saved as candidates for the next silent
    * pass.
    */
   public void addUpgradeCandidates(List<AppBaseCommonTool> readyToolList) {
      if (!CollectionUtils.isEmpty(readyToolList)) {
         UpdateRecord.addUpgradeCandidates(readyToolList);
      }

   }

   /**
    * Returns at once while a pass is queued or running; otherwise a pass is queued only when saved
    * records exist, and isSilentDownload is handed on to collectReadyTools.
    */
   public synchronized void startSilentDownload(final boolean isSilentDownload) {
      synchronized (this.mLock) {
         if (this.silentRunning) {
            return;
         }
      }

      if (this.hasPendingTools()) {
         Runnable r = new Runnable() {
            @Override
            public void run() {
               List<AppBaseCommonTool> readyToolList = TopicInstallManager.this.collectReadyTools(isSilentDownload);
               TopicInstallManager.this.dispatchDownloads(readyToolList);
               synchronized (TopicInstallManager.this.mLock) {
                  TopicInstallManager.this.silentRunning = false;
               }
            }
         };
         // The flag is set before the task is queued, so a call that comes while the task waits in
         // the queue returns early instead of queueing a second pass.
         synchronized (this.mLock) {
            this.silentRunning = true;
         }

         ((BackgroundWorker)PiCommonTools.getInstance().getPluginContext().getPluginService(4)).addTask(r, "SilentDownloadServiceThread");
      }
   }

   private boolean hasPendingTools() {
      List<UpdateRecord> recordList = UpdateRecord.loadSavedItems();
      return !CollectionUtils.isEmpty(recordList);
   }

   /**
    * Returns null when nothing is saved. A record is removed when its version is already installed
    * or no cached tool exists for it. Otherwise its tool is either returned as ready or left for a
    * later pass.
    */
   private List<AppBaseCommonTool> collectReadyTools(boolean isSilentDownload) {
      List<UpdateRecord> recordList = UpdateRecord.loadSavedItems();
      if (CollectionUtils.isEmpty(recordList)) {
         return null;
      } else {
         List<AppBaseCommonTool> readyToolList = new ArrayList();
         List<UpdateRecord> resultList = new ArrayList();

         for (UpdateRecord record : recordList) {
            if (!this.isUpToDate(record)) {
               AppBaseCommonTool tool = ToolCacheHelper.getCachedBaseTool(record.id, record.pkgName);
               if (tool == null) {
                  resultList.add(record);
               } else if (tool.type != 1 || !isSilentDownload || tool.subType == 2) {
                  if (tool.type == 1) {
                     // scheduled tools only become ready once their time has passed
                     if (System.currentTimeMillis() > record.checkTime) {
                        readyToolList.add(tool);
                     } else if (Config.debugMode) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        format.format(record.checkTime);
                     }
                  } else {
                     readyToolList.add(tool);
                  }
               }
            } else {
               resultList.add(record);
            }
         }

         // Stale records are removed in one batch after the loop rather than while recordList is
         // being walked.
         if (!CollectionUtils.isEmpty(resultList)) {
            UpdateRecord.removeItems(resultList);
         }

         return readyToolList;
      }
   }

   /**
    * Null or empty input does nothing. The Wi-Fi mode is read once for the whole batch. A tool
    * whose download condition is 1 is skipped unless that mode is WIFI, and a tool that is neither
    * AppNormalTool nor AppUpgradeTool is skipped after getToolType throws.
    */
   private void dispatchDownloads(List<AppBaseCommonTool> formatterList) {
      if (!CollectionUtils.isEmpty(formatterList)) {
         Map<String, AppDownloadTask> map = TopicDownloadManager.getInstance().getTaskMap();
         TaskCache taskCache = new TaskCache();
         boolean hasObtainWifiPermission = this.isDownloadAllowed();

         for (AppBaseCommonTool tool : formatterList) {
            if (tool != null) {
               try {
                  if (this.getToolType(tool) == 1 && !hasObtainWifiPermission) {
                     continue;
                  }
               } catch (Exception e) {
                  e.printStackTrace();
                  continue;
               }

               AppDownloadTask task = taskCache.buildDownloadTask(tool, map);
               if (task != null) {
                  // A task with no source id is given a default one before it is dispatched.
                  if (task.sourceId == 0) {
                     task.sourceId = 2110001;
                  }

                  // Type 0 tools run silently only when they are not set to auto-install, and type
                  // 1 tools always run silently; other types keep the task's own setting.
                  if (tool.type == 0) {
                     if (!tool.autoInstall) {
                        task.setSilent(true);
                     }
                  } else if (tool.type == 1) {
                     task.setSilent(true);
                  }

                  this.handleTaskState(task, tool);
               }
            }
         }
      }

   }

   /**
    * Builds a throwaway tool from the record so PluginToolHelper can check it; true means the
    * installed version is at least record.version.
    */
   private boolean isUpToDate(UpdateRecord record) {
      AppBaseCommonTool appBaseCommonTool = new AppBaseCommonTool();
      appBaseCommonTool.type = record.type;
      appBaseCommonTool.id = record.id;
      appBaseCommonTool.packageName = record.pkgName;
      appBaseCommonTool.versionCode = record.version;
      return PluginToolHelper.isInstalledVersionAtLeast(appBaseCommonTool, appBaseCommonTool.versionCode);
   }

   private void handleTaskState(AppDownloadTask task, AppBaseCommonTool tool) {
      if (task != null) {
         // States -4 and -2 post event 7001 and states 1 and 2 post event 7003. State 3 clears the
         // saved records of type 1 or flagged tools, or starts an install for the others. Every
         // other state is ignored.
         switch(task.state) {
         case -4:
         case -2:
            EventCenter.getInstance().post("topic_download", 7001, 1, 5, task);
            break;
         case 1:
         case 2:
            EventCenter.getInstance().post("topic_download", 7003, 1, 0, task);
            break;
         case 3:
            if (tool.type == 1) {
               this.removeSameTools(tool);
            } else if (PluginToolHelper.isPluginFlagSet(tool)) {
               this.removeSameTools(tool);
            } else {
               this.handleNormalTask(task, tool);
            }
            break;
         default:
            break;
         }
      }

   }

   /**
    * Removes every saved record that matches the tool by id or by package name. For example, a
    * record with id 5 and another package is still removed for tool id 5.
    */
   private void removeSameTools(AppBaseCommonTool tool) {
      List<UpdateRecord> savedRecords = UpdateRecord.loadSavedItems();
      if (!CollectionUtils.isEmpty(savedRecords)) {
         List<UpdateRecord> removeRecords = new ArrayList();

         for (UpdateRecord record : savedRecords) {
            // Skips a record only when neither field matches; a record with a null pkgName can
            // match only by id.
            if (record.id != tool.id && (record.pkgName == null || !record.pkgName.equals(tool.packageName))) {
               continue;
            }

            removeRecords.add(record);
         }

         UpdateRecord.removeItems(removeRecords);
      }
   }

   /**
    * Only type 0 tools reach startDownload; the state is set to -5 before the request is sent.
    */
   private void handleNormalTask(AppDownloadTask task, AppBaseCommonTool tool) {
      if (tool.type != 1) {
         if (tool.type == 0) {
            task.state = -5;
            this.startDownload(task, tool);
         }

      }
   }

   private void startDownload(final AppDownloadTask task, AppBaseCommonTool tool) {
      final boolean pluginPresent = PiCommonTools.getInstance().hasPlugin(tool.id);
      PluginCallback callback = new PluginCallback() {
         @Override
         public boolean handleMessage(Message msg) {
            // Codes 0, -118 and -123 count as success and set the state to -3. Any other code is
            // reported as a failed update when the plugin is already present, or as a failed
            // install when it is not, and the state is set back to 3.
            if (msg.arg1 != 0 && msg.arg1 != -118 && msg.arg1 != -123) {
               if (task.appInfo != null) {
                  if (pluginPresent) {
                     DownloadReporter.reportUpdateResult(task.appInfo.getId(), task.appInfo.getVersionCode(), task.appInfo.getPackageName(), false, msg.arg1);
                  } else {
                     DownloadReporter.reportInstallResult(task.appInfo.getId(), task.appInfo.getVersionCode(), task.appInfo.getPackageName(), false, msg.arg1);
                  }
               }

               task.state = 3;
            } else {
               int step = msg.what;
               task.state = -3;
            }

            return false;
         }
      };
      boolean wifiPermission = true;
      // The APK path is looked up while the state is 3, and the state is then set to -5 before any
      // request is sent.
      task.state = 3;
      String filePath = TopicDownloadManager.getInstance().getApkPath(task);
      task.state = -5;
      if (StorageHelper.fileExists(filePath) && task.appInfo != null) {
         PluginToolHelper.handleDownloadTask(task);
         // With the plugin already present, sendRequestOnly is used, and its boolean is true only
         // for auto-install tools. Otherwise sendRequest is called with true and 0.
         if (pluginPresent) {
            if (tool.autoInstall) {
               PluginToolHelper.sendRequestOnly(tool.id, filePath, callback, wifiPermission);
            } else {
               wifiPermission = false;
               PluginToolHelper.sendRequestOnly(tool.id, filePath, callback, wifiPermission);
            }
         } else {
            PluginToolHelper.sendRequest(tool.id, filePath, callback, wifiPermission, 0);
         }
      } else {
         // With no file on disk or no appInfo, the task is cancelled through plugin 163 with file
         // deletion requested, then reset to state -2 with zero progress.
         this.cancelTask(task, true);
         task.state = -2;
         task.progress = 0.0F;
      }

   }

   private void cancelTask(AppDownloadTask task, boolean isDeleteFile) {
      Bundle args = new Bundle();
      args.putInt("todo", 10682375);
      args.putParcelable("networkLoadTask", task);
      args.putBoolean("isDeleteFile", isDeleteFile);
      PiCommonTools.getInstance().asyncCallPlugin(163, args, (PluginHost.ResultCallback)null);
   }

   /**
    * Throws for any other tool class; dispatchDownloads catches this and skips the tool.
    */
   private int getToolType(AppBaseCommonTool tool) throws Exception {
      if (tool instanceof AppNormalTool) {
         return ((AppNormalTool)tool).downloadCondition;
      } else if (tool instanceof AppUpgradeTool) {
         return ((AppUpgradeTool)tool).downloadCondition;
      } else {
         throw new Exception();
      }
   }

   /**
    * True only when the current mode is SilentMode.WIFI.
    */
   private boolean isDownloadAllowed() {
      return ModeManager2.getCurrentMode() == SilentMode.WIFI;
   }

   public void removeById(int toolId) {
      List<Integer> ids = new ArrayList(1);
      ids.add(toolId);
      this.removeByIds(ids);
   }

   /**
    * Null or empty lists are ignored; each record built for removal has only its id set, and its
    * other fields keep their defaults.
    */
   public void removeByIds(List<Integer> toolIds) {
      if (!CollectionUtils.isEmpty(toolIds)) {
         List<UpdateRecord> removeRecords = new ArrayList();

         for (Integer toolId : toolIds) {
            UpdateRecord record = new UpdateRecord();
            record.id = toolId;
            removeRecords.add(record);
         }

         UpdateRecord.removeItems(removeRecords);
      }

   }
}
