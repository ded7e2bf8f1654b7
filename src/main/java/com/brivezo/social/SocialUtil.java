/*
 * Wraps ShareSDK platform lookups for reading stored OAuth data, starting authorization, checking
 * token validity, removing accounts and following a user. Each auth2* method checks
 * isOAuthAvailable first and only then attaches the listener and starts authorization, returning
 * whether it did. isOAuthAvailable does not initialize the SDK, so it relies on a prior
 * SocialModule.init call.
 */
package com.brivezo.social;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

public final class SocialUtil {
    public static String[] getOAuthUserInfo(Context context,String weiboName){
        // Entries stay null when the platform or its stored data is missing.
        String[] object = new String[3];
        SocialModule.init(context);
        Platform weibo = ShareSDK.getPlatform(context, weiboName);
        // 依次为token、用户id、过期时间
        if(weibo!=null && weibo.getDb()!=null){
            PlatformDb platDB = weibo.getDb();
            object[0] = platDB.getToken();
            object[1] = platDB.getUserId();
            // The expiry is stored as its decimal string, for example 1700000000000 becomes
            // "1700000000000".
            object[2] = platDB.getExpiresTime()+"";
        }

        return object;
    }

    public static String getTencentUserInfo(Context context, String weiboName){
        SocialModule.init(context);
        Platform weibo = ShareSDK.getPlatform(context, weiboName);

        // Returns the platform's whole stored record as exported by the SDK.
        return weibo.getDb().exportData();
    }

    /**
     * Returns true when authorization was started and the result will reach the listener; false
     * means a valid token already exists and no callback follows.
     */
    public static boolean auth2SinaWeibo(Context context, PlatformActionListener listener) {
        SocialModule.init(context);
        boolean isOAuthAvailable = isOAuthAvailable(context, "SinaWeibo");
        if(!isOAuthAvailable){
            //获得相应的微博分享接口
            Platform weibo = ShareSDK.getPlatform(context, "SinaWeibo");
            //设置授权登录之后的回调
            weibo.setPlatformActionListener(listener);
            //进行微博的授权登录
            weibo.authorize();
            return true;
        }
        return false;
    }

    /**
     * Checks only; it neither initializes the SDK nor starts authorization.
     */
    public static boolean isSinaWeiboOAuthAvailable(Context context){
        return isOAuthAvailable(context,"SinaWeibo");
    }

    public static boolean auth2TencentWeibo(Context context, PlatformActionListener listener) {
        SocialModule.init(context);
        boolean isOAuthAvailable = isOAuthAvailable(context, "TencentWeibo");
        if(!isOAuthAvailable){
            //获得相应的微博分享接口
            Platform weibo = ShareSDK.getPlatform(context, "TencentWeibo");
            //设置授权登录之后的回调
            weibo.setPlatformActionListener(listener);
            //进行微博的授权登录
            weibo.authorize();
            return true;
        }
        return false;
    }

    public static boolean auth2Renren(Context context,PlatformActionListener listener) {
        SocialModule.init(context);
        boolean isOAuthAvailable = isOAuthAvailable(context, "Renren");
        if(!isOAuthAvailable){
            //获得相应的微博分享接口
            Platform weibo = ShareSDK.getPlatform(context, "Renren");
            //设置授权登录之后的回调
            weibo.setPlatformActionListener(listener);
            //进行微博的授权登录
            weibo.authorize();
            return true;
        }
        return false;
    }

    public static boolean auth2Qzone(Context context,PlatformActionListener listener) {
        SocialModule.init(context);
        boolean isOAuthAvailable = isOAuthAvailable(context, "QZone");
        if(!isOAuthAvailable){
            //获得相应的微博分享接口
            Platform weibo = ShareSDK.getPlatform(context, "QZone");
            //设置授权登录之后的回调
            weibo.setPlatformActionListener(listener);
            //进行微博的授权登录
            weibo.authorize();
            return true;
        }
        return false;
    }

    /**
     * Same check-then-authorize pattern, for the QQ platform key.
     */
    public static boolean auth2QQ(Context context,PlatformActionListener listener) {
        SocialModule.init(context);
        boolean isOAuthAvailable = isOAuthAvailable(context, "QQ");
        if(!isOAuthAvailable){
            Platform qq = ShareSDK.getPlatform(context, "QQ");
            qq.setPlatformActionListener(listener);
            qq.authorize();
            return true;
        }
        return false;
    }

    public static boolean auth2Wechat(Context context,PlatformActionListener listener) {
        SocialModule.init(context);
        boolean isOAuthAvailable = isOAuthAvailable(context, "Wechat");
        if(!isOAuthAvailable){
            Platform wechat = ShareSDK.getPlatform(context, "Wechat");
            wechat.setPlatformActionListener(listener);
            wechat.authorize();
            return true;
        }
        return false;
    }

    public static boolean isTencentWeiboOAuthAvailable(Context context){
        return isOAuthAvailable(context,"TencentWeibo");
    }

    /**
     * Clears stored accounts for exactly three platforms: SinaWeibo, TencentWeibo and Renren.
     */
    public static void removeOAuth(Context context) {
        //授权登出操作
        ShareSDK.initSDK(context);
        Platform sinaWeibo = ShareSDK.getPlatform(context, "SinaWeibo");
        sinaWeibo.removeAccount();

        Platform qWeibo = ShareSDK.getPlatform(context, "TencentWeibo");
        qWeibo.removeAccount();

        Platform renren = ShareSDK.getPlatform(context, "Renren");
        renren.removeAccount();
    }

    /**
     * weiboName must be a registered platform key, since its result is dereferenced directly.
     */
    public static void removeOAuth(Context context,String weiboName) {
        //授权登出操作
        ShareSDK.initSDK(context);
        Platform platform = ShareSDK.getPlatform(context, weiboName);
        platform.removeAccount();
    }

    public static boolean isOAuthAvailable(Context context, String weiboName) {
        Platform weibo = ShareSDK.getPlatform(context, weiboName);

        // Read from the platform's local store only; no network call is made here.
        String token = weibo.getDb().getToken();
        long expiresTime = weibo.getDb().getExpiresTime();

        long nowl = System.currentTimeMillis();

        // Both checks must pass: an empty token, or an expiry of 0 when the current time is
        // positive, makes this false.
        return !TextUtils.isEmpty(token) && expiresTime >= nowl;
    }

    /**
     * 关注新浪微博好友
     * @param context
     * @param weiboName
     */
    public static void followSinaWeiboFrind(Context context,String weiboName) {
        // The weiboName argument is the account to follow; the platform is always SinaWeibo.
        SocialModule.init(context);
        //获得相应的微博分享接口
        Platform weibo = ShareSDK.getPlatform(context, "SinaWeibo");
        //关注某个新浪微博好友
        weibo.followFriend(weiboName);
    }

}
