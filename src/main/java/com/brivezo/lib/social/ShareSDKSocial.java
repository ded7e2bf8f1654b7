/*
 * Base for per-platform social objects built on ShareSDK. Subclasses supply share, while auth here
 * clears any stored authorization and starts a new one. The SDK's results arrive in the inner
 * OAuthPlatformListener, which reads the stored uid and token and forwards success, failure or
 * cancel to the IOAuthListener. Each notify method posts to a main-thread Handler, so the listener
 * runs on the main thread whatever thread the SDK calls back on.
 */
package com.brivezo.lib.social;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public abstract class ShareSDKSocial {

    private static final String TAG = "kkz.social.ShareSDKSocial";
    protected Context mContext;
    private final Handler mHandler;
    protected String mPlatformName;
    protected IOAuthListener mOAuthListener;

    protected ShareSDKSocial(@NonNull Context context, @NonNull String platformName,
                             @Nullable IOAuthListener oAuthListener) {
        mContext = context;
        mPlatformName = platformName;
        mOAuthListener = oAuthListener;
        // Bound to the main Looper so posted callbacks run on the UI thread even when this object
        // is created on a worker thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void auth() {
        SocialUtils.init(mContext);

        // A still-valid account is removed first, so authorize starts a fresh authorization
        // instead of reusing stored credentials.
        if (SocialUtils.isAuthValid(mContext, mPlatformName)) {
            SocialUtils.removeOAuth(mContext, mPlatformName);
        }

        Platform plat = ShareSDK.getPlatform(mContext, mPlatformName);
        plat.setPlatformActionListener(new OAuthPlatformListener());
        plat.authorize();
    }

    private void notifyOAuthSuccess(final String uid, final String token) {
        // With no listener nothing is posted and the result is dropped.
        if (mOAuthListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mOAuthListener.onOAuthSuccess(mPlatformName, uid, token);
                }
            });
        }
    }

    private void notifyOAuthFailure(final Throwable throwable) {
        if (mOAuthListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mOAuthListener.onOAuthFailure(mPlatformName, throwable);
                }
            });
        }
    }

    private void notifyOAuthCancel() {
        if (mOAuthListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mOAuthListener.onOAuthCancel(mPlatformName);
                }
            });
        }
    }

    public abstract void share(@NonNull ShareData data, @Nullable IOnShareListener listener);

    class OAuthPlatformListener implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            SocialLogger.i(TAG, "OAuth success: " + mPlatformName + ", " + action + ", " + result);

            // The uid and token are read back from the platform's stored record rather than from
            // the result map; if either is empty, the attempt is reported as a failure with a null
            // throwable.
            String userId = SocialUtils.getOAuthUid(mContext, mPlatformName);
            String userToken = SocialUtils.getOAuthToken(mContext, mPlatformName);
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userToken)) {
                notifyOAuthFailure(null);
            } else {
                notifyOAuthSuccess(userId, userToken);
            }
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            SocialLogger.e(TAG, "OAuth error: " + mPlatformName + ", " + action + ", " + throwable);
            notifyOAuthFailure(throwable);
            // The stored account is removed after the failure is posted, so the next auth starts
            // without it.
            SocialUtils.removeOAuth(mContext, mPlatformName);
        }

        @Override
        public void onCancel(Platform platform, int action) {
            SocialLogger.w(TAG, "OAuth cancel: " + mPlatformName + ", " + action);
            notifyOAuthCancel();
        }
    }

}
