/*
 * Shows one comment in a list header, with a paged, pull-to-refresh list of its replies below it,
 * and lets the user reply and play the comment's voice attachment. The comment is read from the
 * intent in onResume, and again after login. It is bound into the header and drives loadReplies
 * whenever the adapter is empty. Tapping the voice area downloads the attachment through
 * APIServices with this activity as the stream listener. onStreamSucceed then plays the file
 * through a lazily created Player, whose state callbacks update the header. The reply count is
 * kept as an Integer tag so that a new reply can raise it without a reload.
 */
package com.brivezo.ui.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivezo.adapter.AdapterCommentReply;
import com.brivezo.core.MediaManager;
import com.brivezo.core.UserManager;
import com.brivezo.ui.sns.commentDetail.PublishCommentDialog;
import com.brivezo.lib.media.audio.IOnPlayListener;
import com.brivezo.lib.media.audio.Player;
import com.brivezo.lib.media.audio.VoiceManager;
import com.brivezo.model.comment.Comment;
import com.brivezo.model.comment.CommentShare;
import com.brivezo.model.helper.CommentBelongType;
import com.brivezo.model.helper.CommentType;
import com.brivezo.net.Callback;
import com.brivezo.net.IOnStreamProgressListener;
import com.brivezo.net.request.APIDownload;
import com.brivezo.net.core.APIServices;
import com.brivezo.net.query.CommentQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRMListView;
import com.brivezo.ptr.R;
import com.brivezo.util.Progress;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.ui.sns.commentDetail.CommentLayout;

import java.util.List;

/**
 * <p>
 * <b>回复评论</b>Activity。显示要回复的评论信息以及回复列表。
 * </p>
 * 
 * @see AdapterCommentReply
 */
public class ActivityCommentDetail extends ActivityBaseCommonTitle implements View.OnClickListener, PublishCommentDialog.IPublishCommentListener, IOnPlayListener, IOnStreamProgressListener,IOnRefreshListener {
	private TextView replyCountView;
	private CommentLayout commentLayout;

	private PRMListView listView;
	private AdapterCommentReply adapter;

	private Comment comment;

