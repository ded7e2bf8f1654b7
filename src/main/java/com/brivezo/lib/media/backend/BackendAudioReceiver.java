/*
 * Turns the service's AUDIO_RECEIVER broadcasts into callbacks on two optional consumers. The
 * listener gets one method per state string. The adapter gets a coarser PlayState change, progress
 * ticks or a stop signal. onReceive reads the state and index, calls the listener first and then
 * the adapter. A consumer that was never set, or was set to null, is skipped.
 */
package com.brivezo.lib.media.backend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivezo.lib.media.PlayState;
import com.brivezo.log.Log;

public class BackendAudioReceiver extends BroadcastReceiver{
	private static final String TAG = "media.BackendAudioReceiver";

	/**
	 * Set through setIBackendPlayListener; each call replaces the previous one.
	 */
	private IBackendPlayListener listener;
	/**
	 * Set through bindBackendAdapter; it receives the PlayState mapping and progress built in
	 * onReceive.
	 */
	private IBackendPlayAdapter adapter;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action are ignored.
		if(!Audios.Action.AUDIO_RECEIVER.equals(intent.getAction())){
			return;
		}
		
		String state = intent.getStringExtra(Audios.Extra.AUDIO_STATE);
		// A missing index reads as 0. The service's STOP broadcast carries no index, but that
		// branch does not use it.
		int playIndex = intent.getIntExtra(Audios.Extra.CURRENT_INDEX, 0);
		Log.i(TAG, "------ onReceive: " + state);
		// STARTED maps to Buffering, and PREPARED below maps to Playing. The adapter therefore
		// shows buffering between those two broadcasts.
		if("com.brivezo.android.state.STARTED".equals(state)){
			Log.i(TAG, "------ onStarted");
			String uri = intent.getStringExtra(Audios.Extra.AUDIO_URI);
			if(listener != null){
				listener.onPlayStarted(playIndex, uri);
			}
			dispatchStateChanged(playIndex, PlayState.Buffering);
		}else if("com.brivezo.android.state.PREPARED".equals(state)){
			Log.i(TAG, "------ onPrepared");
			if(listener != null){
				listener.onPlayPrepared(playIndex);
			}
			dispatchStateChanged(playIndex, PlayState.Playing);
		}else if("com.brivezo.android.state.PAUSED".equals(state)){
			Log.i(TAG, "------ onPaused");
			if(listener != null){
				listener.onPlayPaused(playIndex);
			}
			dispatchStateChanged(playIndex, PlayState.Paused);
		}else if("com.brivezo.android.state.RESTART".equals(state)){
			Log.i(TAG, "------ onRestart");
			if(listener != null){
				listener.onPlayRestart(playIndex);
			}
			dispatchStateChanged(playIndex, PlayState.Playing);
		}else if("com.brivezo.android.state.COMPLETED".equals(state)){
			// COMPLETED and ERROR both map to PlayState.None, so the adapter cannot tell them
			// apart; only the listener gets the error code.
			Log.i(TAG, "------ onCompleted");
			if(listener != null){
				listener.onPlayCompleted(playIndex);
			}
			dispatchStateChanged(playIndex, PlayState.None);
		}else if("com.brivezo.android.state.ERROR".equals(state)){
			Log.w(TAG, "------ onError");
			if(listener != null){
				// Read only when a listener exists; a missing code reads as 0.
				int errorCode = intent.getIntExtra(Audios.Extra.ERROR_CODE, 0);
				listener.onPlayError(playIndex, errorCode);
			}
			dispatchStateChanged(playIndex, PlayState.None);
		}else if("com.brivezo.android.state.PLAYING".equals(state)){
			Log.i(TAG, "------ playing");
			// Position and duration default to 0 when absent. For example, the service's STATE
			// reply sends PLAYING without them, so the consumers receive 0 and 0.
			int currentPos = intent.getIntExtra(Audios.Extra.CURRENT_POSITION, 0);
			int duration = intent.getIntExtra(Audios.Extra.AUDIO_DURATION, 0);
			if(listener != null){
				listener.onPlaying(playIndex, currentPos, duration);
			}
			// Progress goes to onPlayProgress instead of a state change.
			dispatchProgress(playIndex, currentPos, duration);
		}else if("com.brivezo.android.state.STOP".equals(state)){
			Log.i(TAG, "------ stop");
			// The adapter hears about the stop before BackendPlayer.stop runs with this context.
			dispatchServiceStop();
			BackendPlayer.stop(context);
		}
		
	}
	
	private void dispatchServiceStop() {
		if(adapter != null){
			adapter.onPlayServiceStop();
		}
	}

	private void dispatchProgress(int currentIndex, int position, int duration) {
		if(adapter != null){
			adapter.onPlayProgress(currentIndex, position, duration);
		}
	}

	private void dispatchStateChanged(int currentIndex, PlayState state) {
		if(adapter != null){
			adapter.onPlayStateChanged(currentIndex, state);
		}
	}

	public void bindBackendAdapter(IBackendPlayAdapter adapter) {
		this.adapter = adapter;
	}
	
	public interface IBackendPlayListener{
		void onPlayStarted(int index, String uri);
		void onPlayError(int index, int errorCode);
		void onPlayPrepared(int index);
		void onPlayCompleted(int index);
		void onPlayPaused(int index);
		void onPlayRestart(int index);
		void onPlaying(int curIndex, int currentPos, int duration);
	}
	
	/**
	 * All methods are empty, so a subclass overrides only the callbacks it needs.
	 */
	public static class SimpleBackendPlayListener implements IBackendPlayListener{

		@Override
		public void onPlayStarted(int index, String uri) {
			
		}

		@Override
		public void onPlayError(int index, int errorCode) {
			
		}

		@Override
		public void onPlayPrepared(int index) {
			
		}

		@Override
		public void onPlayCompleted(int index) {
			
		}

		@Override
		public void onPlayPaused(int index) {
			
		}

		@Override
		public void onPlayRestart(int index) {
			
		}

		@Override
		public void onPlaying(int curIndex, int currentPos, int duration) {
			
		}
		
	}

	/**
	 * Coarser consumer: receives PlayState values mapped in onReceive, progress ticks, and the
	 * STOP signal.
	 */
	public interface IBackendPlayAdapter{
		void onPlayProgress(int index, int currPosition, int duration);
		void onPlayStateChanged(int index, PlayState state);
		void onPlayServiceStop();
	}
	
	public void setIBackendPlayListener(IBackendPlayListener listener) {
		this.listener = listener;
	}

}
