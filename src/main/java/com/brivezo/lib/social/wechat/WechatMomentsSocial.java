/*
 * Shares a ShareData item to WeChat Moments through ShareSDK, choosing one share type from which
 * fields are filled. share() notifies the listener, initializes the SDK and attaches a
 * ShareActionListener. It then builds params in a priority chain: music if audioUrl is set, else
 * webpage if webpage is set, else image if image is set, else plain text. Only the first matching
 * branch runs, so a ShareData with both audioUrl and image becomes a music share that also carries
 * the image.
 */
package com.brivezo.lib.social.wechat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.brivezo.lib.social.IOAuthListener;
import com.brivezo.lib.social.IOnShareListener;
import com.brivezo.lib.social.Platforms;
import com.brivezo.lib.social.ShareActionListener;
import com.brivezo.lib.social.ShareData;
import com.brivezo.lib.social.ShareSDKSocial;
import com.brivezo.lib.social.SocialUtils;

/**
 * 微信朋友圈
 *
 */
public class WechatMomentsSocial extends ShareSDKSocial {

    public WechatMomentsSocial(@NonNull Context context, @Nullable IOAuthListener listener) {
        super(context, Platforms.WECHAT_MOMENTS, listener);
    }

    @Override
    public void share(@NonNull ShareData data, @Nullable IOnShareListener listener) {
        if (listener != null) {
            listener.onShareStarted(Platforms.WECHAT_MOMENTS);
        }
        SocialUtils.init(mContext);
        Platform wechatMoments = ShareSDK.getPlatform(mContext, WechatMoments.NAME);
        wechatMoments.setPlatformActionListener(new ShareActionListener(WechatMoments.NAME, listener)); // 设置分享事件回调

        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        // In the music branch the audio link comes from data.url and the page link from
        // data.siteUrl; audioUrl only selects the branch and its own value is not sent.
        if (!TextUtils.isEmpty(data.audioUrl)) {
            sp.shareType = Platform.SHARE_MUSIC;
            sp.title = data.title;
            sp.text = data.text;
            sp.musicUrl = data.url;
            sp.url = data.siteUrl;
            if (!TextUtils.isEmpty(data.image)) {
                if (data.isURLImage()) {
                    sp.imageUrl = data.image;
                } else {
                    sp.imagePath = data.image;
                }
            }
        } else if (!TextUtils.isEmpty(data.webpage)) {
            sp.shareType = Platform.SHARE_WEBPAGE;
            sp.title = data.title;
            sp.text = data.text;
            sp.url = data.url;

            if (!TextUtils.isEmpty(data.image)) {
                if (data.isURLImage()) {
                    sp.imageUrl = data.image;
                } else {
                    sp.imagePath = data.image;
                }
            }
        } else if (!TextUtils.isEmpty(data.image)) {
            sp.shareType = Platform.SHARE_IMAGE;
            sp.title = data.title;
            sp.text = data.text;
            if (data.isURLImage()) {
                sp.imageUrl = data.image;
            } else {
                sp.imagePath = data.image;
            }
        } else {
            // Fallback when audioUrl, webpage and image are all empty: only text is sent, and the
            // title is dropped.
            sp.shareType = Platform.SHARE_TEXT;
            sp.text = data.text;
        }
        wechatMoments.share(sp);
    }
}
