/*
 * Lists the cinemas showing a movie inside a PRHFragment page, handing the host activity's
 * listener to the adapter.
 */
package com.brivezo.ui.fragments.movies;

import com.brivezo.adapter.AdapterCinemaByMovie2;
import com.brivezo.widget.prh.PRHFragment;
import com.brivezo.widget.prh.PRHRecyclerView;

/**
 * 描述：影片的快速购票(上映影院)<br>
 */
public class FragmentCinemaByMovie extends PRHFragment {

    private AdapterCinemaByMovie2 cinemaAdapter;

    @Override
    public void setAdapter(PRHRecyclerView prhRecyclerView) {
        // mListener comes from PRHFragment; the cinema listener is set only when the activity
        // implements it.
        cinemaAdapter = new AdapterCinemaByMovie2(getActivity(), mListener);
        // The host page (ActivityMovieDetail2) handles cinema clicks, filtering and locating.
        if (getActivity() instanceof AdapterCinemaByMovie2.IAdapterCinemaListener) {
            cinemaAdapter.setIAdapterCinemaListener((AdapterCinemaByMovie2.IAdapterCinemaListener) getActivity());
        }
        prhRecyclerView.setAdapter(cinemaAdapter);
    }
}
