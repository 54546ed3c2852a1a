/*
 * Drives a DeepCleanEngine over the scan roots and turns its callbacks into result items.
 * startScan builds the engine through the host and configures white paths, root paths and rule
 * strings from the host's RuleProvider. It then scans every scan root against every root path
 * until cancelled, and finally releases the engine. During the scan, getDetailRule sets
 * currentRule and currentMatch, which onFoundSoftRubbish uses for that package. Found items go to
 * the ResultCollector, which must be set before scanning because it is called without a null
 * check.
 */
package app.resources;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.deepclean.fg.PiDeepClean;

import java.util.List;

import pelmelix.common.tcc.DeepCleanEngine;
import pelmelix.common.tcc.QFile;

public class RubbishScanner implements DeepCleanEngine.Callback {
	String[] whitePaths;
	private List<String> scanPaths;
	String[] rootPaths;
	/**
	 * Path count from PathHelper.countPaths, used as the denominator for progress percentages;
	 * zero disables progress.
	 */
	int totalPaths = 0;

	DeepCleanEngine engine;
	RuleProvider ruleProvider;
	ResultCollector resultListener;
	LocalRuleMatcher localRules;
	boolean progressEnabled = true;
	boolean cancelled = false;
	ScannerBase host;
	/**
	 * Rule and match for the package last named in getDetailRule. Both are null when no rule
	 * exists for it.
	 */
	CleanResult currentRule;
	RuleMatch currentMatch;
	
	public RubbishScanner(ScannerBase host) {
		this.host = host;
		this.localRules = new LocalRuleMatcher();
	}

	public void setWhitePaths(String[] whitePaths) {
		this.whitePaths = whitePaths;
	}

	public void setRootPaths(String[] rootPaths) {
		this.rootPaths = rootPaths;
	}

	public void disableProgress() {
		this.progressEnabled = false;
	}

	public void startScan() {
		// 获取扫描根路径
		PiDeepClean fg = PiDeepClean.getInstance();
		this.scanPaths = PathHelper.resolvePaths(fg.getScanRoots());

		// 创建扫描引擎
		if (this.engine == null) {
			// The host may return null, in which case nothing is scanned.
			this.engine = this.host.createEngine(this);
		}
		if (this.engine == null) {
			return;
		}

		// 启动扫描
		String[] scanPath = rootPaths == null ? new String[]{"/"} : rootPaths;

		// The third argument is true only when the host priority is 2.
		this.totalPaths = PathHelper.countPaths(
				this.scanPaths, scanPath,
				(this.host.getPriority() == 2));
		if (this.whitePaths != null) {
			this.engine.setWhitePaths(this.whitePaths);
		}
		this.ruleProvider = this.host
				.getProvider();

		// 设置垃圾规则
		String[] rubRule = this.ruleProvider.getScanPaths();
		this.engine.setRootPaths(rubRule);
		// 系统垃圾规则
		List<CleanDirectory> items = this.ruleProvider
				.getItems();
		if (items != null) {
			rubRule = new String[items.size()];
			for (int i = 0; i < rubRule.length; i++) {
				StringBuilder builder = new StringBuilder();
				// appendRule serializes each item into one rule string.
				CleanDirectory.appendRule(builder, items.get(i));
				rubRule[i] = builder.toString();
			}
			this.engine.setComRubRule(rubRule);
		}
		// 可选垃圾
		items = this.ruleProvider.getOptionalItems();
		if (items != null) {
			rubRule = new String[items.size()];
			for (int i = 0; i < rubRule.length; i++) {
				StringBuilder builder = new StringBuilder();
				CleanDirectory.appendRule(builder, items.get(i));
				rubRule[i] = builder.toString();
			}
			this.engine.setOtherFilterRule(rubRule);
		}

		// 文件扫描
		if (this.scanPaths != null) {
			// Every scan root is paired with every root path. Example: two roots and one root path
			// make two scanPath calls. The cancel flag is checked before each call.
			for (String path : scanPaths) {
				if (cancelled) {
					break;
				}
				for (String path2 : scanPath) {
					if (cancelled) {
						break;
					}
					this.engine.scanPath(path, path2);
				}
			}
		}

		// The engine is released and dropped after each run, so the next startScan builds a new
		// one.
		this.engine.release();
		this.engine = null;
	}

	public void setResultListener(ResultCollector listener) {
		this.resultListener = listener;
	}

	public void cancelScan() {
		// The flag stops the loops in startScan between paths, and engine.cancel asks the engine
		// to stop the current one.
		this.cancelled = true;
		if (this.engine != null) {
			this.engine.cancel();
		}
	}

	public void pauseScan() {
		if (!this.cancelled && this.engine != null) {
			this.engine.pause();
		}
	}

	public void resumeScan() {
		if (!this.cancelled && this.engine != null) {
			this.engine.resume();
		}
	}

	@Override
	public String getDetailRule(String packageName) {
		// Both fields are reset on a miss, so soft rubbish for an unknown package is dropped.
		CleanResult result = this.ruleProvider.findCategory(packageName);
		if (result == null) {
			this.currentRule = null;
			this.currentMatch = null;
			return null;
		}
		this.currentMatch = this.matchRule(result);
		this.currentRule = result;
		return this.buildDetailRule(result, this.currentMatch);
	}

	@Override
	public void onFoundComRubbish(String uid, String path, long size) {
		CleanDirectory item = this.ruleProvider.findItem(uid);
		if (item != null) {
			// This is an identity comparison: only the provider's own default item goes to the
			// package check.
			if (item == this.ruleProvider.getDefaultItem()) {
				// 安装包
				this.checkApkRubbish(path, size);
			} else {
				// 通用垃圾
				this.resultListener.addProcessItem(item, path, size);
			}
		}
	}

