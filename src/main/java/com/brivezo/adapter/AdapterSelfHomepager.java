/*
 * Binds UserShareImprove items into list rows, using the playback state it inherits from
 * AdapterVoicePlayer to draw song and voice-comment controls. getView inflates or reuses a row and
 * caches its views in a ViewHolder. It hides most optional views, then setupData shows the ones
 * that fit the item's status. Most row clicks go to the listener given to
 * setItemViewOnClickListener, with the row position as the view tag. The song play mark and the
 * voice button instead come back to this adapter's onClick, which reads position and item from the
 * R.id.first and R.id.second tags.
 */
package com.brivezo.adapter;

import com.brivezo.util.ResourceUtil;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.model.UserShareImprove;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.RotateImageView;

public class AdapterSelfHomepager extends AdapterVoicePlayer<UserShareImprove> implements OnClickListener {

	/**
	 * Read on every getView call, so it must be set before rows are bound; rows bound earlier keep
	 * the listener they were given then.
	 */
	private OnClickListener mListener;

	public AdapterSelfHomepager(Context context) {
		super(context);
	}

	public void setItemViewOnClickListener(OnClickListener listener) {
		mListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder goes under the R.id.adapter_view_holder key so the plain tag stays free for
		// the row position set below.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = ViewUtil.inflate(mContext, R.layout.adapter_self_homepager);
			holder = initViewHolder(convertView);
			convertView.setTag(R.id.adapter_view_holder, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.adapter_view_holder);
		}
		// Must run before setupData: a recycled row keeps the visibility its previous status left.
		// Without this, a status 8 row reusing a status 10 row would still show the movie poster
		// and bottom bar.
		setMostViewGone(holder);
		setupData(holder, position);

