/*
 * Implements the cinema-tab presenter on top of BasePresenterImpl, using its mView to reach the
 * view. Network queries run through CinemaQuery and BannerQuery callbacks that pass results
 * straight to the view. Location text is managed with MapLocationManager: startLocate shows a
 * cached address or falls back to onLocate, which shows a waiting message and starts GPS, and
 * performReceivedLocation later writes success or failure. The filter dialog is built from the
 * view's district map only when none exists yet and is handed back to the view.
 */
package com.brivezo.ui.homepager.cinema;

import android.content.Context;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.AreaManager;
import com.brivezo.core.StatisticComponent;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.log.Log;
import com.brivezo.model.app.Banner;
import com.brivezo.model.app.District;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.cinema.CinemaResult;
import com.brivezo.net.Callback;
import com.brivezo.net.query.BannerQuery;
import com.brivezo.net.query.CinemaQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.net.util.NetworkUtils;
import com.brivezo.ui.mvp.BasePresenterImpl;
import com.brivezo.ui.purchase.cinemaList.FilterCinemaDialog;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class CinemaPresenter extends BasePresenterImpl<CinemaContract.View>
        implements CinemaContract.Presenter {

    @Override
    public void setupSelectedArea(Context context, TextView textView) {
        // With no selected city the label gets a fixed placeholder instead of a name.
        if (!AreaManager.isSelectedCity(context)) {
            textView.setText("未选择城市");
        }else {
            String cityName = AreaManager.getSelectedCityName(context);
            textView.setText(cityName);
        }
    }

    @Override
    public void sendQueryCinemaInCity(Context context, Map<District, List<Cinema>> districtCinemaMap) {
        // Success always forwards the result; failure is split below by network state.
        CinemaQuery.inCity(context, new Callback<CinemaResult>() {
            @Override
            public void onSuccess(CinemaResult cinemaResult, HttpResponse response) {
                mView.handleCinemaResult(cinemaResult);
            }

            @Override
            public void onFailure(int errorCode, String message, HttpResponse response) {
                // 如果网络异常，进行网络提示
                if (NetworkUtils.isAvailable(context)) {
                    // With a working network the failure reaches the view as a null result, while
                    // with no network only a toast appears and the view is not called at all.
                    mView.handleCinemaResult(null);
                }else {
                    ToastUtil.showLong(context, R.string.network_disabled);
                }
            }
        });
    }

    /**
     * Merges rather than removes: copies sources, then for each favourite either copies its buy
     * and favour flags onto the equal cinema already in the list or appends it. Example: sources
     * [A, B] and favours [B', C] with B' equal to B give [A, B, C], where B now carries B''s
     * flags.
     */
    @Override
    public ArrayList<Cinema> removeFavorCinemas(List<Cinema> sources, List<Cinema> favors) {
        ArrayList<Cinema> result = new ArrayList<>();
        // If both lists are null the result is empty.
        if (sources == null && favors == null)
            return result;
        if (!CollectionUtil.isEmpty(sources)) {
            // The copy keeps the sources list itself unchanged, but its elements are shared, so
            // the flag updates below also change the cinemas held in sources.
            result = new ArrayList<>(sources);
        }
        int size = CollectionUtil.size(favors);
        for (int i = 0; i < size; i++) {
            Cinema favor = favors.get(i);
            // Matching uses equals, and only the first equal element is updated. A favour equal to
            // one appended earlier in this loop updates that entry instead of being added twice.
            if (result.contains(favor)) {
                int index = result.indexOf(favor);
                Cinema cinema = result.get(index);
                cinema.setBuy(favor.isBuy());
                cinema.setIsFavor(favor.isFavor());
            }else {
                result.add(favor);
            }
        }
        return result;
    }

    /**
     * Changes only cinemas already in the view's favourite list; an unknown cinema is ignored and
     * the view is not refreshed. Any exception here is printed and swallowed.
     */
    @Override
    public void refreshCinemaFavorStatus(Cinema cinema, boolean favor) {
        try {
            if (mView.getFavorCinema().contains(cinema)) {
                int index = mView.getFavorCinema().indexOf(cinema);
                Cinema value = mView.getFavorCinema().get(index);
                value.setIsFavor(favor);
                mView.handleResult();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFilterCinema(Context context, FilterCinemaDialog dialog,
                               FilterCinemaDialog.IFilterCinemaListener filterCinemaListener) {
        // The event is recorded on every call, including when an existing dialog is only shown
        // again.
        StatisticComponent.event(context, "filter_by_district_in_cinema");
        if (dialog == null) {
            List<District> districts = new ArrayList<>();
            if (mView.getDistrictCinema() != null) {
                for (District key : mView.getDistrictCinema().keySet()) {
                    // Counts are written onto the District keys themselves, so the map's keys keep
                    // the updated counts afterwards.
                    key.setCinemaCount(CollectionUtil.size(mView.getDistrictCinema().get(key)));
                    districts.add(key);
                }
                Collections.sort(districts, new Comparator<District>() {
                    @Override
                    public int compare(District lhs, District rhs) {
                        // Arguments are reversed to sort descending: counts 3, 7, 5 become 7, 5,
                        // 3.
                        return Double.compare(rhs.getCinemaCount(), lhs.getCinemaCount());
                    }
                });
            }
            // With no districts the dialog stays null, nothing is shown, and the view receives
            // null.
            if (!CollectionUtil.isEmpty(districts)) {
                dialog = new FilterCinemaDialog(context, districts);
                dialog.setIFilterCinemaListener(filterCinemaListener);
            }
        }
        if (dialog != null) {
            dialog.show();
        }
        // Passing the dialog to the view lets a later call reuse it instead of rebuilding the
        // district list.
        mView.setFilterCinema(dialog);
    }

    @Override
    public void startLocate(Context context, TextView textView) {
        // A usable fix needs both a GPS flag and a non-empty city; only then is the stored address
        // shown without locating again.
        if (MapLocationManager.isGPSLocated()
                && !TextUtil.isEmpty(MapLocationManager.getLocationCity(context))) {
            textView.setText(TextUtil.formatString("当前位置：%s",
                    MapLocationManager.getLocationAddress()));
        }else {
            onLocate(context, textView);
        }
    }

    @Override
    public void onLocate(Context context, TextView textView) {
        // This text stays until performReceivedLocation replaces it.
        textView.setText("正在定位，请稍候...");

        Log.e("test", "--------- " + MapLocationManager.getInstance(context));
        MapLocationManager.getInstance(context).startGPSLocate(context);
    }

    @Override
    public void performReceivedLocation(Context context, TextView textView) {
        // Same test as startLocate; on failure a toast and a retry hint replace the waiting text.
        if (MapLocationManager.isGPSLocated()
                && !TextUtil.isEmpty(MapLocationManager.getLocationCity(context))) {
            textView.setText(TextUtil.formatString("当前位置：%s",
                    MapLocationManager.getLocationAddress()));
        }else {
            ToastUtil.showLong(context, "定位失败，请查看权限是否开启");
            textView.setText("定位失败，请重试");
        }
    }

    @Override
    public void sendQueryBanners(Context context) {
        // Only onSuccess is overridden, so only a successful banner list is passed to the view.
        BannerQuery.list(context, 2,
                new Callback<List<Banner>>() {
                    @Override
                    public void onSuccess(List<Banner> result, HttpResponse response) {
                        mView.showBannerSuccess(result);
                    }
                });
    }
}
