/*
 * Runs request tasks on one shared, bounded thread pool, or on an executor the caller supplies.
 * Under ThreadPoolExecutor rules a new task starts a thread while fewer than 4 run, otherwise
 * waits in a queue of 15, and only when that queue is full are extra threads started, up to 8.
 * With 8 threads busy and 15 tasks waiting, the oldest waiting task is discarded so the new one
 * can be queued. Threads beyond the core 4 exit after 8 idle seconds.
 */
package com.brivezo.net.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池管理
 */
public class ThreadPoolManager {
	/** 线程池内的核心线程数 */
	private static final int CORE_POOL_SIZE = 4;
	/** 线程池内的最大线程数 */
	private static final int MAX_POOL_SIZE = 8;
	/** 线程无任务后,保持保活的最大时间(秒) */
	private static final int KEEP_ALIVE_SECONDS = 8;
	
	private static final ThreadFactory THREAD_FACTORY = new DefaultThreadFactory();
	/**
	 * A task dropped by this policy never runs and its Future never completes.
	 */
	private static final RejectedExecutionHandler REJECTED_HANDLER = new ThreadPoolExecutor.DiscardOldestPolicy();
	/**
	 * Capacity 15 bounds pending work; it is because this queue can fill that the pool ever grows
	 * past the 4 core threads.
	 */
	private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<Runnable>(15);
	/** 默认线程池 */ 
	private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
						KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, WORK_QUEUE, THREAD_FACTORY, REJECTED_HANDLER);

	/**
	 * 使用默认线程池执行请求
	 * @param request 要执行的任务
	 */
	public static Future<?> submit(Runnable request) {
		return EXECUTOR.submit(request);
	}
	
	/**
	 * 使用指定的线程池执行请求
	 * @param request 要执行的任务
	 */
	public static Future<?> submit(ExecutorService executor, Runnable request) {
		// The given executor's own queue and rejection rules apply instead of the defaults above.
		return executor.submit(request);
	}
	
	/**
	 * Names threads "thread #1", "thread #2" and so on; the counter is atomic because threads may
	 * be created from several submitting threads at once.
	 */
	static class DefaultThreadFactory implements ThreadFactory {
	    private final AtomicInteger threadNumber = new AtomicInteger(1);

	    private DefaultThreadFactory() {}

	    @Override
	    public Thread newThread(Runnable r) {
	        return new Thread(r, "thread #" + threadNumber.getAndIncrement());
	    }
	}
}
