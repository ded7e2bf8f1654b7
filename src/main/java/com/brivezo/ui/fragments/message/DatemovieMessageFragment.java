/*
 * Lists date-movie messages in a pull-to-refresh list fetched ten per page, and lets a long press
 * delete one after confirmation. The adapter is made in onAttach, so it outlives view recreation,
 * and onResume loads only when the adapter is empty. Refresh resets the page number before
 * querying, while load-more queries the current page. After a delete, autoLoadIfNeeded refills the
 * list.
 */
package com.brivezo.ui.fragments.message;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.brivezo.adapter.AdapterKotaMessage;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.model.datemovie.FriendCenter;
import com.brivezo.net.Callback;
import com.brivezo.net.query.DatemovieQuery;
import com.brivezo.net.query.MessageQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRMListView;
import com.brivezo.ptr.R;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.util.Progress;

import java.util.List;

/** 约影消息 */
public class DatemovieMessageFragment extends FragmentBase implements AdapterView.OnItemLongClickListener, IOnRefreshListener {

	private AdapterKotaMessage adapter;
	private PRMListView listView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		adapter = new AdapterKotaMessage(activity);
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
		listView.setLoadingTip(com.brivezo.android.R.string.tip_loading_datemovie_messages);
		listView.setNoDataTip(com.brivezo.android.R.string.tip_no_datemovie_messages);
		listView.setIOnRefreshListener(this);
		listView.setOnItemLongClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Skips the fetch when rows are already loaded, so coming back to this screen does not
		// reload them.
		if (adapter.isEmpty()) {
			listView.showLoadingProgress();
			refreshList();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// Stops any playback the adapter started once the fragment leaves the foreground.
		adapter.stopPlay();
	}

	private void refreshList() {
		listView.resetPageNo();
		queryMessages();
	}

	private void queryMessages() {
		DatemovieQuery.queryDatemovieMessages(mContext, listView.getPageNo(), 10,
				new Callback<List<FriendCenter>>() {
					@Override
					public void onSuccess(List<FriendCenter> result, HttpResponse response) {
						// Passes the same page size of 10 that the request asked for.
						ListViewHelper.handlePagedResult(listView, adapter, result, 10);
					}

					@Override
					public void onFailure(int status, String msg, HttpResponse response) {
						// A failure reaches the helper as a null result and is not reported here.
						ListViewHelper.handlePagedResult(listView, adapter, null, 10);
					}
				});
	}

	@Override
	public void onRefresh() {
		refreshList();
	}

	@Override
	public void loadMore() {
		queryMessages();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// List positions count header views. With one header, position 3 is adapter item 2.
		final FriendCenter friendCenter = adapter.getItem(position - listView.getHeaderViewsCount());
		if (friendCenter != null) {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Progress.showProgress(mContext);
					deleteMessage(friendCenter);
				}
			};
			
			MovieDialog.showDialog(mContext, "确定要删除该条消息吗？", "确定", listener, "取消", null);
		}
		// Returns true even when no item is found, which consumes the long press so no regular
		// click follows.
		return true;
	}

	private void deleteMessage(final FriendCenter friendCenter) {
		MessageQuery.deleteKotaMessage(mContext, friendCenter.getId(), new Callback<Void>() {
			@Override
			public void onSuccess(Void result, HttpResponse response) {
				Progress.dismissProgress();
				adapter.removeData(friendCenter);
				autoLoadIfNeeded();
			}

			@Override
			public void onFailure(int statusCode, String msg, HttpResponse response) {
				Progress.dismissProgress();
				toast(msg);
			}
		});
	}
	
	private void autoLoadIfNeeded() {
		// An emptied adapter triggers a full reload from page one. Otherwise, if the last visible
		// position is within the data, the next page is fetched. For example, with 5 rows left and
		// last visible position 4, 4 <= 4 holds and loadMore runs.
		if (adapter.isEmpty()) {
			listView.showLoadingProgress();
			refreshList();
		} else if (listView.getLastVisiblePosition() <= adapter.getCount() - 1) {
			loadMore();
		}
	}
	
}
