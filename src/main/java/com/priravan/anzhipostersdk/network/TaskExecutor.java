/*
 * Lazily creates one shared fixed pool sized to the available processor count. execute queues each
 * task, and a task waits while every thread is busy.
 */
package com.priravan.anzhipostersdk.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p>
 * 多线程执行网络请求任务的线程池
 * 
 * 
 */
public class TaskExecutor {
	private static TaskExecutor instance;
	private ExecutorService executor;

	private TaskExecutor() {
		executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
	}

	public static TaskExecutor getInstance() {
		if (instance == null)
			instance = new TaskExecutor();
		return instance;
	}

	/**
	 * 在线程池中异步执行任务.
	 * 
	 * @param task
	 *            要执行的任务
	 */
	public void execute(Runnable task) {
		executor.execute(task);
	}

}
