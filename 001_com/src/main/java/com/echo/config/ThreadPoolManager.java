/*
 * Runs submitted tasks on one shared fixed pool sized at twice the processor count; extra tasks
 * wait in the pool's queue until a thread is free.
 */
package com.echo.config;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
	private ExecutorService executor;
	private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

	private ThreadPoolManager() {
		executor = Executors.newFixedThreadPool(Runtime.getRuntime()
				.availableProcessors() * 2);
	}

	public static ThreadPoolManager getInstance() {
		return INSTANCE;
	}

	public void execute(Runnable command) {
		executor.execute(command);
	}

}
