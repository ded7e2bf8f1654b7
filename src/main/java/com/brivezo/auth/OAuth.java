/*
 * Static state passed between the Sina Weibo authorization page and its caller, plus a helper that
 * appends encoded parameters to a url.
 */
package com.brivezo.auth;

import com.brivezo.lib.oauth.IOAuthListener;
import com.brivezo.net.request.RequestParams;

/**
 * 新浪微博授权页面（{@link SinaWeiboOAuth}）的回调与授权结果
 */
public final class OAuth {

	/** 打开授权页面前设置；授权页面取走后置为null */
	public static IOAuthListener onAuthorizeListener;

	/** 最近一次网页授权得到的token、uid与过期时间（毫秒时间戳） */
	public static String SINA_TOKEN;
	public static String SINA_UID;
	public static long SINA_EXPIRES_IN;

	private OAuth() {
	}

	/**
	 * 拼接授权地址：url?key1=value1&key2=value2
	 */
	public static String makeUrl(String url, RequestParams params) {
		String query = params.encodeUrlParams();
		if (query.length() == 0) {
			return url;
		}
		// A url that already holds ? gets & before the query; for example, a?x=1 plus b=2 gives
		// a?x=1&b=2.
		return url + (url.contains("?") ? "&" : "?") + query;
	}
}
