/*
 * Binds a list of comments into ListView rows: CommentLayout shows the comment body, and the row
 * adds like and reply counts, an optional label image and the voice playback state. getView and
 * bindItem fill each row and put its comment, position or mark view into view tags, so the click
 * handlers know which comment was tapped. The reply area opens a reply dialog. The support area
 * raises the like count locally, animates the mark, then sends the support request. One
 * PlayerAdapterHelper is created on the first voice tap and is shared by all rows; each bind reads
 * its playback state from it.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.anim.AnimCreator;
import com.brivezo.anim.SimpleAnimationListener;
import com.brivezo.core.MediaManager;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.ui.sns.commentDetail.PublishCommentDialog;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.lib.media.audio.PlayerAdapterHelper;
import com.brivezo.model.comment.Comment;
import com.brivezo.model.helper.CommentBelongType;
import com.brivezo.model.helper.CommentType;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.net.query.CommentQuery;
import com.brivezo.net.result.HttpResult;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.ui.sns.commentDetail.CommentLayout;

/**
 * 影片影院的评论adapter。
 */
public class AdapterCinemaComment extends AdapterBase<Comment> implements View.OnClickListener{
    
    /**
     * Both are passed unchanged to CommentLayout.bindComment for every row and stay fixed for the
     * adapter's lifetime.
     */
    private final CommentType commentType;
    private final CommentBelongType belongType;
    
    /**
     * Null until the first voice tap; while null, every row is drawn in its initial voice state
     * and stopPlay does nothing.
     */
    PlayerAdapterHelper playerHelper;
    
    public AdapterCinemaComment(Context context,
            CommentType commentType, CommentBelongType belongType) {
        super(context);
        this.commentType = commentType;
        this.belongType = belongType;
    }
    
    /**
     * clearAnimation cancels any run still in progress, so repeated taps restart the animation.
     * When it ends, all rows are rebound from the updated comment data.
     */
    private void playLikeAnimation(View likeMark) {
        Animation animation = AnimCreator.createLikeAnimation();
        animation.setAnimationListener(new SimpleAnimationListener(){
            @Override
            public void onAnimationEnd(Animation animation) {
                notifyDataSetChanged();
            }
        });
        
        likeMark.clearAnimation();
        likeMark.startAnimation(animation);
    }
    
    /**
     * Every part of the row is set on each call because a recycled row may still show another
     * comment's state.
     */
    private void bindItem(final ViewHolder holder, final Comment comment, final int position) {
        holder.commentLayout.bindComment(comment, commentType, belongType);
        
        // -1 stands for no player yet and falls through to the initial state.
        int playState = -1;
        if (null != playerHelper) {
            playState = playerHelper.getPlayState(position);
        }
        // 2: downloading, 3: playing
        if (playState == 2) {
            holder.commentLayout.setDownloadingState();
        } else if (playState == 3) {
            holder.commentLayout.setPlayingState();
        } else {
            holder.commentLayout.setInitialState();
        }
        
        holder.replyMark.setBackgroundResource(R.drawable.comment_reply_blue);
        holder.replyCountView.setText(String.valueOf(comment.getReferNum()));
        
        // The comment and row position are read back by voiceClickListener to know what to play.
        holder.commentLayout.getVoiceLayout().setTag(com.brivezo.core.R.id.first, comment);
        holder.commentLayout.getVoiceLayout().setTag(com.brivezo.core.R.id.second, position);
        holder.commentLayout.getVoiceLayout().setOnClickListener(voiceClickListener);
        
        String likeText = String.valueOf(comment.getLikeNum());
        holder.supportCountView.setText(likeText);
        
        final String mark = comment.getLable();
        // The label image shows only for non-empty label text; INVISIBLE keeps its space in the
        // layout either way.
        if(!TextUtil.isEmpty(mark)){
            holder.labelImage.setVisibility(View.VISIBLE);
            loadImage(holder.labelImage, mark);
        }else{
            holder.labelImage.setVisibility(View.INVISIBLE);
        }
        // Relation 1, set by likeComment, shows the blue supported mark; 0 and 2 show the normal
        // mark; any other value leaves the recycled view's old background.
        switch (comment.getRelation()) {
            case 0:
                holder.supportMark.setBackgroundResource(R.drawable.comment_relation_support_normal);
                break;
            case 1:
                holder.supportMark.setBackgroundResource(R.drawable.comment_relation_supported_blue);
                break;
            case 2:
                holder.supportMark.setBackgroundResource(R.drawable.comment_relation_support_normal);
                break;
        }
    }
    
    private void showReplyDialog(Comment comment) {
        PublishCommentDialog dlg = PublishCommentDialog.createReplyCommentDialog(
                mContext, comment);
        dlg.show();
    }
    
