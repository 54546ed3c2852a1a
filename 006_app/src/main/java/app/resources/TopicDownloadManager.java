package app.resources;

import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;

import com.tencent.qqpimsecure.model.AppDownloadTask;
import com.tencent.qqpimsecure.plugin.commontools.PiCommonTools;
import com.tencent.qqpimsecure.plugin.commontools.ToolConfig;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppBaseCommonTool;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import meri.pluginsdk.PluginCallback;
import meri.pluginsdk.PluginConstants;

public class TopicDownloadManager extends TopicManagerBase implements EventListener {

    private static boolean DEBUG = true;
    private static TopicDownloadManager instance;
    /**
     * Time in ms of the last code-4 message that was reposted, with 0 meaning none yet. Code 3
     * sets it one second in the past, so a code 4 that follows is not throttled unless it arrives
     * in the same millisecond.
     */
    private long lastActionTime;
    /**
     * App ids marked by code 14 and unmarked by code 15. The set is static, so isTaskActive reads
     * the same set, and every access synchronizes on the set itself.
     */
    private static Set<Integer> activeTaskIds = new HashSet<Integer>();
    /**
     * The same array is passed to addListener in the constructor and to removeListener in
     * onDestroy, so both calls cover the same topics.
     */
    private String[] topicNames;
    private PluginCallback messageHandler;

