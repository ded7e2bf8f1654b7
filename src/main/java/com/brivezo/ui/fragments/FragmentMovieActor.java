/*
 * Shows a movie's members in the base fragment's list, querying them by movie id on the first
 * resume with an empty adapter and again on each refresh. The loaded list is saved in the instance
 * state under "data" and restored in onCreate, and because the adapter is then not empty, onResume
 * skips the query. A failed query clears the adapter, and ListViewUtils then decides whether to
 * show the no-data tip. Paging is not supported.
 */
package com.brivezo.ui.fragments;

import android.os.Bundle;

import com.brivezo.adapter.AdapterMovieMember;
import com.brivezo.android.R;
import com.brivezo.model.movie.MovieMember;
import com.brivezo.net.Request;
import com.brivezo.net.async.RequestTask;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.ui.fragments.absfragment.FragmentMovieBase;
import com.brivezo.utils.ListViewUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentMovieActor extends FragmentMovieBase {
	private AdapterMovieMember mAdapterActor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An adapter that already exists is kept, so its data survives this call.
        if(mAdapterActor == null)
        	mAdapterActor = new AdapterMovieMember(mContext);
        if(savedInstanceState != null)
        {
        	List<MovieMember> data = savedInstanceState.getParcelableArrayList("data");
        	mAdapterActor.setData(data);
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// Saved only when there is data; the cast works only if getData returns an ArrayList, and
    	// otherwise the error is printed and no list is saved.
    	if(!mAdapterActor.isEmpty())
    	{
    		List<MovieMember> data = mAdapterActor.getData();
    		try {
    			outState.putParcelableArrayList("data", (ArrayList<MovieMember>)data);
			} 
    		catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }

    /**
     * Set ListView's Adapter, params, etc..
     */
    @Override
    protected void initListView() {
        lv.setAdapter(mAdapterActor); 
        lv.setNoDataTip(R.string.tip_no_movie_actors);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when nothing is held, so restored or already loaded data is not fetched
        // again.
        if(mAdapterActor.isEmpty())
        {
        	lv.showLoadingProgress();
            sendQueryMovieMembers();
        }
    }

    /**
     * Refresh data
     */
    @Override
    public void onRefresh() {
        sendQueryMovieMembers();
    }

    /**
     * Load more data
     */
    @Override
    public void loadMore() {

    }

    /**
     * Query movie actors
     */
    private void sendQueryMovieMembers() {
        RequestTask<?, ?> task = Request.MovieQuery.members(mContext, mMovie.getMovieId(), new SimpleOnRespondListener<List<MovieMember>>() {
            @Override
            public void onSuccess(List<MovieMember> members) {
                handleMemberResult(members);
            }

            @Override
            public void onError(int status, String error) {
                // null clears any earlier list, so the no-data tip can show.
                handleMemberResult(null);
            }

            private void handleMemberResult(List<MovieMember> members) {
            	mAdapterActor.setData(members);
            	ListViewUtils.isShowNoDataTip(mAdapterActor, lv);
            }
        });
        // Registers the request with the base fragment.
        addAsyncTask(task);
    }
}
