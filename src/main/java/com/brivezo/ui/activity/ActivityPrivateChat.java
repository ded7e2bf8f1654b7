/*
 * Runs a one-to-one chat screen with the user passed in the intent, using the IM conversation
 * store. onCreate binds the views, builds the adapter and wires the list, resize and input
 * listeners. It then loads the newest page of stored messages on a background thread, and older
 * pages are prepended when the list comes to rest near its top. Outgoing text, face, voice and
 * retried messages are added to the adapter and sent at once when logged in; otherwise a login
 * runs first and, if it succeeds, reloads history and then sends. Incoming messages from the peer
 * are filtered by a registered listener and appended on the UI thread.
 */
package com.brivezo.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.brivezo.adapter.AdapterPrivateChat;
import com.brivezo.core.HXManager;
import com.brivezo.core.SimpleSubscriber;
import com.brivezo.core.UserManager;
import com.brivezo.library.im.IIMLoginListener;
import com.brivezo.library.im.IMChatManager;
import com.brivezo.library.im.IMManager;
import com.brivezo.library.im.SimpleEMCallBack;
import com.brivezo.library.im.SimpleEMMessageListener;
import com.brivezo.model.data.Voice;
import com.brivezo.model.user.User;
import com.brivezo.model.user.UserDetail;
import com.brivezo.net.Callback;
import com.brivezo.net.query.AccountQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.R;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.Utility;
import com.brivezo.widget.InputMessageBottomLayout;
import com.brivezo.widget.resizerlayout.IOnResizeListener;
import com.brivezo.widget.resizerlayout.ResizeLinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * “私聊”界面Activiy
 */
public class ActivityPrivateChat extends ActivityBaseCommonTitle implements View.OnTouchListener, AbsListView.OnScrollListener, AdapterPrivateChat.IAdapterPrivateLetterListener, InputMessageBottomLayout.IOnInputMessageListener, IOnResizeListener {

    /**
     * Package-private rather than private so the view binder in the same package can assign this
     * field and the two below.
     */
    @Bind(R.id.lv)
    ListView listView;

    @Bind(com.brivezo.android.R.id.lay_chat)
    ResizeLinearLayout layChat;
    @Bind(com.brivezo.android.R.id.lay_input)
    InputMessageBottomLayout layInput;

    private AdapterPrivateChat adapter;

    private UserDetail userDetail;

    /**
     * Set once in onCreate from a 50dp dimension in pixels. It is the distance from the top used
     * when restoring the position after older messages are prepended.
     */
    private int topOffset;// 设置ListView点击老会话时应该滚动停止的位置

    /**
     * Set to true by a retry and to false by each new text or voice send.
     */
    private AtomicBoolean sending = new AtomicBoolean(false); // 是否为重发私信