    private TopicDownloadManager() {
        this.topicNames = new String[] { "topic_download", "topic_pkg_changed" };
        // Each case below may report, update shared state and set obj and dispatchId. After the
        // switch, a positive dispatchId reposts obj, and a failed code 15 deletes the task.
        this.messageHandler = new PluginCallback() {
            @Override
            public boolean handleMessage(final Message msg) {
                // Messages with what 65537 are skipped entirely, but the handler still returns
                // true for every message.
                if (msg.what != 65537) {
                    // These defaults mean no repost (dispatchId -1), success false and fail reason
                    // 0. Only codes 13 and 15 change success, so a repost from any other case
                    // carries arg1 0.
                    AppDownloadTask externalTask = null;
                    boolean needRepopulate = false;
                    boolean success = false;
                    int failReason = 0;
                    Object obj = null;
                    int dispatchId = -1;
                    switch (msg.arg1) {
                        case 1:
                        // Codes 1 and 6 only forward the single task as event 7006.
                        case 6: {
                            obj = msg.getData().getParcelable("task");
                            dispatchId = 7006;
                            break;
                        }
                        case 3: {
                            obj = msg.getData().getParcelable("task");
                            TopicDownloadManager.this.lastActionTime = System.currentTimeMillis() - 1000L;
                            dispatchId = 7006;
                            break;
                        }
                        // Code 11 passes a task with an external source id to PluginToolHelper.
                        // dispatchId stays -1, so nothing is reposted.
                        case 11: {
                            externalTask = (AppDownloadTask) msg.getData().getParcelable("task");
                            if (externalTask != null) {
                                if (CommonToolUtils.isExternalCode(externalTask.sourceId)) {
                                    PluginToolHelper.handleDownloadTask(externalTask);
                                }
                            }
                            break;
                        }
                        case 2:
                        // Codes 2 and 7 carry a list under "tasks" rather than "task", so the list
                        // is reposted as event 7007.
                        case 7: {
                            obj = msg.getData().getParcelableArrayList("tasks");
                            dispatchId = 7007;
                            break;
                        }
                        case 4: {
                            obj = msg.getData().getParcelable("task");
                            // Requests repeated within one second are not dispatched.
                            if (TopicDownloadManager.this.lastActionTime != 0L && TopicDownloadManager.this.lastActionTime + 1000L >= System.currentTimeMillis()) {
                                dispatchId = -1;
                                break;
                            }
                            dispatchId = 7006;
                            final boolean isDbg = TopicDownloadManager.DEBUG;
                            // Only a code 4 that is let through moves the window; dropped ones do
                            // not extend it. For example, a pass at 0 ms drops code 4 at 500 ms
                            // and at 1000 ms (0 + 1000 >= 1000), then lets one through at 1001 ms.
                            TopicDownloadManager.this.lastActionTime = System.currentTimeMillis();
                            break;
                        }
                        case 5: {
                            // Code 5 reports the task as a successful download, removes it from
                            // TopicInstallManager if it finished with error code 0, and checks
                            // whether to show a notification. A null or non-task parcelable skips
                            // all three steps but is still reposted.
                            final Parcelable parcelable = msg.getData().getParcelable("task");
                            if (parcelable != null && parcelable instanceof AppDownloadTask) {
                                DownloadReporter.reportDownloadResult((AppDownloadTask) parcelable, true);
                                cleanupTasks(parcelable);
                                TopicDownloadManager.this.checkToolUpdate((AppDownloadTask) parcelable);
                            }
                            dispatchId = 7006;
                            obj = parcelable;
                            break;
                        }
                        case 9: {
                            obj = msg.getData().getParcelable("task");
                            // Code 9 does the same install-list cleanup as code 5, without
                            // reporting or notification.
                            cleanupTasks(obj);
                            dispatchId = 7006;
                            break;
                        }
                        case 10: {
                            obj = msg.getData().getParcelableArrayList("tasks");
                            // Code 10 is the list form of code 9: finished tasks are removed in
                            // one batch and the list is reposted as 7007.
                            cleanupTasks(obj);
                            dispatchId = 7007;
                            break;
                        }
                        case 8: {
                            final Parcelable parcelable2 = msg.getData().getParcelable("task");
                            // Code 8 reports the download as failed and, unlike code 5, leaves
                            // TopicInstallManager untouched.
                            if (parcelable2 != null && parcelable2 instanceof AppDownloadTask) {
                                DownloadReporter.reportDownloadResult((AppDownloadTask) parcelable2, false);
                            }
                            dispatchId = 7006;
                            obj = parcelable2;
                            break;
                        }
                        case 12: {
                            externalTask = (AppDownloadTask) msg.getData().getParcelable("task");
                            obj = externalTask;
                            // Code 12 marks the task state -5 and passes it on only when its
                            // source id is external; it is reposted either way.
                            externalTask.state = -5;
                            if (CommonToolUtils.isExternalCode(externalTask.sourceId)) {
                                PluginToolHelper.handleDownloadTask(externalTask);
                            }
                            dispatchId = 7006;
                            break;
                        }
                        case 14: {
                            externalTask = (AppDownloadTask) msg.getData().getParcelable("task");
                            obj = externalTask;
                            externalTask.state = -5;
                            // Code 14 marks the app id active before PluginToolHelper receives the
                            // task, and passes the task on whatever its source id. The id stays in
                            // the set until a code 15 for the same id removes it.
                            synchronized (TopicDownloadManager.activeTaskIds) {
                                if (externalTask.appInfo != null) {
                                    TopicDownloadManager.activeTaskIds.add(externalTask.appInfo.getId());
                                }
                            }
                            PluginToolHelper.handleDownloadTask(externalTask);
                            dispatchId = 7006;
                            break;
                        }
                        case 15: {
                            externalTask = (AppDownloadTask) msg.getData().getParcelable("task");
                            obj = externalTask;
                            externalTask.state = -6;
                            // Code 15 clears the active mark set by code 14 before looking at the
                            // result in the bundle.
                            synchronized (TopicDownloadManager.activeTaskIds) {
                                if (externalTask.appInfo != null) {
                                    TopicDownloadManager.activeTaskIds.remove(externalTask.appInfo.getId());
                                }
                            }
                            final Bundle data = msg.getData();
                            if (data != null) {
                                success = data.getBoolean("ret");
                                // A failure is reported only when appInfo exists. arg2 17 reports
                                // an install and 18 an uninstall; any other arg2 reports nothing,
                                // but the fail reason is still reposted.
                                if (!success && externalTask.appInfo != null) {
                                    failReason = data.getInt("faildReason");
                                    final int tmpAction = msg.arg2;
                                    if (tmpAction == 17) {
                                        DownloadReporter.reportInstallResult(externalTask.appInfo.getId(), externalTask.appInfo.getName(), externalTask.appInfo.getPackageName(), false, failReason);
                                    }
                                    else if (tmpAction == 18) {
                                        DownloadReporter.reportUninstallResult(externalTask.appInfo.getId(), externalTask.appInfo.getName(), externalTask.appInfo.getPackageName(), false, failReason);
                                    }
                                }
                            }
                            // A failed result, including a message with no bundle data, sets
                            // needRepopulate, so the task is deleted after it has been reposted.
                            needRepopulate = (success ^ true);
                            dispatchId = 7006;
                            break;
                        }
                        case 13: {
                            externalTask = (AppDownloadTask) msg.getData().getParcelable("task");
                            obj = externalTask;
                            // Code 13 works like code 15 but leaves activeTaskIds alone, reports
                            // fail reason 0, and never deletes the task.
                            externalTask.state = -6;
                            final Bundle data = msg.getData();
                            if (data != null) {
                                success = data.getBoolean("ret");
                            }
                            if (externalTask.appInfo != null) {
                                final int tmpAction = msg.arg2;
                                if (!success) {
                                    if (tmpAction == 17) {
                                        DownloadReporter.reportInstallResult(externalTask.appInfo.getId(), externalTask.appInfo.getName(), externalTask.appInfo.getPackageName(), false, 0);
                                    }
                                    else if (tmpAction == 18) {
                                        DownloadReporter.reportUninstallResult(externalTask.appInfo.getId(), externalTask.appInfo.getName(), externalTask.appInfo.getPackageName(), false, 0);
                                    }
                                }
                            }
                            dispatchId = 7006;
                            break;
                        }
                    }
                    // The success flag goes out as arg1 (1 or 0) and failReason as arg2. An obj
                    // that is neither a task nor an ArrayList, including null, is still posted
                    // with an empty bundle.
                    if (dispatchId > 0) {
                        final Bundle bundle = new Bundle();
                        if (obj instanceof AppDownloadTask) {
                            bundle.putParcelable("obj", (Parcelable) obj);
                        }
                        else if (obj instanceof ArrayList) {
                            bundle.putParcelableArrayList("obj", (ArrayList) obj);
                        }
                        EventCenter.getInstance().post("topic_download_result", dispatchId, (int) (success ? 1 : 0), failReason, bundle);
                    }
                    // Deletion runs after the post, so listeners receive the task before
                    // deleteTask removes it.
                    if (needRepopulate && externalTask != null) {
                        TopicDownloadManager.this.deleteTask(externalTask, true);
                    }
                }
                return true;
            }

            // Only tasks that are finished, have error code 0 and carry appInfo are removed from
            // TopicInstallManager. A list is collected into a single removeByIds call, which is
            // skipped when no task qualifies, and every list element must be an AppDownloadTask.
            private void cleanupTasks(Object obj) {
                if (obj != null) {
                    if (obj instanceof AppDownloadTask) {
                        final AppDownloadTask.AppInfo appInfo = ((AppDownloadTask)obj).appInfo;
                        if (appInfo != null && ((AppDownloadTask)obj).isFinished() && ((AppDownloadTask)obj).getErrorCode() == 0) {
                            TopicInstallManager.getInstance().removeById(appInfo.getId());
                        }
                    }
                    else if (obj instanceof ArrayList) {
                        final List taskList = (List)obj;
                        if (CollectionUtils.isEmpty(taskList) ^ true) {
                            final List<Integer> taskIdList = new ArrayList<Integer>();
                            final Iterator<AppDownloadTask> iterator = (Iterator<AppDownloadTask>)taskList.iterator();
                            while (iterator.hasNext()) {
                                final AppDownloadTask appDownloadTask = iterator.next();
                                if (appDownloadTask.isFinished() && appDownloadTask.getErrorCode() == 0 && appDownloadTask.appInfo != null) {
                                    taskIdList.add(appDownloadTask.appInfo.getId());
                                }
                            }
                            if (CollectionUtils.isEmpty(taskIdList) ^ true) {
                                TopicInstallManager.getInstance().removeByIds(taskIdList);
                            }
                        }
                    }
                }
            }
        };
        // The listener is registered before the handler. Both registrations happen once, when
        // getInstance first creates the instance.
        EventCenter.getInstance().addListener(this, topicNames);
        registerHandler();
    }

