/*
 * Shows the selected city's cinemas in a pull-to-refresh list, with a banner header and a location
 * bar on top. The city-change, login/logout and favourite-change events only set the needReload
 * flags. The queries themselves run in onResume or on pull-to-refresh. A successful cinema query
 * is merged with the favourite cinemas, sorted and grouped by district. refreshCinemaList then
 * shows either the whole list or one district's group, depending on the district the filter dialog
 * stored. The location text comes from the location manager's cached result, or from a new locate
 * whose result arrives through a callback or a broadcast.
 */
package com.brivezo.ui.fragments.tabs;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.brivezo.adapter.AdapterBanner;
import com.brivezo.adapter.AdapterTabCinema;
import com.brivezo.android.R;
import com.brivezo.core.AreaManager;
import com.brivezo.core.Rules;
import com.brivezo.core.StatisticComponent;
import com.brivezo.ui.purchase.cinemaList.FilterCinemaDialog;
import com.brivezo.dialogs.NetworkDisabledDialog;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.eventbus.events.BaseEvent;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.app.Banner;
import com.brivezo.model.app.District;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.cinema.CinemaResult;
import com.brivezo.model.helper.CinemaHelper;
import com.brivezo.net.Callback;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.net.query.BannerQuery;
import com.brivezo.net.query.CinemaQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.core.point.BuryPoint;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRListView;
import com.brivezo.receivers.LocationReceiver;
import com.brivezo.rx.rxbus.annotation.Subscribe;
import com.brivezo.rx.rxbus.annotation.Tag;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.ui.purchase.chooseCity.ActivityChooseCity;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.vp.BannerLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 影院列表Tab
 */
