/*
 * Shows movies as poster rows with a checkbox that marks at most one selected movie, and forwards
 * poster taps to an optional listener. The adapter holds the selection: setSelectedMovie stores it
 * and rebinds every row, and each bind checks the box by comparing the row's movie with it through
 * equals. A tap does not change the selection, so whoever receives the tap must call
 * setSelectedMovie for the checkbox to move.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.brivezo.core.ImageSizeHelper;
import com.brivezo.core.R;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.ptr.adapter.AdapterRecyclerBase;

public class AdapterRecyclerDatemovie extends AdapterRecyclerBase<Movie> implements View.OnClickListener {

    private IOnClickMovieListener movieListener;
    /**
     * Null means no row is checked. It keeps its value until setSelectedMovie replaces it.
     */
    private Movie selectedMovie;
    /**
     * Computed once from the context in the constructor and reused for every poster load.
     */
    private final ImageSize posterSize;

    public AdapterRecyclerDatemovie(Context context) {
        super(context);

        posterSize = ImageSizeHelper.createMoviePosterVerticalSize(context);
    }

    public void setSelectedMovie(Movie movie) {
        this.selectedMovie = movie;
        notifyDataSetChanged();
    }

    public Movie getSelectedMovie() {
        return selectedMovie;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Movie movie, int position) {
        bindMovie((ViewHolder) viewHolder, movie, position);
    }

    private void bindMovie(ViewHolder viewHolder, Movie movie, int position) {
        loadImage(viewHolder.posterView, ModelHelper.getMoviePoster(movie),
                posterSize.width, posterSize.height);
        //selected
        viewHolder.checkBox.setChecked(selectedMovie != null && selectedMovie.equals(movie));
        // The divider shows only under the last row. With five items only position 4 shows it, and
        // every other row, recycled or not, must hide it again.
        if (position == getItemCount() - 1) {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dividerView.setVisibility(View.GONE);
        }
        // The movie rides on the poster view under a keyed tag, so the single shared click handler
        // can tell which row was tapped.
        viewHolder.posterView.setTag(R.id.first, movie);
        viewHolder.posterView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the tap is ignored.
        if (movieListener != null) {
            Movie movie = (Movie) v.getTag(R.id.first);
            movieListener.onClickMovie(movie);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View contentView = View.inflate(mContext, com.brivezo.android.R.layout.adapter_recycler_datemovie, null);
        return new ViewHolder(contentView);
    }

    public void setIOnClickMovieListener(IOnClickMovieListener l) {
        movieListener = l;
    }

    public interface IOnClickMovieListener {
        void onClickMovie(Movie movie);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private View dividerView;
        private ImageView posterView;
        private CheckBox checkBox;

        public ViewHolder(View view) {
            super(view);
            dividerView = view.findViewById(com.brivezo.android.R.id.view_divider);
            posterView = (ImageView) view.findViewById(com.brivezo.android.R.id.iv_movie_poster);
            checkBox = (CheckBox) view.findViewById(com.brivezo.android.R.id.chk_movie);
        }
    }
}
