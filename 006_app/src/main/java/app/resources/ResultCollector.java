/*
 * Turns scan hits into RubbishModel objects and sends each to the ScanCallback given through
 * setListener. It keeps running totals of sizes and counts for each kind: rule-matched files,
 * processes and packages. CleanTask gives one collector to its executors and reads totalCount,
 * selectedCount and the package sizes when reporting. No method resets the counters.
 */
package app.resources;

import com.tencent.qqpimsecure.model.RubbishModel;

import java.util.ArrayList;

public class ResultCollector {
	private ScanCallback listener = null;

	public void setListener(ScanCallback listener2) {
		listener = listener2;
	}

	private void notifyModel(RubbishModel m) {
		if (listener != null) {
			listener.onRubbishFound(m);
		}
	}

	public long totalFileSize;
	public long selectedFileSize;
	public long totalCacheSize;
	public long selectedCacheSize;
	public long totalProcessSize;
	public long selectedProcessSize;
	public long totalCount;
	public long selectedCount;
	public long selectedCleanableSize;
	public long totalPackageSize;
	public long selectedPackageSize;

	private boolean isSelected(CleanItem item, RuleMatch match) {
		// Customized matches are selected unless the item is in state 3. Other matches are
		// selected only in state 1.
		if (match.customized) {
			return item.state != 3;
		} else {
			return item.state == 1;
		}
	}

	public void addFileItem(CleanItem item, RuleMatch match, String path,
			String fileSub, long size, int count) {
		// Hits with no description or no rule text are dropped before any counting.
		if (item == null || item.description == null) {
			return;
		}
		if (match == null || match.ruleText == null) {
			return;
		}
		boolean sel;
		String fullPath = path + (fileSub != null ? fileSub : "");
		RubbishModel m = new RubbishModel();
		m.eyT = path; // 规则路径
		m.cTX = new ArrayList<String>();
		m.cTX.add(fullPath);
		m.cTW = sel = isSelected(item, match);
		m.size = size;
		m.akr = match.ruleArg;
		m.packageName = match.ruleText;
		m.description = item.description;
		m.md5 = item.getMd5();
		m.dataType = item.dataType;
		m.cUv = item.primaryTag;
		m.cUw = item.secondaryTag;
		m.cUx = item.tertiaryTag;
		// Non-customized matches count as cache with model type 1. Customized ones count as file
		// data: type 5 for fallback matches, type 3 otherwise.
		if (!match.customized) {
			if (sel) {
				selectedCacheSize += size;
			}
			totalCacheSize += size;
			m.type = 1;
		} else {
			if (sel) {
				selectedFileSize += size;
			}
			totalFileSize += size;
			if (match.fallback)
				m.type = 5;
			else
				m.type = 3;
		}
		notifyModel(m);
		// count is added in one step. For example, count 5 adds 5 to totalCount, and also to
		// selectedCount when the hit is selected.
		if (sel) {
			selectedCount += count;
		}
		totalCount += count;
	}

	public void addProcessItem(CleanDirectory rule, String appName, long totalSize) {
		ArrayList<String> packageNames = new ArrayList<String>();
		packageNames.add(appName);
		RubbishModel m = new RubbishModel();
		m.type = 4;
		m.cTX = packageNames;
		// A process entry is selected unless its rule is deselected, and it counts as one entry.
		m.cTW = !rule.deselected;
		m.size = totalSize;
		m.packageName = null;
		m.akr = rule.label;
		m.description = rule.description;
		notifyModel(m);
		if (m.cTW) {
			selectedProcessSize += totalSize;
			++selectedCount;
		}
		totalProcessSize += totalSize;
		++totalCount;
	}

	public void addPackageItem(CleanRule rule) {
		if (rule == null) {
			return;
		}
		RubbishModel m = new RubbishModel();
		m.cTX = new ArrayList<String>();
		m.cTX.add(rule.filePath);
		m.type = 2;
		m.cTW = rule.selected;
		m.size = rule.size;
		m.akr = rule.label;
		m.packageName = rule.packageName;
		m.description = rule.description;
		m.md5 = null;

		notifyModel(m);
		if (rule.selected) {
			selectedPackageSize += rule.size;
			++selectedCount;
		}
		// Cleanable size is added regardless of selection, so it can include packages that are not
		// selected.
		if (rule.cleanable) {
			selectedCleanableSize += rule.size;
		}
		totalPackageSize += rule.size;
		++totalCount;
	}
}
