/*
 * Sends scan, rescan, stop, report and resend requests to TaskService as "ac_qscan" intents, each
 * tagged with an fcode for the operation and a fresh seq from TaskSeqGenerator. Replies come back
 * as app-local broadcasts. A lazily registered ResultReceiver routes them by seq to the
 * QScanListener or ScanCallback stored when the request was sent, on a scheduler task. Results
 * that arrive in parts are buffered per seq and bundleSeq in ResultBatch until an ecode 10 event
 * delivers them or asks for a resend. A TaskCancelListener hooked into TaskMonitor signals
 * cancellation with onProgress(-1, -1) and clears every stored callback.
 */
package app.resources;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.tencent.server.base.BaseHelper;
import com.tencent.server.base.QQSecureApplication;
import com.tencent.server.task.TaskMonitor;
import com.tencent.server.task.TaskSeqGenerator;
import com.tencent.server.task.TaskService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import meri.util.BaseReceiver;

import pelmelix.common.module.qscanner.QScanResultEntity;
import pelmelix.fg.module.qscanner.QScanListener;

public final class QScanHelper {
	/**
	 * Created and registered on the first request that passes a listener, then shared by all later
	 * requests; creation is guarded by QScanHelper.class, not by mLock.
	 */
	private static ResultReceiver resultReceiver = null;
	private static TaskCancelListener taskListener = null;
	/**
	 * Guards adding and removing taskListener with TaskMonitor; ResultReceiver has its own
	 * separate lock for its maps.
	 */
	private static final Object mLock = new Object();

	public static void free() {
		unregisterTaskListener();
	}

	public static void unregisterTaskListener() {
		if (taskListener != null) {
			synchronized (mLock) {
				TaskMonitor.getInstance().removeListener(taskListener);
				taskListener = null;
			}
		}
	}

	/**
	 * Uses fcode 6. The ScanCallback is stored only when listener is non-null, so a null listener
	 * means neither receives replies. The shared task listener is added to TaskMonitor on every
	 * call and is retargeted at this listener, so only the most recent caller gets the cancel
	 * signal.
	 */
	public static int startReportWithCallback(int checkType, QScanListener listener, ScanCallback sc, int type, long rootId, byte[] taskCookie) {
		int seq = TaskSeqGenerator.nextSeq();
		Bundle data = new Bundle();
		data.putInt("arg_int_1", checkType);
		data.putInt("arg_int_2", type);
		data.putLong("arg_long_1", rootId);
		data.putByteArray("arg_bytes", taskCookie);
		if (taskListener == null) {
			synchronized (mLock) {
				if (taskListener == null)
					taskListener = new TaskCancelListener();
			}
		}
		synchronized (mLock) {
			TaskMonitor.getInstance().addListener(taskListener);
		}
		taskListener.setCallback(listener);
		sendIntentWithCallback(seq, 6, data, listener, sc);

		return seq;
	}

	/**
	 * Ends cancel tracking before sending fcode 8 for an existing seq; no listener is registered,
	 * so no reply is routed for this call.
	 */
	public static void sendRequest(int seq) {
		unregisterTaskListener();

		Bundle data = new Bundle();
		data.putInt("hrn", 1);
		sendIntent(seq, 8, data, null);
	}

	public static void registerCallbackReceiver(Context context, BroadcastReceiver callbackReceiver) {
		IntentFilter filter = new IntentFilter("action_t_callback");
		registerAppReceiver(context, callbackReceiver, filter);
	}

