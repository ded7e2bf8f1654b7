/*
 * Builds ShareSDK share parameters from a ShareData for QQ, QZone, Renren, Sina Weibo, Tencent
 * Weibo, WeChat and WeChat Moments, then starts the share. Each public share method first posts a
 * progress indicator and initializes the SDK. It then wraps the caller's listener in a
 * WeiboShareListener, which dismisses the progress on any outcome, and calls share. share2Weibo
 * first checks the stored authorization. When that is missing, it starts authorization with a
 * WeiboAuthorizeListener, which runs the share once authorization completes. Both showing and
 * dismissing go through handlers created on the calling thread, so progress appears only when that
 * thread has a Looper.
 */
package com.brivezo.lib.social;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.brivezo.log.Log;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class ShareUtil {

	/**
	 * Message codes handled by ProgressHandler. Showing needs a live context; dismissing does not.
	 */
	private static final int MSG_SHOW_PROGRESS = 1;
	private static final int MSG_DISMISS_PROGRESS = 2;
	
	/**
	 * Returns imagePath unchanged only when it is non-empty and names an existing file. An empty,
	 * null or missing path is replaced by whatever Util.copyLaunchIconFromAssets returns for this
	 * context.
	 */
	private static String getValidImagePath(Context context, String imagePath) {
		if (!TextUtils.isEmpty(imagePath)) {
			File imageFile = new File(imagePath);
			if (!imageFile.exists()) {
				imagePath = Util.copyLaunchIconFromAssets(context);
			}
		} else {
			imagePath = Util.copyLaunchIconFromAssets(context);
		}

		return imagePath;
	}

	private static void showProgress(final Context context) {
		Looper looper = Looper.myLooper();
		
		// new Handler() binds to the current thread's Looper and throws on a thread without one,
		// so on such threads no progress is shown at all. Posting, rather than showing directly,
		// defers the dialog until the current message finishes.
		if (looper != null) 
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					Progress.showProgress(context);
				}
			});
	}
	
	/**
	 * Returns true when the stored authorization is not valid and authorization has been started.
	 * The share then happens later, from WeiboAuthorizeListener.onComplete, with the same
	 * ShareData and listener. Returns false, doing nothing else, when authorization is already
	 * valid.
	 */
	private static boolean authorizeIfUnavailable(Context context, String platform, ShareData shareData, PlatformActionListener listener){
		SocialModule.init(context);
		
		boolean isOAuthUnavailbale = false;
		if (!SocialUtil.isOAuthAvailable(context, platform)) {
			isOAuthUnavailbale = true;
			
			Platform weibo = ShareSDK.getPlatform(context, platform);
			weibo.authorize();
			weibo.setPlatformActionListener(new WeiboAuthorizeListener(context, shareData, platform, listener));
		}
		return isOAuthUnavailbale;
	}

	/**
	 * Routes only the four names below. Any other name, an empty one, or QQ and the WeChat
	 * platforms is ignored with no callback to the listener.
	 */
	private static void shareToPlatform(Context context, ShareData shareData, String platform, PlatformActionListener listener) {
		if (!TextUtils.isEmpty(platform)) {
			if (SinaWeibo.NAME.equals(platform)) {
				share2SinaWeibo(context, shareData, listener);
			} else if (TencentWeibo.NAME.equals(platform)) {
				share2TencentWeibo(context, shareData, listener);
			} else if (Renren.NAME.equals(platform)) {
				share2Renren(context, shareData, listener);
			} else if (QZone.NAME.equals(platform)) {
				share2Qzone(context, shareData, listener);
			}
		}
	}
	
	/**
	 * 将要分享的bimap存储为文件，在分享图文时需要将分享图片转为文件然后再分享。
	 */
	public static String bitmap2FileForUpload(Bitmap bitmap) {
		// Compresses the bitmap as JPEG at quality 100 into the path from
		// Util.getTempUploadImagePath and returns that path. If any step throws it returns an
		// empty string, so callers must check for empty before sharing.
		String iconPath = Util.getTempUploadImagePath();
		FileOutputStream stream = null;
		try {
			File image = new File(iconPath);
			if (!image.exists()) {
				image.createNewFile();
			}
			stream = new FileOutputStream(image);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			
			// The bitmap is recycled once written, so the caller must not draw or reuse it after
			// this call. If compress throws first, the bitmap is left unrecycled.
			BitmapUtil.recycleBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			// Runs on success and failure alike, so the stream is closed even when the method
			// returns the empty string.
			Utility.close(stream);
		}
		
		return iconPath;
	}

	public static void share2QQ(Context context, ShareData shareData, PlatformActionListener listener) {
		// Progress is posted before the SDK call. The WeiboShareListener created below on this
		// same thread dismisses it when the share completes, fails or is cancelled.
		showProgress(context);
		
		SocialModule.init(context);
		
		Platform qq = ShareSDK.getPlatform(context, QQ.NAME);
		qq.setPlatformActionListener(new WeiboShareListener(listener));

		QQ.ShareParams sp = new QQ.ShareParams();
		
		// Text and link are joined with one space: text "Hi" and link "L" give "Hi L". An empty
		// link adds nothing, while a null text is appended by StringBuilder as the word "null".
		StringBuilder sb = new StringBuilder();
		sb.append(shareData.text);
		if(!TextUtils.isEmpty(shareData.link)){
			sb.append(" ").append(shareData.link);
		}
		
		sp.title = shareData.title;
		// A null or empty titleUrl is sent as an empty string rather than null.
		sp.titleUrl = TextUtils.isEmpty(shareData.titleUrl) ? "" : shareData.titleUrl;
		sp.text = sb.toString();
		// shareImage must be non-null here. A URL goes into imageUrl and anything else into the
		// local imagePath, so exactly one of the two is set.
		if (shareData.shareImage.isURLPath()) {
			sp.imageUrl = shareData.shareImage.getImagePath(context);
		} else {
			sp.imagePath = shareData.shareImage.getImagePath(context);
		}
		
		qq.share(sp);
	}
	
	public static void share2Qzone(Context context, ShareData shareData, PlatformActionListener listener) {
		showProgress(context);
		
		SocialModule.init(context);
		
		Platform qqzone = ShareSDK.getPlatform(context, QZone.NAME);
		qqzone.setPlatformActionListener(new WeiboShareListener(listener));

		QZone.ShareParams sp = new QZone.ShareParams();
		
		StringBuilder sb = new StringBuilder();
		sb.append(shareData.text);
		if(!TextUtils.isEmpty(shareData.link)){
			sb.append(" ").append(shareData.link);
		}
		
		// Sends the same fields as QQ plus site, siteUrl and an empty comment. Site values are
		// passed through even when null.
		sp.title = shareData.title;
		sp.titleUrl = TextUtils.isEmpty(shareData.titleUrl) ? "" : shareData.titleUrl;
		sp.site = shareData.site;
		sp.siteUrl = shareData.siteUrl;
		sp.comment = "";
		sp.text = sb.toString();
		if (shareData.shareImage.isURLPath()) {
			sp.imageUrl = shareData.shareImage.getImagePath(context);
		} else {
			sp.imagePath = shareData.shareImage.getImagePath(context);
		}
		
		qqzone.share(sp);
	}
	
	public static void share2Renren(Context context, ShareData shareData, PlatformActionListener listener) {
		showProgress(context);
		
		SocialModule.init(context);
		
		Platform renren = ShareSDK.getPlatform(context, Renren.NAME);
		renren.setPlatformActionListener(new WeiboShareListener(listener));

		// Unlike QQ and QZone, customText is appended after the link, each joined with a space.
		// The combined string becomes the comment, not the text.
		StringBuilder sb = new StringBuilder();
		sb.append(shareData.text);
		if(!TextUtils.isEmpty(shareData.link)){
			sb.append(" ").append(shareData.link);
		}
		if(!TextUtils.isEmpty(shareData.customText)){
			sb.append(" ").append(shareData.customText);
		}
		
		Renren.ShareParams sp = new Renren.ShareParams();
		// A title is sent only when it is shorter than 30 characters. A 29-character title is
		// kept, a 30-character one leaves sp.title unset, and a null title is skipped without
		// error.
		if (shareData.title != null && shareData.title.length() < 30) {
			sp.title = shareData.title;
		}
		if(!TextUtils.isEmpty(shareData.titleUrl)) sp.titleUrl =shareData.titleUrl;
		else sp.titleUrl = "";
		
		sp.comment = sb.toString();
		// The text field carries the title whatever its length, so a long title still reaches the
		// platform here.
		sp.text = shareData.title;		
		
		// Only Webpage_Text shares go out without an image. Both image fields are cleared
		// explicitly so neither carries a value.
		if (shareData.type != ShareData.ShareType.Webpage_Text) {			
			if (shareData.shareImage.isURLPath()) {
				sp.imageUrl = shareData.shareImage.getImagePath(context);
			} else {
				sp.imagePath = shareData.shareImage.getImagePath(context);
			}
		} else {
			sp.imagePath = null;
			sp.imageUrl = null;
		}
		renren.share(sp);
	}

	public static void share2SinaWeibo(Context context, ShareData shareData, PlatformActionListener listener) {
		showProgress(context);
		
		SocialModule.init(context);
		
		Platform sina = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		sina.setPlatformActionListener(new WeiboShareListener(listener));
		
		StringBuilder sb = new StringBuilder();
		sb.append(shareData.text);
		if(!TextUtils.isEmpty(shareData.link)){
			sb.append(" ").append(shareData.link);
		}
		if(!TextUtils.isEmpty(shareData.customText)){
			sb.append(" ").append(shareData.customText);
		}
		
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.text = sb.toString();
		// Text, Audio_Text and Webpage_Text send only the combined text. Every other type also
		// attaches the image, so shareImage must be non-null only for those other types.
		if (shareData.type != ShareData.ShareType.text
				&& shareData.type != ShareData.ShareType.Audio_Text
				&& shareData.type != ShareData.ShareType.Webpage_Text) {
			if (shareData.shareImage.isURLPath()) {
				sp.imageUrl = shareData.shareImage.getImagePath(context);
			} else {
				sp.imagePath = shareData.shareImage.getImagePath(context);
			}
		}
		sina.share(sp);
	}

	public static void share2TencentWeibo(Context context, ShareData shareData, PlatformActionListener listener) {
		showProgress(context);
		
		SocialModule.init(context);
		
		Platform tencent = ShareSDK.getPlatform(context, TencentWeibo.NAME);
		tencent.setPlatformActionListener(new WeiboShareListener(listener));
		
		StringBuilder sb = new StringBuilder();
		sb.append(shareData.text);
		if(!TextUtils.isEmpty(shareData.link)){
			sb.append(" ").append(shareData.link);
		}
		if(!TextUtils.isEmpty(shareData.customText)){
			sb.append(" ").append(shareData.customText);
		}
		
		TencentWeibo.ShareParams sp = new TencentWeibo.ShareParams();
		
		sp.text = sb.toString();
		// Same image rule as share2SinaWeibo: the three text-only types skip the image.
		if (shareData.type != ShareData.ShareType.text
				&& shareData.type != ShareData.ShareType.Audio_Text
				&& shareData.type != ShareData.ShareType.Webpage_Text) {
			if (shareData.shareImage.isURLPath()) {
				sp.imageUrl = shareData.shareImage.getImagePath(context);
			} else {
				sp.imagePath = shareData.shareImage.getImagePath(context);
			}
		}
		tencent.share(sp);
	}

	public static void share2Wechat(Context context, ShareData shareData, PlatformActionListener listener) {
		showProgress(context);
		
		SocialModule.init(context);
		
		Platform wechat = ShareSDK.getPlatform(context, Wechat.NAME);
		wechat.setPlatformActionListener(new WeiboShareListener(listener));
		
		String subtitle = shareData.title;
		
		Wechat.ShareParams sp = new Wechat.ShareParams();
		
		// Text_Image_text is treated as plain text here, so only shareData.text is sent, with no
		// title or image.
		if (shareData.type == ShareData.ShareType.text || ShareData.ShareType.Text_Image_text == shareData.type) {
			sp.shareType = 1;
			sp.text = shareData.text;
		} else if (shareData.type == ShareData.ShareType.image) {
			sp.shareType = 2;
			sp.title = subtitle;
			sp.text = shareData.text;
			
			if (shareData.shareImage.isURLPath()) {
				sp.imageUrl = shareData.shareImage.getImagePath(context);
			} else {
				sp.imagePath = shareData.shareImage.getImagePath(context);
			}
			
		} else if (shareData.type == ShareData.ShareType.audio || shareData.type == ShareData.ShareType.Audio_Text) {
			sp.shareType = 5;
			sp.title = subtitle;
			sp.text = shareData.text;
			// For audio, musicUrl comes from shareData.url and the page link from titleUrl. The
			// webpage branch below instead uses shareData.url as the page link.
			sp.musicUrl = shareData.url;
			sp.url = shareData.titleUrl;
			if (shareData.shareImage.isURLPath()) {
				sp.imageUrl = shareData.shareImage.getImagePath(context);
			} else {
				sp.imagePath = shareData.shareImage.getImagePath(context);
			}
		} else if (shareData.type == ShareData.ShareType.webpage || shareData.type == ShareData.ShareType.Webpage_Text) {
			sp.shareType = 4;
			sp.title = subtitle;
			sp.text = shareData.text;
			sp.url = shareData.url;
			if (shareData.shareImage.isURLPath()) {
				sp.imageUrl = shareData.shareImage.getImagePath(context);
			} else {
				sp.imagePath = shareData.shareImage.getImagePath(context);
			}
		}
		// A type that matches none of the branches leaves shareType and the content fields at
		// their defaults, yet share is still called.
		wechat.share(sp);
	}

	public static void share2WechatMoments(Context context, ShareData shareData, PlatformActionListener listener) {
		showProgress(context);
		
		SocialModule.init(context);
		
		Platform wechat = ShareSDK.getPlatform(context, WechatMoments.NAME);
		wechat.setPlatformActionListener(new WeiboShareListener(listener));
		
		String subtitle = shareData.title;
		
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		
		// Mirrors share2Wechat branch for branch, with the same field mapping, but targets the
		// Moments platform.
		if (shareData.type == ShareData.ShareType.text || ShareData.ShareType.Text_Image_text == shareData.type) {
			sp.shareType = 1;
			sp.text = shareData.text;
		} else if (shareData.type == ShareData.ShareType.image) {
			sp.shareType = 2;
			sp.title = subtitle;
			sp.text = shareData.text;
			
			if (shareData.shareImage.isURLPath()) {
				sp.imageUrl = shareData.shareImage.getImagePath(context);
			} else {
				sp.imagePath = shareData.shareImage.getImagePath(context);
			}
			
		} else if (shareData.type == ShareData.ShareType.audio || shareData.type == ShareData.ShareType.Audio_Text ) {
			sp.shareType = 5;
			sp.title = subtitle;
			sp.text = shareData.text;
			sp.musicUrl = shareData.url;
			sp.url = shareData.titleUrl;
			
			if (shareData.shareImage.isURLPath()) {
				sp.imageUrl = shareData.shareImage.getImagePath(context);
			} else {
				sp.imagePath = shareData.shareImage.getImagePath(context);
			}
		} else if (shareData.type == ShareData.ShareType.webpage || shareData.type == ShareData.ShareType.Webpage_Text) {
			sp.shareType = 4;
			sp.title = subtitle;
			sp.text = shareData.text;
			sp.url = shareData.url;
			
			if (shareData.shareImage.isURLPath()) {
				sp.imageUrl = shareData.shareImage.getImagePath(context);
			} else {
				sp.imagePath = shareData.shareImage.getImagePath(context);
			}
		}
		wechat.share(sp);
	}
	
	/**
	 * Shares at once when the stored authorization is valid. Otherwise it authorizes first and
	 * lets WeiboAuthorizeListener perform the share. Only the four platforms routed by
	 * shareToPlatform are ever shared through this path.
	 */
	public static void share2Weibo(Context context, String platform, ShareData shareData, PlatformActionListener listener){
		if(!authorizeIfUnavailable(context, platform, shareData, listener)){
			shareToPlatform(context, shareData, platform, listener);
		}
	}
	
	/**
	 * Carries everything needed to repeat the share after authorization. It holds the context
	 * strongly, unlike the weak reference kept by ProgressHandler.
	 */
	static class WeiboAuthorizeListener implements PlatformActionListener {
		private Context context;
		private ShareData shareData;
		private String platform;
		private PlatformActionListener listener;

		private Handler progressHandler;

		public WeiboAuthorizeListener(Context context, ShareData shareData, String platform, PlatformActionListener listener) {
			this.context = context;
			this.shareData = shareData;
			this.platform = platform;
			this.listener = listener;

			initProgressHandler();
		}

		/**
		 * The handler exists only if the thread constructing this listener, the one that called
		 * share2Weibo, has a Looper.
		 */
		private void initProgressHandler() {
			Looper looper = Looper.myLooper();
			if (looper != null) {
				progressHandler = new ProgressHandler(context);
			}
		}

		@Override
		public void onCancel(Platform platform, int arg1) {
			if (listener != null) {
				listener.onCancel(platform, arg1);
			}
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
			if (progressHandler != null) {
				// Share on the handler's thread so the share method shows progress and its
				// listener gets a handler to dismiss it.
				progressHandler.post(new Runnable() {
					@Override
					public void run() {
						shareToPlatform(context, shareData, WeiboAuthorizeListener.this.platform, listener);
					}
				});
			} else {
				// Without a handler, the share runs on whatever thread the SDK delivers this
				// callback on. Its progress is skipped if that thread has no Looper.
				shareToPlatform(context, shareData, this.platform, listener);
			}
		}

		@Override
		public void onError(Platform platform, int action, Throwable error) {
			if (listener != null) {
				listener.onError(platform, action, error);
			}
		}

	}

	/**
	 * Wraps the caller's listener so the progress indicator is dismissed after every outcome. It
	 * also turns some QZone errors into success.
	 */
	static class WeiboShareListener implements PlatformActionListener {
		private PlatformActionListener listener;

		private Handler progressHandler;

		public WeiboShareListener(PlatformActionListener listener) {
			this.listener = listener;
			initProgressHandler();
		}

		private void initProgressHandler() {
			Looper looper = Looper.myLooper();
			if (looper != null) {
				// No context is kept because this handler only dismisses, and
				// Progress.dismissProgress takes none.
				progressHandler = new ProgressHandler(null);
			}
		}

		private void dismissProgress() {
			// The dismiss message is handled on the constructing thread's Looper, even when the
			// SDK calls back on another thread.
			if (progressHandler != null) {
				progressHandler.sendEmptyMessage(MSG_DISMISS_PROGRESS);
			}
		}

		@Override
		public void onCancel(Platform platform, int action) {
			// The caller's listener, which may be null, is notified before progress is dismissed.
			if (listener != null) {
				listener.onCancel(platform, action);
			}
			
			Log.e("test", "onCancel....");
			
			dismissProgress();
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> map) {
			if (listener != null) {
				listener.onComplete(platform, action, map);
			}
			
			Log.e("test", "onComplete....");
			
			dismissProgress();
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			if (QZone.NAME.equals(platform.getName()) && t != null && !TextUtils.isEmpty(t.getMessage())) {
				// QQ空间的错误信息中若带有ret=0，按成功处理；其他ret表示失败
				
				String tr = t.getMessage();
				// The slice starts right after the marker and ends at the first closing brace. For
				// example, a message ending in &response={"ret":0} yields {"ret":0}, which is
				// parsed as JSON before its ret field is read.
				int start = tr.indexOf("&response=");
				if (start != -1) {
					// Only text up to the first "}" is taken, so a nested object ends the slice
					// early. A missing brace gives a null ret and falls through to onError.
					int end = tr.indexOf("}", start + 1);
					String ret = end == -1 ? null : ParseUtil.parseString(ParseUtil.parseJSONObject(tr.substring(start + "&response=".length(), end + 1)), "ret");
					if ("0".equals(ret)) {
						if (listener != null) {
							listener.onComplete(platform, action, null);
						}

						dismissProgress();
						return;
					}
				}
			} 
			
			// Every path not returned above reports the original throwable. That includes QZone
			// errors without the marker or with any ret other than "0".
			if (listener != null) {
				listener.onError(platform, action, t);
			}

			Log.e("test", "onError...." + t);
			
			dismissProgress();
		}

	}

	/**
	 * Binds to the Looper of the thread that constructs it. The weak context reference lets the
	 * context be garbage-collected while a message is pending.
	 */
	static class ProgressHandler extends Handler {
		private WeakReference<Context> contextRef;

		public ProgressHandler(Context context) {
			contextRef = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SHOW_PROGRESS) {
				// Showing is skipped once the context is gone. contextRef itself is never null
				// after construction, but it may hold null, as WeiboShareListener passes.
				if (contextRef != null && contextRef.get() != null) {
					Progress.showProgress(contextRef.get());
				}
			} else if (msg.what == MSG_DISMISS_PROGRESS) {
				Progress.dismissProgress();
			}
		}
	}

}
