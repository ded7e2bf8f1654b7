/*
 * Lists KotaShare entries, each with poster, sharer avatar and sex icon, nickname, like count, a
 * time/distance line, film, date and cinema. One row at a time can be expanded: expandedIndex
 * holds its position, or -1 for none, and setupData shows the ask-for panel only on that row, with
 * an invite icon chosen by the sharer's sex. Taps on a row's content area toggle the expansion and
 * redraw. Taps on the user area or the invite image pass the row's item to
 * IAdapterKotaLoggedListener when one is set, and resetExpandIndex collapses whatever row is open.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.model.KotaShare;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.utils.TimeUtils;
import com.brivezo.ptr.adapter.AdapterBase;

/**
 * @ClassName:AdapterKotaList
 */
public class AdapterKotaList extends AdapterBase<KotaShare> implements
		View.OnClickListener {

	/**
	 * Holds a position, not an item, so after the data is replaced or reordered the same index
	 * stays expanded until it is reset.
	 */
	private int expandedIndex = -1;
	private IAdapterKotaLoggedListener mAdapterListener;

	public AdapterKotaList(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_kota_list, null);

			holder = initViewHolder(convertView);
			convertView.setTag(R.id.adapter_view_holder, holder);
		} else {
			holder = (ViewHolder) convertView
					.getTag(R.id.adapter_view_holder);
		}

		KotaShare userShare = getItem(position);
		setupData(position, holder, userShare);
		// Padding on the invite image is cleared on every bind.
		holder.ivInviteTa.setPadding(0, 0, 0, 0);
		return convertView;
	}

	private ViewHolder initViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.layKotaUser = (RelativeLayout) convertView
				.findViewById(R.id.lay_kota_user);
		holder.layKotaContent = (RelativeLayout) convertView
				.findViewById(R.id.lay_content);
		holder.ivHead = (ImageView) convertView
				.findViewById(R.id.im_kota_head);
		holder.ivSex = (ImageView) convertView.findViewById(R.id.im_sex);
		holder.ivPoster = (ImageView) convertView
				.findViewById(R.id.im_poster);
		holder.tvNickName = (TextView) convertView
				.findViewById(R.id.tv_nickname);
		holder.tvLikeNum = (TextView) convertView
				.findViewById(R.id.tv_like_num);
		holder.tvDistance = (TextView) convertView
				.findViewById(R.id.tv_distance);
		holder.tvFilmName = (TextView) convertView
				.findViewById(R.id.tv_movie_name);
		holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
		holder.tvCinemaName = (TextView) convertView
				.findViewById(R.id.tv_cinema_name);
		holder.ivInviteTa = (ImageView) convertView
				.findViewById(R.id.im_invite_ta);
		holder.layAskfor = (LinearLayout) convertView
				.findViewById(R.id.lin_askfor);
		return holder;
	}

	private void setupData(int position, ViewHolder holder, KotaShare userShare) {
		if (userShare != null) {
			loadImage(holder.ivPoster, userShare.getPosterPath());
			loadImage(holder.ivHead, userShare.getShareHeadimg());
			// The same creation time is formatted twice: by TimeUtils for the time/distance line
			// and as MM-dd for tvTime.
			String time = TimeUtils.formatTimePatterner(userShare
					.getCreateTimeLong());
			String dis = convertMeter2Kilometer(userShare);
			holder.tvNickName.setText(userShare.getShareNickname());
			holder.tvLikeNum
					.setText(new StringBuilder(String.valueOf(userShare
							.getLove())).toString());
			holder.tvDistance
					.setText(strings(R.string.kota_share_time_distance, time, dis));
			holder.tvFilmName.setText("《"
					+ userShare.getFilmName() + "》");
			holder.tvTime.setText(TimeUtil.formatTime(
					userShare.getCreateTimeLong(), "MM-dd"));
			holder.tvCinemaName.setText(userShare.getCinemaName());

			// 性别等于0时是女
			int sex = userShare.getShareSex();
			
			// Only 0 counts as female; every other value, including unknown ones, gets the male
			// icons.
			if (sex == 0) {
				// 女
				holder.ivSex.setImageResource(R.drawable.icon_kota_header_female);
				// The invite icon is set only on the expanded row; collapsed rows keep their
				// previous image, but their panel is hidden.
				if (expandedIndex == position) {
					holder.layAskfor.setVisibility(View.VISIBLE);
					holder.ivInviteTa
							.setImageResource(R.drawable.ic_kota_invite_female);
				} else {
					holder.layAskfor.setVisibility(View.GONE);
				}
			} else {
				// 男
				holder.ivSex.setImageResource(R.drawable.icon_kota_male_blue);
				if (expandedIndex == position) {
					holder.layAskfor.setVisibility(View.VISIBLE);
					holder.ivInviteTa
							.setImageResource(R.drawable.ic_kota_invite_male);
				} else {
					holder.layAskfor.setVisibility(View.GONE);
				}
			}
			// The content area carries the position while the user area and invite image carry the
			// item, all under R.id.first, and onClick tells them apart by view id.
			holder.layKotaUser.setTag(R.id.first, userShare);
			holder.layKotaUser.setOnClickListener(this);
			holder.layKotaContent.setTag(R.id.first, position);
			holder.layKotaContent.setOnClickListener(this);
			holder.ivInviteTa.setTag(R.id.first, userShare);
			holder.ivInviteTa.setOnClickListener(this);
		}
	}

	private String convertMeter2Kilometer(KotaShare userShare) {
		// The distance text is parsed as meters, and zero or a negative value gives no suffix.
		double meters = NumberUtil.parseDouble(userShare.getDistance());
		String s = "";
		if (meters <= 0) {
			s = "";
		} else if (meters > 0 && meters < 1000) {
			// Values below 1000 keep the double's own text, so 850 gives " / 850.0m".
			s = " / " + meters + "m";
		} else {
			// Larger values become kilometres with three decimals: 1234 gives " / 1.234km" and
			// 15000 gives " / 15.000km".
			String km = NumberUtil.formatDouble(meters / 1000, "0.000");
			s = " / " + km + "km";
		}
		return s;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_content:
			int position = (Integer) v.getTag(R.id.first);
			// Tapping the open row closes it and tapping another moves the expansion: with row 2
			// open, a tap on 2 sets -1 and a tap on 5 sets 5.
			if (expandedIndex != position) {
				expandedIndex = position;
			} else {
				expandedIndex = -1;
			}
			notifyDataSetChanged();
			break;
		case R.id.lay_kota_user:
			// With no listener set, taps on the user area and the invite image do nothing.
			if (mAdapterListener != null) {
				KotaShare userShare = (KotaShare) v
						.getTag(R.id.first);
				mAdapterListener.onClickSeeOther(userShare);
			}
			break;
		case R.id.im_invite_ta:
			if (mAdapterListener != null) {
				KotaShare userInvite = (KotaShare) v
						.getTag(R.id.first);
				mAdapterListener.onInvite(userInvite);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 重置展开位置
	 */
	public void resetExpandIndex() {
		// Also redraws, so the open panel hides at once.
		expandedIndex = -1;
		notifyDataSetChanged();
	}

	public void setIAdapterKotaLoggedListener(
			IAdapterKotaLoggedListener listener) {
		mAdapterListener = listener;
	}

	private static class ViewHolder {
		private RelativeLayout layKotaUser;
		private RelativeLayout layKotaContent;
		private ImageView ivHead;
		private ImageView ivSex;
		private ImageView ivPoster;
		private TextView tvNickName;
		private TextView tvLikeNum;
		private TextView tvDistance;
		private TextView tvFilmName;
		private TextView tvTime;
		private TextView tvCinemaName;
		private ImageView ivInviteTa;
		private LinearLayout layAskfor;
	}

	/**
	 * 回调出grid列表，让用户能够点击详细的信息
	 */
	public interface IAdapterKotaLoggedListener {
		/**
		 * Receives the sharer's item when the user area is tapped.
		 */
		void onClickSeeOther(KotaShare userShare);

		/**
		 * Receives the item of the row whose invite image was tapped.
		 */
		void onInvite(KotaShare userInvite);
	}

}
