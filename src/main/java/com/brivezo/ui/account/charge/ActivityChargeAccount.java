/*
 * Hosts card charging as the only page of the shared view-pager screen, supplying one tab title
 * and a pager adapter that holds a single ChargeByCardFragment. The login check runs after
 * super.onCreate, and the tab indicator is hidden because there is only one tab.
 */
package com.brivezo.ui.account.charge;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.brivezo.core.UserManager;
import com.brivezo.ptr.adapter.AdapterFragmentStatePagerBase;
import com.brivezo.ui.common.CommonViewPagerActivity;
import com.brivezo.util.Utility;

public class ActivityChargeAccount extends CommonViewPagerActivity {

	private static final String[] tabTitles = { "会员卡充值" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		UserManager.checkLogin(mContext);

		setTabIndicatorVisible(View.GONE);
	}

	@Override
	protected String[] createTabTitles() {
		return tabTitles;
	}

	@Override
	protected PagerAdapter createViewPagerAdapter() {
		return new AdapterFragmentStatePagerBase(mManager, new Fragment[] {
				new ChargeByCardFragment() });
	}

	@Override
	protected void onPagerChanged() {
		Utility.hideSoftInputWindow(this);
	}
}
