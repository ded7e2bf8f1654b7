/*
 * Feeds a list view with two stacked sections of movie comments: friend comments first, then other
 * users' comments, each headed by a label row. Each section lives in its own LinkedList whose
 * element 0 is a placeholder Comment standing for the label. To map an adapter position onto the
 * second list, getCount, getItemViewType, getItem and getView subtract the friend list size. Like,
 * reply and voice clicks read back the Comment and helper views that getView and the bind methods
 * store as view tags. Voice playback state sits in a PlayerAdapterHelper that is created on first
 * use and keyed by adapter position.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.anim.AnimCreator;
import com.brivezo.anim.SimpleAnimationListener;
import com.brivezo.core.MediaManager;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.ui.sns.commentDetail.PublishCommentDialog;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.lib.media.audio.PlayerAdapterHelper;
import com.brivezo.model.comment.Comment;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.net.query.CommentQuery;
import com.brivezo.net.result.HttpResult;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.CommentFriendLayout;
import com.brivezo.widget.CommentMovieLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * 电影评价Adapter。
 * 
 *
 */
public class AdapterMovieComment extends AdapterBase<Comment> implements View.OnClickListener {

	/**
	 * Gets its label placeholder at index 0 with the first non-empty page, followed by the
	 * comments in arrival order; it is indexed by adapter position minus the friend list size.
	 */
	private LinkedList<Comment> userComments = new LinkedList<Comment>();// 网友评论
	/**
	 * Index 0 is the label placeholder put there by setFriendComment, so indexes in this list
	 * equal adapter positions.
	 */
	private LinkedList<Comment> friendComments = new LinkedList<Comment>();// 好友评论

	/**
	 * View type ids. ListView requires them to lie in 0 to getViewTypeCount() - 1, so they must
	 * stay within 0..3 to match the count of 4.
	 */
	public static int COMMENT = 0;
	public static int FRIEND_LABEL = 1;
	public static int USER_LABEL = 2;
	public static int FRIEND_COMMENT = 3;

	/**
	 * Null until the first voice click; the bind methods and stopPlay check for null before using
	 * it.
	 */
	PlayerAdapterHelper playerHelper;

	/**
	 * Reads back the Comment and adapter position tagged onto the voice layout by
	 * bindFriendComment or bindMovieComment. It passes that same position to the player, so
	 * getPlayState can later report the state for the same row.
	 */
	private View.OnClickListener voiceClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			Comment comment = (Comment) v.getTag(com.brivezo.core.R.id.first);
			int position = (Integer) v.getTag(com.brivezo.core.R.id.second);

			if (playerHelper == null) {
				playerHelper = new PlayerAdapterHelper(mContext, AdapterMovieComment.this, MediaManager.getVoiceCommentDirectory(mContext));
			}

