/*
 * Shares a ShareData item to QQ Zone through the ShareSDK QZone platform, in the same order as the
 * other ShareSDKSocial subclasses: start notification, SDK init, callback wiring, then submit.
 * Besides title, link and text it also passes the site name and site URL, and sends an empty
 * comment.
 */
package com.brivezo.lib.social.qzone;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.brivezo.lib.social.IOAuthListener;
import com.brivezo.lib.social.IOnShareListener;
import com.brivezo.lib.social.Platforms;
import com.brivezo.lib.social.ShareActionListener;
import com.brivezo.lib.social.ShareData;
import com.brivezo.lib.social.ShareSDKSocial;
import com.brivezo.lib.social.SocialUtils;

/**
 * QQ空间
 * 
 */
public class QZoneSocial extends ShareSDKSocial {

    public QZoneSocial(@NonNull Context context, @Nullable IOAuthListener listener) {
        super(context, Platforms.QZONE, listener);
    }

    @Override
    public void share(@NonNull ShareData data, @Nullable IOnShareListener listener) {
        if(listener != null){
            listener.onShareStarted(Platforms.QZONE);
        }

        SocialUtils.init(mContext);
		Platform plat = ShareSDK.getPlatform(mContext, QZone.NAME);
		plat.setPlatformActionListener(new ShareActionListener(QZone.NAME, listener));   // 设置分享事件回调

		QZone.ShareParams sp = new QZone.ShareParams();
		sp.title = data.title;
		sp.titleUrl = data.url;
        sp.site = data.site;
		sp.siteUrl = data.siteUrl;
		// The comment is always the empty string; no ShareData field feeds it.
		sp.comment = "";
		sp.text = data.text;
		// The image goes out as imageUrl or imagePath depending on isURLImage(); an empty image
		// sends neither.
		if (!TextUtils.isEmpty(data.image)) {
		    if (data.isURLImage()) {
                sp.imageUrl = data.image;
            } else {
                sp.imagePath = data.image;
            }
		}
		
		plat.share(sp);
    }
}
