/*
 * Shows the signed-in user's followed users or followers, chosen by the FriendType argument, as a
 * paged, pull-to-refresh list. onCreate reads the type, builds the adapter and registers on the
 * event bus, and onDestroy unregisters. onResume loads only while the adapter is empty. reload
 * resets the page number and loadMore keeps it; both dispatch to loadAttentions or loadFollowers,
 * which fetch pages of 10 and pass them to ListViewHelper.handlePagedResult. Attention events from
 * the bus update the rows in place without a reload.
 */
package com.brivezo.ui.fragments.friends;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.brivezo.adapter.AdapterFriend;
import com.brivezo.core.UserManager;
import com.brivezo.core.eventbus.events.AttentionEvent;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.eventbus.events.BaseEvent;
import com.brivezo.model.friend.Friend;
import com.brivezo.model.helper.FriendType;
import com.brivezo.model.user.UserDetail;
import com.brivezo.net.Callback;
import com.brivezo.net.query.FriendQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRMListView;
import com.brivezo.ptr.R;
import com.brivezo.rx.rxbus.annotation.Subscribe;
import com.brivezo.rx.rxbus.annotation.Tag;
import com.brivezo.rx.rxbus.thread.EventThread;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.common.FragmentBase;

import java.util.List;

/**
 * <pre>
 * 我的好友界面
 * 
 * 具体：使用PRMListView实现，类型包括
 * 		(1) 关注 {@link FriendType#Attention}
 * 		(2) 粉丝 {@link FriendType#Fans}
 * </pre>
 */
