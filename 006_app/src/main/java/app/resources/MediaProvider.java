/*
 * Item provider for media scans whose flags bitmask picks the content. Bit 0x10 loads the
 * RuleCache, bit 8 adds radio items, bit 4 adds video items, and bit 2 or 1 adds a built-in
 * big-file rule. init runs ConfigLoader2 and returns false if that fails. It gathers the loader's
 * white paths plus the paths of its otherItems. Each chosen entry gets a description and level
 * "2", then goes into items and into a per-kind map keyed by id. Default, suggested, optional and
 * package lookups return null.
 */
package app.resources;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaProvider implements ItemProvider {
	HashMap<String, CleanDirectory> radioMap;
	HashMap<String, CleanDirectory> videoMap;
	HashMap<String, CleanDirectory> bigFileMap;
	List<String> whitePaths;
	List<CleanDirectory> items;
	RuleCache dataCache;
	int flags;

	public MediaProvider(int flags) {
		radioMap = new HashMap<String, CleanDirectory>();
		videoMap = new HashMap<String, CleanDirectory>();
		bigFileMap = new HashMap<String, CleanDirectory>();
		whitePaths = new ArrayList<String>();
		items = new ArrayList<CleanDirectory>();
		this.flags = flags;
		dataCache = new RuleCache();
	}

	@Override
	public boolean init(Context c) {
		// Without bit 0x10, the cache is created but never loaded.
		if ((flags & 0x10) != 0) {
			dataCache.load(c);
		}
		ConfigLoader2 loader = new ConfigLoader2();
		if (!loader.load(c)) {
			return false;
		}
		if (loader.whitePaths != null) {
			whitePaths.addAll(loader.whitePaths);
		}
		// otherItems的路径也加入白名单
		List<ConfigLoader2.ConfigEntry> otherItems = loader.otherItems;
		if (otherItems != null) {
			for (ConfigLoader2.ConfigEntry otherItem : otherItems) {
				if (LocaleUtil.isNotEmpty(otherItem.path)) {
					whitePaths.add(otherItem.path);
				}
			}
		}

		if (((flags & 8) != 0)
				&& loader.radioItems != null) {
			for (CleanDirectory item : loader.radioItems) {
				item.description = "radio";
				item.level = "2";
				items.add(item);
				radioMap.put(item.id, item);
			}
		}
		if (((flags & 4) != 0)
				&& loader.videoItems != null) {
			for (CleanDirectory item : loader.videoItems) {
				item.description = "video";
				item.level = "2";
				items.add(item);
				videoMap.put(item.id, item);
			}
		}
		// bigfile自己添加规则
		if (((flags & 2) != 0)
				|| ((flags & 1) != 0)) {
			// Big-file rule with size range "10240,-", which has no upper bound. Bit 2 adds an
			// archive, document and apk name filter. Bit 1 alone leaves the rule without a file
			// filter.
			CleanDirectory big = new CleanDirectory();
			big.description = "bigfile";
			big.sizeRange = "10240,-";
			big.level = "2";
			if ((flags & 2) != 0) {
				big.fileFilter = "/\\.(zip|rar|pdf|doc|apk|ppt)";
			}
			items.add(big);
			bigFileMap.put(big.id, big);
		}
		return true;
	}

	@Override
	public String[] getScanPaths() {
		return dataCache != null ? dataCache.getKeys() : null;
	}

	@Override
	public List<CleanDirectory> getItems() {
		return items;
	}

	@Override
	public List<CleanDirectory> getOptionalItems() {
		return null;
	}

	@Override
	public CleanResult findCategory(String classId) {
		return dataCache != null ? dataCache.findEntry(classId) : null;
	}

	@Override
	public CleanDirectory findItem(String parentId) {
		CleanDirectory searchItem = null;
		// Returns the first item with a matching id, or null. A null parentId throws
		// NullPointerException.
		for (CleanDirectory item : items) {
			if (parentId.equals(item.id)) {
				searchItem = item;
				break;
			}
		}
		return searchItem;
	}

	@Override
	public CleanDirectory getDefaultItem() {
		return null;
	}

	@Override
	public List<CleanDirectory> getSuggestedItems() {
		return null;
	}

	@Override
	public CleanRule findPackage(String packageName) {
		return null;
	}
}
