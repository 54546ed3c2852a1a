/*
 * Drives a virus scan and routes its results to storage, reporting and the UI. startScan resets
 * the shared flags and result lists, then asks QScanHelper on a background worker to start a task
 * with two callbacks. ScanCallback.onError switches scanType between rounds and ends the task.
 * ScanTaskListener collects per-item results into firstResults or secondResults according to
 * scanType. On final results it saves records through IsolateStore, hands the list to
 * IsolationManager and notifies PiVirusKiller. The scanning, cancelled and taskId fields are
 * shared by the calling thread, the worker and the callbacks, and cancel() uses taskId to stop a
 * running task.
 */
package com.tencent.qqpimsecure.plugin.viruskiller.risk;

import com.tencent.qqpimsecure.plugin.viruskiller.common.data.IsolateStore;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.ScanConfig;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.VirusAppType;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.VirusAppTypeManager;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.VirusRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.resources.BackgroundWorker;
import app.resources.QScanHelper;
import app.resources.ReportHelper;
import app.resources.VirusScanHelper;
import app.resources.IsolationManager;
import app.resources.DeviceInfo5;

import pelmelix.fg.module.qscanner.QScanListener;
import pelmelix.common.module.qscanner.QScanResultEntity;

/**
 * 扫描，杀毒控制器
 *
 */
public class ScanController
{
	/**
	 * Counters returned by getVirusStats; riskLevel holds the smallest nonzero risk level among
	 * the counted records, or 0 when none were counted.
	 */
	public static class ScanStats
	{
		public int riskLevel = 0;
		public int totalVirusCount = 0;
		public int goodVirusCount = 0;
	}

	public static interface InitListener
	{
		public void onInit(int ret);
	}

	/**
	 * Wraps the caller's InitListener, records init failures before forwarding them, and reads
	 * error codes from QScanHelper as round changes or the end of the task.
	 */
	private class ScanCallback implements QScanHelper.ScanCallback
	{
		private InitListener callback = null;

		public ScanCallback(InitListener ler)
		{
			this.callback = ler;
		}

		@Override
		public void onInit(int ret)
		{
			// A nonzero init result means no scan runs, so scanning is cleared to let startScan be
			// called again; the SDK check limits this reporting to API 23 and later.
			if (ret != 0)
			{
				scanning = false;
				if (DeviceInfo5.getSdkVersion() >= 23)
				{
					ReportHelper.reportValue(261850, ret);
				}
			}
			else
			{
				if (DeviceInfo5.getSdkVersion() >= 23)
				{
					ReportHelper.reportEvent(261849);
				}
			}
			if (this.callback != null)
			{
				this.callback.onInit(ret);
			}
		}

		@Override
		public void onError(int ret)
		{
			switch (ret)
			{
			// Code 31 ends the task: cloudDone and the stored cancel flag follow whether cancelled
			// was set, the helper is freed, both lists are emptied and taskId is reset so a later
			// cancel() sends no request.
			case 31:
			{
				if (!cancelled)
				{
					cloudDone = true;
					ScanConfig.getInstance().setScanCancelled(false);
				}
				else
				{
					cloudDone = false;
					ScanConfig.getInstance().setScanCancelled(true);
				}

				QScanHelper.free();
				synchronized (resultLock)
				{
					firstResults.clear();
					secondResults.clear();
				}

				scanning = false;
				taskId = -1;

				PiVirusKiller.getInstance().refreshVirusState();
			}
				break;
			// Codes 33, 34 and 32 set scanType to 0, 1 and 3; the listener picks the result list
			// and report path from this value, so under 3 per-item results are not kept.
			case 33:
				scanType = 0;
				break;
			case 34:
				scanType = 1;
				break;
			case 32:
				scanType = 3;
				break;
			default:
			}
		}
	}

	/**
	 * Each callback does its own bookkeeping and then forwards to the caller's listener;
	 * stopReported lets onCleanProgress act once, and doneReported keeps the completion event to
	 * one per round until onScanStarted(2) clears it.
	 */
	private class ScanTaskListener extends QScanListener
	{
		private int scanFlag = 0;
		private int mode = 3;
		private QScanListener delegate = null;
		private boolean stopReported = false;
		private boolean doneReported = false;

		public ScanTaskListener(QScanListener delegate, int scanFlag, int mode)
		{
			this.delegate = delegate;
			this.scanFlag = scanFlag;
			this.mode = mode;
		}

