/*
 * Shows a movie's details in a PRHFragment list. onCreate takes the movie from the "extra_movie"
 * argument, and setAdapter builds the adapter, gives it the movie and starts three independent
 * requests for the summary, songs and photos. Each result is handed to the adapter as it arrives,
 * in any order, and a failed request leaves its part out without affecting the others.
 */
package com.brivezo.ui.fragments.movies;

import android.os.Bundle;

import com.brivezo.adapter.AdapterMovieDetail2;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MovieSong;
import com.brivezo.model.movie.MovieSummary;
import com.brivezo.model.movie.PhotoGallery;
import com.brivezo.net.AsyncHttpResponseHandler;
import com.brivezo.net.Request;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.ParseUtil;
import com.brivezo.widget.prh.PRHFragment;
import com.brivezo.widget.prh.PRHRecyclerView;

import java.util.List;

/**
 * 描述：影片详情(简介、主创、台词、剧照、原声、相似影片)<br>
 */
public class FragmentMovieDetail extends PRHFragment {

    private AdapterMovieDetail2 detailAdapter;

    private Movie movie;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is used without a null check, so the fragment must be created with
        // arguments that hold the movie.
        movie = getArguments().getParcelable("extra_movie");
    }

    @Override
    public void setAdapter(PRHRecyclerView prhRecyclerView) {
        detailAdapter = new AdapterMovieDetail2(getActivity(), mListener);
        // The host page shows a tapped photo large.
        if (getActivity() instanceof AdapterMovieDetail2.IAdapterMovieDetailListener) {
            detailAdapter.setIAdapterMovieDetailListener((AdapterMovieDetail2.IAdapterMovieDetailListener) getActivity());
        }
        detailAdapter.setMovie(movie);
        prhRecyclerView.setAdapter(detailAdapter);
        // Loading starts only after the adapter exists, because every callback writes into
        // detailAdapter.
        loadDetail();
    }

    private void loadDetail() {
        Request.MovieQuery.summary(mContext, movie.getMovieId(), new AsyncHttpResponseHandler.SimpleHttpResponseHandler() {
            @Override
            public void onFinish(HttpResult result) {
                // The summary is used only when the status is 0 and the fragment is still added,
                // and a null parse result is ignored.
                if (result.getStatus() == 0 && isAdded()) {
                    MovieSummary summary = ParseUtil.parseObject(result.getData(), MovieSummary.class);
                    if (summary != null) {
                        detailAdapter.setMovieSummary(summary);
                    }
                }
            }
        });
        // The songs and photos callbacks do not check isAdded, unlike the summary.
        Request.MovieQuery.songs(mContext, movie.getMovieId(), new SimpleRespondListener<List<MovieSong>>() {
            @Override
            public void onSuccess(List<MovieSong> songs) {
                detailAdapter.setMovieSongs(songs);
            }
        });
        Request.MovieQuery.photos(mContext, movie.getMovieId(), new SimpleRespondListener<List<PhotoGallery>>() {
            @Override
            public void onSuccess(List<PhotoGallery> photos) {
                detailAdapter.setMoviePhotos(photos);
            }
        });
    }
}
