/*
 * Base fragment for a horizontal movie-poster list with a paging footer. onCreate sizes the
 * posters, from a saved height or from the screen height minus the status bar, header and bottom
 * bars, and builds the adapter; onCreateView then wires the views. Subclasses start loads through
 * refreshFilmData and loadMore and pass results back to updateFilmData, which fills the adapter,
 * toggles the empty tip, plays a one-time light animation and resets paging state. The
 * isLoadingMore and hasMore flags are shared by the scroll listener, onResume and
 * setLoadMoreCompletedState. Because sIsLighting is static, every subclass instance shares it, so
 * the entrance animation runs at most once while the class stays loaded.
 */
package com.brivezo.ui.fragments.absfragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.adapter.AdapterMovie;
import com.brivezo.android.R;
import com.brivezo.app.MovieApp;
import com.brivezo.core.AreaManager;
import com.brivezo.core.Configurators;
import com.brivezo.model.movie.Movie;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.util.CollectionUtil;
import com.brivezo.widget.MarqueeTextView;
import com.brivezo.widget.hlv.AbsHListView;
import com.brivezo.widget.hlv.HListView;

import java.util.List;

public abstract class FragmentTabMovieBaseHLV extends FragmentBase implements AbsHListView.OnScrollListener,
		AdapterMovie.IOnClickMovieListener {

	/**
	 * 影片海报宽高的存储相关
	 */
	// 影片海报在屏幕中的高度
	private int mPosterHeight;
	/**
	 * Derived from mPosterHeight in onCreate at a fixed 10:14 width-to-height ratio; both sizes
	 * are passed to the adapter.
	 */
	private int mPosterWidth;

	/**
	 * Opened in onCreate and read or written only through getSavedFilmPosterHeight and
	 * saveFilmPosterHeight.
	 */
	private SharedPreferences sPreferences;
	private static final String PREF_POSTER_DIMENS = "home_film_poster_dimens";
	private static final String PREF_KEY_POSTER_HEIGHT = "film_poster_height";

	// 控件
	protected MarqueeTextView tvSelectedCinema; // 正在播放影片的影院名称
	private TextView tvCity; // 城市名称
	protected Button btnPopupCinema; // 弹出影院选择按钮
	protected Button btnChooseCity; // 切换城市按钮
	protected LinearLayout layCity; // 切换城市布局
	protected RelativeLayout layCinema; // 切换影院布局

	// 影片海报列表
	protected HListView hlvMovie;
	protected AdapterMovie mAdapterMovie;

	// 无影片提示布局
	private LinearLayout layNoFilmTip;
	protected TextView tvNoFilmTip;

	// 入场动画相关控件
	// 台灯
	private ImageView ivBulbTL;
	private ImageView ivBulbTR;
	// 灯光
	private ImageView ivLightTL;
	private ImageView ivLightTR;

	// 正在热映、即将上映的显示按钮
	protected ImageButton btnFilmShowing;
	protected ImageButton btnFilmComing;

	// 防止入场动画重复执行，如果已执行过，就不在执行
	private static boolean sIsLighting = false;

	// 正在加载布局
	private LinearLayout llProgressBar;

	/**
	 * hlistview分页相关属性
	 */
	// 加载更多视图
	private View footerView;
	/**
	 * The footer's progress bar and "no more" text are always toggled as a pair: exactly one of
	 * them is visible.
	 */
	private ProgressBar pbLoadMore;
	private TextView tvNoMore;

	// 是否在加载更多的状态
	private boolean isLoadingMore;
	// 是否还有更多
	private boolean hasMore;

	/**
	 * 初始化影片海报的宽高
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// 1.先获取影片海报的高度
		sPreferences = getActivity().getSharedPreferences(PREF_POSTER_DIMENS, Context.MODE_PRIVATE);
		// A result of 0 means no height has been saved yet, because 0 is the default passed to
		// getInt.
		int layFilmHeight = getSavedFilmPosterHeight();
		if (layFilmHeight == 0) {
			boolean isSaveHeight = true;
			// 状态栏高度
			int statusBarHeight = Configurators.getStatusBarHeight(mContext);
			// When the real status bar height is unknown, a default dimen is used but the result
			// is not persisted, so a later launch can recompute it with the real value.
			if (statusBarHeight == 0) {
				statusBarHeight = dimen2px(R.dimen.status_bar_height_default);
				isSaveHeight = false;
			}
			// 头部的高度
			int headerHeight = dimen2px(R.dimen.tab_movie_header_height);
			// 底部的高度
			int bottomHeight = dimen2px(R.dimen.tab_movie_bottom_height);
			// 去除状态栏、头部、底部后剩余的为实际影片海报可显示的高度
			layFilmHeight = (screenHeight() - statusBarHeight - headerHeight - bottomHeight
					- dp2px(8)) / 2;
			// Example: screen 1920, status bar 72, header 144, bottom 150 and dp2px(8)=24 gives
			// (1920-72-144-150-24)/2 = 765. saveFilmPosterHeight stores it only if it is positive.
			if (isSaveHeight) {
				saveFilmPosterHeight(layFilmHeight);
			}
		}
		// 高度无效时使用默认值
		if (layFilmHeight <= 0) {
			// Guards a zero or negative result from the subtraction; this fallback is never saved.
			layFilmHeight = dp2px(150);
		}

		// 2.根据影片海报的高度计算影片海报的宽度
		// 影片海报的高度和宽度要保持相同的纵横比
		mPosterHeight = layFilmHeight;
		// Integer division truncates: a height of 765 gives 7650/14 = 546.
		mPosterWidth = (mPosterHeight * 10) / 14;

		// The adapter is built here, before any view exists, because initViews hands it to the
		// list. canShowPublishDate is called this early, so subclasses must answer it without
		// their views.
		mAdapterMovie = new AdapterMovie(mContext, mPosterWidth, mPosterHeight, canShowPublishDate());
		mAdapterMovie.setIOnClickMovieListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.fragment_tab_movie_hlv, container, false);

		initViews(rootView);
		// The lights start hidden only if the entrance animation has not yet run in any instance.
		initLightViews(rootView);

		return rootView;
	}

	/**
	 * 初始化View
	 */
	private void initViews(View view) {
		// 正在播放影片的影院名称
		tvSelectedCinema = (MarqueeTextView) view.findViewById(R.id.tv_selected_cinema);
		// 切换城市布局
		tvCity = (TextView) view.findViewById(R.id.tv_city);
		btnPopupCinema = (Button) view.findViewById(R.id.btn_popup_cinema);
		btnChooseCity = (Button) view.findViewById(R.id.btn_choose_city);
		layCity = (LinearLayout) view.findViewById(R.id.lay_city);
		// 切换影院布局
		layCinema = (RelativeLayout) view.findViewById(R.id.lay_cinema);

		// 初始化影片海报列表
		hlvMovie = (HListView) view.findViewById(R.id.hlv_movie);
		// 先添加footerview再设置adapter
		hlvMovie.addFooterView(initFooterView());
		hlvMovie.setAdapter(mAdapterMovie);
		hlvMovie.setOnScrollListener(this);

		// 初始化正在加载布局
		llProgressBar = (LinearLayout) view.findViewById(R.id.ll_progress_bar);
		// 设置触摸监听器
		llProgressBar.setOnTouchListener(mPreventTouchListener);
		llProgressBar.setVisibility(View.GONE);

		// 初始化无影片视图
		layNoFilmTip = (LinearLayout) view.findViewById(R.id.lay_no_film_tip);
		// Tapping the empty tip triggers a reload, through mClickNoDataListener.
		layNoFilmTip.setOnClickListener(mClickNoDataListener);
		layNoFilmTip.setVisibility(View.GONE);
		tvNoFilmTip = (TextView) view.findViewById(R.id.tv_no_film_tip);

		// 初始化正在热映和即将上映切换按钮
		btnFilmShowing = (ImageButton) view.findViewById(R.id.btn_film_showing);
		btnFilmComing = (ImageButton) view.findViewById(R.id.btn_film_coming);
	}

	@Override
	public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsHListView view, int scrollState) {
		// 滑动停止时才开始执行加载
		switch (scrollState) {

		case AbsHListView.OnScrollListener.SCROLL_STATE_IDLE: {

			// 当用户滑动到列表最底部的时候，即最后一个item可视化的时候，加载更多内容
			final int position = hlvMovie.getLastVisiblePosition();
			// Checked only when scrolling stops. Example: with 10 movies, a last visible position
			// of 9 or higher passes. Because of the short-circuit, loadMoreData, and so the
			// subclass's loadMore, runs only at the end of the list.
			if (position >= mAdapterMovie.getCount() - 1 && loadMoreData()) {

				setLoadMoreStartedState();
			}

			break;
		}
		// Touch scrolling and flinging deliberately do nothing; loading waits for the idle state.
		case AbsHListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {

			break;
		}
		case AbsHListView.OnScrollListener.SCROLL_STATE_FLING: {

			break;
		}
		}
	}

	/**
	 * 加载更多影片
	 */
	private boolean loadMoreData() {

		boolean canLoadMore = false;
		// 如果目前不是在加载更多的状态且还有更多
		if (!isLoadingMore && hasMore) {

			// The boolean that loadMore returns is not used; once this call is made, the result is
			// true.
			loadMore();
			canLoadMore = true;
		}

		return canLoadMore;
	}

	/**
	 * 加载更多状态
	 */
	protected void setLoadMoreStartedState() {

		tvNoMore.setVisibility(View.GONE);
		pbLoadMore.setVisibility(View.VISIBLE);
		// The flag blocks further loadMore calls until setLoadMoreCompletedState clears it.
		isLoadingMore = true;
	}

	/**
	 * 加载完成状态
	 */
	protected void setLoadMoreCompletedState(List<Movie> movies) {

		// When the subclass reports more data, the spinner stays visible in the footer, so
		// reaching the end shows it while the next page loads.
		if (checkRequestMovieHasMore(movies)) {

			hasMore = true;
			tvNoMore.setVisibility(View.GONE);
			pbLoadMore.setVisibility(View.VISIBLE);
		} else {
			hasMore = false;
			tvNoMore.setVisibility(View.VISIBLE);
			pbLoadMore.setVisibility(View.GONE);
		}
		isLoadingMore = false;
	}

	/**
	 * 初始化 加载更多视图
	 */
	private View initFooterView() {
		// Inflated without a parent; the list supplies layout params when the footer is attached.
		footerView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_loading_more_for_hlv, null);
		tvNoMore = (TextView) footerView.findViewById(R.id.tv_no_more);
		tvNoMore.setVisibility(View.GONE);
		pbLoadMore = (ProgressBar) footerView.findViewById(R.id.progress_bar);

		return footerView;
	}

	/**
	 * 子类判断是否还有更多
	 */
	protected abstract boolean checkRequestMovieHasMore(List<Movie> movies);

	/**
	 * 子类加载更多逻辑
	 */
	protected abstract boolean loadMore();

	/**
	 * 初始化入场动画需要的布局
	 */
	private void initLightViews(View view) {
		ivBulbTL = (ImageView) view.findViewById(R.id.iv_bulb_top_left);
		ivBulbTR = (ImageView) view.findViewById(R.id.iv_bulb_top_right);
		ivLightTL = (ImageView) view.findViewById(R.id.iv_light_top_left);
		ivLightTR = (ImageView) view.findViewById(R.id.iv_light_top_right);
		// 静态标志由各子类fragment共享，入场动画只执行一次
		// 初始化时隐藏
		if (!sIsLighting) {

			// Only hidden here; showLightingView makes them visible again when data first arrives.
			ivBulbTL.setVisibility(View.GONE);
			ivBulbTR.setVisibility(View.GONE);
			ivLightTL.setVisibility(View.GONE);
			ivLightTR.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示入场动画
	 */
	private void showLightingView() {
		// 显示灯泡和灯柱
		if (!sIsLighting) {

			ivBulbTL.setVisibility(View.VISIBLE);
			ivBulbTR.setVisibility(View.VISIBLE);
			ivLightTL.setVisibility(View.VISIBLE);
			ivLightTR.setVisibility(View.VISIBLE);

			// 执行lighting的动画效果
			sIsLighting = true;
			// Bulbs appear at once, while the two light beams fade in over 400 ms after a 500 ms
			// delay. One Animation instance is shared, so both beams fade in together.
			Animation anim = new AlphaAnimation(0.0f, 1.0f);
			anim.setStartOffset(500);
			anim.setDuration(400);
			anim.setInterpolator(new AccelerateInterpolator());
			ivLightTL.startAnimation(anim);
			ivLightTR.startAnimation(anim);
		}
	}

	@Override
	public void onResume() {

		super.onResume();

		// 设置选中城市
		tvCity.setText(AreaManager.getSelectedCityName());
		// Recomputed on every resume, so city or cinema changes made on other screens show up
		// here.
		tvSelectedCinema.setText(MovieApp.getSelectedCinemaName());

		// 由子类决定是否还有更多
		hasMore = checkHasMoreForResume();
		// Mirrors setLoadMoreCompletedState but leaves isLoadingMore unchanged, so a load still in
		// flight stays guarded.
		if (hasMore) {
			tvNoMore.setVisibility(View.GONE);
			pbLoadMore.setVisibility(View.VISIBLE);
		} else {
			tvNoMore.setVisibility(View.VISIBLE);
			pbLoadMore.setVisibility(View.GONE);
		}

		// By default a refresh happens only while the adapter is empty; subclasses may override
		// checkNeedRefresh.
		if (checkNeedRefresh()) {
			refreshData();
		}
	}

	/**
	 * 子类设置是否还有更多标志
	 */
	protected abstract boolean checkHasMoreForResume();

	/**
	 * <p>
	 * 重新加载数据
	 * </p>
	 */
	public void refreshData() {
		// 设置城市和影院
		tvCity.setText(AreaManager.getSelectedCityName());
		tvSelectedCinema.setText(MovieApp.getSelectedCinemaName());

		// 激活“正在加载布局”，并加载正在热映或者即将上映影片
		showLoadingProgress();
		// The progress layout stays up until the subclass delivers data to updateFilmData, which
		// calls hideLoadingProgress.
		refreshFilmData();
	}

	/**
	 * 子类判断是否需要刷新
	 */
	protected boolean checkNeedRefresh() {
		return mAdapterMovie.isEmpty();
	}

	/**
	 * 更新影片数据
	 */
	protected void updateFilmData(List<Movie> filmList) {

		// 先清空数据，再添加获取到的数据
		if (checkNeedClearData()) {
			// With the default of true, each update replaces the list; a subclass returning false
			// appends pages instead. Either way, the add below skips movies the adapter already
			// contains.
			mAdapterMovie.clearData();
		}
		// 去重后添加影片
		CollectionUtil.addAllIgnoreContains(mAdapterMovie.getData(), filmList);

		// 如果内容集合不为空
		if (!mAdapterMovie.isEmpty()) {

			// The lighting runs only after the first non-empty result, and the static flag stops
			// it from repeating.
			hideNoFilmTipLayout();
			// 显示入场动画
			showLightingView();
		} else {
			// Hides the progress bar and shows the tip; hideLoadingProgress below then makes the
			// (empty) list visible again behind it.
			showNoFilmTipLayout();
		}

		// 设置加载影片完成状态
		setLoadMoreCompletedState(filmList);

		// 停止显示正在加载布局
		hideLoadingProgress();
	}

	/**
	 * 子类判断是否需要清空数据再添加数据
	 */
	protected boolean checkNeedClearData() {
		return true;
	}

	/**
	 * 刷新影片数据
	 */
	protected abstract void refreshFilmData();

	/**
	 * 正在加载布局的触摸监听器
	 */
	private View.OnTouchListener mPreventTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// 返回false，不消费触摸事件
			return false;
		}
	};

	/**
	 * 点击无影片提示时重新加载
	 */
	private View.OnClickListener mClickNoDataListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Same sequence as refreshData, but the city and cinema labels are not refreshed.
			showLoadingProgress();

			refreshFilmData();
		}
	};

	/**
	 * 影片正在加载时，显示滚动条
	 */
	protected void showLoadingProgress() {

		// The list and the empty tip are hidden so that only the progress layout shows while
		// loading.
		hlvMovie.setVisibility(View.GONE);
		// 隐藏无影片提示布局
		layNoFilmTip.setVisibility(View.GONE);

		llProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 影片加载完成时，隐藏滚动条
	 */
	protected void hideLoadingProgress() {

		// The empty tip is left as updateFilmData set it.
		hlvMovie.setVisibility(View.VISIBLE);
		llProgressBar.setVisibility(View.GONE);
	}

	/**
	 * 显示无影片ui
	 */
	private void showNoFilmTipLayout() {

		llProgressBar.setVisibility(View.GONE);
		layNoFilmTip.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏无影片ui
	 */
	private void hideNoFilmTipLayout() {

		layNoFilmTip.setVisibility(View.GONE);
	}

	/**
	 * 隐藏选择城市影院布局
	 */
	protected void hideCityCinema() {

		layCity.setVisibility(View.GONE);
		layCinema.setVisibility(View.GONE);
	}

	/**
	 * 显示选择城市影院布局
	 */
	protected void showCityCinema() {

		layCity.setVisibility(View.VISIBLE);
		layCinema.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取SharedPreferences存储的影片海报的高度
	 */
	private int getSavedFilmPosterHeight() {
		return sPreferences.getInt(PREF_KEY_POSTER_HEIGHT, 0);
	}

	/**
	 * 将影片海报的高度存储到SharedPreferences
	 */
	private void saveFilmPosterHeight(int height) {
		// Non-positive heights are ignored. commit writes synchronously on the calling thread.
		if (height > 0) {
			SharedPreferences.Editor editor = sPreferences.edit();
			editor.putInt(PREF_KEY_POSTER_HEIGHT, height);
			editor.commit();
		}
	}

	/**
	 * 接受子类点击影片的操作
	 */
	protected abstract void performClickMovie(Movie movie);

	@Override
	public void onClickMovie(Movie movie) {
		// Adapter clicks are passed straight to the subclass's handler.
		performClickMovie(movie);
	}

	/**
	 * 显示发布时间
	 */
	protected abstract boolean canShowPublishDate();
}
