/*
 * Shows one of three paged lists of the user's forum posts: sent, replied or favourited, chosen by
 * the int extra "extra_type". readExtras picks the adapter, title and swipe width for that type
 * before the list view is set up. loadData then sends the matching SNSQuery request, and each
 * result, or null on failure, goes through onDataLoaded into ListViewHelper.handlePagedResult. Row
 * swipe actions reach the activity through swipeListener, which confirms deletes in a dialog and
 * removes the row at the given adapter position once the server succeeds. An event-bus
 * delete-favourite event also removes the matching row, but only on the favourites screen.
 */
package com.brivezo.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivezo.adapter.AdapterBBS;
import com.brivezo.adapter.AdapterFavoriteBBS;
import com.brivezo.adapter.AdapterReplayBBS;
import com.brivezo.core.eventbus.events.DeleteFavorSnsEvent;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.eventbus.events.BaseEvent;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.model.bbs.FavoriteArticle;
import com.brivezo.model.bbs.ReplyArticle;
import com.brivezo.net.Callback;
import com.brivezo.net.query.SNSQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.R;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.rx.rxbus.annotation.Subscribe;
import com.brivezo.rx.rxbus.annotation.Tag;
import com.brivezo.rx.rxbus.thread.EventThread;
import com.brivezo.social.ShareDialogUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.widget.SwipeListView;

import java.util.List;

/**
 * 我的帖子(发表、回复、收藏)
 */
public class ActivityMyBBSList extends ActivityBaseCommonTitle implements IOnRefreshListener{
	/**
	 * Used both as the size of every list query in loadData and as the size handed to
	 * handlePagedResult, so the two stay in step.
	 */
	private static final int PAGE_SIZE = 15;
	/** 帖子类型 */
	public interface BBSType {
		/** 发表 */
		int SEND 		= 0;
		/** 回复 */
		int REPLAY 		= 1;
		/** 收藏 */
		int FAVORITE 	= 2;
	}
	
	@Bind(R.id.lv) SwipeListView listView;
	
