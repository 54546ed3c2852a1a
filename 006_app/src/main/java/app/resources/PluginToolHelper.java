/*
 * Static helpers that query and report on tools, which are either plugins (tool types 0 and 2) or
 * installed packages (type 1). Plugin facts come from request bundles handed to
 * PiCommonTools.requestPlugin with a "plugin.request" code, and package facts come from the
 * handler behind service 12. Requests to the server go through the sender behind service 24; when
 * that service is absent, the call silently does nothing. The version and flag checks feed
 * needsUpgrade, and findPluginPath combines a lazily cached config with the local plugin list to
 * find an APK path on disk.
 */
package app.resources;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.qqpimsecure.model.AppDownloadTask;
import com.tencent.qqpimsecure.plugin.commontools.PiCommonTools;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppBaseCommonTool;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppUpgradeTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import meri.pluginsdk.IPiInfo;
import meri.pluginsdk.PluginCallback;
import meri.pluginsdk.PluginPaths;

public class PluginToolHelper {
    private static boolean DEBUG = true;
    /**
     * Loaded by findPluginPath on first use and kept for later calls. A null load result is not
     * stored as a value, so loading is tried again on the next call.
     */
    private static PluginConfig cachedConfig = null;

    public static boolean isCloudSwitchOn() {
        // Casts service 11 and reports whether it is ready.
        return ((SharkServiceBase) PiCommonTools.getInstance().getPluginContext().getService(11)).isReady();
    }

    public static void sendRequest(int pluginId, String packageName, PluginCallback callback, boolean isCloudSwitchOn, int supertype) {
        // A missing callback is replaced by one that only reports the message as handled, so the
        // sender always receives a non-null callback.
        if (callback == null) {
            callback = new PluginCallback() {
                @Override
                public boolean handleMessage(Message message) {
                    return true;
                }
            };
        }
        PluginRequestSender sender = (PluginRequestSender) PiCommonTools.getInstance().getPluginContext().getService(24);
        if (sender != null) {
            // When true, the supertype is ignored and the fixed code 14 is sent; otherwise the
            // supertype is turned into a status byte by CommonToolUtils.toStatusByte.
            if (isCloudSwitchOn) {
                sender.sendRequest(pluginId, packageName, (byte) 14, callback);
            } else {
                sender.sendRequest(pluginId, packageName, CommonToolUtils.toStatusByte(supertype), callback);
            }
        }
    }

    public static void sendRequestWithDefault(int pluginId, String packageName, PluginCallback callback, int supertype) {
        // Passes false for the switch, so the supertype is always the value converted and sent.
        sendRequest(pluginId, packageName, callback, false, supertype);
    }

