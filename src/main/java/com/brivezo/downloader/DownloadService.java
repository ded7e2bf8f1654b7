/*
 * Runs app downloads as a started service: onStartCommand reads a Downloader from the intent,
 * skips URLs already in the static downloadThreads map, posts an ongoing notification and starts a
 * DownloadThread for it. The thread updates that notification through its listener callbacks, then
 * posts a success or failure message to InternalHandler, which hands it back to the service on the
 * main thread. Success stops the service once no threads remain. Failure turns the notification
 * into a tappable retry broadcast, which RetryDownloadReceiver, registered on the first valid
 * start, turns back into startDownload.
 */
package com.brivezo.downloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.brivezo.framework.R;
import com.brivezo.log.Log;
import com.brivezo.util.FileUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.Utility;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 先确认要下载的App没有在下载， 然后启动DownloadThread进行下载，
 * 下载完成后给用户提示，点击后进行安装（如果设置了直接安装， 则直接启动安装）。
 * 在启动DownloadThread前会创建一个下载进度提示，
 * DownloadThread在下载过程中更新下载进度。
 *
 */
public class DownloadService extends Service {
    
    /**
     * Intent extra key under which callers pass the Parcelable Downloader to onStartCommand.
     */
    public static final String EXTRA_DOWNLOADER = "extra_downloader";
    
    protected static final String TAG = "DownloadService";
    
    private static final int MSG_DOWNLOAD_SUCCESS = 1;
    private static final int MSG_DOWNLOAD_FAIL = 2;
    
    private static final String TEMP_DIR_NAME = "temp";
    
    private static final String DOWNLOAD_LOCK = "download_lock";
    
    /**
     * Static, so it outlives any single service instance; keyed by download URL, and put/remove
     * happen under DOWNLOAD_LOCK.
     */
    private static final Map<String, DownloadThread> downloadThreads = new HashMap<String, DownloadThread>();

    private NotificationManager notificationManager;
    
    private RetryDownloadReceiver retryReceiver;

    private static final String EXTRA_RETRY_TOKEN = "extra_retry_token";

    /**
     * Generated once per process when the class loads; retry broadcasts carrying a different
     * token, or none, are ignored by the receiver.
     */
    private static final String RETRY_TOKEN = UUID.randomUUID().toString();
    
    /**
     * Set in onDestroy so that handler messages arriving afterwards are dropped instead of
     * touching a dead service.
     */
    private boolean destroyed = false;
    
    /**
     * The field initializer runs when the system constructs the service on the main thread, so
     * this handler is bound to the main looper and DownloadThread results are handled there.
     */
    private Handler handler = new InternalHandler(this);

    /**
     * The same URL always maps to the same id, so the downloading, progress, completed and failure
     * notifications for one download replace each other.
     */
    private int notificationIdFor(String downloadUrl) {
        return downloadUrl.hashCode();
    }

