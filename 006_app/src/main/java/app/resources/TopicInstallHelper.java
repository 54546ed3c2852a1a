/*
 * Installs downloaded topic APKs and turns an app group into display items. installTasks queues
 * one urgent job on the background worker; for each download task it finds the downloaded file,
 * checks it with isApkInvalid, and either sends an install request to plugin 163 or shows a toast
 * and deletes the task. buildItems is independent of the install path and copies the first three
 * apps of the first group into AdItem objects.
 */
package app.resources;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.model.AppDownloadTask;
import com.tencent.qqpimsecure.model.AppGroup;
import com.tencent.qqpimsecure.model.AppModel;
import com.tencent.qqpimsecure.plugin.commontools.PiCommonTools;
import com.tencent.qqpimsecure.plugin.commontools.view.ad.AdItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import uilib.components.ToastUtil;

public class TopicInstallHelper {
   /**
    * Does nothing when context or tasks is null; otherwise all work happens later on the
    * background worker, so the caller returns before any toast or install request.
    */
   public static void installTasks(final Context context, final List<AppDownloadTask> tasks) {
      if (context != null) {
         if (tasks != null) {
            ((BackgroundWorker)PiCommonTools.getInstance().getPluginContext().getPluginService(4)).addUrgentTask(new Runnable() {
               @Override
               public void run() {
                  Iterator<AppDownloadTask> iterator = tasks.iterator();

                  String installPath;
                  boolean installFileExist;
                  while(iterator.hasNext()) {
                     AppDownloadTask task = iterator.next();
                     installPath = com.tencent.qqpimsecure.plugin.commontools.view.ad.AdDownloadManager.getInstance().getDownloadFilePath(task);
                     // Reset on every iteration so a previous task's file check never carries over
                     // to this task.
                     installFileExist = false;
                     if (installPath != null) {
                        installFileExist = (new File(installPath)).exists();
                     }

                     // A null path, an empty path or a missing file all take the "file does not
                     // exist" branch, which shows a toast and deletes the task.
                     if (!TextUtils.isEmpty(installPath) && installFileExist) {
                        AppDownloadTask.AppInfo info = task.appInfo;
                        if (info != null) {
                           // A file the package service cannot read, or one whose package name
                           // differs from the task's, is reported as a bad APK and its task is
                           // deleted.
                           if (TopicInstallHelper.isApkInvalid(installPath, info.getPackageName())) {
                              ToastUtil.show(context, ToolResourceProvider.getInstance().getString(R.string.pd_bad_apk));
                              com.tencent.qqpimsecure.plugin.commontools.view.ad.AdDownloadManager.getInstance().deleteTask(task, true);
                           } else {
                              Bundle inBundle = new Bundle();
                              Bundle outBundle = new Bundle();
                              inBundle.putInt("todo", 10682384);
                              inBundle.putParcelable("networkLoadTask", task);
                              PiCommonTools.getInstance().callPlugin(163, inBundle, outBundle);
                              boolean ret = outBundle.getBoolean("ret", false);
                           }
                        } else {
                           ToastUtil.show(context, ToolResourceProvider.getInstance().getString(R.string.pd_bad_apk));
                           com.tencent.qqpimsecure.plugin.commontools.view.ad.AdDownloadManager.getInstance().deleteTask(task, true);
                        }
                     } else {
                        ToastUtil.show(context, ToolResourceProvider.getInstance().getString(R.string.pd_file_no_exist));
                        com.tencent.qqpimsecure.plugin.commontools.view.ad.AdDownloadManager.getInstance().deleteTask(task, true);
                     }
                  }

               }
            }, "asyncgameboxinstall");
         }
      }
   }

   /**
    * Returns true (invalid) when either argument is empty, when getApkInfo returns null, or when
    * the parsed package name differs. For example, a file that parses to "a.b" checked against
    * "a.c" returns true, and against "a.b" returns false.
    */
   public static boolean isApkInvalid(String apkPath, String packageName) {
      if (!TextUtils.isEmpty(apkPath) && !TextUtils.isEmpty(packageName)) {
         PackageService packageManager = ManagerRegistry.getManager(PackageService.class);
         AppInfo2 apk = packageManager.getApkInfo(apkPath, 77);
         if (apk == null) {
            return true;
         } else {
            return !packageName.equals(apk.getPackageName());
         }
      } else {
         return true;
      }
   }

   /**
    * Always returns a non-null list, which is empty for null or empty input, a null first group or
    * a group with null apps. Groups after the first are ignored.
    */
   public static List<AdItem> buildItems(List<AppGroup> list) {
      List<AdItem> itemList = new ArrayList();
      if (list != null && !list.isEmpty()) {
         AppGroup parent = list.get(0);
         if (parent != null && parent.apps != null) {
            int index = 0;
            Iterator<AppModel> iterator = parent.apps.iterator();

            // at most the first three apps of the group are turned into items
            while(iterator.hasNext()) {
               AppModel child = iterator.next();
               AdItem item = new AdItem();
               item.group = parent;
               item.groupName = parent.groupName;
               item.app = child;
               item.packageName = child.getPackageName();
               item.appName = child.getAppName();
               item.iconUrl = child.getIconUrl();
               item.description = child.getDescription();
               // Zero-based position of the app within its group, so it only ever takes the values
               // 0, 1 or 2.
               item.position = index;
               itemList.add(item);
               ++index;
               // Returning here ends the walk early; a group of five apps yields items at
               // positions 0, 1 and 2.
               if (index >= 3) {
                  return itemList;
               }
            }
         }

         return itemList;
      } else {
         return itemList;
      }
   }
}
