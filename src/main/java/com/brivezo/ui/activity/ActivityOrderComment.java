/*
 * Shows the user's order comments, paged 20 at a time from OrderQuery.queryOrderComment, with a
 * tip line above the list taken from the response's commentStandingTip field. A load starts on
 * resume or after login when the adapter is empty, on pull-to-refresh, on load-more, and on an
 * order-comment bus event, which clears the list first. Tapping comment on a row checks login,
 * opens BBSPublishDialog, and once a post type is picked starts the send-comment screen with a
 * CreateArticle built from that row's movie.
 */
package com.brivezo.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.adapter.AdapterOrderComment;
import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.ui.sns.BBSPublishDialog;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.eventbus.events.BaseEvent;
import com.brivezo.model.bbs.CreateArticle;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.order.CommentOrder;
import com.brivezo.net.Callback;
import com.brivezo.net.query.OrderQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.core.point.BuryPoint;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRMListView;
import com.brivezo.rx.rxbus.annotation.Subscribe;
import com.brivezo.rx.rxbus.annotation.Tag;
import com.brivezo.rx.rxbus.thread.EventThread;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.TextUtil;

import java.util.List;

/**
 * 订单评论列表
 */
public class ActivityOrderComment extends ActivityBaseCommonTitle implements
		IOnRefreshListener {
	@Bind(R.id.tv_comment_info)		TextView tvCommentInfo;
	@Bind(com.brivezo.ptr.R.id.lv)	PRMListView listView;
	
	private AdapterOrderComment adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_comment);
		
		ButterKnife.bind(this);
		
		BuryPoint.sendPoint(mContext, "stay-comment-list", null, null);
		
		// The adapter has to exist before initViews, which sets it on listView.
		adapter = new AdapterOrderComment(this);
		adapter.setIAdapterCommentListener(commentListener);

		initViews();
		
		EventBusManager.register(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (adapter.isEmpty()) {
			listView.showLoadingProgress();
			loadComments();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		EventBusManager.unregister(this);
	}

	private void initViews() {
		listView.setIOnRefreshListener(this);
		// Hides the no-data tip until the first result arrives, so an empty label is not shown
		// before any load has run.
		listView.hideNoDataTip();
		listView.setLoadingTip(R.string.tip_loading_order_comment);
		listView.setNoDataTip(R.string.tip_no_order_comment);
		listView.getSetting().setNoDataContent(R.string.tip_no_order_comment_content);
		listView.setAdapter(adapter);
	}

	private void loadComments() {
		// The page size 20 appears here and in both handlePagedResult calls below; all three must
		// match.
		OrderQuery.queryOrderComment(mContext, listView.getPageNo(),
				20, new Callback<List<CommentOrder>>() {

					@Override
					public void onSuccess(List<CommentOrder> data,
							HttpResponse rsp) {
						super.onSuccess(data, rsp);

						String commentTip = null;
						
						// Parses rsp.data a second time to read the tip; a missing or empty tip
						// leaves the text view as it was.
						JSONObject json = ParseUtil.parseJSONObject(rsp.data);
						if (json != null && json.containsKey("commentStandingTip")) {
							commentTip = json.getString("commentStandingTip");
						}
						
						if (!TextUtil.isEmpty(commentTip)) {
							tvCommentInfo.setText(commentTip);
						}

						ListViewHelper.handlePagedResult(listView, adapter,
								data, 20);
					}

					@Override
					public void onFailure(int errCode, String errMsg,
							HttpResponse rsp) {
						super.onFailure(errCode, errMsg, rsp);
						// Passing null lets the helper treat the failed page the same as an empty
						// result.
						ListViewHelper.handlePagedResult(listView, adapter,
								null, 20);
					}

				});
	}

	@Override
	public void onRefresh() {
		listView.resetPageNo();
		loadComments();
	}

	@Override
	public void loadMore() {
		loadComments();
	}

	private AdapterOrderComment.IAdapterCommentListener commentListener = new AdapterOrderComment.IAdapterCommentListener() {
		@Override
		public void comment(Movie movie) {
			showPublishDialog(movie);
		}
	};

	/**
	 * 点击评论
	 */
	private void showPublishDialog(final Movie movie) {
		// Without a login no dialog is shown; performLoginSucceedResult reloads the list after a
		// later login.
		if (!UserManager.checkLogin(mContext)) {
			return ;
		}
		
		final BBSPublishDialog publishDialog = new BBSPublishDialog(mContext);
		publishDialog.setIBBSPublishListener(new BBSPublishDialog.IBBSPublishListener() {
			@Override
			public void onClickedPublishPost(int type) {
				CreateArticle article = new CreateArticle();
				article.movieId = movie.getMovieId();
				article.movieName = movie.getMovieName();
				// orderId comes from getCommentOrderId, tying the new post to the order of this
				// row.
				article.orderId = movie.getCommentOrderId();
				article.type = type;

				ActivityCtrl.gotoActivitySendComment(mContext, article);

				// 稍后关闭发布对话框
				tvCommentInfo.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Runs 100 ms after gotoActivitySendComment; tvCommentInfo serves here
						// only as a view to post the delayed task on.
						publishDialog.dismiss();
					}
				}, 100);
			}
		});
		publishDialog.show();
	}
	
	/**
	 * 收到订单评论事件后刷新列表
	 */
	@Override
	@Subscribe(
			tags = { @Tag("event_tag_order_comment") },
			thread = EventThread.MAIN_THREAD)
	public void onSubscribedEvent(BaseEvent event) {
		super.onSubscribedEvent(event);
		
		// Clearing first empties the adapter so the loading indicator replaces the stale rows
		// while the refresh runs.
		adapter.clearData();
		listView.showLoadingProgress();
		onRefresh();
	}

	@Override
	protected boolean isSwipeBackEnable() {
		return true;
	}
	
	@Override
	public <T> void performLoginSucceedResult(T extras) {
		super.performLoginSucceedResult(extras);
		
		// Uses the same empty-adapter check as onResume, so a list that is already filled is not
		// reloaded after login.
		if (adapter.isEmpty()) {
			listView.showLoadingProgress();
			loadComments();
		}
	}
}
