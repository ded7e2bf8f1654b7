/*
 * Builds the date-a-movie tab: a pull-to-refresh list whose header holds a banner carousel, a
 * horizontal strip of active users, and help and organize buttons. onResume decides which of the
 * three sources to fetch, based on whether their adapters are empty or an event-bus message has
 * set needRefresh. The list merges two independent network queries, active movies and nearby
 * datemovies, into the shared datemovies field. Each callback tags its items with a type and sets
 * its own loaded flag, and refreshListIfReady sorts and publishes only once both flags are true.
 * Pull-to-refresh restarts the same cycle through resetAndReload.
 */
package com.brivezo.ui.fragments.tabs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.brivezo.adapter.AdapterBanner;
import com.brivezo.adapter.AdapterRecyclerDateUser;
import com.brivezo.adapter.AdapterTabDatemovie;
import com.brivezo.core.Rules;
import com.brivezo.dialogs.DatemovieHelperDialog;
import com.brivezo.eventbus.events.BaseEvent;
import com.brivezo.model.app.Banner;
import com.brivezo.model.datemovie.Datemovie;
import com.brivezo.model.datemovie.DatemovieUser;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.Callback;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.net.query.BannerQuery;
import com.brivezo.net.query.DatemovieQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRListView;
import com.brivezo.ptr.R;
import com.brivezo.ptr.rv.HorizontalRecyclerView;
import com.brivezo.rx.rxbus.annotation.Subscribe;
import com.brivezo.rx.rxbus.annotation.Tag;
import com.brivezo.rx.rxbus.thread.EventThread;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.ui.activity.ActivityDatemovieOrganize;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.vp.BannerLayout;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 约电影
 */
