/*
 * Hosts one movie-detail fragment chosen by a content-type string. onCreate reads the Movie and
 * the type from the intent and looks up the matching title resource and fragment class through
 * MovieContentType. It sets the title and replaces the content frame with that fragment, which
 * receives the movie under "bundle_movie". If either extra is missing or the type has no entry,
 * nothing is added and the title is left unset.
 */
package com.brivezo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.brivezo.android.R;
import com.brivezo.app.FragmentUtils;
import com.brivezo.model.helper.MovieContentType;
import com.brivezo.model.movie.Movie;

/**
 * 展示影片详情模块界面，并根据传入的参数动态加载内容。
 */
public class ActivityMovieContent extends ActivityBaseCommonTitle {

    public static final String EXTRA_MOVIE = "extra_movie";
    public static final String EXTRA_CONTENT_TYPE = "extra_content_type";

    private Movie movie;

    private FrameLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_content);

        initViews();

        Intent intent = getIntent();
        movie = intent.getParcelableExtra(EXTRA_MOVIE);
        String contentType = intent.getStringExtra(EXTRA_CONTENT_TYPE);
        if (null != movie && null != contentType) {
            MovieContentType.Content move = MovieContentType.getFragmentByContentType(contentType);
            if (null != move) {
                setTitleText(move.titleResId);
                showFragment(move.fragmentType);
            }
        }
    }

    private void initViews() {
        contentLayout = (FrameLayout) findViewById(R.id.lay_fragment_content);
    }

    private void showFragment(Class<?> fragmentType) {
        Bundle data = new Bundle();
        data.putParcelable("bundle_movie", movie);
        
        // Existing child views are cleared first, so only the new fragment's view remains in the
        // container.
        contentLayout.removeAllViews();
        replace(R.id.lay_fragment_content,
                FragmentUtils.create((Class) fragmentType, data), data);
    }

    @Override
    protected boolean isSwipeBackEnable() {
        return true;
    }

    @Override
    protected boolean isExistFragments() {
        return true;
    }
}
