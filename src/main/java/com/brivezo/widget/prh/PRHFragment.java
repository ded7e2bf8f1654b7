/*
 * Base page of the header pager: each page is a PRHRecyclerView built in onCreateView and handed
 * to the subclass to get its adapter. The page index comes from the fragment arguments under
 * PRHViewAdapter.POSITION. The header listener can come before or after the view exists; it is
 * stored and applied in both cases.
 */
package com.brivezo.widget.prh;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.app.BaseFragment;

public abstract class PRHFragment extends BaseFragment {

    public int position;
    protected PRHRecyclerView recyclerView;
    public PRHRecyclerView.IOnHeaderUpdateListener mListener;

    public PRHRecyclerView getListView() {
        return recyclerView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Expects arguments with the page index; without any arguments, getArguments returns null
        // and this line throws.
        position = bundle.getInt(PRHViewAdapter.POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new list is built on each view creation, and the stored listener is applied before the
        // subclass attaches its adapter.
        recyclerView = new PRHRecyclerView(getActivity());
        recyclerView.setIOnHeaderUpdateListener(mListener);
        setAdapter(recyclerView);
        return recyclerView;
    }

    public abstract void setAdapter(PRHRecyclerView recyclerView);

    public void setIOnHeaderUpdateListener(PRHRecyclerView.IOnHeaderUpdateListener listener) {
        mListener = listener;
        // A restored fragment builds its view before the adapter hands it the listener.
        if (recyclerView != null) {
            recyclerView.setIOnHeaderUpdateListener(listener);
        }
    }
}
