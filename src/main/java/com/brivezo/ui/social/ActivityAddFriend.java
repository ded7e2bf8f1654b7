/*
 * Lists the user's friends on a social platform (Sina Weibo, or the "TencentWeibo" branch) from
 * OAuth data passed in the intent, pages through them in a pull-to-refresh list, and invites a
 * friend by posting a share. onResume starts the first load when the adapter is empty, onRefresh
 * resets the page number, and loadMore reuses the current one. Both query paths pass their raw
 * response string to FriendRespondListener.handleResponse, which merges rows, advances the page
 * and decides whether more pages exist. An invite goes from a confirm dialog to a share, and then
 * to a pull-friend request that sets the row's status to 3.
 */
package com.brivezo.ui.social;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.lib.social.IOnShareListener;
import com.brivezo.lib.social.Platforms;
import com.brivezo.lib.social.ShareData;
import com.brivezo.lib.social.ShareUtils;
import com.brivezo.model.data.OAuthData;
import com.brivezo.model.friend.PlatformFriend;
import com.brivezo.net.AsyncHttpResponseHandler;
import com.brivezo.net.Kota;
import com.brivezo.net.query.FriendQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.net.result.HttpResult;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRMListView;
import com.brivezo.ptr.R;
import com.brivezo.ui.common.CommonTitleActivity;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ParseUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加微博好友
 */
public class ActivityAddFriend extends CommonTitleActivity implements IOnRefreshListener, AddFriendAdapter.IAdapterAddFriendListener{
	private PRMListView listView;
	private AddFriendAdapter adapter;

	private String platform;
	private OAuthData oauthData;
		
