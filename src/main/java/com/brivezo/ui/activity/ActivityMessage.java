/*
 * Lists the user's one-to-one chat conversations, newest first, and opens a private chat when a
 * row is tapped. A refresh can come from pull-to-refresh, the unread-message listener, a resume
 * with an empty list, a login or a delete. It logs into the IM server if needed, builds the letter
 * list on an I/O thread, hands it to the list on the main thread, then queries user profiles for
 * the shown rows. While this screen is alive, HXManager.sShowMessageNotify is cleared, and
 * onDestroy sets it back. Unread counts are zeroed locally when a chat is opened and again when
 * that chat returns its UserDetail.
 */
package com.brivezo.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.brivezo.adapter.AdapterPrivateLetter;
import com.brivezo.android.R;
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
import com.brivezo.net.response.HttpResponse;
import com.brivezo.core.point.BuryPoint;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRMListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ActivityMessage extends ActivityBaseCommonTitle 
		implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IOnRefreshListener{

	private PRMListView listView;
	/**
	 * Holds both the letter rows and the user map that queryUsers fills in later, so row clicks
	 * can pair a letter with its profile.
	 */
	private AdapterPrivateLetter letterAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		
		// 检查登录
		UserManager.checkLogin(mContext);
		
		letterAdapter = new AdapterPrivateLetter(this);
		// Registered under TAG so onDestroy can remove the same listener; every batch of new
		// messages triggers a full refresh of the list.
		IMChatManager.registerUnreadMessageListener(TAG, unreadListener);
		initViews();
	}
	
	private void initViews() {
		listView = ButterKnife.findById(this, com.brivezo.ptr.R.id.lv);
		listView.setAdapter(letterAdapter);
		listView.setLoadingTip(R.string.tip_loading_letter_messages);
		listView.setNoDataTip(R.string.tip_no_letter_messages);
		listView.setIOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		HXManager.sShowMessageNotify = false;
		
		// Only an empty adapter triggers a load here, so coming back from a chat keeps the
		// existing rows; new messages reach the list through the unread listener instead.
		if(letterAdapter.isEmpty()){
			listView.showLoadingProgress();
			onRefresh();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		letterAdapter.stopPlay();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		IMChatManager.unregisterUnreadMessageListener(TAG);
		HXManager.sShowMessageNotify = true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions count header views, so the header count is subtracted; with one header, a
		// tap at position 1 maps to adapter item 0.
		final BrivezoLetter letter = letterAdapter.getItem(position - listView.getHeaderViewsCount());
		if(null != letter){
			letterAdapter.notifyDataSetChanged();
			
			HXUser user = letterAdapter.getExtraUser(letter.getUserId());
			letter.setUnreadMsgCount(0);
			BuryPoint.sendPoint(mContext, "message-details", null, null);
			
			Intent intent = new Intent(mContext, ActivityPrivateChat.class);
			// The chat screen receives a UserDetail built from the letter together with whatever
			// profile queryUsers stored for that user id.
			intent.putExtra("extra_user_detail", ModelHelper.createUserDetail(letter, user));
			// The same request code is matched in onActivityResult to clear this row's unread
			// count when the chat closes.
			startActivityForResult(intent, 4008);
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		final BrivezoLetter letter = letterAdapter.getItem(position - listView.getHeaderViewsCount());
		if(null != letter){
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Removes the conversation for that user id, then refreshes, so the row drops
					// out because buildLetterList no longer finds it.
					IMChatManager.deleteConversation(letter.getUserId(), false);
					onRefresh();
				}
			};
			
			MovieDialog.showDialog(mContext, "确定要删除该条消息吗？", 
					"确定", listener, "取消", null);
		}
		// Returning true consumes the long press, so no normal item click follows it.
		return true;
	}
	
	private IIMUnreadMessageListener unreadListener = new IIMUnreadMessageListener() {
		
		@Override
		public void onReceivedUnreadMessage(List<EMMessage> newMessages) {
			onRefresh();
		}
	};
	
	@Override
	public void onRefresh() {
		// Both login outcomes load letters, so conversations already stored on the device are
		// still listed when login fails.
		if(IMManager.isLogined()){
			loadLetters();
		} else {
			IMManager.loginIMServer(UserManager.getUid(), UserManager.getHXPsw(),
					new IIMLoginListener() {
				
				@Override
				public void onIMLoginSucceed() {
					loadLetters();
				}
				
				@Override
				public void onIMLoginFailed() {
					loadLetters();
				}
			});
		}
	}
	
	@Override
	public void loadMore() {
		// Do nothing
	}
	
	private void loadLetters(){
		// The list is built on Schedulers.io and delivered on the main thread; queryUsers runs
		// only after handleResult has put the new rows into the adapter, so it queries the current
		// rows.
		Observable
		.create(new Observable.OnSubscribe<List<BrivezoLetter>>() {
			@Override
			public void call(Subscriber<? super List<BrivezoLetter>> subscriber) {
				subscriber.onNext(buildLetterList());
			}
		})
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new SimpleSubscriber<List<BrivezoLetter>>() {
			@Override
			public void onNext(List<BrivezoLetter> letters) {
				ListViewHelper.handleResult(listView, letterAdapter, letters);
				queryUsers();
			}
		});
	}
	
	private List<BrivezoLetter> buildLetterList(){
		List<EMConversation> conversations = IMChatManager
				.getConversationsByType(EMConversation.EMConversationType.Chat);
		List<BrivezoLetter> letters = new ArrayList<BrivezoLetter>();
		if(null != conversations){
			for(EMConversation item : conversations){
				// A conversation without a last message has no row to show.
				if(item.getLastMessage() == null){
					continue;
				}
				letters.add(new BrivezoLetter(item.getUserName(), 
						item.getLastMessage(), item.getUnreadMsgCount()));
			}
		}
		// 按时间降序排列
		Collections.sort(letters, new Comparator<BrivezoLetter>() {
			@Override
			public int compare(BrivezoLetter lhs, BrivezoLetter rhs) {
				// Passing rhs first gives descending order: with message times 200 and 100,
				// compare returns a positive value for lhs 100, so 200 comes first.
				return Double.compare(rhs.getMessage().getMsgTime(), lhs.getMessage().getMsgTime());
			}
		});
		return letters;
	}
	
	private void queryUsers(){
		// Asks for profiles of the rows now in the adapter; only success is handled here, and it
		// hands the whole map to the adapter for display and for row clicks.
		HXManager.queryHXUsers(mContext, letterAdapter.getData(), 
				new com.brivezo.net.Callback<Map<String, HXUser>>() {
			@Override
			public void onSuccess(Map<String, HXUser> result,
					HttpResponse response) {
				letterAdapter.setExtraUser(result);
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for the chat request that carry a UserDetail are handled; other results are
		// left to the base class.
		if(requestCode == 4008 && null != data && data.hasExtra("extra_user_detail")){
			UserDetail result = data.getParcelableExtra("extra_user_detail");
			if(null != result && null != letterAdapter.getData()){
				for(BrivezoLetter item : letterAdapter.getData()){
					// User ids are matched case-insensitively; the first matching row is zeroed,
					// redrawn, and the loop stops.
					if(item.getUserId().equalsIgnoreCase(result.getUid())){
						item.setUnreadMsgCount(0);
						letterAdapter.notifyDataSetChanged();
						return;
					}
				}
			}
		}
	}
	
	@Override
	protected boolean isSwipeBackEnable() {
		return true;
	}
	
	@Override
	public <T> void performLoginSucceedResult(T disByValue) {
		super.performLoginSucceedResult(disByValue);
		
		// Repeats the onResume steps after a login, so a list left empty by a signed-out start
		// gets loaded.
		HXManager.sShowMessageNotify = false;
		if(letterAdapter.isEmpty()){
			listView.showLoadingProgress();
			onRefresh();
		}
	}
}
