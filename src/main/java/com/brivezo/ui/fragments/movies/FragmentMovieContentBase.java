/*
 * Base class for fragments that show a list of data about one movie: it reads the Movie from the
 * arguments, owns a pull-to-refresh list and its adapter, and leaves adapter creation, list texts
 * and the server fetch to subclasses. onCreate builds the adapter and refills it from saved state,
 * onCreateView wires the list to that adapter, and onResume starts a fetch only while the adapter
 * is empty. Subclasses end each fetch by calling performResultSuccess or performResultFailure,
 * which pass the outcome to ListViewHelper and switch off paging.
 */
package com.brivezo.ui.fragments.movies;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.model.movie.Movie;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRMListView;
import com.brivezo.ptr.R;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 电影信息Fragment的基类
 */
public abstract class FragmentMovieContentBase<T extends Parcelable> extends FragmentBase implements IOnRefreshListener {

	/**
	 * Argument key under which callers put the Movie whose details are listed.
	 */
	public static final String KEY_BUNDLE_MOVIE = "bundle_movie";
	
	protected Movie mMovie;
	protected AdapterBase<T> mAdapter;
	
	protected PRMListView lv;

	/**
	 * Bundle key for the adapter items kept across recreation.
	 */
	protected final String KEY_SAVED_DATA = "data";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			mMovie = bundle.getParcelable(KEY_BUNDLE_MOVIE);
		}
       	
    	// The adapter is built only once per fragment instance, so a repeated onCreate on the same
    	// instance keeps its adapter and items.
    	if(mAdapter == null)
    		mAdapter = initAdapter();
    	
    	if(savedInstanceState != null) {
    		// A restored item list skips the first fetch, because onResume only loads while the
    		// adapter is empty.
    		ArrayList<T> data = savedInstanceState.getParcelableArrayList(KEY_SAVED_DATA);
    		mAdapter.setData(data);
    	}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);

	    // An empty list saves nothing, so after recreation the adapter is still empty and onResume
	    // fetches again.
	    if(!mAdapter.isEmpty()) {
	    	List<T> data = mAdapter.getData();
	    	try {
	    		// The cast succeeds only when getData returns an ArrayList; any other List type
	    		// throws, the exception is caught, and the items are simply not saved.
	    		outState.putParcelableArrayList(KEY_SAVED_DATA, (ArrayList<T>) data);
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    }
	}
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = ViewUtil.inflate(mContext, R.layout.layout_simple_ptrm_lv, container);
    	lv = (PRMListView) findById(rootView, R.id.lv);

    	lv.setAdapter(mAdapter);
    	lv.setIOnRefreshListener(this);
    	
    	settingListView();
    	
    	return rootView;
    }
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Loads on first show and whenever earlier fetches left no items; a filled list is not
		// reloaded on resume.
		if(mAdapter.isEmpty()) {
			lv.showLoadingProgress();
			refreshDataFromServer();
		}
	}
	
	@Override
	protected void onInvisible() {
		super.onInvisible();
		
		// Stops a refresh indicator that is still running when the fragment is hidden, so it is
		// not left spinning.
		lv.onRefreshComplete();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		lv.onRefreshComplete();
	}
	
	@Override
	public void onRefresh() {
		refreshDataFromServer();
	}

	/**
	 * Paging is off because both result handlers call setHasMore(false), so this callback has no
	 * work to do.
	 */
	@Override
	public void loadMore() {
		// nothing to do
	}
	
	/**
	 * 为ListView设置提示语等信息
	 */
	protected abstract void settingListView();

	protected abstract AdapterBase<T> initAdapter();

	protected abstract void refreshDataFromServer();

	/**
	 * Called from subclass fetch callbacks; the helper puts the items into the adapter and updates
	 * the list state, and paging is then disabled.
	 */
	protected void performResultSuccess(List<T> data) {
		ListViewHelper.handleResult(lv, mAdapter, data);
		lv.setHasMore(false);
	}

	protected void performResultFailure() {
		// Passing null lets the helper show the failure or empty state with the same code path
		// used for success.
		ListViewHelper.handleResult(lv, mAdapter, null);
		lv.setHasMore(false);
	}
}
