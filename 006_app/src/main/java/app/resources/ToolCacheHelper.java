/*
 * Keeps stored tool records in step with the device and fetches cached tool data through the event
 * center. syncCacheStatus walks every stored normal tool, checks an app-type tool against the
 * installed app's version and other tools against the loaded plugin, then rewrites the record's
 * install state and drops upgrade entries that are already reached. The getCached methods each
 * send one "topic_get_cache_data" event whose eventId picks the data, and read the answer back
 * from the Bundle they sent. updateSelectedStates sets each tool's card status from the pending id
 * list.
 */
package app.resources;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.qqpimsecure.plugin.commontools.PiCommonTools;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppBaseCommonTool;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppNormalTool;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppUpgradeTool;

import java.util.List;

import meri.pluginsdk.IPiInfo;

public class ToolCacheHelper {
    /**
     * Always returns true, including when no tools are stored, in which case the service is never
     * fetched.
     */
    public static boolean syncCacheStatus() {
        List<NormalToolInfo> list = ToolDao.queryNormalTools();
        if (CollectionUtils.isEmpty(list)) {
            return true;
        }
        ProcessEventHandler processEventHandler = (ProcessEventHandler) PiCommonTools.getInstance().getPluginContext().getService(12);
        for (NormalToolInfo normalToolInfo : list) {
            // Records with an empty package name are skipped whatever their type.
            if (!TextUtils.isEmpty(normalToolInfo.pkg)) {
                if (normalToolInfo.packageType == 1) {
                    AppInfo2 appInfo = processEventHandler.getAppInfo(normalToolInfo.pkg, 8);
                    // With the app gone, the upgrade entry is deleted in every case, and the
                    // record is marked uninstalled only if it was flagged installed.
                    if (appInfo == null) {
                        // the app is no longer present
                        ToolDao.deleteUpgradeTool(normalToolInfo.id);
                        if (ValueCodec.intToBool(normalToolInfo.isInstalled)) {
                            ToolDao.markNormalToolUninstalled(normalToolInfo.id);
                        }
                    } else {
                        int versionCode = appInfo.getVersionCode();
                        String version = appInfo.getVersion();
                        // Writes only when something changed; for example a stored versionCode 10
                        // with 12 installed updates the record to 12 with installed set.
                        if (!ValueCodec.intToBool(normalToolInfo.isInstalled) || versionCode != normalToolInfo.localVersionCode) {
                            normalToolInfo.localVersionCode = versionCode;
                            normalToolInfo.localVersionName = version;
                            normalToolInfo.isInstalled = ValueCodec.boolToInt(true);
                            ToolDao.updateNormalTool(normalToolInfo);
                        }
                        UpgradeToolInfo queryUpgradeTool = ToolDao.queryUpgradeTool(normalToolInfo.id);
                        // An upgrade entry whose version equals the installed one is already
                        // applied, so it is removed.
                        if (queryUpgradeTool != null && queryUpgradeTool.versionCode == versionCode) {
                            ToolDao.deleteUpgradeTool(normalToolInfo.id);
                        }
                    }
                } else if (PiCommonTools.getInstance().hasPlugin(normalToolInfo.id)) {
                    IPiInfo pluginInfo = PluginToolHelper.getPluginInfo(normalToolInfo.id);
                    if (pluginInfo != null) {
                        // Besides install state and version, a compatibleType other than 1 also
                        // forces a rewrite, since a loaded plugin is always recorded as type 1.
                        if (!ValueCodec.intToBool(normalToolInfo.isInstalled) || normalToolInfo.localVersionCode != pluginInfo.version || normalToolInfo.compatibleType != 1) {
                            normalToolInfo.localVersionCode = pluginInfo.version;
                            normalToolInfo.localVersionName = pluginInfo.versionName;
                            normalToolInfo.compatibleType = 1;
                            normalToolInfo.isInstalled = ValueCodec.boolToInt(true);
                            ToolDao.updateNormalTool(normalToolInfo);
                        }
                        UpgradeToolInfo queryUpgradeTool2 = ToolDao.queryUpgradeTool(normalToolInfo.id);
                        if (queryUpgradeTool2 != null && queryUpgradeTool2.versionCode == pluginInfo.version) {
                            ToolDao.deleteUpgradeTool(normalToolInfo.id);
                        }
                    }
                } else if (normalToolInfo.compatibleType != 2) {
                    ToolDao.markNormalToolUninstalled(normalToolInfo.id);
                    ToolDao.deleteUpgradeTool(normalToolInfo.id);
                }
            }
        }
        return true;
    }

    /**
     * The request and its answer share one Bundle: the handler must put "tool" into it before
     * dispatch returns. Returns null if a handler cleared eventMessage.data, or if nothing was
     * stored under "tool".
     */
    public static AppNormalTool getCachedNormalTool(int i, String str) {
        EventMessage eventMessage = new EventMessage();
        eventMessage.eventName = "topic_get_cache_data";
        eventMessage.eventId = 2006;
        Bundle bundle = new Bundle();
        bundle.putInt("SrT10A", i);
        bundle.putString("C+nflw", str);
        eventMessage.data = bundle;
        EventCenter.getInstance().dispatch(eventMessage);
        if (eventMessage.data != null) {
            return (AppNormalTool) bundle.getParcelable("tool");
        }
        return null;
    }

