/*
 * Platform Gallery with nothing added; each constructor passes straight to the matching Gallery
 * constructor.
 */
package com.brivezo.widget.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 横幅画廊：横向滑动切换横幅（旧版本活动页的资讯横幅）
 */
@SuppressWarnings("deprecation")
public class BannerGallery extends Gallery {

	public BannerGallery(Context context) {
		super(context);
	}

	public BannerGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BannerGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
