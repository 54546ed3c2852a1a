/*
 * Full variant of ScannerBase whose quickMode flag drives two choices. Quick mode uses engine mode
 * 0, otherwise mode 3. The flag also decides whether its ConfigProvider loads the default config
 * items. It reports a high-end device at four or more processors and more than 100 MB of total
 * memory, and that is what lets CleanTask split a root scan in two.
 */
package app.resources;

import pelmelix.common.tcc.DeepCleanEngine;
import pelmelix.common.tcc.SdcardScannerFactory;

public class FullScanner extends ScannerBase {
	boolean quickMode = false;

	@Override
	public ItemProvider createProvider() {
		return createConfigProvider();
	}

	public FullScanner(ScanCallback listener) {
		super(listener);
	}

	public void setQuickMode(boolean q) {
		quickMode = q;
	}

	@Override
	public DeepCleanEngine createEngine(DeepCleanEngine.Callback listener) {
		return SdcardScannerFactory.getDeepCleanEngine(listener,
				quickMode ? 0 : 3);
	}

	@Override
	public boolean isHighEndDevice() {
		// high-end device is defined as at least 4 cores
		// and more than 100m memory
		int processors = Runtime.getRuntime().availableProcessors();
		long totalMemory = getTotalMemoryBytes();
		if (processors >= 4) {
			// Compares bytes. For example, 4 processors with 2,097,152 KB reported gives
			// 2,147,483,648 bytes, which is above 104,857,600, so the result is true.
			if (totalMemory > 100 * 1024 * 1024) {
				return true;
			}
		}
		return false;
	}

	public ConfigProvider createConfigProvider() {
		ConfigProvider p = new ConfigProvider();
		// Default config items load only in quick mode. A full scan's provider gets only the
		// RuleCache data and an empty item list.
		p.setIncludeDefault(quickMode);
		return p;
	}

	@Override
	public String buildRequest(CleanResult result, boolean finalClean) {
		// A final clean marks all items except state 3. A normal check marks only state 1.
		StringBuilder b = new StringBuilder();
		b.append(finalClean ? "1;" : "0;"); // header
		if (result.items != null) {
			for (CleanItem item : result.items) {
				boolean check = false;
				if (finalClean) {
					// 一键清理，所有智能清理项都会被选中
					check = item.state != 3;
				} else {
					// 普通检查，只有选中的对象才会被选中
					check = item.state == 1;
				}
				CleanItem.appendRule(b, item, check);
			}
		}
		return b.toString();
	}

	private static long getTotalMemoryBytes() {
		// The long literal 1024L keeps the product in long arithmetic.
		return 1024L * ManagerRegistry
				.getManager(MemoryService.class).getMemoryInfo().getTotalKb();
	}
}
