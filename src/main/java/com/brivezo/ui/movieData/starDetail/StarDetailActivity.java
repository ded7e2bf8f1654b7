/*
 * Shows one star's profile in a list header: photo, name, zodiac, birthday, birthplace and an
 * intro that expands on tap. Below the header is a pull-to-refresh list of the star's movies. The
 * MovieMember comes from the intent. Each onResume sets the name at once, puts an empty list into
 * its loading state, and requests the star detail again, which fills the header when it arrives.
 * The movie list is fetched only from onRefresh, and loadMore does nothing, so results come as one
 * page.
 */
package com.brivezo.ui.movieData.starDetail;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.movie.MovieMember;
import com.brivezo.model.movie.MovieStar;
import com.brivezo.net.Callback;
import com.brivezo.net.query.StarQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRListView;
import com.brivezo.ui.common.CommonTitleActivity;
import com.brivezo.util.TimeUtil;
import com.brivezo.widget.EllipsizeTextView;

import java.util.List;

public class StarDetailActivity extends CommonTitleActivity implements View.OnClickListener, IOnRefreshListener {
    /**
     * Number of intro lines shown when collapsed.
     */
    private static final int COLLAPSED_LINE_COUNT = 3;

    private MovieByStarAdapter movieAdapter;
    private PRListView lv;

    @BindView(R.id.iv_star)
    ImageView ivStar;
    @BindView(R.id.tv_star_name)
    TextView tvStarName;
    @BindView(R.id.tv_zodiac)
    TextView tvZodiac;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.tv_born_place)
    TextView tvBornPlace;
    @BindView(R.id.tv_star_intro)
    EllipsizeTextView tvStarIntro;
    @BindView(R.id.lay_star_intro)
    LinearLayout layStarIntro;

    private MovieMember movieMember;
    /**
     * Starts at 0, which differs from COLLAPSED_LINE_COUNT, so the first tap limits the intro to 3
     * lines. Later taps alternate between unlimited and 3 lines.
     */
    private int currentMaxLines;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from the pull-to-refresh module and supplies the list; the header views
        // are inflated in initView.
        setContentView(com.brivezo.ptr.R.layout.layout_simple_ptr_lv);

        // Stays null if the extra is missing; onResume then skips all loading.
        movieMember = getIntent().getParcelableExtra("extra_movie_member");

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != movieMember) {
            showStarName();

            // The loading state is shown only when there are no rows yet, so returning to the
            // screen keeps the movies already listed.
            if (movieAdapter.isEmpty()) {
                lv.startLoading();
            }

            // Star detail is requested again on every resume, not only the first.
            loadStarDetail();
        }
    }

    @Override
    public void onClick(View v) {
        if (currentMaxLines == COLLAPSED_LINE_COUNT) {
            // Integer.MAX_VALUE lifts the line limit entirely.
            tvStarIntro.setMaxLineCount(Integer.MAX_VALUE);
            currentMaxLines = Integer.MAX_VALUE;
        } else {
            tvStarIntro.setMaxLineCount(COLLAPSED_LINE_COUNT);
            currentMaxLines = COLLAPSED_LINE_COUNT;
        }
    }

    @Override
    public void onRefresh() {
        loadStarMovies();
    }

    @Override
    public void loadMore() {
    }

    private void initView() {
        movieAdapter = new MovieByStarAdapter(mContext);
        lv = (PRListView) findById(com.brivezo.ptr.R.id.lv);
        View headerView = View.inflate(this, R.layout.header_star_detail, null);
        lv.addHeaderView(headerView);
        lv.setAdapter(movieAdapter);
        lv.getSetting().setLoadingTip(R.string.tip_loading_star_movies);
        lv.getSetting().setNoDataLabel(R.string.tip_no_star_movies);
        lv.setIOnRefreshListener(this);
        lv.setBackgroundColor(Color.parseColor("#F5F5F5"));

        // Binding comes after the header is added to the list, because the bound views live in
        // header_star_detail. The intro click listener must be set after binding, since
        // tvStarIntro is null before it.
        ButterKnife.bind(this);
        tvStarIntro.setOnClickListener(this);
    }

    private void showStarName() {
        MovieStar star = movieMember.getStar();
        // The title is set even when the name is empty, while the header text falls back to "".
        setTitleText(star.getChineseName());

        tvStarName.setText(TextUtils.isEmpty(star.getChineseName()) ? "" : star.getChineseName());
    }

    private void bindStarInfo(MovieStar starDetail) {
        // Overwrites the name set in showStarName with the one from the detail response.
        tvStarName.setText(TextUtils.isEmpty(starDetail.getChineseName()) ? "" : starDetail.getChineseName());

        // The zodiac text is built with TimeUtil.calcConstellation from the numeric birthday and
        // formatted into the string resource.
        String zodiac = getString(R.string.star_info_zodiac, TimeUtil.calcConstellation(starDetail.getBirthdayLong()));
        tvZodiac.setText(TextUtils.isEmpty(zodiac) ? "" : zodiac);

        // An empty birthday or birthplace is formatted as "", so the label still shows without a
        // value.
        String birthday = getString(R.string.star_info_birthday, TextUtils.isEmpty(starDetail.getBirthday()) ? "" : starDetail.getBirthday());
        tvBirthday.setText(birthday);

        String bornPlace = getString(R.string.star_info_born_place, TextUtils.isEmpty(starDetail.getBornPlace()) ? "" : starDetail.getBornPlace());
        tvBornPlace.setText(bornPlace);

        String starIntro = starDetail.getStarIntro();
        // The whole intro section is hidden when there is no intro text.
        if (!TextUtils.isEmpty(starIntro)) {
            layStarIntro.setVisibility(View.VISIBLE);
            tvStarIntro.setText(starIntro);
        } else {
            layStarIntro.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().displayImage(starDetail.getImageSmall(), ivStar);
    }

    private void loadStarDetail() {
        // Only onSuccess is overridden, so a failed request leaves the header as showStarName set
        // it.
        StarQuery.detail(mContext, movieMember.getStar().getStarId(), new Callback<MovieStar>() {
            @Override
            public void onSuccess(MovieStar data, HttpResponse response) {
                bindStarInfo(data);
            }
        });
    }

    private void loadStarMovies() {
        StarQuery.movies(mContext, movieMember.getStar().getStarId(), new Callback<List<MovieMember>>() {
                    @Override
                    public void onSuccess(List<MovieMember> data, HttpResponse response) {
                        // Hands the rows to ListViewHelper, which updates both the list view and
                        // the adapter.
                        ListViewHelper.handleResult(lv, movieAdapter, data);
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg, HttpResponse response) {
                        // Passes null, so a failure goes through the same handler as a success
                        // with no data.
                        ListViewHelper.handleResult(lv, movieAdapter, null);
                    }
                }
        );
    }
}
