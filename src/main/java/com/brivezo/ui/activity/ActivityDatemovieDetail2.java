/*
 * Shows a date-movie detail screen: a collapsible header with posters, score, want-see and grade
 * controls sits above a pager of three FragmentDataMovie pages. onCreate reads the Datemovie from
 * the "extra_datemovie" intent extra and sizes the header from the screen width. It then builds
 * the views through initView and links the pager and the tab layout so that each one drives the
 * other. Each onResume refreshes the title and counts and runs loadData, which binds the score and
 * poster and starts async queries whose callbacks update the shared wantSee and trailer fields.
 * One onClick handles the back, grade, want-see and trailer taps.
 */
package com.brivezo.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.Configurators;
import com.brivezo.core.ImageSizeHelper;
import com.brivezo.core.Rules;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.imageloader.SimpleImageLoadingListener;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.comment.Comment;
import com.brivezo.model.datemovie.Datemovie;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MovieTrailer;
import com.brivezo.net.Callback;
import com.brivezo.net.query.CollectionQuery;
import com.brivezo.net.query.MovieQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.fragments.datamovie.FragmentDataMovie;
import com.brivezo.ui.sns.commentDetail.PublishCommentDialog;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.StarView;
import com.brivezo.widget.TitleLayout;
import com.brivezo.widget.prh.PRHFragment;
import com.brivezo.widget.prh.PRHViewAdapter;
import com.brivezo.widget.prh.PRHViewPager;
import com.brivezo.widget.tab.IOnTabLayoutListener;
import com.brivezo.widget.tab.RectangleTabLayout;

public class ActivityDatemovieDetail2 extends ActivityBase implements View.OnClickListener {
	/**
	 * Tab labels for all, male and female. Their count is the adapter's page count, and each index
	 * is the position given to the page fragments and to trackTabEvent (0, 1 or 2).
	 */
	private static final String tabNames[] = new String[] { "全部", "男生", "女生" };

	private PRHViewPager pager;
	private AdapterDetail adapter;
	RectangleTabLayout tabLayout;
	TitleLayout titleLayout;
	ImageButton backButton;

	/**
	 * Pixel value of 108dp. While the header's top margin is at or above it, the title bar stays
	 * transparent over the poster with the oval back button. Below it, the bar turns opaque white
	 * and shows its own back button.
	 */
	int headerBottomThreshold;
	/**
	 * Screen width by header image height. onCreate must build it before initView, because
	 * createHeader and addHeaders both read its height.
	 */
	private ImageSize imageSize;
	// 影片的数据
	private Datemovie datemovie;
	/**
	 * Stays null until queryTrailer succeeds. loadData queries again only while it is null, and
	 * the trailer click checks it with ModelHelper.playEnable before playing.
	 */
	private MovieTrailer trailer;

	private View header;
	ImageView posterView;
	ImageView verticalPosterView;

	LinearLayout wantSeeLayout;
	private CheckBox wantSeeCheckBox;
	private TextView wantSeeTextView;
	private LinearLayout gradeLayout;
	private CheckBox gradeCheckBox;
	private TextView gradeTextView;
	private LinearLayout trailerLayout;
	private StarView starView;
	private TextView scoreTextView;
	private TextView gradeCountTextView;
	private TextView wantSeeCountTextView;
	/**
	 * Mirrors the want-see checkbox so that onClick can refuse a second add without another
	 * request.
	 */
	private boolean wantSee;
	/**
	 * Created on the first grade tap and reused for later taps.
	 */
	private PublishCommentDialog gradeDialog;

	/**
	 * A finished grade only marks the grade control as done; the comment and gradeCount passed in
	 * are not used.
	 */
	private PublishCommentDialog.IMovieGradeListener gradeListener = new PublishCommentDialog.IMovieGradeListener() {

		@Override
		public void onGraded(Comment comment, int gradeCount) {
			updateGrade(true);
		}
	};

