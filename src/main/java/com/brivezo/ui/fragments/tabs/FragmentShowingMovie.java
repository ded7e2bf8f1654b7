/*
 * Lists the movies now showing in the selected city, built on FragmentMovieBase. A reload runs on
 * resume when the list is empty or a city change, login or logout event has set mNeedRefreshData.
 * It also runs on pull-to-refresh, or unconditionally when refreshShowingMovie is called. Every
 * path goes through loadShowingMovies. A movie click needs a network and a chosen city, and the
 * tapped view decides whether the cinema list or the movie detail opens.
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
import com.brivezo.ui.UIController;

import java.util.List;

/**
 * 在映影片
 */
public class FragmentShowingMovie extends FragmentMovieBase {

	@Override
    public void onResume() {
    	super.onResume();

        // Recorded on every resume, before the reload check.
        StatisticComponent.event(mContext, "enter_showing_list");

    	// The base onResume has already used mNeedRefreshData for the banners, so it is cleared
    	// only below, after this check.
    	if (mAdapter.isEmpty() || mNeedRefreshData) {
    		mAdapter.clearData();
    		lv.showLoadingProgress();
    		
    		loadShowingMovies();
    	}
    	mNeedRefreshData = false;
    }

    @Override
    protected AdapterMovie initMovieAdapter(Context context) {
        // The only difference from the upcoming tab's adapter is this true argument.
        return new AdapterMovie(context, true);
    }

    @Override
    protected void settingPRListView(PRListView lv) {
        lv.getSetting().setLoadingTip(R.string.tip_loading_showing_movies);
        lv.getSetting().setNoDataLabel(R.string.tip_no_showing_movies);
    }
    @Override
    public void onClickMovie(Movie movie, View v) {
        if(!NetworkManager.isAvailable(mContext)) {
            NetworkDisabledDialog.show(mContext);
        }
        else if (!AreaManager.isSelectedCity(mContext)){
            UIController.showSelectCityDialog(mContext);
        }
        else {
            StatisticComponent.event(mContext, "click_movie_in_showing");
            // A tap on the buy button opens cinemas for this movie; a tap on any other view opens
            // the movie detail.
            if (v.getId() == R.id.btn_buy) {
                ActivityCtrl.gotoCinemaByMovie(mContext, movie);
            } else {
                ActivityCtrl.gotoMovieDetail(mContext, movie);
            }
            // Sent after either navigation.
            BuryPoint.sendPoint(mContext, "homepage-buy", null, null);
        }
    }

    @Override
    public void onClickBanner(Banner banner) {
        StatisticComponent.event(mContext, "banner_click_in_showing");
        BuryPoint.sendPoint(mContext, "operation-banner", banner.getTargetUrl(), null);
        super.onClickBanner(banner);
    }

    //______________________________________________________________________________________________
    @Override
    public void onRefreshListData() {
        loadShowingMovies();
    }

    /**
     * Unlike onResume, this reloads without checking the adapter and leaves mNeedRefreshData as it
     * is.
     */
    public void refreshShowingMovie(){
    	mAdapter.clearData();
		lv.showLoadingProgress();
		
		loadShowingMovies();
	}

    private void loadShowingMovies() {
    	// One request only; the base loadMore does nothing, so no later page is ever fetched.
    	MovieQuery.inCity(mContext, AreaManager.getSelectedCityId(mContext), 
                1, 1000, new Callback<List<Movie>>() {

    		@Override
    		public void onSuccess(@NonNull List<Movie> result, HttpResponse resp) {
    			showMovies(result);
    		}

    		@Override
    		public void onFailure(int statusCode, String msg, HttpResponse resp) {
    			// Same failure handling as the upcoming list, so both tabs behave alike when
    			// offline.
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
    @Subscribe(tags={@Tag("event_tag_change_city"), @Tag("event_tag_user_login"), @Tag("event_tag_user_logout")}
            , thread = EventThread.MAIN_THREAD)
    public void onSubscribedEvent(BaseEvent e) {
    	// All three tags share this handler and only set the flag, so the reload happens on the
    	// next onResume.
    	mNeedRefreshData = true;
    }
}
