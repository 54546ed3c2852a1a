/*
 * Runs queued Runnables one at a time, in order, on the BackgroundWorker. A main-looper Handler
 * message starts each step. The head task stays in the list while it runs and is removed
 * afterwards, and then the next message is sent. The state starts at INIT, so nothing runs until
 * kick is called; after the queue drains to IDLE, enqueue restarts it.
 */
package app.resources;

import android.os.Handler;
import android.os.Message;

import com.obvidor.service.ServiceCache;
import com.tencent.server.base.BaseHelper;

import java.util.ArrayList;

public class TaskQueue {
	private final String TAG = "--TaskQueue--";
	private BackgroundWorker executor;
	private final int MSG_RUN_NEXT = 1;
	private Handler mHandler = null;
	
	private ArrayList<Runnable> tasks = new ArrayList<Runnable>();
	
	private final int STATE_INIT = 1;
	private final int STATE_QUEUED = 2;
	private final int STATE_IDLE = 3;	
	/**
	 * Guarded by the tasks lock, like the list itself.
	 */
	private int state = STATE_INIT;

	public TaskQueue() {	
		mHandler = new LooperHandler(BaseHelper.getContext().getMainLooper()) {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case MSG_RUN_NEXT:
						synchronized (tasks) {
							if (tasks.size() > 0) {
								// The task is not removed until it finishes, so isEmpty stays
								// false while it runs.
								final Runnable task = tasks.get(0);								
								executor.post(new Runnable() {									
									@Override
									public void run() {
										task.run();
										synchronized (tasks) {
											tasks.remove(0);
											if( tasks.size() > 0){
												mHandler.sendEmptyMessage(MSG_RUN_NEXT);
											}
											else {
												state = STATE_IDLE;
											}
										}
									}									
								}, "taskQueue");
							} else {
								state = STATE_IDLE;
							}							
						}						
						break;
				}
			}
		};
		executor = (BackgroundWorker) ServiceCache.getBaseService(4);
	}
	
	public void enqueue(Runnable task) {
		if (task != null) {
			synchronized (tasks) {
				tasks.add(task);
				// Only IDLE triggers a run; in INIT, tasks wait for kick.
				if (state == STATE_IDLE && !mHandler.hasMessages(MSG_RUN_NEXT)) {
					state = STATE_QUEUED;
					mHandler.sendEmptyMessage(MSG_RUN_NEXT);
				}
			}
		}
	}
	
	public boolean isEmpty() {
		synchronized (tasks) {
			return tasks.isEmpty();
		}
	}

	/**
	 * Starts processing from INIT or IDLE when there are tasks and no run message is pending.
	 */
	public void kick() {
		synchronized (tasks) {
			if (state != STATE_QUEUED) {
				if (tasks.size() > 0 && !mHandler.hasMessages(MSG_RUN_NEXT)) {
					state = STATE_QUEUED;
					mHandler.sendEmptyMessage(MSG_RUN_NEXT);
				}
			}
		}
	}
}
