/*
 * Binds comments into a RecyclerView through RefreshAdapter; each row shows CommentLayout, like
 * and dislike counts, a reply-or-delete button and the voice playback state. The belong type
 * chooses the mode. For CommentManager the button asks for confirmation, sends the delete request
 * and, on success, removes the comment and tells the registered IAdapterCommentListener; otherwise
 * it opens a reply dialog. Like and dislike taps update the comment locally, animate the tapped
 * mark and then send the request; each comment accepts only one of the two votes. Click handlers
 * find their comment through view tags set during binding. A PlayerAdapterHelper created on the
 * first voice tap gives each row its playback state.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.anim.AnimCreator;
import com.brivezo.anim.SimpleAnimationListener;
import com.brivezo.core.MediaManager;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.ui.sns.commentDetail.PublishCommentDialog;
import com.brivezo.lib.media.audio.PlayerAdapterHelper;
import com.brivezo.model.comment.Comment;
import com.brivezo.model.helper.CommentBelongType;
import com.brivezo.model.helper.CommentType;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.net.Kota.CommentQuery;
import com.brivezo.net.Request;
import com.brivezo.net.result.HttpResult;
import com.brivezo.util.Progress;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.ui.sns.commentDetail.CommentLayout;
import com.brivezo.widget.prh.PRHRecyclerView;
import com.brivezo.widget.prh.RefreshAdapter;

/**
 * 评论adapter。 点赞、点踩、回复。
 *
 */
public class AdapterComment2 extends RefreshAdapter<Comment> implements View.OnClickListener{

    /**
     * Both are passed to CommentLayout for every row; belongType also turns the reply button into
     * a delete button when it is CommentManager.
     */
    private final CommentType commentType;
    private final CommentBelongType belongType;

    /**
     * Null until the first voice tap; until then every row shows its initial voice state and
     * stopPlay does nothing.
     */
    PlayerAdapterHelper playerHelper;
    /**
     * Optional; deleteComment checks for null before notifying it.
     */
    IAdapterCommentListener listener;

    /**
     * h must be non-null because createHeader asks it for the header height.
     */
    public AdapterComment2(Context context,
                           CommentType commentType, CommentBelongType belongType, PRHRecyclerView.IOnHeaderUpdateListener h) {
        super(context);
        this.commentType = commentType;
        this.belongType = belongType;
        headerUpdateListener = h;
    }

    /**
     * Shared by like and dislike; clearing first restarts a running animation, and its end rebinds
     * all rows from the updated data.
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
     * Everything is set on each call because RecyclerView reuses holders that still show another
     * comment.
     */
    private void bindItem(final ViewHolder holder, final Comment comment, final int position) {
        holder.commentLayout.bindComment(comment, commentType, belongType);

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

        // The same button shows a delete icon and text in CommentManager mode; onClick checks the
        // same type to choose between deleting and replying.
        if(this.belongType == CommentBelongType.CommentManager) {
            holder.replyMark.setBackgroundResource(R.drawable.comment_delete);
            holder.replyCountView.setText("删除");
        } else {
            holder.replyMark.setBackgroundResource(R.drawable.comment_reply);
            holder.replyCountView.setText("评论");
        }

        // voiceClickListener reads this comment and position back to know which row to play.
        holder.commentLayout.getVoiceLayout().setTag(com.brivezo.core.R.id.first, comment);
        holder.commentLayout.getVoiceLayout().setTag(com.brivezo.core.R.id.second, position);
        holder.commentLayout.getVoiceLayout().setOnClickListener(voiceClickListener);

        holder.supportCountView.setText(String.valueOf(comment.getLikeNum()));
        holder.againstCountView.setText(String.valueOf(comment.getDislikeNum()));

        // Relation 1 highlights the support mark, 2 the against mark and 0 neither; any other
        // value leaves the recycled views' old backgrounds.
        switch (comment.getRelation()) {
            case 0:
                holder.supportMark.setBackgroundResource(R.drawable.comment_relation_support_normal);
                holder.againstMark.setBackgroundResource(R.drawable.comment_relation_against_normal);
                break;
            case 1:
                holder.supportMark.setBackgroundResource(R.drawable.comment_relation_supported);
                holder.againstMark.setBackgroundResource(R.drawable.comment_relation_against_normal);
                break;
            case 2:
                holder.supportMark.setBackgroundResource(R.drawable.comment_relation_support_normal);
                holder.againstMark.setBackgroundResource(R.drawable.comment_relation_againsted);
                break;
        }
    }

