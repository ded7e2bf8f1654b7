/*
 * Renders a user's homepage feed of FriendCenter items as three kinds of list rows, picked by feed
 * status: movie rows (watched or want to see), comment rows, and kota rows (a shared ticket with a
 * text or voice comment). getView asks getViewTypeByStatus for the row type, inflates and caches a
 * holder in the view tag on first use, then hands the row to the matching bind method.
 * bindUserDetail must be called before rows render, because movie rows, and kota rows without a
 * share user, take their avatar and nickname from that profile. Bind methods store the feed,
 * comment or position in view tags, and the shared onClick reads them back to open screens, send
 * votes or show the invite dialog. A voice player helper is created on the first voice tap, reused
 * for every row, and halted by stopPlay.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.core.Configurators;
import com.brivezo.core.ImageSizeHelper;
import com.brivezo.core.MediaManager;
import com.brivezo.core.R;
import com.brivezo.core.UserManager;
import com.brivezo.dialogs.DatemovieInviteDialog;
import com.brivezo.ui.sns.commentDetail.PublishCommentDialog;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.lib.media.audio.PlayerAdapterHelper;
import com.brivezo.model.comment.Comment;
import com.brivezo.model.data.Voice;
import com.brivezo.model.datemovie.DatemovieFeeds;
import com.brivezo.model.datemovie.FriendCenter;
import com.brivezo.model.datemovie.KotaComment;
import com.brivezo.model.datemovie.KotaShare;
import com.brivezo.model.datemovie.ShareUser;
import com.brivezo.model.extras.ChooseSeatExtra;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.user.UserDetail;
import com.brivezo.net.Callback;
import com.brivezo.net.query.CommentQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.utils.TimeUtils;
import com.brivezo.ui.im.VoiceLayout;

/**
 * One instance of this adapter is the click listener for poster, detail-button and action views in
 * every row, and onClick tells them apart by view id.
 */
public class AdapterOtherHomepager extends AdapterBase<FriendCenter> implements View.OnClickListener {
    /**
     * The three type values 0, 1 and 2 must stay inside 0 to getViewTypeCount() - 1, as ListView
     * requires of getItemViewType.
     */
    private static final int TYPE_MOVIE = 0;
    private static final int TYPE_COMMENT = 1;
    private static final int TYPE_KOTA = TYPE_COMMENT + 1;
    private UserDetail userDetail;
    /**
     * Both sizes are computed once from the context and passed to every image load, so all posters
     * and avatars are requested at the same dimensions.
     */
    private final ImageSize posterSize, avatarSize;
    /**
     * For example, a 1080 px wide screen where dp80 is 240 px gives 1080 - 720 = 360 px as the
     * widest a movie title may grow.
     */
    private final int titleMaxWidth;
    /**
     * Stays null until the first voice tap; after that it keeps the play state per list position
     * that updateVoiceState reads.
     */
    private PlayerAdapterHelper playerHelper;

