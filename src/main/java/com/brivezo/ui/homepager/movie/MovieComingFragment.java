/*
 * The coming-soon movie tab, showing an adapter in non-showing mode. onResume reloads the list
 * when it is empty or after a city change, and row, button and banner taps record statistics
 * before navigating. A city change event only sets a flag; the reload happens on the next
 * onResume.
 */
package com.brivezo.ui.homepager.movie;

import android.content.Context;
import android.view.View;

import com.brivezo.android.R;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.core.StatisticComponent;
import com.brivezo.core.eventbus.Events;
import com.brivezo.core.point.BuryPoint;
import com.brivezo.model.app.Banner;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.util.NetworkUtils;
import com.brivezo.ptr.PRListView;
import com.brivezo.ui.ActivityCtrl;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MovieComingFragment extends MovieBaseFragment {

    @Override
    public void onResume() {
        // super.onResume reads mNeedRefreshData for the banner reload before this method clears
        // it, so this order matters.
        super.onResume();

        // send request if needed
        if(mAdapter.isEmpty() || mNeedRefreshData) {
            // Old rows are cleared and a loading spinner is shown before the request fills
            // mAdapter.
            mAdapter.clearData();
            lv.showLoadingProgress();

            mPresenter.sendQueryComingMovie(mContext, lv, mAdapter);
        }

        // The flag is cleared only after both the banner reload and the list reload have seen it.
        mNeedRefreshData = false;
    }

    @Override
    protected MovieAdapter initMovieAdapter(Context context) {
        // false selects coming-soon mode: no score, release-date text, and an 介绍 button unless the
        // movie has plans.
        return new MovieAdapter(context, false);
    }

    @Override
    protected void settingPRListView(PRListView lv) {
        // These replace the loading tip and empty label that the base sets in initListView.
        lv.getSetting().setLoadingTip(R.string.tip_loading_coming_movies);
        lv.getSetting().setNoDataLabel(R.string.tip_no_coming_movies);
    }

    @Override
    public void onClickMovie(Movie movie, View view) {
        // With no network, only a dialog is shown and no statistic is recorded.
        if(!NetworkUtils.isAvailable(mContext)) {
            MovieDialog.showNetworkDisabledDialog(mContext);
        }
        else {
            StatisticComponent.event(mContext, "click_movie_in_coming");

            if(movie.isHasPlan()) { // 即将上映的影片已经发行，需要显示影片详情页面
                ActivityCtrl.gotoMovieDetail(mContext, movie);
            }
            else {
                ActivityCtrl.gotoMovieDetail(mContext, movie);
            }
        }
    }

    @Override
    public void onClickBanner(Banner banner) {
        StatisticComponent.event(mContext, "banner_click_in_coming");

        // The statistic event and tracking point are sent before the base class opens the banner
        // URL.
        BuryPoint.sendPoint(mContext,"operation-banner",banner.getTargetUrl(), null);
        super.onClickBanner(banner);
    }

    @Override
    public void onRefreshListData() {
        mPresenter.sendQueryComingMovie(mContext, lv, mAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedChangeCityEvent(Events.ChangeCityEvent event) { // Switch city events
        // This only marks data as stale. The list and banners are reloaded on the next onResume.
        mNeedRefreshData = true;
    }
}