			playerHelper.play(position, comment.getAttachPath());
		}

	};

	public AdapterMovieComment(Context context) {
		super(context);
	}

	/** 清除用户数据 */
	public void cleanUserData() {
		userComments.clear();
		notifyDataSetInvalidated();
	}

	private int getFriendCommentCount() {
		return CollectionUtil.size(friendComments);
	}

	/**
	 * Takes an adapter position. A friend row indexes friendComments directly, a user row is
	 * shifted back by the friend list size, and label rows are ignored. When a removal leaves only
	 * the placeholder (size 1), the list is cleared so its label row disappears too.
	 */
	public void deleteComment(int position) {
		int viewType = this.getItemViewType(position);
		if (viewType == FRIEND_COMMENT) {
			friendComments.remove(position);

			if (friendComments.size() == 1)
				friendComments.clear();

			notifyDataSetChanged();

			return;
		}

		if (viewType == COMMENT) {
			// Example: with a friend list of 3 (label plus two), position 5 removes userComments
			// index 2.
			userComments.remove(position - getFriendCommentCount());

			if (userComments.size() == 1) {
				userComments.clear();
				userComments.clear();
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Both sizes include their label placeholders, e.g. two friend and three user comments give 3
	 * + 4 = 7 rows.
	 */
	@Override
	public int getCount() {
		return getUserCommentCount() + getFriendCommentCount();
	}

	/**
	 * Label rows match neither branch and are passed on to the base class's getItem.
	 */
	@Override
	public Comment getItem(int position) {
		int viewType = this.getItemViewType(position);
		if (viewType == FRIEND_COMMENT) {
			return this.friendComments.get(position);
		}

		if (viewType == COMMENT) {
			return this.userComments.get(position - getFriendCommentCount());
		}

		return super.getItem(position);
	}

	/**
	 * With friend size 3 and user size 4: position 0 is FRIEND_LABEL, 1 to 2 FRIEND_COMMENT, 3
	 * USER_LABEL, 4 to 6 COMMENT.
	 */
	@Override
	public int getItemViewType(int position) {
		if (getFriendCommentCount() > 0 && position <= getFriendCommentCount() - 1) {
			return position == 0 ? FRIEND_LABEL : FRIEND_COMMENT;
		}

		if (getUserCommentCount() > 0) {
			return position - getFriendCommentCount() == 0 ? USER_LABEL : COMMENT;
		}

		// Reached only past the friend section when there are no user comments.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderLabel labelHolder = null;
		ViewHolderMovie viewHolderMovie = null;
		ViewHolderFriend viewHolderFriend = null;

		int viewType = this.getItemViewType(position);
		if (viewType == FRIEND_LABEL || viewType == USER_LABEL) {
			// ListView only hands back a convertView built for the same view type, which is what
			// lets the holder casts below hold.
			if (convertView == null) {
				convertView = ViewUtil.inflate(mContext, R.layout.adapter_movie_comment_lable);
				labelHolder = createLabelHolder(convertView);
				convertView.setTag(labelHolder);

			} else {
				labelHolder = (HolderLabel) convertView.getTag();
			}

			// The friend label gets a white divider and the user label a lighter gray one.
			labelHolder.titleView.setText(viewType == FRIEND_LABEL ? "好友评论" : "网友评论");

			if (viewType == FRIEND_LABEL) {
				labelHolder.dividerView.setBackgroundResource(R.color.white);
			} else {
				labelHolder.dividerView.setBackgroundResource(R.color.app_gray_lighter_more);
			}

			return convertView;
		}

		if (viewType == FRIEND_COMMENT) {
			if (convertView == null) {
				convertView = ViewUtil.inflate(mContext, R.layout.adapter_movie_comment_friend);
				viewHolderFriend = createFriendHolder(convertView);

				convertView.setTag(viewHolderFriend);
			} else {
				viewHolderFriend = (ViewHolderFriend) convertView.getTag();
			}

			convertView.setTag(viewHolderFriend);

			if (viewHolderFriend != null) {
				final Comment comment = friendComments.get(position);

				// onClick reads the Comment and the support mark from these tags; the mark is the
				// view that playLikeAnimation animates.
				viewHolderFriend.laySupport.setTag(com.brivezo.core.R.id.first, comment);
				viewHolderFriend.laySupport.setTag(com.brivezo.core.R.id.second, viewHolderFriend.viewSupportMark);
				viewHolderFriend.laySupport.setOnClickListener(this);

				viewHolderFriend.layReply.setTag(com.brivezo.core.R.id.first, comment);
				viewHolderFriend.layReply.setOnClickListener(this);

				// The last friend row hides its divider; INVISIBLE keeps the row height unchanged,
				// unlike GONE.
				if (position == friendComments.size() - 1) {
					viewHolderFriend.divider.setVisibility(View.INVISIBLE);
				} else {
					viewHolderFriend.divider.setVisibility(View.VISIBLE);
				}

				bindCommentInfo(viewHolderFriend, comment);
				bindFriendComment(viewHolderFriend, comment, position);
			}

		} else {

			if (convertView == null) {
				convertView = ViewUtil.inflate(mContext, R.layout.adapter_movie_comment);
				viewHolderMovie = createMovieHolder(convertView);
				convertView.setTag(viewHolderMovie);
			} else {
				viewHolderMovie = (ViewHolderMovie) convertView.getTag();
			}

			if (viewHolderMovie != null) {
				// User rows index userComments at the position minus the friend list size.
				final Comment comment = userComments.get(position - getFriendCommentCount());

				viewHolderMovie.laySupport.setTag(com.brivezo.core.R.id.first, comment);
				viewHolderMovie.laySupport.setTag(com.brivezo.core.R.id.second, viewHolderMovie.viewSupportMark);
				viewHolderMovie.laySupport.setOnClickListener(this);

				viewHolderMovie.layReply.setTag(com.brivezo.core.R.id.first, comment);
				viewHolderMovie.layReply.setOnClickListener(this);

				// Same last-row divider rule, measured within the user list.
				if (position - getFriendCommentCount() == userComments.size() - 1) {
					viewHolderMovie.divider.setVisibility(View.INVISIBLE);
				} else {
					viewHolderMovie.divider.setVisibility(View.VISIBLE);
				}

				bindCommentInfo(viewHolderMovie, comment);
				// Passes the adapter position, not the list index, because play state is keyed by
				// adapter position.
				bindMovieComment(viewHolderMovie, comment, position);
			}
		}

		return convertView;
	}

	private int getUserCommentCount() {
		return CollectionUtil.size(userComments);
	}

	/**
	 * Must match the four type constants; changing one without the other breaks view recycling.
	 */
	@Override
	public int getViewTypeCount() {
		return 4;
	}

	/**
	 * Label placeholders count as content here, just as in getCount.
	 */
	@Override
	public boolean isEmpty() {
		return getFriendCommentCount() == 0 && getUserCommentCount() == 0;
	}

	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.lay_support:
				// Both actions are gated by checkLogin; nothing happens here when it returns
				// false.
				if (UserManager.checkLogin(mContext)) {
					Comment comment = (Comment) v.getTag(com.brivezo.core.R.id.first);
					View viewSupportMark = (View) v.getTag(com.brivezo.core.R.id.second);
					// Only relation 0 allows a like; any other value shows a toast instead.
					if (comment.getRelation() == 0) {// 没支持过（每个人只能支持一次）
						UMeng.event(mContext, "click_like_comment");
						supportComment(comment, viewSupportMark);
					} else {
						ToastUtil.showShort(mContext, "您已经点过了喔");

					}
				}
				break;

			case R.id.lay_reply:
				if (UserManager.checkLogin(mContext)) {
					Comment comment = (Comment) v.getTag(com.brivezo.core.R.id.first);

					showReplyDialog(comment);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Replaces the whole friend section and inserts a fresh FRIEND_LABEL placeholder ahead of the
	 * comments. A null or empty list leaves the current friend section as it is and only
	 * refreshes.
	 */
	public void setFriendComment(List<Comment> comments) {
		if (!CollectionUtil.isEmpty(comments)) {
			this.friendComments.clear();
			Comment comment = new Comment();
			comment.setViewType(FRIEND_LABEL);
			this.friendComments.addFirst(comment);

			this.friendComments.addAll(comments);

			notifyDataSetChanged();

		} else {
			notifyDataSetChanged();
		}
	}

	/**
	 * Appends a page of user comments. The USER_LABEL placeholder is added only while the list is
	 * still empty, so later pages land after the existing label. Null or empty input only
	 * refreshes.
	 */
	public void addUserComment(List<Comment> comments) {
		if (!CollectionUtil.isEmpty(comments)) {
			if (this.userComments.isEmpty()) {
				Comment comment = new Comment();
				comment.setViewType(USER_LABEL);
				this.userComments.addFirst(comment);

			}

			this.userComments.addAll(comments);

		}
		notifyDataSetChanged();
	}

	private HolderLabel createLabelHolder(View convertView) {
		HolderLabel holder = new HolderLabel();
		holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
		holder.dividerView = convertView.findViewById(R.id.view);

		return holder;
	}

	private ViewHolderMovie createMovieHolder(View convertView) {

		ViewHolderMovie holder = new ViewHolderMovie();
		holder.commentLayout = (CommentMovieLayout) convertView.findViewById(R.id.lay_comment);
		holder.tvSupportCount = (TextView) convertView.findViewById(R.id.tv_support_count);

		holder.laySupport = convertView.findViewById(R.id.lay_support);

		holder.viewSupportMark = convertView.findViewById(R.id.view_support_mark);

		holder.layReply = convertView.findViewById(R.id.lay_reply);
		holder.viewReply = convertView.findViewById(R.id.view_reply);
		holder.tvReply = (TextView) convertView.findViewById(R.id.tv_reply);

		holder.divider = convertView.findViewById(R.id.divider);

		holder.ivMark = (ImageView) convertView.findViewById(R.id.iv_mark);

		return holder;
	}

	private ViewHolderFriend createFriendHolder(View convertView) {
		ViewHolderFriend holder = new ViewHolderFriend();
		holder.commentLayout = (CommentFriendLayout) convertView.findViewById(R.id.lay_comment);
		holder.tvSupportCount = (TextView) convertView.findViewById(R.id.tv_support_count);

		holder.laySupport = convertView.findViewById(R.id.lay_support);

		holder.viewSupportMark = convertView.findViewById(R.id.view_support_mark);

		holder.layReply = convertView.findViewById(R.id.lay_reply);
		holder.viewReply = convertView.findViewById(R.id.view_reply);
		holder.tvReply = (TextView) convertView.findViewById(R.id.tv_reply);

		holder.divider = convertView.findViewById(R.id.divider);

		holder.ivMark = (ImageView) convertView.findViewById(R.id.iv_mark);

		return holder;
	}

	/**
	 * Fills the fields both holder types share: reply count, like count and an optional label
	 * image loaded through the inherited loadImage. INVISIBLE keeps the image's space when there
	 * is no label.
	 */
	private void bindCommentInfo(ViewHolderBase holderBase, Comment comment) {
		// 回复数量
		holderBase.tvReply.setText(String.valueOf(comment.getReferNum()));

		// 支持数量
		holderBase.tvSupportCount.setText(String.valueOf(comment.getLikeNum()));

		// 标签
		String lable = comment.getLable();
		if (!TextUtil.isEmpty(lable)) {
			holderBase.ivMark.setVisibility(View.VISIBLE);
			loadImage(holderBase.ivMark, lable);
		} else {
			holderBase.ivMark.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Play state 2 shows downloading and 3 shows playing. Any other value shows the initial state,
	 * including -1 when no player exists yet. Relation 1 gets the orange supported mark and 0 or 2
	 * the normal mark; other values leave the background unchanged.
	 */
	private void bindFriendComment(ViewHolderFriend holder, Comment comment, int position) {
		holder.commentLayout.bindComment(comment);

		// 处理语音状态（2：下载中，3：播放中）
		int state = -1;
		if (playerHelper != null) {
			state = playerHelper.getPlayState(position);
		}

		if (state == 2) {
			holder.commentLayout.setDownloadingState();
		} else if (state == 3) {
			holder.commentLayout.setPlayingState();
		} else {
			holder.commentLayout.setInitialState();
		}

		int relation = comment.getRelation();
		if (relation == 0) {
			holder.viewSupportMark.setBackgroundResource(R.drawable.comment_relation_support_normal);
		} else if (relation == 1) {
			holder.viewSupportMark.setBackgroundResource(R.drawable.comment_relation_supported_orange);
		} else if (relation == 2) {
			holder.viewSupportMark.setBackgroundResource(R.drawable.comment_relation_support_normal);
		}

		// 语音的事件参数传递
		holder.commentLayout.getVoiceLayout().setTag(com.brivezo.core.R.id.first, comment);
		holder.commentLayout.getVoiceLayout().setTag(com.brivezo.core.R.id.second, position);
		holder.commentLayout.getVoiceLayout().setOnClickListener(voiceClickListener);

	}

	/**
	 * Same steps as bindFriendComment, but with a CommentMovieLayout and the blue supported mark.
	 */
	private void bindMovieComment(ViewHolderMovie holder, Comment comment, int position) {
		holder.commentLayout.bindComment(comment);

		// 处理语音状态（2：下载中，3：播放中）
		int state = -1;
		if (playerHelper != null) {
			state = playerHelper.getPlayState(position);
		}

		if (state == 2) {
			holder.commentLayout.setDownloadingState();
		} else if (state == 3) {
			holder.commentLayout.setPlayingState();
		} else {
			holder.commentLayout.setInitialState();
		}

		int relation = comment.getRelation();
		if (relation == 0) {
			holder.viewSupportMark.setBackgroundResource(R.drawable.comment_relation_support_normal);
		} else if (relation == 1) {
			holder.viewSupportMark.setBackgroundResource(R.drawable.comment_relation_supported_blue);
		} else if (relation == 2) {
			holder.viewSupportMark.setBackgroundResource(R.drawable.comment_relation_support_normal);
		}


		// 语音的事件参数传递
		holder.commentLayout.getVoiceLayout().setTag(com.brivezo.core.R.id.first, comment);
		holder.commentLayout.getVoiceLayout().setTag(com.brivezo.core.R.id.second, position);
		holder.commentLayout.getVoiceLayout().setOnClickListener(voiceClickListener);
	}

	/**
	 * clearAnimation stops any animation still running on the mark before the new one starts; the
	 * list refreshes when it ends.
	 */
	private void playLikeAnimation(View target) {
		Animation labelAnim = AnimCreator.createLikeAnimation();
		labelAnim.setAnimationListener(new SimpleAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				notifyDataSetChanged();
			}
		});
		target.clearAnimation();
		target.startAnimation(labelAnim);
	}

	private void showReplyDialog(Comment comment) {
		PublishCommentDialog dialog = PublishCommentDialog.createReplyCommentDialog(mContext, comment);
		dialog.show();
	}

	/**
	 * Liking one's own comment is refused with a toast, and an unavailable network returns
	 * silently. Otherwise the relation becomes 1 and the like count rises by one before the
	 * request is sent, so a count of 4 shows 5 at once. The success callback only refreshes the
	 * list again.
	 */
	private void supportComment(final Comment comment, View viewSupportMark) {
		if (UserManager.getUid().equals(comment.getUserId())) {
			ToastUtil.showShort(mContext, R.string.msg_cannot_operate_to_self);
			return;
		}

		if (NetworkManager.isAvailable(mContext) == false) {
			return;
		}

		comment.setRelation(1);

		comment.setLikeNum(comment.getLikeNum() + 1);
		notifyDataSetChanged();

		playLikeAnimation(viewSupportMark);

		CommentQuery.supportComment(mContext, comment.getCommentId(), new SimpleRespondListener<Void>() {

				@Override
				public void onSuccess(Void data, HttpResult result) {
					notifyDataSetChanged();

				}
			});
	}

	/**
	 * Empties both sections along with their label placeholders, so getCount drops to 0.
	 */
	@Override
	public void clearData() {
		userComments.clear();
		friendComments.clear();

		notifyDataSetInvalidated();
	}

	/**
	 * Does nothing if no voice comment has been clicked yet.
	 */
	public void stopPlay() {
		if (playerHelper != null) {
			playerHelper.stopPlay();
		}
	}

	static class HolderLabel {

		private TextView titleView;
		private View dividerView;

	}

	/**
	 * Views common to both comment row layouts, so bindCommentInfo can fill either holder.
	 */
	static class ViewHolderBase {
		// 支持
		protected View laySupport;
		protected TextView tvSupportCount;
		protected View viewSupportMark;

		// 回复
		protected View layReply;
		protected View viewReply;
		protected TextView tvReply;

		protected View divider;

		// 电影评论的，标签
		protected ImageView ivMark;
	}

	static class ViewHolderMovie extends ViewHolderBase {

		private CommentMovieLayout commentLayout;

	}

	static class ViewHolderFriend extends ViewHolderBase {

		private CommentFriendLayout commentLayout;

	}
}
