/*
 * Finds which phone contacts have accounts and lets the user invite them by SMS. Loading first
 * asks for confirmation; after that, contacts are read on a new thread, joined into one string,
 * encrypted and sent to the server. The results are filtered, renamed with address-book names and
 * sorted before they are shown. An invite opens the SMS app and gives SMSListener the number; when
 * it reports a change, the invited row gets status 3 and a pull-friend request goes out.
 */
package com.brivezo.ui.social;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.core.ContactManager;
import com.brivezo.core.SMSListener;
import com.brivezo.core.UserManager;
import com.brivezo.model.friend.PlatformFriend;
import com.brivezo.net.query.FriendQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRListView;
import com.brivezo.ptr.R;
import com.brivezo.ui.UIController;
import com.brivezo.ui.common.CommonTitleActivity;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.EncryptUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ActivityAddFriendContacts extends CommonTitleActivity implements SMSListener.OnChangeListener
	,IOnRefreshListener,AddFriendAdapter.IAdapterAddFriendListener {
	/**
	 * Created with this activity as its change listener; unregistered in onDestroy before the
	 * superclass call.
	 */
	private SMSListener smsListener;
	/**
	 * Keyed by the value the server returns as username, valued by address-book name; replaced on
	 * the worker thread at each load and read on the main thread when results arrive.
	 */
	private Map<String, String> contactNames = new HashMap<>();
	
	/**
	 * Holds only the latest invitee, so onChange marks whoever was invited last.
	 */
	private PlatformFriend invitedFriend;
	
	private PRListView listView;
	private AddFriendAdapter adapter;

	/**
	 * Kept per activity instance: a new instance asks again, while later refreshes after
	 * confirming skip the dialog.
	 */
	private boolean contactsPermitted = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_simple_ptr_lv);
		smsListener = new SMSListener(this);
		
		adapter = new AddFriendAdapter(mContext);
		adapter.setListener(this);
		adapter.setPlatformName("Contacts");
		
		initView();
	}
	@Override
	protected void onDestroy() {
		smsListener.unregister();
		super.onDestroy();
	}
	/** 初始化界面相关 */
	private void initView(){
		listView = (PRListView) findById(R.id.lv);
		listView.setAdapter(adapter);
		listView.getSetting().setLoadingTip(com.brivezo.android.R.string.tip_loading_contacts);
		listView.getSetting().setNoDataLabel(com.brivezo.android.R.string.tip_no_contacts_friend);
		listView.setBackgroundColor(Color.parseColor("#F5F5F5"));
		listView.setIOnRefreshListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(adapter.isEmpty()){
			listView.showLoadingProgress();
			loadContacts();
		}
	}
	/** 显示读取手机权限对话框 */
	private void showDialog(){
		android.content.DialogInterface.OnClickListener ok  = new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(android.content.DialogInterface dialog, int which) {
				contactsPermitted = true;
				loadContacts();
			}
		};
		android.content.DialogInterface.OnClickListener cancel  = new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(android.content.DialogInterface dialog, int which) {
				contactsPermitted = false;
				
				// Declining loads nothing; the list gets a null result, the same as a failed
				// server query.
				ListViewHelper.handleResult(listView, adapter,null);
			}
		};
		
		MovieDialog.showDialog(mContext,"将从您手机的通讯录获取联系人，请确认已打开联系人权限。","确定",ok,"取消",cancel);
	}
	/** 加载通讯录 */
	private void loadContacts(){
		// Every load path passes through this guard, so the dialog's OK button is what first lets
		// contacts be read.
		if(!contactsPermitted){
			showDialog();
			return;
		}
		
		rx.Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> subscriber) {
				// Runs on a new thread (subscribeOn below), keeping the contact query off the UI
				// thread.
				contactNames = ContactManager.queryContactsMap(mContext);

				String contacts = ContactManager.queryStringContacts(contactNames);
				if(TextUtils.isEmpty(contacts)){
					// An empty address book throws here; RxJava routes it to onError, which shows
					// the no-data tip.
					throw new RuntimeException("通讯录为空");
				}

				// The joined contact string is DES-encrypted through EncryptUtil before upload.
				subscriber.onNext(EncryptUtil.encryptDES(contacts,"YOUR_KEY"));
			}
		}).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
		.subscribe(new Subscriber<String>() {
			@Override
			public void onCompleted() {
			}
			@Override
			public void onError(Throwable e) {
				listView.showNoDataTip();
				listView.onRefreshComplete();
			}
			@Override
			public void onNext(String str) {
				loadContactFriends(str);
			}
		});
	}
	
	/** 加载通讯录好友 */
	private void loadContactFriends(String contacts){
		FriendQuery.queryContactsFriends(mContext, contacts, new com.brivezo.net.Callback<List<PlatformFriend>>(){
			@Override
			public void onSuccess(List<PlatformFriend> result,HttpResponse res) {
				List<PlatformFriend> data = new ArrayList<PlatformFriend>();
				if(result != null){
					int size = result.size();
					for(int i=0;i<size;i++){
						PlatformFriend friend = result.get(i);
						
						// Leaves out the current user's own account.
						if(!friend.getUid().equals(UserManager.getUid())){
							// The address-book name replaces the server nickname when the username
							// matches a contact key.
							String nickname = contactNames.get(friend.getUsername());
							if(nickname != null){
								friend.setNickname(nickname);
							}
							data.add(friend);
						}
					}
					
					// Sorts by ascending status, then by username; e.g. a status 1 row comes
					// before a status 3 row. A null friend counts as status 0, and a null username
					// on a tie compares equal.
					CollectionUtil.sort(data, new Comparator<PlatformFriend>() {
						@Override
						public int compare(PlatformFriend lhs, PlatformFriend rhs) {
							int lValue = lhs == null? 0 : lhs.getStatus();
							int rValue = rhs == null? 0: rhs.getStatus();
							
							int result = 0;
							if(lValue == rValue && lhs != null && rhs != null){
								String name = lhs.getUsername();
								String nickname = rhs.getUsername();
								if(name != null && nickname != null){
									result = name.compareTo(nickname);
								}
							}else if(lValue > rValue){
								result = 1;
							}else{
								result = -1;
							}
							return result;
						}
					});
				}
				
				// When result is null an empty list, not null, is handed to the helper.
				ListViewHelper.handleResult(listView, adapter,data);
			}
			@Override
			public void onFailure(int errorCode, String msg,HttpResponse r) {
				ListViewHelper.handleResult(listView, adapter,null);
			}
		});
		
	}
	@Override
	public void onInviteFriend(PlatformFriend friend, int position) {
		// Tells the SMS listener which number the invite goes to.
		smsListener.setSMSAddress(friend.getUsername());
		this.invitedFriend = friend;
		
		String text = getString(com.brivezo.android.R.string.invite_contact_friend, "http://www.app.example/download");
		UIController.awakenSMSApplication(mContext, friend.getUsername(), text);
	}
	
	@Override
	public void onChange(Uri uri) {
		if(invitedFriend != null){
			// Marks the invitee locally at once; the server request's result is not used.
			invitedFriend.setStatus(3);
			adapter.notifyDataSetChanged();

			FriendQuery.pullFriend(mContext, invitedFriend.getUsername(), new com.brivezo.net.Callback<Void>());
		}
	}
	
	@Override
	public void onRefresh() {
		loadContacts();
	}

	/**
	 * All contacts come in one response, so there is nothing more to page.
	 */
	@Override
	public void loadMore() {
	}

}
