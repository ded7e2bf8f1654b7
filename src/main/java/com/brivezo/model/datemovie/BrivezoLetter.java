/*
 * Pairs a user id with an EMMessage from the com.hyphenate.chat library and an unread message
 * count. The three-argument constructor sets all three at once. The no-argument constructor leaves
 * the id and message null and the count zero.
 */
package com.brivezo.model.datemovie;

import com.hyphenate.chat.EMMessage;

public class BrivezoLetter {

	private String userId;
	private EMMessage message;
	private int unreadMsgCount;

	public BrivezoLetter() {
	}

	public BrivezoLetter(String userId, EMMessage message, int unreadMsgCount) {
		this.userId = userId;
		this.message = message;
		this.unreadMsgCount = unreadMsgCount;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public EMMessage getMessage() {
		return message;
	}

	public void setMessage(EMMessage message) {
		this.message = message;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}
}
