/*
 * Shows the movie tab: a title bar with the selected city and a ticket reminder button over a
 * two-page pager of showing and coming films. The layout is inflated and bound once and kept in
 * mRestoreView, so later onCreateView calls return the same tree. On each resume the presenter
 * sets up the area, the reminder button is shown or hidden from a stored order id and login state,
 * the new-ticket dot is hidden and the fragment registers for events; onPause unregisters them.
 * The presenter calls back through the view methods to set the city text, icon and button
 * visibility.
 */
package com.brivezo.ui.homepager.movie;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.core.eventbus.Events;
import com.brivezo.core.point.BuryPoint;
import com.brivezo.core.preference.Preferences;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.model.app.City;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.mvp.MVPBaseFragment;
import com.brivezo.ui.purchase.chooseCity.ActivityChooseCity;
import com.brivezo.widget.MarqueeTextView;
import com.brivezo.widget.tab.RectangleTabLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 电影界面
 */
public class TabMovieFragment extends MVPBaseFragment<MovieContract.View, MoviePresenter>
        implements MovieContract.View{

    @BindView(R.id.tab_indicator)
    RectangleTabLayout tabIndicator;

    @BindView(R.id.tv_selected_city)
    MarqueeTextView tvSelectedCity;
    @BindView(R.id.lay_select_city)
    LinearLayout laySelectCity;
    @BindView(R.id.ibtn_ticket_notification)
    ImageButton ibtnTicketNotification;
    @BindView(R.id.view_new_ticket_notification)
    View viewNewTicketNotification;

    @BindView(R.id.lay_title_bar)
    RelativeLayout layTitleBar;

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @BindView(com.brivezo.core.R.id.lay_root)
    LinearLayout layRoot;

    /**
     * Root view kept across onCreateView calls; once set, the layout is not inflated or bound
     * again, so the bound fields keep pointing at this tree.
     */
    private View mRestoreView;
    /**
     * Cached page fragments, filled by getItem when a page is created or by instantiateItem when a
     * page is restored. refreshShowingMovieIfNecessary reads showingFragment.
     */
    private MovieShowingFragment showingFragment;
    private MovieComingFragment comingFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        if (null == mRestoreView) {
            View layout = inflater.inflate(R.layout.fragment_tab_movie, container, false);

            // Binding reads mRestoreView and initView reads the bound fields, so the assignment,
            // bind and initView must run in this order.
            mRestoreView = layout;

            //注意顺序
            ButterKnife.bind(this, mRestoreView);

            initView();
        }

        return mRestoreView;
    }

    private void initView() {
        // The child fragment manager makes the two pages children of this fragment rather than of
        // the activity.
        viewPager.setAdapter(new MovieFragmentAdapter(getChildFragmentManager()));

        tabIndicator.setViewPager(viewPager);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only the first, so the area is set up again each time the tab
        // returns.
        mPresenter.setupSelectedArea(getContext());

        // 有订单且已登录时才显示电子票提醒按钮
        if (Preferences.get(mContext, "key_order_id", null) == null
                || !UserManager.isLogin()) {
            // Example: a stored order id with the user logged out still hides the button, because
            // either condition alone is enough.
            setNotifyVisible(View.GONE);
        } else {
            setNotifyVisible(View.VISIBLE);
        }
        // The new-ticket dot is cleared on each resume; only a TicketRemindEvent received while
        // registered turns it back on.
        setViewNotifyVisible(View.GONE);
        // Registered here and unregistered in onPause, so the subscriber methods below receive
        // events only between the two.
        EventBusManager.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBusManager.unregister(this);
    }

    @Override
    protected boolean isStateEnable() {
        return false;
    }

    @OnClick({R.id.lay_select_city, R.id.ibtn_ticket_notification})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_select_city:// 选择城市
                ActivityCtrl.gotoActivitySimple(mContext,ActivityChooseCity.class);
                break;
            case R.id.ibtn_ticket_notification://电子票提醒
                // Hides the dot before the dialog opens; the button itself keeps its visibility.
                viewNewTicketNotification.setVisibility(View.GONE);
                new OpenNotifyDialog(mContext).show();
                break;
        }
    }

    @Subscribe
    public void onReceivedLocationEvent(Events.LocationEvent event) {
        // No thread mode is given, so this runs on the thread that posted the event; it only hands
        // off to the presenter.
        mPresenter.queryGPSCityInfo(getContext());
    }

    @Override
    public void setNotifyVisible(int visibility) {
        ibtnTicketNotification.setVisibility(visibility);
    }

    public void setViewNotifyVisible(int visibility) {
        viewNewTicketNotification.setVisibility(visibility);
    }

    @Override
    public void setNotifyImage(int resId) {
        ibtnTicketNotification.setImageResource(resId);
    }

    @Override
    public void showChangeCityDialog(City gpsCity) {
        mPresenter.cityDialog(getContext(),gpsCity);
    }

    @Override
    public void setTvSelectCity(String cityName) {
        tvSelectedCity.setText(cityName);
    }

    @Override
    public void refreshShowingMovieIfNecessary() {
        // Refreshes only while page 0 is the current page and its fragment has been cached;
        // otherwise nothing happens.
        if (viewPager.getCurrentItem() == 0 && showingFragment != null) {
            showingFragment.refreshShowingMovie();
        }
    }

    @NonNull
    @Override
    protected MoviePresenter initPresenter() {
        return new MoviePresenter();
    }

    /**
     * 票提醒
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedTicketRemindEvent(Events.TicketRemindEvent event) {
        // Unlike onResume this ignores login state. Example: an order id stored while logged out
        // shows the button and dot here, yet the next onResume hides the button again.
        if (Preferences.get(mContext, "key_order_id", null) != null) {
            setNotifyVisible(View.VISIBLE);
            setViewNotifyVisible(View.VISIBLE);
        } else {
            setNotifyVisible(View.GONE);
            setViewNotifyVisible(View.GONE);
        }
    }

    /**
     * 获得首页广告
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedHomeAdEvent(Events.HomeAdEvent event) {
        // Does the same GPS city query as a location event.
        mPresenter.queryGPSCityInfo(getContext());
    }

    /**
     * Supplies the two pages, caching each fragment in the outer fields so the same instance is
     * returned for its position.
     */
    class MovieFragmentAdapter extends FragmentStatePagerAdapter {

        MovieFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 return null; getCount keeps the pager to those two.
            Fragment fragment = null;
            if (position == 0) {// 正在热映
                if (showingFragment == null) {
                    showingFragment = new MovieShowingFragment();
                }

                // Sent each time the pager asks for this page to be created, which can happen
                // again after the page was destroyed, not each time it is viewed.
                BuryPoint.sendPoint(mContext, "showing-film", null, null);

                fragment = showingFragment;
            } else if (position == 1) {// 即将上映
                if (comingFragment == null) {
                    comingFragment = new MovieComingFragment();
                }

                BuryPoint.sendPoint(mContext, "future-show-film", null, null);

                fragment = comingFragment;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // When state is restored the superclass may return a fragment rebuilt from saved state
            // without calling getItem, so the empty cached field is filled from what it returns.
            Object obj = super.instantiateItem(container, position);

            if(position == 0){
                if(showingFragment == null) {
                    if (obj != null && obj instanceof MovieShowingFragment)
                        showingFragment = (MovieShowingFragment) obj;
                }
            }else if(position == 1){
                if(comingFragment == null) {
                    if (obj != null && obj instanceof MovieComingFragment)
                        comingFragment = (MovieComingFragment) obj;
                }
            }

            return obj;
        }
    }
}
