/*
 * Shows one forum post with its replies. A type-specific detail header and a shared header sit
 * above a pull-to-refresh list of replies; the shared header holds the like button, liker avatars,
 * the linked movie and the comment count. The post arrives in the intent either whole or as only
 * an ID and type. In the ID-only case both headers are attached only after loadArticleDetail
 * succeeds, which is why updateMovieInfo and refreshFavoriteAvatars return early while
 * commonHolder is null. onResume starts loading through onRefresh, and its network callbacks fill
 * article, movie, total and favoriteUsers before redrawing the headers. Like, reply, favorite,
 * share, report and delete each issue their own request, and a deletion is passed back to the
 * caller through performBack.
 */
package com.brivezo.ui.sns;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.android.R;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.app.dialog.MovieMaskImageDialog;
import com.brivezo.core.StatisticComponent;
import com.brivezo.core.UserManager;
import com.brivezo.core.eventbus.Events;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.bbs.Author;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.model.bbs.BbsArticleReply;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.core.NetworkConnectionReceiver;
import com.brivezo.net.query.MovieQuery;
import com.brivezo.net.query.SNSQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRMListView;
import com.brivezo.social.ShareDialog;
import com.brivezo.social.ShareDialogUtil;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.common.CommonActivity;
import com.brivezo.ui.sns.view.BbsAudioHeader;
import com.brivezo.ui.sns.view.BbsDetailHeader;
import com.brivezo.ui.sns.view.BbsImageHeader;
import com.brivezo.ui.sns.view.BbsVideoHeader;
import com.brivezo.ui.sns.view.BbsWebViewHeader;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.Utility;
import com.brivezo.util.ViewUtil;
import com.brivezo.utils.VerifyUtil;
import com.brivezo.widget.CircleImageView;
import com.brivezo.widget.StarView;
import com.brivezo.widget.TitleLayout;
import com.brivezo.widget.mask.MaskImageAdapter;

import java.util.ArrayList;
import java.util.List;

public class ActivityBBSDetail extends CommonActivity implements AbsListView.OnScrollListener, IOnRefreshListener{

	@BindView(R.id.lay_title_bar) 		TitleLayout 		mTitle;
	@BindView(com.brivezo.ptr.R.id.lv) 				PRMListView 		lv;
	@BindView(R.id.iv_action) 		ImageView 			ivAction;
	@BindView(R.id.iv_back) 			ImageView 			ivBack;
	@BindView(R.id.edt_content) 		EditText 			edtContent;
	
	/**
	 * Pixel value of the dp200 dimension, set in onCreate; once the detail header's bottom edge
	 * rises to this offset or above, the full title bar is shown.
	 */
	private int 			headerThreshold; //分界值
	/**
	 * Last title-bar state applied by onScroll, so show or hide runs only when
	 * isHeaderScrolledPast changes its answer.
	 */
	private boolean 		isTitleBarVisible; //面板是否可见
	
	private BBSDetailAdapter 	replyAdapter;
	private BbsDetailHeader 	detailHeader;
	private HolderCommon 		commonHolder;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; its listener acts only while the
	 * detail header reports that it is playing.
	 */
	private NetworkConnectionReceiver networkReceiver = new NetworkConnectionReceiver();
	private NetworkConnectionReceiver.IOnNetworkConnectionChangedListener networkListener = new NetworkConnectionReceiver.IOnNetworkConnectionChangedListener() {
		
		@Override
		public void onNetworkConnectionChanged(boolean isNetworkAvailable, int subType) {
			// 网络可用, 处理提醒
			if (null != detailHeader && detailHeader.isPlaying()) {
				// Warns only when the network is available and the subtype is not -101.
				if (isNetworkAvailable && subType != -101) {
					toast("已断开无线网络，使用移动网络将可能产生流量费用");
				}
			}
		}
	};
	