    /**
     * Synchronized so that concurrent first calls create and register only one instance.
     */
    public static synchronized TopicDownloadManager getInstance() {
        if (TopicDownloadManager.instance == null) {
            TopicDownloadManager.instance = new TopicDownloadManager();
        }
        return TopicDownloadManager.instance;
    }

    /**
     * Reverses both registrations made in the constructor; instance is left set.
     */
    public void onDestroy() {
        EventCenter.getInstance().removeListener(this, topicNames);
        unregisterHandler();
    }

    @Override
    protected PluginCallback getMessageHandler() {
        return messageHandler;
    }

    private void dispatchTask(final AppDownloadTask task, final int skipCheck, final int source) {
        final boolean isDbg = TopicDownloadManager.DEBUG;
        if (task != null && (skipCheck != 0 || this.checkPreconditions(task, source))) {
            this.updateTaskState(task);
            if (source == 2 && task.appInfo != null) {
                ToolCardManager.notifyCacheUpdate(task.appInfo.getId());
            }
            final Bundle bundle = new Bundle();
            bundle.putInt("todo", 10682372);
            bundle.putParcelable("networkLoadTask", (Parcelable)task);
            PiCommonTools.getInstance().sendPluginMessage(163, bundle, (PluginConstants.ResultCallback)null);
        }
    }

