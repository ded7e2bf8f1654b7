/*
 * Lists comments, each drawn by a CommentLayout, with support, against and reply controls under it
 * and optional voice playback. Voice taps go to a PlayerAdapterHelper that is created on first use
 * and asked for each position's play state during binding. Support and against change the
 * comment's relation and count locally, animate the mark, then send the request; state changes end
 * in notifyDataSetChanged so rows rebind from the Comment objects. When the list belongs to the
 * comment manager, the reply control becomes a delete control that removes the comment after the
 * server confirms and reports it to the registered listener.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.brivezo.anim.AnimCreator;
import com.brivezo.anim.SimpleAnimationListener;
import com.brivezo.core.MediaManager;
import com.brivezo.core.R;
import com.brivezo.core.UserManager;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.ui.sns.commentDetail.PublishCommentDialog;
import com.brivezo.lib.media.audio.PlayerAdapterHelper;
import com.brivezo.model.comment.Comment;
import com.brivezo.model.helper.CommentBelongType;
import com.brivezo.model.helper.CommentType;
import com.brivezo.net.Callback;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.net.query.CommentQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.util.Progress;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.ui.sns.commentDetail.CommentLayout;

public class AdapterComment extends AdapterBase<Comment> implements View.OnClickListener {
	
	/**
	 * Null until the first voice tap; stopPlay and bindItem both handle the null case.
	 */
	private PlayerAdapterHelper playerHelper;
	/**
	 * Optional; only told about deletions.
	 */
	private IAdapterCommentListener listener;
	
	private final CommentType commentType;
	private final CommentBelongType belongType;
	
	public AdapterComment(Context context, CommentType commentType,
			CommentBelongType belongType) {
		super(context);
		this.commentType = commentType;
		this.belongType = belongType;
	}

	/**
	 * Does nothing if no voice has been played yet, since the helper then does not exist.
	 */
	public void stopPlay(){
		if(playerHelper!=null)
			playerHelper.stopPlay();
	}
	
	/**
	 * One listener shared by every row; the comment and its list position come from tags set in
	 * bindItem, so the helper can track play state per position.
	 */
	private View.OnClickListener voiceClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Comment c = (Comment) v.getTag(R.id.first);
			int position = (Integer) v.getTag(R.id.second);
			if (playerHelper == null) {
				playerHelper = new PlayerAdapterHelper(mContext, AdapterComment.this, 
						MediaManager.getVoiceCommentDirectory(mContext));
			}
			playerHelper.play(position, c.getAttachPath());
		}
	};

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if(v==null){
			v=ViewUtil.inflate(mContext, com.brivezo.android.R.layout.adapter_comment);
			holder = bindViews(v);
			v.setTag(holder);
		}else{
			holder = (ViewHolder) v.getTag();
		}
		
		final Comment item = getItem(position);
		bindItem(holder, item, position);
		
		// Only the last row shows its divider.
		if(position == getCount()-1){
			holder.divider.setVisibility(View.VISIBLE);
		}else{
			holder.divider.setVisibility(View.GONE);
		}
		
		// Support and against views carry the comment and the mark view to animate, so the one
		// shared onClick can serve any row.
		holder.supportLayout.setTag(R.id.first, item);
		holder.supportLayout.setTag(R.id.second, holder.supportMark);
		holder.supportLayout.setOnClickListener(this);
		holder.againstLayout.setTag(R.id.first, item);
		holder.againstLayout.setTag(R.id.second, holder.againstMark);
		holder.againstLayout.setOnClickListener(this);
		holder.replyLayout.setTag(R.id.first, item);
		holder.replyLayout.setOnClickListener(this);
		
		return v;
	}

	private void bindItem(ViewHolder holder, final Comment item,final int position) {
		holder.commentLayout.bindComment(item, commentType, belongType);
		
		// -1 stands for no helper yet; every value other than the two below falls back to the
		// initial state.
		int playState = -1;
		if (playerHelper != null) {
			playState = playerHelper.getPlayState(position);
		}
			
		// 2: 下载中 3: 播放中
		if (playState == 2) {
			holder.commentLayout.setDownloadingState();
		} else if (playState == 3) {
			holder.commentLayout.setPlayingState();
		} else {
			holder.commentLayout.setInitialState();
		}
		
		// In manager mode the reply control is redrawn and relabelled as a delete control; onClick
		// checks the same belong type to decide what a tap does.
		if(belongType == CommentBelongType.CommentManager){
			holder.replyMark.setBackgroundResource(com.brivezo.android.R.drawable.comment_delete);
			holder.replyText.setText("删除");
		}else{
			holder.replyMark.setBackgroundResource(com.brivezo.android.R.drawable.comment_reply);
			holder.replyText.setText("评论");
		}
		
		holder.commentLayout.getVoiceLayout().setTag(R.id.first, item);
		holder.commentLayout.getVoiceLayout().setTag(R.id.second, position);
		holder.commentLayout.getVoiceLayout().setOnClickListener(voiceClickListener);
		
		holder.likeCount.setText(String.valueOf(item.getLikeNum()));
		holder.dislikeCount.setText(String.valueOf(item.getDislikeNum()));
		
		int relation = item.getRelation();//0: 没有关系 1点过赞 2: 点过踩
		// Both marks are set in each branch because a recycled row may still show another
		// comment's marks.
		if(relation == 0){
			holder.supportMark.setBackgroundResource(com.brivezo.android.R.drawable.comment_relation_support_normal);
			holder.againstMark.setBackgroundResource(com.brivezo.android.R.drawable.comment_relation_against_normal);
		}else if(relation == 1){
			holder.supportMark.setBackgroundResource(com.brivezo.android.R.drawable.comment_relation_supported);
			holder.againstMark.setBackgroundResource(com.brivezo.android.R.drawable.comment_relation_against_normal);
		}else if(relation ==2){
			holder.supportMark.setBackgroundResource(com.brivezo.android.R.drawable.comment_relation_support_normal);
			holder.againstMark.setBackgroundResource(com.brivezo.android.R.drawable.comment_relation_againsted);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each action first requires login; when checkLogin fails the method returns without
		// acting.
		switch (v.getId()) {
		case com.brivezo.android.R.id.lay_support:
			if(!UserManager.checkLogin(mContext))
				return;
			
			final Comment c = (Comment) v.getTag(R.id.first);
			View markV = (View) v.getTag(R.id.second);
			int relation = c.getRelation();
			// Any existing relation blocks both actions, so a comment that was liked cannot later
			// be disliked, and the reverse.
			if(relation != 0){
				ToastUtil.showShort(mContext, "您已经点过了喔");
			}else{
				likeComment(c, markV);
			}
			
			break;
		case com.brivezo.android.R.id.lay_against:
			if(!UserManager.checkLogin(mContext))
				return;
			
			final Comment comment = (Comment) v.getTag(R.id.first);
			if(comment.getRelation() == 0){
				dislikeComment(comment, (View) v.getTag(R.id.second));
			}else{
				ToastUtil.showShort(mContext, "您已经点过了喔");
			}
			
			break;
		case com.brivezo.android.R.id.lay_reply:
			if(!UserManager.checkLogin(mContext))
				return;
			
			final Comment c1 = (Comment) v.getTag(R.id.first);
			if(belongType == CommentBelongType.CommentManager){
				DialogInterface.OnClickListener onConfirmClick = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteComment(c1);
					}
				};
				MovieDialog.showDialog(mContext, "确定要删除该条评论吗？", "确定", onConfirmClick , "取消", null );
			}else{
				showReplyDialog(c1);
			}
			break;
		}
	}
	
	/**
	 * 回复评论 -- 此时评论的回复
	 */
	private void showReplyDialog(final Comment comment){
		PublishCommentDialog.createReplyCommentDialog(mContext, comment).show();
	}
	
	/**
	 * 删除评论
	 */
	private void deleteComment(final Comment comment){
		Progress.showProgress(mContext);
		CommentQuery.delete(mContext, comment.getCommentId(), new Callback<Void>() {
			@Override
			public void onSuccess(Void data, HttpResponse resp) {
				Progress.dismissProgress();
				ToastUtil.showShort(mContext, "已删除该条评论");
				try {
					// Removes the same Comment object that was bound, then redraws and notifies
					// the listener; an exception here is printed and not rethrown.
					getData().remove(comment);
					notifyDataSetChanged();
					if(listener!=null)
						listener.onCommentDeleted(comment);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int code, String msg, HttpResponse resp) {
				Progress.dismissProgress();
				ToastUtil.showShort(mContext, msg);
			}
		});
	}

	/**
	 * 踩-- 只有被人也有资格
	 * @param v
	 */
	private void dislikeComment(final Comment c, View v){
		// 自己不能踩自己的哦
		if(UserManager.getUid().equals(c.getUserId())){
			ToastUtil.showShort(mContext, com.brivezo.android.R.string.msg_cannot_operate_to_self);
		} else if(NetworkManager.isAvailable(mContext)) {
			// The change is applied before the request is sent, so the row shows the new relation
			// and count at once; the success callback only redraws. When the network is
			// unavailable neither branch runs and nothing changes.
			c.setRelation(2);
			c.setDislikeNum(c.getDislikeNum()+1);
			notifyDataSetChanged();
			
			playLikeAnimation(v);
			
			// 网络请求
			CommentQuery.againstComment(mContext, c.getCommentId(), new Callback<Void>() {
				@Override
				public void onSuccess(Void data, HttpResponse resp) {
					notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * 赞 --只有被人也有资格
	 * @param v
	 */
	private void likeComment(final Comment c, View v) {
		// 自己不能赞自己的哦
		if (UserManager.getUid().equals(c.getUserId())) {
			ToastUtil.showShort(mContext, com.brivezo.android.R.string.msg_cannot_operate_to_self);
		} else  if(NetworkManager.isAvailable(mContext)){
			
			// Same local-first update as for dislike: for example 4 likes become 5 and the support
			// mark turns on before the server answers.
			c.setRelation(1);
			c.setLikeNum(c.getLikeNum()+1);
			notifyDataSetChanged();
			
			playLikeAnimation(v);
			
			// 网络请求
			CommentQuery.supportComment(mContext, c.getCommentId(), new Callback<Void>() {
				@Override
				public void onSuccess(Void data, HttpResponse resp) {
					notifyDataSetChanged();
				}
			});
		}
	}
	
	/**
	 * Clears any running animation first so a new tap restarts it, and redraws when it ends so the
	 * row rebinds with the final mark.
	 */
	private void playLikeAnimation(View markV){
		Animation a = AnimCreator.createLikeAnimation();
		a.setAnimationListener(new SimpleAnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
				notifyDataSetChanged();
			}
		});
		markV.clearAnimation();
		markV.startAnimation(a);
	}

	/**
	 * Looks up every control once per inflated row; the lay_support, lay_against and lay_reply ids
	 * must match the cases handled in onClick.
	 */
	private ViewHolder bindViews(View v){
		ViewHolder holder = new ViewHolder();
		
		holder.commentLayout = (CommentLayout) v.findViewById(com.brivezo.android.R.id.lay_comment);
		
		holder.likeCount = (TextView) v.findViewById(com.brivezo.android.R.id.tv_support_count);
		holder.dislikeCount = (TextView) v.findViewById(com.brivezo.android.R.id.tv_against_count);
		
		holder.supportLayout = v.findViewById(com.brivezo.android.R.id.lay_support);
		holder.supportMark = v.findViewById(com.brivezo.android.R.id.view_support_mark);
		holder.againstLayout = v.findViewById(com.brivezo.android.R.id.lay_against);
		holder.againstMark = v.findViewById(com.brivezo.android.R.id.view_against_mark);
		
		holder.replyLayout = v.findViewById(com.brivezo.android.R.id.lay_reply);
		holder.replyMark = v.findViewById(com.brivezo.android.R.id.view_reply);
		holder.replyText = (TextView) v.findViewById(com.brivezo.android.R.id.tv_reply);
		
		holder.divider = v.findViewById(com.brivezo.android.R.id.divider);
		
		return holder;
	}
	
	static class ViewHolder{
		private CommentLayout commentLayout;
		
		private TextView likeCount;
		private TextView dislikeCount;
		
		private TextView replyText;
		
		private View supportLayout;
		private View supportMark;
		private View againstLayout;
		private View againstMark;
		
		private View replyLayout;
		private View replyMark;
		
		private View divider;
	}
	
	/**
	 * The listener is held until replaced; passing null stops deletion callbacks.
	 */
	public void setIAdapterCommentListener(IAdapterCommentListener l){
		this.listener = l;
	}
	
	public interface IAdapterCommentListener{
		void onCommentDeleted(Comment comment);
	}
}