public class FragmentTabDatemovie extends FragmentBase
    implements View.OnClickListener, AdapterBanner.IOnClickBannerListener,
    IOnRefreshListener {

    // Banner
    private BannerLayout bannerLayout;
    private AdapterBanner bannerAdapter;

    // 活跃的用户
    private LinearLayout activeUsersLayout;
    private HorizontalRecyclerView activeUsersView;
    private AdapterRecyclerDateUser activeUsersAdapter;

    // 约电影列表
    private PRListView listView;
    private AdapterTabDatemovie datemovieAdapter;
    private List<Datemovie> datemovies = new ArrayList<>();

    private ImageButton helpButton;
    private Button organizeButton;
    private DatemovieHelperDialog helperDialog;

    /**
     * Set by the subscribed city-change and add-datemovie events; the next onResume acts on it and
     * then clears it.
     */
    private boolean needRefresh;
    /**
     * movieLoaded and nearbyLoaded gate refreshListIfReady; resetAndReload clears both before
     * starting new queries, so the list is only published after both current queries finish.
     */
    private boolean movieLoaded;
    private boolean nearbyLoaded;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Adapters are created only once per fragment instance, so loaded data survives the view
        // being destroyed and recreated; onResume then finds them non-empty and skips reloading.
        if (datemovieAdapter == null) {
            datemovieAdapter = new AdapterTabDatemovie(activity);
        }
        if (activeUsersAdapter == null) {
            activeUsersAdapter = new AdapterRecyclerDateUser(activity);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.layout_simple_ptr_lv, container, false);

        setupListView(layout);

        return layout;
    }

    private void setupListView(View layout) {
        listView = (PRListView) ButterKnife.findById(layout,R.id.lv);
        listView.addHeaderView(createHeaderView());
        listView.setAdapter(datemovieAdapter);
        listView.setLoadingTip(com.brivezo.android.R.string.tip_loading_datemovies);
        listView.setNoDataTip(com.brivezo.android.R.string.tip_no_datemovies);
        listView.setIOnRefreshListener(this);

        // Any scroll state change drops focus from the header buttons.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
                helpButton.clearFocus();
                organizeButton.clearFocus();
            }
            @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }
        });
    }

    private View createHeaderView() {
        View view = ViewUtil.inflate(mContext, com.brivezo.android.R.layout.header_tab_datemovie);

        // Banner
        bannerLayout = (BannerLayout) view.findViewById(com.brivezo.android.R.id.lay_banner);
        // The banner starts hidden and is shown only once it has an adapter with data, either
        // reused in onResume or built in loadBanners.
        bannerLayout.setVisibility(View.GONE);
        // Banner height is set in code from Rules.Helper, with full width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Rules.Helper.getBannerHeight(mContext));
        bannerLayout.setLayoutParams(params);

        // 活跃的用户
        activeUsersLayout = (LinearLayout) view.findViewById(com.brivezo.android.R.id.lay_active_users);
        activeUsersView = (HorizontalRecyclerView) view.findViewById(com.brivezo.android.R.id.hrv);
        activeUsersView.setAdapter(activeUsersAdapter);

        // 按钮
        helpButton = (ImageButton) view.findViewById(com.brivezo.android.R.id.ibtn_datemovie_help);
        helpButton.setOnClickListener(this);
        organizeButton = (Button) view.findViewById(com.brivezo.android.R.id.btn_organize_datemovie);
        organizeButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing both adapters makes the emptiness checks below true, so a pending refresh
        // forces the list to reload as well as the user strip.
        if (needRefresh) {
            activeUsersAdapter.clearData();
            datemovieAdapter.clearData();
        }

        // The user strip is hidden while its query runs and reappears in refreshActiveUsers only
        // if users arrived.
        if (activeUsersAdapter.isEmpty() || needRefresh) {
            activeUsersLayout.setVisibility(View.GONE);
            loadActiveUsers();
        }
        // An empty list adapter means there is nothing to show yet, so the loading spinner appears
        // and both list queries start from a cleared state.
        if (datemovieAdapter.isEmpty()) {
            listView.showLoadingProgress();
            resetAndReload();
        }
        // A banner adapter that has data is reattached to the possibly new banner layout instead
        // of being fetched again; otherwise it is dropped and refetched, and the banner stays
        // hidden until results arrive.
        if (bannerAdapter == null || bannerAdapter.isEmpty() || needRefresh) {
            bannerAdapter = null;
            bannerLayout.setVisibility(View.GONE);
            loadBanners();
        } else {
            bannerLayout.setAdapter(bannerAdapter);
            bannerLayout.setVisibility(View.VISIBLE);
        }

        // Cleared last, after every branch above has read it.
        needRefresh = false;
    }

    private void loadBanners() {
        // Asks for banners with the argument 6, and a null or empty result keeps the banner
        // hidden. This callback changes nothing on failure, so the banner keeps the hidden state
        // set in onResume.
        BannerQuery.list(mContext, 6, new Callback<List<Banner>>() {
            @Override public void onSuccess(List<Banner> object, HttpResponse response) {
                if (CollectionUtil.isEmpty(object)) {
                    bannerLayout.setVisibility(View.GONE);
                } else {
                    bannerAdapter = new AdapterBanner(mContext, object);
                    bannerAdapter.setIOnClickBannerListener(FragmentTabDatemovie.this);
                    bannerLayout.setAdapter(bannerAdapter);
                    bannerLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void loadActiveUsers() {
        DatemovieQuery.queryActiveUsers(mContext, new Callback<List<DatemovieUser>>() {
            @Override public void onSuccess(List<DatemovieUser> object, HttpResponse response) {
                refreshActiveUsers(object);
            }
            @Override public void onFailure(int errorCode, String errorMessage, HttpResponse response) {
                // On failure with the network available the strip is hidden; when offline its
                // visibility is left as it was.
                if (NetworkManager.isAvailable(mContext)) {
                    activeUsersLayout.setVisibility(View.GONE);
                }
            }

            private void refreshActiveUsers(List<DatemovieUser> users) {
                // setData replaces the strip contents, and visibility then follows whether the
                // adapter holds any users.
                activeUsersAdapter.setData(users);

                if (activeUsersAdapter.isEmpty()) {
                    activeUsersLayout.setVisibility(View.GONE);
                } else {
                    activeUsersLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Resets the merge state before firing the queries: both flags are cleared and the shared list
     * is emptied, so results from the previous round cannot mix in. It also reloads the active
     * users.
     */
    private void resetAndReload() {
        nearbyLoaded = false;
        movieLoaded = false;
        datemovies.clear();

        loadActiveUsers();
        loadActiveMovies();
        loadNearbyDatemovies();
    }

    private void loadActiveMovies() {
        DatemovieQuery.queryActiveMovies(mContext, 1, 5, new Callback<List<Datemovie>>() {
            @Override public void onSuccess(List<Datemovie> object, HttpResponse response) {
                handleActiveMovies(object);
            }
            @Override public void onFailure(int errorCode, String errorMessage, HttpResponse response) {
                if (NetworkManager.isAvailable(mContext)) {
                    // With the network available, a failure is handled like an empty result, so
                    // movieLoaded still becomes true and nearby results can be shown. Offline,
                    // only a toast appears and movieLoaded stays false.
                    handleActiveMovies(null);
                } else {
                    toast(com.brivezo.android.R.string.msg_network_disabled);
                }
            }

            private void handleActiveMovies(List<Datemovie> datemovies) {
                int size = CollectionUtil.size(datemovies);
                if (size > 0) {
                    Iterator<Datemovie> iterator = datemovies.iterator();
                    while (iterator.hasNext()) {
                        // Type 0 places active movies first when refreshListIfReady sorts by type.
                        iterator.next().type = 0;
                    }
                    // 如果查询到的总数大于等于5部，说明后面可能还有更多的正在约电影的平台。所以显示“更多平台正在约”
                    if (size >= 5) {
                        Datemovie more = new Datemovie();
                        Movie movie = new Movie();
                        movie.setMovieId("-1");
                        more.setMovie(movie);
                        more.type = 1;
                        datemovies.add(more);
                    }

                    // Merges into the fragment's shared list, qualified with
                    // FragmentTabDatemovie.this because the parameter shadows the field.
                    CollectionUtil.addAllIgnoreContains(FragmentTabDatemovie.this.datemovies, datemovies);
                }

                movieLoaded = true;

                refreshListIfReady();
            }
        });
    }

    private void loadNearbyDatemovies() {
        DatemovieQuery.queryNearbyDatemovies(mContext, new Callback<List<Datemovie>>() {
            @Override public void onSuccess(List<Datemovie> object, HttpResponse response) {
                handleNearbyDatemovies(object);
            }
            @Override public void onFailure(int errorCode, String errorMessage, HttpResponse response) {
                // When offline, nearbyLoaded stays false and the list is not rebuilt.
                if (NetworkManager.isAvailable(mContext)) {
                    handleNearbyDatemovies(null);
                }
            }

            private void handleNearbyDatemovies(List<Datemovie> datemovies) {
                if (!CollectionUtil.isEmpty(datemovies)) {
                    // A bare type 2 entry marks where nearby items begin. The contains check uses
                    // Datemovie equality to avoid adding a second marker.
                    Datemovie datemovie = new Datemovie();
                    datemovie.type = 2;
                    if (!FragmentTabDatemovie.this.datemovies.contains(datemovie)) {
                        FragmentTabDatemovie.this.datemovies.add(datemovie);
                    }

                    Iterator<Datemovie> iterator = datemovies.iterator();
                    while (iterator.hasNext()) {
                        // Nearby items get type 3, so they sort after the marker.
                        iterator.next().type = 3;
                    }
                    CollectionUtil.addAllIgnoreContains(FragmentTabDatemovie.this.datemovies, datemovies);
                }

                nearbyLoaded = true;

                refreshListIfReady();
            }
        });
    }

    private void refreshListIfReady() {
        // Nothing is published until both queries have reported. Sorting by type gives the order 0
        // active movies, 1 more-placeholder, 2 nearby marker, 3 nearby datemovies.
        if (movieLoaded && nearbyLoaded) {
            CollectionUtil.sort(datemovies, new Comparator<Datemovie>() {
                @Override public int compare(Datemovie lhs, Datemovie rhs) {
                    int lt = lhs.type;
                    int rt = rhs.type;
                    return lt < rt ? -1 : (lt > rt ? 1 : 0);
                }
            });
            // The adapter receives a copy, so when the next resetAndReload clears datemovies, what
            // is already on screen is not emptied.
            ListViewHelper.handleResult(listView, datemovieAdapter, new ArrayList<>(datemovies));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.brivezo.android.R.id.ibtn_datemovie_help: // 帮助
                // The help dialog is built on first use and reused afterwards.
                if (helperDialog == null) {
                    helperDialog = new DatemovieHelperDialog(mContext);
                }
                helperDialog.show();
                break;
            case com.brivezo.android.R.id.btn_organize_datemovie: // 约电影
                ActivityCtrl.gotoActivitySimple(mContext, ActivityDatemovieOrganize.class);
                break;
            default:
                break;
        }
    }

    @Override public void onClickBanner(Banner banner) {
        // Banner targets are first offered to OpenURLHandler for an in-app screen; when it returns
        // false, the target URL opens in a web view titled with the banner title.
        if (!OpenURLHandler.openActivity(mContext, banner.getTargetUrl())) {
            ActivityCtrl.gotoWebView(mContext, banner.getTitle(), banner.getTargetUrl());
        }
    }


    @Override public void onRefresh() {
        // Pull-to-refresh restarts the full merge, including the active users strip.
        resetAndReload();
    }
    @Override public void loadMore() { }


    @Override
    @Subscribe(tags = {
            @Tag("event_tag_change_city"),
            @Tag("event_tag_add_datemovie")
    }, thread = EventThread.MAIN_THREAD)
    public void onSubscribedEvent(BaseEvent event) {
        // Only marks the tab stale; the reload waits until the tab next resumes.
        needRefresh = true;
    }
}
