package com.brivezo.net.async;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/**
 * 图片加载监听器
 */
public interface IOnImageLoadListener {

    /**
     * 下载器启动
     * 
     * @param url
     *            图片url
     */
    public void onStarted(String url);

    /**
     * 下载完成回调接口
     * 
     * @param url
     *            图片URL
     * @param bitmap
     *            图片位图
     */
    public void onCompleted(String url, SoftReference<Bitmap> bitmap);

    /**
     * 下载器取消回调接口
     * 
     * @param url
     */
    public void onCancelled(String url);

}
