/*
 * Lists platform friends, each row showing an avatar, a nickname, an optional platform label and
 * one action button whose look and click behaviour depend on the friend's status code. getView
 * reuses rows through a ViewHolder kept as the row tag, and bindItem fills it, handing the button
 * to bindActionButton. Button taps come back to this adapter's onClick, which reads the friend and
 * position stored on the button as tags. It then either follows the friend over the network
 * through addAttention or passes the invite to the registered listener. setFriendPlatform must run
 * before any row is bound, since bindItem calls equals on the stored platform.
 */
package com.brivezo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.core.ImageSizeHelper;
import com.brivezo.core.eventbus.events.AttentionEvent;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.model.friend.PlatformFriend;
import com.brivezo.net.Callback;
import com.brivezo.net.query.FriendQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.util.Progress;
import com.brivezo.util.ToastUtil;
import com.brivezo.widget.CircleImageView;
import com.brivezo.widget.flat.FlatButton;

/**
 * 添加好友适配器。
 * 
 */
public class AdapterAddFriend extends AdapterBase<PlatformFriend> implements
		View.OnClickListener {

	/**
	 * Avatar load size, computed once from the context in the constructor and reused for every
	 * row.
	 */
	private final ImageSize avatarSize;
	private String platform;

	private IAdapterAddFriendListener listener;

	/**
	 * Progress dialog of the latest follow request, shown by addAttention and dismissed by its
	 * success or failure callback.
	 */
	private Dialog progressDialog;

	public AdapterAddFriend(Context context) {
		super(context);

		avatarSize = ImageSizeHelper.createAvatarDefaultSize(context);
	}

	/**
	 * 设置触发事件所来自的平台
	 * 
	 * @param platform
	 */
	public void setFriendPlatform(String platform) {
		// Rebinds the visible rows so the platform label follows the new value.
		this.platform = platform;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.adapter_add_friend, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		bindItem(holder, getItem(position), position);
		
		// Only the last row shows its divider and every other row hides it; both branches are
		// needed because a reused row keeps the visibility it was last given.
		if (position == getCount() - 1) {
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.divider.setVisibility(View.GONE);
		}

		return convertView;
	}

	private void bindItem(ViewHolder holder, final PlatformFriend friend, final int position) {

		loadImage(holder.ivAvatar, friend.getHeadimg(), avatarSize.width, avatarSize.height);

		holder.tvNickname.setText(friend.getNickname());

		// The platform label is shown only when the platform is exactly "new".
		if (platform.equals("new")) {
			holder.tvPlatform.setVisibility(View.VISIBLE);
		} else {
			holder.tvPlatform.setVisibility(View.GONE);
		}

		bindActionButton(holder, friend, position);
	}

	/**
	 * <b>功能描述：</b>绑定关注按钮。<br>
	 * <b>使用说明：</b><br>
	 * <ul>
	 * <li>0：允许关注的平台用户</li>
	 * <li>1：允许邀请的平台用户</li>
	 * <li>2：已关注的平台用户</li>
	 * <li>3：已邀请的平台用户</li>
	 * </ul>
	 * @param holder
	 * @param friend 当前item的数据
	 * @param position 当前item的位置
	 */
	private void bindActionButton(ViewHolder holder, PlatformFriend friend, int position) {

		int status = friend.getStatus();
		
		
		// Statuses 0 and 1 store the friend under the first tag key and the position under the
		// second, and send taps to this adapter; onClick reads both back from the button.
		if (status == 0) { // 关注
			holder.btnAction.setText("关注");
			holder.btnAction.setStrokeEnabled(false);
			holder.btnAction.setSelectorColors(color(R.color.app_blue));
			holder.btnAction.setTextColor(color(R.color.white));
			holder.btnAction.setTag(com.brivezo.core.R.id.first, friend);
			holder.btnAction.setTag(com.brivezo.core.R.id.second, position);
			holder.btnAction.setOnClickListener(this);
		} else if (status == 1) { // 邀请
			holder.btnAction.setText(R.string.action_invite);
			holder.btnAction.setStrokeEnabled(true);
			holder.btnAction.setSelectorColors(color(R.color.white), color(R.color.app_blue));
			holder.btnAction.setTextColor(colorStateList(R.color.selector_blue_pressed_to_white));
			holder.btnAction.setTag(com.brivezo.core.R.id.first, friend);
			holder.btnAction.setTag(com.brivezo.core.R.id.second, position);
			holder.btnAction.setOnClickListener(this);
		} else if (status == 2) { // 已关注
			holder.btnAction.setText("已关注");
			holder.btnAction.setStrokeEnabled(false);
			holder.btnAction.setSelectorColors(color(R.color.transparent),
					color(R.color.transparent));
			holder.btnAction.setTextColor(color(R.color.app_gray));
			holder.btnAction.setOnClickListener(null);
		} else if (status == 3) { // 已邀请
			holder.btnAction.setText("已邀请");
			holder.btnAction.setStrokeEnabled(false);
			holder.btnAction.setSelectorColors(color(R.color.transparent),
					color(R.color.transparent));
			holder.btnAction.setTextColor(color(R.color.app_gray));
			holder.btnAction.setOnClickListener(null);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the action button is handled here. The listener must be set even for follows: with
		// it null, a tap does nothing at all.
		switch (v.getId()) {
		case R.id.btn_action:
			if (listener != null) {
				PlatformFriend friend = (PlatformFriend) v
						.getTag(com.brivezo.core.R.id.first);
				int position = (Integer) v.getTag(com.brivezo.core.R.id.second);

				// The status is read at tap time from the friend object, so a friend already moved
				// to 2 by a finished follow is neither followed again nor invited.
				int status = friend.getStatus();
				
				if (status == 0) {
					addAttention(friend);
				} else if (status == 1) {
					listener.onInviteFriend(friend, position);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 添加关注。
	 * 
	 * @param friend 要关注的好友信息
	 */
	private void addAttention(final PlatformFriend friend) {
		// Shows a progress dialog, then asks the server to follow the friend's uid; each of the
		// two callbacks dismisses the dialog.
		progressDialog = Progress.showProgressDialog(mContext);
		FriendQuery.addAttention(mContext, friend.getUid(), new Callback<Void>() {
			@Override
			public void onSuccess(Void result, HttpResponse httpResponse) {
				Progress.dismissProgressDialog(progressDialog);
				ToastUtil.showShort(mContext, R.string.status_follow_success);
				// On success the status becomes 2 and the list is rebound, so this row's button
				// switches to the grey, non-clickable followed state. The event then tells
				// subscribers of event_tag_attention that this friend is now followed.
				friend.setStatus(2);
				notifyDataSetChanged();
				
				EventBusManager.postEvent("event_tag_attention", new AttentionEvent(true, friend));
			}

			@Override
			public void onFailure(int errorCode, String errorMessage,
					HttpResponse httpResponse) {
				Progress.dismissProgressDialog(progressDialog);
				// On failure the server's error message is shown and the status is left unchanged,
				// so the follow button stays active for another try.
				ToastUtil.showShort(mContext, errorMessage);
			}
		});
	}
	
	public void setIAdapterAddFriendListener(IAdapterAddFriendListener listener) {
		this.listener = listener;
	}

	/**
	 * Implemented by the host to handle invites; it receives the friend and the row position read
	 * from the button tags.
	 */
	public interface IAdapterAddFriendListener {
		/**
		 * 邀请好友。
		 * 
		 * @param position 当前位置
		 */
		public void onInviteFriend(PlatformFriend friend, int position);
	}
	
	/*package*/ static class ViewHolder {
		/**
		 * Filled by ButterKnife.bind in the constructor from the row view inflated from
		 * adapter_add_friend, where each of these ids has to exist.
		 */
		@Bind(R.id.iv_avatar) CircleImageView ivAvatar;
		@Bind(R.id.tv_nickname) TextView tvNickname;
		@Bind(R.id.tv_platform) TextView tvPlatform;
		@Bind(R.id.btn_action) FlatButton btnAction;
		@Bind(R.id.divider) View divider;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