public class FragmentFriends extends FragmentBase 
	implements AdapterView.OnItemClickListener, IOnRefreshListener{
	
	/**
	 * Argument key for the serializable FriendType that picks which list this fragment shows.
	 */
	public static final String KEY_FRIEND_TYPE = "key_friend_type";

	//adapter
	private AdapterFriend adapter;
	
	private FriendType friendType;
	
	//view
	private PRMListView listView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//fetch bundle data
		friendType = (FriendType)(getArguments().getSerializable(KEY_FRIEND_TYPE));
		
		adapter = new AdapterFriend(mContext, true);
		
		// Registered from onCreate until onDestroy, so events that arrive while the view is
		// destroyed still reach onSubscribedEvent, which only touches the adapter.
		EventBusManager.register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.layout_simple_ptrm_lv, container, false);
		//initialize view
		initListView(contentView);
		//if not logged in, show an empty result
		if (!UserManager.isLogin()) {
			// When not logged in, the helper gets null data right away, with no request made here.
			ListViewHelper.handlePagedResult(listView, adapter, null, 10);
		}
		return contentView;
	}
	
	private void initListView(View container){
		listView = (PRMListView) findById(container, R.id.lv);
		
		listView.setAdapter(adapter);
        listView.setIOnRefreshListener(this);
        listView.setOnItemClickListener(this);

		listView.setBackgroundColor(Color.parseColor("#F5F5F5"));

		// Types other than Attention and Fans keep the list's default tips.
		if (friendType == FriendType.Attention) {
			listView.getSetting().setLoadingTip(com.brivezo.android.R.string.tip_loading_attentions);
			listView.getSetting().setNoDataLabel(com.brivezo.android.R.string.tip_no_attentions);
		}else if (friendType == FriendType.Fans) {
			listView.getSetting().setLoadingTip(com.brivezo.android.R.string.tip_loading_followers);
			listView.getSetting().setNoDataLabel(com.brivezo.android.R.string.tip_no_followers);
		}
    }
	
	@Override
	public void onResume() {
		super.onResume();
		if (adapter.isEmpty()) {
			listView.showLoadingProgress();
			reload();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusManager.unregister(this);
	}

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The header count is subtracted so the list position maps to an adapter index.
        Friend friend = adapter.getItem(pos - listView.getHeaderViewsCount());
        if (null != friend) {
        	UserDetail userSmall = new UserDetail();
        	userSmall.setUid(friend.getUid());
        	userSmall.setNickname(friend.getNickname());
        	
        	// The action code sent to the homepage depends on the row. A friend with status 1 gets
        	// 3; otherwise a row on the followers list gets 2, and one on the attention list keeps
        	// 0. For example, a follower with status 0 gives 2.
        	int action = 0;
        	if (friend.getStatus() == 1) {
        		action = 3;//已互相关注，显示取消关注
        	}else if (friendType == FriendType.Fans) {
        		action = 2;
			}
        	ActivityCtrl.gotoOtherHomepager(mContext, userSmall, action);
        }
    }
	
	@Override
	@Subscribe(tags = {
			@Tag("event_tag_attention")
	}, thread = EventThread.MAIN_THREAD)
	public void onSubscribedEvent(BaseEvent event){
		// The cast assumes every event on this tag is an AttentionEvent.
		AttentionEvent attentionEvent = (AttentionEvent) event;
		// On the followers list, the first row with the event's uid has its status set to 1 or 0
		// and the list is redrawn. If no row matches, nothing changes.
		if (friendType != FriendType.Attention) {//非关注界面，更改列表中对应用户的关注状态
			
			Friend friend = attentionEvent.friend;//newData
			for (Friend oldFriend : adapter.getData()) {//oldData
				if (oldFriend.getUid().equals(friend.getUid())) {//是否列表中的关注用户发生改变
					if (attentionEvent.isAddAttention()) {//添加关注
						oldFriend.setStatus(1);
					}else {
						oldFriend.setStatus(0);
					}
					adapter.notifyDataSetChanged();
					break;
				}
			}
			
		}else {//关注界面，添加或移除 listView 项
			if (attentionEvent.isAddAttention()) {
				// On the attention list, a new follow is inserted at the top. An unfollow is
				// removed through the adapter.
				adapter.getData().add(0, attentionEvent.friend);
				adapter.notifyDataSetChanged();
			}else {
				adapter.removeData(attentionEvent.friend);
			}
		}
	}

	@Override
	public void onRefresh() {
		reload();
	}

	@Override
	public void loadMore() {
		if (friendType == FriendType.Attention) {
			loadAttentions();
		}else if (friendType == FriendType.Fans) {
			loadFollowers();
		}
	}
	
	private void reload() {
		listView.resetPageNo();
		
		if (friendType == FriendType.Attention) {
			loadAttentions();
		}else if (friendType == FriendType.Fans) {
			loadFollowers();
		}
	}
	
	/**
	 * 加载关注列表
	 */
	private void loadAttentions(){
		// Both queries use the signed-in uid from UserManager, not a user taken from the
		// arguments.
		FriendQuery.queryAttentions(mContext, 
				UserManager.getUid(), null,
				listView.getPageNo(),
				10,
				new Callback<List<Friend>>(){

					@Override
					public void onSuccess(@NonNull List<Friend> entry, HttpResponse rawResponse) {
						ListViewHelper.handlePagedResult(listView, adapter, 
								entry, 10);
					}

					@Override
					public void onFailure(int errorCode, String errorMsg,
										  HttpResponse rawResponse) {
						ListViewHelper.handlePagedResult(listView, adapter, 
								null, 10);
						// After ending the page with null data, the failure path asks UserManager
						// to check the login state.
						UserManager.checkLogin(mContext);
					}
				});
		
	}
	
	/**
	 * 加载粉丝列表
	 */
	private void loadFollowers(){
		FriendQuery.queryFollowers(mContext, 
				UserManager.getUid(), null,
				listView.getPageNo(), 
				10, 
				new Callback<List<Friend>>(){

					@Override
					public void onSuccess(@NonNull List<Friend> entry, HttpResponse rawResponse) {
						ListViewHelper.handlePagedResult(listView, adapter, 
							entry, 10);
					}

					@Override
					public void onFailure(int errorCode, String errorMsg,
										  HttpResponse rawResponse) {
						ListViewHelper.handlePagedResult(listView, adapter, 
								null, 10);
						// Same failure handling as loadAttentions: null data goes to the helper,
						// then the login state is checked.
						UserManager.checkLogin(mContext);
					}
				});
	}
}
