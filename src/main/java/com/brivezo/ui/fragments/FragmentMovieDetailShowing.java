/*
 * Builds the header of a movie detail page for a film now showing, and routes its taps to the
 * trailer player, the points popup or the list of cinemas showing this movie. The entry source is
 * read from the fragment arguments in onCreate. It affects the buy button's visibility and the
 * exit animation used when opening the cinema list. The header's large image shows the trailer
 * cover, with the movie header poster as a fallback. The base class's setup hooks fill in the
 * name, score, points and trailer state.
 */
package com.brivezo.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.UIController;
import com.brivezo.ui.activity.ActivityCinemasByMovie;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.widget.ScoreView;
import com.brivezo.ptr.IOnRefreshListener;

/**
 * 影片详情Fragment(正在热映)<br/>
 * 处理影片详情中的点击事件
 */
public class FragmentMovieDetailShowing extends FragmentMovieDetailBase implements View.OnClickListener , IOnRefreshListener {

    /**
     * Argument key for the entry source, which is one of the FROM_ constants below.
     */
    public static final String KEY_FROM_ACTIVITY = "key_from_activity";
    
    /** 默认从哪里进入到此影片详情页 */
    public static final int FROM_DEFAULT = 0;
    
    /** 从影院页面进入到此影片详情页 */
    public static final int FROM_CINEMAS = 1;
    
    /**
     * Entry from plans; with this source the buy button is never made visible.
     */
    public static final int FROM_PLANS = 2;
    
    private ImageView ivMoviePoster;
    private RelativeLayout layTrailer;
    private ImageView ivPlayTrailer;
    private TextView tvMovieName;
    private ScoreView scoreMovie;
    private ImageButton btnMoviePoint;
    private Button btnBuyTicket;

    /** 标记从哪里进入到此影片详情页 */
    private int fromActivity;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, fromActivity keeps its default of 0, the same as FROM_DEFAULT.
            fromActivity = args.getInt(KEY_FROM_ACTIVITY, FROM_DEFAULT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Start movie trailer player 
        case R.id.iv_movie_poster:
            if (mTrailer != null && !TextUtil.isEmpty(mTrailer.getTrailerPath())) {
                ActivityCtrl.gotoTrailerPlayer(mContext, mTrailer.getTrailerPath());
            }
            break;
            
        case R.id.btn_movie_point:
            showMoviePointPopup();
            break;
        case R.id.btn_buy_ticket:
            Intent intent = new Intent(getActivity(), ActivityCinemasByMovie.class);
            // The movie is passed under "extra_movie" for ActivityCinemasByMovie to read.
            intent.putExtra("extra_movie", mMovie);
            // With FLAG_ACTIVITY_CLEAR_TOP, an existing instance of that activity in the task is
            // reused, and any activities above it are cleared.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            
            if (fromActivity == FROM_CINEMAS) {
                // When the page was entered from a cinema page, the start call is also given 0 and
                // the zoom-out exit animation resource.
                UIController.startActivity(getActivity(), intent, 0, R.anim.zoom_out_fade_out_center_exit);
            } else {
                UIController.startActivity(getActivity(), intent);
            }
            break;
            
        default:
            break;
        }
    }

    @Override
    protected View initSpecificHeaderView() {
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.header_movie_detail_shown, null);
        ivMoviePoster = (ImageView) headerView.findViewById(R.id.iv_movie_poster);
        ivMoviePoster.setOnClickListener(this);
        // The image height follows a 540:304 ratio of the screen width. For example, a width of
        // 1080 gives 1080 * 304 / 540 = 608 pixels. The multiplication happens before the integer
        // division.
        ivMoviePoster.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                screenWidth() * 304 / 540));
        
        layTrailer = (RelativeLayout) headerView.findViewById(R.id.lay_trailer);
        // This is the starting visibility only. setupMovieTrailer decides it again once the
        // trailer is known.
        if (mMovie != null && !TextUtil.isEmpty(mMovie.getHeaderPoster())) {
            layTrailer.setVisibility(View.VISIBLE);
        } else {
            layTrailer.setVisibility(View.GONE);
        }
        ivPlayTrailer = (ImageView) headerView.findViewById(R.id.iv_play_trailer);
        ivPlayTrailer.setVisibility(View.GONE);
        tvMovieName = (TextView) headerView.findViewById(R.id.tv_movie_name);
        tvMovieName.getPaint().setFakeBoldText(true);
        scoreMovie = (ScoreView) headerView.findViewById(R.id.view_movie_score);
        scoreMovie.setScoreDrawables(R.drawable.ic_star_full, R.drawable.ic_star_half, R.drawable.ic_star_no);
        btnMoviePoint = (ImageButton) headerView.findViewById(R.id.btn_movie_point);
        btnMoviePoint.setVisibility(View.INVISIBLE);
        btnMoviePoint.setOnClickListener(this);
        btnBuyTicket = (Button) headerView.findViewById(R.id.btn_buy_ticket);
        btnBuyTicket.setOnClickListener(this);
        // This is the first visibility check, based on movieShownType. setupMovieInfo replaces it
        // with a check on the publish state.
        if (fromActivity != FROM_PLANS && movieShownType == 0) {
            btnBuyTicket.setVisibility(View.VISIBLE);
        } else {
            btnBuyTicket.setVisibility(View.INVISIBLE);
        }
        
        return headerView;
    }

    @Override
    protected void setupMoviePoints() {
        if (!CollectionUtil.isEmpty(moviePoints)) {
            btnMoviePoint.setVisibility(View.VISIBLE);
            // When points exist, the button also switches to the new-points icon.
            btnMoviePoint.setImageResource(R.drawable.ic_film_point_new);
        } else {
            btnMoviePoint.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void setupMovieInfo() {
        tvMovieName.setText(mMovie.getMovieName());
        scoreMovie.setScore(mMovie.getScore());
        
        // The buy button appears only for publish state 0, and only when the page was not entered
        // from plans.
        int state = ModelHelper.getMoviePublishState(mMovie.getPublishTimeLong());
        if (fromActivity != FROM_PLANS && state == 0) {
            btnBuyTicket.setVisibility(View.VISIBLE);
        } else {
            btnBuyTicket.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void setupMovieTrailer() {
        // The play icon appears only for a trailer with a non-empty path, which is also the
        // condition for the poster tap to open the player.
        if (mTrailer != null && !TextUtil.isEmpty(mTrailer.getTrailerPath())) {
            ivPlayTrailer.setVisibility(View.VISIBLE);
        } else {
            ivPlayTrailer.setVisibility(View.GONE);
        }
        
        // Image priority is the trailer cover first, then the movie's header poster. If neither is
        // present, the whole trailer area is hidden.
        if (mTrailer != null && !TextUtil.isEmpty(mTrailer.getTrailerCover())) {
            layTrailer.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(mTrailer.getTrailerCover(), ivMoviePoster);
        } else if (!TextUtil.isEmpty(mMovie.getHeaderPoster())) {
            layTrailer.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(mMovie.getHeaderPoster(), ivMoviePoster);
        } else {
            layTrailer.setVisibility(View.GONE);
        }
    }

}