    private void showReplyDialog(Comment comment) {
        PublishCommentDialog dlg = PublishCommentDialog.createReplyCommentDialog(
                mContext, comment);
        dlg.show();
    }

    /**
     * 给评论点踩
     */
    private void dislikeComment(final Comment comment, View likeMark) {
        // Same checks and order as likeComment: own comments are refused, offline taps are
        // dropped, and then relation 2 and dislike count +1 are shown before the against request
        // is sent. The like animation is reused on the against mark.
        if ( UserManager.getUid().equals(comment.getUserId()) ) {
            ToastUtil.showShort(mContext, R.string.msg_cannot_operate_to_self);
            return;
        }

        if(!NetworkManager.isAvailable(mContext)){
            return;
        }
        comment.setRelation(2);
        comment.setDislikeNum(comment.getDislikeNum() + 1);

        notifyDataSetChanged();
        playLikeAnimation(likeMark);

        CommentQuery.againstComment(mContext, comment.getCommentId(),
                new SimpleRespondListener<Void>() {
                    public void onSuccess(Void result, HttpResult httpResult) {
                        notifyDataSetChanged();
                    }
                });
    }

    /**
     * Each child view is looked up once per inflated row and stored on the holder.
     */
    private ViewHolder createViewHolder(View view) {
        ViewHolder holder = new ViewHolder(view);
        holder.commentLayout = ((CommentLayout) view.findViewById(R.id.lay_comment));
        holder.supportCountView = ((TextView) view.findViewById(R.id.tv_support_count));
        holder.againstCountView = ((TextView) view.findViewById(R.id.tv_against_count));
        holder.supportLayout = view.findViewById(R.id.lay_support);
        holder.supportMark = view.findViewById(R.id.view_support_mark);
        holder.againstLayout = view.findViewById(R.id.lay_against);
        holder.againstMark = view.findViewById(R.id.view_against_mark);
        holder.replyLayout = view.findViewById(R.id.lay_reply);
        holder.replyMark = view.findViewById(R.id.view_reply);
        holder.replyCountView = ((TextView) view.findViewById(R.id.tv_reply));
        holder.divider = view.findViewById(R.id.divider);
        return holder;
    }

