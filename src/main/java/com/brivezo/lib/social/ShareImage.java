/*
 * Holds the location of an image to share, either a URL or a local file path; only the path string
 * is serialized. The Bitmap and drawable constructors write the image into the cache directory
 * under one fixed file name and keep the path that results.
 */
package com.brivezo.lib.social;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brivezo.util.BitmapUtil;
import com.brivezo.util.TextUtil;

import java.io.Serializable;

/**
 * 分享图片
 * 
 */
public class ShareImage implements Serializable {

	private String imagePath;

	public ShareImage(Context context, Bitmap bmp) {
		imagePath = BitmapUtil.convertBitmap2CacheDir(context, bmp,
				SHARE_IMAGE_FILE_NAME);
	}

	public ShareImage(Context context, int drawableId) {
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
				drawableId);
		imagePath = BitmapUtil.convertBitmap2CacheDir(context, bmp,
				SHARE_IMAGE_FILE_NAME);
	}

	public ShareImage(String imagePath) {
		this.imagePath = imagePath;
	}

	private static final String SHARE_IMAGE_FILE_NAME = "temp_share_image.jpg";

	public String getImagePath(Context context) {
		// A local path whose file no longer exists falls back to the result of
		// Util.copyLaunchIconFromAssets; URLs are returned without any check.
		if (isURLPath() || Util.isFileExists(imagePath)) {
			return imagePath;
		} else {
			return Util.copyLaunchIconFromAssets(context);
		}
	}

	public boolean isURLPath() {
		return TextUtil.isFullUrl(imagePath);
	}

	@Override
	public String toString() {
		return "ShareImage{" + "imagePath='" + imagePath + '\'' + '}';
	}
}
