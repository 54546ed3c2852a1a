/*
 * Keeps a list of tool update records as one string preference. Each record serializes to
 * "type,id,pkgName,version,checkTime", and records are joined with ";". addUpgradeCandidates turns
 * tools whose version is above the highest version stored for their id into records, and
 * saveMerged appends those whose id is not yet saved; removeItems drops saved records by id.
 * Public entry points are static synchronized, so each load-change-save runs under the class lock.
 */
package app.resources;

import android.text.TextUtils;

import com.tencent.qqpimsecure.plugin.commontools.model.app.AppBaseCommonTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class UpdateRecord {
    /**
     * Epoch ms. It is 0 for every type other than 1, and for type 1 with install mode 2.
     */
    public long checkTime;
    public int id;
    public String pkgName;
    public int type;
    public int version;

    @Override
    public boolean equals(final Object o) {
        final UpdateRecord updateRecord = (UpdateRecord)o;
        return updateRecord != null && updateRecord.id == id;
    }

    /**
     * Returns null for an empty preference; otherwise returns a new list built by parseItems,
     * which callers then change and save.
     */
    public static synchronized List<UpdateRecord> loadSavedItems() {
        final String silentDownloadInfo = AppPrefs.getSilentDownloadInfo();
        if (TextUtils.isEmpty((CharSequence)silentDownloadInfo)) {
            return null;
        }
        return parseItems(silentDownloadInfo);
    }

    public static synchronized void addUpgradeCandidates(final List<AppBaseCommonTool> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        final List<UpdateRecord> list2 = new ArrayList<UpdateRecord>();
        for (final AppBaseCommonTool cachedBaseTool : list) {
            // A tool is skipped unless its versionCode is above the stored maximum for its id.
            // saveItems later stores each saved record's version as that maximum.
            if (AppPrefs.getSilentToolEverAddedMaxVersion(cachedBaseTool.id) < cachedBaseTool.versionCode) {
                final UpdateRecord updateRecord = new UpdateRecord();
                updateRecord.type = cachedBaseTool.toolType;
                updateRecord.id = cachedBaseTool.id;
                updateRecord.pkgName = cachedBaseTool.packageName;
                updateRecord.version = cachedBaseTool.versionCode;
                if (cachedBaseTool.toolType == 1 && cachedBaseTool.installMode != 2) {
                    updateRecord.checkTime = randomCheckTime();
                    if (Config.debugMode) {
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(updateRecord.checkTime);
                    }
                }
                else {
                    updateRecord.checkTime = 0L;
                }
                list2.add(updateRecord);
            }
        }
        if (CollectionUtils.isEmpty(list2)) {
            return;
        }
        saveMerged(list2);
    }

    // A random moment within the next seven days.
    private static long randomCheckTime() {
        // The random factor is cut to whole minutes: a value of 0.5 gives 5040 minutes, which is
        // 302,400,000 ms after now.
        return (int)(10080.0 * Math.random()) * 60 * 1000L + System.currentTimeMillis();
    }

    public static synchronized void removeItems(final List<UpdateRecord> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        final List<UpdateRecord> savedItems = loadSavedItems();
        if (CollectionUtils.isEmpty(savedItems)) {
            return;
        }
        for (final UpdateRecord updateRecord : list) {
            // Matching is by id, so a record to remove only needs the right id.
            if (savedItems.contains(updateRecord)) {
                savedItems.remove(updateRecord);
            }
        }
        // The list is written back even when nothing matched, which also resets each record's
        // stored maximum version.
        saveItems(savedItems);
    }

    private static synchronized void saveMerged(final List<UpdateRecord> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        final List<UpdateRecord> savedItems = loadSavedItems();
        if (CollectionUtils.isEmpty(savedItems)) {
            saveItems(list);
        }
        else {
            // A saved record keeps its place and values; a new record with the same id is not
            // added.
            for (final UpdateRecord updateRecord : list) {
                if (!savedItems.contains(updateRecord)) {
                    savedItems.add(updateRecord);
                }
            }
            saveItems(savedItems);
        }
    }

    /**
     * For example, two records give "1,5,a.b,3,0;2,6,c.d,4,0" once the trailing ";" is cut. An
     * empty list writes the empty string.
     */
    private static void saveItems(final List<UpdateRecord> list) {
        if (list == null) {
            return;
        }
        final StringBuilder sb = new StringBuilder();
        for (final UpdateRecord updateRecord : list) {
            final String serializeItem = serializeItem(updateRecord);
            if (TextUtils.isEmpty((CharSequence)serializeItem)) {
                continue;
            }
            sb.append(serializeItem);
            sb.append(";");
            AppPrefs.setSilentToolEverAddedMaxVersion(updateRecord.id, updateRecord.version);
        }
        String substring = sb.toString();
        if (!TextUtils.isEmpty((CharSequence)substring)) {
            substring = substring.substring(0, substring.length() - 1);
        }
        AppPrefs.setSilentDownloadInfo(substring);
    }

    private static List<UpdateRecord> parseItems(final String s) {
        // split drops trailing empty strings, and empty entries in the middle are skipped because
        // parseItem returns null for them.
        final String[] split = s.split(";");
        if (split == null || split.length == 0) {
            return null;
        }
        final ArrayList list = new ArrayList();
        for (int i = 0; i < split.length; ++i) {
            final UpdateRecord item = parseItem(split[i]);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    private static UpdateRecord parseItem(final String s) {
        if (TextUtils.isEmpty((CharSequence)s)) {
            return null;
        }
        final String[] split = s.split(",");
        // Items with more than five fields are rejected. Fields are read as type, id, package and
        // version, and an item with only four fields gets checkTime 0.
        if (split == null || split.length == 0 || split.length > 5) {
            return null;
        }
        final UpdateRecord updateRecord = new UpdateRecord();
        updateRecord.type = Integer.parseInt(split[0]);
        updateRecord.id = Integer.parseInt(split[1]);
        updateRecord.pkgName = split[2];
        updateRecord.version = Integer.parseInt(split[3]);
        if (split.length > 4) {
            updateRecord.checkTime = Long.parseLong(split[4]);
        }
        else {
            updateRecord.checkTime = 0L;
        }
        return updateRecord;
    }

    private static String serializeItem(final UpdateRecord updateRecord) {
        if (updateRecord == null) {
            return null;
        }
        return updateRecord.type + "," + updateRecord.id + "," + updateRecord.pkgName + "," + updateRecord.version + "," + updateRecord.checkTime;
    }
}
