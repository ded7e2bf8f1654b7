/*
 * Builds a movie's media strip as a RecyclerView list: an optional trailer cell, then an optional
 * music cell, then one photo cell per gallery entry. Positions are not stored. getItemCount,
 * getItemViewType and galleryIndexOf each recompute the layout from the current MovieMedia, so a
 * position maps to a gallery index by subtracting the cells in front of it. Each bound cell
 * carries its view type in a tag, and photo cells also carry their position. onClick turns those
 * tags back into calls on IAdapterMovieMediaListener, which also supplies the music play state at
 * bind time.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.model.movie.PhotoGallery;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MovieMedia;
import com.brivezo.ptr.adapter.AdapterRecyclerBase;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.ProgressBar;

import java.util.List;

public class AdapterMovieMedia extends AdapterRecyclerBase<PhotoGallery> implements View.OnClickListener {

	/**
	 * Callbacks for the three cell kinds. onClickGallery receives the gallery entry and its index
	 * within the gallery list, not the adapter position.
	 */
	interface IAdapterMovieMediaListener {
		void onClickVideo();
		void onClickAudio();
		void onClickGallery(PhotoGallery gallery, int index);

		/**
		 * Queried on each music-cell bind: 2 shows the progress bar, and any other value shows the
		 * play icon.
		 */
		byte getPlayState();
	}

	private IAdapterMovieMediaListener listener;
	private MovieMedia media;
	private Movie movie;

	AdapterMovieMedia(Context context) {
		super(context);
	}

	public void setMovie(Movie movie) {
		this.movie = movie;
	}

	@Override
	public int getItemCount() {
		// With no media the count is 0; with a trailer, music and 4 photos it is 6.
		int count = 0;
		if (hasTrailer()) {
			count++;
		}

		if (hasMusic()) {
			count++;
		}

		if (hasGallery()) {
			count += CollectionUtil.size(media.getGalleryList());
		}

		return count;
	}

	@Override
	public int getItemViewType(int position) {
		boolean trailer = hasTrailer();
		boolean music = hasMusic();

		// Types are 0 for trailer, 1 for music and 2 for photo. Position 0 is the trailer if
		// present, else music, else a photo. Position 1 is music only when both trailer and music
		// exist, and every later position is a photo.
		if (position == 0) {
			if (trailer) {
				return 0;
			} else if (music) {
				return 1;
			} else {
				return 2;
			}
		} else if (position == 1) {
			if (music && trailer) {
				return 1;
			} else {
				return 2;
			}
		} else {
			return 2;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		View view;
		// The type from getItemViewType decides the holder class, and onBindViewHolder casts back
		// using the same type.
		if (viewType == 0) {
			view = View.inflate(mContext, R.layout.adapter_movie_media_trailer, null);
			holder = new TrailerHolder(view);
		} else if (viewType == 1) {
			view = View.inflate(mContext, R.layout.adapter_movie_media_music, null);
			holder = new MusicHolder(view);
		} else {
			view = ViewUtil.inflate(mContext, R.layout.adapter_movie_media_photo);
			holder = new PhotoHolder(view);
		}
		return holder;
	}

	@Override
	protected void onBindViewHolder(RecyclerView.ViewHolder holder, PhotoGallery photo, int position) {
		// Recomputes the type from the current media rather than asking the holder, so it must
		// agree with getItemViewType.
		int type = getItemViewType(position);
		if (type == 0) {
			TrailerHolder trailerHolder = (TrailerHolder) holder;
			loadImage(trailerHolder.image, getTrailerCoverUrl());

			trailerHolder.itemView.setTag(com.brivezo.core.R.id.first, type);
			trailerHolder.itemView.setOnClickListener(this);
		} else if (type == 1) {
			MusicHolder musicHolder = (MusicHolder) holder;
			// Without a listener, the icon and progress bar keep whatever visibility a recycled
			// holder already had.
			if (listener != null) {
				byte playState = listener.getPlayState();
				if (playState == 3) {
					musicHolder.playIcon.setVisibility(View.VISIBLE);
					musicHolder.progressBar.setVisibility(View.GONE);
				} else if (playState == 2) {
					musicHolder.playIcon.setVisibility(View.GONE);
					musicHolder.progressBar.setVisibility(View.VISIBLE);
				} else {
					musicHolder.playIcon.setVisibility(View.VISIBLE);
					musicHolder.progressBar.setVisibility(View.GONE);
				}
			}
			// The music cell shows the movie poster, so setMovie must run before binding for an
			// image to appear.
			if (movie != null) {
				loadImage(musicHolder.image, ModelHelper.getMoviePoster(movie));
			}
			musicHolder.itemView.setTag(com.brivezo.core.R.id.first, type);
			musicHolder.itemView.setOnClickListener(this);
		} else {
			PhotoHolder photoHolder = (PhotoHolder) holder;
			int realIndex = galleryIndexOf(position);
			List<PhotoGallery> galleries = media.getGalleryList();
			// Loading is skipped when the computed index lies past the end of the gallery list.
			if (realIndex < CollectionUtil.size(galleries)) {
				PhotoGallery gallery = galleries.get(realIndex);
				loadImage(photoHolder.image, gallery.getImageSmall());
			}

			photoHolder.itemView.setTag(com.brivezo.core.R.id.first, type);
			// Tags the adapter position, not the gallery index; onClick converts it again with
			// galleryIndexOf.
			photoHolder.itemView.setTag(com.brivezo.core.R.id.second, position);
			photoHolder.itemView.setOnClickListener(this);
		}
	}

	private String getTrailerCoverUrl() {
		String url = null;
		if (hasTrailer()) {
			url = media.getTrailer().getTrailer().getTrailerCover();
		}

		// Falls back to the movie poster when there is no trailer or its cover URL is empty.
		return TextUtil.isEmpty(url) ? ModelHelper.getMoviePoster(movie) : url;
	}

	private boolean hasTrailer() {
		// A trailer needs the media, its trailer wrapper and the inner trailer all non-null;
		// hasMusic applies the same test to the song.
		return !(media == null || media.getTrailer() == null || media.getTrailer().getTrailer() == null);
	}

	private boolean hasMusic() {
		return !(media == null || media.getSong() == null || media.getSong().getTrailer() == null);
	}

	private boolean hasGallery() {
		return media != null && CollectionUtil.size(media.getGalleryList()) > 0;
	}

	/**
	 * Notifying is needed because the count and view types derive from media, so every cell is
	 * rebound.
	 */
	void setMedia(@NonNull MovieMedia media) {
		this.media = media;
		notifyDataSetChanged();
	}

	void setListener(IAdapterMovieMediaListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener == null) {
			return;
		}

		// The tag was stored as an Integer in onBindViewHolder and is unboxed here.
		int type = (int) v.getTag(com.brivezo.core.R.id.first);

		if (type == 0) {
			listener.onClickVideo();
		} else if (type == 1) {
			listener.onClickAudio();
		} else if (type == 2) {
			int position = (int) v.getTag(com.brivezo.core.R.id.second);
			int realIndex = galleryIndexOf(position);
			List<PhotoGallery> galleries = media.getGalleryList();

			listener.onClickGallery(galleries.get(realIndex), realIndex);
		}
	}

	/**
	 * Subtracts one for each cell in front of the photos. With trailer and music present, position
	 * 4 gives gallery index 2; with only music, position 4 gives 3.
	 */
	private int galleryIndexOf(int position) {
		int realIndex = position;
		if (hasMusic()) realIndex--;
		if (hasTrailer()) realIndex--;
		return realIndex;
	}

	static class PhotoHolder extends RecyclerView.ViewHolder {
		@Bind(R.id.iv)
		ImageView image;

		PhotoHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}

	}
	static class TrailerHolder extends RecyclerView.ViewHolder {
		@Bind(R.id.iv)
		ImageView image;

		TrailerHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}

	}
	static class MusicHolder extends RecyclerView.ViewHolder {
		@Bind(R.id.iv)
		ImageView image;
		@Bind(R.id.iv_play)
		ImageView playIcon;

		@Bind(com.brivezo.core.R.id.progress_bar)
		ProgressBar progressBar;

		MusicHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}
	}
}
