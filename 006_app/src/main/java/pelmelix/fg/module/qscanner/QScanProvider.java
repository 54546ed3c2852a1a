/*
 * Declares access to one scan result plus a boolean test on entities.
 */
package pelmelix.fg.module.qscanner;

import pelmelix.common.module.qscanner.QScanResultEntity;

interface QScanProvider {
	public QScanResultEntity getResult();

	public boolean filter(QScanResultEntity entity);
}