		@Override
		public void onScanResult(int ret, int progress, QScanResultEntity result)
		{
			// Per-item results go into the current round's list under resultLock, because
			// onResults replaces these lists and onProgress reads them.
			if (scanType == 0)
			{
				synchronized (resultLock)
				{
					firstResults.add(result);
				}
			}
			else if (scanType == 1)
			{
				synchronized (resultLock)
				{
					secondResults.add(result);
				}
			}
			if (this.delegate != null)
			{
				this.delegate.onScanResult(ret, progress, result);
			}
		}

		@Override
		public void onFileFound(int type, File result)
		{
			if (this.delegate != null)
			{
				this.delegate.onFileFound(type, result);
			}
		}

		@Override
		public void onResults(int type, List<QScanResultEntity> results)
		{
			//每一轮依次上报
			ArrayList<QScanResultEntity> list = new ArrayList<QScanResultEntity>(results);
			// The copy is what gets stored and forwarded, so later changes to the helper's list do
			// not reach firstResults or secondResults.
			synchronized (resultLock)
			{
				// Type 3 is an intermediate batch reported with isTimeOn false; types 0 and 1
				// replace the round's list with the full set; type 2 is the final set, handled per
				// round.
				if (type == 3)
				{
					ScanController.this.reportResults(1, list, false);
				}
				else if (type == 0)
				{
					// 云查完成
					//全量普通结果，用于保存设置全量信息，清理接口用
					firstResults = list;

					if (3 == mode)
					{
						ReportHelper.reportEvent(260397);
					}
					else
					{
						ReportHelper.reportEvent(260388);
					}

				}
				else if (type == 1)
				{
					secondResults = list;
					ReportHelper.reportEvent(260392);
				}
				else if (type == 2)
				{
					ScanConfig.getInstance().setResultReady(true);
					// For round 0 the order matters: records are reported and saved before
					// IsolationManager.isolate runs, then the filtered virus list goes to
					// PiVirusKiller, then cloud records are saved with handleNow true from the
					// helper's own list.
					if (ScanController.this.scanType == 0)
					{
						//第一次系统扫描结果，开始隔离
						ArrayList<String> tuples = new ArrayList<String>();
						tuples.add(Integer.toString(scanFlag));
						// Elapsed time since startScan; for example a start at 1000 ms and a final
						// result at 4500 ms gives "3500".
						tuples.add(Long.toString(System.currentTimeMillis() - startTime));
						ReportHelper.reportTuples(261712, tuples, 4);
						if (!doneReported)
						{
							if (3 == mode)
							{
								ReportHelper.reportEvent(260399);
							}
							else
							{
								ReportHelper.reportEvent(260390);
							}

							doneReported = true;
						}

						IsolationManager.prepare();
						//隔离前报告一次。
						ScanController.this.reportResults(2, list, true);
						//执行隔离操作
						IsolationManager.isolate(list);
						//ui设置病毒结果。
						List<QScanResultEntity> vList = VirusScanHelper.filterVirusList(list, true);
						PiVirusKiller.getInstance().onScanFinished(0, vList, this.scanFlag);
						PiVirusKiller.getInstance().onScanResultsReady();
						ScanController.this.saveCloudRecords(results, true);
					}
					else if (ScanController.this.scanType == 1)
					{
						// 第二次系统扫描结果
						ArrayList<String> tuples = new ArrayList<String>();
						// The second round reports the fixed flag 12 rather than scanFlag, and
						// saves only records with a nonzero risk level (report type 4).
						tuples.add(Integer.toString(12));
						tuples.add(Long.toString(System.currentTimeMillis() - startTime));
						ReportHelper.reportTuples(261712, tuples, 4);

						if (!doneReported)
						{
							ReportHelper.reportEvent(260394);
							doneReported = true;
						}

						ScanController.this.reportResults(4, list, true);
					}
				}
			}

			if (this.delegate != null)
			{
				this.delegate.onResults(type, list);
			}

		}

		@Override
		public void onScanFinished()
		{
			if (this.delegate != null)
			{
				this.delegate.onScanFinished();
			}

			// Sends the completion event here only if onResults(2) has not already sent it for
			// this round.
			if (!doneReported)
			{
				if (scanType == 0)
				{

					if (3 == mode)
					{
						ReportHelper.reportEvent(260399);
					}
					else
					{
						ReportHelper.reportEvent(260390);
					}
					doneReported = true;
				}
				else if (scanType == 1)
				{
					ReportHelper.reportEvent(260394);
					doneReported = true;
				}
			}
			ReportHelper.reportEvent(261963);
		}

