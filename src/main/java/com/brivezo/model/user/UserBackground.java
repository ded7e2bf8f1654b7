/*
 * Holds a single url string for the personal home page background.
 */
package com.brivezo.model.user;

/**
 * 个人主页背景
 */
public class UserBackground {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
