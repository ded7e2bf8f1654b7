/*
 * Shows the cinemas in the selected city that screen one movie on a date picked from a horizontal
 * date strip, along with showtimes for a few of those cinemas. onResume and pull-to-refresh both
 * call refreshData. It loads the show dates, then the cinemas for the first date, then plans for
 * the favorite or first-listed cinemas. A separate query with no date fills nearbyCinemas for the
 * search page. showCinemaResult rebuilds the shared cinema-list fields, and refreshCinemaList
 * reads them together with selectedDistrict from the filter dialog. The location result arrives
 * either through the listener callback or through a broadcast receiver that onLocate registers and
 * onPause removes.
 */
package com.brivezo.ui.activity;

import android.animation.ObjectAnimator;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.brivezo.adapter.AdapterCinemaByMovie;
import com.brivezo.adapter.AdapterRecyclerPlanDate;
import com.brivezo.android.R;
import com.brivezo.core.AreaManager;
import com.brivezo.core.StatisticComponent;
import com.brivezo.dialogs.FilterCinemaDialog;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.District;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.cinema.CinemaResult;
import com.brivezo.model.helper.CinemaHelper;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.net.Callback;
import com.brivezo.net.query.CinemaQuery;
import com.brivezo.net.query.MovieQuery;
import com.brivezo.net.query.PlanQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRListView;
import com.brivezo.ptr.rv.HorizontalRecyclerView;
import com.brivezo.receivers.LocationReceiver;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.activity.common.CommonActivity;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 选择影院（上映电影影院列表页）
 */
