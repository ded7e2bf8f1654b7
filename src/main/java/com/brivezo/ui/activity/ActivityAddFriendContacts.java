/*
 * Lists the phone contacts who already use the platform and lets the user invite any of them by
 * SMS. onResume starts a load when the adapter is empty. loadContacts first asks for confirmation
 * in a dialog. It then reads the address book on a new thread into contactsMap, encrypts its
 * string form and passes it on the main thread to queryContactFriends, which drops the current
 * user, applies local names, sorts the list and shows it. An invite stores the friend in
 * invitedFriend and points smsListener at that number; onChange then updates that friend and
 * notifies the server.
 */
package com.brivezo.ui.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivezo.adapter.AdapterAddFriend;
import com.brivezo.core.ContactManager;
import com.brivezo.core.SMSListener;
import com.brivezo.core.UserManager;
import com.brivezo.dialogs.MovieDialog;
import com.brivezo.model.friend.FriendComparator;
import com.brivezo.model.friend.PlatformFriend;
import com.brivezo.net.query.FriendQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRListView;
import com.brivezo.ptr.R;
import com.brivezo.ui.UIController;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.DES;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ActivityAddFriendContacts extends ActivityBaseCommonTitle
		implements AdapterAddFriend.IAdapterAddFriendListener, SMSListener.OnChangeListener, IOnRefreshListener {

	/**
	 * Keyed by the value friend.getUsername() returns, valued by the local contact name. Each load
	 * on the background thread replaces it, and queryContactFriends reads it later, so the names
	 * always come from the latest read.
	 */
	private Map<String, String> contactsMap = new HashMap<String, String>();

	private PRListView		friendListView;
	private AdapterAddFriend	adapter;
	private SMSListener smsListener;
	/**
	 * Only the most recent invite is tracked: a second invite overwrites it, and onChange updates
	 * only this friend.
	 */
	private PlatformFriend invitedFriend;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_simple_ptr_lv);
		smsListener = new SMSListener(this);
		adapter = new AdapterAddFriend(mContext);
		adapter.setIAdapterAddFriendListener(this);
		adapter.setFriendPlatform("Contacts");
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Unregistering here stops onChange from reaching the activity after it has been
		// destroyed.
		smsListener.unregister();
		super.onDestroy();
	}

	private void initViews() {
		friendListView = (PRListView) findById(R.id.lv);
		friendListView.setAdapter(adapter);
        friendListView.getSetting().setLoadingTip(com.brivezo.android.R.string.tip_loading_contacts);
        friendListView.getSetting().setNoDataLabel(com.brivezo.android.R.string.tip_no_contacts_friend);
		friendListView.setBackgroundColor(Color.parseColor("#F5F5F5"));
		friendListView.setIOnRefreshListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading only when the list is empty keeps the current list when the user returns from
		// another screen such as the SMS app, including statuses that onChange set locally.
		if (adapter.isEmpty()) {
			friendListView.showLoadingProgress();
			loadContacts();
		}
	}
	
	/**
	 * Starts false and is never saved, so each new instance asks again. Once it is true, refreshes
	 * load directly without the dialog.
	 */
	private boolean useContacts;
	private void showPermissionDialog() {
		DialogInterface.OnClickListener pl = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				useContacts = true;
				loadContacts();
			}
		};
		DialogInterface.OnClickListener nl = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				useContacts = false;
				// Declining passes null to handleResult, the same path as a failed server query.
				ListViewHelper.handleResult(friendListView, adapter, null);
			}
		};
		MovieDialog.showDialog(mContext, 
				"将从您手机的通讯录获取联系人，请确认已打开联系人权限。", 
				"确定", pl, 
				"取消", nl);
	}

	private void loadContacts() {
		// Before the user confirms, every call (including pull-to-refresh) shows the dialog
		// instead. Confirming sets the flag and calls back into this method.
		if (!useContacts) {
			showPermissionDialog();
		} else {
			// subscribeOn runs the address-book read and the encryption on a new thread. observeOn
			// delivers onNext and onError on the main thread, so the callbacks may touch the
			// views.
			Observable.create(new Observable.OnSubscribe<String>() {
				@Override
				public void call(Subscriber<? super String> subscriber) {
					contactsMap = ContactManager.queryContactsMap(mContext);
					String contacts = ContactManager.queryStringContacts(contactsMap);
					// An empty address book throws here; Rx turns the exception into onError, so
					// no query is sent with empty contacts.
					if (TextUtils.isEmpty(contacts)) throw new RuntimeException("通讯录为空");
					subscriber.onNext(DES.encrypt(contacts, "YOUR_KEY"));
				}
			}).observeOn(AndroidSchedulers.mainThread())
					.subscribeOn(Schedulers.newThread())
					.subscribe(new Subscriber<String>() {
						@Override
						public void onCompleted() {}

						@Override
						public void onError(Throwable e) {
							// Errors, including the empty-address-book case, stop the refresh
							// indicator and show the no-data tip. The adapter contents are left as
							// they were.
							friendListView.showNoDataTip();
							friendListView.onRefreshComplete();
						}

						@Override
						public void onNext(String s) {
							queryContactFriends(s);
						}
					});
		}
	}

	private void queryContactFriends(String contacts) {
		FriendQuery.queryContactsFriends(mContext, contacts, new com.brivezo.net.Callback<List<PlatformFriend>>() {
			@Override
			public void onSuccess(List<PlatformFriend> data, HttpResponse response) {
				// A successful call with null data still hands an empty list to handleResult,
				// whereas onFailure hands null.
				List<PlatformFriend> friendList = new ArrayList<>();
				if (data != null) {
					// 不显示自己
					int len = data.size();
					for (int i=0; i<len; ++i) {
						PlatformFriend friend = data.get(i);
						if (!friend.getUid().equals(UserManager.getUid())) {
							// The local address-book name replaces the server nickname when the
							// username is a key in contactsMap. A username with no match keeps its
							// server nickname.
							String nickname = contactsMap.get(friend.getUsername());
							if (nickname != null) {
								friend.setNickname(nickname);
							}
							friendList.add(friend);
						}
					}
					// 排序
					CollectionUtil.sort(friendList, new FriendComparator());
				}
				ListViewHelper.handleResult(friendListView, adapter, friendList);
			}
			@Override
			public void onFailure(int failureCode, String message, HttpResponse response) {
				ListViewHelper.handleResult(friendListView, adapter, null);
			}
		});
	}

	@Override
	public void onInviteFriend(PlatformFriend friend, int position) {
		// The listener is pointed at this friend's number before the SMS app opens, so the change
		// it reports is tied to this invite.
		smsListener.setSMSAddress(friend.getUsername());
		invitedFriend = friend;
		// 邀请好友发短信
		String text = string(com.brivezo.android.R.string.invite_contact_friend, "http://www.app-download.example/download");
		UIController.awakenSMSApplication(mContext, friend.getUsername(), text);
	}

	@Override
	public void onChange(Uri uri) {
		if (invitedFriend != null) {
			// The status is changed locally and the row is redrawn without reloading. The
			// pullFriend call passes an empty callback, so its result is ignored.
			invitedFriend.setStatus(3);
			adapter.notifyDataSetChanged();
			
			FriendQuery.pullFriend(mContext, invitedFriend.getUsername(), new com.brivezo.net.Callback<>());
		}
	}

	@Override
	public void onRefresh() {
		loadContacts();
	}

	@Override
	public void loadMore() {
		// no more
	}

	@Override
	protected boolean isSwipeBackEnable() {
		return true;
	}
	
}