    private void registerRetryReceiver() {
        // Guard keeps repeated onStartCommand calls from registering a second receiver.
        if (retryReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    DownloadAction.ACTION_RETRY_DOWNLOAD);
            retryReceiver = new RetryDownloadReceiver();
            registerReceiver(retryReceiver, filter);
        }
    }

    private void startDownload(Downloader downloader) {
        Log.e("test", "downloader: " + downloader);
        synchronized (DOWNLOAD_LOCK) {
            // The notification is posted before the thread starts so its builder can be handed to
            // the thread and reused for progress updates.
            NotificationCompat.Builder builder = showDownloadingNotification(downloader);
            DownloadThread thread = new DownloadThread(downloader, builder);
            thread.start();
            
            downloadThreads.put(downloader.downloadUrl, thread);
        }
    }

    private void unregisterRetryReceiver() {
        if (retryReceiver != null) {
            unregisterReceiver(retryReceiver);
            // Nulled so a later registerRetryReceiver call registers afresh.
            retryReceiver = null;
        }
    }

    /**
     * 移除该下载对应的下载线程
     */
    private void removeDownloadThread(Downloader downloader) {
        synchronized (DOWNLOAD_LOCK) {
            downloadThreads.remove(downloader.downloadUrl);
        }
    }

    /**
     * 判断该下载地址是否正在下载
     * 
     * @param downloader
     * @return true: 正在下载false: 没有下载
     */
    private boolean isDownloading(Downloader downloader) {
        // Only the URL is compared, so two Downloaders with the same URL count as one download.
        return downloadThreads.containsKey(downloader.downloadUrl);
    }

    private NotificationCompat.Builder showDownloadingNotification(Downloader downloader) {
        String tickerText = TextUtil.formatString(this,
                R.string.notification_download_ticker_downloading, downloader.name);

        NotificationCompat.Builder builder = createNotificationBuilder(downloader);
        builder.setTicker(tickerText);
        builder.setContentTitle(getNotificationTitle(downloader));
        builder.setContentText(getText(R.string.downloading));
        
        Notification notification = builder.build();
        // Assigning replaces the flags build() set; FLAG_NO_CLEAR keeps the in-progress entry from
        // being swiped away.
        notification.flags = Notification.FLAG_NO_CLEAR;
        notificationManager.notify(notificationIdFor(downloader.downloadUrl),
                notification);
        
        return builder;
    }

    private String getNotificationTitle(Downloader downloader) {
        return TextUtil.formatString(this,
                R.string.notification_download_title, downloader.name);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Icons come from resource ids carried by the Downloader; protected so subclasses can change
     * the builder.
     */
    protected NotificationCompat.Builder createNotificationBuilder(Downloader downloader) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                downloader.largeIcon));
        builder.setSmallIcon(downloader.smallIcon);
        
        return builder;
    }

    /**
     * Does not stop the service, so the retry receiver stays registered for the user's tap.
     */
    protected void handleDownloadFail(Downloader downloader) {
        if (downloader == null) {
            return;
        }
        
        Log.e("test", "fail downloader: " + downloader);
        // Removed first so a later onStartCommand for the same URL is no longer treated as already
        // downloading.
        removeDownloadThread(downloader);
        
        Intent intent = new Intent(DownloadAction.ACTION_RETRY_DOWNLOAD);
        intent.putExtra(RetryDownloadReceiver.EXTRA_DOWNLOADER, downloader);
        // The token lets the receiver recognise broadcasts built by this process, and setPackage
        // limits delivery to this app.
        intent.putExtra(EXTRA_RETRY_TOKEN, RETRY_TOKEN);
        intent.setPackage(getPackageName());

        NotificationCompat.Builder builder = createNotificationBuilder(downloader);
        builder.setContentTitle(getNotificationTitle(downloader));
        builder.setContentText(getText(R.string.download_failed_retry));
        // The request code equals the notification id, so each URL gets its own PendingIntent;
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one with this Downloader.
        builder.setContentIntent(PendingIntent.getBroadcast(this,
                notificationIdFor(downloader.downloadUrl), intent,
                PendingIntent.FLAG_UPDATE_CURRENT));

        Notification notification = builder.build();
        // Auto-cancel removes the failure entry once it is tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationIdFor(downloader.downloadUrl),
                notification);
    }

    protected void handleDownloadSuccess() {
        // Works because run removes its thread before posting success; while other downloads
        // remain in the map the service keeps running.
        if (downloadThreads.isEmpty()) {
            stopSelf();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        unregisterRetryReceiver();
        
        destroyed = true;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // A null intent carries no Downloader, so there is nothing to start.
            return super.onStartCommand(intent, flags, startId);
        }
        
        Downloader downloader = intent.getParcelableExtra(EXTRA_DOWNLOADER);

        if (downloader == null || TextUtils.isEmpty(downloader.downloadUrl)) {
            // stopSelf() without a start id asks the system to stop the service.
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        registerRetryReceiver();

        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }

        if (!isDownloading(downloader)) {
            // Clears any leftover completed or failure notification for this URL before the new
            // downloading one is shown.
            notificationManager.cancel(notificationIdFor(downloader.downloadUrl));
            startDownload(downloader);
        }

        return super.onStartCommand(intent, flags, startId);
    }
    
    static class InternalHandler extends Handler {
        private WeakReference<DownloadService> serviceRef;
        
        public InternalHandler(DownloadService service) {
            serviceRef = new WeakReference<DownloadService>(service);
        }
        
        @Override
        public void handleMessage(Message msg) {
            // The weak reference lets the service be collected while messages are pending; once it
            // is cleared, messages are dropped.
            if (serviceRef == null || serviceRef.get() == null) {
                return;
            }
            
            DownloadService service = serviceRef.get();

            if (msg.what == MSG_DOWNLOAD_SUCCESS) {
                if (!service.destroyed) {                    
                    service.handleDownloadSuccess();
                }
            } else if (msg.what == MSG_DOWNLOAD_FAIL) {
                if (!service.destroyed) {                    
                    service.handleDownloadFail((Downloader) msg.obj);
                }
            }
        }
        
    }

    /**
     * Inner class so it can use the service's handler, notificationManager and title helper; it
     * passes itself to DownloadUtils.download as the listener.
     */
    class DownloadThread extends Thread implements IDownloadListener {
        
        private Downloader downloader;
        private NotificationCompat.Builder notificationBuilder;

        public DownloadThread(Downloader downloader, NotificationCompat.Builder notificationBuilder) {
            this.downloader = downloader;
            this.notificationBuilder = notificationBuilder;
        }

        private String prepareFilePath(Downloader downloader) {
            String filePath = downloader.filePath;

            // A blank path falls back to the cache directory with a millisecond-stamped name such
            // as temp_ followed by the current time.
            if (filePath == null || filePath.trim().length() == 0) {
                String fileName = "temp_" + System.currentTimeMillis();
                filePath = FileUtil.joinFilePath(getCacheDir().getAbsolutePath(),
                        fileName);
            } else {
                // Takes everything before the last separator, e.g. /sdcard/apps/x.apk gives
                // /sdcard/apps; a path with no separator makes substring throw, which run reports
                // as a failure.
                String directory = filePath.substring(0, filePath.lastIndexOf(File.separator));
                
                File dir = new File(directory);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }

            return filePath;
        }

        @Override
        public void onCompleted(Downloader downloader) {
            Intent intentBC = new Intent(DownloadAction.ACTION_DOWNLOAD_COMPLETED);
            DownloadService.this.sendBroadcast(intentBC);
            
            // With installDirectly the installer is launched at once and the notification removed;
            // otherwise the notification becomes a tap-to-install entry.
            if (downloader.installDirectly) {
                Intent intent = Utility.createInstallIntent(DownloadService.this, downloader.filePath);
                DownloadService.this.startActivity(intent);
                notificationManager.cancel(notificationIdFor(downloader.downloadUrl));
            } else {
                Intent intent = Utility.createInstallIntent(DownloadService.this, downloader.filePath);
                PendingIntent contentIntent = PendingIntent.getActivity(DownloadService.this, 2, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                String tickerText = TextUtil.formatString(DownloadService.this,
                        R.string.notification_download_ticker_finish, downloader.name);

                notificationBuilder.setTicker(tickerText);
                notificationBuilder.setContentTitle(getNotificationTitle(downloader));
                notificationBuilder.setContentText(getText(R.string.download_completed));
                notificationBuilder.setContentIntent(contentIntent);
                
                Notification notification = notificationBuilder.build();
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(notificationIdFor(downloader.downloadUrl),
                        notification);
            }
        }

        @Override
        public void onProgress(Downloader downloader, int progress) {
            notificationBuilder.setContentTitle(getNotificationTitle(downloader));
            
            // A negative progress shows only the waiting text; 42 shows the text followed by 42%.
            if (progress >= 0 ) {                
                notificationBuilder.setContentText("正在下载，请稍候...      " + progress + "%");
            } else {
                notificationBuilder.setContentText("正在下载，请稍候...");                
            }
            
            Notification notification = notificationBuilder.build();
            // Reset on every update because build() produces fresh flags each time.
            notification.flags = Notification.FLAG_NO_CLEAR;
            notificationManager.notify(notificationIdFor(downloader.downloadUrl),
                    notification);
        }

        @Override
        public void run() {
            try {

                String filePath = prepareFilePath(downloader);

                // Written back so onCompleted builds the install intent from the resolved path and
                // a failure broadcast carries it to the retry.
                downloader.filePath = filePath;

                DownloadUtils.download(downloader, false, this);

                // Must precede the success message so handleDownloadSuccess sees the map without
                // this thread.
                removeDownloadThread(downloader);
                
                handler.sendEmptyMessage(MSG_DOWNLOAD_SUCCESS);

            } catch (Exception e) {
                e.printStackTrace();
                
                // Any exception, including one from prepareFilePath, sends the Downloader as
                // msg.obj for handleDownloadFail.
                handler.sendMessage(handler.obtainMessage(MSG_DOWNLOAD_FAIL, downloader));
            } 
        }
    }

    class RetryDownloadReceiver extends BroadcastReceiver {

        /**
         * Same key string as the service's EXTRA_DOWNLOADER.
         */
        public static final String EXTRA_DOWNLOADER = "extra_downloader";

        private RetryDownloadReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!RETRY_TOKEN.equals(intent.getStringExtra(EXTRA_RETRY_TOKEN))) {
                return;
            }
            Downloader downloader = intent.getParcelableExtra(EXTRA_DOWNLOADER);

            Log.e("test", "-------receiver: downloader " + downloader);
            // Restarts through startDownload without onStartCommand's isDownloading check; the new
            // downloading notification reuses the URL's id and so replaces the failure entry.
            startDownload(downloader);
        }
    }
}
