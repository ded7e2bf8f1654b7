/*
 * Writes one comma-joined line per network call to a cache file and can package that file as a
 * zip. log() queues each line in pendingLogs and submits a LogRunnable to a single background
 * thread, which moves lines in blocks of 50 into batchQueue and appends them to the file.
 * createLogZipFile writes every pending line before zipping. Nothing is recorded until
 * setEnable(true), and init keeps the file present.
 */
package com.brivezo.net.log;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.brivezo.net.util.Utils;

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
 * 网络日志记录
 * <p/>
 * 功能：记录网络请求响应的部分数据，在查询问题时使用。
 */
@SuppressWarnings({"WeakerAccess", "TryFinallyCanBeTryWithResources", "unused"})
public final class NetworkMonitor {

    private static final String TAG = "kkz.NetworkMonitor";
    /** 单次写入日志数量 */
    private static final int BATCH_SIZE = 50;

    private static final String LOG_FILE_NAME = "" + "logger".hashCode();
    private static final String LOCK_NAME = "lock_logger";
    // Shared by all callers: pendingLogs holds lines not yet moved, batchQueue holds the block
    // being written, and EXECUTOR runs every flush on one thread in submission order.
    private static final AtomicBoolean batchReady = new AtomicBoolean(false);
    private static final LinkedBlockingQueue<String> batchQueue = new LinkedBlockingQueue<>();
    private static final ConcurrentLinkedQueue<String> pendingLogs = new ConcurrentLinkedQueue<>();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private boolean enabled;

    private NetworkMonitor() {
    }

    public static NetworkMonitor getInstance() {
        return SingletonHandler.INSTANCE;
    }

    public void setEnable(boolean enable) {
        this.enabled = enable;
    }

    public boolean isEnable() {
        return enabled;
    }

    // Synchronized so concurrent callers do not race to create or recreate the file. IOExceptions
    // are printed and swallowed, so a later write can still fail.
    public synchronized void init(@NonNull Context context) {
        final File logFile = getLogFile(context);
        try {
            if (!logFile.exists()) {
                logFile.createNewFile();
                Utils.chmod("600", logFile.getAbsolutePath());
            }

            // Past 5 * 1024 * 1024 bytes the file is deleted and recreated empty, and all earlier
            // lines are discarded.
            if (logFile.length() > 5 * 1024 * 1024) {
                Log.w(TAG, "log file bigger than 5MB, need create new file.");
                //clear file
                logFile.delete();
                logFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private File getLogFile(Context context) {
        return Utils.createFile(Utils.getAppCacheDirectory(context), LOG_FILE_NAME);
    }

    public void log(Context context, Logger logger) {
        // Line fields in order: a fixed platform label, formatted start time, description,
        // duration in ms, URL and response data. A start of 1000 and an end of 1250 give 250ms.
        if (enabled && logger != null) {
            //build log line
            final String line = "android" + "," + Utils.formatTime(logger.startTime) + ","
                    + logger.description + "," + (logger.endTime - logger.startTime) + "ms" + ","
                    + logger.requestUrl + "," + logger.responseData;
            Log.d(TAG, "log: " + line);

            pendingLogs.offer(line);

            EXECUTOR.submit(new LogRunnable(context));
        }
    }

    public String createLogZipFile(Context context) throws Exception {
        //set pending log
        writeAllPendingLogs(context);
        //zip source
        final String srcPath = getLogFile(context).getAbsolutePath();
        //zip target
        final String zipFilePath = Utils.createFile(Utils.getAppCacheDirectory(context),
                String.valueOf(System.currentTimeMillis())).getAbsolutePath();

        //zip
        final boolean zipped = Utils.zip(srcPath, zipFilePath);
        if (!zipped) throw new RuntimeException("文件生成失败");
        else return zipFilePath;
    }

    class LogRunnable implements Runnable {

        private WeakReference<Context> mContext;

        LogRunnable(Context context){
            mContext = new WeakReference<>(context);
        }

        @Override
        public void run() {
            // If the context was collected before the task ran, the lines stay pending for a later
            // flush or for createLogZipFile.
            if(mContext != null && mContext.get() != null){
                flushPendingLogs(mContext.get());
            }
        }
    }

    private void flushPendingLogs(@NonNull Context context) {
        // A block is moved only when the previous one has drained and more than 50 lines are
        // waiting. With 51 pending, 50 move and one stays; with exactly 50, nothing moves yet.
        synchronized (LOCK_NAME) {
            //init
            if (batchQueue.isEmpty() && pendingLogs.size() > BATCH_SIZE) {
                for (int i = 0; i < BATCH_SIZE; i++) {
                    String line = pendingLogs.poll();
                    try {
                        batchQueue.put(line);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                //ready
                batchReady.set(true);
            }
        }

        // The write runs outside the lock, so new lines can keep arriving in pendingLogs
        // meanwhile.
        if (batchReady.get()) {
            //ensure log file
            init(context);
            //flush
            writeLogs(context, batchQueue);
        }
    }

    private void writeLogs(Context context, Queue<String> logQueue) {
        PrintWriter writer = null;
        try {
            //write
            init(context);
            final File logFile = getLogFile(context);
            writer = new PrintWriter(new FileWriter(logFile, true));
            //文件下面填写
            int size = logQueue.size();
            String line;
            for (int i = 0; i < size; i++) {
                line = logQueue.poll();
                if (line != null) {
                    writer.println(line);
                }
            }
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Utils.close(writer);
        }
    }

    private void writeAllPendingLogs(@NonNull Context context) {
        //将所有未写入文件的数据写入
        if (pendingLogs.size() > 0) {
            // Writes directly from pendingLogs without the 50-line batching, so the zip includes
            // every line logged so far.
            writeLogs(context, pendingLogs);
        }
    }

    public static class Logger {
        public String description;
        public String requestUrl;
        public long startTime;
        public long endTime;
        public String responseData;
    }

    // INSTANCE is created on first access through getInstance, and class initialization makes that
    // creation thread-safe.
    static class SingletonHandler {
        private static final NetworkMonitor INSTANCE = new NetworkMonitor();

        private SingletonHandler() {
        }
    }
}
