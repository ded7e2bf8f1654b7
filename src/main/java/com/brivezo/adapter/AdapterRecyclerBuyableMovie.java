/*
 * Binds each Movie to a poster cell and keeps track of a single selected movie; only the selected
 * cell shows its name, score, arrow and shadow. Each poster stores its Movie as a view tag and
 * uses the adapter itself as its click listener. onClick reads that tag and, if it differs from
 * the current selection, stores it, redraws every row with notifyDataSetChanged and then calls the
 * IOnClickMovieListener. setSelectedMovie changes the selection from outside without calling the
 * listener.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.ImageSizeHelper;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.improver.recyclerview.AdapterRecyclerView;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.util.NumberUtil;

/**
 * 影院可购票影片列表的适配器
 */
public class AdapterRecyclerBuyableMovie extends AdapterRecyclerView<Movie> implements 
    View.OnClickListener{
    
    /**
     * Caches the child views of one inflated item so that binding does not repeat findViewById;
     * arrow and shadow stay plain Views because only their visibility is changed.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        
        private ImageView poster;
        
        private TextView score;
        
        private TextView name;
        
        private View arrow;
        
        private View shadow;
        
        public ViewHolder(View itemView) {
            super(itemView);
            
            poster = (ImageView)itemView.findViewById(R.id.iv_movie_poster);
            score = (TextView)itemView.findViewById(R.id.tv_movie_score);
            name = (TextView)itemView.findViewById(R.id.tv_movie_name);
            arrow = itemView.findViewById(R.id.iv_arrow);
            shadow = itemView.findViewById(R.id.view_shadow);
        }
    }
    
    /**
     * 点击影片的回调接口
     */
    public interface IOnClickMovieListener {
        void onClickMovie(Movie movie);
    }
    
    /**
     * Computed once from the context in the constructor and reused for every poster load.
     */
    private final ImageSize posterSize;
    
    /**
     * Null means nothing is selected, so every cell hides its name, score, arrow and shadow.
     */
    private Movie selectedMovie;
    
    /**
     * May stay null; onClick checks it before each call.
     */
    private IOnClickMovieListener listener;

    public AdapterRecyclerBuyableMovie(Context context) {
        super(context);
        
        posterSize = ImageSizeHelper.createMoviePosterVerticalSize(context);
    }
    
    private void bindItem(ViewHolder holder, Movie movie, int position){
        loadImage(holder.poster, ModelHelper.getMoviePoster(movie), 
                posterSize.width, posterSize.height);
        
        // Selection is matched with Movie.equals rather than by reference, so an equal Movie
        // object from a refreshed list still counts as selected.
        boolean isSelectedMovie = selectedMovie != null && selectedMovie.equals(movie);
        if (isSelectedMovie) {
            holder.name.setVisibility(View.VISIBLE);
            holder.score.setVisibility(View.VISIBLE);
            holder.name.setText(movie.getMovieName());
            holder.score.setText(NumberUtil.formatDouble(movie.getScore(), "0.0"));
            holder.arrow.setVisibility(View.VISIBLE);
            holder.shadow.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the space of these views, so the cell layout does
            // not shift when the selection moves. The texts are left as they were because they are
            // hidden.
            holder.name.setVisibility(View.INVISIBLE);
            holder.score.setVisibility(View.INVISIBLE);
            holder.arrow.setVisibility(View.INVISIBLE);
            holder.shadow.setVisibility(View.INVISIBLE);
        }
        // Reset on every bind because recycled holders are reused for other positions; onClick
        // relies on this tag to know which movie was tapped.
        holder.poster.setTag(movie);
        holder.poster.setOnClickListener(this);
    }
    
    public Movie getSelectedMovie() {
        return selectedMovie;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Movie item, int position) {

        // The cast holds because onCreateViewHolder only creates this ViewHolder type.
        bindItem((ViewHolder) holder, item, position);
    }

    @Override
    public void onClick(View v) {
        Movie movie = (Movie)v.getTag();
        
        // Tapping the movie that is already selected does nothing. Otherwise the selection is
        // stored before the listener runs, so getSelectedMovie already returns the new movie
        // inside the callback.
        if(!movie.equals(selectedMovie)){
            selectedMovie = movie;
            notifyDataSetChanged();
            if(listener != null){
                listener.onClickMovie(movie);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with a null parent, so layout_ attributes on the XML root are not applied
        // against the RecyclerView.
        View item = View.inflate(mContext, 
                R.layout.adapter_movie_by_cinema, null);
        
        return new ViewHolder(item);
    }
    
    public void setIOnClickMovieListener(IOnClickMovieListener listener){
        this.listener = listener;
    }
    
    /**
     * Skips both the equality check and the listener, unlike onClick, and redraws even when the
     * movie is unchanged.
     */
    public void setSelectedMovie(Movie movie) {
        this.selectedMovie = movie;
        notifyDataSetChanged();
    }
}
