/*
 * Binds feed items for a date-a-movie detail list into RecyclerView rows, below a blank header
 * whose height comes from the header listener. Each row shows the sharer's avatar and nickname,
 * and a voice comment, a text comment or default text. It also shows cinema plan info, distance, a
 * like count and an action button whose look depends on the feed status. Binding stores the feed
 * and its position in view tags, and the click handlers read them back. Inviting and liking change
 * the model in place and then call notifyDataSetChanged. Voice playback goes through a player
 * helper that is created on the first tap and read per position when rows bind.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.anim.AnimCreator;
import com.brivezo.core.Configurators;
import com.brivezo.core.ImageSizeHelper;
import com.brivezo.core.MediaManager;
import com.brivezo.core.R;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.dialogs.DatemovieInviteDialog;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.lib.media.audio.PlayerAdapterHelper;
import com.brivezo.model.data.Voice;
import com.brivezo.model.datemovie.DatemovieFeeds;
import com.brivezo.model.datemovie.KotaComment;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.user.UserDetail;
import com.brivezo.net.Callback;
import com.brivezo.net.query.CollectionQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.DistanceLayout;
import com.brivezo.ui.im.VoiceLayout;
import com.brivezo.widget.flat.FlatLinearLayout;
import com.brivezo.widget.prh.PRHRecyclerView;
import com.brivezo.widget.prh.RefreshAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 约电影的Adapter
 */
public class AdapterDatemovieDetail2 extends RefreshAdapter<DatemovieFeeds> implements View.OnClickListener {

	/**
	 * Caches a row's child views, looked up once in bindViews, so binding a recycled row needs no
	 * findViewById calls.
	 */
	static class Holder extends android.support.v7.widget.RecyclerView.ViewHolder {
		private ImageView avatar;
		private TextView userName;
		private TextView cinemaName;
		private TextView planInfo;
		private TextView action;
		private TextView createTime;
		private TextView favorCount;
		private View actionView;
		private View favorLayout;
		private FlatLinearLayout actionLayout;
		private VoiceLayout voiceLayout;
		private TextView contentText;
		private DistanceLayout distanceLayout; // 距离

		private Holder(View itemView) {
			super(itemView);
		}
		
	}
	
	/**
	 * Supplies the height used in createHeader, so it must be non-null before the header row is
	 * created.
	 */
	private PRHRecyclerView.IOnHeaderUpdateListener headerListener;
	private final int maxNameWidth;
	
	/**
	 * Left null until the first voice tap in clickListener creates it; updateVoiceState and
	 * stopPlay treat null as nothing playing.
	 */
	PlayerAdapterHelper playerHelper;
	
	/**
	 * Avatar size passed to loadImage in bindFeed.
	 */
	private final ImageSize avatarSize;
	
	public AdapterDatemovieDetail2(Context context, PRHRecyclerView.IOnHeaderUpdateListener headerListerner) {
		super(context);
		this.headerListener = headerListerner;
		// For example, a 1080 px screen with the two dimensions resolving to 300 px and 480 px
		// caps nicknames at 300 px.
		maxNameWidth = Configurators.getScreenWidth(context) - dimen2px(R.dimen.dp100) - dimen2px(R.dimen.dp160);
		avatarSize = ImageSizeHelper.createDatemovieAvatarLargeSize(context);
	}

	/**
	 * The casts assume every ID exists in the adapter_datemovie_detail layout with these view
	 * types.
	 */
	private Holder bindViews(View convertView) {
		Holder holder = new Holder(convertView);
		holder.avatar = (ImageView) convertView.findViewById(com.brivezo.android.R.id.iv_avatar);
		holder.userName = (TextView) convertView.findViewById(com.brivezo.android.R.id.tv_user_name);
		holder.userName.setMaxWidth(maxNameWidth);
		holder.cinemaName = (TextView) convertView.findViewById(com.brivezo.android.R.id.tv_cinema_name);
		holder.planInfo = (TextView) convertView.findViewById(com.brivezo.android.R.id.tv_plan_info);
		holder.action = (TextView) convertView.findViewById(com.brivezo.android.R.id.tv_action);
		holder.createTime = (TextView) convertView.findViewById(com.brivezo.android.R.id.tv_create_time);
		holder.favorCount = (TextView) convertView.findViewById(com.brivezo.android.R.id.tv_favor_count);
		holder.actionLayout = (FlatLinearLayout) convertView.findViewById(com.brivezo.android.R.id.lay_action);
		holder.actionView = convertView.findViewById(com.brivezo.android.R.id.view_action);
		holder.favorLayout = convertView.findViewById(com.brivezo.android.R.id.lay_favor);
		holder.contentText = (TextView) convertView.findViewById(com.brivezo.android.R.id.tv_content);
		holder.voiceLayout = (VoiceLayout) convertView.findViewById(com.brivezo.android.R.id.lay_voice);
		holder.distanceLayout = (DistanceLayout) convertView.findViewById(com.brivezo.android.R.id.lay_distance);
		holder.userName.setMaxWidth(maxNameWidth);
		return holder;
	}
	
