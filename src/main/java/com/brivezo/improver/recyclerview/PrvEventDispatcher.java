/*
 * Holds one process-wide listener that the library calls to load images; monitor replaces any
 * earlier listener, and the holder class creates the single instance on the first getInstance
 * call.
 */
package com.brivezo.improver.recyclerview;

import android.widget.ImageView;

public class PrvEventDispatcher {

	private PrvEventDispatcher(){
	}
	
	public static PrvEventDispatcher getInstance(){
		return SingletonHandler.instance;
	}
	
	static class SingletonHandler{
		private static final PrvEventDispatcher instance=new PrvEventDispatcher();

		private SingletonHandler(){
		}
	}
	
	/**
	 * Null until monitor is called; while null, image requests are skipped.
	 */
	IPtrEventListener eventListener;
	
	public void monitor(IPtrEventListener callback){
		eventListener=callback;
	}
	
	public IPtrEventListener getEventListener(){
		return eventListener;
	}
	
	public interface IPtrEventListener {

		public void loadImage(ImageView imageview, String url);
		
		public void loadImage(ImageView imageview,String url,int width,int height);
		
		public void onScrollStarted();
		
		public void onScrollIdled();
		
	}
	
	
}
