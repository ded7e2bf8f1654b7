/*
 * Broadcast action names used by the download code for a finished download, a retry of a failed
 * download, and an install.
 */
package com.brivezo.downloader;

/**
 * 下载活动标识
 *
 */
public interface DownloadAction {
    
    public static final String ACTION_DOWNLOAD_COMPLETED =
            "com.brivezo.movie.action.DOWNLOAD_COMPLETED";
    
    public static final String ACTION_RETRY_DOWNLOAD =
            "com.brivezo.movie.action.RETRY_DOWNLOAD";
    
    public static final String ACTION_INSTALL_APK =
            "com.brivezo.movie.action.INSTALL_APK";
    
}
