/*
 * Shows one row per one-to-one IM conversation, newest first. The rows are built from the IM chat
 * manager on an IO thread and handed to the list on the main thread. A refresh first logs in to
 * the IM server if needed, then loads conversations whether or not login succeeds, and after each
 * load it queries extra user profiles for the adapter. A tap opens private chat, and a long press
 * deletes the conversation. Unread-message events trigger a refresh until onDestroy.
 */
package com.brivezo.ui.fragments.message;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.brivezo.adapter.AdapterPrivateLetter;
import com.brivezo.core.HXManager;
import com.brivezo.core.SimpleSubscriber;
import com.brivezo.core.UserManager;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.library.im.IIMLoginListener;
import com.brivezo.library.im.IIMUnreadMessageListener;
import com.brivezo.library.im.IMChatManager;
import com.brivezo.library.im.IMManager;
import com.brivezo.model.datemovie.BrivezoLetter;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.user.HXUser;
import com.brivezo.model.user.UserDetail;
import com.brivezo.net.Callback;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRMListView;
import com.brivezo.ptr.R;
import com.brivezo.ui.activity.ActivityPrivateChat;
import com.brivezo.ui.common.FragmentBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PrivateLetterFragment extends FragmentBase implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IOnRefreshListener {

	private PRMListView listView;
	private AdapterPrivateLetter adapter;

	/**
	 * Refreshes the whole list whenever unread messages arrive.
	 */
	private IIMUnreadMessageListener unreadMessageListener = new IIMUnreadMessageListener() {
		@Override
		public void onReceivedUnreadMessage(List<EMMessage> msgs) {
			onRefresh();
		}
	};

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		adapter = new AdapterPrivateLetter(context);

		// Registered under TAG, the same key that onDestroy uses to unregister it.
		IMChatManager.registerUnreadMessageListener(TAG, unreadMessageListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_simple_ptrm_lv, container, false);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		listView = (PRMListView) ButterKnife.findById(view, R.id.lv);

		listView.setAdapter(adapter);
		listView.setLoadingTip(com.brivezo.android.R.string.tip_loading_letter_messages);
		listView.setNoDataTip(com.brivezo.android.R.string.tip_no_letter_messages);
		listView.setIOnRefreshListener(this);

		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Cleared on resume and set back only in onDestroy, so the flag stays false while this
		// fragment is paused but not destroyed.
		HXManager.sShowMessageNotify = false;

		if (adapter.isEmpty()) {
			listView.showLoadingProgress();
			onRefresh();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		adapter.stopPlay();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		IMChatManager.unregisterUnreadMessageListener(TAG);

		HXManager.sShowMessageNotify = true;
	}

	/**
	 * Conversations come in one batch from the IM chat manager, so there is no next page to fetch.
	 */
	@Override
	public void loadMore() {
		// 无更多消息可以加载，这里什么也不做
	}

	/** 查看私信内容 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BrivezoLetter letter = adapter.getItem(position - listView.getHeaderViewsCount());
		if (letter != null) {
			adapter.notifyDataSetChanged();
			// The profile from the last loadExtraUsers result is merged with the letter into the
			// UserDetail handed to the chat screen.
			HXUser hxUser = adapter.getExtraUser(letter.getUserId());

			letter.setUnreadMsgCount(0);
			Intent intent = new Intent(mContext, ActivityPrivateChat.class);
			UserDetail userDetail = ModelHelper.createUserDetail(letter, hxUser);
			intent.putExtra("extra_user_detail", userDetail);
			// Request code 4008 lets onActivityResult recognise the user detail the chat screen
			// returns.
			startActivityForResult(intent, 4008);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final BrivezoLetter letter = adapter.getItem(position - listView.getHeaderViewsCount());
		if (letter != null) {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Removes the conversation for that user, then rebuilds the list so its row
					// disappears.
					IMChatManager.deleteConversation(letter.getUserId(), false);
					onRefresh();
				}
			};
			
			MovieDialog.showDialog(mContext, "确定要删除该条消息吗？", "确定", listener, "取消", null);
		}

		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 4008) {
			if (data != null && data.hasExtra("extra_user_detail")) {
				UserDetail userDetail = data.getParcelableExtra("extra_user_detail");
				if (userDetail == null || adapter.getData() == null) {
					return;
				}

				// Matches the returned uid against user ids, ignoring case. Only the first match
				// has its unread count cleared before the list redraws.
				for (BrivezoLetter letter : adapter.getData()) {
					if (letter.getUserId().equalsIgnoreCase(userDetail.getUid())) {
						letter.setUnreadMsgCount(0);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		// Both login outcomes load conversations, so a failed login still shows whatever
		// conversations the IM chat manager returns.
		if (IMManager.isLogined()) {
			loadConversations();
		} else {
			IMManager.loginIMServer(UserManager.getUid(), UserManager.getHXPsw(), new IIMLoginListener() {
				@Override
				public void onIMLoginSucceed() {
					loadConversations();
				}
				@Override
				public void onIMLoginFailed() {
					loadConversations();
				}
			});
		}
	}

	private void loadConversations() {
		// Builds the list on Schedulers.io and delivers it on the main thread, where the adapter
		// and list are updated. Only onNext is emitted, once, with no onCompleted.
		Observable.create(new Observable.OnSubscribe<List<BrivezoLetter>>() {
			@Override
			public void call(Subscriber<? super List<BrivezoLetter>> subscriber) {
				subscriber.onNext(buildConversationList());
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SimpleSubscriber<List<BrivezoLetter>>() {
					@Override
					public void onNext(List<BrivezoLetter> list) {
						ListViewHelper.handleResult(listView, adapter, list);
						// Profiles are queried only after the adapter holds the new list, because
						// the query reads adapter.getData().
						loadExtraUsers();
					}
				});
	}

	private List<BrivezoLetter> buildConversationList() {
		List<EMConversation> conversations = IMChatManager.getConversationsByType(EMConversation.EMConversationType.Chat);
		List<BrivezoLetter> kotaLetters = new ArrayList<BrivezoLetter>();
		if (conversations != null) {
			for (EMConversation conversation : conversations) {
				// A conversation without a last message has no row to show.
				if (conversation.getLastMessage() == null) {
					continue;
				}
				kotaLetters.add(new BrivezoLetter(conversation.getUserName(),
						conversation.getLastMessage(), conversation
								.getUnreadMsgCount()));
			}
		}
		// Sorts by last message time, newest first. With lhs at 100 and rhs at 200,
		// Double.compare(200, 100) is positive, so the message at 200 sorts ahead.
		Collections.sort(kotaLetters, new Comparator<BrivezoLetter>() {
			@Override
			public int compare(BrivezoLetter lhs, BrivezoLetter rhs) {
				double left = lhs.getMessage().getMsgTime();
				double right = rhs.getMessage().getMsgTime();
				return Double.compare(right, left);
			}
		});
		return kotaLetters;
	}

	/** 查询环信用户 */
	private void loadExtraUsers() {
		// The returned map is handed to the adapter as its extra users. Only onSuccess is
		// overridden here.
		HXManager.queryHXUsers(mContext, adapter.getData(),
				new Callback<Map<String, HXUser>>() {
					@Override
					public void onSuccess(Map<String, HXUser> result, HttpResponse response) {
						adapter.setExtraUser(result);
					}
				});
	}
}