		@Override
		public void onSizeUpdated(int ret, long size)
		{
			if (this.delegate != null)
			{
				this.delegate.onSizeUpdated(ret, size);
			}

			if (ret == 0)
			{
				ReportHelper.reportEvent(261851);
			}
			else
			{
				ReportHelper.reportValue(261852, ret);
			}
			// The cast keeps only the low 32 bits of size, so sizes above 2^31-1 arrive wrapped.
			ReportHelper.reportValue(261855, (int) size);

		}

		@Override
		public void onTimeUpdated(int ret, long time)
		{
			if (this.delegate != null)
			{
				this.delegate.onTimeUpdated(ret, time);
			}

			if (ret == 0)
			{
				ReportHelper.reportEvent(261853);
			}
			else
			{
				ReportHelper.reportValue(261854, ret);
			}
			ReportHelper.reportValue(261856, (int) time);
		}

		@Override
		public void onScanStarted(int ret)
		{
			if (ret == 2)
			{
				//重置
				doneReported = false;
			}
			// Any start, including a restart, marks results not ready until onResults(2) sets them
			// ready again.
			ScanConfig.getInstance().setResultReady(false);
			if (ret == 0)
			{
				if (3 == mode)
				{
					ReportHelper.reportEvent(260396);
				}
				else
				{
					ReportHelper.reportEvent(260387);
				}
			}



			if (this.delegate != null)
			{
				this.delegate.onScanStarted(ret);
			}
		}

		@Override
		public void onProgress(int ret, int progress)
		{
			// A cancel result ends the task and passes a null list to PiVirusKiller. Otherwise,
			// when saveRecords is true, the stored lists are reported with isTimeOn false and
			// round 0 also passes its filtered virus list; when it is false only the progress code
			// is passed.
			if (QScanHelper.isCancelResult(ret, progress))
			{	
				scanning = false;
				taskId = -1;
				if (scanType == 0)
				{

					if (3 == mode)
					{
						ReportHelper.reportEvent(260398);
					}
					else
					{
						ReportHelper.reportEvent(260389);
					}
				}
				else if (scanType == 1)
				{
					ReportHelper.reportEvent(260393);
				}

				PiVirusKiller.getInstance().onScanFinished(progress, null, this.scanFlag);
			}
			else
			{

				ReportHelper.reportValue(26968, progress);

				if (scanType == 0)
				{

					if (3 == mode)
					{
						ReportHelper.reportEvent(260400);
					}
					else
					{
						ReportHelper.reportEvent(260391);
					}
				}
				else if (scanType == 1)
				{
					ReportHelper.reportEvent(260395);
				}

				if (saveRecords)
				{
					synchronized (resultLock)
					{
						if (scanType == 0)
						{
							ScanController.this.reportResults(2, firstResults, false);

							List<QScanResultEntity> vList = VirusScanHelper.filterVirusList(firstResults, true);
							PiVirusKiller.getInstance().onScanFinished(progress, vList, this.scanFlag); // 只扫描
						}
						else if (scanType == 1)
						{	
							// 第二次系统扫描结果
							ScanController.this.reportResults(4, secondResults, false);
						}
					}
				}
				else
				{
					PiVirusKiller.getInstance().onScanFinished(progress, null, this.scanFlag); // 只扫描
				}
			}

			if (this.delegate != null)
			{
				this.delegate.onProgress(ret, progress);
			}

		}

		@Override
		public void onCleanProgress(int type)
		{
			// Only the first clean-progress callback on this listener acts; setting cancelled
			// makes later reportResults calls return at once.
			if (!stopReported)
			{
				stopReported = true;

				if (3 == mode)
				{
					if (type == 0)
					{
						ReportHelper.reportEvent(261111);
					}
					else if (type == 2)
					{
						ReportHelper.reportEvent(261112);
					}
				}
				ScanConfig.getInstance().setResultReady(false);
				if (this.delegate != null)
				{
					this.delegate.onCleanProgress(type);
				}

				cancelled = true;
				scanning = false;
				taskId = -1;

			}
		}
	}

