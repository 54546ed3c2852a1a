/*
 * Item provider that builds clean-directory lists from a rule configuration and resolves package
 * files into CleanRule entries. init always loads the RuleCache. When includeDefault is set, init
 * also parses the config into items, suggestedItems and optionalItems by type 1, 2 and 3. It then
 * appends a default .apk item whose level is copied from the first suggested item. findPackage
 * looks a name up in PackageCache, fills a rule, records versions per package in versionMap, and
 * preselects and describes the rule by state. findCategory and getScanPaths read the RuleCache.
 */
package app.resources;

import android.content.Context;

import com.belvatro.security.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelmelix.common.PELMELIXContext;

public class ConfigProvider implements ItemProvider {

	protected RuleCache dataCache;
	// 扫描项配置
	protected List<CleanDirectory> items;
	// 待优化项配置
	protected List<CleanDirectory> suggestedItems;
	// 非选中项配置
	protected List<CleanDirectory> optionalItems;
	// 默认项配置
	protected CleanDirectory defaultItem;

	protected boolean includeDefault = true;

	public ConfigProvider() {
		items = new ArrayList<CleanDirectory>();
		versionMap = new HashMap<String, List<Integer>>();
		dataCache = new RuleCache();
		PackageCache.ensureInit();
	}

	public void setIncludeDefault(boolean v) {
		includeDefault = v;
	}

	public boolean init(Context c) {
		// The cache loads whether or not includeDefault is set. Without it, items stays empty and
		// defaultItem stays null.
		dataCache.load(c);
		// 预处理项
		if (includeDefault) {
			loadItems();

			// The default item matches .apk files at level "0". When at least one suggested item
			// exists, it takes that item's level instead.
			defaultItem = new CleanDirectory();
			defaultItem.fileFilter = ".apk";
			defaultItem.level = "0";

			items.add(defaultItem);
			if (suggestedItems == null || suggestedItems.size() <= 0) {
				// error
			} else {
				CleanDirectory item = suggestedItems.get(0);
				defaultItem.level = item.level;
			}

		}

		return true;
	}

	private boolean loadItems() {
		boolean result = true;
		UrlRuleConfig config = pelmelix.common.internal.utils.z.a(PELMELIXContext
				.getApplicaionContext(), pelmelix.common.module.update.e
				.ms(40248)
				+ ".dat", pelmelix.common.module.update.e
				.ms(40248),
				new UrlRuleConfig(), "UTF-8");

		if (config != null && config.items != null) {
			for (UrlRuleItem item : config.items) {
				CleanDirectory cleanDirectory = new CleanDirectory();
				cleanDirectory.path = item.path;
				cleanDirectory.description = item.content;
				// An empty extra becomes a null label, and an empty level becomes "0". Only flag
				// "1" leaves the item selected.
				cleanDirectory.label = (LocaleUtil.isEmpty(item.extra) ? null
						: item.extra);
				cleanDirectory.deselected = (!"1".equals(item.flag));
				cleanDirectory.level = (LocaleUtil.isEmpty(item.level) ? "0" : item.level);

				// Rules use the same key-digit, '&'-separated format as ConfigLoader2 content, so
				// a part like "1:.log" sets fileFilter to ".log".
				if (LocaleUtil.isNotEmpty(item.rules)) {
					String[] parts = item.rules.split("&");
					if (parts != null) {
						for (String part : parts) {
							if (part.length() > 2) {
								char key = part.charAt(0);
								String value = part.substring(2);
								switch (key) {
								case '1':
									cleanDirectory.fileFilter = value;
									break;
								case '2':
									cleanDirectory.sizeRange = value;
									break;
								case '3':
									cleanDirectory.filterOption3 = value;
									break;
								case '4':
									cleanDirectory.filterOption4 = value;
									break;
								case '5':
									cleanDirectory.filterOption5 = value;
									break;
								}
							}
						}
					}
				}
				// The type picks the list, and any other type is dropped. suggestedItems and
				// optionalItems are created on first use, so their getters return null when no
				// entry of that type arrived.
				if ("1".equals(item.type)) {
					if (this.items == null) {
						this.items = new ArrayList<CleanDirectory>();
					}
					this.items.add(cleanDirectory);
				} else {
					if ("2".equals(item.type)) {
						if (this.suggestedItems == null) {
							this.suggestedItems = new ArrayList<CleanDirectory>();
						}
						this.suggestedItems.add(cleanDirectory);
					} else {
						if ("3".equals(item.type)) {
							if (this.optionalItems == null) {
								this.optionalItems = new ArrayList<CleanDirectory>();
							}
							this.optionalItems.add(cleanDirectory);
						}
					}
				}
			}
		} else {
			result = false;
		}

		return result;
	}

