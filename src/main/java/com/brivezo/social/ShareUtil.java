/*
 * Builds share requests for ShareSDK platforms from a ShareData and starts them, showing a
 * progress dialog while a share runs. Each share2* method posts a progress dialog, initializes the
 * SDK, wraps the caller's listener in WeiboShareListener and then maps the data's type and fields
 * onto that platform's ShareParams. share2Weibo first checks the stored token and, when it is
 * missing or expired, starts authorization; WeiboAuthorizeListener then runs the share after
 * authorization succeeds. The progress dialog is shown and dismissed through ProgressHandler
 * messages, so any of it happens only on threads that have a Looper.
 */
package com.brivezo.social;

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
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.brivezo.lib.social.ShareData;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 分享的工具类
 */
public final class ShareUtil {
	/**
	 * What-codes handled by ProgressHandler; they need only differ from each other.
	 */
	private static final int MSG_SHOW_PROGRESS = 1;
	/**
	 * Sent by WeiboShareListener after every share result, whether success, cancel or error.
	 */
	private static final int MSG_DISMISS_PROGRESS = 2;

	/**
	 * 通过微信分享到朋友圈
	 * 
	 * @param context
	 * @param data
	 *            分享内容
	 * @param listener
	 *            分享结果的回调
	 */
	public static void share2WechatMoments(Context context, ShareData data, PlatformActionListener listener) {
		// Queued before any SDK work, so the dialog appears only once the current thread's message
		// loop runs again.
		showProgressOnUIThread(context);
		// 初始化
		SocialModule.init(context);

		// The platform key string must match the name the SDK registers for this platform.
		Platform platform = ShareSDK.getPlatform(context, "WechatMoments");

		// 设置分享事件回调
		platform.setPlatformActionListener(new WeiboShareListener(listener));

		// 分享数据的封装
		String imagePath = existsImage(context, data.imagePath);
		// The title goes into shareParams.title for every type except the text types, which send
		// only data.text.
		final String text = data.title;
		final String url = data.url;

		// A type matched by no branch below leaves these params at their defaults, and they are
		// shared as they are.
		WechatMoments.ShareParams shareParams = new WechatMoments.ShareParams();
		// Text_Image_text is sent as plain text here, so its image is dropped for this platform.
		if (data.type == ShareData.ShareType.text || data.type == ShareData.ShareType.Text_Image_text) // 文本
        {
			shareParams.shareType = Platform.SHARE_TEXT;
			shareParams.text = data.text;
		} else if (data.type == ShareData.ShareType.image) // 图片
        {
			shareParams.shareType = Platform.SHARE_IMAGE;
			shareParams.title = text;
			shareParams.text = data.text;
			shareParams.imagePath = imagePath;
		} else if (data.type == ShareData.ShareType.audio || data.type == ShareData.ShareType.Audio_Text) // 音乐
        {
			// Audio shares send data.url as the music link, while webpage shares send the same
			// field as the page link.
			shareParams.shareType = Platform.SHARE_MUSIC;
			shareParams.title = text;
			shareParams.text = data.text;
			// url 是音乐文件的链接。
			shareParams.musicUrl = data.url;
			shareParams.imagePath = imagePath;
		}
		else if (data.type == ShareData.ShareType.webpage || data.type == ShareData.ShareType.Webpage_Text) // 网页
        {
			// imagePath is always set for this type: either the caller's existing file or, through
			// existsImage, the copied app icon.
			shareParams.shareType = Platform.SHARE_WEBPAGE;
			shareParams.title = text;
			shareParams.text = data.text;
			shareParams.url = url;
			shareParams.imagePath = imagePath;
		}

		// 触发分享
		platform.share(shareParams);
	}

