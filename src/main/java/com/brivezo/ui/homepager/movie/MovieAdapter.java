/*
 * A list adapter that renders Movie rows in one of two modes, fixed at construction: showing now
 * or coming soon. getView reuses rows through a ViewHolder kept in the row's tag. bindMovie then
 * sets the poster, labels, score, schedule text, banners and button state, and tags the poster,
 * button and row with the Movie under R.id.first. Button and row clicks go through onClick to the
 * optional IAdapterMovieListener. Poster clicks open the trailer player when the movie has a
 * trailer, and otherwise reach the same listener.
 */
package com.brivezo.ui.homepager.movie;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;
import com.brivezo.core.R;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.flat.FlatButton;
import com.brivezo.widget.flat.FlatTextView;

class MovieAdapter extends AdapterBase<Movie> implements View.OnClickListener {
    private final boolean showingMode;// 电影是否为上映场模式，否则即位即将上映模式
    /**
     * The listener may be null until setMovieListener is called, so every callback checks it
     * first.
     */
    private IAdapterMovieListener movieListener;

    /**
     * 海报点击事件监听器：有预告片则播放预告片，否则回调电影点击
     */
    private View.OnClickListener trailerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The Movie comes from the tag bindMovie put on ivPoster, which lets this one listener
            // instance serve every row.
            Movie movie = (Movie) v.getTag(R.id.first);

