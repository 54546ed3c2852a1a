/*
 * Runs one scan session for a ScannerBase. The constructor sets up one or two RubbishScanner
 * executors, and both feed one shared ResultCollector. startScan registers for stop messages and
 * prepares the scanner's provider. It then runs the primary executor on the calling thread and,
 * when a secondary executor exists, queues it on a background worker. Each path sets its done flag
 * and calls finishIfDone. Once both flags are true, finishIfDone reports statistics unless stopped
 * or canceled, removes the receiver and notifies the listener. cancel, pause and resume forward to
 * each executor present.
 */
package app.resources;

import android.content.Intent;

import com.tencent.qqpimsecure.plugin.deepclean.fg.PiDeepClean;

import java.util.ArrayList;

public class CleanTask {

	/**
	 * Shared by all tasks. The constructor pre-increments it, so the first task gets id 1.
	 */
	private static int nextTaskId = 0;
	int taskId;
	ScannerBase scanner;
	ResultCollector resultCollector;
	RubbishScanner primaryExecutor;
	RubbishScanner secondaryExecutor;
	boolean primaryDone;
	boolean secondaryDone;
	long startTime;
	MessageCodes messageCenter;
	boolean canceled = false;
	boolean stopRequested = false;
	
	MessageCodes.IntentReceiver listener = new MessageCodes.IntentReceiver() {
		@Override
		public void onReceive(int what, Intent intent) {
			switch (what) {
			case 1011:
				stopRequested = true;
				break;
			}
		}
	};

	public CleanTask(ScannerBase scanner) {
		this.taskId = ++CleanTask.nextTaskId;
		this.scanner = scanner;
		resultCollector = new ResultCollector();
		resultCollector.setListener(scanner.getListener());
		// The split happens only for root path "/" on a device the scanner calls high-end. The
		// primary executor gets the two fixed paths as white paths. The secondary gets the same
		// paths as its root paths and has progress turned off.
		if ("/".equals(this.scanner.getRootPath())
				&& scanner.isHighEndDevice()) {
			primaryExecutor = new RubbishScanner(scanner);
			secondaryExecutor = new RubbishScanner(scanner);
			primaryExecutor.setResultListener(resultCollector);
			secondaryExecutor.setResultListener(resultCollector);
			String[] paths = { "/tencent", "/Android" };
			primaryExecutor.setWhitePaths(paths);
			secondaryExecutor.setRootPaths(paths);
			secondaryExecutor.disableProgress();
		} else {
			primaryExecutor = new RubbishScanner(scanner);
			primaryExecutor.setResultListener(resultCollector);
			String[] paths = { this.scanner.getRootPath(), };
			primaryExecutor.setRootPaths(paths);
		}
	}

	public int getTaskId() {
		return taskId;
	}

	public void startSync() {
		startScan();
	}

	void scheduleSecondaryScan() {
		BackgroundWorker worker = (BackgroundWorker) PiDeepClean.aoH().kH()
				.gf(4);
		worker.addTask(new Runnable() {
			@Override
			public void run() {
				System.currentTimeMillis();
				if (secondaryExecutor != null) {
					secondaryExecutor.startScan();
				}
				CleanTask.this.secondaryDone = true;
				finishIfDone();
			}
		}, "SdcardScanTask2");
	}

	void startScan() {

		messageCenter = (MessageCodes) PiDeepClean
				.aoH().kH().gf(8);
		messageCenter.addReceiver(1011, listener);

		// Stats are reset and the clock started before onStart and prepare, so scanTime also
		// covers provider initialisation.
		ScanStats.getInstance().reset();
		startTime = System.currentTimeMillis();
		scanner.getListener().onStart(this);
		scanner.prepare();

		// With no secondary executor, its flag is set at once, so the primary's finishIfDone call
		// alone completes the task.
		if (null != secondaryExecutor) {
			scheduleSecondaryScan();
		} else {
			secondaryDone = true;
		}

		System.currentTimeMillis();
		// Blocks the calling thread until the primary executor's scan returns.
		primaryExecutor.startScan();
		primaryDone = true;
		finishIfDone();
	}

	void finishIfDone() {
		// Called from both the calling thread and the worker task. It does nothing until both done
		// flags are true.
		if (primaryDone && secondaryDone) {
			// stat
			if (!stopRequested && !canceled) {
				long totalTime = (System.currentTimeMillis() - startTime);
				ScanStats.getInstance().scanTime = totalTime;

				ScanStats.getInstance().reportStats();
				ArrayList<Integer> cell = new ArrayList<Integer>();
				cell.add((int) resultCollector.totalCount);
				StatReporter.sendIntList(
						PiDeepClean.aoH().kH(),
						28164,
						cell, 1);

				cell = new ArrayList<Integer>();
				cell.add((int) resultCollector.selectedCount);
				StatReporter.sendIntList(
						PiDeepClean.aoH().kH(),
						28166,
						cell, 1);

				ArrayList<String> cellStr = new ArrayList<String>();
				cellStr.add(resultCollector.totalPackageSize
						+ ","
						+ resultCollector.selectedPackageSize
						+ ","
						+ resultCollector.selectedCleanableSize);
				StatReporter.sendStringList(
						PiDeepClean.aoH().kH(),
						260769,
						cellStr, 4);
			}

			// A stop message skips the statistics but still ends in onFinished. Only cancel leads
			// to onCancelled.
			messageCenter.removeReceiver(listener);
			// notify finished!
			if (canceled) {
				scanner.getListener().onCancelled(this);
			} else {
				scanner.getListener().onFinished(this);
			}
		}
	}

	public void cancel() {
		// always pass cancel event
		canceled = true;
		primaryExecutor.cancelScan();
		if (secondaryExecutor != null) {
			secondaryExecutor.cancelScan();
		}
	}

	public void pause() {
		if (canceled) {
			return;
		}
		primaryExecutor.pauseScan();
		if (secondaryExecutor != null) {
			secondaryExecutor.pauseScan();
		}
	}

	public void resume() {
		if (canceled) {
			return;
		}
		primaryExecutor.resumeScan();
		if (secondaryExecutor != null) {
			secondaryExecutor.resumeScan();
		}
	}
}
