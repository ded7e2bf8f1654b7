/*
 * Shows one movie's details and the cinemas in the selected city that have showings of it, grouped
 * under a horizontal gallery of group names. onResume reads the movie from the launching intent,
 * redraws its header, requests its detail and its special offers, and refetches the cinema list
 * when a global flag is set or either adapter is empty. A cinema result is split into an all-city
 * group, an optional nearby group when GPS has a fix, and then district groups, all kept in
 * cinemaData. The gallery labels are built from cinemaData by index, so selecting gallery item n
 * puts the cinemas of cinemaData group n into the list.
 */
package com.brivezo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.adapter.AdapterCinemaByMovie;
import com.brivezo.amap.AMapLocationManager;
import com.brivezo.amap.AMapLocationUtil;
import com.brivezo.amap.GeoPoint;
import com.brivezo.android.R;
import com.brivezo.app.MovieApp;
import com.brivezo.core.AreaManager;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.cinema.CinemaResult;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MoviePoint;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.data.CinemaGroup;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.helper.PlatformHelper;
import com.brivezo.net.Request;
import com.brivezo.net.async.RequestTask;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.UIController;
import com.brivezo.ui.purchase.movieDetail.ActivityMovieDetail;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.ScoreView;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.widget.gallery.AbsAdapterView;
import com.brivezo.widget.gallery.LeftGravityGallery;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.widget.improve.PullRefreshListView;
import com.brivezo.widget.popupwindows.MoviePointPopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 需要一个影片对象
 * 
 */
