/*
 * Converts PluginInfo records into NormalToolInfo objects whose fields match the columns ToolDao
 * writes and reads. copyToolFields fills the ToolInfo base fields, joining list fields into single
 * strings with ValueCodec.join and turning booleans into ints with ValueCodec.boolToInt.
 * toNormalTool then adds the fields only NormalToolInfo has. The integer code maps here give the
 * same results as those in AppToolConverter, and no state is kept between calls.
 */
package app.resources;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to convert {@link PluginInfo} object 
 * to {@link NormalToolInfo}.
 */
public class NormalToolConverter {

    /**
     * Shared step for any ToolInfo subtype, skipped silently when either argument is null. Image
     * URL and summary lists are each joined into one string, because ToolDao stores and reads
     * these fields as single string columns.
     */
    private static void copyToolFields(PluginInfo pluginInfo,
            ToolInfo tool) {
        if (pluginInfo == null || tool == null) {
            return;
        }
        tool.id = pluginInfo.id;
        tool.pkg = pluginInfo.packageName;
        tool.name = pluginInfo.name;
        tool.fullName = pluginInfo.fullName;
        tool.versionCode = pluginInfo.version;
        tool.versionName = pluginInfo.versionName;
        tool.packageType = convertPackageType(pluginInfo.packageType);
        tool.pluginLevel = convertPluginLevel(pluginInfo.level);
        tool.packageMd5 = pluginInfo.md5;
        tool.packageSize = pluginInfo.size;
        tool.downloadUrl = pluginInfo.downloadUrl;
        tool.downloadNum = pluginInfo.downloadNum;
        tool.iconUrl = pluginInfo.iconUrl;
        tool.detailStyle = convertDetailStyle(pluginInfo.detailStyle);
        // When detail1 or detail2 is missing, the matching fields are left untouched rather than
        // cleared.
        if (pluginInfo.detail1 != null) {
            tool.detail1Feature = pluginInfo.detail1.feature;
            tool.detail1Summary = pluginInfo.detail1.summary;
            tool.detail1ImageUrls = ValueCodec
                    .join(pluginInfo.detail1.imageUrls);
            tool.detail1BigImageUrls = ValueCodec
                    .join(pluginInfo.detail1.bigImageUrls);
        }
        if (pluginInfo.detail2 != null) {
            tool.detail2Summary = ValueCodec
                    .join(pluginInfo.detail2.summaries);
            tool.detail2ImageUrls = ValueCodec
                    .join(pluginInfo.detail2.imageUrls);
        }
        // Booleans become ints here, which matches the getInt reads of these columns in
        // ToolDao.readTool.
        tool.isNeedRoot = ValueCodec.boolToInt(pluginInfo.needRoot);
        tool.isWrapWithHost = ValueCodec.boolToInt(pluginInfo.wrapWithHost);
        tool.isVisible = ValueCodec.boolToInt(pluginInfo.visible);
        // Set to the moment of conversion, not copied from pluginInfo.
        tool.creationTime = DateUtils2.now();
        tool.tipsType = convertTipsType(pluginInfo.tipsType);
        tool.filterId = pluginInfo.filterId;
        tool.tagType = pluginInfo.tagType;
        tool.cardAddType = pluginInfo.cardAddType;
        tool.jumpFunctionId = pluginInfo.jumpFunctionId;
    }

    /**
     * Returns null for a null pluginInfo. A new tool always starts with compatibleType 0, marked
     * not installed, with local version 0 and an empty local version name. netWorkType is copied
     * as is, whereas AppToolConverter passes it through a convert method first.
     */
    public static NormalToolInfo toNormalTool(PluginInfo pluginInfo) {
        if (pluginInfo == null) {
            return null;
        }
        NormalToolInfo tool = new NormalToolInfo();
        copyToolFields(pluginInfo, tool);
        tool.compatibleType = 0;
        tool.isInstalled = ValueCodec.boolToInt(false);
        tool.isSilentDownload = ValueCodec
                .boolToInt(pluginInfo.silentDownload);
        tool.netWorkType = pluginInfo.netWorkType;
        tool.addType = pluginInfo.addInfo.addType;
        tool.localVersionCode = 0;
        tool.localVersionName = "";
        return tool;
    }

    /**
     * A null or empty input gives null, not an empty list. Each element yields exactly one entry,
     * so a null PluginInfo becomes a null entry at the same index.
     */
    public static List<NormalToolInfo> toNormalTools(
            List<PluginInfo> plugins) {
        if (CollectionUtils.isEmpty(plugins)) {
            return null;
        }

        List<NormalToolInfo> tools = new ArrayList<NormalToolInfo>();
        for (PluginInfo pluginInfo : plugins) {
            NormalToolInfo tool = toNormalTool(pluginInfo);
            tools.add(tool);
        }

        return tools;
    }

    /**
     * 1 and 2 keep their value and anything else becomes 0; for example, 5 gives 0.
     */
    public static int convertPackageType(int pkgType) {
        int result = 0;
        switch (pkgType) {
        case 1:
            result = 1;
            break;
        case 2:
            result = 2;
            break;
        default:
            result = 0;
            break;
        }
        return result;
    }

    /**
     * 11 becomes 1, 12 becomes 2, and any other level becomes 0.
     */
    public static int convertPluginLevel(int level) {
        int result = 0;
        switch (level) {
        case 11:
            result = 1;
            break;
        case 12:
            result = 2;
            break;
        default:
            result = 0;
            break;
        }
        return result;
    }

    /**
     * Only 2 maps to 1; every other style gives 0.
     */
    public static int convertDetailStyle(int style) {
        int result = 0;
        switch (style) {
        case 2:
            result = 1;
            break;
        default:
            result = 0;
            break;
        }
        return result;
    }

    /**
     * Only 1 maps to 1; every other value gives 0.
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
