/*
 * Defines the MVP contract for the cinema tab: a presenter that queries cinemas and banners,
 * merges favourite cinemas, builds a district filter and writes location status into a TextView,
 * and a view that takes those results back. The presenter reaches the view's state only through
 * the View getters (all cinemas, district map, favourites, list and adapter), so the view owns
 * that data and the presenter reads or changes it in place. Location work is split so that
 * startLocate or onLocate begins it and performReceivedLocation handles the outcome.
 */
package com.brivezo.ui.homepager.cinema;

import android.content.Context;
import android.widget.TextView;

import com.brivezo.model.app.Banner;
import com.brivezo.model.app.District;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.cinema.CinemaResult;
import com.brivezo.ptr.PRListView;
import com.brivezo.ui.mvp.BasePresenter;
import com.brivezo.ui.mvp.BaseView;
import com.brivezo.ui.purchase.cinemaList.FilterCinemaDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Only a holder for the two nested interfaces; it has no members of its own.
 */
public class CinemaContract {

    /**
     * Package-private, so only types in this package can implement or call it.
     */
    interface Presenter extends BasePresenter<CinemaContract.View> {

        /**
         * 设置选择的城市
         */
        void setupSelectedArea(Context context, TextView textView);
        /**
         * 发送查询城市中影院列表请求
         * @param context 上下文
         * @param districtCinemaMap 区域-影院列表集合
         */
        void sendQueryCinemaInCity(Context context,
                                   Map<District, List<Cinema>> districtCinemaMap);
        /**
         * 将收藏影院合并到源数据中（已存在的影院同步购买及收藏状态）
         *
         * @param sources 源数据
         * @param favors  收藏影院
         */
        ArrayList<Cinema> removeFavorCinemas(List<Cinema> sources, List<Cinema> favors);

        /**
         * 同步影院的收藏状态
         *
         * @param cinema 操作影院
         * @param favor  收藏/取消收藏
         */
        void refreshCinemaFavorStatus(Cinema cinema, boolean favor);

        /** 筛选影院 */
        void onFilterCinema(Context context, FilterCinemaDialog dialog,
                            FilterCinemaDialog.IFilterCinemaListener filterCinemaListener);

        /**
         * 启动定位（判断是否有缓存直接设置在提示语上）
         */
        void startLocate(Context context, TextView textView);
        /**
         * 开启定位（手动）
         */
        void onLocate(Context context, TextView textView);

        /**
         * 接收到定位（成功或者失败）
         */
        void performReceivedLocation(Context context, TextView textView);

        /**
         * 发送请求查询Banner
         *
         * @param context 上下文对象
         */
        void sendQueryBanners(Context context);
    }

    /**
     * Each call from the presenter arrives through this interface; handleCinemaResult may receive
     * null when a query fails while the network is up.
     */
    interface View extends BaseView {

        /** 处理影院查询结果 */
        void handleCinemaResult(CinemaResult cinemaResult);
        /** 同步界面 */
        void handleResult();

        /** 获取PList对象 */
        PRListView getPrListView();
        /**
         * 获取影院数据
         */
        ArrayList<Cinema> getAllCinema();

        /** 区域影院集合 */
        Map<District, List<Cinema>> getDistrictCinema();

        /**
         * The presenter looks cinemas up in this list with contains and indexOf and changes the
         * found element's favour flag directly, so it must hold the same objects the list shows.
         */
        ArrayList<Cinema> getFavorCinema();

        /** 设置影城筛选 */
        void setFilterCinema(FilterCinemaDialog dialog);

        /** 影院列表适配器 */
        TabCinemaAdapter getAdapterCinema();

        /**
         * banner获取成功，设置banner
         */
        void showBannerSuccess(List<Banner> banners);
    }
}
