/*
 * Runs a ShareSDK sign-in for one platform and reports the outcome to an IOAuthListener under a
 * site name. auth starts the SDK and drops any still-valid stored login, so the user has to
 * authorize again. It then registers an OAuthPlatformListener and calls authorize. The SDK's
 * callbacks read the stored user id and token through ShareSDKUtils. They pass on either that data
 * or a failure by posting to a Handler, so the listener runs on the thread that built this object.
 */
package com.brivezo.lib.auth;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.brivezo.android.R;

import java.util.HashMap;

public class ShareSDKAuth {

    private static final String TAG = "auth.ShareSDKAuth";

    Activity activity;
    private String platformName;
    String siteName;
    IOAuthListener listener;

    /**
     * Handler() binds to the constructing thread's Looper, so that thread must have one. Posts
     * from SDK callbacks are delivered there.
     */
    private Handler handler = new Handler();

    public ShareSDKAuth(Activity activity, String platformName, String siteName, IOAuthListener listener) {
        this.activity = activity;
        this.platformName = platformName;
        this.siteName = siteName;
        this.listener = listener;
    }

    /**
     * A failure always carries the fixed localized string from resources, not the SDK's own error.
     */
    private void notifyFailure() {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String err = activity.getResources().getString(R.string.lib_auth_oauth_failure);
                    listener.onOAuthFailure(siteName, err);
                }
            });
        }
    }

    private void notifySuccess(final String userId, final String auth) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onOAuthSuccess(siteName, userId, auth);
                }
            });
        }
    }

    public void auth() {
        ShareSDKUtils.init(activity);

        // Removing a login that is still valid forces a fresh authorization instead of reusing the
        // earlier one.
        if (ShareSDKUtils.isAuthValid(activity, platformName)) {
            ShareSDKUtils.removeOAuth(activity, platformName);
        }

        Platform platform = ShareSDK.getPlatform(activity, platformName);
        platform.setPlatformActionListener(new OAuthPlatformListener());
        platform.authorize();
    }

    class OAuthPlatformListener implements PlatformActionListener {
        private OAuthPlatformListener() {
        }

        @Override
        public void onCancel(Platform platform, int arg1) {
            // A cancel is only logged, and the listener is not told.
            Log.w(TAG, "OAuth cancel: " + platformName + ", " + arg1);
        }

        @Override
        public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
            Log.i(TAG, "OAuth success: " + platformName + ", " + arg1 + ", " + arg2);

            // The expiry time in the third slot is read but not passed on.
            String[] oauthInfo = ShareSDKUtils.getOAuthUserInfo(activity, platformName);
            if (oauthInfo != null && oauthInfo.length == 3) {
                notifySuccess(oauthInfo[0], oauthInfo[1]);  // userID, token
            } else {
                notifyFailure();
            }
        }

        @Override
        public void onError(Platform platform, int arg1, Throwable arg2) {
            Log.e(TAG, "OAuth error: " + platformName + ", " + arg1 + ", " + arg2);

            // After an error the stored account is removed, so the next attempt begins with no
            // saved login.
            notifyFailure();
            ShareSDKUtils.removeOAuth(activity, platformName);
        }
    }
}
