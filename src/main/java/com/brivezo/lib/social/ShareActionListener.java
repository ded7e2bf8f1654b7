/*
 * Adapts ShareSDK's PlatformActionListener to IOnShareListener for one share. It reports under the
 * platform name given at construction, not the name from the SDK callback. Each outcome fires its
 * specific callback and then onShareFinished; with a null listener it only logs.
 */
package com.brivezo.lib.social;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qzone.QZone;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActionListener implements PlatformActionListener {

	private static final String TAG = "kkz.social.ShareActionListener";
	
	private IOnShareListener shareListener;
	
	private String mPlatformName;
	
	public ShareActionListener(String platformName, IOnShareListener listener){
		mPlatformName = platformName;
		shareListener = listener;
	}
	
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
		SocialLogger.i(TAG, "Share onComplete, platform: " + mPlatformName);
		if(shareListener != null){
			shareListener.onShareSucceed(mPlatformName);
			shareListener.onShareFinished(mPlatformName);
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		SocialLogger.w(TAG, "Share onCancel, platform: " + mPlatformName);
		if(shareListener != null){
			shareListener.onShareCancel(mPlatformName);
			shareListener.onShareFinished(mPlatformName);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		SocialLogger.e(TAG, "Share onError, platform: " + mPlatformName + ", " + throwable);
		
		// QZone may report an error although its response says ret == 0
		if (QZone.NAME.equals(platform.getName()) && throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
			String message = throwable.getMessage();
			// The message must contain "&response=" followed by a JSON object. For example, from
			// "...&response={"ret":0}..." the code takes the text after the marker up to and
			// including the first closing brace, {"ret":0}, and reads it as success.
			int start = message.indexOf("&response=");
			if (start != -1 ) {
				int end = message.indexOf("}", start + 1);
				// With no closing brace the response is empty, the JSONObject constructor throws,
				// and the error falls through to failure.
				String response = end == -1 ? "" : message.substring(start + "&response=".length(), end + 1);
				try {
					JSONObject json = new JSONObject(response);
					String ret = json.getString("ret");
					if("0".equals(ret)){
						if(shareListener != null){
							shareListener.onShareSucceed(mPlatformName);
							shareListener.onShareFinished(mPlatformName);
						}
						return ;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Reached for every other platform, for QZone without a parsable ret of 0, and after a
		// JSONException.
		if(shareListener != null){
			shareListener.onShareFailure(mPlatformName, throwable);
			shareListener.onShareFinished(mPlatformName);
		}
	}
	


}
