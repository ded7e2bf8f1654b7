/*
 * Shows a list of Friend entries, each either as a mark row holding only text or as an info row
 * with avatar, name and an action line derived from the friend's status code. getView inflates or
 * reuses a row, keeps its holder under R.id.adapter_view_holder, fills it through setUpData and
 * then shows or hides the action line according to showAction. The adapter is also the click
 * listener for info rows: setUpData stores the Friend as the row's tag, and onClick reads it back
 * to open that user's homepage, or to show a toast when the uid or nickname is empty.
 */
package com.brivezo.adapter;

import com.brivezo.util.ToastUtil;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.model.friend.Friend;
import com.brivezo.model.user.UserDetail;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.ptr.adapter.AdapterBase;

/**
 *
 * @ClassName: AdapterFan
 * @Description:粉丝列表
 */
public class AdapterFan extends AdapterBase<Friend> implements View.OnClickListener {

	/**
	 * Read on each getView; setShowAction does not redraw, so rows already on screen change only
	 * when they are next bound.
	 */
	private boolean showAction;

	public AdapterFan(Context context) {
		super(context);
	}

	public boolean isShowAction() {
		return showAction;
	}

	public void setShowAction(boolean showAction) {
		this.showAction = showAction;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = ViewUtil.inflate(mContext,
					R.layout.adapter_fan);

			holder = initViewHolder(convertView);
			convertView.setTag(R.id.adapter_view_holder, holder);
		} else {
			holder = (ViewHolder) convertView
					.getTag(R.id.adapter_view_holder);
		}

		Friend friend = getItem(position);
		setUpData(holder, friend);

		//初始化数据
		setUpData(holder, getItem(position));
		// Both branches set visibility because a recycled row keeps the state of the item it
		// showed before.
		if(showAction){
			holder.tvQuote.setVisibility(View.VISIBLE);
		}else{
			holder.tvQuote.setVisibility(View.GONE);
		}
		return convertView;
	}

	private void setUpData(ViewHolder holder, Friend friend) {
		// Any non-null mark, even an empty one, selects the mark layout, and that branch sets no
		// tag or listener on layInfo.
		if(friend.getMark()!=null){
			holder.layInfo.setVisibility(View.GONE);
			holder.layMark.setVisibility(View.VISIBLE);
			holder.tvMark.setText(friend.getMark());

		}else{
			holder.layMark.setVisibility(View.GONE);
			holder.layInfo.setVisibility(View.VISIBLE);
			holder.layInfo.setTag(friend);
			holder.layInfo.setOnClickListener(this);

			loadImage(holder.ivAvatar, friend.getHeadimg());
			// Falls back to uid when friendId is empty; onClick applies the same rule, so the
			// shown id and the opened profile agree.
			String uid = friend.getFriendId();
			if(TextUtil.isEmpty(uid)){
				uid = friend.getUid();
			}
			String nickName = friend.getNickname();
			if(TextUtils.isEmpty(nickName)){
				// Without a nickname the row reads, for uid 42, 用户 (#42).
				holder.tvName.setText("用户 (#" + uid +")");
			}else{
				holder.tvName.setText(friend.getNickname());
			}
			
			// Both times are turned into long values and formatted with the same month/day
			// hour:minute pattern; time prefixes most action texts, and watchTime is used only by
			// status 7.
			long createTime = TimeUtil.formatTime(friend.getCreateTime());
			long futureTime = TimeUtil.formatTime(friend.getFeatureTime());
			String time = TimeUtil.formatTime(createTime, "MM月dd日 HH:mm");
			String watchTime = TimeUtil.formatTime(futureTime, "MM月dd日 HH:mm");
			String action = "";
			String filmName = strings(R.string.txt_movie_name, friend.getMovieName());
	        // Status 3 and any code not listed, such as 9, leave the action line empty; statuses
	        // 10 to 12 show no time.
	        switch (friend.getStatus()) {
            case 1:
                action = time + "申请和您看电影!~";
                break;
            case 2:
                action = time + "同意了您的申请";
                break;
            case 3:
                action = "";
                break;
            case 4:
                action = time + "购买了一张KOTA电影票";
                break;
            case 5:
                action = time + "注册为抠电影会员";
                break;
            case 6:
                action = time + "修改了头像";
                break;
            case 7:
				// A feature time at or before now means the film was watched and shows watchTime;
				// a later one shows the pending phrase without any time.
				if (!TimeUtil.isAfterNow(futureTime)) {
					action = watchTime + "看了" + filmName;
				}else{
					action = "将要看" + filmName;
				}
                break;
            case 8:
                action = time + " 关注了您";
                break;
            case 10:
                action = "推荐我看" + filmName;
                break;
            case 11:
                action = "推荐给我" + filmName + "的歌曲";
                break;
            case 12:
                action = "推荐给我" + filmName + "的台词";
                break;
            case 13:
                action = time + "发了一条语音评论";
                break;
            default:
                break;
	        }
	        
	        holder.tvQuote.setText(action);
		}

	}

	@Override
	public void onClick(View v) {
		// Only info rows get this listener and their tag is the bound Friend, so the cast holds.
		Friend friend = (Friend) v.getTag();
		String uid = friend.getFriendId();
		
		if(TextUtil.isEmpty(uid)){
			uid = friend.getUid();
		}
		String nickName = friend.getNickname();
		// Both a uid and a nickname are required, so a missing nickname blocks the profile even
		// when the row displayed the fallback label.
		if(TextUtil.isEmpty(uid) || TextUtils.isEmpty(nickName)){
			ToastUtil.showShort(mContext, "该用户尚未完善信息");
		}else{
			// Only the uid is set on the UserDetail handed to the homepage.
			UserDetail userDetail = new UserDetail();
			userDetail.setUid(uid);
			ActivityCtrl.gotoOtherHomepager(mContext, userDetail);
		}
	}

	private ViewHolder initViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
		holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
		holder.tvQuote = (TextView) convertView.findViewById(R.id.tv_quote);
		holder.layInfo = (RelativeLayout) convertView.findViewById(R.id.lay_info);
		holder.layMark = (RelativeLayout) convertView.findViewById(R.id.lay_mark);
		holder.tvMark = (TextView) convertView.findViewById(R.id.tv_mark);
		return holder;
	}

	private static class ViewHolder {
		private ImageView ivAvatar;
		private TextView tvName;
		private TextView tvQuote;
		private RelativeLayout layInfo;
		private RelativeLayout layMark;
		private TextView tvMark;
	}
}
