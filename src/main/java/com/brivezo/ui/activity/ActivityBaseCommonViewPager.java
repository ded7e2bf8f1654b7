/*
 * Base activity that adds a ViewPager and a RectangleTabLayout strip under the common title bar.
 * onCreate loads the pager layout, runs the onBeforeInitView hook, then initView, which takes the
 * adapter and the tab titles from the two abstract factories and links the strip to the pager.
 * Each page selection is forwarded to the onPagerChanged hook; scroll offsets and scroll state
 * changes are ignored.
 */
package com.brivezo.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.brivezo.android.R;
import com.brivezo.widget.tab.RectangleTabLayout;

/**
 * 通用基类
 */
public abstract class ActivityBaseCommonViewPager extends ActivityBaseCommonTitle implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    RectangleTabLayout tabIndicator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_common_viewpager);
        // Runs after the layout exists but before the pager and tabs are looked up, so a subclass
        // can prepare whatever createViewPagerAdapter and createTabTitles will need.
        onBeforeInitView();
        initView();
    }

    /**
     * 在初始化视图之前的回调
     */
    protected void onBeforeInitView() {}

    /**
     * 初始化视图
     */
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(createViewPagerAdapter());
        viewPager.addOnPageChangeListener(this);

        tabIndicator = (RectangleTabLayout) findViewById(R.id.tab_indicator);
        // Tab titles are given to the strip before it is linked to the pager.
        tabIndicator.setTabs(createTabTitles());
        tabIndicator.setViewPager(viewPager);
    }

    /**
     * 创建标签页标题
     */
    protected abstract String[] createTabTitles();

    /**
     * 创建滑动页面适配器
     */
    protected abstract PagerAdapter createViewPagerAdapter();

    /**
     * 选中指定标签页
     */
    protected void selectTab(int position, boolean smoothScroll) {
        // viewPager is null until initView has run, so this must not be called before onCreate
        // finishes.
        viewPager.setCurrentItem(position, smoothScroll);
    }

    /**
     * 设置标签页指示器可见性
     */
    protected void setTabIndicatorVisible(int visible) {
        tabIndicator.setVisibility(visible);
    }

    @Override
    protected boolean isExistFragments() {
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        onPagerChanged();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 当页面改变时的回调 ，由 {@link ViewPager.OnPageChangeListener#onPageSelected(int)} 回调产生
     */
    protected void onPagerChanged() {
    }
}
