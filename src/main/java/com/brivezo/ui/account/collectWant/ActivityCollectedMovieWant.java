/*
 * Shows a paged, pull-to-refresh list of movies a user wants to see, either the signed-in user's
 * own list or another user's list, chosen by the user detail in the launching intent. onCreate
 * reads that detail, builds the adapter with an ownership flag, wires the list view, then sets the
 * title and empty label. onResume starts a load only while the adapter is empty. Refresh resets
 * the page number before loading, and loadMore loads the current page. Both go through
 * loadWantMovies, whose callback hands the page, or null on failure, to ListViewHelper.
 */
package com.brivezo.ui.account.collectWant;

import android.graphics.Color;
import android.os.Bundle;

import com.brivezo.core.UserManager;
import com.brivezo.model.movie.MovieCollection;
import com.brivezo.model.user.UserDetail;
import com.brivezo.net.Callback;
import com.brivezo.net.query.CollectionQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRMListView;
import com.brivezo.ptr.R;
import com.brivezo.ui.common.CommonTitleActivity;

import java.util.List;

public class ActivityCollectedMovieWant extends CommonTitleActivity implements IOnRefreshListener {

    private CollectedWantMovieAdapter adapter;
    private PRMListView listView;
    private UserDetail userDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_simple_ptrm_lv);

        userDetail = getIntent().getParcelableExtra("extra_user_detail");
        // isMine needs a passed user detail whose uid equals the signed-in uid; with no extra it
        // is false.
        boolean isMine = userDetail != null && UserManager.getUid().equals(userDetail.getUid());
        adapter = new CollectedWantMovieAdapter(mContext, isMine);

        initView();

        if (userDetail != null) {
            if(isMine){
                setTitleText("我想看的电影");
                listView.getSetting().setNoDataLabel(com.brivezo.android.R.string.tip_no_wanted_movies);
            }else{
                setTitleText("TA想看的电影");
                listView.getSetting().setNoDataLabel(com.brivezo.android.R.string.tip_no_wanted_movies);
            }
            // Clears any flipped card and redraws, so the list opens with every card showing its
            // poster.
            adapter.resetFlipState();
        }

    }

    private void initView() {
        listView = (PRMListView) findById(R.id.lv);
        listView.setAdapter(adapter);
        listView.getSetting().setLoadingTip(com.brivezo.android.R.string.tip_loading_wanted_movies);
        listView.setIOnRefreshListener(this);
        listView.setBackgroundColor(Color.parseColor("#F5F5F5"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading starts only with no data, so returning to the screen after a successful load
        // keeps the shown list instead of fetching again.
        if (adapter.isEmpty()) {
            listView.startLoading();
        }
    }

    /********************************* OnRefreshListener **********************************/

    @Override
    public void onRefresh() {
        // The page number is reset first so this load asks for the first page, and the flip state
        // is then cleared so no card stays on its back side.
        listView.resetPageNo();
        loadWantMovies();
        adapter.resetFlipState();
    }

    @Override
    public void loadMore() {
        loadWantMovies();
    }

    /********************************* Network **********************************/

    private void loadWantMovies() {
        // A null target means the signed-in user's own list: with no user detail, or with a detail
        // carrying the signed-in uid. Any other uid is sent as the target.
        String targetUid = userDetail == null || UserManager.getUid().equals(userDetail.getUid()) ? null: userDetail.getUid();
        // 18 items per page make six full rows of three cards; it is also the size given to
        // handlePagedResult below.
        CollectionQuery.queryLookForwardMovies(mContext, targetUid, listView.getPageNo(), 18,
                new Callback<List<MovieCollection>>() {
                    @Override
                    public void onSuccess(List<MovieCollection> data, HttpResponse response) {
                        showResult(data);
                    }

                    @Override
                    public void onFailure(int code, String message, HttpResponse response) {
                        // A failure reuses showResult with null instead of a list, so success and
                        // failure reach the same helper.
                        showResult(null);
                    }

                    private void showResult(List<MovieCollection> collectionList) {
                        ListViewHelper.handlePagedResult(listView, adapter, collectionList, 18);
                    }
                });
    }
}
