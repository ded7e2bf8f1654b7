/*
 * Wraps the ImageLoader singleton with the application's shared adapter display options, and does
 * nothing for a null ImageView.
 */
package com.brivezo.widget.adapter;

import android.widget.ImageView;

import com.brivezo.app.BrivezoApplication;
import com.brivezo.universalimageloader.core.ImageLoader;
import com.brivezo.universalimageloader.core.assist.ImageSize;

class FetchImageHelper {

	public void loadImage(ImageView imageView, String url) {
		if(imageView != null)
			ImageLoader.getInstance().displayImage(url, imageView, BrivezoApplication.sDisplayOptionsForAdapter);
	}
	
	/**
	 * Width and height are packed into an ImageSize and handled by the target-size overload.
	 */
	public void loadImage(ImageView imageView, String url, int width, int height) {
		loadImage(imageView, url, new ImageSize(width, height));
	}
	
	/**
	 * Passes a null listener, so no load callbacks are received.
	 */
	public void loadImage(ImageView imageView, String url, ImageSize targetSize){
		if(imageView != null)
			ImageLoader.getInstance().displayImage(url, imageView, BrivezoApplication.sDisplayOptionsForAdapter, targetSize, null);
	}
	
}
