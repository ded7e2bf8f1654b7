/*
 * Builds the header of a movie detail page for a film not yet released and keeps its widgets in
 * step with the movie, trailer and point data held by FragmentMovieDetailBase.
 * initSpecificHeaderView inflates the header and sets each optional widget's starting visibility.
 * The setup hooks then reveal or hide those widgets. The score and the points share one row,
 * layPoint, which stays visible while either of them has content. Taps on the poster open the
 * trailer, taps on the point icon open the points popup, and the subscribe button sends a push
 * subscription for the movie.
 */
package com.brivezo.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.preference.Preferences;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.net.Request;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.ScoreView;

public class FragmentMovieDetailComing extends FragmentMovieDetailBase implements View.OnClickListener {

    private ImageView ivMoviePoster;
    private ImageView ivScreenType;
    private ImageView ivPlayTrailer;
    private TextView tvMovieName;
    private ImageView ivMoviePoint;
    private TextView tvMovieLength;
    private TextView tvMovieType;
    private TextView tvMovieArea;
    private TextView tvMovieDirector;
    private TextView tvMovieActor;
    private TextView tvMoviePublishTime;
    private ScoreView scoreView;
    private Button btnSubcribe;
    private LinearLayout layPoint;
    private RelativeLayout layMovieLength;
    
