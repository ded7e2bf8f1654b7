/*
 * Adapts a list of FriendCenter feed entries into rows, choosing one of three row layouts from
 * each entry's status and reusing recycled rows through view holders kept in each row's tag.
 * getView resolves the type, inflates or reuses the row, then hands the entry to bindMovieItem or
 * bindKotaItem. Both binders read userDetail, so bindUserDetail must be called before rows are
 * bound. Clicks on rows come back to onClick through data stored in view tags, and support or
 * against taps send a CommentQuery whose MIRespondListener updates the counts and redraws the
 * list. Voice comments share one PlayerAdapterHelper, which is created on the first voice tap and
 * stopped through stopPlay.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.text.Spannable;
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
import com.brivezo.ui.sns.commentDetail.PublishCommentDialog;
import com.brivezo.imageloader.ImageSize;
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

public class AdapterHomepager extends AdapterBase<FriendCenter> implements View.OnClickListener  {
	/**
	 * Set once from the screen width minus three dp80 dimensions. For example, a 1080 px screen
	 * where dp80 is 240 px gives 1080 - 720 = 360 px. createMovieHolder applies it as the movie
	 * name's max width.
	 */
	private final int movieNameMaxWidth;//最大电影名称的宽度
	
	//图片大小
	private final ImageSize avatarSize;
	private final ImageSize posterSize;
	
	/**
	 * Movie rows always take their avatar from here, and kota rows fall back to it when the entry
	 * has no share user, so it must be non-null before any row binds.
	 */
	private UserDetail userDetail;
	
	//view type
	private static final int VIEW_TYPE_MOVIE = 0;
	/**
	 * ListView requires these values to lie in 0 to getViewTypeCount() - 1, which is why they run
	 * 0, 1, 2.
	 */
	private static final int VIEW_TYPE_COMMENT = 1;
	private static final int VIEW_TYPE_KOTA = 2;
	
	/**
	 * Image sizes are computed once per adapter and reused for every loadImage call.
	 */
	public AdapterHomepager(Context context) {
    	super(context);
    	avatarSize = ImageSizeHelper.createAvatarDefaultSize(context);
    	posterSize = ImageSizeHelper.createMoviePosterVerticalSize(context);
    	movieNameMaxWidth = Configurators.getScreenWidth(context) - dimen2px(R.dimen.dp80) * 3;
	}

	/**
	 * Replacing the user redraws every row, since both row kinds show data from it.
	 */
	public void bindUserDetail(UserDetail userDetail){
		this.userDetail = userDetail;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		FriendCenter item = getItem(position);
		return resolveViewType(item);
	}
	
	/**
	 * Statuses 16, 17 and 10 map to the movie layout and 13 maps to the comment layout. Any other
	 * status, including 7, falls to the kota layout, so an unknown status still renders as a kota
	 * row.
	 */
	private int resolveViewType(FriendCenter item){
		int type = item.getStatus();
		if (type == 16 
				|| type == 17 
				|| type == 10) {
			return VIEW_TYPE_MOVIE;
		} else if (type == 13) {
			return VIEW_TYPE_COMMENT;
		} else {
			return VIEW_TYPE_KOTA;
		}
	}

	/**
	 * Must match the three view type constants. ListView recycles rows only within the same type,
	 * so a convertView's tag can be cast by the type of the current position.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderMovie mvHolder = null;
		ViewHolderKota ktHolder = null;
		int type = getItemViewType(position);
		// Inflation and findViewById happen only when no recycled row is offered, and the holder
		// is stored in the tag for later reuse.
		if (convertView == null) {
			if (type == VIEW_TYPE_MOVIE) {
				convertView = ViewUtil.inflate(mContext, com.brivezo.android.R.layout.adapter_homepager_movie);
				mvHolder = createMovieHolder(convertView);
				convertView.setTag(mvHolder);
			} else if (type == VIEW_TYPE_COMMENT) {
				//TODO 处理普通的评论
				convertView = ViewUtil.inflate(mContext, com.brivezo.android.R.layout.adapter_homepager_comment);
			} else {
				convertView = ViewUtil.inflate(mContext, com.brivezo.android.R.layout.adapter_homepage_kota_message);
				ktHolder = createKotaHolder(convertView);
				convertView.setTag(ktHolder);
			}
		} else {
			if (type == VIEW_TYPE_MOVIE) {
				mvHolder = (ViewHolderMovie) convertView.getTag();
			} else if (type == VIEW_TYPE_COMMENT) {
				//TODO 处理普通的评论
			} else {
				ktHolder = (ViewHolderKota) convertView.getTag();
			}
		}
		
		FriendCenter item = getItem(position);
		if (type == VIEW_TYPE_MOVIE) {
			bindMovieItem(mvHolder, item, position);
		} else if (type == VIEW_TYPE_COMMENT) {
			//TODO 处理普通的评论
		} else {
			bindKotaItem(ktHolder, item, position);
		}
		
		return convertView;
	}
	
	/**
	 * Picks the comment area from the comment type, with -1 used when there is no KotaComment. It
	 * then fills in the sharer, the time, the screening details and the poster. Status 7 replaces
	 * the target name and comment text with a ticket purchase sentence. Every visibility is set on
	 * both branches because the row may be recycled from another entry.
	 */
	private void bindKotaItem(ViewHolderKota ktHolder, FriendCenter item, final int position){
		KotaComment kotaComment = item.getKotaComment();
		int commentType = -1;
		if (kotaComment != null) {
			commentType = kotaComment.getCommentType();
		}
		
		if (commentType == 2) {//语音评论
			ktHolder.voiceLayout.setVisibility(View.VISIBLE);
			ktHolder.comment.setVisibility(View.GONE);
			
			// A fresh Voice is built on each bind from the attachment path and its length, with
			// the length converted to a string.
			Voice voice = new Voice();
			voice.length = kotaComment.getAttachLength() + "";
			voice.path = kotaComment.getAttachPath();
			ktHolder.voiceLayout.bindVoice(voice);
			
			// Syncs the widget with the helper's state for this position, so a recycled row does
			// not keep another row's downloading or playing look.
			updatePlayState(ktHolder, position);
			//设置要调用的监听数据
			ktHolder.voiceLayout.setTag(R.id.first, kotaComment);
			ktHolder.voiceLayout.setTag(R.id.second, position);
			ktHolder.voiceLayout.setOnClickListener(voiceClickListener);
		} else if (commentType == 1) {//文本评论
			String commentText = kotaComment.getContent() == null ? "" : kotaComment.getContent();
			ktHolder.voiceLayout.setVisibility(View.GONE);
			ktHolder.comment.setVisibility(View.VISIBLE);
			ktHolder.comment.setText(commentText);
		} else {//没有评论
			ktHolder.voiceLayout.setVisibility(View.GONE);
			ktHolder.comment.setVisibility(View.GONE);
		}
		
		//分享者的信息
		ShareUser shareUser = item.getShareUser();
		String avatarPath;
		String nickName;
		// With no share user, the entry is shown as posted by the user bound through
		// bindUserDetail.
		if (shareUser == null) {
			avatarPath = userDetail.getHeadimg();
			nickName = userDetail.getNickname();
		} else {
			avatarPath = shareUser.getHeadImg();
			nickName = shareUser.getNickName();
		}
		loadImage(ktHolder.avatar, avatarPath, avatarSize.width, avatarSize.height);
		ktHolder.nickname.setText(nickName);
		String createTimeStr = TimeUtils.formatTimePatterner(item.getCreateTimeLong());
		ktHolder.createTime.setText(createTimeStr);
		
		Movie movie = item.getMovie();
		KotaShare kotaShare = item.getKota();
		long ticketTime = 0;
		String lang = "";
		String screenSize = "";
		String screenDegree = "2";
		String planTime = ""; 
		// Without a KotaShare the defaults stay: time 0, empty language, size and plan time, and
		// screenDegree "2".
		if (kotaShare != null) {
			ticketTime = kotaShare.getTicketTimeLong();
			lang = TextUtil.isEmpty(kotaShare.getLang()) ? "" : kotaShare.getLang();
			screenSize = kotaShare.getScreenSize();
			screenDegree = kotaShare.getScreenDegree();
			planTime = kotaShare.getTicketTime();
		}
		
		String screenTypeStr;
		int type = item.getStatus();
		String posterPath = movie == null ? "" : movie.getHalfPosterPath();
		String targetName = movie == null ? "" : movie.getMovieName();
		// The plan time string only gates the output. The text itself is formatted from the long
		// ticket time.
		String planTimeStr = TextUtil.isEmpty(planTime) ? "" : TimeUtil.formatTime(ticketTime, "MM月dd日 HH:mm");
		
		String screenType = ModelHelper.convertScreenType(screenSize, screenDegree);
		// Joins the converted screen type and the language with one space. If screenType is "X"
		// and lang is "L", the result is "X L". If screenType is empty, the result is just "L".
		screenTypeStr = (TextUtil.isEmpty(screenType) ? "" : screenType + " ") + lang;
		
		//设置影院的名称
		if (type == 7){
			// Status 7 rows show the cinema name instead of the movie name. The comment view is
			// forced visible and overrides the visibility chosen by the comment type branches. If
			// kotaShare is null, the comment is set to an empty builder.
			targetName = kotaShare != null ? TextUtil.isEmpty(kotaShare.getCinemaName()) ? "" : kotaShare.getCinemaName() : "";
			
			if (item.getStatus() == 7) {//显示购票的信息
				ktHolder.comment.setVisibility(View.VISIBLE);
				StringBuilder content = new StringBuilder();
				if(kotaShare != null) {
					content.append("我购买了一张");
					content.append(kotaShare.getCinemaName());
					content.append(TimeUtil.formatTime(kotaShare.getTicketTimeLong(), "MM月dd日 HH:mm"));
					content.append(strings(com.brivezo.android.R.string.movie_mark, movie == null ? "" : movie.getMovieName()));
					content.append(kotaShare.getHallName());
					content.append(screenTypeStr);
					content.append("的电影票，有想与我一起看的吗");
				}	
				ktHolder.comment.setText(content);
			}

		}

		ktHolder.planTime.setText(planTimeStr);
		ktHolder.screenType.setText(screenTypeStr);
		ktHolder.targetName.setText(targetName);
		
		//设置图片的
		loadImage(ktHolder.poster, posterPath, posterSize.width, posterSize.height);
		
		//设置是否显示分割线
		if (position == getCount() - 1) {
			ktHolder.divider.setVisibility(View.VISIBLE);
		} else {
			ktHolder.divider.setVisibility(View.GONE);
		}
		
		// onClick reads this item from the poster's first tag to open the movie detail.
		ktHolder.poster.setTag(R.id.first, item);
		ktHolder.poster.setOnClickListener(this);
	}
	
	/**
	 * Shared by all voice rows. The first tap creates the helper with this adapter and the voice
	 * comment directory, then each tap plays the tapped position's attachment path.
	 */
	private View.OnClickListener voiceClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			KotaComment kotaComment = (KotaComment) v.getTag(R.id.first);
			int position = (int) v.getTag(R.id.second);
			
			if (playerHelper == null) {
				playerHelper = new PlayerAdapterHelper(mContext, AdapterHomepager.this, MediaManager.getVoiceCommentDirectory(mContext));
			}
			
			playerHelper.play(position, kotaComment.getAttachPath());
		}
	};
	
	//更新播放状态
	private void updatePlayState(ViewHolderKota ktHolder, int position){
		int state = -1;
		if (playerHelper != null) {
			state = playerHelper.getPlayState(position);
		} 
		
		if (state == 2) {//如果正在下载中
			ktHolder.voiceLayout.setDownloadingState();
		} else if(state == 3){//播放中
			ktHolder.voiceLayout.setDownloadCompleteState();
			ktHolder.voiceLayout.setPlayingState();
		} else {
			ktHolder.voiceLayout.setInitialState();
		}
	}
	
	/**
	 * When the entry has no movie, placeholders stay in place: a default name, score "8.0", and
	 * empty director, actor and poster. The director and actor lines are hidden when empty.
	 */
	private void bindMovieItem(ViewHolderMovie holder, FriendCenter item, final int position){
		loadImage(holder.avatar, userDetail.getHeadimg(), avatarSize.width, avatarSize.height);
		String movieName = "电影名称";
		long publishTimeLong = 0;
		String score = "8.0";
		String director = "";
		String actor = "";
		String poster = "";
		Movie movie = item.getMovie();
		if (movie != null) {
			movieName = movie.getFilmName();
			publishTimeLong = movie.getPublishTimeLong();
			score = movie.getMoviePoint(); 
			director = movie.getDirector();
			actor = movie.getStarringActor(); 
			poster = movie.getHalfPosterPath();
		}
		holder.createTime.setText(TimeUtils.formatTimePatterner(item.getCreateTimeLong()));
		holder.movieName.setText(strings(com.brivezo.android.R.string.movie_mark, movieName));

		if (ModelHelper.isNewMovie(publishTimeLong)) {
			holder.newMark.setVisibility(View.VISIBLE);
		} else {
			holder.newMark.setVisibility(View.GONE);
		}
		
		// Only the unit character after the score is shrunk to 70%. For "8.0", the text becomes
		// "8.0分", scoreLength is 3, and the span covers index 3 to 4.
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(score);
		ssb.append("分");
		int scoreLength = score.length();
		ssb.setSpan(new RelativeSizeSpan(0.7f), scoreLength, scoreLength  + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.point.setText(ssb);
		if (!TextUtils.isEmpty(director)) {
			holder.director.setVisibility(View.VISIBLE);
			holder.director.setText("导演：" + director);
		} else {
			holder.director.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(actor)) {
			holder.actor.setVisibility(View.VISIBLE);
			holder.actor.setText("主演：" + actor);
		} else {
			holder.actor.setVisibility(View.GONE);
		}
		//设置图片
		loadImage(holder.poster, poster, posterSize.width, posterSize.height);
		//判断用户行为
		int type = item.getStatus();
		if (type == 16) {//想看这个电影
			holder.userAction.setText("添加了想看这部电影");
		} else if (type == 10 || type == 17) {//看过这个电影
			holder.userAction.setText("看过了这部电影");
		}
		
		//设置是否是最后一条
		if (position == getCount() - 1) {
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.divider.setVisibility(View.GONE);
		}
		
		// The poster and the detail button carry the same item tag, and onClick treats both ids
		// alike.
		holder.poster.setTag(R.id.first, item);
		holder.poster.setOnClickListener(this);
		
		holder.detailButton.setTag(R.id.first, item);
		holder.detailButton.setOnClickListener(this);
	}

	/**
	 * Dispatches on view id, and each case expects a different tag. The root and reply ids expect
	 * a Comment in first, the poster and detail button expect a FriendCenter in first, and support
	 * and against expect a list position in second.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_root:
			Comment info = (Comment) v.getTag(R.id.first);
			ActivityCtrl.gotoCommentDetail(mContext, info);
			break;
		case com.brivezo.android.R.id.lay_reply:
			Comment comment = (Comment) v.getTag(R.id.first);
			PublishCommentDialog.createReplyCommentDialog(mContext, comment).show();
			break;
		case com.brivezo.android.R.id.iv_poster:
		case com.brivezo.android.R.id.btn_movie_detail:
			FriendCenter friendCenter = (FriendCenter) v.getTag(R.id.first);
			// Entries without a movie ignore the tap.
			if (friendCenter != null && friendCenter.getMovie() != null)
				ActivityCtrl.gotoMovieDetail(mContext, friendCenter.getMovie());
			break;
		case com.brivezo.android.R.id.lay_support:
		case com.brivezo.android.R.id.lay_against:
			// The position tag is resolved to the current item. The request is refused when the
			// item's share user is the logged-in user, or when the comment's relation is already
			// nonzero.
			final int jumpTo = (int) v.getTag(R.id.second);
			FriendCenter item = getItem(jumpTo);
			if (UserManager.getUid().equals(item.getShareUser().getUserId())) {
				ToastUtil.showShort(mContext, "不能对自己进行操作！");
				return;
			}
			if (item.getComment().getRelation() != 0) {
				ToastUtil.showShort(mContext, "您已经点过了噢");
				return;
			}
			String commentId = item.getComment().getCommentId();
			// The progress dialog is shown before the request, and MIRespondListener dismisses it
			// on both success and failure.
			Progress.showProgress(mContext);
			if (v.getId() == com.brivezo.android.R.id.lay_support) {
				CommentQuery.supportComment(mContext,commentId,  new MIRespondListener(jumpTo, true));
			} else {
				CommentQuery.againstComment(mContext, commentId, new MIRespondListener(jumpTo, false));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Caches the movie row's views so recycled rows skip findViewById.
	 */
	static class ViewHolderMovie{
		private ImageView avatar; 
		private ImageView poster;
		private TextView userAction;// 用户的行为
		private TextView createTime;// 创建时间
		private TextView movieName;// 电影名称
		private TextView director;// 导演
		private TextView actor;// 演员
		private TextView newMark;//新电影的标志
		private TextView point;//分数
		private Button detailButton;//查看电影的详情
		private View divider;//分割线
	}
	
	/**
	 * Caches the kota row's views. The comment text and the voice layout occupy the same slot, and
	 * binding shows at most one of them, except that status 7 rows force the comment visible.
	 */
	static class ViewHolderKota{
		private TextView nickname;//昵称
		private TextView createTime;//创建时间
		private TextView targetName;//影院 或者 影片的名称
		private TextView planTime;//放映时间
		private TextView screenType; //放映的类型
		private TextView comment;//评论
		
		private ImageView avatar; //头像
		private ImageView poster; //电影的海报
		
		private VoiceLayout voiceLayout;//语音view
		private View divider;//分割线
	}
	
	/**
	 * Null until the first voice tap. updatePlayState and stopPlay both treat null as nothing
	 * playing.
	 */
	private PlayerAdapterHelper playerHelper;
	
	/**
	 * Does nothing if no voice has been tapped since the adapter was created.
	 */
	public void stopPlay(){
		if (playerHelper != null) {
			playerHelper.stopPlay();
		}
	}
	

	/**
	 * Looks up the movie row's views once per inflation and caps the movie name width here, so
	 * recycled rows keep the cap.
	 */
	private ViewHolderMovie createMovieHolder(View root){
		ViewHolderMovie holder = new ViewHolderMovie();
		holder.avatar = (ImageView) root.findViewById(com.brivezo.android.R.id.iv_avatar);
		holder.userAction = (TextView) root.findViewById(com.brivezo.android.R.id.tv_user_action);
		holder.createTime = (TextView) root.findViewById(com.brivezo.android.R.id.tv_create_time);
		holder.movieName = (TextView) root.findViewById(com.brivezo.android.R.id.tv_movie_name);
		holder.director = (TextView) root.findViewById(com.brivezo.android.R.id.tv_movie_director);
		holder.actor = (TextView) root.findViewById(com.brivezo.android.R.id.tv_movie_actor);
		holder.newMark = (TextView) root.findViewById(com.brivezo.android.R.id.tv_movie_new_mark);
		holder.point = (TextView) root.findViewById(com.brivezo.android.R.id.tv_movie_point);
		holder.poster = (ImageView) root.findViewById(com.brivezo.android.R.id.iv_poster);
		holder.detailButton = (Button) root.findViewById(com.brivezo.android.R.id.btn_movie_detail);
		holder.divider = root.findViewById(com.brivezo.android.R.id.divider);
		holder.movieName.setMaxWidth(movieNameMaxWidth);
		return holder;
	}
	
	/**
	 * Looks up the kota row's views once per inflation. These ids must exist in the kota layout,
	 * or the bind calls later fail on null views.
	 */
	private ViewHolderKota createKotaHolder(View root){
		ViewHolderKota holder = new ViewHolderKota();
		holder.avatar = (ImageView) root.findViewById(com.brivezo.android.R.id.iv_avatar);
		holder.poster = (ImageView) root.findViewById(com.brivezo.android.R.id.iv_poster);
		holder.createTime = (TextView) root.findViewById(com.brivezo.android.R.id.tv_create_time);
		holder.nickname = (TextView) root.findViewById(com.brivezo.android.R.id.tv_nickname);
		holder.comment = (TextView) root.findViewById(com.brivezo.android.R.id.tv_comment);
		holder.targetName = (TextView) root.findViewById(com.brivezo.android.R.id.tv_target_name);
		holder.planTime = (TextView) root.findViewById(com.brivezo.android.R.id.tv_plan_time);
		holder.screenType = (TextView) root.findViewById(com.brivezo.android.R.id.tv_screen_type);
		holder.voiceLayout = (VoiceLayout) root.findViewById(com.brivezo.android.R.id.lay_voice);
		holder.divider = root.findViewById(com.brivezo.android.R.id.divider);
		return holder;
	}
	
	/**
	 * Carries the list position and whether the tap was support or against from onClick to the
	 * response.
	 */
	class MIRespondListener extends Callback<Void>{
		private int position = 0;
		private boolean isSupport = true;

		public MIRespondListener(int position, boolean isSupport) {
			this.position = position;
			this.isSupport = isSupport;
		}

		@Override
		public void onSuccess(Void bean, HttpResponse response) {
			Progress.dismissProgress();
			Comment comment = getItem(position).getComment();
			if (isSupport) {
				comment.setLikeNum(comment.getLikeNum() + 1);
			} else {
				comment.setDislikeNum(comment.getDislikeNum() + 1);
			}
			notifyDataSetChanged();
		}

		@Override
		public void onFailure(int statusCode, String error, HttpResponse response) {
			Progress.dismissProgress();
			ToastUtil.showShort(mContext, error);
		}
	}
}