	// 根据标签查找配置
	public CleanResult findCategory(String category) {
		return dataCache != null ? dataCache.findEntry(category) : null;
	}

	public CleanDirectory getDefaultItem() {
		return defaultItem;
	}

	public List<CleanDirectory> getSuggestedItems() {
		return suggestedItems;
	}

	public List<CleanDirectory> getItems() {
		return items;
	}

	public List<CleanDirectory> getOptionalItems() {
		return optionalItems;
	}

	// 根据id查配置
	public CleanDirectory findItem(String parentId) {
		CleanDirectory searchItem = null;
		// Linear search that returns the first item with a matching id, or null. A null parentId
		// throws NullPointerException.
		for (CleanDirectory item : items) {
			if (parentId.equals(item.id)) {
				searchItem = item;
				break;
			}
		}
		return searchItem;
	}

	/**
	 * For each package name, the version codes findPackage has seen so far during this provider's
	 * life.
	 */
	protected Map<String, List<Integer>> versionMap;

	public CleanRule findPackage(String name) {
		CleanRule r = null;
		// Returns null for a null name or for a package PackageCache does not know.
		if (name != null) {
			com.tencent.qqpimsecure.model.b p = PackageCache.getPackage(name);
			if (p != null) {
				r = new CleanRule();
				r.filePath = p.Jv();
				r.label = p.sx();
				r.packageName = p.getPackageName();
				r.size = p.getSize();
				r.state = p.sR();
				r.versionCode = p.bL();
				if (p.sR() != 6) {
					if (isDuplicate(r)) {
						isDuplicate(r);
					}
				}

				// States 2, 9 and 12 are preselected. describe gives text only for states 1, 2, 9,
				// 11 and 12; any other state leaves a null description.
				switch (r.state) {
				case 2:
				case 9:
				case 12:
					r.selected = true;
					break;
				}
				r.description = describe(r);
			}
		}
		return r;
	}

	private static String describe(CleanRule r) {
		String descr = null;
		switch (r.state) {
		case 1:
			descr = ResourceLoader.getInstance().getString(R.string.not_installed);
			break;
		case 2:
			descr = ResourceLoader.getInstance().getString(R.string.installed);
			break;
		case 9:
			descr = ResourceLoader.getInstance().getString(R.string.old_version);
			break;
		case 12:
			descr = ResourceLoader.getInstance().getString(R.string.repeat);
			break;
		case 11:
			descr = ResourceLoader.getInstance().getString(R.string.new_version);
			break;
		}
		return descr;
	}

	/**
	 * Records the version the first time it is seen. It returns true only when the same package
	 * and version code were recorded before, so two copies of one version give false and then
	 * true.
	 */
	private boolean isDuplicate(CleanRule rule) {
		if (rule != null && versionMap != null) {
			List<Integer> versions = versionMap.get(rule.packageName);
			if (versions == null) {
				versions = new ArrayList<Integer>();
				versions.add(rule.versionCode);
				versionMap.put(rule.packageName, versions);
			} else {
				int index = versions.indexOf(rule.versionCode);
				if (index == -1) {
					versions.add(rule.versionCode);
				} else {
					return true;
				}
			}
		}
		return false;
	}

	public String[] getScanPaths() {
		return dataCache != null ? dataCache.getKeys() : null;
	}

}