public class ActivityCinemasByMovie extends ActivityBaseCommonTitle implements
		AdapterCinemaByMovie.IOnClickCinemaListener, IOnRefreshListener, View.OnClickListener {

	/**
	 * Upper distance bound passed to ModelHelper.generateNearbyCinema when building the nearby
	 * group; cinema distances are set in metres before that call.
	 */
	private static final int MAX_DISTANCE_NEARBY = 3000;
	
	/**
	 * Replaced from the intent on every onResume and merged with detail results; every request and
	 * the header read it.
	 */
	private Movie mMovie;
	private AdapterCinemaByMovie mAdapterCinema;
	/**
	 * Supplies the gallery labels, which must stay index-aligned with cinemaData.
	 */
	private AdapterCinemaScrollBar mAdapterScrollBar;

	private PullRefreshListView lvCinema;
	private ImageView ivMoviePoint;
	private Button btnMoviePoint;
	private ImageView ivMoviePoster;
	private ImageView ivMovieScreenType;
	private TextView tvMovieName;
	private ScoreView scoreMovie;
	private TextView tvMovieType;
	private TextView tvMovieArea;
	private TextView tvMovieDirector;
	private TextView tvMovieActor;
	private TextView tvMovieLength;
	private LeftGravityGallery mCinemaGallery;
	/**
	 * Main-thread handler used to delay the network requests and the poster clearing.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Group 0 is all-city, group 1 is nearby only when a nearby group was built, district groups
	 * follow; rebuilt only by non-empty results.
	 */
	private List<CinemaGroup> cinemaData;

	/**
	 * Latest offer list for the movie; the offer button opens a popup only when it is non-empty.
	 */
	private List<MoviePoint> points;

	/**
	 * Created on the first offer-button click and reused; dismissed on resume and pause.
	 */
	private MoviePointPopup mMoviePointPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_simple_pull_list);

		// The null checks let the adapters survive a repeated onCreate on the same instance; the
		// list adapter reports cinema taps back to onClickCinema.
		if(mAdapterCinema == null) {
			mAdapterCinema = new AdapterCinemaByMovie(mContext);
			mAdapterCinema.setIOnClickCinemaListener(this);
		}
		if(mAdapterScrollBar == null) {
			mAdapterScrollBar = new AdapterCinemaScrollBar(mContext);
		}
		initViews();

		// The title-bar action opens the same movie detail screen as tapping the poster.
		displayActionButton(R.drawable.btn_title_bar_movie_detail, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goMovieDetailShowing();
			}
		});
	}
	
	/**
	 * The header must be added before setAdapter so it scrolls with the cinema rows.
	 */
	private void initViews() {
		lvCinema = (PullRefreshListView) findViewById(R.id.lv);
		lvCinema.addHeaderView(initHeaderView());
		lvCinema.setAdapter(mAdapterCinema);
		lvCinema.setIOnRefreshListener(this);
		lvCinema.setNoDataTip(R.string.tip_no_cinema_plans);
	}

	/**
	 * The header holds the movie details, the offer controls and the group gallery; the offer
	 * controls stay hidden until sendQueryMoviePoint finds offers.
	 */
	private View initHeaderView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.header_cinemas_by_movie, null);
		ivMoviePoster = (ImageView) view.findViewById(R.id.iv_privilege);
		ivMoviePoster.setOnClickListener(this);
		ivMovieScreenType = (ImageView) view.findViewById(R.id.iv_screen_type);
		tvMovieName = (TextView) view.findViewById(R.id.tv_movie_name);
		ViewUtil.setBoldText(tvMovieName);
		scoreMovie = (ScoreView) view.findViewById(R.id.view_film_score);
		scoreMovie.setScoreDrawables(R.drawable.ic_star_full, R.drawable.ic_star_half, R.drawable.ic_star_no);
		tvMovieType = (TextView) view.findViewById(R.id.tv_film_type);
		tvMovieArea = (TextView) view.findViewById(R.id.tv_film_area);
		tvMovieDirector = (TextView) view.findViewById(R.id.tv_film_director);
		tvMovieActor = (TextView) view.findViewById(R.id.tv_film_actor);
		tvMovieLength = (TextView) view.findViewById(R.id.tv_film_duration);
		ivMoviePoint = (ImageView) view.findViewById(R.id.iv_film_point);
		ivMoviePoint.setVisibility(View.INVISIBLE);
		btnMoviePoint = (Button) view.findViewById(R.id.btn_film_point);
		btnMoviePoint.setVisibility(View.GONE);
		btnMoviePoint.setOnClickListener(this);
		
		// Selection callbacks are limited to deliberate selections, not unselected-item taps or
		// mid-fling positions, so the list is not reloaded on every item a fling passes.
		mCinemaGallery = (LeftGravityGallery)view.findViewById(R.id.scroll_bar);
		mCinemaGallery.setCallbackOnUnselectedItemClick(false);
		mCinemaGallery.setCallbackDuringFling(false);
		mCinemaGallery.setOnItemSelectedListener(mItemSelectedListener);
		mCinemaGallery.setAdapter(mAdapterScrollBar);
		return view;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mMoviePointPopup != null) {
			mMoviePointPopup.dismiss();
		}
		
		// Reading the extra here rather than in onCreate means a new intent with a different movie
		// is picked up on resume.
		mMovie = getIntent().getParcelableExtra("extra_movie");
	    if(mMovie != null) {
	        String filmName = mMovie.getMovieName();
	        // A missing name or the literal text "null" means the passed movie is incomplete, so
	        // its detail is fetched to fill in the title.
	        if(TextUtils.isEmpty(filmName) || "null".equalsIgnoreCase(filmName)) {
	        	sendQueryMovieDetail();
	        } else {
	        	setTitleText(mMovie.getMovieName());
	        }
	    }
		// The 100 ms delay lets the screen finish resuming before the list shows its progress and
		// the request starts.
		if (MovieApp.sRefreshCinemaList || mAdapterCinema.isEmpty() || mAdapterScrollBar.isEmpty()) {
			// 重新拉取影院列表
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshData();
				}
			}, 100);
			// Resetting the shared flag here means only the first screen that resumes after it was
			// set reloads.
			MovieApp.sRefreshCinemaList = false;
		}
		// Clears and redraws the header from the current movie, then requests its detail; a
		// delayed request for the movie's offers follows.
		refreshMovieInfo();
		// 拉取影片特供
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				sendQueryMoviePoint();
			}
		}, 100);
	}

	/**
	 * Cinemas come in one response, so there is no next page to load.
	 */
	@Override
	public void loadMore() {
		// NO need to implementing.
	}

	/**
	 * Pull-to-refresh refetches without clearing the list first, unlike refreshData.
	 */
	@Override
	public void onRefresh() {
		sendQueryCinemasByMovie();
	}

	/**
	 * Opens the showing plans for this movie at the tapped cinema.
	 */
	@Override
	public void onClickCinema(Cinema data) {
		ActivityCtrl.gotoMoviePlans(mContext, this.mMovie, data);
	}

	/**
	 * Blanks every header field so no values from a previous movie stay visible while the new one
	 * loads; the poster is left alone.
	 */
	private void clearMovieInfo() {
		this.scoreMovie.setScore(0);
		this.ivMovieScreenType.setVisibility(View.GONE);
		this.tvMovieType.setText("");
		this.tvMovieActor.setText("");
		this.tvMovieArea.setText("");
		this.tvMovieName.setText("");
		this.tvMovieDirector.setText("");
		this.tvMovieLength.setText("");
	}

	private void clearAdapterData() {
		mAdapterCinema.clearData();
		mAdapterCinema.clearData();
	}

	/**
	 * Header fields are drawn from the passed movie at once and redrawn when the detail response
	 * merges in.
	 */
	private void refreshMovieInfo() {
		clearMovieInfo();

		// 刷新影片信息
		updateMovieInfo();
		// 查询影片详情
		sendQueryMovieDetail();
	}

	/**
	 * Empties the list and shows the loading progress before the delayed request, unlike
	 * onRefresh.
	 */
	private void refreshData() {
		clearAdapterData();

		lvCinema.showLoadingProgress();
		mHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				sendQueryCinemasByMovie();
			}
		}, 100);
	}

	/**
	 * Position indexes cinemaData directly, which holds because the gallery labels are built from
	 * cinemaData in the same order.
	 */
	private AbsAdapterView.SimpleOnItemSelectedListener	mItemSelectedListener = new AbsAdapterView.SimpleOnItemSelectedListener() {
		@Override
		public void onItemSelected(AbsAdapterView<?> parent, View view, int position, long id) {
			mAdapterCinema.setData(cinemaData.get(position).getCinemas());
		}
	};
	/**
	 * The poster opens movie details; the offer button opens the offer popup at the bottom of the
	 * root layout.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_privilege:
			goMovieDetailShowing();
			break;
		case R.id.btn_film_point:
			if (!CollectionUtil.isEmpty(points)) {
				// The popup keeps the movie and offer list it was built with; later offer results
				// do not reach an existing popup.
				if (mMoviePointPopup == null) {
					mMoviePointPopup = new MoviePointPopup(mContext, layRoot, this.mMovie, points);
				}
				if (!mMoviePointPopup.isShowing()) {
					mMoviePointPopup.showAtLocation(layRoot, Gravity.BOTTOM, 0, 0);
				}
			}
			break;
		}
	}

	/**
	 * Extras select how the detail screen shows the movie and hide its buy-ticket option.
	 */
	private void goMovieDetailShowing() {
		Intent intent = new Intent(mContext, ActivityMovieDetail.class);
		intent.putExtra("extra_movie", this.mMovie);
		intent.putExtra("extra_movie_shown_type", 0);
		intent.putExtra("extra_hide_buy_ticket", 1);
    	UIController.startActivity(mContext, intent);
	}

	/**
	 * The poster bitmap is released 400 ms after pausing; the popup is dismissed at once so it is
	 * not left attached.
	 */
	@Override
	public void onPause() {
		super.onPause();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ivMoviePoster.setImageBitmap(null);
			}
		}, 400);
		if(mMoviePointPopup != null)
			mMoviePointPopup.dismiss();
	}

	/**
	 * Only onSuccess is overridden; on a successful response, both the icon and button show if the
	 * offer list is non-empty, otherwise both are hidden.
	 */
	private void sendQueryMoviePoint() {
		Request.MovieQuery.points(mContext, this.mMovie.getMovieId(),
				new SimpleOnRespondListener<List<MoviePoint>>(){
			@Override
			public void onSuccess(List<MoviePoint> data) {
				points = data;
				if (!CollectionUtil.isEmpty(points)) {
					btnMoviePoint.setVisibility(View.VISIBLE);
					ivMoviePoint.setVisibility(View.VISIBLE);
					ivMoviePoint.setImageResource(R.drawable.ic_film_point_new);
				} else {
					btnMoviePoint.setVisibility(View.GONE);
					ivMoviePoint.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * 查询影片详情<br>
	 * 查询影片获取评分<br>
	 * 查询imageurl
	 */
	private void sendQueryMovieDetail() {
		// The task is registered through addAsyncTask with the activity.
		RequestTask<?, ?> task = Request.MovieQuery.detail(mContext, this.mMovie.getMovieId(),
				new SimpleOnRespondListener<Movie>(){
					@Override
					public void onSuccess(Movie data) {
						// The response is merged into the existing movie object rather than
						// replacing it, so the same instance passed on to other screens gains the
						// new fields.
						ActivityCinemasByMovie.this.mMovie.combineData(data);
						updateMovieInfo();
						setTitleText(data.getMovieName());
					}
		});
		addAsyncTask(task);
	}

	/**
	 * 查询场次获取影院列表
	 */
	private void sendQueryCinemasByMovie() {
		// Requests cinemas with showings of this movie in the currently selected city.
		RequestTask<?, ?> task = Request.CinemaQuery.inCityByMovie(mContext, AreaManager.getSelectedCityId(), this.mMovie.getMovieId(),
				new SimpleOnRespondListener<CinemaResult>(){
					@Override
					public void onSuccess(CinemaResult result) {
						List<Cinema> data = result.getCinemas();
						processCinemaResult(data);
						// The no-data tip is tied to the raw list, shown when the response has no
						// cinemas.
						if(CollectionUtil.isEmpty(data)) {
							lvCinema.showHeaderNoDataTip();
						} else {
							lvCinema.hideHeaderNoDataTip();
						}
						lvCinema.onRefreshComplete();
					}

					@Override
					public void onError(int status, String error) {
						// On error the list and gallery are emptied as for an empty result, and
						// the refresh indicator is always stopped.
						processCinemaResult(null);
						lvCinema.showHeaderNoDataTip();
						lvCinema.onRefreshComplete();
					}
		});
		addAsyncTask(task);
	}

	/**
	 * Movie length is only written when present, so the blank left by clearMovieInfo stays
	 * otherwise.
	 */
	private void updateMovieInfo() {
		if (mMovie.isHas3D()) {
			ivMovieScreenType.setVisibility(View.VISIBLE);
		} else {
			ivMovieScreenType.setVisibility(View.GONE);
		}
		tvMovieType.setText(mMovie.getMovieType());
		tvMovieActor.setText(mMovie.getActor());
		tvMovieArea.setText(mMovie.getPlace());
		tvMovieName.setText(mMovie.getMovieName());
		tvMovieDirector.setText(mMovie.getDirector());
		if (!TextUtils.isEmpty(mMovie.getMovieLength())) {
			tvMovieLength.setText(getString(R.string.movie_length, mMovie.getMovieLength()));
		}
		scoreMovie.setScore(mMovie.getScore());
		ImageLoader.getInstance().displayImage(mMovie.getPathVerticalS(), ivMoviePoster);
	}

	/**
	 * Builds cinemaData in fixed order and then rebuilds the gallery, which is why the all-city
	 * group is always at index 0.
	 */
	private void processCinemaResult(List<Cinema> cinemas) {
		int count = CollectionUtil.size(cinemas);
		// An empty or null result empties the gallery's scroll-bar adapter and clears
		// the list. cinemaData is left as it was.
		if (count == 0) {
			mAdapterScrollBar.setData(new ArrayList<String>());
			mAdapterCinema.setData(null);
			return;
		}
		// Distances are written onto the cinema objects themselves, so every group shares them.
		if (AMapLocationManager.isGPSLocated()) {
			// 这里增加计算距离的处理(针对定位成功)
			GeoPoint mPt = AMapLocationManager.getLocationPoint(mContext);
			for (int i=0; i<count; i++) {
				Cinema c = cinemas.get(i);
				c.setDistanceMetres(AMapLocationUtil.getDistanceMeter(mPt, c.getCinemaGeoPointGcj()));
			}
		}
        cinemaData = new ArrayList<>();
        // 添加【全城】影院分组
		List<Cinema> allCinemas = new ArrayList<>(cinemas);
		// The all-city group sorts a copy, leaving the caller's order for the nearby and district
		// grouping.
		ModelHelper.sortCinemaByBuyable(allCinemas);
        CinemaGroup allCity = new CinemaGroup();
        allCity.setGroupName(getString(R.string.cinema_group_all_city));
        allCity.setCinemas(allCinemas);
        cinemaData.add(allCity);

        // 添加【就近】影院分组
		boolean existNearbyGroup = false;
        List<Cinema> nearCinemas = new ArrayList<>();
		if (AMapLocationManager.isGPSLocated()) {
			// 1.剔除掉距离过高的影院
			List<Cinema> temp = new ArrayList<>(cinemas);
			// Gets its own copy of the list as well, so its processing cannot reorder the input
			// used below.
			nearCinemas = ModelHelper.generateNearbyCinema(mContext, temp, -1, MAX_DISTANCE_NEARBY);
			// 2. 增加就近影院分组
			if(CollectionUtil.size(nearCinemas)>0) {
				CinemaGroup near = new CinemaGroup();
				near.setGroupName(getString(R.string.choose_cinema_nearby));
				near.setCinemas(nearCinemas);
				cinemaData.add(near);
				existNearbyGroup = true;
			}
		}

		// 确保【全城】加【就近】分组添加完成后，再添加【行政区】的分组
		// 添加【行政区】影院分组
		List<CinemaGroup> groupedCinemas = groupCinema(cinemas);
		// 对行政区的影院分组进行排序(除了全城，就近外的)
		Collections.sort(groupedCinemas, new Comparator<CinemaGroup>() {
			// Orders district groups by cinema count, largest first; Collections.sort is stable,
			// so equal-sized groups keep the seat-then-coupon order groupCinema produced.
			@Override
			public int compare(CinemaGroup lGroup, CinemaGroup rGroup) {
				int lCount = CollectionUtil.size(lGroup.getCinemas());
				int rCount = CollectionUtil.size(rGroup.getCinemas());
				return rCount - lCount;
			}
		});
		if (!CollectionUtil.isEmpty(groupedCinemas)) {
			CollectionUtil.addAll(cinemaData, groupedCinemas);
		}

		// 初始化排序条
		initScrollBar(existNearbyGroup);
	}
	
	/**
	 * 按行政区分组
	 * 
	 * @param cinemaList
	 */
	private List<CinemaGroup> groupCinema(List<Cinema> cinemaList) {
		// Cinemas without a district name are left out of every district group, though they stay
		// in all-city and nearby.
		if (CollectionUtil.isEmpty(cinemaList)) return null;
		List<CinemaGroup> data = new ArrayList<>();
		int count = CollectionUtil.size(cinemaList);
		for (int i=0; i<count; i++) {
			Cinema cinema = cinemaList.get(i);
			if (TextUtils.isEmpty(cinema.getDistrictName())) {
				continue;
			}
			// Group names are unique in data because a group is only created when none matched, so
			// at most one group takes each cinema.
			boolean needConstruct = true;
			int len = CollectionUtil.size(data);
			for (int j=0; j<len; j++) {
				CinemaGroup cinemaGroup = data.get(j);
				if (cinema.getDistrictName().equals(cinemaGroup.getGroupName())) {
					addCinema2Group(cinemaGroup, cinema);
					needConstruct = false;
				}
			}
			if (needConstruct) {
				CinemaGroup cinemaGroup = new CinemaGroup();
				// The group id is the index of its first cinema; with districts A, B, A at indexes
				// 0, 1, 2, A gets id 0 with two cinemas and B gets id 1.
				cinemaGroup.setGroupId(i+"");
				addCinema2Group(cinemaGroup, cinema);
				data.add(cinemaGroup);
			}
		}

		// 对分组内影院排序
		for (CinemaGroup cinemaGroup : data) {
			cinemaGroup.sortCinema();
		}

		// Groups with more seat-buyable cinemas come first, ties broken by coupon count; e.g. A
		// seat 3 coupon 0 and B seat 3 coupon 1 give B before A.
		Collections.sort(data, new Comparator<CinemaGroup>() {
			@Override
			public int compare(CinemaGroup lGroup, CinemaGroup rGroup) {
				int lSeatCount = lGroup.getOrderSeat();
				int rSeatCount = rGroup.getOrderSeat();
				int diff = rSeatCount - lSeatCount;
				if (diff == 0) {
					int lCouponCount = lGroup.getOrderCoupon();
					int rCouponCount = rGroup.getOrderCoupon();
					diff = rCouponCount - lCouponCount;
				}
				return diff;
			}
		});
		return data;
	}

	/**
	 * 添加影院
	 * 
	 * @param cinemaGroup
	 * @param cinema
	 */
	private void addCinema2Group(CinemaGroup cinemaGroup, Cinema cinema) {
		// A platform whose buyable level is 2 adds seat weight, 1 adds coupon weight, any other
		// value adds neither; the group name is reset to the district on every add.
		int platform = cinema.getPlatform();
		int buyable = PlatformHelper.getPlatformBuyable(platform);
		if (buyable == 2) {
			cinemaGroup.addOrderSeatWeight();
		} else if (buyable == 1) {
			cinemaGroup.addOrderCouponWeight();
		}
		cinemaGroup.setGroupName(cinema.getDistrictName());
		cinemaGroup.addCinema(cinema);
	}

	/**
	 * Position 1 uses a separate nearby layout with no label text only while a nearby group
	 * exists; every other position shows its group name.
	 */
	private class AdapterCinemaScrollBar extends AdapterBase<String> {
		/**
		 * Defaults to true, so position 1 renders as nearby until initScrollBar sets the real
		 * value.
		 */
		private boolean mExistNearbyGroup = true;
		
		public AdapterCinemaScrollBar(Context ctx) {
			super(ctx);
		}
		
		public void setExistNearbyGroup(boolean existNearbyGroup) {
			this.mExistNearbyGroup = existNearbyGroup;
			this.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (position == 1 && mExistNearbyGroup) {
				view = LayoutInflater.from(mContext).inflate(R.layout.adapter_district_nearby, null);
			} else {
				view = LayoutInflater.from(mContext).inflate(R.layout.adapter_district, null);
				TextView tv = (TextView)view.findViewById(R.id.tv_area);
				tv.setText((CharSequence) getItem(position));
			}
			return view;
		}
	}

	/**
	 * The nearby flag is set before the labels so the first redraw already uses the right layout
	 * at position 1.
	 */
	private void initScrollBar(boolean existNearbyGroup) {
		List<String> areas = new ArrayList<>();
		int size = CollectionUtil.size(cinemaData);
		for (int i = 0; i < size; i++) {
			areas.add(cinemaData.get(i).getGroupName());
		}
		mAdapterScrollBar.setExistNearbyGroup(existNearbyGroup);
		mAdapterScrollBar.setData(areas);
		initializeCinemaData();
	}
	
	/**
	 * 初始化影院数据
	 */
	private void initializeCinemaData() {
		// Keeps the user's current group selection across a reload only while that index is still
		// inside the new cinemaData.
		final int selection = mCinemaGallery.getSelectedItemPosition();
		int size = CollectionUtil.size(cinemaData);
		// 仅当选中的是【全城】之外的有效分组时，才刷新列表并恢复选中项
		if (selection > 0 && selection < size) {
			mAdapterCinema.setData(cinemaData.get(selection).getCinemas());
			mCinemaGallery.setSelection(selection);
		}
	}
}
