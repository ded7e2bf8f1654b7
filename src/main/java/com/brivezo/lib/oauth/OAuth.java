/*
 * Starts a third-party login on one of three platforms and reports the outcome to an
 * IOAuthListener on the main thread. authorize maps a Site code to a SocialUtil auth call and
 * passes it an OAuthPlatformListener that remembers the platform name, the site and the caller.
 * When the platform finishes, that listener reads the stored user info through SocialUtil and
 * posts either onOAuthSuccess or onOAuthError to a main-looper Handler. On error it also drops the
 * stored authorization.
 */
package com.brivezo.lib.oauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.brivezo.lib.social.R;
import com.brivezo.social.SocialUtil;
import com.brivezo.log.Log;

import java.util.HashMap;

/**
 * 第三方授权帮助类
 */
@Deprecated
public final class OAuth {

	private static final String TAG = "social.OAuth";

	private static void authWechat(Context context, IOAuthListener listener) {
		SocialUtil.auth2Wechat(
				context,
				new OAuthPlatformListener(context, Wechat.NAME, Site.WECHAT,
						listener));
	}

	/**
	 * 用户开始授权
	 * 
	 * @param context
	 * @param site
	 * @param listener
	 */
	public static void authorize(Context context, int site,
			IOAuthListener listener) {
		// Any other code, including Site.ALIPAY, starts nothing and never calls the listener.
		if (site == Site.SINA) {
			authSinaWeibo(context, listener);
		} else if (site == Site.QQ) {
			authQQ(context, listener);
		} else if (site == Site.WECHAT) {
			authWechat(context, listener);
		}
	}

	private static void authSinaWeibo(Context context, IOAuthListener listener) {
		SocialUtil.auth2SinaWeibo(context, new OAuthPlatformListener(context,
				SinaWeibo.NAME, Site.SINA, listener));
	}

	private static void authQQ(Context context, IOAuthListener listener) {
		SocialUtil.auth2QQ(context, new OAuthPlatformListener(context, QQ.NAME,
				Site.QQ, listener));
	}

	public interface Site {
		public static final int SINA = 2;
		public static final int QQ = 4;
		public static final int WECHAT = 12;
		public static final int ALIPAY = 9;
	}

	static class OAuthPlatformListener implements PlatformActionListener {
		private String platformName;
		IOAuthListener listener;
		Context context;
		int site;

		public OAuthPlatformListener(Context context, String platformName,
				int site, IOAuthListener listener) {
			this.context = context;
			this.platformName = platformName;
			this.site = site;
			this.listener = listener;
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			// Cancellation is only logged, so the listener never hears about it.
			Log.w(TAG, "OAuth cancel: " + platformName + ", " + arg1);
		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			Log.i(TAG, "OAuth success: " + platformName + ", " + arg1 + ", "
					+ arg2);
			if (listener != null) {
				Handler handler = new Handler(Looper.getMainLooper());
				// The user info is read on the thread that delivered onComplete, before anything
				// is posted; only the listener call moves to the main thread.
				final String[] userInfo = SocialUtil.getOAuthUserInfo(context,
						platformName);

				// Anything other than exactly three entries counts as failure. For a valid array,
				// index 1 is passed as the access token and index 0 as the account id.
				if (userInfo == null || userInfo.length != 3) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							String error = context.getResources().getString(
									R.string.oauth_failure);
							listener.onOAuthError(site, error);
						}
					});
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onOAuthSuccess(userInfo[1], userInfo[0],
									site);
						}
					});
				}
			}
		}

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			Log.e(TAG, "OAuth error: " + platformName + ", " + arg1 + ", "
					+ arg2);
			if (listener != null) {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						String error = context.getResources().getString(
								R.string.oauth_failure);
						listener.onOAuthError(site, error);
					}
				});
			}
			// This runs even when there is no listener. It also runs before the error callback,
			// because post always queues the Runnable for a later pass of the loop.
			SocialUtil.removeOAuth(context, platformName);
		}
	}
}