    /**
     * A notification is shown only when the cached tool has type 1 and install mode 2 and the
     * task's source id is 2110001. A task without appInfo, or a tool not in the cache, shows
     * nothing.
     */
    protected void checkToolUpdate(final AppDownloadTask appDownloadTask) {
        final AppDownloadTask.AppInfo appInfo = appDownloadTask.appInfo;
        if (appInfo != null) {
            final AppBaseCommonTool cachedBaseTool = ToolCacheHelper.getCachedBaseTool(appInfo.getId(), appInfo.getPackageName());
            if (cachedBaseTool != null && cachedBaseTool.toolType == 1 && cachedBaseTool.installMode == 2 && appDownloadTask.sourceId == 2110001) {
                ToolNotifier.showDownloadFinishedNotification(cachedBaseTool);
            }
        }
    }

    /**
     * A throwaway AppBaseCommonTool carries just the id and package name for the isInstalled
     * check. An installed app reports an update start, any other app a download start, and a task
     * without appInfo reports nothing.
     */
    private void updateTaskState(final AppDownloadTask appDownloadTask) {
        if (appDownloadTask != null && appDownloadTask.appInfo != null) {
            final AppBaseCommonTool obj = new AppBaseCommonTool();
            obj.id = appDownloadTask.appInfo.getId();
            obj.packageName = appDownloadTask.appInfo.getPackageName();
            if (PluginToolHelper.isInstalled(obj)) {
                DownloadReporter.reportUpdateStart(appDownloadTask);
            }
            else {
                DownloadReporter.reportDownloadStart(appDownloadTask);
            }
        }
    }

    private void startNetworkLoad(final AppDownloadTask appDownloadTask, final int skipCheck) {
        final boolean isDbg = TopicDownloadManager.DEBUG;
        if (appDownloadTask != null && (skipCheck != 0 || this.checkPreconditions(appDownloadTask, 0))) {
            final Bundle bundle = new Bundle();
            bundle.putInt("todo", 10682373);
            bundle.putParcelable("networkLoadTask", (Parcelable)appDownloadTask);
            PiCommonTools.getInstance().sendPluginMessage(163, bundle, (PluginConstants.ResultCallback)null);
        }
    }