	/**
	 * State -1 (no helper yet), and any state other than 2 or 3, falls to the initial look; this
	 * also clears playback shown for another item on a recycled row.
	 */
	private void updateVoiceState(Holder holder, int position) {
		int state = -1;
		if (playerHelper != null) {
			state = playerHelper.getPlayState(position);
		}
		
		if (state == 2) { // 下载中
			holder.voiceLayout.setDownloadingState();
		} else if (state == 3) { // 播放中
			// Playing first marks the download complete and then switches to the playing look.
			holder.voiceLayout.setDownloadCompleteState();
			holder.voiceLayout.setPlayingState();
		} else {
			holder.voiceLayout.setInitialState();
		}
	}
	
	/**
	 * Statuses 0 and 7 offer the apply action and status 1 shows applied or expired. For any other
	 * status the action row is hidden.
	 */
	private void bindFeed(Holder holder, DatemovieFeeds feed, int position) {
		// Made visible again on every bind because the default branch hides it and rows are
		// recycled.
		holder.actionLayout.setVisibility(View.VISIBLE);
		int status = feed.getStatus();
		boolean planExpired = isPlanExpired(feed);
		boolean hasTicketTime = hasTicketTime(feed);
		switch (status) {
		case 0:
		case 7:
			showApplyAction(holder, feed, position);
			break;

		case 1:  // 已应约，待回复
			// With no ticket time, status 1 always shows applied; otherwise isPlanExpired chooses
			// between expired and applied.
			if (hasTicketTime) {
				if (planExpired) {
					showExpiredState(holder, feed, position);
				} else {
					showAppliedState(holder, feed, position);
				}
			} else {
				showAppliedState(holder, feed, position);
			}
			break;
		default:
			holder.actionLayout.setVisibility(View.GONE);
			break;
		}
		
		// Tag first holds the feed and tag second the position; onClick reads these back.
		holder.avatar.setTag(R.id.first, feed);
		holder.avatar.setOnClickListener(this);
		holder.favorLayout.setTag(R.id.first, feed);
		holder.favorLayout.setTag(R.id.second, position);
		holder.favorLayout.setOnClickListener(this);
		loadImage(holder.avatar, feed.getShareHeadimg(), avatarSize.getWidth(), avatarSize.getHeight());
		holder.userName.setText(feed.getShareNickname());
		holder.userName.invalidate();
	}

	/**
	 * The position is captured when the dialog opens; on success that item becomes status 1, and a
	 * full rebind switches its row to the applied state.
	 */
	private void showInviteDialog(DatemovieFeeds feed, final int position) {
		DatemovieInviteDialog dialog = new DatemovieInviteDialog(mContext, feed);
		dialog.setIOnInviteDatemovieListener(new DatemovieInviteDialog.IOnInviteDatemovieListener() {
			
			@Override
			public void onInviteSuccess() {
				getItem(position).setStatus(1);
				notifyDataSetChanged();
			}
		});
		dialog.show();
	}
	
	/**
	 * A null feed or an empty ticket time both count as having no ticket time.
	 */
	private boolean hasTicketTime(DatemovieFeeds feed) {
		return feed != null && !TextUtil.isEmpty(feed.getTicketTime());
	}
	
	/**
	 * Tags and listener are set again each time because the applied and expired states detach the
	 * listener on a recycled row.
	 */
	private void showApplyAction(Holder holder, DatemovieFeeds feed, int position) {
		holder.actionLayout.setTag(R.id.second, position);
		holder.actionLayout.setTag(R.id.first, feed);
		holder.actionLayout.setOnClickListener(this);
		holder.actionView.setVisibility(View.VISIBLE);
		holder.actionLayout.setEnabled(true);
		holder.actionView.setBackgroundResource(com.brivezo.android.R.drawable.selector_heart_pink_pressed_for_white);
		holder.actionLayout.setStrokeColors(getColor(com.brivezo.android.R.color.app_pink));
		holder.actionLayout.setSelectorColors(getColor(com.brivezo.android.R.color.white), getColor(com.brivezo.android.R.color.app_pink));
		holder.action.setText("申请约电影");
		holder.action.setTextColor(mContext.getResources().getColorStateList(com.brivezo.android.R.color.selector_pink_pressed_to_white));
	}
	