	/**
	 * 通过微信分享到好友
	 * 
	 * @param context
	 * @param data
	 *            分享内容
	 * @param listener
	 *            分享结果的回调
	 */
	public static void share2Wechat(Context context, ShareData data, PlatformActionListener listener) {
		// Same flow and type mapping as share2WechatMoments, addressed to the single-chat platform
		// instead.
		showProgressOnUIThread(context);
		// 初始化
		SocialModule.init(context);

		Platform platform = ShareSDK.getPlatform(context, "Wechat");

		// 设置分享事件回调
		platform.setPlatformActionListener(new WeiboShareListener(listener));

		// 分享数据的封装
		String imagePath = existsImage(context, data.imagePath);
		final String text = data.title;
		final String url = data.url;

		// The type branches here mirror share2WechatMoments one for one.
		Wechat.ShareParams shareParams = new Wechat.ShareParams();
		if (data.type == ShareData.ShareType.text || data.type == ShareData.ShareType.Text_Image_text) // 文本
        {
			shareParams.shareType = Platform.SHARE_TEXT;
			shareParams.text = data.text;
		} else if (data.type == ShareData.ShareType.image) // 图片
        {
			shareParams.shareType = Platform.SHARE_IMAGE;
			shareParams.title = text;
			shareParams.text = data.text;
			shareParams.imagePath = imagePath;
		} else if (data.type == ShareData.ShareType.audio || data.type == ShareData.ShareType.Audio_Text) // 音乐
        {
			shareParams.shareType = Platform.SHARE_MUSIC;
			shareParams.title = text;
			shareParams.text = data.text;
			// url 是音乐文件的链接。
			shareParams.musicUrl = data.url;
			shareParams.imagePath = imagePath;
		}
		else if (data.type == ShareData.ShareType.webpage || data.type == ShareData.ShareType.Webpage_Text) // 网页
        {
			shareParams.shareType = Platform.SHARE_WEBPAGE;
			shareParams.title = text;
			shareParams.text = data.text;
			shareParams.url = url;
			shareParams.imagePath = imagePath;
		}

		// 触发分享
		platform.share(shareParams);
	}
	
	/**
	 * 分享数据到微博上去
	 * @param context
	 * @param weiboName 微博的名称
	 * @param data   分享的数据
	 * @param listener 回调
	 */
	public static void share2Weibo(Context context,String weiboName,ShareData data,PlatformActionListener listener) {
        // When authorization starts, the share is deferred to WeiboAuthorizeListener.onComplete;
        // otherwise the stored token is valid and the share runs at once.
        boolean isAuthorizing = authorize(context, weiboName, data, listener);
        if(!isAuthorizing){
            startShare2Weibo(context, data, weiboName, listener);
        }
	}

    /**
     * 调用分享接口进行开始分享的逻辑处理
     * @param context
     * @param data
     * @param weiboName
     * @param listener
     */
    private static void startShare2Weibo(Context context, ShareData data, String weiboName, PlatformActionListener listener) {
        // An empty or unknown name starts no share, so the caller's listener gets no callback for
        // it.
        if(TextUtils.isEmpty(weiboName)){
            //不做任何处理
        }else if("SinaWeibo".equals(weiboName)){
            share2SinaWeibo(context, data, listener);
        }else if("TencentWeibo".equals(weiboName)){
            share2TencentWeibo(context, data, listener);
        }else if("Renren".equals(weiboName)){
            share2Renren(context, data, listener);
        }else if("QZone".equals(weiboName)){
            share2Qzone(context, data, listener);
        }
    }

