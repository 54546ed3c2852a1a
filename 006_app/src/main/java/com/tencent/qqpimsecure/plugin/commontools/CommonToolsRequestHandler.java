package com.tencent.qqpimsecure.plugin.commontools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.model.ToolRequestModel;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppBaseCommonTool;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppNormalTool;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppUpgradeTool;

import java.util.ArrayList;
import java.util.List;

import meri.pluginsdk.PluginConstants;
import meri.pluginsdk.PluginIntent;

import app.resources.AdViewFactory;
import app.resources.AppPrefs;
import app.resources.BackgroundWorker;
import app.resources.BitmapUtil;
import app.resources.BitmapUtils;
import app.resources.CollectionUtils;
import app.resources.CommonToolUtils;
import app.resources.DownloadReporter;
import app.resources.EventCenter;
import app.resources.IntentChecker;
import app.resources.MessageCodes;
import app.resources.PluginToolHelper;
import app.resources.ToolCacheHelper;
import app.resources.ToolCardManager;
import app.resources.ToolLauncher;
import app.resources.ToolResourceProvider;
import app.resources.TopicInstallManager;
import app.resources.TopicSyncTask;
import app.resources.TopicSyncTask;

public class CommonToolsRequestHandler {

    private static boolean DEBUG = true;

    /**
     * Single listener shared by all registered event codes. 1003, 1004 and 1002 carry a list of
     * tool ids; 1007, 1008 and 1006 carry one package name; 1005 carries a root state; 1030 and
     * 1031 only toggle a static visibility flag. Codes without a case fall through and do nothing.
     */
    private MessageCodes.IntentReceiver eventListener = new MessageCodes.IntentReceiver() {
        @Override
        public void onReceive(int what, Intent intent) {
            switch (what) {
                case 1003:
                    CommonToolsRequestHandler.this.onPackageAdded(intent);
                    break;

                case 1004:
                    onPackageRemoved(intent);
                    break;

                case 1002:
                    onPackageChanged(intent);
                    break;

                case 1007:
                    onPackageNameAdded(intent);
                    break;

                case 1008:
                    onPackageNameRemoved(intent);
                    break;

                case 1006:
                    onPackageNameChanged(intent);
                    break;

                case 1005:
                    onRootStateChanged(intent);
                    break;

                case 1030:
                    // No event is posted for the visibility codes; only the static flag on
                    // PiCommonTools changes, so readers must poll it.
                    PiCommonTools.isPluginVisible = true;
                    break;

                case 1031:
                    PiCommonTools.isPluginVisible = false;
                    break;
            }
        }
    };