	private void initView() {
		// Must be set before addHeaders, which receives it as the pager's bottom threshold.
		headerBottomThreshold = dp2px(108);

		// createHeader assigns posterView, so it has to run before posterView is handed to
		// addHeaders.
		View headerTabs = createHeader();
		pager = (PRHViewPager) findViewById(R.id.prh_pager);
		// The header height passed to the pager is the poster image height plus 61dp.
		pager.addHeaders(imageSize.getHeight() + dp2px(61),
				headerBottomThreshold, posterView, new View[] { headerTabs,
						createTabsHeader() });

		titleLayout = (TitleLayout) findViewById(R.id.lay_title_bar);
		titleLayout.enableTitleProgressBar();
		titleLayout.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performBackPressed();
			}
		});
		// The starting style matches the at-or-above-threshold branch of the header-bottom
		// listener in onCreate: a transparent shadow bar, a white title and the oval back button.
		titleLayout.setBackgroundResource(R.drawable.header_poster_shadow_top);
		titleLayout.setTitleColor(color(R.color.white));
		titleLayout.setBackViewColor(color(R.color.app_blue));
		titleLayout.setButtonBackground(R.drawable.selector_bg_title_button);
		titleLayout.hideBackButton();

		backButton = (ImageButton) findViewById(R.id.ibtn_back_oval);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
	}

	private void selectPage(int position) {
		pager.setCurrentItem(position);

		trackTabEvent(position);
	}

	private void updateWantSee(Boolean wantSee) {
		// A null status counts as false, so the checkbox is unchecked and a later tap may try to
		// add.
		this.wantSee = wantSee != null && wantSee;
		if (wantSee != null && wantSee) {
			wantSeeCheckBox.setChecked(true);
			wantSeeTextView.setTextColor(color(R.color.app_orange));
		} else {
			wantSeeCheckBox.setChecked(false);
			wantSeeTextView.setTextColor(color(R.color.white));
		}
	}

	private View createHeader() {
		header = ViewUtil.inflate(mContext, R.layout.header_movie_detail);
		posterView = (ImageView) header.findViewById(R.id.iv_movie_poster);
		verticalPosterView = (ImageView) header
				.findViewById(R.id.iv_vertical_poster);

		int height = imageSize.getHeight();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height);
		posterView.setLayoutParams(params);

		// the vertical poster keeps the ratio 140:196
		int titleBarHeight = dimen2px(R.dimen.title_bar_height);
		int margin = dimen2px(com.brivezo.core.R.dimen.dp16);
		// The vertical poster is fitted below two title-bar heights and a 16dp margin. For
		// example, a height of 600, a title bar of 48 and a margin of 16 give 600 - 96 - 16 = 488.
		// The width is then 488 * 140 / 196 = 348 after integer division. Multiplying before
		// dividing keeps the precision.
		int verticalHeight = height - titleBarHeight * 2 - margin;
		int verticalWidth = verticalHeight * 140 / 196;
		params = new RelativeLayout.LayoutParams(verticalWidth, verticalHeight);
		params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.iv_movie_poster);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// The margin variable is reused for a 64dp lift above the wide poster's bottom edge, to
		// which the vertical poster is aligned.
		margin = dimen2px(com.brivezo.core.R.dimen.dp64);
		params.bottomMargin = margin;
		verticalPosterView.setLayoutParams(params);

		// 预告片
		trailerLayout = (LinearLayout) header.findViewById(R.id.lay_trailer);
		trailerLayout.setOnClickListener(this);

		// 想看
		wantSeeLayout = (LinearLayout) header.findViewById(R.id.lay_want_see);
		wantSeeLayout.setOnClickListener(this);
		wantSeeCheckBox = (CheckBox) header.findViewById(R.id.chk_want_see);
		wantSeeTextView = (TextView) header.findViewById(R.id.tv_want_see);

		// 评分
		gradeLayout = (LinearLayout) header.findViewById(R.id.lay_grade);
		gradeLayout.setOnClickListener(this);
		gradeCheckBox = (CheckBox) header.findViewById(R.id.chk_grade);
		gradeTextView = (TextView) header.findViewById(R.id.tv_grade);
		starView = (StarView) header.findViewById(R.id.score_movie);
		scoreTextView = (TextView) header.findViewById(R.id.tv_movie_score);
		gradeCountTextView = (TextView) header
				.findViewById(R.id.tv_grade_count);
		wantSeeCountTextView = (TextView) header
				.findViewById(R.id.tv_want_see_count);
		return header;
	}

	/**
	 * 约会影片点击详情 Tab事件统计
	 * 
	 * @param position
	 */
	private void trackTabEvent(int position) {
		UMeng.event(mContext, "switch_datemovie_detail_tab");
		if (position == 0) {
			UMeng.event(mContext, "switch_datemovie_all_tab");
		} else if (position == 1) {
			UMeng.event(mContext, "switch_datemovie_male_tab");
		} else if (position == 2) {
			UMeng.event(mContext, "switch_datemovie_female_tab");
		}
	}

	/**
	 * A null result counts as not graded. The watched query and a finished grade both drive this
	 * one indicator.
	 */
	private void updateGrade(Boolean grade) {
		if (grade != null && grade) {
			gradeCheckBox.setChecked(grade);
			gradeTextView.setTextColor(color(R.color.app_orange));
		} else {
			gradeCheckBox.setChecked(false);
			gradeTextView.setTextColor(color(R.color.white));
		}
	}

	private View createTabsHeader() {
		View header = ViewUtil.inflate(mContext, R.layout.header_datemovie_detail_tabs);
		tabLayout = (RectangleTabLayout) header.findViewById(R.id.tab_indicator);
		tabLayout.setIOnTabLayoutListener(new IOnTabLayoutListener() {

			@Override
			public void onTabSelected(int index) {
				selectPage(index);
			}
		});
		return header;
	}

	private void showCounts() {
		// The man, women and success counts together form the participant figure. The want-see
		// count line shows only the successful dates.
		gradeCountTextView.setText((datemovie.getMan()
				+ datemovie.getWomen() + datemovie.getSuccessCount())
				+ "人参与");
		wantSeeCountTextView.setText(datemovie.getSuccessCount() + "人成功约会");
	}

	/**
	 * 加载数据, 在{@link #onResume()}中触发
	 */
	private void loadData() {
		// bindMovieInfo runs at once. The three queries below are async and their callbacks touch
		// separate views, so they may finish in any order.
		bindMovieInfo();
		// 查询想看状态
		queryWantSeeStatus();
		// 查询是否看过
		queryWatchedStatus();

		// The trailer is fetched once and reused on later resumes, unless the earlier query failed
		// and left it null.
		if (trailer == null) {
			// 查询预告片下载地址
			queryTrailer();
		}
	}

	/**
	 * 查询想看状态
	 */
	private void queryWantSeeStatus() {
		CollectionQuery.queryLookForwardStatus(mContext, datemovie.getMovie()
				.getFilmId(), new Callback<Boolean>() {
			@Override
			public void onSuccess(Boolean object, HttpResponse http) {
				// No failure handler here, so on an error the checkbox keeps its current state.
				updateWantSee(object);
			}
		});
	}

	private void addWantSee() {
		CollectionQuery.addLookForwardMovie(mContext, datemovie.getMovie()
				.getFilmId(), new Callback<Void>() {

			@Override
			public void onFailure(int errorCode, String errorMessage,
					HttpResponse http) {
				Progress.dismissProgress();
				toastShort(errorMessage);

				// Error code 1 still marks the movie as wanted, along with the server message
				// toast.
				if (errorCode == 1) {
					updateWantSee(true);
				}

				// onClick disables the layout before sending the request to block repeat taps, so
				// both callbacks re-enable it.
				wantSeeLayout.setEnabled(true);
			}

			@Override
			public void onSuccess(Void object, HttpResponse http) {
				Progress.dismissProgress();
				toastShort("已添加想看");
				updateWantSee(true);
				wantSeeLayout.setEnabled(true);
			}
		});
	}

	/**
	 * 查询看过状态
	 */
	private void queryWatchedStatus() {
		// Uses the logged-in user's uid. The result sets the grade checkbox, so having watched the
		// movie and having graded it look the same.
		CollectionQuery.queryMovieWatchedStatus(mContext, UserManager.getUid(),
				datemovie.getMovie().getFilmId(),
				new Callback<Boolean>() {
					@Override
					public void onSuccess(Boolean object, HttpResponse http) {
						updateGrade(object);
					}
				});
	}

	/**
	 * 查询预告片下载地址
	 */
	private void queryTrailer() {
		MovieQuery.trailer(mContext, datemovie.getMovie().getFilmId(),
				new Callback<MovieTrailer>() {

					@Override
					public void onFailure(int errorCode, String errorMessage,
							HttpResponse http) {
						// Leaves trailer null so that the next onResume queries again.
						trailer = null;
					}

					@Override
					public void onSuccess(MovieTrailer object, HttpResponse http) {
						trailer = object;
					}
				});
	}

	// 影片相关信息绑定
	private void bindMovieInfo() {
		String movieName = datemovie.getMovie().getFilmName();
		String movieScore = datemovie.getMovie().getMoviePoint();
		// 影片标题
		titleLayout.setTitle(movieName);

		// 平均分
		starView.setScore(NumberUtil.parseDouble(movieScore));
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(movieScore);
		ssb.append("分");
		// The span covers only the "分" suffix. For the score "8.5", len is 3, and the span from 3
		// to 4 shrinks that one character to 80%.
		int len = movieScore.length();
		ssb.setSpan(new RelativeSizeSpan(0.8f), len, len + 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		scoreTextView.setText(ssb);

		// 海报
		bindPoster();
	}

	private void bindPoster() {
		String url = datemovie.getMovie().getHeaderPoster();
		// With a null or empty header URL, the wide poster is never loaded and only the vertical
		// poster shows.
		boolean isHeaderPosterEnable = !TextUtils.isEmpty(url);

		// The vertical poster is always shown first. It is hidden only when a usable wide bitmap
		// arrives.
		verticalPosterView.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(
				ModelHelper.getMoviePoster(datemovie.getMovie()),
				verticalPosterView,
				ImageSizeHelper.createMoviePosterVerticalSize(mContext));

		if (isHeaderPosterEnable) {
			ImageLoader.getInstance().loadImage(mContext, url, imageSize,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadCompleted(Uri loadedUri, Bitmap loadedImage) {
							// An unusable bitmap gets the default wide image and leaves the
							// vertical poster visible.
							if (BitmapUtil.isEnable(loadedImage)) {
								posterView.setImageBitmap(loadedImage);
								verticalPosterView.setVisibility(View.GONE);
							} else {
								posterView
										.setImageResource(R.drawable.header_poster_movie_default);
							}
						}

						@Override
						public void onLoadFailed(Drawable error) {
							posterView
									.setImageResource(R.drawable.header_poster_movie_default);
						}

						@Override
						public void onLoadStarted(Drawable placeholder) {
							// The default image is shown while loading, and it stays on failure or
							// an unusable bitmap.
							posterView
									.setImageResource(R.drawable.header_poster_movie_default);
						}
					});
		}
	}

	/**
	 * Hide and show the title-bar loading indicator enabled in initView.
	 */
	public void notifyRefreshCompleteState() {
		titleLayout.dismissLoadingProgress();
	}

	public void notifyRefreshingState() {
		titleLayout.showLoadingProgress();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back_oval:
			performBackPressed();
			break;
		case R.id.lay_grade:
			// When checkLogin returns false, nothing else happens for this tap.
			if (UserManager.checkLogin(mContext)) {
				UMeng.event(mContext, "grade_in_datemovie");
				if (null == gradeDialog) {
					// The dialog gets a minimal Movie that holds only the film id and name from
					// the date-movie.
					Movie movie = new Movie();
					movie.setMovieId(datemovie.getMovie().getFilmId());
					movie.setMovieName(datemovie.getMovie().getFilmName());
					gradeDialog = PublishCommentDialog.createGradeMovieDialog(
							mContext, movie);
					gradeDialog.setIMovieGradeListener(gradeListener);
				}
				gradeDialog.show();
			}
			break;
		case R.id.lay_want_see:
			if (UserManager.checkLogin(mContext)) {
				if (wantSee) {
					toastShort("您已经添加过想看了");
				} else {
					UMeng.event(mContext, "want_see_in_datemovie");

					// The layout is disabled and progress shown before the request. Both
					// addWantSee callbacks dismiss the progress and re-enable the layout.
					wantSeeLayout.setEnabled(false);
					Progress.showProgress(mContext);
					// 添加想看
					addWantSee();
				}
			}
			break;
		case R.id.lay_trailer:
			UMeng.event(mContext, "click_trailer_in_datemovie");
			if (!ModelHelper.playEnable(trailer)) {
				toastShort(R.string.msg_no_movie_trailer);
				// Returns early with a toast when there is no playable trailer.
				return;
			}
			ActivityCtrl
					.gotoTrailerPlayer(mContext, trailer.getTrailerPath());
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_datemovie_detail2);
		
		// imageSize is built here, ahead of initView, which sizes the header from it.
		int imageHeight = Rules.Helper.getMovieHeaderImageHeight(mContext);
		imageSize = new ImageSize(Configurators.getScreenWidth(mContext),
				imageHeight);
		Intent intent = getIntent();
		// The same parcel is later passed to every page fragment by AdapterDetail.
		datemovie = intent.getParcelableExtra("extra_datemovie");

		initView();
		// Created after initView because the pager is looked up there.
		adapter = new AdapterDetail(mManager, pager);
		pager.setIOnPageSelectedListener(new PRHViewPager.IOnPageSelectedListener() {
			@Override
			public void onPageSelected(int position) {
				tabLayout.setSelectedIndex(position);
			}
		});
		pager.setIOnHeaderBottomChangeListener(new PRHViewPager.IOnHeaderBottomChangeListener() {
			@Override
			public void onHeaderBottomChange(int marginTop) {
				// Runs as the header scrolls and switches the title bar between the two styles at
				// headerBottomThreshold.
				if (marginTop >= headerBottomThreshold) {
					titleLayout
							.setBackgroundResource(R.drawable.header_poster_shadow_top);
					titleLayout.setTitleColor(color(R.color.white));
					titleLayout.hideBackButton();
					backButton.setVisibility(View.VISIBLE);
				} else {
					titleLayout.setBackgroundResource(R.color.white);
					titleLayout.setTitleColor(color(R.color.app_gray_deep));
					titleLayout.showBackButton();
					backButton.setVisibility(View.GONE);
				}
			}
		});
		pager.setAdapter(adapter);
		// Tabs are set after the adapter so both describe the same three pages.
		tabLayout.setTabs(tabNames);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (datemovie != null && datemovie.getMovie() != null) {
			String movieName = datemovie.getMovie().getFilmName();

			if (!TextUtils.isEmpty(movieName)
					&& !"null".equalsIgnoreCase(movieName)) {
				titleLayout.setTitle(movieName);
			}
		}

		// Counts are shown again on each resume, from the parcel read in onCreate.
		showCounts();
		loadData();
	}

	/**
	 * One page per tab label; the pager asks for a fragment through getFragmentItem.
	 */
	class AdapterDetail extends PRHViewAdapter {
		private AdapterDetail(FragmentManager fm, PRHViewPager vp) {
			super(fm, vp);
		}

		@Override
		public int getCount() {
			return tabNames.length;
		}

		@Override
		public PRHFragment getFragmentItem(int position) {
			// Each call builds a new fragment holding the shared datemovie and its own position
			// under the inherited POSITION key.
			FragmentDataMovie fragment = new FragmentDataMovie();
			Bundle data = new Bundle();
			data.putParcelable("extra_datemovie", datemovie);
			data.putInt(POSITION, position);
			fragment.setArguments(data);
			return fragment;
		}
	}
}
