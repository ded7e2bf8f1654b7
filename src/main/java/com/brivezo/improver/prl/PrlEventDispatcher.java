package com.brivezo.improver.prl;

import android.widget.ImageView;

public class PrlEventDispatcher {

	public interface IPtrEventListener {
		/**
		 * 页面开始滑动
		 */
		public void onScrollStarted();

		/**
		 * 滑动空闲
		 */
		public void onScrollIdled();

		/**
		 * 加载指定的图片<br>
		 * 
		 * @param view
		 *            加载的View
		 * @param url
		 *            图片的地址
		 */
		public void loadImage(ImageView view, String url);

		/**
		 * 加载指定大小的图片<br>
		 * 
		 * @param view
		 *            加载的View
		 * @param url
		 *            图片的地址
		 * @param width
		 *            指定加载的图片的宽度
		 * @param height
		 *            指定加载的图片的高度
		 */
		public void loadImage(ImageView view, String url, int width, int height);

	}

	/**
	 * Holder class. The instance is created when getInstance first reaches it, and class
	 * initialisation guarantees this happens once.
	 */
	static class SingletonHandler {
		private static final PrlEventDispatcher instance = new PrlEventDispatcher();

		private SingletonHandler() {

		}
	}

	public static PrlEventDispatcher getInstance() {
		return SingletonHandler.instance;
	}

	IPtrEventListener eventListener;

	private PrlEventDispatcher() {

	}

	public IPtrEventListener getEventListener() {
		return eventListener;
	}

	/**
	 * Replaces any earlier listener. Null is accepted, so getEventListener may return null.
	 */
	public void monitor(IPtrEventListener eventListener) {
		this.eventListener = eventListener;
	}

}
