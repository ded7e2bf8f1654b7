/*
 * String keys naming each sign-in site; OAuth.auth dispatches on them, and listeners get them
 * back.
 */
package com.brivezo.lib.auth;

public interface OAuthSite {
    public static final String ALIPAY = "alipay";
    public static final String QQ     = "qq";
    public static final String WECHAT = "wechat";
    public static final String SINA   = "sina";
}
