package com.brivezo.widget.mask;

import android.graphics.Bitmap;

/**
 * 图片加载的抽象类，应用使用对应的图片加载框架。
 *
 */
public abstract class ImageLoaderFactory {
	
	/**
	 * 加载图片。
	 * @param url 图片链接。
	 * @param listener 加载结果回调。
	 */
	public abstract void loadImage(String url, OnImageLoadListener listener);
	
	/**
	 * 加载图片的结果回调。
	 */
	public interface OnImageLoadListener{
		
		/**
		 * 加载完成。
		 * @param bitmap 加载的图片数据，可能为null。
		 */
		void onImageLoadCompleted(Bitmap bitmap);
	}
}
