/*
 * Shows a movie's comments in a pull-to-refresh list. onCreate reads the Movie passed under
 * "extra_movie", and the setAdapter override attaches an AdapterComment2 for movie comments of
 * normal belong type, which reports back through the inherited mListener.
 */
package com.brivezo.ui.fragments.movies;

import android.os.Bundle;

import com.brivezo.adapter.AdapterComment2;
import com.brivezo.model.helper.CommentBelongType;
import com.brivezo.model.helper.CommentType;
import com.brivezo.model.movie.Movie;
import com.brivezo.widget.prh.PRHFragment;
import com.brivezo.widget.prh.PRHRecyclerView;

/**
 * 描述：影片评论<br>
 */
public class FragmentMovieComment extends PRHFragment{

    private AdapterComment2 commentAdapter;

    private Movie movie;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here; a fragment created without arguments throws at
        // this line.
        movie = getArguments().getParcelable("extra_movie");
    }

    @Override
    public void setAdapter(PRHRecyclerView prhRecyclerView) {
        commentAdapter=new AdapterComment2(getActivity(), CommentType.MovieComment,
                                        CommentBelongType.Normal,mListener);
        prhRecyclerView.setAdapter(commentAdapter);
    }
}
