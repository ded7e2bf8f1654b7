/*
 * Shows one forum post: a header chosen by post type, a shared header with the linked movie, likes
 * and comment count, and a paged list of replies with a reply box. onCreate reads the post from
 * the intent, builds the adapter and views, and registers a network listener. onResume calls
 * onRefresh while the adapter is empty, and onRefresh fetches replies, the movie and the post
 * detail. Every callback writes into shared state (article, movie, liked, supporters,
 * commentCount) and then repaints commonHolder through updateMovieInfo, updateLikeState and
 * refreshSupporters. When only an id is passed, both headers are attached only after loadDetail
 * succeeds. The action dialog drives share, favorite, report and delete; a delete is reported back
 * through performBack.
 */
package com.brivezo.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.adapter.AdapterBBSDetail;
import com.brivezo.android.R;
import com.brivezo.core.StatisticComponent;
import com.brivezo.core.UserManager;
import com.brivezo.core.eventbus.events.DeleteFavorSnsEvent;
import com.brivezo.dialogs.BBSActionDialog;
import com.brivezo.dialogs.MovieDialog;
import com.brivezo.dialogs.MovieMaskImageDialog;
import com.brivezo.dialogs.ReportDialog;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.bbs.Author;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.model.bbs.BbsArticleReply;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.Callback;
import com.brivezo.net.core.NetChangeReceiver;
import com.brivezo.net.query.MovieQuery;
import com.brivezo.net.query.SNSQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRMListView;
import com.brivezo.social.ShareDialog;
import com.brivezo.social.ShareDialogUtil;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.activity.common.CommonActivity;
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
import com.brivezo.widget.MaskImageLayout;
import com.brivezo.widget.StarView;
import com.brivezo.widget.TitleLayout;
import com.brivezo.widget.sns.BbsAudioHeader;
import com.brivezo.widget.sns.BbsDetailHeader;
import com.brivezo.widget.sns.BbsImageHeader;
import com.brivezo.widget.sns.BbsVideoHeader;
import com.brivezo.widget.sns.BbsWebViewHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * The scroll callbacks only take effect for audio and video posts, where initViews registers this
 * activity as the scroll listener. IOnRefreshListener routes pull-to-refresh to onRefresh and
 * paging to loadMore.
 */
public class ActivityBBSDetail extends CommonActivity implements AbsListView.OnScrollListener, IOnRefreshListener{

	private AdapterBBSDetail adapter;

	private BbsArticle article;	// 当前的帖子
	private Movie movie;		// 帖子关联的影片
	private BbsDetailHeader header;
	private HolderCommon commonHolder;

	@Bind(com.brivezo.ptr.R.id.lv) 	PRMListView listView;
	@Bind(R.id.lay_title_bar) 		TitleLayout titleLayout;
	@Bind(R.id.iv_back) 		ImageView backIcon;
	@Bind(R.id.iv_action) 	    ImageView actionIcon;

	@Bind(R.id.edt_content)     EditText contentEdit;		// 评论内容输入框

	/**
	 * Pixel value of the dp200 dimension, computed once in onCreate and compared with the header's
	 * bottom edge in isHeaderScrolledPast.
	 */
	private int topThreshold;
	/**
	 * like sets this to true before its request is sent, so a second tap while the request is
	 * pending only shows the "already liked" toast. A failed request sets it back to false.
	 */
	private boolean liked;	// 标记是否已经点赞
	private boolean deleted;	// 标记是否删除了帖子

	private ShareDialog<?> shareDialog;

