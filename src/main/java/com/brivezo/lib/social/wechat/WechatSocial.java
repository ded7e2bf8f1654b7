/*
 * Shares a ShareData item to WeChat through ShareSDK's Wechat friends platform, with the same
 * parameter logic as the Moments variant. After the start notification, SDK init and callback
 * wiring, the share type is chosen by priority: a non-empty audioUrl gives SHARE_MUSIC, else a
 * non-empty webpage gives SHARE_WEBPAGE, else a non-empty image gives SHARE_IMAGE, else
 * SHARE_TEXT.
 */
package com.brivezo.lib.social.wechat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.brivezo.lib.social.IOAuthListener;
import com.brivezo.lib.social.IOnShareListener;
import com.brivezo.lib.social.Platforms;
import com.brivezo.lib.social.ShareActionListener;
import com.brivezo.lib.social.ShareData;
import com.brivezo.lib.social.ShareSDKSocial;
import com.brivezo.lib.social.SocialUtils;

/**
 * 微信
 *
 */
public class WechatSocial extends ShareSDKSocial {

    public WechatSocial(@NonNull Context context, @Nullable IOAuthListener listener) {
        super(context, Platforms.WECHAT, listener);
    }

    @Override
    public void share(@NonNull ShareData data, @Nullable IOnShareListener listener) {
        if (listener != null) {
            listener.onShareStarted(Platforms.WECHAT);
        }

        SocialUtils.init(mContext);
        Platform wechat = ShareSDK.getPlatform(mContext, Wechat.NAME);
        wechat.setPlatformActionListener(new ShareActionListener(Wechat.NAME, listener)); // 设置分享事件回调

        Wechat.ShareParams sp = new Wechat.ShareParams();

        // Example: with audioUrl set, url = track link and siteUrl = page link, this yields
        // musicUrl = track link and url = page link.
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
            // A text share carries only text; title and any url are not sent.
            sp.shareType = Platform.SHARE_TEXT;
            sp.text = data.text;
        }
        wechat.share(sp);
    }

}
