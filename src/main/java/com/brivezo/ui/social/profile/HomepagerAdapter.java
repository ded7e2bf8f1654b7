/*
 * Supplies the rows of a user's homepage activity list from FriendCenter items, choosing one of
 * three layouts by each item's status. getView asks resolveItemViewType for the type, inflates or
 * reuses a row, and hands movie and Kota rows to bindMovieItem or bindKotaItem, which fill their
 * bound holders. The user set through bindUserDetail supplies the avatar of movie rows, and the
 * avatar and nickname of Kota rows that have no share user, so it must be set before those rows
 * are drawn. Poster and detail-button taps go through onClick to the movie detail screen. Voice
 * taps go to voiceClickListener, which lazily creates the playback helper whose per-position state
 * bindVoiceState reads back.
 */
package com.brivezo.ui.social.profile;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivezo.core.Configurators;
import com.brivezo.core.MediaManager;
import com.brivezo.core.R;
import com.brivezo.lib.media.audio.PlayerAdapterHelper;
import com.brivezo.model.comment.Comment;
import com.brivezo.model.data.Voice;
import com.brivezo.model.datemovie.FriendCenter;
import com.brivezo.model.datemovie.KotaComment;
import com.brivezo.model.datemovie.KotaShare;
import com.brivezo.model.datemovie.ShareUser;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.user.UserDetail;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.im.VoiceLayout;
import com.brivezo.ui.sns.commentDetail.PublishCommentDialog;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.utils.TimeUtils;
import com.brivezo.widget.CircleImageView;
import com.brivezo.widget.flat.FlatButton;
import com.brivezo.widget.flat.FlatTextView;

/**
 * 用户主页动态列表的适配器 <br>
 * <br>
 */
class HomepagerAdapter extends AdapterBase<FriendCenter> implements View.OnClickListener{


    /**
     * View type ids must stay within 0 to getViewTypeCount() minus 1, because ListView indexes its
     * recycled views by them.
     */
    private static final int TYPE_MOVIE = 0;
    private static final int TYPE_COMMENT = 1;
    private static final int TYPE_KOTA = 2;

    /**
     * Profile owner shown on rows; it stays null until bindUserDetail is called.
     */
    private UserDetail userDetail;

    /**
     * Upper bound in pixels for the movie name width, fixed once at construction.
     */
    private final int maxNameWidth;

    HomepagerAdapter(Context context) {
        super(context);

        // Screen width minus three times the dp80 dimension. For example, a 1080 px screen with
        // dp80 resolving to 240 px gives a cap of 1080 − 720 = 360 px.
        maxNameWidth = Configurators.getScreenWidth(context) - dimen2px(R.dimen.dp80) * 3;
    }

    void bindUserDetail(UserDetail userDetail) {
        this.userDetail = userDetail;

        // Redraws every row so avatars and nicknames pick up the new user.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        FriendCenter item = getItem(position);

        return resolveItemViewType(item);
    }

