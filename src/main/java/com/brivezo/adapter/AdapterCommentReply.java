/*
 * Lists replies to a comment, newest first, each drawn by a CommentLayout with optional voice
 * playback. ViewHolder fields are filled by ButterKnife when a row is inflated; bindItem then
 * binds the comment with fixed movie-comment and normal types and restores the voice play state
 * for its position. A PlayerAdapterHelper created on the first voice tap plays the audio, and
 * stopPlay ends it.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivezo.core.MediaManager;
import com.brivezo.core.R;
import com.brivezo.lib.media.audio.PlayerAdapterHelper;
import com.brivezo.model.comment.Comment;
import com.brivezo.model.helper.CommentBelongType;
import com.brivezo.model.helper.CommentType;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.util.ViewUtil;
import com.brivezo.ui.sns.commentDetail.CommentLayout;

import java.util.ArrayList;

public class AdapterCommentReply extends AdapterBase<Comment> {

    private PlayerAdapterHelper playerHelper;

    public AdapterCommentReply(Context context) {
        super(context);
    }

    /**
     * Inserts at index 0 rather than appending, so a newly posted reply appears at the top;
     * creates the list first when none exists.
     */
    @Override
    public void addData(Comment newItem) {
        if (data == null)
            data = new ArrayList<>();
        data.add(0, newItem);
        notifyDataSetChanged();
    }

    public void stopPlay() {
        if (playerHelper != null)
            playerHelper.stopPlay();
    }

    /**
     * Reads the comment and position from tags set in bindItem; the helper is created on the first
     * tap and reused afterwards.
     */
    private View.OnClickListener voiceClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Comment c = (Comment) v.getTag(R.id.first);
            int position = (Integer) v.getTag(R.id.second);
            if (playerHelper == null) {
                playerHelper = new PlayerAdapterHelper(mContext, AdapterCommentReply.this,
                        MediaManager.getVoiceCommentDirectory(mContext));
            }
            playerHelper.play(position, c.getAttachPath());
        }
    };

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        if (v == null) {
            v = ViewUtil.inflate(mContext, com.brivezo.android.R.layout.adapter_reply_comment);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        final Comment item = getItem(position);
        bindItem(holder, item, position);

        // Only the last row shows its divider.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        return v;
    }

    private void bindItem(ViewHolder holder, final Comment item, final int position) {
        holder.commentLayout.bindComment(item, CommentType.MovieComment, CommentBelongType.Normal);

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

        holder.commentLayout.getVoiceLayout().setTag(R.id.first, item);
        holder.commentLayout.getVoiceLayout().setTag(R.id.second, position);
        holder.commentLayout.getVoiceLayout().setOnClickListener(voiceClickListener);

    }

    static class ViewHolder {
        @Bind(R.id.lay_root) RelativeLayout rootLayout;

        @Bind(com.brivezo.android.R.id.lay_comment) CommentLayout commentLayout;
        @Bind(com.brivezo.android.R.id.divider) View divider;

        /**
         * ButterKnife.bind fills the annotated fields from the inflated view, so the holder is
         * complete before getView stores it as the view's tag.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
