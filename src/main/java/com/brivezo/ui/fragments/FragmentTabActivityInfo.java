/*
 * Shows a tab with a banner gallery header above a pull-to-refresh list. A two-position radio
 * layout switches the list between privileges (selection 0) and paged news (selection 1). The
 * three adapters are created in onCreate and survive view recreation, so onCreateView only
 * rebuilds the views and reattaches whichever adapter the selection names. onResume, tab switches,
 * pull-to-refresh and load-more all lead to sendQueryActivitys, sendQueryNews and
 * sendQueryNewsBanner, whose callbacks fill the adapters and set the list's loading, no-data and
 * has-more state. List callbacks drop a response if the user has switched to the other tab
 * meanwhile.
 */
package com.brivezo.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.adapter.AdapterNews;
import com.brivezo.adapter.AdapterPrivilege;
import com.brivezo.android.R;
import com.brivezo.anim.SimpleAnimationListener;
import com.brivezo.app.MovieApp;
import com.brivezo.core.AreaManager;
import com.brivezo.core.UserManager;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.News;
import com.brivezo.model.Privilege;
import com.brivezo.model.app.Banner;
import com.brivezo.net.Request;
import com.brivezo.net.async.RequestTask;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.UIController;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.RadioIndicatorLayout;
import com.brivezo.widget.gallery.BannerGallery;
import com.brivezo.widget.improve.PullRefreshLoadMoreListView;

import java.util.List;