            if(movie.getTrailer() != null) {
                // onTrailerPlay has an empty body, so the trailer player launch is the only
                // visible effect.
                MovieAdapter.this.onTrailerPlay();

                ActivityCtrl.gotoTrailerPlayer(mContext, movie.getTrailer().getTrailerPath());
            }
            else {
                if(movieListener != null) {
                    movieListener.onClickMovie(movie, v);
                }
            }
        }
    };

    /**
     * showingMode is final, so one adapter instance serves one mode for its whole life.
     */
    MovieAdapter(Context context, boolean showingMode) {
        super(context);

        this.showingMode = showingMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a new row, so it is inflated and its holder is stored in the
        // tag. Reused rows may still show another movie, so bindMovie must reset every visibility,
        // text and style it touches.
        if (convertView == null) {
            convertView = ViewUtil.inflate(mContext, com.brivezo.android.R.layout.adapter_movie);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindMovie(holder, getItem(position));

        return convertView;
    }

    private void bindMovie(ViewHolder holder, Movie movie) {
        loadImage(holder.ivPoster, ModelHelper.getMoviePoster(movie));

        String time = movie.getPublishTime();

        long curTime = System.currentTimeMillis();

        // In showing mode a publish time later than now means presale; for example, a movie
        // released tomorrow gets the presale button. In coming mode, presale is set when the movie
        // has plans.
        boolean presale = false;

        if(showingMode) { // 正在上映的影片, 如果当前时间小于上映时间，则判定为预售
            presale = movie.getPublishTimeLong() > curTime;
        }
        else { // 即将上映的影片，如果movie.isHasPlan() 返回true 也可以立刻购票
            presale = movie.isHasPlan();
        }

        boolean hasIMAX = movie.isHasImax();
        boolean has3D = movie.isHas3D();

        // 设置标签
        boolean hasPrivilege = showingMode && !TextUtil.isEmpty(movie.getShortTitle());

        if(hasPrivilege) {
            holder.tvMoviePrivilege.setText(movie.getShortTitle());
            holder.tvMoviePrivilege.setVisibility(View.VISIBLE);
        }
        else {
            holder.tvMoviePrivilege.setVisibility(View.GONE);
        }

        if(movie.getTrailer() != null) {
            holder.ivPlay.setVisibility(View.VISIBLE);
        }
        else {
            holder.ivPlay.setVisibility(View.GONE);
        }

        holder.ivPoster.setTag(R.id.first, movie);
        holder.ivPoster.setOnClickListener(trailerClickListener);

        // When a movie has both IMAX and 3D, only "IMAX" is shown.
        if (showingMode && (has3D || hasIMAX)) {
            StringBuilder builder = new StringBuilder();

            holder.tvMark3d.setVisibility(View.VISIBLE);
            if (hasIMAX) {
                builder.append("IMAX");
            } else {
                builder.append("3D");
            }
            holder.tvMark3d.setText(builder.toString());
        } else {
            holder.tvMark3d.setVisibility(View.GONE);
        }

        /**
         * 电影名称
         */
        holder.tvMovieName.setText(movie.getMovieName());
        /**
         * 标题
         */
        holder.tvTitle.setText(movie.getTitle());
        /**
         * 评分
         */

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        /**
         * 上映时间或排期信息
         */
        StringBuilder whenTime = new StringBuilder();

        // Worked example: if the formatted score is "8.5", ssb becomes "8.5分" and index is 3. The
        // span covers [3,4), the 分 character, shrinking it to 75% size.
        if (showingMode && !presale) {// 正在上映的影片才需要显示影片评分，预售影片不需要显示评分
            String score = NumberUtil.formatDouble(movie.getScore(), "0.0");

            ssb.append(score);
            ssb.append("分");
            int index = score.length();
            ssb.setSpan(new RelativeSizeSpan(0.75f), index, index+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // Coming mode shows a formatted release date followed by 上映, or nothing when publishTime
        // is empty. Showing mode shows cinema and plan counts, for example 共12家影院80场.
        if (!showingMode) {
            if (!TextUtil.isEmpty(time)) {
                whenTime.append(TimeUtil.formatTime(movie.getPublishTimeLong(), "yyyy年MM月dd日"));
                whenTime.append("上映");
            }
        }
        else {
            whenTime.append("共");
            whenTime.append(movie.getCinemaCount());
            whenTime.append("家影院");
            whenTime.append(movie.getPlanCount());
            whenTime.append("场");
        }

        // ssb stays empty in coming mode or for presale, which also clears any score left from a
        // reused row.
        holder.tvMovieScore.setText(ssb);
        holder.tvActor.setText(whenTime.toString());

        // The button is reset to the blue style on every bind, so a reused row does not keep a
        // previous row's orange presale style.
        holder.btnBuy.setStyle(com.brivezo.android.R.style.Widget_Flat_Stroke_Blue_Rectangle);
        if(showingMode) {
            holder.movieBanner.setBanners(movie.getBanners());
            holder.btnBuy.setText("购票");
        }
        else {
            holder.btnBuy.setText("介绍");
        }

        // Presale overrides the text set above in either mode. A coming movie with plans therefore
        // shows 预售 on an orange button.
        if(presale) {
            holder.btnBuy.setText("预售");
            holder.btnBuy.setStyle(com.brivezo.android.R.style.Widget_Flat_Stroke_Orange_Rectangle);
        }

        // The button and the whole row share this adapter's onClick, so both report the same Movie
        // to the listener.
        holder.btnBuy.setTag(R.id.first, movie);
        holder.btnBuy.setOnClickListener(this);

        holder.layRoot.setTag(R.id.first, movie);
        holder.layRoot.setOnClickListener(this);
    }

    /**
     * Reads the Movie from the R.id.first tag set in bindMovie and forwards it with the clicked
     * view.
     */
    @Override
    public void onClick(View v) {
        Movie movie = (Movie) v.getTag(R.id.first);
        if(movieListener != null) {
            movieListener.onClickMovie(movie, v);
        }
    }

    private void onTrailerPlay() {}

    /**
     * Replaces any earlier listener. Passing null stops all click callbacks except trailer
     * playback.
     */
    void setMovieListener(IAdapterMovieListener movieListener) {
        this.movieListener = movieListener;
    }

    /**
     * layRoot's id comes from com.brivezo.core.R and the rest from com.brivezo.android.R. All of
     * them must exist in adapter_movie.
     */
    class ViewHolder {
        @BindView(com.brivezo.android.R.id.iv_play)
        ImageView ivPlay;
        // 电影海报
        @BindView(com.brivezo.android.R.id.iv_poster)
        ImageView ivPoster;
        @BindView(com.brivezo.android.R.id.tv_movie_privilege)
        FlatTextView tvMoviePrivilege;
        @BindView(com.brivezo.android.R.id.btn_buy)
        FlatButton btnBuy;
        @BindView(com.brivezo.android.R.id.tv_movie_score)
        TextView tvMovieScore;
        @BindView(com.brivezo.android.R.id.tv_director)
        TextView tvTitle;
        @BindView(com.brivezo.android.R.id.tv_actor)
        TextView tvActor;
        @BindView(com.brivezo.android.R.id.tv_mark_3d)
        TextView tvMark3d;
        @BindView(com.brivezo.android.R.id.movie_banner)
        MovieBannerLayout movieBanner;

        @BindView(R.id.lay_root)
        RelativeLayout layRoot;
        @BindView(com.brivezo.android.R.id.tv_movie_name)
        TextView tvMovieName;
        @BindView(com.brivezo.android.R.id.lay_marks)
        FlexboxLayout layMarks;

        /**
         * Fills the annotated fields through the ViewBinding class. A missing id in adapter_movie
         * throws here.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * The single callback for row, button and poster clicks, receiving the bound Movie and the
     * view that was tapped.
     */
    interface IAdapterMovieListener {
        /**
         * 行电影点击事件
         * @param movie
         * @param view
         */
        void onClickMovie(Movie movie, View view);
    }
}
