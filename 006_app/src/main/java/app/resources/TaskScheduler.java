/*
 * Declares how tasks are submitted to time queues (type 1) or CPU queues (type 2).
 */
package app.resources;

public interface TaskScheduler {
	int TYPE_TIME_QUEUE = 1;
	int TYPE_CPU_QUEUE = 2;

	void submitTask(LoopTask task, int type);

	void submitTask(LoopTask task, int type, int key);

	int getQueueSize(int type);
}
