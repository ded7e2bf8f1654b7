/*
 * Hosts three tabs in a view pager: followed accounts, fans and an add-friend page. A non-empty
 * extra1 from an opened link is mapped to a starting tab before the views are built; initView then
 * checks login and selects that tab. Selecting either of the first two pages sends a tracking
 * point.
 */
package com.brivezo.ui.social;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;

import com.brivezo.core.UserManager;
import com.brivezo.core.point.BuryPoint;
import com.brivezo.model.helper.FriendType;
import com.brivezo.ptr.adapter.AdapterFragmentStatePagerBase;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.ui.common.CommonViewPagerActivity;

/** 关注管理(我的关注、我的粉丝、添加关注) */
public class ActivityFriendManager extends CommonViewPagerActivity {
	/**
	 * The order must match the fragment array in createViewPagerAdapter, and the length bounds the
	 * tab index taken from extra1.
	 */
	private static final String[] tabTitles = new String[]{"我的关注","我的粉丝","添加关注"};
	
	private int initialTab = 0;

	@Override
	protected void onBeforeInitView() {
		if(!TextUtils.isEmpty(extra1)){
			// Stored for initView; an empty extra1 keeps the first tab.
			initialTab =  OpenURLHandler.handleTabExtra(extra1, tabTitles.length);
		}
	}
	
	@Override
	protected void initView() {
		super.initView();
		UserManager.checkLogin(mContext);
		
		selectTab(initialTab,false);
	}

	@Override
	protected String[] createTabTitles() {
		return tabTitles;
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		trackPageSelected(position);
	}

	@Override
	protected PagerAdapter createViewPagerAdapter() {
		FriendsFragment attentionF = new FriendsFragment();
		Bundle bundle = new Bundle();
		// Each fragment gets its own Bundle, whose FriendType picks followed accounts or fans.
		bundle.putSerializable("key_friend_type", FriendType.Attention);
		attentionF.setArguments(bundle);
		
		FriendsFragment fansF = new FriendsFragment();
		bundle = new Bundle();
		bundle.putSerializable("key_friend_type", FriendType.Fans);
		fansF.setArguments(bundle);
		
		AddFriendFragment addF = new AddFriendFragment();
		
	    return new AdapterFragmentStatePagerBase(mManager,new Fragment[]{attentionF,fansF,addF});
	}
	/** 统计菜单(我的关注、我的粉丝)打点 */
	private void trackPageSelected(int position){
		// Only the first two tabs are tracked; the add-friend tab sends nothing.
		switch (position) {
		case 0:
			BuryPoint.sendPoint(mContext,"my-attention",null,null);
			break;
		case 1:
			BuryPoint.sendPoint(mContext,"my-fans",null,null);
			break;
		default:
			break;
		}
	}

}
