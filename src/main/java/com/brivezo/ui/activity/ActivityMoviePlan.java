/*
 * Shows a cinema's screening schedule: a header with cinema details and a gallery of the movies
 * showing there, a row of dates, and the buyable sessions for the chosen movie and date. onCreate
 * reads the cinema, an optional movie and an optional date from the intent, builds the adapters
 * and views, and then starts separate requests for movies, cinema detail, favorite state and
 * features. Picking a movie in the gallery leads to refreshPlans, which either reuses sessions
 * cached in planMap by movie and day or calls loadPlans. showPlanDates then fills the date row,
 * and showPlansOfDate filters the chosen day and loads promotions when a session carries one. One
 * date adapter drives both the inline date row and a floating copy that the scroll listener shows
 * once the header leaves the screen, and a title-bar star adds or removes the cinema from
 * favorites, mirrored in Preferences under the cinema id.
 */
package com.brivezo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.adapter.AdapterBuyableMovie;
import com.brivezo.adapter.AdapterMoviePlan;
import com.brivezo.adapter.AdapterRecyclerPlanDate;
import com.brivezo.android.R;
import com.brivezo.anim.AnimCreator;
import com.brivezo.core.AreaManager;
import com.brivezo.core.StatisticComponent;
import com.brivezo.core.UserManager;
import com.brivezo.core.blur.MoviePosterBlurHelper;
import com.brivezo.core.preference.Preferences;
import com.brivezo.dialogs.MovieDialog;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.eventbus.events.BaseEvent;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.model.Promotion;
import com.brivezo.model.activity.ActivityPromotions;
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
import com.brivezo.point.BuryPoint;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRListView;
import com.brivezo.ptr.rv.HorizontalRecyclerView;
import com.brivezo.rx.rxbus.annotation.Subscribe;
import com.brivezo.rx.rxbus.annotation.Tag;
import com.brivezo.rx.rxbus.thread.EventThread;
import com.brivezo.social.ShareDialogUtil;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.activity.common.CommonActivity;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.DoubleKeyMap;
import com.brivezo.util.MonitorUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.util.comparators.StringTimeComparator;
import com.brivezo.utils.FormatUtil;
import com.brivezo.utils.ObjectSaveUtil;
import com.brivezo.widget.CinemaMarkLayout;
import com.brivezo.widget.PlanPromotionLayout;
import com.brivezo.widget.TitleLayout;
import com.brivezo.widget.ecogallery.EcoGallery;
import com.brivezo.widget.ecogallery.EcoGalleryAdapterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Acts as the listener for session buttons, date clicks, pull-to-refresh and gallery selection, so
 * all of these callbacks land on the shared fields below.
 */