	/**
	 * One listener instance serves every page request, and handleResponse reads the list's current
	 * page number, so each response is applied to whatever page the list reports when it arrives.
	 */
	private FriendRespondListener friendRespondListener = new FriendRespondListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_simple_ptrm_lv);
		adapter = new AddFriendAdapter(mContext);
		adapter.setListener(this);
		
		initView();
		initData();
	}
	/** 初始化界面相关 */
	private void initView(){
		listView = (PRMListView) findById(R.id.lv);
		listView.setAdapter(adapter);
		listView.getSetting().setLoadingTip(com.brivezo.android.R.string.tip_loading_friends);
		listView.setIOnRefreshListener(this);
	}
	/** 初始化数据相关 */
	private void initData(){
		Intent intent = getIntent();
		// Both values are read once here; loadFriends does nothing if oauthData is missing, and
		// only Sina Weibo gets its own no-data label.
		platform = intent.getStringExtra("extra_platform");
		oauthData = intent.getParcelableExtra("extra_oauth_data");

		if(!TextUtils.isEmpty(platform)){
			adapter.setPlatformName(platform);
			
			if(Platforms.SINA_WEIBO.equals(platform)){
				listView.getSetting().setNoDataLabel(com.brivezo.android.R.string.tip_no_sweibo_friend);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Fetches only when the adapter holds no rows, so coming back from the share screen keeps
		// the rows already loaded.
		if(adapter.isEmpty()){
			listView.showLoadingProgress();
			loadFriends();
		}
	}
	/** 加载好友 */
	private void loadFriends(){
		if(oauthData!=null){
			if(Platforms.SINA_WEIBO.equals(platform)){
				// Requests 200 friends per page; the page number comes from the list and is
				// advanced in handleResponse only when rows were added.
				FriendQuery.querySinaFriends(mContext, oauthData.getToken(), oauthData.getUid(), listView.getPageNo(), 200, friendRespondListener);
			}else if("TencentWeibo".equals(platform)){
				// The Tencent path uses a different handler, but its result data goes through the
				// same handleResponse, so both platforms must return the same JSON shape.
				Kota.FriendQuery.queryTencentFriends(mContext, oauthData.getName(), oauthData.getToken(), oauthData.getUid(),
						listView.getPageNo(), 200, new AsyncHttpResponseHandler.SimpleHttpResponseHandler(){
					@Override
					public void onFinish(HttpResult result) {
						friendRespondListener.handleResponse(result.getData());
					}
				});
			}
		}
	}
	/** 定义加载好友相关的响应参数 */
	class FriendRespondListener extends com.brivezo.net.Callback<Void>{
		@Override
		public void onSuccess(Void data, HttpResponse response) {
			super.onSuccess(data, response);
		
			handleResponse(response.data);
		}
		@Override
		public void onFailure(int errorCode, String msg,HttpResponse response) {
			super.onFailure(errorCode, msg, response);
		
			// Failures are also run through handleResponse so the list's paging flag and no-data
			// tip still get updated.
			handleResponse(response.data);
		}
		void handleResponse(String respond){
			// Expects a JSON object with a "result" array of PlatformFriend and an integer
			// "total".
			JSONObject obj = ParseUtil.parseJSONObject(respond);
			
			List<PlatformFriend> friends =	ParseUtil.parseArray(
					ParseUtil.parseString(obj, "result"),PlatformFriend.class);
			int total = ParseUtil.parseInt(obj, "total");

			// Page 1 means a fresh load (onRefresh resets it), so old rows are cleared before
			// merging.
			if (listView.getPageNo() == 1) {
				adapter.clearDataSimple();
			}
			List<PlatformFriend> data = new ArrayList<>(adapter.getData());
			// The list returned by removeRepeatData for the current rows and the new page is
			// appended to a copy of the current rows, and only a non-empty result advances the
			// page.
			List<PlatformFriend> repeatData = CollectionUtil.removeRepeatData(adapter.getData(), friends);
			CollectionUtil.addAll(data, repeatData);
			adapter.setData(data);

			if(!CollectionUtil.isEmpty(repeatData)){
				listView.getSetting().addPageNo();
			}
			if(total > adapter.getCount() && !CollectionUtil.isEmpty(friends)){
				// Example: total 25 with the page number at 2 gives pageCount 25/10+1 = 3, and 3 >
				// 1 keeps hasMore true; an empty page or a full adapter turns it off.
				int pageCount = total / 10 +1 ;
				listView.getSetting().setHasMore(pageCount > listView.getPageNo() - 1);
			}else{
				listView.getSetting().setHasMore(false);
			}
			// Runs after setData so the tip reflects the merged rows.
			ListViewHelper.handleNoDataTip(listView,adapter);
		}
	}

	@Override
	public void onInviteFriend(final PlatformFriend friend, int position) {
		// The invite only starts from the confirm button; cancel has no listener.
		DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				inviteFriend(friend);
			}
		};
		MovieDialog.showDialog(mContext, com.brivezo.android.R.string.msg_invite_friend,
				com.brivezo.core.R.string.confirm, confirmListener,
				com.brivezo.core.R.string.cancel, null);
	}
	/** 邀请好友 */
	private void inviteFriend(PlatformFriend friend){
		// Only Sina Weibo sends an invite; on other platforms confirming does nothing.
		if(Platforms.SINA_WEIBO.equals(platform)){
			ShareData data = new ShareData();
			// The text mentions the friend by "@" plus nickname so the share reaches them.
			data.text = getString(com.brivezo.android.R.string.invite_weibo_friend,"@" + friend.getNickname(),"http://www.app.example/download");
			
			ShareUtils.share(mContext, Platforms.SINA_WEIBO, data, new InviteListener(friend));
		}
	}
	
	
	@Override
	public void onRefresh() {
		// Resetting to page 1 makes handleResponse clear the old rows.
		listView.resetPageNo();
		loadFriends();
	}
	@Override
	public void loadMore() {
		loadFriends();
	}
	
	class InviteListener extends IOnShareListener.SimpleShareListener{
		private PlatformFriend friend;
		
		InviteListener(PlatformFriend friend){
			this.friend = friend;
		}
		
		@Override
		public void onShareSucceed(@NonNull String platform) {
			// Posted to the UI thread so the toast and the follow-up request run there whatever
			// thread the share callback arrives on.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					toast(com.brivezo.android.R.string.status_invite_success);
					
					FriendQuery.pullFriend(mContext, friend.getUsername(), new PullFriendResponseListener(friend));
				}
			});
		}
		@Override
		public void onShareFailure(@NonNull String platform, Throwable t) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					toast(com.brivezo.android.R.string.network_unable_default);
				}
			});
		}
	}
	
	class PullFriendResponseListener extends com.brivezo.net.Callback<Void>{
		private PlatformFriend friend;
		PullFriendResponseListener(PlatformFriend friend){
			this.friend = friend;
		}
		

		@Override
		public void onSuccess(Void data, HttpResponse respond) {
			// Changes the same PlatformFriend object the adapter holds, so notifying the adapter
			// redraws that row; only success changes it.
			friend.setStatus(3);
			adapter.notifyDataSetChanged();
		}
	}
	
	
	

}
