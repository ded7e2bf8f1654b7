/*
 * Shows recommended friends for one of three tabs chosen by the extra_tab_index argument: 0
 * matches the phone's contacts, 1 lists friends from activities page by page, and 2 lists nearby
 * users sorted by distance. loadData picks the query by tabIndex. Tab 0 reads the contacts on a
 * background thread before querying the server, while tabs 1 and 2 share recommendListener. Each
 * response is turned into FriendData rows and passed to showResult, which fills the list and
 * scrolls to the top. The list view and adapter are kept when the view is recreated, and a load
 * starts only while the adapter is empty.
 */
package com.brivezo.ui.fragments.friends;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.brivezo.adapter.AdapterFriendRecommend;
import com.brivezo.core.UserManager;
import com.brivezo.core.ContactManager;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRMListView;
import com.brivezo.lib.lv.R;
import com.brivezo.lib.map.GeoPoint;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.lib.map.MapUtils;
import com.brivezo.model.friend.FriendComparator;
import com.brivezo.model.friend.FriendData;
import com.brivezo.model.friend.FriendRecommend;
import com.brivezo.model.friend.PlatformFriend;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.net.Kota.FriendQuery;
import com.brivezo.net.result.HttpResult;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FragmentFriendRecommend extends FragmentBase implements IOnRefreshListener {

    PRMListView listView;
    private AdapterFriendRecommend adapter;
    // 0: 通讯录, 1: 活动, 2: 附近
    int tabIndex = 0;
    /**
     * Page requested on tab 1; onSuccess advances it and wraps back to 1 after the last page.
     */
    int page = 1;
    //键值对
        Map<String, String> contactsMap = new HashMap<>();
    /**
     * 推荐监听
     */
    private SimpleRespondListener<List<FriendRecommend>> recommendListener = new SimpleRespondListener<List<FriendRecommend>>(){

        @Override
        public void onFailure(int code, String message, HttpResult rawResult) {
            super.onFailure(code, message, rawResult);

            // A failed request is shown in the same way as an empty result.
            showResult(null);
        }

        @Override
        public void onSuccess(List<FriendRecommend> result, HttpResult rawResult) {
            super.onSuccess(result, rawResult);
            // Only tab 1 pages. With a total of 3, the page goes from 1 to 2 to 3 and then back to
            // 1, so the following request starts over.
            if (tabIndex == 1){
                int totalPage = ParseUtil.parseInt(ParseUtil.parseJSONObject(rawResult.getData()), "total");
                if (page < totalPage){
                    page++;
                }else {
                    page = 1;
                }
            }
            int size = CollectionUtil.size(result);
            List<FriendData> data = new ArrayList<>();
            // The device location, or null when none is available, is used only for the distance
            // on tab 2.
            double[] location = MapLocationManager.getLocationPoint(mContext);
            GeoPoint locationPoint = location == null ? null : new GeoPoint(location[0], location[1]);
            for (int i = 0; i < size; i++) {
                FriendData d = new FriendData();
                FriendRecommend fr = result.get(i);
                d.setNickName(fr.getNickName());
                d.setHeadImg(fr.getHeadImg());
                d.setUserName(fr.getUserName());
                d.setId(fr.getUserId());
                // Users who are already friends get status 2 and all others get 0.
                d.setStatus(fr.isIsFriend() ? 2 : 0);
                d.setLongitude(fr.getLongitude());
                d.setLatitude(fr.getLatitude());
                if (fr.getCommentResult() != null) {
                    d.setContent(fr.getCommentResult().getContent());
                }
                // A distance is set only on tab 2 with a GPS fix and both coordinates present;
                // other rows keep their default distance.
                if (tabIndex == 2 && MapLocationManager.isGPSLocated() && !TextUtil.isEmpty(fr.getLatitude
                        ()) && !TextUtil.isEmpty(fr.getLongitude())){
                    d.setDis(MapUtils.getDistanceMeter(d.getPointGcj(), locationPoint));
                }
                data.add(d);
            }
            // Tab 2 orders the rows by ascending distance.
            if (tabIndex == 2) {
                Collections.sort(data, new Comparator<FriendData>() {
                    @Override
                    public int compare(FriendData lhs, FriendData rhs) {
                        return Double.compare(lhs.getDis(), rhs.getDis());
                    }
                });
            }

            showResult(data);
        }
    };

    private void loadData() {
        // Any other tab index loads nothing.
        switch (tabIndex) {
            case 0: {
                loadContacts();
            }
            break;

            case 1: {
                queryActivity();
            }
            break;

            case 2: {
                queryNearby();
            }
            break;
        }
    }

    private void queryContacts(String phoneNum) {
        // 查找关注列表（用于校验当前用户在通讯录中是否关注）

        FriendQuery.queryContactsFriends(mContext, phoneNum, new SimpleRespondListener<List<PlatformFriend>>(){
            @Override
            public void onFailure(int code, String message, HttpResult rawResult) {
                super.onFailure(code, message, rawResult);
                showResult(null);
            }
            @Override
            public void onSuccess(List<PlatformFriend> result, HttpResult rawResult) {
                super.onSuccess(result, rawResult);

                // Sorted before conversion, so the rows keep FriendComparator's order.
                CollectionUtil.sort(result, new FriendComparator());
                List<FriendData> data = new ArrayList<>();
                for(PlatformFriend pf : result) {
                    FriendData fd = new FriendData();
                    fd.setId(pf.getUid());
                    fd.setNickName(pf.getNickname());
                    fd.setUserName(pf.getUsername());
                    fd.setHeadImg(pf.getHeadimg());
                    fd.setStatus(pf.getStatus());
                    // The current user keeps the server nickname; everyone else shows the name
                    // from the phone's contacts when their username has an entry.
                    if (!pf.getUid().equals(UserManager.getUid())) {
                        //如果不等于当前登陆的uid就获取通讯录中的昵称，并设置
                        String nickName = contactsMap.get(pf.getUsername());
                        if (nickName != null){
                            fd.setNickName(nickName);
                        }
                    }
                    if (pf.getCommentResult() != null) {
                        fd.setContent(pf.getCommentResult().getContent());
                    }
                    data.add(fd);
                }
                showResult(data);
            }
        });
    }

    private void showResult(List<FriendData> data) {
        // ListViewHelper gets null on failure and the converted, possibly empty, list on success.
        ListViewHelper.handleResult(listView, adapter, data);
        // Scrolls back to the top after each reload.
        listView.setSelection(0);
    }

    private void queryNearby() {
        FriendQuery.queryNearbyFriends(mContext, recommendListener);
    }

    private void loadContacts() {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Runs on a new thread because of subscribeOn; observeOn delivers the resulting
                // phone-number string to the main thread.
                contactsMap = ContactManager.queryContactsMap(mContext);
                String phoneNum = ContactManager.queryStringContacts(contactsMap);
                // An empty contact list throws, and the exception reaches the subscriber's
                // onError.
                if(TextUtil.isEmpty(phoneNum)) {
                    throw new RuntimeException("通讯录为空");
                }
                subscriber.onNext(phoneNum);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onError(Throwable e) {
                        // A failure while reading contacts ends the refresh with the no-data tip,
                        // and the server is not queried.
                        listView.showNoDataTip();
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onNext(String phoneNum) {
                        // Runs on the main thread and starts the server query with the joined
                        // numbers.
                        queryContacts(phoneNum);
                    }
                });
    }

    /**
     * The index stored here is read back in onCreate as tabIndex.
     */
    public static FragmentFriendRecommend createInstance(int index) {
        FragmentFriendRecommend f = new FragmentFriendRecommend();
        Bundle args = new Bundle();
        args.putInt("extra_tab_index", index);
        f.setArguments(args);
        return f;
    }

    private void queryActivity() {
        FriendQuery.queryActivityFriends(mContext, page, recommendListener);
    }

    @Override
    public void loadMore() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabIndex = getArguments().getInt("extra_tab_index");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is kept across view recreation, and firstCreate ensures that the footer below
        // is added only once.
        boolean firstCreate = listView == null;
        if (listView == null) {
            listView = (PRMListView) inflater.inflate(R.layout.layout_simple_prm_list, container, false);
            listView.getSetting().setHeaderFooterTextColor(color(com.brivezo.android.R.color.white));
            listView.setIOnRefreshListener(this);
            // the no-data tip shows its own label and content (the list's only kind of tip)
            listView.setLoadingTip(com.brivezo.android.R.string.tip_loading_recommend_friends);
            listView.setNoDataTip(com.brivezo.android.R.string.tip_no_friend);
        }
        if (adapter == null) {
            adapter = new AdapterFriendRecommend(mContext);

        }
        listView.setAdapter(adapter);
        // Tab 1 gets a blank 60dp footer at the end of the list.
        if (tabIndex == 1 && firstCreate){
            //多加一个footerView
            View v = new View(mContext);
            int height = dimen2px(com.brivezo.core.R.dimen.dp60);
            ViewGroup.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            v.setLayoutParams(params);
            listView.addFooterView(v);
        }
        // Loading runs only when the adapter has no rows, so a recreated view keeps showing the
        // previous data.
        if (adapter.isEmpty()) {
            listView.showLoadingProgress();
            loadData();
        }
        return listView;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh on tab 1 starts again from the first page.
        if (tabIndex == 1){
            page = 1;
        }
        loadData();
    }

    /**
     * Unlike onRefresh, this clears the rows and shows the loading progress first; on tab 1 it
     * does not reset the page.
     */
    public void refresh() {
        listView.showLoadingProgress();
        adapter.clearData();
        loadData();
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            // The adapter is released before the base class destroys the fragment.
            adapter.release();
        }
        super.onDestroy();
    }
}
