package com.draritia.event.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the pay side's background tasks (such as sending a pay order) one after another on a
 * worker thread, never on the main thread.
 */
public class PayResultExcutor implements Executor {

	/**
	 * One thread: tasks run in the order given, each after the previous one ends.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "pay-result");
			// The worker never keeps the process alive on its own.
			thread.setDaemon(true);
			return thread;
		}
	});

	@Override
	public void execute(Runnable task) {
		worker.execute(task);
	}
}