public class FragmentTabActivityInfo extends FragmentBase implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener, IOnRefreshListener,
		RadioIndicatorLayout.IOnCheckedChangListener {

	private PullRefreshLoadMoreListView lvActivityInfo;
	private BannerGallery gyBanner;
	private RadioIndicatorLayout radioLayout;
	private RadioGroup rgIndicator;
	private Button btnGroupExchange;

	// 数据
	private AdapterBanner mAdapterBanner;
	/**
	 * Like mAdapterBanner and mAdapterNews, this is created once in onCreate and kept when the
	 * view is destroyed, so loaded data is reused when onCreateView rebuilds the list.
	 */
	private AdapterPrivilege mAdapterPrivilege;
	private AdapterNews mAdapterNews;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initAdapter();
	}

	/**
	 * The null checks make this idempotent, so calling it again keeps the existing adapters and
	 * their data.
	 */
	private void initAdapter() {
		if (mAdapterBanner == null) {
			mAdapterBanner = new AdapterBanner(mContext);
		}
		if (mAdapterPrivilege == null) {
			mAdapterPrivilege = new AdapterPrivilege(mContext);
		}
		if (mAdapterNews == null) {
			mAdapterNews = new AdapterNews(mContext);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tab_activity_info,
				container, false);
		// initView must run before initAdapterData because the header it inflates assigns
		// radioLayout, which initAdapterData reads to pick the adapter.
		initView(rootView);
		initAdapterData();
		return rootView;
	}

	private void initView(View rootView) {
		btnGroupExchange = (Button) rootView
				.findViewById(R.id.btn_group_exchange);
		btnGroupExchange.setOnClickListener(this);

		lvActivityInfo = (PullRefreshLoadMoreListView) rootView
				.findViewById(R.id.lv_activityinfo);

		// The header is added before any setAdapter call in initAdapterData or onCheckedChange,
		// because older ListView versions reject headers added after the adapter is set.
		lvActivityInfo.addHeaderView(initHeaderView());
		lvActivityInfo.setIOnRefreshListener(this);
	}

	private View initHeaderView() {
		View headerView = ViewUtil.inflate(mContext,
				R.layout.header_activity_info);

		// The banner keeps a 625:280 aspect over the screen width minus 16dp; e.g. a 1080px screen
		// at 3px per dp gives 1032px wide and 1032*280/625 = 462px tall after integer division.
		int bgWidth = screenWidth() - dp2px(16);
		int bgHeight = (bgWidth * 280) / 625;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, bgHeight);

		rgIndicator = (RadioGroup) headerView.findViewById(R.id.rg_indicators);
		gyBanner = (BannerGallery) headerView.findViewById(R.id.gy_banner);
		gyBanner.setLayoutParams(lp);
		gyBanner.setAdapter(mAdapterBanner);
		// The banner is shown at first; sendQueryNewsBanner hides it again if the server returns
		// no banners or fails.
		showBanner();
		// Indicators are built only for a non-empty adapter, because initBannerIndicators checks
		// its first child; on first creation the adapter is empty and the indicators come later
		// from the banner response.
		if (null != mAdapterBanner && !mAdapterBanner.isEmpty()) {
			initBannerIndicators();
		}

		gyBanner.setOnItemClickListener(this);
		gyBanner.setOnItemSelectedListener(this);

		radioLayout = (RadioIndicatorLayout) headerView
				.findViewById(R.id.lay_radio);
		radioLayout.setIOnCheckedChangListener(this);

		return headerView;
	}

	/**
	 * Runs when the user switches tabs: it reattaches the chosen adapter and fetches only when
	 * that adapter has nothing cached.
	 */
	@Override
	public void onCheckedChange(int oldSelection, int checkedId) {
		if (checkedId == 0) {
			lvActivityInfo.onRefreshComplete();
			lvActivityInfo.hideHeaderNoDataTip();
			lvActivityInfo.setAdapter(mAdapterPrivilege);
			if (mAdapterPrivilege.isEmpty()) {
				lvActivityInfo.showLoadingProgress();
				sendQueryActivitys();
			}
			// Privileges arrive in a single request, so load-more stays off for this tab.
			lvActivityInfo.setHasMore(false);
		} else if (checkedId == 1) {
			lvActivityInfo.onRefreshComplete();
			lvActivityInfo.hideHeaderNoDataTip();
			lvActivityInfo.setAdapter(mAdapterNews);
			if (mAdapterNews.isEmpty()) {
				lvActivityInfo.showLoadingProgress();
				refreshNews();
			}
			// A count that is a multiple of the page size 10 may mean another page exists; e.g. 20
			// items turns load-more on, while 15 leaves it unchanged. An empty adapter also
			// matches, since 0 % 10 is 0.
			if (mAdapterNews.getCount() % 10 == 0) {
				lvActivityInfo.setHasMore(true);
			}
		}
	}

	/**
	 * Unlike onCheckedChange, this also sets the tab's no-data tip text and sends no request;
	 * fetching is left to refreshDataIfNecessary in onResume.
	 */
	private void initAdapterData() {
		// 根据当前选中的标签初始化列表
		switch (radioLayout.getSelection()) {
		case 0:
			lvActivityInfo.onRefreshComplete();
			lvActivityInfo.setNoDataTip(R.string.tip_no_activitys);
			lvActivityInfo.hideHeaderNoDataTip();
			lvActivityInfo.setAdapter(mAdapterPrivilege);
			lvActivityInfo.setHasMore(false);
			break;
		case 1:
			lvActivityInfo.onRefreshComplete();
			lvActivityInfo.setNoDataTip(R.string.tip_no_news);
			lvActivityInfo.hideHeaderNoDataTip();
			lvActivityInfo.setAdapter(mAdapterNews);
			if (!mAdapterNews.isEmpty()
					&& mAdapterNews.getCount() % 10 == 0) {
				lvActivityInfo.setHasMore(true);
			}
			mAdapterNews.loadImage();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		startGroupExchangeAnim();

		// The banner is fetched only while it is empty, so returning to the fragment does not
		// reload it.
		if (mAdapterBanner.isEmpty()) {
			sendQueryNewsBanner();
		}
		refreshDataIfNecessary();
	}

	private void refreshDataIfNecessary() {
		if (radioLayout.getSelection() == 0) {
			// MovieApp.sRefreshPromotionList is a static flag that forces a reload even when
			// privileges are cached. It is cleared right after the request is sent, so the next
			// resume reuses the data.
			if (mAdapterPrivilege.isEmpty() || MovieApp.sRefreshPromotionList) {
				mAdapterPrivilege.clearData();
				lvActivityInfo.showLoadingProgress();
				sendQueryActivitys();
				MovieApp.sRefreshPromotionList = false;
			}
		} else if (radioLayout.getSelection() == 1) {
			if (mAdapterNews.isEmpty()) {
				lvActivityInfo.showLoadingProgress();
				refreshNews();
			}
			// This is the same paging check as in onCheckedChange, except that an empty adapter is
			// excluded, so load-more is not enabled before the first page arrives.
			if (!mAdapterNews.isEmpty()
					&& mAdapterNews.getCount() % 10 == 0) {
				lvActivityInfo.setHasMore(true);
			}
		}
	}

	/**
	 * The banner callbacks do not check the tab selection because both tabs share the header.
	 */
	private void sendQueryNewsBanner() {
		RequestTask<?, ?> task = Request.NewsQuery.banners(mContext,
				new SimpleOnRespondListener<List<Banner>>() {

					@Override
					public void onSuccess(List<Banner> result) {
						if (CollectionUtil.isEmpty(result)) {
							hideBanner();
						} else {
							showBanner();
							mAdapterBanner.setData(result);
							// The indicators are rebuilt after setData so that there is exactly
							// one per banner.
							initBannerIndicators();
						}
					}

					@Override
					public void onError(int code, String msg) {
						hideBanner();
					}
				});
		addAsyncTask(task);
	}

	/**
	 * Requests page getPageNo() with a page size of 10; refreshNews resets the page first, while
	 * loadMore reuses the current page.
	 */
	private void sendQueryNews() {
		RequestTask<?, ?> task = Request.NewsQuery.news(mContext,
				lvActivityInfo.getPageNo(), 10,
				new SimpleOnRespondListener<List<News>>() {

					@Override
					public void onSuccess(List<News> result) {
						handleNewsResult(result);
					}

					@Override
					public void onError(int code, String msg) {
						// An error is handled as a null list: no rows are added, the page does not
						// advance, and load-more stays on so the user can retry.
						handleNewsResult(null);
					}

					private void handleNewsResult(List<News> newsList) {
						// A response that arrives after the user switched to the privilege tab is
						// dropped, since the list now shows the other adapter.
						if (radioLayout.getSelection() != 1) {
							return;
						}

						int pageNo = lvActivityInfo.getPageNo();
						int initialPageNo = lvActivityInfo.getInitialPageNo();

						// Only a response for the initial page replaces the list; later pages
						// append to it.
						if (pageNo == initialPageNo) {
							mAdapterNews.clearData();
						}

						// 去重
						List<News> newData = CollectionUtil.removeRepeatData(
								mAdapterNews.getData(), newsList);
						// CollectionUtil.removeRepeatData filters out items the adapter already
						// holds, so overlapping pages do not show duplicates.
						mAdapterNews.addData(newData);

						// 翻页
						int resultCount = CollectionUtil.size(newsList);
						// The page number advances only when the server returned items, so an
						// empty page is requested again on the next load-more.
						if (resultCount > 0) {
							lvActivityInfo.addPageNo();
						}
						// A non-null page shorter than 10 ends paging; e.g. 7 items turns
						// load-more off, while exactly 10 keeps it on and costs one more request.
						if (resultCount < 10
								&& null != newsList) {
							lvActivityInfo.setHasMore(false);
						} else {
							lvActivityInfo.setHasMore(true);
						}

						// 显示没有数据的提示
						if (mAdapterNews.isEmpty()) {
							lvActivityInfo.showHeaderNoDataTip();
						} else {
							lvActivityInfo.hideHeaderNoDataTip();
						}
						lvActivityInfo.onRefreshComplete();
					}
				});

		addAsyncTask(task);
	}

	/**
	 * Fetches privileges for the selected city as one full list, which replaces the adapter data
	 * on every response.
	 */
	private void sendQueryActivitys() {
		RequestTask<?, ?> task = Request.ActivityQuery.activities(mContext,
				AreaManager.getSelectedCityId(), null,
				new SimpleOnRespondListener<List<Privilege>>() {

					public void onSuccess(List<Privilege> result) {
						if (radioLayout.getSelection() != 0) {
							return;
						}

						mAdapterPrivilege.setData(result);
						// An empty result while no city is chosen opens the city dialog, since the
						// list depends on the selected city.
						if (mAdapterPrivilege.isEmpty()) {
							lvActivityInfo.showHeaderNoDataTip();
							// 没有选择城市的提示
							if (!AreaManager.isSelectedCity()) {
								UIController
										.showSelectCityDialog(getActivity());
							}
						} else {
							lvActivityInfo.hideHeaderNoDataTip();
						}

						lvActivityInfo.onRefreshComplete();
					}

					public void onError(int code, String msg) {
						if (radioLayout.getSelection() != 0) {
							return;
						}
						// On error the data is cleared, so the no-data tip matches the empty list.
						mAdapterPrivilege.setData(null);
						lvActivityInfo.showHeaderNoDataTip();
						lvActivityInfo.onRefreshComplete();
					}
				});
		addAsyncTask(task);
	}

	// 隐藏Banner
	private void hideBanner() {
		gyBanner.setVisibility(View.GONE);
		rgIndicator.setVisibility(View.GONE);
	}

	// 显示Banner
	private void showBanner() {
		gyBanner.setVisibility(View.VISIBLE);
		rgIndicator.setVisibility(View.VISIBLE);
	}

	/**
	 * The adapter must be non-empty, since the first child is checked at the end; both callers
	 * make sure of that. The dots are not clickable and only mirror the gallery position, and all
	 * of them share one LayoutParams instance.
	 */
	private void initBannerIndicators() {
		rgIndicator.removeAllViews();
		int count = mAdapterBanner.getCount();
		RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(dp2px(14), dp2px(14));
		lp.setMargins(dp2px(2), 0, dp2px(2), 0);
		for (int i = 0; i < count; i++) {
			RadioButton rbtn = new RadioButton(mContext);
			rbtn.setClickable(false);
			rbtn.setFocusableInTouchMode(false);
			rbtn.setFocusable(false);
			rbtn.setLayoutParams(lp);
			rbtn.setBackgroundResource(R.drawable.selector_banner_indicator);
			rbtn.setButtonDrawable(R.color.transparent);
			rgIndicator.addView(rbtn);
		}
		rgIndicator.check(rgIndicator.getChildAt(0).getId());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_group_exchange:
			// A logged-in user opens the group-exchange page with the session id and selected city
			// id appended as query parameters; anyone else is sent to the login screen.
			if (UserManager.isLogin()) {
				String sessionId = UserManager.getSessionId();
				String cityId = AreaManager.getSelectedCityId();
				ActivityCtrl.gotoGroupExchange(
						mContext,
						"团购兑换",
						"http://m.group-portal.example/group/?session_id=" + sessionId
								+ "&city_id=" + cityId);
			} else {
				UIController.gotoActivityLogin(getActivity());
			}
			break;
		}
	}

	// 团购兑换按钮延时滑入
	private void startGroupExchangeAnim() {
		// On every resume the button is hidden first, then slid in 600ms later; the animation
		// listener makes it visible when the animation ends.
		btnGroupExchange.setVisibility(View.INVISIBLE);

		btnGroupExchange.postDelayed(new Runnable() {
			public void run() {
				Animation animation = AnimationUtils.loadAnimation(mContext,
						R.anim.slide_in_top_enter_d200);
				animation.setAnimationListener(new SimpleAnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						btnGroupExchange.setVisibility(View.VISIBLE);
					};
				});
				btnGroupExchange.startAnimation(animation);
			}
		}, 600);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The banner's target id is wrapped in a News with only its id set, so the news detail
		// screen can load the item by id.
		Banner banner = mAdapterBanner.getItem(position);
		News news=new News();
		news.setNewsId(banner.getTargetId());
		ActivityCtrl.gotoNewsDetail(mContext,news);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// gallery滑动时，设置指示灯
		rgIndicator.check(rgIndicator.getChildAt(position).getId());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Public entry point that shows the loading state and then takes the same path as
	 * pull-to-refresh.
	 */
	public void refreshData() {
		lvActivityInfo.showLoadingProgress();
		onRefresh();
	}

	@Override
	public void onRefresh() {
		// Reloads only the visible tab, clearing the promotion flag as refreshDataIfNecessary
		// does, and retries the banner if it is still empty.
		int checkId = radioLayout.getSelection();
		if (checkId == 0) {
			sendQueryActivitys();
			MovieApp.sRefreshPromotionList = false;
		} else if (checkId == 1) {
			refreshNews();
		}
		if (mAdapterBanner.isEmpty()) {
			sendQueryNewsBanner();
		}
	}

	private void refreshNews() {
		// Resetting the page makes handleNewsResult treat the response as the initial page and
		// replace the list.
		lvActivityInfo.resetPageNo();
		sendQueryNews();
	}

	@Override
	public void loadMore() {
		// Only the news tab pages; the privilege tab never turns load-more on.
		int checkId = radioLayout.getSelection();
		if (checkId == 1) {
			sendQueryNews();
		}
	}

	/**
	 * Gallery adapter that shows each banner's title and image; the holder is stored under the
	 * R.id.adapter_view_holder tag key, so recycled views skip findViewById.
	 */
	private static class AdapterBanner extends AdapterBase<Banner> {

		public AdapterBanner(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = ViewUtil.inflate(mContext,
						R.layout.adapter_news_banner);

				holder = new ViewHolder();
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.ivBanner = (ImageView) convertView
						.findViewById(R.id.iv_banner);

				convertView.setTag(R.id.adapter_view_holder, holder);
			} else {
				holder = (ViewHolder) convertView
						.getTag(R.id.adapter_view_holder);
			}

			Banner banner = getItem(position);
			holder.tvTitle.setText(banner.getTitle());
			ImageLoader.getInstance().displayImage(banner.getImagePath(), holder.ivBanner);

			return convertView;
		}

		private static class ViewHolder {
			private TextView tvTitle;
			private ImageView ivBanner;
		}
	}
}