		// These position tags let the external listener find the clicked item through getItem.
		convertView.setTag(position);
		holder.layAvatar.setTag(position);
		holder.layInfo.setTag(position);
		holder.layActionBottom.setTag(position);
		holder.btnAgree.setTag(position);
		holder.btnIgnore.setTag(position);
		holder.layVoiceBar.setTag(position);
		holder.ivInvite.setTag(position);
		ViewUtil.setOnClickListeners(mListener, holder.layActionBottom, holder.btnAgree, holder.btnIgnore, holder.layVoiceBar,
				holder.ivInvite, holder.layAvatar, holder.progressLoading, convertView);
		return convertView;
	}

	/**
	 * Resets only the views that some status turns on, plus the layInfo background that statuses 4
	 * and 8 recolour. Avatar, nickname and time are always rewritten by setupData. The VIP mark is
	 * set explicitly there.
	 */
	private void setMostViewGone(ViewHolder holder) {
		ViewUtil.setViewGone(holder.ivKotaStatus, holder.ivMoviePoster, holder.ivStatusTop, holder.tvAction2, holder.tvAction3, holder.tvAction4,
				holder.ivInvite, holder.layVoiceBar, holder.tvActionBottom, holder.ivKotaClip, holder.ivSharePoster, holder.layActionBottom,
				holder.layAgreeIgnore, holder.tvAction1, holder.ivPlayMark, holder.progressLoading);
		holder.layInfo.setBackgroundColor(getColor(R.color.bg_kota_list_gray));
	}

	/**
	 * Starts every label empty and fills it only inside the null check. Each status case shows its
	 * own views, sets shareAction and may replace the default action texts. The shared tail then
	 * writes all texts and the avatar.
	 */
	private void setupData(ViewHolder holder, int position) {
		UserShareImprove userShare = getItem(position);
		String shareAction = "";// 分享动作
		String tvAction1 = "";
		String tvAction2 = "";
		String tvAction3 = "";
		String tvAction4 = "";

		String tvNickName = "";
		String tvShareTime = "";
		if (userShare != null) {
			int status = userShare.getStatus();
			// Tagged for every status, but the play mark is only made visible by the status 11
			// branch; onClick reads these tags.
			holder.ivPlayMark.setTag(R.id.first, position);
			holder.ivPlayMark.setTag(R.id.second, userShare);
			holder.ivPlayMark.setOnClickListener(this);
			if ("1".equals(userShare.getIsVip())) {
				holder.ivVipMark.setVisibility(View.VISIBLE);
			} else {
				holder.ivVipMark.setVisibility(View.GONE);
			}

			long ticketTime = userShare.getTicketTimeLong();
			String time = TimeUtil.formatTime(ticketTime, "MM月dd日");
			// The creation time is turned into a long here because ModelHelper.getKotaTime, used
			// below, takes a long.
			long createTime = TimeUtil.formatTime(userShare.getCreateTime());

			tvAction1 = strings(R.string.txt_movie_name, userShare.getFilmName());
			tvAction2 = time;
			tvAction3 = userShare.getCinemaName();
			tvAction4 = "与我同场次 " + ModelHelper.convertSeatInfo(userShare.getShareSeatInfo());

			tvNickName = userShare.getShareNickname();
			tvShareTime = ModelHelper.getKotaTime(createTime);

			ViewUtil.setViewVisible(holder.tvAction1);
			// True when the ticket time lies after the current time. It picks the pink icons for
			// upcoming shows and the gray ones for past shows.
			boolean isPost = TimeUtil.isAfterNow(ticketTime);
			// An unlisted status shows only tvAction1, with the film name, and an empty action
			// phrase.
			switch (status) {
			case 1: // 邀请信
				shareAction = "向我发出了邀约";
				if (isPost) {
					ViewUtil.setViewVisible(holder.layAgreeIgnore, holder.ivStatusTop);
					holder.ivStatusTop.setImageResource(R.drawable.icon_kota_invite_pink);
				} else {
					// A past invitation that was never answered is drawn the same way as an
					// ignored one: gray icon and the ignored label.
					setUpIgnore(holder, userShare);
				}
				break;
			case 2: // 同意邀约
				shareAction = "同意了我的邀约";
				ViewUtil.setViewVisible(holder.tvAction2, holder.tvAction3, holder.ivKotaStatus, holder.ivStatusTop);
				if (isPost) {
					holder.tvActionBottom.setText(R.string.kota_agree_invite);
					holder.ivStatusTop.setImageResource(R.drawable.icon_kota_invite_pink);
				} else {
					ViewUtil.setViewInvisible(holder.ivSharePoster);
					holder.ivStatusTop.setImageResource(R.drawable.icon_kota_invite_gray);
					shareAction = "同意了我的邀约";
				}
				break;
			case 3: // 忽略邀约
				setUpIgnore(holder, userShare);
				shareAction = "发出了邀约";
				break;
			case 4: // 成交动态
				ViewUtil.setViewVisible(holder.tvAction2, holder.tvAction3, holder.tvAction4, holder.ivKotaStatus, holder.ivStatusTop);
				if (isPost) {
					shareAction = "买了一张影票";
					ViewUtil.setViewInvisible(holder.ivSharePoster);
					holder.ivStatusTop.setImageResource(R.drawable.icon_kota_invite_pink);
					holder.layInfo.setBackgroundColor(getColor(R.color.bg_kota_pink));
				} else {
					shareAction = "与我一起看了";
					holder.ivStatusTop.setImageResource(R.drawable.icon_kota_invite_gray);
				}
				break;
			case 7: // 分享抓拍
				ViewUtil.setViewVisible(holder.tvAction2, holder.tvAction3, holder.ivInvite, holder.ivKotaClip, holder.ivSharePoster,
						holder.ivStatusTop);
				if (isPost) {
					holder.ivStatusTop.setImageResource(R.drawable.icon_kota_pink);
				} else {
					holder.ivStatusTop.setImageResource(R.drawable.icon_kota_gray);
					ViewUtil.setViewGone(holder.ivInvite);
				}
				shareAction = "分享了一个观影信息";
				loadImage(holder.ivSharePoster, userShare.getPosterPath());
				break;
			case 8: // 关注用户
				ViewUtil.setViewGone(holder.tvAction1);
				shareAction = "关注了我~";
				holder.layInfo.setBackgroundColor(getColor(R.color.bg_kota_list_white));
				break;
			case 10: // 分享电影
				ViewUtil.setViewVisible(holder.tvAction2, holder.tvAction3, holder.tvAction4, holder.ivMoviePoster, holder.layActionBottom);
				shareAction = "推荐给我一部电影";
				// The film type is trimmed, and a null type becomes an empty string so setText
				// never gets null here.
				tvAction2 = userShare.getFilmType() == null ? "" : userShare.getFilmType().trim();
				tvAction3 = userShare.getFilmArea();
				tvAction4 = userShare.getMovieLen() + "分钟";

				// The poster is 80x118 dp here but 60x68 dp for status 11. Both cases share
				// ivMoviePoster, so each bind must set its own layout params, or a recycled row
				// would keep the other size.
				int w = ResourceUtil.dp2px(mContext, 80);
				int h = ResourceUtil.dp2px(mContext, 118);
				RelativeLayout.LayoutParams rlMovie = new RelativeLayout.LayoutParams(w, h);
				rlMovie.setMargins(ResourceUtil.dp2px(mContext, 8), 0, 0, 0);
				holder.ivMoviePoster.setLayoutParams(rlMovie);
				loadImage(holder.ivMoviePoster, userShare.getPosterPath());
				break;
			case 11: // 分享歌曲
				ViewUtil.setViewVisible(holder.tvAction2, holder.tvAction3, holder.layActionBottom, holder.ivMoviePoster);
				//播放音乐对应的UI
				if (mPlayIndex == position) {  //选中的歌曲
					if (mDownIndex == position) {  //正在下载的歌曲
						holder.progressLoading.setVisibility(View.VISIBLE);
						holder.ivPlayMark.setVisibility(View.INVISIBLE);
					} else {  //没有下载的歌曲
						holder.ivPlayMark.setImageResource(R.drawable.icon_music_stop);
						holder.progressLoading.setVisibility(View.INVISIBLE);
						holder.ivPlayMark.setVisibility(View.VISIBLE);
					}
					//暂停状态的歌曲
					if (isPause()) {
						holder.ivPlayMark.setImageResource(R.drawable.icon_music_play);
						holder.ivPlayMark.setVisibility(View.VISIBLE);
					}
				} else {//没选中的歌曲
					holder.progressLoading.setVisibility(View.INVISIBLE);
					holder.ivPlayMark.setImageResource(R.drawable.icon_music_play);
					holder.ivPlayMark.setVisibility(View.VISIBLE);
				}
				shareAction = "推荐给我一首电影歌曲";
				//布局
				int wMarek = ResourceUtil.dp2px(mContext, 60);
				int hMark = ResourceUtil.dp2px(mContext, 68);
				RelativeLayout.LayoutParams rlMarket = new RelativeLayout.LayoutParams(wMarek, hMark);
				rlMarket.setMargins(ResourceUtil.dp2px(mContext, 8), 0, 0, 0);
				holder.ivMoviePoster.setLayoutParams(rlMarket);

				// Replaces the film name set above, since song rows show the song name in the
				// first line.
				tvAction1 = userShare.getSongName();
				tvAction2 = userShare.getSongDesc();
				tvAction3 = userShare.getSinger();
				loadImage(holder.ivMoviePoster, userShare.getPosterPath());
				break;
			case 12: // 分享台词
				ViewUtil.setViewVisible(holder.tvAction2, holder.layActionBottom);
				shareAction = "分享了一条经典电影台词";
				tvAction2 = userShare.getDialogue();
				break;
			case 13: // 语音评论
				ViewUtil.setViewVisible(holder.layVoiceBar, holder.layActionBottom);
				shareAction = "语音评价了一部电影";
				// The voice bar needs the position to compare it with the adapter's current play
				// and download indexes.
				setUpVoiceBar(holder, userShare, position);
				break;
			}

			loadImage(holder.ivAvatar, userShare.getShareHeadimg());
			holder.tvNickName.setText(tvNickName);
			holder.tvUserAction.setText(new StringBuilder(shareAction).toString());

			holder.tvAction1.setText(tvAction1);
			holder.tvAction2.setText(tvAction2);
			holder.tvAction3.setText(tvAction3);
			holder.tvAction4.setText(tvAction4);

			holder.tvStatusTime.setText(tvShareTime);
		}
	}

	// 已忽略：显示 tvActionBottom "已忽略"，ivStatusTop 为灰色
	private void setUpIgnore(ViewHolder holder, UserShareImprove userShare) {
		// Used for status 3 and for past status 1 invitations.
		ViewUtil.setViewVisible(holder.ivStatusTop, holder.tvActionBottom);
		holder.ivStatusTop.setImageResource(R.drawable.icon_kota_invite_gray);
		holder.tvActionBottom.setText("已忽略");
	}

	/**
	 * Picks the yellow or the green drawable set by ModelHelper.isOriginalComment. It then chooses
	 * among three images: a prepare frame while this row downloads, an animation while it plays,
	 * and a normal frame otherwise. The -1 starting ids are always replaced by one of the two
	 * branches.
	 */
	private void setUpVoiceBar(ViewHolder holder, UserShareImprove userShare, int position) {
		String voiceLen = strings(R.string.voice_comment_length, userShare.getAttachLength());
		holder.tvVoiceLength.setText(voiceLen);

		//播放声音背景音色更换，判断是否来自原声
		boolean isOriginal = ModelHelper.isOriginalComment(userShare);
		int playingAnimResId = -1;
		int playPrepareResId = -1;
		int playNormalResId = -1;
		if (isOriginal) {//原声
			holder.ivVoiceState.setBackgroundResource(R.drawable.voice_comment_background_yellow);
			playingAnimResId = R.drawable.anim_list_voice_playing_yellow;
			playPrepareResId = R.drawable.voice_playing_yellow_4;
			playNormalResId = R.drawable.voice_playing_yellow_1;
		} else {
			holder.ivVoiceState.setBackgroundResource(R.drawable.voice_comment_background_green);
			playingAnimResId = R.drawable.anim_list_voice_playing_green;
			playPrepareResId = R.drawable.voice_playing_green_4;
			playNormalResId = R.drawable.voice_playing_green_1;
		}
		if (mPlayIndex == position) {//正在播放的声音
			if (mDownIndex == position) {//正在准备播放的声音
				holder.ivPlaying.setImageResource(playPrepareResId);
			} else {
				// The animation is loaded and started on each bind of the playing row. The
				// instanceof check also excludes null.
				Drawable d = mContext.getResources().getDrawable(playingAnimResId);
				if (d != null && d instanceof AnimationDrawable) {
					AnimationDrawable drawable = (AnimationDrawable) d;
					holder.ivPlaying.setImageDrawable(drawable);
					drawable.start();
				}
			}
		} else {
			holder.ivPlaying.setImageResource(playNormalResId);
		}

		// The progress bar follows only mDownIndex, so it shows for a downloading row even when
		// the play index points elsewhere.
		if (mDownIndex == position) {
			holder.progressBar.setVisibility(View.VISIBLE);
		} else {
			holder.progressBar.setVisibility(View.GONE);
		}
		// Gives onClick the same position and item tags that the song play mark carries.
		holder.ivVoiceState.setTag(R.id.first, position);
		holder.ivVoiceState.setTag(R.id.second, userShare);
		holder.ivVoiceState.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Only ivVoiceState and ivPlayMark use this adapter as their listener, and both always
		// carry these two tags.
		int positionPlay = (Integer) v.getTag(R.id.first);
		UserShareImprove userShare = (UserShareImprove) v.getTag(R.id.second);
		switch (v.getId()) {
		case R.id.iv_voice_state:
			playVoice(positionPlay, userShare);
			break;
		case R.id.iv_play_mark:
			// On the selected row a click toggles: playing pauses, paused resumes, and any other
			// state loads the song URL again. On another row the click starts that row's song.
			if (mPlayIndex == positionPlay) {
				if (isPlaying()) {
					pause();
				} else if (isPause()) {
					start();
				} else {
					playVoiceByUrl(positionPlay, userShare.getSongPath());
				}
			} else {
				playVoiceByUrl(positionPlay, userShare.getSongPath());
			}
			// Rebinds all rows so the play, stop and spinner icons match the new state. The voice
			// branch above does not refresh here.
			this.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * Supplies the voice comment's attachment path to the superclass. Songs bypass this and pass
	 * getSongPath straight to playVoiceByUrl.
	 */
	@Override
	protected String getVoicePath(UserShareImprove userShare) {
		return userShare.getAttachPath();
	}

	/**
	 * Runs once per inflated row. Each cast must match the widget type in adapter_self_homepager,
	 * or it throws ClassCastException. The VIP mark starts hidden until setupData decides.
	 */
	private ViewHolder initViewHolder(View v) {
		ViewHolder holder = new ViewHolder();
		holder.layAvatar = (FrameLayout) v.findViewById(R.id.lay_avatar);
		holder.tvAction1 = (TextView) v.findViewById(R.id.tv_action_1);
		holder.tvAction2 = (TextView) v.findViewById(R.id.tv_action_2);
		holder.tvAction3 = (TextView) v.findViewById(R.id.tv_action_3);
		holder.tvAction4 = (TextView) v.findViewById(R.id.tv_action_4);
		holder.tvNickName = (TextView) v.findViewById(R.id.tv_nick_name);
		holder.tvUserAction = (TextView) v.findViewById(R.id.tv_user_action);
		holder.tvActionBottom = (TextView) v.findViewById(R.id.tv_action_bottom);
		holder.tvStatusTime = (TextView) v.findViewById(R.id.tv_status_time);
		holder.tvVoiceLength = (TextView) v.findViewById(R.id.tv_voice_length);
		holder.ivAvatar = (ImageView) v.findViewById(R.id.iv_avatar);
		holder.ivStatusTop = (ImageView) v.findViewById(R.id.iv_status_top);
		holder.ivMoviePoster = (ImageView) v.findViewById(R.id.iv_movie_poster);
		holder.ivKotaClip = (ImageView) v.findViewById(R.id.iv_kota_clip);
		holder.ivVoiceState = (ImageView) v.findViewById(R.id.iv_voice_state);
		holder.ivPlaying = (ImageView) v.findViewById(R.id.iv_playing);
		holder.ivKotaStatus = (ImageView) v.findViewById(R.id.iv_kota_status);
		holder.ivInvite = (ImageView) v.findViewById(R.id.iv_invite);
		holder.layActionBottom = (RelativeLayout) v.findViewById(R.id.lay_action_bottom);
		holder.ivSharePoster = (RotateImageView) v.findViewById(R.id.im_share_poster);
		holder.layInfo = (RelativeLayout) v.findViewById(R.id.lay_info);
		holder.layVoiceBar = (RelativeLayout) v.findViewById(R.id.lay_voice_bar);
		holder.layAgreeIgnore = (LinearLayout) v.findViewById(R.id.lin_agree_ignore);
		holder.btnAgree = (Button) v.findViewById(R.id.btn_agree);
		holder.btnIgnore = (Button) v.findViewById(R.id.btn_ignore);
		holder.progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
		holder.progressLoading = (ProgressBar) v.findViewById(R.id.progress_loading);
		holder.ivVipMark = (ImageView) v.findViewById(R.id.iv_vip_mark);
		holder.ivPlayMark = (ImageView) v.findViewById(R.id.iv_play_mark);
		holder.ivVipMark.setVisibility(View.GONE);

		return holder;
	}

	/**
	 * Static, so a holder carries no hidden reference to the adapter instance.
	 */
	private static class ViewHolder {
		FrameLayout layAvatar;
		TextView tvAction1, tvAction2, tvAction3, tvAction4;
		TextView tvNickName;
		TextView tvUserAction;
		TextView tvActionBottom;
		TextView tvStatusTime;
		TextView tvVoiceLength;
		ImageView ivPlaying;
		ImageView ivAvatar;
		ImageView ivStatusTop;
		ImageView ivMoviePoster;
		ImageView ivKotaClip;
		RotateImageView ivSharePoster;
		ImageView ivVoiceState;
		ImageView ivKotaStatus;
		ImageView ivInvite;

		RelativeLayout layActionBottom;
		RelativeLayout layInfo;
		RelativeLayout layVoiceBar;
		LinearLayout layAgreeIgnore;

		Button btnAgree;
		Button btnIgnore;
		ProgressBar progressBar;
		ProgressBar progressLoading;
		ImageView ivVipMark;
		ImageView ivPlayMark;
	}

}
