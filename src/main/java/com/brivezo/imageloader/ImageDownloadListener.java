package com.brivezo.imageloader;

import android.net.Uri;

import java.io.File;

/**
 * 下载监听器
 *
 */
public interface ImageDownloadListener {

    /**
     * 下载成功
     *
     * @param uri
     * @param file
     */
    public void onDownloadSucceed(Uri uri, File file);

    /**
     * 下载失败
     *
     * @param uri
     */
    public void onDownloadFailed(Uri uri);
}
