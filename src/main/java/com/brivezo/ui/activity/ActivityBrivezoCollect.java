/*
 * Shows a pull-to-refresh list of collected movies, lets the user pick some, and submits the
 * picked ones. onResume fetches the list only while the adapter is empty, and a pull refresh
 * fetches it again; both paths fill the adapter through one shared result handler. The title-bar
 * action sends the adapter's selected ids and, on success, leaves through finishWithResult. The
 * back key uses the same exit, so the caller gets result code -200 whether or not anything was
 * submitted.
 */
package com.brivezo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.brivezo.adapter.AdapterBrivezoCollect;
import com.brivezo.android.R;
import com.brivezo.model.CollectedMovie;
import com.brivezo.net.Kota;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.utils.ListViewUtils;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.widget.improve.PullRefreshListView;

import java.util.List;

public class ActivityBrivezoCollect extends ActivityBaseCommonTitle implements IOnRefreshListener {
	
	private PullRefreshListView lvMovie;
	private AdapterBrivezoCollect mAdapterCollect;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_simple_pull_list);
		
		mAdapterCollect = new AdapterBrivezoCollect(mContext);
		
		lvMovie = (PullRefreshListView) findViewById(R.id.lv);
		lvMovie.setIOnRefreshListener(this);
		lvMovie.setAdapter(mAdapterCollect);
		
		//收藏选中的影片
		layTitleBar.displayActionImage(R.drawable.ic_brivezo_movie_selected_all, 0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String movieIds = mAdapterCollect.getSelectedMovieIds();
				// An empty id string means nothing is selected, so no progress dialog is shown and
				// no request is sent.
				if(TextUtil.isEmpty(movieIds)){
					toastShort("请选择要收藏的影片");					
				}else{
					Progress.showProgress(mContext);
					sendCollectedMovies(mAdapterCollect.getSelectedMovieIds());					
				}
			}
		});
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// Fetching only while the adapter is empty keeps a list that is already loaded from being
		// reloaded each time the activity comes back to the foreground.
		if(mAdapterCollect.isEmpty()){
			lvMovie.showLoadingProgress();
			sendQueryMovies();
		}
	}
	
	private void sendQueryMovies(){
		// Passes the fixed id "169556" with -1 for both paging arguments, so this screen asks for
		// one unpaged list.
		Kota.queryCollectedMovies(mContext, "169556", -1, -1, new SimpleOnRespondListener<List<CollectedMovie>>() {
			
			@Override
			public void onSuccess(List<CollectedMovie> data) {
				handleCollectedMovieResult(data);
			}
			
			@Override
			public void onError(int errorCode, String errorMessage) {
				// An error is handled as a null list, so the adapter receives null and the no-data
				// tip check and refresh completion still run.
				handleCollectedMovieResult(null);
			}
			private void handleCollectedMovieResult(List<CollectedMovie> list){
				mAdapterCollect.setData(list);
				ListViewUtils.isShowNoDataTip(mAdapterCollect, lvMovie);
				// Ending the refresh here stops both the initial loading progress and a pulled
				// refresh indicator.
				lvMovie.onRefreshComplete();
			}
		});
	}
	
	private void sendCollectedMovies(String movieIds){
		Kota.collectMovies(mContext, movieIds, new SimpleOnRespondListener<Void>() {

			@Override
			public void onSuccess(Void data) {
				Progress.dismissProgress();
				toastShort(R.string.tip_collect_movies_success);
				finishWithResult();
			}
			
			@Override
			public void onError(int errorCode, String errorMessage) {
				// The progress dialog was shown before the request, so it is dismissed on both
				// outcomes; on error the screen stays open.
				Progress.dismissProgress();
				toastShort(errorMessage);
			}
		});
	}

	@Override
	public void onRefresh() {
		sendQueryMovies();
	}

	@Override
	public void loadMore() {
		
	}
	private void finishWithResult(){
		Intent intent = this.getIntent();
		// Returns the activity's own launch intent as the result data, with code -200.
		setResult(-200, intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so that leaving by the key also sets the result code, instead of the
		// default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			finishWithResult();
			return true;
		}  
		return super.onKeyDown(keyCode, event);   
	}
}