	private static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		// From API 33 on, RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; older
		// releases use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	public static void unregisterCallbackReceiver(Context context, BroadcastReceiver callbackReceiver) {
		// Android throws if the receiver was never registered or was already removed; that is
		// printed and ignored so the call can be repeated.
		try {
			context.unregisterReceiver(callbackReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int startScan(QScanListener listener) {
		int seq = TaskSeqGenerator.nextSeq();
		sendIntent(seq, 1, null, listener);

		return seq;
	}

	/**
	 * The path list is sent as-is under "arg_obj" with fcode 7; found files come back as ecode 8
	 * events.
	 */
	public static int startScanFiles(ArrayList<String> paths, QScanListener listener) {
		int seq = TaskSeqGenerator.nextSeq();
		Bundle data = new Bundle();
		data.putStringArrayList("arg_obj", paths);
		sendIntent(seq, 7, data, listener);

		return seq;
	}

	public static int startRescan(QScanListener listener) {
		int seq = TaskSeqGenerator.nextSeq();
		sendIntent(seq, 3, null, listener);

		return seq;
	}

	public static int startStop(QScanListener listener) {
		int seq = TaskSeqGenerator.nextSeq();
		sendIntent(seq, 4, null, listener);

		return seq;
	}

	public static int startReportBatch(List<QScanResultEntity> scanned, QScanListener listener, int type, long rootId, byte[] taskCookie) {
		int seq = TaskSeqGenerator.nextSeq();

		Bundle data = new Bundle();
		data.putInt("arg_int_2", type);
		data.putLong("arg_long_1", rootId);
		// Copied because Bundle only accepts an ArrayList here; later changes to the caller's list
		// do not alter the request.
		data.putParcelableArrayList("arg_obj", new ArrayList<QScanResultEntity>(scanned));
		data.putByteArray("arg_bytes", taskCookie);
		sendIntent(seq, 5, data, listener);

		return seq;
	}

	/**
	 * With a null listener the request is fire-and-forget: nothing is stored under seq, and
	 * replies for it are dropped by the receiver.
	 */
	private static void sendIntent(int seq, int fcode, Bundle data, QScanListener listener) {
		if (listener != null) {
			if (resultReceiver == null) {
				synchronized (QScanHelper.class) {
					if (resultReceiver == null) {
						// The field is set before registration, so if registration throws, the
						// error is reported and later calls do not try to register again.
						resultReceiver = new ResultReceiver();
						try {
							IntentFilter filter = new IntentFilter("action_s_eve");
							filter.addAction("action_t_callback");
							registerAppReceiver(QQSecureApplication.getContext(), resultReceiver, filter);
						} catch (Exception e) {
							BaseHelper.reportThrowable(e);
						}
					}
				}
			}
			// Stored before the service starts, so replies sent right away still find their
			// listener.
			resultReceiver.putCallback(seq, listener);
		}

		Context appContext = QQSecureApplication.getContext();

		Intent intent = new Intent(appContext, TaskService.class);
		intent.setAction("ac_qscan");
		intent.putExtra("fcode", fcode);
		intent.putExtra("seq", seq);

		// Extras from data are added after fcode and seq; the keys used by the callers here do not
		// clash with those two.
		if (data != null)
			intent.putExtras(data);

		// If the service cannot be started, the error is reported and seq is still returned; any
		// listener stays stored under it.
		try {
			appContext.startService(intent);
		} catch (Exception e) {
			BaseHelper.reportThrowable(e);
		}
	}

	private static void sendIntentWithCallback(int seq, int fcode, Bundle data, QScanListener listener, ScanCallback listener2) {
		if (listener != null) {
			if (resultReceiver == null) {
				synchronized (QScanHelper.class) {
					if (resultReceiver == null) {
						resultReceiver = new ResultReceiver();
						try {
							IntentFilter filter = new IntentFilter("action_s_eve");
							filter.addAction("action_t_callback");
							registerAppReceiver(QQSecureApplication.getContext(), resultReceiver, filter);
						} catch (Exception e) {
							BaseHelper.reportThrowable(e);
						}
					}
				}
			}
			resultReceiver.putCallback(seq, listener);
			resultReceiver.putListener(seq, listener2);
		}

		Context appContext = QQSecureApplication.getContext();

		Intent intent = new Intent(appContext, TaskService.class);
		intent.setAction("ac_qscan");
		intent.putExtra("fcode", fcode);
		intent.putExtra("seq", seq);

		if (data != null)
			intent.putExtras(data);

		try {
			appContext.startService(intent);
		} catch (Exception e) {
			BaseHelper.reportThrowable(e);
		}
	}

	/**
	 * True only for the (-1, -1) pair that TaskCancelListener passes to onProgress, letting a
	 * listener tell a cancel apart from real progress.
	 */
	public static boolean isCancelResult(int checkType, int type) {
		if (checkType == -1 && type == -1)
			return true;
		return false;
	}

	@SuppressLint("UseSparseArrays")
	private static class ResultReceiver extends BaseReceiver {
		/**
		 * All three maps are keyed by request seq; batches nests a second map keyed by bundleSeq.
		 * Access to the maps goes through mLock.
		 */
		private HashMap<Integer, QScanListener> callbacks = new HashMap<Integer, QScanListener>();
		private HashMap<Integer, ScanCallback> listeners = new HashMap<Integer, ScanCallback>();
		private HashMap<Integer, Map<Integer, QScanHelper.ResultBatch>> batches = new HashMap<Integer, Map<Integer, QScanHelper.ResultBatch>>();
		private Object mLock = new Object();

		public void putCallback(int seq, QScanListener callback) {
			synchronized (mLock) {
				callbacks.put(seq, callback);
			}
		}

		/**
		 * Drops buffered batches together with the listener, because without a listener a
		 * completed batch could not be delivered.
		 */
		public void removeCallback(int seq) {
			synchronized (mLock) {
				callbacks.remove(seq);
				batches.remove(seq);
			}
		}

		public void clearCallbacks() {
			synchronized (mLock) {
				callbacks.clear();
				batches.clear();
			}
		}

		public void putListener(int seq, ScanCallback listener) {
			synchronized (mLock) {
				listeners.put(seq, listener);
			}
		}

		public void removeListener(int seq) {
			synchronized (mLock) {
				listeners.remove(seq);
			}
		}

		public void clearListeners() {
			synchronized (mLock) {
				listeners.clear();
			}
		}

		/**
		 * A missing "seq" becomes -1, which matches no stored ScanCallback, so such intents are
		 * ignored.
		 */
		private void handleCallbackIntent(Context context, Intent intent) {
			int seq = intent.getIntExtra("seq", -1);

			Bundle extras = null;
			try {
				extras = intent.getExtras();
			} catch (Throwable thr) {
			}

			QScanHelper.ScanCallback listener = null;
			synchronized (mLock) {
				listener = listeners.get(seq);
			}
			if ((extras != null) && (listener != null)) {
				int ecode = extras.getInt("ecode");
				switch (ecode) {
					case 30:
						// Missing arg_int_1 yields 0.
						listener.onInit(extras.getInt("arg_int_1", 0x0));
						break;
					case 32:
					// These errors keep the ScanCallback registered so later events for the same
					// seq still arrive.
					case 33:
					case 34:
						listener.onError(ecode);
						break;
					case 31:
						// Removed before the call, so ecode 31 is the last event this ScanCallback
						// gets for seq.
						removeListener(seq);
						listener.onError(ecode);
						break;
				}
			}
		}

		private void handleEventIntent(Context context, Intent intent) {
			int seq = -1;
			try {
				seq = intent.getIntExtra("seq", -1);
			} catch (Exception e) {
			}

			Bundle extras = null;
			try {
				extras = intent.getExtras();
			} catch (Throwable thr) {
			}

			QScanListener listener = null;
			synchronized (mLock) {
				listener = callbacks.get(seq);
			}
			if ((extras != null) && (listener != null)) {
				int ecode = extras.getInt("ecode");
				extras.getInt("arg_int_2", -1);
				switch (ecode) {
					case 6:
						listener.onCleanStarted(extras.getInt("arg_int_2"));
						break;
					case 1:
						listener.onScanStarted(extras.getInt("arg_int_2"));
						break;
					case 2:
						listener.onScanResult(extras.getInt("arg_int_2"),
								extras.getInt("arg_int_1"),
								(QScanResultEntity) extras.getParcelable("arg_obj"));
						break;
					case 3: {
						// Results arrive split into parts; collect them per bundle until complete
						int eind = extras.getInt("arg_int_2", 0);
						int total = extras.getInt("arg_all_count", 0);
						int bundleSeq = extras.getInt("arg_bundle_seq", 0);
						int retryTimes = extras.getInt("arg_retry_times", 0);
						Map<Integer, QScanHelper.ResultBatch> batchMap;
						synchronized (mLock) {
							batchMap = batches.get(seq);
							if (batchMap == null) {
								batchMap = new HashMap<Integer, QScanHelper.ResultBatch>();
								batches.put(seq, batchMap);
							}
						}
						// The batch itself is changed outside mLock; only the lookup and creation
						// of the per-seq map are locked.
						ResultBatch batch = batchMap.get(bundleSeq);
						if (batch == null) {
							// eind is passed in the constructor's fcode slot; total becomes
							// allCount, the entity count later checked in collectResults.
							batch = new ResultBatch(seq, eind, bundleSeq, total);
							batchMap.put(bundleSeq, batch);
						}
						ArrayList<QScanResultEntity> entities = extras.getParcelableArrayList("arg_obj");
						if (entities != null) {
							// arg_sub_offset becomes the sort key, so parts can arrive in any
							// order; a repeated arg_sub_seq is ignored, so a resent part is not
							// counted twice.
							batch.addBatch(extras.getInt("arg_sub_seq"), entities, extras.getInt("arg_sub_offset"), retryTimes);
						}
						break;
					}
					case 4:
						// Removing first makes this the final event for seq; any later event finds
						// no listener.
						removeCallback(seq);
						listener.onCleanProgress(extras.getInt("arg_int_2"));
						break;
					case 5:
						listener.onCleanFinished(extras.getInt("arg_int_2"));
						break;
					case 7:
						listener.onProgress(extras.getInt("arg_int_2"), extras.getInt("arg_int_1"));
						break;
					case 8:
						String path = extras.getString("arg_obj");
						listener.onFileFound(
								extras.getInt("arg_int_2"), path == null ? null : new File(path));
						break;
					case 9:
						// Ends the request without calling the listener, and also stops cancel
						// tracking for every request.
						removeCallback(seq);
						QScanHelper.unregisterTaskListener();
						break;
					case 10: {
						// All parts announced: deliver them, or ask for a resend if some are missing
						int eind = extras.getInt("arg_int_2", 0);
						extras.getInt("arg_all_count", 0);
						int bundleSeq = extras.getInt("arg_bundle_seq", 0);
						int sendActionCount = extras.getInt("arg_send_action_count", 0);
						Map<Integer, QScanHelper.ResultBatch> batchMap;
						synchronized (mLock) {
							batchMap = batches.get(seq);
						}
						// An ecode 10 with no buffered parts for this seq and bundleSeq is
						// ignored.
						if (batchMap != null) {
							ResultBatch batch = batchMap.get(bundleSeq);
							if (batch != null) {
								// Example: allCount 100, with parts at offsets 0 (50 items) and 80
								// (30 items), gives 80 results. With sendActionCount 2 this is
								// null, so a resend listing the held subSeqs is requested and the
								// batch is kept for the next ecode 10. With sendActionCount 0 the
								// 80 are delivered as they are.
								List<QScanResultEntity> results = batch.collectResults(sendActionCount);
								if (results == null) {
									batch.sendResend(true);
								} else {
									batch.sendResend(false);
									listener.onResults(eind, results);
								}
							}
						}
						break;
					}
					case 11:
						listener.onScanFinished();
						break;
					case 12:
						listener.onSizeUpdated(extras.getInt("arg_int_1"), extras.getInt("arg_int_2"));
						break;
					case 13:
						listener.onTimeUpdated(extras.getInt("arg_int_1"), extras.getInt("arg_int_2"));
						break;
				}
			}
		}

		@Override
		public void handleReceive(final Context context, final Intent intent) {
			// The work is queued so the broadcast's receive call returns at once; the final
			// context and intent are captured by the task.
			SchedulerHolder.getScheduler().postTask(new AbstractTask() {
				@Override
				public void run() {
					String action = intent.getAction();
					if (action != null) {
						if (action.equals("action_s_eve"))
							QScanHelper.ResultReceiver.this.handleEventIntent(context, intent);
						else if (action.equals("action_t_callback"))
							QScanHelper.ResultReceiver.this.handleCallbackIntent(context, intent);
					}
				}
			});
		}
	}

	/**
	 * The callback field is overwritten on each report request, so it points to the last listener
	 * set.
	 */
	static class TaskCancelListener implements TaskMonitor.Listener {
		private QScanListener callback;

		public void setCallback(QScanListener callback) {
			this.callback = callback;
		}

		@Override
		public void onTaskCancelled() {
			// onProgress(-1, -1) is the cancel signal that isCancelResult recognises.
			if (callback != null)
				callback.onProgress(-1, -1);
			// Clears callbacks, batches and ScanCallbacks for every seq, not only for report
			// requests.
			if (resultReceiver != null)
				QScanHelper.resultReceiver.clearCallbacks();
			if (resultReceiver != null)
				QScanHelper.resultReceiver.clearListeners();
			QScanHelper.unregisterTaskListener();
		}
	}

	@SuppressLint("UseSparseArrays")
	private static class ResultBatch {
		/**
		 * Expected total number of entities across all parts; below 1 it lets collectResults
		 * accept whatever arrived.
		 */
		private int allCount = 0;
		private int seq = 0;
		private int fcode = 0;
		private int bundleSeq = 0;
		private int receivedCount = 0;
		/**
		 * Keyed by arg_sub_seq; each item keeps its arg_sub_offset for ordering.
		 */
		private Map<Integer, BatchItem> batchItems = new HashMap<Integer, BatchItem>();

		private ResultBatch(int seq, int fcode, int bundleSeq, int allCount) {
			this.seq = seq;
			this.fcode = fcode;
			this.bundleSeq = bundleSeq;
			this.allCount = allCount;
		}

		private void addBatch(int subSeq, List<QScanResultEntity> results, int sequence, int retryTimes) {
			if (!batchItems.containsKey(Integer.valueOf(subSeq))) {
				receivedCount += results.size();
				batchItems.put(Integer.valueOf(subSeq), new BatchItem(results, sequence));
			}
		}

		/**
		 * Sent both ways: true asks for missing parts, false acknowledges delivery. Either way the
		 * subSeqs already held are listed under "arg_obj" with fcode 9.
		 */
		private void sendResend(boolean isResend) {
			ArrayList<Integer> subSeqs = new ArrayList<Integer>(batchItems.keySet());

			Context appContext = QQSecureApplication.getContext();

			Intent intent = new Intent(appContext, TaskService.class);
			intent.setAction("ac_qscan");
			intent.putExtra("hrn", 1);
			intent.putExtra("fcode", 9);
			intent.putExtra("seq", seq);
			intent.putExtra("arg_bundle_seq", bundleSeq);
			intent.putExtra("arg_need_resend", (boolean) isResend);
			intent.putIntegerArrayListExtra("arg_obj", subSeqs);
			try {
				appContext.startService(intent);
			} catch (Exception e) {
				BaseHelper.reportThrowable(e);
			}
		}

		// Returns null while parts are missing and a resend can still complete them
		private List<QScanResultEntity> collectResults(int sendActionCount) {
			// Partial results are accepted when no total was given (allCount < 1) or when
			// sendActionCount is zero or less.
			boolean canLossResult = false;
			List<QScanResultEntity> all = new ArrayList<QScanResultEntity>();
			if (allCount < 1)
				canLossResult = true;
			if (sendActionCount <= 0)
				canLossResult = true;
			List<BatchItem> needCollect = new ArrayList<BatchItem>(batchItems.values());
			if (needCollect.size() > 0) {
				// Sorting by offset rebuilds the order the sender used, whatever order the parts
				// arrived in.
				Collections.sort(needCollect);
				for (BatchItem item : needCollect) {
					all.addAll(item.results);
				}
			}
			// A count at or above allCount is returned in full; extra entities are not trimmed.
			if (all.size() < allCount) {
				if (canLossResult)
					return all;
				return null;
			}
			return all;
		}

		/**
		 * Uses raw Comparable, so compareTo casts its argument; only BatchItems from one batch are
		 * sorted together.
		 */
		private class BatchItem implements Comparable {
			private List<QScanResultEntity> results;
			private int sequence = 0;

			public BatchItem(List<QScanResultEntity> results, int sequence) {
				this.results = results;
				this.sequence = sequence;
			}

			@Override
			public int compareTo(Object another) {
				return compareSequence((BatchItem) another);
			}

			public int compareSequence(BatchItem another) {
				// A null other item sorts this item after it.
				if (another == null)
					return 1;
				return this.sequence - another.sequence;
			}
		}
	}

	/**
	 * onInit gets arg_int_1 of an ecode 30 event, and onError gets the ecode itself, 31 to 34.
	 */
	public static abstract interface ScanCallback {
		public abstract void onInit(int scanType);

		public abstract void onError(int paramInt);
	}
}
