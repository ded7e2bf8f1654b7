/*
 * Shows a paged list of the users that a given user follows, and keeps it in step with follow and
 * unfollow events. The user comes from the intent extra, and every query uses its uid. A refresh
 * resets the list's page number and then loads. loadMore loads whatever page listView currently
 * holds. Results and failures both go through ListViewHelper.handlePagedResult with the same page
 * size. Tapping a row opens that user's home page.
 */
package com.brivezo.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;

import com.brivezo.adapter.AdapterFriend;
import com.brivezo.core.UserManager;
import com.brivezo.core.eventbus.events.AttentionEvent;
import com.brivezo.eventbus.events.BaseEvent;
import com.brivezo.model.friend.Friend;
import com.brivezo.model.user.UserDetail;
import com.brivezo.net.query.FriendQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRMListView;
import com.brivezo.ptr.R;
import com.brivezo.rx.rxbus.annotation.Subscribe;
import com.brivezo.rx.rxbus.annotation.Tag;
import com.brivezo.rx.rxbus.thread.EventThread;
import com.brivezo.ui.ActivityCtrl;

import java.util.List;

public class ActivityAttentionList extends ActivityBaseCommonTitle
        implements AdapterView.OnItemClickListener, IOnRefreshListener {

    private PRMListView listView;
    private AdapterFriend adapter;

    /**
     * A required extra: onCreate calls getUid on it straight away, so an intent without it fails
     * on creation.
     */
    private UserDetail userDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_simple_ptrm_lv);
        userDetail = getIntent().getParcelableExtra("extra_user_detail");
        // True only when the list being shown belongs to the logged-in user.
        adapter = new AdapterFriend(mContext, UserManager.getUid().equals(userDetail.getUid()));
        initViews();
    }

    private void initViews() {
        listView = (PRMListView) findById(R.id.lv);
        listView.setAdapter(adapter);
        listView.getSetting().setLoadingTip(com.brivezo.android.R.string.tip_loading_attentions);
        listView.getSetting().setNoDataLabel(com.brivezo.android.R.string.tip_no_attentions);
        listView.setIOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setBackgroundColor(Color.parseColor("#F5F5F5"));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions count header views, so the header count is subtracted; with one header,
        // position 1 maps to item 0. The null check skips clicks that yield no item.
        Friend friend = adapter.getItem(position - listView.getHeaderViewsCount());
        if (friend != null) {
            String uid = friend.getUid();
            String nickname = friend.getNickname();
            // The local object shadows the field and carries only the uid and nickname to the next
            // screen.
            UserDetail userDetail = new UserDetail();
            userDetail.setUid(uid);
            userDetail.setNickname(nickname);
            ActivityCtrl.gotoOtherHomepager(mContext, userDetail);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter.isEmpty()) {
            listView.startLoading();
        }
    }

    private void reloadFirstPage() {
        // Resetting before the load makes a refresh fetch the first page, whereas loadMore skips
        // the reset and continues from the current page.
        listView.resetPageNo();
        loadAttentions();
    }

    @Override
    public void onRefresh() {
        reloadFirstPage();
    }

    @Override
    public void loadMore() {
        loadAttentions();
    }

    private void loadAttentions() {
        // The same value goes to the query and to handlePagedResult; keep the two equal.
        final int pageSize = 10;
        FriendQuery.queryAttentions(mContext,
                userDetail.getUid(),
                null,
                listView.getPageNo(),
                pageSize, new com.brivezo.net.Callback<List<Friend>>() {
                    @Override
                    public void onSuccess(@NonNull List<Friend> data, HttpResponse response) {
                        showResult(data);
                    }

                    @Override
                    public void onFailure(int failureCode, String message, HttpResponse response) {
                        // A failure passes null to the same helper that handles success.
                        showResult(null);
                    }

                    private void showResult(List<Friend> data) {
                        ListViewHelper.handlePagedResult(listView, adapter, data, pageSize);
                    }
                });
    }

    /**
     * 关注、取消关注事件
     *
     * @param event 事件
     */
    @Override
    @Subscribe(tags = {@Tag("event_tag_attention")}, thread = EventThread.MAIN_THREAD)
    public void onSubscribedEvent(BaseEvent event) {
        // The cast assumes only AttentionEvent is posted on this tag; any other BaseEvent subclass
        // would throw ClassCastException.
        AttentionEvent attentionEvent = (AttentionEvent) event;
        if (attentionEvent.isAddAttention()) {
            adapter.addData(attentionEvent.friend);
        } else {
            adapter.removeData(attentionEvent.friend);
        }
    }

    @Override
    protected boolean isSwipeBackEnable() {
        return true;
    }
}
