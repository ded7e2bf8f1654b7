/*
 * Carries a user's id, nickname and head image string with plain accessors. It does no parcelling
 * and no checks, so any field may be null.
 */
package com.brivezo.model.user;

public class HXUser {

	private String userId;
	private String nickname;
	private String headimg;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}
}