    @Override
    protected View initSpecificHeaderView() {
        View header = ViewUtil.inflate(mContext, R.layout.header_movie_detail_coming);
        
        ivMoviePoster = (ImageView) header.findViewById(R.id.iv_movie_poster);
        ivMoviePoster.setOnClickListener(this);
        ivScreenType = (ImageView) header.findViewById(R.id.iv_screen_type);
        // Hidden until setupMovieInfo finds the movie has a 3D version.
        ivScreenType.setVisibility(View.GONE);
        ivPlayTrailer = (ImageView) header.findViewById(R.id.iv_play_trailer);
        // setupMovieTrailer shows the play icon only when a trailer path exists, which is the same
        // test the poster tap uses.
        ivPlayTrailer.setVisibility(View.GONE);
        tvMovieName = (TextView) header.findViewById(R.id.tv_movie_name);
        tvMovieName.getPaint().setFakeBoldText(true);
        ivMoviePoint = (ImageView) header.findViewById(R.id.iv_movie_point);
        // INVISIBLE rather than GONE keeps the icon's space in the layout while no points are
        // loaded.
        ivMoviePoint.setVisibility(View.INVISIBLE);
        ivMoviePoint.setOnClickListener(this);
        scoreView = (ScoreView) header.findViewById(R.id.view_movie_score);
        scoreView.setVisibility(View.INVISIBLE);
        tvMovieLength = (TextView) header.findViewById(R.id.tv_movie_length);
        tvMovieType = (TextView) header.findViewById(R.id.tv_movie_type);
        tvMovieArea = (TextView) header.findViewById(R.id.tv_movie_area);
        tvMovieDirector = (TextView) header.findViewById(R.id.tv_movie_director);
        tvMovieActor = (TextView) header.findViewById(R.id.tv_movie_actor);
        tvMoviePublishTime = (TextView) header.findViewById(R.id.tv_movie_publish_time);
        btnSubcribe = (Button) header.findViewById(R.id.btn_subscribe);
        btnSubcribe.setOnClickListener(this);
        layPoint = (LinearLayout) header.findViewById(R.id.lay_point);
        layPoint.setVisibility(View.INVISIBLE);
        layMovieLength = (RelativeLayout) header.findViewById(R.id.lay_movie_length);
        // The length row starts hidden and is shown only when setupMovieInfo finds a non-empty
        // length.
        layMovieLength.setVisibility(View.GONE);
        
        return header;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the poster on every resume, while setupMovieInfo loads it only when the view has
        // no drawable yet.
        ImageLoader.getInstance().displayImage(mMovie.getPathVerticalS(), ivMoviePoster);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Start movie trailer player 
        case R.id.iv_movie_poster:
            // With no trailer or an empty trailer path, a tap on the poster does nothing.
            if (mTrailer != null && !TextUtil.isEmpty(mTrailer.getTrailerPath())) {
                ActivityCtrl.gotoTrailerPlayer(mContext, mTrailer.getTrailerPath());
            }
            break;
            
        case R.id.iv_movie_point:
            showMoviePointPopup();
            break;
            
        case R.id.btn_subscribe: // 订阅
            // The progress indicator is shown before the subscribe request is sent. The request
            // carries the push channel id and user id stored in Preferences, along with the movie
            // id.
            Progress.showProgress(mContext);
            Request.PushQuery.subcribeMovie(mContext, Preferences.getBDPushChannelId()
                    , Preferences.getBDPushUserId(), mMovie.getMovieId());
            break;
            
        default:
            break;
        }
    }
    
    @Override
    protected void setupMovieInfo() {
        tvMovieName.setText(mMovie.getMovieName());
        
        if (!TextUtil.isEmpty(mMovie.getMovieLength())) {
            layMovieLength.setVisibility(View.VISIBLE);
            // The length string is shown with a minutes suffix, and an empty length hides the
            // whole row.
            tvMovieLength.setText(mMovie.getMovieLength() + "分钟");
        } else {
            layMovieLength.setVisibility(View.GONE);
        }
        tvMovieType.setText(mMovie.getMovieType());
        tvMovieArea.setText(mMovie.getPlace());
        tvMovieDirector.setText(mMovie.getDirector());
        tvMovieActor.setText(mMovie.getActor());
        
        // The pattern gives the month and day without zero padding, followed by the release
        // wording.
        String feature = TimeUtil.formatTime(mMovie.getPublishTimeLong(), "yyyy年M月d日上映");
        tvMoviePublishTime.setText(feature);
        
        if (mMovie.isHas3D()) {
            ivScreenType.setVisibility(View.VISIBLE);
        }
        else {
            ivScreenType.setVisibility(View.GONE);
        }
        
        // The poster is loaded here only if nothing is displayed yet, which avoids a second load
        // after onResume.
        if (ivMoviePoster.getDrawable() == null) {
            ImageLoader.getInstance().displayImage(mMovie.getPathVerticalS(), ivMoviePoster);
        }
        
        setupMovieScore();
    }
    
    /**
     * 渲染影片评分信息
     */
    private void setupMovieScore() {
        // Only a positive score is shown. A score of 0 or less hides the stars, but it leaves the
        // row visible if movie points exist.
        if (mMovie.getScore() > 0) {
            scoreView.setVisibility(View.VISIBLE);
            scoreView.setScore(mMovie.getScore());
            layPoint.setVisibility(View.VISIBLE);
        } else {
            scoreView.setVisibility(View.INVISIBLE);
            setPointLayoutVisible();
        }
    }

    @Override
    protected void setupMoviePoints() {
        // This mirrors setupMovieScore: with no points, the row's visibility falls back to the
        // combined rule, so a positive score keeps it shown.
        if (!CollectionUtil.isEmpty(moviePoints)) {
            ivMoviePoint.setVisibility(View.VISIBLE);
            layPoint.setVisibility(View.VISIBLE);
        } else {
            ivMoviePoint.setVisibility(View.INVISIBLE);
            setPointLayoutVisible();
        }
    }
    
    /**
     * 平分和剧透均不存在时，隐藏sticker区域
     */
    private void setPointLayoutVisible() {
        // The row hides only when both checks fail, for example a score of 0 and an empty point
        // list. INVISIBLE keeps its space in the layout.
        if (mMovie.getScore() > 0 || !CollectionUtil.isEmpty(moviePoints)) {
            layPoint.setVisibility(View.VISIBLE);
        } else {
            layPoint.setVisibility(View.INVISIBLE);
        }
    }
    
    @Override
    protected void setupMovieTrailer() {
        if (mTrailer != null && !TextUtil.isEmpty(mTrailer.getTrailerPath())) {
            ivPlayTrailer.setVisibility(View.VISIBLE);
        } else {
            ivPlayTrailer.setVisibility(View.GONE);
        }
    }

}