    public void handleCardStatusRequest(Bundle bundle, PluginConstants.BundleCallback callback) {
        switch (bundle.getInt("todo")) {
            case 10552302:
                if (ToolConfig.getInstance().isEnabled()) {
                    scheduleCardStatusUpdate();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Service 4 is cast to BackgroundWorker and the update is queued on it, so the cache walk does
     * not run on the caller's thread.
     */
    private void scheduleCardStatusUpdate() {
        BackgroundWorker worker = (BackgroundWorker) PiCommonTools.getInstance().getServiceManager().getService(4);
        worker.post(new Runnable() {
            @Override
            public void run() {
                boolean doNotify = ToolCacheHelper.updateSelectedStates();
                // The need-update preference is cleared whether or not any selection changed, so
                // the next request does not repeat the work for nothing.
                AppPrefs.setNeedUpdateCardStatus(false);
                // Cache listeners are woken with event 5001 only when updateSelectedStates reports
                // a change.
                if (doNotify) {
                    EventCenter.getInstance().post("topic_update_cache", 5001, 0, 0, null);
                }
            }
        }, "asyncUpdateCardStatus");

    }

    public void handleRequest(int from, Bundle inData, PluginConstants.BundleCallback callback, boolean resultRequired) {
        int retcode = 0;
        int todo = inData.getInt("todo");
        Bundle outData = new Bundle();

        switch (todo) {

            case 10551308:
                retcode = collectPendingUpgradeIds(inData, outData);
                break;

            case 10551297:
                // When disabled, the caller gets 104 right away and the untouched request is
                // handed to the host. The early return keeps the shared callback block below from
                // sending a second reply.
                if (!ToolConfig.getInstance().isEnabled()) {
                    if (callback != null) {
                        outData.putInt("HN/K6w", 104);
                        callback.onReceive(outData);
                    }
                    forwardToHost(from, inData);
                    return ;
                }

                retcode = startToolByBundle(inData, resultRequired);
                break;

            case 10551302:
                retcode = handleShowIcon(false, from, inData);
                break;

            case 10551300:
                retcode = handleSaveData(inData);
                break;

            case 10551307:
                retcode = handleReportEvent(inData);
                break;

            case 9895957:
                // getIntegerArrayList returns null when the key is absent, and that value is
                // passed on as is.
                ArrayList<Integer> ids = inData.getIntegerArrayList("pjMX0Q");
                AdViewFactory.getInstance().requestAdsByIds(ids);
                break;
        }

        if (callback != null) {
            outData.putInt("HN/K6w", retcode);
            callback.onReceive(outData);
        }
    }

    /**
     * Missing keys read as 0 through the Bundle defaults. The report result is not checked, so
     * this always returns 0.
     */
    private int handleReportEvent(Bundle inData) {
        int toolId = inData.getInt("SrT10A");
        int version = inData.getInt("lW7BkA");
        long ext = inData.getLong("cY/bQg");
        int event = inData.getInt("E+7vJA");
        DownloadReporter.reportEvent(toolId, version, ext, event);
        return 0;
    }

    /**
     * Wraps the caller's request, unchanged, in a PluginIntent with command 2. It also records the
     * source plugin id and marks the request as outer, so the receiver can tell it apart from
     * internal dispatches.
     */
    private int forwardToHost(int from, Bundle inBundle) {
        // 转发到主包处理
        PluginIntent pi = new PluginIntent(10552299);
        pi.putExtra("is_outer_request", true);
        pi.putExtra("inbundle", inBundle);
        pi.putExtra("src_pid", from);
        pi.setCommand(2);
        PiCommonTools.getInstance().dispatchIntent(pi, false);
        return 0;
    }

    public int handleQuery(int from, Bundle inData, Bundle outData, boolean resultRequired) {
        int errorCode = 0;
        int todo = inData.getInt("todo");
        switch (todo) {
            case 10551301:
                errorCode = queryToolExists(inData, outData);
                break;

            case 10551303:
                errorCode = queryToolInfo(inData, outData);
                break;

            case 10551306:
                errorCode = collectUnconfirmedIds(inData, outData);
                break;
            case 10551305:
                errorCode = fillNewToolInfo(inData, outData);
                break;

            case 7799048:
                fillCardTips(inData, outData);
                errorCode = 0;
                break;

            default:
                errorCode = 1;
                break;
        }
        outData.putInt("HN/K6w", errorCode);
        return 0;
    }

    /**
     * Fills two text slots for the home card. Whenever default wording is used (disabled, or no
     * recommendation found), the stored current recommendation is cleared, so the stored state
     * always matches the shown text.
     */
    private void fillCardTips(Bundle bundle, Bundle resultBundle) {
        if (!ToolConfig.getInstance().isEnabled()) {
            resultBundle.putString("6y2phw", ToolResourceProvider.getInstance().getString(R.string.commontool_card_exp_wording));
            resultBundle.putString("VEaCBQ", ToolResourceProvider.getInstance().getString(R.string.commontool_card_tips_wording));
            AppPrefs.clearCurrentRecommendedTool();
            return ;
        }


        // check normal tools
        AppBaseCommonTool tool = findRecommendedTool();
        if (null != tool) {
            // Selectors 1 and 2 choose the two text slots from the tool. The tool's id and version
            // are stored so later calls know what is on display.
            resultBundle.putString("6y2phw", ToolCardManager.pickToolText(tool, 1));
            resultBundle.putString("VEaCBQ", ToolCardManager.pickToolText(tool, 2));
            resultBundle.putInt("jrYWgg", 3);
            resultBundle.putInt("Ni7KzQ", R.drawable.home_tips_icon_rec);
            AppPrefs.setCurrentRecommendedTool(tool.id, tool.versionCode);
        } else {
            resultBundle.putString("6y2phw", ToolResourceProvider.getInstance().getString(R.string.commontool_card_exp_wording));
            resultBundle.putString("VEaCBQ", ToolResourceProvider.getInstance().getString(R.string.commontool_card_tips_wording));
            AppPrefs.clearCurrentRecommendedTool();
        }
    }

    /**
     * Linear scan returning the first entry whose id matches. A null or empty list, or no match,
     * gives null.
     */
    private AppBaseCommonTool findUpgradeToolById(List<AppUpgradeTool> updateTools, int toolId) {
        if (!CollectionUtils.isEmpty(updateTools)) {
            for (AppUpgradeTool tool : updateTools) {
                if (tool.id == toolId) {
                    return tool;
                }
            }
        }
        return null;
    }

    /**
     * A candidate qualifies only with installType 1, guideMode other than 1 and toolKind 2. The
     * loop returns the first qualifying tool not yet shown on the main page. The stop counter
     * grows only for qualifying tools already shown; skipped tools do not count. Example: [A fails
     * filter, B shown, C shown, D unshown] gives A skipped, B count 1, C count 2, then a break
     * before D, returning null.
     */
    private AppBaseCommonTool findRecommendedTool() {
        List<AppNormalTool> normalList = ToolCacheHelper.getCachedNormalToolListFlagged(true);
        if (!CollectionUtils.isEmpty(normalList)) {

            // The upgrade list is read once before the loop rather than per candidate.
            List<AppUpgradeTool> upgradeTools = ToolCacheHelper.getCachedUpgradeToolList(true);
            int chkIndex = 0;
            AppBaseCommonTool tool = null;
            for (AppNormalTool t1 : normalList) {

                // 只考虑前2个就可以了
                if (chkIndex == 2) {
                    break;
                }

                // tool is set before the filter so non-topic candidates use their own id and
                // version in the shown check further down.
                tool = t1;
                if (!(t1.installType == 1 && t1.guideMode != 1 && t1.toolKind == 2)) {
                    continue;
                }

                // 热插拔必须以 UpgradeTool 为准
                if (t1.isTopicTool) {

                    // A topic candidate without a matching upgrade entry is skipped without
                    // raising the counter, so it does not use up one of the two slots.
                    if (CollectionUtils.isEmpty(upgradeTools)) {
                        continue;
                    }

                    tool = findUpgradeToolById(upgradeTools, t1.id);
                    if (tool == null) {
                        continue;
                    }
                    // For topic tools, the upgrade entry's id and versionCode decide the shown
                    // check and the return value, not the normal entry's.
                    if (AppPrefs.isRecommendedToolShownOnMainPage(tool.id, tool.versionCode)) {
                        ++chkIndex;
                        continue;
                    }
                    return tool;
                }

                if (!AppPrefs.isRecommendedToolShownOnMainPage(tool.id, tool.versionCode)) {
                    return tool;
                } else {
                    ++chkIndex;
                }
            }

            return null;
        }

        return null;
    }

    /**
     * Returns 104 when disabled and 0 otherwise. When the flagged list is empty it returns before
     * writing the boolean flag, so callers see the key absent rather than set to false.
     */
    private int fillNewToolInfo(Bundle params, Bundle outData) {
        int ret = 0;
        AppNormalTool tool = null;

        if (!ToolConfig.getInstance().isEnabled()) {
            return 104;
        }

        List<AppNormalTool> normalList = ToolCacheHelper.getCachedNormalToolListFlagged(true);
        if (CollectionUtils.isEmpty(normalList)) {
            return ret;
        }

        for (AppNormalTool t1 : normalList) {
            if (t1.toolKind != 2) {
                continue;
            }
            // Source types 2 and 3 are never offered here.
            if (t1.sourceType == 3
                    || t1.sourceType == 2)
                continue;

            // With installType 1, guideMode 0 excludes the tool; other guide modes pass this
            // check.
            if (t1.installType == 1 && t1.guideMode == 0)
                continue;

            // Example: an installType 1 topic tool with latestVersion 5 and versionCode 5 is
            // skipped; with latestVersion 4 and versionCode 5 it stays a candidate.
            if (t1.installType == 1 && t1.isTopicTool &&
                    t1.latestVersion >= t1.versionCode) {
                continue;
            }
            // Once the plus icon was clicked for this exact id and version, the tool is no longer
            // offered; a new versionCode makes it eligible again.
            if (AppPrefs.isPlusIconClickedFromSecureMainpage(t1.id, t1.versionCode)) {
                continue;
            }

            tool = t1;
            break;
        }


        if (null != tool) {
            outData.putBoolean("B1oWEw", true);
            outData.putString("duTCcQ", tool.description);
            outData.putInt("Of9Zpw", tool.id);
            outData.putInt("37nPrA", tool.versionCode);
            outData.putInt("jHm6oQ", R.drawable.home_tips_icon_new);
        } else { // 不推荐
            outData.putBoolean("B1oWEw", false);
        }

        return ret;
    }

    /**
     * Upgrade mode 1 entries are always listed. Mode 0 entries are listed until their
     * normal-upgrade dialog has been shown for that id and version, and other modes are never
     * listed. The list is written only when non-empty, and the result is 0 unless disabled (104).
     */
    private int collectPendingUpgradeIds(Bundle params, Bundle outData) {
        int ret = 0;
        if (!ToolConfig.getInstance().isEnabled()) {
            return 104;
        }

        List<AppUpgradeTool> items = null;
        items = ToolCacheHelper.getCachedUpgradeToolList(true);
        if (CollectionUtils.isEmpty(items)) {
            return ret;
        }
        ArrayList<Integer> pendingGuideList = new ArrayList<Integer>();
        for (AppUpgradeTool toolItem : items) {
            if (toolItem.upgradeMode == 1) {
                pendingGuideList.add(Integer.valueOf(toolItem.id));
            } else if (toolItem.upgradeMode == 0) {
                if (!AppPrefs.isNormalUpgradeDialogShown(toolItem.id, toolItem.versionCode)) {
                    pendingGuideList.add(Integer.valueOf(toolItem.id));
                }
            }

        }

        if (!CollectionUtils.isEmpty(pendingGuideList)) {
            outData.putIntegerArrayList("h3ct6g", pendingGuideList);
        }

        return ret;
    }

    /**
     * Lists the id of every cached upgrade tool whose card has not been clicked from the main page
     * at its current version; reportToolClick sets that flag. The icon resource is added only
     * together with a non-empty list.
     */
    private int collectUnconfirmedIds(Bundle params, Bundle outData) {
        int ret = 0;
        if (!ToolConfig.getInstance().isEnabled()) {
            return 104;
        }

        List<AppUpgradeTool> items = null;

        items = ToolCacheHelper.getCachedUpgradeToolList(true);
        if (CollectionUtils.isEmpty(items)) {
            return ret;
        }

        ArrayList<Integer> pendingGuideList = new ArrayList<Integer>();
        for (AppUpgradeTool toolItem : items) {
            if (AppPrefs.isCardClickedFromMainpage(toolItem.id, toolItem.versionCode)) {
                continue;
            }
            pendingGuideList.add(Integer.valueOf(toolItem.id));
        }

        if (!CollectionUtils.isEmpty(pendingGuideList)) {
            outData.putIntegerArrayList("+vjGrA", pendingGuideList);
            outData.putInt("jHm6oQ", R.drawable.home_tips_icon_new);
        }

        return ret;
    }

    /**
     * Error codes: 102 for disabled or tool not found, 101 when no bitmap could be produced, 3 for
     * an empty icon path in type 2, and 1 for an unknown type. The silent argument is not read.
     */
    private int handleShowIcon(boolean silent, int from, Bundle inBundle) {
        int retcode = 0;
        if (!ToolConfig.getInstance().isEnabled()) {
            return 102;
        }

        List<AppNormalTool> tools = null;
        String title = null;
        String iconUrl = null;
        int toolType = inBundle.getInt("e55jmQ");
        switch (toolType) {
            case 1:
                // For type 1, the caller's plugin id (from) is matched against the cached normal
                // tools to find the title and icon.
                tools = ToolCacheHelper.getCachedNormalToolList();
                if (CollectionUtils.isEmpty(tools)) {
                    return 102;
                }
                for (AppNormalTool tool : tools) {
                    if (tool.id == from) {
                        title = tool.name;
                        iconUrl = tool.iconPath;
                        break;
                    }
                }
                if (TextUtils.isEmpty(title)) {
                    retcode = 102;
                    break;
                }
                Bitmap bitmap = null;
                // First tries the path through the URL loader with argument 0, then falls back to
                // loadBitmap on the same path.
                bitmap = BitmapUtils.loadBitmapFromUrl(iconUrl, 0);
                if (bitmap == null) {
                    bitmap = BitmapUtils.loadBitmap(iconUrl);
                }
                if (bitmap == null) {
                    retcode = 101;
                    break;
                }

                // shortcut id: tool id in the high bits, 1 in the low bits
                IntentChecker.addShortcut(title, bitmap, from << 16 | 0x1);
                break;

            case 2:
                title = inBundle.getString("ne+bDw");
                iconUrl = inBundle.getString("nfCEqQ");
                int plgId = inBundle.getInt("oPM83A");
                // Only the icon path is checked here; the title is passed on as read, even if
                // empty.
                if (TextUtils.isEmpty(iconUrl)) {
                    retcode = 3;
                    break;
                }

                Bitmap bm = null;
                bm = BitmapUtil.decodeFileWithOptions(iconUrl);
                if (bm == null) {
                    retcode = 101;
                    break;
                }

                IntentChecker.addShortcut(title, bm, plgId);
                break;

            default:
                retcode = 1;
                break;
        }

        return retcode;

    }

    /**
     * The boolean answer is written on every path, including disabled (false with code 102). A
     * missing id reads as -1, and the lookup uses both id and package name.
     */
    private int queryToolExists(Bundle bundle, Bundle responseBundle) {
        int ret = 0;
        if (!ToolConfig.getInstance().isEnabled()) {
            responseBundle.putBoolean("HQNaOw", false);
            return 102;
        }

        int toolId = bundle.getInt("SrT10A", -1);
        String pkgName = bundle.getString("C+nflw");
        AppBaseCommonTool toolItem = null;
        toolItem = ToolCacheHelper.getCachedBaseTool(toolId, pkgName);
        if (toolItem == null) {
            responseBundle.putBoolean("HQNaOw", false);
        } else {
            responseBundle.putBoolean("HQNaOw", true);
        }

        return ret;
    }

    private int queryToolInfo(Bundle bundle, Bundle responseBundle) {
        // ret starts at 102, so a cache miss returns the same code as the disabled case; it
        // becomes 0 only when the entry is found and copied.
        int ret = 102;

        if (!ToolConfig.getInstance().isEnabled()) {
            return 102;
        }

        AppNormalTool toolItem = null;
        int toolId = bundle.getInt("SrT10A", -1);
        String pkgName = bundle.getString("C+nflw");
        toolItem = ToolCacheHelper.getCachedNormalTool(toolId, pkgName);
        if (toolItem != null) {
            responseBundle.putInt("J8a1GQ", toolItem.id);
            responseBundle.putString("0RAJbg", toolItem.packageName);
            responseBundle.putInt("rFSvkg", toolItem.versionCode);
            responseBundle.putString("rFl8MA", toolItem.versionName);
            responseBundle.putInt("i25Nhg", toolItem.latestVersion);
            responseBundle.putString("i3MaJA", toolItem.latestVersionName);
            responseBundle.putString("XPyHpw", toolItem.extraInfo);
            responseBundle.putLong("mW1VhA", toolItem.packageSize);

            // For one package name, matched case-insensitively, an extra fixed string is attached
            // to the reply.
            if ("com.kingroot.master".equalsIgnoreCase(toolItem.packageName)) {
                responseBundle.putString("x75+mQ", "191240FCB048127DB9110D1B30537FDE");
            }
            responseBundle.putBoolean("7XilAw", toolItem.isTopicTool);
            ret = 0;
        }

        return ret;
    }

    /**
     * Validation runs in order: id, version and package must be present (else 3), then the A/B
     * gate must allow the id and version (else 105), and only then is the type-specific value
     * checked. An unknown data type reports nothing and still returns 0.
     */
    private int handleSaveData(Bundle inBundle) {
        int retcode = 0;
        int toolId = 0;
        int version = 0;
        String pluginPkgName = null;

        toolId = inBundle.getInt("SrT10A", -1);
        version = inBundle.getInt("lW7BkA", -1);
        pluginPkgName = inBundle.getString("qU5vbg");
        if (toolId == -1 || version == -1 || TextUtils.isEmpty(pluginPkgName)) {
            return 3;
        }

        if (!isToolValid(toolId, version)) {
            return 105;
        }

        // The caller may supply a timestamp; without one, the current wall-clock time is used.
        long tm = inBundle.getLong("WwWm5Q", System.currentTimeMillis());

        String str = null;
        int value = Integer.MIN_VALUE;
        int dataType = inBundle.getInt("Q9cAng");
        switch (dataType) {
            case 2:
                // Integer.MIN_VALUE marks a missing value, so a real value equal to
                // Integer.MIN_VALUE is rejected with 3.
                value = inBundle.getInt("kAlWwA", Integer.MIN_VALUE);
                if (value == Integer.MIN_VALUE) {
                    return 3;
                }
                DownloadReporter.reportIntValue(toolId, version, pluginPkgName, value, tm);
                break;

            case 1:
                str = inBundle.getString("kAlWwA");
                if (TextUtils.isEmpty(str)) {
                    return 3;
                }
                DownloadReporter.reportStringValue(toolId, version, pluginPkgName, str, tm);
                break;

            case 3:
                str = inBundle.getString("kAlWwA");
                if (TextUtils.isEmpty(str)) {
                    return 3;
                }
                DownloadReporter.reportStringExtra(toolId, version, pluginPkgName, str, tm);
                break;
        }

        return retcode;
    }

    /**
     * Validity here means only that AppPrefs enables the A/B test for this id and version.
     */
    private boolean isToolValid(int toolId, int version) {
        return AppPrefs.isAbTestEnabled(toolId, version);
    }

    /**
     * Returns 1 only when no cached tool matches; every other path returns 0, whether or not
     * anything was launched. The caller's bundle is reused and can be changed by launchTool and
     * dispatchToolLaunch.
     */
    private int startToolByBundle(Bundle bundle, boolean resultRequired) {
        int toolId = bundle.getInt("SrT10A", -1);
        int entry = bundle.getInt("Sx4xsA", 0);

        // Tool 161 opened from entrance 16 skips the lookup and click record, and only dispatches
        // PluginIntent 10552301.
        if (toolId == 161 && entry == 16) {
            PluginIntent pi = new PluginIntent(10552301);
            PiCommonTools.getInstance().dispatchIntent(pi, false);
            return 0;
        }

        String pkgName = bundle.getString("C+nflw");
        int version = bundle.getInt("lW7BkA", 0);
        int reportType = bundle.getInt("xP50Ng");
        AppBaseCommonTool toolItem = ToolCacheHelper.getCachedBaseTool(toolId, pkgName);
        if (toolItem == null) {
            // A missing tool also has its card removed, so a stale card is not offered again.
            ToolCardManager.removeCard(toolId);
            return 1;
        }

        // The click is recorded before any route is chosen, so it is stored even when the launch
        // is handed to the host.
        reportToolClick(bundle, toolItem);


        // Install type 2: an installed tool starts directly. Otherwise launch mode 0 with a source
        // type other than 2 or 3 goes through dispatchToolLaunch with the add-card flag set, and
        // every other case sends a null plugin path.
        if (toolItem.installType == 2) {
            if (PiCommonTools.getInstance().isInstalled(toolItem.id)) {
                launchTool(toolItem, bundle);
                return 0;
            }

            if (toolItem.launchMode == 0) {
                if (toolItem.sourceType != 3
                        && toolItem.sourceType != 2) {
                    dispatchToolLaunch(toolItem, bundle, resultRequired, true);
                } else {
                    sendPluginPath(toolItem, bundle, null);
                }
            } else {
                sendPluginPath(toolItem, bundle, null);
            }

            return 0;
        }

        // Example: a requested version of 12 with 10 installed sends an update notice carrying the
        // bundle's jar path, then stops. An installed version of 0 is treated as unknown and falls
        // through.
        if (toolItem.installType == 1 && version != 0) {
            int installedVersion = PluginToolHelper.getInstalledVersion(toolItem);
            if (installedVersion != 0 && version > installedVersion) {
                sendUpdateNotice(pkgName, version, bundle.getString("G9H52A"));
                return 0;
            }
        }


        // Upgrade entries: if needsUpgrade, mode 1 dispatches and other modes launch. Otherwise,
        // with the plugin flag set, a run request is sent (ignore flag false for mode 1, true
        // otherwise). With the flag unset, mode 1 dispatches, and other modes send a tool request
        // until the normal-upgrade dialog has been shown, then launch.
        if (toolItem instanceof AppUpgradeTool) {
            if (PluginToolHelper.needsUpgrade((AppUpgradeTool) toolItem)) {
                if (((AppUpgradeTool) toolItem).upgradeMode == 1) {
                    dispatchToolLaunch(toolItem, bundle, resultRequired, false);
                } else {
                    launchTool(toolItem, bundle);
                }
            } else {
                if (((AppUpgradeTool) toolItem).upgradeMode == 1) {
                    if (PluginToolHelper.isPluginFlagSet(toolItem)) {
                        sendRunToolRequest(toolItem, bundle, false);
                    } else {
                        dispatchToolLaunch(toolItem, bundle, resultRequired, false);
                    }
                } else {
                    if (PluginToolHelper.isPluginFlagSet(toolItem)) {
                        sendRunToolRequest(toolItem, bundle, true);
                    } else {
                        if (!AppPrefs.isNormalUpgradeDialogShown(toolItem.id, toolItem.versionCode)) {
                            sendToolRequest(toolItem, bundle);
                        } else {
                            launchTool(toolItem, bundle);
                        }
                    }
                }
            }

            return 0;

        } else if (toolItem instanceof AppNormalTool) {
            if (((AppNormalTool) toolItem).isTopicTool) {
                launchTool(toolItem, bundle);
            } else if (toolItem.installType == 1) {
                dispatchToolLaunch(toolItem, bundle, resultRequired, false);
            } else if (toolItem.launchMode == 0) {
                if (toolItem.sourceType != 3
                        && toolItem.sourceType != 2) {
                    dispatchToolLaunch(toolItem, bundle, resultRequired, true);
                } else {
                    String jarPath = CommonToolUtils.getLocalJarPath(toolItem);
                    if (!TextUtils.isEmpty(jarPath)) {
                        sendPluginPath(toolItem, bundle, jarPath);
                    } else {
                        dispatchToolLaunch(toolItem, bundle, resultRequired, false);
                    }
                }
            } else {
                String jarPath = CommonToolUtils.getLocalJarPath(toolItem);
                if (!TextUtils.isEmpty(jarPath)) {
                    sendPluginPath(toolItem, bundle, jarPath);
                } else {
                    dispatchToolLaunch(toolItem, bundle, resultRequired, false);
                }
            }

            return 0;
        }

        // An entry of neither subtype is neither launched nor reported as an error.
        return 0;
    }

    /**
     * Sends message 10552300 with the tool's id, version, the given path (may be null) and the
     * caller's original bundle.
     */
    private void sendPluginPath(AppBaseCommonTool toolItem, Bundle inBundle, String pluginPath) {
        Bundle bundle = new Bundle();
        bundle.putInt("SrT10A", toolItem.id);
        bundle.putInt("lW7BkA", toolItem.versionCode);
        bundle.putString("plugin_path", pluginPath);
        bundle.putParcelable("inbundle", inBundle);
        PiCommonTools.getInstance().sendMessage(10552300, bundle);
    }

    private void reportToolClick(Bundle bundle, AppBaseCommonTool tool) {
        int entrance = bundle.getInt("Sx4xsA", 0);
        // Only entrance 16 sets the main-page click flag for this id and version;
        // collectUnconfirmedIds reads that flag.
        if (entrance == 16) {
            AppPrefs.setCardClickedFromMainpage(tool.id, tool.versionCode);
        }
    }

    /**
     * defValue travels as the flag for running the tool when the ignore choice is clicked.
     * startToolByBundle passes false for upgrade mode 1 and true for the other modes.
     */
    private void sendRunToolRequest(AppBaseCommonTool toolItem, Bundle inBundle, boolean defValue) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("tool", toolItem);
        bundle.putParcelable("inbundle", inBundle);
        bundle.putBoolean("run_tool_when_click_ignore", defValue);
        PiCommonTools.getInstance().sendMessage(10552298, bundle);
    }

    private void launchTool(AppBaseCommonTool toolItem, Bundle inBundle) {
        int entry = inBundle.getInt("Sx4xsA", 0);
        Bundle extras = null;
        // For install types 2 and 0, input_data is merged into the caller's bundle and the whole
        // bundle is passed on with no card messages and change type 0. Other types pass only
        // input_data, plus the card message list and the change type taken from the bundle.
        if (toolItem.installType == 2
                || toolItem.installType == 0) {
            extras = (Bundle) inBundle.getParcelable("input_data");
            if (extras != null) {
                inBundle.putAll(extras);
            }
            ToolLauncher.launchTool(PiCommonTools.getInstance().getHostContext(), toolItem, null, inBundle, entry, 0, false);
        } else {
            ArrayList<String> cardMsgArray = inBundle.getStringArrayList("RSyRJw");
            extras = (Bundle) inBundle.getParcelable("input_data");
            int changeType = inBundle.getInt("KJdWGg", 0);
            ToolLauncher.launchTool(PiCommonTools.getInstance().getHostContext(), toolItem, cardMsgArray, extras, entry, changeType, false);
        }


    }

    private void sendUpdateNotice(String pkgName, int version, String localJarPath) {
        ToolRequestModel model = new ToolRequestModel();
        model.setType(0);
        model.setPackageName(pkgName);
        model.setVersionCode(version);
        model.setPluginPath(localJarPath);

        Bundle inBundle = new Bundle();
        Bundle outBundle = new Bundle();
        byte[] data = ToolRequestModel.toBytes(model);
        inBundle.putByteArray("Hz0yEA", data);
        inBundle.putInt("todo", 9895938);
        PiCommonTools.getInstance().callHost(151, inBundle, outBundle);
    }

    /**
     * Hands the tool and the caller's bundle to message 10552297 through sendMessage, a different
     * channel from the PluginIntent dispatch below.
     */
    private void sendToolRequest(AppBaseCommonTool toolItem, Bundle inBundle) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("tool", toolItem);
        bundle.putParcelable("inbundle", inBundle);
        PiCommonTools.getInstance().sendMessage(10552297, bundle);
    }

    private void dispatchToolLaunch(AppBaseCommonTool toolItem, Bundle inBundle, boolean resultRequired, boolean defValue) {
        // input_data is created and attached to inBundle when missing, so the guide path, which
        // forwards inBundle itself, also carries the keys added below.
        Bundle extras = (Bundle) inBundle.getParcelable("input_data");
        if (extras == null) {
            extras = new Bundle();
            inBundle.putParcelable("input_data", extras);
        }

        Intent dstIntent = (Intent) inBundle.getParcelable("rawit");
        if (dstIntent != null) {
            // The app class loader must be set before the first extra is read, because reading
            // unparcels the Intent's extras and any custom Parcelable in them needs classes that
            // the framework loader cannot find.
            dstIntent.setExtrasClassLoader(PiCommonTools.getApplicationContext().getClassLoader());
            String cls = dstIntent.getStringExtra("arg_str1");
            String str2 = dstIntent.getStringExtra("arg_str2");
            int pid = dstIntent.getIntExtra("arg_int1", 0);
            int index = dstIntent.getIntExtra("arg_int2", 0);
            extras.putParcelable("rawit", dstIntent);
        }
        extras.putString("bsndt", inBundle.getString("bsndt"));
        extras.putInt("xP50Ng", inBundle.getInt("xP50Ng", 0));
        boolean needProcessGuide = inBundle.getBoolean("1TEOMg", false);
        // With the guide flag set, the whole caller bundle, extended with the tool and both flags,
        // goes to message 10552299. Otherwise a PluginIntent 10552297 is built from a chosen
        // subset of keys.
        if (needProcessGuide) {
            inBundle.putParcelable("tool", toolItem);
            inBundle.putBoolean("is_from_loading", resultRequired);
            inBundle.putBoolean("is_need_add_card_after_click", defValue);
            PiCommonTools.getInstance().sendMessage(10552299, inBundle);
        } else {
            PluginIntent pi = new PluginIntent(10552297);
            pi.putExtra("tool", toolItem);
            pi.putExtra("is_from_loading", resultRequired);
            pi.putExtra("is_need_add_card_after_click", defValue);
            pi.putExtra("91ZKFQ", inBundle.getBoolean("91ZKFQ", false));
            pi.putExtra("AqSwLA", inBundle.getBoolean("AqSwLA", false));
            pi.putExtra("RSyRJw", inBundle.getStringArrayList("RSyRJw"));
            pi.putExtra("input_data", extras);
            pi.putExtra("Sx4xsA", inBundle.getInt("Sx4xsA", 0));
            PiCommonTools.getInstance().dispatchIntent(pi, false);
        }

    }

    /**
     * Service 8 is cast to MessageCodes, and the same listener is registered once for each of the
     * nine codes handled in its switch.
     */
    public void registerBroadcastListeners() {
        MessageCodes eventService = (MessageCodes) PiCommonTools.getInstance().getServiceManager().getService(8);

        eventService.notifyListener(1003, eventListener);
        eventService.notifyListener(1004, eventListener);
        eventService.notifyListener(1002, eventListener);
        eventService.notifyListener(1007, eventListener);
        eventService.notifyListener(1008, eventListener);
        eventService.notifyListener(1006, eventListener);

        eventService.notifyListener(1005, eventListener);

        eventService.notifyListener(1030, eventListener);
        eventService.notifyListener(1031, eventListener);
    }

    /**
     * One unregister call removes the listener for every code it was registered under.
     */
    public void unregisterBroadcastListeners() {
        MessageCodes eventService = (MessageCodes) PiCommonTools.getInstance().getServiceManager().getService(8);
        eventService.unregister(eventListener);
    }

    private Object rootStateLock = new Object();
    /**
     * Starts at 2, so a first broadcast reporting state 2 counts as unchanged and is ignored.
     */
    private int lastRootState = 2;

    /**
     * Only states 0 and 2 schedule a cache refresh; any other value is stored but triggers
     * nothing. Example: 2 to 1 stores 1 quietly, then 1 to 2 schedules an update.
     */
    private void onRootStateChanged(Intent intent) {
        int rootState = intent.getIntExtra("rtstt", 2);

        // Only the compare-and-store is locked, so two threads cannot both record the same change;
        // scheduling happens outside the lock.
        synchronized (rootStateLock) {
            if (rootState == lastRootState) {
                return;
            }
            lastRootState = rootState;
        }


        if (rootState == 0) {
            scheduleDelayedCacheUpdate();
        } else if (rootState == 2) {
            scheduleDelayedCacheUpdate();
        }
    }

    private void scheduleDelayedCacheUpdate() {
        BackgroundWorker worker = (BackgroundWorker) PiCommonTools.getInstance().getServiceManager().getService(4);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    // The 5000 ms sleep blocks the worker thread, not the broadcast thread. An
                    // interrupt only logs the exception and posts the event early.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                EventCenter.getInstance().post("topic_update_cache", 5001, 0, 0, null);
            }
        };
        worker.post(task, "PiCommonToolsHandleRequest,onHostBroadcastRootStateChanged");
    }

    /**
     * Posts one event 3001 per tool id, each with the same default-install flag read from the
     * intent. An empty or missing list is ignored.
     */
    private void onPackageAdded(Intent intent) {
        List<Integer> added = null;
        added = intent.getIntegerArrayListExtra("pidlt");

        if (CollectionUtils.isEmpty(added)) {
            return;
        }

        for (Integer toolId : added) {
            Bundle bundle = new Bundle();
            bundle.putInt("SrT10A", toolId.intValue());
            boolean optDirect = intent.getBooleanExtra("is_default_install", false);
            bundle.putBoolean("is_default_install", optDirect);
            EventCenter.getInstance().post("topic_system_pkg_changed", 3001, 0, 0, bundle);
        }

    }

    /**
     * Posts one event 3002 per tool id, each with the two removal-reason flags. Returns 3 for an
     * empty or missing list, but the listener discards the return value.
     */
    private int onPackageRemoved(Intent intent) {
        int retcode = 0;

        List<Integer> removed = intent.getIntegerArrayListExtra("pidlt");

        if (CollectionUtils.isEmpty(removed)) {
            return 3;
        }

        for (Integer toolId : removed) {
            Bundle bundle = new Bundle();
            bundle.putInt("SrT10A", toolId.intValue());
            bundle.putBoolean("is_deleted_by_server", intent.getBooleanExtra("is_deleted_by_server", false));
            bundle.putBoolean("is_uninstalled_by_user", intent.getBooleanExtra("is_uninstalled_by_user", false));
            EventCenter.getInstance().post("topic_system_pkg_changed", 3002, 0, 0, bundle);
        }

        return retcode;
    }

    /**
     * Update types 1 and 2 take the flagged path (event 3004 and the static reboot flag); any
     * other value, including a missing extra read as 0, posts 3003.
     */
    private int onPackageChanged(Intent args) {
        int retcode = 0;
        int updateType = args.getIntExtra("upttp", 0);
        if (updateType == 1 || updateType == 2) {
            retcode = onPackageChangedWithFlag(args);
        } else {
            retcode = onPackageChangedDefault(args);
        }
        return retcode;
    }

    private int onPackageChangedDefault(Intent args) {
        int retcode = 0;
        List<Integer> changed = null;
        changed = args.getIntegerArrayListExtra("pidlt");

        if (CollectionUtils.isEmpty(changed)) {
            retcode = 3;
        } else {
            for (Integer toolId : changed) {
                Bundle bundle = new Bundle();
                bundle.putInt("SrT10A", toolId.intValue());
                EventCenter.getInstance().post("topic_system_pkg_changed", 3003, 0, 0, bundle);
            }
        }

        return retcode;
    }

    private int onPackageChangedWithFlag(Intent args) {
        int retcode = 0;
        List<Integer> changed = null;
        changed = args.getIntegerArrayListExtra("pidlt");

        if (CollectionUtils.isEmpty(changed)) {
            retcode = 3;
        } else {
            PiCommonTools.needRebootQqsecure = true;
            for (Integer toolId : changed) {
                Bundle bundle = new Bundle();
                bundle.putInt("SrT10A", toolId.intValue());
                EventCenter.getInstance().post("topic_system_pkg_changed", 3004, 0, 0, bundle);
            }
        }

        return retcode;
    }

    /**
     * Posts the same event codes (3001, 3002, 3003) as the id-based handlers, but keyed by package
     * name instead of tool id. Subscribers must check which key is present.
     */
    private int onPackageNameAdded(Intent args) {
        int retcode = 0;
        String packageName = args.getStringExtra("pkgnm");
        if (TextUtils.isEmpty(packageName)) {
            retcode = 3;
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("C+nflw", packageName);
            EventCenter.getInstance().post("topic_system_pkg_changed", 3001, 0, 0, bundle);
        }

        return retcode;
    }

    private int onPackageNameRemoved(Intent args) {
        int retcode = 0;
        String packageName = args.getStringExtra("pkgnm");
        if (TextUtils.isEmpty(packageName)) {
            retcode = 3;
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("C+nflw", packageName);
            EventCenter.getInstance().post("topic_system_pkg_changed", 3002, 0, 0, bundle);
        }

        return retcode;
    }

    private int onPackageNameChanged(Intent args) {
        int retcode = 0;
        String packageName = args.getStringExtra("pkgnm");
        if (TextUtils.isEmpty(packageName)) {
            retcode = 3;
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("C+nflw", packageName);
            EventCenter.getInstance().post("topic_system_pkg_changed", 3003, 0, 0, bundle);
        }
        return retcode;
    }

    public int handleExecuteRequest(Bundle byIntent, Bundle comeBack) {
        int ret = 0;
        if (byIntent == null || comeBack == null) {
            return ret;
        }
        if (!ToolConfig.getInstance().isEnabled()) {
            comeBack.putInt("HN/K6w", 104);
            return ret;
        }

        switch (byIntent.getInt("todo")) {
            case 10552297:
                TopicSyncTask.getInstance().execute();
                comeBack.putInt("HN/K6w", 0);
                break;

            case 10552298:
                TopicSyncTask.getInstance().execute();
                comeBack.putInt("HN/K6w", 0);
                break;

            case 10552299:
                // The only-jar flag defaults to false when absent and is passed straight to the
                // silent download.
                boolean onlyDownJar = byIntent.getBoolean("only_download_jar", false);
                TopicInstallManager.getInstance().startSilentDownload(onlyDownJar);
                comeBack.putInt("HN/K6w", 0);
                break;

            case 10552300:
                PluginToolHelper.notifyPluginChanged(7798785);
                comeBack.putInt("HN/K6w", 0);
                break;

            case 10552301:
                comeBack.putBoolean("is_need_reboot_qqsecure", PiCommonTools.needRebootQqsecure);
                break;

            default:
                break;
        }
        return 0;
    }
}
