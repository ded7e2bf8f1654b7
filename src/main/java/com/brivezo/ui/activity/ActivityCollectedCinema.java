/*
 * Lists the logged-in user's favourite cinemas in a pull-to-refresh list, with a header that
 * counts them. Loading happens on resume or after login, but only when the adapter is empty and
 * the user is logged in. Without a network, the empty state is shown instead. Every result passes
 * through onCinemasLoaded, which fills in distances from the GPS fix, hands the list to
 * ListViewHelper and refreshes the count. Successful loads also write each cinema not seen before
 * to a per-cinema file through ObjectSaveUtil, and getSaveObject reads those files back.
 */
package com.brivezo.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivezo.adapter.AdapterCollectedCinema;
import com.brivezo.core.UserManager;
import com.brivezo.lib.map.GeoPoint;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.lib.map.MapUtils;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.net.query.CollectionQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRListView;
import com.brivezo.ptr.R;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.NetworkUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.utils.ObjectSaveUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的-影院收藏
 */
public class ActivityCollectedCinema extends ActivityBaseCommonTitle
        implements AdapterCollectedCinema.IAdapterCollectedCinemaListener, IOnRefreshListener {
    private PRListView listView;
    private AdapterCollectedCinema adapter;
    private TextView countView;

    /**
     * Set to the server list on success. A later failure shows this list again if the adapter
     * already has items.
     */
    private List<Cinema> collectedCinemas = new ArrayList<>();
    /**
     * Grows with every newly seen cinema across loads, and each new file receives the whole list
     * so far. For example, if A and B are both new, A.dat holds [A] and B.dat holds [A, B].
     */
    private List<Parcelable> pendingSaveList = new ArrayList<>();

    /**
     * Compared against the request code in onActivityResult.
     */
    private static final int REQUEST_CODE_FAVOR = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_simple_ptr_lv);

        adapter = new AdapterCollectedCinema(mContext);
        adapter.setIAdapterCollectedCinemaListener(this);

        initViews();
        // When not logged in, passing a null result puts the list straight into its no-data state.
        if (!UserManager.checkLogin(mContext)) {
            ListViewHelper.handleResult(listView, adapter, null);
        }
    }

    private void initViews() {
        listView = ButterKnife.findById(this, R.id.lv);
        listView.addHeaderView(createHeaderView());
        listView.setAdapter(adapter);
        listView.setLoadingTip(com.brivezo.android.R.string.tip_loading_collected_cinemas);
        listView.setNoDataTip(com.brivezo.android.R.string.tip_no_collected_cinemas);
        listView.setIOnRefreshListener(this);
        listView.setBackgroundColor(Color.parseColor("#F5F5F5"));
    }

    private View createHeaderView() {
        View headerView = ViewUtil.inflate(mContext, com.brivezo.android.R.layout.header_collected_cinema);
        countView = (TextView) headerView.findViewById(com.brivezo.android.R.id.tv_collected_count);

        // The count stays hidden until refreshCountText finds items.
        countView.setVisibility(View.GONE);
        return headerView;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // An already filled list is kept on resume, and only a pull to refresh reloads it.
        if (adapter.isEmpty() && UserManager.isLogin()) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                listView.showLoadingProgress();
                loadFavoriteCinemas();
            } else {
                onCinemasLoaded(null);
            }
        }
    }

    private void loadFavoriteCinemas() {
        CollectionQuery.queryFavoriteCinemas(mContext, new com.brivezo.net.Callback<List<Cinema>>() {
            @Override
            public void onSuccess(List<Cinema> cinemas, HttpResponse response) {
                collectedCinemas = cinemas;

                onCinemasLoaded(cinemas);
                for (Cinema cinema : cinemas) {
                    // The saved file names serve as the record of cached cinemas. Each name is the
                    // cinema id followed by ".dat".
                    if (!ObjectSaveUtil.getFileNames(ActivityCollectedCinema.this)
                            .contains(cinema.getCinemaId() + ".dat")) {
                        pendingSaveList.add(cinema);
                        ObjectSaveUtil.saveFileName(ActivityCollectedCinema.this,
                                cinema.getCinemaId() + ".dat");
                        ObjectSaveUtil.writeParcelableList(ActivityCollectedCinema.this, cinema.getCinemaId() + ".dat", pendingSaveList);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message, HttpResponse response) {
                // With nothing shown yet, the failure is treated as no data. Otherwise the last
                // successful list is handed to the helper again.
                if (adapter.isEmpty()) {
                    onCinemasLoaded(null);
                } else {
                    ListViewHelper.handleResult(listView, adapter, collectedCinemas);
                }
            }
        });
    }

    private void onCinemasLoaded(List<Cinema> cinemas) {
        // 更新距离
        if (MapLocationManager.isGPSLocated()) {
            GeoPoint locationPoint = MapLocationManager.getLocationPoint(mContext);
            if (!CollectionUtil.isEmpty(cinemas)) {
                for (Cinema cinema : cinemas) {
                    if (cinema != null) {
                        cinema.setDistanceMetres(MapUtils.getDistanceMeter(locationPoint, cinema.getCinemaGeoPointGcj()));
                    }
                }
            }
        }

        ListViewHelper.handleResult(listView, adapter, cinemas);
        refreshCountText();
    }

    @Override
    public void onRefresh() {
        loadFavoriteCinemas();
    }

    @Override
    public void loadMore() {

    }

    private void refreshCountText() {
        if (adapter.isEmpty()) {
            countView.setVisibility(View.GONE);
        } else {
            countView.setVisibility(View.VISIBLE);

            final int count = adapter.getCount();
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("共收藏");
            // start and end bracket the digits so that only the number is coloured orange. For
            // example, with a count of 12, the text "共收藏" has length 3, so the span covers
            // positions 3 to 5.
            int start = builder.length();
            builder.append(String.valueOf(count));
            int end = builder.length();
            builder.append("家影院");

            // update style
            builder.setSpan(new ForegroundColorSpan(color(com.brivezo.android.R.color.app_orange)), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            countView.setText(builder);
        }

        ListViewHelper.handleNoDataTip(listView, adapter);
    }

    @Override
    public void onClickCinema(Cinema cinema) {
        ActivityCtrl.gotoMoviePlan(this, null, cinema, "from_cinema");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful result for this request code that carries both the cinema and
        // the favour status.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_FAVOR && data != null) {
            Cinema favorCinema = data.getParcelableExtra("extra_cinema");
            if (favorCinema != null && data.hasExtra("extra_favor_status")) {
                boolean favorStatus = data.getBooleanExtra("extra_favor_status", false);
                updateFavoriteState(favorCinema, favorStatus);
            }
        }
    }

    private void updateFavoriteState(Cinema cinema, boolean favorStatus) {
        try {
            // Only removing a favourite changes the list, and the match uses Cinema's equals.
            // Favouriting just refreshes the count.
            if (!favorStatus) {
                // 从收藏中删除
                if (adapter.getData().contains(cinema)) {
                    adapter.removeData(cinema);
                }
            }

            refreshCountText();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCinemaCountChanged() {
        refreshCountText();
    }

    /**
     * Collects the cinemas from every recorded file. Because the files hold accumulated lists, a
     * cinema can appear more than once. For example, A.dat [A] and B.dat [A, B] give [A, A, B].
     */
    public List<Cinema> getSaveObject() {
        List<Cinema> cinemas = new ArrayList<>();
        for (String value : ObjectSaveUtil.getFileNames(this)) {
            List<Parcelable> savedList = ObjectSaveUtil.readParcelableList(this, value, Cinema.class.getClassLoader());
            if (savedList != null) {
                for (Parcelable parcelable : savedList) {
                    if (parcelable instanceof Cinema) {
                        cinemas.add((Cinema) parcelable);
                    }
                }
            }
        }

        return cinemas;
    }

    @Override
    protected boolean isSwipeBackEnable() {
        return true;
    }

    @Override
    public <T> void performLoginSucceedResult(T t) {
        super.performLoginSucceedResult(t);

        // Mirrors onResume after a login. When the user is still logged out or the list is already
        // filled, a null list is passed on instead.
        if (adapter.isEmpty() && UserManager.isLogin()) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                listView.showLoadingProgress();
                loadFavoriteCinemas();
            } else {
                onCinemasLoaded(null);
            }
        } else {
            onCinemasLoaded(null);
        }
    }
}