    public static void notifyUninstalled(final AppBaseCommonTool tool, boolean byServer, boolean byUser, PluginCallback callback) {
        boolean z = true;
        if (callback == null) {
            // The default callback reports an arg1 of 0 as a successful uninstall and any other
            // value as a failure, passing that value along as the code.
            callback = new PluginCallback() {
                @Override
                public boolean handleMessage(Message message) {
                    if (message.arg1 == 0) {
                        DownloadReporter.reportUninstallResult(tool, true, 0);
                    } else {
                        DownloadReporter.reportUninstallResult(tool, false, message.arg1);
                    }
                    return true;
                }
            };
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_deleted_by_server", byServer);
        if (!byUser) {
            z = false;
        }
        // Ends up equal to byUser, since z starts true and is cleared only when byUser is false.
        bundle.putBoolean("is_uninstalled_by_user", z);
        // The extras are attached to whichever callback is used, the caller's or the default,
        // before the request is sent.
        callback.setExtras(bundle);
        PluginRequestSender sender = (PluginRequestSender) PiCommonTools.getInstance().getPluginContext().getService(24);
        if (sender != null) {
            // Both branches send the tool id with the fixed code 2; byServer only selects the
            // final byte, 13 or 11.
            if (byServer) {
                sender.sendRequestWithCode(tool.id, 2, (byte) 13, callback);
            } else {
                sender.sendRequestWithCode(tool.id, 2, (byte) 11, callback);
            }
        }
    }

    public static void sendRequestOnly(int pluginId, String packageName, PluginCallback callback, boolean isCloudSwitchOn) {
        if (DEBUG) {
        }
        if (callback == null) {
            callback = new PluginCallback() {
                @Override
                public boolean handleMessage(Message message) {
                    return true;
                }
            };
        }
        PluginRequestSender sender = (PluginRequestSender) PiCommonTools.getInstance().getPluginContext().getService(24);
        if (sender != null) {
            // Uses updateRequest rather than sendRequest, so no status byte is chosen here.
            sender.updateRequest(pluginId, packageName, callback);
        }
    }

    public static int queryPluginState(int pluginId) {
        if (DEBUG) {
        }
        Bundle op = new Bundle();
        op.putInt("plugin.request", 4);
        op.putInt("p.id", pluginId);
        Bundle bs = new Bundle();
        int result = 0;
        // Gives three results: 0 when the request itself returns non-zero, otherwise 1 if "rq.ret"
        // is true and 2 if it is false.
        if (PiCommonTools.getInstance().requestPlugin(op, bs) == 0) {
            result = bs.getBoolean("rq.ret") ? 1 : 2;
        }
        if (DEBUG) {
        }
        return result;
    }

    public static ArrayList<IPiInfo> getLocalPluginList() {
        if (DEBUG) {
        }
        Bundle op = new Bundle();
        op.putInt("plugin.request", 2);
        ArrayList<IPiInfo> rc = null;
        Bundle bs = new Bundle();
        PiCommonTools.getInstance().requestPlugin(op, bs);
        // The result is null when the reply bundle has no list under this key.
        rc = bs.getParcelableArrayList("plugin.local.info.list");
        return rc;
    }

    public static Map<Integer, IPiInfo> getLocalPluginMap() {
        if (DEBUG) {
        }
        ArrayList<IPiInfo> list = getLocalPluginList();
        Map<Integer, IPiInfo> rc = null;
        // A null or empty list yields null rather than an empty map, so callers must check for
        // null.
        if (!CollectionUtils.isEmpty(list)) {
            rc = new HashMap();
            for (IPiInfo info : list) {
                // When two entries share an id, the later one replaces the earlier.
                rc.put(Integer.valueOf(info.id), info);
            }
        }
        return rc;
    }

    public static void sendBatchQuery(PluginCallback callback, ArrayList<Integer> pluginIdList, ArrayList<String> packageNameList) {
        if (DEBUG) {
        }
        // Nothing is sent unless both lists hold items. The callback is passed on as given and is
        // not replaced by a default.
        if (!CollectionUtils.isEmpty(pluginIdList) && !CollectionUtils.isEmpty(packageNameList)) {
            ArrayList<Integer> supertypeList = new ArrayList();
            // Builds a supertype list parallel to pluginIdList, with 1 for every id; three ids
            // give [1, 1, 1].
            for (int i = 0; i < pluginIdList.size(); i++) {
                supertypeList.add(Integer.valueOf(1));
            }
            PluginRequestSender sender = (PluginRequestSender) PiCommonTools.getInstance().getPluginContext().getService(24);
            if (sender != null) {
                sender.sendBatchWithLists((byte) 3, pluginIdList, packageNameList, supertypeList, callback);
            }
        }
    }

    public static AppInfo2 getAppInfoByPackage(String packageName) {
        // Asks service 12 with flag 8; the result may be null, which getInstalledVersion checks
        // for.
        return ((ProcessEventHandler) PiCommonTools.getInstance().getPluginContext().getService(12)).getAppInfo(packageName, 8);
    }

    /**
     * Returns 0 when the app or plugin info cannot be found, or when the tool type is not 0, 1 or
     * 2.
     */
    public static int getInstalledVersion(AppBaseCommonTool tool) {
        int rc = 0;
        if (tool.toolType == 1) {
            AppInfo2 info = getAppInfoByPackage(tool.packageName);
            if (info != null) {
                rc = info.getVersionCode();
            }
        } else if (tool.toolType == 0 || tool.toolType == 2) {
            IPiInfo info2 = getPluginInfo(tool.id);
            if (info2 != null) {
                rc = info2.version;
            }
        }
        return rc;
    }

    public static IPiInfo getPluginInfo(int pluginId) {
        Bundle op = new Bundle();
        op.putInt("plugin.request", 1);
        op.putInt("p.id", pluginId);
        Bundle bs = new Bundle();
        PiCommonTools.getInstance().requestPlugin(op, bs);
        return (IPiInfo) bs.getParcelable("plugin.info");
    }

    public static boolean isInstalled(AppBaseCommonTool tool) {
        boolean rc = false;
        if (tool == null) {
            return false;
        }
        if (tool.toolType == 0 || tool.toolType == 2) {
            if (PiCommonTools.getInstance().isPluginInstalled(tool.id)) {
                rc = true;
            }
            return rc;
        } else if (tool.toolType != 1) {
            return false;
        } else {
            // A package tool with an empty name counts as not installed, and service 12 is not
            // asked.
            if (!TextUtils.isEmpty(tool.packageName)) {
                rc = ((ProcessEventHandler) PiCommonTools.getInstance().getPluginContext().getService(12)).isPackageInstalled(tool.packageName);
            }
            return rc;
        }
    }

    /**
     * True when the installed version is at least the given one: installed 5 with 5 required gives
     * true, and with 6 required gives false. Any tool type other than 0, 1 or 2 gives false.
     */
    public static boolean isInstalledVersionAtLeast(AppBaseCommonTool tool, int installedVersion) {
        boolean rc = false;
        if (tool == null) {
            return false;
        }
        if (tool.toolType == 0 || tool.toolType == 2) {
            rc = isPluginVersionAtLeast(tool.id, installedVersion);
        } else if (tool.toolType == 1) {
            rc = isPackageVersionAtLeast(tool.packageName, installedVersion);
        }
        return rc;
    }

    private static boolean isPluginVersionAtLeast(int pluginId, int defaultVersion) {
        boolean rc = false;
        // The installed check comes first so that info is only requested for plugins present on
        // the device.
        if (!PiCommonTools.getInstance().isPluginInstalled(pluginId)) {
            return false;
        }
        IPiInfo info = getPluginInfo(pluginId);
        if (info == null) {
            return false;
        }
        if (defaultVersion <= info.version) {
            rc = true;
        }
        return rc;
    }

    private static boolean isPackageVersionAtLeast(String packageName, int defaultVersion) {
        boolean rc = false;
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        ProcessEventHandler uninstallMonitor = (ProcessEventHandler) PiCommonTools.getInstance().getPluginContext().getService(12);
        // The install check must come before getAppInfo, because the version code is read from its
        // result without a null check.
        if (!uninstallMonitor.isPackageInstalled(packageName)) {
            return false;
        }
        AppInfo2 info = uninstallMonitor.getAppInfo(packageName, 8);
        if (defaultVersion <= info.getVersionCode()) {
            rc = true;
        }
        return rc;
    }

    public static boolean isPluginFlagSet(AppBaseCommonTool tool) {
        boolean rc = false;
        long time = System.currentTimeMillis();
        // Package tools (type 1) never have this flag; only plugin tools are asked with request
        // 14.
        if (tool == null || tool.toolType == 1) {
            return false;
        }
        Bundle op = new Bundle();
        op.putInt("plugin.request", 14);
        op.putInt("p.id", tool.id);
        Bundle bs = new Bundle();
        // True only when the request succeeds with 0 and "rq.ret" is true.
        if (PiCommonTools.getInstance().requestPlugin(op, bs) == 0) {
            rc = bs.getBoolean("rq.ret");
        }
        return rc;
    }

    public static void notifyPluginChanged(int pluginId) {
        Bundle op = new Bundle();
        op.putInt("plugin.request", 9);
        // This request uses the key "pivid" rather than "p.id", and it is sent asynchronously with
        // no reply bundle.
        op.putInt("pivid", pluginId);
        PiCommonTools.getInstance().requestPluginAsync(op, null);
    }

    public static boolean needsUpgrade(AppUpgradeTool tool) {
        boolean z = false;
        Map<String, AppDownloadTask> taskMap = TopicDownloadManager.getInstance().getTaskMap();
        String topicDownloadKey = TopicDownloadManager.getTaskKey(tool);
        // A tool with no download task under its key never needs an upgrade.
        if (taskMap == null || !taskMap.containsKey(topicDownloadKey)) {
            return false;
        }
        AppDownloadTask appDownloadTask = (AppDownloadTask) taskMap.get(topicDownloadKey);
        if (appDownloadTask == null) {
            return false;
        }
        // A task in any state other than 3 counts as needing an upgrade. In state 3, an upgrade is
        // needed only when the plugin flag is not set and the installed version is below
        // tool.versionCode.
        if (appDownloadTask.state == 3) {
            if (!isPluginFlagSet(tool) && !isInstalledVersionAtLeast(tool, tool.versionCode)) {
                z = true;
            }
            return z;
        }
        return true;
    }

    public static void handleDownloadTask(AppDownloadTask task) {
        // Tasks without app info are ignored. APK type 0 is judged by package install state and
        // type 1 by plugin install state; other types report nothing.
        if (task != null && task.appInfo != null) {
            int status = task.getApkType();
            String packageName = task.appInfo.getPackageName();
            int pluginId = task.appInfo.getId();
            int scene = task.mSourceScene;
            int code = CommonToolUtils.toInternalCode(task.sourceId);
            if (status == 0) {
                ProcessEventHandler uninstallMonitor = (ProcessEventHandler) PiCommonTools.getInstance().getPluginContext().getService(12);
                // A missing service 12 is treated the same as a package that is not installed, so
                // the task is reported as a new install.
                if (uninstallMonitor == null || !uninstallMonitor.isPackageInstalled(packageName)) {
                    DownloadReporter.reportNewInstall(pluginId, scene, packageName, code);
                } else {
                    DownloadReporter.reportUpdate(pluginId, scene, packageName, code);
                }
            } else if (status == 1) {
                if (!PiCommonTools.getInstance().isPluginInstalled(pluginId)) {
                    DownloadReporter.reportNewInstall(pluginId, scene, packageName, code);
                } else {
                    DownloadReporter.reportUpdate(pluginId, scene, packageName, code);
                }
            }
        }
    }

    public static String findPluginPath(int pluginId, int defaultSupertype) {
        // The config must hold plugins and at least one local plugin must exist before any match
        // is tried. This holds even for the ids exempted below, since an empty local map returns
        // early.
        if (cachedConfig == null) {
            cachedConfig = ConfigLoader.loadConfig(PiCommonTools.getInstance().getContext());
        }
        if (cachedConfig == null) {
            return null;
        }
        if (CollectionUtils.isEmpty(cachedConfig.plugins)) {
            return null;
        }
        Map<Integer, IPiInfo> localPlugins = getLocalPluginMap();
        if (CollectionUtils.isEmptyMap(localPlugins)) {
            return null;
        }
        PluginInfo suitableConfig = null;
        Iterator it = cachedConfig.plugins.iterator();
        while (it.hasNext()) {
            PluginInfo config = (PluginInfo) it.next();
            // These plugin IDs skip the version, status and local-install checks
            if (config.id == pluginId && ((pluginId == 503 || pluginId == 502 || pluginId == 505 || pluginId == 506 || pluginId == 504 || (config.version >= defaultSupertype && config.status == 0 && config.enabled && ((ToolLauncher.isFeatureEnabled() || !config.requiresCloudSwitch) && ((IPiInfo) localPlugins.get(Integer.valueOf(pluginId))) != null))) ? 1 : null) != null) {
                suitableConfig = config;
                break;
            }
        }
        if (suitableConfig == null) {
            return null;
        }
        // A path is returned only when a config entry matched, the path is non-empty and a file
        // exists there; otherwise the result is null.
        String pluginApkPath = PluginPaths.getPluginPath(pluginId);
        if (TextUtils.isEmpty(pluginApkPath)) {
            return null;
        }
        if (!StorageHelper.fileExists(pluginApkPath)) {
            pluginApkPath = null;
        }
        return pluginApkPath;
    }
}
