/*
 * Installs and opens tools according to toolType: types 0 and 2 are handled as host plugins by id,
 * and type 1 as a separate app package. installTool sends plugins already installed to
 * installViaPlugin, other plugins to downloadAndInstall, and packages to installPackage, which
 * validates the downloaded APK and installs it on a background worker or through the process
 * service. Results flow back as EventCenter posts that carry the AppDownloadTask with its state
 * changed, along with DownloadReporter calls and toasts. launchTool reports the launch, then
 * starts a plugin by id or resolves an activity for the package, trying a custom OPEN action
 * before the launcher entry.
 */
package app.resources;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.model.AppDownloadTask;
import com.tencent.qqpimsecure.plugin.commontools.PiCommonTools;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppBaseCommonTool;

import java.util.ArrayList;
import java.util.List;

import meri.pluginsdk.PluginCallback;
import meri.pluginsdk.PluginIntent;
import uilib.components.ToastUtil;

/**
 * 工具启动类，包括工具安装和运行
 *
 */
public class ToolLauncher {

    /**
     * 查询服务是否就绪，决定是否走后台线程安装
     *
     * @return
     */
    public static boolean isFeatureEnabled() {
        // Service 11 is cast to SharkServiceBase. Its readiness is one of the two conditions
        // installPackage checks before installing on the background worker.
        SharkServiceBase service = ((SharkServiceBase) PiCommonTools.getInstance().getPluginContext().getService(11));
        return service.isReady();
    }

    ///////////////////工具安装函数//////////////////////////////////


    /**
     * @param downloadTaskInfo
     * @param tool
     * @param apkPath          如果不为空可以直接安装，否则需要重新查询下载路径安装
     * @param silent
     * @param autoInstall
     */
    public static void installTool(final AppDownloadTask downloadTaskInfo, final AppBaseCommonTool tool, final String apkPath, boolean silent, int autoInstall) {
        // A null tool, or a toolType other than 0, 1 or 2, does nothing.
        if (tool != null) {
            switch (tool.toolType) {
                case 0:
                case 2:
                    // An installed plugin goes down the update path, which ignores silent and
                    // autoInstall. Otherwise the install path passes both on.
                    if (PiCommonTools.getInstance().isPluginInstalled(tool.id)) {
                        installViaPlugin(downloadTaskInfo, tool, apkPath);
                    } else {
                    	downloadAndInstall(downloadTaskInfo, tool, apkPath,silent,autoInstall);
                    }
                    break;
                case 1:
                    installPackage(downloadTaskInfo, tool, silent);
                    break;
            }
        }
    }

