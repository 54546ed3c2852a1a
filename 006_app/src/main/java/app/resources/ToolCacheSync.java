/*
 * Turns PluginInfo lists into normal-tool records and writes them to storage. commitTools saves
 * the converted list directly; the two wrappers first drop a fixed set of tool tables, and
 * commitToolsIfReady also requires both tool tables to clear. syncTools instead merges each
 * incoming tool with the stored one of the same id, collects ids whose cards must go, and replaces
 * both the normal and upgrade tables through one list of ContentProviderOperations.
 */
package app.resources;

import android.content.ContentProviderOperation;

import java.util.ArrayList;
import java.util.List;

public class ToolCacheSync {
    public static boolean commitTools(List<PluginInfo> list) {
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }
        return ToolDao.saveNormalTools(NormalToolConverter.toNormalTools(list));
    }

    public static boolean commitToolsAfterInit(List<PluginInfo> list) {
        // The result of dropping the tables is not checked; only the commit's result is returned.
        initToolGroups();
        return commitTools(list);
    }

    public static boolean syncTools(List<PluginInfo> list) {
        List<NormalToolInfo> toNormalTools = NormalToolConverter.toNormalTools(list);
        if (CollectionUtils.isEmpty(toNormalTools)) {
            return false;
        }
        List<NormalToolInfo> queryNormalTools = ToolDao.queryNormalTools();
        List<NormalToolInfo> arrayList = new ArrayList<>();
        ArrayList<UpgradeToolInfo> arrayList2 = new ArrayList<>();
        List<Integer> arrayList3 = new ArrayList<>();
        // Must run before the merge loop: it fills the list with stored ids missing from the
        // incoming list, and the loop then appends ids whose cards need refreshing to the same
        // list.
        collectRemovedIds(queryNormalTools, toNormalTools, arrayList3);
        for (NormalToolInfo normalToolInfo : toNormalTools) {
            arrayList.add(mergeTool(normalToolInfo, queryNormalTools, arrayList2, arrayList3));
        }
        if (!CollectionUtils.isEmpty(arrayList3)) {
            for (Integer num : arrayList3) {
                ToolCardManager.removeCard(num);
            }
        }
        // The clear operations are queued before the inserts so the merged rows are added after
        // the old rows are removed.
        ArrayList<ContentProviderOperation> arrayList4 = new ArrayList<>();
        ToolDao.clearNormalToolsBatch(arrayList4);
        ToolDao.clearUpgradeToolsBatch(arrayList4);
        ToolDao.insertNormalTools(arrayList, arrayList4);
        ToolDao.insertUpgradeTools(arrayList2, arrayList4);
        return ToolDao.applyOperations(arrayList4);
    }

    private static void collectRemovedIds(List<NormalToolInfo> list, List<NormalToolInfo> list2, List<Integer> list3) {
        NormalToolInfo findById;
        // Nothing is collected when either list is empty, so an empty store or incoming list
        // removes no cards.
        if (!(CollectionUtils.isEmpty(list) || CollectionUtils.isEmpty(list2))) {
            for (NormalToolInfo normalToolInfo : list) {
                findById = findById(normalToolInfo.id, list2);
                if (findById == null) {
                    list3.add(Integer.valueOf(normalToolInfo.id));
                }
            }
        }
    }

    public static boolean commitToolsIfReady(List<PluginInfo> list) {
        initToolGroups();
        if (!isStorageReady()) {
            return false;
        }
        return commitTools(list);
    }

    private static boolean isStorageReady() {
        // Both clears run before the check, so the upgrade table is cleared even when clearing the
        // normal table fails.
        boolean clearNormalTools = ToolDao.clearNormalTools();
        boolean clearUpgradeTools = ToolDao.clearUpgradeTools();
        if (clearNormalTools && clearUpgradeTools) {
            return true;
        }
        return false;
    }

    /**
     * An incoming tool with no stored match is returned unchanged; a match supplies local state
     * according to packageType, and types other than 0, 1 and 2 take nothing.
     */
    private static NormalToolInfo mergeTool(NormalToolInfo normalToolInfo, List<NormalToolInfo> list, List<UpgradeToolInfo> list2, List<Integer> list3) {
        NormalToolInfo findById = findById(normalToolInfo.id, list);
        if (findById != null) {
            if (needsUpdate(findById, normalToolInfo)) {
                list3.add(Integer.valueOf(findById.id));
            }
            if (normalToolInfo.packageType == 1) {
                copyState(normalToolInfo, findById);
                normalToolInfo.compatibleType = 0;
                normalToolInfo.creationTime = DateUtils2.now();
            } else if (normalToolInfo.packageType == 0) {
                // A tool never installed keeps only its card status; an installed one whose plugin
                // state is 1 keeps full state, otherwise an upgrade entry of type 1 is queued and
                // compatibleType becomes 2.
                if (!ValueCodec.intToBool(findById.isInstalled)) {
                    normalToolInfo.cardStatus = findById.cardStatus;
                } else if (isInstalledTool(normalToolInfo.id)) {
                    copyState(normalToolInfo, findById);
                    normalToolInfo.compatibleType = 1;
                    normalToolInfo.creationTime = DateUtils2.now();
                } else {
                    UpgradeToolInfo toUpgradeEntity = ToolEntityCopier.toUpgradeEntity(normalToolInfo);
                    toUpgradeEntity.upgradeType = 1;
                    list2.add(toUpgradeEntity);
                    copyState(normalToolInfo, findById);
                    normalToolInfo.compatibleType = 2;
                    normalToolInfo.creationTime = DateUtils2.now();
                }
            } else if (normalToolInfo.packageType == 2) {
                copyState(normalToolInfo, findById);
                normalToolInfo.compatibleType = 1;
                normalToolInfo.creationTime = DateUtils2.now();
            }
        }
        return normalToolInfo;
    }

    /**
     * Compares the stored record (first) with the incoming one (second); a stored card status of 0
     * never needs an update. For example stored pluginLevel 0 with incoming 3 gives true, as does
     * a stored visible tool arriving hidden.
     */
    private static boolean needsUpdate(NormalToolInfo normalToolInfo, NormalToolInfo normalToolInfo2) {
        boolean z = false;
        if (normalToolInfo.cardStatus == 0) {
            return false;
        }
        if (normalToolInfo.pluginLevel == 0 && normalToolInfo2.pluginLevel != 0) {
            z = true;
        } else if (ValueCodec.intToBool(normalToolInfo.isVisible) && !ValueCodec.intToBool(normalToolInfo2.isVisible)) {
            z = true;
        } else if (!(normalToolInfo.packageType != 1 || normalToolInfo2.packageType != 1 || normalToolInfo.cardAddType != 1 || normalToolInfo2.cardAddType == 1)) {
            z = true;
        }
        return z;
    }

    private static boolean isInstalledTool(int i) {
        if (PluginToolHelper.queryPluginState(i) == 1) {
            return true;
        }
        return false;
    }

    /**
     * Copies install flag, local version and card status from the second record into the first;
     * all other fields keep the incoming values.
     */
    private static void copyState(NormalToolInfo normalToolInfo, NormalToolInfo normalToolInfo2) {
        normalToolInfo.isInstalled = normalToolInfo2.isInstalled;
        normalToolInfo.localVersionCode = normalToolInfo2.localVersionCode;
        normalToolInfo.localVersionName = normalToolInfo2.localVersionName;
        normalToolInfo.cardStatus = normalToolInfo2.cardStatus;
    }

    /**
     * Linear scan returning the first record with the id, or null when none matches or the list is
     * empty.
     */
    private static NormalToolInfo findById(int i, List<NormalToolInfo> list) {
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        for (NormalToolInfo normalToolInfo : list) {
            if (normalToolInfo.id == i) {
                return normalToolInfo;
            }
        }
        return null;
    }

    private static boolean initToolGroups() {
        List<String> arrayList = new ArrayList<>();
        arrayList.add("tools_group");
        arrayList.add("new_tools");
        arrayList.add("local_tools");
        arrayList.add("CTPNormalToolGroup");
        arrayList.add("CTPCloudNormalTool");
        arrayList.add("CTPInstalledNormalTool");
        arrayList.add("CTPVipTool");
        arrayList.add("CTPUpgradeTool");
        arrayList.add("CTPNormalToolV5");
        arrayList.add("CTPUpgradeToolV5");
        return ToolDao.dropTables(arrayList);
    }
}
