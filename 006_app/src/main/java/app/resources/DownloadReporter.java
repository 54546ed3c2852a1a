/*
 * Turns tool-catalogue and download events into stat reports. The event and value methods only
 * call StatReporter. The action methods also queue a TopicItem in PendingReportCache, which
 * getPendingReports returns for upload. Tool and task overloads take the id, version and package
 * from the object and report nothing for a null tool or missing appInfo. The integer overloads
 * pass their arguments on in the order the caller gives them.
 */
package app.resources;

import com.tencent.qqpimsecure.model.AppDownloadTask;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppBaseCommonTool;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stats of the tools catalogue (plugin 161): what a tool reports about itself through the
 * request handler (todo 10551307) is counted in the host stat counter under the tool's id, with
 * the tool's data as the remark.
 */
public final class DownloadReporter {
    private DownloadReporter() {
    }

    /** A tool event: counted under the event id. */
    public static void reportEvent(int toolId, int version, long ext, int event) {
        // Here the event id, not the tool id, is the counter key; tool id, version and ext follow
        // as remark values.
        StatReporter.reportStrings(null, event, Arrays.asList(toolId, version, ext), 0);
    }

    /**
     * The three value reports share the counter key toolId and differ only in the marker "int",
     * "str" or "ext" after the package.
     */
    public static void reportIntValue(int toolId, int version, String pkg, int value, long time) {
        StatReporter.reportStrings(null, toolId, Arrays.asList(version, pkg, "int", value, time), 0);
    }

    public static void reportStringValue(int toolId, int version, String pkg, String value, long time) {
        StatReporter.reportStrings(null, toolId, Arrays.asList(version, pkg, "str", value, time), 0);
    }

    public static void reportStringExtra(int toolId, int version, String pkg, String value, long time) {
        StatReporter.reportStrings(null, toolId, Arrays.asList(version, pkg, "ext", value, time), 0);
    }

    /** A user or download action on a tool: counted under the tool's id, with the action as remark. */
    private static void action(int toolId, Object... values) {
        // Each action is reported twice: once to StatReporter right away, and once as a TopicItem
        // kept for a later upload.
        StatReporter.reportStrings(null, toolId, Arrays.asList(values), 0);
        TopicItem item = new TopicItem();
        item.toolId = toolId;
        StringBuilder sb = new StringBuilder();
        for (Object v : values) {
            // Values are joined with commas and no leading separator, so ("add", 3) gives "add,3";
            // a null value appears as "null".
            sb.append(sb.length() > 0 ? "," : "").append(v);
        }
        item.content = sb.toString();
        // Wall-clock time of the call, in milliseconds.
        item.time = System.currentTimeMillis();
        PendingReportCache.add(item);
    }

    /** The reports made since the last successful upload (TopicSyncTask). */
    public static ArrayList<TopicItem> getPendingReports() {
        // Returns what PendingReportCache holds at this moment.
        return PendingReportCache.getAll();
    }

    private static void action(AppBaseCommonTool tool, Object... values) {
        // With no tool nothing is reported; otherwise its id, version code and package name come
        // before the action values.
        if (tool != null) {
            action(tool.id, tool.versionCode, tool.packageName, Arrays.asList(values));
        }
    }

    private static void action(AppDownloadTask task, Object... values) {
        // Needs both the task and its appInfo; the app's id, version code and package name come
        // before the action values.
        if (task != null && task.appInfo != null) {
            action(task.appInfo.getId(), task.appInfo.getVersionCode(), task.appInfo.getPackageName(), Arrays.asList(values));
        }
    }

    public static void reportAdd(AppBaseCommonTool tool) {
        action(tool, "add");
    }

    public static void reportAdd(AppBaseCommonTool tool, int scene) {
        action(tool, "add", scene);
    }

    public static void reportMainPageAdd(AppBaseCommonTool tool, int scene) {
        action(tool, "main_add", scene);
    }

    public static void reportMainPageUpgrade(AppBaseCommonTool tool, int scene) {
        action(tool, "main_upgrade", scene);
    }

    public static void reportUpgrade(AppBaseCommonTool tool, int scene) {
        action(tool, "upgrade", scene);
    }

    public static void reportInstall(AppBaseCommonTool tool, int scene) {
        action(tool, "install", scene);
    }

    public static void reportInstall(AppBaseCommonTool tool, boolean added, int scene) {
        action(tool, "install", added, scene);
    }

    public static void reportOpen(AppBaseCommonTool tool) {
        action(tool, "open");
    }

    public static void reportOpen(AppBaseCommonTool tool, int scene) {
        action(tool, "open", scene);
    }

    public static void reportDownload(AppBaseCommonTool tool, boolean resume, int scene) {
        action(tool, "download", resume, scene);
    }

    public static void reportRetry(AppBaseCommonTool tool, int scene) {
        action(tool, "retry", scene);
    }

    public static void reportRemove(AppBaseCommonTool tool, boolean success, int code) {
        action(tool, "remove", success, code);
    }

    public static void reportLaunch(AppBaseCommonTool tool, int autoShow) {
        action(tool, "launch", autoShow);
    }

    public static void reportSilentLaunch(AppBaseCommonTool tool, int autoShow) {
        action(tool, "silent_launch", autoShow);
    }

    public static void reportUninstallResult(AppBaseCommonTool tool, boolean success, int code) {
        action(tool, "uninstall", success, code);
    }

    /**
     * The counter key is toolId, and the remark starts with version and package in the order
     * passed.
     */
    public static void reportInstallError(int toolId, int version, String pkg, boolean success, int code) {
        action(toolId, version, pkg, "install_error", success, code);
    }

    public static void reportInstallResult(int toolId, int version, String pkg, boolean success, int code) {
        action(toolId, version, pkg, "install", success, code);
    }

    /**
     * The name-based overloads put the name where the others put the version.
     */
    public static void reportInstallResult(int toolId, String name, String pkg, boolean success, int code) {
        action(toolId, name, pkg, "install", success, code);
    }

    public static void reportUpdateResult(int toolId, int version, String pkg, boolean success, int code) {
        action(toolId, version, pkg, "update", success, code);
    }

    public static void reportUninstallResult(int toolId, String name, String pkg, boolean success, int code) {
        action(toolId, name, pkg, "uninstall", success, code);
    }

    /**
     * In these two the second remark value is the scene, not a version.
     */
    public static void reportNewInstall(int toolId, int scene, String pkg, int code) {
        action(toolId, scene, pkg, "new_install", code);
    }

    public static void reportUpdate(int toolId, int scene, String pkg, int code) {
        action(toolId, scene, pkg, "update", code);
    }

    public static void reportDownloadStart(AppDownloadTask task) {
        // The task's sourceId is read here and goes after the action marker.
        action(task, "download_start", task.sourceId);
    }

    public static void reportUpdateStart(AppDownloadTask task) {
        action(task, "update_start", task.sourceId);
    }

    public static void reportDownloadResult(AppDownloadTask task, boolean success) {
        action(task, "download_result", success, task.sourceId);
    }

    /** A download failure shown to the user: code is the dialog's report id, error the cause. */
    public static void report(AppDownloadTask task, int code, int error) {
        // Counted under the dialog's report id rather than the tool id; the app's id, package and
        // error follow.
        if (task != null && task.appInfo != null) {
            action(code, task.appInfo.getId(), task.appInfo.getPackageName(), error);
        }
    }
}
