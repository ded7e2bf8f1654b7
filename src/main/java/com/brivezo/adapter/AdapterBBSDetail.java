/*
 * Lists the replies to a forum article, one recycled row per reply, and lets the user like a reply
 * from its row. getView inflates a row or reuses one along with its ViewHolder, and bindItem fills
 * the text, avatar and like icon and stores the row position on the icon. A tap on the icon goes
 * through the shared clickListener to likeReply, which sends the request and, on success, updates
 * the reply in place and redraws the list. addData puts a new reply at the top.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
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
import com.brivezo.widget.CircleImageView;

import java.util.ArrayList;

/**
 * 文章评论适配器
 */
public class AdapterBBSDetail extends AdapterBase<BbsArticleReply> {
	/**
	 * One listener serves every row; it reads the position from the icon's tag, which bindItem
	 * sets on each bind, so a reused icon reports the position it currently shows.
	 */
	private View.OnClickListener clickListener =
		new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				int position = (Integer) v.getTag();
				likeReply(position);
			}
		};

	public AdapterBBSDetail(Context context) 
	{
		super(context);
	}
	
	/* (non-Javadoc)
	 * @see android.widget.BaseAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = ViewUtil.inflate(mContext, R.layout.adapter_bbs_detail);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		bindItem(holder, position);
		return convertView;
	}

	private void bindItem(ViewHolder holder, int position) 
	{
		BbsArticleReply item = getItem(position);
		holder.content.setText(item.getContent());
		holder.createTime.setText(item.getCreateTime());
		holder.supportCount.setText(String.valueOf(item.getUpNum()));
		Author author = item.getAuthor();
		if (author != null)
		{
			holder.nickname.setText(author.getUserName());
			loadImage(holder.avatar, author.getHead());
		}
		
		// An isUp value of 1 selects the filled icon; any other value shows the empty one.
		if (item.getIsUp() == 1)
		{
			holder.supportIcon.setImageResource(R.drawable.ic_bbs_supported);
		}
		else
		{
			holder.supportIcon.setImageResource(R.drawable.ic_bbs_support);
		}
		
		holder.supportIcon.setTag(position);
		holder.supportIcon.setOnClickListener(clickListener);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.brivezo.ptr.adapter.AdapterBase#addData(java.lang.Object)
	 */
	@Override
	public void addData(BbsArticleReply t) 
	{
		if (data == null)
		{
			data = new ArrayList<BbsArticleReply>();
		}
		// Index 0 puts the newest reply first; the list is created here if no data has been set
		// yet.
		data.add(0, t);
		
		notifyDataSetChanged();
	}
	
	private void likeReply(int position) 
	{
		final BbsArticleReply reply = getItem(position);
		SNSQuery.likeComment(mContext, reply.getCommentId(), new Callback<Void>(){
			
			@Override
			public void onSuccess(Void data, HttpResponse response) 
			{
				super.onSuccess(data, response);
				// The count and flag are changed on the cached reply object, so the redraw shows
				// the like without reloading replies from the server.
				reply.setUpNum(reply.getUpNum() + 1);
				reply.setIsUp(1);
				
				notifyDataSetChanged();
				
				ToastUtil.showShort(mContext, "已点赞");
			}
			
			@Override
			public void onFailure(int code, String message, HttpResponse response) 
			{
				super.onFailure(code, message, response);
				ToastUtil.showShort(mContext, "已点赞");
			}
			
		});
	}
	
	static class ViewHolder 
	{
		@Bind(R.id.iv_avatar)
		CircleImageView avatar;
		@Bind(R.id.tv_nickname)
		TextView nickname;
		@Bind(R.id.tv_content)
		TextView content;
		@Bind(R.id.tv_create_time)
		TextView createTime;
		@Bind(R.id.tv_support_count)
		TextView supportCount;
		@Bind(R.id.iv_support)
		ImageView supportIcon;
		
		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
