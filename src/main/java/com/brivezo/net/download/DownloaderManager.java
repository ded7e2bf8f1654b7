/*
 * Turns a Downloader into a system DownloadManager request and enqueues it, so the platform
 * performs the transfer, shows the notification and sends the completion broadcast.
 * resolveFilePath chooses the destination first, either making a temporary name or creating the
 * parent directories. The request description carries the auto-install flag that DownloadReceiver
 * reads back when the download finishes.
 */
package com.brivezo.net.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;

import com.brivezo.net.util.Utils;

import java.io.File;

/**
 * 下载文件。基于{@link DownloadManager}。
 */
public final class DownloaderManager {

    private static final String TEMP_PREFIX = "temp_";

    /**
     * 下载文件
     */
    public static void download(@NonNull Context context, Downloader downloader){
        //url
        Uri resource = Uri.parse(downloader.downloadUrl);
        //request
        DownloadManager.Request request = new DownloadManager.Request(resource);
        //allowed network types, wifi, mobile
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                | DownloadManager.Request.NETWORK_MOBILE);

        //notification show when downloading and after completion
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            //allow scanning
            request.allowScanningByMediaScanner();
        }

        //common settings
        request.setVisibleInDownloadsUi(true);
        request.setTitle(downloader.notifyTitle);
        // This string is the flag DownloadReceiver parses, not display text. Changing the values
        // means changing the check there too.
        request.setDescription(downloader.installDirectly ? "1" : "0");//装载是否自动安装信息

        //file save path
        String filePath = resolveFilePath(context, downloader);
        request.setDestinationUri(Uri.fromFile(new File(filePath)));

        //start download
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(request);
    }

    /**
     * 确认文件路径
     */
    private static String resolveFilePath(Context context, Downloader downloader){
        String filePath = downloader.filePath;
        // A null or blank path such as "  " falls back to temp_ plus the current milliseconds
        // inside the app download directory, so calls made in different milliseconds get distinct
        // names.
        if(filePath == null || filePath.trim().length() == 0){
            //未指定文件保存路径，使用临时文件名和系统默认下载位置
            String name = TEMP_PREFIX + System.currentTimeMillis();
            filePath = Utils.joinFilePath(Utils.getAppDownloadDirectory(context), name);
        } else {
            //确认文件父目录是否已存在
            File file = new File(filePath);
            File parent = file.getParentFile();
            if(!parent.exists()) parent.mkdirs();
        }

        return filePath;
    }
}
