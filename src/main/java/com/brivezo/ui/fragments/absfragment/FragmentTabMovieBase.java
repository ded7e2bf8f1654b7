/*
 * Builds the movie tab: films shown as a horizontally scrolling row of two-poster columns, with
 * city and cinema labels, a progress bar and a tap-to-retry empty tip. onCreate derives the poster
 * size from the screen height, caching it in preferences, and works out how many columns fit on
 * screen. onResume either reloads through refreshData and the subclass's refreshFilmData, or
 * rebuilds the views from mFilms. Subclasses deliver results to updateFilmData, which merges them
 * into mFilms, appends columns and loads posters only near the visible range through
 * updateVisibleItem. onPause schedules the poster bitmaps to be released.
 */
package com.brivezo.ui.fragments.absfragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.app.MovieApp;
import com.brivezo.core.AreaManager;
import com.brivezo.core.Configurators;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.movie.Movie;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.widget.LoadMoreHScrollView;
import com.brivezo.widget.MarqueeTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Base abstract fragment of Movie tab.
 */
public abstract class FragmentTabMovieBase extends FragmentBase 
		implements LoadMoreHScrollView.IOnScrollListener {

	/**
	 * Cached poster height in pixels; a stored 0 (the default) means it has not been computed yet.
	 */
	private static final String PREF_KEY_POSTER_HEIGHT = "film_poster_height";
	private static final String PREF_POSTER_DIMENS = "home_film_poster_dimens";

	private LinearLayout llProgressBar;
	private LinearLayout layNoFilmTip;

	/**
	 * Bound to the looper of the thread that constructs the fragment; runs the delayed poster
	 * release and the delayed scroll after the load-more tip is added.
	 */
	private Handler mHandler = new Handler();

	private int mPosterHeight;
	private int mPosterWidth;
	private LinearLayout.LayoutParams mPosterParams;
	private SharedPreferences sPreferences;
	private View mLoadingMoreView;

	/**
	 * Columns that fit across the screen, plus one for a partly visible column; sets the width of
	 * the window in which posters load.
	 */
	private int mCountPerScreen;

	/**
	 * Returns false, so this listener reports touches on the progress bar as not handled.
	 */
	private View.OnTouchListener mPreventTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	};

	/**
	 * Retries directly through refreshFilmData, without resetting the scroll or clearing mFilms as
	 * refreshData does.
	 */
	private View.OnClickListener mClickNoDataListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showLoadingProgress();

			refreshFilmData();
		}
	};

	/** 影片名称标签-正在热映 */
	protected ImageButton btnFilmShowing;

	/** 影片名称标签-即将上映 */
	protected ImageButton btnFilmComing;

	/** 选择城市的View */
	protected LinearLayout layCity;

	/** 选择影院的View */
	protected RelativeLayout layCinema;

	/** 显示城市名称 */
	private TextView tvCity;

	/** 显示影院名称的View */
	protected MarqueeTextView tvSelectedCinema;

	/** 选择城市的Button */
	protected Button btnChooseCity;

	/** 选择影院的Button */
	protected Button btnPopupCinema;

	/** 水平滚动的ScrollView */
	private LoadMoreHScrollView hsvFilm;

	private LinearLayout layFilms;

	/** 数据为空时显示的提示文字区域 */
	protected TextView tvNoFilmTip;

	/**
	 * Releases every poster bitmap: column i owns posters 2i and 2i+1, and iterations where 2i is
	 * past the end do nothing. The loaded flag is left unchanged, because onResume replaces all
	 * poster views anyway.
	 */
	private Runnable recycleImages = new Runnable() {

		@Override
		public void run() {
			int count = CollectionUtil.size(mFilmPoster);

			for (int i = 0; i < count; i++) {
				int index = i * 2;
				if (index >= 0 && index < count) {
					ImageView iv = mFilmPoster.get(index);
					iv.setImageBitmap(null);

					if (index + 1 < count) {
						ImageView ivNext = mFilmPoster.get(index + 1);
						ivNext.setImageBitmap(null);
					}
				}
			}
		}
	};

	/**
	 * mFilms accumulates the films delivered so far; mFilmPoster holds poster views in the order
	 * getFilmView created them, top before bottom in each column.
	 */
	protected List<Movie> mFilms;
	protected List<ImageView> mFilmPoster;

	/**
	 * Static, so once one instance lights the bulbs, later instances in the same process show them
	 * at once, without the fade.
	 */
	private static boolean sIsLighting;

	private ImageView ivBulbTL;
	private ImageView ivBulbTR;
	private ImageView ivLightTL;
	private ImageView ivLightTR;

	/**
	 * The Movie comes from the tag getFilmView set on the clicked column half.
	 */
	private View.OnClickListener mClickFilmListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Movie film = (Movie) v.getTag();

			performClickFilm(film);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sPreferences = getActivity().getSharedPreferences(PREF_POSTER_DIMENS,
				Context.MODE_PRIVATE);

		// Example: screen height 1920, status bar 75, header 150, bottom 150 and dp2px(22) = 66
		// give (1920 - 75 - 150 - 150 - 66) / 2 = 739.
		int layFilmHeight = getSavedFilmPosterHeight();
		if (layFilmHeight == 0) {
			boolean saveHeight = true;

			// calculate film height
			int statusBarHeight = Configurators.getStatusBarHeight(mContext);
			if (statusBarHeight == 0) {
				// if not retrieved yet, use default one
				statusBarHeight = dimen2px(R.dimen.status_bar_height_default);
				// The height is not cached when the default status bar height was used, so a later
				// start recomputes it with the real value.
				saveHeight = false;
			}

			int headerHeight = dimen2px(R.dimen.tab_movie_header_height);
			int bottomHeight = dimen2px(R.dimen.tab_movie_bottom_height);
			layFilmHeight = (screenHeight() - statusBarHeight - headerHeight
					- bottomHeight - dp2px(22)) / 2;

			if (saveHeight) {
				saveFilmPosterHeight(layFilmHeight);
			}
		}

		// Falls back to 150dp when the formula gives a non-positive height, for example on a very
		// short screen.
		if (layFilmHeight <= 0) {
			layFilmHeight = dp2px(150);
		}

		mPosterHeight = layFilmHeight;
		// Width to height is 10:14 with integer division; height 739 gives 7390 / 14 = 527.
		mPosterWidth = mPosterHeight * 10 / 14;
		// Full height of the column half and weight 1; shared by every top half built in
		// getFilmView.
		mPosterParams = new LinearLayout.LayoutParams(mPosterWidth,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);

		mLoadingMoreView = initLoadingMoreView();

		// Example: width 1080 gives 1080 / 527 + 1 = 3.
		mCountPerScreen = screenWidth() / mPosterWidth + 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The superclass's view is discarded; this layout is inflated instead.
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.fragment_tab_movie, container, false);

		initViews(view);
		initLightViews(view);

		return view;
	}

	private void initViews(View view) {
		tvSelectedCinema = (MarqueeTextView) view.findViewById(R.id.tv_selected_cinema);
		tvCity = (TextView) view.findViewById(R.id.tv_city);
		btnPopupCinema = (Button) view.findViewById(R.id.btn_popup_cinema);
		btnChooseCity = (Button) view.findViewById(R.id.btn_choose_city);
		layCity = (LinearLayout) view.findViewById(R.id.lay_city);
		layCinema = (RelativeLayout) view.findViewById(R.id.lay_cinema);

		hsvFilm = (LoadMoreHScrollView) view.findViewById(R.id.hsv_film);
		hsvFilm.setIOnScrollListener(this);

		layFilms = (LinearLayout) view.findViewById(R.id.lay_films);

		llProgressBar = (LinearLayout) view.findViewById(R.id.ll_progress_bar);
		llProgressBar.setOnTouchListener(mPreventTouchListener);
		llProgressBar.setVisibility(View.GONE);

		layNoFilmTip = (LinearLayout) view.findViewById(R.id.lay_no_film_tip);
		layNoFilmTip.setOnClickListener(mClickNoDataListener);
		layNoFilmTip.setVisibility(View.GONE);
		tvNoFilmTip = (TextView) view.findViewById(R.id.tv_no_film_tip);

		// title of movie
		btnFilmShowing = (ImageButton) view.findViewById(R.id.btn_film_showing);
		btnFilmComing = (ImageButton) view.findViewById(R.id.btn_film_coming);
	}

	private void initLightViews(View view) {
		ivBulbTL = (ImageView) view.findViewById(R.id.iv_bulb_top_left);
		ivBulbTR = (ImageView) view.findViewById(R.id.iv_bulb_top_right);
		ivLightTL = (ImageView) view.findViewById(R.id.iv_light_top_left);
		ivLightTR = (ImageView) view.findViewById(R.id.iv_light_top_right);

		// The light views start hidden unless an earlier instance already lit them.
		if (!sIsLighting) {
			ivBulbTL.setVisibility(View.GONE);
			ivBulbTR.setVisibility(View.GONE);
			ivLightTL.setVisibility(View.GONE);
			ivLightTR.setVisibility(View.GONE);
		}
	}

	private void showLightingView() {
		if (!sIsLighting) {
			ivBulbTL.setVisibility(View.VISIBLE);
			ivBulbTR.setVisibility(View.VISIBLE);
			ivLightTL.setVisibility(View.VISIBLE);
			ivLightTR.setVisibility(View.VISIBLE);
			sIsLighting = true;

			// One animation instance drives both lights: they fade in from transparent after 500
			// ms, over 400 ms.
			Animation anim = new AlphaAnimation(0f, 1f);
			anim.setStartOffset(500);
			anim.setDuration(400);
			anim.setInterpolator(new AccelerateInterpolator());

			ivLightTL.startAnimation(anim);

			ivLightTR.startAnimation(anim);
		}
	}

	private View initLoadingMoreView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.layout_loading_more_for_hsv, null);
		// 75dp wide, the same distance addLoadMoreTip scrolls so the tip comes into view.
		view.setLayoutParams(new ViewGroup.LayoutParams(dp2px(75),
				ViewGroup.LayoutParams.MATCH_PARENT));

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// set current selected cinema to TextView
		tvCity.setText(AreaManager.getSelectedCityName());
		tvSelectedCinema.setText(MovieApp.getSelectedCinemaName());

		// subclass decides whether data must be refreshed
		if (checkNeedRefresh()) {
			refreshData();
		} else {
			restoreFilmData(mFilms);
		}

		// Cancels a release still pending from onPause; the posters were rebuilt just above in
		// either branch.
		mHandler.removeCallbacks(recycleImages);
	}

	/**
	 * Refreshes movie data.
	 */
	public void refreshData() {
		tvCity.setText(AreaManager.getSelectedCityName());
		tvSelectedCinema.setText(MovieApp.getSelectedCinemaName());

		// Scrolls back to the first column before clearing, so the new data is shown from the
		// start.
		hsvFilm.scrollTo(0, 0);

		showLoadingProgress();
		clearFilmData();

		refreshFilmData();
	}

	private void restoreFilmData(List<Movie> films) {
		removeAllPoster();

		addFilmDataView(films);
		updateVisibleItem(hsvFilm.getScrollX());

		// Hook for subclasses to restore their load-more state after the views are rebuilt.
		checkFilmHasMoreForResume(films, hsvFilm);
	}

	private void removeAllPoster() {
		// Also removes the load-more tip if it is attached.
		layFilms.removeAllViews();// 移除视图

		if (mFilmPoster == null) {
			mFilmPoster = new ArrayList<ImageView>();
		}
		mFilmPoster.clear();
	}

	/**
	 * Subclass should implement this method to handler different logic when
	 * activity is resumed.
	 * 
	 * @param films
	 * @param hsvFilm
	 */
	protected void checkFilmHasMoreForResume(List<Movie> films,
			LoadMoreHScrollView hsvFilm) {}

	protected boolean checkNeedRefresh() {
		return CollectionUtil.isEmpty(mFilms);
	}

	@Override
	public void onPause() {
		super.onPause();

		hsvFilm.onRefreshComplete();

		// Detaches the tip, because addLoadMoreTip re-adds it only when it has no parent.
		if (mLoadingMoreView != null && mLoadingMoreView.getParent() == layFilms) {
			layFilms.removeView(mLoadingMoreView);
		}

		// Bitmaps are released 400 ms after pausing; onResume cancels this if it comes first.
		mHandler.postDelayed(recycleImages, 400);
	}

	/**
	 * Update film data
	 * 
	 * @param films
	 */
	protected void updateFilmData(List<Movie> films) {
		if (mFilms == null) {
			mFilms = new ArrayList<Movie>();
		}

		if (mFilmPoster == null) {
			mFilmPoster = new ArrayList<ImageView>();
		}

		// The default is true, so each delivery replaces the previous films; returning false makes
		// new films append to the ones already shown.
		if (checkNeedClearData()) {
			clearFilmData();
		}

		// Receives only the new batch, before it is merged into mFilms.
		checkRequestFilmHasMore(films, hsvFilm);

		CollectionUtil.addAllIgnoreContains(mFilms, films);
		// Decided on the merged list, so an empty later batch keeps the existing films on screen
		// and shows no empty tip.
		if (CollectionUtil.size(mFilms) > 0) {
			hideNoFilmTipLayout();
			showLightingView();
		} else {
			showNoFilmTipLayout();
		}

		// Only the new batch gets columns; when data was not cleared, its columns follow the
		// existing ones.
		addFilmDataView(films);
		updateVisibleItem(hsvFilm.getScrollX());

		hsvFilm.onRefreshComplete();
		// Makes the scroll view visible even when the empty tip is showing.
		hideLoadingProgress();
	}

	/**
	 * Add movie views dynamically.
	 * 
	 * @param films
	 */
	private void addFilmDataView(List<Movie> films) {
		int size = CollectionUtil.size(films);

		// 移除加载更多视图
		layFilms.removeView(mLoadingMoreView);
		// Rounds up: 5 films give 3 columns, and the last one has no bottom film.
		int count = (size + 1) / 2;
		long nowl = new Date().getTime();

		for (int i = 0; i < count; i++) {
			int index = i * 2;

			Movie filmTop = films.get(index);
			Movie filmBottom = null;
			if (index + 1 < size) {
				filmBottom = films.get(index + 1);
			}

			layFilms.addView(getFilmView(filmTop, filmBottom, nowl));
		}
	}

	/**
	 * Subclass can override this method to change actual behavior.
	 * 
	 * @return
	 */
	protected boolean checkNeedClearData() {
		return true;
	}

	/**
	 * Get the view of movie.
	 * 
	 * @param filmTop
	 *            top movie
	 * @param filmBottom
	 *            bottom movie
	 * @param nowl
	 *            the timestamp of current.
	 * @return
	 */
	private View getFilmView(Movie filmTop, Movie filmBottom, long nowl) {
		// Inflated without a parent; the top half then receives mPosterParams explicitly.
		View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_movie, null);

		// top movie
		RelativeLayout rlTop = (RelativeLayout) v.findViewById(R.id.rl_film_top);
		rlTop.setLayoutParams(mPosterParams);
		rlTop.setTag(filmTop);
		rlTop.setOnClickListener(mClickFilmListener);

		ImageView ivPosterTop = (ImageView) v.findViewById(R.id.iv_film_poster_top);
		setupPosterView(ivPosterTop, filmTop);
		mFilmPoster.add(ivPosterTop);

		TextView tvFilmNameTop = (TextView) v.findViewById(R.id.tv_movie_name_top);
		tvFilmNameTop.setText(filmTop.getMovieName());

		ImageView ivScreenTypeTop = (ImageView) v.findViewById(R.id.iv_screen_type_top);
		setupScreenType(ivScreenTypeTop, filmTop);

		ImageView ivComingDateTop = (ImageView) v.findViewById(R.id.iv_coming_date_top);
		setupCutDownTime(filmTop.getPublishTimeLong(), nowl, ivComingDateTop);

		// bottom movie
		RelativeLayout rlBottom = (RelativeLayout) v.findViewById(R.id.rl_film_bottom);
		TextView tvFilmNameBottom = (TextView) v
				.findViewById(R.id.tv_movie_name_bottom);
		ImageView ivScreenTypeBottom = (ImageView) v
				.findViewById(R.id.iv_screen_type_bottom);

		if (filmBottom == null) {
			// hide bottom movie
			rlBottom.setVisibility(View.INVISIBLE);
		} else {
			// fill bottom movie data
			rlBottom.setVisibility(View.VISIBLE);
			rlBottom.setTag(filmBottom);
			rlBottom.setOnClickListener(mClickFilmListener);

			ImageView ivPosterBottom = (ImageView) v
					.findViewById(R.id.iv_film_poster_bottom);
			setupPosterView(ivPosterBottom, filmBottom);
			mFilmPoster.add(ivPosterBottom);

			tvFilmNameBottom.setText(filmBottom.getMovieName());

			setupScreenType(ivScreenTypeBottom, filmBottom);

			ImageView ivComingDateBottom = (ImageView) v
					.findViewById(R.id.iv_coming_date_bottom);
			setupCutDownTime(filmBottom.getPublishTimeLong(), nowl, ivComingDateBottom);
		}

		return v;
	}

	/**
	 * Sets countdown time.
	 * 
	 * @param time
	 *            publish time in milliseconds
	 * @param nowl
	 *            now time in milliseconds
	 * @param iv
	 *            count down image view.
	 */
	private void setupCutDownTime(long time, long nowl, ImageView iv) {
		iv.setVisibility(View.GONE);

		if (canShowCountDown()) {
			// The result of calcWeekDiff picks the badge: 0 shows this week's, 1 shows next
			// week's, and any other value leaves the view hidden.
			int diff = TimeUtil.calcWeekDiff(time, 2);

			if (diff == 0) {
				iv.setVisibility(View.VISIBLE);
				iv.setImageResource(R.drawable.ic_film_up_this_week);
			} else if (diff == 1) {
				iv.setVisibility(View.VISIBLE);
				iv.setImageResource(R.drawable.ic_film_up_next_week);
			}
		}
	}

	/**
	 * Subclass can override this method to handles visibility logic of
	 * countdown time.
	 * 
	 * @return
	 */
	protected boolean canShowCountDown() {
		return true;
	}

	private void setupPosterView(ImageView iv, Movie film) {
		String url = film.getPathVerticalS();

		// Nothing loads here: the URL goes into tag R.id.first and the loaded flag in tag
		// R.id.second is set to false, so fillImageBitmap loads the image when the column nears
		// the screen.
		iv.setImageDrawable(null);
		iv.setTag(R.id.first, url);
		iv.setTag(R.id.second, false);
	}

	private void setupScreenType(View view, Movie film) {
		if (film.isHas3D()) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears movie data and poster views.
	 */
	protected void clearFilmData() {
		if (mFilms != null) {
			mFilms.clear();
		}

		removeAllPoster();
	}

	/**
	 * Shows loading progress.
	 */
	protected void showLoadingProgress() {
		// Hides both the row and the empty tip while loading.
		hsvFilm.setVisibility(View.GONE);
		layNoFilmTip.setVisibility(View.GONE);
		llProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides loading progress.
	 */
	protected void hideLoadingProgress() {
		hsvFilm.setVisibility(View.VISIBLE);
		llProgressBar.setVisibility(View.GONE);
	}

	private void showNoFilmTipLayout() {
		llProgressBar.setVisibility(View.GONE);
		// The row's visibility is left as it is; hideLoadingProgress in updateFilmData then shows
		// the empty row.
		layNoFilmTip.setVisibility(View.VISIBLE);
	}

	private void hideNoFilmTipLayout() {
		layNoFilmTip.setVisibility(View.GONE);
	}

	protected void hideCityCinema() {
		layCity.setVisibility(View.GONE);
		layCinema.setVisibility(View.GONE);
	}

	protected void showCityCinema() {
		layCity.setVisibility(View.VISIBLE);
		layCinema.setVisibility(View.VISIBLE);
	}

	@Override
	public void loadMore(LoadMoreHScrollView v) {
		// The subclass returns true when it started a load; only then is the tip shown.
		if (loadMore()) {
			addLoadMoreTip();
		}
	}

	private void addLoadMoreTip() {
		if (mLoadingMoreView != null && mLoadingMoreView.getParent() == null) {
			layFilms.addView(mLoadingMoreView);
		}

		// After 150 ms, scrolls right by the tip's 75dp width to reveal it.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				hsvFilm.smoothScrollBy(dp2px(75), 0);
			}
		}, 150);
	}

	@Override
	public void updateVisibleItem(int scrollX) {
		int count = CollectionUtil.size(mFilmPoster);

		// Works in columns of mPosterWidth. Example: width 527, three per screen, scrollX 1600
		// gives firstVisible 2 and lastVisible 7, widened to first 1 and last 8, so columns 1 to 7
		// are loaded and the rest cleared.
		int firstVisible = scrollX / mPosterWidth - 1;
		int lastVisible = firstVisible + mCountPerScreen + 2;

		int first = firstVisible - mCountPerScreen / 2;
		int last = lastVisible + mCountPerScreen / 2;

		for (int i = 0; i < count; i++) {
			int index = i * 2;
			if (index >= 0 && index < count) {
				// i is a column index; 2i is its top poster and 2i+1 its bottom.
				if (i < first || (i >= last)) {
					// clear top move
					ImageView iv = mFilmPoster.get(index);
					clearImageBitmap(iv);

					// clear bottom move
					if (index + 1 < count) {
						ImageView ivNext = mFilmPoster.get(index + 1);
						clearImageBitmap(ivNext);
					}
				} else {
					ImageView iv = mFilmPoster.get(index);
					fillImageBitmap(iv);

					if (index + 1 < count) {
						ImageView ivNext = mFilmPoster.get(index + 1);
						fillImageBitmap(ivNext);
					}
				}
			}
		}
	}

	private void fillImageBitmap(ImageView iv) {
		if (iv == null) {
			return;
		}

		Object obj = iv.getTag(R.id.first);
		Object hasImage = iv.getTag(R.id.second);

		if (obj == null || hasImage == null) {
			return;
		}

		String url = obj.toString();
		// Loads only when the flag is false, so repeated scroll callbacks do not request the same
		// poster again; the poster size is passed as the target size.
		if (!((Boolean) hasImage)) {
			ImageLoader.getInstance().displayImage(url, iv, new ImageSize(mPosterWidth, mPosterHeight));
			iv.setTag(R.id.second, true);
		}
	}

	private void clearImageBitmap(ImageView iv) {
		if (iv == null) {
			return;
		}

		iv.setImageBitmap(null);
		// Resetting the flag makes the poster load again when its column scrolls back into range.
		iv.setTag(R.id.second, false);
	}

	private int getSavedFilmPosterHeight() {
		return sPreferences.getInt(PREF_KEY_POSTER_HEIGHT, 0);
	}

	private void saveFilmPosterHeight(int height) {
		// Only positive heights are stored, because 0 means the height has not been cached.
		if (height > 0) {
			SharedPreferences.Editor editor = sPreferences.edit();
			editor.putInt(PREF_KEY_POSTER_HEIGHT, height);
			editor.commit();
		}
	}

	/**
	 * Refreshes data of movie views.
	 */
	protected abstract void refreshFilmData();

	/**
	 * Subclass checks whether more films can be loaded after a request.
	 * 
	 * @param films
	 *            who is prepared to be added
	 * @param hsvFilm
	 */
	protected abstract void checkRequestFilmHasMore(List<Movie> films,
			LoadMoreHScrollView hsvFilm);

	/**
	 * Load more data, subclass implements actual loading logic.
	 * 
	 * @return
	 */
	protected abstract boolean loadMore();

	protected abstract void performClickFilm(Movie film);
}