    /**
	 * 根据给定分享数据进行授权处理
	 * @param context
	 * @param data
	 * @param listener
	 * @return 是否开始了授权操作
	 */
	private static boolean authorize(Context context, String weiboName, ShareData data, PlatformActionListener listener) {
		final Context finalContext = context;
		SocialModule.init(context);
		final String finalWeiboName = weiboName;
		// Valid means a non-empty token whose expiry time has not yet passed.
		boolean isOAuthAvailable = SocialUtil.isOAuthAvailable(context, weiboName);
		final ShareData finalData = data;
		final PlatformActionListener finalListener = listener;
		//如果授权不可用,则进行授权操作
		if(!isOAuthAvailable){
			//获得相应的微博分享接口
            Platform platform = ShareSDK.getPlatform(finalContext, finalWeiboName);
			//进行授权
			platform.authorize();
			//设置授权监听事件
			platform.setPlatformActionListener(new WeiboAuthorizeListener(finalContext,finalData,finalWeiboName,finalListener));
            // true tells share2Weibo not to share now; a cancelled or failed authorization only
            // reaches the caller's listener and shares nothing.
            return true;
		}
		// A usable token already exists, so no listener is attached and the caller shares
		// directly.
		return false;
	}

	
	/**
	 * 分享结果的回调监听
	 * 
	 */
	private static class WeiboShareListener implements PlatformActionListener {

		/**
		 * The caller's listener; it may be null, and each callback checks for that.
		 */
		private PlatformActionListener mShareListener;

		/**
		 * Stays null when the listener is built on a thread without a Looper, and the dialog is
		 * then never dismissed from here.
		 */
		private Handler handler;

		public WeiboShareListener(PlatformActionListener listener) {
			mShareListener = listener;
			initHandler();
		}

		private void initHandler() {
			if (Looper.myLooper() != null) {
				// Built with no context because this handler only ever sends MSG_DISMISS_PROGRESS,
				// which needs none.
				handler = new ProgressHandler(null);
			}
		}

		private void performDismissProgress() {
			if (handler != null) {
				handler.sendEmptyMessage(MSG_DISMISS_PROGRESS);
			}
		}

		@Override
		public void onCancel(Platform platform, int action) {
			if (mShareListener != null) {
				mShareListener.onCancel(platform, action);
			}

			// Dismissal comes after forwarding, so the caller's callback runs while the dialog is
			// still shown.
			performDismissProgress();
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
			if (mShareListener != null) {
				mShareListener.onComplete(platform, action, hashMap);
			}

			performDismissProgress();
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			if (mShareListener != null) {
				mShareListener.onError(platform, action, t);
			}

			performDismissProgress();
		}
	}

	/**
	 * 对分享的分享用户进行授权检测的回调监听
	 * 
	 */
	private static class WeiboAuthorizeListener implements PlatformActionListener {

		private ShareData mShare;
		private Context mContext;
		private PlatformActionListener mShareListener;
		private String mWeiboName;

		private Handler handler;

		public WeiboAuthorizeListener(Context context, ShareData shareData, String weiboName, PlatformActionListener listener) {
			mContext = context;
			mShare = shareData;
			mWeiboName = weiboName;
			mShareListener = listener;

			initHandler();
		}

		private void initHandler() {
			if (Looper.myLooper() != null) {
				// Holds the context so MSG_SHOW_PROGRESS can show a dialog on the thread that
				// started the share. If onComplete runs on a thread without a Looper, the share
				// is posted to this handler's thread so its progress can be dismissed there.
				handler = new ProgressHandler(mContext);
			}
		}

        /**
         * 授权取消时的回调，转发给分享监听
         * @param platform
         * @param i
         */
		@Override
		public void onCancel(Platform platform, int i) {
			if (mShareListener != null) {
				mShareListener.onCancel(platform, i);
			}
		}

        /**
         * 授权成功时的回调监听，进行相应的自动分享
         * @param platform
         * @param i
         * @param hashMap
         */
		@Override
		public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
			// Requests the dialog for the share that follows authorization; the share method also
			// posts its own show request when its thread has a Looper.
			if (handler != null) {
				handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
			}

