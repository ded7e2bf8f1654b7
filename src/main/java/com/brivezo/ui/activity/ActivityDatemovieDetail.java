/*
 * Shows a date-movie detail screen: a parallax poster header with want-see, grade and trailer
 * actions, followed by a paged list of shares filtered by tab. onResume binds counts, starts the
 * movie info, status and trailer requests, and loads the first page when the adapter is empty.
 * Pull-to-refresh and load-more reuse the same loader, which reads its page number from the list
 * view. Two tab strips share one listener and are kept on the same index: one sits inside the list
 * header and one floats above it. A scroll listener switches between the two strips and restyles
 * the title bar once the header passes under it.
 */
package com.brivezo.ui.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivezo.adapter.AdapterDatemovieDetail;
import com.brivezo.android.R;
import com.brivezo.core.ImageSizeHelper;
import com.brivezo.core.Rules;
import com.brivezo.core.UserManager;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.ui.sns.commentDetail.PublishCommentDialog;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.imageloader.SimpleImageLoadingListener;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.comment.Comment;
import com.brivezo.model.datemovie.Datemovie;
import com.brivezo.model.datemovie.DatemovieFeeds;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MovieTrailer;
import com.brivezo.net.Callback;
import com.brivezo.net.query.CollectionQuery;
import com.brivezo.net.query.DatemovieQuery;
import com.brivezo.net.query.MovieQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnPullStateListener;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRMParallaxListView;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.common.CommonActivity;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.StarView;
import com.brivezo.widget.TitleLayout;
import com.brivezo.widget.tab.IOnTabLayoutListener;
import com.brivezo.widget.tab.RectangleTabLayout;

import java.util.List;

public class ActivityDatemovieDetail extends CommonActivity implements View.OnClickListener, IOnPullStateListener, IOnRefreshListener{

	/**
	 * The order of these titles matters: currentShareType and shareTypeToTab map indexes 0, 1 and
	 * 2 to them.
	 */
	private static final String[] tabTitles = new String[]{"全部","男生", "女生"};
	
	private TitleLayout titleLayout;
	private RectangleTabLayout floatTabLayout;

	private ImageButton backButton;
	
	private View headerView;

	private ImageView posterImage; // 背景海报，不一定是横屏图
	private ImageView verticalPosterImage; // 竖屏图
	private ImageSize headerImageSize; // 头部图片尺寸
	private CheckBox gradeCheckBox;
	private TextView gradeText;
	private LinearLayout wantSeeLayout;
	private CheckBox wantSeeCheckBox;
	private TextView wantSeeText;
	private StarView movieScoreStar;
	private TextView scoreText;
	private TextView gradeCountText; // 参与人数
	private TextView wantSeeCountText; // 成功约会人数
	
	
	private RectangleTabLayout headerTabLayout;
	
	private PRMParallaxListView listView;
	private AdapterDatemovieDetail adapter;
	
	private MovieTrailer trailer;
	private Datemovie datemovie;
	
	private PublishCommentDialog gradeDialog;
	
	/**
	 * The selected tab index; loadShareList drops any reply whose share type no longer maps to it.
	 */
	private int tabIndex;
	private int headerHeight;
	private int tabsHeight;
	private int stickyTabsHeight;
	
	/**
	 * Mirrors the want-see checkbox, so onClick can skip a second add request.
	 */
	private boolean wantSeeChecked;
	