	/**
	 * True when there is no ticket time, or when isPlanBuyable rejects the ticket time with -1 as
	 * its second argument.
	 */
	private boolean isPlanExpired(DatemovieFeeds feed) {
		return !hasTicketTime(feed) || !ModelHelper.isPlanBuyable(feed.getTicketTimeLong(), -1);
	}
	
	/**
	 * Disabled with no listener, so the row cannot start a second application.
	 */
	private void showAppliedState(Holder holder, DatemovieFeeds feed, int position) {
		holder.actionView.setVisibility(View.GONE);
		holder.actionLayout.setEnabled(false);
		holder.actionLayout.setOnClickListener(null);
		holder.actionLayout.setStrokeColors(getColor(com.brivezo.android.R.color.app_gray_lighter));
		holder.actionLayout.setSelectorColors(getColor(com.brivezo.android.R.color.white));
		holder.action.setText("已申请，等待回复");
		holder.action.setTextColor(getColor(com.brivezo.android.R.color.app_gray_light));
	}
	
	/**
	 * Detaches the listener and uses one gray for both selector states, so pressing shows no
	 * change.
	 */
	private void showExpiredState(Holder holder, DatemovieFeeds feed, int position) {
		holder.actionView.setVisibility(View.GONE);
		holder.actionLayout.setEnabled(true);
		holder.actionLayout.setOnClickListener(null);
		holder.actionLayout.setStrokeColors(getColor(com.brivezo.android.R.color.app_gray_light));
		holder.actionLayout.setSelectorColors(getColor(com.brivezo.android.R.color.app_gray_light), getColor(com.brivezo.android.R.color.app_gray_light));
		holder.action.setText("已过期");
		holder.action.setTextColor(getColor(com.brivezo.android.R.color.app_gray));
	}
	
	/**
	 * A null comment is treated as type -1 and gets the default text; the distance, time, like
	 * count and plan info are filled in for every type.
	 */
	private void bindComment(Holder holder, DatemovieFeeds feed, int position) {
		KotaComment comment = feed.getKotaComment();
		int commentType = -1;
		if (comment != null) {
			commentType = comment.getCommentType();
		}
		
		if (commentType == 2) {// 评论类型为语音
			holder.voiceLayout.setVisibility(View.VISIBLE);
			holder.contentText.setVisibility(View.GONE);

			// A fresh Voice is built on each bind from the attachment length, as a string, and the
			// attachment path.
			Voice voice = new Voice();
			voice.length = "" + comment.getAttachLength();
			voice.path = comment.getAttachPath();
			holder.voiceLayout.bindVoice(voice);
			// Applied after bindVoice so a position that is downloading or playing shows that
			// state.
			updateVoiceState(holder, position);
			holder.voiceLayout.setTag(R.id.first, feed);
			holder.voiceLayout.setTag(R.id.second, position);
			// Uses clickListener rather than this adapter, so voice taps never reach onClick.
			holder.voiceLayout.setOnClickListener(clickListener);
		} else if (commentType == 1) {// 评论类型为文本
			holder.voiceLayout.setVisibility(View.GONE);
			holder.contentText.setVisibility(View.VISIBLE);
			holder.contentText.setText(comment.getContent());
		} else {// 没有评论
			holder.contentText.setVisibility(View.VISIBLE);
			holder.voiceLayout.setVisibility(View.GONE);
			holder.contentText.setText("今天没人陪我去看，有没有朋友愿意一起看这场电影？");
		}
		
		holder.distanceLayout.setDistance(feed.getDistance());
		holder.createTime.setText(feed.getCreateTimeDisplay());
		holder.favorCount.setText(feed.getLoveNum() + "");
		// INVISIBLE, not GONE, keeps the plan line's space in the layout.
		if (TextUtil.isEmpty(feed.getCinemaName())) {
			holder.cinemaName.setText("");
			holder.planInfo.setVisibility(View.INVISIBLE);
		} else {
			holder.cinemaName.setText(feed.getCinemaName());
			holder.planInfo.setVisibility(View.VISIBLE);
			
			// A ticket time of 19:30 on 5 March formats as "3月5日 19:30"; the screen type and the
			// language follow, joined by spaces.
			String time = TimeUtil.formatTime(feed.getTicketTimeLong(), "M月d日 HH:mm");
			String screen = ModelHelper.convertScreenType(feed.getScreenSize(), feed.getScreenDegree());
			String language = feed.getLang();
			holder.planInfo.setText(time + " " + screen + " " + language);
		}
	}

	/**
	 * Reads the feed and position from the tapped voice layout's tags and plays by position, the
	 * same key that updateVoiceState passes to getPlayState.
	 */
	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			DatemovieFeeds feed = (DatemovieFeeds) v.getTag(R.id.first);
			int position = (Integer) v.getTag(R.id.second);
			
