package com.brivezo.net.async;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/**
 * 从网络获取图片成功后回调
 */
public interface IOnImageFetchedListener {
    /**
     * 刷新主界面Item中的ImageView
     * 
     * @param iconTag
     * @param imgUrl
     * @param bitmap
     */
    public void updateImage(String iconTag, String imgUrl, SoftReference<Bitmap> bitmap);
}
