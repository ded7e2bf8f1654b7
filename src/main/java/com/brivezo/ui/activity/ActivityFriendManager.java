/*
 * Hosts a three-tab pager: the two FragmentFriends lists, one for Attention and one for Fans, and
 * FragmentAddFriend. extra1, when non-empty, is turned into the starting tab by OpenURLHandler
 * with the tab count as a bound. initView checks login and then selects that tab. Page selection
 * sends a tracking point for the first two tabs only.
 */
package com.brivezo.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;

import com.brivezo.core.UserManager;
import com.brivezo.model.helper.FriendType;
import com.brivezo.point.BuryPoint;
import com.brivezo.ptr.adapter.AdapterFragmentStatePagerBase;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.ui.fragments.friends.FragmentAddFriend;
import com.brivezo.ui.fragments.friends.FragmentFriends;

public class ActivityFriendManager extends ActivityBaseCommonViewPager {

	private static final String[] tabTitles = {
		"我的关注", "我的粉丝", "添加关注"
	};
	/**
	 * Defaults to the first tab; onBeforeInitView may replace it before initView selects it.
	 */
	private int initialTab = 0;
	
	@Override
	protected void onBeforeInitView() {
		if (!TextUtils.isEmpty(extra1)) {
			initialTab = OpenURLHandler.handleTabExtra(extra1, tabTitles.length);
		}
	}
	
	@Override
	protected void initView() {
		super.initView();
		
		UserManager.checkLogin(mContext);
		
		selectTab(initialTab, false);
	}

	@Override
	protected String[] createTabTitles() {
		return tabTitles;
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		
		trackPageView(position);
	}
	
	@Override
	protected PagerAdapter createViewPagerAdapter() {
		// The two FragmentFriends differ only in the FriendType stored under key_friend_type, and
		// the array order must match tabTitles.
		Fragment attentionFrag = new FragmentFriends();
		Bundle attentionBundle = new Bundle();
		attentionBundle.putSerializable("key_friend_type", FriendType.Attention);
		attentionFrag.setArguments(attentionBundle);
		
		Fragment fansFrag = new FragmentFriends();
		Bundle fansBundle = new Bundle();
		fansBundle.putSerializable("key_friend_type", FriendType.Fans);
		fansFrag.setArguments(fansBundle);
		
		Fragment[] adapterFrags = new Fragment[]{
				attentionFrag, fansFrag, new FragmentAddFriend()
		};
		return new AdapterFragmentStatePagerBase(mManager, adapterFrags);
	}
	
	@Override
	protected boolean isSwipeBackEnable() {
		return true;
	}
	
	/*
	 * Buried point
	 */
	private void trackPageView(int position) {
		// Position 2, the add tab, sends no tracking point.
		switch (position) {
		case 0:
			BuryPoint.sendPoint(mContext, "my-attention", null, null);
			break;
		case 1:
			BuryPoint.sendPoint(mContext, "my-fans", null, null);
			break;
		}
	}
	
}
