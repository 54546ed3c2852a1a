/*
 * Builds download tasks from tool descriptions and keeps a thread-shared map of list items by
 * string key. buildDownloadTask delegates to the priority variant, which reuses a task already
 * held in the caller's map under the tool's key or otherwise creates one. put, get and getByPrefix
 * each lock the map object so that check-then-read steps and key iteration see one consistent
 * state.
 */
package app.resources;

import android.text.TextUtils;

import com.tencent.qqpimsecure.model.AppDownloadTask;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppBaseCommonTool;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class TaskCache {
    private static boolean DEBUG = true;
    private Map<String, ListItem> cache = Collections.synchronizedMap(new HashMap<>());

    public AppDownloadTask buildDownloadTask(AppBaseCommonTool appBaseCommonTool, Map<String, AppDownloadTask> map) {
        return buildDownloadTaskWithPriority(appBaseCommonTool, map, -2);
    }

    /**
     * Returns null when the tool or its package name is null or its key is empty; a key found in
     * map returns that entry as is, so its priority and size are left untouched.
     */
    public AppDownloadTask buildDownloadTaskWithPriority(AppBaseCommonTool appBaseCommonTool, Map<String, AppDownloadTask> map, int priority) {
        AppDownloadTask appDownloadTask = null;
        if (!(appBaseCommonTool == null || appBaseCommonTool.packageName == null)) {
            String key = TopicDownloadManager.getTaskKey(appBaseCommonTool);
            if (!TextUtils.isEmpty(key)) {
                if (map != null && map.containsKey(key)) {
                    appDownloadTask = map.get(key);
                } else {
                    // Types 0 and 2 give flag 1 and any other type gives 0; for example
                    // packageType 1 yields 0.
                    int pluginFlag = appBaseCommonTool.packageType == 0 || appBaseCommonTool.packageType == 2 ? 1 : 0;
                    appDownloadTask = new AppDownloadTask(appBaseCommonTool.id, appBaseCommonTool.packageName, appBaseCommonTool.downloadUrl, appBaseCommonTool.name, appBaseCommonTool.versionName, appBaseCommonTool.versionCode, appBaseCommonTool.iconUrl, pluginFlag);
                    appDownloadTask.totalSize = appBaseCommonTool.packageSize;
                    appDownloadTask.priority = priority;
                }
            }
        }
        return appDownloadTask;
    }

    public void put(String str, ListItem listItem) {
        if (DEBUG) {
        }
        // A synchronizedMap uses itself as its lock, so this block also excludes the map's own
        // calls from other threads.
        synchronized (this.cache) {
            if (this.cache.containsKey(str)) {
            }
            this.cache.put(str, listItem);
        }
    }

    public ListItem get(String str) {
        if (DEBUG) {
        }
        synchronized (this.cache) {
            if (this.cache.containsKey(str)) {
                ListItem listItem = this.cache.get(str);
                return listItem;
            }
            return null;
        }
    }

    public ListItem getByPrefix(String str) {
        if (DEBUG) {
        }
        synchronized (this.cache) {
            ListItem listItem;
            // the last key that starts with the prefix followed by a digit wins
            String str2 = "";
            // Iterating a synchronizedMap's key set needs this outer lock; when several keys
            // match, which one is kept depends on the map's iteration order.
            for (String str3 : this.cache.keySet()) {
                if (!Pattern.compile("^" + str + "[0-9]").matcher(str3).find()) {
                    str3 = str2;
                }
                str2 = str3;
            }
            if (this.cache.containsKey(str2)) {
                listItem = this.cache.get(str2);
            } else {
                listItem = null;
            }
            return listItem;
        }
    }
}