	private BbsArticle article;
	/** 是否只有帖子ID（详情尚未加载） */
	private boolean 		isArticleIdOnly=false;
	/**
	 * Set to true by likeArticle before its request completes, so a second tap during the request
	 * gets the already-liked toast; the failure callback resets it.
	 */
	private boolean 		isLiked; //记录点赞的状态
	private Movie 			movie;
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_support_logo:
				//点赞
				likeArticle();
				break;
			}
		}
	};
	
	// setup after query result
	/** 最爱帖子用户头像 */
	private List<Author> favoriteUsers = new ArrayList<Author>();
	/** 回复总数 */ 
	private int 			total=0;

	private View.OnClickListener backClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			performBackPressed();
		}
	};

	private View.OnClickListener actionClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// 弹出菜单
			BBSActionDialog dialog = new BBSActionDialog(mContext, article);
			dialog.setIBBSActionListener(actionListener);
			dialog.show();
		}
	};

	private BBSActionDialog.IBBSActionListener actionListener = new BBSActionDialog.IBBSActionListener() {
		
		@Override
		public void share() {
			shareArticle();
		}
		
		@Override
		public void favorite() {
			toggleFavorite();
		}
		
		@Override
		public void report() {
			reportArticle();
		}
		
		@Override
		public void delete() {
			// 确认
			MovieDialog.showDialog(mContext, 
					"要删除该条帖子吗？", "确定", deleteConfirmListener, 
					"再考虑一下", null);
		}
	};
	
	/**
	 * The progress dialog shown here is dismissed by deleteArticle's callback on both success and
	 * failure.
	 */
	private DialogInterface.OnClickListener deleteConfirmListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			showProgressDialog();
			deleteArticle();
		}
	};
	private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if(actionId==EditorInfo.IME_ACTION_SEND){
				sendReply();
			}
			// Returning false leaves the key event unconsumed, so the editor's default action
			// handling still runs after sendReply.
			return false;
		}
	};
	
	/**
	 * Set only by a successful delete; performBack reads it to flag the result intent.
	 */
	private boolean isDeleted; //记录是否删除
	
	private BbsDetailHeader.IBbsHeaderImageClickListener headerImageClickListener = new BbsDetailHeader.IBbsHeaderImageClickListener() {

		private MaskImageAdapter.SimpleMaskAdapter maskAdapter;
		
		@Override
		public void onClickBBSImage(int indexOfImage, List<String> uriList) {
			// One adapter is created lazily and reused; each click replaces its data with the
			// clicked post's URI list, then opens the viewer at the tapped index.
			if (null == maskAdapter) {
				maskAdapter = new MaskImageAdapter.SimpleMaskAdapter();
			}
			maskAdapter.setData(uriList);
			new MovieMaskImageDialog(mContext, maskAdapter, true).showImage(indexOfImage);
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 页面打开过程中，保持屏幕常亮
		Window win = getWindow();
		// The flag is set before super.onCreate and is never cleared here, so the screen stays on
		// for the activity's whole life.
		win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs_detail);
		ButterKnife.bind(this);
		headerThreshold = dimen2px(com.brivezo.core.R.dimen.dp200);
		// Must run before initView, which branches on the article type and on isArticleIdOnly.
		readArticleFromIntent();
		replyAdapter = new BBSDetailAdapter(this);
		initView();
		networkReceiver.setIOnNetworkConnectionChangedListener(networkListener);
		networkReceiver.registerReceiver(this);
	}

	private void readArticleFromIntent() {
		article = (BbsArticle) getIntent().getParcelableExtra("extra_data");
		// When extra1 holds an ID, the parcelable is replaced by a stub carrying only the ID and,
		// if extra2 is present, the type; the like state then comes from the detail request
		// instead.
		if(!TextUtils.isEmpty(extra1)){
			//只传入了帖子ID
			isArticleIdOnly = true;
			article = new BbsArticle();
			article.setArticleId(NumberUtil.parseInt(extra1));
			if(!TextUtils.isEmpty(extra2)){
				article.setType(NumberUtil.parseInt(extra2));
			}
		}else{
			isLiked = article.getIsUp() == 1;
		}
	}

	private void initView() {
		//setupTitle
		mTitle.setTitle("");
		mTitle.displayActionImage(R.drawable.sns_action_more, R.drawable.selector_bg_title_button_blue);
		mTitle.setActionClickListener(actionClickListener);
		mTitle.setBackClickListener(backClickListener);
		ivAction.setOnClickListener(actionClickListener);
		ivBack.setOnClickListener(backClickListener);
		//setup listView
		lv.getSetting().setNoDataLabel("喜欢就给TA点赞评论吧");
		lv.setCacheColorHint(0);
		lv.getSetting().setNoDataContent("");
		// Types 2 and 3 get the audio and video headers, so the full title bar starts hidden while
		// the floating back and action icons show, and onScroll switches between them. Other types
		// keep the title bar and push the list below it with a top margin.
		if(article.getType()==2||article.getType()==3){
			//音频视频，隐藏标题栏
			hideTitleBar();
			lv.setOnScrollListener(this);
		}else{
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lv.getLayoutParams();
			lp.topMargin = dimen2px(R.dimen.title_bar_height);
		}
		edtContent.setOnEditorActionListener(mOnEditorActionListener);
		// With only an ID, the headers and the adapter are attached later, in loadArticleDetail's
		// success callback.
		if(!isArticleIdOnly){
			lv.addHeaderView(createDetailHeader());
			lv.addHeaderView(createCommonHeader());
			lv.setAdapter(replyAdapter);
			// A zero increment only redraws the like icon and count from the current article.
			updateSupportState(0);
			if (!detailHeader.isNetworkAvailable()) {
				detailHeader.showNetworkAvailableDialog();
			}
		}
		lv.setIOnRefreshListener(this);
		lv.getSetting().setHasMore(false);//不加载更多
	}

	/*
	 * 获取公共header
	 */
	private View createCommonHeader() {
		View headerCommon = ViewUtil.inflate(mContext, R.layout.header_bbs_common);
		commonHolder = new HolderCommon(headerCommon);
		commonHolder.ivSupportLogo.setOnClickListener(mOnClickListener);
		return headerCommon;
	}

	/*
	 * 获取帖子的DetailHeader
	 */
	private View createDetailHeader() {
		// Type 2 gets the audio header, 3 the video header and 1 the image header with the
		// image-click listener; any other value gets the web-view header.
		if(article.getType()==2){
			detailHeader = new BbsAudioHeader(mContext);
		}else if(article.getType()==3){
			detailHeader = new BbsVideoHeader(mContext);
		}else if (article.getType() == 1) {
			// image
			BbsImageHeader imageHeader = new BbsImageHeader(mContext);
			imageHeader.setIBbsHeaderImageClickListener(headerImageClickListener);
			detailHeader = imageHeader;
		}else{
			detailHeader = new BbsWebViewHeader(mContext);
			if(!isArticleIdOnly){
				detailHeader.showLoadProgress();
			}else{
				detailHeader.hideEmpty();
			}
		}
		// User info comes from whatever article holds now; the full content is applied later by
		// setupWithBbsArticle in loadArticleDetail.
		detailHeader.setupUserInfo(article); //先设置用户信息
		return detailHeader;
	}
	
	/*
	 * update Movie Info
	 */
	private void updateMovieInfo(){
		// Returns early while the shared header does not exist yet, for example when replies
		// arrive before an ID-only detail load finishes; movie and total stay in fields and are
		// drawn on a later call.
		if (null == commonHolder) {
			return;
		}
		if(null!=movie){
			commonHolder.layMovieInfo.setVisibility(View.VISIBLE);
			commonHolder.layMovieInfo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//点击进入影片详情
					ActivityCtrl.gotoMovieDetail(mContext, movie);
				}
			});
			commonHolder.tvMovieName.setText(movie.getMovieName());
			//设置评分
			double score = movie.getScore();
			// The pattern keeps one decimal, so a score of 8 is shown as 8.0.
			String text = NumberUtil.formatDouble(score, "0.0");
			commonHolder.scoreMovie.setScore(score);
			commonHolder.tvMovieScore.setText(text);
			//影片信息
			commonHolder.tvMovieInfo.setText(movie.getTitle());
			commonHolder.tvMoviePublishTime.setText(strings("%s上映", TimeUtil.formatTime(movie.getPublishTimeLong(), "yyyy年MM月dd日")));
			//影片图片
			ImageLoader.getInstance().displayImage(ModelHelper.getMoviePoster(movie), commonHolder.ivVerticalPoster);
		}
		//评论数目
		commonHolder.tvCommentCount.setText(String.valueOf(" ("+total+")"));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		//回复列表为空时刷新
		if(replyAdapter.isEmpty()){
			lv.showLoadingProgress();
			onRefresh();
		}
		if(CollectionUtil.isEmpty(favoriteUsers)){
			loadFavoriteUsers();
		}
		if (null != detailHeader) {
			detailHeader.onResume();
		}
		
		// Paired with onSnsPostReadEnd in onPause, so each visible stretch of the page is reported
		// as one read.
		StatisticComponent.onSnsPostReadStart(this, article);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (null != detailHeader) {
			detailHeader.onPause();
		}
		
		StatisticComponent.onSnsPostReadEnd(this, article);
	}

	@OnClick(R.id.lay_send)
	public void doClick(View v){
		switch (v.getId()) {
		case R.id.lay_send:
			//回复评论
			sendReply();
			break;
		}
	}

	/**
	 * 修改页面的点赞状态
	 * @param upAdd 可能增量变化
	 */
	private void updateSupportState(int upAdd){
		// upAdd is applied only in the liked branch. Passing 0 just redraws; passing 1 after a
		// successful like turns an upNum of 4 into 5 and shows 5 in the label. Both headers must
		// already exist.
		if(isLiked){
			//已经点赞
			commonHolder.ivSupportLogo.setImageResource(R.drawable.ic_attitude_supported);
			article.setIsUp(1);
			article.setUpNum(article.getUpNum()+upAdd);
			commonHolder.tvSupportCount.setText(strings("%d人赞过", article.getUpNum()));
			//同时更新头部界面信息
			detailHeader.setupUserInfo(article);
		}else {
			//未点赞
			commonHolder.ivSupportLogo.setImageResource(R.drawable.ic_attitude_support);
			commonHolder.tvSupportCount.setText(strings("%d人赞过", article.getUpNum()));
		}
	}
	/**
	 * 点赞帖子
	 */
	private void likeArticle() {
		if(isLiked){
			toast("您已经点过赞了");
		}else {
			//点赞
			isLiked = true;
			// The request goes out with the optimistic isLiked already set; only a success adds to
			// the count and the avatar row.
			SNSQuery.likeBBS(mContext, article.getArticleId(), new com.brivezo.net.Callback<JSONObject>() {
				
				@Override
				public void onSuccess(JSONObject result, HttpResponse response) {
					super.onSuccess(result, response);
					//刷新界面,状态为增加1
					updateSupportState(1);
					// A logged-in user is prepended with their own avatar. A guest gets a
					// placeholder author whose ID and name are -1 and whose avatar comes from the
					// response's result field; it is added only when contains finds no equal
					// entry.
					if(UserManager.isLogin()){
						Author currentUser = new Author();
						currentUser.setHead(UserManager.getHeadimg());
						currentUser.setUserId(UserManager.getUid());
						favoriteUsers.add(0,currentUser);
					}else if(null!=result&&result.containsKey("result")){
						String guest = result.getString("result");
						//增加假的用户
						Author author = new Author();
						author.setUserId("-1");
						author.setUserName("-1");
						author.setHead(guest);
						if (!favoriteUsers.contains(author)) {
							favoriteUsers.add(0,author);
						}
					}
					refreshFavoriteAvatars();
				}
				
				@Override
				public void onFailure(int errorCode, String errorMsg, HttpResponse response) {
					super.onFailure(errorCode, errorMsg, response);
					toast(errorMsg);
					isLiked = false;
				}
			});
		}
	}
	/**
	 * 查询帖子的详情
	 */
	private void loadArticleDetail() {
		// Only the ID-only launch shows a blocking progress dialog, and both callbacks dismiss it.
		if(isArticleIdOnly){
			showProgressDialog();
		}
		SNSQuery.queryBBSDetail(mContext, article.getArticleId(), new com.brivezo.net.Callback<BbsArticle>() {
			
			@Override
			public void onSuccess(BbsArticle articleNew, HttpResponse response) {
				super.onSuccess(articleNew, response);
				if(null!=articleNew){
					// A null body keeps the current article, so the rest of the callback still
					// works on the old object.
					article = articleNew;
				}
				// The headers are added before setAdapter, which older ListView versions require
				// for header views to appear.
				if(isArticleIdOnly){
					//需要補上HeaderView
					isArticleIdOnly = false;
					lv.addHeaderView(createDetailHeader());
					lv.addHeaderView(createCommonHeader());
					lv.setAdapter(replyAdapter);
				}
				// The like state is re-read from the server copy and overrides the value taken
				// from the intent.
				isLiked = article.getIsUp() == 1;
				updateSupportState(0);
				detailHeader.setupWithBbsArticle(article);
				detailHeader.hideEmpty();
				updateMovieInfo();
				refreshFavoriteAvatars();
				dismissProgressDialog();
			}

			@Override
			public void onFailure(int errorCode, String errorMsg,
					HttpResponse response) {
				super.onFailure(errorCode, errorMsg, response);
				dismissProgressDialog();
				// A failure while only the ID is known means no header exists; it is treated as a
				// deleted post, and confirming the dialog closes the page.
				if(!isArticleIdOnly){
					//显示隐藏View
					detailHeader.hideEmpty();
				}else{
					//帖子已删除，dialog显示
					MovieDialog.showDialog(mContext, "帖子已删除", "确认", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
				}
			}
		});
	}
	
	/**
	 * 喜欢这条帖子的用户头像
	 */
	private void loadFavoriteUsers(){
		SNSQuery.queryNearbyFavoriteUser(mContext, article.getArticleId(), new com.brivezo.net.Callback<List<Author>>() {
			
			@Override
			public void onSuccess(List<Author> result, HttpResponse response) {
				super.onSuccess(result, response);
				// A null or empty result keeps the current list, including any liker added
				// locally.
				if(CollectionUtil.size(result)>0){
					favoriteUsers.clear();
					favoriteUsers.addAll(result);
					refreshFavoriteAvatars();
				}
			}
		});
	}
	
	/**
	 * 根据喜欢这个帖子的用户更新头像
	 */
	private void refreshFavoriteAvatars() {
		if (null == commonHolder) {
			return;
		}
		int realCount = CollectionUtil.size(favoriteUsers);
		// There are exactly ten slots, matching HolderCommon.avatarViews. With 3 users, slots 0 to
		// 2 load avatars and slots 3 to 9 get the default image; users past the tenth are not
		// shown.
		for(int i=0;i<10;i++){
			if(i<realCount){
				Author user = favoriteUsers.get(i);
				commonHolder.avatarViews[i].setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(user.getHead(), commonHolder.avatarViews[i]);
			}else{
				commonHolder.avatarViews[i].setImageResource(R.drawable.bg_avatar_default);
			}
		}
	}
	/**
	 * 加载回复列表
	 */
	private void loadReplies(){
		// Requests the list's current page with a page size of 15; the same 15 is passed to
		// handlePagedResult so it can judge whether the page is full.
		SNSQuery.queryArticleReplyList(mContext, article.getArticleId(), lv.getPageNo(), 15, new com.brivezo.net.Callback<JSONObject>() {
			
			@Override
			public void onSuccess(JSONObject result, HttpResponse response) {
				super.onSuccess(result, response);
				if (null != result && result.containsKey("result")) {
					//返回列表和total
					if (result.containsKey("total")) {
						// The total is read directly when the key exists; if that still gives 0,
						// the same key is parsed again through ParseUtil.
						total = result.getInteger("total");
					}
					if(total==0){
						total = ParseUtil.parseInt(result, "total");
					}
					// The result array is serialized back to JSON text and parsed into reply
					// objects.
					handleReplies(ParseUtil.parseArray(result.getJSONArray("result").toJSONString(),BbsArticleReply.class));
					//更新评论信息
					updateMovieInfo();
				} else {
					handleReplies(null);
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMsg,
					HttpResponse response) {
				super.onFailure(errorCode, errorMsg, response);
				handleReplies(null);
			}
			/**
			 * 处理回复列表
			 * @param data
			 */
			private void handleReplies(List<BbsArticleReply> data){
				ListViewHelper.handlePagedResult(lv, replyAdapter, data, 15);
				//没有回复时，评论数清零
				if(replyAdapter.isEmpty()){
					total = 0;
					updateMovieInfo();
				}
			}
		});
	}
	
	/**
	 * 加载影片信息
	 */
	private void loadMovie(){
		//将影片的信息显示出来
		if(NumberUtil.parseInt(article.getMovieId())>0){
			// Only a movie ID that parses to a positive number is queried. A failure leaves movie
			// null, so the next onRefresh tries again.
			MovieQuery.detail(mContext, article.getMovieId(), new com.brivezo.net.Callback<Movie>() {
				
				@Override
				public void onSuccess(Movie result, HttpResponse response) {
					super.onSuccess(result, response);
					movie = result;
					updateMovieInfo();
				}
				
				@Override
				public void onFailure(int errorCode, String errorMsg,
						HttpResponse response) {
					super.onFailure(errorCode, errorMsg, response);
				}
			});
		}
	}
	
	@Override
	public void onRefresh() {
		// Ends the pull state at once and restarts at the first page. The movie is loaded only
		// while none is known yet, and the post detail only while no replies are shown.
		lv.onRefreshComplete();
		lv.resetPageNo();
		//加载回复列表
		loadReplies();
		//加载相关电影
		if(null==movie){
			loadMovie();
		}
		//加载帖子详情
		if(replyAdapter.isEmpty()){
			loadArticleDetail();
		}
	}
	
	@Override
	public void loadMore() {
		// Reuses loadReplies, which requests the list's current page number.
		loadReplies();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With only an ID the headers come after the detail loads; the list lays out before that.
		if (null == detailHeader) {
			return;
		}
		boolean visibleNow = isHeaderScrolledPast();
		// Acts only on a change. For example, when the header scrolls up past the threshold,
		// isHeaderScrolledPast turns true and the full title bar replaces the floating icons.
		if(isTitleBarVisible!=visibleNow){
			isTitleBarVisible = visibleNow;
			if(isTitleBarVisible){
				showTitleBar();
			}else{
				hideTitleBar();
			}
		}
	}

	private void sendReply(){
		Utility.hideSoftInputWindow(this);
		// The text must pass VerifyUtil and must not be blank after trimming; login is checked
		// only after the content passes both.
		if(VerifyUtil.isInputLegal(mContext, edtContent)){
			final String content = edtContent.getText().toString();
			if(TextUtil.isEmpty(TextUtil.trim(content))){
				toast("回复失败,请输入内容");
			}else if(UserManager.checkLogin(this)){
				showProgressDialog();
				SNSQuery.replyBBS(mContext, article.getArticleId(), content, new com.brivezo.net.Callback<BbsArticleReply>() {
					
					@Override
					public void onSuccess(BbsArticleReply reply, HttpResponse response) {
						dismissProgressDialog();
						// A success callback with no reply object is reported to the user as a
						// failed reply.
						if (null == reply) {
							toast("回复失败，请您稍后重试\n友情提示：目前暂时还不支持表情哦");
							return;
						}
						toast("已回复");
						edtContent.setText("");
						reply.setArticleId(article.getArticleId());
						// The new reply is appended locally instead of reloading the list, and
						// total is raised by one to match.
						replyAdapter.addData(reply);
						ListViewHelper.handleNoDataTip(lv, replyAdapter);
						//评论数量+1
						total++;
						updateMovieInfo();
					}

					@Override
					public void onFailure(int errorCode, String errorMsg,
							HttpResponse response) {
						toast(errorMsg);
						dismissProgressDialog();
					}
				});
			}
		}
	}
	/**
	 * 删除帖子
	 */
	private void deleteArticle(){
		SNSQuery.deleteBBS(mContext, article.getArticleId(), new com.brivezo.net.Callback<Void>() {

			@Override
			public void onSuccess(Void result, HttpResponse response) {
				dismissProgressDialog();
				// 标记已删除，返回时通知列表
				isDeleted = true;
				toast("已删除");
				performBackPressed();
			}

			@Override
			public void onFailure(int errorCode, String errorMsg,
					HttpResponse response) {
				dismissProgressDialog();
				toast(errorMsg);
			}
		});
	}
	/**
	 * 收藏,取消收藏
	 */
	private void toggleFavorite(){
		// Status 1 means the post is a favorite, so the request asks for 2 to remove it; any other
		// status asks for 1. On success the stored flag becomes 0 or 1, so 1 leads to a request of
		// 2 and then a stored 0. A removal also posts DeleteFavorSnsEvent.
		final int status = article.getIsFaverite();
		final int newStatus = status==1?2:1;
		if(UserManager.checkLogin(this)){
			SNSQuery.updateFavoriteStatus(mContext, article.getArticleId(), newStatus, new com.brivezo.net.Callback<Void>() {

				@Override
				public void onSuccess(Void result, HttpResponse response) {
					super.onSuccess(result, response);
					if(status==1){
						EventBusManager.postEvent(new Events.DeleteFavorSnsEvent(article));
						toast("已取消");
						article.setIsFaverite(0);
					}else{
						toast("收藏成功");
						article.setIsFaverite(1);
					}
				}

				@Override
				public void onFailure(int errorCode, String errorMsg,
						HttpResponse response) {
					super.onFailure(errorCode, errorMsg, response);
					toast(errorMsg);
				}
			});
		}
	}

	/**
	 * 显示标题栏，隐藏目标栏
	 */
	private void showTitleBar(){
		mTitle.setVisibility(View.VISIBLE);
		ivAction.setVisibility(View.GONE);
		ivBack.setVisibility(View.GONE);
	}
	/**
	 * 隐藏标题栏,显示目标栏
	 */
	private void hideTitleBar(){
		mTitle.setVisibility(View.GONE);
		ivAction.setVisibility(View.VISIBLE);
		ivBack.setVisibility(View.VISIBLE);
	}
	
	private void reportArticle() {
		new ReportDialog(mContext, article).show();
	}
	
	private ShareDialog<?> shareDialog;
	
	private void shareArticle() {
		// Without share data the action does nothing; the dialog is built once from the first
		// share data and reused after that.
		if (null == article.getShare()) {
			return;
		}
		if (null == shareDialog) {
			shareDialog = ShareDialogUtil.createBBSShare(mContext, article.getShare());
		}
		shareDialog.show();
	}
	
	private boolean isHeaderScrolledPast() {
		// True once the detail header's bottom edge (top plus height) is at or above
		// headerThreshold, or once position 2 is the first visible row, meaning both headers are
		// off screen. For example, a height of 900 and a top of -600 give 300, which is within a
		// 400 px threshold, so the title bar shows.
		return detailHeader.getHeight() + detailHeader.getTop() <= headerThreshold
				|| lv.getFirstVisiblePosition() >= 2;
	}
	
	@Override
	protected void performBack(int requestCode, @NonNull Intent intent) {
		if (isDeleted) {
			// 如果删除了，告诉列表界面
			intent.putExtra("extra_type", true);
		}
		super.performBack(requestCode, intent);
	}
	
	static class HolderCommon {
		@BindView(R.id.iv_support_logo) ImageView ivSupportLogo;
		@BindView(R.id.tv_support_count) TextView tvSupportCount;
		@BindView(R.id.iv_vertical_poster) ImageView ivVerticalPoster;
		@BindView(R.id.tv_movie_name) TextView tvMovieName;
		@BindView(R.id.score_movie) StarView scoreMovie;
		@BindView(R.id.tv_movie_score) TextView tvMovieScore;
		@BindView(R.id.tv_movie_info) TextView tvMovieInfo;
		@BindView(R.id.tv_movie_publish_time) TextView tvMoviePublishTime;
		@BindView(R.id.tv_comment_count) TextView tvCommentCount;
		@BindView(R.id.lay_movie_info) View layMovieInfo;				//影片信息
		
		/**
		 * Ten slots, filled in the constructor from IDs named iv_0 to iv_9; refreshFavoriteAvatars
		 * depends on this exact length.
		 */
		CircleImageView[] avatarViews = new CircleImageView[10];

		HolderCommon (View view) {
			ButterKnife.bind(this, view);
			for (int i = 0; i < avatarViews.length; i++) {
				// The avatar IDs are resolved by name at runtime rather than through binding
				// annotations.
				int avatarId = ResourceUtil.getIdByName(view.getContext(), "iv_" + i);
				avatarViews[i] = ButterKnife.findById(view, avatarId);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate.
		networkReceiver.unregisterReceiver(mContext);
	}
}
