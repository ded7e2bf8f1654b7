/*
 * Builds the discovery tab: a TabLayout over a ViewPager whose pages come from a server-provided
 * tab list. The root view is inflated once and reused, and each onCreateView requests the tab list
 * again only if the last query is older than thirty minutes. A successful non-empty result
 * replaces the pager adapter. Each tab gets a custom text view whose size and color change with
 * selection through MyOnTabSelectedListener. The pager adapter picks a page type for each tab from
 * its url: the date-a-movie tab, the BBS tab or a web page.
 */
package com.brivezo.ui.fragments.tabs;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.AreaManager;
import com.brivezo.model.bbs.Tab;
import com.brivezo.net.Callback;
import com.brivezo.net.query.SNSQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.core.point.BuryPoint;
import com.brivezo.ptr.view.EmptyLayout;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ViewUtil;

import java.util.List;

/**
 * 发现（TAB）
 */
public class FragmentTabFind extends FragmentBase {

    private final static String activityListUrl = "http://m.cinema.example/app/appActivityList";
    private View rootView;
    private TabLayout tabLayout;

    private FindFragmentAdapter pagerAdapter;
    private ViewPager viewPager;
    private EmptyLayout emptyLayout;
    /**
     * Time of the last accepted tab query in milliseconds. A value of zero, as at start or after a
     * result arrived while detached, makes the next staleness check pass.
     */
    private long lastQueryTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is kept across onCreateView calls, so setupViews runs only once per fragment
        // instance.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_tab_find, container, false);
            setupViews(rootView);
        }
        loadTabsIfStale();
        return rootView;
    }

    /**
     * Load tab information from网络
     */
    private void loadTabsIfStale() {

        // Example: with the last query made 20 minutes ago, the difference is 1,200,000 ms, under
        // the 1,800,000 ms limit, so nothing is fetched. The timestamp is set before the request
        // is sent, so a second call made during the request is skipped too.
        if (System.currentTimeMillis() - lastQueryTime > 30 * 60 * 1000) { // 30 min
            Log.e("test","------ start query menu: " + System.currentTimeMillis());
            lastQueryTime = System.currentTimeMillis();
        } else {
            return;
        }

        // The spinner covers the area only when there are no pages yet; existing tabs stay visible
        // while a refresh runs.
        if (pagerAdapter == null || pagerAdapter.getCount() == 0) {
            emptyLayout.showLoadingProgress();
        }
        loadBbsTabs();
    }

    /**
     * Query bbs tabs from API.
     */
    private void loadBbsTabs() {
        SNSQuery.queryBBSTab(mContext, new Callback<List<Tab>>() {

            @Override
            public void onSuccess(@NonNull List<Tab> object, HttpResponse response) {
                super.onSuccess(object, response);
                showTabs(object);
            }
            @Override
            public void onFailure(int errorCode, String errorMessage, HttpResponse response) {
                super.onFailure(errorCode, errorMessage, response);
                showTabs(null);
            }
            private void showTabs(List<Tab> data) {
                // When the result comes back after the fragment was detached, no views are touched
                // and the timestamp is reset, so the next view creation queries again.
                if (!FragmentTabFind.this.isAdded()) {
                    lastQueryTime = 0;
                    return;
                }
                if (!CollectionUtil.isEmpty(data)) {
                    emptyLayout.setVisibility(View.GONE);
                    // Each non-empty result builds a new adapter and rebinds the tab layout,
                    // replacing all previous pages.
                    pagerAdapter = new FindFragmentAdapter(getChildFragmentManager(), data);
                    viewPager.setAdapter(pagerAdapter);
                    tabLayout.setupWithViewPager(viewPager);

                    // Tabs created by setupWithViewPager get custom text views here, with the
                    // pager's current page styled as selected.
                    for (int i = 0; i < tabLayout.getTabCount(); i++) {
                        TabLayout.Tab tab = tabLayout.getTabAt(i);
                        initTabView(tab, i == viewPager.getCurrentItem());
                    }

                    tabLayout.setOnTabSelectedListener(new MyOnTabSelectedListener(viewPager));
                } else {
                    // An empty or failed result keeps any existing pages; the retry tip is shown
                    // only when there is nothing to display.
                    if (pagerAdapter == null || pagerAdapter.getCount() == 0) {
                        emptyLayout.showNoDataTip();
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Keeps the base class's page switching and adds text styling on each state change;
     * reselecting keeps the selected style.
     */
    class MyOnTabSelectedListener extends TabLayout.ViewPagerOnTabSelectedListener {
        MyOnTabSelectedListener(ViewPager viewPager) {
            super(viewPager);
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            super.onTabSelected(tab);
            updateTabStyle(tab, true);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            super.onTabUnselected(tab);
            updateTabStyle(tab, false);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            super.onTabReselected(tab);
            updateTabStyle(tab, true);
        }
    }
    private void updateTabStyle(TabLayout.Tab tab, boolean selected) {

        if (tab.getCustomView() != null) {
            // The custom view is the inflated TextView itself. findViewById also matches the view
            // it is called on, so this lookup works when that view carries the android.R.id.text1
            // id.
            TextView textView = (TextView) tab.getCustomView().findViewById(android.R.id.text1);
            if (selected) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                textView.setTextColor(color(R.color.white));
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setTextColor(color(R.color.tab_text_color));
            }
        } else {
            // A tab without a custom view gets one created in the requested state.
            initTabView(tab, selected);
        }
    }

    /**
     * Creates the tab's text view, if it has none yet, and applies the text style.
     *
     * @param tab the Tab instance that shows text in UI.
     * @param selected decides how to set text style.
     */
    private void initTabView(TabLayout.Tab tab, boolean selected) {
        if (tab.getCustomView() == null) {
            TextView tabOne = (TextView) ViewUtil.inflate(mContext, R.layout.tab_layout_text1);
            tabOne.setText(tab.getText());
            tabOne.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tab.setCustomView(tabOne);
            if (selected) {
                tabOne.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tabOne.setTextColor(color(R.color.white));
            } else {
                tabOne.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tabOne.setTextColor(color(R.color.tab_text_color));
            }
        }
    }


    private void setupViews(View rootView) {
        emptyLayout = (EmptyLayout) rootView.findViewById(R.id.lay_empty);
        emptyLayout.setLoadingText("正在加载，请稍候...");
        emptyLayout.setNoDataContent("加载数据失败，试试点击叫醒它");
        // Tapping the failure tip retries right away, bypassing the thirty-minute check in
        // loadTabsIfStale.
        emptyLayout.setNoDataTipClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                emptyLayout.showLoadingProgress();
                loadBbsTabs();
            }
        });

        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        // Two pages on each side of the current one stay alive.
        viewPager.setOffscreenPageLimit(2);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        // pagerAdapter is null on the first setup and is set once tabs have loaded.
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * FragmentStatePagerAdapter
     */
    class FindFragmentAdapter extends FragmentStatePagerAdapter {
        private List<Tab> tabs;

        FindFragmentAdapter(FragmentManager fm, List<Tab> tabs) {
            super(fm);
            this.tabs = tabs;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return getTab(position).getTitle();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            // Exceptions thrown while restoring saved page state are printed and swallowed, so the
            // pager continues without the restored state.
            try {
                super.restoreState(state, loader);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Fragment getItem(int position) {
            Tab tab = getTab(position);
            Fragment fragment = null;
            String url = tab.getUrl();
            // A null url is treated as empty, so the startsWith checks below cannot throw and it
            // falls through to the web page branch.
            if (url == null) url = "";

            // Only the activity list url gets the selected city appended as a city_id query
            // parameter.
            if (activityListUrl.equals(url)) {
                url = url + "?city_id=" + AreaManager.getSelectedCityId(getContext());
            }
            // Urls with the in-app page prefix naming FragmentTabDatemovie or FragmentTabBBS open
            // those fragments natively. The date-a-movie page gets key_need_restore_view set to
            // true. The BBS page receives its Tab under extra_tab_index, after a news-list
            // tracking point is sent.
            if (url.startsWith("cinema://app/page?name=FragmentTabDatemovie")) {
                fragment = new FragmentTabDatemovie();
                Bundle arg = new Bundle();
                arg.putBoolean("key_need_restore_view", true);
                fragment.setArguments(arg);
            }
            else if (url.startsWith("cinema://app/page?name=FragmentTabBBS")){
                BuryPoint.sendPoint(mContext, "news-list", null, null);
                fragment = new FragmentTabBBS();
                Bundle arg = new Bundle();
                arg.putParcelable("extra_tab_index", tab);
                fragment.setArguments(arg);
            }
            else {
                // Any other url becomes a web page child that shows the tab title.
                fragment = FragmentTabFindChild.createInstence(url , tab.getTitle(), true);

            }
            return fragment;
        }

        Tab getTab(int position) {
            return tabs.get(position);
        }

        @Override
        public int getCount() {
            return CollectionUtil.size(tabs);
        }
    }

}
