/*
 * Shows the replies of a post in a list, with each newly added reply put at the top, and lets a
 * reply be liked. getView reuses rows through a ViewHolder kept in the row's tag. bindItemView
 * fills that holder from the reply at the position and tags the like icon with the position. One
 * shared click listener reads the tag back and calls likeReply, which on success updates the reply
 * object in place and redraws the list.
 */
package com.brivezo.ui.sns;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.model.bbs.Author;
import com.brivezo.model.bbs.BbsArticleReply;
import com.brivezo.net.Callback;
import com.brivezo.net.query.SNSQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.CircleImageViews;

import java.util.ArrayList;

public class BBSDetailAdapter extends AdapterBase<BbsArticleReply> {

	/** 点赞回复点击事件监听 */
	private View.OnClickListener supportClickListener = new View.OnClickListener() {
		@SuppressWarnings("ConstantConditions")
		@Override
		public void onClick(View v) {
			// The tag is the Integer row position stored by bindItemView, and the cast unboxes it;
			// one listener instance serves every row's icon.
			int position = (int) v.getTag();
			likeReply(position);
		}
	};

	public BBSDetailAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so a row is inflated and its
		// holder saved as the tag. Otherwise the saved holder is reused and no view lookups
		// repeat.
		if (convertView == null) {
			convertView = ViewUtil.inflate(mContext, R.layout.adapter_bbs_detail);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		bindItemView(holder, position);
		return convertView;
	}

	private void bindItemView(ViewHolder holder, int position) {
		BbsArticleReply articleReply = getItem(position);
		holder.tvContent.setText(articleReply.getContent());
		holder.tvCreateTime.setText(articleReply.getCreateTime());
		holder.tvSupportCount.setText(String.valueOf(articleReply.getUpNum()));

		Author author = articleReply.getAuthor();
		// With no author, the nickname and avatar views are not updated for this row.
		if (author != null) {
			holder.tvNickname.setText(author.getUserName());
			loadImage(holder.ivAvatar, author.getHead());
		}

		// An isUp of exactly 1 picks the liked icon; any other value shows the plain one.
		if (articleReply.getIsUp() == 1) {
			holder.ivSupport.setImageResource(R.drawable.sns_post_supported);
		} else {
			holder.ivSupport.setImageResource(R.drawable.sns_post_support);
		}

		// The position is rewritten on every bind because a recycled icon still carries the
		// position of the row it showed before.
		holder.ivSupport.setTag(position);
		holder.ivSupport.setOnClickListener(supportClickListener);
	}

	@Override
	public void addData(BbsArticleReply data) {
		if (this.data == null) {
			this.data = new ArrayList<>();
		}

		// 新评论放最前
		this.data.add(0, data);
		notifyDataSetChanged();
	}

	private void likeReply(int index) {
		final BbsArticleReply reply = getItem(index);
		SNSQuery.likeComment(mContext, reply.getCommentId(), new Callback<Void>() {
			@Override
			public void onSuccess(Void object, HttpResponse response) {
				// The cached reply itself is changed, so a reply with upNum 4 shows 5 and the
				// liked icon after the redraw, without reloading the list.
				reply.setUpNum(reply.getUpNum() + 1);
				reply.setIsUp(1);
				notifyDataSetChanged(); // 为了更新

				ToastUtil.showShort(mContext, "已点赞");
			}

			@Override
			public void onFailure(int code, String message, HttpResponse response) {
				ToastUtil.showShort(mContext, "已点赞");
			}
		});
	}

	static class ViewHolder {
		@BindView(R.id.iv_avatar)
		CircleImageViews ivAvatar;
		@BindView(R.id.tv_nickname)
		TextView tvNickname;
		@BindView(R.id.tv_content)
		TextView tvContent;
		@BindView(R.id.tv_create_time)
        TextView tvCreateTime;
		@BindView(R.id.tv_support_count)
        TextView tvSupportCount;
		@BindView(R.id.iv_support)
        ImageView ivSupport;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
