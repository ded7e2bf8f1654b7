/*
 * Plain holder of a token, an openid and an account name taken from stored account data. Its
 * fields stay null until set, with no checks on their contents.
 */
package com.brivezo.model.data;

/**
 * 腾讯微博的授权信息（由ShareSDK保存的帐号数据解析）
 */
public class OauthTencent {

	private String token;
	private String openid;
	private String name;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
