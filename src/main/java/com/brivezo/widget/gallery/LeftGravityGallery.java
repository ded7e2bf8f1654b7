/*
 * Concrete AbsAdapterView over a plain Adapter. The two setters have empty bodies and change
 * nothing, since selection here comes only from clicks.
 */
package com.brivezo.widget.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;

/**
 * 选中条目靠左显示的画廊
 */
public class LeftGravityGallery extends AbsAdapterView<Adapter> {

	public LeftGravityGallery(Context context) {
		super(context);
	}

	public LeftGravityGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 滑动过程中是否通知选中变化: 这里只有点击改变选中, 滑动从不通知 */
	public void setCallbackDuringFling(boolean shouldCallback) {
	}

	/** 点击未选中的条目时是否另行通知点击: 这里点击只选中条目, 只通知选中 */
	public void setCallbackOnUnselectedItemClick(boolean shouldCallback) {
	}
}
