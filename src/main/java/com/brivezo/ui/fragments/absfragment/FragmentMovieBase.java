/*
 * Shows a pull-to-refresh list for a single Movie. onCreate reads the movie from the arguments.
 * onCreateView inflates the shared layout, registers this fragment as the list's refresh listener
 * and then lets the subclass configure the list through initListView. When the fragment becomes
 * invisible or pauses, any refresh still running on the list is ended, so the list never stays
 * stuck in its refreshing state.
 */
package com.brivezo.ui.fragments.absfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brivezo.android.R;
import com.brivezo.model.movie.Movie;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.util.ViewUtil;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.widget.improve.PullRefreshListView;

public abstract class FragmentMovieBase extends FragmentBase implements IOnRefreshListener {

    protected final String KEY_SAVED_DATA = "data";

    protected Movie mMovie;

    protected PullRefreshListView lv;
    protected RelativeLayout layContent;

    public FragmentMovieBase() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // film who is needed shows
            mMovie = args.getParcelable("key_bundle_movie");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = ViewUtil.inflate(mContext, R.layout.fragment_movie_base, container);

        layContent = (RelativeLayout) view.findViewById(R.id.lay_list_content);

        lv = (PullRefreshListView) view.findViewById(R.id.lv);
        lv.setIOnRefreshListener(this);

        // Called only after lv is assigned and its listener is set, so subclasses can use lv
        // directly here.
        initListView();

        return view;
    }

    protected abstract void initListView();

    @Override
    protected void onInvisible() {
        super.onInvisible();

        // onInvisible guards against lv not existing yet; onPause below has no such guard and
        // relies on onCreateView having run.
        if (lv != null) {
            lv.onRefreshComplete();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // make sure any time when we leave current page, reset()
        lv.onRefreshComplete();
    }
}