	/**
	 * True from startScan until the task ends, is cancelled or fails to init; startScan does
	 * nothing while it is set.
	 */
	private boolean scanning = false;
	private boolean cancelled = false;
	private boolean cloudDone = false;
	/**
	 * Round selector set by ScanCallback.onError; at -1, before any round, per-item results go to
	 * neither list.
	 */
	public int scanType = -1;
	private List<QScanResultEntity> firstResults = new ArrayList<QScanResultEntity>();
	private List<QScanResultEntity> secondResults = new ArrayList<QScanResultEntity>();
	/**
	 * Guards firstResults and secondResults, which the listener both replaces and iterates.
	 */
	public final Object resultLock = new Object();
	/**
	 * Id of the running task from QScanHelper, -1 when none; cancel() sends a stop request only
	 * when it is set.
	 */
	private int taskId = -1;
	/**
	 * False for scan flags 6, 2 and 8, in which case onProgress reports no stored results.
	 */
	private boolean saveRecords = true;
	private int scanFlag = -1;	// 扫描场景
	private long startTime = 0;

	public ScanController()
	{

	}

	public int getScanType()
	{
		return scanType;
	}

	/**
	 * Same as the full overload with no library MD5 set.
	 */
	public void startScan(InitListener ScanInitCallback, QScanListener ler, int mode, boolean killFirst, int scanFlag)
	{
		startScan(ScanInitCallback, ler, mode, killFirst, scanFlag, null);
	}

	public void startScan(InitListener ScanInitCallback, QScanListener ler, int mode, boolean killFirst, int scanFlag,
			final byte[] libMd5Set)
	{
		// Flags and lists are reset on the calling thread before the task is queued. A cancel()
		// that lands before the worker runs makes it skip the start and call the caller's
		// onCleanProgress(3).
		if (scanning)
		{
			return;
		}
		ScanConfig.getInstance().setScanStarted(true);
		taskId = -1;

		scanning = true;
		cancelled = false;
		cloudDone = false;
		synchronized (resultLock)
		{
			firstResults.clear();
			secondResults.clear();
		}

		this.scanFlag = scanFlag;
		startTime = System.currentTimeMillis();

		if (scanFlag == 6 || scanFlag == 2 || scanFlag == 8)
		{
			this.saveRecords = false;
		}
		else
		{
			this.saveRecords = true;
		}

		final ScanTaskListener ScanTaskListener = new ScanTaskListener(ler, scanFlag, mode);
		final ScanCallback VirusCallback = new ScanCallback(ScanInitCallback);

		((BackgroundWorker) PiVirusKiller.getInstance().getPluginContext().getService(4)).execute(new Runnable()
		{

			@Override
			public void run()
			{
				long millis = System.currentTimeMillis();
				ScanConfig.getInstance().setLastScanTime(millis);
				// killFirst empties the stored isolation records before the new scan starts.
				if (killFirst)
				{
					IsolateStore.getInstance().clear();
				}
				if (!cancelled)
				{
					// The returned id is kept so cancel() can stop this task.
					taskId = QScanHelper.startReportWithCallback(mode, ScanTaskListener, VirusCallback, scanFlag, 60000,
							libMd5Set);
				}
				else
				{
					ler.onCleanProgress(3);
				}
			}

		}, null);
	}

	/**
	 * Only the first call acts; if the worker has not started the task yet, taskId is still -1 and
	 * the cancelled flag alone stops the start in run().
	 */
	public void cancel()
	{
		if (!cancelled)
		{
			cancelled = true;
			scanning = false;
			if (taskId != -1)
			{
				QScanHelper.sendRequest(taskId);
			}
		}
	}

	public boolean isScanning()
	{
		return this.scanning;
	}