    /**
     * 给评论点赞（赞）
     * @param comment
     * @param likeMark
     */
    private void likeComment(final Comment comment, View likeMark) {
        // Own comments are refused with a toast before any state changes; offline taps below are
        // dropped silently.
        if ( UserManager.getUid().equals(comment.getUserId()) ) {
            ToastUtil.showShort(mContext, R.string.msg_cannot_operate_to_self);
            return;
        }
        
        if(!NetworkManager.isAvailable(mContext)){
            return;
        }
        // Optimistic update: relation 1 and like count +1 (e.g. 7 becomes 8) are shown before the
        // request is sent, so the row changes at once; the success callback only redraws.
        comment.setRelation(1);
        comment.setLikeNum(comment.getLikeNum() + 1);
        
        notifyDataSetChanged();
        playLikeAnimation(likeMark);
        
        CommentQuery.supportComment(mContext, comment.getCommentId(),
                new SimpleRespondListener<Void>() {
                    public void onSuccess(Void result, HttpResult httpResult) {
                        notifyDataSetChanged();
                    }
                });
    }
    
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // The holder is created once per inflated row and kept in the root view's tag, so recycled
        // views skip findViewById.
        if (view == null) {
            view = ViewUtil.inflate(mContext, R.layout.adapter_cinema_comment);
            holder = createViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        
        final Comment comment = getItem(position);
        bindItem(holder, comment, position);
        // Divider only under the last row; with 5 comments only position 4 shows it.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        
        // 点赞
        holder.supportLayout.setTag(com.brivezo.core.R.id.first, comment);
        // The mark view is tagged so onClick can animate this row's icon without looking it up.
        holder.supportLayout.setTag(com.brivezo.core.R.id.second, holder.supportMark);
        holder.supportLayout.setOnClickListener(this);
        // 回复
        holder.replyLayout.setTag(com.brivezo.core.R.id.first, comment);
        holder.replyLayout.setOnClickListener(this);
        return view;
    }
    
    /**
     * Caches one row's child views, filled once by createViewHolder.
     */
    private static class ViewHolder {
        private CommentLayout commentLayout;
        private TextView supportCountView;
        private TextView replyCountView;
        
        private View supportLayout;
        private View supportMark;
        private View replyLayout;
        private View replyMark;
        
        private View divider;
        private ImageView labelImage;
    }
    
    private ViewHolder createViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.commentLayout = ((CommentLayout) view.findViewById(R.id.lay_comment));
        holder.supportCountView = ((TextView) view.findViewById(R.id.tv_support_count));
        holder.supportLayout = view.findViewById(R.id.lay_support);
        holder.supportMark = view.findViewById(R.id.view_support_mark);
        holder.replyLayout = view.findViewById(R.id.lay_reply);
        holder.replyMark = view.findViewById(R.id.view_reply);
        holder.replyCountView = ((TextView) view.findViewById(R.id.tv_reply));
        
        // The reply count colour is the same for every row, so it is set once here, not on each
        // bind.
        holder.replyCountView.setTextColor(getColor(R.color.app_blue_lighter));
     
        holder.divider = view.findViewById(R.id.divider);
        holder.labelImage = (ImageView) view.findViewById(R.id.iv_mark);
        return holder;
    }
    
    
    /**
     * Inserts before the first item whose priority is 0, or appends when none has it or the list
     * is empty. Example: priorities [1, 1, 0, 0] give index 2, so the new comment follows both
     * priority-1 items. Null items are skipped; a failing add is only logged, and the list is
     * redrawn either way.
     */
    public void addComment(Comment comment) {
        int index = -1;
        for(int i = 0, len = getCount(); i < len; i ++) {
            if(getItem(i) != null && getItem(i).getPriority() == 0) {
                index = i;
                break;
            }
        }
        if(index == -1) {
            index = getCount();
        }
        try {
            getData().add(index, comment);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }
    
    
    @Override
    public void onClick(View v) {
        // Both branches read the row's comment from the tag set in getView.
        switch (v.getId()) {
            case R.id.lay_reply:
                if ( UserManager.checkLogin(mContext) ) {
                    Comment comment = (Comment) v.getTag(com.brivezo.core.R.id.first);
                    showReplyDialog(comment);
                }
                break;
            case R.id.lay_support:
                if ( !UserManager.checkLogin(mContext) ) {
                    return;
                }
                final Comment comment = (Comment) v.getTag(com.brivezo.core.R.id.first);
                View likeMark = (View) v.getTag(com.brivezo.core.R.id.second);
                if (comment.getRelation() != 0) {
                    // 之前已经点过赞或踩的评论都不能再点
                    ToastUtil.showShort(mContext, "您已经点过了噢");
                    return;
                }
                
                // The event is logged only once login and the one-vote check have passed.
                UMeng.event(mContext, "click_like_comment");
                likeComment(comment, likeMark);
                break;
        }
    }
    
    public void stopPlay() {
        // Does nothing until a voice comment has been tapped, since the helper is created only
        // then.
        if ( null != playerHelper ) {
            playerHelper.stopPlay();
        }
    }

    /** 播放评论语音的click. */
    private View.OnClickListener voiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Comment comment = (Comment) v.getTag(com.brivezo.core.R.id.first);
            int position = (Integer) v.getTag(com.brivezo.core.R.id.second);
            // The first voice tap creates the helper with this adapter and the voice comment
            // directory; later taps reuse it.
            if ( null == playerHelper ) {
                playerHelper = new PlayerAdapterHelper(mContext,
                        AdapterCinemaComment.this,
                        MediaManager.getVoiceCommentDirectory(mContext));
            }
            playerHelper.play(position, comment.getAttachPath());
        }
    };
}