            if (handler != null && Looper.myLooper() == null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        startShare2Weibo(mContext, mShare, mWeiboName, mShareListener);
                    }
                });
            } else {
                // Runs directly when this thread has a Looper or when no handler exists; in that
                // second case any progress depends only on the current thread.
                startShare2Weibo(mContext, mShare, mWeiboName, mShareListener);
            }
		}

        /**
         * 授权失败時的回调监听，转发给分享监听
         * @param platform
         * @param i
         * @param throwable
         */
		@Override
		public void onError(Platform platform, int i, Throwable throwable) {
			if (mShareListener != null) {
				mShareListener.onError(platform, i, throwable);
			}
		}
	}

	/**
	 * Bound to the Looper of the thread that constructs it, so messages are handled on that
	 * thread.
	 */
	private static class ProgressHandler extends Handler {

		/**
		 * Held weakly so a queued message cannot keep an Activity alive; a null referent makes
		 * show requests no-ops.
		 */
		private WeakReference<Context> mContext;

		public ProgressHandler(Context context) {
			mContext = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SHOW_PROGRESS) {
				// The context may have been collected before the message arrives; the dialog is
				// then skipped silently.
				if (mContext != null && mContext.get() != null) {
					Progress.showProgress(mContext.get());
				}
			} else if (msg.what == MSG_DISMISS_PROGRESS) {
				// Needs no context, so dismissal works even for handlers built with null.
				Progress.dismissProgress();
			}
		}
	}

	/**
	 * 检查文件是否存在，不存在时使用应用图标
	 * 
	 * @param context
	 * @param filePath
	 * @return
	 */
	private static String existsImage(Context context, String  filePath) {
		// Both a null and an empty path fall through to the icon fallback.
		if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
			if (file.exists()) {
                return filePath;
			}
		}

		// Returns the cached icon path, or "" if copying it from assets failed.
		return Util.retrieveAppIconFromAssets(context);
	}

	/**
	 * 将位图写入本地空间，并返回对应的文件路径
	 * @param bitmap
	 * @return
	 */
	public static String bitmap2FileForUpload(Bitmap bitmap) {
		// One fixed temp file is reused, so each call overwrites the image written by the previous
		// one.
		String filePath = Util.getUploadImagePath();

		FileOutputStream os = null;
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				file.createNewFile();
			}
			os = new FileOutputStream(file);
			// Quality 100 is the maximum JPEG quality, giving the largest output at the least
			// loss.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);

			// 回收位图
			BitmapUtil.recycleBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			// An exception means "" is returned and, if it came before recycling, the bitmap stays
			// unrecycled.
			return "";
		} finally {
			// Runs on success and failure alike, so the stream is always released.
			Utility.close(os);
		}

		// On success the bitmap has been recycled, so the caller must not draw or reuse it.
		return filePath;
	}

	public static void share2SinaWeibo(Context context, ShareData data, PlatformActionListener listener) {
		showProgressOnUIThread(context);
		SocialModule.init(context);

		Platform platform = ShareSDK.getPlatform(context, "SinaWeibo");
		platform.setPlatformActionListener(new WeiboShareListener(listener));

        // With no link the text is posted alone, for example "hello" + "" gives "hello".
        String url = "";
        if (!TextUtil.isEmpty(data.link)) {
            url = data.link;
        }

        SinaWeibo.ShareParams params = new SinaWeibo.ShareParams();
		// The listed text-only types never attach an image; every other type may.
		if (data.type == ShareData.ShareType.text || data.type == ShareData.ShareType.Audio_Text ||
				data.type == ShareData.ShareType.Webpage_Text) {
			params.text = data.text + url;
		} else {
			params.text = data.text + url;
            // 带图片时
			if (!TextUtils.isEmpty(data.imagePath)) {
				// Used exactly as given, without the existsImage check the WeChat methods apply.
				params.imagePath = data.imagePath;
			}
		}

		platform.share(params);
	}

	/**
	 * Mirrors share2SinaWeibo exactly, field for field, for the TencentWeibo platform.
	 */
	public static void share2TencentWeibo(Context context, ShareData data, PlatformActionListener listener) {
		showProgressOnUIThread(context);
		SocialModule.init(context);

		Platform platform = ShareSDK.getPlatform(context, "TencentWeibo");
		platform.setPlatformActionListener(new WeiboShareListener(listener));

        String url = "";
        if (!TextUtil.isEmpty(data.link)) {
            url = data.link;
        }

        TencentWeibo.ShareParams params = new TencentWeibo.ShareParams();
		if (data.type == ShareData.ShareType.text || data.type == ShareData.ShareType.Audio_Text ||
                data.type == ShareData.ShareType.Webpage_Text) {
			params.text = data.text + url;
		} else {
			params.text = data.text + url;
            // 带图片时
			if (!TextUtils.isEmpty(data.imagePath)) {
				params.imagePath = data.imagePath;
			}
		}

		platform.share(params);
	}

	public static void share2Renren(Context context, ShareData data, PlatformActionListener listener) {
		showProgressOnUIThread(context);
		SocialModule.init(context);

		Platform platform = ShareSDK.getPlatform(context, "Renren");
		platform.setPlatformActionListener(new WeiboShareListener(listener));

		Renren.ShareParams shareParams = new Renren.ShareParams();

        // 标题长度须小于30字符，否则使用默认标题
		if (data.title != null && data.title.length()<30) {
            // Titles of up to 29 characters are kept; a 30-character or null title gets the fixed
            // default below.
            shareParams.title = data.title;
		} else {
			shareParams.title = "示例应用";
		}

        String url = "";
        if(!TextUtils.isEmpty(data.titleUrl)){
            url = data.titleUrl;
        }
		// An empty titleUrl is sent as "" rather than null.
		shareParams.titleUrl = url;
		shareParams.comment = data.text;
		// The body text is always this fixed string; the user's text travels in comment.
		shareParams.text = "示例应用";

        // Webpage_Text shares clear both image fields, so no image is sent.
        if(ShareData.ShareType.Webpage_Text == data.type){
            shareParams.imagePath = null;
            shareParams.imageUrl = null;
        }else{
            // A remote imageUrl wins over a local imagePath; with both empty, neither field is
            // set.
            if (!TextUtils.isEmpty(data.imageUrl)) {
                shareParams.imageUrl = data.imageUrl;
                shareParams.imagePath = null;
            } else if (!TextUtils.isEmpty(data.imagePath)) {
                shareParams.imagePath = data.imagePath;
                shareParams.imageUrl = null;
            }
        }

		platform.share(shareParams);
	}

	/**
	 * Maps the title, links, site fields and comment onto QZone params, then chooses one image
	 * source the same way share2Renren does.
	 */
	public static void share2Qzone(Context context, final ShareData data, PlatformActionListener listener) {
		showProgressOnUIThread(context);
		SocialModule.init(context);

		Platform platform = ShareSDK.getPlatform(context, "QZone");
		platform.setPlatformActionListener(new WeiboShareListener(listener));

		final QZone.ShareParams params = new QZone.ShareParams();

		params.title = data.title;
        String url = "";
        if(!TextUtils.isEmpty(data.titleUrl)){
            url = data.titleUrl;
        }
		params.titleUrl = url;
		params.site = data.site;
		params.siteUrl = data.siteUrl;
		params.comment = data.text;
		// The link is prefixed with a single space before it becomes the body text.
		params.text = " " + data.link;

		// Only one image source is sent: the URL when present, otherwise the local path.
		if (!TextUtils.isEmpty(data.imageUrl)) {
			params.imageUrl = data.imageUrl;
			params.imagePath = null;
		} else if (!TextUtils.isEmpty(data.imagePath)) {
			params.imagePath = data.imagePath;
			params.imageUrl = null;
		}

		platform.share(params);
	}

	/**
	 * 仅当当前线程存在Looper时，才通过Handler显示进度条弹窗
	 * 
	 * @param context
	 */
	private static void showProgressOnUIThread(final Context context) {
		// On a thread without a Looper nothing is shown, since new Handler() would need one.
		if (Looper.myLooper() != null) {
			// The handler binds to this thread's Looper, so the dialog is shown there on a later
			// loop pass.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					Progress.showProgress(context);
				}
			});
		}
	}

}
