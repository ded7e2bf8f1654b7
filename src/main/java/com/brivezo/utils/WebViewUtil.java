package com.brivezo.utils;

/**
 * webview工具类
 */
public class WebViewUtil {

}
