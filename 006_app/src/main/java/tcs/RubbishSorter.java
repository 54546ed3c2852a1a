package tcs;

import com.tencent.qqpimsecure.plugin.deepclean.fg.model.rubbish.SoftwareCacheDetailModel;
import com.tencent.qqpimsecure.plugin.deepclean.fg.model.rubbish.SoftwareRubbishGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Orders software rubbish: by package, the packages with the most rubbish first. */
public final class RubbishSorter {
    private RubbishSorter() {
    }

    /** Puts each entry into the group of its package (made on first sight), adding up the sizes. */
    public static void groupByPackage(List<SoftwareCacheDetailModel> items, Map<String, SoftwareRubbishGroup> groups) {
        for (SoftwareCacheDetailModel item : items) {
            if (item == null) {
                continue;
            }
            SoftwareRubbishGroup group = groups.get(item.packageName);
            if (group == null) {
                group = new SoftwareRubbishGroup();
                group.packageName = item.packageName;
                group.uninstalled = item.uninstalled;
                group.items = new ArrayList<SoftwareCacheDetailModel>();
                groups.put(item.packageName, group);
            }
            group.items.add(item);
            group.totalSize += item.size;
        }
    }

    /** The groups, largest total first; within a group the largest entry first. */
    public static List<SoftwareRubbishGroup> sortGroups(Map<String, SoftwareRubbishGroup> groups) {
        List<SoftwareRubbishGroup> list = new ArrayList<SoftwareRubbishGroup>(groups.values());
        Collections.sort(list, new Comparator<SoftwareRubbishGroup>() {
            @Override
            public int compare(SoftwareRubbishGroup a, SoftwareRubbishGroup b) {
                return Long.compare(b.totalSize, a.totalSize);
            }
        });
        for (SoftwareRubbishGroup group : list) {
            Collections.sort(group.items, new Comparator<SoftwareCacheDetailModel>() {
                @Override
                public int compare(SoftwareCacheDetailModel a, SoftwareCacheDetailModel b) {
                    return Long.compare(b.size, a.size);
                }
            });
        }
        return list;
    }

    /** The entries of the groups one after another, in group order. */
    public static List<SoftwareCacheDetailModel> flatten(List<SoftwareRubbishGroup> groups) {
        List<SoftwareCacheDetailModel> out = new ArrayList<SoftwareCacheDetailModel>();
        for (SoftwareRubbishGroup group : groups) {
            out.addAll(group.items);
        }
        return out;
    }
}