			if (playerHelper == null) {
				playerHelper = new PlayerAdapterHelper(mContext, 
						AdapterDatemovieDetail2.this, MediaManager.getVoiceCommentDirectory(mContext));
			}
			
			// A feed without a comment passes an empty path.
			String path = feed.getKotaComment() == null ? "" : feed.getKotaComment().getAttachPath();
			playerHelper.play(position, path);
		}
	};

	@Override
	public RecyclerView.ViewHolder createHeader() {
		View headerView = new View(mContext);
		// The header is a blank spacer of the listener's header height at creation time.
		headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerListener.getHeaderHeight()));
		return new RecyclerView.ViewHolder(headerView) {};
	}
	
	@Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        // Every non-header row uses this one layout, whatever the viewType.
        return bindViews(ViewUtil.inflate(mContext, com.brivezo.android.R.layout.adapter_datemovie_detail));
    }
	
	@Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, DatemovieFeeds data, final int position) {
        Holder holder = (Holder) viewHolder;
		// The item is read by position, so the tags and the player calls all key on the same
		// index.
		DatemovieFeeds item = getItem(position);
		
		bindComment(holder, item, position);
		bindFeed(holder, item, position);
    }

	@Override
	public void addDataSimple(List<DatemovieFeeds> datas) {
		List<DatemovieFeeds> oldData = getData();
		
		int size = CollectionUtil.size(datas);
		List<DatemovieFeeds> toAddData = new ArrayList<DatemovieFeeds>();
		for (int i = 0; i < size; i++) {
			DatemovieFeeds item = datas.get(i);
			if (oldData != null && !oldData.contains(item)) {
				toAddData.add(item);
			}
		}
		
		super.addDataSimple(toAddData);
	}

	@Override
	public void onClick(final View v) {
		// Every branch relies on the feed tag set during binding.
		final DatemovieFeeds feed = (DatemovieFeeds) v.getTag(R.id.first);
		
		switch (v.getId()) {
		case com.brivezo.android.R.id.lay_action:
			int position = (Integer) v.getTag(R.id.second);
			// Tapping one's own feed only shows a toast; otherwise checkLogin decides whether the
			// invite dialog opens.
			if (UserManager.getUid().equals(feed.getShareId())) {
				ToastUtil.showShort(mContext, "不能对自己进行操作！");
			} else if (UserManager.checkLogin(mContext)) {
				showInviteDialog(feed, position);
			}
			break;
			
		case com.brivezo.android.R.id.iv_avatar:
			UMeng.event(mContext, "datemovie_goto_homepager_in_detail");
			UserDetail user = new UserDetail();
			user.setUid(feed.getShareId());
			user.setNickname(feed.getShareNickname());
			// Opens the sharer's homepage with a UserDetail that carries only the uid and
			// nickname.
			ActivityCtrl.gotoOtherHomepager(mContext, user);
			break;
			
		case com.brivezo.android.R.id.lay_favor:
			final int favorPosition = (Integer) v.getTag(R.id.second);
			DatemovieFeeds item = getItem(favorPosition);
			int isLove = item.getIsLove();
			// An isLove of 1 means the user already liked it, so the tap only shows a toast and no
			// request is sent.
			if (isLove == 1) {
				ToastUtil.showShort(mContext, "您已经操作成功");
			} else {
				UMeng.event(mContext, "datemovie_like");
				// The progress indicator is dismissed in both the success and failure callbacks.
				Progress.showProgress(mContext);
				CollectionQuery.addLike(mContext, "2", feed.getKotaId(),
						feed.getShareId(), new Callback<Void>() {
							@Override
							public void onSuccess(Void data, HttpResponse httpResult) {
								// On success the heart animates and the count rises locally, for
								// example from 4 to 5, with isLove set to 1 and nothing refetched.
								AnimationSet bulletAnim = AnimCreator.createLikeAnimation();
								v.findViewById(com.brivezo.android.R.id.view_heart).startAnimation(bulletAnim);

								getItem(favorPosition).setLoveNum(getItem(favorPosition)
										.getLoveNum() + 1);
								getItem(favorPosition).setIsLove(1);
								notifyDataSetChanged();

								Progress.dismissProgress();
							}

							@Override
							public void onFailure(int statusCode, String msg,
									HttpResponse httpResult) {
								ToastUtil.showShort(mContext, msg);
								Progress.dismissProgress();
							}
						});
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Does nothing when no voice was ever tapped, because the helper is still null.
	 */
	public void stopPlay() {
		if (playerHelper != null) {
			playerHelper.stopPlay();
		}
	}

}