    private void deleteComment(final Comment comment) {
        // The progress dialog is dismissed in both callbacks.
        Progress.showProgress(mContext);
        Request.CommentQuery.delete(mContext, comment.getCommentId(), new SimpleRespondListener<Void>() {
            @Override
            public void onSuccess(Void data, HttpResult httpResult) {
                Progress.dismissProgress();
                ToastUtil.showShort(mContext, "已删除该条评论");
                // On success the comment is removed by equality, the list is redrawn and the
                // listener is told; an exception here is only logged, after the toast has already
                // shown.
                try {
                    getData().remove(comment);
                    notifyDataSetChanged();
                    if(listener != null) {
                        listener.onCommentDeleted(comment);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg, HttpResult httpResult) {
                Progress.dismissProgress();
                // On failure the server message is shown and the list stays unchanged.
                ToastUtil.showShort(mContext, msg);
            }
        });
    }

    /**
     * 给评论点赞
     * @param comment
     * @param likeMark
     */
    private void likeComment(final Comment comment, View likeMark) {
        // Own comments are refused with a toast and offline taps are dropped, both before any
        // state changes.
        if ( UserManager.getUid().equals(comment.getUserId()) ) {
            ToastUtil.showShort(mContext, R.string.msg_cannot_operate_to_self);
            return;
        }

        if(!NetworkManager.isAvailable(mContext)){
            return;
        }
        // Optimistic update: relation 1 and like count +1 (e.g. 7 to 8) are shown at once; the
        // success callback only redraws.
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

    /**
     * Inserts before the first item with priority 0, or appends when none has it. Example:
     * priorities [1, 1, 0, 0] give index 2. Null items are skipped; a failing add is only logged,
     * and the list is redrawn either way.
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
    public RecyclerView.ViewHolder createHeader() {
        // A blank spacer whose height comes from the header listener, pushing the first comment
        // down by that amount.
        View v = new View(mContext);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerUpdateListener.getHeaderHeight()));
        return new RecyclerView.ViewHolder(v) {
        };
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout whatever viewType is.
        return createViewHolder(ViewUtil.inflate(mContext, R.layout.adapter_comment));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Comment item, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final Comment comment = getItem(position);
        bindItem(viewHolder, comment, position);
        // Divider only under the last row.
        if (position == getCount() - 1) {
            viewHolder.divider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.divider.setVisibility(View.GONE);
        }

        // 点赞
        viewHolder.supportLayout.setTag(com.brivezo.core.R.id.first, comment);
        // Each mark view is kept in a tag so onClick can animate the tapped row's icon.
        viewHolder.supportLayout.setTag(com.brivezo.core.R.id.second, viewHolder.supportMark);
        viewHolder.supportLayout.setOnClickListener(this);
        // 点踩
        viewHolder.againstLayout.setTag(com.brivezo.core.R.id.first, comment);
        viewHolder.againstLayout.setTag(com.brivezo.core.R.id.second, viewHolder.againstMark);
        viewHolder.againstLayout.setOnClickListener(this);
        // 回复
        viewHolder.replyLayout.setTag(com.brivezo.core.R.id.first, comment);
        viewHolder.replyLayout.setOnClickListener(this);
    }


    /**
     * Holds one row's child views, filled by createViewHolder after construction.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private CommentLayout commentLayout;
        private TextView supportCountView;
        private TextView againstCountView;
        private TextView replyCountView;

        private View supportLayout;
        private View supportMark;
        private View againstLayout;
        private View againstMark;
        private View replyLayout;
        private View replyMark;

        private View divider;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch reads its comment from the tag set in onBindViewHolder.
        switch (v.getId()) {
            case R.id.lay_reply:
                if ( UserManager.checkLogin(mContext) ) {
                    final Comment comment = (Comment) v.getTag(com.brivezo.core.R.id.first);
                    // In CommentManager mode the comment is deleted only after the user confirms;
                    // the cancel button gets no listener.
                    if(belongType == CommentBelongType.CommentManager) {

                        MovieDialog.showDialog(mContext, "确定要删除该条评论吗？", "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteComment(comment);
                            }
                        }, "取消", null);
                    } else {
                        showReplyDialog(comment);
                    }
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

                UMeng.event(mContext, "click_like_comment");
                likeComment(comment, likeMark);
                break;
            case R.id.lay_against:
                if ( !UserManager.checkLogin(mContext) ) {
                    return;
                }
                final Comment comment2 = (Comment) v.getTag(com.brivezo.core.R.id.first);
                if (comment2.getRelation() != 0) {
                    // 之前已经点过赞或踩的评论都不能再点
                    ToastUtil.showShort(mContext, "您已经点过了噢");
                    return;
                }

                // The event is logged before dislikeComment's own-comment and network checks, so
                // it is recorded even for taps those checks then drop.
                UMeng.event(mContext, "click_dislike_comment");
                View dislikeMark = (View) v.getTag(com.brivezo.core.R.id.second);
                dislikeComment(comment2, dislikeMark);
                break;
        }
    }

    /**
     * The callback is told only after a successful delete; passing null stops notifications.
     */
    public void setIAdapterCommentListener(IAdapterCommentListener listener) {
        this.listener = listener;
    }

    public interface IAdapterCommentListener {
        void onCommentDeleted(Comment comment);
    }

    /**
     * Set once in the constructor and read by createHeader.
     */
    private PRHRecyclerView.IOnHeaderUpdateListener headerUpdateListener;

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
            // Created on the first voice tap with this adapter and the voice comment directory,
            // then reused, so later binds can ask it for each position's state.
            if ( null == playerHelper ) {
                playerHelper = new PlayerAdapterHelper(mContext,
                        AdapterComment2.this,
                        MediaManager.getVoiceCommentDirectory(mContext));
            }
            playerHelper.play(position, comment.getAttachPath());
        }
    };
}
