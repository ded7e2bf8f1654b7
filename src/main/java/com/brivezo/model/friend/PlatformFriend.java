/*
 * Extends Friend with third-party platform data: a platform user name, a source type, a phone
 * number and the friend's latest comment. It inherits Friend's uid-based equals and hashCode. Two
 * entries with the same uid therefore count as one, whatever their type or phone number.
 */
package com.brivezo.model.friend;

import com.brivezo.model.datemovie.KotaComment;

/**
 * 第三方平台好友（通讯录/微博），uid、昵称、头像、关注状态见 {@link Friend}
 */
public class PlatformFriend extends Friend {

	private String username;
	/** 1 = 通讯录好友 */
	private int type;
	private String phoneNum;
	/** 好友最近的一条评论 */
	private KotaComment commentResult;

	public KotaComment getCommentResult() {
		return commentResult;
	}

	public void setCommentResult(KotaComment commentResult) {
		this.commentResult = commentResult;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
}
