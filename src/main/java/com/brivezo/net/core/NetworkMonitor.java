/*
 * Records one text line per API call and appends those lines to a log file in the app cache
 * directory, so an archive can be produced for debugging. log formats a Logger into a
 * comma-separated line, queues it in logQueue and submits a LogRunnable to the single-thread
 * executor. flushLogs moves 50 lines at a time into batchQueue once more than 50 are waiting, and
 * writeLogs appends them. init deletes and recreates the file once it grows past 5 MB, and
 * createLogZipFile writes the remaining logQueue lines before zipping the file. All queues and
 * flags are static and shared by every caller.
 */
package com.brivezo.net.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.brivezo.core.Configurators;
import com.brivezo.util.FileUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.Utility;
import com.brivezo.util.ZipUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 接口调用日志 记录每次接口调用详情，用于调试
 */
public final class NetworkMonitor {
    private static final String TAG = "kkz.NetworkMonitor";
    private static final String LOCK_NAME = "lock_logger";
    /**
     * The name is the decimal text of a fixed word's String.hashCode, which Java specifies
     * exactly, so the same file is used across runs.
     */
    private static final String LOGGER_FILE_NAME = "logger".hashCode() + "";
    /**
     * Set when a batch moves into batchQueue; no shown path resets it to false, so after the first
     * batch every flushLogs run goes on to init and writeLogs.
     */
    private static final AtomicBoolean needFlush = new AtomicBoolean(false);
    private static final int MAX_BATCH_SIZE = 50;// 日志保存的队列大小
    private static final LinkedBlockingQueue<String> batchQueue = new LinkedBlockingQueue<>();
    /**
     * Holds formatted lines until a batch of 50 is taken or createLogZipFile writes them all; it
     * is a concurrent queue, so log can add to it from any thread.
     */
    private static final ConcurrentLinkedQueue<String> logQueue = new ConcurrentLinkedQueue<>();// 日志队列

    /**
     * Read only by log; while false, messages are dropped rather than queued.
     */
    private static boolean enabled = false;// 开关变量，默认关闭

    /**
     * One worker thread, so LogRunnable tasks run one at a time in submission order.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private NetworkMonitor() {
    }

    static class SingletonHandler {
        private static final NetworkMonitor INSTANCE = new NetworkMonitor();

        private SingletonHandler() {
        }
    }

    /**
     * The holder class is initialized on the first call, which creates the instance lazily under
     * the JVM's class-initialization rules.
     */
    public static NetworkMonitor getInstance() {
        return SingletonHandler.INSTANCE;
    }

    public static void setEnable(boolean isEnable) {
        enabled = isEnable;
    }

    public static boolean isEnable() {
        return enabled;
    }

    /**
     * Runs before each write; 5 MB is 5 * 1024 * 1024 = 5,242,880 bytes, and a larger file is
     * deleted outright together with all its earlier lines.
     */
    public synchronized void init(@NonNull Context context) {
        File file = getLogFile(context);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // 限制日志文件的大小当超过5MB之后需要重新创建一个文件用于日志输入
            if (file.length() > 5 * 1024 * 1024) {  // 5MB
                Log.w(TAG, "log file bigger than 5MB, need create new file.");
                file.delete();
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private File getLogFile(Context context) {
        return FileUtil.createFile(Configurators.getAppCacheDirectory(context), LOGGER_FILE_NAME);
    }

    /**
     * 以队列形式添加日志 当日志的条数>50 时，进行日志存储到缓存文件 此处采用单线程池管理模式，避免各个线程同时向缓存文件中写入数据
     *
     * @param logger 日志详情
     */
    public void log(Context context, Logger logger) {
        if (enabled && logger != null) {
            // Fields are joined with commas without escaping, e.g.
            // "android,<start>,desc,120ms,url,body"; the duration is endTime minus startTime and
            // is labelled in milliseconds.
            String message = "android," + TimeUtil.formatTime(logger.startTime, "yyyy-MM-dd HH:mm:ss") + "," +
                    logger.description + "," +
                    (logger.endTime - logger.startTime) + "ms," +
                    logger.requestUrl + "," +
                    logger.responseData;
            Log.d(TAG, "log: " + message);
            logQueue.offer(message);
            // Every call submits a task, but a task writes only when a batch is ready.
            executor.submit(new LogRunnable(context));
        }
    }

    public String createLogZipFile(Context context) throws Exception {
        // Runs on the caller's thread; lines already moved into batchQueue but not yet appended
        // are not part of this write.
        writeQueuedLogs(context);
        String logFileStr = getLogFile(context).getAbsolutePath();
        // The archive is named after the current time in milliseconds and sits in the same cache
        // directory as the log file.
        String zipFileStr = FileUtil.createFile(Configurators.getAppCacheDirectory(context), String.valueOf(System.currentTimeMillis())).getAbsolutePath();
        if (ZipUtil.zip(logFileStr, zipFileStr)) {// 文件生成成功
            return zipFileStr;
        } else {
            throw new RuntimeException("文件生成失败");
        }
    }


    class LogRunnable implements Runnable {

        /**
         * Weak so a queued task does not keep the context alive; if the context has been
         * collected, the task skips flushing and the lines stay queued.
         */
        private WeakReference<Context> contextRef;

        public LogRunnable(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void run() {
            if (null != contextRef && null != contextRef.get()) {
                flushLogs(contextRef.get());
            }
        }
    }

    private void flushLogs(@NonNull Context context) {
        synchronized (LOCK_NAME) {
            // Example: with 51 lines queued, 50 move to batchQueue and 1 stays; with exactly 50
            // nothing moves, because the test is strictly greater. A new batch is taken only after
            // the previous one has been drained.
            if (batchQueue.isEmpty() && logQueue.size() > MAX_BATCH_SIZE) {
                for (int i = 0; i < MAX_BATCH_SIZE; i++) {
                    String item = logQueue.poll();
                    try {
                        batchQueue.put(item);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                needFlush.set(true);
            }
        }
        // Checked after the lock has been released.
        if (needFlush.get()) {
            init(context);
            writeLogs(context, batchQueue);
        }
    }

    private void writeLogs(Context context, Queue<String> queue) {
        PrintWriter writer = null;
        try {
            init(context);
            File logFile = getLogFile(context);
            // The true argument opens the file in append mode, so each write adds after the lines
            // already there.
            writer = new PrintWriter(new FileWriter(logFile, true));
            // n is fixed before the loop, so lines added during the write are left for a later
            // call; null polls are skipped.
            for (int i = 0, n = queue.size(); i < n; i++) {
                String logItem = queue.poll();
                if (logItem != null) {
                    writer.println(logItem);
                }
            }
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Utility.close(writer);
        }
    }

    private void writeQueuedLogs(@NonNull Context context) {
        if (logQueue.size() > 0) {
            writeLogs(context, logQueue);
        }
    }

    public static class Logger {
        public String requestUrl;
        public String description;
        public String responseData;
        public long startTime;
        public long endTime;
    }
}
