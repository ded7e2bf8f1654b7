/*
 * Lists one movie's songs. Each row shows the movie poster, song name, description, singer, and a
 * play control or spinner chosen from the BackendAdapterHelper's state for that position. The
 * first tap on a control converts every song into an Audio list and hands it to the helper; each
 * tap then asks the helper to play the tapped position. The helper reports back through the
 * IBackendPlayAdapter methods, which this adapter passes on to a listener set by its owner.
 * setPlayUri lets the owner point the helper at the row whose song file matches a uri that is
 * already playing.
 */
package com.brivezo.ui.movieData.song;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.lib.media.audio.Audio;
import com.brivezo.lib.media.audio.VoiceManager;
import com.brivezo.lib.media.audio.backend.BackendAdapterHelper;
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

class MovieSongAdapter extends AdapterBase<MovieSong> implements View.OnClickListener, IBackendPlayAdapter {
    /**
     * Keeps the per-position play state. It is built with this adapter as its callback target, so
     * state changes arrive in onPlayStateChanged, onPlaying and onPlayServiceStopped.
     */
    private final BackendAdapterHelper backendHelper;
    /**
     * Stays null until the first tap on a play control. After that it is reused for every later
     * tap.
     */
    private ArrayList<Audio> mAudios;
    /**
     * Supplies the poster shown on every row and the movie passed when songs are converted to
     * Audio.
     */
    private final Movie movie;

    MovieSongAdapter(Context context, Movie movie) {
        super(context);
        this.movie = movie;
        backendHelper = new BackendAdapterHelper(context, this);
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

        MovieSong song = getItem(position);
        bindSongView(holder, song, position);

        // Only the last row shows its divider; with 5 items, only position 4 shows it. Recycled
        // rows need both branches so a view that once was last doesn't keep its divider.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        return convertView;
    }

    private void bindSongView(ViewHolder holder, MovieSong song, int position) {
        holder.tvSongName.setText(song.getSongName());
        holder.tvSongType.setText(song.getSongDesc());
        // INVISIBLE rather than GONE, so the singer line keeps its space and rows stay the same
        // height.
        if (TextUtils.isEmpty(song.getSinger())) {
            holder.tvSingerName.setVisibility(View.INVISIBLE);
        } else {
            holder.tvSingerName.setVisibility(View.VISIBLE);
            holder.tvSingerName.setText(strings(R.string.song_singer_name, song.getSinger()));
        }

        // Every row shows the same poster, taken from the adapter's movie.
        String poster = ModelHelper.getMoviePoster(movie);
        loadImage(holder.ivPoster, poster);

        // The state decides the control: 3 shows the control with the pause selector, 2 hides it
        // and shows the progress bar, and any other value shows the play selector.
        byte playState = backendHelper.getPlayState(position);
        if (playState == 3) {
            holder.progressBar.setVisibility(View.GONE);
            holder.viewPlayState.setVisibility(View.VISIBLE);
            holder.viewPlayState.setBackgroundResource(R.drawable.selector_movie_song_pause);
        } else if (playState == 2) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.viewPlayState.setVisibility(View.GONE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.viewPlayState.setVisibility(View.VISIBLE);
            holder.viewPlayState.setBackgroundResource(R.drawable.selector_movie_song_play);
        }

        // Stores the row position under the core module's first id so the shared click handler can
        // tell which row was tapped.
        holder.viewPlayState.setTag(com.brivezo.core.R.id.first, position);
        holder.viewPlayState.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // If there are no items the built list is null, so mAudios stays null and the next tap
        // builds it again.
        if (mAudios == null) {
            mAudios = buildAudioList();
            backendHelper.setPlayAudios(mAudios);
        }

        // Reads back the position stored in bindSongView and asks the helper to play that index.
        int position = (Integer) v.getTag(com.brivezo.core.R.id.first);
        backendHelper.play(position);
    }

    /**
     * For a non-empty uri, the scan finds the first item whose song file equals the uri and marks
     * that position as playing. If nothing matches, the state is left unchanged. A null or empty
     * uri resets the helper's state.
     */
    void setPlayUri(String playUri) {
        if (!TextUtils.isEmpty(playUri)) {
            int count = getCount();
            for (int i = 0; i < count; i++) {
                MovieSong song = getItem(i);
                if (null == song) {
                    continue;
                }
                if (song.getSongFile().equals(playUri)) {
                    backendHelper.notifyPlayingState(i);
                    return;
                }
            }
        } else {
            backendHelper.resetState();
        }
    }

    private ArrayList<Audio> buildAudioList() {
        // Returns null for an empty adapter, not an empty list.
        ArrayList<Audio> list = null;
        if (getCount() > 0) {
            list = new ArrayList<>();
            for (MovieSong song : data) {
                // Songs that convert to null are skipped, so the list can be shorter than the
                // data.
                Audio audio = ModelHelper.convertFromMovieSong(movie, song);
                if (audio != null) {
                    list.add(audio);
                }
            }
        }

        return list;
    }

    void setIBackendPlayListener(IBackendPlayListener listener) {
        // Stores the listener in backendListener, which is declared with the interface methods
        // below. Passing null stops the forwarding.
        backendListener = listener;
    }

    void onDestroy() {
        // Calls VoiceManager.resetPromptVolumeLow with the adapter's context. It has no other
        // effect on the adapter.
        VoiceManager.resetPromptVolumeLow(mContext);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Implementation of IBackendPlayAdapter
    ///////////////////////////////////////////////////////////////////////////
    private IBackendPlayListener backendListener;

    @Override
    public BackendAdapterHelper getBackendHelper() {
        return backendHelper;
    }

    @Override
    public void onPlayStateChanged(byte playState, int position, String playUri) {
        // Only state 3 can trigger the low-volume toast, and only when
        // VoiceManager.shouldPromptVolumeLow agrees. Every state change is still forwarded below.
        if (playState == 3) {
            if (VoiceManager.shouldPromptVolumeLow(mContext)) {
                ToastUtil.showShort(mContext, R.string.msg_volume_setting_low);
            }
        }

        if (backendListener != null) {
            backendListener.onPlayStateChanged(playState, position, playUri);
        }
    }

    @Override
    public void onPlaying(int position, int currentPosition, int bufferedPercent) {
        // Progress updates are dropped when no listener is set.
        if (backendListener != null) {
            backendListener.onPlaying(position, currentPosition, bufferedPercent);
        }
    }

    @Override
    public void onPlayServiceStopped() {
        // Forwarded only when a listener is set.
        if (backendListener != null) {
            backendListener.onPlayServiceStopped();
        }
    }

    static class ViewHolder {
        @BindView(R.id.iv_poster)
        ImageView ivPoster;
        @BindView(R.id.view_play_state)
        View viewPlayState;
        @BindView(com.brivezo.core.R.id.progress_bar)
        ProgressBar progressBar;
        @BindView(R.id.tv_song_name)
        TextView tvSongName;
        @BindView(R.id.tv_song_type)
        TextView tvSongType;
        @BindView(R.id.tv_singer_name)
        TextView tvSingerName;
        @BindView(R.id.divider)
        View divider;

        ViewHolder(View view) {
            // Fills the annotated fields from the row view through the matching binding class. A
            // missing view id throws here, while the row is inflated.
            ButterKnife.bind(this, view);
        }
    }
}
