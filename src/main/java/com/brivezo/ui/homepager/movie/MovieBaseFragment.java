/*
 * A base for movie list tabs: a pull-to-refresh list with a banner header above a MovieAdapter
 * that the subclass supplies. onAttach creates the adapter once, onCreateView builds the list and
 * header, and onResume either asks the presenter for banners or reuses the cached banner adapter.
 * The presenter answers through setBannerAdapter and setBannerVisible. The fragment stays on the
 * event bus from onCreate until onDestroy, and subclasses provide the adapter, list labels and
 * list reload.
 */
package com.brivezo.ui.homepager.movie;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivezo.core.Rules;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.model.app.Banner;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.PRListView;
import com.brivezo.ptr.R;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.ui.homepager.BannerAdapter;
import com.brivezo.ui.mvp.MVPBaseFragment;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.vp.BannerLayout;

import java.util.List;

public abstract class MovieBaseFragment extends MVPBaseFragment<MoviebaseContract.View, MoviebasePresenter>
    implements IOnRefreshListener, BannerAdapter.IOnClickBannerListener, MovieAdapter.IAdapterMovieListener,
        MoviebaseContract.View {
  protected PRListView lv;
  private BannerLayout bannerLayout;
  private BannerAdapter bannerAdapter;
  protected MovieAdapter mAdapter;
  /**
   * When true, the next onResume reloads banners. Subclasses set it and clear it after their own
   * reload.
   */
  protected boolean mNeedRefreshData;

  @NonNull
  @Override
  protected MoviebasePresenter initPresenter() {
    return new MoviebasePresenter();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The adapter is created only once per fragment instance, so its data survives recreation of
    // the view.
    if (mAdapter == null) {
      mAdapter = initMovieAdapter(context);
      mAdapter.setMovieListener(this);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBusManager.register(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View contentView = inflater.inflate(R.layout.layout_simple_ptr_lv, container, false);
    initListView(contentView);
    return contentView;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reload path: the cached adapter is dropped and the banner is hidden until the presenter
    // delivers a new list.
    if (bannerAdapter == null || bannerAdapter.isEmpty() || mNeedRefreshData) { // reload banner list
      bannerAdapter = null;
      this.setBannerVisible(View.GONE);
      // Send request to get the banner list
      mPresenter.sendQueryMovieBanner(mContext, this);
    } else {
      //加载缓存，重新设置bannerlayout
      this.setBannerVisible(View.VISIBLE);
      // Cached path: the adapter is set again because bannerLayout may be a new view after the
      // view was recreated.
      bannerLayout.setAdapter(bannerAdapter);
      bannerLayout.resume();
    }

    // Reminders are queried on every resume, whichever banner path was taken.
    mPresenter.sendQueryRemind(mContext);
  }

  @Override
  public void onPause() {
    super.onPause();
    // bannerLayout exists only after onCreateView, which has always run before a pause.
    bannerLayout.pause();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBusManager.unregister(this);
  }

  @Override
  public void onRefresh() {
    // Refresh the banner list when list refreshed
    mPresenter.sendQueryMovieBanner(mContext, this);

    // A pull refresh reloads banners, then the list data, then reminders.
    onRefreshListData();

    mPresenter.sendQueryRemind(mContext);
  }

  @Override
  public void loadMore() {
  }

  @Override
  public void onClickBanner(Banner banner) {
    // Same fallback as banner rows: open the URL in an in-app activity, otherwise show it in a web
    // view.
    if (!OpenURLHandler.openActivity(mContext, banner.getTargetUrl())) {
      ActivityCtrl.gotoWebView(mContext, banner.getTitle(), banner.getTargetUrl(), true);
    }
  }

  private void initListView(View contentView) {
    // Initialize the list view
    lv = (PRListView) findById(contentView, R.id.lv);
    lv.addHeaderView(createHeaderView());
    lv.setAdapter(mAdapter);
    lv.getSetting().setLoadingTip("正在查询影片，请稍候...");
    lv.getSetting().setNoDataLabel(com.brivezo.android.R.string.tip_no_coming_movies);
    lv.setIOnRefreshListener(this);
    // settingPRListView runs last, so subclass labels replace the defaults set just above.
    settingPRListView(lv);
  }

  private View createHeaderView() {
    View headerView = ViewUtil.inflate(mContext, com.brivezo.android.R.layout.header_tab_movie);
    bannerLayout = (BannerLayout) headerView.findViewById(com.brivezo.android.R.id.lay_banner);

    // The banner stays hidden until an adapter is available.
    setBannerVisible(View.GONE);

    // Set the banner height
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT, Rules.Helper.getBannerHeight(mContext));

    bannerLayout.setLayoutParams(params);

    // Reuses a banner adapter kept from before the view was recreated, so the header is not empty.
    if(bannerAdapter != null && !bannerAdapter.isEmpty()) {
      bannerLayout.setAdapter(bannerAdapter);
    }

    return headerView;
  }

  @Override
  public void setBannerVisible(int visible) {
    bannerLayout.setVisibility(visible);
  }

  @Override
  public void setBannerAdapter(List<Banner> banners) {
    // Each presenter response replaces the previous adapter and attaches it to the header right
    // away.
    bannerAdapter = new BannerAdapter(mContext, banners);
    bannerAdapter.setIOnClickBannerListener(this);

    bannerLayout.setAdapter(bannerAdapter);
  }

  protected abstract MovieAdapter initMovieAdapter(Context context);
  protected abstract void settingPRListView(PRListView lv);

  /**
   * 加载列表中的数据
   */
  protected abstract void onRefreshListData();
}