	/**
	 * Holds one of the BBSType values read from the intent in readExtras, and selects the branch
	 * in initEmptyTips, loadData and the event handler.
	 */
	private int type;
	/**
	 * The 120 is only a placeholder; onCreate overwrites it with dp120 in pixels, and readExtras
	 * widens it to dp160 for favourites.
	 */
	private int rightViewWidth = 120;
	/**
	 * Assigned only in readExtras and only for the three BBSType values; any other extra leaves it
	 * null.
	 */
	private AdapterBase adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.brivezo.android.R.layout.activity_my_bbslist);
		// Must come before readExtras: for favourites readExtras then replaces this dp120 value
		// with dp160, and the swapped order would always leave dp120.
		rightViewWidth = dimen2px(com.brivezo.core.R.dimen.dp120);
		
		// Runs before setAdapter and setRightViewWidth below because it creates the adapter and
		// may change rightViewWidth that they use.
		readExtras();
		
		ButterKnife.bind(this);
		
		listView.setAdapter(adapter);
		listView.setIOnRefreshListener(this);
		listView.setRightViewWidth(rightViewWidth);
		initEmptyTips();
		
		// Paired with unregister in onDestroy so the event handler is not called after the
		// activity is destroyed.
		EventBusManager.register(this);
	}
	
	private void readExtras(){
		type = getIntent().getIntExtra("extra_type", BBSType.SEND);
		// 我发表的
		if (type == BBSType.SEND) {
			// swipeListener is already non-null here because field initializers run when the
			// activity is constructed, before onCreate.
			adapter = new AdapterBBS(this, swipeListener);
			layTitleBar.setTitle("我发表的帖子");
		} 
		// 我回复的
		else if (type == BBSType.REPLAY) {
			adapter = new AdapterReplayBBS(this, swipeListener);
			layTitleBar.setTitle("我回复的帖子");
		} 
		// 我收藏的
		else if (type == BBSType.FAVORITE) {
			adapter = new AdapterFavoriteBBS(this, swipeListener);
			layTitleBar.setTitle("我收藏的帖子");
			rightViewWidth = dimen2px(com.brivezo.core.R.dimen.dp160);
		}
	}
	
	private void initEmptyTips(){
		switch (type) {
		case BBSType.SEND:
			listView.getSetting().setLoadingTip("正在查询发表的帖子列表，请稍候...");
			listView.getSetting().setNoDataLabel("还没获取到发表的帖子列表");
			break;
		case BBSType.REPLAY:
			listView.getSetting().setLoadingTip("正在查询回复的帖子列表，请稍候...");
			listView.getSetting().setNoDataLabel("还没获取到回复的帖子列表");
			break;
		case BBSType.FAVORITE:
			listView.getSetting().setLoadingTip("正在查询收藏的帖子列表，请稍候...");
			listView.getSetting().setNoDataLabel("还没获取到收藏的帖子列表");
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Loads only while the adapter has no rows, so the first resume triggers a load but
		// returning to a filled list does not reload it.
		if (adapter.isEmpty()) {
			listView.showLoadingProgress();
			onRefresh();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		EventBusManager.unregister(this);
	}
	
	/**
	 * 删除收藏帖子
	 */
	@Override
	@Subscribe(
			tags = {@Tag("event_tag_delete_favor_sns")},
			thread = EventThread.MAIN_THREAD)
	public void onSubscribedEvent(BaseEvent event) {
		super.onSubscribedEvent(event);
		
		// The cast relies on the subscription tag delivering only DeleteFavorSnsEvent; other
		// screens ignore the event through the type check below.
		BbsArticle article = ((DeleteFavorSnsEvent) event).article;
		if (article == null || type != BBSType.FAVORITE) {
			return ;
		}
		
		FavoriteArticle favor = new FavoriteArticle();
		favor.setArticle(article);
		
		List<FavoriteArticle> data = ((AdapterFavoriteBBS)adapter).getData();
		int position = -1;
		// Linear search for the first entry whose article equals the event's article by
		// BbsArticle.equals; null entries are skipped.
		for (int i = 0, size = data.size(); i < size; i++) {
			FavoriteArticle temp = data.get(i);
			if (temp != null && temp.getArticle().equals(article)) {
				position = i;
				break;
			}
		}
		
		// With no match position stays -1 and nothing is removed, but the list is still redrawn
		// and the no-data tip rechecked.
		if (position >= 0) {
			data.remove(position);
		}
		
		adapter.notifyDataSetChanged();
		ListViewHelper.handleNoDataTip(listView, adapter);
	}
	
	/**
	 * Receives the page rows on success or null on failure; handlePagedResult gets the same
	 * PAGE_SIZE used for the request.
	 */
	private void onDataLoaded(List<?> data){
		ListViewHelper.handlePagedResult(listView, adapter, data, PAGE_SIZE);
	}
	
	@Override
	public void onRefresh() {
		// Only a refresh resets the page number; loadMore requests whatever page listView
		// currently reports.
		listView.resetPageNo();
		loadData();
	}
	
	@Override
	public void loadMore() {
		loadData();
	}
	
	private void loadData(){
		switch (type) {
		case BBSType.SEND:
			SNSQuery.querySendBBSList(mContext, listView.getPageNo(), PAGE_SIZE, sendCallback);
			break;
		case BBSType.REPLAY:
			SNSQuery.queryReplayList(mContext, listView.getPageNo(), PAGE_SIZE, replyCallback);
			break;
		case BBSType.FAVORITE:
			SNSQuery.queryFavoriteList(mContext, listView.getPageNo(), PAGE_SIZE, favoriteCallback);
			break;
		}
	}
	
	/**
	 * Each of the three callbacks serves one BBSType and differs only in element type; all of them
	 * end in onDataLoaded.
	 */
	private Callback<List<ReplyArticle>> replyCallback = new Callback<List<ReplyArticle>>() {
			
		@Override
		public void onSuccess(List<ReplyArticle> data, HttpResponse rsp) {
			super.onSuccess(data, rsp);
			onDataLoaded(data);
		}
		
		@Override
		public void onFailure(int errCode, String errMsg, HttpResponse rsp) {
			super.onFailure(errCode, errMsg, rsp);
			onDataLoaded(null);
		}
	};
	
	private Callback<List<FavoriteArticle>> favoriteCallback = new Callback<List<FavoriteArticle>>() {
		
		@Override
		public void onSuccess(List<FavoriteArticle> data, HttpResponse rsp) {
			super.onSuccess(data, rsp);
			onDataLoaded(data);
		}
		
		@Override
		public void onFailure(int errCode, String errMsg, HttpResponse rsp) {
			super.onFailure(errCode, errMsg, rsp);
			onDataLoaded(null);
		}
	};
	
	private Callback<List<BbsArticle>> sendCallback = new Callback<List<BbsArticle>>() {
			
		@Override
		public void onSuccess(List<BbsArticle> data, HttpResponse rsp) {
			super.onSuccess(data, rsp);
			onDataLoaded(data);
		}
		
		@Override
		public void onFailure(int errCode, String errMsg, HttpResponse rsp) {
			super.onFailure(errCode, errMsg, rsp);
			onDataLoaded(null);
		}
	};
	
	
	// swipe logic
	private ISwipeListener swipeListener = new ISwipeListener(){

		@Override
		public boolean isOpen() {
			return listView.isOpen();
		}

		@Override
		public void hide() {
			listView.hide();
		}

		@Override
		public void share(BbsArticle article) {
			// Articles without share data do nothing when share is tapped.
			if (article.getShare() != null) {
				ShareDialogUtil.createBBSShare(mContext, article.getShare()).show();
			}
		}

		@Override
		public void delete(final BbsArticle article, final int position) {
			// Only the confirm button triggers the request; the cancel button passes a null
			// listener and just closes the dialog.
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteArticle(article.getArticleId(), position);
				}
			};
			MovieDialog.showDialog(mContext, "确定要删除该帖子吗？", "确定", listener, "取消", null);
		}

		@Override
		public void deleteReply(final ReplyArticle reply, final int position) {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The comment id is held as a string and converted with NumberUtil.parseInt
					// before the delete request.
					deleteReplyById(NumberUtil.parseInt(reply.getCommentId()), position);
				}
			};
			MovieDialog.showDialog(mContext, "确定要删除该回复吗？", "确定", listener, "取消", null);
		}

		@Override
		public void removeAttention(final FavoriteArticle favorite, final int position) {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The id sent is the id of the favourited article itself, taken from the
					// FavoriteArticle wrapper.
					cancelFavorite(favorite.getArticle().getArticleId(), position);
				}
			};
			MovieDialog.showDialog(mContext, "确定要取消收藏吗？", "确定", listener, "取消", null);
			
		}
		
	};

	/**
	 * 删除回复
	 */
	private void deleteReplyById(int commentId, final int position){
		// The progress dialog opened here is closed in both callbacks, so a failed request also
		// dismisses it before its error toast.
		showProgressDialog();
		SNSQuery.deleteReplyBBS(mContext, commentId, new Callback<Void>() {
			
			@Override
			public void onSuccess(Void data, HttpResponse rsp) {
				super.onSuccess(data, rsp);
				dismissProgressDialog();
				// Removes whatever item sits at the position captured when the row was swiped,
				// then shows the no-data tip if the list became empty.
				adapter.removeData(adapter.getItem(position));
				toast("已删除");
				ListViewHelper.handleNoDataTip(listView, adapter);
			}
			
			@Override
			public void onFailure(int errCode, String errMsg, HttpResponse rsp) {
				super.onFailure(errCode, errMsg, rsp);
				dismissProgressDialog();
				toast(errMsg);
			}
		});
	}
	
	/**
	 * 删除文章
	 */
	private void deleteArticle(int articleId, final int position){
		// Same flow as deleteReplyById but for a whole post, using its article id.
		showProgressDialog();
		SNSQuery.deleteBBS(mContext, articleId, new Callback<Void>() {
			
			@Override
			public void onSuccess(Void data, HttpResponse rsp) {
				super.onSuccess(data, rsp);
				dismissProgressDialog();
				adapter.removeData(adapter.getItem(position));
				toast("已删除");
				ListViewHelper.handleNoDataTip(listView, adapter);
			}
			
			@Override
			public void onFailure(int errCode, String errMsg, HttpResponse rsp) {
				super.onFailure(errCode, errMsg, rsp);
				dismissProgressDialog();
				toast(errMsg);
			}
		});
	}
	
	/**
	 * 取消收藏
	 */
	private void cancelFavorite(int favoriteId, final int position){
		showProgressDialog();
		SNSQuery.updateFavoriteStatus(mContext, favoriteId,
				2, new Callback<Void>() {
			
			@Override
			public void onSuccess(Void data, HttpResponse rsp) {
				super.onSuccess(data, rsp);
				dismissProgressDialog();
				toast("已取消收藏");
				// Unlike the two delete methods, the toast is shown before the row is removed; the
				// rows end in the same state either way.
				adapter.removeData(adapter.getItem(position));
				ListViewHelper.handleNoDataTip(listView, adapter);
			}
			
			@Override
			public void onFailure(int errCode, String errMsg, HttpResponse rsp) {
				super.onFailure(errCode, errMsg, rsp);
				dismissProgressDialog();
				toast(errMsg);
			}
		});
	}
	
	@Override
	protected boolean isSwipeBackEnable(){
		return true;
	}
	
	/**
	 * Implemented by swipeListener and handed to each adapter in readExtras; position is always
	 * the row's index in that adapter.
	 */
	public interface ISwipeListener{
		boolean isOpen();
		void hide();
		void share(BbsArticle article);
		void delete(BbsArticle article,int position);
		void deleteReply(ReplyArticle reply, int position);
		void removeAttention(FavoriteArticle favorite,int position);
	}
}
