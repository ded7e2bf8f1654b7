/*
 * Callbacks for background playback: a state change with index and URL, a progress tick with
 * position and duration, and service shutdown. SimpleBackendPlayListener implements all three as
 * no-ops, so subclasses override only what they need.
 */
package com.brivezo.lib.media.audio.backend;

public interface IBackendPlayListener {
	
	/**
	 * 音频播放状态发生改变
	 */
	public void onPlayStateChanged(byte playState, int playIndex, String playUrl);

	/**
	 * 正在播放
	 */
	public void onPlaying(int playIndex, int current, int duration);

	
	/**
	 * 后台播放服务被停止
	 */
	void onPlayServiceStopped();

	
	class SimpleBackendPlayListener implements IBackendPlayListener {

		@Override
		public void onPlayStateChanged(byte playState, int playIndex, String playUrl) {
		
		}

		@Override
		public void onPlaying(int playIndex, int current, int duration) {
			
		}

		@Override
		public void onPlayServiceStopped() {
			
		}
	}
}
