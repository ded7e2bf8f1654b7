/*
 * Shares a ShareData item to Sina Weibo via the ShareSDK SinaWeibo platform. Unlike the QQ
 * variants it sends no title, only text, an optional link and an optional image. The listener
 * hears of the start before the SDK is initialized, and the callback is attached before
 * submission.
 */
package com.brivezo.lib.social.sina;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.brivezo.lib.social.IOAuthListener;
import com.brivezo.lib.social.IOnShareListener;
import com.brivezo.lib.social.Platforms;
import com.brivezo.lib.social.ShareActionListener;
import com.brivezo.lib.social.ShareData;
import com.brivezo.lib.social.ShareSDKSocial;
import com.brivezo.lib.social.SocialUtils;

/**
 * 新浪微博
 *
 */
public class SinaWeiboSocial extends ShareSDKSocial {

    public SinaWeiboSocial(@NonNull Context context, @Nullable IOAuthListener listener) {
        super(context, Platforms.SINA_WEIBO, listener);
    }

    @Override
    public void share(@NonNull ShareData data, @Nullable IOnShareListener listener) {
        if(listener != null){
            listener.onShareStarted(Platforms.SINA_WEIBO);
        }
        SocialUtils.init(mContext);

        Platform sina = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
        sina.setPlatformActionListener(new ShareActionListener(SinaWeibo.NAME,listener)); // 设置分享事件回调

        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.text = data.text;

        // The link is set through setUrl() only when non-empty, so a missing url leaves that
        // parameter untouched.
        if (!TextUtils.isEmpty(data.url)) {
            sp.setUrl(data.url);
        }

        // Same image rule as the other platforms: URL or local path by isURLImage(), nothing when
        // empty.
        if (!TextUtils.isEmpty(data.image)) {
            if (data.isURLImage()) {
                sp.imageUrl = data.image;
            } else {
                sp.imagePath = data.image;
            }
        }

        sina.share(sp);
    }

}
