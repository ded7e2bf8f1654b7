/*
 * Lays out a movie's media as one RecyclerView list: an optional trailer row, then an optional
 * music row, then one row per gallery photo. The row count, each row's view type and each photo's
 * index are all derived from the current MovieMedia, so setMovieMedia must be called before any
 * rows appear. While binding, each row's type, and for photos its adapter position, is stored as a
 * view tag. The single click handler reads those tags back and forwards the click to the
 * registered listener.
 */
package com.brivezo.ui.purchase.movieDetail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MovieMedia;
import com.brivezo.model.movie.PhotoGallery;
import com.brivezo.ptr.adapter.AdapterRecyclerBase;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.ProgressBar;

import java.util.List;

/**
 * 影片媒体（预告片、音频、图片）adapter. <br/>
 */
class MovieMediaAdapter extends AdapterRecyclerBase<PhotoGallery> implements
        View.OnClickListener {
    /**
     * Holds the poster source for the music row and the fallback trailer cover. It may be null.
     */
    private Movie movie;

    /**
     * Implemented by the host screen. getPlayState decides whether the music row shows its play
     * icon or the loading progress.
     */
    interface IAdapterMovieMediaListener {
        // 点击预告片
        void onClickVideo();

        // 点击音频
        void onClickAudio();

        // 点击图片
        void onClickGallery(PhotoGallery gallery, int position);

        // 播放状态
        byte getPlayState();
    }

    private IAdapterMovieMediaListener listener;

    /**
     * Stays null until setMovieMedia is called. While it is null the adapter reports zero rows.
     */
    private MovieMedia movieMedia;

    MovieMediaAdapter(Context context) {
        super(context);
    }

    /**
     * Does not refresh the list; the new poster is only read the next time a row is bound.
     */
    public void setMovie(Movie movie) {
        this.movie = movie;
    }

    /**
     * Example: with a trailer, a song and 5 gallery photos the count is 1 + 1 + 5 = 7; with no
     * media set it is 0.
     */
    @Override
    public int getItemCount() {
        int trailersSize = hasTrailer() ? 1 : 0;
        int audiosSize = hasMovieSong() ? 1 : 0;
        int imagesSize = hasGallery() ? CollectionUtil.size(movieMedia.getGalleryList()) : 0;

        return trailersSize + audiosSize + imagesSize;
    }

    /**
     * Type 0 is trailer, 1 is music, 2 is photo. With a trailer and a song, position 0 gives 0,
     * position 1 gives 1, and position 2 and later give 2. With only a song, position 0 gives 1
     * and position 1 gives 2. With neither, every position gives 2.
     */
    @Override
    public int getItemViewType(int position) {
        boolean hasTrailer = hasTrailer();
        boolean hasMovieSong = hasMovieSong();

        if (position == 0) {
            if (hasTrailer) {
                return 0;
            } else if (hasMovieSong) {
                return 1;
            }
        } else if (position == 1) {
            if (hasMovieSong && hasTrailer) {
                return 1;
            }
        }

        return 2;
    }

    /**
     * Types other than 0 and 1 fall through to the photo row, matching getItemViewType's default.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            // 预告片
            View v = View.inflate(mContext, R.layout.adapter_movie_media_trailer, null);
            holder = new TrailerHolder(v);
        } else if (viewType == 1) {
            // 音频
            View v = View.inflate(mContext, R.layout.adapter_movie_media_music, null);
            holder = new MusicHolder(v);
        } else {
            // 图片
            View v = ViewUtil.inflate(mContext, R.layout.adapter_movie_media_photo);
            holder = new PhotoHolder(v);
        }

        return holder;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, PhotoGallery item, int position) {
        int itemViewType = getItemViewType(position);

        if (itemViewType == 0) {
            // 预告片
            TrailerHolder viewHolder = (TrailerHolder) holder;
            loadImage(viewHolder.iv, getTrailerCover());

            // The first tag stores the row type so onClick can tell which kind of row was tapped.
            viewHolder.itemView.setTag(com.brivezo.core.R.id.first, 0);
            viewHolder.itemView.setOnClickListener(this);

        } else if (itemViewType == 1) {
            // 音频
            MusicHolder viewHolder = (MusicHolder) holder;
            if (null != listener) {
                // 状态为2时显示加载进度，其余显示播放按钮
                byte playState = listener.getPlayState();
                // States 3 and any unlisted state both show the play icon; only state 2 shows the
                // progress bar. With no listener set, the visibility stays as the recycled view
                // last had it.
                if (playState == 3) {
                    viewHolder.ivPlay.setVisibility(View.VISIBLE);
                    viewHolder.progressBar.setVisibility(View.GONE);
                } else if (playState == 2) {
                    viewHolder.ivPlay.setVisibility(View.GONE);
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivPlay.setVisibility(View.VISIBLE);
                    viewHolder.progressBar.setVisibility(View.GONE);
                }
            }
            // With no movie set, the music row keeps whatever image the recycled view already had.
            if (null != movie) {
                loadImage(viewHolder.iv, ModelHelper.getMoviePoster(movie));
            }

            viewHolder.itemView.setTag(com.brivezo.core.R.id.first, 1);
            viewHolder.itemView.setOnClickListener(this);

        } else {
            // 图片
            PhotoHolder viewHolder = (PhotoHolder) holder;

            // 图片索引
            int galleryIndex = toGalleryIndex(position);
            List<PhotoGallery> galleryList = movieMedia.getGalleryList();
            // The bound check skips loading when the position maps past the end of the gallery
            // list.
            if (galleryIndex < CollectionUtil.size(galleryList)) {
                PhotoGallery gallery = galleryList.get(galleryIndex);
                loadImage(viewHolder.iv, gallery.getImageSmall());
            }

            viewHolder.itemView.setTag(com.brivezo.core.R.id.first, 2);
            // The raw adapter position is stored instead of the gallery index, and onClick
            // converts it again when the row is tapped.
            viewHolder.itemView.setTag(com.brivezo.core.R.id.second, position);
            viewHolder.itemView.setOnClickListener(this);
        }
    }

    /**
     * Returns the trailer's own cover when one exists and is non-empty; otherwise it falls back to
     * the movie poster.
     */
    private String getTrailerCover() {
        String cover = null;
        if (hasTrailer()) {
            cover = movieMedia.getTrailer().getTrailer().getTrailerCover();
        }

        // 如果trailer封面为空，取电影海报
        if (TextUtil.isEmpty(cover)) {
            cover = ModelHelper.getMoviePoster(movie);
        }

        return cover;
    }

    /**
     * Requires both the trailer wrapper and its inner trailer to be present; a wrapper with no
     * inner trailer counts as no trailer.
     */
    private boolean hasTrailer() {
        return null != movieMedia
                && null != movieMedia.getTrailer()
                && null != movieMedia.getTrailer().getTrailer();
    }

    /**
     * The song is checked through its getTrailer value, so a song whose inner value is null is
     * treated as absent.
     */
    private boolean hasMovieSong() {
        return null != movieMedia
                && null != movieMedia.getSong()
                && null != movieMedia.getSong().getTrailer();
    }

    private boolean hasGallery() {
        return null != movieMedia
                && CollectionUtil.size(movieMedia.getGalleryList()) > 0;
    }

    /**
     * notifyDataSetChanged is required because the row count and every row's type depend on this
     * object.
     */
    void setMovieMedia(@NonNull MovieMedia movieMedia) {
        this.movieMedia = movieMedia;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (null != listener) {
            // The tag was set in onBindViewHolder. Its unboxing assumes every clickable row was
            // bound by this adapter.
            int type = (Integer) v.getTag(com.brivezo.core.R.id.first);
            if (type == 0) {
                listener.onClickVideo();

            } else if (type == 1) {
                listener.onClickAudio();

            } else if (type == 2) {
                // 点击图片
                Integer position = (Integer) v.getTag(com.brivezo.core.R.id.second);
                // Converts the stored adapter position back into an index into the gallery list.
                // That index is also what the listener receives.
                int imgIndex = toGalleryIndex(position);
                List<PhotoGallery> galleryList = movieMedia.getGalleryList();
                PhotoGallery photoGallery = galleryList.get(imgIndex);

                listener.onClickGallery(photoGallery, imgIndex);
            }
        }
    }

    /**
     * Subtracts one slot for each leading row that is present. Example: with a trailer and a song,
     * position 3 maps to gallery index 1.
     */
    private int toGalleryIndex(int position) {
        int musicOffset = hasMovieSong() ? 1 : 0;
        int trailerOffset = hasTrailer() ? 1 : 0;

        return position - musicOffset - trailerOffset;
    }

    void setListener(IAdapterMovieMediaListener listener) {
        this.listener = listener;
    }

    static class TrailerHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv)
        ImageView iv;

        TrailerHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    static class MusicHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv)
        ImageView iv;
        @BindView(com.brivezo.core.R.id.progress_bar)
        ProgressBar progressBar;
        @BindView(R.id.iv_play)
        ImageView ivPlay;

        MusicHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv)
        ImageView iv;

        PhotoHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
