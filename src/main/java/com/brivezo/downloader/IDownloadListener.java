/*
 * Callbacks DownloadUtils.download uses to report percent progress and completion.
 */
package com.brivezo.downloader;

public interface IDownloadListener {
    void onProgress(Downloader catchAppDatum,int progress);
    void onCompleted(Downloader catchAppDatum);
}
