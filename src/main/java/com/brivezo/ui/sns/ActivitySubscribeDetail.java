/*
 * Author subscription page: a parallax header showing the author, above a paged list of that
 * author's articles. The AuthorSubscribe passed in the intent drives everything. onResume loads
 * the first page when the list is empty, and it fetches the author's profile on every resume,
 * which supplies the signature and the share data. Refresh resets the page number and load-more
 * requests the next page, both in pages of 15. Scrolling switches the title bar between
 * transparent over the header and opaque with the author's title. The share button does nothing
 * until the profile has supplied share data.
 */
package com.brivezo.ui.sns;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.model.bbs.AuthorSubscribe;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.model.bbs.Share;
import com.brivezo.model.user.User;
import com.brivezo.model.user.UserDetail;
import com.brivezo.net.query.AccountQuery;
import com.brivezo.net.query.SNSQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRMParallaxListView;
import com.brivezo.social.ShareDialogUtil;
import com.brivezo.ui.common.CommonActivity;
import com.brivezo.ui.sns.view.SubscribeHeaderView;
import com.brivezo.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

public class ActivitySubscribeDetail extends CommonActivity implements IOnRefreshListener{

	@BindView(com.brivezo.ptr.R.id.lv) PRMParallaxListView lv;
	@BindView(R.id.lay_title_bar) TitleLayout layTitleBar;

	private SubscribeHeaderView headerView;
	private OtherBBSListAdapter articleAdapter;

	private AuthorSubscribe author;
	private Share share;
	private boolean titleBarOpaque;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe_detail);
		ButterKnife.bind(this);

		// The activity must be started with an AuthorSubscribe under "extra_data". The rest of
		// onCreate and both queries dereference author.
		loadAuthorFromIntent();
		layTitleBar.setTitle("");
		layTitleBar.setButtonBackground(R.drawable.selector_pressed_for_transparent);
		layTitleBar.setBackViewColor(color(R.color.white));
		layTitleBar.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performBackPressed();
			}
		});
		layTitleBar.setActionClickListener(shareClickListener);
		layTitleBar.setButtonBackground(R.drawable.selector_pressed_for_transparent);
		layTitleBar.displayActionImage(R.drawable.ic_share_white, R.drawable.selector_pressed_for_transparent);

		// The parallax header image spans the full width and is the core dp220 dimension tall.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				dimen2px(com.brivezo.core.R.dimen.dp220));

		UserDetail userInfo = new UserDetail();
		userInfo.setUid(author.getUserId());

		articleAdapter = new OtherBBSListAdapter(this);

		headerView = new SubscribeHeaderView(this);
		headerView.bindData(author,false);
		lv.addHeaderView(headerView);
		lv.getSetting().setParallaxHeader(headerView.ivPoster,lp);
		lv.setAdapter(articleAdapter);
		lv.setIOnRefreshListener(this);
		lv.setOnScrollListener(scrollListener);

		// This starts transparent, which matches titleBarOpaque's default of false, so the first
		// scroll only repaints once the threshold is crossed.
		applyTransparentTitleBar();
	}

	private void loadAuthorFromIntent() {
		author = (AuthorSubscribe) getIntent().getParcelableExtra("extra_data");
	}

	private AbsListView.OnScrollListener scrollListener=new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// onScroll fires often, so the non-forced update only repaints the title bar when the
			// over-header state actually flips.
			updateTitleBar(false);
		}
	};

	/**
	 * A null result, or a failure, becomes an empty list so the paging helper always gets a list.
	 * The 15 here must match the page size requested in loadSubscribeArticles.
	 */
	private void handlePagedArticles(List<BbsArticle> articles) {
		if (articles == null) {
			articles = new ArrayList<BbsArticle>();
		}

		ListViewHelper.handlePagedResult(lv, articleAdapter, articles, 15);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is only loaded the first time, while the adapter is empty, so coming back to
		// the page keeps the loaded articles. The profile below is re-fetched on every resume.
		if (articleAdapter.isEmpty()) {
			lv.showLoadingProgress();
			onRefresh();
		}

		loadAuthorProfile();
	}
	private void loadAuthorProfile() {
		AccountQuery.queryUserDetail(mContext, author.getUserId(), new com.brivezo.net.Callback<User>() {
			@Override
			public void onSuccess(User result, HttpResponse response) {
				super.onSuccess(result, response);
				// The title bar is forced to repaint because the author data changed. In the
				// opaque state its title comes from author.getTitle(). A null user or detail
				// leaves share as it was.
				if (result!=null && result.getDetail()!=null) {
					author.setDesc(result.getDetail().getSignature());
					headerView.bindData(author);
					share=result.getDetail().getShare();
					updateTitleBar(true);
				}
			}
		});
	}
	private void loadSubscribeArticles() {
		// The page number is read from the list. onRefresh resets it first, and loadMore uses it
		// as the list last left it.
		SNSQuery.querySubscribeList(mContext, author.getUserId(), lv.getPageNo(), 15, new com.brivezo.net.Callback<List<BbsArticle>>() {
			@Override
			public void onSuccess(List<BbsArticle> result, HttpResponse response) {
				super.onSuccess(result, response);
				handlePagedArticles(result);
			}

			@Override
			public void onFailure(int failureType, String failureMsg, HttpResponse response) {
				super.onFailure(failureType, failureMsg, response);
				handlePagedArticles(null);
			}
		});
	}

	@Override
	public void onRefresh() {
		lv.resetPageNo();
		loadSubscribeArticles();
	}

	@Override
	public void loadMore() {
		loadSubscribeArticles();
	}

	private View.OnClickListener shareClickListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Until loadAuthorProfile has filled share, tapping the share button does nothing.
			if(share!=null) {
				ShareDialogUtil.createBBSShare(mContext, share).show();
			}
		}
	};


	/** 头部view是否已经到达 标题栏的位置 */
	private boolean isTitleBarOverHeader(){
		// Returns true when the header's bottom is at or above the title bar's height, or the
		// first visible position is 2 or more. For example, with a 48px bar, a header bottom of 40
		// gives true and 120 gives false.
		int firstVisiblePosition = lv.getFirstVisiblePosition();
		int headerBottom=headerView.getBottom();
		return (headerBottom<=dimen2px(R.dimen.title_bar_height)) || (firstVisiblePosition>=2);
	}

	private void applyOpaqueTitleBar(){
		layTitleBar.setBackgroundResource(R.color.app_blue);
		layTitleBar.setTitle(author.getTitle());
	}
	private void applyTransparentTitleBar(){
		layTitleBar.setBackgroundResource(R.color.transparent);
		layTitleBar.setTitle("");
	}
	private void updateTitleBar(boolean force){
		boolean isTitleBarOverHeader=isTitleBarOverHeader();
		// Without force, the bar is only repainted when the state changes, for example from false
		// to true as the header slides under the bar. Force repaints even when the state is
		// unchanged.
		if(titleBarOpaque!=isTitleBarOverHeader || force){
			titleBarOpaque=isTitleBarOverHeader;
			if(titleBarOpaque){
				applyOpaqueTitleBar();
			}else{
				applyTransparentTitleBar();
			}
		}
	}
}
