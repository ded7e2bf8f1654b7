/*
 * Shows a movie's songs as list rows and lets each one be played through a background player.
 * getView recycles rows through a ViewHolder. bindSong fills in the texts and the poster, then
 * shows a play icon, a pause icon or a spinner from the state BackendAdapterHelper keeps for that
 * position. The first tap on a play button turns the songs into Audio items, gives them to the
 * helper and plays that position. The helper reports back through the IBackendPlayAdapter methods,
 * which warn about low volume and pass events on to an optional listener.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.core.ImageSizeHelper;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.lib.media.audio.Audio;
import com.brivezo.lib.media.audio.VoiceManager;
import com.brivezo.lib.media.audio.backend.BackendAdapterHelper;
import com.brivezo.lib.media.audio.backend.BackendPlayer;
import com.brivezo.lib.media.audio.backend.IBackendPlayAdapter;
import com.brivezo.lib.media.audio.backend.IBackendPlayListener;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MovieSong;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.ProgressBar;

import java.util.ArrayList;

/**
 * <p>电影歌曲列表的Adapter。</p>
 */

public class AdapterMovieSong extends AdapterBase<MovieSong> implements
		View.OnClickListener, IBackendPlayAdapter {

	private final Movie movie;
	/**
	 * Built with this adapter as its callback, so player events come back into onPlayStateChanged,
	 * onPlaying and onPlayServiceStopped.
	 */
	private final BackendAdapterHelper backendHelper;

	private final ImageSize posterSize;
	/**
	 * Stays null until the first play tap, then holds the list handed to the helper, so later taps
	 * reuse it even if the data changes.
	 */
	private ArrayList<Audio> audios;

	private IBackendPlayListener playListener;
	private IOnShareMusicListener shareListener;

	public AdapterMovieSong(Context context, Movie movie) {
		super(context);

		this.movie = movie;
		this.posterSize = ImageSizeHelper.createSongPosterSize(context);

		this.backendHelper = new BackendAdapterHelper(context, this);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = ViewUtil.inflate(mContext, R.layout.adapter_movie_songs);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		bindSong(holder, getItem(position), position);
		// Only the last row shows its divider; the GONE branch matters because a recycled view may
		// have been the last row before.
		if(position == getCount() - 1) {
			holder.divider.setVisibility(View.VISIBLE);
		}else {
			holder.divider.setVisibility(View.GONE);
		}

		return convertView;
	}

	private void bindSong(ViewHolder holder, MovieSong song, int position) {
		holder.tvSongName.setText(song.getSongName());
		// With a share listener, tapping the song's name shares it.
		if (shareListener != null) {
			// The song is kept on the view's tag so that the one shared click listener can find
			// it; rows bound while no share listener is set get no click handler.
			holder.tvSongName.setTag(com.brivezo.core.R.id.first, song);
			holder.tvSongName.setOnClickListener(shareClickListener);
		}
		holder.tvSongType.setText(song.getSongDesc());
		// An empty singer hides the text with INVISIBLE, keeping its space so the row layout
		// doesn't shift.
		if(TextUtils.isEmpty(song.getSinger())) {
			holder.tvSingerName.setVisibility(View.INVISIBLE);
		}else {
			holder.tvSingerName.setVisibility(View.VISIBLE);
			holder.tvSingerName.setText(strings(R.string.song_singer_name, song.getSinger()));
		}

		String poster = ModelHelper.getMoviePoster(movie);
		loadImage(holder.ivPoster, poster, posterSize.width, posterSize.height);

		// 3: 播放中, 2: 准备中
		byte playState = backendHelper.getPlayState(position);
		if(playState == 3) {
			holder.progressBar.setVisibility(View.GONE);
			holder.viewPlayState.setVisibility(View.VISIBLE);
			holder.viewPlayState.setBackgroundResource(R.drawable.selector_media_pause_blue);
		}else if(playState == 2) {
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.viewPlayState.setVisibility(View.GONE);
		}else {
			// Any state other than 3 or 2 shows the play icon with no spinner.
			holder.progressBar.setVisibility(View.GONE);
			holder.viewPlayState.setVisibility(View.VISIBLE);
			holder.viewPlayState.setBackgroundResource(R.drawable.selector_media_play_blue);
		}

		// The position tag tells the single onClick handler which song to play.
		holder.viewPlayState.setTag(com.brivezo.core.R.id.first, position);
		holder.viewPlayState.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.view_play_state:
				// buildAudioList returns null when there are no songs, so audios then stays null
				// and is built again on the next tap.
				if(audios == null) {
					audios = buildAudioList();
					backendHelper.setPlayAudios(audios);
				}
				int position = (Integer) v.getTag(com.brivezo.core.R.id.first);
				backendHelper.play(position);

				break;
		}
	}

	/**
	 * 根据播放文件url更新列表的播放状态
	 * @param uri
	 *            播放文件url
	 */
	public void setPlayUri(String uri) {
		// For a non-empty uri, the first song whose file equals it is marked as playing and the
		// loop stops; if none match, nothing changes. An empty or null uri resets the play state
		// instead.
		if(!TextUtils.isEmpty(uri)) {
			int count = getCount();
			for (int i = 0; i < count; i++) {
				MovieSong song = getItem(i);
				if (song != null && song.getSongFile().equals(uri)) {
					backendHelper.notifyPlayingState(i);
					return;
				}
			}
		}else {
			backendHelper.resetState();
		}
	}

	private ArrayList<Audio> buildAudioList() {
		ArrayList<Audio> list = null;
		if(getCount() > 0) {
			list = new ArrayList<>();

			// Songs that ModelHelper can't convert are skipped, so the list can be shorter than
			// the data.
			for (MovieSong song : data) {
				Audio audio = ModelHelper.convertFromMovieSong(movie, song);
				if(audio != null) {
					list.add(audio);
				}
			}
		}

		return list;
	}


	/** 分享歌曲的监听 */
	public interface IOnShareMusicListener {
		void onShareMusic(MovieSong movieSong);
	}

	public void setIOnShareMusicListener(IOnShareMusicListener listener) {
		this.shareListener = listener;
	}

	private final View.OnClickListener shareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The song comes from the tag set in bindSong.
			shareListener.onShareMusic((MovieSong) v.getTag(com.brivezo.core.R.id.first));
		}
	};

	/** 停止播放 */
	public void stopPlay() {
		// Stops the player through the context rather than through backendHelper.
		BackendPlayer.stop(mContext);
	}

	public void setIBackendPlayListener(IBackendPlayListener listener){
		this.playListener = listener;
	}

	/**界面销毁时必须调用此方法*/
	public void onDestory(){
		VoiceManager.resetPromptVolumeLow(mContext);
	}

	/***********************************************************************
	 * 				Implements for over interfaces...
	 */

	@Override
	public BackendAdapterHelper getBackendHelper() {
		return backendHelper;
	}

	@Override
	public void onPlayStateChanged(byte state, int position, String url) {
		// State 3 is playing; only then is the low-volume check made, before the state is passed
		// on.
		if(state == 3){
			if(VoiceManager.shouldPromptVolumeLow(mContext)){
				ToastUtil.showShort(mContext, R.string.msg_volume_setting_low);
			}
		}

		if(playListener != null){
			playListener.onPlayStateChanged(state, position, url);
		}
	}

	@Override
	public void onPlaying(int position, int duration, int currentTime) {
		if(playListener != null){
			playListener.onPlaying(position, duration, currentTime);
		}
	}

	@Override
	public void onPlayServiceStopped() {
		if(playListener != null){
			playListener.onPlayServiceStopped();
		}
	}

	static class ViewHolder{
		@Bind(R.id.iv_poster) ImageView ivPoster;
		@Bind(R.id.view_play_state) View viewPlayState;
		@Bind(com.brivezo.core.R.id.progress_bar) ProgressBar progressBar;
		@Bind(R.id.tv_song_name) TextView tvSongName;
		@Bind(R.id.tv_song_type) TextView tvSongType;
		@Bind(R.id.tv_singer_name) TextView tvSingerName;
		@Bind(R.id.divider) View divider;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