	/**
	 * The last state applied by the scroll listener, so the title bar is restyled only when that
	 * state flips and not on every scroll callback.
	 */
	private boolean scrolledPastHeader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_datemovie_detail);
		
		/// 头部图片尺寸
		int headerImageHeight = Rules.Helper.getMovieHeaderImageHeight(mContext);
		// The header image spans the full screen width; its height comes from Rules and is reused
		// for the poster, the parallax header and image loading.
		headerImageSize = new ImageSize(screenWidth(), headerImageHeight);

		// bindCounts, loadDetails and loadShareList read datemovie and its movie directly, so this
		// extra is expected to be present.
		datemovie = getIntent().getParcelableExtra("extra_datemovie");
		if (adapter == null) {
			adapter = new AdapterDatemovieDetail(mContext);
		}

		initViews();

		// The tab layouts are found inside initViews, so the titles can only be set after it
		// runs.
		headerTabLayout.setTabs(tabTitles);
		floatTabLayout.setTabs(tabTitles);

		// Starting at 0 selects the first tab, which currentShareType maps to share type 3;
		// selectTab reloads only when the index changes, so tapping this tab again does nothing.
		tabIndex = 0;
	}

	private void initViews() {
		titleLayout = (TitleLayout)findViewById(R.id.lay_title_bar);
		titleLayout.enableTitleProgressBar();
		titleLayout.setBackClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				performBackPressed();
			}
		});
		titleLayout.setBackgroundResource(R.drawable.header_poster_shadow_top);
		titleLayout.setButtonBackground(R.drawable.selector_bg_title_button);
		// The title bar starts in its transparent form, with its own back button hidden and the
		// oval back button shown; showTitleBarScrolled and showTitleBarTransparent swap these
		// later.
		titleLayout.hideBackButton();
		
		backButton = (ImageButton)findViewById(R.id.ibtn_back_oval);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		
		floatTabLayout = (RectangleTabLayout)findViewById(R.id.tab_indicator_float);
		floatTabLayout.setIOnTabLayoutListener(tabLayoutListener);
		// The floating tab strip stays hidden until the scroll listener decides the header has
		// scrolled out of view.
		floatTabLayout.setVisibility(View.GONE);
		
		View header = createHeaderView();
		
		// The parallax setting receives the poster together with params whose height equals the
		// header image height.
		RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, headerImageSize.height);
		
		listView = (PRMParallaxListView) ButterKnife.findById(this, com.brivezo.ptr.R.id.lv);
		listView.addHeaderView(header);
		listView.getSetting().setParallaxHeader(posterImage, headerParams);
		// The tab strip is added after the poster header, so it sits directly below it in the
		// list.
		listView.addHeaderView(createTabsHeader());
		listView.setAdapter(adapter);
		listView.setLoadingTip(R.string.tip_loading_datemovies);
		listView.setNoDataTip(R.string.tip_no_datemovies);
		listView.setIOnRefreshListener(this);
		listView.setIOnPullStateListener(this);
		listView.setOnScrollListener(scrollListener);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		if (hasFocus) {
			// Heights are zero before layout, so they are read once the window gains focus; the <=
			// 0 checks keep the first non-zero value on later focus changes.
			if (headerHeight <= 0) {
				headerHeight = headerView.getHeight();
			}
			if (stickyTabsHeight <= 0) {
				stickyTabsHeight = headerTabLayout.getHeight();
			}
			if (tabsHeight <= 0) {
				tabsHeight = headerTabLayout.getHeight();
			}
		}
	}

	private View createHeaderView() {
		headerView = ViewUtil.inflate(mContext, R.layout.header_datemovie_detail);
		
		posterImage = (ImageView) headerView.findViewById(R.id.iv_movie_poster);
		verticalPosterImage = (ImageView) headerView.findViewById(R.id.iv_vertical_poster);
		
		int headerImageHeight = headerImageSize.height;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, headerImageHeight);
		posterImage.setLayoutParams(params);

		// 头部图片高度减去两倍标题栏高度和 16dp
		int posterVerticalHeight = headerImageHeight - dimen2px(R.dimen.title_bar_height) * 2 - dimen2px(com.brivezo.core.R.dimen.dp16);
		// The vertical poster keeps a 140:196 aspect ratio; for example, a height of 392 px gives
		// a width of 392 * 140 / 196 = 280 px, and integer division truncates any remainder.
		int posterVerticalWidth = posterVerticalHeight * 140 / 196;
		params = new RelativeLayout.LayoutParams(posterVerticalWidth, posterVerticalHeight);
		// The vertical poster is anchored to the bottom of the backdrop, centred, and lifted 64dp
		// above that edge.
		params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.iv_movie_poster);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		params.bottomMargin = dimen2px(com.brivezo.core.R.dimen.dp64);
		verticalPosterImage.setLayoutParams(params);
		
		wantSeeLayout = (LinearLayout) headerView.findViewById(R.id.lay_want_see);
		wantSeeLayout.setOnClickListener(this);
		wantSeeCheckBox = (CheckBox) headerView.findViewById(R.id.chk_want_see);
		wantSeeText = (TextView) headerView.findViewById(R.id.tv_want_see);

		gradeCheckBox = (CheckBox) headerView.findViewById(R.id.chk_grade);
		gradeText = (TextView) headerView.findViewById(R.id.tv_grade);

		movieScoreStar = (StarView) headerView.findViewById(R.id.score_movie);
		scoreText = (TextView) headerView.findViewById(R.id.tv_movie_score);
		gradeCountText = (TextView) headerView.findViewById(R.id.tv_grade_count);
		wantSeeCountText = (TextView) headerView.findViewById(R.id.tv_want_see_count);
		
		headerView.findViewById(R.id.lay_trailer).setOnClickListener(this);
		headerView.findViewById(R.id.lay_grade).setOnClickListener(this);

		return headerView;
	}

	private View createTabsHeader() {
		View view = ViewUtil.inflate(mContext, R.layout.header_datemovie_detail_tabs);
		// As a list header, the tab row needs AbsListView layout params; its height is fixed at
		// 62dp.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dimen2px(com.brivezo.core.R.dimen.dp62));
		view.setLayoutParams(params);
		
		headerTabLayout = (RectangleTabLayout)view.findViewById(R.id.tab_indicator);
		headerTabLayout.setIOnTabLayoutListener(tabLayoutListener);
		
		return view;
	}
	
	/**
	 * Both strips use this listener, so a tap on either one brings the other to the same index;
	 * the index checks avoid setting an index that is already selected.
	 */
	private IOnTabLayoutListener tabLayoutListener = new IOnTabLayoutListener() {
		
		@Override
		public void onTabSelected(int position) {
			if (floatTabLayout.getSelectedIndex() != position) {
				floatTabLayout.setSelectedIndex(position);
			}
			if (headerTabLayout.getSelectedIndex() != position) {
				headerTabLayout.setSelectedIndex(position);
			}
			selectTab(position);
		}
	};
	
	/**
	 * Only a change of tab reloads. The first visible position and its top offset are saved before
	 * the data is cleared and restored afterwards, so the list stays near the tab strip instead of
	 * jumping. For example, position 1 at top -20 is scrolled back to position 1 at -20.
	 */
	private void selectTab(int index) {
		if(tabIndex != index) {
			tabIndex = index;
			listView.hideNoDataTip();
			// Any pull or load in progress is ended before the data is switched to the new tab.
			listView.onRefreshComplete();
			
			int position = listView.getFirstVisiblePosition();
			int y = 0;
			View view = listView.getChildAt(0);
			if (view != null) {
				y = view.getTop();
			}

			reloadData();
			
			listView.scrollToSelection(position, y);
		}
	}
	
	private void reloadData() {
		adapter.clearData();
		listView.showLoadingProgress();
		resetAndLoad();
	}

	private void resetAndLoad() {
		// The page number is reset first, so the query asks for the first page again.
		listView.resetPageNo();
		loadShareList();
	}
	
	private int currentShareType() {
		int shareType;
		// Tab 1 maps to share type 1, tab 2 to type 0, and any other index to type 3;
		// shareTypeToTab reverses this.
		if (tabIndex == 1) {
			shareType = 1; // 男生
		} else if (tabIndex == 2) {
			shareType = 0; // 女生
		} else {
			shareType = 3; // 全部
		}
		return shareType;
	}
	
	private int shareTypeToTab(int shareType) {
		int tabIndex;
		// Any share type other than 1 or 0 maps to tab 0, so shareTypeToTab(currentShareType())
		// returns the current index for tabs 0, 1 and 2.
		if (shareType == 1) {
			tabIndex = 1; // 男生
		} else if (shareType == 0) {
			tabIndex = 2; // 女生
		} else {
			tabIndex = 0; // 全部
		}
		return tabIndex;
	}

	/** 加载约电影分享列表，结果只在所属的tab仍被选中时使用 */
	private void loadShareList() {
		// The share type is captured when the request is sent, so each callback compares the tab
		// it was sent for with the tab selected now; a page that arrives after the user switched
		// tabs is ignored.
		final int shareType = currentShareType();
		// The page size 10 is used here and in both handlePagedResult calls, so the three values
		// must stay equal.
		DatemovieQuery.queryDatemovieShareList(mContext, datemovie.getMovie().getFilmId(), listView.getPageNo(), 10, shareType
				, new Callback<List<DatemovieFeeds>>() {

					@Override
					public void onSuccess(List<DatemovieFeeds> result, HttpResponse response) {
						if (shareTypeToTab(shareType) == tabIndex) {
							ListViewHelper.handlePagedResult(listView, adapter, result, 10);
						}
					}

					@Override
					public void onFailure(int code, String msg, HttpResponse response) {
						if (shareTypeToTab(shareType) == tabIndex) {
							// A failure goes through the same paging helper, with null in place of
							// a result list.
							ListViewHelper.handlePagedResult(listView, adapter, null, 10);
						}
					}
				});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (datemovie != null && datemovie.getMovie() != null) {
			String movieName = datemovie.getMovie().getFilmName();
			// The title is set only when the name is non-empty and is not the literal text "null"
			// in any letter case.
			if (!TextUtils.isEmpty(movieName) && !"null".equalsIgnoreCase(movieName)) {
				titleLayout.setTitle(movieName);
			}
		}
		
		// The first page is requested only when the adapter is empty, so coming back from another
		// screen keeps the loaded list.
		if (adapter.isEmpty()) {
			listView.showLoadingProgress();
			resetAndLoad();
		}
		
		// Counts, movie info, statuses and posters are refreshed on every resume; this also
		// reloads the posters that onStop reset.
		bindCounts();
		loadDetails();
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		releasePosters();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private void releasePosters() {
		// While the screen is stopped, the backdrop falls back to the default drawable and the
		// vertical poster bitmap is dropped; loadPoster sets both again on the next resume.
		posterImage.setImageResource(R.drawable.header_poster_movie_default);
		verticalPosterImage.setImageBitmap(null);
	}

	/** 绑定统计次数 */
	private void bindCounts() {
		String grades = datemovie.getMan() + datemovie.getWomen() + datemovie.getSuccessCount() + "人参与";
		gradeCountText.setText(grades);
		
		String wantSees = datemovie.getSuccessCount() + "人成功约会";
		wantSeeCountText.setText(wantSees);
	}

	@Override
	protected void onPause() {
		super.onPause();	

		// The adapter's playback is stopped whenever the screen leaves the foreground.
		adapter.stopPlay();
	}

	/** 加载详细信息 */
	private void loadDetails() {
		bindMovieInfo();

		loadWantSeeStatus();
		loadWatchedStatus();

		// The trailer is cached after a successful load; a failure leaves it null, so the next
		// resume tries again.
		if (trailer == null) {
			loadTrailer();
		}
	}

	/** 加载想看状态 */
	private void loadWantSeeStatus() {
		CollectionQuery.queryLookForwardStatus(mContext, datemovie.getMovie().getFilmId()
				, new Callback<Boolean>() {

					@Override
					public void onSuccess(Boolean result, HttpResponse response) {
						setWantSeeState(result);
					}
				});
	}
	
	/** 添加想看 */
	private void addWantSee() {
		CollectionQuery.addLookForwardMovie(mContext, datemovie.getMovie().getFilmId()
				, new Callback<Void>() {
					
					@Override
					public void onSuccess(Void result, HttpResponse response) {
						// On success the progress dialog is closed, the layout disabled by onClick
						// is enabled again, and the organize dialog is offered.
						Progress.dismissProgress();
						ActivityDatemovieDetail.this.toast("已添加想看");
						setWantSeeState(true);
						
						wantSeeLayout.setEnabled(true);

						// 已添加想看，弹出询问框催促用户安排约会
						showOrganizeDialog();
					}
					
					@Override
					public void onFailure(int code, String msg, HttpResponse response) {
						Progress.dismissProgress();
						
						ActivityDatemovieDetail.this.toast(msg);

						// Error code 1 still marks the movie as wanted; any other failure only
						// shows its message.
						if (code == 1) {
							setWantSeeState(true);
						}
						
						// The layout is enabled again on both paths, because onClick disabled it
						// before sending the request.
						wantSeeLayout.setEnabled(true);
					}
				});
	}
	
	private void showOrganizeDialog() {
		DialogInterface.OnClickListener rightListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With the adapter emptied, the next onResume reloads the first page after the
				// user returns from the organize screen.
				adapter.clearDataSimple();
				ActivityCtrl.gotoDatemovieOrganize(mContext, datemovie.getMovie());
			}
		};
		// Only the "发起约电影" button has a listener; "完成" passes null.
		MovieDialog.showDialog(mContext, "操作成功，是否发起约电影？", "发起约电影", rightListener, "完成", null);		
	}
	
	/** 设置想看状态 */
	private void setWantSeeState(Boolean wantSee) {
		
		// A null result counts as not wanted.
		wantSeeChecked = wantSee != null && wantSee;
		
		if (wantSeeChecked) {
			wantSeeCheckBox.setChecked(true);
			wantSeeText.setTextColor(color(R.color.app_orange));
		} else {
			wantSeeCheckBox.setChecked(false);
			wantSeeText.setTextColor(color(R.color.white));
		}
	}

	/** 加载评论状态 */
	private void loadWatchedStatus() {
		CollectionQuery.queryMovieWatchedStatus(mContext, UserManager.getUid(), datemovie.getMovie().getFilmId()
				, new Callback<Boolean>() {
					
					@Override
					public void onSuccess(Boolean result, HttpResponse response) {
						setGradedState(result);
					}
				});
	}
	
	/** 设置已评论状态 */
	private void setGradedState(Boolean result) {
		// A null result counts as not graded.
		if (result != null && result) {
			gradeCheckBox.setChecked(true);
			gradeText.setTextColor(color(R.color.app_orange));
		} else {
			gradeCheckBox.setChecked(false);
			gradeText.setTextColor(color(R.color.white));
		}		
	}

	/** 加载预览视频 */
	private void loadTrailer() {
		MovieQuery.trailer(mContext, datemovie.getMovie().getFilmId(), new Callback<MovieTrailer>() {
			
			@Override
			public void onSuccess(MovieTrailer result, HttpResponse response) {
				trailer = result;
			}
			
			@Override
			public void onFailure(int code, String msg, HttpResponse response) {
				trailer = null;
			}
		});		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back_oval:
			performBackPressed();
			break;

		case R.id.lay_grade:
			// checkLogin gates grading and want-see; after a successful login,
			// performLoginSucceedResult repeats the resume steps.
			if (UserManager.checkLogin(mContext)) {
				// The grade dialog is built once from the datemovie's film id and name, then
				// reused on later taps.
				if (gradeDialog == null) {
					Movie movie = new Movie();
					movie.setMovieId(datemovie.getMovie().getFilmId());
					movie.setMovieName(datemovie.getMovie().getFilmName());
					gradeDialog = PublishCommentDialog.createGradeMovieDialog(mContext, movie);
					gradeDialog.setIMovieGradeListener(gradeListener);
				}
				gradeDialog.show();
			}
			break;
		case R.id.lay_want_see:
			if (UserManager.checkLogin(mContext)) {
				if (wantSeeChecked) {
					toast("您已经添加过想看了");
				} else {
					// The layout stays disabled and the progress dialog stays up until a callback
					// in addWantSee ends the request.
					wantSeeLayout.setEnabled(false);
					Progress.showProgress(mContext);
					addWantSee();
				}
			}
			break;
		case R.id.lay_trailer:
			// playEnable checks the trailer first, since it stays null until loadTrailer succeeds.
			if (ModelHelper.playEnable(trailer)) {
				ActivityCtrl.gotoTrailerPlayer(mContext, trailer.getTrailerPath());
			} else {
				toast(R.string.msg_no_movie_trailer);
			}
			break;
		default:
			break;
		}
	}

	private PublishCommentDialog.IMovieGradeListener gradeListener = new PublishCommentDialog.IMovieGradeListener() {
		@Override
		public void onGraded(Comment comment, int grade) {
			// A finished grade marks the state as graded locally, without querying the server
			// again.
			setGradedState(true);
		}
	};
	
	/** 绑定电影信息 */
	private void bindMovieInfo() {
		String movieName = datemovie.getMovie().getFilmName();
		String score = datemovie.getMovie().getMoviePoint();

		titleLayout.setTitle(movieName);
		movieScoreStar.setScore(NumberUtil.parseDouble(score));
		SpannableStringBuilder sb = new SpannableStringBuilder();
    	sb.append(score);
    	sb.append("分");
        // The span covers only the appended "分"; for the score "8.5", pos is 3 and the span covers
        // index 3 to 4, drawing that character at 0.8 size.
        int pos = score.length();
        sb.setSpan(new RelativeSizeSpan(0.8f), pos, pos+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		scoreText.setText(sb);
		
		loadPoster();
	}

	// 加载海报
	private void loadPoster() {
		//海报图片
		String backdropUrl = datemovie.getMovie().getHeaderPoster();
		boolean hasBackdrop = !TextUtils.isEmpty(backdropUrl);
		// The vertical poster is always shown and loaded first; it is hidden again only when a
		// usable backdrop bitmap arrives.
		verticalPosterImage.setVisibility(View.VISIBLE);

		String verticalPoster = ModelHelper.getMoviePoster(datemovie.getMovie());
		ImageSize imageSize = ImageSizeHelper.createMoviePosterVerticalSize(mContext);
		ImageLoader.getInstance().displayImage(verticalPoster, verticalPosterImage, imageSize);
		
		if(hasBackdrop) {
			ImageLoader.getInstance().loadImage(mContext, backdropUrl, headerImageSize, new SimpleImageLoadingListener(){
				@Override
				public void onLoadCompleted(Uri uri, Bitmap bitmap) {
					super.onLoadCompleted(uri, bitmap);
					// A bitmap that fails BitmapUtil.isEnable leaves the default backdrop and
					// keeps the vertical poster visible.
					if(BitmapUtil.isEnable(bitmap)) {
						posterImage.setImageBitmap(bitmap);
						verticalPosterImage.setVisibility(View.GONE);
					} else {
						posterImage.setImageResource(R.drawable.header_poster_movie_default);
					}
				}
			});
		}
	}


	@Override
	public void onRefresh() {
		// Refresh resets the page number before loading, while loadMore keeps the current page
		// number.
		resetAndLoad();
	}

	@Override
	public void loadMore() {
		loadShareList();
	}
	
	@Override
	public void onPullStateChanged(byte currentMode) {
		// Pull mode 1 hides the title bar's progress and mode 2 shows it; other modes are ignored.
		if (currentMode == 1) {
			titleLayout.dismissLoadingProgress();
		} else if (currentMode == 2) {
			titleLayout.showLoadingProgress();
		}
	}
	
	@Override
	public void onPullPositionChange(int state, int direction) {
		
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// 头部底边仍在标题栏下方且第一个可见条目小于2时，不显示悬浮tab
			boolean past = headerView.getBottom() <= dimen2px(R.dimen.title_bar_height) 
					|| listView.getFirstVisiblePosition() >= 2;
			if (past != scrolledPastHeader) {
				scrolledPastHeader = past;
				if (past) {
					showTitleBarScrolled();
				} else {
					showTitleBarTransparent();
				}
			}
		}
	};
	
	private void showTitleBarScrolled() {
		// The scrolled state gives a solid title bar with its own back button and the floating
		// tabs, and hides the oval back button; showTitleBarTransparent undoes each of these.
		titleLayout.setBackgroundResource(R.color.app_blue);
		titleLayout.showBackButton();
		backButton.setVisibility(View.GONE);
		floatTabLayout.setVisibility(View.VISIBLE);
	}

	private void showTitleBarTransparent() {
		titleLayout.setBackgroundResource(R.color.transparent);
		titleLayout.hideBackButton();
		backButton.setVisibility(View.VISIBLE);
		floatTabLayout.setVisibility(View.GONE);
	}
	
	@Override
	protected boolean isSwipeBackEnable() {
		return true;
	}

	@Override
	public <T> void performLoginSucceedResult(T result) {
		super.performLoginSucceedResult(result);
		
		if (datemovie != null && datemovie.getMovie() != null) {
			String movieName = datemovie.getMovie().getFilmName();
			if (!TextUtils.isEmpty(movieName) && !"null".equalsIgnoreCase(movieName)) {
				titleLayout.setTitle(movieName);
			}
		}
		
		if (adapter.isEmpty()) {
			listView.showLoadingProgress();
			resetAndLoad();
		}
		
		bindCounts();
		loadDetails();
	}
}
