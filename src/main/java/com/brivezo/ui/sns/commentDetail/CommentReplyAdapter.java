/*
 * List adapter for comment replies that draws each reply through CommentLayout and lets voice
 * replies play in place. New replies are inserted at the top. getView reuses rows through a tagged
 * ViewHolder, binds the comment, and shows the divider only under the last row. Tapping a row's
 * voice view reads back the comment and position stored on it and passes them to a player helper
 * created on first use. That helper's per-position state then decides which voice look each row
 * shows.
 */
package com.brivezo.ui.sns.commentDetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.core.MediaManager;
import com.brivezo.lib.media.audio.PlayerAdapterHelper;
import com.brivezo.model.comment.Comment;
import com.brivezo.model.helper.CommentBelongType;
import com.brivezo.model.helper.CommentType;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.util.ViewUtil;

import java.util.ArrayList;

/**
 * 回复评论
 */
public class CommentReplyAdapter extends AdapterBase<Comment> implements View.OnClickListener {

    private PlayerAdapterHelper playerHelper;

    public CommentReplyAdapter(Context context){
        super(context);
    }

    @Override
    public void addData(Comment data) {
        // Prepends the reply, so the newest appears first. The list is created on the first add if
        // it does not exist yet.
        if(this.data == null){
            this.data = new ArrayList<>();
        }
        this.data.add(0, data);
        notifyDataSetChanged();
    }

    public void stopPlay(){
        // Does nothing before any voice has been tapped, because the helper is only created in
        // onClick.
        if(playerHelper != null){
            playerHelper.stopPlay();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = ViewUtil.inflate(mContext, R.layout.adapter_reply_comment);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindItem(holder, getItem(position), position);
        // e.g. with 3 replies, only position 2 shows its divider. Both branches set the visibility
        // because recycled rows keep their old value.
        if(position == getCount() - 1){
            holder.divider.setVisibility(View.VISIBLE);
        }else{
            holder.divider.setVisibility(View.GONE);
        }

        return convertView;
    }

    private void bindItem(ViewHolder holder, Comment data, int position){
        holder.layComment.bindComment(data, CommentType.MovieComment, CommentBelongType.Normal);
        // Stays -1 while no helper exists, which falls through to the initial state.
        int playState = -1;
        if(playerHelper != null){
            playState = playerHelper.getPlayState(position);
        }

        // 2: downloading, 3: playing
        if(playState == 2){
            holder.layComment.setDownloadingState();
        }else if(playState == 3){
            holder.layComment.setPlayingState();
        }else{
            holder.layComment.setInitialState();
        }

        // The comment and position are tagged on the voice view so the shared onClick can tell
        // which row was tapped. They are reset on every bind because rows are reused.
        holder.layComment.getVoiceLayout().setTag(com.brivezo.core.R.id.first, data);
        holder.layComment.getVoiceLayout().setTag(com.brivezo.core.R.id.second, position);
        holder.layComment.getVoiceLayout().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Comment comment = (Comment) v.getTag(com.brivezo.core.R.id.first);
        int position = (int) v.getTag(com.brivezo.core.R.id.second);

        if(playerHelper == null){
            // Created lazily with this adapter and the voice comment directory, and then kept for
            // later taps.
            playerHelper = new PlayerAdapterHelper(mContext, this, MediaManager.getVoiceCommentDirectory(mContext));
        }
        playerHelper.play(position, comment.getAttachPath());
    }

    static class ViewHolder{
        @BindView(com.brivezo.core.R.id.lay_root)
        RelativeLayout layRoot;
        @BindView(R.id.lay_comment)
        CommentLayout layComment;
        @BindView(R.id.divider)
        View divider;

        ViewHolder(View view){
            ButterKnife.bind(this, view);
        }
    }
}
