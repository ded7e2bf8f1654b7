/*
 * Shows the home tab's list of films now showing, either for the whole city in pages of 10 or for
 * the single cinema picked in a popup. On creation it reuses the list the app loaded at startup
 * and sets the next page to 2. refreshFilmData picks the query from the selected cinema id, where
 * "0" means the whole city, and every response, including errors passed as null, goes through
 * handleFilmResult into the base class's updateFilmData. The selected cinema and the
 * sRefreshFilmShowing flag live on MovieApp and are shared with the popup's dismiss listener and
 * checkNeedRefresh. A click on the coming-soon button is passed to the host activity.
 */
package com.brivezo.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brivezo.android.R;
import com.brivezo.app.MovieApp;
import com.brivezo.core.AreaManager;
import com.brivezo.core.UMeng;
import com.brivezo.log.Log;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.helper.PlatformHelper;
import com.brivezo.net.Request;
import com.brivezo.net.async.RequestTask;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.UIController;
import com.brivezo.ui.purchase.chooseCity.ActivityChooseCity;
import com.brivezo.ui.fragments.absfragment.FragmentTabMovieBase;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.widget.LoadMoreHScrollView;
import com.brivezo.widget.popupwindows.ChooseCinemaPopup;

import java.util.List;

/**
 * <p>首页-正在上映影片列表</p>
 *
 */
public class FragmentTabShowing extends FragmentTabMovieBase implements View.OnClickListener {

	/**
	 * Static, so every instance of this class shares it. It holds the cinema id of the latest
	 * cinema request, and success handlers apply a result only if the current selection still
	 * equals it.
	 */
	private static String queryCinemaId = "-1";
	/** 当前查询影片的类型 */
	private QueryFilmType queryType;

	/**
	 * Set in onAttach only when the activity implements the interface; otherwise it stays null and
	 * the coming-soon click does nothing.
	 */
	private IOnClickComingIndicatorListener mClickIndicatorListener;
	
	/** 选择影院弹出窗口 */
	private ChooseCinemaPopup mChooseCinemaPopup;

	/** ChooseCinemaPopUp的参照控件--用来确定PopUp位置 */
	private View viewPopupReference;

	/**
	 * Latest request from sendQueryCountryFilm or sendQueryCinemaFilm; each of those cancels it
	 * before starting another.
	 */
	private RequestTask<?, ?> mAsyncTask;
	/**
	 * Next city page to request. It is reset to 1 by a refresh and advanced in handleFilmResult
	 * only when a city page returns films.
	 */
	private int mCurrentPageNo;

