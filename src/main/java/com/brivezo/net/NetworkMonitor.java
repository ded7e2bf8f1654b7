package com.brivezo.net;

import android.content.Context;
import android.util.Log;

import com.brivezo.app.MovieApp;
import com.brivezo.core.Configurators;
import com.brivezo.util.FileUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.Utility;
import com.brivezo.util.ZipUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * {@link NetworkMonitor} to logger information about user access the network,
 * then create a zip file of the logs.
 * <p>
 * every log have below properties:
 * {Medium},{Date},{Description},{Elapsed},{Url},{Result}
 */
public final class NetworkMonitor {

    /**
     * A batch moves only when more than 50 entries wait, so up to 50 can stay in memory until
     * flushPending runs.
     */
    private final static int batchSize = 50;
    /**
     * Name is the decimal hashCode of "logger". String.hashCode is fixed by the language, so the
     * name is the same on every run.
     */
    private final static String logFileName = "" + "logger".hashCode();
    /**
     * This interned literal is the lock; any other code synchronizing on the same literal shares
     * it.
     */
    private final static String lockName = "lock_logger";
    private final static String logTag = "brivezo." + NetworkMonitor.class.getSimpleName();

    /**
     * Set after the first batch and never reset here, so every later task also writes flushQueue,
     * even when it is empty.
     */
    private static final AtomicBoolean flushRequested = new AtomicBoolean(false);
    private static final LinkedBlockingQueue<String> flushQueue = new LinkedBlockingQueue<String>();
    private static final ConcurrentLinkedQueue<String> logQueue = new ConcurrentLinkedQueue<String>();

    /**
     * One thread runs flush tasks in submission order, so transferBatch never overlaps itself;
     * createLogFile runs on the caller's thread.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private static boolean loggable = false;

    public static void setLoggable(boolean loggable) {
        NetworkMonitor.loggable = loggable;
    }

    private NetworkMonitor() {
        ensureLogFile();
    }

    public static NetworkMonitor getInstance() {
        return SingletonHandler.instance;
    }

    /**
     * Creates the file with mode 600 when absent. Above 5 * 1024 * 1024 = 5242880 bytes, it is
     * deleted and recreated empty, discarding earlier logs.
     */
    private void ensureLogFile() {
        final File file = getLogFile();
        try {
            if (!file.exists()) {
                file.createNewFile();
                Utility.chmod("600", file.getAbsolutePath());
            }

            // if log file bigger than 5MB, need recreate log file
            if (file.length() > 5 * 1024 * 1024) {
                Log.w(logTag, "log file bigger than " + 5 + "MB, " + "need create new file.");
                file.delete();
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private File getLogFile() {
        File cacheDir = Configurators.getAppCacheDirectory(MovieApp.sInstance);
        return FileUtil.createFile(cacheDir, logFileName);
    }

    /**
     * Does nothing when logging is off or log is null. Each entry is one comma-separated line;
     * start 1000 and end 1250 give "250ms".
     */
    public void log(Logger log) {
        if (!loggable) return;
        if (log == null) return;

        // ensure log matched with schema
        String info = "android," + TimeUtil.formatTime(log.startTime, "yyyy-MM-dd HH:mm:ss") + ","
            + log.description + ","
            + (log.endTime - log.startTime) + "ms" + ","
            + log.requestUrl + ","
            + log.responseData;

        Log.d(logTag, "log: " + info);

        logQueue.offer(info);
        executor.submit(flushTask);
    }

    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            transferBatch();
        }
    };

    private void transferBatch() {
        // pick logs into flush queue
        synchronized (lockName) {
            // Moves a batch only once the previous one is written and more than batchSize entries
            // wait; with exactly 50 queued nothing moves.
            if (flushQueue.isEmpty() && logQueue.size() > batchSize) {
                for (int i = 0; i < batchSize; i++) {
                    String poll = logQueue.poll();
                    try {
                        flushQueue.put(poll);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                flushRequested.set(true);
            }
        }

        // save file into local cache directory
        if (flushRequested.get()) {
            ensureLogFile();
            writeLogs(flushQueue);
        }
    }

    /**
     * Appends to the log file. The size is read once up front, so entries added during the loop
     * wait for a later call.
     */
    private void writeLogs(Queue<String> logs) {
        PrintWriter writer = null;
        try {
            // ensure file exist
            ensureLogFile();

            File file = getLogFile();
            writer = new PrintWriter(new FileWriter(file, true));

            int size = logs.size();
            for (int i = 0; i < size; i++) {
                String log = logs.poll();
                if (log != null) {
                    writer.println(log);
                }
            }
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Utility.close(writer);
        }
    }

    /**
     * flush log queue into file,
     * this method is called before the zip log file is created.
     */
    private void flushPending() {
        if (logQueue.size() > 0) {
            writeLogs(logQueue);
        }
    }

    /**
     * create a zip log file.
     *
     * @return the path of the created zip file.
     * @throws RuntimeException while create log file failure.
     */
    public String createLogFile(Context context) {
        // ensure all logs is cut down into file.
        flushPending();

        String logFilePath = getLogFile().getAbsolutePath();
        File dir = Configurators.getAppCacheDirectory(context);
        // Named by the current time in milliseconds, so two calls in the same millisecond pick the
        // same name.
        File logFile = FileUtil.createFile(dir, String.valueOf(System.currentTimeMillis()));
        String outFilePath = logFile.getAbsolutePath();

        if (ZipUtil.zip(logFilePath, outFilePath)) {
            return outFilePath;
        } else {
            throw new RuntimeException("上传失败");
        }
    }

    /**
     * Holder idiom: instance is built on the first getInstance call, and class initialization
     * makes that thread-safe.
     */
    static class SingletonHandler {
        private final static NetworkMonitor instance = new NetworkMonitor();

        private SingletonHandler() {
        }
    }

    /**
     * fetchedFromCache and responseStatus are not part of the logged line.
     */
    static class Logger {
        public long startTime;
        public long endTime;
        public String description;
        public String requestUrl;
        public String responseData;
        public boolean fetchedFromCache;
        public int responseStatus;

        public Logger() {
        }
    }
}
