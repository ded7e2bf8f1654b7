/*
 * Shows a star's profile as the header of a pull-to-refresh list of that star's movies. The
 * MovieMember passed in the intent supplies the name right away. onResume then fetches the full
 * profile to fill the header, while onRefresh fetches the movie list into the adapter. Tapping the
 * intro text switches it between three lines and no limit.
 */
package com.brivezo.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivezo.adapter.AdapterMovieByStar;
import com.brivezo.android.R;
import com.brivezo.core.ImageSizeHelper;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.movie.MovieMember;
import com.brivezo.model.movie.MovieStar;
import com.brivezo.net.query.StarQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRListView;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.EllipsizeTextView;

import java.util.List;

public class ActivityStarDetail extends ActivityBaseCommonTitle implements View.OnClickListener, IOnRefreshListener{
    private static final int maxCollapsedLines = 3;

    private PRListView listView;

    @Bind(R.id.iv_star)         ImageView ivStar;
    @Bind(R.id.tv_star_name)    TextView  tvStarName;
    @Bind(R.id.tv_zodiac)       TextView  tvZodiac;
    @Bind(R.id.tv_birthday)     TextView  tvBirthday;
    @Bind(R.id.tv_born_place)   TextView  tvBornPlace;
    @Bind(R.id.tv_star_intro)   EllipsizeTextView  tvStarIntro;
    @Bind(R.id.lay_star_intro)  LinearLayout layStarIntro;

    private AdapterMovieByStar  adapter;

    /**
     * Current line cap of the intro. It starts at 0, so the first tap on the intro sets it to
     * maxCollapsedLines.
     */
    private int       lineLimit;
    private MovieMember movieMember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.brivezo.ptr.R.layout.layout_simple_ptr_lv);

        // May be null, in which case onResume skips all display and loading.
        movieMember = getIntent().getParcelableExtra("extra_movie_member");
        adapter = new AdapterMovieByStar(mContext);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The name from the intent is shown before the network detail arrives. The loading state
        // starts only while the adapter is empty, so a list that is already filled is left as it
        // is. The profile is fetched again on every resume.
        if (movieMember != null) {
            showStarName();
            if (adapter.isEmpty()) {
                listView.startLoading();
            }
            loadStarDetail();
        }
    }

    @Override
    public void onClick(View v) {
        // Toggle trace: lineLimit 0, tap, cap of 3 lines; tap again, Integer.MAX_VALUE, no cap;
        // tap again, back to 3.
        if (lineLimit == maxCollapsedLines) {
            tvStarIntro.setMaxLineCount(Integer.MAX_VALUE);
            lineLimit = Integer.MAX_VALUE;
        } else {
            tvStarIntro.setMaxLineCount(maxCollapsedLines);
            lineLimit = maxCollapsedLines;
        }
    }

    /**
     * This is the only path in this class that requests the star's movies.
     */
    @Override
    public void onRefresh() {
        loadStarMovies();
    }

    /**
     * Left empty because the movie list is fetched in a single request with no page number.
     */
    @Override
    public void loadMore() {}

    /**
     * 初始化列表头部和列表，并绑定视图
     */
    private void initViews() {
        View headerView = ViewUtil.inflate(mContext, R.layout.header_star_detail);
        listView = (PRListView) findById(com.brivezo.ptr.R.id.lv);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.getSetting().setLoadingTip(R.string.tip_loading_star_movies);
        listView.getSetting().setNoDataLabel(R.string.tip_no_star_movies);

        listView.setIOnRefreshListener(this);
        listView.setBackgroundColor(Color.parseColor("#F5F5F5"));

        ButterKnife.bind(this);

        // The intro's click listener is set after ButterKnife.bind, because that call is what
        // assigns tvStarIntro.
        tvStarIntro.setOnClickListener(this);
    }

    private void showStarName() {
        MovieStar movieStar = movieMember.getStar();
        setTitleText(movieStar.getChineseName());
        tvStarName.setText(movieStar.getChineseName());
    }

    private void bindStarInfo(MovieStar movieStar) {
        tvStarName.setText(movieStar.getChineseName());

        // The zodiac comes from the birthday in milliseconds through TimeUtil.calcConstellation
        // and is formatted into the star_info_zodiac string.
        tvZodiac.setText(string(R.string.star_info_zodiac, TimeUtil.calcConstellation(movieStar.getBirthdayLong())));
        tvBirthday.setText(string(R.string.star_info_birthday, movieStar.getBirthday()));
        tvBornPlace.setText(string(R.string.star_info_born_place, movieStar.getBornPlace()));

        String intro = movieStar.getStarIntro();
        // An empty or null intro hides the whole intro block rather than showing an empty one.
        if (!TextUtils.isEmpty(intro)) {
            layStarIntro.setVisibility(View.VISIBLE);
            tvStarIntro.setText(intro);
        } else {
            layStarIntro.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().displayImage(movieStar.getImageSmall(), ivStar, ImageSizeHelper.createMoviePosterVerticalSize(mContext));
    }

    private void loadStarDetail() {
        // Only success is handled; if the request fails, the header keeps just the name shown by
        // showStarName.
        StarQuery.detail(mContext, movieMember.getStar().getStarId(), new com.brivezo.net.Callback<MovieStar>(){
            @Override
            public void onSuccess(MovieStar movieStar, HttpResponse response) {
                bindStarInfo(movieStar);
            }
        });
    }

    private void loadStarMovies() {
        StarQuery.movies(mContext, movieMember.getStar().getStarId(), new com.brivezo.net.Callback<List<MovieMember>>() {
            @Override
            public void onSuccess(List<MovieMember> movies, HttpResponse response) {
                ListViewHelper.handleResult(listView, adapter, movies);
            }

            @Override
            public void onFailure(int code, String msg, HttpResponse response) {
                // A failure passes null to ListViewHelper.handleResult, so the list still receives
                // a result for its request.
                ListViewHelper.handleResult(listView, adapter, null);
            }
        });
    }

    @Override
    protected boolean isSwipeBackEnable() {
        return true;
    }
}