	/**
	 * Instance field, so the startup list is taken once per fragment instance.
	 */
	private boolean launched;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof IOnClickComingIndicatorListener) {
			mClickIndicatorListener = (IOnClickComingIndicatorListener) activity;
		} else {
			Log.e("FragmentTabShowing: activity must implement IOnClickComingIndicatorListener.");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 启动时已经加载了全城的上映影片列表，因此无需再读取数据
		if(!launched){
			// The startup list counts as page 1, so the first loadMore asks for page 2.
			mFilms = MovieApp.sInitialCountryMovie;
			launched = true;
			queryType = QueryFilmType.queryCityFilm;
			mCurrentPageNo = 2;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		initView(view);
		return view;
	}

	private void initView(View view) {
		viewPopupReference = view.findViewById(R.id.view_popup_window_reference);

		btnFilmShowing.setVisibility(View.GONE);
		btnFilmComing.setVisibility(View.VISIBLE);

		//注册监听器
		btnFilmComing.setOnClickListener(this);
		btnPopupCinema.setOnClickListener(this);
		btnChooseCity.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_popup_cinema:
			// The popup is built on first use; later clicks toggle it, dismissing it if it is
			// showing and otherwise dropping it below viewPopupReference.
			if(mChooseCinemaPopup == null) {
				initChooseCinemaPopup();
			}
			
			if(mChooseCinemaPopup != null){
				if (mChooseCinemaPopup.isShowing()) {
					mChooseCinemaPopup.dismiss();
				} else {
					mChooseCinemaPopup.showAsDropDown(viewPopupReference);
				}
			}
			break;
		case R.id.btn_choose_city:
			//切换城市界面
			Intent intent = new Intent(mContext, ActivityChooseCity.class);
			UIController.startActivity(getActivity(), intent);
			break;
		case R.id.btn_film_coming:		// 进入最近待映
			if (mClickIndicatorListener != null) {
				mClickIndicatorListener.onClickComingIndicator();
			}
			break;
		default:
			break;
		}
	}

	private void initChooseCinemaPopup() {
		mChooseCinemaPopup = new ChooseCinemaPopup(getActivity());
		mChooseCinemaPopup.setOnDismissListener(mDismissListener);
	}

	/**
	 * Reloads only when sRefreshFilmShowing is set at close time, then shows the selected cinema's
	 * name and clears the flag.
	 */
	private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			if(MovieApp.sRefreshFilmShowing) {
				refreshFilmData();
				tvSelectedCinema.setText(MovieApp.getSelectedCinemaName());
				MovieApp.sRefreshFilmShowing = false;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// A popup left open is closed on resume. The coming-soon button stays invisible for 700
		// ms.
		dismissChooseCinemaPopup();
		tvNoFilmTip.setText(R.string.tip_no_showing_movies);

		// 延迟显示按钮
		btnFilmComing.setVisibility(View.INVISIBLE);
		btnFilmComing.postDelayed(new Runnable() {
			@Override
			public void run() {
				btnFilmComing.setVisibility(View.VISIBLE);
			}
		}, 700);
	}

	@Override
	protected void checkFilmHasMoreForResume(List<Movie> films, LoadMoreHScrollView hsvFilm) {
		int size = CollectionUtil.size(films);
		// More may exist only when the count is a nonzero multiple of 10: 20 films gives true,
		// while 15 or 0 gives false.
		hsvFilm.setHasMore(size > 0 && size % 10 == 0);
	}

	/**
	 * <p>关闭选择影院弹出框</p>
	 */
	private void dismissChooseCinemaPopup() {
		if(mChooseCinemaPopup != null && mChooseCinemaPopup.isShowing()){
			mChooseCinemaPopup.dismiss();
		}
	}

	@Override
	protected boolean checkNeedRefresh() {
		return super.checkNeedRefresh() || MovieApp.sRefreshFilmShowing;
	}
	
	@Override
	protected void refreshFilmData() {
		// The list is cleared before the new query. Cinema id "0" restarts city paging at page 1;
		// any other id queries that cinema, which is not paged.
		clearFilmData();
		showLoadingProgress();
		if ("0".equals(MovieApp.getSelectedCinemaId())) {
			queryType = QueryFilmType.queryCityFilm;
			mCurrentPageNo = 1;
			sendQueryCountryFilm();
		} else {
			queryType = QueryFilmType.queryCinemaFilm;
			sendQueryCinemaFilm();
		}
		MovieApp.sRefreshFilmShowing = false;
	}

	private void sendQueryCountryFilm() {
		if(mAsyncTask != null){
			// Cancelling the previous request keeps an older response from being handled after the
			// new one.
			mAsyncTask.cancel(true);
		}
		
		// 分页拉取全城上映影片列表
		mAsyncTask = Request.MovieQuery.inCity(mContext, "0", mCurrentPageNo, 10, new SimpleOnRespondListener<List<Movie>>() {
			@Override
			public void onSuccess(List<Movie> films) {
				handleFilmResult(films);
			}

			@Override
			public void onError(int status, String error) {
				handleFilmResult(null);
			}
		});
		
		addAsyncTask(mAsyncTask);
	}

	private void sendQueryCinemaFilm() {
		if(mAsyncTask != null){
			mAsyncTask.cancel(true);
		}
		
		// Recorded before sending so the success handler can tell whether the user switched cinema
		// meanwhile.
		queryCinemaId = MovieApp.getSelectedCinemaId();
		mAsyncTask = Request.MovieQuery.inCinema(mContext, queryCinemaId, null, new SimpleOnRespondListener<List<Movie>>() {
			@Override
			public void onSuccess(List<Movie> films) {
				int platform = MovieApp.getSelectedCinemaPlatform();
				// For a coupon-platform cinema with no films today, the same cinema is queried for
				// yesterday. Otherwise a result for a cinema no longer selected is dropped. The
				// error path applies null without this check.
				if(CollectionUtil.isEmpty(films) && PlatformHelper.isCoupon(platform)){	//如果是一个卡券类影院，且今日无场次时，试图查找昨日场次
					sendQueryCinemaFilmYesterday();
				} else if (MovieApp.getSelectedCinemaId().equals(queryCinemaId)) {
					handleFilmResult(films);
				}
			}
			@Override
			public void onError(int status, String error) {
				handleFilmResult(null);
			}
		});
		addAsyncTask(mAsyncTask);
	}

	private void sendQueryCinemaFilmYesterday() {
		queryCinemaId = MovieApp.getSelectedCinemaId();
		String yesterday = TimeUtil.getYesterday("yyyy-MM-dd");
		// This request is not kept in mAsyncTask or passed to addAsyncTask, so a later sendQuery
		// call does not cancel it.
		Request.MovieQuery.inCinema(mContext, queryCinemaId, yesterday, new SimpleOnRespondListener<List<Movie>>() {
			@Override
			public void onSuccess(List<Movie> films) {
				if (MovieApp.getSelectedCinemaId().equals(queryCinemaId)) {
					handleFilmResult(films);
				}
			}
			@Override
			public void onError(int status, String error) {
				handleFilmResult(null);
			}
		});
	}

	/**
	 * 更新加载的电影列表。
	 * @param films  返回的电影列表
	 */
	private void handleFilmResult(List<Movie> films) {
		// If page 2 returns films, the next request asks for page 3. An empty or failed page keeps
		// the number, so loadMore asks for the same page again.
		if(queryType == QueryFilmType.queryCityFilm && !CollectionUtil.isEmpty(films)){
			mCurrentPageNo++;
		}
		updateFilmData(films);
		
		// Checked after updateFilmData so the event reflects the merged city list, not just this
		// page.
		if(queryType == QueryFilmType.queryCityFilm && CollectionUtil.isEmpty(mFilms)){
			UMeng.event(mContext, "film_empty_4");
		}
	}

	@Override
	protected void checkRequestFilmHasMore(List<Movie> films, LoadMoreHScrollView hsvFilm) {
		// A full page of 10 means another may follow; 7 ends paging.
		hsvFilm.setHasMore(CollectionUtil.size(films) == 10);
	}

	@Override
	protected boolean checkNeedClearData() {
		// Cinema results always replace the list; city results replace it only while the page
		// counter is 1.
		return queryType != QueryFilmType.queryCityFilm || mCurrentPageNo == 1;
	}

	@Override
	protected void performClickFilm(Movie film) {
		if(film != null){
			// Whole-city mode needs a chosen city, otherwise a city dialog opens; with a city it
			// lists cinemas for the film. With a cinema selected it opens that cinema's plans for
			// the film.
			if ("0".equals(MovieApp.getSelectedCinemaId())) {
				if(!AreaManager.isSelectedCity()){         // 没有选择城市
					UIController.showSelectCityDialog(getActivity());
				}else {
					ActivityCtrl.gotoCinemasByMovie(mContext, film);
				}
			} else {
				ActivityCtrl.gotoMoviePlans(mContext, film, MovieApp.getSelectedCinema());
			}
		}
	}

	@Override
	protected boolean loadMore() {
		boolean result = false;
		// Only city lists are paged. Returning false in cinema mode starts no request.
		if (queryType == QueryFilmType.queryCityFilm) {
			sendQueryCountryFilm();
			result = true;
		}
		return result;
	}

	@Override
	protected boolean canShowCountDown() {
		return false;
	}

	//查询影片类型
	public enum QueryFilmType{
		queryCityFilm,	//查询全城影片
		queryCinemaFilm	//查询影院影片
	}

	/**
	 * 点击即将上映按钮的回调接口，必须由父窗体实现。
	 * 
	 */
	public interface IOnClickComingIndicatorListener{
		/**
		 * 点击事件
		 */
		void onClickComingIndicator();
	}

}