    /**
     * The inner view of the list header, hidden at first. It is shown when loadLatestMessages
     * finds history, and hidden when a page comes back empty or with fewer than 10 messages.
     */
    private View loadMoreView; // 加载更多View

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.brivezo.android.R.layout.activity_private_chat);

        // Views must be bound before initViews, which wires listView, layChat and layInput.
        ButterKnife.bind(this);
        // The adapter must exist before initViews, which hands it to setAdapter.
        adapter = new AdapterPrivateChat(mContext);
        // Retry taps on failed messages come back through onRetrySendPrivateLetter.
        adapter.setIAdapterPrivateLetterListener(this);

        // 初始化列表和输入控件
        initViews();

        // 获取对方用户信息
        userDetail = getIntent().getParcelableExtra("extra_user_detail");
        // 设置用户信息到adapter中
        adapter.bindUserDetail(userDetail);

        // 如果消息为空，加载消息
        if (adapter.isEmpty()) {
            // Only an empty adapter triggers the first load. The progress is dismissed when the
            // first page arrives or when the conversation turns out to have no history.
            layTitleBar.showLoadingProgress(); // 显示加载Loading
            loadLatestMessages(); // 开始加载消息
        }

        // 如果用户信息不完整，重新加载用户信息
        if (userDetail != null) {
            setTitleText(userDetail.getNickname());
            // An empty head image is taken as a sign of an incomplete detail. In that case the
            // full detail is fetched, bound to the adapter and used for the title.
            if (TextUtil.isEmpty(userDetail.getHeadimg())) {
                loadUserDetail();
            }
        }

        // 注册事件监听器
        IMChatManager.registerMessageReceiver(TAG, messageListener);

        // Converted once here because loadHistoryMessages reads it on every older page.
        topOffset = dimen2px(com.brivezo.core.R.dimen.dp50);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 当前在私聊聊天界面，屏蔽消息提醒
        HXManager.sShowMessageNotify = false;
        // Clears the notifier so that notifications already shown are reset while the chat is in
        // front.
        IMManager.getInstance().getNotifier().reset();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 离开聊天界面，可以显示消息提醒了
        HXManager.sShowMessageNotify = true;

        // 标记所有消息为已读
        EMConversation conversation = IMChatManager.getConversation(userDetail.getUid());
        // The conversation is null when no messages with this user exist yet.
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
        }

        // Stops any voice message that is playing when the screen leaves the foreground.
        adapter.stopPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the listener registered under the same TAG in onCreate.
        IMChatManager.unregisterMessageReceiver(TAG);
    }

    @Override
    protected boolean isSwipeBackEnable() {
        return true;
    }

    @Override
    public void performBackPressed() {
        // 首先判断是否是显示了表情选择，如果是则关闭它
        if (layInput.isFacePannelVisibility()) {
            // A back press with the face panel open only closes the panel and keeps the screen
            // open.
            layInput.closeFacePanel();
            return;
        }

        super.performBackPressed();
    }

    // ********************************* IOnResizeListener *********************************
    @Override
    public void onResizeLarger(int w, int h, int oldw, int oldh) {

    }

    @Override
    public void onResizeSmaller(int w, int h, int oldw, int oldh) {
        // 布局变小，滚动到底部
        listView.post(new Runnable() {
            @Override
            public void run() {
                // The header sits at position 0, so a message count used as a position points at
                // the last message. With 5 messages, setSelection(5) selects the fifth message.
                listView.setSelection(adapter.getCount());
            }
        });
    }

    // ********************************* IAdapterPrivateLetterListener *********************************
    @Override
    public void onRetrySendPrivateLetter(int position, EMMessage item) {
        // Marks this send as a retry, unlike sendText and sendVoice, which set the flag to false.
        sending.set(true);

        // 将消息重新添加到列表最后，并发送
        if (IMManager.isLogined()) {
            // The failed item is appended again at the end of the list and sent, not resent in
            // place.
            addAndSendMessage(item);
        } else {
            // 没有登录，重新登录并发送
            loginAndSendMessage(item);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the initial press hides the panels. Returning false leaves the list's own scrolling
        // and clicks untouched.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 按下ListView时隐藏键盘和表情选择面板
            hideInputPanels();
        }

        return false;
    }

    // ********************************* OnScrollListener *********************************
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Position 0 is the header and 1 is the oldest loaded message, so the check passes
        // whenever the list stops with either one visible. Each such stop asks for another page,
        // anchored on the oldest message's id.
        boolean overScrolled = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && listView.getFirstVisiblePosition() <= 1;
        if (overScrolled) {
            // 滚动到顶部，加载之前的消息
            loadPreviousMessages();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void sendVoice(Voice voice) {
        // The voice length arrives as a string and is parsed to an int before the message is
        // built. Like text messages, it carries sendCallback.
        sending.set(false);

        // 发送语音
        EMMessage message = IMChatManager.createVoiceMessage(voice.path, NumberUtil.parseInt(voice.length), userDetail.getUid(), sendCallback);
        if (IMManager.isLogined()) {
            addAndSendMessage(message);
        } else {
            loginAndSendMessage(message);
        }
    }

    @Override
    public void sendText(String content, boolean typeFace) {
        sending.set(false);

        // typeFace selects the face-text builder instead of the plain text builder. Both address
        // the peer's uid.
        EMMessage message = typeFace ?
                IMChatManager.createFaceTextMessage(content, userDetail.getUid(), sendCallback) :
                IMChatManager.createTextMessage(content, userDetail.getUid(), sendCallback);

        if (IMManager.isLogined()) {
            addAndSendMessage(message);
        } else {
            loginAndSendMessage(message);
        }
    }

    /**
     * 添加并发送消息
     */
    private void addAndSendMessage(@NonNull EMMessage message) {
        // 插入消息到列表
        adapter.addData(message);

        // The row is added before sending so it appears at once. sendCallback refreshes the list
        // when the send succeeds.
        IMChatManager.sendMessage(message);

        // 滚动到底部
        scrollToBottom();
    }

    /**
     * 初始化列表和输入控件
     */
    private void initViews() {
        // The header is added before setAdapter, which older platform versions require. From here
        // on it takes position 0, so every message position is shifted by one.
        listView.addHeaderView(createLoadMoreHeader());
        listView.setAdapter(adapter);
        listView.setOnTouchListener(this);
        listView.setOnScrollListener(this);
        layChat.setIOnResizeListener(this);
        layInput.setIOnInputMessageListener(this);
    }

    private View createLoadMoreHeader() {
        // Inflated without a parent; addHeaderView supplies the list as its container.
        View v = View.inflate(mContext, com.brivezo.android.R.layout.header_private_chat_load_more, null);
        loadMoreView = v.findViewById(com.brivezo.android.R.id.lay_load_more);
        // Kept hidden until loadLatestMessages confirms that there is history.
        loadMoreView.setVisibility(View.GONE);
        return v;
    }

    /**
     * 网络获取用户信息
     */
    private void loadUserDetail() {
        // Looks up the detail by the current uid. Only a non-null result with a non-null detail
        // replaces userDetail, the adapter's copy and the title.
        AccountQuery.queryUserDetail(mContext, userDetail.getUid(), new Callback<User>() {
            @Override
            public void onSuccess(User data, HttpResponse response) {
                if (data != null && data.getDetail() != null) {
                    userDetail = data.getDetail();
                    adapter.bindUserDetail(userDetail);
                    setTitleText(userDetail.getNickname());
                }
            }
        });
    }

    /**
     * 登录并发送消息
     *
     * @param message 待发送消息
     */
    private void loginAndSendMessage(final EMMessage message) {
        // 登录环信
        IMManager.loginIMServer(UserManager.getUid(), UserManager.getHXPsw(), new IIMLoginListener() {
            @Override
            public void onIMLoginSucceed() {
                notifyLoginResult(true);
            }

            @Override
            public void onIMLoginFailed() {
                notifyLoginResult(false);
            }

            // Both login outcomes pass through here, so the reload and the send always happen on
            // the UI thread, where the adapter and views may be touched.
            private void notifyLoginResult(final boolean success) {
                // 回调中回到UI线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 重新读取最后的聊天记录（登录失败时不再读取：未登录时读取会再次登录，失败后无限重试）
                        if (success) {
                            // A success reloads the list from the store. The history page arrives
                            // later and is prepended, so a message added just below still ends up
                            // after it. When called from loadLatestMessages, message is null and
                            // only this reload happens.
                            loadLatestMessages();
                            scrollToBottom();
                        }

                        // 如果有待发送消息
                        if (message != null) {
                            if (success) {
                                // 添加消息到列表并发送
                                addAndSendMessage(message);
                            } else {
                                // The failure toast appears only when there was a message to send,
                                // not for a bare login from loadLatestMessages.
                                toast("发送失败了，请稍后再试");
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 加载历史消息
     *
     * @param startMessageId 起始消息ID, 由于是向上滚动加载更多，应该使用列表首部消息的ID
     */
    private void loadHistoryMessages(final String startMessageId) {
        // The store query runs on an I/O thread and its result is delivered on the main thread,
        // where the list is changed.
        Observable.create(new Observable.OnSubscribe<List<EMMessage>>() {
            @Override public void call(Subscriber<? super List<EMMessage>> subscriber) {
                // Asks for at most 10 messages before startMessageId. The same 10 is the threshold
                // checked below to decide whether older pages remain.
                List<EMMessage> messages = IMChatManager.getConversationMessages(userDetail.getUid(), startMessageId, 10);
                subscriber.onNext(messages);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SimpleSubscriber<List<EMMessage>>() {
            @Override public void onNext(List<EMMessage> messages) {
                // An empty page means nothing older remains, so only the header is hidden.
                if (CollectionUtil.isEmpty(messages)) {
                    loadMoreView.setVisibility(View.GONE);
                    return;
                }
                // 将消息更新到列表
                prependMessages(messages);

                // An empty start id marks the first load, which jumps to the newest message. For
                // an older page, the previously first message is kept on screen: with 10 new
                // messages and the header at 0, setSelectionFromTop(11, topOffset) places it
                // topOffset pixels below the top.
                if (TextUtils.isEmpty(startMessageId)) {
                    // 如果是从最后开始加载，需要设置listView的选择项目为末尾
                    listView.setSelection(adapter.getCount());
                } else {
                    // 如果不是第一次加载数据（即使用loadMore加载的数据）
                    // 由于listview数据向上滚动一定距离
                    // 为了保持视觉效果，重新设置列表选择位置为新加载的会话数目+之前的Header个数
                    listView.setSelectionFromTop(CollectionUtil.size(messages) + 1, topOffset);
                }

                // Ends the loading shown by onCreate; for later pages the progress is not showing.
                layTitleBar.dismissLoadingProgress();

                // 如果获取的消息数目少于10个，说明没有更多历史消息了，隐藏“加载更多”
                if (messages.size() < 10) {
                    loadMoreView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 滚动到底部
     */
    private void scrollToBottom() {
        listView.post(new Runnable() {
            @Override
            public void run() {
                // With a header, the list's adapter is a wrapper whose count includes the header.
                // With 5 messages the count is 6 and lastPos is 5, the last message.
                int lastPos = listView.getAdapter().getCount() - 1;
                listView.setSelection(lastPos);
            }
        });
    }

    /**
     * 加载最新消息
     */
    private void loadLatestMessages() {
        // When not logged in, the login path calls this method again after a successful login.
        if (IMManager.isLogined()) {
            // 获取与对方的会话
            EMConversation conversation = IMChatManager.getConversation(userDetail.getUid());
            // 没有会话时最后一条消息为空
            EMMessage lastMessage = conversation == null ? null : conversation.getLastMessage();
            // 如果最后一个消息不是空，说明有消息记录
            boolean hasHistory = !TextUtils.isEmpty(lastMessage == null ? null : lastMessage.getMsgId());
            if (hasHistory) {
                // 显示加载更多
                loadMoreView.setVisibility(View.VISIBLE);

                // The adapter is emptied before reloading from the newest message, so repeated
                // calls, such as the one after login, don't stack copies.
                adapter.clearDataSimple();

                // 从头开始加载
                loadHistoryMessages("");

                // 滚动到底部
                scrollToBottom();
            } else {
                layTitleBar.dismissLoadingProgress();
            }
        } else {
            loginAndSendMessage(null);
        }
    }

    /**
     * 加载之前的历史消息
     */
    private void loadPreviousMessages() {
        // The oldest loaded message serves as the anchor. With an empty adapter there is nothing
        // to anchor on, so nothing is loaded.
        List<EMMessage> messages = adapter.getData();
        if (!CollectionUtil.isEmpty(messages)) {
            EMMessage firstMessage = messages.get(0);
            String startMessageId = firstMessage.getMsgId();
            loadHistoryMessages(startMessageId);
        }
    }

    /**
     * 把获取的消息插入到列表前部
     */
    private void prependMessages(List<EMMessage> messages) {
        // The page is inserted at index 0 of the adapter's current list, and that list is passed
        // back through setData to refresh the rows.
        List<EMMessage> data = adapter.getData();
        data.addAll(0, messages);
        adapter.setData(data);
    }

    private void hideInputPanels() {
        // 隐藏键盘
        Utility.hideSoftInputWindow(this);

        // 隐藏表情面板
        layInput.closeFacePanel();
    }

    /**
     * 消息发送回调
     */
    private final EMCallBack sendCallback = new SimpleEMCallBack() {
        // Posts the refresh to the list, so the adapter is only notified on the UI thread. The
        // rows then show the updated message state.
        @Override
        public void onSuccess() {
            // 发送成功，刷新ListView
            listView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    };

    /**
     * Registered in onCreate and removed in onDestroy. It receives every incoming message batch,
     * not only this peer's.
     */
    private final EMMessageListener messageListener = new SimpleEMMessageListener() {
        @Override
        public void onMessageReceived(final List<EMMessage> messages) {
            // 收到新消息，排除空消息
            if (!CollectionUtil.isEmpty(messages)) {
                // 只保留与当前对方的单聊消息
                final List<EMMessage> chatMessages = new ArrayList<>();
                for (EMMessage m : messages) {
                    // Keeps only one-to-one chat messages whose sender name equals the peer's uid
                    // as a string; group messages and other senders are dropped.
                    if (m.getChatType() == EMMessage.ChatType.Chat
                            && TextUtils.equals(m.getUserName(), String.valueOf(userDetail.getUid()))) {
                        chatMessages.add(m);
                    }
                }
                if (chatMessages.isEmpty()) {
                    return;
                }
                // 将收到的消息添加到adapter，并滚动到列表底部
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.addData(chatMessages);
                        // The wrapped count includes the header, so count - 1 is the newest
                        // message.
                        listView.smoothScrollToPosition(listView.getAdapter().getCount() - 1);
                    }
                });
            }
        }
    };
}
