/*
 * Lists the follows or the followers of a given user in a paged pull-to-refresh list, chosen by
 * two intent extras that are read on every onResume. The activity is itself the response listener
 * for both queries, so every page, success or error, goes through handleFriendResult. That handler
 * merges the page into the adapter's data, advances the page number and decides whether more pages
 * exist. A global MovieApp.sRefreshFans flag forces a reload on resume and is cleared after each
 * handled response.
 */
package com.brivezo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brivezo.adapter.AdapterFan;
import com.brivezo.android.R;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UserManager;
import com.brivezo.model.friend.Friend;
import com.brivezo.model.helper.DataHelper;
import com.brivezo.net.Kota;
import com.brivezo.net.wrapper.IOnRespondWrapperListener;
import com.brivezo.ui.UIController;
import com.brivezo.util.CollectionUtil;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.widget.improve.PullRefreshLoadMoreListView;

import java.util.List;

/**
 * 关注和粉丝界面控制器
 */
public class ActivityFans extends ActivityBaseCommonTitle implements
		IOnRefreshListener, IOnRespondWrapperListener<List<Friend>> {
	/** 意图过滤 好友还是粉丝 */
	public static final String EXTRA_RELATIIONSHIP = "extra_relationship";
	/** 意图参数传递过来的userId */
	public static final String EXTRA_USER_ID = "user_id";
	/**
	 * Values for EXTRA_RELATIIONSHIP; queryData treats any other value, including the -200
	 * default, as the followers case.
	 */
	public static final int RELATIONSHIP_FRIEND = 0;
	public static final int RELATIONSHIP_FANS = 1;

	private AdapterFan mAdapterFans;
	/** 关注或粉丝列表 */
	private PullRefreshLoadMoreListView lvFans;
	/** 查看关注还是粉丝的标记 */
	private int relationship;
	/** 查看的用户号 用来判断是否属于查看自己的粉丝和关注 */
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_simple_pull_load_more_list);
		setBackground(R.color.friend_activity_background);
		displayActionButton(R.drawable.selector_btn_add_friend,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
					                ActivityAddFriendsByType.class);
						UIController.startActivity(mContext, intent);
						
					}
				});
		if (mAdapterFans == null) {
			mAdapterFans = new AdapterFan(mContext);
		}

		initView();
	}

	private void initView() {
		lvFans = (PullRefreshLoadMoreListView) findViewById(R.id.lv);
		lvFans.setAdapter(mAdapterFans);
		lvFans.setIOnRefreshListener(this);
		lvFans.setNoDataTip(R.string.tip_no_friends);
		lvFans.setHeaderFooterTextColor(getColor(R.color.gray_deep));
		lvFans.setNoDataTextColor(getColor(R.color.white));
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		// Extras are read again on each resume, so the title, tips and action visibility always
		// match the current intent; a missing relationship defaults to -200.
		relationship = intent.getIntExtra(EXTRA_RELATIIONSHIP, -200);
		userId = intent.getStringExtra(EXTRA_USER_ID);
		// When the user id extra is missing, equals returns false and the screen takes the
		// other-user branch.
		if (UserManager.getUid().equals(userId)) {
			if (relationship == RELATIONSHIP_FRIEND) {
				setTitleText("我关注的");
			} else {
				setTitleText("关注我的");
			}
			lvFans.setNoDataTip("亲, 目前还没拿到好友的数据\n下拉刷新试试或快去添加好友吧~");
			showExtraButton();
			// Adapter actions and the extra title button are shown only when the viewed user is
			// the current one.
			mAdapterFans.setShowAction(true);
		} else {
			if (relationship == RELATIONSHIP_FRIEND) {
				setTitleText("TA关注的");
			} else {
				setTitleText("关注TA的");
			}
			lvFans.setNoDataTip("亲, 目前还没拿到TA的好友\n下拉刷新试试吧~");
			hideExtraButton();
			mAdapterFans.setShowAction(false);
		}

		// Reloads when the adapter is empty or when the global flag asks for it.
		if (mAdapterFans.getCount() == 0 || MovieApp.sRefreshFans) {
			lvFans.showLoadingProgress();
			refreshData();
		}
	}

	private void refreshData() {
		// Resetting to the first page makes handleFriendResult clear the old data when the
		// response comes back.
		lvFans.resetPageNo();
		queryData();
	}

	private void queryData() {
		if (relationship == RELATIONSHIP_FRIEND) { // 求好友
			// Asks for ten items per page; the same 10 is the has-more threshold in
			// handleFriendResult.
			Kota.queryFriends(mContext, userId, lvFans.getPageNo(), 10, this);
		} else { // 求粉丝
			Kota.queryFans(mContext, userId, lvFans.getPageNo(), 10, this);
		}
	}

	@Override
	public void onRefresh() {
		refreshData();
	}

	@Override
	public void loadMore() {
		queryData();
	}

	@Override
	public void onSuccess(List<Friend> data) {
		handleFriendResult(data);
	}

	@Override
	public void onError(int errorCode, String errorMessage) {
		// Errors are handled as a null list.
		handleFriendResult(null);
	}

	/***
	 * 处理 Friend之后的callback
	 * 
	 * @param list
	 */
	private void handleFriendResult(List<Friend> list) {

		// 页码为第一页, 清除数据
		if (lvFans.getPageNo() == 1 && list != null) {
			// On page 1 the old list is dropped when a response arrives, so a refresh replaces the
			// data rather than appending to it.
			mAdapterFans.clearData();
		}

		List<Friend> data = mAdapterFans.getData();
		// New items are appended to the adapter's current list, which is then reshaped by
		// DataHelper for the current relationship and set back.
		CollectionUtil.addAll(data, list);
		if (relationship == RELATIONSHIP_FRIEND) {
			mAdapterFans.setData(DataHelper.getFriendsData(data));
		} else {
			mAdapterFans.setData(DataHelper.getFansData(data));
		}

		// 更新页码
		int count = CollectionUtil.size(list);
		// The page number advances only when items arrived, so an empty or failed page is
		// requested again on the next load-more.
		if (count > 0) {
			lvFans.addPageNo();
		}
		// A short page ends paging: 10 items keep hasMore true, 7 set it false. A null list from
		// an error leaves hasMore true so the next load-more retries.
		if (list != null && count < 10) {
			lvFans.setHasMore(false);
		} else {
			lvFans.setHasMore(true);
		}

		// 显示空
		if (mAdapterFans.isEmpty()) {
			lvFans.showHeaderNoDataTip();
		} else {
			lvFans.hideHeaderNoDataTip();
		}

		lvFans.onRefreshComplete();
		// The flag is cleared after any response, including an error, so a forced reload happens
		// only once.
		MovieApp.sRefreshFans = false;
	}

	@Override
	public void onLoginExpired(Intent intent) {
	}
}
