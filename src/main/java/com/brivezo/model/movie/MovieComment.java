/*
 * Holds one short review of a film: its text, the reviewer's nickname and icon, and the creation
 * time as a number. It is a plain holder with no parceling and no logic.
 */
package com.brivezo.model.movie;

/**
 * 影片短评
 */
public class MovieComment {

	private String content;
	private String nickName;
	private String userIcon;
	/**
	 * Stored as a long rather than text. It stays 0 until it is set.
	 */
	private long createTimeLong;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public long getCreateTimeLong() {
		return createTimeLong;
	}

	public void setCreateTimeLong(long createTimeLong) {
		this.createTimeLong = createTimeLong;
	}
}
