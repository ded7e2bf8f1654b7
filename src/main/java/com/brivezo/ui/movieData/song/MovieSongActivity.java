/*
 * Lists the songs of the movie passed in the intent and ties the list to a background audio
 * player. onCreate builds the adapter and binds the player service. The connection stores the
 * service interface, which updatePlayUri uses to mark the current song after songs load or on a
 * resume that already has data. A broadcast receiver is bound to the adapter on resume and
 * unregistered on pause. The service is unbound on destroy or when the player reports that it
 * stopped.
 */
package com.brivezo.ui.movieData.song;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.brivezo.lib.media.audio.backend.BackendAudioReceiver;
import com.brivezo.lib.media.audio.backend.BackendPlayer;
import com.brivezo.lib.media.audio.backend.IBackendAudioService;
import com.brivezo.lib.media.audio.backend.IBackendPlayListener;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MovieSong;
import com.brivezo.net.Callback;
import com.brivezo.net.query.DataQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRListView;
import com.brivezo.ptr.R;
import com.brivezo.ui.common.CommonTitleActivity;

import java.util.List;

/**
 * Movie songs.
 */
public class MovieSongActivity extends CommonTitleActivity implements IBackendPlayListener, IOnRefreshListener {
	private MovieSongAdapter songAdapter;

	private PRListView lv;

	private BackendAudioReceiver audioReceiver;
	private BackendServiceConnection serviceConnection = new BackendServiceConnection();
	private IBackendAudioService audioService;

	private Movie movie;

	class BackendServiceConnection implements ServiceConnection {
		/**
		 * Guards unbindService so that it is called only after a connection was made.
		 */
		boolean isConnected;

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// audioService stays null until this runs, and until then updatePlayUri does nothing.
			audioService = IBackendAudioService.Stub.asInterface(service);
			isConnected = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			isConnected = false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_simple_ptr_lv);

		Intent intent = getIntent();
		movie = intent.getParcelableExtra("extra_movie");
		songAdapter = new MovieSongAdapter(mContext, movie);
		songAdapter.setIBackendPlayListener(this);

		initView();

		BackendPlayer.bind(this, serviceConnection);
	}

	@Override
	public void onResume() {
		super.onResume();

		// onPause unregisters the receiver and sets it to null, so each resume registers a new
		// one.
		bindReceiver();

		if (songAdapter.isEmpty()) {
			lv.showLoadingProgress();
			loadSongs();
		} else {
			// When songs are already shown, only the current play URI is refreshed.
			updatePlayUri();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		unregisterAudioReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		songAdapter.onDestroy();
		unbindBackendService();
	}

	private void initView() {
		lv = (PRListView) findById(R.id.lv);
		lv.setAdapter(songAdapter);
		lv.getSetting().setLoadingTip(com.brivezo.android.R.string.tip_loading_movie_songs);
		lv.getSetting().setNoDataLabel(com.brivezo.android.R.string.tip_no_movie_songs);
		lv.setIOnRefreshListener(this);
		lv.setBackgroundColor(Color.parseColor("#F5F5F5"));
	}

	private void bindReceiver() {
		// No receiver is registered while the activity is finishing.
		if (!isFinishing()) {
			if (audioReceiver == null) {
				audioReceiver = BackendPlayer.registerBackendReceiver(this);
			}
			audioReceiver.bindBackendAdapter(songAdapter);
		}
	}

	private void unregisterAudioReceiver() {
		if (audioReceiver != null) {
			unregisterReceiver(audioReceiver);
			audioReceiver = null;
		}
	}

	@Override
	public void onRefresh() {
		loadSongs();
	}

	@Override
	public void loadMore() {}

	private void loadSongs() {
		if (movie != null) {
			DataQuery.songs(mContext, movie.getMovieId(), new Callback<List<MovieSong>>() {
				@Override
				public void onSuccess(List<MovieSong> t, HttpResponse response) {
					ListViewHelper.handleResult(lv, songAdapter, t);
					// Runs after the list is filled, so the song that is playing now can be
					// marked.
					updatePlayUri();
				}
				@Override
				public void onFailure(int errorCode, String errorMessage, HttpResponse response) {
					ListViewHelper.handleResult(lv, songAdapter, null);
				}
			});
		}
	}

	private void updatePlayUri() {
		// Skips the update when the service is not connected or there are no songs. A
		// RemoteException is only logged.
		if (audioService != null && !songAdapter.isEmpty()) {
			try {
				songAdapter.setPlayUri(audioService.getPlayUri());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPlayStateChanged(byte state, int uriId, String playUri) {

	}
	@Override
	public void onPlaying(int state, int position, int duration) {

	}
	@Override
	public void onPlayServiceStopped() {
		// Releases the binding once the player service reports that it has stopped.
		unbindBackendService();
	}

	private void unbindBackendService() {
		// Any exception from unbindService is logged and not rethrown.
		if (serviceConnection.isConnected) {
			try {
				unbindService(serviceConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