	/**
	 * Builds VirusRecords without duplicates (using VirusRecord equality), saves them when there
	 * are any, and reports them with mode 1 when isTimeOn is set, else 2. Type 1 also reports
	 * detailCode for risk level 1 items, and type 4 keeps only nonzero risk levels. Any other type
	 * saves nothing but still reports an empty list. An empty list or a cancelled scan does
	 * nothing.
	 */
	private void reportResults(int type, List<QScanResultEntity> list, boolean isTimeOn)
	{

		if (list == null || list.size() == 0 || cancelled)
		{
			return;
		}
		List<VirusRecord> records = new ArrayList<VirusRecord>();
		switch (type)
		{
		case 1:
			for (QScanResultEntity data : list)
			{
				if (data != null)
				{
					VirusRecord record = new VirusRecord(data);
					if (!records.contains(record))
					{
						records.add(record);
					}

					if (data.riskLevel == 1)
					{
						ReportHelper.reportValue(261604, data.detailCode);
					}
				}
			}
			break;
		case 2:
			for (QScanResultEntity data : list)
			{
				if (data != null)
				{
					VirusRecord record = new VirusRecord(data);
					if (!records.contains(record))
					{
						records.add(record);
					}
				}
			}
			break;
		case 4:
			for (QScanResultEntity data : list)
			{
				if (data != null && data.riskLevel != 0)
				{
					VirusRecord record = new VirusRecord(data);
					if (!records.contains(record))
					{
						records.add(record);
					}
				}
			}
			break;
		default:
			break;
		}
		if (records.size() > 0)
		{
			IsolateStore.getInstance().save(records);
		}
		if (isTimeOn)
		{
			ReportHelper.reportRecords(1, records, this.scanFlag, 1);
		}
		else
		{
			ReportHelper.reportRecords(1, records, this.scanFlag, 2);
		}
	}

	/**
	 * On the worker, maps each result to a VirusAppType for its package: blacklist wins over
	 * whitelist, and anything else gets 0. handleNow true replaces the stored set and passes the
	 * new list on; false saves into it and passes on the full stored set.
	 */
	public void saveCloudRecords(final List<QScanResultEntity> list, final boolean handleNow)
	{
		if (list == null || list.size() == 0)
		{
			return;
		}

		((BackgroundWorker) PiVirusKiller.getInstance().getPluginContext().getService(4)).submit(new Runnable()
		{
			@Override
			public void run()
			{
				VirusAppTypeManager manager = VirusAppTypeManager.getInstance();
				ArrayList<VirusAppType> list2 = new ArrayList<VirusAppType>();
				ArrayList<VirusAppType> blackList = new ArrayList<VirusAppType>();
				ArrayList<VirusAppType> whiteList = new ArrayList<VirusAppType>();
				for (QScanResultEntity data : list)
				{
					if (data != null)
					{
						VirusAppType record = new VirusAppType();
						record.packageName = data.packageName;
						// 1: 黑名单，2: 白名单，0: 其他
						if (data.inBlackList)
						{
							record.virusType = 1;
							blackList.add(record);
						}
						else if (data.inWhiteList)
						{
							record.virusType = 2;
							whiteList.add(record);
						}
						else
						{
							record.virusType = 0;
						}

						list2.add(record);
					}
				}
				if (handleNow)
				{
					manager.clear();
					manager.insert(list2);
					PiVirusKiller.getInstance().updateVirusAppTypes(list2);
				}
				else
				{
					manager.save(list2);
					ArrayList<VirusAppType> records = manager.loadAll();
					PiVirusKiller.getInstance().updateVirusAppTypes(records);
				}

			}
		}, "save_cloud_record");
	}

	/**
	 * Counts visible, unhandled records with a nonzero risk level, skipping type 12 records that
	 * are not remediable; goodVirusCount counts the remediable ones among them. The total is
	 * always written to ScanConfig, as 0 when no records exist.
	 */
	public static ScanStats getVirusStats(boolean countFirst)
	{
		ScanStats stats = new ScanStats();

		List<VirusRecord> list = VirusScanHelper.getVisibleRecords(true);
		if (list == null || list.size() == 0)
		{
			ScanConfig.getInstance().setVirusCount(stats.totalVirusCount);
			return stats;
		}

		for (VirusRecord record : list)
		{
			if (record.entity.riskLevel != 0 && !record.isHandled())
			{
				if (record.entity.type == 12 && !VirusScanHelper.isRemediable(record.entity))
				{
					continue;
				}
				stats.totalVirusCount++;
				if (VirusScanHelper.isRemediable(record.entity))
				{
					stats.goodVirusCount++;
				}

				// Keeps the smallest nonzero level: levels 3, 1, 2 give 3, then 1, and 2 is
				// skipped, leaving 1.
				if (stats.riskLevel != 0 && stats.riskLevel <= record.entity.riskLevel)
				{
					continue;
				}
				stats.riskLevel = record.entity.riskLevel;
			}
		}
		if (countFirst)
		{
			PiVirusKiller.getInstance().refreshVirusState();
		}
		ScanConfig.getInstance().setVirusCount(stats.totalVirusCount);
		return stats;
	}

}
