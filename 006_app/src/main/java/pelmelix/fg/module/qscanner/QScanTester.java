/*
 * Fetches the registered QScanManager and calls its methods once each, in order, with null lists
 * and listeners and zero sizes.
 */
package pelmelix.fg.module.qscanner;

import app.resources.ModuleRegistry;

/**
 * 以空参数调用管理器的各个方法
 */
public final class QScanTester {
	public void testAllMethods() {
		QScanManager manager = ModuleRegistry.get(QScanManager.class);
		manager.getScanResults(null);
		manager.getResultsByPaths(null, null);
		manager.getResultsByNames(null, null);
		manager.getUpdateResults(null);
		manager.getCleanResults(null);
		manager.addResults(null, null, 0, 0l, null);
		manager.addResultsInternal(null, null, 0, 0l, null, false);
		manager.loadData();
		manager.saveData();
		manager.clearCache();
	}
}