    /**
     * The task is deleted first, then reset to state -2 and progress 0, and posted as 7006 with
     * success 0 and fail reason 0, so listeners see the reset values.
     */
    private void finishTask(final AppDownloadTask appDownloadTask) {
        if (appDownloadTask != null) {
            this.deleteTask(appDownloadTask, true);
            appDownloadTask.state = -2;
            appDownloadTask.progress = 0.0f;
            final Bundle bundle = new Bundle();
            bundle.putParcelable("obj", (Parcelable)appDownloadTask);
            EventCenter.getInstance().post("topic_download_result", 7006, 0, 0, bundle);
        }
    }

    /**
     * Checks run in order, and the first one that fails sends event 7005 with arg1 11 to 15 and
     * returns false. For example, mounted storage with an unwritable DCIM folder sends 13. Only
     * the network failure (15) passes source as arg2.
     */
    private boolean checkPreconditions(final AppDownloadTask appDownloadTask, final int source) {
        final boolean isDbg = TopicDownloadManager.DEBUG;
        if (!ToolConfig.getInstance().isEnabled()) {
            EventCenter.getInstance().send("topic_download_result", 7005, 11, 0, appDownloadTask);
        }
        else if (!StorageHelper.isExternalStorageMounted()) {
            EventCenter.getInstance().send("topic_download_result", 7005, 12, 0, appDownloadTask);
        }
        else if (!StorageHelper.canWriteDcim()) {
            EventCenter.getInstance().send("topic_download_result", 7005, 13, 0, appDownloadTask);
        }
        else if (!StorageHelper.hasEnoughSpace(appDownloadTask.totalSize)) {
            EventCenter.getInstance().send("topic_download_result", 7005, 14, 0, appDownloadTask);
        }
        else {
            if (!this.isNetworkReady()) {
                EventCenter.getInstance().send("topic_download_result", 7005, 15, source, appDownloadTask);
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onEvent(final String topic, final int event, final int arg1, final int arg2, final Object data) {
        // Data that is not an AppDownloadTask is ignored. arg1 and arg2 mean different things for
        // each event.
        if (data instanceof AppDownloadTask) {
            final AppDownloadTask appDownloadTask = (AppDownloadTask)data;
            switch (event) {
                case 7001: {
                    this.dispatchTask(appDownloadTask, arg1, arg2);
                    break;
                }
                case 7002: {
                    this.processTask(appDownloadTask);
                    break;
                }
                case 7003: {
                    this.startNetworkLoad(appDownloadTask, arg1);
                    break;
                }
                case 7004: {
                    // deleteTask receives true only when arg1 is exactly 1.
                    this.deleteTask(appDownloadTask, arg1 == 1);
                    break;
                }
                case 7008: {
                    this.finishTask(appDownloadTask);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /** Download progress of the task in percent (0 to 100). */
    public static int getProgress(final AppDownloadTask task) {
        // The cast truncates, so a helper value of 0.456 gives 45.
        return (int) (DownloadHelper.getInstance().getProgress(task) * 100);
    }

    /**
     * Reads the same set that codes 14 and 15 change, under the same lock.
     */
    public static boolean isTaskActive(final int value) {
        synchronized (TopicDownloadManager.activeTaskIds) {
            return TopicDownloadManager.activeTaskIds.contains(value);
        }
    }
    /**
     * Key of a tool's download in the pages' item caches: package name then version code, so
     * TaskCache.getByPrefix(packageName) finds it. A task of the same tool gives the same key.
     */
    public static String getTaskKey(AppBaseCommonTool tool) {
        return tool == null || tool.packageName == null ? null : tool.packageName + tool.versionCode;
    }

    /**
     * Built the same way as the tool overload, so package "a.b" with version 12 gives "a.b12".
     * Returns null when the task, its appInfo or its package name is missing.
     */
    public static String getTaskKey(AppDownloadTask task) {
        if (task == null || task.appInfo == null || task.appInfo.getPackageName() == null) {
            return null;
        }
        return task.appInfo.getPackageName() + task.appInfo.getVersionCode();
    }
}