	@Override
	public void onFoundSoftRubbish(String appId, String path, String file,
			long size) {
		if (cancelled) {
			return;
		}
		if (currentRule == null || currentMatch == null) {
			return;
		}
		int type;
		CleanItem item;
		try {
			// appId is the numeric item type, and a non-numeric id drops the result.
			type = Integer.parseInt(appId);
		} catch (Exception ex) {
			return;
		}
		// size packs two values: bytes times 1000 plus a weight below 1000. Example: 123456789
		// gives realSize 123456 and weight 789.
		long realSize = size / 1000;
		int weight = (int) (size % 1000);
		// Type 0 maps to a shared other-rubbish item, created lazily on the rule with importance
		// 1.
		if (type == 0) {
			if (currentRule.otherItem == null) {
				currentRule.otherItem = new CleanItem();
				currentRule.otherItem.label = ResourceLoader.getInstance().getString(R.string.deep_clean_other_rubbish);
				currentRule.otherItem.importance = 1;
			}
			item = currentRule.otherItem;
		} else {
			item = currentRule.getItemByType(type);
		}

		if (item != null) {
			// 首次匹配到时上报一次
			if (!currentRule.reported && currentMatch.customized && currentMatch.fallback) {
				EventReporter.reportWithValue(261925, currentRule.packageName);
				currentRule.reported = true;
			}
			resultListener.addFileItem(item, currentMatch, path, file, realSize, weight);
		}
	}

	@Override
	public void onFoundEmptyDir(String path, long size) {
		String label = ResourceLoader.getInstance().getString(R.string.scan_item_empty_folders);
		CleanDirectory item = new CleanDirectory();
		item.label = label;
		item.selectable = false;
		this.resultListener.addProcessItem(item, path, size);
	}

	@Override
	public void onVisit(QFile path) {

	}

	@Override
	public void onRefreshCurPath(String path) {
		if (this.host.getListener() != null) {
			this.host.getListener().onRefreshCurPath(path);
		}
	}

	@Override
	public void onProcessChange(int total) {
		if (this.totalPaths == 0 || !this.progressEnabled)
			return;
		// Example: 50 of 200 paths gives 25, and 200 of 200 gives 100, which is held at 99.
		int percentage = (int) ((float) total * 100.0f / (float) this.totalPaths);
		if (percentage == 100) {
			--percentage;
		}
		if (this.host.getListener() != null) {
			this.host.getListener().onProgress(percentage);
		}
	}

	public String buildDetailRule(CleanResult rule, RuleMatch match) {
		// Non-customized matches always build a request; customized ones build one only while
		// local rules are available.
		if (rule != null && (!match.customized || this.localRules.isAvailable())) {
			return this.host.buildRequest(rule, match.customized);
		}
		return null;
	}

	private RuleMatch matchRule(CleanResult rule) {
		RuleMatch ret = new RuleMatch();
		ret.ruleText = this.localRules.findLocalRule(rule.getRuleTexts());
		// A direct local hit marks the match as not customized. Otherwise the local index picks
		// one of the rule's texts and its argument, using index 0 with fallback set when no index
		// is found.
		if (ret.ruleText == null) {
			int index = this.localRules
					.findLocalIndex(rule.getRuleTexts());
			if (index == -1) {
				index = 0;
				ret.fallback = true;
			}
			ret.ruleText = (String) rule.getRuleTexts().get(index);
			ret.ruleArg = rule.getRuleArg(index);
			ret.customized = true;
		} else {
			ret.customized = false;
		}
		return ret;
	}

	private void checkApkRubbish(String path, long size) {
		// 查找安装包规则
		long startTime = System.currentTimeMillis();
		CleanRule rule = ruleProvider.findPackage(path);
		ScanStats stats = ScanStats.getInstance();
		long endTime = System.currentTimeMillis();
		// Lookup time is added to the shared ScanStats.
		stats.apkCheckTime += (endTime - startTime);
		if (rule != null) {
			// Status 6 yields a non-selectable broken-package entry and skips the package item.
			if (rule.status == 6) {
				CleanDirectory temp = new CleanDirectory();
				temp.selectable = false;
				temp.label = ResourceLoader.getInstance().getString(R.string.broken_apk);
				resultListener.addProcessItem(temp, path, size);
			} else {
				// 匹配自定义路径规则
				if (!rule.resolved) {
					String base = null;
					if (scanPaths != null) {
						// There is no break, so the last scan root that prefixes the path wins.
						// Example: roots /a and /a/b with path /a/b/c pick /a/b.
						for (String basePath : scanPaths) {
							if (path.startsWith(basePath)) {
								base = basePath;
							}
						}
					}
					List<CleanDirectory> paths = ruleProvider.getCustomItems();
					// Matching needs a live engine, so it only runs during startScan. Setting
					// resolved stops later rechecks on the same rule object.
					if (paths != null && engine != null && base != null) {
						for (CleanDirectory temp : paths) {
							StringBuilder builder = new StringBuilder();
							CleanDirectory.appendRule(builder, temp);
							if (DeepCleanEngine.matchComRule(base, path,
									builder.toString())) {
								rule.comRuleMatched = true;
								rule.resolved = true;
								break;
							}
						}
					}
				}
				// 无论是否匹配，都写入结果
				resultListener.addPackageItem(rule);
			}
		}
	}
}
