/*
 * Hosts the account top-up screen as a view pager with a single card top-up page. The base class
 * builds the pager from the titles and adapter supplied here. The tab indicator is hidden because
 * there is only one tab.
 */
package com.brivezo.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.brivezo.core.UserManager;
import com.brivezo.ptr.adapter.AdapterFragmentStatePagerBase;
import com.brivezo.ui.fragments.charge.FragmentChargeByCard;
import com.brivezo.util.Utility;

/**
 * 充值
 */
public class ActivityChargeAccount extends ActivityBaseCommonViewPager {

	private static final String[] TAB_TITLES = {
			"会员卡充值"
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 先判断是否登录
		UserManager.checkLogin(mContext);
		setTabIndicatorVisible(View.GONE);
	}

	@Override
	protected String[] createTabTitles() {
		return TAB_TITLES;
	}

	@Override
	protected PagerAdapter createViewPagerAdapter() {
		// mManager comes from the base class. One fragment here matches the one entry in
		// TAB_TITLES.
		return new AdapterFragmentStatePagerBase(mManager,
				new Fragment[] { new FragmentChargeByCard()
						});
	}

	@Override
	protected void onPagerChanged() {
		// Hides the keyboard whenever the pager changes page.
		Utility.hideSoftInputWindow(this);
	}

	@Override
	protected boolean isSwipeBackEnable() {
		return true;
	}
}
