/*
 * Shows a tabbed pager below the title bar. onCreate adds the pager layout, runs the
 * onBeforeInitView hook, then calls initView. initView asks the subclass for an adapter and tab
 * titles and links the tab indicator to the pager. Selecting a page calls the onPagerChanged hook.
 */
package com.brivezo.ui.common;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.brivezo.android.R;
import com.brivezo.widget.tab.RectangleTabLayout;

/**
 * 此Activity包含一个ViewPager，并附带一个水平方向的indicator
 */
public abstract class CommonViewPagerActivity extends CommonTitleActivity implements ViewPager.OnPageChangeListener{

  private ViewPager viewPager;
  RectangleTabLayout tabIndicator;

  @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_common_viewpager);
    onBeforeInitView();
    initView();
	}

  /** 初始化view之前被调用*/
  protected void onBeforeInitView(){}

  /** 初始化View */
  protected void initView() {
    viewPager = (ViewPager) findViewById(R.id.view_pager);
    // The adapter is requested only after onBeforeInitView, so fields the adapter needs can be set
    // in that hook.
    viewPager.setAdapter(createViewPagerAdapter());
    viewPager.addOnPageChangeListener(this);

    tabIndicator = (RectangleTabLayout) findViewById(R.id.tab_indicator);
    tabIndicator.setTabs(createTabTitles());
    tabIndicator.setViewPager(viewPager);
  }

  protected void selectTab(int position, boolean smoothScroll) {
    viewPager.setCurrentItem(position, smoothScroll);
  }

  protected void setTabIndicatorVisible(int visibility) {
    tabIndicator.setVisibility(visibility);
  }
  
  @Override
  public void onPageSelected(int position) {
    onPagerChanged();
  }

  protected void onPagerChanged(){}

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }
  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  protected boolean isExistFragments() {
    return true;
  }

  /** 获取tab显示的titles */
  protected abstract String[] createTabTitles();
  /** 获取adapter */
  protected abstract PagerAdapter createViewPagerAdapter();
}
