/*
 * Lists either the users the current user follows or their followers, chosen by the FriendType
 * argument read in onCreate. Pages of ten are fetched through FriendQuery for the current user and
 * handed to ListViewHelper along with the adapter and list. A refresh resets the page number
 * first, while loadMore continues from the list's current page. The fragment also listens on the
 * event bus for follow changes and patches the loaded rows in place instead of reloading.
 */
package com.brivezo.ui.social;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.brivezo.core.UserManager;
import com.brivezo.core.eventbus.Events;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.model.friend.Friend;
import com.brivezo.model.helper.FriendType;
import com.brivezo.net.Callback;
import com.brivezo.net.query.FriendQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRMListView;
import com.brivezo.ptr.R;
import com.brivezo.ui.common.FragmentBase;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 关注列表或粉丝列表，由 {@link #KEY_FRIEND_TYPE} 决定
 */
public class FriendsFragment extends FragmentBase implements AdapterView.OnItemClickListener,
        IOnRefreshListener {

    public static final String KEY_FRIEND_TYPE = "key_friend_type";

    /**
     * Read in onCreate, so the fragment must be created with arguments holding KEY_FRIEND_TYPE. If
     * the type is neither Attention nor Fans, no tips are set and no request is ever sent.
     */
    private FriendType friendType;

    private PRMListView listView;
    private FriendAdapter friendAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化数据
        friendType = (FriendType) getArguments().getSerializable(KEY_FRIEND_TYPE);

        // Passing true lets rows with status 1 show the friend-state label.
        friendAdapter = new FriendAdapter(mContext, true);

        // Paired with the unregister in onDestroy, so events arrive for the fragment's whole life,
        // not only while its view exists.
        EventBusManager.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_simple_ptrm_lv, container, false);
        initView(rootView);

        // Logged-out users are given an empty result at once, so the list can show its no-data
        // state.
        if (!UserManager.isLogin()) {
            // 未登录
            ListViewHelper.handlePagedResult(listView, friendAdapter, null, 10);
        }

        return rootView;
    }

    private void initView(View rootView) {
        listView = findById(rootView, R.id.lv);
        listView.setAdapter(friendAdapter);
        listView.setIOnRefreshListener(this);
        listView.setOnItemClickListener(this);

        listView.setBackgroundColor(Color.parseColor("#F5F5F5"));// 灰白色

        if (friendType == FriendType.Attention) {
            listView.getSetting().setLoadingTip(com.brivezo.android.R.string.tip_loading_attentions);
            listView.getSetting().setNoDataLabel(com.brivezo.android.R.string.tip_no_attentions);
        } else if (friendType == FriendType.Fans) {
            listView.getSetting().setLoadingTip(com.brivezo.android.R.string.tip_loading_followers);
            listView.getSetting().setNoDataLabel(com.brivezo.android.R.string.tip_no_followers);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads only when the adapter is empty, so returning to the screen keeps the pages already
        // shown.
        if (friendAdapter.isEmpty()) {
            listView.showLoadingProgress();
            reloadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Friend item = friendAdapter.getItem(position - listView.getHeaderViewsCount());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedAttentionEvent(Events.AttentionEvent event) {
        // On any list other than Attention, a follow or unfollow only updates the matching row's
        // status: 1 after following, 0 after unfollowing. This toggles the friend-state label, and
        // only the first row with that uid changes.
        if (friendType != FriendType.Attention) {
            Friend data = event.data;
            Iterator<Friend> iterator = friendAdapter.getData().iterator();
            while (iterator.hasNext()) {
                Friend friend = iterator.next();
                if (friend.getUid().equals(data.getUid())) {
                    friend.setStatus(event.isAddAttention ? 1 : 0);
                    friendAdapter.notifyDataSetChanged();
                    break;
                }
            }
            return;
        }

        // On the followed list, a new follow is inserted at the top and an unfollow removes the
        // item.
        if (event.isAddAttention) {// 添加
            friendAdapter.getData().add(0, event.data);
            friendAdapter.notifyDataSetChanged();
        } else {//移除
            friendAdapter.removeData(event.data);
        }
    }

    @Override
    public void onRefresh() {
        reloadData();
    }

    @Override
    public void loadMore() {
        if (friendType == FriendType.Attention) {
            loadAttentions();
        } else if (friendType == FriendType.Fans) {
            loadFollowers();
        }
    }

    /**
     * The page number is reset before loading, so a refresh requests the first page again.
     */
    private void reloadData() {
        listView.resetPageNo();

        if (friendType == FriendType.Attention) {
            loadAttentions();
        } else if (friendType == FriendType.Fans) {
            loadFollowers();
        }
    }

    /**
     * Requests the list's current page with a page size of 10. A failure is passed to
     * ListViewHelper as a null page, and then the login check runs.
     */
    private void loadAttentions() {
        FriendQuery.queryAttentions(mContext, UserManager.getUid(), null, listView
                .getPageNo(), 10, new Callback<List<Friend>>() {
            @Override
            public void onSuccess(List<Friend> list, HttpResponse resp) {
                ListViewHelper.handlePagedResult(listView, friendAdapter, list, 10);
            }

            @Override
            public void onFailure(int code, String msg, HttpResponse resp) {
                ListViewHelper.handlePagedResult(listView, friendAdapter, null, 10);
                UserManager.checkLogin(mContext);
            }
        });
    }

    /**
     * Works like loadAttentions, but queries followers.
     */
    private void loadFollowers() {
        FriendQuery.queryFollowers(mContext, UserManager.getUid(), null, listView
                .getPageNo(), 10, new Callback<List<Friend>>() {
            @Override
            public void onSuccess(List<Friend> list, HttpResponse resp) {
                ListViewHelper.handlePagedResult(listView, friendAdapter, list, 10);
            }

            @Override
            public void onFailure(int code, String msg, HttpResponse resp) {
                ListViewHelper.handlePagedResult(listView, friendAdapter, null, 10);
                UserManager.checkLogin(mContext);
            }
        });
    }

}
