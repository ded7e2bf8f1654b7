/*
 * Shows an author header with avatar, nickname, description and a subscribe button that toggles
 * between subscribing and unsubscribing. initView inflates the layout into this view, binds the
 * fields and hooks the button to the subscribed flag. bindData fills the texts and loads the
 * avatar through a listener that rounds it; the two-argument form also asks the server whether the
 * author is already followed. Each subscribe or unsubscribe request shows a progress dialog, and
 * on success flips the flag, restyles the button and posts an AttentionEvent.
 */
package com.brivezo.widget;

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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.core.eventbus.events.AttentionEvent;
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

/**
 * <p/>
 * 对他确认订阅
 */
public class SubscribeHeaderLayout extends RelativeLayout {

    @Bind(R.id.iv_avatar)
    public CircleImageView ivAvatar;
    @Bind(R.id.tv_nick_name)
    public TextView tvNickName;
    @Bind(R.id.tv_content)
    public TextView tvContent;
    @Bind(R.id.iv_add)
    public ImageView ivAdd;
    @Bind(R.id.iv_poster)
    public ImageView ivPoster;
    @Bind(R.id.lay_subscribe)
    public View laySubscribe;
    @Bind(R.id.tv_subscribe_status)
    public TextView tvSubscribeStatus;

    /**
     * Holds the dialog of the running request so its callback can dismiss it; each request
     * overwrites it.
     */
    private Dialog progressDialog;
    private AuthorSubscribe author;
    /**
     * Chooses between unsubscribe and subscribe on click; set by bindData, by the friend query and
     * by successful requests.
     */
    private boolean subscribed = false;
    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (subscribed) {
                unsubscribe();
            } else {
                subscribe();
            }
        }
    };

    public SubscribeHeaderLayout(Context context) {
        super(context);
        initView();
    }

    public SubscribeHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SubscribeHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        // Inflation must come first because ButterKnife.bind finds the views in this layout, and
        // binding must precede setting the listener on laySubscribe.
        inflate(getContext(), R.layout.header_subscribe, this);
        ButterKnife.bind(this);
        laySubscribe.setOnClickListener(clickListener);
    }

    /**
     * The button is restyled only when the query succeeds, and its answer then replaces the flag
     * given here.
     */
    public void bindData(AuthorSubscribe author, boolean isSubscribed) {
        this.author = author;
        this.subscribed = isSubscribed;
        tvContent.setText(author.getDesc());
        tvNickName.setText(author.getTitle());
        ImageLoader.getInstance().loadImage(getContext(), author.getHead(), avatarLoadingListener);
        queryIsFriend();
    }

    /**
     * Does not query the server or restyle the button, so both the flag and the button keep their
     * previous values.
     */
    public void bindData(AuthorSubscribe author) {
        this.author = author;
        tvContent.setText(author.getDesc());
        tvNickName.setText(author.getTitle());
        ImageLoader.getInstance().loadImage(getContext(), author.getHead(), avatarLoadingListener);
    }

    /**
     * author must be bound before a click, since the request uses its user id. On failure only the
     * server message is toasted and the flag stays as it was.
     */
    private void subscribe(){
        progressDialog = Progress.showProgressDialog(getContext());

        FriendQuery.addAttention(getContext(),
                String.valueOf(author.getUserId()),
                new Callback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid, HttpResponse resp) {
                        Progress.dismissProgressDialog(progressDialog);
                        ToastUtil.showShort(getContext(), "已订阅");
                        subscribed = true;
                        updateSubscribeView();
                        EventBusManager.postEvent("event_tag_attention", new AttentionEvent(true, ModelHelper.createFriend(author)));
                    }

                    @Override
                    public void onFailure(int error, String msg, HttpResponse resp) {
                        Progress.dismissProgressDialog(progressDialog);
                        ToastUtil.showShort(getContext(), msg);
                    }
                }
        );
    }

    /**
     * Success sets the flag to false and posts the event with false, but shows no toast.
     */
    private void unsubscribe(){
        progressDialog = Progress.showProgressDialog(getContext());

        FriendQuery.removeAttention(getContext(), String.valueOf(author.getUserId()),
                new Callback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid, HttpResponse resp) {
                        Progress.dismissProgressDialog(progressDialog);
                        subscribed = false;
                        updateSubscribeView();
                        EventBusManager.postEvent("event_tag_attention", new AttentionEvent(false, ModelHelper.createFriend(author)));
                    }

                    @Override
                    public void onFailure(int error, String msg, HttpResponse resp) {
                        Progress.dismissProgressDialog(progressDialog);
                        ToastUtil.showShort(getContext(), msg);
                    }
                }
        );
    }

    /**
     * Matches the button's background, plus icon and label to the flag.
     */
    private void updateSubscribeView(){
        if (subscribed) {
            laySubscribe.setBackgroundResource(R.drawable.shape_subscribed);
            ivAdd.setVisibility(View.GONE);
            tvSubscribeStatus.setText("已订阅");
        }else {
            laySubscribe.setBackgroundResource(R.drawable.shape_subscribe_normal);
            ivAdd.setVisibility(View.VISIBLE);
            tvSubscribeStatus.setText("订阅");
        }
    }

    /**
     * A rounded default avatar is shown while loading and on failure. A completed load replaces it
     * only when BitmapUtil.isEnable accepts the bitmap; otherwise the default stays.
     */
    private ImageLoadingListener avatarLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadStarted(Drawable placeholder) {
            super.onLoadStarted(placeholder);
            Bitmap bitmap = BitmapUtil.convertRoundedBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg_avatar_default));
            ivAvatar.setImageBitmap(bitmap);
        }

        @Override
        public void onLoadCompleted(Uri imageUri, Bitmap loadedBitmap) {
            super.onLoadCompleted(imageUri, loadedBitmap);
            if (BitmapUtil.isEnable(loadedBitmap)) {
                loadedBitmap = BitmapUtil.convertRoundedBitmap(loadedBitmap);
                ivAvatar.setImageBitmap(loadedBitmap);
            }
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            Bitmap bitmap = BitmapUtil.convertRoundedBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg_avatar_default));
            ivAvatar.setImageBitmap(bitmap);
        }
    };

    /**
     * Success replaces the flag with the server's answer; failure leaves the flag and the button
     * unchanged.
     */
    private void queryIsFriend(){
        FriendQuery.queryIsMyFriend(getContext(), String.valueOf(author.getUserId()),
                new Callback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isMyFriend, HttpResponse resp) {
                        super.onSuccess(isMyFriend, resp);
                        subscribed = isMyFriend;
                        updateSubscribeView();
                    }

                    @Override
                    public void onFailure(int error, String msg, HttpResponse resp) {
                        super.onFailure(error, msg, resp);
                    }
                });
    }
}
