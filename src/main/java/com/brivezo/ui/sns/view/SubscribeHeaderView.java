/*
 * A header for a subscription account that shows its avatar, nickname and description, plus a
 * button that toggles whether the current user follows it. bindData stores the AuthorSubscribe and
 * fills in the text and avatar; the overload that takes a flag also asks the server for the real
 * follow state. Clicking the button calls subscribe or unsubscribe depending on the shared
 * subscribed flag. That flag changes only when a network callback succeeds, and each success
 * redraws the button and posts an AttentionEvent so other screens can update.
 */
package com.brivezo.ui.sns.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.core.eventbus.Events;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.imageloader.ImageLoadingListener;
import com.brivezo.imageloader.SimpleImageLoadingListener;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.bbs.AuthorSubscribe;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.net.Callback;
import com.brivezo.net.query.FriendQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.ToastUtil;
import com.brivezo.widget.CircleImageView;

public class SubscribeHeaderView extends RelativeLayout {
    @BindView(R.id.iv_avatar)
    public CircleImageView ivAvatar;
    @BindView(R.id.tv_nick_name)
    public TextView tvNickName;
    @BindView(R.id.tv_content)
    public TextView tvContent;
    @BindView(R.id.iv_add)
    public ImageView ivAdd;
    @BindView(R.id.iv_poster)
    public ImageView ivPoster;

    @BindView(R.id.lay_subscribe)
    public View laySubscribe;
    @BindView(R.id.tv_subscribe_status)
    public TextView tvSubscribeStatus;

    /**
     * Set by bindData and read by every network call for its user id, so bindData must run before
     * the button is clicked.
     */
    private AuthorSubscribe subscribe;
    private Dialog progressDialog;

    /**
     * Drives both which request a click sends and how updateSubscribeView draws the button.
     */
    private boolean subscribed = false;

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * init() attaches it.
     */
    private View.OnClickListener subscribeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (subscribed) {
                unsubscribe();
            } else {
                subscribe();
            }
        }
    };

    public SubscribeHeaderView(Context context) {
        super(context);
        init();
    }

    public SubscribeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SubscribeHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.header_subscribe, this);
        ButterKnife.bind(this);
        laySubscribe.setOnClickListener(subscribeClickListener);
    }

    /**
     * The isSubscribed flag is applied at once, but checkIsFriend later replaces it with the
     * server's answer. The button is redrawn only when that answer arrives.
     */
    public void bindData(AuthorSubscribe subscribe, boolean isSubscribed) {
        this.subscribe = subscribe;
        this.subscribed = isSubscribed;
        tvContent.setText(subscribe.getDesc());
        tvNickName.setText(subscribe.getTitle());

        // The avatar goes through avatarLoadingListener, which rounds the image before showing it.
        ImageLoader.getInstance().loadImage(getContext(), subscribe.getHead(),
                avatarLoadingListener);

        // 检查订阅关系
        checkIsFriend();
    }

    /**
     * This overload neither sets subscribed nor queries the server, so the button keeps its
     * previous state and drawing.
     */
    public void bindData(AuthorSubscribe subscribe) {
        this.subscribe = subscribe;
        tvContent.setText(subscribe.getDesc());
        tvNickName.setText(subscribe.getTitle());

        ImageLoader.getInstance().loadImage(getContext(), subscribe.getHead(),
                avatarLoadingListener);
    }

    /**
     * 用户订阅
     */
    private void subscribe() {
        // The dialog reference is kept so that either callback can dismiss it.
        progressDialog = Progress.showProgressDialog(getContext());
        // The numeric user id is sent as a String, as FriendQuery expects.
        FriendQuery.addAttention(getContext(), String.valueOf(subscribe.getUserId()),
                new Callback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid, HttpResponse response) {
                        // 进度条
                        Progress.dismissProgressDialog(progressDialog);

                        ToastUtil.showShort(getContext(), "已订阅");
                        // true 为订阅成功
                        subscribed = true;
                        updateSubscribeView();

                        // 发送事件
                        EventBusManager.postEvent(new Events.AttentionEvent
                                (true, ModelHelper.createFriend(subscribe)));
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, HttpResponse response) {
                        // 进度条
                        Progress.dismissProgressDialog(progressDialog);

                        ToastUtil.showShort(getContext(), errorMsg);
                    }
                });
    }

    /**
     * 用户取消订阅
     */
    private void unsubscribe() {
        progressDialog = Progress.showProgressDialog(getContext());
        FriendQuery.removeAttention(getContext(), String.valueOf(subscribe.getUserId()),
                new Callback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid, HttpResponse response) {
                        Progress.dismissProgressDialog(progressDialog);
                        subscribed = false;
                        // After unfollowing, the button returns to its normal drawing with the add
                        // icon visible; no toast is shown here, unlike after subscribing.
                        updateSubscribeView();

                        // 发送事件
                        EventBusManager.postEvent(new Events.AttentionEvent
                                (false, ModelHelper.createFriend(subscribe)));
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, HttpResponse response) {
                        Progress.dismissProgressDialog(progressDialog);

                        ToastUtil.showShort(getContext(), errorMsg);
                    }
                });
    }

    /**
     * 更新视图
     */
    private void updateSubscribeView() {
        // The two states differ in background drawable, add-icon visibility and label; the label
        // reads "已订阅" when followed.
        if (subscribed) {
            laySubscribe.setBackgroundResource(R.drawable.shape_subscribed);
            ivAdd.setVisibility(GONE);
            tvSubscribeStatus.setText("已订阅");
        } else {
            laySubscribe.setBackgroundResource(R.drawable.shape_subscribe_normal);
            ivAdd.setVisibility(VISIBLE);
            tvSubscribeStatus.setText("订阅");
        }
    }

    /**
     * A rounded default avatar is shown when loading starts and again if it fails; a loaded image
     * replaces it only when BitmapUtil.isEnable accepts the bitmap.
     */
    private ImageLoadingListener avatarLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadStarted(Drawable loadingDrawable) {
            super.onLoadStarted(loadingDrawable);

            Bitmap newBitmap = BitmapUtil.convertRoundedBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.bg_avatar_default));
            ivAvatar.setImageBitmap(newBitmap);
        }

        @Override
        public void onLoadCompleted(Uri imageUri, Bitmap image) {
            super.onLoadCompleted(imageUri, image);
            // If the check rejects the image, the rounded default set in onLoadStarted stays in
            // place.
            if (BitmapUtil.isEnable(image)) {
                Bitmap newBitmap = BitmapUtil.convertRoundedBitmap(image);
                ivAvatar.setImageBitmap(newBitmap);
            }
        }

        @Override
        public void onLoadFailed(Drawable failDrawable) {
            super.onLoadFailed(failDrawable);

            Bitmap newBitmap = BitmapUtil.convertRoundedBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.bg_avatar_default));
            ivAvatar.setImageBitmap(newBitmap);
        }
    };

    /**
     * 检查好友关系
     */
    private void checkIsFriend() {
        // A successful answer overwrites subscribed, whatever bindData was given. On failure
        // nothing changes, so the button keeps its drawing from the layout.
        FriendQuery.queryIsMyFriend(getContext(), String.valueOf(subscribe.getUserId()),
                new Callback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean attentionFlag, HttpResponse response) {
                        super.onSuccess(attentionFlag, response);
                        subscribed = attentionFlag;
                        // 更新界面
                        updateSubscribeView();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, HttpResponse response) {
                        super.onFailure(errorCode, errorMsg, response);
                    }
                });
    }

}