	private NetChangeReceiver netReceiver = new NetChangeReceiver();
	/**
	 * Gives a warning only while the header reports that it is playing, and only when the network
	 * state changes from not enabled to enabled.
	 */
	private NetChangeReceiver.OnNetChangeListener netChangeListener = new NetChangeReceiver.OnNetChangeListener() {

		@Override
		public void onNetChange(boolean isNetworkEnable,
				boolean isPrevNetworkEnable) {
			if (header != null && header.isPlaying()) {
				// 正在播放中,提示可能产生流量费用
				if (isNetworkEnable && !isPrevNetworkEnable) {
					toast("已断开无线网络，使用移动网络将可能产生流量费用");						
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bbs_detail);

		ButterKnife.bind(this);

		// Must be computed before any scroll event, because isHeaderScrolledPast reads it.
		topThreshold = dimen2px(com.brivezo.core.R.dimen.dp200);

		// readExtras must run before initViews, because initViews branches on article.getType().
		readExtras();

		// The adapter is created before initViews, which attaches it to the list when a full
		// article was passed.
		adapter = new AdapterBBSDetail(this);

		initViews();

		netReceiver.setOnNetChangeListener(netChangeListener);
		// This receiver is registered here and unregistered in onDestroy.
		netReceiver.register(this);
	}

	/**
	 * True when the screen is opened with only an id in extra1. loadDetail clears it after the
	 * headers are attached.
	 */
	private boolean idOnly = false;
	private void readExtras() {
		article = getIntent().getParcelableExtra("extra_data");
		// A non-empty extra1 replaces any parcelable article with a bare one that holds only the
		// id and, if extra2 is given, the type. In that case liked stays false until loadDetail
		// reads isUp.
		if (!TextUtils.isEmpty(extra1)) {
			idOnly = true;
			article = new BbsArticle();
			article.setArticleId(NumberUtil.parseInt(extra1));
			if (!TextUtils.isEmpty(extra2)) {
				article.setType(NumberUtil.parseInt(extra2));
			}
		} else {
			liked = (article.getIsUp() == 1);
		}
	}

	private void initViews() {
		titleLayout.setTitle("");
		// 设置actionImage
		titleLayout.displayActionImage(R.drawable.ic_action_bbs_white,
				R.drawable.selector_bg_title_button_blue);
		titleLayout.setActionClickListener(actionListener);
		titleLayout.setBackClickListener(backListener);

		actionIcon.setOnClickListener(actionListener);
		backIcon.setOnClickListener(backListener);

		listView.getSetting().setNoDataLabel("喜欢就给TA点赞评论吧");

		listView.setCacheColorHint(0);
		listView.getSetting().setNoDataContent("");
		// Types 2 and 3 (audio and video, per createHeader) hide the title bar, show the floating
		// back and action icons, and let onScroll switch between the two. Other types push the
		// list below the title bar with a top margin equal to the bar height.
		if (article.getType() == 3 || article.getType() == 2) {
			// 声音和视频,直接隐藏titleLayout即可
			hideTitleBar();
			listView.setOnScrollListener(this);
		} else {
			((RelativeLayout.LayoutParams) listView.getLayoutParams()).topMargin = dimen2px(R.dimen.title_bar_height);
		}

		contentEdit.setOnEditorActionListener(editorActionListener);

		// In id-only mode no headers or adapter are attached yet, so the header can be built from
		// the fetched article.
		if (!idOnly) {
			// The type header is added first and the common header second, which is the order
			// isHeaderScrolledPast counts on when it tests firstVisiblePosition >= 2.
			listView.addHeaderView(createHeader());
			listView.addHeaderView(createCommonHeader());
			listView.setAdapter(adapter);

			// Passing 0 repaints the like icon and count without changing upNum. It needs
			// commonHolder, so it has to run after createCommonHeader.
			updateLikeState(0);

			if (!header.isNetworkAvailable())
				header.showNetworkAvailableDialog();
		}
		listView.setIOnRefreshListener(this);
		listView.getSetting().setHasMore(false); // 关闭加载更多

	}

	private View.OnClickListener supportClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_support_logo:	// 点赞
				like();
				break;
			}
		}
	};

	private View createCommonHeader() {
		View view = ViewUtil.inflate(mContext, R.layout.header_bbs_common);
		commonHolder = new HolderCommon(view);

		commonHolder.supportLogo.setOnClickListener(supportClickListener);

		return view;
	}

	private View createHeader() {
		// Type 2 is audio, 3 is video and 1 is image-and-text; any other value, including an unset
		// type, gets the web-view header.
		if (article.getType() == 2) {//音频类帖子
			header = new BbsAudioHeader(mContext);
		} else if (article.getType() == 3) {//视频类帖子
			header = new BbsVideoHeader(mContext);
		} else if (article.getType() == 1) {//图文类帖子
			BbsImageHeader imageHead = new BbsImageHeader(mContext);
			imageHead.setIBbsHeaderImageClickListener(headerImageClickListener);
			header = imageHead;
		} else {//其他类型
			header = new BbsWebViewHeader(mContext);
			// A full article shows a load progress. In id-only mode the web header's empty view is
			// hidden instead.
			if (!idOnly) {
				header.showLoadProgress();
			} else {
				header.hideEmpty();
			}
		}
		header.setupUserInfo(article);
		return header;
	}

	/**
	 * Users who liked the post, newest first; a local like is inserted at index 0. Only the first
	 * 10 are drawn, because HolderCommon has 10 avatar slots.
	 */
	private List<Author> supporters = new ArrayList<>();
	/**
	 * Reply total from the server. sendReply increments it, and showReplies resets it to 0 when
	 * the list is empty.
	 */
	private int commentCount = 0;

	/**
	 * Does nothing until commonHolder exists. The movie card is filled only once movie has loaded,
	 * but the comment count is written whenever the holder exists.
	 */
	private void updateMovieInfo() {
		if (commonHolder != null) {
			if (movie != null) {
				commonHolder.layMovieInfo.setVisibility(View.VISIBLE);

				commonHolder.layMovieInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityCtrl.gotoMovieDetail(mContext, movie);
					}
				});

				commonHolder.movieName.setText(movie.getMovieName());
				double score = movie.getScore();
				String useScore = NumberUtil.formatDouble(score, "0.0");
				commonHolder.scoreBar.setScore(score);
				commonHolder.scoreText.setText(useScore);
				commonHolder.movieInfo.setText(movie.getTitle());
				commonHolder.publishTime.setText(string("%s上映",
						TimeUtil.formatTime(movie.getPublishTimeLong(), "yyyy年MM月dd日")));
				ImageLoader.getInstance().displayImage(ModelHelper.getMoviePoster(movie), commonHolder.poster);
			}
			// For example, a commentCount of 12 shows as " (12)".
			commonHolder.commentCount.setText(String.valueOf(" (" + commentCount + ")"));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// An empty adapter means nothing has loaded yet or the post has no replies. Either case
		// starts a full reload on every resume.
		if (adapter.isEmpty()) {
			listView.showLoadingProgress();
			onRefresh();
		}

		// Each resume fetches supporters again if the list is still empty, for example after a
		// failed or empty response.
		if (CollectionUtil.isEmpty(supporters)) {
			loadSupporters();
		}
		if (header != null) {
			header.onResume();
		}

		// Read-start here is paired with read-end in onPause, so each visible period is reported
		// once.
		StatisticComponent.onSnsPostReadStart(this, article);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (header != null) {
			header.onPause();
		}

		StatisticComponent.onSnsPostReadEnd(this, article);
	}

	//@formatter:off
	@OnClick({
		R.id.lay_send,
	})
	//@formatter:on
	public void doClick(View v){
		switch (v.getId()) {
		case R.id.lay_send:		// 发送评论
			sendReply();
			break;
		}
	}

	/**
	 * upChangeValue is added to upNum only in the liked branch. For example, with upNum 4, a
	 * successful like passes 1, stores 5 and shows "5人赞过". Requires both commonHolder and header
	 * to be set.
	 */
	private void updateLikeState(int upChangeValue) {
		if (liked) {
			commonHolder.supportLogo.setImageResource(R.drawable.bbs_detail_supported);

			article.setIsUp(1);
			article.setUpNum(article.getUpNum() + upChangeValue);
			commonHolder.supportCount.setText(string("%d人赞过", article.getUpNum()));

			header.setupUserInfo(article);
		} else {
			commonHolder.supportLogo.setImageResource(R.drawable.bbs_detail_support);
			commonHolder.supportCount.setText(string("%d人赞过", article.getUpNum()));
		}
	}

	/**
	 * 给当前帖子点赞
	 */
	private void like() {
		if (liked) {
			toast("您已经点过赞了");
			return;
		}

		// Set before the request goes out so repeat taps are refused; onFailure clears it again.
		liked = true;
		SNSQuery.likeBBS(mContext, article.getArticleId(), new Callback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result, HttpResponse response) {
				super.onSuccess(result, response);

				// 点赞成功
				updateLikeState(1);
				// A logged-in liker is added from UserManager's id and avatar. Otherwise the
				// avatar URL from the response's "result" key is added as a placeholder author
				// with id "-1", unless contains already finds one.
				if (UserManager.isLogin()) {
					Author author = new Author();
					author.setHead(UserManager.getHeadimg());
					author.setUserId(UserManager.getUid());
					supporters.add(0, author);
				} else if (result!=null && result.containsKey("result")) {
					String avatarUrl = result.getString("result");

					Author author = new Author();
					author.setUserId("-1");
					author.setUserName("-1");
					author.setHead(avatarUrl);
					if (!supporters.contains(author)) {
						supporters.add(0, author);
					}
				}

				refreshSupporters();
			}

			@Override
			public void onFailure(int statusCode, String msg, HttpResponse response) {
				super.onFailure(statusCode, msg, response);

				toast(msg);
				liked = false;
			}
		});
	}

	/**
	 * 加载详情页信息
	 */
	private void loadDetail() {
		// The blocking progress dialog is shown only in id-only mode, where nothing is on screen
		// yet.
		if (idOnly) {
			showProgressDialog();
		}
		SNSQuery.queryBBSDetail(mContext, article.getArticleId(), new Callback<BbsArticle>() {
			@Override
			public void onSuccess(BbsArticle result, HttpResponse response) {
				super.onSuccess(result, response);

				// A null result keeps the current article, so later steps still have an article to
				// work with.
				if (result != null) {
					article = result;
				}

				// Headers are built only now, so createHeader uses the fetched article's type.
				if (idOnly) {
					// 取消标志位
					idOnly = false;

					listView.addHeaderView(createHeader());
					listView.addHeaderView(createCommonHeader());
					listView.setAdapter(adapter);
				}
				liked = (article.getIsUp() == 1);
				updateLikeState(0);

				header.setupWithBbsArticle(article);
				header.hideEmpty();

				updateMovieInfo();
				refreshSupporters();
				dismissProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, String msg, HttpResponse response) {
				super.onFailure(statusCode, msg, response);
				dismissProgressDialog();
				// In id-only mode a failure is treated as a deleted post, and confirming the
				// dialog closes the activity. Otherwise the header's empty view is simply hidden.
				if (!idOnly) {
					header.hideEmpty();
				} else {
					// represent the article has been deleted
					MovieDialog.showDialog(mContext,
							"帖子已删除", "确认", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
					});
				}
			}
		});
	}

	/**
	 * 请求点赞的人列表
	 */
	private void loadSupporters() {
		SNSQuery.queryNearbyFavoriteUser(mContext, article.getArticleId(),
				new Callback<List<Author>>() {

					@Override
					public void onSuccess(List<Author> result,
							HttpResponse response) {
						super.onSuccess(result, response);

						// An empty or null result leaves the current supporters list as it is.
						if (CollectionUtil.size(result) > 0) {
							supporters.clear();
							supporters.addAll(result);

							// 刷新头像列表
							refreshSupporters();
						}
					}
				});
	}

	private void refreshSupporters() {
		if (commonHolder != null) {
			int size = CollectionUtil.size(supporters);
			// The loop runs over all 10 avatar slots. For example, with 3 supporters, slots 0 to 2
			// are made visible and load heads, and slots 3 to 9 get the default image with their
			// visibility left unchanged.
			for (int i = 0; i < 10; i++) {
				if (i < size) {
					Author author = supporters.get(i);
					commonHolder.avatars[i].setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(author.getHead(), commonHolder.avatars[i]);
				} else {
					commonHolder.avatars[i].setImageResource(R.drawable.bg_avatar_default);
				}
			}
		}
	}

	private void loadReplies() {
		// Replies are requested 15 per page, using the list view's current page number; onRefresh
		// resets that number before calling.
		SNSQuery.queryArticleReplyList(mContext,
				article.getArticleId(), listView.getPageNo(), 15,
				new Callback<JSONObject>() {

					@Override
					public void onSuccess(JSONObject result,
							HttpResponse response) {
						super.onSuccess(result, response);

						if (result!=null && result.containsKey("result")) {
							// If "total" is missing, or getInteger gives 0, ParseUtil.parseInt is
							// tried on the same key as a second reading.
							if (result.containsKey("total")) {
								commentCount = result.getInteger("total");
							}
							if (commentCount == 0) {
								commentCount = ParseUtil.parseInt(result, "total");
							}

							String retJson = result.getJSONArray("result").toJSONString();
							List<BbsArticleReply> replyList = ParseUtil.parseArray(retJson, BbsArticleReply.class);
							showReplies(replyList);

							updateMovieInfo();
						} else {
							showReplies(null);
						}
					}

					@Override
					public void onFailure(int statusCode, String msg, HttpResponse response) {
						super.onFailure(statusCode, msg, response);

						showReplies(null);
					}

					private void showReplies(List<BbsArticleReply> result) {
						// Both a failed request and a response without "result" pass null here. An
						// empty adapter afterwards forces the shown count to 0.
						ListViewHelper.handlePagedResult(listView, adapter, result, 15);
						if (adapter.isEmpty()) {
							commentCount = 0;
							updateMovieInfo();
						}
					}
				});
	}

	private void loadMovie() {
		// The movie id is parsed as an int, so only ids that parse to a positive number are
		// fetched.
		if (NumberUtil.parseInt(article.getMovieId()) > 0) {
			MovieQuery.detail(mContext, article.getMovieId(), new Callback<Movie> () {
				@Override
				public void onSuccess(Movie result, HttpResponse response) {
					super.onSuccess(result, response);

					movie = result;
					updateMovieInfo();
				}

				@Override
				public void onFailure(int statusCode, String msg, HttpResponse response) {
					super.onFailure(statusCode, msg, response);
				}
			});
		}
	}

	@Override
	public void onRefresh() {
		// The pull-to-refresh indicator is closed at once. The requests below update the list when
		// they complete.
		listView.onRefreshComplete();

		listView.resetPageNo();

		loadReplies();
		// The movie is fetched only until one has loaded, and the detail only while the adapter
		// holds no replies.
		if (movie == null) {
			loadMovie();
		}
		if (adapter.isEmpty()) {
			loadDetail();
		}
	}

	@Override
	public void loadMore() {

		loadReplies();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEND) {
				sendReply();
			}
			// Returning false lets the editor's default handling of the action go on after
			// sendReply.
			return false;
		}
	};

	/**
	 * 发送评论
	 */
	private void sendReply() {
		// The keyboard is hidden first, then three checks run in order: VerifyUtil, a non-blank
		// trimmed text, and login. The progress dialog appears only if all three pass.
		Utility.hideSoftInputWindow(this);
		boolean inputLegal = VerifyUtil.isInputLegal(mContext, contentEdit);
		if (!inputLegal) {
			return;
		}

		String content = contentEdit.getText().toString();
		if (TextUtil.isEmpty(TextUtil.trim(content))) {
			toast("回复失败,请输入内容");
			return;
		}
		if (!UserManager.checkLogin(this)) {
			return;
		}

		showProgressDialog();
		SNSQuery.replyBBS(mContext, article.getArticleId(), content,
				new Callback<BbsArticleReply>() {
					@Override
					public void onSuccess(BbsArticleReply result,
							HttpResponse response) {
						dismissProgressDialog();
						if (result == null) {
							toast("回复失败，请您稍后重试\n友情提示：目前暂时还不支持表情哦");
						} else {
							toast("已回复");
							contentEdit.setText("");
							// The reply is tagged with this post's id before it is added to the
							// adapter.
							result.setArticleId(article.getArticleId());
							adapter.addData(result);

							// 更新显示无数据提示
							ListViewHelper.handleNoDataTip(listView, adapter);

							// The count is raised locally instead of reloading the list.
							commentCount++;
							updateMovieInfo();
						}
					}

					@Override
					public void onFailure(int statusCode, String msg,
							HttpResponse response) {
						toast(msg);
						dismissProgressDialog();
					}
				});
	}

	/**
	 * 删除某个帖子
	 */
	private void deleteArticle() {
		SNSQuery.deleteBBS(mContext, article.getArticleId(), new Callback<Void>() {
			@Override
			public void onSuccess(Void result, HttpResponse response) {
				dismissProgressDialog();

				// performBack reads this flag and adds "extra_type" = true to the result intent.
				deleted = true;
				toast("已删除");

				performBackPressed();
			}

			@Override
			public void onFailure(int statusCode, String msg, HttpResponse response) {
				dismissProgressDialog();
				toast(msg);
			}
		});
	}

	private BBSActionDialog.IBBSActionListener bbsActionListener = new BBSActionDialog.IBBSActionListener() {

		@Override
		public void share() {
			showShareDialog();
		}

		@Override
		public void favorite() {
			toggleFavorite();
		}

		@Override
		public void report() {
			showReportDialog();
		}

		@Override
		public void delete() {
			MovieDialog.showDialog(mContext,
					"要删除该条帖子吗？", "确定", deleteConfirmListener,
					"再考虑一下", null);
		}
	};

	private DialogInterface.OnClickListener deleteConfirmListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			showProgressDialog();

			deleteArticle();
		}
	};

	private void toggleFavorite() {
		// The current state is captured before the request. A value of 1 sends 2; anything else
		// sends 1. For example, 1 sends 2, posts DeleteFavorSnsEvent on success and stores 0.
		final int isFavorite = article.getIsFaverite();

		if (!UserManager.checkLogin(this)) {
			return;
		}
		SNSQuery.updateFavoriteStatus(mContext, article.getArticleId(),
				isFavorite == 1 ? 2 : 1,
						new Callback<Void>() {
							@Override
							public void onSuccess(Void result, HttpResponse response) {
								super.onSuccess(result, response);

								if (isFavorite == 1) {
									EventBusManager.postEvent("event_tag_delete_favor_sns",
											new DeleteFavorSnsEvent(article));
									toast("已取消");
									article.setIsFaverite(0);
								} else {
									toast("收藏成功");
									article.setIsFaverite(1);
								}
							}

							@Override
							public void onFailure(int statusCode, String msg, HttpResponse response) {
								super.onFailure(statusCode, msg, response);

								toast(msg);
							}

						});
	}

	private BbsDetailHeader.IBbsHeaderImageClickListener headerImageClickListener = new BbsDetailHeader.IBbsHeaderImageClickListener() {
		// A single adapter is reused across taps, and its data is replaced with each tap's image
		// list.
		private AdapterImage adapter;
		@Override
		public void onClickBBSImage(int position, List<String> strings) {
			if (adapter == null) {
				adapter = new AdapterImage();
			}
			adapter.setData(strings);

			new MovieMaskImageDialog(mContext, adapter, true).showImage(position);
		}
	};

	/**
	 * Image adapter for the full-screen dialog; each item is itself the image URL.
	 */
	class AdapterImage extends MaskImageLayout.MaskAdapter<String> {
		private AdapterImage() {}

		@Override
		public String getItemUrl(int position) {
			return getItem(position);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// The title bar is switched only when the computed state differs from titleBarShown, so
		// unchanged scroll events cause no view updates.
		boolean scroll2TitleBar = isHeaderScrolledPast();
		if (titleBarShown != scroll2TitleBar) {
			titleBarShown = scroll2TitleBar;
			if (titleBarShown) {
				showTitleBar();
			} else {
				hideTitleBar();
			}
		}
	}

	/**
	 * Starts false, which matches hideTitleBar being called in initViews for the types that
	 * scroll-toggle.
	 */
	private boolean titleBarShown;
	private void showTitleBar() {
		titleLayout.setVisibility(View.VISIBLE);
		actionIcon.setVisibility(View.GONE);
		backIcon.setVisibility(View.GONE);
	}
	private void hideTitleBar() {
		titleLayout.setVisibility(View.GONE);
		actionIcon.setVisibility(View.VISIBLE);
		backIcon.setVisibility(View.VISIBLE);
	}

	private void showReportDialog() {
		ReportDialog dialog = new ReportDialog(mContext, article);
		dialog.show();
	}

	private void showShareDialog() {
		if (article.getShare() != null) {

			if (shareDialog == null) {
				shareDialog = ShareDialogUtil.createBBSShare(mContext, article.getShare());		
			}

			shareDialog.show();
		}
	}

	/**
	 * True once the header's bottom edge is at or above topThreshold, or the list has scrolled to
	 * position 2 or beyond. For example, with a threshold of 600 px, a header with height 900 and
	 * top -350 gives 550, which is at most 600, so the result is true.
	 */
	private boolean isHeaderScrolledPast() {
		if (header == null) {
			return false;
		}
		return ((header.getHeight() + header.getTop()) <= topThreshold)
				|| (listView.getFirstVisiblePosition() >= 2);
	}

	@Override
	protected void performBack(int requestCode, @NonNull Intent intent) {
		// Tells the caller that the post was deleted, through the intent that super.performBack
		// receives.
		if (deleted) {
			intent.putExtra("extra_type", true);
		}
		super.performBack(requestCode, intent);
	}

	private View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			performBackPressed();
		}
	};

	private View.OnClickListener actionListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A new dialog is built for each tap, so it always shows the current article's
			// favorite state.
			BBSActionDialog dialog = new BBSActionDialog(mContext, article);
			dialog.setIBBSActionListener(bbsActionListener);
			dialog.show();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with the register call in onCreate.
		netReceiver.unregisterReceiver(mContext);
	}

	@Override
	protected boolean isSwipeBackEnable() {
		return true;
	}

	/**
	 * Holds the common header's views. It is created in createCommonHeader and stays null until a
	 * header is attached, which is why updateMovieInfo and refreshSupporters check for null.
	 */
	static class HolderCommon {

		@Bind(R.id.lay_movie_info)			View layMovieInfo;
		@Bind(R.id.iv_support_logo)			ImageView supportLogo;		// 点赞按钮
		@Bind(R.id.tv_support_count)		TextView supportCount;		// 点赞数目文本

		@Bind(R.id.iv_vertical_poster)		ImageView poster;			// 海报

		@Bind(R.id.tv_movie_name)			TextView movieName;			// 影片名字
		@Bind(R.id.score_movie)				StarView scoreBar;			// 星星评分条
		@Bind(R.id.tv_movie_score)			TextView scoreText;			// 评分文本
		@Bind(R.id.tv_movie_info)			TextView movieInfo;			// 影片信息
		@Bind(R.id.tv_movie_publish_time)	TextView publishTime;		// 上映时间

		@Bind(R.id.tv_comment_count)		TextView commentCount;		// 评论数目文本


		CircleImageView[] avatars = new CircleImageView[10];	// 点赞人的头像列表控件

		HolderCommon(View headerView) {
			ButterKnife.bind(this, headerView);

			// Avatar views are found by the resource names "iv_0" to "iv_9". The array length of
			// 10 sets both this range and the loop bound in refreshSupporters.
			for (int i = 0; i < avatars.length; i ++) {
				int avatarId = ResourceUtil.getIdByName(headerView.getContext(),
						"iv_" + i);
				avatars[i] = ButterKnife.findById(headerView, avatarId);
			}
		}
	}
}
