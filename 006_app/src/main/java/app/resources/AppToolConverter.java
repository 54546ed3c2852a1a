/*
 * Turns PluginInfo records into AppNormalTool and AppUpgradeTool objects. Each single-item
 * converter first runs the shared copyToolFields step, which copies the common fields and maps
 * several integer codes through the static convert methods, and then sets the fields only its own
 * type has. The list converters apply the matching single-item converter to each element in list
 * order. No state is kept between calls, so any method can be called on its own.
 */
package app.resources;

import com.tencent.qqpimsecure.plugin.commontools.model.app.AppBaseCommonTool;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppNormalTool;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppUpgradeTool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppToolConverter {
	
    /**
     * Fills the fields AppNormalTool and AppUpgradeTool share, and does nothing if either argument
     * is null. List and boolean fields are assigned as they are, while NormalToolConverter joins
     * lists into strings and turns booleans into ints.
     */
    private static void copyToolFields(PluginInfo info, AppBaseCommonTool tool) {
        if (info == null || tool == null) {
            return;
        }
        tool.id = info.id;
        tool.name = info.name;
        tool.packageName = info.packageName;
        tool.fullName = info.fullName;
        tool.versionCode = info.version;
        tool.versionName = info.versionName;
        tool.packageType = convertPackageType(info.packageType);
        tool.pluginLevel = convertPluginLevel(info.level);
        tool.packageMd5 = info.md5;
        tool.packageSize = info.size;
        tool.downloadUrl = info.downloadUrl;
        tool.downloadNum = info.downloadNum;
        tool.iconUrl = info.iconUrl;
        tool.detailStyle = convertDetailStyle(info.detailStyle);
        // detail1 and detail2 are optional; when one is absent, the matching tool fields keep
        // whatever values they already had.
        if (info.detail1 != null) {
            tool.detail1Feature = info.detail1.feature;
            tool.detail1Summary = info.detail1.summary;
            tool.detail1ImageUrls = info.detail1.imageUrls;
            tool.detail1BigImageUrls = info.detail1.bigImageUrls;
        }
        if (info.detail2 != null) {
            tool.detail2Summary = info.detail2.summaries;
            tool.detail2ImageUrls = info.detail2.imageUrls;
        }
        tool.isNeedRoot = info.needRoot;
        tool.isWrapWithHost = info.wrapWithHost;
        tool.isVisible = info.visible;
        // Stamped with the time of conversion rather than taken from info.
        tool.creationTime = DateUtils2.now();
        tool.tipsType = convertTipsType(info.tipsType);
        tool.filterId = info.filterId;
        tool.tagType = info.tagType;
        tool.cardAddType = info.cardAddType;
        tool.jumpFunctionId = info.jumpFunctionId;
    }

    /**
     * Builds a new AppNormalTool from the shared fields, then sets compatibleType to 0 and
     * installed to false. netWorkType goes through convertNetWorkType, so any code other than 1 is
     * stored as 0.
     */
    public static AppNormalTool toNormalTool(PluginInfo info) {
        AppNormalTool tool = new AppNormalTool();
        copyToolFields(info, tool);
        tool.compatibleType = 0;
        tool.installed = false;
        tool.isSilentDownload = info.silentDownload;
        tool.netWorkType = convertNetWorkType(info.netWorkType);
        tool.addType = info.addInfo.addType;
        return tool;
    }

    /**
     * Runs the same shared copy as toNormalTool, then sets the download settings. upgradeType is
     * copied only when info.upgradeInfo is present; otherwise it keeps its default.
     */
    public static AppUpgradeTool toUpgradeTool(PluginInfo info) {
        AppUpgradeTool tool = new AppUpgradeTool();
        copyToolFields(info, tool);
        tool.isSilentDownload = info.silentDownload;
        tool.netWorkType = convertNetWorkType(info.netWorkType);
        if (info.upgradeInfo != null) {
            tool.upgradeType = info.upgradeInfo.upgradeType;
        }
        return tool;
    }

    /**
     * A null or empty input returns null, not an empty list. Otherwise the result has one
     * AppNormalTool per element, in list order.
     */
    public static List<AppNormalTool> toNormalTools(List<PluginInfo> list) {
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        List<AppNormalTool> tools = new ArrayList<AppNormalTool>();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            tools.add(toNormalTool((PluginInfo) iterator.next()));
        }
        return tools;
    }

    /**
     * Follows the same null-or-empty rule and ordering as toNormalTools, but builds AppUpgradeTool
     * entries.
     */
    public static List<AppUpgradeTool> toUpgradeTools(List<PluginInfo> list) {
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        List<AppUpgradeTool> tools = new ArrayList<AppUpgradeTool>();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            tools.add(toUpgradeTool((PluginInfo) iterator.next()));
        }
        return tools;
    }

    /**
     * Values 1 and 2 keep their value, and every other value becomes 0; for example, 3 gives 0.
     */
    public static int convertPackageType(int value) {
        int packageType = 0;
        switch (value) {
            case 1:
                packageType = 1;
                break;
            case 2:
                packageType = 2;
                break;
            default:
        }
        return packageType;
    }

    /**
     * Level 11 becomes 1 and 12 becomes 2; any other level, such as 10 or 1, gives 0.
     */
    public static int convertPluginLevel(int value) {
        int pluginLevel = 0;
        switch (value) {
            case 11:
                pluginLevel = 1;
                break;
            case 12:
                pluginLevel = 2;
                break;
            default:
        }
        return pluginLevel;
    }

    /**
     * Only style 2 maps to 1; every other value, including 1, gives 0.
     */
    public static int convertDetailStyle(int value) {
        int style = 0;
        switch (value) {
            case 2:
                style = 1;
                break;
            default:
        }
        return style;
    }

    /**
     * 1 stays 1 and any other value becomes 0.
     */
    public static int convertNetWorkType(int netWorkType) {
        int result = 0;
        switch (netWorkType) {
            case 1:
                result = 1;
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }

    /**
     * Works like convertNetWorkType: 1 stays 1 and everything else becomes 0.
     */
    public static int convertTipsType(int tipsType) {
        int result = 0;
        switch (tipsType) {
            case 1:
                result = 1;
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }
}