    /**
     * Reads the KotaComment and list position that bindKotaItem stored on the voice layout, so one
     * listener serves every voice row.
     */
    private View.OnClickListener voiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            KotaComment kotaComment = (KotaComment) v.getTag(R.id.first);
            int position = (int) v.getTag(R.id.second);
            if(playerHelper == null){
                // The helper gets this adapter and the voice comment directory, so it can store
                // downloaded voice files there and redraw the rows itself.
                playerHelper = new PlayerAdapterHelper(mContext, AdapterOtherHomepager.this, MediaManager.getVoiceCommentDirectory(mContext));
            }
            // The position is the key under which the helper later reports downloading or playing
            // state for this row.
            playerHelper.play(position, kotaComment.getAttachPath());
        }
    };

    /**
     * Builds a ChooseSeatExtra flagged empty, carrying the kota's ticket id as plan id plus the
     * kota id and shared seat number, the same fields the status-2 branch of onClick fills.
     */
    private View.OnClickListener seatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This listener reads the position from the android R.id.position tag, not from
            // R.id.first as onClick does.
            int position = (int) v.getTag(com.brivezo.android.R.id.position);
            FriendCenter feed = getItem(position);
            ChooseSeatExtra extra = new ChooseSeatExtra();
            extra.setEmpty(true);
            extra.setPlanId(feed.getKota().getTicketId());
            extra.setKotaId(feed.getKota().getId());
            extra.setShareSeatNo(feed.getKota().getSeatNo());
            ActivityCtrl.gotoChooseSeat(mContext, extra, "from_movie");
        }
    };

    public AdapterOtherHomepager(Context context) {
        super(context);
        avatarSize = ImageSizeHelper.createAvatarDefaultSize(context);
        posterSize = ImageSizeHelper.createMoviePosterVerticalSize(context);
        titleMaxWidth = Configurators.getScreenWidth(context) - dimen2px(R.dimen.dp80) * 3;
    }

    /**
     * Movie rows read userDetail without a null check, so this must run before any movie row is
     * drawn; the notify redraws rows already shown with the new profile.
     */
    public void bindUserDetail(UserDetail userDetail) {
        this.userDetail = userDetail;
        notifyDataSetChanged();
    }

    /**
     * Does nothing when no voice comment has been tapped yet, since the helper is only created on
     * that first tap.
     */
    public void stopPlay() {
        if(playerHelper != null){
            playerHelper.stopPlay();
        }
    }


    @Override
    public int getItemViewType(int position) {
        FriendCenter feed = getItem(position);
        return getViewTypeByStatus(feed);
    }

    // Feed statuses 16, 17 and 10 are movie items, 13 is a comment item, the rest are kota items
    private int getViewTypeByStatus(FriendCenter feed) {
        int viewType;
        switch (feed.getStatus()) {
            case 16:
            case 17:
            case 10:
                viewType = TYPE_MOVIE;
                break;

            case 13:
                viewType = TYPE_COMMENT;
                break;

            default:
                viewType = TYPE_KOTA;
                break;
        }
        return viewType;
    }


    @Override
    public int getViewTypeCount() {
        // Must equal the number of TYPE constants, or ListView could hand a recycled view of one
        // type to a row of another.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // Both holders stay null for comment rows, which get neither a holder nor binding.
        ViewHolderMovie movieHolder = null;
        ViewHolderKota kotaHolder = null;

        int type = getItemViewType(position);
        // A recycled convertView always matches this row's type because ListView recycles per
        // getItemViewType, so casting its tag to the holder for that type holds.
        if (convertView == null) {
            if (type == TYPE_MOVIE) {
                view = ViewUtil.inflate(mContext, com.brivezo.android.R.layout.adapter_homepager_movie);
                movieHolder = createMovieHolder(view);
                view.setTag(movieHolder);
            } else if (type == TYPE_COMMENT) {
                // Comment rows are returned as inflated, with no tag set, so the reuse branch
                // below reads nothing for them.
                view = ViewUtil.inflate(mContext, com.brivezo.android.R.layout.adapter_homepager_comment);
            } else {
                view = ViewUtil.inflate(mContext, com.brivezo.android.R.layout.adapter_homepage_kota_message);
                kotaHolder = createKotaHolder(view);
                view.setTag(kotaHolder);
            }
        } else {
            if (type == TYPE_MOVIE) {
                movieHolder = (ViewHolderMovie) view.getTag();
            } else if (type == TYPE_COMMENT) {
            } else {
                kotaHolder = (ViewHolderKota) view.getTag();
            }
        }
        FriendCenter item = getItem(position);
        if (type == TYPE_MOVIE) {
            bindMovieItem(movieHolder, item, position);
        } else if (type == TYPE_COMMENT) {

        } else {
            bindKotaItem(kotaHolder, getItem(position), position);
            // The divider is set after the row body, so only the last row of the list shows it.
            bindKotaDivider(kotaHolder, item, position);
        }

        return view;
    }

    /**
     * Chooses the comment area from the comment type (2 voice, 1 text, anything else or no comment
     * hides both), then fills poster, cinema, ticket time, screen type and poster user, and for
     * status 7 replaces the comment text with a generated ticket announcement.
     */
    private void bindKotaItem(ViewHolderKota holder, FriendCenter feed, int position) {
        KotaComment comment = feed.getKotaComment();
        // -1 marks a missing comment and falls into the last branch, which hides both the text and
        // the voice views.
        int commentType = -1;
        if(comment != null){
            commentType = comment.getCommentType();
        }

        if (commentType == 2) {
            // 语音评论
            holder.voiceLayout.setVisibility(View.VISIBLE);
            holder.commentText.setVisibility(View.GONE);
            Voice voice = new Voice();
            // The attached length is turned into a string by concatenation, because Voice keeps
            // its length as text.
            voice.length = "" + comment.getAttachLength();
            voice.path = comment.getAttachPath();
            holder.voiceLayout.bindVoice(voice);
            // Runs on every bind, so a recycled voice layout shows this position's play state and
            // not the state of the row it last showed.
            updateVoiceState(holder, position);
            // These two tags are what voiceClickListener reads back to know which comment and
            // position were tapped.
            holder.voiceLayout.setTag(R.id.first, comment);
            holder.voiceLayout.setTag(R.id.second, position);
            holder.voiceLayout.setOnClickListener(voiceClickListener);

        } else if(commentType == 1) {
            // The voice layout is hidden here so a view recycled from a voice row shows no stale
            // voice control.
            holder.voiceLayout.setVisibility(View.GONE);
            holder.commentText.setVisibility(View.VISIBLE);
            holder.commentText.setText(comment.getContent());
        } else {
            holder.commentText.setVisibility(View.GONE);
            holder.voiceLayout.setVisibility(View.GONE);
        }

        Movie movie = feed.getMovie();
        KotaShare kota = feed.getKota();
        ShareUser shareUser = feed.getShareUser();
        holder.createTime.setText(TimeUtils.formatTimePatterner(feed.getCreateTimeLong()));

        String headImg = "", nickname = "";
        // A missing share user means the post belongs to the profile owner, so the values from
        // bindUserDetail are used.
        if(shareUser == null){
            headImg = userDetail.getHeadimg();
            nickname = userDetail.getNickname();
        }else {
            headImg = shareUser.getHeadImg();
            nickname = shareUser.getNickName();
        }

        String ticketTime = "";
        String screenType = "";

        if(kota != null){
            ticketTime = kota.getTicketTime();
            String language = TextUtil.isEmpty(kota.getLang()) ? "" : kota.getLang();
            // The converted screen type and the language are joined by a space; with no language
            // the text ends in that space.
            screenType = ModelHelper.convertScreenType(kota.getScreenSize(), kota.getScreenDegree()) + " " + language;
        }

        String moviePosterPath = movie == null ? "" : movie.getHalfPosterPath();
        // The target line starts as the movie name and is replaced just below by the kota's cinema
        // name whenever that is non-empty.
        String cinemaName = movie == null ? "" : movie.getMovieName();

        if(kota != null){
            if (!TextUtil.isEmpty(kota.getCinemaName())) {
                cinemaName = kota.getCinemaName();
            }

            // The long ticket time is formatted as month, day, hour and minute only when the
            // ticket time string is non-empty; otherwise the plan time becomes empty.
            String ticketTimeStr = TextUtil.isEmpty(ticketTime) ? "" : TimeUtil.formatTime(kota.getTicketTimeLong(), "MM月dd日 HH:mm");
            holder.planTime.setText(ticketTimeStr);
        }
        holder.screenType.setText(screenType);
        holder.targetName.setText(cinemaName);
        loadImage(holder.poster, moviePosterPath, posterSize.width, posterSize.height);

        loadImage(holder.avatar, headImg, avatarSize.width, avatarSize.height);
        holder.nickname.setText(nickname);

        // Status 7 forces the text view visible and overwrites any text comment with a sentence
        // built from the cinema, ticket time, movie title, hall and screen type; without a kota
        // the text is empty.
        if (feed.getStatus() == 7) {
            holder.commentText.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            if(kota != null){
                builder.append("我购买了一张");
                builder.append(kota.getCinemaName());
                builder.append(TimeUtil.formatTime(kota.getTicketTimeLong(), "MM月dd日 HH:mm"));
                builder.append(strings(com.brivezo.android.R.string.movie_mark, movie == null ? "" : movie.getMovieName()));
                builder.append(kota.getHallName());
                builder.append(screenType);
                builder.append("的电影票，有想与我一起看的吗");
            }
            holder.commentText.setText(builder.toString());
        }
    }

    /**
     * Shows the divider only under the last row; with 5 items only position 4 gets it.
     */
    private void bindKotaDivider(ViewHolderKota holder, FriendCenter item, int position) {
        if(position == getCount() -1){
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
    }

    private boolean hasTicket(FriendCenter feed){
        // True only when the feed has a kota whose ticket id is non-empty.
        return feed != null && feed.getKota() != null && !TextUtil.isEmpty(feed.getKota().getTicketId());
    }

    /**
     * A missing kota or empty ticket time counts as buyable and yields false; only a known ticket
     * time that ModelHelper rejects yields true.
     */
    private boolean isPlanUnbuyable(FriendCenter feed){
        KotaShare kota = feed.getKota();
        boolean planTimeIsEmpty = kota == null || TextUtil.isEmpty(kota.getTicketTime());
        return !planTimeIsEmpty && !ModelHelper.isPlanBuyable(kota.getTicketTimeLong(), -1);
    }

    private String emptyIfNull(String value){
        // Maps both null and empty input to "" and returns any other value unchanged.
        return  TextUtil.isEmpty(value) ? "" : value;
    }

    /**
     * Only statuses 10, 16 and 17 reach here, and the avatar always shows the profile owner from
     * userDetail, never a share user.
     */
    private void bindMovieItem(ViewHolderMovie holder, FriendCenter feed, int position) {
        loadImage(holder.avatar, userDetail.getHeadimg(), avatarSize.width, avatarSize.height);

        holder.createTime.setText(TimeUtils.formatTimePatterner(feed.getCreateTimeLong()));

        Movie movie = feed.getMovie();
        if (movie != null) {
            holder.movieName.setText(strings(com.brivezo.android.R.string.movie_mark, movie.getFilmName()));

            if(ModelHelper.isNewMovie(movie.getPublishTimeLong())){
                holder.newMark.setVisibility(View.VISIBLE);
            } else {
                holder.newMark.setVisibility(View.GONE);
            }

            // For a point of "8.5" the text becomes "8.5分" and the span covers indices 3 to 4, so
            // only the suffix is drawn at 70% size.
            String point = movie.getMoviePoint();
            SpannableStringBuilder text = new SpannableStringBuilder();
            text.append(point);
            text.append("分");
            int len = point.length();
            text.setSpan(new RelativeSizeSpan(0.7f), len, len + 1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.pointText.setText(text);

            String director = movie.getDirector();
            // Director and actor lines are hidden when empty, so a recycled row never shows
            // another movie's credits.
            if(!TextUtils.isEmpty(director)){
                holder.director.setVisibility(View.VISIBLE);
                holder.director.setText("导演：" + director);
            }else {
                holder.director.setVisibility(View.GONE);
            }

            String starringActor = movie.getStarringActor();
            if(!TextUtils.isEmpty(starringActor)){
                holder.actor.setVisibility(View.VISIBLE);
                holder.actor.setText("主演：" + starringActor);
            } else{
                holder.actor.setVisibility(View.GONE);
            }


            loadImage(holder.poster, movie.getHalfPosterPath(), posterSize.width, posterSize.height);
        }
        int status = feed.getStatus();
        // Statuses 17 and 10 both read "watched this movie" and 16 reads "want to see"; no other
        // status reaches this method.
        if (status == 17) {
            holder.userAction.setText("看过了这部电影");
        } else if (status == 10) {
            holder.userAction.setText("看过了这部电影");
        } else if (status == 16) {
            holder.userAction.setText("添加了想看这部电影");
        }
        if(position == getCount() -1){
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        // The feed is stored on both the poster and the detail button, and onClick opens the movie
        // detail from that tag for either view.
        holder.poster.setTag(R.id.first, feed);
        holder.poster.setOnClickListener(this);

        holder.detailButton.setTag(R.id.first, feed);
        holder.detailButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case reads back the tag its view was given when bound: a user, a comment, a feed,
        // or a list position.
        switch (v.getId()) {
            case com.brivezo.android.R.id.iv_avatar: {
                UserDetail uDetail = (UserDetail) v.getTag(R.id.first);
                if (!UserManager.getUid().equals(uDetail.getUid()) && userDetail != null && userDetail.equals(uDetail)) {
                }
            }
            break;
            case R.id.lay_root: {
                Comment comment = (Comment) v.getTag(R.id.first);
                ActivityCtrl.gotoCommentDetail(mContext, comment);
            }
            break;
            case com.brivezo.android.R.id.lay_reply:
                if (UserManager.checkLogin(mContext)) {
                    Comment comment = (Comment) v.getTag(R.id.first);
                    PublishCommentDialog
                            .createReplyCommentDialog(mContext, comment).show();
                }
                break;
            // 电影
            case com.brivezo.android.R.id.iv_poster:
            case com.brivezo.android.R.id.btn_movie_detail:
                FriendCenter feed = (FriendCenter) v.getTag(R.id.first);
                ActivityCtrl.gotoMovieDetail(mContext, feed.getMovie());
                break;

            case com.brivezo.android.R.id.lay_support:
            case com.brivezo.android.R.id.lay_against:
                // Voting needs a login; the position comes from the R.id.second tag, and voting on
                // a comment the current user shared is refused with a toast.
                if (UserManager.checkLogin(mContext)) {
                    int index = (Integer) v.getTag(R.id.second);
                    FriendCenter datemovieFeed = getItem(index);
                    if (UserManager.getUid().equals(datemovieFeed.getShareUser().getUserId())) {
                        ToastUtil.showShort(mContext, "不能对自己进行操作！");
                    } else {
                        // Relation 0 means no vote yet; MIRespondListener sets it to 1 after a
                        // support or 2 after an against, so a second tap shows the already-voted
                        // toast instead of sending a request.
                        if(datemovieFeed.getComment().getRelation()==0) {
                            String commentId = datemovieFeed.getComment()
                                    .getCommentId();
                            // The progress shown here is dismissed by MIRespondListener on both
                            // success and failure.
                            Progress.showProgress(mContext);
                            if (v.getId() == com.brivezo.android.R.id.lay_support)
                                CommentQuery.supportComment(mContext, commentId,
                                        new MIRespondListener(index, true));
                            else
                                CommentQuery.againstComment(mContext, commentId,
                                        new MIRespondListener(index, false));
                        }else {
                            ToastUtil.showShort(mContext, "您已经点过了喔");
                        }
                    }
                }
                break;

            case com.brivezo.android.R.id.lay_kota_action:
                int pos = (int) v.getTag(R.id.first);
                final FriendCenter kota = getItem(pos);
                int feedType = kota.getStatus();
                // Status 0 or 7 with a ticket that is still buyable opens the invite dialog, and
                // status 2 opens seat choice; a feed has one status, so at most one of the two
                // happens per tap.
                boolean inviteState = (feedType == 0 ||
                        feedType == 7) && !isPlanUnbuyable(kota);
                boolean imbirdState = (feedType == 2) && !isPlanUnbuyable(kota);

                if(inviteState){
                    DatemovieFeeds item = new DatemovieFeeds();
                    ShareUser shareUser = kota.getShareUser();
                    item.setShareHeadimg(shareUser.getHeadImg());
                    item.setShareNickname(shareUser.getNickName());
                    item.setKotaId(kota.getKota().getId());
                    item.setFilmName(kota.getMovie() == null ? "" : kota.getMovie().getMovieName());
                    item.setCinemaName(kota.getKota().getCinemaName());
                    item.setTicketTime(kota.getKota().getTicketTime());
                    // The invite item is built first, but the dialog only opens once the login
                    // check passes; the seat-choice branch below has no login check.
                    if(UserManager.checkLogin(mContext)){
                        showInviteDialog(item, pos);
                    }
                }

                if(imbirdState){
                    ChooseSeatExtra extra = new ChooseSeatExtra();
                    extra.setEmpty(true);
                    extra.setPlanId(kota.getKota().getTicketId());
                    extra.setKotaId(kota.getKota().getId());
                    extra.setShareSeatNo(kota.getKota().getSeatNo());
                    ActivityCtrl.gotoChooseSeat(mContext, extra, "from_movie");
                }

                break;
            default:
                break;
        }

    }

    /**
     * On a successful invite the feed at the captured position gets its request flag set to 1 and
     * the list redraws to show it.
     */
    private void showInviteDialog(DatemovieFeeds item, final int position) {
        DatemovieInviteDialog dialog = new DatemovieInviteDialog(mContext, item);
        dialog.setIOnInviteDatemovieListener(new DatemovieInviteDialog.IOnInviteDatemovieListener() {
            @Override
            public void onInviteSuccess() {
                getItem(position).setIsRequest(1);
                notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    // Play state 2 means downloading, 3 means playing
    private void updateVoiceState(ViewHolderKota holder, int position) {
        int state = -1;
        if(playerHelper != null){
            state = playerHelper.getPlayState(position);
        }
        // For state 3 the layout is first marked as downloaded and then as playing; no helper, or
        // any other state, resets it to the initial look.
        if (state == 2) {
            holder.voiceLayout.setDownloadingState();
        } else if(state == 3){
            holder.voiceLayout.setDownloadCompleteState();
            holder.voiceLayout.setPlayingState();
        } else {
            holder.voiceLayout.setInitialState();
        }
    }

    /**
     * Finds every view once per inflated row; the title width cap is applied here because the
     * holder is reused for later rows.
     */
    private ViewHolderMovie createMovieHolder(View view) {
        ViewHolderMovie holder = new ViewHolderMovie();
        holder.avatar = (ImageView) view.findViewById(com.brivezo.android.R.id.iv_avatar);
        holder.userAction = (TextView) view.findViewById(com.brivezo.android.R.id.tv_user_action);
        holder.createTime = (TextView) view.findViewById(com.brivezo.android.R.id.tv_create_time);
        holder.movieName = (TextView) view.findViewById(com.brivezo.android.R.id.tv_movie_name);
        holder.director = (TextView) view.findViewById(com.brivezo.android.R.id.tv_movie_director);
        holder.actor = (TextView) view.findViewById(com.brivezo.android.R.id.tv_movie_actor);
        holder.newMark = (TextView)view.findViewById(com.brivezo.android.R.id.tv_movie_new_mark);
        holder.pointText = (TextView)view.findViewById(com.brivezo.android.R.id.tv_movie_point);
        holder.poster = (ImageView) view.findViewById(com.brivezo.android.R.id.iv_poster);
        holder.detailButton = (Button) view.findViewById(com.brivezo.android.R.id.btn_movie_detail);
        holder.divider = view.findViewById(com.brivezo.android.R.id.divider);
        holder.movieName.setMaxWidth(titleMaxWidth);
        return holder;
    }

    private ViewHolderKota createKotaHolder(View view) {
        ViewHolderKota holder = new ViewHolderKota();
        holder.avatar = (ImageView) view.findViewById(com.brivezo.android.R.id.iv_avatar);
        holder.poster = (ImageView) view.findViewById(com.brivezo.android.R.id.iv_poster);
        holder.createTime = (TextView) view.findViewById(com.brivezo.android.R.id.tv_create_time);
        holder.nickname = (TextView) view.findViewById(com.brivezo.android.R.id.tv_nickname);
        holder.targetName = (TextView) view.findViewById(com.brivezo.android.R.id.tv_target_name);
        holder.planTime = (TextView) view.findViewById(com.brivezo.android.R.id.tv_plan_time);
        holder.screenType = (TextView) view.findViewById(com.brivezo.android.R.id.tv_screen_type);
        holder.commentText = (TextView) view.findViewById(com.brivezo.android.R.id.tv_comment);
        holder.voiceLayout = (VoiceLayout) view.findViewById(com.brivezo.android.R.id.lay_voice);
        holder.divider = view.findViewById(com.brivezo.android.R.id.divider);
        return holder;
    }

    /**
     * Holders keep looked-up views so binding a recycled row does not search the layout again.
     */
    static class ViewHolderMovie {
        private ImageView avatar;
        private TextView userAction;
        private TextView createTime;
        private TextView movieName;
        private TextView director, actor;
        private TextView newMark;
        private TextView pointText;
        private ImageView poster;
        private Button detailButton;
        private View divider;
    }


    static class ViewHolderKota{
        private ImageView avatar;
        private ImageView poster;
        private TextView createTime, nickname;
        private TextView targetName, planTime, screenType;
        private TextView commentText;
        private VoiceLayout voiceLayout;
        private View divider;
    }

    /**
     * Remembers the list position and whether the vote was a support, then updates the local
     * comment once the server accepts it.
     */
    class MIRespondListener extends Callback<Void> {
        private int position = 0;
        private boolean support = true;// true 点赞 false 点砸

        public MIRespondListener(int index, boolean like) {
            this.position = index;
            this.support = like;
        }

        @Override
        public void onSuccess(Void data, HttpResponse response) {
            Progress.dismissProgress();
            Comment comment = getItem(position).getComment();
            if (support) {
                // A support adds one to the like count and sets relation 1; an against adds one to
                // the dislike count and sets relation 2, so the redraw shows the vote without
                // reloading.
                comment.setLikeNum(comment.getLikeNum() + 1);
                comment.setRelation(1);
            } else {
                comment.setDislikeNum(comment.getDislikeNum() + 1);
                comment.setRelation(2);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onFailure(int errorType, String errorMsg, HttpResponse response) {
            // The server's error message is shown as given, and no counts or relation change.
            Progress.dismissProgress();
            ToastUtil.showShort(mContext, errorMsg);
        }
    }
}
