/*
 * Lets a user pick a movie from a horizontal list, add a text or voice message and submit a
 * date-movie request. A movie passed in the intent seeds the adapter and is preselected. Otherwise
 * the list is fetched through DatemovieQuery on resume or after login whenever the adapter is
 * empty, and EmptyLayout shows progress, a tappable no-data tip, or is hidden. Resize callbacks
 * from the content frame scroll the ScrollView between the top and the step-2 tip, using an offset
 * captured when the window gains focus. Submitting needs a selected movie, a login and a non-empty
 * message; a successful add posts an event and shows a dialog whose two buttons this activity
 * handles.
 */
package com.brivezo.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;

import com.brivezo.adapter.AdapterRecyclerDatemovie;
import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.core.eventbus.events.AddDatemovieEvent;
import com.brivezo.dialogs.DatemovieOrganizeSuccessDialog;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.Callback;
import com.brivezo.net.query.DatemovieQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.rv.HorizontalRecyclerView;
import com.brivezo.ptr.view.EmptyLayout;
import com.brivezo.ui.UIController;
import com.brivezo.ui.sns.commentDetail.InputMessageLayout;
import com.brivezo.widget.resizerlayout.IOnResizeListener;
import com.brivezo.widget.resizerlayout.ResizeFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ActivityDatemovieOrganize extends ActivityBaseCommonTitle implements View.OnClickListener, AdapterRecyclerDatemovie.IOnClickMovieListener, DatemovieOrganizeSuccessDialog.IDatemovieOrganizeListener, IOnResizeListener {

	private ScrollView scrollView;
	private View tipStep2View;
	/**
	 * Top offset of the step-2 tip view, read in onWindowFocusChanged after layout; it stays 0
	 * until then, so an earlier shrink scrolls to the top.
	 */
	private int tipStep2Top;
	private EmptyLayout emptyLayout;
	private InputMessageLayout messageLayout;

	private AdapterRecyclerDatemovie movieAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_datemovie_organize);
		
		// When present, this movie becomes the only list item and the selected one, so onResume
		// finds the adapter non-empty and skips the network load.
		Movie movie = getIntent().getParcelableExtra("extra_movie");
		
		movieAdapter = new AdapterRecyclerDatemovie(mContext);
		if (movie != null) {
			List<Movie> movies = new ArrayList<Movie>();
			movies.add(movie);
			movieAdapter.setData(movies);
			movieAdapter.setSelectedMovie(movie);
		}
		movieAdapter.setIOnClickMovieListener(this);
		
		initViews();
	}

	private void initViews() {
		scrollView = (ScrollView) findViewById(R.id.sv);
		tipStep2View = findViewById(R.id.view_tip_step2);
		HorizontalRecyclerView hrv = (HorizontalRecyclerView) findViewById(R.id.hrv);
		hrv.setAdapter(movieAdapter);
		
		emptyLayout = (EmptyLayout) findViewById(R.id.lay_empty);
		// Tapping the no-data tip shows progress again and retries the load.
		emptyLayout.setNoDataTipClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emptyLayout.showLoadingProgress();
				reloadMovies();
			}
		});
		
		messageLayout = (InputMessageLayout) findViewById(R.id.lay_datemovie_message);
		// The resize listener goes on a frame whose id comes from the core module's R, not this
		// app's R.
		ResizeFrameLayout rfl = (ResizeFrameLayout) findViewById(com.brivezo.core.R.id.lay_content);
		rfl.setIOnResizeListener(this);
		
		findViewById(R.id.btn_commit).setOnClickListener(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// getTop is only meaningful once views are laid out, which has happened by the time
			// focus arrives; each regain of focus refreshes the value.
			tipStep2Top = tipStep2View.getTop();
		}
	}

	@Override
	public void onResizeLarger(int oldW, int oldH, int w, int h) {
		// Posting defers the scroll until the queued work after the resize has run, so it acts on
		// the new height.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.smoothScrollTo(0, 0);
			}
		});
	}

	@Override
	public void onResizeSmaller(int oldW, int oldH, int w, int h) {
		// When the frame shrinks, the step-2 tip is scrolled to the top of the viewport.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.smoothScrollTo(0, tipStep2Top);
			}
		});
	}
	
	@Override
	public void onClickMovie(Movie movie) {
		// Only records the selection; onClick reads it back with getSelectedMovie when submitting.
		movieAdapter.setSelectedMovie(movie);
	}

	private void reloadMovies() {
		loadDatemovies();
	}
	private void loadDatemovies() {
		// Both outcomes go through applyMovies. Failure passes null, and the no-data tip appears
		// whenever the adapter then reports empty.
		DatemovieQuery.queryDateMovies(mContext, new Callback<List<Movie>>() {
			@Override public void onSuccess(@NonNull List<Movie> result, HttpResponse response) { super.onSuccess(result, response); applyMovies(result); }
			@Override public void onFailure(int code, String msg, HttpResponse response) { super.onFailure(code, msg, response); applyMovies(null); }
		
			void applyMovies(List<Movie> movies){
				movieAdapter.setData(movies);
				if(movieAdapter.isEmpty()){
					emptyLayout.showNoDataTip();
				}else{
					emptyLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads only when nothing is listed, so a movie from the intent or an earlier load is not
		// fetched again on every resume.
		if(movieAdapter.isEmpty()){
			emptyLayout.showLoadingProgress();
			reloadMovies();
		}else{
			emptyLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		messageLayout.stopPlay();
	}

	@Override
	public void onClick(View v) {
		// Any voice playback is stopped before validation, whether or not the submit goes ahead.
		messageLayout.stopPlay();
		
		Movie movie = movieAdapter.getSelectedMovie();
		if (movie == null) {
			toast("请选择电影");
			return;
		}
		
		// Submits only when checkLogin returns true; otherwise nothing is sent from this tap.
		if(UserManager.checkLogin(mContext)){
			submitDatemovie(movie);
		}
	}

	private void submitDatemovie(Movie movie){
		InputMessageLayout.InputMessage iMessage = messageLayout.getInputMessage();
		String messageType = null;
		// Text with non-empty content maps to "1" and a recorded voice to "2". Any other case,
		// such as text mode with an empty message, toasts and returns before the progress dialog
		// shows.
		if(iMessage.messageType == InputMessageLayout.MessageType.Text && !TextUtils.isEmpty(iMessage.message)){
			messageType = "1";
		}else if(iMessage.messageType == InputMessageLayout.MessageType.Voice && iMessage.voice != null){
			messageType = "2";
		}else{
			toast("亲，消息不能为空！");
			return;
		}
		
		showProgressDialog();
		// Both the text and the voice from the layout are passed; messageType is the only field
		// that differs between the two cases.
		DatemovieQuery.add(mContext, movie.getMovieId(), messageType, iMessage.message, iMessage.voice, new Callback<Void>() {
			@Override
			public void onSuccess(@NonNull Void result, HttpResponse response) {
				onAddSuccess();
			}
			@Override
			public void onFailure(int code, String msg, HttpResponse response) {
				// On failure the dialog is dismissed here; on success onAddSuccess dismisses it.
				dismissProgressDialog();
				toast(msg);
			}
		});
	}
	
	private void onAddSuccess(){
		dismissProgressDialog();
		// The event is posted before the dialog appears, so subscribers to this tag hear of the
		// add whichever dialog button is chosen.
		EventBusManager.postEvent("event_tag_add_datemovie", new AddDatemovieEvent());
		
		DatemovieOrganizeSuccessDialog dialog = new DatemovieOrganizeSuccessDialog(mContext);
		dialog.setIDatemovieOrganizeListener(this);
		dialog.show();
	}
	
	@Override
	public void onClickCheck() {
		// The check button returns to the homepage, passing "find" to returnHomepage.
		UIController.returnHomepage(ActivityDatemovieOrganize.this, "find");
	}

	@Override
	public void onClickCancel() {
		// 撤销
		performBack(Activity.RESULT_OK);
	}

	@Override
	protected boolean isSwipeBackEnable() {
		return true;
	}
	
	@Override
	public <T> void performLoginSucceedResult(T data) {
		super.performLoginSucceedResult(data);
		
		// Same empty check as onResume, run again once login succeeds.
		if(movieAdapter.isEmpty()){
			emptyLayout.showLoadingProgress();
			reloadMovies();
		}else{
			emptyLayout.setVisibility(View.GONE);
		}
	}
}
