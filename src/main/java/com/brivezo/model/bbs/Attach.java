/*
 * Holds only the id of an uploaded attachment, which stays null until set.
 */
package com.brivezo.model.bbs;

/**
 * 上传的附件
 */
public class Attach {

	private String attachId;

	public String getAttachId() {
		return attachId;
	}

	public void setAttachId(String attachId) {
		this.attachId = attachId;
	}
}
