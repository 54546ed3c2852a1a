/*
 * Exposes the scan engine as a module. init creates a QScanEngine, initializes it with the context
 * and attaches it, and the other calls forward to that engine. Most calls first check isDisabled,
 * and if it is set they return -100, an empty list, false or nothing without touching the engine.
 */
package pelmelix.fg.module.qscanner;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.resources.ModuleBase;

import pelmelix.common.module.aresengine.QScanAdBehaviorInfo;
import pelmelix.common.module.qscanner.QScanResultEntity;

public class QScanManager extends ModuleBase {

	private QScanEngine mEngine;

	@Override
	public void init(Context context) {
		// mEngine stays null until this runs, so every instance method depends on init having been
		// called first.
		mEngine = new QScanEngine();
		mEngine.init(context);
		attach(mEngine);
	}

	public int getScanState() {
		if (isDisabled()) {
			return -100;
		}

		return mEngine.getScanState();
	}

	public List<QScanResultEntity> getScanResults(QScanListener listener) {
		if (isDisabled()) {
			// Returns a fresh empty list on each call, so callers may add to it without affecting
			// later calls.
			return new ArrayList<QScanResultEntity>(0);
		}
		
		return mEngine.getScanResults(listener);
	}

	public List<QScanResultEntity> getCleanResults(QScanListener listener) {
		if (isDisabled()) {
			return new ArrayList<QScanResultEntity>(0);
		}

		return mEngine.getCleanResults(listener);
	}

	/**
	 * Unlike most methods here, addResults, addResultsInternal and getAdBehaviors forward without
	 * the isDisabled check.
	 */
	public void addResults(List<QScanResultEntity> results,
			QScanListener listener, int stype, long size, byte[] rawData) {
		mEngine.addResults(results, listener, stype, size, rawData);
	}

	/**
	 * Package-private, so only code in this package can pass the isSysApp flag.
	 */
	void addResultsInternal(List<QScanResultEntity> results,
			QScanListener listener, int stype, long size, byte[] rawData,
			boolean isSysApp) {
		mEngine.addResultsInternal(results, listener, stype, size, rawData, isSysApp);
	}

	public List<QScanResultEntity> getUpdateResults(QScanListener listener) {
		if (isDisabled()) {
			return new ArrayList<QScanResultEntity>(0);
		}

		return mEngine.getUpdateResults(listener);
	}

	public boolean isSafeEntry(QScanResultEntity entry) {
		if (isDisabled()) {
			return false;
		}

		return mEngine.isSafeEntry(entry);
	}

	public List<QScanResultEntity> getResultsByNames(List<String> names,
			QScanListener listener) {
		if (isDisabled()) {
			return new ArrayList<QScanResultEntity>(0);
		}

		return mEngine.getResultsByNames(names, listener);
	}
	
	public List<QScanResultEntity> getResultsByPaths(List<String> apkFilePaths, QScanListener listener) {
		if (isDisabled()) {
			return new ArrayList<QScanResultEntity>(0);
		}
		
		return mEngine.getResultsByPaths(apkFilePaths, listener);
	}
	
	public List<QScanAdBehaviorInfo> getAdBehaviors() {
		return mEngine.getAdBehaviors();
	}
	
	public void clearCache() {
		if (isDisabled()) {
			return ;
		}
		
		mEngine.clearCache();
	}
	
	public void saveData() {
		if (isDisabled()) {
			return ;
		}
		
		mEngine.saveData();
	}
	
	public void loadData() {
		if (isDisabled()) {
			return ;
		}
		
		mEngine.loadData();
	}

	public void releaseData() {
		if (isDisabled()) {
			return ;
		}

		mEngine.releaseData();
	}

	/**
	 * The version helpers are static and call QScanEngine directly, so they work without init or a
	 * module instance.
	 */
	public static String getVersionName(Context context) {
		return QScanEngine.getVersionName(context);
	}

	public static int getVersionCode(Context context) {
		return QScanEngine.getVersionCode(context);
	}
}
