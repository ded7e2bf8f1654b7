/*
 * Shows the user's friends in a popup with a search box and a check mark on each row, then hands
 * the target item and the chosen friends, as a comma-separated id string, to a subclass through
 * share2Friends. Friends are fetched ten per request through Kota.queryFriends: when the popup is
 * shown with an empty cache, on pull-to-refresh, and on load-more. The pages pile up in
 * mOriginFriends, and the adapter shows either that whole cache or a copy filtered by nickname.
 * The selection lives in checkedFriends, keyed by friend id; the check-all button, row clicks and
 * row rendering all share it, and dismiss clears it.
 */
package com.brivezo.widget.popupwindows;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.core.Configurators;
import com.brivezo.model.friend.Friend;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.net.Kota;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.ui.UIController;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.widget.improve.PullRefreshLoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Popup window used to display friends list and send the target content to
 * friends.
 */
public abstract class AbsShareToFriendsPopup<T> extends PopupWindow implements
        View.OnClickListener, PopupWindow.OnDismissListener, IOnRefreshListener, TextWatcher {

    protected Context mContext;

    /**
     * Mirrors the check-all icon; it is only written in toggleCheckAll, so the flag and the icon
     * stay in step.
     */
    private boolean checkedAll;
    private PullRefreshLoadMoreListView lvFriends;
    /**
     * Selected friends keyed by friend id, so picking the same friend twice keeps one entry; the
     * selection lasts across filtering and paging until uncheck-all or dismiss.
     */
    private HashMap<String, Friend> checkedFriends = new HashMap<String, Friend>();

    private Button btnSend;
    private Button btnCheckAll;
    private ImageView ivCheckAll;
    private AdapterMyFriends mAdapterFriends;
    /**
     * Unfiltered friends from every page loaded so far; null before the first response, and the
     * list that filterFriends searches.
     */
    private List<Friend> mOriginFriends;
    private EditText edtSearch;
    // The target to be shared with friends.
    private T t;

    public AbsShareToFriendsPopup(Context context) {
        super(context);
        mContext = context;
        init(context);
        // Must follow init, because ivCheckAll is only assigned there.
        toggleCheckAll(false);
    }

    public AbsShareToFriendsPopup(Context context, T t) {
        super(context);
        mContext = context;
        this.t = t;
        init(context);
        toggleCheckAll(false);
    }

    private void toggleCheckAll(boolean checkedAll) {
        if (checkedAll) {
            ivCheckAll.setImageResource(R.drawable.icon_share_friend_seleceted);
        } else {
            ivCheckAll
                    .setImageResource(R.drawable.icon_share_friend_normal);
        }
        this.checkedAll = checkedAll;
    }

    private void init(Context context) {
        mAdapterFriends = new AdapterMyFriends(mContext);

        View view = LayoutInflater.from(context).inflate(
                R.layout.popup_share_to_friends, null);
        edtSearch = (EditText) view.findViewById(R.id.edtKeyWorld);
        edtSearch.addTextChangedListener(this);
        // The keyboard's editor action reruns the same filter as typing and returns true to
        // consume the action.
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                filterFriends(edtSearch.getText().toString());
                return true;
            }
        });

        ivCheckAll = (ImageView) view.findViewById(R.id.iv_check_all);
        btnCheckAll = (Button) view.findViewById(R.id.btn_check_all);
        btnCheckAll.setOnClickListener(this);

        btnSend = (Button) view.findViewById(R.id.btnSend);
        btnSend.setOnClickListener(this);

        lvFriends = (PullRefreshLoadMoreListView) view
                .findViewById(R.id.lvFriends);
        lvFriends.setAdapter(mAdapterFriends);
        lvFriends.setIOnRefreshListener(this);

        lvFriends.setHeaderFooterTextColor(mContext.getResources().getColor(R.color.dimgray_dark));
        lvFriends.setNoDataTextColor(mContext.getResources().getColor(R.color.white));
        lvFriends.setNoDataTip("亲, 目前还没获取到您的好友\n下拉刷新试试吧~");

        setContentView(view);
        setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        setFocusable(true);
        setOutsideTouchable(false);
        setOnDismissListener(this);
        // The popup takes 70% of the screen height, so a 1920 px screen gives a height of 1344 px.
        int height = (int) (Configurators.getScreenHeight(mContext) * 0.7);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(height);
        setAnimationStyle(R.style.Animation_PopupWindow_ChooseCinema);

        // Together these let the soft keyboard open for the search box and resize the popup
        // instead of covering it.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        filterFriends(s.toString());
    }

    /**
     * Matches the keyword as a case-insensitive substring of each nickname in the default locale,
     * and a null nickname counts as empty. For example, "an" matches "Anna" and "Dan". An empty
     * keyword matches every cached friend, so clearing the box restores the full list. With no
     * cached friends the adapter gets null.
     */
    private void filterFriends(String keyword) {
        int size = CollectionUtil.size(mOriginFriends);
        if (size > 0) {
            List<Friend> temp = new ArrayList<Friend>();
            for (int i = 0; i < size; i++) {
                Friend friend = mOriginFriends.get(i);
                String nickname = friend.getNickname() == null ? "" : friend.getNickname();
                if (nickname.toLowerCase(Locale.getDefault())
                        .contains(keyword.toLowerCase(Locale.getDefault()))) {
                    temp.add(friend);
                }
            }
            mAdapterFriends.setData(temp);
        } else {
            mAdapterFriends.setData(null);
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);

        // A request is only made while the cache is empty; otherwise the whole cache is shown
        // again without touching the network.
        if (CollectionUtil.isEmpty(mOriginFriends)) {
            lvFriends.showLoadingProgress();
            sendQueryFriends();
        } else {
            mAdapterFriends.setData(mOriginFriends);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);

        // Same cache-or-fetch step as the one-argument showAsDropDown.
        if (CollectionUtil.isEmpty(mOriginFriends)) {
            lvFriends.showLoadingProgress();
            sendQueryFriends();
        } else {
            mAdapterFriends.setData(mOriginFriends);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);

        // Same cache-or-fetch step as showAsDropDown.
        if (CollectionUtil.isEmpty(mOriginFriends)) {
            lvFriends.showLoadingProgress();
            sendQueryFriends();
        } else {
            mAdapterFriends.setData(mOriginFriends);
        }
    }

    @Override
    public void dismiss() {
        // Only the selection and the check-all state are reset; mOriginFriends is kept, so the
        // next show reuses the loaded friends.
        super.dismiss();

        checkedFriends.clear();
        toggleCheckAll(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_check_all:
                // Check-all on clears the whole selection. Check-all off selects every friend now
                // in the adapter, which is only the filtered rows while a search is active.
                if (checkedAll) {
                    toggleCheckAll(false);
                    checkedFriends.clear();
                } else {
                    toggleCheckAll(true);
                    List<Friend> data = mAdapterFriends.getData();
                    int count = CollectionUtil.size(data);
                    for (int i = 0; i < count; i++) {
                        Friend friend = data.get(i);
                        checkedFriends.put(friend.getFriendId(), friend);
                    }
                }
                // Redraws the rows so their check icons follow checkedFriends.
                mAdapterFriends.notifyDataSetChanged();
                break;

            case R.id.btnSend: {
                int size = checkedFriends.size();
                if (size == 0) {
                    ToastUtil.showShort(mContext, "请选择好友");
                    break;
                }

                // Builds "id,id," from the selection and then drops the trailing comma, so ids 12
                // and 7 give "12,7" or "7,12", in HashMap iteration order rather than the order
                // they were checked.
                StringBuilder friendsId = new StringBuilder();
                Set<String> keys = checkedFriends.keySet();
                for (String key : keys) {
                    Friend friend = checkedFriends.get(key);
                    if (friend != null) {
                        friendsId.append(friend.getFriendId());
                        friendsId.append(",");
                    }
                }

                String friendIds = friendsId.substring(0,
                        friendsId.length() - 1);
                if (TextUtil.isEmpty(friendIds)) {
                    ToastUtil.showShort(mContext, "请选择好友");
                    break;
                }

                // t is null when the one-argument constructor was used.
                this.share2Friends(t, friendIds);
            }
            break;

            default:
                break;
        }
    }

    /**
     * @param t         The target will be shared
     * @param friendIds Comma separated ids of the checked friends
     */
    protected abstract void share2Friends(T t, String friendIds);

    /**
     * Asks for the page lvFriends currently points to, with a page size of 10. The hasMore check
     * in handleFriendResult uses the same 10. An error and an expired login both pass null on.
     */
    private void sendQueryFriends() {
        Kota.queryFriends(mContext, UserManager.getUid(),
                lvFriends.getPageNo(), 10,
                new SimpleOnRespondListener<List<Friend>>() {
                    @Override
                    public void onSuccess(List<Friend> friends) {
                        handleFriendResult(friends);
                    }

                    @Override
                    public void onError(int status, String error) {
                        handleFriendResult(null);
                    }

                    @Override
                    public void onLoginExpired(Intent intent) {
                        handleFriendResult(null);
                    }
                });
    }

    private void handleFriendResult(List<Friend> friends) {
        // When logged out, the cache is reset to an empty list, so the next show fetches again,
        // and the user is sent to the login screen.
        if (!UserManager.isLogin()) {
            mOriginFriends = new ArrayList<Friend>();
            mAdapterFriends.setData(friends);
            lvFriends.showHeaderNoDataTip();
            lvFriends.onRefreshComplete();
            ToastUtil.showShort(mContext, "请先登录");
            UIController.gotoActivityLogin(mContext);
        } else {
            if (mOriginFriends == null) {
                mOriginFriends = new ArrayList<Friend>();
            }

            // If refresh, clear the old data before add the new of them.
            if (lvFriends.getPageNo() == 1) {
                mOriginFriends.clear();
                mAdapterFriends.clearData();
            }

            // A null result leaves the cache as it is, so pages loaded earlier are kept.
            if (friends != null) {
                CollectionUtil.addAll(mOriginFriends, friends);
            }

            mAdapterFriends.setData(mOriginFriends);

            // The page number only advances when the page held items, so an empty or failed
            // response asks for the same page next time.
            int size = CollectionUtil.size(friends);
            if (size > 0) {
                lvFriends.addPageNo();
            }

            // If the size less than pageSize, do not request more data.
            if (friends != null && size < 10) {
                lvFriends.setHasMore(false);
            } else {
                // Seven returned friends stop paging, while ten keep it going; a null (failed)
                // response also keeps load-more on so the user can retry.
                lvFriends.setHasMore(true);
            }

            // The adapter now holds the whole cache, so the no-data tip reflects every loaded
            // page.
            if (mAdapterFriends.isEmpty()) {
                lvFriends.showHeaderNoDataTip();
            } else {
                lvFriends.hideHeaderNoDataTip();
            }

            // Ends the refresh or load-more indicator on every logged-in path.
            lvFriends.onRefreshComplete();
        }
    }

    @Override
    public void onDismiss() {
        // Stops the list's refresh indicator when the popup closes, since a request may still be
        // pending.
        lvFriends.onRefreshComplete();
    }

    @Override
    public void onRefresh() {
        // Resets paging before the request so the fetch starts over from the list's first page.
        lvFriends.resetPageNo();
        sendQueryFriends();
        // Clearing the search box fires afterTextChanged, which runs filterFriends with "" and
        // shows the full cache, so a stale keyword does not hide the new rows.
        edtSearch.setText("");
    }

    @Override
    public void loadMore() {
        sendQueryFriends();
        edtSearch.setText("");
    }

    /**
     * 好友列表适配器
     *
     */
    class AdapterMyFriends extends AdapterBase<Friend> implements
            View.OnClickListener {

        public AdapterMyFriends(Context context) {
            super(context);
        }

        /**
         * Rows are recycled, with their ViewHolder stored under the R.id.adapter_view_holder tag.
         * Each field is set again on every call, because a reused view still shows the previous
         * friend.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = ViewUtil.inflate(mContext,
                        R.layout.adapter_share_to_friend);
                holder = initViewHolder(convertView);
                convertView.setTag(R.id.adapter_view_holder, holder);
            } else {
                holder = (ViewHolder) convertView
                        .getTag(R.id.adapter_view_holder);
            }

            Friend friend = getItem(position);
            String nickName = friend.getNickname();
            // A friend with no nickname is labelled by id, so id "42" shows as "用户 (#42)".
            if (TextUtil.isEmpty(nickName)) {
                holder.tvNickName.setText("用户 (#" + friend.getFriendId() + ")");
            } else {
                holder.tvNickName.setText(friend.getNickname());
            }

            // Any sex value that ModelHelper does not report as female gets the male icon.
            if (ModelHelper.isFemale(friend.getSex())) {
                holder.ivSex.setImageResource(R.drawable.icon_kota_pink_female);
            } else {
                holder.ivSex.setImageResource(R.drawable.icon_kota_blue_male);
            }

            // If is checked, show checked image, otherwise, show the
            // uncheck image.
            if (checkedFriends.get(friend.getFriendId()) != null) {
                holder.ivCheck
                        .setImageResource(R.drawable.icon_share_friend_seleceted);
            } else {
                holder.ivCheck
                        .setImageResource(R.drawable.icon_share_friend_normal);
            }

            loadImage(holder.ivAvatar, friend.getHeadimg());

            // The row root carries its friend under R.id.first, so the one shared click listener
            // can tell which friend was tapped.
            holder.layRoot.setTag(R.id.first, friend);
            holder.layRoot.setOnClickListener(this);

            return convertView;
        }

        private ViewHolder initViewHolder(View convertView) {

            ViewHolder holder = new ViewHolder();
            holder.layRoot = (RelativeLayout) convertView
                    .findViewById(R.id.lay_root);
            holder.tvNickName = (TextView) convertView
                    .findViewById(R.id.tv_nick_name);
            holder.ivAvatar = (ImageView) convertView
                    .findViewById(R.id.iv_avatar);
            holder.ivSex = (ImageView) convertView.findViewById(R.id.iv_sex);
            holder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);

            return holder;
        }

        /**
         * Tapping a row toggles its friend in checkedFriends. Unchecking any row turns check-all
         * off, but checking every row by hand does not turn it on.
         */
        @Override
        public void onClick(View v) {
            Friend firend = (Friend) v.getTag(R.id.first);

            String friendId = firend.getFriendId();
            // When the row was clicked, if is checked, uncheck it, if is not
            // check, check it.
            if (checkedFriends.get(friendId) == null) {
                checkedFriends.put(friendId, firend);
            } else {
                checkedFriends.remove(friendId);
                toggleCheckAll(false);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the row's child views so findViewById runs once for each inflated row rather than on
     * every bind.
     */
    private static class ViewHolder {
        private RelativeLayout layRoot;
        private ImageView ivAvatar;
        private ImageView ivSex;
        private ImageView ivCheck;

        private TextView tvNickName;
    }
}