	private PublishCommentDialog replyDialog;
	private Player player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_simple_ptrm_lv);
		// Created before initViews because initViews attaches it to the list.
		adapter = new AdapterCommentReply(mContext);
		initViews();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// The comment is read on every resume rather than in onCreate. Replies load only while the
		// adapter is empty, so resuming after paging keeps the loaded rows.
		comment = (Comment) getIntent().getSerializableExtra("extra_comment");
		if(comment != null && !TextUtils.isEmpty(comment.getTargetName())){
			setTitleText(comment.getTargetName());
		}else{
			setTitleText("评论详情");
		}
		if (comment != null) {
			bindComment();
			if(adapter.isEmpty()){
				listView.showLoadingProgress();
				loadReplies();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops both the header player and any reply audio in the adapter when the screen leaves
		// the foreground.
		if (player != null) {
			player.stop();
		}
		adapter.stopPlay();
	}

	private void initViews() {
		listView = (PRMListView) ButterKnife.findById(ActivityCommentDetail.this, R.id.lv);
		// The header carries the comment, its voice button, the reply count and the reply button.
		listView.addHeaderView(createHeaderView());
		listView.setAdapter(adapter);
		listView.setLoadingTip(com.brivezo.android.R.string.tip_loading_reply_comment);
		listView.setNoDataTip(com.brivezo.android.R.string.tip_no_reply_comment);
		listView.setIOnRefreshListener(this);
	}

	private View createHeaderView() {
		View header = ViewUtil.inflate(mContext, com.brivezo.android.R.layout.header_reply_comment);
		commentLayout = (CommentLayout) header.findViewById(com.brivezo.android.R.id.lay_comment);
		commentLayout.getVoiceLayout().setOnClickListener(voiceClickListener);
		replyCountView = (TextView) header.findViewById(com.brivezo.android.R.id.tv_reply_count);
		header.findViewById(com.brivezo.android.R.id.lay_reply).setOnClickListener(this);
		return header;
	}

	/**
	 * 绑定要回复的评论信息。
	 * 
	 */
	private void bindComment() {
		commentLayout.bindComment(comment, CommentType.ReplyComment, CommentBelongType.Normal);
	}

	private void loadReplies() {
		// Ten replies per page. The page number comes from the list, which onRefresh resets.
		final int pageSize = 10;
		CommentQuery.queryCommentReply(mContext, comment.getCommentId(),
				listView.getPageNo(), pageSize,
				new Callback<List<Comment>>() {
					@Override
					public void onSuccess(List<Comment> result, HttpResponse response) {
						Progress.dismissProgress();
						
						ListViewHelper.handlePagedResult(listView, adapter, result, pageSize);

						// response.total is the full reply count, not this page's size. It is also
						// stored as a tag so onPublishedComment can add one to it.
						int replies = response.total;
						replyCountView.setText("共有" + replies + "条回复");
						replyCountView.setTag(com.brivezo.core.R.id.first, replies);
					}

					@Override
					public void onFailure(int errorCode, String errorMsg, HttpResponse response) {
						Progress.dismissProgress();
						
						// A null result lets the paging helper settle the list after a failed
						// request.
						ListViewHelper.handlePagedResult(listView, adapter, null, pageSize);
					}
				});
	}

	/**
	 * 语音点击监听
	 */
	private View.OnClickListener voiceClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The player is created on the first tap and then reused. A tap while it is playing
			// stops playback and resets the header; otherwise, reply audio in the adapter is
			// stopped and a new download starts.
			if(player==null){
				player = new Player(mContext);
				player.setIOnPlayListener(ActivityCommentDetail.this);
			}
			
			if(player.isPlaying()){
				player.stop();
				commentLayout.setInitialState();
			}else{
				adapter.stopPlay();	// 停止Adapter中语言播放
				downloadVoice();
			}
		}
	};
	
	private void downloadVoice(){
		String voiceDir = MediaManager.getVoiceCommentDirectory(mContext);
		// A null directory means there is nowhere to store the voice file, so the user is asked to
		// check the SD card instead.
		if(voiceDir!=null){
			commentLayout.setDownloadingState();
			APIDownload download = new APIDownload(comment.getAttachPath(), voiceDir);
			APIServices.getInstance().download(download , this);
		}else{
			toast("请检查SD卡的状态");
		}
	}

	@Override
	public void onPlayStateChanged(byte state, MediaPlayer mp, Uri dataSource) {
		// 3: 开始播放；6: 播放结束
		if (state == 3) {
			commentLayout.setPlayingState();
		} else if (state == 6) {
			commentLayout.setInitialState();
		}
	}

	@Override
	public void onPlayFailed(MediaPlayer mp, int errorCode) {
		
	}

	@Override
	public void onStreamProgressStart(String url, String filePath) {
		
	}

	@Override
	public void onStreamProgress(long totals, long currents) {
		
	}

	@Override
	public void onStreamSucceed(String url, String filePath, long length) {
		commentLayout.setDownloadCompleteState();
		
		// Warns before playback if the volume is low.
		checkVolume();
		
		// Creates the player if needed, then plays the downloaded file from its local path.
		if(player==null){
			player = new Player(mContext);
			player.setIOnPlayListener(this);
		}
		player.setDataSource(Uri.parse(filePath));
		player.startPlay();
	}

	@Override
	public void onStreamFailed(String url, String filePath) {
		commentLayout.setDownloadCompleteState();
		toast("下载语音评论失败");
	}
	
	/**
	 * 检查音量是否过低导致无法播放。
	 */
	private void checkVolume() {
		if(VoiceManager.shouldPromptVolumeLow(mContext)){
			ToastUtil.showShort(mContext, com.brivezo.android.R.string.msg_volume_setting_low);
		}
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Pairs with checkVolume: the low-volume prompt state kept by VoiceManager is reset once
		// the window detaches.
		VoiceManager.resetPromptVolumeLow(mContext);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		switch (id) {
		case com.brivezo.android.R.id.lay_reply:
			// Without login nothing opens here. performLoginSucceedResult shows the dialog after a
			// successful login.
			if(UserManager.checkLogin(mContext))
				showReplyDialog();
			break;
		}
	}
	
	@Override
	protected boolean isSwipeBackEnable() {
		return true;
	}
	
	@Override
	public <T> void performLoginSucceedResult(T result) {
		super.performLoginSucceedResult(result);
		// Repeats the onResume setup so the header and replies are in place before the reply
		// dialog opens.
		comment = (Comment) getIntent().getSerializableExtra("extra_comment");
		if(comment != null && !TextUtils.isEmpty(comment.getTargetName())){
			setTitleText(comment.getTargetName());
		}else{
			setTitleText("评论详情");
		}
		if (comment != null) {
			bindComment();
			if(adapter.isEmpty()){
				listView.showLoadingProgress();
				loadReplies();
			}
		}
		showReplyDialog();
	}
	
	private void showReplyDialog() {
		// The dialog is built once for the current comment and reused afterwards.
		if(replyDialog==null){
			replyDialog = PublishCommentDialog.createReplyCommentDialog(mContext, comment);
			replyDialog.setIPublishCommentListener(this);
		}
		replyDialog.show();
	}

	@Override
	public void onPublishedComment(Comment popComment,CommentShare commentShare) {
		// 评论数据为空则刷新整个列表；否则仅添加评论
		if (popComment != null) {
			
			// The published comment is filled in with the signed-in user's id, avatar and name
			// before it is shown in the list.
			popComment.setUserId(UserManager.getUid());
			popComment.setUserAvatar(UserManager.getHeadimg());
			popComment.setUserName(UserManager.getUserDetailNickname());
			
			// Emptiness is read before adding, so the first reply on an empty list also turns off
			// has-more.
			boolean isEmpty = adapter.isEmpty();
			adapter.addData(popComment);
			
			listView.hideNoDataTip();
			if(isEmpty) listView.setHasMore(false);
			
			Object countTag = replyCountView.getTag(com.brivezo.core.R.id.first);
			// A missing tag counts as 0, so the first reply shows 1. With a stored count of 4, the
			// text shows 5 and the tag becomes 5.
			int replies = countTag != null ? (Integer) countTag : 0;
			replyCountView.setText("共有" + (replies + 1) + "条回复");
			replyCountView.setTag(com.brivezo.core.R.id.first, replies + 1);
		} else {
			// With no comment data, the whole list reloads from the first page.
			onRefresh();
		}
	}

	@Override
	public void onRefresh() {
		listView.resetPageNo();
		loadReplies();
	}
	
	@Override
	public void loadMore() {
		loadReplies();
	}
}