public class ActivityCinemaByMovie extends CommonActivity implements FilterCinemaDialog.IFilterCinemaListener,
        MapLocationManager.IOnLocationChangedListener, IOnRefreshListener {


    @Bind(R.id.tv_title)
    TextView titleView;
    @Bind(com.brivezo.ptr.R.id.lv)
    PRListView movieListView;
    @Bind(R.id.tv_location)
    TextView locationView;
    @Bind(R.id.lay_location)
    RelativeLayout locationLayout;
    @Bind(R.id.hrv_date)
    HorizontalRecyclerView dateRecyclerView;

    /**
     * Adapter behind the cinema list; it holds both the cinema rows and the plans that loadPlans
     * pushes in afterwards.
     */
    private AdapterCinemaByMovie cinemaAdapter;

    // 传递过来的 movie
    private Movie movie;

    // 当前城市选中的区域
    private District selectedDistrict;
    // 每个区域下的影院
    private Map<District, List<Cinema>> cinemasByDistrict;
    // 当前城市所有的影院
    private ArrayList<Cinema> allCinemas;
    // 当前城市常去的影院
    private ArrayList<Cinema> favorCinemas;
    // 筛选出的影院，把allCinemas和favorCinemas合并后的影院列表，去重了
    private ArrayList<Cinema> filteredCinemas;

    /**
     * Adapter for the date strip; its selected date drives the cinema query, the plan query and
     * the date passed on when a cinema is clicked.
     */
    private AdapterRecyclerPlanDate dateAdapter;
    private Handler handler = new Handler();

    private LocationReceiver locationReceiver;
    /**
     * The broadcast path and onLocatedGPS both end in onGpsLocationReady, so a location result is
     * handled the same way whichever route delivers it.
     */
    private LocationReceiver.IOnReceivedLocationListener locationListener = new LocationReceiver.IOnReceivedLocationListener() {
        @Override
        public void onReceivedLocation() {
            onGpsLocationReady();
        }
    };

    /**
     * Cinemas for the movie in the current city with no date restriction, merged with favorites
     * and sorted; the search page gets this list, and search does nothing while it is empty.
     */
    private ArrayList<Cinema> nearbyCinemas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cinemabymovie);
        createTime = System.currentTimeMillis();
        ButterKnife.bind(this);

        // 获取传递过来的的movie
        readExtras();
        // The null checks keep existing adapters and their click listeners if this runs again, so
        // the adapters are created before setupViews attaches them to the views.
        if (dateAdapter == null) {
            dateAdapter = new AdapterRecyclerPlanDate(this);
            dateAdapter.setIOnClickPlanDateListener(dateClickListener);
        }
        if (cinemaAdapter == null) {
            cinemaAdapter = new AdapterCinemaByMovie(this);
            cinemaAdapter.setIOnClickCinemaListener(cinemaClickListener);
        }

        // 初始化界面
        setupViews();

        // 设置定位
        if (MapLocationManager.isGPSLocated()
                && !TextUtil.isEmpty(MapLocationManager.getLocationCity(this))) {
            locationView.setText(MapLocationManager.getLocationAddress());
        } else {
            locationView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLocate();
                }
            }, 50);
        }

        // A blank footer 30dp tall is appended so the last cinema row can scroll clear of the
        // bottom edge.
        View space = new View(this);
        space.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dimen2px(com.brivezo.core.R.dimen.dp30)));
        movieListView.addFooterView(space);

        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, but refreshData only reloads the parts that are
        // still empty, so resuming does not refetch dates that are already shown.
        refreshData();
    }

    private void readExtras() {
        movie = getIntent().getParcelableExtra("extra_movie");
        showMovieName();
    }

    /**
     * When extra1 is set, the parcelable movie is replaced by a bare Movie that carries only that
     * id, so its name is empty and refreshData later fetches the details through loadMovieDetail.
     */
    private void showMovieName() {
        if (!TextUtils.isEmpty(extra1)) {
            this.movie = new Movie();
            movie.setMovieId(extra1);
        }
        if (!TextUtil.isEmpty(movie.getMovieName())) {
            titleView.setText(movie.getMovieName());
        }
    }

    private void setupViews() {
        dateRecyclerView.setAdapter(dateAdapter);
        movieListView.setAdapter(cinemaAdapter);
        // The no-data tip stays hidden until the first result arrives; after that,
        // refreshCinemaList decides through ListViewHelper whether to show it.
        movieListView.hideNoDataTip();
        movieListView.setIOnRefreshListener(this);
        movieListView.setOnScrollListener(scrollListener);
        movieListView.getSetting().setLoadingTip(R.string.tip_loading_cinemas);
        movieListView.getSetting().setNoDataLabel(R.string.tip_no_cinemas);
        movieListView.getSetting().setNoDataContent(R.string.tip_no_cinemas_content);
    }

    //==============================================================================================
    //  加载影院支持选择的日期
    //==============================================================================================

    private void loadShowDates() {
        movieListView.showLoadingProgress();

        // Success and failure both end in showDates; a failure passes null, which clears the strip
        // and shows the no-cinema state instead of leaving the loading progress up.
        CinemaQuery.date(mContext, movie.getMovieId(), new Callback<List<String>>() {
            @Override
            public void onSuccess(@NonNull List<String> dates, HttpResponse resp) {
                super.onSuccess(dates, resp);
                showDates(dates);
            }

            @Override
            public void onFailure(int code, String errorMsg, HttpResponse resp) {
                super.onFailure(code, errorMsg, resp);
                showDates(null);
            }

            private void showDates(List<String> dates) {
                dateAdapter.setData(dates);
                // Only the first date is loaded automatically; the strip's own selection is not
                // changed here, so it keeps whatever default the adapter has.
                if (!CollectionUtil.isEmpty(dates)) {
                    // 加载第一个日期下的影院列表
                    loadCinemasOnDate(0);
                } else {
                    // 显示没有影院界面
                    showCinemaResult((CinemaResult) null);
                }
            }
        });
    }

    // 日期点击的处理
    private AdapterRecyclerPlanDate.IOnClickPlanDateListener dateClickListener = new AdapterRecyclerPlanDate.IOnClickPlanDateListener() {
        @Override
        public void onClickPlanDate(int position) {
            // Marking the date as selected before loading matters: loadPlans later reads
            // getSelectedDate, and its callback compares against it to drop plans from an older
            // date.
            dateAdapter.setSelectPlanDate(position);
            dateRecyclerView.scrollToPosition(position);
            loadCinemasOnDate(position);
        }
    };

    // 影院点击的处理
    private AdapterCinemaByMovie.IOnClickCinemaListener cinemaClickListener = new AdapterCinemaByMovie.IOnClickCinemaListener() {
        @Override
        public void onClickCinema(Cinema cinema) {
            StatisticComponent.event(mContext, "click_buy_ticket_in_movie");
            // The selected date goes along with the movie and cinema, so the plan page opens on
            // the date the user was viewing.
            ActivityCtrl.gotoMoviePlan(mContext, movie, cinema, dateAdapter.getSelectedDate(), "from_movie");
        }
    };

    //==============================================================================================
    //  加载电影支持播放的影院列表
    //==============================================================================================

    /**
     * 加载特定日期可以播映此电影的影院列表
     */
    private void loadCinemasOnDate(int position) {
        // Clearing the rows first stops cinemas from the previous date from showing while the new
        // date loads.
        cinemaAdapter.clearData();
        movieListView.showLoadingProgress();

        final String selectedDate = dateAdapter.getItem(position);
        // The same date is sent as both the start and the end of the range, limiting the result to
        // cinemas with showings on that one day.
        CinemaQuery.inCityByMovie(mContext, AreaManager.getSelectedCityId(this), movie.getMovieId(),
                selectedDate, selectedDate, new Callback<CinemaResult>() {
                    @Override
                    public void onSuccess(@NonNull CinemaResult result, HttpResponse resp) {
                        showCinemaResult(result);
                    }

                    @Override
                    public void onFailure(int code, String errorMsg, HttpResponse resp) {
                        // A failed request is treated like an empty result, so the lists are
                        // nulled and the no-data tip is shown.
                        showCinemaResult((CinemaResult) null);
                    }
                });
    }

    private void refreshData() {
        // When dates are missing, the chain loadShowDates to showCinemaResult to refreshCinemaList
        // ends the refresh indicator itself. When dates already exist, nothing reloads the list,
        // so onRefreshComplete is called here to stop a pull-to-refresh.
        if (dateAdapter.isEmpty()) {
            loadShowDates();
        }
        if (CollectionUtil.isEmpty(nearbyCinemas)) {
            loadNearbyCinemas();
            if (!dateAdapter.isEmpty()) {
                movieListView.onRefreshComplete();
            }
        } else {
            movieListView.onRefreshComplete();
        }
        if (TextUtil.isEmpty(movie.getMovieName())) {
            loadMovieDetail();
        }
    }

    //==============================================================================================
    //  定位当前城市
    //==============================================================================================

    public void onLocate() {
        // The receiver is registered before locating starts, so a result broadcast right away is
        // not missed; registering twice is avoided by the null check inside.
        locationView.setText("正在定位，请稍候...");
        registerLocationReceiver();
        // 定位当前城市
        MapLocationManager.getInstance(mContext).startGPSLocate(mContext, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairing with registration in onLocate, the receiver is removed whenever the screen
        // leaves the foreground; a later onLocate registers a fresh one.
        unregisterLocationReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void registerLocationReceiver() {
        if (locationReceiver == null) {
            locationReceiver = new LocationReceiver(locationListener);
            registerReceiver(locationReceiver, new IntentFilter("com.brivezo.android.action.LOCATED"));
        }
    }

    private void unregisterLocationReceiver() {
        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
    }

    @Override
    public void onLocatedGPS(@NonNull BDLocation addr) {
        onGpsLocationReady();
    }

    private void onGpsLocationReady() {
        if (MapLocationManager.isGPSLocated()
                && !TextUtil.isEmpty(MapLocationManager.getLocationCity(this))) {
            // Whether or not locating succeeded, the list is redrawn afterwards, so rows that
            // depend on location are refreshed against the current fix.
            locationView.setText(string("当前位置：%s", MapLocationManager.getLocationAddress()));
        } else {
            toast("定位失败，请查看权限是否开启");
            locationView.setText("定位失败，请重试");
        }

        refreshCinemaList();
    }

    //==============================================================================================
    //  按钮响应事件
    //==============================================================================================

    @OnClick({R.id.lay_location, R.id.btn_back, R.id.iv_search_cinema, R.id.iv_cinema_filter})
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.lay_location:
                // 定位
                onLocate();
                break;
            case R.id.btn_back:
                // 返回
                performBackPressed();
                break;
            case R.id.iv_cinema_filter:
                // 筛选
                if (cinemasByDistrict != null) {
                    onFilterCinema();
                }
                break;
            case R.id.iv_search_cinema:
                // 查找影院
                onCinemaSearch();
                break;
        }
    }

    //==============================================================================================
    //  加载电影详情，如果没有传递进来movie的情况下
    //==============================================================================================

    /**
     * 更新movie，只有当外面只传递了movieId的情况下
     */
    private void updateMovie(Movie newMovie) {
        if (newMovie != null) {
            // These three values are read from the movie passed in before it is replaced, then
            // copied onto the fetched movie so they survive the swap.
            String commentOrderId = movie.getCommentOrderId();
            boolean isDimensional = movie.isHas3D();
            boolean isImax = movie.isHasImax();

            this.movie = newMovie;

            this.movie.setHas3D(isDimensional);
            this.movie.setHasImax(isImax);
            this.movie.setCommentOrderId(commentOrderId);

            titleView.setText(newMovie.getMovieName());
        }
    }

    /**
     * 在只传递进来movieId的情况下才会加载详情
     */
    private void loadMovieDetail() {
        // The callback parameter shadows the movie field; the fetched object is handed to
        // updateMovie, and a failed request leaves the current movie unchanged.
        MovieQuery.detail(mContext, movie.getMovieId(), new Callback<Movie>() {
            @Override
            public void onSuccess(@NonNull Movie movie, HttpResponse resp) {
                updateMovie(movie);
            }
        });
    }

    private void loadNearbyCinemas() {
        // This query gives no date range, so it fills the search list independently of the date
        // strip; it runs only while nearbyCinemas is empty.
        CinemaQuery.inCityByMovie(mContext, AreaManager.getSelectedCityId(this), movie.getMovieId(),
                new Callback<CinemaResult>() {
                    @Override
                    public void onSuccess(@NonNull CinemaResult result, HttpResponse resp) {
                        // An empty response keeps the previous list rather than clearing it, and
                        // failures are not handled here, so nearbyCinemas stays as it was.
                        if (!CollectionUtil.isEmpty(result.getCinemas())) {
                            nearbyCinemas.clear();
                            List<Cinema> tmpAllCinemas = result.getCinemas();
                            List<Cinema> tmpFavorCinemas = CinemaHelper.combinFavorCinemas(result);
                            CinemaHelper.calculateCinemaDistance(mContext, tmpAllCinemas);
                            CinemaHelper.calculateCinemaDistance(mContext, tmpFavorCinemas);
                            nearbyCinemas = mergeCinemaLists(tmpAllCinemas, tmpFavorCinemas);
                            Collections.sort(nearbyCinemas);
                        }
                    }
                });
    }

    //==============================================================================================
    //  加载某日期某电影的影院，刷新影院列表
    //==============================================================================================

    /**
     * 展示获取的影院信息
     *
     * @param result 获取的影院信息
     */
    private void showCinemaResult(CinemaResult result) {
        if (result != null && !CollectionUtil.isEmpty(result.getCinemas())) {
            List<Cinema> tmpAllCinemas = result.getCinemas();
            List<Cinema> tmpFavorCinemas = CinemaHelper.combinFavorCinemas(result);
            // The response lists are copied into new ArrayLists before distances are calculated,
            // so the copies held in fields are the ones that get updated.
            allCinemas = new ArrayList<>(tmpAllCinemas);
            favorCinemas = new ArrayList<>(tmpFavorCinemas);

            CinemaHelper.calculateCinemaDistance(mContext, allCinemas);
            CinemaHelper.calculateCinemaDistance(mContext, favorCinemas);

            filteredCinemas = mergeCinemaLists(allCinemas, favorCinemas);
            // The order set by Cinema's natural ordering matters: refreshCinemaList takes the
            // first three cinemas of this list when no favorites exist.
            Collections.sort(filteredCinemas);
            // 影院按区域分组
            cinemasByDistrict = CinemaHelper.groupCinemaByDistrict(filteredCinemas);

            refreshCinemaList();
        } else {
            // All four lists are nulled so the filter button and a leftover district selection
            // fall back to the empty state together.
            allCinemas = null;
            favorCinemas = null;
            filteredCinemas = null;
            cinemasByDistrict = null;

            refreshCinemaList();
        }
    }

    /**
     * 刷新影院列表
     */
    private void refreshCinemaList() {
        // Plans from the previous listing are dropped first, because the row set may have changed
        // and the new plans come from loadPlans.
        cinemaAdapter.cleanPlans();

        // 有手动筛选的时候
        if (selectedDistrict != null && cinemasByDistrict != null) {
            cinemaAdapter.setData(cinemasByDistrict.get(selectedDistrict));
        } else {
            cinemaAdapter.setData(filteredCinemas);
        }

        ListViewHelper.handleNoDataTip(movieListView, cinemaAdapter);

        if (!cinemaAdapter.isEmpty()) {
            // 按常去影院获取场次
            int favoriteCinemaSize = 3;
            int allCinemaSize = CollectionUtil.size(filteredCinemas);
            StringBuilder favoriteCinemaIdBuilder = new StringBuilder();
            if (favorCinemas != null && favorCinemas.size() > 0) {
                for (int i = 0; i < favorCinemas.size(); i++) {
                    favoriteCinemaIdBuilder.append(favorCinemas.get(i).getCinemaId());
                    if (i < favorCinemas.size() - 1) {
                        favoriteCinemaIdBuilder.append(",");
                    }
                }
            } else {
                // 没有常去影院时，取距离最近的三个影院获取场次
                favoriteCinemaSize = allCinemaSize < 3 ? allCinemaSize : 3;
                for (int i = 0; i < favoriteCinemaSize; i++) {
                    favoriteCinemaIdBuilder.append(filteredCinemas.get(i)
                            .getCinemaId());
                    if (i < favoriteCinemaSize - 1) {
                        favoriteCinemaIdBuilder.append(",");
                    }
                }
            }
            loadPlans(favoriteCinemaIdBuilder.toString());
        }

        // This is the single place every list reload ends the pull-to-refresh indicator, whether
        // or not any rows were set.
        movieListView.onRefreshComplete();
    }

    /**
     * 合并两个List
     *
     * @return 合并后的影院列表
     */
    private ArrayList<Cinema> mergeCinemaLists(List<Cinema> cinemas,
                                               List<Cinema> favoriteCinemas) {
        // A null on either side returns an empty list rather than a partial merge, so a missing
        // favorites list empties the result.
        ArrayList<Cinema> result = new ArrayList<>();
        if (cinemas == null || favoriteCinemas == null) {
            return result;
        }
        if (!CollectionUtil.isEmpty(cinemas)) {
            result = new ArrayList<>(cinemas);
        }

        int favoriteCinemaSize = CollectionUtil.size(favoriteCinemas);
        // Entries are matched with Cinema.equals. A favorite already in the list only copies its
        // buy and favor flags onto the existing entry, so the list never gets a duplicate row; a
        // new favorite is appended at the end. Callers sort the result afterwards.
        for (int i = 0; i < favoriteCinemaSize; i++) {
            Cinema cinema = favoriteCinemas.get(i);
            if (result.contains(cinema)) {
                // 设置影院收藏属性
                Cinema inList = result.get(result.indexOf(cinema));
                inList.setBuy(cinema.isBuy());
                inList.setIsFavor(cinema.isFavor());
            } else {
                result.add(cinema);
            }
        }

        return result;
    }

    //==============================================================================================
    //  上拉下拉加载
    //==============================================================================================

    @Override
    public void onRefresh() {
        refreshData();
    }

    @Override
    public void loadMore() {
        // 不支持加载更多
    }

    //==============================================================================================
    //  筛选影院
    //==============================================================================================
    public void onFilterCinema() {
        StatisticComponent.event(mContext, "filter_by_district_in_cinema");

        List<District> districts = new ArrayList<>();
        if (cinemasByDistrict != null) {
            // Each District key gets its cinema count written into it, and the comparator puts the
            // largest first; for example, districts with 5 and 2 cinemas are listed as 5, then 2.
            for (District district : cinemasByDistrict.keySet()) {
                district.setCinemaCount(CollectionUtil.size(cinemasByDistrict.get(district)));
                districts.add(district);
            }

            Collections.sort(districts, new Comparator<District>() {
                @Override
                public int compare(District lhs, District rhs) {
                    return Double.compare(rhs.getCinemaCount(), lhs.getCinemaCount());
                }
            });
        }

        // The current selectedDistrict is passed in so the dialog can show it as chosen; the
        // dialog reports back through onFilterByDistance or onFilterByDistrict.
        FilterCinemaDialog dialog = new FilterCinemaDialog(mContext, districts,
                selectedDistrict);
        dialog.setIFilterCinemaListener(this);
        dialog.show();
    }

    @Override
    public void onFilterByDistance() {
        // Clearing the district makes refreshCinemaList fall back to the full filtered list.
        selectedDistrict = null;
        refreshCinemaList();
    }

    @Override
    public void onFilterByDistrict(District district) {
        this.selectedDistrict = district;
        refreshCinemaList();
    }

    public void onCinemaSearch() {
        if (CollectionUtil.isEmpty(nearbyCinemas)) {
            return;
        }

        ActivityCtrl.gotoCinemaSearch(mContext, nearbyCinemas);
    }

    //==============================================================================================
    //  展示 LocationLayout 的动画效果
    //==============================================================================================

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The location bar is hidden at once whenever the list starts scrolling and fades back
            // in only after the list comes to rest.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Show animation
                fadeInLocationLayout();
            } else {
                locationLayout.setAlpha(0);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
        }

    };

    private void fadeInLocationLayout() {
        // The animation always starts from alpha 0, which matches the hidden state set while
        // scrolling, and runs for 100 ms.
        ObjectAnimator oa = ObjectAnimator.ofFloat(locationLayout, "alpha", 0f, 1f);
        oa.setDuration(100);
        oa.start();
    }

    //==============================================================================================
    //  场次信息
    //==============================================================================================

    /**
     * 加载影院场次信息
     *
     * @param cinemaIds 常去影院ids，把所有的影院ids拼接为一个以逗号隔开的字符串
     */
    private void loadPlans(String cinemaIds) {
        // The date is captured when the request starts so the callback can compare it with the
        // date selected when the response arrives.
        final String selectedDate = dateAdapter.getSelectedDate();

        String startDate = selectedDate;
        // The end date is the start date parsed to milliseconds plus 86400000 (24 × 60 × 60 ×
        // 1000), then formatted back, so the range covers the selected day through the next
        // calendar day.
        String endDate = TimeUtil.formatTime(TimeUtil.formatTime(startDate, "yyyy-MM-dd")
                + 86400000L, "yyyy-MM-dd");

        PlanQuery.plan(mContext, movie.getMovieId(), cinemaIds, startDate, endDate,
                new Callback<List<MoviePlan>>() {
                    @Override
                    public void onSuccess(@NonNull List<MoviePlan> plans, HttpResponse resp) {
                        super.onSuccess(plans, resp);
                        // 获取的电影场次对应当前用户选择的日期
                        if (selectedDate.equals(dateAdapter.getSelectedDate())) {
                            Collections.sort(plans, new Comparator<MoviePlan>() {
                                @Override
                                public int compare(MoviePlan lhs, MoviePlan rhs) {
                                    // Plans are sorted by start time in ascending order, so each
                                    // cinema's row shows the earliest showing first.
                                    return Double.compare(lhs.getPlanTimeLong(), rhs.getPlanTimeLong());
                                }
                            });
                            cinemaAdapter.updatePlan(filterBuyablePlans(plans));
                        }
                    }
                });
    }

    /**
     * Filter the buyable plans from given plans
     *
     * @param plans plan list
     * @return plans buyable
     */
    private List<MoviePlan> filterBuyablePlans(List<MoviePlan> plans) {
        int size = CollectionUtil.size(plans);
        List<MoviePlan> buyablePlans = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            MoviePlan plan = plans.get(i);
            // A plan with no cinema uses a close time of 60; otherwise the cinema's own
            // close-ticket time string is parsed, and isPlanBuyable compares that value with the
            // plan's start time.
            int closeTime = 60;
            Cinema cinema = plan.getCinema();
            if (cinema != null) {
                closeTime = NumberUtil.parseInt(cinema.getCloseTicketTime());
            }
            if (ModelHelper.isPlanBuyable(plan.getPlanTimeLong(), closeTime)) {
                buyablePlans.add(plan);
            }
        }
        return buyablePlans;
    }

    @Override
    protected boolean isSwipeBackEnable() {
        return true;
    }

    private long startTime = 0;
    private long createTime = 0;
}
