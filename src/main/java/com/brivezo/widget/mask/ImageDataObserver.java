package com.brivezo.widget.mask;

/**
 * 数据改变回调，用于通知{@link MaskLayout}进行数据改变。
 */
interface ImageDataObserver{
	
	/**
	 * 数据改变后的回调。
	 */
	void onImageDataChanged();
}
