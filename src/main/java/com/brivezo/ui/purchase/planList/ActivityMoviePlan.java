/*
 * Shows one cinema's screenings: a header with cinema details and a movie gallery, a strip of
 * days, and a filtered list of plans for the chosen movie and day. onCreate reads the cinema, the
 * movie and a wanted day from the intent, which extra1 to extra3 can override. It then builds the
 * adapters and headers and starts the movie, cinema detail, favorite and feature requests
 * together. Choosing a movie in the gallery leads to reloadPlans, which either rebuilds the day
 * strip from plansByMovieAndDate or fetches plans, files them by day and lets refreshDateList pick
 * a day for showPlansForDate. pendingPlanDate carries a wanted day across these reloads, a
 * floating copy of the day strip appears while the header is scrolled out, and the favorite button
 * keeps the server, a preference keyed by cinema id, and the collected and favorStatus flags in
 * step.
 */
package com.brivezo.ui.purchase.planList;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.android.R;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.core.AreaManager;
import com.brivezo.core.StatisticComponent;
import com.brivezo.core.UserManager;
import com.brivezo.core.eventbus.Events;
import com.brivezo.core.point.BuryPoint;
import com.brivezo.core.preference.Preferences;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.activity.ActivityPromotions;
import com.brivezo.model.app.Promotion;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.cinema.CinemaFeature;
import com.brivezo.model.cinema.CinemaShare;
import com.brivezo.model.extras.ChooseSeatExtra;
import com.brivezo.model.extras.ExtraDataHelper;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.net.Callback;
import com.brivezo.net.query.CinemaQuery;
import com.brivezo.net.query.CollectionQuery;
import com.brivezo.net.query.MovieQuery;
import com.brivezo.net.query.PlanQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRListView;
import com.brivezo.ptr.rv.HorizontalRecyclerView;
import com.brivezo.social.ShareDialogUtil;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.common.CommonActivity;
import com.brivezo.ui.purchase.CinemaMarkLayout;
import com.brivezo.ui.purchase.PlanDateRecyclerAdapter;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.DoubleKeyMap;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.util.comparators.StringTimeComparator;
import com.brivezo.utils.ObjectSaveUtil;
import com.brivezo.widget.TitleLayout;
import com.brivezo.widget.ecogallery.EcoGallery;
import com.brivezo.widget.ecogallery.EcoGalleryAdapterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityMoviePlan extends CommonActivity implements IOnRefreshListener,
		PlanDateRecyclerAdapter.IOnClickPlanDateListener ,
		MoviePlanAdapter.IAdapterPlanListener ,
		EcoGalleryAdapterView.OnItemSelectedListener {

	/**
	 * Intent key for where the screen was opened from; it picks the statistics event on purchase
	 * and is passed on to seat choice.
	 */
	public static final String EXTRA_SOURCE_ACTIVITY = "extra_source_activity";

	/**
	 * Result key under which performBackPressed returns favorStatus along with the cinema.
	 */
	public static final String EXTRA_FAVOR_STATUS = "extra_favor_status";

	private String sourceActivity;

	private Cinema cinema;

	private Movie movie;

	/**
	 * Day in yyyy-MM-dd form to select on the next refreshDateList. It comes from the intent,
	 * extra3, onRefresh or a refresh event, and is cleared after one use even when no such day
	 * exists.
	 */
	private String pendingPlanDate;

	/**
	 * Favorite flag for this cinema; toggleFavorite also treats the stored preference under the
	 * cinema id as favorited.
	 */
	private boolean collected;

	/**
	 * Set together with collected on every favorite change; it is sent back as the result and
	 * passed to the cinema intro screen.
	 */
	private Boolean favorStatus = false;

	private View movieHeaderView;
	private HeaderHolder headerHolder;

	private HorizontalRecyclerView dateRecycler;
	private PlanHeaderHolder planHeaderHolder;

	private PRListView lv;

	private MoviePlanAdapter planAdapter;

	private BuyableMovieAdapter movieAdapter;

	private PlanDateRecyclerAdapter dateAdapter;

	/**
	 * Plans for each movie, split by plan day. loadMovies swaps in an empty map and the refresh
	 * event clears it, so either one forces a fetch on the next reloadPlans.
	 */
	private DoubleKeyMap<Movie, String, List<MoviePlan>> plansByMovieAndDate = new DoubleKeyMap<>();

	/**
	 * Promotion cache per movie and day; loadPromotions stores only the first non-empty list for a
	 * key.
	 */
	private DoubleKeyMap<Movie, String, List<Promotion>> promotionsByMovieAndDate = new DoubleKeyMap<>();
	/**
	 * Sorted full plan list keyed by movie id, handed back to dateAdapter when reloadPlans serves
	 * a movie from cache.
	 */
	private HashMap<String, List<MoviePlan>> plansByMovieId =new HashMap<String, List<MoviePlan>>();

	/**
	 * Orders plans by ascending start time, so each day's list is chronological.
	 */
	private Comparator<MoviePlan> planTimeComparator = new Comparator<MoviePlan>() {

		@Override
		public int compare(MoviePlan lhs, MoviePlan rhs) {
			return Double.compare(lhs.getPlanTimeLong(), rhs.getPlanTimeLong());
		}
	};

	private CinemaShare cinemaShare;

	private TitleLayout layTitleBar;

	private TextView cinemaTipView;

	/**
	 * Favorited cinemas written to the file named after the cinema id; the list grows with each
	 * successful add while this screen lives.
	 */
	private List<Parcelable> cinemas = new ArrayList<Parcelable>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_plan);

		// Extras come first because the adapters and every request use cinema.
		readPlanExtras();
		
		// The adapters must exist before initView, which attaches them to the list, the gallery
		// and both date strips.
		if (planAdapter == null) {
			planAdapter = new MoviePlanAdapter(mContext, cinema);
			planAdapter.setIAdapterPlanTicketListener(this);
			planAdapter.setIAdapterPlanInfoListener(planInfoListener);
		}
		if (movieAdapter == null) {
			movieAdapter = new BuyableMovieAdapter(mContext);
		}
		if (dateAdapter == null) {
			dateAdapter = new PlanDateRecyclerAdapter(mContext);
			dateAdapter.setIOnClickPlanDateListener(this);
		}

		initView();

		// Shows whatever name and address the intent gave before the detail request replaces
		// cinema.
		bindCinemaInfo();
		loadAllData();

		// Registered for RefreshPlanEvent until onDestroy.
		EventBusManager.register(this);
		
		BuryPoint.sendPoint(this, "cinema-details", null, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusManager.unregister(this);
	}

	private void loadAllData() {
		// Four requests start together; only loadMovies leads on to plans, while the rest fill the
		// header, the favorite icon and the tags.
		lv.showLoadingProgress();
		loadMovies();
		loadCinemaDetail();
		loadFavoriteStatus();
		loadFeatures();
	}

	private void initView() {
		// Blank footer row, full width and dp120 high.
		if (footerView == null) {
			footerView = new View(mContext);
			footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dimen2px(com.brivezo.core.R.dimen.dp120)));
		}

		cinemaTipView=(TextView) findViewById(R.id.tv_cinema_tip);
		findViewById(R.id.iv_share).setOnClickListener(clickListener);

		floatDateDivider = findViewById(R.id.float_date_divider);
		floatDateRecycler = (HorizontalRecyclerView) findViewById(R.id.hrv_float_date);
		// The floating strip shares dateAdapter with the in-list strip, so both show the same days
		// and selection.
		floatDateRecycler.setAdapter(dateAdapter);

		lv = (PRListView) findById(com.brivezo.ptr.R.id.lv);
		// The movie header is added before the date header; isHeaderHidden relies on this order
		// when it tests the first visible position.
		lv.addHeaderView(createMovieHeader());
		lv.addHeaderView(createDateHeader());
		lv.addFooterView(footerView);
		// This label is shown when no plans are loaded; the content line is blank.
		lv.getSetting().setNoDataLabel("\u5f71\u9662\u5f00\u5c0f\u5dee\u4e86\uff0c\u7a0d\u540e\u518d\u8bd5");
		lv.getSetting().setNoDataContent("");
		lv.setIOnRefreshListener(this);
		// The empty tip stays hidden until a load calls handleNoDataTip.
		lv.hideNoDataTip();
		lv.setAdapter(planAdapter);

		lv.setOnScrollListener(scrollListener);
		initTitleBar();
	}

	private void initTitleBar() {
		layTitleBar = (TitleLayout) findViewById(R.id.lay_title_bar);

		RelativeLayout.LayoutParams lp = layTitleBar.getExtraRightParams();
		lp.width = dimen2px(R.dimen.title_button_width);
		lp.height = dimen2px(R.dimen.title_bar_height);

		// The right-side stub is sized to one title button.
		layTitleBar.inflateExtraRight(lp, R.layout.layout_viewstub_plans_triangle);

		layTitleBar.displayActionImage(R.drawable.cinema_action_collect, R.drawable.shape_transparent)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						toggleFavorite();
					}
				});

		layTitleBar.setActionPadding(0, dimen2px(com.brivezo.core.R.dimen.dp12), 0, dimen2px(com.brivezo.core.R.dimen.dp12));
		layTitleBar.setBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				performBackPressed();
			}
		});
		layTitleBar.setTitleMarqueeEnable(false);
		// headerScrolledOut starts false, so the float strip is hidden to match.
		onHeaderVisible();
	}

	private View createMovieHeader() {
		movieHeaderView = ViewUtil.inflate(mContext, R.layout.header_movie_plan);
		headerHolder = new HeaderHolder(movieHeaderView);

		// Fling and callbacks during fling are turned off, and clicking an unselected item fires
		// no callback; selection is handled in onItemSelected.
		headerHolder.hrvMovie.setFlingEnable(false);
		headerHolder.hrvMovie.setCallbackDuringFling(false);
		headerHolder.hrvMovie.setCallbackOnUnselectedItemClick(false);
		headerHolder.hrvMovie.setAdapter(movieAdapter);
		headerHolder.hrvMovie.setOnItemSelectedListener(this);

		return movieHeaderView;
	}

	@Override
	public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id) {
		// The promotion row and the more button are hidden for the new movie;
		// showPromotionsForDate or loadPromotions shows them again if the selected day has offers.
		movie = movieAdapter.getItem(position);

		planHeaderHolder.layActivity.setVisibility(View.GONE);
		planHeaderHolder.tvMore.setVisibility(View.GONE);

		bindMovieInfo();
		reloadPlans();
	}

	@Override
	public void onNothingSelected(EcoGalleryAdapterView<?> parent) {}

	private View createDateHeader() {
		View headerView = ViewUtil.inflate(mContext, R.layout.header_movie_plan_date);
		planHeaderHolder = new PlanHeaderHolder(headerView);

		dateRecycler = (HorizontalRecyclerView) headerView.findViewById(R.id.hrv_date);
		dateRecycler.setAdapter(dateAdapter);

		return headerView;
	}

	private void loadMovies() {
		// A fresh map means every movie's plans are fetched again after the list reloads.
		plansByMovieAndDate = new DoubleKeyMap<>();
		MovieQuery.inCinema(mContext, cinema.getCinemaId(), null, new Callback<List<Movie>>() {

			@Override
			public void onSuccess(List<Movie> ret, HttpResponse response) {
				// No movies, or a failed request, empties both adapters and lets the helper show
				// the no-data tip.
				if (CollectionUtil.isEmpty(ret)) {
					movieAdapter.setData(null);
					planAdapter.setData(null);
					ListViewHelper.handleNoDataTip(lv, planAdapter);
				} else {
					movieAdapter.setData(ret);

					// If the intent's movie is not listed by this cinema, the first movie is used
					// instead. Both this test and indexOf below rely on Movie.equals.
					if (movie != null) {
						if (!ret.contains(movie)) {
							// The dialog is built before movie is reassigned, so its text names
							// the requested movie.
							showNoMovieDialog();
							movie = ret.get(0);
						}
					} else {
						movie = ret.get(0);

					}
					// Example: list [A, B] with intent movie C gives the dialog, movie A and
					// selection 0.
					headerHolder.hrvMovie.setSelection(ret.indexOf(movie));
				}
			}

			@Override
			public void onFailure(int status, String msg, HttpResponse response) {
				movieAdapter.setData(null);
				planAdapter.setData(null);
				ListViewHelper.handleNoDataTip(lv, planAdapter);
			}
		});
	}

	private void loadFeatures() {
		// Only success is handled; a failed request leaves the marks as they were.
		CinemaQuery.features(mContext, cinema.getCinemaId(), new Callback<List<CinemaFeature>>() {
			@Override
			public void onSuccess(List<CinemaFeature> ret, HttpResponse response) {

				// Joins non-empty tags with commas. Tags A, empty, B go: A plus a comma at index
				// 0, index 1 skipped, B added at the last index and the loop stops, giving A,B. An
				// empty or null list gives an empty string.
				StringBuilder builder = new StringBuilder();
				int size = CollectionUtil.size(ret);
				for (int i = 0; i < size; i++) {
					String tag = ret.get(i).getTag();
					if (!TextUtils.isEmpty(tag)) {
						builder.append(tag);
						if (i != size - 1) {
							builder.append(",");
						} else {
							break;
						}
					}
				}
				headerHolder.layMarks.setFlags(builder.toString());
			}
		});
	}

	/**
	 * The movie is captured as a final parameter, so results are filed under the requested movie
	 * even if the gallery has moved on; refreshDateList then shows the current movie.
	 */
	private void loadPlans(final Movie movie) {
		PlanQuery.plans(mContext, movie.getMovieId(), cinema.getCinemaId(), null, null,
				new Callback<List<MoviePlan>>() {
					@Override
					public void onSuccess(List<MoviePlan> ret, HttpResponse response) {
						handlePlans(ret);
					}

					@Override
					public void onFailure(int status, String msg, HttpResponse response) {
						// A failure still runs refreshDateList, which shows cached days or the
						// no-data tip.
						handlePlans(null);
					}

					private void handlePlans(List<MoviePlan> plans) {
						if (plans != null) {
							// Sorting first keeps every day bucket in time order and makes index 0
							// the earliest plan.
							CollectionUtil.sort(plans, planTimeComparator);

							int size = CollectionUtil.size(plans);
							if (size > 0) {
								// The full list is keyed by the first plan's own movie id, not by
								// the captured movie.
								plansByMovieId.put(plans.get(0).getMovie().getMovieId(), plans);
							}
							for (int i = 0; i < size; i++) {
								MoviePlan plan = plans.get(i);
								// Each plan lands in the bucket for its day. Example: two evening
								// plans on one day and one plan the next day make two keys, with
								// lists of two and one.
								String dateText = TimeUtil.formatTime(plan.getPlanTimeLong(),
										"yyyy-MM-dd");
								List<MoviePlan> plansForToday = plansByMovieAndDate.get(movie, dateText);
								if (plansForToday == null) {
									plansForToday = new ArrayList<>();
									plansByMovieAndDate.put(movie, dateText, plansForToday);
								}
								// On a refresh, plans are added into the existing buckets; this
								// check, which uses MoviePlan.equals, keeps plans already held
								// from being doubled.
								if (!plansForToday.contains(plan))
									plansForToday.add(plan);
							}
							// The date strip also receives the whole sorted list.
							dateAdapter.setMoviePlan(plans);
						}

						refreshDateList();
					}
				});
	}

	private void refreshDateList() {
		// No bucket for the current movie, after a failure or an empty answer, means an empty list
		// and the no-data tip.
		ConcurrentHashMap<String, List<MoviePlan>> value = plansByMovieAndDate.get(movie);
		if (value == null) {
			planAdapter.setData(null);
			ListViewHelper.handleNoDataTip(lv, planAdapter);
		} else {
			// Today comes from the stored timestamp preference, falling back to the device clock,
			// and is always in the strip even when there are no plans that day.
			final String todayDate = TimeUtil.formatTime(Preferences.get(this,
					"timestamp", System.currentTimeMillis()), "yyyy-MM-dd");
			List<String> sortedDates = new ArrayList<>();
			sortedDates.add(todayDate);
			Set<String> dateTexts = value.keySet();
			for (String date : dateTexts) {
				if (!sortedDates.contains(date)) {
					sortedDates.add(date);
				}
			}
			// Example: today T with plan days T+2 and T+1 sorts to T, T+1, T+2. Index 0, today, is
			// selected unless pendingPlanDate is one of those days.
			CollectionUtil.sort(sortedDates, new StringTimeComparator("yyyy-MM-dd"));

			dateAdapter.setData(sortedDates);
			// If the header is already scrolled away, the floating strip is shown again so it
			// scrolls to the new selection.
			if (isHeaderHidden()) {
				showFloatDate();
			}
			String selDate = sortedDates.get(0);
			int selIndex = 0;
			if (!TextUtils.isEmpty(pendingPlanDate)) {
				int pendingIndex = sortedDates.indexOf(pendingPlanDate);
				if (pendingIndex != -1) {
					selIndex = pendingIndex;
					selDate = pendingPlanDate;
				}
				// Cleared whether or not it matched, so a stale day is not retried later.
				pendingPlanDate = null;
			}

			dateAdapter.setSelectPlanDate(selIndex);
			// Only the in-list strip is scrolled here; showFloatDate scrolls the floating one.
			dateRecycler.scrollToPosition(selIndex);
			showPlansForDate(selDate);
		}
	}

	private void showFloatDate() {
		floatDateRecycler.setVisibility(View.VISIBLE);
		floatDateRecycler.scrollToPosition(dateAdapter.getDateSelection());
		floatDateDivider.setVisibility(View.VISIBLE);
	}

	private void hideFloatDate() {
		floatDateRecycler.setVisibility(View.GONE);
		floatDateDivider.setVisibility(View.GONE);
	}

	/**
	 * Promotions are updated for the given day, but the plan list only when that day is still the
	 * adapter's selection.
	 */
	private void showPlansForDate(String date) {
		showPromotionsForDate(date);

		if (dateAdapter.getSelectedDate().equals(date)) {
			List<MoviePlan> plans = plansByMovieAndDate.get(movie, date);

			planAdapter.setData(filterBuyablePlans(plans));
			ListViewHelper.handleNoDataTip(lv, planAdapter);
		}
	}

	private void showPromotionsForDate(String date) {
		List<MoviePlan> plans = plansByMovieAndDate.get(movie, date);
		List<Promotion> promotions = promotionsByMovieAndDate.get(movie, date);
		// Cached offers are shown at once. Otherwise a single fetch starts when any plan that day
		// carries a promotion flag; with neither, the row keeps its current visibility.
		if (promotions != null) {
			planHeaderHolder.layActivity.setVisibility(View.VISIBLE);
			planHeaderHolder.planPromotion.setPromotion(promotions);
		} else if (plans != null) {
			for (MoviePlan plan : plans) {
				if (plan.isHasPromotion()) {
					loadPromotions(date);
					break;
				}
			}
		}

	}

	/**
	 * Drops plans that can no longer be bought given the cinema's close-ticket time. The
	 * exception: when the strip has exactly one day and nothing has been kept, the last plan is
	 * kept. Example: one day with plans p1 and p2 both closed gives [p2]; p1 open and p2 closed
	 * gives [p1]. A null list gives an empty one.
	 */
	private List<MoviePlan> filterBuyablePlans(List<MoviePlan> plans) {
		int size = CollectionUtil.size(plans);

		List<MoviePlan> datas = new ArrayList<>();
		for (int i = 0; i < size; i++) {
			MoviePlan plan = plans.get(i);

			// The close time is parsed from the cinema on every pass, so it comes from the detail
			// response once that has replaced cinema.
			int closeTime = NumberUtil.parseInt(cinema.getCloseTicketTime());
			boolean buyable = ModelHelper.isPlanBuyable(plan.getPlanTimeLong(), closeTime);
			if (!buyable) {
				boolean hasBuyablePlan = dateAdapter.getItemCount() == 1;
				if (datas.size() == 0) {
					if (i == size - 1 && hasBuyablePlan) {
						datas.add(plan);
					}
				}
			} else {
				datas.add(plan);
			}
		}
		return datas;
	}

	private void showNoMovieDialog() {
		MovieDialog.showDialog(
				mContext,
				"\u5f53\u524d\u5f71\u9662\u6682\u672a\u653e\u6620\u300a" + movie.getMovieName() + "\u300b\uff0c\u8bf7\u9009\u62e9\u5176\u5b83\u5f71\u7247",
				"\u786e\u5b9a" , null);
	}

	private void readPlanExtras() {
		Intent intent = getIntent();
		cinema = intent.getParcelableExtra("extra_cinema");
		movie = intent.getParcelableExtra("extra_movie");
		sourceActivity = intent.getStringExtra(EXTRA_SOURCE_ACTIVITY);

		pendingPlanDate = intent.getStringExtra("extra_plan_time");

		applyExtraData();
	}
	
	/**
	 * A non-empty extra1 replaces cinema with a new one holding only the id and sets the source to
	 * extra_privilege. extra2 does the same for movie, and extra3 replaces the pending day.
	 */
	private void applyExtraData(){
		if(!TextUtils.isEmpty(extra1)){
			// A cinema with only an id has no name or address, so bindCinemaInfo leaves the header
			// as it is until loadCinemaDetail returns.
			cinema=new Cinema();
			cinema.setCinemaId(extra1);
			sourceActivity="extra_privilege";
		
		}
		
		if(!TextUtils.isEmpty(extra2)){
			movie=new Movie();
			movie.setMovieId(extra2);
		}
		
		if(!TextUtils.isEmpty(extra3)){
			pendingPlanDate=extra3;
		}
	}

	private void loadCinemaDetail() {
		CinemaQuery.detail(mContext, cinema.getCinemaId(), new Callback<Cinema>() {
			@Override
			public void onSuccess(Cinema ret, HttpResponse response) {
				// The share block is read from the raw response body, separately from the parsed
				// Cinema; without it the share button does nothing.
				JSONObject jobj = ParseUtil.parseJSONObject(response.data);
				if (jobj != null && jobj.containsKey("share")) {
					JSONObject shareObj = jobj.getJSONObject("share");
					cinemaShare = (CinemaShare) ParseUtil.parse(shareObj.toJSONString(), CinemaShare.class);
				}

				// From here on, the detail response is the cinema used by favorites, purchases and
				// the buyable filter.
				cinema = ret;
				bindCinemaInfo();
				
				showCloseTicketTip(cinema.getCloseTicketTimeMsg());

			}
		});
	}

	private void showCloseTicketTip(String tip){
		if(TextUtil.isEmpty(tip)){
			cinemaTipView.setText("");
			cinemaTipView.setVisibility(View.GONE);
		}else{
			// CRLF is replaced first so a Windows line end becomes one break, instead of leaving a
			// stray carriage return before the break.
			if(tip.contains("\r\n")){
				tip=tip.replace("\r\n", "<br>");
			}
			
			if(tip.contains("\n")){
				tip=tip.replace("\n", "<br>");
			}
			
			// The tip is rendered as HTML, so tags in the server text take effect.
			Spanned s=Html.fromHtml(tip);
			cinemaTipView.setText(s);
			showWithSlideAnimation(cinemaTipView);
		}
	}
	
	/**
	 * The view slides up from its own height to rest over 800 ms; before its first layout the
	 * height is 0, so it just appears.
	 */
	private void showWithSlideAnimation(View view){
		view.setPivotY(view.getHeight());  
	    view.setVisibility(View.VISIBLE);  
	    ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", view.getHeight() ,0);  
	    animator.setDuration(800);   
	    animator.start();    
	}
	
	/**
	 * The callback ignores the response if another movie was selected meanwhile; otherwise
	 * results file under the current movie, with the captured date.
	 */
	private void loadPromotions(final String date) {
		final Movie requestMovie = movie;
		CinemaQuery.queryActivities(mContext, AreaManager.getSelectedCityId(this),
				cinema.getCinemaId(), movie.getMovieId(), new Callback<ActivityPromotions>() {
					@Override
					public void onSuccess(ActivityPromotions ret, HttpResponse response) {
						super.onSuccess(ret, response);
						if (!requestMovie.equals(movie)) {
							return;
						}
						List<Promotion> promotions = ret.getPromotions();
						if (!CollectionUtil.isEmpty(promotions)) {
							// The query is not per day, so the same list is filed under the
							// captured day. A key already set is not overwritten, though the views
							// still show the new list.
							if (promotionsByMovieAndDate.get(movie, date) == null) {
								promotionsByMovieAndDate.put(movie, date, promotions);
							}

							planHeaderHolder.layActivity.setVisibility(View.VISIBLE);
							planHeaderHolder.planPromotion.setPromotion(promotions);
						} else {
							planHeaderHolder.layActivity.setVisibility(View.GONE);
						}

						// The more button follows planPromotion.hasMore in both branches.
						if (planHeaderHolder.planPromotion.hasMore()) {
							planHeaderHolder.tvMore.setVisibility(View.VISIBLE);
						} else {
							planHeaderHolder.tvMore.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(int status, String msg, HttpResponse response) {
						super.onFailure(status, msg, response);
						if (!requestMovie.equals(movie)) {
							return;
						}
						planHeaderHolder.layActivity.setVisibility(View.GONE);
						planHeaderHolder.tvMore.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * An empty name or address leaves the previous text, so a bare cinema does not blank the
	 * header or the title.
	 */
	private void bindCinemaInfo() {
		if (!TextUtils.isEmpty(cinema.getCinemaName())) {
			layTitleBar.setTitle(cinema.getCinemaName());
			headerHolder.tvCinemaName.setText(cinema.getCinemaName());
		}
		if (!TextUtils.isEmpty(cinema.getCinemaAddress())) {
			headerHolder.tvCinemaAddress.setText(cinema.getCinemaAddress());
		}
	}

	@Override
	public void onRefresh() {
		// The selected day is kept so refreshDateList can select it again after the reload.
		pendingPlanDate = dateAdapter.getSelectedDate();
		dateAdapter.clearData();
		planAdapter.clearData();

		// With no movies the whole chain restarts. Otherwise only the current movie's plans are
		// fetched, and they merge into the kept buckets.
		if (movieAdapter.isEmpty()) {
			loadMovies();
		}else{
			loadPlans(movie);
		}
	}

	@Override
	public void loadMore() {}

	@Override
	public void onBuyTicket(MoviePlan plan) {
		// The statistics event depends on whether the screen was opened from a movie.
		if ("from_movie".equals(sourceActivity)) {
			StatisticComponent.event(this, "buy_in_cinema_from_movie");
		} else {
			StatisticComponent.event(this, "buy_in_cinema_from_cinema");
		}
		BuryPoint.sendPoint(mContext, "chooseseat-buy", null, null);

		// The seat screen gets the plan's own movie, the current cinema and the plan's promotion
		// id.
		ChooseSeatExtra extra = ExtraDataHelper.createChooseSeatExtra(plan.getMovie(), cinema, plan);
		extra.setPromotionId(plan.getPromotionId());

		ActivityCtrl.gotoChooseSeat(mContext, extra, sourceActivity);
	}

	/**
	 * Cached path: rebuilds the strip from the movie's buckets plus today, selects index 0 and
	 * ignores pendingPlanDate. An empty or absent entry takes the fetch path instead, which
	 * honours pendingPlanDate through refreshDateList.
	 */
	private void reloadPlans() {
		if (plansByMovieAndDate.containsKey(movie)) {
			ConcurrentHashMap<String, List<MoviePlan>> value = plansByMovieAndDate.get(movie);
			if (value.isEmpty()) {
				dateAdapter.clearData();
				lv.showLoadingProgress();
				loadPlans(movie);
			} else {
				List<String> sortedDates = new ArrayList<String>(value.keySet());
				String todayDate = TimeUtil.formatTime(Preferences.get(mContext,
						"timestamp", System.currentTimeMillis()), "yyyy-MM-dd");
				if (!sortedDates.contains(todayDate)) {
					sortedDates.add(todayDate);
				}
				Collections.sort(sortedDates, new StringTimeComparator("yyyy-MM-dd"));

				dateAdapter.setData(sortedDates);
				dateAdapter.setSelectPlanDate(0);
				showPlansForDate(sortedDates.get(0));

				List<MoviePlan> planss = plansByMovieId.get(movie.getMovieId());
				// Restores the full sorted list that handlePlans saved for this movie.
				dateAdapter.setMoviePlan(planss);
			}
		} else {
			dateAdapter.clearData();
			planAdapter.clearData();
			lv.showLoadingProgress();
			loadPlans(movie);
		}

	}

	private void bindMovieInfo() {
		if (movie != null) {

			headerHolder.layMovieInfo.setVisibility(View.VISIBLE);
			headerHolder.tvMovieName.setText(movie.getMovieName());
			// An empty length shows as 90.
			String movieLen = TextUtils.isEmpty(movie.getMovieLength()) ? "90" : movie
					.getMovieLength();
			headerHolder.tvMovieLen.setText(strings("\u7247\u957f\uff1a%s\u5206\u949f", movieLen));

			SpannableStringBuilder ssb = new SpannableStringBuilder();
			String score = NumberUtil.formatDouble(movie.getScore(), "0.0");
			ssb.append(score);
			ssb.append("\u5206");
			// The shrink span covers exactly the one suffix character after the score: a score of
			// 8.5 gives length 3 and a span from 3 to 4.
			int len = score.length();
			ssb.setSpan(new RelativeSizeSpan(0.75f), len, len + 1,
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			headerHolder.tvMovieScore.setText(ssb);

			String posterUrl = ModelHelper.getMoviePoster(movie);
			if (!TextUtils.isEmpty(posterUrl)) {
				// The poster is shown blurred with a blur value of 10.
				ImageLoader.getInstance().displayBlurImage(Uri.parse(posterUrl),
						headerHolder.ivPoster, 10);
			}

			headerHolder.layMovieInfo.requestLayout();
			// The movie is stored as the tag so clickListener can open its detail page.
			headerHolder.layMovieInfo.setTag(movie);
			headerHolder.layMovieInfo.setOnClickListener(clickListener);
		} else {
			// INVISIBLE keeps the block's space while no movie is chosen.
			headerHolder.layMovieInfo.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onClickPlanDate(int position) {

		// Selecting first matters: showPlansForDate only fills the list when the day equals the
		// adapter's selected date.
		dateAdapter.setSelectPlanDate(position);

		showPlansForDate(dateAdapter.getItem(position));
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceivedRefreshPlanEvent(Events.RefreshPlanEvent clazz) {
		// Keeps the selected day and empties the whole cache, so reloadPlans takes the fetch path
		// and refreshDateList reselects that day if it still exists.
		pendingPlanDate = dateAdapter.getSelectedDate();
		plansByMovieAndDate.clear();
		reloadPlans();
	}
	

	private void toggleFavorite() {
		if (!UserManager.checkLogin(mContext))
			return;
		
		// Either the stored preference or the in-memory flag counts as favorited. The progress
		// dialog is shown in both branches; on the removal branch, removeFavorite shows it itself.
		if (Preferences.get(this, cinema.getCinemaId(), false) || collected) {
			removeFavorite();
		} else {
			StatisticComponent.event(this, "collect_cinema");
			showProgressDialog();
			addFavorite();
		}
	}

	private void updateCollectIcon(boolean isCollected) {
		if (isCollected) {
			layTitleBar.setActionImageResource(R.drawable.cinema_action_collected);
		} else {
			layTitleBar.setActionImageResource(R.drawable.cinema_action_collect);
		}
	}

	private void removeFavorite() {
		showProgressDialog();
		CollectionQuery.removeFavoriteCinema(mContext, cinema.getCinemaId(),
				new Callback<Void>() {
					@Override
					public void onSuccess(Void ret, HttpResponse response) {
						dismissProgressDialog();

						collected = false;
						favorStatus = false;
						updateCollectIcon(false);
						// The preference and the saved file change only after the server confirms;
						// on failure the icon and flags stay as they were.
						Preferences.put(ActivityMoviePlan.this, cinema.getCinemaId(), false);
						ObjectSaveUtil.deleteObject(ActivityMoviePlan.this, cinema.getCinemaId()
								+ ".dat", Cinema.class.getClassLoader(), cinemas, cinema);
						toast("\u5df2\u53d6\u6d88\u6536\u85cf\u8be5\u5f71\u9662");
					}

					@Override
					public void onFailure(int status, String msg, HttpResponse response) {
						dismissProgressDialog();
						toast(msg);
					}

				});
	}

	private void addFavorite() {
		CollectionQuery.addFavoriteCinema(mContext, cinema.getCinemaId(), new Callback<Void>() {
			@Override
			public void onSuccess(Void ret, HttpResponse response) {
				dismissProgressDialog();
				favorStatus = true;
				collected = true;
				updateCollectIcon(true);
				Preferences.put(ActivityMoviePlan.this, cinema.getCinemaId(), true);
				// The in-memory list keeps every cinema added here, and the whole list is
				// rewritten to the file named after this id.
				cinemas.add(cinema);

				ObjectSaveUtil.saveFileName(ActivityMoviePlan.this, cinema.getCinemaId() + ".dat");
				ObjectSaveUtil.writeParcelableList(ActivityMoviePlan.this, cinema.getCinemaId()
						+ ".dat", cinemas);
				toast("\u6536\u85cf\u6210\u529f");
			}

			@Override
			public void onFailure(int status, String msg, HttpResponse response) {
				dismissProgressDialog();
				toast(msg);
			}

		});
	}

	private void loadFavoriteStatus() {
		CollectionQuery.queryFavoriteCinema(mContext, cinema.getCinemaId(),
				new Callback<List<Cinema>>() {
					@Override
					public void onSuccess(List<Cinema> ret, HttpResponse response) {
						handleFavorites(ret);
					}

					@Override
					public void onFailure(int status, String msg, HttpResponse response) {
						// Failures with status -201 leave the favorite state unchanged; any other
						// failure counts as not favorited.
						if (status != -201) {
							handleFavorites(null);
						}
					}

					private void handleFavorites(List<Cinema> favors) {
						collected = CollectionUtil.size(favors) > 0;
						favorStatus = collected;
						// The preference was just written with collected, so the icon ends up
						// showing collected either way.
						Preferences.put(ActivityMoviePlan.this, cinema.getCinemaId(), collected);
						updateCollectIcon(Preferences.get(ActivityMoviePlan.this,
								cinema.getCinemaId(), false) ? Preferences.get(ActivityMoviePlan.this,
								cinema.getCinemaId(), false) : collected);
					}
				});
	}

	@Override
	public void performBackPressed() {
		Intent intent = new Intent();
		// favorStatus starts false and is only ever set to a boolean, so the cinema and the status
		// are always returned, with result code 0.
		if (favorStatus != null) {
			intent.putExtra("extra_cinema", (Parcelable) cinema);
			intent.putExtra(EXTRA_FAVOR_STATUS, favorStatus);
		}
		performBack(0, intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume re-reads the icon state from the preference under the cinema id.
		updateCollectIcon(Preferences.get(this, cinema.getCinemaId(), false));
	}


	/**
	 * Shared by the cinema info block, the movie info block, the more button and the share icon,
	 * which are told apart by view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.lay_cinema_info:
					BuryPoint.sendPoint(mContext, "cinema-introduce", null, null);
					ActivityCtrl.gotoCinemaBuyable(mContext, cinema, favorStatus);
					break;
	
				case R.id.lay_movie_info:
					Movie movie = (Movie) v.getTag();
					ActivityCtrl.gotoMovieDetail(mContext, movie);
					break;
	
				case R.id.tv_more:
					// Toggles the expanded promotion list and swaps the button label between its
					// two texts.
					if (!planHeaderHolder.planPromotion.isShowMore()) {
						planHeaderHolder.planPromotion.showMore();
						planHeaderHolder.tvMore.setText("\u6536\u8d77");
					} else {
						planHeaderHolder.planPromotion.hideMore();
						planHeaderHolder.tvMore.setText("\u66f4\u591a");
					}
					break;
				case R.id.iv_share:
					// Does nothing until loadCinemaDetail has found a share block.
					if (cinemaShare != null) {
						ShareDialogUtil.createCinemaShare(mContext, cinemaShare).show();
					}
					break;
			}
	
		}
	};

	/**
	 * Holds the movie header's views. ButterKnife.bind fills the annotated fields from the view,
	 * and clickListener must already be set, which field initialization ensures before onCreate
	 * runs.
	 */
	class HeaderHolder {
		@BindView(R.id.tv_cinema_name)
		TextView tvCinemaName;
		@BindView(R.id.tv_cinema_address)
		TextView tvCinemaAddress;
		@BindView(R.id.lay_cinema_marks)
		CinemaMarkLayout layMarks;
		@BindView(R.id.iv_poster)
		ImageView ivPoster;
		@BindView(R.id.lay_cinema_info)
		View layCinemaInfo;
		@BindView(R.id.hrv_movie)
		EcoGallery hrvMovie;
		@BindView(R.id.tv_movie_name)
		TextView tvMovieName;
		@BindView(R.id.lay_marks)
		TextView tvMovieScore;
		@BindView(R.id.tv_movie_len)
		TextView tvMovieLen;
		@BindView(R.id.lay_movie_info)
		View layMovieInfo;

		HeaderHolder(View view) {
			ButterKnife.bind(this, view);
			layCinemaInfo.setOnClickListener(clickListener);
		}

	}

	/**
	 * Holds the date header's promotion row; it is bound the same way, with the more button wired
	 * to clickListener.
	 */
	class PlanHeaderHolder {
		@BindView(R.id.tv_more)
		TextView tvMore;
		@BindView(R.id.lay_activity)
		LinearLayout layActivity;
		@BindView(R.id.plan_promotions)
		PlanPromotionLayout planPromotion;

		PlanHeaderHolder(View view) {
			ButterKnife.bind(this, view);
			tvMore.setOnClickListener(clickListener);
		}
	}

	/**
	 * Lets the plan adapter read the date strip, ask whether the current movie has any plan day,
	 * and jump to the day after the selected one.
	 */
	private MoviePlanAdapter.IAdapterPlanInfoListener planInfoListener = new MoviePlanAdapter.IAdapterPlanInfoListener() {
		@Override
		public PlanDateRecyclerAdapter getDateAdapter() {
			return dateAdapter;
		}

		@Override
		public boolean hasPlan() {
			return movie != null && plansByMovieAndDate.containsKey(movie)
					&& !plansByMovieAndDate.get(movie).isEmpty();
		}

		@Override
		public void onNextPlan() {
			int nextPos = dateAdapter.getDateSelection() + 1;
			onClickPlanDate(nextPos);
		}
	};

	private View footerView;

	private View floatDateDivider;

	private HorizontalRecyclerView floatDateRecycler;

	/**
	 * Acts only when isHeaderHidden changes, tracked in headerScrolledOut, so the float strip is
	 * toggled once per crossing rather than on every scroll frame.
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
							 int totalItemCount) {
			boolean nowHeaderScrolledOut = isHeaderHidden();

			if (headerScrolledOut != nowHeaderScrolledOut) {
				headerScrolledOut = nowHeaderScrolledOut;
				if (nowHeaderScrolledOut) {
					onHeaderScrolledOut();
				} else {
					onHeaderVisible();
				}
			}
		}
	};

	private boolean headerScrolledOut;

	private boolean isHeaderHidden() {
		// The header counts as hidden when the movie header's bottom is above the list top, or the
		// list has scrolled to position 2 or beyond, given the two headers added in initView.
		return movieHeaderView.getBottom() < 0 || lv.getFirstVisiblePosition() >= 2;
	}

	private void onHeaderScrolledOut() {
		showFloatDate();
	}

	private void onHeaderVisible() {
		hideFloatDate();
	}
}