    /**
     * Maps status to layout: 10, 16 and 17 give TYPE_MOVIE, 13 gives TYPE_COMMENT, and any other
     * value, such as 7, gives TYPE_KOTA.
     */
    private int resolveItemViewType(FriendCenter item){
        int status = item.getStatus();

        int type = TYPE_MOVIE;

        if (status == 16
                || status == 17
                || status == 10){
            type = TYPE_MOVIE;
        }else if(status == 13){
            type = TYPE_COMMENT;
        }else{
            type = TYPE_KOTA;
        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three type constants. ListView passes getView a convertView only of the same
        // type, which the tag casts below rely on.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderMovie holderMovie = null;
        ViewHolderKota holderKota = null;

        int type = getItemViewType(position);
        // A fresh row is inflated for its type, and its holder is kept as the view tag for reuse.
        // Comment rows get no holder.
        if(convertView == null){
            if(type == TYPE_MOVIE){
                convertView = ViewUtil.inflate(mContext, com.brivezo.android.R.layout.adapter_homepager_movie);
                holderMovie = new ViewHolderMovie(convertView);
                convertView.setTag(holderMovie);
            }else if(type == TYPE_COMMENT){
                convertView = ViewUtil.inflate(mContext, com.brivezo.android.R.layout.adapter_homepager_comment);
            }else{
                convertView = ViewUtil.inflate(mContext, com.brivezo.android.R.layout.adapter_homepage_kota_message);
                holderKota = new ViewHolderKota(convertView);
                convertView.setTag(holderKota);
            }
        }else{
            if(type == TYPE_MOVIE){
                holderMovie = (ViewHolderMovie) convertView.getTag();
            }else{
                // Comment rows reach this cast with no tag set, so holderKota stays null for them;
                // they are not bound below.
                holderKota = (ViewHolderKota) convertView.getTag();
            }
        }

        FriendCenter item = getItem(position);
        // Only movie and Kota rows are filled in. Comment rows keep the content of their inflated
        // layout.
        if(type == TYPE_MOVIE){
            bindMovieItem(holderMovie, item, position);
        }else if(type == TYPE_KOTA){
            bindKotaItem(holderKota, item, position);
        }

        return convertView;
    }

    /**
     * Fills a Kota row. It first shows the comment part as voice, as text or not at all, then the
     * author, creation time, target name, plan time, screen info, poster and divider. For status
     * 7, the target name and comment text are replaced by the cinema and a ticket-sharing
     * sentence.
     */
    private void bindKotaItem(ViewHolderKota holder, FriendCenter item, int position){
        KotaComment kotaComment = item.getKotaComment();


        // -1 stands for no comment. A null KotaComment therefore falls through to the hide-both
        // branch, and the two branches below can use kotaComment without a null check.
        int commentType = -1;
        if(kotaComment != null){
            commentType = kotaComment.getCommentType();
        }

        if(commentType == 2){
            holder.layVoice.setVisibility(View.VISIBLE);
            holder.tvComment.setVisibility(View.GONE);

            Voice voice = new Voice();
            // Voice takes its length as a string, so the number is joined to an empty string.
            voice.length = kotaComment.getAttachLength() + "";
            voice.path = kotaComment.getAttachPath();

            holder.layVoice.bindVoice(voice);
            bindVoiceState(holder, position);
            // The comment and row position are kept on the view so voiceClickListener can play the
            // clip and track its state by position.
            holder.layVoice.setTag(R.id.first, kotaComment);
            holder.layVoice.setTag(R.id.second, position);
            holder.layVoice.setOnClickListener(voiceClickListener);
        }else if(commentType == 1){

            String content = kotaComment.getContent() == null ? "" : kotaComment.getContent();

            holder.layVoice.setVisibility(View.GONE);
            holder.tvComment.setVisibility(View.VISIBLE);

            holder.tvComment.setText(content);

        }else{
            holder.layVoice.setVisibility(View.GONE);
            holder.tvComment.setVisibility(View.GONE);
        }


        // Without a share user the profile owner is shown, so userDetail must already be non-null.
        ShareUser shareUser = item.getShareUser();

        String headimg, nickName;
        if(shareUser == null){
            headimg = userDetail.getHeadimg();
            nickName = userDetail.getNickname();
        }else{
            headimg = shareUser.getHeadImg();
            nickName = shareUser.getNickName();
        }

        loadImage(holder.ivAvatar, headimg);
        holder.tvNickname.setText(nickName);

        String createTime = TimeUtils.formatTimePatterner(item.getCreateTimeLong());
        holder.tvCreateTime.setText(createTime);

        Movie movie = item.getMovie();
        KotaShare kota = item.getKota();
        // These defaults apply when the item carries no KotaShare; only screenDegree has a
        // non-empty default.
        long ticketTime = 0L;
        String lang = "";
        String screenSize = "";
        String screenDegree = "2";
        String planTime = "";
        if (kota != null){
            ticketTime = kota.getTicketTimeLong();
            lang = TextUtil.isEmpty(kota.getLang()) ? "" : kota.getLang();
            screenSize = kota.getScreenSize();
            screenDegree = kota.getScreenDegree();
            planTime = kota.getTicketTime();
        }

        int status = item.getStatus();

        String posterPath = movie == null ? "" : movie.getHalfPosterPath();
        String name = movie == null ? "" : movie.getMovieName();

        // The ticket time string only decides whether a time is shown. The displayed text is
        // formatted again from the long timestamp.
        planTime = TextUtil.isEmpty(planTime) ? "" : TimeUtil.formatTime(ticketTime, "MM月dd日 HH:mm");

        String screenType = ModelHelper.convertScreenType(screenSize, screenDegree);
        // Joins screen type and language with one space: "A" and "B" give "A B", while an empty
        // screen type leaves just the language.
        String screenTypeInfo = (TextUtil.isEmpty(screenType) ? "" : screenType + " ") + lang;

        // Status 7 rows show the cinema instead of the movie. The comment line is made visible and
        // overwritten with a ticket-sharing sentence, even if the comment-type branch above hid
        // it.
        if(status == 7){
            // status 7 时显示影院名称
            name = kota == null ? "" : (TextUtil.isEmpty(kota.getCinemaName()) ? "" : kota.getCinemaName());

            if (item.getStatus() == 7){
                holder.tvComment.setVisibility(View.VISIBLE);

                // The builder stays empty when there is no KotaShare, which leaves a visible but
                // blank comment line.
                StringBuilder builder = new StringBuilder();
                if(kota != null){
                    builder.append("我购买了一张").append(kota.getCinemaName()).append(TimeUtil.formatTime(kota.getTicketTimeLong(), "MM月dd日 HH:mm"))
                            .append(strings(com.brivezo.android.R.string.movie_mark, movie == null ? "" : movie.getMovieName()))
                            .append(kota.getHallName()).append(screenTypeInfo)
                            .append("的电影票，有想与我一起看的吗");
                }

                holder.tvComment.setText(builder);
            }
        }else{
            name = movie == null ? "" : movie.getMovieName();
        }

        holder.tvPlanTime.setText(planTime);
        holder.tvScreenType.setText(screenTypeInfo);
        holder.tvTargetName.setText(name);
        loadImage(holder.ivPoster, posterPath);

        // Only the last row shows its divider.
        if(position == getCount() - 1){
            holder.divider.setVisibility(View.VISIBLE);
        }else{
            holder.divider.setVisibility(View.GONE);
        }

        // The item tag lets onClick open this row's movie. Kota posters share the iv_poster id, so
        // they reach the same case as movie posters.
        holder.ivPoster.setTag(R.id.first, item);
        holder.ivPoster.setOnClickListener(this);
    }

    /**
     * Picks the voice layout's look from the helper's state for this position. With no helper yet
     * nothing has played, so the initial state is used.
     */
    private void bindVoiceState(ViewHolderKota holder, int position){
        int playState = -1;
        if (playerHelper != null){
            playState = playerHelper.getPlayState(position);
        }

        // 2: 下载中, 3: 下载完成
        if (playState == 2){
            holder.layVoice.setDownloadingState();
        }else if (playState == 3){
            holder.layVoice.setDownloadCompleteState();
            // A downloaded clip is marked complete and then switched straight to the playing look.
            holder.layVoice.setPlayingState();
        }else{
            holder.layVoice.setInitialState();
        }
    }

    /**
     * Fills a movie row from the item's Movie, using a placeholder name and score when the Movie
     * is null. The avatar always comes from userDetail, so bindUserDetail must be called before
     * binding.
     */
    private void bindMovieItem(ViewHolderMovie holder, FriendCenter item, int position){
        loadImage(holder.ivAvatar, userDetail.getHeadimg());

        Movie movie = item.getMovie();
        String movieName = "电影名称", moviePoint = "8.0", movieDirector = "", movieActor = "", movieImage = "";
        long movieReleaseTime = 0L;
        if (movie != null){
            movieName = movie.getFilmName();
            movieReleaseTime = movie.getPublishTimeLong();
            moviePoint = movie.getMoviePoint();
            movieDirector = movie.getDirector();
            movieActor = movie.getStarringActor();
            movieImage = movie.getHalfPosterPath();
        }

        holder.tvCreateTime.setText(TimeUtils.formatTimePatterner(item.getCreateTimeLong()));

        // Caps the name width with the value computed in the constructor.
        holder.tvMovieName.setMaxWidth(maxNameWidth);
        holder.tvMovieName.setText(strings(com.brivezo.android.R.string.movie_mark, movieName));

        if (ModelHelper.isNewMovie(movieReleaseTime)) holder.tvMovieNewMark.setVisibility(View.VISIBLE);
        else holder.tvMovieNewMark.setVisibility(View.GONE);

        // Shrinks only the appended unit character to 70%. For a score of "8.5", the length 3 puts
        // the span on [3, 4), which covers just the added character.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(moviePoint);
        builder.append("分");
        int pointLength = moviePoint.length();
        builder.setSpan(new RelativeSizeSpan(0.7f), pointLength, pointLength + 1,
                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvMoviePoint.setText(builder);

        // The director and actor lines are hidden when empty, instead of showing a bare label.
        boolean isDirectorVisiable = !TextUtils.isEmpty(movieDirector);
        if (isDirectorVisiable) {
            holder.tvMovieDirector.setVisibility(View.VISIBLE);
            holder.tvMovieDirector.setText(strings("导演：%s", movieDirector));
        }else holder.tvMovieDirector.setVisibility(View.GONE);

        boolean isActorVisiable = !TextUtils.isEmpty(movieActor);
        if (isActorVisiable) {
            holder.tvMovieActor.setVisibility(View.VISIBLE);
            holder.tvMovieActor.setText(strings("主演：%s", movieActor));
        }else holder.tvMovieActor.setVisibility(View.GONE);

        loadImage(holder.ivPoster, movieImage);

        int status = item.getStatus();
        // Movie rows only ever have status 10, 16 or 17, so one of these branches always sets the
        // text on a reused row.
        if (status == 10 || status == 17){
            holder.tvUserAction.setText("看过了这部电影");
        }else if (status == 16){
            holder.tvUserAction.setText("添加了想看这部电影");
        }

        if(position == getCount() - 1){
            holder.divider.setVisibility(View.VISIBLE);
        }else{
            holder.divider.setVisibility(View.GONE);
        }

        holder.ivPoster.setTag(R.id.first, item);
        holder.ivPoster.setOnClickListener(this);

        // The detail button carries the same item, so both targets open the same movie.
        holder.btnMovieDetail.setTag(R.id.first, item);
        holder.btnMovieDetail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case com.brivezo.android.R.id.iv_poster:
            case com.brivezo.android.R.id.btn_movie_detail:
                FriendCenter item = (FriendCenter) v.getTag(R.id.first);
                if(item != null && item.getMovie() != null){
                    ActivityCtrl.gotoMovieDetail(mContext, item.getMovie());
                }
                break;
            case com.brivezo.android.R.id.lay_reply:
                // Reply taps expect a Comment stored under R.id.first and open a reply dialog for
                // it.
                Comment comment = (Comment) v.getTag(R.id.first);
                PublishCommentDialog.createReplyCommentDialog(mContext, comment).show();
                break;
        }
    }

    /**
     * Holder for movie rows. ButterKnife.bind fills its fields from the row's views through the
     * matching ViewBinding class.
     */
    static class ViewHolderMovie {
        @BindView(com.brivezo.android.R.id.iv_avatar)
        CircleImageView ivAvatar;
        @BindView(com.brivezo.android.R.id.tv_create_time)
        TextView tvCreateTime;
        @BindView(com.brivezo.android.R.id.tv_user_action)
        TextView tvUserAction;

        @BindView(com.brivezo.android.R.id.iv_poster)
        ImageView ivPoster;
        @BindView(com.brivezo.android.R.id.tv_movie_name)
        TextView tvMovieName;
        @BindView(com.brivezo.android.R.id.tv_movie_new_mark)
        FlatTextView tvMovieNewMark;
        @BindView(com.brivezo.android.R.id.tv_movie_point)
        TextView tvMoviePoint;
        @BindView(com.brivezo.android.R.id.tv_movie_director)
        TextView tvMovieDirector;
        @BindView(com.brivezo.android.R.id.tv_movie_actor)
        TextView tvMovieActor;
        @BindView(com.brivezo.android.R.id.btn_movie_detail)
        FlatButton btnMovieDetail;

        @BindView(com.brivezo.android.R.id.divider)
        View divider;

        /**
         * lay_root comes from the core resource class, which is imported here as R.
         */
        @BindView(R.id.lay_root)
        RelativeLayout layRoot;

        ViewHolderMovie(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for Kota rows, bound the same way. Its layVoice and tvComment pair is switched per
     * comment type.
     */
    static class ViewHolderKota {
        @BindView(com.brivezo.android.R.id.iv_avatar)
        CircleImageView ivAvatar;
        @BindView(com.brivezo.android.R.id.tv_create_time)
        TextView tvCreateTime;
        @BindView(com.brivezo.android.R.id.tv_nickname)
        TextView tvNickname;
        @BindView(com.brivezo.android.R.id.lay_voice)
        VoiceLayout layVoice;
        @BindView(com.brivezo.android.R.id.tv_comment)
        TextView tvComment;

        @BindView(com.brivezo.android.R.id.iv_poster)
        ImageView ivPoster;
        @BindView(com.brivezo.android.R.id.tv_target_name)
        TextView tvTargetName;
        @BindView(com.brivezo.android.R.id.tv_plan_time)
        TextView tvPlanTime;
        @BindView(com.brivezo.android.R.id.tv_screen_type)
        TextView tvScreenType;

        @BindView(com.brivezo.android.R.id.divider)
        View divider;

        @BindView(R.id.lay_root)
        RelativeLayout layRoot;

        ViewHolderKota(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Playback helper shared by all voice rows; it stays null until the first voice tap.
     */
    private PlayerAdapterHelper playerHelper;
    /**
     * Stops any playing clip. It does nothing before any voice has been tapped.
     */
    public void stopPlay(){
        if (playerHelper != null){
            playerHelper.stopPlay();
        }
    }
    private View.OnClickListener voiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            KotaComment comment = (KotaComment) v.getTag(R.id.first);
            // Unboxes the position stored as an Integer by bindKotaItem.
            int position = (int) v.getTag(R.id.second);

            // Created on first use with this adapter and the voice comment directory.
            if (playerHelper == null){
                playerHelper = new PlayerAdapterHelper(mContext, HomepagerAdapter.this,
                        MediaManager.getVoiceCommentDirectory(mContext));
            }

            // Plays the clip from its attach path under the row position, so bindVoiceState can
            // read its state when the row is bound.
            playerHelper.play(position, comment.getAttachPath());
        }
    };
}
