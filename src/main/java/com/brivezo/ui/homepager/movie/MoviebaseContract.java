/*
 * Pairs the movie list screen's view and presenter. The presenter fills a list and adapter
 * supplied by the caller, and reports banner results back through the view.
 */
package com.brivezo.ui.homepager.movie;

import android.content.Context;

import com.brivezo.model.app.Banner;
import com.brivezo.ptr.PRListView;
import com.brivezo.ui.homepager.BannerAdapter;
import com.brivezo.ui.mvp.BasePresenter;
import com.brivezo.ui.mvp.BaseView;

import java.util.List;

public class MoviebaseContract {
    interface View extends BaseView{
        /**
         * Takes a View visibility constant: the presenter passes GONE for an empty banner result
         * and VISIBLE otherwise.
         */
        void setBannerVisible(int visible);
        void setBannerAdapter(List<Banner> result);
    }

    interface Presenter extends BasePresenter<View>{
        /**
         * 查询影片列表
         * */
        void sendQueryCityMovie(Context context, PRListView lv, MovieAdapter mAdapter);
        /**
         * 查询即将上映的影片
         * */
        void sendQueryComingMovie(Context context,PRListView lv,MovieAdapter mAdapter);
        /**
         * 请求影片页的banner
         * */
        void sendQueryMovieBanner(Context context, BannerAdapter.IOnClickBannerListener onClickBannerListener);
        /**
         * 请求影票提醒
         * */
        void sendQueryRemind(Context context);
    }
}
