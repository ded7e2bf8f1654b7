/*
 * Lists pending invitations, each showing the requester's avatar and nickname with agree and
 * refuse buttons handled by the adapter itself. A tap reads the row position and item from the
 * button's tags and sends Kota.respondKotaInvite with status 2 for agree or 3 for refuse while a
 * progress dialog shows. On success the callback shows the matching message, removes the item at
 * the captured position and redraws. notifyDataSetChanged also reports to an optional listener, so
 * every change to the list reaches it.
 */
package com.brivezo.adapter;

import com.brivezo.util.ToastUtil;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.model.KotaShare;
import com.brivezo.net.Kota;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.util.Progress;
import com.brivezo.ptr.adapter.AdapterBase;

/**
 * @ClassName:AdapterKotaInvitation
 */
public class AdapterKotaInvitation extends AdapterBase<KotaShare> implements
		View.OnClickListener {
	/**
	 * May stay null, in which case data changes only redraw the list.
	 */
	private IOnAdapterDataChangedListener mOnDataChangeListener;

	public AdapterKotaInvitation(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_kota_invitation, null);
			holder = initViewHolder(convertView);
			convertView.setTag(R.id.adapter_view_holder, holder);
		} else {
			holder = (ViewHolder) convertView
					.getTag(R.id.adapter_view_holder);
		}

		KotaShare userShare = getItem(position);
		setupData(userShare, holder, position);
		return convertView;
	}

	private ViewHolder initViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.tvNickName = (TextView) convertView
				.findViewById(R.id.tv_nick_name);
		holder.ivAvatar = (ImageView) convertView
				.findViewById(R.id.im_header);
		holder.tvAgree = (TextView) convertView
				.findViewById(R.id.tv_agree);
		holder.tvRefuse = (TextView) convertView
				.findViewById(R.id.tv_refuse);
		return holder;
	}

	private void setupData(KotaShare userShare, ViewHolder holder,
			int position) {
		
		loadImage(holder.ivAvatar, userShare.getRequestHeadimg());

		holder.tvNickName.setText("【" + userShare.getRequestNickname() + "】");

		// Position and item go under separate ids on the same view, and the agree and refuse
		// buttons get identical tags, so onClick tells them apart only by view id.
		holder.tvAgree.setTag(R.id.first, position);
		holder.tvAgree.setTag(R.id.second, userShare);
		holder.tvAgree.setOnClickListener(this);
		holder.tvRefuse.setTag(R.id.first, position);
		holder.tvRefuse.setTag(R.id.second, userShare);
		holder.tvRefuse.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag(R.id.first);
		KotaShare userShare = (KotaShare) v.getTag(R.id.second);
		switch (v.getId()) {
		case R.id.tv_agree:
			// 同意
			sendAgreeRefuse(userShare, 2,
					position);
			break;
		case R.id.tv_refuse:
			// 拒绝
			sendAgreeRefuse(userShare, 3,
					position);
			break;
		default:
			break;
		}
	}

	private void sendAgreeRefuse(KotaShare userShare, int status, int position) {
		Progress.showProgress(mContext);
		Kota.respondKotaInvite(mContext, status, userShare.getKotaId(),
				userShare.getRequestId(), new OnRespondKotaInviteListener(position,status));
	}

	@Override
	public void notifyDataSetChanged() {
		// The base redraw runs first and the listener is told afterwards, so it sees the updated
		// count.
		super.notifyDataSetChanged();
		if (mOnDataChangeListener != null) {
			mOnDataChangeListener.onDataChange(this);
		}
	}

	public void setIOnDataChangedListener(
			IOnAdapterDataChangedListener listener) {
		mOnDataChangeListener = listener;
	}

	private class OnRespondKotaInviteListener extends SimpleOnRespondListener<Void>{
		private int position;
		private int status;
		public OnRespondKotaInviteListener(int postion,int status){
			this.position = postion;
			this.status = status;
		}
		@Override
		public void onSuccess(Void t) {
			Progress.dismissProgress();
			KotaShare userShare = getItem(position);
			// If getItem gives null, nothing is shown or removed, though the dialog has already
			// been closed.
			if(userShare!=null){
				String message = "";
				// Only statuses 2 and 3 map to messages; any other value would show an empty
				// string.
				if(status == 2){
					message = strings(R.string.msg_agree_invite_success,userShare.getRequestNickname());
				}else if(status == 3){
					message = strings(R.string.msg_ignore_invite_success,userShare.getRequestNickname());
				}
				ToastUtil.showLong(mContext, message);
				// Removal comes before notifyDataSetChanged, so both the list and the listener see
				// the shorter data.
				data.remove(position);
				notifyDataSetChanged();
			}
		}
		@Override
		public void onError(int status, String error) {
			Progress.dismissProgress();
			ToastUtil.showShort(mContext, error);
		}
		
	}
	private static class ViewHolder {
		private TextView tvNickName;// 昵称
		private ImageView ivAvatar;// 头像
		private TextView tvAgree;// 同意
		private TextView tvRefuse;// 拒绝
	}

	public interface IOnAdapterDataChangedListener {
		void onDataChange(BaseAdapter adapter);
	}
}