public class ActivityMoviePlan extends CommonActivity implements AdapterMoviePlan.IAdapterPlanListener,
        AdapterRecyclerPlanDate.IOnClickPlanDateListener, IOnRefreshListener,
        EcoGalleryAdapterView.OnItemSelectedListener {

    /**
     * Result extra that carries the favorite flag back to the caller in performBackPressed.
     */
    public static final String EXTRA_FAVOR_STATUS = "extra_favor_status";
    public static final String EXTRA_SOURCE_ACTIVITY = "extra_source_activity";// 影院详情的来源,如果是从电影详情界面过来是:from_movie
    private TitleLayout titleLayout;
    private TextView cinemaTipView;

    private View footerView;

    private PRListView planList;
    private AdapterMoviePlan planAdapter;
    private AdapterBuyableMovie movieAdapter;
    private AdapterRecyclerPlanDate dateAdapter;
    private View movieHeaderView;
    private HorizontalRecyclerView dateList;
    private HorizontalRecyclerView floatDateList;
    private View floatDateDivider;

    private ImageSize posterSize;

    private Cinema cinema;
    private Movie movie;
    /**
     * Favorite flag returned to the caller; the add, cancel and query callbacks keep it in step
     * with favorited.
     */
    private Boolean favorStatus = false;
    /**
     * Share payload parsed from the cinema detail response; the share icon does nothing while this
     * is null.
     */
    private CinemaShare cinemaShare;

    // movie+日期 - movieSession list
    private DoubleKeyMap<Movie, String, List<MoviePlan>> planMap = new DoubleKeyMap<>();
    // movie+日期 - promotions
    private DoubleKeyMap<Movie, String, List<Promotion>> promotionMap = new DoubleKeyMap<>();
    /**
     * Full time-sorted session list per movie id, handed to the date adapter when refreshPlans
     * reuses cached days.
     */
    private HashMap<String, List<MoviePlan>> plansByMovieId = new HashMap<>();
    /**
     * Date in yyyy-MM-dd form to select after the next session load; showPlanDates uses it once
     * and then clears it.
     */
    private String planTime;
    private HeaderHolder headerHolder;

    private PlanHeaderHolder planHeaderHolder;

    private String sourceActivity;
    /**
     * True once the server reports the cinema as a favorite or an add succeeds; toggleFavorite
     * also checks the stored Preferences flag.
     */
    private boolean favorited;
    /**
     * Last header-out state seen by the scroll listener, so the floating date bar is toggled only
     * when that state changes.
     */
    private boolean floatDateShown;

    /**
     * Orders sessions by ascending start time; bindPlans sorts with it before grouping by day, so
     * each day's list stays in time order.
     */
    private Comparator<MoviePlan> planTimeComparator = new Comparator<MoviePlan>() {
        @Override
        public int compare(MoviePlan lhs, MoviePlan rhs) {
            return Double.compare(lhs.getPlanTimeLong(), rhs.getPlanTimeLong());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_plan);
        // Must run before the adapters are built, because AdapterMoviePlan receives the cinema.
        // initViews must run before showCinemaInfo and loadData, which use titleLayout,
        // headerHolder and planList.
        readIntentExtras();

        // Poster target size is the full screen width by the dp240 dimension; bindMovieInfo passes
        // it to the blur helper.
        posterSize = new ImageSize(screenWidth(), dimen2px(com.brivezo.core.R.dimen.dp240));

        // The null checks keep an adapter that is already set from being replaced; the plan
        // adapter reports ticket buys to onBuyTicket and asks planInfoListener about dates.
        if (planAdapter == null) {
            planAdapter = new AdapterMoviePlan(mContext, cinema);
            planAdapter.setIAdapterPlanTicketListener(this);
            planAdapter.setIAdapterPlanInfoListener(planInfoListener);
        }

        if (movieAdapter == null) {
            movieAdapter = new AdapterBuyableMovie(mContext);
        }
        if (dateAdapter == null) {
            dateAdapter = new AdapterRecyclerPlanDate(mContext);
            dateAdapter.setIOnClickPlanDateListener(this);
        }
        initViews();
        showCinemaInfo();
        loadData();
        // Registration comes after the views exist, because a refresh-plan event rebuilds the
        // session list; onDestroy removes it.
        EventBusManager.register(this);
        BuryPoint.sendPoint(this, "cinema-details", null, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
    }

    private void loadData() {
        // The four requests run independently, and each callback updates only its own part of the
        // screen.
        planList.showLoadingProgress();
        loadMovies();
        loadCinemaDetail();
        // query favorInfo
        loadFavoriteState();
        // 设施
        loadFeatures();
    }

    private void initViews() {
        // Adds a blank row 120dp high below the last session.
        if (footerView == null) {
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT
                    , dimen2px(com.brivezo.core.R.dimen.dp120));
            footerView = new View(mContext);
            footerView.setLayoutParams(lp);
        }
        cinemaTipView = (TextView) findViewById(R.id.tv_cinema_tip);
        findViewById(R.id.iv_share).setOnClickListener(clickListener);
        floatDateDivider = findViewById(R.id.float_date_divider);
        floatDateList = (HorizontalRecyclerView) findViewById(R.id.hrv_float_date);
        // The floating date row and the inline row built in createDateHeader share dateAdapter, so
        // a selection made in either one shows in both.
        floatDateList.setAdapter(dateAdapter);
        planList = (PRListView) findById(com.brivezo.ptr.R.id.lv);
        planList.addHeaderView(createMovieHeader());
        planList.addHeaderView(createDateHeader());
        planList.addFooterView(footerView);
        planList.getSetting().setNoDataLabel("影院开小差了，稍后再试");
        planList.getSetting().setNoDataContent("");
        planList.setIOnRefreshListener(this);
        // The no-data tip starts hidden; ListViewHelper.handleNoDataTip later decides from the
        // adapter contents whether to show it.
        planList.hideNoDataTip();
        planList.setAdapter(planAdapter);
        planList.setOnScrollListener(scrollListener);
        initTitleBar();
    }

    private void initTitleBar() {
        titleLayout = (TitleLayout) findViewById(R.id.lay_title_bar);
        RelativeLayout.LayoutParams layoutParams = titleLayout.getExtraRightParams();
        layoutParams.width = dimen2px(R.dimen.title_button_width);
        layoutParams.height = dimen2px(R.dimen.title_bar_height);
        titleLayout.inflateExtraRight(layoutParams, R.layout.vstub_plans_triangle_cinema_name);
        titleLayout.displayActionImage(R.drawable.ic_star_white, R.drawable.shape_transparent)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleFavorite();
                    }
                });
        titleLayout.setActionPadding(0, dimen2px(com.brivezo.core.R.dimen.dp12)
                , 0, dimen2px(com.brivezo.core.R.dimen.dp12));

        titleLayout.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performBackPressed();
            }
        });
        titleLayout.setTitleMarqueeEnable(false);
        // Starts with the floating date bar hidden, which matches floatDateShown's initial value
        // of false.
        onListScrolledUp();
    }

    private View createMovieHeader() {
        movieHeaderView = ViewUtil.inflate(mContext, R.layout.header_movie_plan);
        headerHolder = new HeaderHolder(movieHeaderView);
        // Gallery selection changes call onItemSelected, which drives the whole session refresh
        // for the chosen movie.
        EcoGallery gallery = headerHolder.movieGallery;
        gallery.setFlingEnable(false);
        gallery.setCallbackDuringFling(false);
        gallery.setCallbackOnUnselectedItemClick(false);
        gallery.setAdapter(movieAdapter);
        gallery.setOnItemSelectedListener(this);
        return movieHeaderView;
    }

    @Override
    public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id) {
        // The promotion area and more button are hidden first; showPromotions or loadPromotions
        // shows them again if the new movie has promotions on the chosen day.
        movie = movieAdapter.getItem(position);
        planHeaderHolder.activityLayout.setVisibility(View.GONE);
        planHeaderHolder.moreButton.setVisibility(View.GONE);
        bindMovieInfo();
        refreshPlans();
    }

    @Override
    public void onNothingSelected(EcoGalleryAdapterView<?> parent) {
    }

    private View createDateHeader() {
        View headerView = ViewUtil.inflate(mContext, R.layout.header_movie_plan_date);
        planHeaderHolder = new PlanHeaderHolder(headerView);
        dateList = (HorizontalRecyclerView) headerView.findViewById(R.id.hrv_date);
        dateList.setAdapter(dateAdapter);
        return headerView;
    }

    private void loadMovies() {
        // Resets the session cache, so a pull-to-refresh that finds an empty movie list also drops
        // the cached days for every movie.
        planMap = new DoubleKeyMap<>();
        MovieQuery.inCinema(mContext, cinema.getCinemaId(), null, new Callback<List<Movie>>() {
            @Override
            public void onSuccess(@NonNull List<Movie> movies, HttpResponse response) {
                if (CollectionUtil.isEmpty(movies)) {
                    movieAdapter.setData(null);
                    planAdapter.setData(null);
                    ListViewHelper.handleNoDataTip(planList, planAdapter);
                } else {
                    movieAdapter.setData(movies);
                    // A movie passed in the intent is kept only if the returned list contains an
                    // equal movie. Otherwise the dialog, which reads movie's name, is shown before
                    // movie is replaced by the first entry.
                    if (movie != null) {
                        if (!movies.contains(movie)) {
                            showNoMovieDialog();
                            movie = movies.get(0);
                        }
                    } else {
                        movie = movies.get(0);
                    }
                    // Moves the gallery to the chosen movie; the gallery's selection listener is
                    // this activity's onItemSelected.
                    headerHolder.movieGallery.setSelection(movies.indexOf(movie));
                }
            }

            @Override
            public void onFailure(int code, String message, HttpResponse response) {
                movieAdapter.setData(null);
                planAdapter.setData(null);
                ListViewHelper.handleNoDataTip(planList, planAdapter);
            }
        });
    }

    private void loadFeatures() {
        CinemaQuery.features(mContext, cinema.getCinemaId(), new Callback<List<CinemaFeature>>() {
            @Override
            public void onSuccess(@NonNull List<CinemaFeature> data, HttpResponse response) {
                // Joins non-empty tags with commas, so tags A, B and C give the flags text A,B,C;
                // the loop stops after the last index.
                StringBuilder sb = new StringBuilder();
                int size = CollectionUtil.size(data);
                for (int index = 0; index < size; index++) {
                    String tag = data.get(index).getTag();
                    if (!TextUtils.isEmpty(tag)) {
                        sb.append(tag);
                        if (index != size - 1) {
                            sb.append(",");
                        } else {
                            break;
                        }
                    }
                }
                headerHolder.cinemaMarks.setFlags(sb.toString());
            }
        });
    }

    /**
     * Inside the callback, movie refers to this parameter and not to the field, so sessions are
     * filed under the movie that was requested even if the selection has changed since.
     */
    private void loadPlans(final Movie movie) {
        PlanQuery.plans(mContext, movie.getMovieId(), cinema.getCinemaId(), null, null, new Callback<List<MoviePlan>>() {
            @Override
            public void onSuccess(@NonNull List<MoviePlan> plans, HttpResponse response) {
                MonitorUtil.getInstance().end("解析json");
                bindPlans(plans);
            }

            @Override
            public void onFailure(int code, String message, HttpResponse response) {
                // A failed load leaves planMap as it was and still runs showPlanDates, which shows
                // the no-data tip if the movie has no cached days.
                bindPlans(null);
            }

            private void bindPlans(List<MoviePlan> plans) {
                if (plans != null) {
                    CollectionUtil.sort(plans, planTimeComparator);
                    int size = CollectionUtil.size(plans);
                    if (size > 0) {
                        // The id key comes from the first session's movie; refreshPlans looks it
                        // up by the selected movie's id.
                        plansByMovieId.put(plans.get(0).getMovie().getMovieId(), plans);
                    }
                    for (int index = 0; index < size; index++) {
                        MoviePlan session = plans.get(index);
                        // Groups sessions by their yyyy-MM-dd day; that string is the date key
                        // used by the date row and by showPlansOfDate.
                        String day = TimeUtil.formatTime(session.getPlanTimeLong(),
                                "yyyy-MM-dd");
                        List<MoviePlan> sessionList = planMap.get(movie, day);
                        if (sessionList == null) {
                            sessionList = new ArrayList<>();
                            planMap.put(movie, day, sessionList);
                        }
                        // Skips a session that MoviePlan equality finds already in the day's list,
                        // so reloading into an uncleared planMap, as onRefresh does, adds no
                        // duplicates.
                        if (!sessionList.contains(session)) {
                            sessionList.add(session);
                        }
                    }
                    dateAdapter.setMoviePlan(plans);
                }
                showPlanDates();
            }
        });
    }

    private void showPlanDates() {
        // Reads the days for the selected movie field, which can differ from the movie that the
        // finished load was for.
        ConcurrentHashMap<String, List<MoviePlan>> sessions = planMap.get(movie);
        if (sessions == null) {
            planAdapter.setData(null);
            ListViewHelper.handleNoDataTip(planList, planAdapter);
        } else {
            List<String> dates = new ArrayList<>();
            // Today comes from a stored timestamp, falling back to the device clock, and is always
            // included, so the row shows today even when it has no sessions.
            long current = Preferences.get(this, "timestamp", System.currentTimeMillis());
            String today = TimeUtil.formatTime(current, "yyyy-MM-dd");
            dates.add(today);
            for (String date : sessions.keySet()) {
                if (!dates.contains(date)) {
                    dates.add(date);
                }
            }
            // Sorting by date makes dates.get(0) the earliest day, which is today unless cached
            // sessions fall before it.
            CollectionUtil.sort(dates, new StringTimeComparator("yyyy-MM-dd"));
            // 默认选择第一个
            dateAdapter.setData(dates);
            // If the header is already off screen, the floating row is shown at once, because the
            // scroll listener only reacts to changes.
            if (isHeaderScrolledOut()) {
                showDateBar();
            }
            String date = dates.get(0);
            int selectPos = 0;
            int selectDate = 0;
            // A pending planTime wins when it is in the list: with three days and planTime equal
            // to the third, selectPos is 2. If it is absent, the first day stays selected, and
            // planTime is cleared either way so later loads start at index 0.
            if (!TextUtils.isEmpty(planTime)) {
                selectDate = dates.indexOf(planTime);
                if (selectDate >= 0) {// 判断选择日期是否存在
                    date = planTime;
                    selectPos = selectDate;
                }
                planTime = null;
            }
            dateAdapter.setSelectPlanDate(selectPos);
            dateList.scrollToPosition(selectPos);
            showPlansOfDate(date);
        }
    }

    /**
     * Scrolls the floating row to the date selected in the shared adapter, so both rows show the
     * same position.
     */
    private void showDateBar() {
        floatDateList.setVisibility(View.VISIBLE);
        floatDateList.scrollToPosition(dateAdapter.getDateSelection());
        floatDateDivider.setVisibility(View.VISIBLE);
    }

    private void hideDateBar() {
        floatDateList.setVisibility(View.GONE);
        floatDateDivider.setVisibility(View.GONE);
    }

    private void showPlansOfDate(String date) {
        showPromotions(date);
        // Promotions are refreshed for any date passed in, but the session list is replaced only
        // when the date adapter's selected date equals it.
        if (dateAdapter.getSelectedDate().equals(date)) {
            List<MoviePlan> plans = planMap.get(movie, date);
            List<MoviePlan> buyablePlans = filterBuyablePlans(plans);
            planAdapter.setData(buyablePlans);
            ListViewHelper.handleNoDataTip(planList, planAdapter);
        }
    }

    private void showPromotions(String date) {
        List<MoviePlan> plans = planMap.get(movie, date);
        List<Promotion> promotions = promotionMap.get(movie, date);
        // Promotions cached for this movie and day are shown without a request; otherwise a
        // request is made only when at least one session on that day has its promotion flag set.
        if (promotions != null) {
            planHeaderHolder.activityLayout.setVisibility(View.VISIBLE);
            planHeaderHolder.promotionLayout.setPromotion(promotions);
        } else {
            if (plans != null) {
                boolean hasPromotion = false;
                for (MoviePlan plan : plans) {
                    if (plan.isHasPromotion()) {
                        hasPromotion = true;
                        break;
                    }
                }
                if (hasPromotion) {// 有活动的场次才加载活动
                    loadPromotions(date);
                }
            }
        }
    }

    /**
     * Keeps the sessions that ModelHelper.isPlanBuyable accepts for the cinema's close-ticket
     * hours. When none pass and only one date exists, the last session of the day is kept instead:
     * with three sessions on a single date, all past the cut-off, the result is just the third.
     */
    private List<MoviePlan> filterBuyablePlans(List<MoviePlan> plans) {
        int size = CollectionUtil.size(plans);
        List<MoviePlan> buyablePlans = new ArrayList<>();
        for (int index = 0; index < size; index++) {
            MoviePlan session = plans.get(index);
            // 影院停止售票的时间
            int beforeHour = NumberUtil.parseInt(cinema.getCloseTicketTime());
            // 限制售票前时间
            if (!ModelHelper.isPlanBuyable(session.getPlanTimeLong(), beforeHour)) {
                boolean singleSession = (dateAdapter.getItemCount() == 1);
                if (buyablePlans.size() == 0 && index == size - 1 && singleSession) {
                    buyablePlans.add(session);// 如果没有可用场次并且只有一个日期,并且是最后一场时,显示最后一场
                }
                continue;
            }
            buyablePlans.add(session);
        }
        return buyablePlans;
    }

    private void showNoMovieDialog() {
        MovieDialog.showDialog(mContext, "当前影院暂未放映《" + movie.getMovieName() + "》，请选择其它影片", "确定",
                null);
    }

    /**
     * Reads the cinema, the optional movie, the source marker and the optional date from the
     * intent; applyExtras may then replace them.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        cinema = intent.getParcelableExtra("extra_cinema");
        movie = intent.getParcelableExtra("extra_movie");
        sourceActivity = intent.getStringExtra(EXTRA_SOURCE_ACTIVITY);
        planTime = intent.getStringExtra("extra_plan_time");
        applyExtras();
    }

    /**
     * 根据extra数据进行设置.extra1,extra2,extra3...
     */
    private void applyExtras() {
        // A non-empty extra1 replaces the cinema with one that holds only its id, so the name and
        // address stay unset until loadCinemaDetail fills them; sourceActivity becomes the
        // privilege marker.
        if (!TextUtils.isEmpty(extra1)) {
            cinema = new Cinema();
            cinema.setCinemaId(extra1);
            sourceActivity = "extra_privilege";
        }
        // A non-empty extra2 replaces the movie with one that holds only its id; loadMovies keeps
        // it only if the returned list contains an equal movie.
        if (!TextUtils.isEmpty(extra2)) {
            movie = new Movie();
            movie.setMovieId(extra2);
        }
        if (!TextUtils.isEmpty(extra3)) {
            planTime = extra3;
        }
    }

    private void loadCinemaDetail() {
        CinemaQuery.detail(mContext, cinema.getCinemaId(), new Callback<Cinema>() {
            @Override
            public void onSuccess(@NonNull Cinema data, HttpResponse response) {
                // The share block is parsed from the raw response JSON, separately from the Cinema
                // model, and is kept only when the key is present.
                JSONObject jsonObj = ParseUtil.parseJSONObject(response.data);
                if (jsonObj != null && jsonObj.containsKey("share")) {
                    JSONObject shareJsonObj = jsonObj.getJSONObject("share");
                    cinemaShare = (CinemaShare) ParseUtil.parse(shareJsonObj.toJSONString(), CinemaShare.class);
                }
                // The server's cinema replaces the one from the intent before the header and
                // close-ticket tip are redrawn.
                cinema = data;
                showCinemaInfo();
                showCloseTicketTime(cinema.getCloseTicketTimeMsg());
            }

        });
    }

    private void showCloseTicketTime(String tip) {
        if (TextUtil.isEmpty(tip)) {
            cinemaTipView.setText("");
            cinemaTipView.setVisibility(View.GONE);
        } else {
            // CRLF is replaced before bare LF so each such pair becomes a single <br>, whereas
            // doing LF first would leave a stray carriage return. Html.fromHtml collapses raw line
            // breaks, hence the tags.
            if (tip.contains("\r\n")) {
                tip = tip.replace("\r\n", "<br>");
            }
            if (tip.contains("\n")) {
                tip = tip.replace("\n", "<br>");
            }
            cinemaTipView.setText(Html.fromHtml(tip));
            AnimCreator.createCinemaShowAnimator(cinemaTipView);
        }
    }

    private void loadPromotions(final String date) {
        // The movie at request time is captured, so responses that arrive after the user picks
        // another movie are dropped.
        final Movie requestMovie = movie;
        CinemaQuery.queryActivities(mContext, AreaManager.getSelectedCityId(this),
                cinema.getCinemaId(), movie.getMovieId(), new Callback<ActivityPromotions>() {
                    @Override
                    public void onSuccess(@NonNull ActivityPromotions data, HttpResponse response) {
                        super.onSuccess(data, response);
                        if (!requestMovie.equals(movie)) {
                            return;
                        }
                        List<Promotion> promotions = data.getPromotions();
                        if (CollectionUtil.isEmpty(promotions) == false) {
                            // Only the first non-empty promotion list for each movie and day is
                            // cached; showPromotions serves later visits to that day from it.
                            if (promotionMap.get(movie, date) == null) {
                                promotionMap.put(movie, date, promotions);
                            }
                            planHeaderHolder.activityLayout.setVisibility(View.VISIBLE);
                            planHeaderHolder.promotionLayout.setPromotion(promotions);
                        } else {
                            planHeaderHolder.activityLayout.setVisibility(View.GONE);
                        }
                        // The more button is shown only when promotionLayout.hasMore() is true.
                        if (planHeaderHolder.promotionLayout.hasMore()) {
                            planHeaderHolder.moreButton.setVisibility(View.VISIBLE);
                        } else {
                            planHeaderHolder.moreButton.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message, HttpResponse response) {
                        super.onFailure(code, message, response);
                        if (!requestMovie.equals(movie)) {
                            return;
                        }
                        planHeaderHolder.activityLayout.setVisibility(View.GONE);
                        planHeaderHolder.moreButton.setVisibility(View.GONE);
                    }
                });
    }

    private void showCinemaInfo() {
        // Each field is written only when it is non-empty, so an id-only cinema from applyExtras
        // leaves the title and header as they were.
        if (!TextUtils.isEmpty(cinema.getCinemaName())) {
            titleLayout.setTitle(cinema.getCinemaName());
            headerHolder.cinemaNameView.setText(cinema.getCinemaName());
        }
        if (!TextUtils.isEmpty(cinema.getCinemaAddress())) {
            headerHolder.cinemaAddressView.setText(cinema.getCinemaAddress());
        }
    }

    @Override
    public void onRefresh() {
        // Remembers the selected date in planTime so showPlanDates reselects it after the reload.
        planTime = dateAdapter.getSelectedDate();
        dateAdapter.clearData();
        planAdapter.clearData();
        // With no movies loaded, the movie list is fetched again; otherwise only the current
        // movie's sessions are reloaded.
        if (movieAdapter.isEmpty()) {
            loadMovies();
        } else {
            loadPlans(movie);
        }
    }

    @Override
    public void loadMore() {

    }

    @Override
    public void onBuyTicket(MoviePlan plan) {
        // The event name depends on whether sourceActivity is from_movie.
        if ("from_movie".equals(sourceActivity)) {
            StatisticComponent.event(this, "buy_in_cinema_from_movie");
        } else {
            StatisticComponent.event(this, "buy_in_cinema_from_cinema");
        }
        BuryPoint.sendPoint(mContext, "chooseseat-buy", null, null);

        // The seat screen receives the session's own movie, this cinema, the session and its
        // promotion id, plus sourceActivity.
        ChooseSeatExtra chooseSeatExtra = ExtraDataHelper.createChooseSeatExtra(plan.getMovie(), cinema, plan);
        chooseSeatExtra.setPromotionId(plan.getPromotionId());
        ActivityCtrl.gotoChooseSeat(mContext,
                chooseSeatExtra, sourceActivity);
    }

    private void refreshPlans() {
        // There are three cases. With no cached entry, the movie's sessions are loaded; an entry
        // with no days is reloaded; cached days are shown directly, with today added, the list
        // sorted and the first day selected, so planTime is not used on this path.
        if (planMap.containsKey(movie)) {
            ConcurrentHashMap<String, List<MoviePlan>> datePlans = planMap.get(movie);
            if (datePlans.isEmpty()) {//如果已经加载过但是还是没有场次数据，重新加载
                dateAdapter.clearData();
                planList.showLoadingProgress();
                loadPlans(movie);
            } else {
                List<String> dates = new ArrayList<>(datePlans.keySet());
                long current = Preferences.get(mContext, "timestamp", System.currentTimeMillis());
                String today = TimeUtil.formatTime(current, "yyyy-MM-dd");
                if (!dates.contains(today)) {
                    dates.add(today);
                }
                Collections.sort(dates, new StringTimeComparator("yyyy-MM-dd"));
                dateAdapter.setData(dates);
                dateAdapter.setSelectPlanDate(0);
                showPlansOfDate(dates.get(0));
                // The date adapter gets the full session list that loadPlans stored for this movie
                // id.
                dateAdapter.setMoviePlan(plansByMovieId.get(movie.getMovieId().toString()));
            }
        } else {
            dateAdapter.clearData();
            planAdapter.clearData();
            planList.showLoadingProgress();
            loadPlans(movie);
        }
    }

    private void bindMovieInfo() {
        if (movie != null) {
            headerHolder.movieInfoLayout.setVisibility(View.VISIBLE);
            headerHolder.movieNameView.setText(movie.getMovieName());
            // An empty length is shown as 90 minutes.
            String movieLength = TextUtils.isEmpty(movie.getMovieLength()) ? "90"
                    : movie.getMovieLength();
            String movieLengthText = "片长: " + movieLength + "分钟";
            headerHolder.movieLengthView.setText(movieLengthText);
            // 缩小评分后面的“分”字
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            String doubleText = NumberUtil.formatDouble(movie.getScore(), "0.0");
            ssb.append(doubleText);
            ssb.append("分");
            int doubleLen = doubleText.length();
            // Shrinks only the unit character after the score: for a score of 8.5 the text 8.5 has
            // length 3, so the span covers index 3 to 4 at 0.75 size.
            ssb.setSpan(new RelativeSizeSpan(0.75f), doubleLen, doubleLen + 1,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            headerHolder.movieScoreView.setText(ssb);

            // The poster is loaded and blurred into posterView only when the movie has a non-empty
            // poster string; otherwise the previous image stays.
            if (!TextUtils.isEmpty(ModelHelper.getMoviePoster(movie))) {
                MoviePosterBlurHelper helper = new MoviePosterBlurHelper(this, movie, headerHolder.posterView, posterSize);
                helper.loadMoviePoster();
            }

            headerHolder.movieInfoLayout.requestLayout();
            // The movie is stored as the tag so that clickListener can open its detail page.
            headerHolder.movieInfoLayout.setTag(movie);
            headerHolder.movieInfoLayout.setOnClickListener(clickListener);
        } else {
            // INVISIBLE rather than GONE keeps the header's height when there is no movie.
            headerHolder.movieInfoLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 格式化时长
     */
    private String formatDuration(int length) {
        // Joins FormatUtil's hour and minute parts of length with their unit labels.
        StringBuilder sb = new StringBuilder();
        sb.append(FormatUtil.timeToHour(length)).append("小时")
                .append(FormatUtil.timeToMinute(length)).append("分钟");
        return sb.toString();
    }

    @Override
    public void onClickPlanDate(int position) {
        // Used both for taps on either date row and by onNextPlan to move to the next index.
        dateAdapter.setSelectPlanDate(position);
        String date = dateAdapter.getItem(position);
        showPlansOfDate(date);
    }

    @Override
    @Subscribe(
            tags = {@Tag("event_tag_refresh_plan")},
            thread = EventThread.MAIN_THREAD)
    public void onSubscribedEvent(BaseEvent event) {
        super.onSubscribedEvent(event);
        // On the refresh-plan event the selected day is remembered and all cached sessions are
        // dropped, so refreshPlans runs again for the current movie and the reload can reselect
        // that day.
        planTime = dateAdapter.getSelectedDate();
        planMap.clear();
        refreshPlans();
    }

    private AdapterMoviePlan.IAdapterPlanInfoListener planInfoListener = new AdapterMoviePlan.IAdapterPlanInfoListener() {

        // Gives the plan adapter the shared date adapter and tells it whether the current movie
        // has any cached days.
        @Override
        public AdapterRecyclerPlanDate getDateAdapter() {
            return dateAdapter;
        }

        @Override
        public boolean hasPlan() {
            return movie != null && planMap.containsKey(movie)
                    && !planMap.get(movie).isEmpty();
        }

        @Override
        public void onNextPlan() {
            // Selects the date after the current one, as if it had been tapped.
            int selection = dateAdapter.getDateSelection();
            onClickPlanDate(selection + 1);
        }
    };
    // click for collect or cancel
    private void toggleFavorite() {
        if (!UserManager.checkLogin(mContext)) {
            return;
        }
        // Either the stored Preferences flag for this cinema id or the favorited field counts as
        // already favorited, and that leads to removal.
        if (Preferences.get(this, cinema.getCinemaId(), false) || favorited) {
            cancelFavorite();
        } else {
            StatisticComponent.event(this, "collect_cinema");
            // The progress dialog for an add is shown here; cancelFavorite shows its own.
            showProgressDialog();
            addFavorite();
        }
    }

    private void updateFavorIcon(boolean collected) {
        if (collected) {
            titleLayout.setActionImageResource(R.drawable.ic_star_yellow);
        } else {
            titleLayout.setActionImageResource(R.drawable.ic_star_white);
        }
    }

    /**
     * In-memory list of favorited cinemas, written to a file named after the cinema id when an add
     * succeeds.
     */
    private List<Parcelable> favoriteCinemas = new ArrayList<>();

    private void cancelFavorite() {
        showProgressDialog();
        CollectionQuery.removeFavoriteCinema(mContext, cinema.getCinemaId(), new Callback<Void>() {
            @Override
            public void onSuccess(@NonNull Void data, HttpResponse response) {
                dismissProgressDialog();
                favorited = false;
                favorStatus = false;
                updateFavorIcon(false);
                // On success the field, the result flag, the icon and the stored Preferences flag
                // are all set to not favorited, and the cinema is removed from the saved file.
                Preferences.put(ActivityMoviePlan.this, cinema.getCinemaId(), false);
                // 删除本地保存的数据
                ObjectSaveUtil.deleteObject(ActivityMoviePlan.this, cinema.getCinemaId() + ".dat",
                        Cinema.class.getClassLoader(), favoriteCinemas, cinema);
                toast("已取消收藏该影院");
            }

            @Override
            public void onFailure(int code, String failure, HttpResponse response) {
                dismissProgressDialog();
                toast(failure);
            }
        });
    }

    private void addFavorite() {
        CollectionQuery.addFavoriteCinema(mContext, cinema.getCinemaId(), new Callback<Void>() {
            @Override
            public void onSuccess(@NonNull Void data, HttpResponse response) {
                dismissProgressDialog();
                favorStatus = true;
                favorited = true;
                updateFavorIcon(true);
                Preferences.put(ActivityMoviePlan.this, cinema.getCinemaId(), true);
                // 保存到本地
                favoriteCinemas.add(cinema);
                // The cinema is appended to the list, the file name is registered, and the whole
                // list is written to the file named after the cinema id with a .dat suffix.
                ObjectSaveUtil.saveFileName(ActivityMoviePlan.this, cinema.getCinemaId() + ".dat");
                ObjectSaveUtil.writeParcelableList(ActivityMoviePlan.this, cinema.getCinemaId() + ".dat",
                        favoriteCinemas);
                toast("收藏成功");
            }

            @Override
            public void onFailure(int code, String failure, HttpResponse response) {
                dismissProgressDialog();
                toast(failure);
            }
        });
    }

    private void loadFavoriteState() {
        CollectionQuery.queryFavoriteCinema(mContext, cinema.getCinemaId(), new Callback<List<Cinema>>() {
            @Override
            public void onSuccess(@NonNull List<Cinema> data, HttpResponse response) {
                applyFavorite(data);
            }

            @Override
            public void onFailure(int code, String failure, HttpResponse response) {
                // A failure with code -202 leaves the favorite state untouched; any other failure
                // counts as not favorited.
                if (code != -202) {
                    applyFavorite(null);
                }
            }

            private void applyFavorite(List<Cinema> cinemas) {
                // Any returned cinema means the cinema is favorited; the flag is written to
                // Preferences before the icon is updated.
                favorited = CollectionUtil.size(cinemas) > 0;
                favorStatus = favorited;
                Preferences.put(ActivityMoviePlan.this, cinema.getCinemaId(), favorited);
                updateFavorIcon(Preferences.get(ActivityMoviePlan.this, cinema.getCinemaId(), false)
                        ? Preferences.get(ActivityMoviePlan.this, cinema.getCinemaId(), false) : favorited);
            }

        });
    }

    @Override
    public void performBackPressed() {
        Intent resultIntent = new Intent();
        // The caller receives the cinema, which may be the server copy from loadCinemaDetail,
        // together with the favorite flag; performBack is passed result code 0.
        if (favorStatus != null) {
            resultIntent.putExtra("extra_cinema", cinema);
            resultIntent.putExtra(EXTRA_FAVOR_STATUS, favorStatus);
        }
        performBack(0, resultIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen resumes, the star follows the stored Preferences flag for this
        // cinema.
        updateFavorIcon(Preferences.get(ActivityMoviePlan.this, cinema.getCinemaId(), false));
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Handles taps on the movie info area, the cinema info area, the more button and the
            // share icon, matched by view id.
            switch (v.getId()) {
                case R.id.lay_movie_info:
                    Movie tag = (Movie) v.getTag();
                    ActivityCtrl.gotoMovieDetail(mContext, tag);
                    break;
                case R.id.lay_cinema_info:
                    BuryPoint.sendPoint(mContext, "cinema-introduce", null, null);
                    ActivityCtrl.gotoCinemaBuyable(mContext, cinema, favorStatus);
                    break;
                case R.id.tv_more:
                    // Toggles the promotion list between expanded and collapsed and switches the
                    // button label to match.
                    if (!planHeaderHolder.promotionLayout.isShowMore()) {
                        planHeaderHolder.promotionLayout.showMore();
                        planHeaderHolder.moreButton.setText("收起");
                    } else {
                        planHeaderHolder.promotionLayout.hideMore();
                        planHeaderHolder.moreButton.setText("更多");
                    }
                    break;
                case R.id.iv_share:
                    // Nothing happens until loadCinemaDetail has parsed a share block.
                    if (cinemaShare != null) {
                        ShareDialogUtil.createCinemaShare(mContext, cinemaShare).show();
                    }
                    break;
            }
        }
    };

    private boolean isHeaderScrolledOut() {
        // The header counts as scrolled out when the movie header's bottom edge is above the list
        // top or the first visible position is 2 or more.
        return movieHeaderView.getBottom() < 0 || planList.getFirstVisiblePosition() >= 2;
    }

    private void onListScrolledUp() {
        hideDateBar();
    }

    private void onListScrolledDown() {
        showDateBar();
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
            boolean scrolledOut = isHeaderScrolledOut();
            // Reacts only to changes in the scrolled-out state, so the floating bar is not reset
            // on every scroll frame.
            if (floatDateShown != scrolledOut) {
                floatDateShown = scrolledOut;

                if (floatDateShown) {
                    onListScrolledDown();
                } else {
                    onListScrolledUp();
                }
            }
        }
    };

    @Override
    protected boolean isSwipeBackEnable() {
        return true;
    }

    /**
     * Holds the views of the date header's promotion area, bound by ButterKnife; the more button
     * shares clickListener.
     */
    class PlanHeaderHolder {
        @Bind(R.id.lay_activity)
        LinearLayout activityLayout;
        @Bind(R.id.plan_promotions)
        PlanPromotionLayout promotionLayout;
        @Bind(R.id.tv_more)
        TextView moreButton;

        public PlanHeaderHolder(View view) {
            ButterKnife.bind(this, view);
            moreButton.setOnClickListener(clickListener);
        }
    }

    /**
     * Holds the movie header's views: cinema name, address, feature marks, poster, movie gallery
     * and movie info. The cinema info area opens the cinema page through clickListener.
     */
    class HeaderHolder {
        @Bind(R.id.tv_cinema_name)
        TextView cinemaNameView;
        @Bind(R.id.tv_cinema_address)
        TextView cinemaAddressView;
        @Bind(R.id.lay_cinema_marks)
        CinemaMarkLayout cinemaMarks;
        @Bind(R.id.iv_poster)
        ImageView posterView;
        @Bind(R.id.lay_cinema_info)
        View cinemaInfoLayout;


        @Bind(R.id.hrv_movie)
        EcoGallery movieGallery;
        @Bind(R.id.tv_movie_name)
        TextView movieNameView;
        @Bind(R.id.lay_marks)
        TextView movieScoreView;
        @Bind(R.id.tv_movie_len)
        TextView movieLengthView;
        @Bind(R.id.lay_movie_info)
        View movieInfoLayout;

        HeaderHolder(View view) {
            ButterKnife.bind(this, view);
            cinemaInfoLayout.setOnClickListener(clickListener);
        }
    }

}
