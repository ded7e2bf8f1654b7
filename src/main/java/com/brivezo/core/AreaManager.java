/*
 * Keeps the selected city in a static Area that is loaded lazily from AreaPreferences on first
 * read and replaced on every save; both paths are synchronized on the class. Saving posts no
 * event, so a caller that changes the city calls notifySelectedCityChanged afterwards to post a
 * ChangeCityEvent. The overloads without a Context use MovieApp.sInstance.
 */
package com.brivezo.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.brivezo.app.MovieApp;
import com.brivezo.core.eventbus.Events;
import com.brivezo.core.preference.AreaPreferences;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.model.data.Area;

/**
 * 当前所选城市的管理，城市保存在 AreaPreferences 中
 */
public final class AreaManager {

    /** 首次获取城市时的默认城市 id，表示还没有选择城市 */
    private static final String CITY_ID_NONE = "0";

    private static Area selectedArea;

    public static String getSelectedCityId() {
        return getSelectedCityId(MovieApp.sInstance);
    }

    public static String getSelectedCityId(@NonNull Context context) {
        return getSelectedArea(context).getCityId();
    }

    public static String getSelectedCityName() {
        return getSelectedCityName(MovieApp.sInstance);
    }

    public static String getSelectedCityName(@NonNull Context context) {
        return getSelectedArea(context).getCityName();
    }

    public static boolean isSelectedCity() {
        return isSelectedCity(MovieApp.sInstance);
    }

    /**
     * 是否已经选择了城市
     */
    public static boolean isSelectedCity(@NonNull Context context) {
        String cityId = getSelectedCityId(context);
        // An empty id also counts as no city chosen, just like the placeholder.
        return !TextUtils.isEmpty(cityId) && !CITY_ID_NONE.equals(cityId);
    }

    /**
     * 保存所选城市
     */
    public static synchronized void setSelectedArea(@NonNull Context context, @NonNull Area area) {
        // AreaPreferences is initialized here as well, because a save may come before any read has
        // done so.
        AreaPreferences.init(context.getApplicationContext());
        AreaPreferences.saveSelectedArea(area);
        selectedArea = area;
    }

    /**
     * 通知所选城市已改变
     */
    public static void notifySelectedCityChanged() {
        EventBusManager.postEvent(new Events.ChangeCityEvent());
    }

    private static synchronized Area getSelectedArea(Context context) {
        if (selectedArea == null) {
            AreaPreferences.init(context.getApplicationContext());
            // Only the first read hits storage; later reads return the cached area until
            // setSelectedArea replaces it.
            selectedArea = AreaPreferences.getLatestSelectedArea(context);
        }
        return selectedArea;
    }
}
