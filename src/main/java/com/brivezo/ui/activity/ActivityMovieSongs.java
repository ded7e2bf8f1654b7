/*
 * Shows a movie's song list and keeps it in step with a background audio player service. onCreate
 * binds to the service; onResume registers a broadcast receiver attached to the song adapter, and
 * onPause removes it. Songs are fetched when the adapter is empty; after a load or a later resume,
 * the adapter is told which URI the service is playing so it can mark that song. The connection
 * object records whether it is connected, and unbinding happens on destroy or when the adapter
 * reports that the play service stopped.
 */
package com.brivezo.ui.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.brivezo.adapter.AdapterMovieSong;
import com.brivezo.lib.media.audio.backend.BackendAudioReceiver;
import com.brivezo.lib.media.audio.backend.BackendPlayer;
import com.brivezo.lib.media.audio.backend.IBackendAudioService;
import com.brivezo.lib.media.audio.backend.IBackendPlayListener;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MovieSong;
import com.brivezo.net.query.DataQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRListView;
import com.brivezo.ptr.R;

import java.util.List;

public class ActivityMovieSongs extends ActivityBaseCommonTitle 
		implements IBackendPlayListener, IOnRefreshListener {

	private PRListView listView;
	private Movie movie;
	private AdapterMovieSong songAdapter;
	
	private IBackendAudioService audioService;
	private BackendAudioReceiver receiver;
	
	@Override
	public void onPlayStateChanged(byte state, int index, String playUri) {
		// Do nothing
	}
	
	@Override
	public void onPlaying(int index, int current, int total) {
		// Do nothing
	}
	
	@Override
	public void onPlayServiceStopped() {
		// The adapter reports this through the listener set in onCreate, and the binding is
		// released since the service is gone.
		unbindBackendService();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_simple_ptr_lv);
		
		movie = getIntent().getParcelableExtra("extra_movie");
		songAdapter = new AdapterMovieSong(mContext, movie);
		songAdapter.setIBackendPlayListener(this);
		
		initViews();
		
		// serviceConnection is set by a field initializer, so it exists before onCreate;
		// audioService stays null until onServiceConnected arrives later.
		BackendPlayer.bind(this, serviceConnection);
	}
	
	private void initViews(){
		listView = (PRListView) findById(R.id.lv);
		listView.setAdapter(songAdapter);
		listView.getSetting().setLoadingTip(com.brivezo.android.R.string.tip_loading_movie_songs);
		listView.getSetting().setNoDataLabel(com.brivezo.android.R.string.tip_no_movie_songs);
		listView.setIOnRefreshListener(this);
		listView.setBackgroundColor(Color.parseColor("#F5F5F5"));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		registerReceiver();
		
		// An empty adapter loads songs; otherwise only the playing marker is refreshed, since
		// playback may have changed while the screen was away.
		if(songAdapter.isEmpty()){
			listView.showLoadingProgress();
			loadSongs();
		} else {
			// 检查当前播放歌曲
			updatePlayUri();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		songAdapter.onDestory();
		unbindBackendService();
	}
	
	@Override
	public void onRefresh() {
		loadSongs();
	}
	
	@Override
	public void loadMore() {
		// Do nothing
	}
	
	private void registerReceiver(){
		// A receiver is created only when none is held; onPause drops it, so each resume registers
		// a fresh one and attaches it to the adapter.
		if(!isFinishing()){
			if(null == receiver){
				receiver = BackendPlayer.registerBackendReceiver(this);
			}
			receiver.bindBackendAdapter(songAdapter);
		}
	}
	
	private void unregisterReceiver(){
		if(null != receiver){
			// This calls the Activity overload that takes the receiver, not this no-argument
			// method.
			unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	private void loadSongs(){
		// Without a movie extra no request is made.
		if(null != movie){
			DataQuery.songs(mContext, movie.getMovieId(), new com.brivezo.net.Callback<List<MovieSong>>() {
				@Override
				public void onSuccess(List<MovieSong> result, HttpResponse response) {
					ListViewHelper.handleResult(listView, songAdapter, result);
					// Song rows exist only after a load, so the playing marker is set here as well
					// as on resume.
					updatePlayUri();
				}
				@Override
				public void onFailure(int code, String message,
						HttpResponse response) {
					ListViewHelper.handleResult(listView, songAdapter, null);
				}
			});
		}
	}
	
	private void updatePlayUri(){
		// Needs both a connected service and loaded rows; if the service connects after the songs
		// load, the marker waits for the next resume.
		if(null != audioService && !songAdapter.isEmpty()){
			try {
				songAdapter.setPlayUri(audioService.getPlayUri());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void unbindBackendService(){
		// Exceptions from unbindService are printed rather than thrown, so teardown carries on.
		if(serviceConnection.connected){
			try{
				unbindService(serviceConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected boolean isSwipeBackEnable() {
		return true;
	}
	
	class BackendServiceConnection implements ServiceConnection{
		/**
		 * Set on connect and cleared on disconnect; unbindBackendService checks it before
		 * unbinding.
		 */
		boolean connected;
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			audioService = IBackendAudioService.Stub.asInterface(service);
			connected = true;
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			connected = false;
		}
	}
	
	private BackendServiceConnection serviceConnection = new BackendServiceConnection();
}
