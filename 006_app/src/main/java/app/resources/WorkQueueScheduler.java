/*
 * Owns two pools of message loops, one for time queue tasks and one for CPU queue tasks, and sends
 * each submitted task to one loop. onCreate must run first, because both pools stay empty until
 * createQueues fills them, and until then every submission is dropped without being posted. A
 * caller either names a loop by key or lets the scheduler choose the loop with the fewest pending
 * tasks.
 */
package app.resources;

import android.content.Context;

import java.util.HashMap;

public class WorkQueueScheduler extends BaseManager {
	private HashMap<Integer, MessageLoop> timeQueues = new HashMap<>();
	private HashMap<Integer, MessageLoop> cpuQueues = new HashMap<>();

	@Override
	public void onCreate(Context context) {
		createQueues();
	}

	private void createQueues() {
		int num = 1;
		// Each pool's size is half the processor count, clamped to the range 1 to 8: 6 cores give
		// 3, 1 core gives 1, and 20 cores give 8.
		int avaCpu = Runtime.getRuntime().availableProcessors() / 2;
		if (avaCpu < 1) {
			num = 1;
		} else if (avaCpu > 8) {
			num = 8;
		} else {
			num = avaCpu;
		}
		for (int i = 0; i < num; i++) {
			MessageLoop workQueue = new MessageLoop("work_queue_time_" + i, new SemaphoreLoopDriver());
			timeQueues.put(i, workQueue);
		}
		for (int i = 0; i < num; i++) {
			MessageLoop workQueue = new MessageLoop("work_queue_cpu_" + i, new SemaphoreLoopDriver());
			cpuQueues.put(i, workQueue);
		}
	}

	public void applyToAllQueues(final MessageLoop.StatsListener callback) {
		int size = timeQueues.size();
		MessageLoop queue;
		// createQueues inserts keys from 0 to size-1, so looping by index reaches every loop.
		for (int i = 0; i < size; i++) {
			queue = timeQueues.get(i);
			queue.setStatsListener(callback);
		}
		size = cpuQueues.size();
		for (int i = 0; i < size; i++) {
			queue = cpuQueues.get(i);
			queue.setStatsListener(callback);
		}
	}

	public void submitTask(LoopTask task, int type) {
		submitTask(task, type, -1);
	}

	public void submitTask(LoopTask task, int type, int key) {
		switch (type) {
			case TaskScheduler.TYPE_TIME_QUEUE:
				submitToTimeQueue(task, key);
				break;
			case TaskScheduler.TYPE_CPU_QUEUE:
				submitToCpuQueue(task, key);
				break;
			default:
				// Only TYPE_TIME_QUEUE and TYPE_CPU_QUEUE are accepted; any other type throws.
				throw new RuntimeException("Task type is illegal.");
		}
	}

	public int getQueueSize(int type) {
		int num = 0;
		switch (type) {
			case TaskScheduler.TYPE_TIME_QUEUE:
				num = timeQueues.size();
				break;
			case TaskScheduler.TYPE_CPU_QUEUE:
				num = cpuQueues.size();
				break;
			// An unknown type reports 0 instead of throwing, unlike submitTask.
			default:
				break;
		}
		return num;
	}

	private void submitToTimeQueue(LoopTask task, int key) {
		MessageLooper queue = null;
		int size = timeQueues.size();
		if (key >= 0 && key < size) {
			queue = timeQueues.get(key);
		}
		// A key outside 0 to size-1, such as the default -1, falls back to the loop with the
		// fewest pending tasks. The strict comparison keeps the lowest index on a tie, so pending
		// counts of 3, 1 and 1 select index 1.
		if (queue == null) {
			int pendCount1 = Integer.MAX_VALUE;
			int pendCount2 = 0;
			MessageLooper tmp;
			for (int i = 0; i < size; i++) {
				tmp = timeQueues.get(i);
				if (tmp != null) {
					pendCount2 = tmp.getPendingCount();
					if (pendCount1 > pendCount2) {
						pendCount1 = pendCount2;
						key = i;
					} else {
						pendCount2 = pendCount1;
					}
				}
			}
			queue = timeQueues.get(key);
		}
		if (queue != null) {
			queue.postTask(task);
		}
	}

	private void submitToCpuQueue(LoopTask task, int key) {
		MessageLooper queue = null;
		int size = cpuQueues.size();
		if (key >= 0 && key < size) {
			queue = cpuQueues.get(key);
		}
		// The CPU pool uses the same selection rule as the time pool.
		if (queue == null) {
			int pendCount1 = Integer.MAX_VALUE;
			int pendCount2 = 0;
			MessageLooper tmp;
			for (int i = 0; i < size; i++) {
				tmp = cpuQueues.get(i);
				if (tmp != null) {
					pendCount2 = tmp.getPendingCount();
					if (pendCount1 > pendCount2) {
						pendCount1 = pendCount2;
						key = i;
					} else {
						pendCount2 = pendCount1;
					}
				}
			}
			queue = cpuQueues.get(key);
		}
		if (queue != null) {
			queue.postTask(task);
		}
	}
}
