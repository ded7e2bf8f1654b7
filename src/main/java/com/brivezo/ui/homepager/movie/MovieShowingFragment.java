/*
 * Lists the movies now showing in the selected city, using the inherited list view, adapter and
 * presenter. City, login and logout events only raise mNeedRefreshData. The reload waits for the
 * next onResume, which also reloads an empty list. A movie tap needs a network and a selected city
 * before it opens the cinema or detail screen.
 */
package com.brivezo.ui.homepager.movie;

import android.content.Context;
import android.view.View;

import com.brivezo.android.R;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.core.AreaManager;
import com.brivezo.core.StatisticComponent;
import com.brivezo.core.eventbus.Events;
import com.brivezo.core.point.BuryPoint;
import com.brivezo.model.app.Banner;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.util.NetworkUtils;
import com.brivezo.ptr.PRListView;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.UIController;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MovieShowingFragment extends MovieBaseFragment {

	@Override
	public void onResume() {
		super.onResume();
		StatisticComponent.event(mContext, "enter_showing_list");
		// The flag is cleared after this check whether or not a reload ran, so several events
		// before one resume cause a single query.
		if(mAdapter.isEmpty() || mNeedRefreshData) {
			mAdapter.clearData();
			lv.showLoadingProgress();
			mPresenter.sendQueryCityMovie(mContext, lv, mAdapter);
		}
		mNeedRefreshData = false;
	}

	@Override
	protected MovieAdapter initMovieAdapter(Context context) {
		return new MovieAdapter(context, true);
	}

	@Override
	protected void settingPRListView(PRListView lv) {
		lv.getSetting().setLoadingTip(R.string.tip_loading_showing_movies);
		lv.getSetting().setNoDataLabel(R.string.tip_no_showing_movies);
	}

	@Override
	public void onClickMovie(Movie item, View view) {
		// The network is checked before the city, so an offline user sees the network dialog even
		// when no city is chosen.
		if(!NetworkUtils.isAvailable(mContext)){
			MovieDialog.showNetworkDisabledDialog(mContext);
			return ;
		}
		if(!AreaManager.isSelectedCity(mContext)){
			UIController.showSelectCityDialog(mContext);
			return;
		}
		StatisticComponent.event(mContext, "click_movie_in_showing");
		// Only the buy button opens the cinema list. Any other clicked view opens the movie
		// detail, and the point below is sent in both cases.
		if(view.getId() == R.id.btn_buy) {
			ActivityCtrl.gotoCinemaByMovie(mContext, item);
		} else {
			ActivityCtrl.gotoMovieDetail(mContext, item);
		}
		BuryPoint.sendPoint(mContext, "homepage-buy", null, null);
	}

	@Override
	public void onClickBanner(Banner banner) {
		StatisticComponent.event(mContext, "banner_click_in_showing");
		BuryPoint.sendPoint(mContext, "operation-banner", banner.getTargetUrl(), null);
		super.onClickBanner(banner);
	}

	@Override
	public void onRefreshListData() {
		// Unlike refreshShowingMovie, this path keeps the current items and shows no loading
		// progress before querying.
		mPresenter.sendQueryCityMovie(mContext, lv, mAdapter);
	}

	public void refreshShowingMovie(){
		mAdapter.clearData();
		lv.showLoadingProgress();
		mPresenter.sendQueryCityMovie(mContext, lv, mAdapter);
	}

	/**
	 * 城市切换时, 刷新数据
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceivedChangeCityEvent(Events.ChangeCityEvent event) {
		mNeedRefreshData = true;
	}

	/**
	 * 登录成功时, 刷新数据
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceivedUserLoginEvent(Events.UserLoginEvent event) {
		mNeedRefreshData = true;
	}

	/**
	 * 退出登录时, 刷新数据
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceivedUserLogoutEvent(Events.UserLogoutEvent event) {
		mNeedRefreshData = true;
	}
}
