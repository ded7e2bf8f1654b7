/*
 * Screen listing the cinemas that show one movie, with a horizontal row of dates that have
 * showings. On every resume it registers for events and refreshData loads whatever is still
 * missing: the date list, the full cinema list used for search, and the movie detail when the name
 * is unknown. The dates callback loads cinemas for the first date, and handleCinemaResult merges
 * followed cinemas in, sorts, groups by district and calls refreshCinemaList. refreshCinemaList
 * shows one district's group or the whole list, then requests showings for the followed cinemas or
 * the first three. Showings for a date that is no longer selected are dropped, and location events
 * re-run refreshCinemaList.
 */
package com.brivezo.ui.purchase.cinemaList;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivezo.android.R;
import com.brivezo.core.AreaManager;
import com.brivezo.core.StatisticComponent;
import com.brivezo.core.eventbus.Events;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.app.District;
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
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.common.CommonActivity;
import com.brivezo.ui.purchase.PlanDateRecyclerAdapter;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class ActivityCinemaByMovie extends CommonActivity implements IOnRefreshListener,
        FilterCinemaDialog.IFilterCinemaListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(com.brivezo.ptr.R.id.lv)
    PRListView lv;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.lay_location)
    RelativeLayout layLocation;
    @BindView(R.id.hrv_date)
    HorizontalRecyclerView hrvDate;
    /**
     * Holds the dates that have showings. Its selected date drives the showings query and is
     * passed on when a cinema is clicked.
     */
    private PlanDateRecyclerAdapter dateAdapter;
    private CinemaByMovieAdapter cinemaAdapter;
    private Movie movie;
    private District selectedDistrict;
    /**
     * The merged, sorted list for the current date, grouped by district. It is null after an empty
     * or failed result, which makes the filter button do nothing.
     */
    private Map<District, List<Cinema>> cinemasByDistrict;
    /**
     * Followed cinemas from the current date's result, with distances computed. When this is
     * non-empty, showings are requested for all of them instead of the first three.
     */
    private ArrayList<Cinema> favorCinemas;
    /**
     * The current date's full list with followed cinemas merged in and sorted. It is shown
     * whenever no district is selected or no grouping exists.
     */
    private ArrayList<Cinema> nonFavorCinemas;

    /**
     * 包含所有影院，用于影院搜索
     */
    private ArrayList<Cinema> searchCinemas = new ArrayList<>();

    /**
     * Opens the showings page for the clicked cinema, carrying the date currently selected in the
     * date row.
     */
    private CinemaByMovieAdapter.IOnClickCinemaListener cinemaClickListener = new CinemaByMovieAdapter.IOnClickCinemaListener() {

        @Override
        public void onClickCinema(Cinema cinema) {
            StatisticComponent.event(mContext, "click_buy_ticket_in_movie");
            ActivityCtrl.gotoMoviePlan(mContext, movie, cinema, dateAdapter.getSelectedDate(), "from_movie");
        }
    };

    /**
     * Marks the tapped date, scrolls it into view and reloads the cinema list for that date index.
     */
    private PlanDateRecyclerAdapter.IOnClickPlanDateListener planDateClickListener = new PlanDateRecyclerAdapter.IOnClickPlanDateListener() {

        @Override
        public void onClickPlanDate(int position) {
            dateAdapter.setSelectPlanDate(position);
            hrvDate.scrollToPosition(position);
            loadCinemasForDate(position);
        }

    };

    /**
     * Hides the location bar while the list moves and fades it back in once scrolling stops.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                showLocationAnimation();
            } else {
                layLocation.setAlpha(0);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cinemabymovie);

        ButterKnife.bind(this);
        loadMovieFromIntent();
        // The adapters must exist before initViews, which attaches them to the date row and the
        // list.
        if (dateAdapter == null) {
            dateAdapter = new PlanDateRecyclerAdapter(this);
            dateAdapter.setIOnClickPlanDateListener(planDateClickListener);
        }
        if (cinemaAdapter == null) {
            cinemaAdapter = new CinemaByMovieAdapter(this);
            cinemaAdapter.setIOnClickCinemaListener(cinemaClickListener);
        }

        initViews();

        // 已有定位结果则直接显示，否则稍后开始定位
        if (MapLocationManager.isGPSLocated() && !TextUtil.isEmpty(MapLocationManager.getLocationCity(this))) {
            tvLocation.setText(MapLocationManager.getLocationAddress());
        } else {
            // Locating is posted to the view's queue and starts after 50 ms instead of inside
            // onCreate.
            tvLocation.postDelayed(new Runnable() {

                @Override
                public void run() {
                    onLocate();
                }
            }, 50);
        }

        // 列表底部留出空白
        View footerView = new View(this);
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                dimen2px(com.brivezo.core.R.dimen.dp30)));
        lv.addFooterView(footerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means location events reach only the
        // visible screen. refreshData runs on every resume but reloads only the parts that are
        // still empty.
        EventBusManager.register(this);
        refreshData();
    }

    /**
     * 加载电影信息
     */
    private void loadMovieFromIntent() {
        movie = getIntent().getParcelableExtra("extra_movie");
        initMovieInfo();
    }

    private void initMovieInfo() {
        // A non-empty extra1 from the base activity replaces the parcelled movie with one that has
        // only an id. With no name, the title stays unset and refreshData later fetches the
        // detail.
        if (!TextUtils.isEmpty(extra1)) {
            movie = new Movie();
            movie.setMovieId(extra1);
        }

        if (!TextUtil.isEmpty(movie.getMovieName())) {
            tvTitle.setText(movie.getMovieName());
        }
    }

    private void initViews() {
        hrvDate.setAdapter(dateAdapter);
        lv.setAdapter(cinemaAdapter);
        // The no-data tip stays hidden until the first cinema result arrives.
        lv.hideNoDataTip();
        lv.setIOnRefreshListener(this);
        lv.setOnScrollListener(scrollListener);
        lv.getSetting().setLoadingTip(R.string.tip_loading_cinemas);
        lv.getSetting().setNoDataLabel(R.string.tip_no_cinemas);
        lv.getSetting().setNoDataContent(R.string.tip_no_cinemas_content);
    }

    /**
     * 拉取有场次的日期
     */
    private void loadCinemaDates() {
        lv.showLoadingProgress();
        CinemaQuery.date(mContext, movie.getMovieId(), new Callback<List<String>>() {

            @Override
            public void onSuccess(List<String> data, HttpResponse response) {
                super.onSuccess(data, response);
                handleDates(data);
            }

            @Override
            public void onFailure(int code, String message, HttpResponse response) {
                super.onFailure(code, message, response);
                handleDates(null);
            }

            // Both success and failure end here, and failure passes null. With dates, the first
            // date's cinemas are loaded; without them, handleCinemaResult(null) empties the list
            // and shows the no-data tip.
            private void handleDates(final List<String> data) {
                dateAdapter.setData(data);
                if (!CollectionUtil.isEmpty(data)) {
                    loadCinemasForDate(0);
                } else {
                    handleCinemaResult(null);
                }
            }
        });
    }

    /**
     * 拉取指定日期的影院列表
     */
    private void loadCinemasForDate(int date) {
        // The old cinemas are cleared before the request, so a list from another date is not shown
        // while loading.
        cinemaAdapter.clearData();
        lv.showLoadingProgress();
        // The date string at this index is passed as both start and end, so the query covers that
        // single day.
        final String selectDate = dateAdapter.getItem(date);
        CinemaQuery.inCityByMovie(mContext, AreaManager.getSelectedCityId(this), movie.getMovieId(), selectDate, selectDate, new Callback<CinemaResult>() {
            @Override
            public void onSuccess(CinemaResult cinemaResult, HttpResponse response) {
                handleCinemaResult(cinemaResult);
            }

            @Override
            public void onFailure(int code, String message, HttpResponse response) {
                handleCinemaResult(null);
            }
        });

    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        if (dateAdapter.isEmpty()) {
            loadCinemaDates();
        }
        // When the search list is already loaded, no request is made and the pull-to-refresh
        // indicator is closed here.
        if (CollectionUtil.isEmpty(searchCinemas)) {
            loadAllCinemas();
        } else {
            lv.onRefreshComplete();
        }

        if (TextUtil.isEmpty(movie.getMovieName())) {
            loadMovieDetail();
        }
    }

    /**
     * Shows a waiting message and starts GPS. The result arrives as a LocationEvent, handled by
     * onReceivedLocationEvent.
     */
    public void onLocate() {
        tvLocation.setText("正在定位，请稍候...");
        MapLocationManager.getInstance(mContext).startGPSLocate(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBusManager.unregister(this);
    }

    @Subscribe
    public void onReceivedLocationEvent(Events.LocationEvent locationEvent) {
        updateLocationText();
    }

    /**
     * Shows the address, or a toast and failure text. In both cases it re-runs refreshCinemaList,
     * which requests showings again for the current list.
     */
    private void updateLocationText() {
        if (MapLocationManager.isGPSLocated() && !TextUtil.isEmpty(MapLocationManager.getLocationCity(this))) {
            tvLocation.setText(strings("当前位置：%s", MapLocationManager.getLocationAddress()));
        } else {
            toast("定位失败，请查看权限是否开启");
            tvLocation.setText("定位失败，请重试");
        }
        refreshCinemaList();
    }

    @OnClick({R.id.lay_location, R.id.iv_search_cinema, R.id.iv_cinema_filter, R.id.btn_back})
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.lay_location: // 重新定位
                onLocate();
                break;
            case R.id.btn_back:
                performBackPressed();
                break;
            case R.id.iv_cinema_filter: // 过滤
                // Without a grouping, the dialog would have no districts, so the tap is ignored.
                if (cinemasByDistrict != null)
                    onFilterCinema();
                break;
            case R.id.iv_search_cinema:
                onCinemaSearch();
                break;
            default:
                break;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 网络请求
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 更新电影信息
     *
     * @param newMovie 新的电影信息
     */
    private void updateMovie(Movie newMovie) {
        // A null result is ignored. Otherwise the 3D and IMAX flags and the comment order id are
        // copied from the old object onto the fetched one before the swap, because the fetched
        // movie replaces them.
        if (newMovie != null) {
            String commentOrderId = movie.getCommentOrderId();
            boolean has3D = movie.isHas3D();
            boolean hasIMAX = movie.isHasImax();
            movie = newMovie;
            movie.setHas3D(has3D);
            movie.setHasImax(hasIMAX);
            movie.setCommentOrderId(commentOrderId);
            tvTitle.setText(newMovie.getMovieName());
        }
    }

    private void loadMovieDetail() {
        // Only success is handled. On failure the movie and title stay as they were.
        MovieQuery.detail(mContext, movie.getMovieId(), new Callback<Movie>() {

            @Override
            public void onSuccess(Movie data, HttpResponse response) {
                updateMovie(data);
            }

        });
    }

    /**
     * 请求全部影院，主要用于影院搜索。
     */
    private void loadAllCinemas() {
        // This overload has no date range and fetches every cinema in the city showing the movie.
        // An empty result is ignored, so any earlier search list is kept.
        CinemaQuery.inCityByMovie(mContext, AreaManager.getSelectedCityId(this), movie.getMovieId(), new Callback<CinemaResult>() {
            @Override
            public void onSuccess(CinemaResult cinemaResult, HttpResponse response) {
                if (!CollectionUtil.isEmpty(cinemaResult.getCinemas())) {
                    searchCinemas.clear();
                    List<Cinema> allCinemas = cinemaResult.getCinemas();
                    // Distances are computed on both lists before merging, so every merged entry
                    // carries a distance for the sort.
                    final List<Cinema> favorCinemas = CinemaHelper.combinFavorCinemas(cinemaResult);
                    CinemaHelper.calculateCinemaDistance(mContext, allCinemas);
                    CinemaHelper.calculateCinemaDistance(mContext, favorCinemas);
                    searchCinemas = removeFavorCinemas(allCinemas, favorCinemas);
                    Collections.sort(searchCinemas);
                }
            }
        });

    }

    /**
     * 处理指定日期的影院列表
     */
    private void handleCinemaResult(CinemaResult cinemaResult) {
        // An empty result clears the lists and the grouping, so the list shows its no-data tip
        // and the filter button does nothing.
        if (cinemaResult == null || CollectionUtil.isEmpty(cinemaResult.getCinemas())) {
            this.cinemasByDistrict = null;
            this.nonFavorCinemas = null;
            this.favorCinemas = null;
            refreshCinemaList();
        }else{
            List<Cinema> allCinemas = cinemaResult.getCinemas();

            final List<Cinema> favorCinemas = CinemaHelper.combinFavorCinemas(cinemaResult);
            // The result's list is copied before distances are set and the merge runs, so the
            // result object's list itself is not reordered or extended.
            ArrayList<Cinema> scrollCinemas = new ArrayList<>(allCinemas);
            this.favorCinemas = new ArrayList<>(favorCinemas);
            CinemaHelper.calculateCinemaDistance(mContext, scrollCinemas);
            CinemaHelper.calculateCinemaDistance(mContext, this.favorCinemas);
            nonFavorCinemas = removeFavorCinemas(scrollCinemas, this.favorCinemas);
            Collections.sort(nonFavorCinemas);
            // Grouping runs on the sorted merged list, so the district map and the ungrouped view
            // come from the same data.
            cinemasByDistrict = CinemaHelper.groupCinemaByDistrict(nonFavorCinemas);
            refreshCinemaList();
        }

    }

    /**
     * 刷新影院列表，并拉取影院的场次
     */
    private void refreshCinemaList() {
        // 清空之前的场次数据
        cinemaAdapter.cleanPlans();
        // 重新选择日期时，这个对象可能为空，加个保护
        if (selectedDistrict != null && cinemasByDistrict != null) {
            // The selected District is used as the map key. A district kept from an earlier date
            // may have no entry in the new grouping.
            List<Cinema> cinemas = cinemasByDistrict.get(selectedDistrict);
            cinemaAdapter.setData(cinemas);
        } else {
            // 未选择区域（按照距离过滤）或没有分组数据时，显示全部影院
            cinemaAdapter.setData(nonFavorCinemas);
        }
        // Shows or hides the no-data tip depending on whether the adapter has rows.
        ListViewHelper.handleNoDataTip(lv, cinemaAdapter);
        if (!cinemaAdapter.isEmpty()) {
            // Example: with no followed cinemas and 5 in the list, count = min(5, 3) = 3 and the
            // ids become "a,b,c"; with 2 cinemas they become "a,b". With followed cinemas, all of
            // their ids are joined whatever their number.
            int nonFavorSize = CollectionUtil.size(nonFavorCinemas);
            StringBuilder cinemaIds = new StringBuilder();
            if (favorCinemas != null && favorCinemas.size() > 0) {
                // 有关注影院, 就不再取前3个
                for (int i = 0; i < favorCinemas.size(); i++) {
                    cinemaIds.append(favorCinemas.get(i).getCinemaId());
                    if (i < favorCinemas.size() - 1) {
                        cinemaIds.append(",");
                    }
                }
            } else {
                int count = Math.min(nonFavorSize, 3);
                // 无关注影院，取前3个
                for (int i = 0; i < count; i++) {
                    cinemaIds.append(nonFavorCinemas.get(i).getCinemaId());
                    if (i < count - 1) {
                        cinemaIds.append(",");
                    }
                }
            }
            loadPlans(cinemaIds.toString());
        }
        // Runs on every path, so a pull-to-refresh that ends here always closes its indicator.
        lv.onRefreshComplete();
    }

    /**
     * 将关注影院合并到全部影院中：已存在的影院同步关注状态和可购买状态，
     * 不存在的影院追加到列表末尾。
     *
     * @param cinemas    代表全部影院
     * @param favorables 代表关注影院
     * @return 合并后的新列表
     */
    private ArrayList<Cinema> removeFavorCinemas(List<Cinema> cinemas, List<Cinema> favorables) {
        // If either list is null, an empty list is returned, so a null favorables drops every
        // cinema. Example: cinemas [A, B] and favorables [B', C], where B' equals B. B takes B''s
        // buy and favor flags and C is appended, giving [A, B, C].
        ArrayList<Cinema> retList = new ArrayList<>();
        // 保护
        if (cinemas == null || favorables == null) {
            return retList;
        }
        if (!CollectionUtil.isEmpty(cinemas)) {
            retList = new ArrayList<>(cinemas);
        }
        int favorSize = CollectionUtil.size(favorables);
        for (int i = 0; i < favorSize; i++) {
            final Cinema tmpFavor = favorables.get(i);
            // contains and indexOf match by Cinema.equals, so a followed cinema is found only when
            // it equals an entry in the full list.
            if (retList.contains(tmpFavor)) {
                // 取出favor状态和可购买状态
                Cinema cinema = retList.get(retList.indexOf(tmpFavor));
                cinema.setBuy(tmpFavor.isBuy());
                cinema.setIsFavor(tmpFavor.isFavor());
            } else {
                retList.add(tmpFavor);
            }
        }
        return retList;
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    @Override
    public void loadMore() {
    }

    /**
     * 按区域进行影院筛选。
     */
    public void onFilterCinema() {
        StatisticComponent.event(mContext, "filter_by_district_in_cinema");
        // Each district key gets its cinema count set on the object itself, then districts are
        // sorted by count in descending order. Example: counts 3, 7 and 1 become 7, 3, 1.
        List<District> districts = new ArrayList<>();
        if (cinemasByDistrict != null) {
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
        // The dialog receives the current selection and calls back onFilterByDistance or
        // onFilterByDistrict.
        FilterCinemaDialog dialog = new FilterCinemaDialog(mContext, districts, selectedDistrict);
        dialog.setIFilterCinemaListener(this);
        dialog.show();
    }

    @Override
    public void onFilterByDistance() {
        // A null district makes refreshCinemaList show the whole merged list.
        selectedDistrict = null;
        refreshCinemaList();
    }

    @Override
    public void onFilterByDistrict(District district) {
        selectedDistrict = district;
        refreshCinemaList();
    }

    public void onCinemaSearch() {
        // Search opens only once the full city list has loaded.
        if (!CollectionUtil.isEmpty(searchCinemas)) {
            ActivityCtrl.gotoCinemaSearch(mContext, searchCinemas);
        }
    }

    private void showLocationAnimation() {
        // Fades the location bar from fully transparent to opaque over 100 ms.
        ObjectAnimator oa = ObjectAnimator.ofFloat(layLocation, "alpha", 0f, 1f);
        oa.setDuration(100);
        oa.start();
    }

    private void loadPlans(final String cinemaIds) {
        // The date is captured when the request is made, so the callback can tell whether the user
        // has moved to another date since.
        final String selectedDate = dateAdapter.getSelectedDate();
        long selectedDateInMilli = TimeUtil.formatTime(selectedDate, "yyyy-MM-dd");
        // The end date is the selected day plus 86,400,000 ms, formatted with the same pattern, so
        // the range runs from the selected day to the next.
        String nextDate = TimeUtil.formatTime(selectedDateInMilli + 24 * 60 * 60 * 1000, "yyyy-MM-dd");
        PlanQuery.plan(mContext, movie.getMovieId(), cinemaIds, selectedDate, nextDate, new Callback<List<MoviePlan>>() {
            @Override
            public void onSuccess(@NonNull List<MoviePlan> data, HttpResponse response) {
                super.onSuccess(data, response);
                // 场次数据如果对应当前选中的时间，则刷新界面
                if (selectedDate.equals(dateAdapter.getSelectedDate())) {
                    // Showings are sorted by start time in ascending order, and the buyable filter
                    // keeps that order.
                    Collections.sort(data, new Comparator<MoviePlan>() {

                        @Override
                        public int compare(MoviePlan lhs, MoviePlan rhs) {
                            return Double.compare(lhs.getPlanTimeLong(), rhs.getPlanTimeLong());
                        }
                    });
                    cinemaAdapter.updatePlan(filterBuyablePlans(data));
                }
            }
        });
    }


    /**
     * 过滤掉不可购买的场次
     */
    private List<MoviePlan> filterBuyablePlans(List<MoviePlan> src) {
        int size = CollectionUtil.size(src);
        List<MoviePlan> dst = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            MoviePlan plan = src.get(i);
            Cinema cinema = plan.getCinema();
            // 如果没有影院信息，影院关闭购票时间使用默认值60
            int closeTicketBeforeFilm = cinema != null ? NumberUtil.parseInt(cinema.getCloseTicketTime()) : 60;
            // ModelHelper decides from the showing's start time and the cinema's close-ticket
            // value. Showings that fail the check are left out of the adapter.
            if (ModelHelper.isPlanBuyable(plan.getPlanTimeLong(), closeTicketBeforeFilm)) {
                dst.add(plan);
            }
        }
        return dst;
    }

}
