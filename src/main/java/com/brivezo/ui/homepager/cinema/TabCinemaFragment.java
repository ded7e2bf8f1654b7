/*
 * Runs the cinema-list tab. Each time it resumes, it asks the presenter for the city's cinemas and
 * banners, unless the cached data is still usable. Event-bus subscribers for city change, collect
 * change, login and logout only set flags, and the next onResume acts on them. The presenter calls
 * back handleCinemaResult and showBannerSuccess, which rebuild the cinema lists, the district
 * grouping and the banner adapter. handleResult then pushes the current district selection into
 * the adapter. Pull-to-refresh reruns both queries, and scrolling hides the location bar until the
 * list is idle again.
 */
package com.brivezo.ui.homepager.cinema;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.core.Rules;
import com.brivezo.core.StatisticComponent;
import com.brivezo.core.eventbus.Events;
import com.brivezo.core.point.BuryPoint;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.model.app.Banner;
import com.brivezo.model.app.District;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.cinema.CinemaResult;
import com.brivezo.model.helper.CinemaHelper;
import com.brivezo.net.util.NetworkUtils;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRListView;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.ui.homepager.BannerAdapter;
import com.brivezo.ui.mvp.MVPBaseFragment;
import com.brivezo.ui.purchase.chooseCity.ActivityChooseCity;
import com.brivezo.ui.purchase.cinemaList.FilterCinemaDialog;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.vp.BannerLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class TabCinemaFragment extends MVPBaseFragment<CinemaContract.View, CinemaPresenter> implements
        View.OnClickListener, IOnRefreshListener, BannerAdapter.IOnClickBannerListener, CinemaContract.View,
        TabCinemaAdapter.IAdapterCinemaListener, FilterCinemaDialog.IFilterCinemaListener {
    /**
     * Set by the event subscribers and cleared in onResume after one query is sent, so several
     * events between resumes cause a single reload.
     */
    private boolean mNeedRefreshData;

    // City views
    private View locationLayout;
    private TextView tvLocation;
    private TextView tvSelectedCity;

    // List header and footer
    private View footerView;
    private BannerLayout bannerLayout;
    private BannerAdapter bannerAdapter;
    /**
     * Set on city change so banners are fetched again even though the adapter may still hold
     * banners for the previous city.
     */
    private boolean bannerNeedsReload;

    // Cinema info
    private PRListView lv;
    private TabCinemaAdapter cinemaAdapter;
    private FilterCinemaDialog filterDialog;
    /**
     * Null means no district filter, so handleResult shows the whole favorCinemas list.
     */
    private District selectedDistrict;
    private ArrayList<Cinema> allCinemas;
    private ArrayList<Cinema> favorCinemas;
    /**
     * Grouping of favorCinemas by district, rebuilt on every non-empty result and null after an
     * empty one or a reload in onResume.
     */
    private Map<District, List<Cinema>> districtCinemas;

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                fadeInLocation();
            } else {
                // Alpha 0 lets fadeInLocation see the bar as hidden and animate it back once
                // scrolling stops.
                locationLayout.setAlpha(0f);
            }
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The adapter is built once per fragment instance and kept across view recreation, and it
        // exists before onCreateView so initView can bind it.
        if (cinemaAdapter == null) {
            cinemaAdapter = new TabCinemaAdapter(context);
            cinemaAdapter.setIAdapterCinemaListener(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BuryPoint.sendPoint(mContext, "cinema-list", null, null);
        // Registered here and unregistered in onDestroy, so events arriving while paused or
        // between view recreations still set the reload flags.
        EventBusManager.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_tab_cinema, container, false);
        initView(fragmentView);
        return fragmentView;
    }

    private void initView(View fragmentView) {
        // Create footer view for padding
        if (footerView == null) {
            footerView = new View(mContext);
            footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    dimen2px(com.brivezo.core.R.dimen.dp30)));
        }

        // Init location views
        fragmentView.findViewById(R.id.lay_select_city).setOnClickListener(this);
        tvSelectedCity = (TextView) fragmentView.findViewById(R.id.tv_selected_city);
        locationLayout = fragmentView.findViewById(R.id.lay_location);
        locationLayout.setOnClickListener(this);
        tvLocation = (TextView) fragmentView.findViewById(R.id.tv_location);

        // Init tool bar icons
        fragmentView.findViewById(R.id.iv_cinema_filter).setOnClickListener(this);
        fragmentView.findViewById(R.id.iv_search_cinema).setOnClickListener(this);

        // Init list view
        lv = (PRListView) findById(fragmentView, com.brivezo.ptr.R.id.lv);
        lv.addHeaderView(createHeaderView());
        lv.addFooterView(footerView);
        lv.setAdapter(cinemaAdapter);
        lv.getSetting().setLoadingTip(R.string.tip_loading_cinemas);
        lv.getSetting().setNoDataLabel(R.string.tip_no_cinemas);
        lv.getSetting().setNoDataContent(R.string.tip_no_cinemas_content);
        lv.setIOnRefreshListener(this);
        lv.setOnScrollListener(scrollListener);
    }

    /**
     * 创建头部视图
     */
    private View createHeaderView() {
         View headerView = ViewUtil.inflate(mContext,R.layout.header_tab_cinema);

        // Setup banners
        bannerLayout = (BannerLayout) headerView.findViewById(R.id.lay_banner);
        // Hidden until banners exist; if an adapter with items survived a view recreation it is
        // reattached here.
        bannerLayout.setVisibility(View.GONE);

        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                Rules.Helper.getBannerHeight(mContext));
        bannerLayout.setLayoutParams(lParams);
        if (bannerAdapter != null && !bannerAdapter.isEmpty()) {
            bannerLayout.setAdapter(bannerAdapter);
        }
        return headerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticComponent.event(mContext,"enter_cinema_list");
        mPresenter.setupSelectedArea(mContext, tvSelectedCity);
        locationLayout.setAlpha(1.0f);
        locationLayout.setVisibility(View.VISIBLE);
        // 加载数据
        if (mNeedRefreshData || CollectionUtil.isEmpty(allCinemas)) {
            selectedDistrict = null;
            districtCinemas = null;
            filterDialog = null;
            // Scroll to top
            lv.scrollToSelection(0, 0);
            // The spinner appears only with no cached cinemas; on a flagged reload the old list
            // stays visible until the result arrives.
            if (CollectionUtil.isEmpty(allCinemas)) {
                lv.showLoadingProgress();
            }
            mPresenter.sendQueryCinemaInCity(mContext, districtCinemas);
            mNeedRefreshData = false;
        }

        // 获取首页banner广告图片信息
        if (bannerAdapter == null || bannerAdapter.isEmpty() || bannerNeedsReload) {
            bannerAdapter = null;
            bannerLayout.setVisibility(View.GONE);
            mPresenter.sendQueryBanners(mContext);
            bannerNeedsReload = false;
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
            bannerLayout.setAdapter(bannerAdapter);
            bannerLayout.resume();
        }
        // Location is requested on every resume and updates tvLocation through the presenter.
        mPresenter.startLocate(mContext, tvLocation);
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
    }

    @Override
    @NonNull
    protected CinemaPresenter initPresenter() {
        return new CinemaPresenter();
    }

    @Subscribe
    public void onReceivedChangeCityEvent(Events.ChangeCityEvent event) {
        mNeedRefreshData = true;
        bannerNeedsReload = true;
    }

    @Subscribe
    public void onReceivedCollectCinemaChangedEvent(Events.CollectCinemaChangedEvent event) {
        mNeedRefreshData = true;
    }

    @Subscribe
    public void onReceivedUserLoginEvent(Events.UserLoginEvent event) {
        mNeedRefreshData = true;
    }

    @Subscribe
    public void onReceivedUserLogoutEvent(Events.UserLogoutEvent event) {
        mNeedRefreshData = true;
    }

    @Subscribe
    public void onReceivedLocationEvent(Events.LocationEvent event) {
        mPresenter.performReceivedLocation(mContext, tvLocation);
    }

    @Override
    public void showBannerSuccess(List<Banner> banners) {
        // An empty result leaves bannerAdapter null, so the next onResume queries banners again.
        if (CollectionUtil.isEmpty(banners)) {
            bannerLayout.setVisibility(View.GONE);
        } else {
            bannerLayout.setVisibility(View.VISIBLE);

            bannerAdapter = new BannerAdapter(mContext, banners);
            bannerAdapter.setIOnClickBannerListener(this);
            bannerLayout.setAdapter(bannerAdapter);
        }
    }

    @Override
    public void onClickBanner(Banner info) {
        StatisticComponent.event(mContext,"banner_click_in_cinema");

        // When the target URL does not map to an in-app screen, it opens in a web view with the
        // banner title.
        if (!OpenURLHandler.openActivity(mContext, info.getTargetUrl())) {
            ActivityCtrl.gotoWebView(mContext, info.getTitle(), info.getTargetUrl(), true);
        }
    }

    @Override
    public void setFilterCinema(FilterCinemaDialog dialog) {
        // The presenter hands back the dialog it built, and keeping it lets the next filter click
        // reuse it until onResume clears it.
        this.filterDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_location:
                mPresenter.onLocate(mContext, tvLocation);
                break;
            case R.id.iv_cinema_filter:
                mPresenter.onFilterCinema(mContext, filterDialog, this);
                break;
            case R.id.iv_search_cinema:
                // Search opens only when there are cinemas to search.
                if (!CollectionUtil.isEmpty(favorCinemas)) {
                    ActivityCtrl.gotoCinemaSearch(mContext, favorCinemas);
                }
                break;
            case R.id.lay_select_city:
                ActivityCtrl.gotoActivitySimple(mContext, ActivityChooseCity.class);
                break;
        }
    }

    @Override
    public void onPerformClickCinema(Cinema cinema) {
        // Without a network, a dialog is shown instead of the showtimes screen.
        if (!NetworkUtils.isAvailable(mContext)) {
            MovieDialog.showNetworkDisabledDialog(mContext);
        } else {
            StatisticComponent.event(mContext,"buy_choose_cinema");
            ActivityCtrl.gotoMoviePlan(getActivity(), null, cinema, "from_cinema");
        }
    }

    @Override
    public void onFilterByDistance() { // All cinemas
        // Clearing the district makes handleResult show the full list.
        selectedDistrict = null;
        handleResult();
    }

    @Override
    public void onFilterByDistrict(District district) {
        selectedDistrict = district;
        handleResult();
    }

    @Override
    public void onRefresh() {
        // Unlike onResume, this keeps the current grouping and district selection.
        mPresenter.sendQueryCinemaInCity(mContext, districtCinemas);
        mPresenter.sendQueryBanners(mContext);
    }

    @Override
    public void loadMore() {
    }

    /**
     * Show location view with fade in animation
     */
    private void fadeInLocation() {
        // This skips the animation when the bar is already fully shown; after a scroll has set
        // alpha to 0, it animates from 0 to 1 over 100 ms.
        if (locationLayout.getAlpha() != 1.0f) {
            ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(locationLayout, "alpha", 0f, 1f);
            fadeInAnimator.setDuration(100);
            fadeInAnimator.start();
        }
    }

    /** 全部影院 */
    @Override
    public ArrayList<Cinema> getAllCinema() {
        return allCinemas;
    }

    /** 常去影院 */
    @Override
    public ArrayList<Cinema> getFavorCinema() {
        return favorCinemas;
    }

    /** 按地区分组的Cinema */
    @Override
    public Map<District, List<Cinema>> getDistrictCinema() {
        return districtCinemas;
    }

    @Override
    public TabCinemaAdapter getAdapterCinema() {
        return cinemaAdapter;
    }

    @Override
    public PRListView getPrListView() {
        return lv;
    }

    @Override
    public void handleCinemaResult(CinemaResult result) {
        // A null or empty result clears the lists and the grouping; the empty allCinemas makes
        // the next onResume query again.
        if (result == null || CollectionUtil.isEmpty(result.getCinemas())) {
            allCinemas = null;
            favorCinemas = null;
            districtCinemas = null;
            handleResult();
            return;
        }

        // The presenter calls this with the query result; allCinemas is kept whole, and
        // favorCinemas becomes what the list shows.
        List<Cinema> sourceAllCinemas = result.getCinemas();
        // 原始的从网络端获取的常去影院
        List<Cinema> sourceFavorCinemas = CinemaHelper.combinFavorCinemas(result);

        // The results are copied into lists this fragment owns, so the distance updates and
        // sorting below act on these copies.
        allCinemas = new ArrayList<>(sourceAllCinemas);
        ArrayList<Cinema> favorCinemaList = new ArrayList<>(sourceFavorCinemas);
        // Calculate distance
        CinemaHelper.calculateCinemaDistance(mContext, allCinemas);
        CinemaHelper.calculateCinemaDistance(mContext, favorCinemaList);

        // 获取收藏的影院，在常去的影院中移除掉，可能会收藏影院在常去影院列表中
        favorCinemas = mPresenter.removeFavorCinemas(allCinemas, favorCinemaList);

        // This uses Cinema's natural ordering, and the grouping is built from the sorted list.
        Collections.sort(favorCinemas);

        // 根据区域分组影院
        districtCinemas = CinemaHelper.groupCinemaByDistrict(favorCinemas);
        // 处理结果
        handleResult();
    }

    @Override
    public void handleResult() {
        // Both checks are needed because a district can still be selected after an empty result
        // has nulled the grouping. A district missing from the map yields null data for the
        // adapter.
        if (selectedDistrict != null && districtCinemas != null) {
            cinemaAdapter.setData(districtCinemas.get(selectedDistrict));
        } else {
            cinemaAdapter.setData(favorCinemas);
        }
        cinemaAdapter.notifyDataSetChanged();
        // These labels replace the ones set in initView, so after the first result the empty state
        // always shows this text.
        lv.getSetting().setNoDataLabel("亲，目前还没获取到城市中的影院列表");
        lv.getSetting().setNoDataContent("请您下拉刷新试试吧～");

        // This decides from the adapter's contents whether the list shows the no-data tip.
        ListViewHelper.handleNoDataTip(lv, cinemaAdapter);
    }

}
