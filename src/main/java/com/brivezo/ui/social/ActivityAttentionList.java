/*
 * Shows the accounts a user follows, ten per page, in a pull-to-refresh list. The user comes from
 * the intent, or when opened by link from extra1, falling back to the current user; the adapter is
 * told whether the list is the current user's own. Paging goes through onRefresh and loadMore into
 * one query, and the activity stays registered on the event bus from onCreate to onDestroy so
 * follow and unfollow events edit rows without a reload.
 */
package com.brivezo.ui.social;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.brivezo.core.UserManager;
import com.brivezo.core.eventbus.Events;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.model.friend.Friend;
import com.brivezo.model.user.UserDetail;
import com.brivezo.net.query.FriendQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRMListView;
import com.brivezo.ptr.R;
import com.brivezo.ui.common.CommonTitleActivity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** 关注列表 */
public class ActivityAttentionList extends CommonTitleActivity implements AdapterView.OnItemClickListener
	,IOnRefreshListener{
	/** 关注列表所属的用户 */
	private UserDetail userDetail;
	
	private PRMListView listView;
	private FriendAdapter friendAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_simple_ptrm_lv);

		userDetail = getIntent().getParcelableExtra("extra_user_detail");		
		if(userDetail == null){
			// 从链接打开：extra1 为用户ID，缺省为当前用户
			userDetail = new UserDetail();
			// A null or empty extra1 falls back to the current user's ID.
			userDetail.setUid(extra1 != null && extra1.length() > 0 ? extra1 : UserManager.getUid());
		}
		// True only when the list belongs to the logged-in user.
		friendAdapter = new FriendAdapter(mContext,
				UserManager.getUid().equals(userDetail.getUid()));
		
		initViews();
		EventBusManager.register(this);
	}
	/** 初始化界面相关 */
	private void initViews(){
		listView = (PRMListView) findById(R.id.lv);
		listView.setAdapter(friendAdapter);
		listView.getSetting().setLoadingTip(com.brivezo.android.R.string.tip_loading_attentions);
		listView.getSetting().setNoDataLabel(com.brivezo.android.R.string.tip_no_attentions);
		listView.setIOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		listView.setBackgroundColor(Color.parseColor("#F5F5F5"));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position counts header views, so they are subtracted; with one header, a tap
		// at position 1 maps to item 0.
		Friend friend = friendAdapter.getItem(position - listView.getHeaderViewsCount());
		if(friend != null){
			String uid = friend.getUid();
			String nickname = friend.getNickname();
			
			UserDetail user = new UserDetail();
			user.setUid(uid);
			user.setNickname(nickname);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if(friendAdapter.isEmpty()){
			listView.startLoading();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusManager.unregister(this);
	}

	/** 刷新关注列表 */
	private void refreshAttentions(){
		// Resets to the first page so the paged helper starts the list over.
		listView.resetPageNo();
		loadAttentions();
	}
	/** 加载关注列表 */
	private void loadAttentions(){
		// Page size 10 here must match the 10 given to handlePagedResult, which uses it to judge
		// whether more pages exist.
		FriendQuery.queryAttentions(mContext,userDetail.getUid(), null,  listView.getPageNo(), 10,
			new com.brivezo.net.Callback<List<Friend>>(){
				@Override
				public void onFailure(int errorCode, String msg,HttpResponse respond) {
					showResult(null);
				}
				@Override
				public void onSuccess(List<Friend> data,HttpResponse respond) {
					showResult(data);
				}
				void showResult(List<Friend> data){
					// Success and failure share this path; failure passes null data.
					ListViewHelper.handlePagedResult(listView, friendAdapter,data,10);
				}
			});
	}


	@Override
	public void onRefresh() {
		refreshAttentions();
	}

	@Override
	public void loadMore() {
		loadAttentions();
	}
	
	/** 接收到处理关注事件 */
	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceivedAttentionEvent(Events.AttentionEvent event){
		// Runs on the main thread; an add event appends the followed user and any other removes
		// them.
		if(event.isAddAttention){
			friendAdapter.addData(event.data);
		}else{
			friendAdapter.removeData(event.data);
		}
		
	}

}
