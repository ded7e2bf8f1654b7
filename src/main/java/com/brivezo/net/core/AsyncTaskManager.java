/*
 * Runs network request tasks and image loading tasks on two separate static thread pools, so image
 * work cannot fill the request queue. Every method is static. On API 11 and above, tasks go
 * through executeOnExecutor with the matching pool; on older levels they use plain execute(). Null
 * tasks are ignored. Both pools share one thread factory and one rejection policy.
 */
package com.brivezo.net.core;

import android.os.Build;

import com.brivezo.net.async.AsyncImageLoader;
import com.brivezo.net.async.ImageLoader;
import com.brivezo.net.async.RequestTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步任务管理类
 */
public class AsyncTaskManager {
	private static final int CORE_REQUEST_POOL_SIZE = 4;
	private static final int MAX_REQUEST_POOL_SIZE = 8;
	private static final int KEEP_REQUEST_ALIVE_TIME = 10;
	
	// 图片加载任务执行器
	// 核心线程数为4，最大线程数为10
	private static final int CORE_IMAGE_POOL_SIZE = 4;
	private static final int MAX_IMAGE_POOL_SIZE = 10;
	private static final int KEEP_IMAGE_ALIVE_TIME = 3;

	private static final boolean RELOAD_IMAGE_FOR_CANCELED = false;

	/**
	 * Shared by both pools, so thread numbers count across both pools and never restart.
	 */
	private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			String threadName = "NonSyncTask #" + mCount.getAndIncrement();
			return new Thread(r, threadName);
		}
	};
	//重写拒绝策略:丢弃一个等待执行的任务并执行当前任务
	private static final RejectedExecutionHandler REJECT_HANDLER = new ThreadPoolExecutor.DiscardOldestPolicy();

	/**
	 * The pool fills in this order: up to 4 core threads, then 15 queued tasks, then up to 4 extra
	 * threads. With 8 running and 15 queued, the 24th task discards the oldest queued one.
	 */
	private static final BlockingQueue<Runnable> REQUEST_TASK_WORK_QUEUE = new LinkedBlockingQueue<Runnable>(15);
	
	private static final ExecutorService REQUEST_TASK_EXECUTOR = new ThreadPoolExecutor(
			CORE_REQUEST_POOL_SIZE, 
			MAX_REQUEST_POOL_SIZE, 
			KEEP_REQUEST_ALIVE_TIME, 
			TimeUnit.SECONDS,
            REQUEST_TASK_WORK_QUEUE, 
            THREAD_FACTORY, 
            REJECT_HANDLER);
	
	/**
	 * The image pool follows the same rule with 4 core threads, 20 queued tasks and 10 threads, so
	 * the 31st concurrent task discards the oldest queued one.
	 */
	private static final BlockingQueue<Runnable> IMAGE_TASK_WORK_QUEUE = new LinkedBlockingQueue<Runnable>(20);
	
	private static final ExecutorService IMAGE_TASK_EXECUTOR = new ThreadPoolExecutor(
			CORE_IMAGE_POOL_SIZE, 
			MAX_IMAGE_POOL_SIZE, 
			KEEP_IMAGE_ALIVE_TIME, 
			TimeUnit.SECONDS,
            IMAGE_TASK_WORK_QUEUE, 
            THREAD_FACTORY, 
            REJECT_HANDLER);

	public AsyncTaskManager() {
		
	}

	public static void startRequestTask(RequestTask<?, ?> task) {
		if (Build.VERSION.SDK_INT >= 11) {
			if (task != null) {
				
				task.executeOnExecutor(REQUEST_TASK_EXECUTOR);
			}
		} else {
			if (task != null) {
				task.execute();
			}
		}
	}
	
	public static void startImageTask(ImageLoader task) {
		if (Build.VERSION.SDK_INT >= 11) {
			if (task != null) {
				
				task.executeOnExecutor(IMAGE_TASK_EXECUTOR);
			}
		} else {
			if (task != null) {
				task.execute();
			}
		}
	}

	public static boolean isReloadImageForCanceled() {
		return RELOAD_IMAGE_FOR_CANCELED;
	}
	
	/**
	 * 清空请求任务队列并关闭请求任务执行器
	 */
	public static void clearRequestTasks() {
		// Queued tasks are dropped without running, and shutdownNow then interrupts running
		// workers. The pool is never recreated, so later request tasks on API 11+ are refused and
		// the discard policy skips them.
		REQUEST_TASK_WORK_QUEUE.clear();
		REQUEST_TASK_EXECUTOR.shutdownNow();
	}
	
	/**
	 * 开始异步加载图像
	 */
	public static void startAsyncImageLoader(AsyncImageLoader loader) {
		if (Build.VERSION.SDK_INT >= 11) {
			if (loader != null) {
				
				loader.executeOnExecutor(IMAGE_TASK_EXECUTOR);
			}
		} else {
			if (loader != null) {
				loader.execute();
			}
		}
	}
}
