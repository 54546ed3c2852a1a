/*
 * Receives scan and clean events, each tagged with a scan id except onScanFinished. Every method
 * has an empty body, so a subclass overrides only the events it needs.
 */
package pelmelix.fg.module.qscanner;

import java.io.File;
import java.util.List;

import pelmelix.common.module.qscanner.QScanResultEntity;

public class QScanListener {
	public void onScanStarted(int scanId) {
	}

	public void onScanResult(int scanId, int evilType, QScanResultEntity entry) {
	}

	public void onFileFound(int scanId, File apkScanFile) {
	}

	public void onProgress(int scanId, int progress) {
	}

	public void onScanFinished() {
	}

	public void onSizeUpdated(int scanId, long size) {
	}

	public void onTimeUpdated(int scanId, long ms) {
	}

	public void onCleanStarted(int scanId) {
	}

	public void onCleanFinished(int scanId) {
	}

	public void onCleanProgress(int scanId) {
	}

	public void onResults(int scanId, List<QScanResultEntity> resultList) {
	}
}
