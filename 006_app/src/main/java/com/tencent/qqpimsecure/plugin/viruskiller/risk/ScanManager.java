/*
 * Singleton front end that starts and cancels kill tasks through one shared ScanController. It
 * turns scanner callbacks into task progress, finish and state calls on PiVirusKiller. Only task
 * types 207, 181 and 227 are accepted, and a new start is refused while a scan runs.
 */
package com.tencent.qqpimsecure.plugin.viruskiller.risk;

import java.util.List;

import app.resources.QScanHelper;
import app.resources.ReportHelper;

import pelmelix.fg.module.qscanner.QScanListener;
import pelmelix.common.module.qscanner.QScanResultEntity;

public class ScanManager
{
	/**
	 * Reports 100 percent for any non-null result batch and finishes the task with 0 on the final
	 * type 2 batch; every onProgress call finishes the task with its progress code, and clean
	 * progress sets state 3.
	 */
	private class KillTaskListener extends QScanListener
	{
		public int taskType;

		public KillTaskListener(int taskType)
		{
			this.taskType = taskType;
		}

		@Override
		public void onResults(int type, List<QScanResultEntity> results)
		{
			if (results != null)
			{
				PiVirusKiller.getInstance().onTaskProgress(this.taskType, type, 100, null);
				if (type == 2)
				{
					PiVirusKiller.getInstance().onTaskFinished(this.taskType, 0);
				}
			}
		}

		@Override
		public void onScanResult(int type, int progress, QScanResultEntity result)
		{
			// result must be non-null here, since its packageName is read directly.
			PiVirusKiller.getInstance().onTaskProgress(this.taskType, type, progress, result.packageName);
		}

		@Override
		public void onScanStarted(int type)
		{
			PiVirusKiller.getInstance().onTaskProgress(this.taskType, type, 0, null);
		}

		@Override
		public void onProgress(int type, int progress)
		{
			if (QScanHelper.isCancelResult(type, progress))
			{
				PiVirusKiller.getInstance().onTaskFinished(this.taskType, progress);
			}
			else
			{
				PiVirusKiller.getInstance().onTaskFinished(this.taskType, progress);
			}
		}

		@Override
		public void onCleanProgress(int type)
		{
			PiVirusKiller.getInstance().onTaskStateChanged(this.taskType, 3);
		}
	}

	private static ScanManager instance = null;

	private ScanController scanner = new ScanController();

	public static ScanManager getInstance()
	{
		// The second null check inside the lock stops two threads that both saw null from creating
		// two instances.
		if (instance == null)
		{
			synchronized (ScanManager.class)
			{
				if (instance == null)
				{
					instance = new ScanManager();
				}
			}
		}

		return instance;
	}

	public void startKill(final int taskType, int scanFlag)
	{
		// Other task types, or a call while a scan runs, are ignored without any callback.
		if ((taskType == 207
				|| taskType == 181
				|| taskType == 227)
				&& !scanner.isScanning())
		{
			ReportHelper.reportEvent(260385);
			PiVirusKiller.getInstance().onTaskStateChanged(taskType, 1);

			// Starts in mode 3 with scan flag 1 and no clearing of stored isolation records; an
			// init error finishes the task with that code, while success waits for the listener.
			scanner.startScan(new ScanController.InitListener()
			{
				@Override
				public void onInit(int errCode)
				{
					if (errCode != 0)
					{
						PiVirusKiller.getInstance().onTaskFinished(taskType, errCode);
					}
				}
			}, new KillTaskListener(taskType), 3, false, 1);
		}
	}

	public void cancelKill(int taskType)
	{
		// Cancels only for the same three task types, and only while the shared scanner is
		// running.
		if (taskType == 207
				|| taskType == 181
				|| taskType == 227)
		{
			if (scanner != null && scanner.isScanning())
			{
				scanner.cancel();
			}
		}
	}
}
