/*
 * Binds one message row: the sender's avatar, name and time, the comment as either text or a
 * playable voice clip, and the linked movie's title, cinema and showtime, language and poster.
 * Voice playback goes through a single PlayerAdapterHelper keyed by list position. The helper is
 * created on the first voice click with this adapter passed in, so getView asks it which row is
 * playing, and stopPlay does nothing until some clip has been clicked.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.MediaManager;
import com.brivezo.lib.media.audio.PlayerAdapterHelper;
import com.brivezo.model.data.Voice;
import com.brivezo.model.datemovie.FriendCenter;
import com.brivezo.model.datemovie.KotaComment;
import com.brivezo.model.datemovie.KotaShare;
import com.brivezo.model.datemovie.ShareUser;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ui.im.VoiceLayout;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.utils.TimeUtils;

/**
 * 约影消息：谁申请了我的约电影（留言为文字或语音），或回复了我的申请
 */
public class AdapterKotaMessage extends AdapterBase<FriendCenter> implements View.OnClickListener {

	private PlayerAdapterHelper playerHelper;

	public AdapterKotaMessage(Context context) {
		super(context);
	}

	public void stopPlay() {
		if (playerHelper != null) {
			playerHelper.stopPlay();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every child below is reset on each call, including visibility and
		// playing state, and nothing from a previous item carries over.
		if (convertView == null) {
			convertView = ViewUtil.inflate(mContext, R.layout.adapter_homepage_kota_message);
		}
		FriendCenter item = getItem(position);

		ShareUser user = item.getShareUser();
		// A missing sender gives loadImage a null url and the name an empty string instead of
		// dereferencing null.
		loadImage((ImageView) convertView.findViewById(R.id.iv_avatar), user == null ? null : user.getHeadImg());
		((TextView) convertView.findViewById(R.id.tv_nickname)).setText(user == null ? "" : user.getNickName());
		((TextView) convertView.findViewById(R.id.tv_create_time)).setText(TimeUtils.formatTimePatterner(item.getCreateTimeLong()));

		KotaComment comment = item.getKotaComment();
		TextView commentView = (TextView) convertView.findViewById(R.id.tv_comment);
		VoiceLayout voiceLayout = (VoiceLayout) convertView.findViewById(R.id.lay_voice);
		// Only comment type 2 is shown as voice; a null comment falls to the text branch and shows
		// an empty string.
		boolean voice = comment != null && comment.getCommentType() == 2;
		voiceLayout.setVisibility(voice ? View.VISIBLE : View.GONE);
		commentView.setVisibility(voice ? View.GONE : View.VISIBLE);
		if (voice) {
			Voice v = new Voice();
			v.length = String.valueOf(comment.getAttachLength());
			v.path = comment.getAttachPath();
			voiceLayout.bindVoice(v);
			// Only a row the helper reports in state 3 for its position is drawn as playing; every
			// other row, including all rows before the helper exists, is reset to the initial
			// state.
			if (playerHelper != null && playerHelper.getPlayState(position) == 3) {
				voiceLayout.setPlayingState();
			} else {
				voiceLayout.setInitialState();
			}
			// The comment and its position ride on the view's tags so the one shared click
			// listener can tell which clip was tapped.
			voiceLayout.setTag(com.brivezo.core.R.id.first, comment);
			voiceLayout.setTag(com.brivezo.core.R.id.second, position);
			voiceLayout.setOnClickListener(this);
		} else {
			commentView.setText(comment == null ? "" : comment.getContent());
		}

		// A null kota blanks both the cinema and time line and the language.
		KotaShare kota = item.getKota();
		((TextView) convertView.findViewById(R.id.tv_target_name)).setText(item.getMovie() == null ? "" : item.getMovie().getFilmName());
		((TextView) convertView.findViewById(R.id.tv_plan_time)).setText(kota == null ? ""
				: kota.getCinemaName() + " " + TimeUtil.formatTime(kota.getTicketTimeLong(), "MM月dd日 HH:mm"));
		((TextView) convertView.findViewById(R.id.tv_screen_type)).setText(kota == null || kota.getLang() == null ? "" : kota.getLang());
		loadImage((ImageView) convertView.findViewById(R.id.iv_poster), item.getMovie() == null ? null : item.getMovie().getHalfPosterPath());
		return convertView;
	}

	/** 点击语音留言：下载并播放 */
	@Override
	public void onClick(View v) {
		KotaComment comment = (KotaComment) v.getTag(com.brivezo.core.R.id.first);
		int position = (Integer) v.getTag(com.brivezo.core.R.id.second);
		if (playerHelper == null) {
			playerHelper = new PlayerAdapterHelper(mContext, this, MediaManager.getVoiceCommentDirectory(mContext));
		}
		// play is keyed by position, the same key getView reads back through getPlayState.
		playerHelper.play(position, comment.getAttachPath());
	}
}