    private static void installPackage(final AppDownloadTask downloadTaskInfo, final AppBaseCommonTool tool, boolean silent) {
        if (downloadTaskInfo != null && tool != null && !TextUtils.isEmpty(tool.packageName)) {
            ProcessEventHandler processEventHandler = (ProcessEventHandler) PiCommonTools.getInstance().getPluginContext().getService(12);
            // True when the package is already on the device. Every failure below then reports an
            // update result, otherwise a fresh install result, in both cases with code 0.
            final boolean isDownloaded = processEventHandler.isPackageInstalled(tool.packageName);
            // The path is always re-derived from the task here, because installTool's apkPath
            // argument is not passed to package installs.
            final String apkPath = TopicDownloadManager.getInstance().getApkPath(downloadTaskInfo);

            // A missing file toasts, posts the stopped-download event, reports the failure and
            // returns before any install is attempted.
            if (!StorageHelper.fileExists(apkPath)) {
                ToastUtil.show(PiCommonTools.getApplicationContext(),
                        ToolResourceProvider.getInstance().getString(R.string.package_not_found));
                notifyDownloadStopped(downloadTaskInfo);
                if (isDownloaded) {
                    DownloadReporter.reportUpdateResult(tool.id, tool.versionCode, tool.packageName, false, 0);
                } else {
                    DownloadReporter.reportInstallResult(tool.id, tool.versionCode, tool.packageName, false, 0);
                }
                return;
            }

            // Handled the same way when the APK's package does not match the expected package
            // name.
            if (CommonToolUtils.isPackageMismatch(apkPath, tool.packageName)) {
                ToastUtil.show(PiCommonTools.getApplicationContext(),
                        ToolResourceProvider.getInstance().getString(R.string.ctp_package_broken));
                notifyDownloadStopped(downloadTaskInfo);
                if (isDownloaded) {
                    DownloadReporter.reportUpdateResult(tool.id, tool.versionCode, tool.packageName, false, 0);
                } else {
                    DownloadReporter.reportInstallResult(tool.id, tool.versionCode, tool.packageName, false, 0);
                }
                return;
            }

            // Silent installs also broadcast a card-cache update for this tool id before
            // installing.
            if (silent) {
                ToolCardManager.notifyCacheUpdate(tool.id);
            }
            // The worker path needs both the ready service and BrowserLauncher support for this
            // package. Otherwise the APK goes straight to the process service's installApk.
            if (isFeatureEnabled() && BrowserLauncher.getInstance().isSupported(tool.packageName)) {
                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        PluginToolHelper.handleDownloadTask(downloadTaskInfo);
                        // The boolean result becomes arg1 of the result event: 1 after a
                        // successful install, 0 after a failed one.
                        boolean b = BrowserLauncher.getInstance().install(apkPath, downloadTaskInfo.appInfo.getPackageName(), downloadTaskInfo.appInfo.getVersionCode());
                        int type = b ? 1 : 0;
                        // State -6 is set before the task is parcelled into the event, so
                        // receivers see it in the Bundle under "obj".
                        downloadTaskInfo.state = -6;
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("obj", downloadTaskInfo);
                        EventCenter.getInstance().post("topic_download_result", 7006, type, 0, bundle);
                        if (!b) {
                            if (isDownloaded) {
                                DownloadReporter.reportUpdateResult(tool.id, tool.versionCode, tool.packageName, false, 0);
                            } else {
                                DownloadReporter.reportInstallResult(tool.id, tool.versionCode, tool.packageName, false, 0);
                            }
                        }
                    }
                };
                BackgroundWorker workThread = (BackgroundWorker) PiCommonTools.getInstance().getPluginContext()
                        .getService(4);
                // The runnable is queued on worker service 4 under this thread name, so
                // installPackage returns before the install finishes.
                workThread.addTask(runnable, "CommontoolsSoftwareManagerinstallApk_thread");

            } else {
                PluginToolHelper.handleDownloadTask(downloadTaskInfo);
                processEventHandler.installApk(false, apkPath, null, 0);
            }
        }

    }

    /**
     * @param downloadTaskInfo
     * @param tool             注意：如果apkPath为空，会重新查询下载路径，然后请求安装
     */
    private static void downloadAndInstall(final AppDownloadTask downloadTaskInfo, final AppBaseCommonTool tool, String apkPath, boolean silent, int autoInstall) {
        if (downloadTaskInfo != null && tool != null) {
            final int id = tool.id;
            // Type 2 tools skip the lookup and may keep an empty path. For other types, an empty
            // path is filled from the download manager and its file must exist.
            if (tool.toolType != 2 && TextUtils.isEmpty(apkPath)) {
                // getApkPath is called while the task state is 3, and the state is left at -5
                // afterwards, even on the missing-file return.
                downloadTaskInfo.state = 3;
                apkPath = TopicDownloadManager.getInstance().getApkPath(downloadTaskInfo);
                downloadTaskInfo.state = -5;
                if (!StorageHelper.fileExists(apkPath)) {
                    ToastUtil.show(PiCommonTools.getApplicationContext(),
                            ToolResourceProvider.getInstance().getString(R.string.package_not_found));
                    notifyDownloadStopped(downloadTaskInfo);
                    return;
                }
            }

            PluginCallback callBack = new PluginCallback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // arg1 0 means success, but the result event (state -3, arg1 1) is posted only
                    // when obj is a Bundle holding a non-empty "p.i.l" list. A success without
                    // that list posts nothing.
                    if (msg.arg1 == 0) {
                        if (msg.obj != null && msg.obj instanceof Bundle) {
                            Bundle bundle = (Bundle) msg.obj;
                            List<Integer> list = bundle.getIntegerArrayList("p.i.l");
                            if (!CollectionUtils.isEmpty(list)) {
                                downloadTaskInfo.state = -3;
                                Bundle b = new Bundle();
                                b.putParcelable("obj", downloadTaskInfo);
                                EventCenter.getInstance().post("topic_download_result", 7006, 1, 0, b);
                            }
                        }
                    } else {
                        // Any non-zero arg1 is an error code. It is reported as an install failure
                        // when app info exists, formatted into the toast, and followed by the
                        // stopped-download event.
                        if (downloadTaskInfo.appInfo != null) {
                            DownloadReporter.reportInstallResult(downloadTaskInfo.appInfo.getId(), downloadTaskInfo.appInfo.getVersionCode(), downloadTaskInfo.appInfo.getPackageName(), false, msg.arg1);
                        }

                        ToastUtil.show(PiCommonTools.getApplicationContext(),
                                String.format(ToolResourceProvider.getInstance().getString(R.string.dialog_install_error_message), msg.arg1));

                        notifyDownloadStopped(downloadTaskInfo);
                    }
                    return false;
                }
            };
            // The task is passed to handleDownloadTask before the request is sent, in the same
            // order as the other two install paths.
            PluginToolHelper.handleDownloadTask(downloadTaskInfo);
            if (silent) {
                ToolCardManager.notifyCacheUpdate(tool.id);
            }
            // autoInstall reaches the plugin request only on this path. installViaPlugin always
            // calls sendRequestOnly with true.
            PluginToolHelper.sendRequestWithDefault(id, apkPath, callBack, autoInstall);
        }
    }


    /**
     * @param downloadTaskInfo
     * @param tool             注意：如果apkPath为空，会重新查询下载路径，然后直接调用plugin安装
     * @param apkPath
     */
    private static void installViaPlugin(final AppDownloadTask downloadTaskInfo, final AppBaseCommonTool tool, String apkPath) {
        if (downloadTaskInfo != null && tool != null) {
            final int id = tool.id;
            if (tool.toolType != 2 && TextUtils.isEmpty(apkPath)) {
                downloadTaskInfo.state = 3;
                apkPath = TopicDownloadManager.getInstance().getApkPath(downloadTaskInfo);
                downloadTaskInfo.state = -5;
                if (!StorageHelper.fileExists(apkPath)) {
                    ToastUtil.show(PiCommonTools.getApplicationContext(),
                            ToolResourceProvider.getInstance().getString(R.string.package_not_found));
                    notifyDownloadStopped(downloadTaskInfo);
                    return;
                }
            }
            PluginCallback callBack = new PluginCallback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // For an installed plugin, -118 and -123 take the success branch along with 0.
                    // Other codes are reported as update failures, not install failures.
                    if (msg.arg1 == 0 || msg.arg1 == -118 || msg.arg1 == -123) {
                        if (msg.obj != null && msg.obj instanceof Bundle) {
                            Bundle bundle = (Bundle) msg.obj;
                            List<Integer> list = bundle.getIntegerArrayList("p.i.l");
                            if (!CollectionUtils.isEmpty(list)) {
                                downloadTaskInfo.state = -3;
                                Bundle b = new Bundle();
                                b.putParcelable("obj", downloadTaskInfo);
                                EventCenter.getInstance().post("topic_download_result", 7006, 1, 0, b);
                            }
                        }
                    } else {
                        if (downloadTaskInfo.appInfo != null) {
                            DownloadReporter.reportUpdateResult(downloadTaskInfo.appInfo.getId(), downloadTaskInfo.appInfo.getVersionCode(), downloadTaskInfo.appInfo.getPackageName(), false, msg.arg1);
                        }

                        ToastUtil.show(PiCommonTools.getApplicationContext(),
                                String.format(ToolResourceProvider.getInstance().getString(R.string.dialog_install_error_message), msg.arg1));

                        notifyDownloadStopped(downloadTaskInfo);
                    }
                    return false;
                }
            };

            PluginToolHelper.handleDownloadTask(downloadTaskInfo);
            PluginToolHelper.sendRequestOnly(id, apkPath, callBack, true);
        }
    }

    /**
     * Posts event 7008 with arg1 0 and the task as its object. Every install failure path calls
     * it. The boolean returned is always false.
     */
    private static boolean notifyDownloadStopped(AppDownloadTask downloadTaskInfo) {
        EventCenter.getInstance().post("topic_download", 7008, 0, 0, downloadTaskInfo);
        return false;
    }

    ///////////////////////////////工具启动函数//////////////////////////////////////////

    /**
     * 启动程序入口
     *
     * @param tool         工具
     * @param safePackages 打开时附加到Intent上的category，默认为null
     * @param params       自定义参数
     * @param autoShow     打开方式
     * @param flags        启动程序的时候需要指定Intent Flag的时候，值为指定的标签；否则，值为0
     * @param silent
     */
    public static void launchTool(Context context, AppBaseCommonTool tool,
                                  ArrayList<String> safePackages, Bundle params,
                                  int autoShow, int flags, boolean silent) {
        if (tool != null) {
            // This package gets an extra stat report 29257 before the normal launch report.
            if (tool.packageName.equals("com.tencent.mtt")) {
                StatReporter.sendWithType(PiCommonTools.getInstance().getPluginContext(), 29257, 4);
            }
            // Silent launches and user launches are reported through separate calls, both carrying
            // autoShow.
            if (silent) {
                DownloadReporter.reportSilentLaunch(tool, autoShow);
            } else {
                DownloadReporter.reportLaunch(tool, autoShow);
            }

            // Types 0 and 2 start by plugin id. Type 1 needs a non-empty package name. Any other
            // type is reported but not started.
            switch (tool.toolType) {
                case 0:
                case 2:
                    startPlugin(tool.id, params);
                    break;
                case 1:
                    if (!TextUtils.isEmpty(tool.packageName)) {
                        launchPackage(context, tool.packageName, safePackages, params, flags, autoShow
                        );
                    }
                    break;
            }
        }
    }

    /**
     * 启动插件，参数
     *
     * @param id
     * @param param 自定义参数，可包含 "rawit" 对应的Intent
     */
    public static void startPlugin(int id, Bundle param) {
        // An active download task for this id blocks the launch with a toast. That check runs
        // before the installed-plugin check.
        if (TopicDownloadManager.isTaskActive(id)) {
            ToastUtil.show(PiCommonTools.getApplicationContext(),
                    ToolResourceProvider.getInstance().getString(R.string.toast_plugin_is_installing));
        } else if (!PiCommonTools.getInstance().isPluginInstalled(id)) {
            ToastUtil.show(PiCommonTools.getApplicationContext(),
                    ToolResourceProvider.getInstance().getString(R.string.toast_plugin_not_exit));
        } else {
            // A null param is replaced so the writes below can go into it. A caller's Bundle is
            // modified in place.
            if (param == null) {
                param = new Bundle();
            }

            if (id == 205) {
                Bundle outBundle = new Bundle();
                param.putInt("todo", 13434883);
                PiCommonTools.getInstance().invokePlugin(205, param, outBundle);
            } else if (id == 135) {
                Bundle outBundle = new Bundle();
                param.putInt("todo", 8847409);
                PiCommonTools.getInstance().invokePlugin(135, param,
                        outBundle);
            } else if (id == 139) {
                Bundle outBundle = new Bundle();
                param.putInt("todo", 25);
                PiCommonTools.getInstance().invokePlugin(id, param, outBundle);

            } else {
                // The default intent key puts the id in the upper 16 bits and 1 in the lowest. For
                // example, id 100 gives 100 * 65536 + 1 = 6553601.
                int key = (id << 16) + 1;
                // A caller can override the key with this int. getInt returns 0 when the key is
                // absent, which selects the default.
                int intentHashCode = param.getInt("xP50Ng");
                if (intentHashCode == 0) {
                    // 尝试使用默认key 启动插件
                    intentHashCode = key;
                }
                // This one key value is routed to plugin 151 through invokePlugin instead of a
                // plugin intent.
                if (intentHashCode == 9895938) {
                    Bundle outBundle = new Bundle();
                    PiCommonTools.getInstance().invokePlugin(151, param,
                            outBundle);
                } else {
                    PluginIntent tIntent = new PluginIntent(intentHashCode);
                    // param's extras are copied first, then the extras of a parcelled Intent under
                    // "rawit", so raw-intent values overwrite equal keys.
                    tIntent.putExtras(param);

                    // 把外部Intent中的Extra信息写入到实际tIntent中
                    Intent rawIntent = (Intent) param.getParcelable("rawit");
                    if (rawIntent != null) {
                        // The class loader is set before the copy so the raw Intent's extras can
                        // be unparcelled with the app's classes.
                        rawIntent.setExtrasClassLoader(PiCommonTools.getApplicationContext().getClassLoader());
                        tIntent.putExtras(rawIntent);
                    }
                    // Plugin 185 gets command 4, and every other id gets command 2.
                    if (id == 185) {
                        tIntent.setCommand(4);
                    } else {
                        tIntent.setCommand(2);
                    }
                    PiCommonTools.getInstance().startPluginIntent(tIntent, false);
                }
            }
        }
    }

    /**
     * 启动程序，对特殊的几个程序进行处理
     *
     * @param context
     * @param packageName
     * @param safePackages
     * @param params
     * @param flags
     * @param autoshow
     */
    private static void launchPackage(Context context, String packageName,
                                      ArrayList<String> safePackages, Bundle params, int flags, int autoshow) {
        if (!TextUtils.isEmpty(packageName)) {
            ProcessEventHandler processEventHandler = (ProcessEventHandler) PiCommonTools.getInstance().getPluginContext()
                    .getService(12);
            // Nothing happens when the package is not installed, so no toast or fallback is shown.
            if (processEventHandler.isPackageInstalled(packageName)) {
                ResolveInfo info = null;
                // This downloader package is special-cased: autoshow 9 to 12 open its launcher
                // activity directly, and any other value first tries the deep-link activity,
                // falling back to the launcher.
                if ("com.tencent.android.qqdownloader".equalsIgnoreCase(packageName)) {
                    switch (autoshow) {
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            launchApp(context, packageName);
                            break;
                        default:
                            info = findYybDownloader();
                            if (info != null) {
                                openYybTool(info);
                            } else {
                                launchApp(context, packageName);
                            }
                    }
                } else {
                    // Other packages first look for an activity answering the custom OPEN action.
                    // Without one, one package opens through an internal action if its version is
                    // high enough, and the rest use the launcher intent.
                    info = findOpenActivity(context, packageName, safePackages);
                    if (info != null) {
                        launchWithSecurityInfo(context, packageName, info, params, flags);
                    } else {
                        if ("com.tencent.qqpim"
                                .equalsIgnoreCase(packageName)
                                && isSyncAssistVersionOk(context)) {
                            openQqpimApp(context);
                        } else {
                            launchApp(context, packageName);
                        }
                    }
                }
            }
        }
    }

    private static void openYybTool(ResolveInfo info) {
        // The same deep-link URI as findYybDownloader, so the activity chosen there is the one
        // that handles it.
        Uri uri = Uri.parse("tmast://competitive?via=ANDROIDGUANJIA.YYB.TOOL");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(0x10200000);
        // Targets the resolved activity class explicitly inside the downloader package, with the
        // same flag value the other launches here use.
        intent.setClassName("com.tencent.android.qqdownloader", info.activityInfo.name);
        PiCommonTools.getInstance().startPluginIntent(new PluginIntent(intent), true);
    }

    private static ResolveInfo findYybDownloader() {
        ResolveInfo info = null;
        Uri uri = Uri.parse("tmast://competitive?via=ANDROIDGUANJIA.YYB.TOOL");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ProcessEventHandler processEventHandler = (ProcessEventHandler) PiCommonTools.getInstance().getPluginContext()
                .getService(12);
        // Returns the first resolved activity whose package is the downloader, compared
        // case-insensitively. The result is null when the query returns null or nothing matches.
        List<ResolveInfo> infos = processEventHandler.queryIntentActivities(intent, 0);
        if (infos != null) {
            for (ResolveInfo resolveInfo : infos) {
                if ("com.tencent.android.qqdownloader".equalsIgnoreCase(resolveInfo.activityInfo.packageName)) {
                    info = resolveInfo;
                    break;
                }
            }
        }
        return info;

    }


    private static void launchApp(Context context, String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            // A null intent means the package has no launcher activity, and nothing is started.
            Intent intent = getLaunchIntent(context, packageName);
            if (intent != null) {
                // This package gets two channel extras before launch.
                if (packageName.equals("com.tencent.mtt")) {
                    intent.putExtra("ChannelID", "com.tencent.qqpimsecure");
                    intent.putExtra("PosID", "0");
                }
                PluginIntent pluginIntent = new PluginIntent(intent);
                pluginIntent.setFlags(0x10200000);
                PiCommonTools.getInstance().startPluginIntent(pluginIntent, true);
            }
        }
    }

    /**
     * 获取应用的启动Intent
     *
     * @param context
     * @param packageName
     * @return
     */
    private static Intent getLaunchIntent(Context context, String packageName) {
        Intent intent = null;
        if (!TextUtils.isEmpty(packageName)) {
            Intent intentToResolve = new Intent(Intent.ACTION_MAIN, null);
            intentToResolve.addCategory(Intent.CATEGORY_LAUNCHER);
            intentToResolve.setPackage(packageName);
            ProcessEventHandler processEventHandler = (ProcessEventHandler) PiCommonTools.getInstance().getPluginContext()
                    .getService(12);
            // A missing process service leaves the intent null, just as an empty query does.
            if (processEventHandler != null) {
                List<ResolveInfo> ris = processEventHandler.queryIntentActivities(
                        intentToResolve, 0);

                // Only the first launcher activity is used. Its package and class name become an
                // explicit component, so the intent has no action or category.
                if (!CollectionUtils.isEmpty(ris)) {
                    // 获取第一个resolveInfo
                    if (ris.iterator().hasNext()) {
                        ResolveInfo resolveInfo = ris.iterator().next();
                        String packageStr = resolveInfo.activityInfo.packageName;
                        String className = resolveInfo.activityInfo.name;
                        ComponentName component = new ComponentName(packageStr,
                                className);
                        intent = new Intent();
                        intent.setComponent(component);
                    }
                }
            }
        }
        return intent;
    }

    /**
     * 通过内部action 打开同步助手
     *
     * @param context
     */
    private static void openQqpimApp(Context context) {
        Bundle data = new Bundle();
        // Product byte 1 and version code 32 travel as extras of an implicit intent built from the
        // action and category below.
        data.putByte("product", (byte) 1);
        data.putInt("versioncode", 32);
        PluginIntent intent = new PluginIntent();
        intent.setFlags(0x10200000);
        intent.setAction("com.tencent.qqpim.action_open_qqpim");
        intent.addCategory("com.tencent.qqpim.category_open_qqpim");
        intent.putExtras(data);

        PiCommonTools.getInstance().startPluginIntent(intent, true);
    }

    /**
     * 同步助手版本是否支持通过内部action打开
     *
     * @param context
     * @return
     */
    private static boolean isSyncAssistVersionOk(Context context) {
        boolean isOk = false;
        // The package checked comes from a string resource rather than a literal.
        String packageName = ToolResourceProvider.getInstance().getString(R.string.sync_assit_pkg_name);
        ProcessEventHandler processEventHandler = (ProcessEventHandler) PiCommonTools.getInstance().getPluginContext()
                .getService(12);
        AppInfo2 appInfo = processEventHandler.getAppInfo(
                packageName, 8);
        if (appInfo != null) {
            // Version code 549 or higher passes. Missing app info gives false, and launchPackage
            // then falls back to the launcher intent.
            isOk = appInfo.getVersionCode() >= 549;
        }
        return isOk;
    }

    /**
     * 获取打开action的Activity 详情
     *
     * @param packageName
     * @param context
     * @param safePackages
     * @return
     */
    private static ResolveInfo findOpenActivity(Context context, String packageName, ArrayList<String> safePackages) {
        ResolveInfo info = null;
        if (!TextUtils.isEmpty(packageName)) {
            // Each safePackages entry is added as a category, and Android resolves only activities
            // that declare every category. A null list adds none.
            Intent intent = new Intent("com.tencent.qqpimsecure.intent.action.OPEN");

            if (safePackages != null) {
                for (String safePackage : safePackages) {
                    intent.addCategory(safePackage);
                }
            }

            ProcessEventHandler processEventHandler = (ProcessEventHandler) PiCommonTools.getInstance().getPluginContext()
                    .getService(12);
            List<ResolveInfo> infos = processEventHandler.queryIntentActivities(intent, 0);
            if (infos != null) {
                for (ResolveInfo resolveInfo : infos) {
                    // Matching here is exact and case-sensitive, unlike the equalsIgnoreCase
                    // checks in launchPackage.
                    if (packageName.equals(resolveInfo.activityInfo.packageName)) {
                        info = resolveInfo;
                        break;
                    }
                }
            }
        }
        return info;
    }

    /**
     * 根据安全信息打开工具
     *
     * @param context
     * @param packageName
     * @param info
     * @param params
     * @param flags
     */
    private static void launchWithSecurityInfo(Context context, String packageName, ResolveInfo info, Bundle params, int flags) {
        if (!TextUtils.isEmpty(packageName) && info != null) {
            ProcessEventHandler processEventHandler = (ProcessEventHandler) PiCommonTools.getInstance().getPluginContext()
                    .getService(12);
            // Reads the host app's own version. The launch is skipped silently when app info, the
            // version name or a non-zero version code is missing.
            AppInfo2 appInfo = processEventHandler.getAppInfo(
                    "com.belvatro.security", 8);
            if (appInfo != null) {
                String versionName = appInfo.getVersion();
                if (!TextUtils.isEmpty(versionName)) {
                    int versionCode = appInfo.getVersionCode();
                    if (versionCode != 0) {
                        Bundle data = new Bundle();
                        data.putString("product_package",
                                "com.tencent.qqpimsecure");
                        data.putInt("product_version_code", versionCode);
                        data.putString("product_version_name", versionName);
                        if (params != null) {
                            // This package gets params merged flat into the extras, while others
                            // get them nested as a Parcelable under "input_data".
                            if (packageName.equalsIgnoreCase("com.tencent.qqpim")) {
                                data.putAll(params);
                            } else {
                                data.putParcelable("input_data", params);
                            }
                        }

                        Intent intent = new Intent();
                        // A non-zero caller flags value replaces the default flags entirely and is
                        // not combined with them.
                        if (flags != 0) {
                            intent.setFlags(flags);
                        } else {
                            intent.setFlags(0x10200000);
                        }
                        intent.setClassName(packageName, info.activityInfo.name);
                        intent.putExtras(data);
                        PiCommonTools.getInstance().startPluginIntent(new PluginIntent(intent), true);
                    }
                }
            }
        }
    }
}