public class FragmentTabCinema extends FragmentBase
        implements View.OnClickListener, AdapterBanner.IOnClickBannerListener, AdapterTabCinema.IAdapterCinemaListener,
        FilterCinemaDialog.IFilterCinemaListener, MapLocationManager.IOnLocationChangedListener, IOnRefreshListener {

    /**
     * Request code checked in onActivityResult; a result carrying it must hold the cinema and its
     * new favourite status as extras.
     */
    private final static int REQUEST_CODE_CINEMA_FAVOR = 2000;

    private PRListView listView;
    private TextView tvSelectedCity; // 顶部选择城市TextView。
    /**
     * Created once in onAttach and kept when the view is recreated, so the rows it holds survive a
     * second onCreateView.
     */
    private AdapterTabCinema adapter;
    /**
     * Null shows every cinema; non-null picks one group out of cinemasByDistrict. Each reload in
     * onResume resets it to null.
     */
    private District district; // 影院过滤条件。

    /**
     * Set by the event handlers and cleared by onResume or its failure path right after it starts
     * the matching load.
     */
    private boolean needReloadCinemas, needReloadBanners;
    private ArrayList<Cinema> cinemaList; // All cinemas of current city.
    private ArrayList<Cinema> displayCinemas; // cinemaList merged with favor cinemas.
    /**
     * Built by CinemaHelper.groupCinemaByDistrict; onFilterCinema writes each group's size into
     * its District key.
     */
    private Map<District, List<Cinema>> cinemasByDistrict; // Cinema display by district.

    private BannerLayout bannerLayout;
    private AdapterBanner bannerAdapter;

    private View locationLayout; // 定位布局。
    private TextView tvLocation;
    private View footerView;

    /**
     * Non-null only while registered, which keeps registerLocationReceiver and
     * unregisterLocationReceiver from acting twice.
     */
    private LocationReceiver locationReceiver;

    /**
     * Built lazily from the district keys and then reused; a reload in onResume nulls it so the
     * next open rebuilds it from the new groups.
     */
    private FilterCinemaDialog filterDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The null check keeps the same adapter and its data if the fragment is attached again.
        if (adapter == null) {
            adapter = new AdapterTabCinema(context);
            adapter.setIAdapterCinemaListener(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BuryPoint.sendPoint(mContext, "cinema-list", null, null);
        // Registered here and unregistered in onDestroy, so events that arrive while the view is
        // paused still set the reload flags.
        EventBusManager.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tab_cinema, container, false);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        // Created once and reused by later views; it adds 30dp of empty space below the last row.
        if (footerView == null) {
            footerView = new View(mContext);
            footerView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, dimen2px(com.brivezo.core.R.dimen.dp30)));
        }
        // 顶部布局。
        root.findViewById(R.id.lay_select_city).setOnClickListener(this);
        tvSelectedCity = (TextView) root.findViewById(R.id.tv_selected_city);
        locationLayout = root.findViewById(R.id.lay_location);
        locationLayout.setOnClickListener(this);
        tvLocation = (TextView) root.findViewById(R.id.tv_location);
        // 过滤、搜索。
        root.findViewById(R.id.iv_cinema_filter).setOnClickListener(this);
        root.findViewById(R.id.iv_search_cinema).setOnClickListener(this);
        // ListView。
        listView = (PRListView) findById(root, com.brivezo.ptr.R.id.lv);
        listView.addHeaderView(createHeaderView());
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.getSetting().setLoadingTip(R.string.tip_loading_cinemas);
        listView.getSetting().setNoDataLabel(R.string.tip_no_cinemas);
        listView.getSetting().setNoDataContent(R.string.tip_no_cinemas_content);
        listView.setIOnRefreshListener(this);
        // Hides the location bar while the list scrolls and fades it back in when scrolling stops.
        listView.setOnScrollListener(scrollListener);
    }

    private View createHeaderView() {
        View headerView = ViewUtil.inflate(mContext, R.layout.header_tab_cinema);
        bannerLayout = (BannerLayout) headerView.findViewById(R.id.lay_banner);
        bannerLayout.setVisibility(View.GONE);
        // Banner height comes from Rules.Helper.getBannerHeight and the width fills the parent;
        // the banner stays hidden until onResume or loadBanners shows it.
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Rules.Helper.getBannerHeight(mContext));
        bannerLayout.setLayoutParams(params);
        // When the view is rebuilt after banners were already loaded, the existing adapter is
        // reattached instead of waiting for a new query.
        if (bannerAdapter != null && !bannerAdapter.isEmpty()) {
            bannerLayout.setAdapter(bannerAdapter);
        }
        return headerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 进入影院列表。
        StatisticComponent.event(mContext, "enter_cinema_list");
        // Region.
        updateSelectedCity();
        // Location.
        locationLayout.setAlpha(1f);
        // Alpha is restored because a scroll may have left the bar at 0 when the fragment paused.
        locationLayout.setVisibility(View.VISIBLE);
        // 需要刷新或影院列表为空时，重新加载。
        if (needReloadCinemas || CollectionUtil.isEmpty(cinemaList)) {
            // 以下变量需要reset:
            // 影院过滤条件。
            district = null;
            // 影院列表(区县分类)。
            cinemasByDistrict = null;
            // 影院过滤Dialog。
            filterDialog = null;
            // 将列表滚动至第一项。
            listView.scrollToSelection(0, 0);
            // The loading progress appears only when there are no rows; otherwise the old list
            // stays visible while the new query runs.
            if (CollectionUtil.isEmpty(cinemaList)) {
                listView.showLoadingProgress();
            }
            loadCinemas();
            // The flag is cleared as soon as the request is sent. A failed load leaves cinemaList
            // null, and that alone triggers the next reload.
            needReloadCinemas = false;
        }
        // Banners reload when none are loaded, when the loaded list is empty, or when a city
        // change flagged them; the header stays hidden until the query's callback shows it.
        if (bannerAdapter == null || bannerAdapter.isEmpty() || needReloadBanners) {
            bannerAdapter = null;
            bannerLayout.setVisibility(View.GONE);
            loadBanners();
            needReloadBanners = false;
        } else {
            // Already-loaded banners are shown again and their auto-play resumes; onPause pauses
            // it.
            bannerLayout.setVisibility(View.VISIBLE);
            bannerLayout.setAdapter(bannerAdapter);
            bannerLayout.resume();
        }
        // update location.
        refreshLocationDisplay();
    }

    @Override
    public void onPause() {
        super.onPause();
        bannerLayout.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
        // The receiver exists only if startLocating ran at least once.
        unregisterLocationReceiver();
    }

    private LocationReceiver.IOnReceivedLocationListener locationReceivedListener = new LocationReceiver.IOnReceivedLocationListener() {
        @Override
        public void onReceivedLocation() {
            showLocationResult();
        }
    };


    /**
     * 收到城市变化消息。
     */
    @Subscribe(tags = @Tag("event_tag_change_city"))
    public void onReceivedCityChangedEvent(BaseEvent event) {
        needReloadCinemas = needReloadBanners = true;
    }

    @Subscribe(tags = {@Tag("event_tag_user_login"),
            @Tag("event_tag_user_logout"),
            @Tag("event_tag_collect_cinema_changed")})
    @Override
    public void onSubscribedEvent(BaseEvent event) {
        // 用户登录/退出或收藏影院变化，需重新加载影城列表。
        needReloadCinemas = true;
    }


    // ****************************************************** Location Start *****************************************************

    private void refreshLocationDisplay() {
        // With a cached GPS city, the stored address is shown without starting a new locate; this
        // path omits the prefix that showLocationResult adds.
        if (MapLocationManager.isGPSLocated() && !TextUtil.isEmpty(MapLocationManager.getLocationCity(mContext))) {
            // 已经定位过城市信息。
            tvLocation.setText(MapLocationManager.getLocationAddress());
        } else {
            startLocating();
        }
    }

    private void startLocating() {
        // Placeholder text stays until onLocatedGPS or the broadcast receiver calls
        // showLocationResult.
        tvLocation.setText("正在定位，请稍候...");
        registerLocationReceiver();
        // This fragment is passed as the listener, so a result may arrive both here and through
        // the broadcast; each path only redraws the same text.
        MapLocationManager.getInstance(mContext).startGPSLocate(mContext, this);
    }

    private void registerLocationReceiver() {
        if (locationReceiver == null) {
            locationReceiver = new LocationReceiver(locationReceivedListener);
            // Only broadcasts with this action reach locationReceivedListener.
            mContext.registerReceiver(locationReceiver, new IntentFilter("com.brivezo.android.action.LOCATED"));
        }
    }

    private void unregisterLocationReceiver() {
        if (locationReceiver != null) {
            mContext.unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
    }

    @Override
    public void onLocatedGPS(@NonNull BDLocation location) {
        showLocationResult();
    }

    private void showLocationResult() {
        // On failure the user gets a toast and a retry message; tapping lay_location calls
        // startLocating again.
        if (MapLocationManager.isGPSLocated() && !TextUtil.isEmpty(MapLocationManager.getLocationCity(mContext))) {
            tvLocation.setText(TextUtil.formatString("当前位置：%s", MapLocationManager.getLocationAddress()));
        } else {
            toast("定位失败，请查看权限是否开启");
            tvLocation.setText("定位失败，请重试");
        }
    }

    // ****************************************************** Location End ******************************************************


    // ****************************************************** Banner Start ******************************************************

    private void loadBanners() {
        // Only onSuccess is overridden. An empty result hides the header; a non-empty one replaces
        // bannerAdapter, wires its click listener and shows it.
        BannerQuery.list(mContext, 2, new Callback<List<Banner>>() {
            @Override
            public void onSuccess(@NonNull List<Banner> resultData, HttpResponse response) {
                if (CollectionUtil.isEmpty(resultData)) {
                    bannerLayout.setVisibility(View.GONE);
                } else {
                    // 显示Banner。
                    bannerLayout.setVisibility(View.VISIBLE);
                    bannerAdapter = new AdapterBanner(mContext, resultData);
                    bannerAdapter.setIOnClickBannerListener(FragmentTabCinema.this);
                    bannerLayout.setAdapter(bannerAdapter);
                }
            }
        });
    }

    @Override
    public void onClickBanner(Banner banner) {
        StatisticComponent.event(mContext, "banner_click_in_cinema");
        // OpenURLHandler tries to open an in-app screen for the URL; if it returns false, a web
        // view opens with the banner title.
        boolean isOpen = OpenURLHandler.openActivity(mContext, banner.getTargetUrl());
        if (!isOpen) {
            // 打开WebView.
            ActivityCtrl.gotoWebView(mContext, banner.getTitle(), banner.getTargetUrl(), true);
        }
    }

    // ****************************************************** Banner End ******************************************************

    private void loadCinemas() {
        CinemaQuery.inCity(mContext, new Callback<CinemaResult>() {
            @Override
            public void onSuccess(@NonNull CinemaResult cinemaResult, HttpResponse response) {
                handleCinemaResult(cinemaResult);
            }

            @Override
            public void onFailure(int code, String errorMessage, HttpResponse response) {
                // With network up, a failed request is handled like an empty result, so the list
                // clears and shows the no-data tip. With no network, only a toast appears and the
                // current rows stay.
                if (NetworkManager.isAvailable(mContext)) {
                    handleCinemaResult((CinemaResult) null);
                } else {
                    toast(R.string.msg_network_disabled);
                }
            }
        });
    }

    /**
     * 处理获取到的影院列表。
     *
     * @param cinemaResult 影院列表，失败时为null。
     */
    private void handleCinemaResult(CinemaResult cinemaResult) {
        if (cinemaResult != null && !CollectionUtil.isEmpty(cinemaResult.getCinemas())) {
            final List<Cinema> cinemas = cinemaResult.getCinemas();

            // The favourite cinemas are derived by CinemaHelper from the same result.
            final List<Cinema> favorCinemas = CinemaHelper.combinFavorCinemas(cinemaResult);

            cinemaList = new ArrayList<Cinema>(cinemas);
            // The merge below starts from cinemaList, so cinemaList and displayCinemas share
            // Cinema objects. A favourite that matches an entry overwrites that shared entry's buy
            // and favour flags.
            final ArrayList<Cinema> displayList = new ArrayList<Cinema>(favorCinemas);
            // Distances are computed on both lists before the merge, so entries taken from either
            // list carry a distance before the sort.
            CinemaHelper.calculateCinemaDistance(mContext, cinemaList);
            CinemaHelper.calculateCinemaDistance(mContext, displayList);

            // 将影城列表与收藏影城列表合并。
            displayCinemas = mergeCinemaLists(cinemaList, displayList);

            // 影院列表按距离远近排序。
            Collections.sort(displayCinemas);

            // 影院列表按区县分类。
            cinemasByDistrict = CinemaHelper.groupCinemaByDistrict(displayCinemas);

            // 刷新列表。
            refreshCinemaList();
        } else {
            // Clearing cinemaList makes the next onResume reload, since an empty list is one of
            // its reload conditions. displayCinemas is cleared as well.
            cinemaList = null;
            displayCinemas = null;
            cinemasByDistrict = null;

            // With every list null, the adapter gets null data and the no-data tip appears.
            refreshCinemaList();
        }
    }

    private void refreshCinemaList() {
        // Both values are required. If a district is set but the grouping is null, the full list
        // is shown. A district key missing from the map gives the adapter null.
        if (district != null && cinemasByDistrict != null) {
            // 当前依区县显示。
            adapter.setData(cinemasByDistrict.get(district));
        } else {
            // 当前依距离显示。
            adapter.setData(displayCinemas);
        }
        adapter.notifyDataSetChanged();
        // 设置无数据时显示文字。
        listView.getSetting().setNoDataLabel("亲，目前还没获取到城市中的影院列表");
        listView.getSetting().setNoDataContent("请您下拉刷新试试吧～");
        // ListViewHelper looks at the adapter to decide whether the no-data tip shows.
        ListViewHelper.handleNoDataTip(listView, adapter);
    }

    /**
     * 将两个影院列表合并。
     * 以第一个列表为基础，第二个列表中已存在的影院，更新其购票与收藏标志；不存在的影院则追加到末尾。
     * 任一列表为null时返回空列表。
     *
     * @return 合并后的影院列表。
     */
    private ArrayList<Cinema> mergeCinemaLists(List<Cinema> favorList, List<Cinema> buyList) {
        // Returns a new list in all cases. Example: first [A, B], second [B', C] gives [A, B, C].
        // B takes B''s buy and favour flags, and B' itself is not added. Matching relies on
        // Cinema.equals.
        final ArrayList<Cinema> cinemas = new ArrayList<Cinema>();
        if (favorList == null || buyList == null) {
            return cinemas;
        }

        if (!CollectionUtil.isEmpty(favorList)) {
            cinemas.addAll(favorList);
        }

        int size = CollectionUtil.size(buyList);
        for (int i = 0; i < size; i++) {
            Cinema buyCinema = buyList.get(i);
            // indexOf finds the first equal entry, so if the first list holds duplicates, only the
            // earliest one is updated.
            if (cinemas.contains(buyCinema)) {
                Cinema favorCinema = cinemas.get(cinemas.indexOf(buyCinema));
                favorCinema.setBuy(buyCinema.isBuy());
                favorCinema.setIsFavor(buyCinema.isFavor());
            } else {
                cinemas.add(buyCinema);
            }
        }
        return cinemas;
    }

    /**
     * 更新当前选中城市。
     */
    private void updateSelectedCity() {
        if (!AreaManager.isSelectedCity(mContext)) {
            tvSelectedCity.setText("未选择城市");
        } else {
            tvSelectedCity.setText(AreaManager.getSelectedCityName(mContext));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_select_city:
                ActivityCtrl.gotoActivitySimple(mContext, ActivityChooseCity.class);
                break;
            case R.id.lay_location:
                startLocating();
                break;
            case R.id.iv_cinema_filter:
                // 根据区域过滤影院。
                onFilterCinema();
                break;
            case R.id.iv_search_cinema:
                // 影院搜索。
                if (!CollectionUtil.isEmpty(displayCinemas)) {
                    ActivityCtrl.gotoCinemaSearch(mContext, displayCinemas);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPerformClickCinema(Cinema cinema) {
        // Without network, the dialog is shown and no plan screen opens.
        if (!NetworkManager.isAvailable(mContext)) {
            NetworkDisabledDialog.show(mContext);
        } else {
            StatisticComponent.event(mContext, "buy_choose_cinema");
            ActivityCtrl.gotoMoviePlan(getActivity(), null, cinema, "from_cinema");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the cinema and the status extra must be present; a missing status extra is ignored
        // rather than read as false.
        if (requestCode == REQUEST_CODE_CINEMA_FAVOR && data != null) {
            final Cinema cinema = data.getParcelableExtra("extra_cinema");
            if (cinema != null && data.hasExtra("extra_favor_status")) {
                final boolean isFavor = data.getBooleanExtra("extra_favor_status", false);
                updateFavorStatus(cinema, isFavor);
            }
        }
    }

    private void updateFavorStatus(Cinema cinema, boolean isFavor) {
        try {
            // If displayCinemas is null, the exception is caught and printed and the list is left
            // unchanged.
            if (displayCinemas.contains(cinema)) {
                final int idx = displayCinemas.indexOf(cinema);
                final Cinema display = displayCinemas.get(idx);
                display.setIsFavor(isFavor);
                // 刷新列表。
                refreshCinemaList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onFilterCinema() {
        // 统计点击过滤按钮进入过滤区县的归因。
        StatisticComponent.event(mContext, "filter_by_district_in_cinema");
        // The dialog is built on the first open after a load and then reused, so its districts and
        // counts reflect the groups at that time.
        if (filterDialog == null) {
            // 对于一个未含有任何区县的影院列表，是不应该显示过滤对话框的。
            List<District> districts = new ArrayList<District>();
            if (cinemasByDistrict != null) {
                Set<District> keySet = cinemasByDistrict.keySet();
                for (District d : keySet) {
                    // Each group's size is stored on its District key so the dialog can show and
                    // sort by it.
                    d.setCinemaCount(CollectionUtil.size(cinemasByDistrict.get(d)));
                    districts.add(d);
                }
                Collections.sort(districts, new Comparator<District>() {
                    @Override
                    public int compare(District lhs, District rhs) {
                        // Arguments are swapped for descending order: counts 5, 2, 8 become 8, 5,
                        // 2.
                        return Double.compare(rhs.getCinemaCount(), lhs.getCinemaCount());
                    }
                });
            }
            // With no groups, the dialog stays null and nothing opens; the next tap tries again.
            if (!CollectionUtil.isEmpty(districts)) {
                filterDialog = new FilterCinemaDialog(mContext, districts);
                filterDialog.setIFilterCinemaListener(this);
            }
        }
        if (filterDialog != null) {
            filterDialog.show();
        }
    }

    @Override
    public void onFilterByDistance() {
        // Clearing the district returns refreshCinemaList to the full sorted list.
        district = null;
        refreshCinemaList();
    }

    @Override
    public void onFilterByDistrict(District district) {
        // The chosen District is used as the map key, so lookup depends on its equals and
        // hashCode.
        this.district = district;
        refreshCinemaList();
    }

    @Override
    public void onRefresh() {
        // Unlike the reload in onResume, this keeps the current district and dialog, so the filter
        // is applied to the newly grouped data.
        loadCinemas();
        loadBanners();
    }

    @Override
    public void loadMore() {
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Any state other than idle hides the bar at once; idle fades it back.
            if (scrollState == SCROLL_STATE_IDLE) {
                fadeInLocationView();
            } else {
                locationLayout.setAlpha(0f);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
        }
    };

    private void fadeInLocationView() {
        // The fade runs only when the bar is hidden, going from 0 to 1 over 100 ms, so repeated
        // idle events don't restart it.
        if (locationLayout.getAlpha() != 1f) {
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(locationLayout, "alpha", 0f, 1f);
            fadeIn.setDuration(100);
            fadeIn.start();
        }
    }
}
