/*
 * Manages ShareSDK authorization per platform: checks whether a stored authorization is valid and
 * starts authorization when it is not. It also reads token and user fields from a platform's
 * PlatformDb, follows a Sina Weibo user, and removes stored accounts. Every method initializes the
 * SDK before looking up a platform, so none depends on an earlier init call. isOAuthAvailable is
 * the validity check used by the auth2 methods here and by ShareUtil.
 */
package com.brivezo.lib.social;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public final class SocialUtil {

	// ///////////////////////////////// QQ

	public static boolean auth2QQ(Context context, PlatformActionListener listener) {
		// Returns true only when authorization was started because the stored one is invalid. When
		// it is already valid, nothing happens, the listener is never called and false is
		// returned. A non-null listener is attached before authorize; a null one leaves the
		// platform's current listener in place.
		SocialModule.init(context);

		boolean doAuthrization = false;
		if(!isOAuthAvailable(context, QQ.NAME)){
			Platform qq = ShareSDK.getPlatform(context, QQ.NAME);
			if (listener != null)
				qq.setPlatformActionListener(listener);
			qq.authorize();
			doAuthrization = true;
		}
		
		return doAuthrization;
	}

	public static boolean auth2Qzone(Context context, PlatformActionListener listener) {
		// Same check-then-authorize flow as auth2QQ, against QZone.
		SocialModule.init(context);

		boolean doAuthrization = false;
		if(!isOAuthAvailable(context, QZone.NAME)){
			Platform qqzone = ShareSDK.getPlatform(context, QZone.NAME);
			if (listener != null)
				qqzone.setPlatformActionListener(listener);
			qqzone.authorize();
			doAuthrization = true;
		}
		
		return doAuthrization;
	}

	public static boolean auth2Renren(Context context, PlatformActionListener listener) {
		// Same check-then-authorize flow as auth2QQ, against Renren.
		SocialModule.init(context);
		
		boolean doAuthrization = false;
		if(!isOAuthAvailable(context, Renren.NAME)){
			Platform renren = ShareSDK.getPlatform(context, Renren.NAME);
			if (listener != null)
				renren.setPlatformActionListener(listener);
			renren.authorize();
			doAuthrization = true;
		}
		
		return doAuthrization;
	}

	public static boolean auth2SinaWeibo(Context context, PlatformActionListener listener) {
		// Same check-then-authorize flow as auth2QQ, against Sina Weibo.
		SocialModule.init(context);
		
		boolean doAuthrization = false;
		if(!isOAuthAvailable(context, SinaWeibo.NAME)){
			Platform sina = ShareSDK.getPlatform(context, SinaWeibo.NAME);
			if (listener != null)
				sina.setPlatformActionListener(listener);
			sina.authorize();
			doAuthrization = true;
		}
		return doAuthrization;
	}

	public static boolean auth2TencentWeibo(Context context, PlatformActionListener listener) {
		// Same check-then-authorize flow as auth2QQ, against Tencent Weibo.
		SocialModule.init(context);
		
		boolean doAuthrization = false;
		if(!isOAuthAvailable(context, TencentWeibo.NAME)){
			Platform tencent = ShareSDK.getPlatform(context, TencentWeibo.NAME);
			if (listener != null)
				tencent.setPlatformActionListener(listener);
			tencent.authorize();
			doAuthrization = true;
		}
		return doAuthrization;
	}

	public static boolean auth2Wechat(Context context, PlatformActionListener listener) {
		// Same check-then-authorize flow as auth2QQ, against WeChat.
		SocialModule.init(context);
		
		boolean doAuthrization = false;
		if(!isOAuthAvailable(context, Wechat.NAME)){
			Platform wechat = ShareSDK.getPlatform(context, Wechat.NAME);
			if (listener != null)
				wechat.setPlatformActionListener(listener);
			wechat.authorize();
			doAuthrization = true;
		}
		
		return doAuthrization;
	}
	
	/**
	 * 关注新浪微博中的好友
	 * 
	 * @param context 上下文
	 * @param sinaUserId 新浪微博用户ID
	 */
	public static void followSinaWeiboFrind(Context context, String sinaUserId) {
		SocialModule.init(context);

		Platform sina = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		// A null platform lookup is skipped silently.
		if (sina != null) {
			sina.followFriend(sinaUserId); 
		}
	}
	
	public static String[] getOAuthUserInfo(Context context, String platform) {
		// Always returns a three-element array: token, user id, and expiry time as a decimal
		// string (an expiry of 0 becomes "0"). All three stay null when the platform or its db is
		// missing.
		String[] oAuthUserInfo = new String[3];
		
		SocialModule.init(context);
		
		Platform qq = ShareSDK.getPlatform(context, platform);
		if(qq!=null && qq.getDb()!=null){
			PlatformDb db = qq.getDb();
			oAuthUserInfo[0] = db.getToken();
			oAuthUserInfo[1] = db.getUserId();
			oAuthUserInfo[2] = db.getExpiresTime()+"";
		}
		
		return oAuthUserInfo;
	}
	
	public static String getPlatformUserInfo(Context context, String platform) {
		SocialModule.init(context);
		
		Platform platformInstance = ShareSDK.getPlatform(context, platform);
		// Neither the platform nor its db is null-checked here, unlike getOAuthUserInfo, so the
		// name must resolve to a known platform.
		String exportedJson = platformInstance.getDb().exportData();
		
		return exportedJson;
	}
	
	public static String getPlatformUserInfo(Context context, String platform, String fieldName) {
		SocialModule.init(context);
		
		Platform platformInstance = ShareSDK.getPlatform(context, platform);
		// Reads one stored field by name from the platform's db, under the same precondition as
		// the overload above.
		String fieldValue = platformInstance.getDb().get(fieldName);
		
		return fieldValue;
	}

	public static boolean isOAuthAvailable(Context context, String platformName) {
		// A null context or empty name returns false before the SDK is initialized. An unresolved
		// name also gives false; otherwise the platform's own isValid decides.
		if(context==null || TextUtils.isEmpty(platformName))return false;
		
		SocialModule.init(context);
		
		Platform platform = ShareSDK.getPlatform(context, platformName);
		return platform!=null ? platform.isValid() : false;
	}
	
	public static boolean isSinaWeiboOAuthAvailable(Context context) {
		return isOAuthAvailable(context, SinaWeibo.NAME);
	}

	public static void removeOAuth(Context context) {
		// Calls ShareSDK.initSDK directly, the same call SocialModule.init makes.
		ShareSDK.initSDK(context);
		
		// Clears stored accounts on all seven platforms this module shares to, skipping any name
		// the SDK does not resolve.
		Platform weibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		if (weibo != null)
			weibo.removeAccount();

		Platform tencentWeibo = ShareSDK.getPlatform(context, TencentWeibo.NAME);
		if (tencentWeibo != null)
			tencentWeibo.removeAccount();

		Platform renren = ShareSDK.getPlatform(context, Renren.NAME);
		if (renren != null)
			renren.removeAccount();

		Platform qzone = ShareSDK.getPlatform(context, QZone.NAME);
		if (qzone != null)
			qzone.removeAccount();

		Platform qq = ShareSDK.getPlatform(context, QQ.NAME);
		if (qq != null)
			qq.removeAccount();
		
		Platform wechat = ShareSDK.getPlatform(context, Wechat.NAME);
		if (wechat != null)
			wechat.removeAccount();
		
		Platform wechatMoments = ShareSDK.getPlatform(context, WechatMoments.NAME);
		if (wechatMoments != null)
			wechatMoments.removeAccount();
	}
	
	public static void removeOAuth(Context context, String platform) {
		ShareSDK.initSDK(context);

		// Clears only the named platform. An unresolved name is ignored.
		Platform platformInstance = ShareSDK.getPlatform(context, platform);
		if (platformInstance != null)
			platformInstance.removeAccount();
	}
	
}
