/*
 * Shows the upcoming movies for the selected city under the banner header that FragmentMovieBase
 * builds. onResume starts a load when the adapter is empty or a city change has set
 * mNeedRefreshData. Pull-to-refresh arrives through onRefreshListData. Both paths call
 * loadComingMovies, whose callback hands the list, or null, to ListViewHelper. Movie and banner
 * clicks record statistics before navigating.
 */
package com.brivezo.ui.fragments.tabs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.brivezo.adapter.AdapterMovie;
import com.brivezo.android.R;
import com.brivezo.core.AreaManager;
import com.brivezo.core.StatisticComponent;
import com.brivezo.dialogs.NetworkDisabledDialog;
import com.brivezo.eventbus.events.BaseEvent;
import com.brivezo.model.app.Banner;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.Callback;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.net.query.MovieQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.core.point.BuryPoint;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRListView;
import com.brivezo.rx.rxbus.annotation.Subscribe;
import com.brivezo.rx.rxbus.annotation.Tag;
import com.brivezo.rx.rxbus.thread.EventThread;
import com.brivezo.ui.ActivityCtrl;

import java.util.List;

/**
 * 最新电影
 */
public class FragmentComingMovie extends FragmentMovieBase {

    @Override
    public void onResume() {
        super.onResume();

        // super.onResume has already read mNeedRefreshData to decide whether to reload the
        // banners, so the flag is still valid at this point and is cleared only below, after both
        // checks.
        if(mAdapter.isEmpty() || mNeedRefreshData) {
            mAdapter.clearData();
            lv.showLoadingProgress();

            loadComingMovies();
        }
        // Cleared whether or not a load started, so one city change causes a reload on the next
        // resume only.
        mNeedRefreshData = false;
    }

    @Override
    protected AdapterMovie initMovieAdapter(Context context) {
        // The only difference from the showing tab's adapter is this false argument, where that
        // tab passes true.
        return new AdapterMovie(context, false);
    }

    @Override
    protected void settingPRListView(PRListView lv) {
        // Called at the end of setupListView, so these strings replace the base class's default
        // loading tip and no-data label.
        lv.getSetting().setLoadingTip(R.string.tip_loading_coming_movies);
        lv.getSetting().setNoDataLabel(R.string.tip_no_coming_movies);
    }
    @Override
    public void onClickMovie(Movie movie, View v) {
        // Without a network only the dialog is shown; no statistic is recorded and no screen
        // opens.
        if(!NetworkManager.isAvailable(mContext)) {
            NetworkDisabledDialog.show(mContext);
        }
        else {
            StatisticComponent.event(mContext, "click_movie_in_coming");
            if (movie.isHasPlan()) {
                ActivityCtrl.gotoMovieDetail(mContext, movie);
            } else {
                ActivityCtrl.gotoMovieDetail(mContext, movie);
            }
        }
    }

    @Override
    public void onClickBanner(Banner banner) {
        StatisticComponent.event(mContext, "banner_click_in_coming");
        BuryPoint.sendPoint(mContext, "operation-banner", banner.getTargetUrl(), null);
        super.onClickBanner(banner);
    }
    //______________________________________________________________________________________________

    @Override
    public void onRefreshListData() {
        loadComingMovies();
    }

    private void loadComingMovies() {
        // The city id is read on each call, so a reload after "event_tag_change_city" queries the
        // newly chosen city.
        MovieQuery.coming(mContext, AreaManager.getSelectedCityId(mContext), new Callback<List<Movie>>() {

            @Override
            public void onSuccess(@NonNull List<Movie> result, HttpResponse resp) {
                showMovies(result);
            }

            @Override
            public void onFailure(int statusCode, String msg, HttpResponse resp) {
                // Online failures pass null on to ListViewHelper; offline, a toast is shown and
                // the list keeps its rows but leaves its loading state.
                if (NetworkManager.isAvailable(mContext)) {
                    showMovies(null);
                } else {
                    toast(R.string.msg_network_disabled);
                    ListViewHelper.handleNoDataTip(lv, mAdapter);
                }
            }

            private void showMovies(List<Movie> result) {
                ListViewHelper.handleResult(lv, mAdapter, result);
            }
        });
    }
    //______________________________________________________________________________________________

    @Override
    @Subscribe(tags = @Tag("event_tag_change_city"), thread = EventThread.MAIN_THREAD)
    public void onSubscribedEvent(BaseEvent e) {
        // Only sets the flag. The movie list and the banners reload on the next onResume, not
        // while the fragment is in the background.
        mNeedRefreshData = true;
    }
}
