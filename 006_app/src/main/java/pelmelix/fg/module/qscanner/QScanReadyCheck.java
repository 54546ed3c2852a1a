/*
 * Declares a single boolean readiness query for implementing classes.
 */
package pelmelix.fg.module.qscanner;

interface QScanReadyCheck {
	public boolean isReady();
}
