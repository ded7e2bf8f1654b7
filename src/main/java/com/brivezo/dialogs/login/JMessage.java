/*
 * Mutable holder for one int message id; LoginBasePop broadcasts one on its JPost channel when all
 * four code fields are filled.
 */
package com.brivezo.dialogs.login;

/**
 * 一个发送信息到频道中心的实体类
 */

public class JMessage {
	private int msgId;

	public JMessage(int msgId) {
		super();
		this.msgId = msgId;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

}
