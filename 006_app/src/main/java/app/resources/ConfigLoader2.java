/*
 * Reads one rule configuration and sorts its entries by type. Type 6 goes into radioItems. Type 5
 * goes into videoItems, or into otherItems when the entry carries a flag. Type 3 paths go into
 * whitePaths. Entries with no type or another type are ignored, and a non-numeric type is logged
 * and skipped. load returns false only when the config or its item list is null.
 */
package app.resources;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import pelmelix.common.PELMELIXContext;

public class ConfigLoader2 {
	// 白名单：目录名字白名单
	public List<String> whitePaths = new ArrayList<String>();
	public List<ConfigEntry> radioItems = new ArrayList<ConfigEntry>();
	public List<ConfigEntry> videoItems = new ArrayList<ConfigEntry>();

	// 其余常规数据
	public List<ConfigEntry> otherItems = new ArrayList<ConfigEntry>();

	// 表示一个配置项
	public static class ConfigEntry extends CleanDirectory {
		/**
		 * The rule's extra field split on '&'. It stays null when extra is empty.
		 */
		public String[] parts;
		/**
		 * Copied from the rule's flag. A non-empty value sends a type 5 entry to otherItems
		 * instead of videoItems.
		 */
		public String category;
	}

	public boolean load(Context c) {
		return parseConfig(c);
	}

	private boolean parseConfig(Context c) {
		boolean result = true;
		UrlRuleConfig config = pelmelix.common.internal.utils.z.a(
				PELMELIXContext.getApplicaionContext(),
				pelmelix.common.module.update.e.cLB,
				pelmelix.common.module.update.e.ms(40006),
				new UrlRuleConfig(), "UTF-8");

		if (config != null && config.items != null) {
			for (UrlRuleItem item : config.items) {
				if (item.type == null) {
					continue;
				}
				try {
					switch (Integer.valueOf(item.type)) {
					case 6:
						ConfigEntry radioItem = toItem(item);
						if (radioItem != null) {
							addSorted(radioItems, radioItem);
						}
						break;
					case 5:
						ConfigEntry videoItem = toItem(item);
						if (videoItem != null) {
							if (LocaleUtil.isEmpty(videoItem.category)) {
								addSorted(videoItems, videoItem);
							} else {
								addSorted(otherItems, videoItem);
							}
						}
						break;
					case 3:
						if (item.path != null) {
							whitePaths.add(item.path);
						}
						break;
					}
				} catch (java.lang.NumberFormatException e) {
					e.printStackTrace();
				}
			}
		} else {
			result = false;
		}
		return result;
	}

	private static ConfigEntry toItem(UrlRuleItem item) {
		ConfigEntry entry = new ConfigEntry();
		entry.path = item.path;
		// Content is made of '&'-separated parts. The first character picks the field and the
		// value starts at index 2, so a part like "2:1,-" sets sizeRange to "1,-". Parts of two
		// characters or fewer, and unknown keys, are dropped.
		if (LocaleUtil.isNotEmpty(item.content)) {
			String[] parts = item.content.split("&");
			if (parts != null) {
				for (String part : parts) {
					if (part.length() > 2) {
						char key = part.charAt(0);
						String value = part.substring(2);
						switch (key) {
						case '1':
							entry.fileFilter = value;
							break;
						case '2':
							entry.sizeRange = value;
							break;
						case '3':
							entry.filterOption3 = value;
							break;
						case '4':
							entry.filterOption4 = value;
							break;
						case '5':
							entry.filterOption5 = value;
							break;
						}
					}
				}
			}
		}
		if (LocaleUtil.isNotEmpty(item.extra)) {
			entry.parts = item.extra.split("&");
		}
		if (LocaleUtil.isNotEmpty(item.flag)) {
			entry.category = item.flag;
		}
		return entry;
	}

	private static void addSorted(List<ConfigEntry> itemList, ConfigEntry item) {
		// 无路径的项放到末尾，有路径的项插在第一个无路径项之前
		int pos = 0;
		if (LocaleUtil.isEmpty(item.path)) {
			itemList.add(item);
		} else {
			// Stops at the first entry without a path. For example, with [a, b, no-path], a new
			// entry with a path lands at index 2. Entries with paths thus keep their arrival order
			// ahead of entries without.
			while (pos < itemList.size()) {
				if (LocaleUtil.isEmpty(itemList.get(pos).path)) {
					break;
				}
				++pos;
			}
			itemList.add(pos, item);
		}
	}
}
