/*
 * Shows one news item in a web view. onResume reads a News from the intent extra "extra_news". It
 * loads that item's URL directly, or, when the URL is empty, requests the detail from the server
 * and loads the returned URL when the response arrives. loadData chooses between loading a web
 * address and rendering the string as inline HTML. Links with the callback prefix reach
 * onReceivedCallbackUrl, which parses them as JSON and, for type 12, opens the cinema list for a
 * movie. The share button builds its data from the current mNews, so it uses whichever News was
 * stored last.
 */
package com.brivezo.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivezo.android.R;
import com.brivezo.lib.social.ShareData;
import com.brivezo.model.News;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.order.Html5OrderInfo;
import com.brivezo.net.Request;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.social.ShareHelper;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.TextUtil;
import com.brivezo.widget.dialog.AbsShareDialog;
import com.brivezo.widget.webview.WebViewImprove;

public class ActivityNewsDetail extends ActivityBaseCommonTitle implements WebViewImprove.IWebViewListener {
	/**
	 * Prefix registered with the web view. onReceivedCallbackUrl checks for it and strips it
	 * before treating the remainder as JSON.
	 */
	private static final String CALLBACK_URL = "komovie://";
	
	private WebViewImprove mWebView;

	private News mNews;
	/**
	 * Payload parsed from the latest callback URL. It is rebuilt on every callback.
	 */
	private Html5OrderInfo orderInfo;
	/**
	 * Created on the first share tap and reused after that.
	 */
	private NewsShareDialog shareDialog; // 分享弹出框

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		setBackground(R.color.white);
		
		mWebView = (WebViewImprove) findViewById(R.id.web_view);
		mWebView.setCallbackUrl(CALLBACK_URL);
		mWebView.setIWebViewListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The extra is read again on every resume. This overwrites a News fetched earlier, and the
		// request runs again if the extra still has no URL.
		mNews = (News) getIntent().getSerializableExtra("extra_news");
		
		// An empty URL triggers an asynchronous fetch whose response does the loading. The check
		// below still sees the intent's News, so it skips loading in that case.
		if (TextUtil.isEmpty(mNews.getNewsUrl())) {
			// 没有 URL 则需要获取
			sendQueryNewsDetail();
		}
		
		// Single-column layout with zoom turned off, so the content fits the screen width.
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		
		// URL 存在则直接加载
		if(!TextUtil.isEmpty(mNews.getNewsUrl())){
			loadData(mNews.getNewsUrl());
		}
		
		setTitleText("资讯详情");
		displayActionButton(R.drawable.selector_btn_share, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (shareDialog == null) {
					shareDialog = new NewsShareDialog(mContext);
				}
				shareDialog.share(null);
			}
		});
	}
	
	/**
	 * 获取资讯详情
	 */
	private void sendQueryNewsDetail() {
		// On success the fetched News replaces mNews, which the share dialog also reads. On
		// failure only a toast with the server's description is shown and nothing is loaded.
		Request.NewsQuery.detail(mContext, mNews.getNewsId(), new SimpleOnRespondListener<News>() {
			@Override
			public void onSuccess(News data) {
				mNews = data;
				// 加载
				loadData(mNews.getNewsUrl());
			}
			@Override
			public void onError(int error, String desc) {
				toastShort(desc);
			}
		});
	}
	
	/**
	 * 加载URL或HTML数据
	 */
	public void loadData(String data) {
		// A null string is ignored, including a fetched News that still has no URL.
		if (data == null) {
			return;
		}
		if (data.startsWith("http://") || data.startsWith("https://")) {
			// 是网址则直接加载 URL
			mWebView.loadUrl(data);
		} else {
			// 是 Html 数据则载入 Html 数据
			mWebView.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");
		}
	}

	@Override
	public void onDestroy() {
		// The WebView is destroyed before super.onDestroy, and the field is cleared so the
		// released view is not reached again.
		if (mWebView != null) {
			mWebView.destroy();
			mWebView = null;
		}
		super.onDestroy();
	}

	@Override
	public void onUrlLoadComplete() {
		
	}

	@Override
	public void onReceivedError(int errorCode, String description, String failingUrl) {
	}

	@Override
	public void onReceivedCallbackUrl(String callbackUrl) {
		// A new info object is made on each callback. A URL without the prefix, or one whose JSON
		// fails to parse, leaves it with whatever values its constructor gives.
		orderInfo = new Html5OrderInfo();
		try {
			if (callbackUrl != null && callbackUrl.startsWith(CALLBACK_URL)) {
				// replace removes every occurrence of the prefix, not only the leading one. The
				// remainder goes through TextUtil.decodeUTF8 and is then read for the keys mark,
				// id and type.
				String decodeUrl = callbackUrl.replace(CALLBACK_URL, "");
				JSONObject object = JSON.parseObject(TextUtil.decodeUTF8(decodeUrl));
				orderInfo.setMark(object.getIntValue("mark"));
				orderInfo.setOrderId(object.getString("id"));
				orderInfo.setType(object.getIntValue("type"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 类型 12：跳转到该影片的影院列表
		if (orderInfo != null && orderInfo.getType() == 12) {
			Movie mMovie = new Movie();
			mMovie.setMovieId(orderInfo.getOrderId());
			ActivityCtrl.gotoCinemaByMovie(mContext, mMovie);
		}
	}
	
	/**
	 * Share content for the current news. The Void type argument means no payload is passed, which
	 * matches share(null).
	 */
	private class NewsShareDialog extends AbsShareDialog<Void> {
		public NewsShareDialog(Context context) {
			super(context);
		}
		@Override
		protected ShareData platformOnClick(String platform, Void placeHolder) {
			ShareData data = new ShareData();
			data.type = ShareData.ShareType.webpage;
			String title = "抠电影资讯";
			String content = mNews.getTitle();
    		if (TextUtils.isEmpty(title)) {
    			title = string(R.string.share_news_default, "");
    		}
    		data.type = ShareData.ShareType.webpage;
    		data.title = title;
    		data.text = content;
    		String url = mNews.getNewsUrl();
    		if (TextUtil.isEmpty(url)) {
    			url = ShareHelper.getShareUrl(7, mNews.getNewsId());
    		}
    		data.url = url;
    		data.link = url;
    		data.link = url;
    		data.titleUrl = url;
    		// For WechatMoments the news title replaces the fixed label as the title.
    		if ("WechatMoments".equals(platform)) {
    			data.title = content;
    		}
    		return data;
		}
	}
}