    /**
     * Same request as getCachedNormalTool but with eventId 2005, reading an AppUpgradeTool from
     * "tool".
     */
    public static AppUpgradeTool getCachedUpgradeTool(int i, String str) {
        EventMessage eventMessage = new EventMessage();
        eventMessage.eventName = "topic_get_cache_data";
        eventMessage.eventId = 2005;
        Bundle bundle = new Bundle();
        bundle.putInt("SrT10A", i);
        bundle.putString("C+nflw", str);
        eventMessage.data = bundle;
        EventCenter.getInstance().dispatch(eventMessage);
        if (eventMessage.data != null) {
            return (AppUpgradeTool) bundle.getParcelable("tool");
        }
        return null;
    }

    /**
     * eventId 2004 asks for the base tool; the cast throws at runtime if the handler stored a
     * Parcelable of another type.
     */
    public static AppBaseCommonTool getCachedBaseTool(int i, String str) {
        EventMessage eventMessage = new EventMessage();
        eventMessage.eventName = "topic_get_cache_data";
        eventMessage.eventId = 2004;
        Bundle bundle = new Bundle();
        bundle.putInt("SrT10A", i);
        bundle.putString("C+nflw", str);
        eventMessage.data = bundle;
        EventCenter.getInstance().dispatch(eventMessage);
        if (eventMessage.data != null) {
            return (AppBaseCommonTool) bundle.getParcelable("tool");
        }
        return null;
    }

    /**
     * Sends no arguments; a handler answers by putting the list under "tool_list", and an absent
     * key gives null.
     */
    public static List<AppNormalTool> getCachedNormalToolList() {
        EventMessage eventMessage = new EventMessage();
        eventMessage.eventName = "topic_get_cache_data";
        eventMessage.eventId = 2003;
        Bundle bundle = new Bundle();
        eventMessage.data = bundle;
        EventCenter.getInstance().dispatch(eventMessage);
        if (eventMessage.data != null) {
            return bundle.getParcelableArrayList("tool_list");
        }
        return null;
    }

    /**
     * The flag travels as firstArg, 1 for true and 0 for false; eventId 2007 selects upgrade
     * tools.
     */
    public static List<AppUpgradeTool> getCachedUpgradeToolList(boolean flag) {
        EventMessage eventMessage = new EventMessage();
        eventMessage.eventName = "topic_get_cache_data";
        eventMessage.eventId = 2007;
        if (flag) {
            eventMessage.firstArg = 1;
        } else {
            eventMessage.firstArg = 0;
        }
        Bundle bundle = new Bundle();
        eventMessage.data = bundle;
        EventCenter.getInstance().dispatch(eventMessage);
        if (eventMessage.data != null) {
            return bundle.getParcelableArrayList("tool_list");
        }
        return null;
    }

    /**
     * Same as the upgrade list request but with eventId 2008, returning normal tools.
     */
    public static List<AppNormalTool> getCachedNormalToolListFlagged(boolean flag) {
        EventMessage eventMessage = new EventMessage();
        eventMessage.eventName = "topic_get_cache_data";
        eventMessage.eventId = 2008;
        if (flag) {
            eventMessage.firstArg = 1;
        } else {
            eventMessage.firstArg = 0;
        }
        Bundle bundle = new Bundle();
        eventMessage.data = bundle;
        EventCenter.getInstance().dispatch(eventMessage);
        if (eventMessage.data != null) {
            return bundle.getParcelableArrayList("tool_list");
        }
        return null;
    }

    /**
     * Returns true only if at least one record was written; false when either the pending ids or
     * the stored tools are empty.
     */
    public static boolean updateSelectedStates() {
        boolean changed = false;
        List<Integer> pendingIds = ToolCardManager.fetchPendingIds();
        if (CollectionUtils.isEmpty(pendingIds)) {
            return false;
        }
        List<NormalToolInfo> queryNormalTools = ToolDao.queryNormalTools();
        if (CollectionUtils.isEmpty(queryNormalTools)) {
            return false;
        }
        for (NormalToolInfo normalToolInfo : queryNormalTools) {
            // id is boxed to Integer, so contains compares by value rather than treating it as an
            // index.
            if (pendingIds.contains(normalToolInfo.id)) {
                // Statuses 2 and 3 are kept; e.g. with pending ids [5], tool 5 at status 0 becomes
                // 2, while tool 7 at status 3, not pending, is reset to 0.
                if (!(normalToolInfo.cardStatus == 3 || normalToolInfo.cardStatus == 2)) {
                    normalToolInfo.cardStatus = 2;
                    ToolDao.updateNormalTool(normalToolInfo);
                    changed = true;
                }
            } else if (normalToolInfo.cardStatus != 0) {
                normalToolInfo.cardStatus = 0;
                ToolDao.updateNormalTool(normalToolInfo);
                changed = true;
            }
        }
        return changed;
    }
}
